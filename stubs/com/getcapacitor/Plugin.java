// Stand-in for Capacitor's Plugin base class: the bridge binds it to its activity.
package com.getcapacitor;

import android.content.Context;

public class Plugin {
    Context context;

    public Context getContext() {
        return context;
    }
}

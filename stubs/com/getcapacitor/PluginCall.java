// Stand-in for Capacitor's PluginCall: the data of one call from the web side and what it resolved.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginCall {
    private final JSONObject data;
    JSObject resolved;

    PluginCall(JSONObject data) {
        this.data = data;
    }

    public String getString(String name, String defaultValue) {
        return data.optString(name, defaultValue);
    }

    public JSArray getArray(String name) {
        try {
            return new JSArray(data.getJSONArray(name).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void resolve(JSObject result) {
        resolved = result;
    }
}

// Stand-in for Capacitor's BridgeActivity: a bridge from web-side calls to the plugins.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> registered = new ArrayList<>();
    private final Map<String, Plugin> bridge = new HashMap<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        registered.add(pluginClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            for (Class<? extends Plugin> pluginClass : registered) {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.context = this;
                bridge.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Capacitor routes calls from the WebView asynchronously; this stub invokes the method by
     * reflection synchronously and returns the resolved result, or null when unresolved.
     */
    public JSObject call(String pluginName, String methodName, String data) throws Exception {
        Plugin plugin = bridge.get(pluginName);
        PluginCall call = new PluginCall(new JSONObject(data));
        plugin.getClass().getMethod(methodName, PluginCall.class).invoke(plugin, call);
        return call.resolved;
    }
}

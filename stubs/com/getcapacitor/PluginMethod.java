// Stand-in for Capacitor's PluginMethod: marks the methods the web side calls.
package com.getcapacitor;

public @interface PluginMethod {
}

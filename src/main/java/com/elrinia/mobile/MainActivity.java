package com.elrinia.mobile;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registra plugin custom <WaSend> para o enviar PDF DIRECTO via WhatsApp
        registerPlugin(WaSendPlugin.class);
        // Plugins must be registered before super.onCreate, which creates the bridge.
        super.onCreate(savedInstanceState);
    }
}

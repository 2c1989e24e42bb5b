/*
 * Exposes a Capacitor method that takes a phone number, optional text and file URIs, turns the
 * files that exist into FileProvider content URIs, and opens a PDF share addressed to that number
 * in WhatsApp, falling back to WhatsApp Business. Every path resolves the call rather than
 * rejecting it, with "ok" set, plus "pkg" on success or "error" after an exception.
 */
package com.elrinia.mobile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.util.ArrayList;

/**
 * Plugin <WaSend> — envia PDF directamente para uma conversa WhatsApp
 * específica (WhatsApp e WhatsApp Business) via Intent com EXTRA jid.
 */
@CapacitorPlugin(name = "WaSend")
public class WaSendPlugin extends Plugin {

    @PluginMethod
    public void send(PluginCall call) {
        JSObject ret = new JSObject();
        try {
            String phone = call.getString("phone", "");
            // Strips every non-digit, so "+351 912-345-678" becomes "351912345678" (12 digits) and
            // passes the 10-digit minimum below.
            phone = phone.replaceAll("\\D", "");
            String text = call.getString("text", "");
            JSArray uris = call.getArray("uris");
            if (phone.length() < 10 || uris == null || uris.length() == 0) {
                ret.put("ok", false);
                call.resolve(ret);
                return;
            }

            Context ctx = getContext();
            ArrayList<Uri> files = new ArrayList<>();
            for (int i = 0; i < uris.length(); i++) {
                String fileUri = uris.getString(i);
                // URI → caminho físico
                String path = Uri.parse(fileUri).getPath();
                File f = new File(path);
                if (f.exists()) {
                    // getUriForFile throws if no provider with this authority covers the path,
                    // which the outer catch turns into ok=false with an error.
                    Uri content = FileProvider.getUriForFile(ctx,
                            ctx.getPackageName() + ".fileprovider", f);
                    files.add(content);
                }
            }
            if (files.isEmpty()) {
                ret.put("ok", false);
                call.resolve(ret);
                return;
            }

            String[] packages = new String[]{"com.whatsapp", "com.whatsapp.w4b"};
            for (String pkg : packages) {
                try {
                    // One file uses ACTION_SEND with a single stream; several use
                    // ACTION_SEND_MULTIPLE with the whole list.
                    Intent i = new Intent(files.size() == 1
                            ? Intent.ACTION_SEND
                            : Intent.ACTION_SEND_MULTIPLE);
                    i.setType("application/pdf");
                    if (files.size() == 1) {
                        i.putExtra(Intent.EXTRA_STREAM, files.get(0));
                    } else {
                        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    }
                    if (text != null && !text.isEmpty()) {
                        i.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    i.putExtra("jid", phone + "@s.whatsapp.net");
                    i.setPackage(pkg);
                    // The read grant lets WhatsApp open the content URIs.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Throws ActivityNotFoundException when this package isn't installed, so the
                    // loop tries the next one.
                    ctx.startActivity(i);
                    ret.put("ok", true);
                    ret.put("pkg", pkg);
                    call.resolve(ret);
                    return;
                } catch (ActivityNotFoundException ignored) {
                    // tenta o próximo pacote
                }
            }
            // Neither package could be started.
            ret.put("ok", false);
            call.resolve(ret);
        } catch (Exception e) {
            ret.put("ok", false);
            // String.valueOf turns a null message into "null".
            ret.put("error", String.valueOf(e.getMessage()));
            call.resolve(ret);
        }
    }
}

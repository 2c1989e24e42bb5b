/*
 * Robolectric tests that drive MainActivity's "WaSend" plugin through the bridge's call method,
 * passing JSON with phone, text and uris, and then reading ok, pkg and error from the resolved
 * object. install makes a WhatsApp package able to receive PDF shares, and the intent the plugin
 * started is read back from the shadow application. The cases cover package choice, phone
 * normalisation, single and multiple files, and failures.
 */
package com.elrinia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Country code plus number, digits only, as the plugin expects after normalising.
     */
    private static final String PHONE = "351912345678";
    private MainActivity activity;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // With checks on, an intent that no installed activity resolves fails instead of silently
        // starting, so a send only succeeds after install.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The file sits in the cache dir, so its content URI below ends in cache/a.pdf.
        pdf = new File(activity.getCacheDir(), "a.pdf");
        pdf.createNewFile();
        // FileProvider caches its folders, which are new in each test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void install(String pkg) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "application/pdf");
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        // Implicit startActivity only matches filters with the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        // IfNotPresent lets a test install the same package more than once without a duplicate
        // activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private JSObject send(String phone, Object... uris) throws Exception {
        return activity.call("WaSend", "send", new JSObject().put("phone", phone)
                .put("text", "Fatura").put("uris", new JSONArray(uris)).toString());
    }

    @Test
    public void startsWithWaSendOnTheBridge() throws Exception {
        // Empty arguments must resolve not-ok rather than throw; this also proves the plugin is
        // registered as "WaSend".
        assertFalse(activity.call("WaSend", "send", "{}").getBoolean("ok"));
    }

    @Test
    public void sendsOnePdfIntoTheChat() throws Exception {
        // With both apps present, the consumer app must win over Business.
        install("com.whatsapp.w4b");
        install("com.whatsapp");
        // Spaces and the plus sign are stripped, which gives the jid checked below.
        assertEquals("com.whatsapp", send("+351 912 345 678", "file://" + pdf).getString("pkg"));
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("content://com.elrinia.mobile.fileprovider/cache/a.pdf",
                i.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("Fatura", i.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("351912345678@s.whatsapp.net", i.getStringExtra("jid"));
    }

    @Test
    public void fallsBackToBusinessWithSeveralPdfs() throws Exception {
        install("com.whatsapp.w4b");
        File other = new File(activity.getFilesDir(), "b.pdf");
        other.createNewFile();
        assertEquals("com.whatsapp.w4b", send(PHONE, pdf, other).getString("pkg"));
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals(2, i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void resolvesNotOkWhenItCannotSend() throws Exception {
        // Nothing installed yet.
        assertFalse(send(PHONE, pdf).getBoolean("ok"));
        install("com.whatsapp");
        // Nine digits without a country code are rejected.
        assertFalse(send("912 345 678", pdf).getBoolean("ok"));
        assertFalse(send(PHONE).getBoolean("ok"));
        // A path that does not exist.
        assertFalse(send(PHONE, pdf + ".gone").getBoolean("ok"));
        // A directory rather than a file must also report an error message.
        JSObject ret = send(PHONE, activity.getDataDir());
        assertFalse(ret.getBoolean("ok"));
        assertEquals(true, ret.has("error"));
    }
}

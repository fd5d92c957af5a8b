package com.midenor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenor.backend.BackendServer;
import com.midenor.config.SysConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test-side host work: the backend stand-in, a returning user's saved files, launching, waiting. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** The backend stand-in on a free port, with the app's server addresses pointed at it. */
    public static BackendServer StartBackend() throws Exception {
        BackendServer server = new BackendServer(0).Start();
        SysConfiguration.UseServer(server.Address());
        return server;
    }

    /** Saves, through the app's own code, what a returning user's device holds: consent given, user uid logged in, a current book. */
    public static MideNorApplication SeedUser(long uid, String attributes, String book) {
        MideNorApplication app = (MideNorApplication) RuntimeEnvironment.getApplication();
        app.SysConfig.AcceptPrivacy = true;
        app.SysConfig.UseAsr = false;
        app.SysConfig.LastLoginUserID = uid;
        app.SysConfig.LastLoginUserAttribute = attributes;
        app.SaveSysConfig();
        app.UserInfo.CurrentUserData.UserId = uid;
        app.UserInfo.CurrentUserData.UserAtrributes = attributes;
        app.UserInfo.CurrentUserData.Config.CurrentWordList = book;
        app.SaveLocalUserData();
        return app;
    }

    /** The device is online over Wi-Fi and its external storage is mounted. */
    public static void Online() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Launches the launcher activity on an online device and, as the host does, runs the services it starts. */
    public static ActivityController<MainActivity> Launch() throws Exception {
        Online();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (org.robolectric.android.controller.ServiceController<? extends Service> old : services.values()) {
            try {
                old.destroy(); // the last run's process has ended: its player thread stops
            } catch (RuntimeException gone) {
            }
        }
        services.clear();
        RunServices();
        return controller;
    }

    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /** As the host does, hands the services the app started their start commands (each service is created once). */
    public static void RunServices() {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = service.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                try {
                    running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
                } catch (ClassNotFoundException ee) {
                    throw new IllegalStateException(ee);
                }
                services.put(name, running);
            }
            running.withIntent(service).startCommand(0, 1);
        }
    }

    /** Runs the main looper (with its clock) and lets background threads work until done holds. */
    public static void Until(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(maxMs, 20000); // a busy machine gets time; a met condition returns at once
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not reached in " + maxMs + " ms");
    }

    private static volatile int micLevel = 0;

    /** The device has a microphone that recording may use; it hears a tone of the given peak amplitude (a child reading aloud; 0: silence). */
    public static void Microphone(int amplitude) {
        micLevel = amplitude;
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE, true);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? micLevel : -micLevel);
                return size;
            }
        });
    }

    public static String Texts(Activity activity) {
        return Texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder Texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) Texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}

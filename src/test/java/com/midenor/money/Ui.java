package com.midenor.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midenor.main.MainActivity;
import com.midenor.ui.listener.AsrEvent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** What a user does on the money and purchase screens: tap a text, type, scan a QR code with another phone, speak. */
final class Ui {
    private Ui() {}

    /** Lets the screens' timers run for ms (virtual time) while background threads work. */
    static void Wait(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Like AppTestSupport.Until, with the screens' clock running ten times faster (for flows paced by timers). */
    static void Soon(java.util.function.BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(maxMs, 20000);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + maxMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** WeChat is installed on the device. */
    static void InstallWechat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b")};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the topmost visible text containing text (or the view holding it that takes the tap). */
    static void Tap(Activity activity, String text) throws InterruptedException {
        View v = Find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\"");
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Wait(100);
    }

    static void Tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Wait(100);
    }

    static void Type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View Find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = Find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return v instanceof TextView && ((TextView) v).getText().toString().contains(text) ? v : null;
    }

    /** What another phone reads from the QR code the screen shows. */
    static String ScanQr(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
    }

    /** The page a browser gets for url (a parent or a friend paying). */
    static String Open(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The speech recogniser hears text (the stand-in recogniser never does). */
    static void Say(String text) throws Exception {
        java.lang.reflect.Field f = MainActivity.app.asrModel.getClass().getDeclaredField("onPartialResultEvent");
        f.setAccessible(true);
        ((AsrEvent) f.get(MainActivity.app.asrModel)).notifyListeners(text);
        Wait(200);
    }
}

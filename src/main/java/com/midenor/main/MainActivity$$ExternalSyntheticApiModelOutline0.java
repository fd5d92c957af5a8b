/*
 * Static helpers wrapping Android API calls: a Notification.Builder for a given channel id, a
 * NotificationChannel from id, name and importance, and registerReceiver with a flags argument on
 * the MideNorApplication or on MyService. The four overloads with arguments only forward them and
 * return the result unchanged, and the no-argument m does nothing. These constructors and the
 * three-argument registerReceiver exist only on newer Android API levels.
 */
package com.midenor.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.midenor.service.MyService;

public final /* synthetic */ class MainActivity$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * The int is the registerReceiver flags value; the returned Intent is the current sticky
     * broadcast matching the filter, or null when there is none.
     */
    public static /* synthetic */ Intent m(MideNorApplication mideNorApplication, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return mideNorApplication.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent m(MyService myService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return myService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ void m() {
    }
}

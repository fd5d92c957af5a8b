/*
 * Pauses and resumes the playback service according to phone call state. Any broadcast except an
 * outgoing call, or one with no action, reaches setupTelephonyListener. On API 31 and above, that
 * method registers a TelephonyCallback on the main executor. Before it registers, it removes the
 * callback kept in the static registeredCallback field. That field is shared by every receiver
 * instance, so at most one callback from this class stays registered.
 */
package com.midenor.modular.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.midenor.service.MyService;
import com.midenor.tools.Tools;

public class PhoneBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = "phone_message";

    private TelephonyManager telephonyManager;
    private TelephonyCallback telephonyCallback;
    /**
     * Static because a new receiver instance may handle each broadcast; it remembers the last
     * registered callback across instances so the next setup can unregister it.
     */
    private static TelephonyCallback registeredCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Empty actions and outgoing-call broadcasts end here, so only other broadcasts register a
        // listener.
        if(Tools.IsNullOrEmpty(intent.getAction())
                || intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) { // 播出電話
            return;
        }

        // 設置電話狀態的監聽器
        setupTelephonyListener(context);
    }

    public void setupTelephonyListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Below API 31 nothing is registered, but telephonyManager is still assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setupTelephonyCallback(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setupTelephonyCallback(Context context) {
        // Idle resumes playback; ringing and off-hook both interrupt it. The state is logged
        // before the switch.
        class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
            public void onCallStateChanged(int state) {
                handleCallStateChange(state);
                switch(state){
                    case TelephonyManager.CALL_STATE_IDLE:
                        MyService.ResumePlayServiceAfterInterupt();
                        break;  //无
                    case TelephonyManager.CALL_STATE_RINGING:
                        MyService.InteruptPlayService();
                        break;  //响铃
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        MyService.InteruptPlayService();
                        break;  //通话
                }
            }

            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                handleSignalStrengthChange(signalStrength);
            }
        }
        // Without this, every broadcast would add another callback and one call change would
        // interrupt or resume the service several times.
        if (registeredCallback != null) {
            telephonyManager.unregisterTelephonyCallback(registeredCallback);
        }
        telephonyCallback = new CallStateCallback();
        registeredCallback = telephonyCallback;
        // Callbacks run on the main thread. Each call unregisters the previously registered
        // callback before registering a new one.
        telephonyManager.registerTelephonyCallback( ContextCompat.getMainExecutor(context), telephonyCallback);
    }

    private void handleCallStateChange(int state) {
        // 處理電話狀態變化
        Log.d("Telephony", "Call state: " + state);
    }

    private void handleSignalStrengthChange(SignalStrength signalStrength) {
        // 處理訊號強度變化
        Log.d("Telephony", "Signal strength changed");
    }

    /**
     * Has effect only on the instance that registered a callback. The static field is cleared only
     * if it still points at this instance's callback, so a newer registration from another
     * instance is kept.
     */
    public void cleanup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && telephonyCallback != null) {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            if (registeredCallback == telephonyCallback) {
                registeredCallback = null;
            }
        }
    }
}

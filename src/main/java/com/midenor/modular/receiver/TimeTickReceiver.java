package com.midenor.modular.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midenor.service.MyService;

/**
 * 播放时每分钟一次（ACTION_TIME_TICK，由 MyService.ListenTimeTicker 注册）：检查睡眠定时，
 * 时间到了就暂停播放，并刷新通知栏上的剩余分钟。
 */
public class TimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) return;
		try {
			MyService.CheckPlayLeftTime();
			// Registered by the service itself, so the context is normally that service.
			if (context instanceof MyService) {
				((MyService) context).updateNotification();
			}
		} catch (Exception e) {
		}
	}
}

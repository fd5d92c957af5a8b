package com.midenor.modular.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midenor.service.MyService;

/**
 * 每分钟一次（ACTION_TIME_TICK，由 MyService.StartStudyTimeTicker 注册）：检查今天的学习时间是否
 * 已到家长设定的上限。The check asks the server for today's minutes, so it runs off the main thread.
 */
public class StudyTimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyService.CheckStopStudytime();
				} catch (Exception e) {
				}
			}
		}).start();
	}
}

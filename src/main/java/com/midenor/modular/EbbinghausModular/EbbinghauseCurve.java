/*
 * Maps a memorization count to the next review time: the count picks a delay in seconds from
 * ReviewTimeCurve, and that delay is added to the current time to give epoch milliseconds.
 */
package com.midenor.modular.EbbinghausModular;

import java.util.Calendar;

public class EbbinghauseCurve {
	public final static long NextAppearInterval = 5 * 60;
	public static int[] ReviewTimeCurve = new int[] {
			60, // 1分种后复习
			120, // 2分种后复习
			120, // 2分种后进行下一次复习
			5 * 60, // 再过5分钟进行下一次复习
			20 * 60, // 再过20分钟进行下一次复习
			19800, // 再过5.5小时进行下一次复习
			6 * 60 * 60, // 再过6小时进行下一次复习
			12 * 60 * 60, // 再过12小时进行下一次复习
			24 * 60 * 60, // 再过1天进行下一次复习
			48 * 60 * 60, // 再过2天进行下一次复习
			3 * 24 * 60 * 60, // 再过3天进行下一次复习
			3 * 24 * 60 * 60, // 再过3天进行下一次复习
			5 * 24 * 60 * 60, // 再过5天进行下一次复习
			15 * 24 * 60 * 60, // 再过15天进行下一次复习
			30 * 24 * 60 * 60 // 再过30天进行下一次复习
	};

	public static long GetNextReviewTime(int memorizedTimes) {
		int index = 0;
		int difSecond = 0;

		// A negative count uses the fixed five-minute NextAppearInterval, and counts past the
		// table reuse its last delay, so 3 gives 300 seconds and 20 gives thirty days.
		if (memorizedTimes < 0)
			difSecond = (int) NextAppearInterval;
		else {
			index = memorizedTimes >= ReviewTimeCurve.length ? ReviewTimeCurve.length - 1
					: memorizedTimes;
			difSecond = ReviewTimeCurve[index];
		}

		// 获取当前时间
		Calendar curTime = Calendar.getInstance();
		curTime.add(Calendar.SECOND, difSecond);

		return curTime.getTimeInMillis();
	}

	public static long GetCurrentTime() {
		return System.currentTimeMillis();
	}

}

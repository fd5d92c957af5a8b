package com.midenor.ui.share.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.midenor.main.MideNorApplication;
import com.tencent.tauth.Tencent;

/**
 * QQ第三方分享：把图片或网页分享给 QQ 好友或 QQ 空间。
 * Each call fills a share request and hands it to the app's Tencent instance (app.mTencent);
 * without that instance nothing is sent.
 */
public class QShare {

	// 分享请求的参数名
	private static final String KeyReqType = "req_type";
	private static final String KeyTitle = "title";
	private static final String KeySummary = "summary";
	private static final String KeyTargetUrl = "targetUrl";
	private static final String KeyImageLocalUrl = "imageLocalUrl";
	private static final String KeyAppName = "appName";
	private static final String KeyExtInt = "cflag";

	private static final int ReqTypeDefault = 1;   // 图文（网页）
	private static final int ReqTypeImage = 5;     // 纯图片
	private static final int FlagQZoneAutoOpen = 1;  // 直接发到 QQ 空间

	private Context _context;

	public QShare(Context context) {
		_context = context;
	}

	/**
	 * 分享本地图片给 QQ 好友
	 * @param imagePath 图片文件的完整路径
	 */
	public void sharePicToQQFriend(String imagePath) {
		SendShare(BuildPicParams(imagePath, false));
	}

	/**
	 * 分享本地图片到 QQ 空间
	 */
	public void sharePicToQQZone(String imagePath) {
		SendShare(BuildPicParams(imagePath, true));
	}

	/**
	 * 分享网页给 QQ 好友
	 * @param title     标题
	 * @param content   摘要
	 * @param imagePath 缩略图的本地路径
	 * @param url       点开后打开的网址
	 */
	public void shareWebToQQFriend(String title, String content, String imagePath, String url) {
		SendShare(BuildWebParams(title, content, imagePath, url, false));
	}

	/**
	 * 分享网页到 QQ 空间
	 */
	public void shareWebToQZone(String title, String content, String imagePath, String url) {
		SendShare(BuildWebParams(title, content, imagePath, url, true));
	}

	private Bundle BuildPicParams(String imagePath, boolean toQZone) {
		Bundle params = new Bundle();
		params.putInt(KeyReqType, ReqTypeImage);
		params.putString(KeyImageLocalUrl, imagePath);
		params.putString(KeyAppName, GetAppName());
		if (toQZone) params.putInt(KeyExtInt, FlagQZoneAutoOpen);
		return params;
	}

	private Bundle BuildWebParams(String title, String content, String imagePath, String url, boolean toQZone) {
		Bundle params = new Bundle();
		params.putInt(KeyReqType, ReqTypeDefault);
		params.putString(KeyTitle, title);
		params.putString(KeySummary, content);
		params.putString(KeyTargetUrl, url);
		params.putString(KeyImageLocalUrl, imagePath);
		params.putString(KeyAppName, GetAppName());
		if (toQZone) params.putInt(KeyExtInt, FlagQZoneAutoOpen);
		return params;
	}

	private String GetAppName() {
		try {
			return _context.getApplicationInfo().loadLabel(_context.getPackageManager()).toString();
		} catch (Exception e) {
			return "";
		}
	}

	private void SendShare(Bundle params) {
		try {
			Tencent tencent = null;
			Context appContext = _context == null ? null : _context.getApplicationContext();
			// created by MainActivity at start (InitWxandQQComponent)
			if (appContext instanceof MideNorApplication) tencent = ((MideNorApplication) appContext).mTencent;
			if (tencent == null) {
				Log.d("QShare", "qq------no Tencent instance");
				return;
			}
			Activity activity = _context instanceof Activity ? (Activity) _context : null;
			boolean success = tencent.shareToQQ(activity, params);
			Log.d("QShare", "qq------" + success);
		} catch (Exception e) {
			Log.e("QShare", "qq------share failed", e);
		}
	}
}

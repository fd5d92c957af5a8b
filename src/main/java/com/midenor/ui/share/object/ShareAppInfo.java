/*
 * Holds one share-panel entry, an app's display name and its icon. Both are set once in the
 * constructor and only read afterwards.
 */
package com.midenor.ui.share.object;

import android.graphics.drawable.Drawable;

/**
 * 分享面板里的一个应用：名称和图标。
 */
public class ShareAppInfo {

	private final String appName;
	private final Drawable appIcon;

	public ShareAppInfo(String appName, Drawable appIcon) {
		this.appName = appName;
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}
}

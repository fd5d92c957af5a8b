/*
 * Holds the current user's data as one public UserData instance.
 */
package com.midenor.config;

public class UserInformation {
	/**
	 * 当前用户数据
	 */
	public UserData CurrentUserData = new UserData();


}

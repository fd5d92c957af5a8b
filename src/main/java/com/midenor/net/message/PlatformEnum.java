/*
 * Lists client platforms with numeric codes; BuildFrom maps codes 1 to 9 to their constant and any
 * other code, 0 included, to Unknow.
 */
package com.midenor.net.message;

public enum PlatformEnum{

	Unknow(0),//未知
	WindowsDesKtop(1),//桌面
	WindowsPhone(2),//wp
	WinPad(3),//winpad
	AndroidPhone(4),//aphone
	AndroidPad(5),//apad
	Mac(6),
	IPhone(7),
	IPad(8),
	AndroidWatch(9);
	private int value = 0;
	
	private PlatformEnum(int value) {
		this.value = value;
	}

	public int GetValue(){
		return value;
	}
	
	/**
	 * Compares against each constant except Unknow in turn; a new constant needs its own branch
	 * here.
	 */
	public static PlatformEnum BuildFrom(int value) {
		if (value == WindowsDesKtop.GetValue()) 
			return WindowsDesKtop;
		else if (value == WindowsPhone.GetValue()) 
			return WindowsPhone;
		else if (value == WinPad.GetValue()) 
			return WinPad;
		else if (value == AndroidPhone.GetValue()) 
			return AndroidPhone;
		else if (value == AndroidPad.GetValue()) 
			return AndroidPad;
		else if (value == Mac.GetValue()) 
			return Mac;
		else if (value == IPhone.GetValue()) 
			return IPhone;
		else if (value == IPad.GetValue()) 
			return IPad;
		else if (value == AndroidWatch.GetValue()) 
			return AndroidWatch;
		else 
			return Unknow;		
	}
}

/*
 * Two account control kinds with int codes; BuildFrom maps code 1 to UseMinute and every other
 * code, unknown ones included, to UseDay.
 */
package com.midenor.config;

//账号控制类别枚举值
public enum AccountControlTypeEnum {
	UseDay(0), 
	UseMinute(1);
	private int value;

	// 构造器默认也只能是private, 从而保证构造函数只能在内部使用
	AccountControlTypeEnum(int i) {
		value = i;
	}

	public int GetValue() {
		return value;
	}
	
	public static AccountControlTypeEnum BuildFrom(int code) {
		if(code == UseMinute.GetValue()) {
			return UseMinute;
		}
		else {
			return UseDay;
		}
	}
}

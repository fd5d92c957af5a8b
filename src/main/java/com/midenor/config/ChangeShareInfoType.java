/*
 * Share-info operation kinds: Praise has code 0, while Shit, Comment and Share all carry code 1.
 */
package com.midenor.config;

//分享信息操作类型
public enum ChangeShareInfoType {
	Praise(0), 
	Shit(1),Comment(1),Share(1);
	private int value;

	// 构造器默认也只能是private, 从而保证构造函数只能在内部使用
	ChangeShareInfoType(int i) {
		value = i;
	}

	public int GetValue() {
		return value;
	}
	
	/**
	 * Code 1 matches Shit first, so only Praise or Shit come back; any other code gives Praise.
	 */
	public static ChangeShareInfoType BuildFrom(int code) {
		if(code == Praise.GetValue()) {
			return Praise;
		}
		else if(code == Shit.GetValue()) {
			return Shit;
		}
		else if(code == Comment.GetValue()) {
			return Comment;
		}else {
			return Praise;
		}
	}
}

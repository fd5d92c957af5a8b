package com.midenor.ui.listener;

/**
 * Same method signature as this package's OnClickListener, under a separate type.
 */
public interface OnCommonListener {
	/**
	 * 事件响应
	 * @param data  数据
	 */
	public void procOnClickEvent(Object data);

}

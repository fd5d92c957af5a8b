package com.midenor.config;

/// <summary>
/// 信息提示参数
/// </summary>
public class InfoAlertParam
{
	// 是否显示进度
	public boolean ShowProgress = true;

	// 显示文字
	public String Text = "";
}

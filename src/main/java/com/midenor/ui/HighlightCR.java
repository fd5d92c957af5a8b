package com.midenor.ui;

/**
 * 仪表盘刻度带上的一段高亮：颜色和角度范围（Canvas 角度，0° 指向右方，顺时针为正）。
 * DashboardView's dial runs from 170° to 370°, so (170, 370, color) colours the whole band.
 */
public class HighlightCR {

	public final int StartAngle;
	public final int EndAngle;
	public final int Color;

	public HighlightCR(int startAngle, int endAngle, int color) {
		StartAngle = startAngle;
		EndAngle = endAngle;
		Color = color;
	}
}

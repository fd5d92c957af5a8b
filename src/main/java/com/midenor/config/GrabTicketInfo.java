/*
 * Plain data record; Has defaults to false, every number to 0 and ClassCode to empty.
 */
package com.midenor.config;

/// <summary>
/// 抢票单元
/// </summary>
public class GrabTicketInfo
{
	public boolean Has = false;
	public String ClassCode = "";
	public int SeatIndex = 0;
	public long RealPrice = 0;
	public long Drm = 0;
	public long Frm = 0;
	public long ExpireTime = 0;
}

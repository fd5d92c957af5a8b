/*
 * Holds one seat's flags and prices: not occupied, selected or hidden, with zero prices, by
 * default.
 */
package com.midenor.config;

public class OneSeat {
	public boolean IsOccupied=false;
	public boolean IsSelected=false;
	public boolean IsHide=false;
	public int RealPrice=0;
	public int ShowPrice=0;//公布价
	public int Drm=0;//定金剩余天数
	public int Frm=0;//尾款剩余天数
	public String ExpireStr="";//预留时长，可空
}

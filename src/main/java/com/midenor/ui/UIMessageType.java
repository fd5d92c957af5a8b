/*
 * Integer codes that name UI message kinds. The general messages run from 101 to 116, and
 * ALIPAY_SDK_AUTH_FLAG stands apart at 1000.
 */
package com.midenor.ui;

public class UIMessageType
{
    public static final int CreateTTSFinishedMsg = 101;
    public static final int SysMessageMsg = 102;
    public static final int GotoLoginFragment = 103;
    public static final int AutoReLogin = 104;
    public static final int CheckUpdate  = 105;
    public static final int KickOffline = 106;

    public static final int UserAttributeChanged  = 107;
    public static final int ShowAlertDialog = 108;
    public static final int HideAlertDialog = 109;
    public static final int RefreshUI = 110;
    public static final int LocateWordinStudyUI = 111;
    public static final int CouponInfoChanged = 112;
    public static final int RefreshCouponUI = 113;
    public static final int AddCouponLink = 114;
    public static final int UpdateStudyContentUI = 115;
    public static final int DownloadPartnerLogo = 116;

    /**
     * At 1000 this flag is well clear of the 101–116 codes, so it cannot be mistaken for any of
     * them.
     */
    public static final int ALIPAY_SDK_AUTH_FLAG = 1000;
}

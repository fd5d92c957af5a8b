/*
 * Holds the app's server addresses as mutable static strings and a per-user settings record, and
 * moves that record to and from encrypted XML storage. Each static URL is joined from one of three
 * domain fields at class load, and the static block can point them all at one host through
 * UseServer. Save turns an instance into XML with ToBytes, encrypts it with a key made from the
 * file name, and hands it to an IDataAccess. Build does the reverse: it fetches, decrypts and
 * parses with MyContentHandler, which fills a new instance. The speaker choice MySpeakerName is
 * static, so parsing a stored record changes it for the whole process, and Build then replaces any
 * unsupported name with SpeakerAria.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.classfactory.Keys;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.IDataAccess;
import com.midenor.tools.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * 系统配置，包括最后一次登录的用户信息等
 *
 */
public class SysConfiguration
{
    /**
     * Every URL below is built once, at class load, from these values; UseServer rewrites them all.
     * Java requires these declarations to stay above the fields that use them.
     */
    public static final String Domain = "vendor.example";
    /**
     * 网站域名
     */
    public static String WWWDomain = "www." + Domain;
    /**
     * 动态内容域名
     */
    public static String DynamicResDomain = "dynamicres." + Domain;
    /**
     * 资源域名
     */
    public static String ResourceDomain = "res." + Domain;
    /**
     * 默认的首页地址
     */
    public static String DefaultHomePageAddr = "https://" + WWWDomain;
    /**
     * 自定义物品说明页面地址
     */
    public static String DefaultCustomItemPageAddr = "https://" + WWWDomain + "/InfoPage/CustomItems.aspx";
    /**
     * 隐私条款页面地址
     */
    public static String DefaultPrivacyPageAddr = "https://" + WWWDomain + "/InfoPage/Privacy.aspx";
    /**
     * 用户协议页面地址
     */
    public static String DefaultMemberContractPageAddr = "https://" + WWWDomain + "/InfoPage/MemberContract.aspx";
    /**
     * 错误报告上传地址
     */
    public static String CrashInfoUrl = "https://" + WWWDomain + "/Crash.ashx";
    /**
     * 腾讯隐私页面地址
     */
    public static String TecentPrivacyPageAddr = "https://" + WWWDomain + "/InfoPage/PrivacyWx.aspx";
    /**
     * 支付宝隐私页面地址
     */
    public static String AlipayPrivacyPageAddr = "https://" + WWWDomain + "/InfoPage/PrivacyAlipay.aspx";

    /**
     * 动态下载地址
     */
    public static String DynamicDownloadUrl = "https://" + WWWDomain + "/dbcrul.aspx";

    /**
     * 小程序地址
     */
    public static String MiniProgramUrl = "https://" + WWWDomain + "/MiniProgram/HomePage.aspx";
    /**
     * 家长端小程序首页地址
     */
    public static String ParentMpHomePageUrl = "https://" + WWWDomain + "/MiniProgram/ZhimaParent/Home";
    /**
     * 家长端小程序零花钱页面地址
     */
    public static String ParentMpPocketMoneyPageUrl = "https://" + WWWDomain + "/MiniProgram/ZhimaParent/Pocket";
    /**
     * 支付宝授权信息获取地址
     */
    public static String AliPayAutoToken = "https://" + WWWDomain + "/Pay/ali_trans_wap.aspx?op=get_auth_info";

    /**
     * 分享信息url
     */
    public static String ShareUrl = "https://" + WWWDomain + "/ShareInfo.ashx";
    /**
     * 笑话url
     */
    public static String JokeUrl = "https://" + WWWDomain + "/joke.ashx";
    /**
     * 账号信息url
     */
    public static String AccountUrl = "https://" + WWWDomain + "/Account.ashx";
    /**
     * 数据分析url
     */
    public static String DataAnalysisUrl = "https://" + WWWDomain + "/DataAlalysis.aspx";
    /**
     * 同步url
     */
    public static String SynchronizeUrl = "https://" + WWWDomain + "/Synchronize.ashx";
    /**
     * version url
     */
    public static String VersionUrl = "https://" + WWWDomain + "/Version.ashx";
    /**
     * 支付宝转账URL
     */
    public static String AliTransUrl = "https://" + WWWDomain + "/Pay/ali_trans_wap.aspx";
    /**
     * 微信转账URL
     */
    public static String WxTransUrl = "https://" + WWWDomain + "/Pay/wx_pay_trans_change.aspx";
    /**
     * 金额数据信息
     */
    public static String MoneyInfoUrl = "https://" + WWWDomain + "/MInfo.aspx";
    /**
     * 微信小程序支付URL
     */
    public static String WxSmallAppUrl = "https://" + WWWDomain + "/Pay/wx_small_app_pay.aspx";
    /**
     * 下载打印文件URL
     */
    public static String DownloadPrintFileUrl = "https://" + WWWDomain + "/DownloadPrintFile.aspx";
    /**
     * 输入邀请码页面URL
     */
    public static String InputInvestCodeUrl = "https://" + WWWDomain + "/RecommendCodeTip.aspx";
    /**
     * 分析页面URL
     */
    public static String AnalysisUrl = "https://" + WWWDomain + "/Analysis.aspx";
    /**
     * 推送消息URL
     */
    public static String PushMsgUrl = "https://" + WWWDomain + "/PushMsg.aspx";
    /**
     * APP购物付款URL
     */
    public static String AppPurchasePayUrl = "https://" + WWWDomain + "/Pay/app_purchase_pay.aspx";
    /**
     * WAP端购物付款URL
     */
    public static String WapPurchasePayUrl = "https://" + WWWDomain + "/Pay/purchase_pay_wap.aspx";
    /**
     * WAP端商品付款URL
     */
    public static String WapGoodsPayUrl = "https://" + WWWDomain + "/Pay/goods_pay_wap.aspx";
    /**
     * 付款URL
     */
    public static String PayUrl = "https://" + WWWDomain + "/Pay/pay_wap.aspx";
    /**
     * DaCall认证URL
     */
    public static String DaCallUrl = "https://" + WWWDomain + "/DaCallAuth.aspx";
    /**
     * Zhuguli付款URL
     */
    public static String ZhuguliUrl = "https://" + WWWDomain + "/Pay/pay_wap_zhuguli.aspx";
    /**
     * 合作伙伴接口URL
     */
    public static String AppInterfaceUrl = "https://" + WWWDomain + "/Market/wx_partner.aspx";
    /**
     * 家长接口URL
     */
    public static String ParentInterfaceUrl = "https://" + WWWDomain + "/Market/wx_parent.aspx";
    /**
     * 代理接口URL
     */
    public static String AgentUrl = "https://" + WWWDomain + "/Market/wx_agent.aspx";
    /**
     * 积分详情页面链接
     */
    public static String PointInfoUrl = "https://" + WWWDomain + "/PointInfo.aspx";

    /**
     * 介绍页面地址
     */
    public static String QuestionPageAddr1 = "https://" + WWWDomain + "/introduce.html";

    /**
     * 使用说明
     */
    public static String UserManualUrl = "https://" + WWWDomain + "/download.html";
    /**
     * 推广页面
     */
    public static String PromotePageAddr = "https://" + WWWDomain + "/promote.html";
    /**
     * 默认资源地址
     */
    public static String DefaultResourceAddress = "http://" + ResourceDomain;
    /**
     * 默认启动广告图获取地址
     */
    public static String DefaultStartAdAddress = "http://" + DynamicResDomain + "/BannerAd.ashx";
    /**
     * 图象上传地址
     */
    public static String ImageUploadUrl = "http://" + DynamicResDomain + "/ImageUploader.ashx";
    /**
     * 获取用户头像
     */
    public static String UserIconUrl = "http://" + DynamicResDomain + "/UserIcon.ashx";
    /**
     * 默认检测版本更新地址
     */
    public static String DefaultUpdateUrl = "http://" + DynamicResDomain + "/site/download/productId/2";
    /**
     * 默认省份数据地址
     */
    public static String DefaultProvinceJsonUrl = "http://" + DynamicResDomain + "/data/res/province.json";

    /**
     * The setting app.server ("host:port") points every server address above at that machine, over
     * http. It is read once, after all the addresses are built.
     */
    static {
        // Static initializers run in text order, so this block sees every URL above fully built.
        // Fields declared below it, such as the speaker names and MySpeakerName, are still null
        // here, and DefaultATMDayMaxYuan is still 0.
        String server = System.getProperty("app.server");
        // A missing or empty property leaves the built-in domains in place. Only a non-empty value
        // triggers the rewrite.
        if (server != null && !server.isEmpty()) {
            UseServer(server);
        }
    }

    public static void UseServer(String hostPort) {
        String[] prefixes = new String[]{"https://" + WWWDomain, "http://" + WWWDomain, "http://" + DynamicResDomain, "http://" + ResourceDomain};
        try {
            // getFields returns only public fields, instance ones included, and the filter below
            // keeps only static ones. field.get(null) would throw for an instance field.
            for (java.lang.reflect.Field field : SysConfiguration.class.getFields()) {
                // This skips the final Domain, non-String statics such as SupportSpeakers and
                // DefaultATMDayMaxYuan, and every instance setting.
                if (field.getType() != String.class || !java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        || java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String value = (String) field.get(null);
                for (String prefix : prefixes) {
                    // The null check matters when this runs from the static block. At that point
                    // the fields declared after it, like SpeakerAria and MySpeakerName, are still
                    // null.
                    if (value != null && value.startsWith(prefix)) {
                        field.set(null, "http://" + hostPort + value.substring(prefix.length()));
                        // Only the first matching prefix is applied, so each value is rewritten at
                        // most once per call.
                        break;
                    }
                }
            }
        } catch (IllegalAccessException ee) {
            // Wraps the checked reflection error in an unchecked one. Thrown during the static
            // block, it would make class initialization fail.
            throw new IllegalStateException(ee);
        }
        // The bare domain fields have no scheme, so no prefix matched them in the loop. They are
        // set here, after the loop, because the prefixes had to be built from their old values.
        WWWDomain = hostPort;
        DynamicResDomain = hostPort;
        ResourceDomain = hostPort;
    }
    /**
     * 默认自动提现日最大额度 5元
     */
    public static int DefaultATMDayMaxYuan = 5;
    // 支持的发音者
    public static String SpeakerAria = "Aria";
    /**
     * Speaker names are plain mutable statics. Their values at class load are copied into
     * SupportSpeakers.
     */
    public static String SpeakerGuy = "Guy";
    public static String SpeakerLibby = "Libby";
    public static String SpeakerConnor = "Connor";
    // 发音者选择
    public static String MySpeakerName = SpeakerConnor;
    /**
     * The array is built once from the speaker fields' values at that moment. Assigning a speaker
     * field later does not change what checkSpeakerName accepts.
     */
    public static final String[] SupportSpeakers = new String[]{SpeakerAria, SpeakerGuy, SpeakerLibby, SpeakerConnor};

    /**
     * 根据当前发音者返回静音长度
     */
    public static int GetMuteLength() {
        // Each of the four supported names gives 1000. Any other value, null included, falls
        // through to 0. Calling equals on the constant keeps a null MySpeakerName from throwing.
        if (SpeakerAria.equals(MySpeakerName)) {
            return 1000;
        }
        if (SpeakerGuy.equals(MySpeakerName)) {
            return 1000;
        }
        if (SpeakerLibby.equals(MySpeakerName)) {
            return 1000;
        }
        if (SpeakerConnor.equals(MySpeakerName)) {
            return 1000;
        }
        return 0;
    }

    /**
     * Instance settings from here down form the persisted record. Each is written by ToBytes and
     * read back by MyContentHandler under a tag of the same name, with two exceptions: LastUseTime
     * is never written, and IsDevicePortrait is always written as 1. A tag missing from stored XML
     * leaves the initializer value shown here.
     */
    public int LastLoginAccountType = 0;// 上次登录的账号类型
    /**
     * Stored and restored as trimmed text, so leading or trailing spaces in the id do not survive
     * a save and load.
     */
    public String LastLoginQQOpenId = "";
    public String LastLoginWXOpenId = "";
    public String LastLoginUserName = "";// 上次登录的用户名
    /**
     * Stored as "1" or "0". On reading, only the exact text "1" after trimming gives true.
     */
    public boolean LastLoginIsPsSet = false;// 上次登录的用户是否设置了密码
    public String LastLoginUserNickName = "";
    public String LastLoginUserRealName = "";
    /**
     * Read back with Integer.parseInt. Non-numeric text leaves the current value, which starts at
     * 0.
     */
    public int LastLoginUserTotalPoint = 0;
    public String LastLoginUserAttribute = "";
    /**
     * A long, parsed with Long.parseLong on reading. A failed parse keeps 0.
     */
    public long LastLoginUserID = 0;
    public int LastLoginUserUploadSum = 0;
    /**
     * ToBytes does not write this field, so after Save and Build it is always the empty default.
     */
    public String LastUseTime = "";
    /**
     * 是否最后在赚钱模式学习
     **/
    public boolean IsLastStudyEarnMode = true;
    /**
     * 是否显示最后一次学习页
     **/
    public boolean IsShowLastStudyPage = false;
    /**
     * 最后一次使用的日记索引
     **/
    public int LastDiaryIndex = 0;
    /**
     * 是否夜间模式
     **/
    public boolean IsNightMode = false;
    /**
     * 设备是否竖屏
     **/
    public boolean IsDevicePortrait = true;
    /**
     * 指定3G网络数据下是否允许下载图片
     **/
    public boolean ThreeGAllowDownloadPic = true;
    /**
     * 指定3G网络数据下是否允许下载音频
     **/
    public boolean ThreeGAllowDownloadAudio = true;
    /**
     * 休眠使用时长
     */
    public int SleepUseTimeLength = SleepUseTimeLengthEnum.Thirty.GetValue();
    /**
     * 是否使用静音测试
     */
    public boolean UseMuteTest = false;
    /**
     * 最后一次显示的页面名称
     */
    public String LastFragmentName = "";
    /**
     * 学习页面自动播放标识
     */
    public boolean StudyFragmentAutoPlay = false;
    /**
     * 最后一次同步时间
     */
    public String LastSynchronizetime = "";
    /**
     * 最后一次检查版本并更新时间
     */
    public String LastUpdateCheckTime = "";
    /**
     * 优惠券码与金额
     */
    public String CouponCode = "";
    /**
     * Kept as text. It is never parsed as a number here, so any string round-trips after trimming.
     */
    public String CouponMoney = "";
    /**
     * 各类提示是否已显示
     */
    public boolean ShowedBuyFingerTip = false;
    /**
     * These tip and popup flags, like all booleans here, persist as "1" or "0", so once a flag is
     * set and saved it stays true after reloading.
     */
    public boolean ShowedHomeFingerTip = false;
    public boolean ShowedStudySceneFingerTip = false;
    public boolean ShowedStudyFlingTip = false;
    public boolean ShowedEarnFingerTip = false;
    public boolean ShowedGoNextFingerTip = false;
    public boolean ShowedPiggyBankPop = false;
    public boolean ShowedFirstClassPop = false;
    /**
     * A counter rather than a flag. It is written in decimal and parsed as an int, and a bad value
     * keeps the previous count.
     */
    public int ShowedTeacherWxPopSum = 0;
    public boolean ShowedPopJuniorSchool = false;
    public boolean ShowedPopPrimaryMiddleSchool = false;
    public boolean ShowedPopHighMiddleSchool = false;
    public boolean ShowedPopCET4 = false;
    public boolean ShowedPopCET6 = false;
    public boolean ShowedPopNEEP = false;
    /**
     * 用户是否已经接受了软件隐私协议条款
     */
    public boolean AcceptPrivacy = false;
    /**
     * 接受隐私协议时的APK版本
     */
    public String AcceptPrivacyAPKVersion = "";
    /**
     * Saved with SafeStr, so a null becomes an empty element and is read back as "".
     */
    public String LastPrivacyUpdateVersion = "";
    /**
     * 最后一次选中的标签index
     */
    public int LastSelectedTabIndex = 0;
    /**
     * 是否隐藏提现账号切换功能
     */
    public boolean HideWithdrawAccountChangFunc = false;
    /**
     * 是否隐藏切换阵营功能
     */
    public boolean HideChangeCampFunc = false;
    /**
     * 是否停用滴答声
     */
    public boolean StopTickSoundFunc = false;
    /**
     * 是否将提现的钱打到公众号可管理帐号下
     */
    public boolean WithdrawToOrgManager = false;
    /**
     * 是否展示提现功能 ATM机
     */
    public boolean ShowATMFunc = false;
    /**
     * 是否使用语音识别(ASR)
     */
    public boolean UseAsr = true;
    /**
     * 自动提现提现银行名称
     */
    public String ATMBankName = "";
    /**
     * 自动提现密码
     */
    public String ATMPasswords = "";
    /**
     * 自动提现日限额元
     */
    public int ATMDayMaxYuan = DefaultATMDayMaxYuan;
    /**
     * 自动提现是否输入账号ID
     */
    public boolean ATMInputAccountId = false;
    /**
     * 自动提现是否选择说明模式
     */
    public boolean ATMChooseExplanaMode = false;
    /**
     * 是否记录提现信息
     */
    public boolean ATMLogWithdrawInfo = false;

    /**
     * Returns the name only when it equals one of SupportSpeakers. Null, empty or unknown names
     * map to SpeakerAria, so a stored "Unknown" becomes "Aria".
     */
    private static String checkSpeakerName(String name) {
        if (!Tools.IsNullOrEmpty(name)) {
            for (int i = 0; i < SupportSpeakers.length; i++) {
                if (name.equals(SupportSpeakers[i])) {
                    return name;
                }
            }
        }
        return SpeakerAria;
    }

    /**
     * Lets ToBytes write an empty element for a null string field, which the reader turns back
     * into "".
     */
    private String SafeStr(String orig) {
        return orig == null ? "" : orig;
    }

    /**
     * Writes every persisted field as a child element of a single SysConfig root in UTF-8.
     * Booleans become "1" or "0" and numbers are written in decimal. Element order is free,
     * because the reader dispatches on tag name only. Any exception from the serializer makes the
     * method return null instead of partial bytes.
     */
    public byte[] ToBytes() {
        XmlSerializer xml = Xml.newSerializer();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // With an empty namespace each tag's qualified name is just the field name, which is
            // what MyContentHandler compares against.
            final String Name_Space = "";
            xml.setOutput(baos, "UTF-8");
            // Writes the XML declaration with UTF-8 and standalone set to false before any
            // element.
            xml.startDocument("UTF-8", false);
            xml.startTag("", "SysConfig");
            xml.startTag(Name_Space, "LastLoginUserName");
            xml.text(SafeStr(LastLoginUserName));
            xml.endTag(Name_Space, "LastLoginUserName");
            xml.startTag(Name_Space, "LastLoginIsPsSet");
            xml.text(LastLoginIsPsSet ? "1" : "0");
            xml.endTag(Name_Space, "LastLoginIsPsSet");
            xml.startTag(Name_Space, "LastLoginAccountType");
            xml.text(String.valueOf(LastLoginAccountType));
            xml.endTag(Name_Space, "LastLoginAccountType");
            xml.startTag(Name_Space, "LastLoginQQOpenId");
            xml.text(SafeStr(LastLoginQQOpenId));
            xml.endTag(Name_Space, "LastLoginQQOpenId");
            xml.startTag(Name_Space, "LastLoginWXOpenId");
            xml.text(SafeStr(LastLoginWXOpenId));
            xml.endTag(Name_Space, "LastLoginWXOpenId");
            xml.startTag(Name_Space, "LastLoginUserNickName");
            xml.text(SafeStr(LastLoginUserNickName));
            xml.endTag(Name_Space, "LastLoginUserNickName");

            xml.startTag(Name_Space, "LastLoginUserRealName");
            xml.text(SafeStr(LastLoginUserRealName));
            xml.endTag(Name_Space, "LastLoginUserRealName");

            xml.startTag(Name_Space, "LastLoginUserTotalPoint");
            xml.text(String.valueOf(LastLoginUserTotalPoint));
            xml.endTag(Name_Space, "LastLoginUserTotalPoint");

            xml.startTag(Name_Space, "LastLoginUserAttribute");
            xml.text(SafeStr(LastLoginUserAttribute));
            xml.endTag(Name_Space, "LastLoginUserAttribute");

            xml.startTag(Name_Space, "LastLoginUserID");
            xml.text(String.valueOf(LastLoginUserID));
            xml.endTag(Name_Space, "LastLoginUserID");

            xml.startTag(Name_Space, "LastLoginUserUploadSum");
            xml.text(String.valueOf(LastLoginUserUploadSum));
            xml.endTag(Name_Space, "LastLoginUserUploadSum");

            xml.startTag(Name_Space, "LastDiaryIndex");
            xml.text(String.valueOf(LastDiaryIndex));
            xml.endTag(Name_Space, "LastDiaryIndex");

            xml.startTag(Name_Space, "IsLastStudyEarnMode");
            xml.text(IsLastStudyEarnMode ? "1" : "0");
            xml.endTag(Name_Space, "IsLastStudyEarnMode");

            xml.startTag(Name_Space, "IsShowLastStudyPage");
            xml.text(IsShowLastStudyPage ? "1" : "0");
            xml.endTag(Name_Space, "IsShowLastStudyPage");

            xml.startTag(Name_Space, "LastSynchronizetime");
            xml.text(SafeStr(LastSynchronizetime));
            xml.endTag(Name_Space, "LastSynchronizetime");

            xml.startTag(Name_Space, "LastUpdateCheckTime");
            xml.text(SafeStr(LastUpdateCheckTime));
            xml.endTag(Name_Space, "LastUpdateCheckTime");

            xml.startTag(Name_Space, "IsNightMode");
            xml.text(IsNightMode ? "1" : "0");
            xml.endTag(Name_Space, "IsNightMode");

            xml.startTag(Name_Space, "ThreeGAllowDownloadPic");
            xml.text(ThreeGAllowDownloadPic ? "1" : "0");
            xml.endTag(Name_Space, "ThreeGAllowDownloadPic");

            xml.startTag(Name_Space, "ThreeGAllowDownloadAudio");
            xml.text(ThreeGAllowDownloadAudio ? "1" : "0");
            xml.endTag(Name_Space, "ThreeGAllowDownloadAudio");

            xml.startTag(Name_Space, "IsDevicePortrait");
            // The constant is written whatever IsDevicePortrait holds, so a reloaded record always
            // has IsDevicePortrait true.
            xml.text("1");// 默认都是竖屏
            xml.endTag(Name_Space, "IsDevicePortrait");

            xml.startTag(Name_Space, "SleepUseTimeLength");
            xml.text(String.valueOf(SleepUseTimeLength));
            xml.endTag(Name_Space, "SleepUseTimeLength");

            xml.startTag(Name_Space, "UseMuteTest");
            xml.text(UseMuteTest ? "1" : "0");
            xml.endTag(Name_Space, "UseMuteTest");

            xml.startTag(Name_Space, "LastFragmentName");
            xml.text(SafeStr(LastFragmentName));
            xml.endTag(Name_Space, "LastFragmentName");

            xml.startTag(Name_Space, "StudyFragmentAutoPlay");
            xml.text(StudyFragmentAutoPlay ? "1" : "0");
            xml.endTag(Name_Space, "StudyFragmentAutoPlay");

            xml.startTag(Name_Space, "CouponCode");
            xml.text(SafeStr(CouponCode));
            xml.endTag(Name_Space, "CouponCode");

            xml.startTag(Name_Space, "CouponMoney");
            xml.text(SafeStr(CouponMoney));
            xml.endTag(Name_Space, "CouponMoney");

            xml.startTag(Name_Space, "ShowedBuyFingerTip");
            xml.text(ShowedBuyFingerTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedBuyFingerTip");

            xml.startTag(Name_Space, "ShowedHomeFingerTip");
            xml.text(ShowedHomeFingerTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedHomeFingerTip");

            xml.startTag(Name_Space, "ShowedStudySceneFingerTip");
            xml.text(ShowedStudySceneFingerTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedStudySceneFingerTip");

            xml.startTag(Name_Space, "ShowedStudyFlingTip");
            xml.text(ShowedStudyFlingTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedStudyFlingTip");

            xml.startTag(Name_Space, "ShowedEarnFingerTip");
            xml.text(ShowedEarnFingerTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedEarnFingerTip");

            xml.startTag(Name_Space, "ShowedGoNextFingerTip");
            xml.text(ShowedGoNextFingerTip ? "1" : "0");
            xml.endTag(Name_Space, "ShowedGoNextFingerTip");

            xml.startTag(Name_Space, "ShowedPiggyBankPop");
            xml.text(ShowedPiggyBankPop ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPiggyBankPop");

            xml.startTag(Name_Space, "ShowedFirstClassPop");
            xml.text(ShowedFirstClassPop ? "1" : "0");
            xml.endTag(Name_Space, "ShowedFirstClassPop");

            xml.startTag(Name_Space, "ShowedTeacherWxPopSum");
            xml.text(String.valueOf(ShowedTeacherWxPopSum));
            xml.endTag(Name_Space, "ShowedTeacherWxPopSum");

            xml.startTag(Name_Space, "ShowedPopJuniorSchool");
            xml.text(ShowedPopJuniorSchool ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopJuniorSchool");

            xml.startTag(Name_Space, "ShowedPopPrimaryMiddleSchool");
            xml.text(ShowedPopPrimaryMiddleSchool ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopPrimaryMiddleSchool");

            xml.startTag(Name_Space, "ShowedPopHighMiddleSchool");
            xml.text(ShowedPopHighMiddleSchool ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopHighMiddleSchool");

            xml.startTag(Name_Space, "ShowedPopCET4");
            xml.text(ShowedPopCET4 ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopCET4");

            xml.startTag(Name_Space, "ShowedPopCET6");
            xml.text(ShowedPopCET6 ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopCET6");

            xml.startTag(Name_Space, "ShowedPopNEEP");
            xml.text(ShowedPopNEEP ? "1" : "0");
            xml.endTag(Name_Space, "ShowedPopNEEP");

            xml.startTag(Name_Space, "AcceptPrivacy");
            xml.text(AcceptPrivacy ? "1" : "0");
            xml.endTag(Name_Space, "AcceptPrivacy");

            xml.startTag(Name_Space, "AcceptPrivacyAPKVersion");
            xml.text(SafeStr(AcceptPrivacyAPKVersion));
            xml.endTag(Name_Space, "AcceptPrivacyAPKVersion");

            xml.startTag(Name_Space, "LastPrivacyUpdateVersion");
            xml.text(SafeStr(LastPrivacyUpdateVersion));
            xml.endTag(Name_Space, "LastPrivacyUpdateVersion");

            xml.startTag(Name_Space, "LastSelectedTabIndex");
            xml.text(String.valueOf(LastSelectedTabIndex));
            xml.endTag(Name_Space, "LastSelectedTabIndex");

            xml.startTag(Name_Space, "HideWithdrawAccountChangFunc");
            xml.text(HideWithdrawAccountChangFunc ? "1" : "0");
            xml.endTag(Name_Space, "HideWithdrawAccountChangFunc");

            xml.startTag(Name_Space, "HideChangeCampFunc");
            xml.text(HideChangeCampFunc ? "1" : "0");
            xml.endTag(Name_Space, "HideChangeCampFunc");

            xml.startTag(Name_Space, "StopTickSoundFunc");
            xml.text(StopTickSoundFunc ? "1" : "0");
            xml.endTag(Name_Space, "StopTickSoundFunc");

            xml.startTag(Name_Space, "WithdrawToOrgManager");
            xml.text(WithdrawToOrgManager ? "1" : "0");
            xml.endTag(Name_Space, "WithdrawToOrgManager");

            xml.startTag(Name_Space, "ShowATMFunc");
            xml.text(ShowATMFunc ? "1" : "0");
            xml.endTag(Name_Space, "ShowATMFunc");

            xml.startTag(Name_Space, "ATMBankName");
            xml.text(ATMBankName);
            xml.endTag(Name_Space, "ATMBankName");

            xml.startTag(Name_Space, "ATMPasswords");
            xml.text(ATMPasswords);
            xml.endTag(Name_Space, "ATMPasswords");

            xml.startTag(Name_Space, "ATMDayMaxYuan");
            xml.text(String.valueOf(ATMDayMaxYuan));
            xml.endTag(Name_Space, "ATMDayMaxYuan");

            xml.startTag(Name_Space, "ATMInputAccountId");
            xml.text(ATMInputAccountId ? "1" : "0");
            xml.endTag(Name_Space, "ATMInputAccountId");

            xml.startTag(Name_Space, "ATMChooseExplanaMode");
            xml.text(ATMChooseExplanaMode ? "1" : "0");
            xml.endTag(Name_Space, "ATMChooseExplanaMode");

            xml.startTag(Name_Space, "ATMLogWithdrawInfo");
            xml.text(ATMLogWithdrawInfo ? "1" : "0");
            xml.endTag(Name_Space, "ATMLogWithdrawInfo");

            xml.startTag(Name_Space, "UseAsr");
            xml.text(UseAsr ? "1" : "0");
            xml.endTag(Name_Space, "UseAsr");

            xml.startTag(Name_Space, "MySpeakerName");
            // MySpeakerName is static, so every instance writes the same process-wide value here.
            xml.text(MySpeakerName);
            xml.endTag(Name_Space, "MySpeakerName");

            xml.endTag(Name_Space, "SysConfig");
            xml.endDocument();
            // Pushes any buffered serializer output into baos before toByteArray reads it. Without
            // the flush, the bytes could be incomplete.
            xml.flush();
        } catch (Exception e) {
            // Serialization errors are swallowed, so callers must treat null as "could not
            // serialize".
            return null;
        }

        byte[] ret = baos.toByteArray();
        return ret;
    }

    /**
     * 保存程序配置
     *
     * @param file       文件
     * @param dataAccess 指定保存容器
     */
    public void Save(String file, IDataAccess dataAccess) {
        // Without a container there is nowhere to write, so the call does nothing.
        if (dataAccess == null) {
            return;
        }
        // The key comes from the file-name part of the path only. Build must therefore be called
        // with a path that has the same file name, or decryption uses a different key.
        byte[] key = Keys.GetCoreWordKey(Tools.GetFileNameFromPath(file));
        // ToBytes runs before encryption. The encrypted bytes are stored under the full file
        // string given here.
        dataAccess.SaveData(file, StaticEncryptAlgorithms.DESEncrypt(this.ToBytes(), key));
    }

    /**
     * 从数据容器读取配置
     *
     * @param file       文件
     * @param dataAccess dataAccess
     * @return 读取后的配置
     */
    public static Object Build(IDataAccess dataAccess, String file) {
        // Each missing input — an empty or null file, no container, or no stored data — gives null
        // instead of an exception.
        if (file == null || file.isEmpty()) {
            return null;
        }
        if (dataAccess == null) {
            return null;
        }
        // The stored object must be the byte array Save wrote. The cast below sits outside any
        // try, so an object of another type throws out of this method.
        Object obj = dataAccess.GetData(file);
        if (obj == null) {
            return null;
        }
        byte[] key = Keys.GetCoreWordKey(Tools.GetFileNameFromPath(file));
        // Uses the same file-name key as Save. The decrypted bytes go to Build(byte[]), which
        // returns null for null or empty data and for any parse error.
        return Build(StaticEncryptAlgorithms.DESDecrypt((byte[]) obj, key));
    }

    /**
     * 解析字节流为程序配置
     *
     * @param data 字节数据
     * @return 程序配置对象
     */
    public static Object Build(byte[] data) {
        // Null or empty input returns null before any parser is created.
        if (data == null) {
            return null;
        }
        if (data.length <= 0) {
            return null;
        }
        InputStream is = new ByteArrayInputStream(data);
        try {
            // A new factory and parser per call, so no parser state is shared between loads.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 不解析外部实体; 解析器不支持这些特性时忽略
            try {
                // Any failure to set these features is ignored, and parsing goes on with the
                // factory defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
            }
            SAXParser saxParser = factory.newSAXParser();
            // A new handler per call, so Ret starts null and only this document can fill it.
            MyContentHandler ch = new MyContentHandler();
            saxParser.parse(is, ch);
            // Ret is still null if the document had no SysConfig element, and then null is
            // returned.
            SysConfiguration conf = ch.Ret;
            if (null != conf) {
                // The handler wrote the stored text straight into the static MySpeakerName. This
                // replaces an unsupported value, such as "Unknown", with SpeakerAria. It runs only
                // when a record was built.
                MySpeakerName = checkSpeakerName(MySpeakerName); // 读取后修正发音者名称
            }
            return conf;
        } catch (Exception e) {
            // Any parse or I/O exception gives null, so a corrupt record and a missing one look
            // the same to callers.
            return null;
        }
    }

    /**
     * 配置XML解析处理
     */
    public static class MyContentHandler extends DefaultHandler {
        /**
         * Collects all character data since the last end tag. It is not cleared at a start tag, so
         * indentation before a child's start tag ends up in it. The trim in each branch removes
         * that whitespace.
         */
        private StringBuffer buf = new StringBuffer(); // 临时缓冲字符串
        /**
         * Created when the SysConfig start tag is seen. Every field branch checks it, so elements
         * outside a root set nothing.
         */
        public SysConfiguration Ret = null;// 解析后数据

        /**
         * Nothing is needed at document end. Ret already holds every value read.
         */
        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Matches on qName. The factory is not made namespace-aware, and with SAX in that mode
            // localName may be empty while qName holds the plain tag name.
            if (qName.equals("LastLoginAccountType")) {
                if (Ret != null) {
                    try {
                        // A non-numeric or empty value throws inside parseInt and leaves the
                        // current value, initially 0.
                        Ret.LastLoginAccountType = Integer.parseInt(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("LastLoginQQOpenId")) {
                if (Ret != null) {
                    Ret.LastLoginQQOpenId = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginWXOpenId")) {
                if (Ret != null) {
                    Ret.LastLoginWXOpenId = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginUserName")) {
                if (Ret != null) {
                    Ret.LastLoginUserName = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginIsPsSet")) {
                if (Ret != null) {
                    // Only the exact text "1" gives true. "true", "0" or an empty element all give
                    // false.
                    Ret.LastLoginIsPsSet = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("LastLoginUserNickName")) {
                if (Ret != null) {
                    Ret.LastLoginUserNickName = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginUserRealName")) {
                if (Ret != null) {
                    Ret.LastLoginUserRealName = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginUserTotalPoint")) {
                if (Ret != null) {
                    try {
                        Ret.LastLoginUserTotalPoint = Integer.parseInt(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("LastLoginUserAttribute")) {
                if (Ret != null) {
                    Ret.LastLoginUserAttribute = buf.toString().trim();
                }
            } else if (qName.equals("LastLoginUserID")) {
                if (Ret != null) {
                    try {
                        // Long.parseLong accepts the full long range that ToBytes writes. Text
                        // that does not parse keeps 0.
                        Ret.LastLoginUserID = Long.parseLong(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }

            } else if (qName.equals("LastLoginUserUploadSum")) {
                if (Ret != null) {
                    try {
                        Ret.LastLoginUserUploadSum = Integer.parseInt(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }

            } else if (qName.equals("LastDiaryIndex")) {
                if (Ret != null) {
                    try {
                        Ret.LastDiaryIndex = Integer.parseInt(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }

            } else if (qName.equals("IsLastStudyEarnMode")) {
                if (Ret != null) {
                    Ret.IsLastStudyEarnMode = "1".equals(buf.toString().trim());
                }

            } else if (qName.equals("IsShowLastStudyPage")) {
                if (Ret != null) {
                    Ret.IsShowLastStudyPage = "1".equals(buf.toString().trim());
                }

            } else if (qName.equals("LastSynchronizetime")) {
                if (Ret != null) {
                    Ret.LastSynchronizetime = buf.toString().trim();
                }
            } else if (qName.equals("LastUpdateCheckTime")) {
                if (Ret != null) {
                    Ret.LastUpdateCheckTime = buf.toString().trim();
                }
            } else if (qName.equals("IsNightMode")) {
                if (Ret != null) {
                    Ret.IsNightMode = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ThreeGAllowDownloadPic")) {
                if (Ret != null) {
                    Ret.ThreeGAllowDownloadPic = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ThreeGAllowDownloadAudio")) {
                if (Ret != null) {
                    Ret.ThreeGAllowDownloadAudio = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("IsDevicePortrait")) {
                if (Ret != null) {
                    // Read like any other flag, but ToBytes always writes "1", so in practice this
                    // is true after a load.
                    Ret.IsDevicePortrait = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("SleepUseTimeLength")) {
                if (null != Ret) {
                    try {
                        // SleepUseTimeLengthEnum maps the stored int to its value. If parsing or
                        // BuildFrom throws, the catch stores Ten's value, not the field's initial
                        // Thirty, so a stored "abc" ends up as Ten.
                        Ret.SleepUseTimeLength = SleepUseTimeLengthEnum.BuildFrom(Integer.parseInt(buf.toString().trim())).GetValue();
                    } catch (Exception e) {
                        Ret.SleepUseTimeLength = SleepUseTimeLengthEnum.Ten.GetValue();
                    }
                }
            } else if (qName.equals("UseMuteTest")) {
                if (null != Ret) {
                    Ret.UseMuteTest = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("LastFragmentName")) {
                if (null != Ret) {
                    try {
                        Ret.LastFragmentName = buf.toString().trim();
                    } catch (Exception ex) {
                        Ret.LastFragmentName = "";
                    }
                }
            } else if (qName.equals("StudyFragmentAutoPlay")) {
                if (null != Ret) {
                    Ret.StudyFragmentAutoPlay = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("CouponCode")) {
                if (null != Ret) {
                    Ret.CouponCode = buf.toString().trim();
                }
            } else if (qName.equals("CouponMoney")) {
                if (null != Ret) {
                    Ret.CouponMoney = buf.toString().trim();
                }
            } else if (qName.equals("ShowedBuyFingerTip")) {
                if (null != Ret) {
                    Ret.ShowedBuyFingerTip = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedHomeFingerTip")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedHomeFingerTip = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedStudySceneFingerTip")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedStudySceneFingerTip = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedStudyFlingTip")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedStudyFlingTip = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedEarnFingerTip")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedEarnFingerTip = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedGoNextFingerTip")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedGoNextFingerTip = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedPiggyBankPop")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedPiggyBankPop = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedFirstClassPop")) {
                if (null != Ret) {
                    try {
                        Ret.ShowedFirstClassPop = "1".equals(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedTeacherWxPopSum")) {
                if (null != Ret) {
                    try {
                        // A bad count keeps the previous value. Unlike the ATM limit below, there
                        // is no fallback default.
                        Ret.ShowedTeacherWxPopSum = Integer.parseInt(buf.toString().trim());
                    } catch (Exception e) {
                    }
                }
            } else if (qName.equals("ShowedPopJuniorSchool")) {
                if (null != Ret) {
                    Ret.ShowedPopJuniorSchool = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedPopPrimaryMiddleSchool")) {
                if (null != Ret) {
                    Ret.ShowedPopPrimaryMiddleSchool = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedPopHighMiddleSchool")) {
                if (null != Ret) {
                    Ret.ShowedPopHighMiddleSchool = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedPopCET4")) {
                if (null != Ret) {
                    Ret.ShowedPopCET4 = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedPopCET6")) {
                if (null != Ret) {
                    Ret.ShowedPopCET6 = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowedPopNEEP")) {
                if (null != Ret) {
                    Ret.ShowedPopNEEP = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("AcceptPrivacy")) {
                if (null != Ret) {
                    Ret.AcceptPrivacy = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("AcceptPrivacyAPKVersion")) {
                if (null != Ret) {
                    try {
                        Ret.AcceptPrivacyAPKVersion = buf.toString().trim();
                    } catch (Exception ex) {
                        Ret.AcceptPrivacyAPKVersion = "";
                    }
                }
            } else if (qName.equals("LastPrivacyUpdateVersion")) {
                if (null != Ret) {
                    try {
                        Ret.LastPrivacyUpdateVersion = buf.toString().trim();
                    } catch (Exception ex) {
                        Ret.LastPrivacyUpdateVersion = "";
                    }
                }
            } else if (qName.equals("LastSelectedTabIndex")) {
                if (null != Ret) {
                    try {
                        Ret.LastSelectedTabIndex = Integer.parseInt(buf.toString().trim());
                    } catch (Exception ex) {
                    }
                }
            } else if (qName.equals("HideWithdrawAccountChangFunc")) {
                if (null != Ret) {
                    Ret.HideWithdrawAccountChangFunc = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("HideChangeCampFunc")) {
                if (null != Ret) {
                    Ret.HideChangeCampFunc = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("StopTickSoundFunc")) {
                if (null != Ret) {
                    Ret.StopTickSoundFunc = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("WithdrawToOrgManager")) {
                if (null != Ret) {
                    Ret.WithdrawToOrgManager = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ShowATMFunc")) {
                if (null != Ret) {
                    Ret.ShowATMFunc = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ATMBankName")) {
                if (null != Ret) {
                    try {
                        Ret.ATMBankName = buf.toString().trim();
                    } catch (Exception ex) {
                        Ret.ATMBankName = "";
                    }
                }
            } else if (qName.equals("ATMPasswords")) {
                if (null != Ret) {
                    try {
                        Ret.ATMPasswords = buf.toString().trim();
                    } catch (Exception ex) {
                        Ret.ATMPasswords = "";
                    }
                }
            } else if (qName.equals("ATMDayMaxYuan")) {
                if (null != Ret) {
                    try {
                        // A missing number is not reset, but unparseable text is.
                        Ret.ATMDayMaxYuan = Integer.parseInt(buf.toString().trim());
                    } catch (Exception ex) {
                        // Falls back to DefaultATMDayMaxYuan (5), so a stored "abc" gives 5.
                        Ret.ATMDayMaxYuan = DefaultATMDayMaxYuan;
                    }
                }
            } else if (qName.equals("ATMInputAccountId")) {
                if (null != Ret) {
                    Ret.ATMInputAccountId = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ATMChooseExplanaMode")) {
                if (null != Ret) {
                    Ret.ATMChooseExplanaMode = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("ATMLogWithdrawInfo")) {
                if (null != Ret) {
                    Ret.ATMLogWithdrawInfo = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("UseAsr")) {
                if (null != Ret) {
                    Ret.UseAsr = "1".equals(buf.toString().trim());
                }
            } else if (qName.equals("MySpeakerName")) {
                if (null != Ret) {
                    // This writes the static field, not Ret. The Ret check only ensures the tag
                    // sits inside a config. Build checks the name against SupportSpeakers after
                    // parsing.
                    MySpeakerName = buf.toString().trim();// 发音者名称是静态字段
                }
            }

            // Cleared after every end tag, including the root and unknown tags, so one element's
            // text never leaks into the next element's value.
            buf.setLength(0);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
            // A fresh buffer per document, so text from an earlier parse with the same handler
            // cannot carry over.
            buf = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Only the root tag creates the record. A second SysConfig element reuses the same
            // object, and later values overwrite earlier ones.
            if (qName.equals("SysConfig")) {
                if (null == Ret) {
                    Ret = new SysConfiguration();
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // A parser may deliver one text node in several chunks. Appending joins them before
            // endElement reads the buffer.
            buf.append(ch, start, length);
        }

        @Override
        public void endPrefixMapping(String prefix) {

        }

        /**
         * Whitespace reported through this callback is not added to buf, so it never reaches a
         * field value.
         */
        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

        }

        /**
         * Processing instructions are ignored and leave buf unchanged.
         */
        @Override
        public void processingInstruction(String target, String data) throws SAXException {
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {

        }
    }
}

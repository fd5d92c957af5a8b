package com.midenor.config;

//全局常量
public class ConstValue {

    //是否为调试版本
    public static boolean IsDebug = false;

    //是否整体为Earn模式（否则按用户属性判断）
    public static boolean IsEarnMode = false;

    //是否显示语音识别的内容
    public static boolean ShowAsrContent = false;

    //分享网页时使用的图标文件名
    public static String ShareWebIconName = "share_web_icon.jpg";

    public static String WX_APP_Name = "微信";
    public static String WX_PACKAGE_Name = "com.tencent.mm";

    public static String QQ_APP_Name = "QQ";
    public static String QQ_PACKAGE_Name = "com.tencent.mobileqq";
    public static String QQ_LITE_PACKAGE_NAME = "com.tencent.qqlite";

    //账号TCP服务器（登录、注册、密码、反馈），设置项app.tcp（host:port）可改
    public static String TcpHost = "127.0.0.1";
    public static int TcpPort = 8081;

    static {
        String tcp = System.getProperty("app.tcp");
        if (tcp != null && tcp.lastIndexOf(':') > 0) {
            TcpHost = tcp.substring(0, tcp.lastIndexOf(':'));
            TcpPort = Integer.parseInt(tcp.substring(tcp.lastIndexOf(':') + 1));
        }
    }
}

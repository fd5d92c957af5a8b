package com.midenor.crypter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

//URL参数加解密：DES后转为URL安全的Base64（无填充、不换行），服务端做逆运算
public class ParamCrypter {

    //参数密钥（占位，8个字符）
    private static final String ParamKey = "<prmkey>";

    private static final int Flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    //加密参数，失败返回""
    public static String crypt(String param) {
        if (param == null) {
            return "";
        }
        byte[] data = StaticEncryptAlgorithms.DESEncrypt(param.getBytes(StandardCharsets.UTF_8), ParamKey);
        return data == null ? "" : Base64.encodeToString(data, Flags);
    }

    //解密服务端返回的参数，失败返回""
    public static String decryptp(String param) {
        try {
            byte[] data = StaticEncryptAlgorithms.DESDecrypt(Base64.decode(param, Flags), ParamKey);
            return data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } catch (Exception ee) {
            return "";
        }
    }
}

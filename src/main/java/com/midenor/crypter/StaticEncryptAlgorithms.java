package com.midenor.crypter;

import com.midenor.classfactory.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//静态加解密算法：DES(ECB, PKCS5填充)，密钥取前8字节
public class StaticEncryptAlgorithms {

    //索引词典密钥（占位，8个字符）
    public static String IndexKey = "<idxkey>";

    //图片密钥（占位，8个字符）
    private static final String PicKey = "<pickey>";

    private static byte[] DES(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
            return cipher.doFinal(data);
        } catch (Exception ee) {
            return null;
        }
    }

    private static byte[] KeyBytes(String key) {
        return key == null ? null : key.getBytes(StandardCharsets.UTF_8);
    }

    //DES加密，失败返回null
    public static byte[] DESEncrypt(byte[] data, String key) {
        return DES(Cipher.ENCRYPT_MODE, data, KeyBytes(key));
    }

    public static byte[] DESEncrypt(byte[] data, byte[] key) {
        return DES(Cipher.ENCRYPT_MODE, data, key);
    }

    //DES解密，失败返回null
    public static byte[] DESDecrypt(byte[] data, String key) {
        return DES(Cipher.DECRYPT_MODE, data, KeyBytes(key));
    }

    public static byte[] DESDecrypt(byte[] data, byte[] key) {
        return DES(Cipher.DECRYPT_MODE, data, key);
    }

    //用户数据加密，密钥由用户ID生成
    public static byte[] UserDataEncrypt(byte[] data, String userId) {
        return DES(Cipher.ENCRYPT_MODE, data, Keys.GetCoreWordKey(userId));
    }

    public static byte[] UserDataDecrypt(byte[] data, String userId) {
        return DES(Cipher.DECRYPT_MODE, data, Keys.GetCoreWordKey(userId));
    }

    //图片解密
    public static byte[] PicDecrypt(byte[] data) {
        return DES(Cipher.DECRYPT_MODE, data, KeyBytes(PicKey));
    }

    //图片加密（用户自己的图片按下载图片的格式保存）
    public static byte[] PicEncrypt(byte[] data) {
        return DES(Cipher.ENCRYPT_MODE, data, KeyBytes(PicKey));
    }
}

package com.midenor.crypter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

//音视频文件解密：加密文件以AVHeader开头，其后为DES密文；解密后原地写回明文，明文文件不变
public class AVEncrypt {

    private static final byte[] AVHeader = "MNAV".getBytes(StandardCharsets.US_ASCII);

    //音视频密钥（占位，8个字符）
    private String _key = "<avekey>";

    //key为null时使用默认密钥
    public AVEncrypt(String key) {
        if (key != null) {
            _key = key;
        }
    }

    public void Decrypt(String path) {
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            if (data.length < AVHeader.length || !Arrays.equals(Arrays.copyOf(data, AVHeader.length), AVHeader)) {
                return;
            }
            byte[] plain = StaticEncryptAlgorithms.DESDecrypt(Arrays.copyOfRange(data, AVHeader.length, data.length), _key);
            if (plain == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(plain);
            }
        } catch (Exception ee) {
        }
    }
}

/*
 * Derives an 8-byte key from a core word's saved name. It falls back to DefaultCoreWordKey's bytes
 * for a null or empty name or on any exception.
 */
package com.midenor.classfactory;

//密钥
public class Keys {

    //默认核心单词密钥 8个字符
    public static String DefaultCoreWordKey = "CHANGEME";

    //根据主单词获取key（字节数组）
    public static byte[] GetCoreWordKey(String coreWordName){
        String tempStr = null;
        try {
            if (coreWordName == null || coreWordName.isEmpty()) {
                return DefaultCoreWordKey.getBytes();
            }

            tempStr = Paths.TransWordNameToSaveName(coreWordName);
            // getBytes uses the platform default charset. Names of 8 bytes or more keep their
            // first 8 bytes. Shorter ones are padded with each slot's index, so a 3-byte name b0
            // b1 b2 becomes b0 b1 b2 3 4 5 6 7.
            byte[] src = tempStr.getBytes();
            byte[] rs = new byte[8];

            if(src.length >= 8){
                System.arraycopy(src, 0, rs, 0, 8);
            }
            else {
                //不足8字节时用下标补齐
                System.arraycopy(src, 0, rs, 0, src.length);
                for (int i = src.length; i < 8; i++) {
                    rs[i] = (byte) i;
                }
            }

            return rs;
        }catch (Exception ee){
            return DefaultCoreWordKey.getBytes();
        }
    }
}

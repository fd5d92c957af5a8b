package com.midenor.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字拼音相关的判断，用于中文释义的发音评分.
 */
public class PinyinUtils {

    // 是否为汉字（CJK统一汉字及扩展A区）
    public static boolean isChineseCharacter(char c) {
        return (c >= '\u4E00' && c <= '\u9FFF') || (c >= '\u3400' && c <= '\u4DBF');
    }

    /**
     * 两段汉字发音是否相似：长度相同，逐字比较，每对字相同或有一个读音（含多音字）在忽略声调
     * 并按模糊音（zh=z, ch=c, sh=s, n=l, ang=an, eng=en, ing=in）归一后相同.
     * 任一为空、长度不同或有非汉字且不相等的字时返回false.
     */
    public static boolean isPinyinSimilar(String a, String b) {
        if (a == null || b == null || a.isEmpty() || a.length() != b.length()) {
            return false;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        for (int i = 0; i < a.length(); i++) {
            char[] pair = new char[] { a.charAt(i), b.charAt(i) };
            if (pair[0] == pair[1]) {
                continue;
            }
            // 两个字各自的归一化读音
            List<List<String>> sounds = new ArrayList<List<String>>();
            for (int k = 0; k < 2; k++) {
                List<String> list = new ArrayList<String>();
                String[] pys = null;
                try {
                    pys = PinyinHelper.toHanyuPinyinStringArray(pair[k], format);
                } catch (Exception e) {
                    pys = null;
                }
                if (pys == null || pys.length == 0) {
                    return false;
                }
                for (String py : pys) {
                    if (py == null || py.isEmpty()) continue;
                    // 翘舌归平舌
                    if (py.startsWith("zh") || py.startsWith("ch") || py.startsWith("sh")) {
                        py = py.charAt(0) + py.substring(2);
                    }
                    // n、l不分
                    if (py.startsWith("n") && py.length() > 1) {
                        py = "l" + py.substring(1);
                    }
                    // 前后鼻音不分：ang/eng/ing -> an/en/in（ong不变）
                    int len = py.length();
                    if (len > 2 && py.endsWith("ng")) {
                        char v = py.charAt(len - 3);
                        if (v == 'a' || v == 'e' || v == 'i') {
                            py = py.substring(0, len - 1);
                        }
                    }
                    if (!list.contains(py)) list.add(py);
                }
                sounds.add(list);
            }
            boolean same = false;
            for (String s : sounds.get(0)) {
                if (sounds.get(1).contains(s)) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                return false;
            }
        }
        return true;
    }
}

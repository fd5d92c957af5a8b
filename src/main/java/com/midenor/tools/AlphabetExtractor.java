package com.midenor.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 从文本（如语音识别结果）中提取英文字母.
 */
public class AlphabetExtractor {

    // 提取不重复的英文字母(A-Z/a-z)，按首次出现的顺序，大小写保留且视为不同字母；null或空串返回空列表
    public static List<String> extractDifferentAlphabets(String text) {
        List<String> letters = new ArrayList<String>();
        if (text == null || text.isEmpty()) {
            return letters;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                String s = String.valueOf(c);
                if (!letters.contains(s)) {
                    letters.add(s);
                }
            }
        }
        return letters;
    }

    // 把列表中的字符串依次连接成一个字符串，null项跳过；列表为null时返回""
    public static String mergeStringList(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}

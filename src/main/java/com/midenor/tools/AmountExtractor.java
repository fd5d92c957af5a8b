/*
 * Finds money amounts in text written as Arabic or Chinese numerals followed by 元 or 块, and turns
 * them into integers. extractAmount runs extractAmountText's matches through
 * ChineseNumberConverter.convertToArabic and then a double parse. extractAmountWithContext returns
 * each match with surrounding characters instead of a value. The interface only holds static
 * methods and keeps no state.
 */
package com.midenor.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface AmountExtractor {

    /*
     * 从字符串中提取中文或阿拉伯数字金额
     */
    static List<Integer> extractAmount(String text) {
        List<Integer> amounts = new ArrayList<>();
        if (text == null || text.isEmpty()) return amounts;

        List<String> amountTexts = extractAmountText(text);
        if (amountTexts == null || amountTexts.size() <= 0) return amounts;
        int amountSize = amountTexts.size();
        for (int i = 0; i < amountSize; i++) {
            String amountStr2 = amountTexts.get(i);
            // Unit suffixes and group commas are removed first, so the converter sees only
            // numerals; for example, "三百块" becomes "三百", which converts to "300".
            amountStr2 = amountStr2.replace("元", "").replace("块", "").replace(",", "");
            // Arabic digits are in neither of the converter's tables, so strings like "1000" come
            // back unchanged and are parsed directly below. An unconvertible Chinese string also
            // comes back unchanged, then fails the parse and is skipped.
            amountStr2 = ChineseNumberConverter.convertToArabic(amountStr2);
            int amount = 0;
            try{
                // Parsing as double and then casting drops the fraction, so "12.5元" gives 12.
                // Group commas were removed above, so "1,000元" gives 1000. Amounts that come out
                // as zero, such as "0.5元", are dropped.
                amount = (int)Double.parseDouble(amountStr2);
            }catch (Exception e){
                //如果解析失败，则跳过
                continue;
            }
            //保存解析到的金额
            if(amount>0) amounts.add(amount);
        }
        return amounts;
    }

    /*
     * 从字符串中提取中文或阿拉伯金额
     */
    static List<String> extractAmountText(String text) {
        if (text == null || text.isEmpty()) return new ArrayList<>();
        // 匹配中文数字或阿拉伯数字的正则表达式，包括带逗号的格式，并以"元"或"块"结尾
        String cjkDigits = "\\d{1,9}(?:,\\d{3})*(?:\\.\\d+)?";
        // The Chinese branch takes any run of the listed characters, in any order, as long as 元 or
        // 块 follows.
        String cnRegexLowSize = "[零〇一壹幺二两贰三叁四肆五伍六陆七柒八捌九玖十百千万亿个]+(元|块)";
        String regex = "("+cnRegexLowSize+"|"+ cjkDigits + "(?:元|块)"+")";
        
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        List<String> amounts = new ArrayList<>();
        
        while (matcher.find()) {
            amounts.add(matcher.group());
        }
        
        return amounts;
    }

    /*
     * 从字符串中提取中文或阿拉伯金额，并包含上下文信息
     */
    static List<String> extractAmountWithContext(String text, int contextLength) {
        if (text == null || text.isEmpty()) return new ArrayList<>();
        String cjkDigits = "\\d{1,9}(?:,\\d{3})*(?:\\.\\d+)?";
        String cnRegexLowSize = "[零〇一壹幺二两贰三叁四肆五伍六陆七柒八捌九玖十百千万亿个]+元";
        // Here the Chinese branch accepts only a 元 ending, while the Arabic branch still takes 元
        // or 块.
        String regex = cnRegexLowSize + "|" + cjkDigits + "(?:元|块)";
        
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        List<String> amounts = new ArrayList<>();
        
        while (matcher.find()) {
            // The window reaches contextLength characters on each side, clamped to the text; for
            // example, a match at 4..7 in a 10-character text with contextLength 3 gives
            // substring(1, 10).
            int start = Math.max(0, matcher.start() - contextLength);
            int end = Math.min(text.length(), matcher.end() + contextLength);
            amounts.add(text.substring(start, end));
        }
        
        return amounts;
    }

    /*
     * 去除字符串中所有非数字字符
     */
    static String removeNonAlphabets(String text) {
        if (text == null) return null;
        if (text.isEmpty()) return "";
        
        // 使用正则表达式去除所有非数字字符
        return text.replaceAll("[^0-9]", "");
    }
}

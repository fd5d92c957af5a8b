/*
 * Pulls integers out of text written as Chinese or Arabic numerals. extractInteger takes the runs
 * found by extractIntegerText and maps each Chinese digit to an Arabic digit, one character at a
 * time. It then expands the 个 repeat form with procRepeatArabic and keeps only values that parse
 * as a positive int. The other extractors return matched text, or text with context, and do no
 * conversion. No state is kept between calls.
 */
package com.midenor.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntegerExtractor {
    
    /**
     * 从字符串中提取并转换中文或阿拉伯整数到int列表
     * @param text 要提取整数的字符串
     * @return 包含所有提取到的整数的int列表
     */
    public static List<Integer> extractInteger(String text) {
        List<String> str_amounts = extractIntegerText(text);
        List<Integer> amounts = new ArrayList<>();
        if(str_amounts==null||str_amounts.size()<=0) return amounts;
        int amountSize = str_amounts.size();
        for (int i = 0; i < amountSize; i++) {
            // Conversion is per character with no place values. "二十" becomes "2十", fails parseInt
            // and is skipped, while "五个三" becomes "5个3" and then "33333".
            String amountStr2 = IntegerExtractor.convertNumberStrToArabic(str_amounts.get(i));
            int amount = 0;
            try{
                amountStr2 = procRepeatArabic(amountStr2);
                // parseInt rejects commas and values above Integer.MAX_VALUE, so a match like
                // "1,000" is skipped. "007" gives 7, and zero is dropped below.
                amount = Integer.parseInt(amountStr2);
            }catch (Exception e){
                //如果解析失败，则跳过
                continue;
            }
            //合法性检查
            if(amount>0) amounts.add(amount);
        }
        return amounts;
    }

    /**
     * 从字符串中提取中文或阿拉伯整数
     * @param text 要提取整数的字符串
     * @return 包含所有提取到的整数的列表
     */
    public static List<String> extractIntegerText(String text) {
        List<String> numbers = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return numbers;
        }
        // 匹配中文数字或阿拉伯数字的正则表达式，包括带逗号的格式
        String regex = "([零〇一壹幺二两贰三叁四肆五伍六陆七柒八捌九玖十百千万亿个]+|\\d+(?:,\\d{3})*|\\b\\d+\\b)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        
        return numbers;
    }
    

    /**
     * 从字符串中提取阿拉伯整数
     * @param text 要提取整数的字符串
     * @return 包含所有提取到的阿拉伯整数的列表
     */
    public static List<String> extractArabicIntegers(String text) {
        List<String> numbers = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return numbers;
        }
        // 匹配阿拉伯数字的正则表达式，包括带逗号的格式
        String regex = "\\b\\d{1,10}(?:,\\d{3})*\\b|\\b\\d+\\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        
        return numbers;
    }
    
    /**
     * 从字符串中提取中文整数
     * @param text 要提取整数的字符串
     * @return 包含所有提取到的中文整数的列表
     */
    public static List<String> extractChineseIntegers(String text) {
        List<String> numbers = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return numbers;
        }
        // 匹配中文数字的正则表达式，包括大写形式
        String regex = "[零〇一壹幺二两贰三叁四肆五伍六陆七柒八捌九玖十百千万亿个]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        
        return numbers;
    }
    
    /**
     * 从字符串中提取整数，并包含上下文信息
     * @param text 要提取整数的字符串
     * @param contextLength 每个整数前后包含的字符数
     * @return 包含整数及其上下文的列表
     */
    public static List<String> extractIntegerWithContext(String text, int contextLength) {
        List<String> numbersWithContext = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return numbersWithContext;
        }
        // 匹配中文或阿拉伯数字的正则表达式，包括带逗号的阿拉伯数字
        String regex = "[零一二三四五六七八九十百千万亿]+|\\d+(?:,\\d{3})*|\\b\\d+\\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        
        while (matcher.find()) {
            // The window is clamped to the text; for example, a match at 2..4 with contextLength 5
            // starts at 0.
            int start = Math.max(0, matcher.start() - contextLength);
            int end = Math.min(text.length(), matcher.end() + contextLength);
            numbersWithContext.add(text.substring(start, end));
        }
        
        return numbersWithContext;
    }


    /**
     * 将单个汉字数字转换为对应的阿拉伯数字字符
     * @param chineseChar 汉字数字字符
     * @return 对应的阿拉伯数字字符，如果无法转换则返回原字符
     */
    private static String convertChineseCharToArabic(String chineseChar) {
        // 幺 also maps to 1; unit characters such as 十 and 个 fall through unchanged.
        if ("零".equals(chineseChar) || "〇".equals(chineseChar)) {
            return "0";
        }
        if ("一".equals(chineseChar) || "壹".equals(chineseChar) || "幺".equals(chineseChar)) {
            return "1";
        }
        if ("二".equals(chineseChar) || "两".equals(chineseChar) || "贰".equals(chineseChar)) {
            return "2";
        }
        if ("三".equals(chineseChar) || "叁".equals(chineseChar)) {
            return "3";
        }
        if ("四".equals(chineseChar) || "肆".equals(chineseChar)) {
            return "4";
        }
        if ("五".equals(chineseChar) || "伍".equals(chineseChar)) {
            return "5";
        }
        if ("六".equals(chineseChar) || "陆".equals(chineseChar)) {
            return "6";
        }
        if ("七".equals(chineseChar) || "柒".equals(chineseChar)) {
            return "7";
        }
        if ("八".equals(chineseChar) || "捌".equals(chineseChar)) {
            return "8";
        }
        if ("九".equals(chineseChar) || "玖".equals(chineseChar)) {
            return "9";
        }
        // 如果无法识别，返回原字符
        return chineseChar;
    }
    
    /**
     * 将字符串中的所有汉字数字转换为阿拉伯数字
     * @param chineseStr 包含汉字数字的字符串
     * @return 转换后的字符串
     */
    private static String convertNumberStrToArabic(String chineseStr) {
        // Null and empty input both give an empty string.
        StringBuilder result = new StringBuilder();
        if (chineseStr == null || chineseStr.isEmpty()) {
            return result.toString();
        }

        for (int i = 0; i < chineseStr.length(); i++) {
            String currentChar = String.valueOf(chineseStr.charAt(i));
            String convertedChar = convertChineseCharToArabic(currentChar);
            result.append(convertedChar);
        }

        return result.toString();
    }

    /**
     * 处理包含"个"字的字符串，将"个"前面的数字作为后面数字的重复次数
     * 例如："5个3"转换为"33333"
     * @param str 输入字符串
     * @return 处理后的字符串
     */
    public static String procRepeatArabic(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        
        // 使用正则表达式匹配"数字个数字"的模式
        Pattern pattern = Pattern.compile("(\\d)个(\\d)");
        Matcher matcher = pattern.matcher(str);
        
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            try {
                // 获取"个"前面的数字作为重复次数
                int repeatCount = Integer.parseInt(matcher.group(1));
                // 获取"个"后面的数字作为重复的字符
                String repeatChar = matcher.group(2);
                
                // 创建重复次数的字符串
                StringBuilder repeatStr = new StringBuilder();
                for (int i = 0; i < repeatCount; i++) {
                    repeatStr.append(repeatChar);
                }
                
                // 替换当前匹配的内容
                matcher.appendReplacement(result, repeatStr.toString());
            } catch (NumberFormatException e) {
                // 如果解析失败，保持原字符串不变
                matcher.appendReplacement(result, matcher.group(0));
            }
        }
        
        // 添加剩余的未匹配部分
        matcher.appendTail(result);
        
        return result.toString();
    }
}

/*
 * Converts Chinese numerals, in everyday or formal characters, to Arabic digit strings, and checks
 * whether a string is a Chinese numeral. convertToArabic sends strings containing 点 or '.' to
 * convertDecimalNumber and all others to convertIntegerPart. Both read the two static lookup
 * tables, which are filled once at class load. A failed conversion returns the input unchanged.
 * isChineseNumber applies the same split but checks only which characters appear, not their order.
 */
package com.midenor.tools;

import java.util.HashMap;
import java.util.Map;

public class ChineseNumberConverter {
    // 中文数字字符映射
    private static final Map<Character, Integer> DIGIT_MAP = new HashMap<>();
    
    // 中文单位映射
    private static final Map<Character, Long> UNIT_MAP = new HashMap<>();
    
    static {
        // 初始化数字映射
        DIGIT_MAP.put('零', 0);
        DIGIT_MAP.put('〇', 0);
        DIGIT_MAP.put('一', 1);
        DIGIT_MAP.put('壹', 1);
        DIGIT_MAP.put('二', 2);
        DIGIT_MAP.put('两', 2);
        DIGIT_MAP.put('贰', 2);
        DIGIT_MAP.put('三', 3);
        DIGIT_MAP.put('叁', 3);
        DIGIT_MAP.put('四', 4);
        DIGIT_MAP.put('肆', 4);
        DIGIT_MAP.put('五', 5);
        DIGIT_MAP.put('伍', 5);
        DIGIT_MAP.put('六', 6);
        DIGIT_MAP.put('陆', 6);
        DIGIT_MAP.put('七', 7);
        DIGIT_MAP.put('柒', 7);
        DIGIT_MAP.put('八', 8);
        DIGIT_MAP.put('捌', 8);
        DIGIT_MAP.put('九', 9);
        DIGIT_MAP.put('玖', 9);

        // 初始化单位映射
        UNIT_MAP.put('十', 10L);
        UNIT_MAP.put('拾', 10L);
        UNIT_MAP.put('百', 100L);
        UNIT_MAP.put('佰', 100L);
        UNIT_MAP.put('千', 1000L);
        UNIT_MAP.put('仟', 1000L);
        UNIT_MAP.put('万', 10000L);
        UNIT_MAP.put('萬', 10000L);
        // 亿 is 10^8, which is why the unit table holds longs and results are computed as long.
        UNIT_MAP.put('亿', 100000000L);
        UNIT_MAP.put('億', 100000000L);
    }
    
    /**
     * 将中文数字转换为阿拉伯数字
     * @param chineseNumber 中文数字字符串
     * @return 对应的阿拉伯数字字符串，如果转换失败返回原字符串
     */
    public static String convertToArabic(String chineseNumber) {
        if (chineseNumber == null || chineseNumber.isEmpty()) {
            return chineseNumber;
        }
        
        // 检查是否包含小数点
        if (chineseNumber.contains("点") || chineseNumber.contains(".")) {
            // A single 点 or '.' anywhere selects the decimal path; for example, "三点一四" gives
            // "3.14".
            return convertDecimalNumber(chineseNumber);
        } else {
            // 纯整数转换
            long result = convertIntegerPart(chineseNumber);
            // convertIntegerPart signals failure with -1, so only non-negative results are used.
            if (result >= 0) {
                return String.valueOf(result);
            }
        }
        
        // 转换失败，返回原字符串
        return chineseNumber;
    }
    
    /**
     * 转换整数部分
     */
    private static long convertIntegerPart(String chineseNumber) {
        // result holds the value completed so far, and number holds the pending digit not yet
        // multiplied by a unit. A later digit replaces the pending one rather than appending to
        // it, so "一二三" gives 3.
        long result = 0;
        long number = 0;
        
        for (int i = 0; i < chineseNumber.length(); i++) {
            char c = chineseNumber.charAt(i);
            
            // 处理数字
            if (DIGIT_MAP.containsKey(c)) {
                number = DIGIT_MAP.get(c);
            } else {
                // 处理单位
                if (UNIT_MAP.containsKey(c)) {
                    // Sections under a large unit stay separate from higher ones. For "三亿五万", 亿
                    // gives 300000000, then 万 gives 300000000 - 0 + (0+5)*10000 = 300050000.
                    long unit = UNIT_MAP.get(c);
                    
                    // 单位是万、亿等大单位
                    if (unit >= 10000) {
                        // A large unit multiplies the part of the value below it plus the pending digit,
                        // keeping any higher section. "一万二千" gives (0+1)*10000 = 10000, then + 2000 = 12000.
                        result = result - result % unit + (result % unit + number) * unit;
                    }
                    // 单位是十、百、千等小单位
                    else {
                        // 如果number为0，则视为1（例如"十"表示"一十"）
                        if (number == 0) {
                            number = 1;
                        }
                        // Small units add their product right away. For "三千零五", 千 gives 3000, 零
                        // sets the pending digit to 0, and 五 is added at the end, giving 3005.
                        result += number * unit;
                    }
                }
                // 无法识别的字符
                else if (c != '零' && c != '〇') {
                    // 遇到无法识别的字符，直接返回-1表示转换失败
                    return -1;
                }
                // The pending digit is cleared after every unit, so it is not added a second time
                // at the end.
                number = 0;
            }
        }
        
        // The trailing digit with no unit is added here; for example, "二十五" gives 20 + 5. Any
        // character in neither table, Arabic digits included, has already returned -1 above.
        return result + number;
    }
    
    /**
     * 转换包含小数点的数字
     */
    private static String convertDecimalNumber(String chineseNumber) {
        // split drops trailing empty parts, so "三点" yields one part and is returned unchanged.
        // "点五" keeps an empty integer part, which converts to 0 and gives "0.5".
        String[] parts;
        if (chineseNumber.contains("点")) {
            parts = chineseNumber.split("点");
        } else {
            parts = chineseNumber.split("\\.");
        }
        
        if (parts.length == 2) {
            String integerPart = parts[0];
            String decimalPart = parts[1];
            
            // 转换整数部分
            long integerValue = convertIntegerPart(integerPart);
            if (integerValue < 0) {
                return chineseNumber; // 整数部分转换失败
            }
            
            // 转换小数部分
            StringBuilder decimalValue = new StringBuilder();
            // Decimal digits are appended as text after "0.", so "一四" becomes "0.14" and leading
            // zeros stay, as in "零五" giving "0.05".
            decimalValue.append("0."); // 小数部分以0开始
            
            for (int i = 0; i < decimalPart.length(); i++) {
                char c = decimalPart.charAt(i);
                
                if (DIGIT_MAP.containsKey(c)) {
                    // 已知数字直接添加
                    decimalValue.append(DIGIT_MAP.get(c));
                } else if (c == '零' || c == '〇') {
                    // 零直接添加为0
                    decimalValue.append('0');
                } else {
                    // 无法识别的字符
                    return chineseNumber; // 小数部分转换失败
                }
            }
            
            // 计算完整结果
            try {
                double result = integerValue + Double.parseDouble(decimalValue.toString());
                return formatDouble(result);
            } catch (NumberFormatException e) {
                return chineseNumber; // 数字格式解析失败
            }
        }
        
        return chineseNumber; // 格式不正确
    }
    
    /**
     * 格式化浮点数，避免科学计数法等显示问题
     */
    private static String formatDouble(double value) {
        // 如果是整数，转换为整数字符串
        if (value == (long)value) {
            // Whole values print without a decimal point; for example, 3.0 gives "3".
            return String.valueOf((long)value);
        }
        
        // 否则使用正常的字符串表示
        String result = String.valueOf(value);
        // 移除末尾多余的0
        if (result.contains(".")) {
            // Trailing zeros, and then a bare trailing point, are removed from the text form.
            result = result.replaceAll("0+$", "");
            result = result.replaceAll("\\.$", "");
        }
        return result;
    }
    
    /**
     * 判断字符串是否为中文数字
     */
    public static boolean isChineseNumber(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        
        // 检查是否包含小数点
        if (str.contains("点") || str.contains(".")) {
            String[] parts;
            if (str.contains("点")) {
                parts = str.split("点");
            } else {
                parts = str.split("\\.");
            }
            
            // Exactly two parts are required, so "三点" and "一点二点三" are rejected.
            if (parts.length != 2) {
                return false;
            }
            
            // 检查整数部分
            if (!isValidIntegerPart(parts[0])) {
                return false;
            }
            
            // 检查小数部分每个字符都是有效的中文数字
            if (!isValidDecimalPart(parts[1])) {
                return false;
            }
            
            return true;
        } else {
            // 纯整数检查
            return isValidIntegerPart(str);
        }
    }
    
    /**
     * 检查整数部分是否有效
     */
    private static boolean isValidIntegerPart(String str) {
        if (str.isEmpty()) {
            return false;
        }
        
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Units are valid at any position; only membership in the two tables is checked.
            if (!DIGIT_MAP.containsKey(c) && !UNIT_MAP.containsKey(c) && 
                c != '零' && c != '〇') {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 检查小数部分是否有效
     */
    private static boolean isValidDecimalPart(String str) {
        if (str.isEmpty()) {
            return false;
        }
        
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // 小数部分只包含数字和零
            if (!DIGIT_MAP.containsKey(c) && c != '零' && c != '〇') {
                return false;
            }
        }
        
        return true;
    }
}

/*
 * Detects Chinese characters with a regular expression.
 */
package com.branoro.common.util;

public class StringUtil {

    /**
     * True when the text holds at least one Chinese (CJK) character.
     */
    public static boolean isChinese(String text) {
        // (?s) lets . cross line breaks, so a match on any line counts; null gives false.
        return text != null && text.matches("(?s).*[\\u4e00-\\u9fa5].*");
    }
}

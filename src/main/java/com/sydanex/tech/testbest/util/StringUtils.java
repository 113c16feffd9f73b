package com.sydanex.tech.testbest.util;

public class StringUtils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Turns every "/n" into a line break.
     */
    public static String replaceBigN(String s) {
        if (s == null) {
            return "";
        }
        // Only the two characters "/n" are replaced; a backslash escape in the text is left as it
        // is.
        return s.replace("/n", "\n");
    }

    /**
     * Number of words of the text, split on whitespace.
     */
    public static int getInputWordsCount(String s) {
        if (isNull(s)) {
            return 0;
        }
        // Trimmed first so leading space gives no empty first word: "  a  b " counts 2.
        return s.trim().split("\\s+").length;
    }
}

package com.orange.lock.util;

/**
 * Checks on account and password text. Each is false for null or empty text.
 */
public class StringUtil {

    private static final int DIGIT = 0;
    private static final int LETTER = 1;
    private static final int OTHER = 2;

    /**
     * @return whether the text is digits only
     */
    public static boolean isNumeric(String str) {
        return all(str, DIGIT);
    }

    /**
     * @return whether the text is letters only
     */
    public static boolean isChar(String str) {
        return all(str, LETTER);
    }

    /**
     * @return whether the text is special characters only: no letter and no digit
     */
    public static boolean isConSpeCharacters(String str) {
        return all(str, OTHER);
    }

    private static boolean all(String str, int kind) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((Character.isDigit(c) ? DIGIT : Character.isLetter(c) ? LETTER : OTHER) != kind) {
                return false;
            }
        }
        return true;
    }
}

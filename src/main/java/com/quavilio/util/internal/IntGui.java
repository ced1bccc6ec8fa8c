/*
 * Builds two static strings when the class initializes by running literals through toXorChars and
 * then xorDecode, and holds them with an empty string and a public active flag.
 */
package com.quavilio.util.internal;

public class IntGui {
    private static String primaryText = xorDecode(toXorChars(""));
    private static String emptyText = "";
    private static String secondaryText = xorDecode(toXorChars(""));

    public static boolean active;

    /**
     * Only a one-char input is changed here, so that char is XORed twice: with 56 here and with 54
     * at index 0 in xorDecode.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 56);
        return c;
    }

    /**
     * Cycles five keys by index modulo 5, so index 7 uses the key of index 2, overwrites the
     * caller's array in place and returns an interned String.
     */
    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 54;
                    break;
                case 1:
                    xorChar = 35;
                    break;
                case 2:
                    xorChar = 1;
                    break;
                case 3:
                    xorChar = 14;
                    break;
                default:
                    xorChar = 56;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}

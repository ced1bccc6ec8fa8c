package com.quavilio.jcarnac2d.util;

import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * <p>
 * <code>cgFormat</code> formats numbers into human-readable strings.
 * </p>
 * 
 */
public class cgFormat {

    private static final String message = cgFormat.unmaskToString(cgFormat.toMaskedChars(""));

    /**
     * String formatting is not supported: when a pattern is given, a message is
     * logged and <code>str</code> is returned unchanged.
     * 
     * @param str String to Print
     * @param pattern Format pattern
     * @return <code>str</code>
     */
    public static String print(String str, String pattern) {
        if (pattern != null) {
            Logger.getLogger(cgFormat.class.getName()).log(Level.SEVERE, message);
        }
        return str;
    }

    /**
     * Returns the Double formated with <code>pattern</code>.
     * @param value the value to format
     * @param pattern a <code>java.text.DecimalFormat</code> pattern
     * @return String
     */
    public static String print(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Returns the Integer formated with <code>pattern</code>.
     * @param value the value to format
     * @param pattern a <code>java.text.DecimalFormat</code> pattern
     * @return String
     */
    public static String print(int value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    private static char[] toMaskedChars(String string) {
        char[] result = string.toCharArray();
        if ( result.length == 1 ) result[0] ^= (62);
        return result;
    }

    private static String unmaskToString(char[] masked) {
        int max = masked.length;
        for (int i = 0; i < max; i++) {
            switch(i % 5) {
                case 1: masked[i] ^= 0x7c; break;
                case 2: masked[i] ^= 0x01; break;
                case 3: masked[i] ^= 0x67; break;
                case 4: masked[i] ^= 0x3e; break;
                case 0: masked[i] ^= 0x4c; break;
                default: break;
            }
        }
        return new String(masked).intern();
    }
    
}

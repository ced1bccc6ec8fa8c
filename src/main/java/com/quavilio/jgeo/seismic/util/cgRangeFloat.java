/*
 * Stores a float interval whose two-argument constructor and setRange put the smaller value in
 * min. The copy constructor takes the source's min and max as they are. The class also holds the
 * public static flag unrolled, which cgCache, cgDataConversion and the list classes read to choose
 * their control path and which cgDataConversion.typecastToUInt can flip. toString joins min and
 * max with two strings built when the class loads.
 */
package com.quavilio.jgeo.seismic.util;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;

/**
 * Class used to represent a range of numbers.
 *
 */

public class cgRangeFloat {

    private float min;
    private float max;
    public static boolean unrolled = false;
    public static boolean abortFlag = false;

    private static final String[] strings = {decrypt(encodedChars("")),
            decrypt(encodedChars(""))
    };

    public cgRangeFloat() {
        min = 0.0f;
        max = 0.0f;
    }

    public cgRangeFloat(float min, float max) {

        // Equal or descending input takes the else branch, so (5, 2) is stored as min 2 and max 5.
        if (min < max) {
            this.min = min;
            this.max = max;
        } else {
            this.min = max;
            this.max = min;
        }
    }

    public cgRangeFloat(cgRangeFloat range) {
        this.min = range.getMin();
        this.max = range.getMax();
    }

    /**
     * When unrolled is false, ascending input is stored as given and the method returns; equal or
     * descending input falls through and is stored swapped, so setRange(7, 3) gives min 3 and max
     * 7.
     */
    public void setRange(float min, float max) {
        if (min < max) {
            this.min = min;
            this.max = max;
            if (!unrolled) {
                return;
            }
        }
        this.max = min;
        this.min = max;
    }

    public float getMin() {
        return this.min;
    }

    public float getMax() {
        return this.max;
    }

    @Override
    public String toString() {
        // Puts strings[1] through ResourceLoader, then appends min, strings[0] and max.
        return ResourceLoader.getString(strings[1]) + min + strings[0] + max + "";
    }

    private static char[] encodedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 99;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int omask;
            switch (i % 5) {
            case 0:
                omask = 18;
                break;
            case 1:
                omask = 78;
                break;
            case 2:
                omask = 40;
                break;
            case 3:
                omask = 123;
                break;
            default:
                omask = 99;
                break;
            }
            chars[i] ^= omask;
        }
        return new String(chars).intern();
    }

}

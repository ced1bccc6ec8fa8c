/*
 * Stores an inclusive integer interval: getRange counts its members and moveTo shifts it while
 * keeping that count. The constructor and setRange order their two arguments the same way
 * cgRangeFloat does. setMin and setMax assign one end without checking the other, so a caller can
 * leave min above max.
 */
package com.quavilio.jgeo.seismic.util;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;

/**
 * Class used to represent a range of numbers.
 *
 */

public class cgRangeInt {

    private int min;
    private int max;

    private static final String[] strings = {decrypt(encodedChars("")),
            decrypt(encodedChars(""))
    };

    public cgRangeInt() {
        min = 0;
        max = 0;
    }

    public cgRangeInt(int min, int max) {

        // When cgRangeFloat.unrolled is false, ascending arguments are kept and the constructor
        // returns; otherwise they are stored swapped, so (9, 4) becomes min 4 and max 9.
        if (min < max) {
            this.min = min;
            this.max = max;
            if (!cgRangeFloat.unrolled) {
                return;
            }
        }
        this.min = max;
        this.max = min;
    }

    public cgRangeInt(cgRangeInt range) {
        this.min = range.getMin();
        this.max = range.getMax();
    }

    public void setRange(int min, int max) {
        if (min < max) {
            this.min = min;
            this.max = max;
            if (!cgRangeFloat.unrolled) {
                return;
            }
        }
        this.max = min;
        this.min = max;
    }

    /**
     * Reads the source's fields directly and reorders them through setRange, whereas the copy
     * constructor copies them unchecked.
     */
    public void setRange(cgRangeInt range) {
        setRange(range.min, range.max);
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * Both ends count, so min 4 and max 9 give 6, and min equal to max gives 1; for min
     * Integer.MIN_VALUE and max Integer.MAX_VALUE the int arithmetic wraps around to 0.
     */
    public int getRange() {
        return (this.max - this.min + 1);
    }

    /**
     * Shifts both ends by newMin - min, keeping the width: min 4 and max 9 moved to 10 become min
     * 10 and max 15.
     */
    public void moveTo(int newMin) {
        this.max = this.max - this.min + newMin;
        this.min = newMin;
    }

    @Override
    public String toString() {
        return ResourceLoader.getString(strings[1]) + min + strings[0] + max + "";
    }

    private static char[] encodedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 26;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int omask;
            switch (i % 5) {
            case 0:
                omask = 33;
                break;
            case 1:
                omask = 87;
                break;
            case 2:
                omask = 105;
                break;
            case 3:
                omask = 62;
                break;
            default:
                omask = 26;
                break;
            }
            chars[i] ^= omask;
        }
        return new String(chars).intern();
    }

} // end class cgRangeInt

/*
 * Generates one evenly spaced series of axis ticks as an iterator. reset turns the data range and
 * the visible window into a span of tick indices, and must run before hasNext or next. next walks
 * that span, storing the position and index that getTickPosition and getTickType report. Every
 * tick has grade 0.
 */
package com.quavilio.util.axes;

import java.util.NoSuchElementException;

public class NumericTickGenerator implements TickGenerator {

    private double rangeStart,
            rangeEnd,
            interval,
            origin,
            scale,
            offset,
            tickPosition;

    private int tickIndex,
            nextIndex,
            startIndex,
            endIndex,
            firstIndex,
            lastIndex;
    /**
     * A shared, mutable static flag. NumericMajorMinorTickGenerator reads it in both reset and
     * next.
     */
    public static boolean inverted;
    private static final String errorMessage =
            xorCharsToString(
                    toXorChars(""));

    public NumericTickGenerator(double interval) {
        this(0.0D, interval);
    }

    public NumericTickGenerator(double origin, double interval) {
        // Passes origin as the label offset and interval as the scale, so each label equals its
        // position.
        this(origin, interval, origin, interval);
    }

    public NumericTickGenerator(double origin, double interval, double offset, double scale) {
        // The interval must be positive, otherwise IllegalArgumentException is thrown.
        if (interval <= 0.0D) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            this.interval = interval;
            this.origin = origin;
            this.offset = offset;
            this.scale = scale;
            return;
        }
    }

    public void reset(double rangeStart, double rangeEnd, double visibleStart, double visibleEnd, double length) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // The range rounds inward, the window outward, and the clamps keep the window inside the
        // range. Example: origin 0, interval 5, range 0..100 and visible 12..31 give first 0, last
        // 20, start floor(2.4)=2 and end ceil(6.2)=7, so ticks 10 to 35.
        firstIndex = (int) Math.ceil((this.rangeStart - origin) / interval);
        lastIndex = (int) Math.floor((this.rangeEnd - origin) / interval);
        startIndex = (int) Math.floor((visibleStart - origin) / interval);
        endIndex = (int) Math.ceil((visibleEnd - origin) / interval);
        if (startIndex < firstIndex) {
            startIndex = firstIndex;
        }
        if (endIndex > lastIndex) {
            endIndex = lastIndex;
        }
        nextIndex = startIndex;
    }

    public boolean hasNext() {
        // False at once when the clamped start exceeds the end, for example range 1..9 with
        // interval 10 gives first index 1 and last index 0.
        return nextIndex <= endIndex;
    }

    public Object next() {
        if (hasNext()) {
            tickPosition = origin + nextIndex * interval;
            tickIndex = nextIndex++;
            // The label is offset plus index times scale, kept apart from the position.
            return new Double(offset + tickIndex * scale);
        } else {
            throw new NoSuchElementException();
        }
    }

    public double getTickPosition() {
        return tickPosition;
    }

    public int getTickType() {
        // Compares integer indices rather than positions: 1 for the range's first index, 3 for its
        // last, 2 otherwise. A single-tick range reports 1.
        if (tickIndex == firstIndex) {
            return 1;
        }
        if (tickIndex == lastIndex) {
            return 3;
        } else {
            return 2;
        }
    }

    public int getTickGrade() {
        return 0;
    }
    /**
     * A one-character string gets an extra XOR here. xorCharsToString then XORs each character
     * with a key cycling through five values by position, changing the array in place and
     * interning the result.
     */
    private static char[] toXorChars(String str) {
        char raw[] = str.toCharArray();
        if (raw.length == 1) {
            char x = 56;
            raw[0] ^= x;
        }
        return raw;
    }

    private static String xorCharsToString(char chars[]) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char x;
            switch (i % 5) {
                case 0:
                    x = 16;
                    break;
                case 1:
                    x = 59;
                    break;
                case 2:
                    x = 11;
                    break;
                case 3:
                    x = 24;
                    break;
                default:
                    x = 56;
                    break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }
}

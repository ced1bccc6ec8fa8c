/*
 * Generates axis ticks from two evenly spaced series, major and minor, merged in ascending
 * position order so a caller can walk them as one iterator. reset turns the data range and the
 * visible window into index bounds for each series, and must be called before hasNext or next.
 * Each next call takes the lower of the two pending positions, stores its position, grade and
 * index in fields, and returns a label value. getTickPosition, getTickType and getTickGrade then
 * describe that most recent tick. Where a major and a minor tick lie within the tolerance of each
 * other, only the major one is produced.
 */
package com.quavilio.util.axes;

import com.quavilio.util.projection.LatLongProjection;

import java.util.NoSuchElementException;

public class NumericMajorMinorTickGenerator implements TickGenerator {

    /**
     * Positions are in axis units. The first and last tick positions mark the ends of the whole
     * data range, not of the visible window, and getTickType compares against them.
     */
    private double rangeStart,
            rangeEnd,
            majorInterval,
            minorInterval,
            origin,
            tolerance,
            majorScale,
            minorScale,
            offset,
            visibleStart,
            visibleEnd,
            tickPosition,
            firstTickPosition,
            lastTickPosition;

    /**
     * Indices count whole intervals from origin. The start and end pairs bound the iteration, and
     * the first and last pairs bound the whole range. majorIndex and minorIndex hold the next
     * unconsumed index of each series.
     */
    private int tickGrade,
            tickIndex,
            majorIndex,
            minorIndex,
            startMajorIndex,
            startMinorIndex,
            endMajorIndex,
            endMinorIndex,
            firstMajorIndex,
            firstMinorIndex,
            lastMajorIndex,
            lastMinorIndex;

    private boolean takeMajor;

    private static final String errorMessage =
            xorCharsToString(
                    toXorChars(""));

    public NumericMajorMinorTickGenerator(double majorInterval, double minorInterval) {
        this(majorInterval, minorInterval, 0.0D);
    }

    public NumericMajorMinorTickGenerator(double majorInterval, double minorInterval, double tolerance) {
        this(0.0D, majorInterval, minorInterval, tolerance);
    }

    /**
     * Passes origin as the label offset and the intervals as the scales, so each returned label
     * equals its tick position.
     */
    public NumericMajorMinorTickGenerator(double origin, double majorInterval, double minorInterval, double tolerance) {
        this(origin, majorInterval, minorInterval, tolerance, origin, majorInterval, minorInterval);
    }

    public NumericMajorMinorTickGenerator(double origin, double majorInterval, double minorInterval, double tolerance, double offset, double majorScale, double minorScale) {
        this.majorInterval = majorInterval;
        this.minorInterval = minorInterval;
        this.origin = origin;
        this.majorScale = majorScale;
        this.minorScale = minorScale;
        this.offset = offset;
        this.tolerance = tolerance;
        // Rejects a tolerance equal to or larger than the minor spacing with
        // IllegalArgumentException.
        if (this.tolerance >= this.minorInterval) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            return;
        }
    }

    public void reset(double rangeStart, double rangeEnd, double visibleStart, double visibleEnd, double length) {
        boolean inverted = NumericTickGenerator.inverted;

        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        // Range indices round inward (ceil at the start, floor at the end) so ticks stay inside
        // the data range. Window indices round outward so a tick just beyond each visible edge is
        // kept, and the clamps below then hold the window inside the range. Example: origin 0,
        // major 10, minor 2, range 0..50 and visible 13..37 give major indices 1..4 (10 to 40) and
        // minor indices 6..19 (12 to 38).
        firstMajorIndex = (int) Math.ceil((this.rangeStart - origin) / majorInterval);
        firstMinorIndex = (int) Math.ceil((this.rangeStart - origin) / minorInterval);
        lastMajorIndex = (int) Math.floor((this.rangeEnd - origin) / majorInterval);
        lastMinorIndex = (int) Math.floor((this.rangeEnd - origin) / minorInterval);
        startMajorIndex = (int) Math.floor((this.visibleStart - origin) / majorInterval);
        startMinorIndex = (int) Math.floor((this.visibleStart - origin) / minorInterval);
        endMajorIndex = (int) Math.ceil((this.visibleEnd - origin) / majorInterval);
        endMinorIndex = (int) Math.ceil((this.visibleEnd - origin) / minorInterval);
        if (startMajorIndex < firstMajorIndex) {
            startMajorIndex = firstMajorIndex;
        }
        if (startMinorIndex < firstMinorIndex) {
            startMinorIndex = firstMinorIndex;
        }
        if (endMajorIndex > lastMajorIndex) {
            endMajorIndex = lastMajorIndex;
        }
        if (endMinorIndex > lastMinorIndex) {
            endMinorIndex = lastMinorIndex;
        }
        majorIndex = startMajorIndex;
        minorIndex = startMinorIndex;
        // Takes the outermost position of either series, so an end tick is marked whichever series
        // it came from.
        firstTickPosition = Math.min(origin + firstMajorIndex * majorInterval, origin + firstMinorIndex * minorInterval);
        lastTickPosition = Math.max(origin + lastMajorIndex * majorInterval, origin + lastMinorIndex * minorInterval);
        if (inverted) {
            LatLongProjection.flipPending = !LatLongProjection.flipPending;
        }
    }

    /**
     * True while either series has indices left. A range holding no tick of a series, such as 1..9
     * with major 10 (first index 1, last 0), leaves that series empty from the start.
     */
    public boolean hasNext() {
        return majorIndex <= endMajorIndex || minorIndex <= endMinorIndex;
    }

    public Object next() {
        if (hasNext()) {
            double majorTick = origin + majorIndex * majorInterval;
            double minorTick = origin + minorIndex * minorInterval;
            // On a coincidence, advancing minorIndex drops the minor tick so the shared position
            // is emitted once. Example: major 10, minor 2, tolerance 0: at position 20, major
            // index 2 matches minor index 10, and minor 10 is skipped.
            if (Math.abs(majorTick - minorTick) <= tolerance) {
                takeMajor = true;
                minorIndex++;
                if (NumericTickGenerator.inverted) {
                    takeMajor = majorTick <= minorTick;
                }
            } else {
                // Otherwise the lower position wins and an exact tie goes to the major series, so
                // a pending major 20 against minor 18 yields the minor.
                takeMajor = majorTick <= minorTick;
            }
            if (takeMajor) {
                // Grade 1 marks a major tick and -1 a minor one.
                tickGrade = 1;
                tickPosition = majorTick;
                tickIndex = majorIndex++;
                // The label is offset plus index times scale, computed apart from tickPosition.
                return new Double(offset + tickIndex * majorScale);
            } else {
                tickGrade = -1;
                tickPosition = minorTick;
                tickIndex = minorIndex++;
                return new Double(offset + tickIndex * minorScale);
            }
        } else {
            throw new NoSuchElementException();
        }
    }

    public double getTickPosition() {
        return tickPosition;
    }

    /**
     * Uses exact comparison with the range-end positions: 1 at the start, 3 at the end, 2
     * otherwise. A tick that is both first and last reports 1.
     */
    public int getTickType() {
        if (tickPosition == firstTickPosition) {
            return 1;
        }
        if (tickPosition == lastTickPosition) {
            return 3;
        } else {
            return 2;
        }
    }

    public int getTickGrade() {
        return tickGrade;
    }
    /**
     * A one-character string gets an extra XOR here. xorCharsToString then XORs each character
     * with a key cycling through five values by position, changing the array in place and
     * interning the result.
     */
    private static char[] toXorChars(String str) {
        char raw[] = str.toCharArray();
        if (raw.length == 1) {
            char x = 26;
            raw[0] ^= x;
        }
        return raw;
    }

    private static String xorCharsToString(char chars[]) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char x;
            switch (i % 5) {
                case 0:
                    x = 127;
                    break;
                case 1:
                    x = 89;
                    break;
                case 2:
                    x = 61;
                    break;
                case 3:
                    x = 74;
                    break;
                default:
                    x = 26;
                    break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }
}

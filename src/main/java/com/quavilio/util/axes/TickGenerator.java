package com.quavilio.util.axes;

/**
 * Generates the ticks of an axis or a grid. After a call to <code>reset</code> the ticks
 * inside the visible part of the range are swept in order: <code>next</code> returns the
 * value of the following tick, after which <code>getTickPosition</code>, <code>getTickType</code>
 * and <code>getTickGrade</code> describe that tick.
 */
public interface TickGenerator {

    /**
     * Starts a new sweep.
     *
     * @param rangeStart   start of the whole range of the axis
     * @param rangeEnd     end of the whole range of the axis
     * @param visibleStart start of the visible part of the range
     * @param visibleEnd   end of the visible part of the range
     * @param length       device length of one unit of the range (pixels per unit)
     */
    void reset(double rangeStart, double rangeEnd, double visibleStart, double visibleEnd, double length);

    boolean hasNext();

    /**
     * @return the value of the next tick, the object its label is formatted from
     */
    Object next();

    /**
     * @return the position in the range of the tick last returned by <code>next</code>
     */
    double getTickPosition();

    /**
     * @return 1 for the first tick of the range, 3 for the last one, 2 for the others
     */
    int getTickType();

    /**
     * @return 1 for a major tick, -1 for a minor tick, 0 for a generator without grades
     */
    int getTickGrade();
}

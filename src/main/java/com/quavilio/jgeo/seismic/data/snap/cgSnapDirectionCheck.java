package com.quavilio.jgeo.seismic.data.snap;

/**
 * Direction of a scan along a trace.
 */
interface cgSnapDirectionCheck {

    /**
     * Returns true while the scan may go on from value without passing limit.
     */
    boolean limitCheck(int value, int limit);

    /**
     * Returns the next sample index in this direction.
     */
    int getIncOrDec(int value);
}

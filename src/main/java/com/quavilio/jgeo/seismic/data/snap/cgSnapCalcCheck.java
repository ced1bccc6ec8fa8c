package com.quavilio.jgeo.seismic.data.snap;

/**
 * Sample comparison used by the minimum and maximum snap calculations.
 */
interface cgSnapCalcCheck {

    /**
     * Returns true if the search must first pass the sign change of a sample with this sign.
     */
    boolean signCheck(int sign);

    /**
     * Returns true if value replaces nearest as the snap sample.
     */
    boolean sampleCheck(float value, float nearest);

    /**
     * Returns the index of the more extreme of two samples.
     */
    int getMinMaxIndex(int sample1, int sample2, float samples[]);

    /**
     * Returns the sign used to locate the sample past the sign change.
     */
    int resetSign();
}

package com.quavilio.jgeo.seismic.data.snap;

/**
 * Calculates the sample a pick snaps to.
 */
public interface cgSnapCalc {

    /**
     * Calculates the snap sample near the current sample.
     * @param currentSample the sample the pick starts from.
     * @param samples the trace samples.
     * @return the sample number the pick snaps to.
     */
    double calculateSnapSample(int currentSample, float samples[]);
}

package com.quavilio.jgeo.seismic.data;

/**
 * Supplies the status of each trace: 0 normal, 1 polarity reversed, 2 killed.
 */
public interface cgTraceStatusHandler {

    /**
     * Gets the status of a trace.
     * @param traceIndex real trace index.
     * @return trace status.
     */
    int getTraceStatus(int traceIndex);

    /**
     * Sets the status of a trace.
     * @param traceIndex real trace index.
     * @param traceStatus trace status.
     */
    void setTraceStatus(int traceIndex, int traceStatus);
}

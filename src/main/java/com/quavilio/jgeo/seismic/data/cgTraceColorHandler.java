package com.quavilio.jgeo.seismic.data;

/**
 * Supplies the color map index of the wiggle of each trace.
 */
public interface cgTraceColorHandler {

    /**
     * Gets the wiggle color index of a trace.
     * @param traceIndex real trace index.
     * @return color map index.
     */
    int getTraceColorIndex(int traceIndex);
}

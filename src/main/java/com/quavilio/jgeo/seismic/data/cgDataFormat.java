package com.quavilio.jgeo.seismic.data;

import java.util.Vector;

/**
 * Record layout of a seismic data source: its line and trace header formats.
 */
public interface cgDataFormat {

    /**
     * Gets the formats of the line headers, in file order.
     */
    Vector<cgHeaderFormat> getLineHeaderFormats();

    /**
     * Gets the formats of the trace headers, in file order.
     */
    Vector<cgHeaderFormat> getTraceHeaderFormats();

    /**
     * Gets the total length in bytes of the line headers.
     */
    int getLineHeadersSize();

    /**
     * Gets the total length in bytes of the headers of one trace.
     */
    int getTraceHeadersSize();
}

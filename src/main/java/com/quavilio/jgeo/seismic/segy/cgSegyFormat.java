package com.quavilio.jgeo.seismic.segy;

import com.quavilio.jgeo.seismic.data.cgDataFormat;

/**
 * Record layout of a SEG-Y file.
 */
public interface cgSegyFormat extends cgDataFormat {
}

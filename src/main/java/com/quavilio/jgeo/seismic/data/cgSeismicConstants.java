package com.quavilio.jgeo.seismic.data;

/**
 * Common type of the seismic header descriptions.
 */
public interface cgSeismicConstants {
}

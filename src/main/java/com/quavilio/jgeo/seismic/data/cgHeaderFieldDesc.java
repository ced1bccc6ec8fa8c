package com.quavilio.jgeo.seismic.data;

/**
 * Description of a header field: its identifier, name and key type.
 */
public interface cgHeaderFieldDesc {

    /**
     * Gets the Header Field Identifier.
     */
    int getIdentifier();

    /**
     * Gets the Header Field Name.
     */
    String getName();

    /**
     * Gets the Header Field Key Type: 0 no key, 1 primary, 2 secondary, 3 both.
     */
    int getKeyType();

    /**
     * Signals that the annotation step of this header field is relative to the trace index.
     */
    boolean isAnnStepTraceRelative();
}

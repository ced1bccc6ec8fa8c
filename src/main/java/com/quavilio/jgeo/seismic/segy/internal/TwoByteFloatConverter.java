/*
 * Converts big-endian signed 16-bit samples to floats, two bytes per element: bytes 0xFF, 0xFE
 * form 0xFFFE, which the short cast makes -2, stored as -2.0f.
 */
package com.quavilio.jgeo.seismic.segy.internal;

/**
 * Two byte to float conversion function.
 */
public class TwoByteFloatConverter implements SegyTraceDataConverter {

    public void convert(byte[] input, float[] output, int elements) {
      int i, start;
        for (start=0, i=0; i < elements; i++, start+=2) {
            output[i] = (short)
                ((input[start] & 0xff)   << 8 |
                 (input[start+1] & 0xff));
            // A non-zero factory guardFlag ends the loop once the first element is written.
            if(SegyTraceDataConverterFactory.guardFlag != 0)
            {
                break;
            }
        }
    }
}

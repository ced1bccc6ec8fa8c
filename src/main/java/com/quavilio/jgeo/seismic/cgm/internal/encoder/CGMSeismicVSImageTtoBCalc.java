/*
 * Works out CGM placement values for a VS seismic image laid out top to bottom. Trace step and
 * trace start Y both take model values from the image's rasterizer data and multiply them by the
 * transform's Y scale. Start X is fixed at 0, and the baseline length is the width of the
 * transformed bounds. The methods that read rasterizer data throw IllegalArgumentException for any
 * image that is not a cgSeismicVSImage.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicVSImage;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Calculates the VS Image parameters of Top to Bottom Direction.
 */
public class CGMSeismicVSImageTtoBCalc implements CGMSeismicImageCalc{
    /**
     * Built once when the class loads, by passing the literal through decodeChars and then
     * decodeString.
     */
    private static final String invalidImageMessage = decodeString(decodeChars(""));

    /**
     * Returns the VS Image Trace Step.
     */
    public double calculateTraceStep(cgTransformation worldTransform, cgSeismicImageInterface image) {
        cgSeismicVSImage seismicImage = null;
        // instanceof is false for null too, so a null image also ends up in the exception.
        if(!(image instanceof cgSeismicVSImage))
            throw new IllegalArgumentException(invalidImageMessage);

        seismicImage = (cgSeismicVSImage)image;
        // For example, a Y scale of 2.0 and a clipping size of 3.0 give a step of 6.0.
        return worldTransform.getScaleY()*seismicImage.getVSRasterizerData().getModelTraceClippingSize();
    }

    /**
     * Returns the VS Image Baseline length.
     */
    public double calculateBaselineLength(cgTransformation worldTransform, cgSeismicImageInterface image, cgRect bounds){
        return worldTransform.transformRect(bounds).getWidth();
    }

    /**
     * Returns the VS Image Start X co-ordinate.
     */
    public double calculateTraceStartX(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
            // The result does not depend on the arguments; every trace starts at X 0.
            return 0.0;
    }

    /**
     * Returns the VS Image Start Y co-ordinate.
     */
    public double calculateTraceStartY(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        cgSeismicVSImage seismicImage = null;
        if(!(image instanceof cgSeismicVSImage))
            throw new IllegalArgumentException(invalidImageMessage);

        seismicImage = (cgSeismicVSImage)image;
        // traceNo must be a valid index into the positions array, or Java throws
        // ArrayIndexOutOfBoundsException. For example, a position of 10 and a Y scale of 0.5 give
        // 5.0.
        return seismicImage.getVSRasterizerData().getTracePositions()[traceNo] * worldTransform.getScaleY();
    }

    /**
     * Returns a Point2D that represents the direction of the Trace Amplitude.
     */
    public Point2D getCGMTraceAmplitudeDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        // java.awt.Point has int coordinates and is returned as a Point2D.
        return new Point(0 , -1);
    }

    /**
     * Returns a Point2D that represents the direction of the Image Baseline along
     *TtoB axis.
     */
    public Point2D getCGMTraceBaselineDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        return new Point(1 , 0);
    }
    /**
     * Only input of exactly one char gets this extra XOR; longer input is returned as it is.
     */
    private static char[] decodeChars(String encodedString)
    {
        char[] oldChars = encodedString.toCharArray();
        if (oldChars.length == 1)
            oldChars[0] ^= 0x56;

        return oldChars;
    }

    private static String decodeString(char[] oldChars)
    {
        int len = oldChars.length;
        for (int i = 0; i < len; i++)
        {
            char xorKey = 86;
            // Remainders 0 to 3 pick a key here, and remainder 4 keeps the default set just above.
            switch (i % 5)
            {
                case 0:
                    xorKey = 118;
                    break;
                case 1:
                    xorKey = 71;
                    break;
                case 2:
                    xorKey = 17;
                    break;
                case 3:
                    xorKey = 22;
                    break;

            }
            oldChars[i] = ((char) (oldChars[i] ^ xorKey));
        }
        // Interning makes equal results share one String instance.
        return new String(oldChars).intern();
    }
}

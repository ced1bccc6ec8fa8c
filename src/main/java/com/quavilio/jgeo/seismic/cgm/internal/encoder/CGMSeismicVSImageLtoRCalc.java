/*
 * Lays out VS seismic images left to right using trace positions precomputed by the image's
 * rasterizer data. The trace step comes from the model clipping size and the baseline length from
 * the transformed baseline rectangle. Each trace's X is its stored model position scaled
 * horizontally, its Y is always 0, and both direction vectors are fixed axis vectors.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicVSImage;

import java.awt.Point;
import java.awt.geom.Point2D;

public class CGMSeismicVSImageLtoRCalc implements CGMSeismicImageCalc {

    /**
     * Exception text for a non-VS image passed to a method that needs rasterizer data.
     */
    private static final String message;

    public double calculateTraceStep(cgTransformation transformation, cgSeismicImageInterface image) {
        cgSeismicVSImage vsImage = null;
        if (!(image instanceof cgSeismicVSImage)) {
            throw new IllegalArgumentException(message);
        }
        vsImage = (cgSeismicVSImage) image;

        // Spacing is the model clipping size times scaleX; for example 4 units at scaleX 2.5 gives
        // 10.
        return vsImage.getVSRasterizerData().getModelTraceClippingSize() * transformation.getScaleX();
    }

    public double calculateBaselineLength(cgTransformation transformation, cgSeismicImageInterface image, cgRect baseline) {
        // Unlike the generic calculator, the passed baseline rectangle is used here, and its
        // transformed height is the length.
        cgRect cgmBaseline = transformation.transformRect(baseline);
        return cgmBaseline.getHeight();
    }

    public double calculateTraceStartX(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        cgSeismicVSImage vsImage = null;
        // Rasterizer data only exists on VS images, so other types are rejected before the cast.
        if (!(image instanceof cgSeismicVSImage)) {
            throw new IllegalArgumentException(message);
        }
        vsImage = (cgSeismicVSImage) image;
        double[] modelPositions = vsImage.getVSRasterizerData().getTracePositions();
        // Only the X scale is applied, with no translation or rotation; an index outside the
        // positions array throws ArrayIndexOutOfBoundsException.
        double cgmX = modelPositions[index] * transformation.getScaleX();
        return cgmX;
    }

    public double calculateTraceStartY(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        // Every trace starts on output row 0, whatever the index.
        return 0;
    }

    public Point2D getCGMTraceAmplitudeDirection(cgTransformation transformation, cgSeismicImageInterface image) {
        // Returned as an integer java.awt.Point, which is still a Point2D; rotation is ignored for
        // VS images.
        return new Point(1, 0);
    }

    public Point2D getCGMTraceBaselineDirection(cgTransformation transformation, cgSeismicImageInterface image) {
        return new Point(0, 1);
    }

	static{
		// message text is XOR-masked and decoded once at class load
		char[] chars = "".toCharArray();
		if(chars.length==1)
			chars[0]^=82;
		int i=0;
		int len = chars.length;
		while(len>i){
			int key;
			switch(i%5){
			case 0: key = 34; break;
			case 1: key = 18; break;
			case 2: key = 120; break;
			case 3: key = 86; break;
			default: key = 82; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			++i;
		}
		message  = new String(chars).intern();
	}

}

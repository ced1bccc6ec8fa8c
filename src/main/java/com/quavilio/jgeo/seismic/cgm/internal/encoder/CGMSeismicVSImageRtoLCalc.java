/*
 * Lays out VS seismic images right to left. The trace step and baseline length come unchanged from
 * the left-to-right VS calculator, reached through the factory with direction code 1. Each trace's
 * X is measured back from the right edge of the model limits, and Y stays 0. The direction vectors
 * are the same fixed axis vectors as in the left-to-right case.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicVSImage;

import java.awt.Point;
import java.awt.geom.Point2D;

public class CGMSeismicVSImageRtoLCalc implements CGMSeismicImageCalc {

    private static final String  message;

    /**
     * Code 1 with a VS image resolves to CGMSeismicVSImageLtoRCalc, so the returned step is
     * positive, the same value as the left-to-right case.
     */
    public double calculateTraceStep(cgTransformation transformation, cgSeismicImageInterface image){
        return CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc(image, 1).calculateTraceStep(transformation, image);
    }

    /**
     * The baseline length does not depend on trace order.
     */
    public double calculateBaselineLength(cgTransformation transformation, cgSeismicImageInterface image, cgRect baseline){
        return CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc(image, 1).calculateBaselineLength(transformation, image, baseline);
    }

    public double calculateTraceStartX(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        cgSeismicVSImage vsImage = null;
        // The type check runs before the cast, so a non-VS image gets IllegalArgumentException
        // rather than ClassCastException.
        if (!(image instanceof cgSeismicVSImage)) {
            throw new IllegalArgumentException(message);
        }
        vsImage = (cgSeismicVSImage) image;

        // Mirrors each stored position about the right model limit: with right 100, position 30
        // and scaleX 0.5, X is (100 - 30) * 0.5 = 35.
        double modelRight = image.getModelLimits().getRight();
        double modelX = modelRight - vsImage.getVSRasterizerData().getTracePositions()[index];
        return modelX * transformation.getScaleX();
    }

    public double calculateTraceStartY(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        // Every trace starts on output row 0, as in the left-to-right case.
        return 0;
    }

	/**
	 * Fixed horizontal amplitude direction; neither argument is used.
	 */
	public Point2D getCGMTraceAmplitudeDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		return new Point(1, 0);
	}

	public Point2D getCGMTraceBaselineDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		return new Point(0, 1);
	}

	static{
		// message text is XOR-masked and decoded once at class load
		char[] chars = "".toCharArray();
		if(chars.length==1)
			chars[0]^=36;
		int i=0;
		int len = chars.length;
		while(len>i){
			int key;
			switch(i%5){
			case 0: key = 26; break;
			case 1: key = 106; break;
			case 2: key = 124; break;
			case 3: key = 50; break;
			default: key = 36; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			++i;
		}
		message  = new String(chars).intern();
	}
}

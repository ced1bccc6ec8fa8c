/*
 * Picks the coordinate calculator for a seismic image from the image's class and a direction code.
 * Each calculator is a stateless object, created lazily on first request and then reused. Other
 * calculators call back into this factory with code 1 to reuse the left-to-right logic. When no
 * type and code pair matches, it throws an IllegalArgumentException.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicVSImage;
import com.quavilio.jgeo.seismic.view.cgSeismicViewImage;

public class CGMSeismicImageCalcFactory {
	/**
	 * Lazily created shared calculator instances, one per image type and direction; each is set
	 * only inside its synchronized getter.
	 */
	private static CGMGenericSeismicImageLtoRCalc genericLtoRCalc = null;
	private static CGMGenericSeismicImageRtoLCalc genericRtoLCalc = null;
	private static CGMGenericSeismicImageTtoBandRtoLCalc genericTtoBandRtoLCalc = null;
	private static CGMSeismicViewImageLtoRCalc viewLtoRCalc = null;
	private static CGMSeismicViewImageRtoLCalc viewRtoLCalc = null;
	private static CGMSeismicViewImageTtoBCalc viewTtoBCalc = null;
	private static CGMSeismicVSImageLtoRCalc vsLtoRCalc = null;
	private static CGMSeismicVSImageRtoLCalc vsRtoLCalc = null;
	private static CGMSeismicVSImageTtoBCalc vsTtoBCalc = null;
	/**
	 * Exception text for an image type and direction combination that has no calculator.
	 */
	private static final String	message;
    public static boolean flipped = false;
	
	/**
	 * Uses the direction stored on the image; the two-argument overload lets callers force a
	 * direction such as 1.
	 */
	public static CGMSeismicImageCalc getInstanceOfSeismicImageCalc(cgSeismicImageInterface image){
		return CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc(image, image.getDirection());
	}
	
	// direction codes: 1 left to right, 2 right to left, 4 top to bottom, 6 top to bottom and right to left
	public static CGMSeismicImageCalc getInstanceOfSeismicImageCalc(cgSeismicImageInterface image, int directionInt){
		// The checks run in order, view, generic, then VS image. When the type matches but the
		// code does not, control falls through to the later checks and ends at the throw, so a
		// view image with code 6 or a generic image with code 4 is rejected.
		if(image instanceof cgSeismicViewImage){
			switch(directionInt){
			case 1:return getViewLtoRCalc();
			case 2:return getViewRtoLCalc();
			case 4:return getViewTtoBCalc();
			}
		}
		if(image instanceof cgGenericSeismicImage){
			switch(directionInt){
			case 1: return getGenericLtoRCalc();
			case 2: return getGenericRtoLCalc();
			case 6: return getGenericTtoBandRtoLCalc();
			}
		}
		if(image instanceof cgSeismicVSImage){
			switch(directionInt){
			case 1:return getVsLtoRCalc();
			case 2:return getVsRtoLCalc();
			case 4:return getVsTtoBCalc();
			}
		}
		throw new IllegalArgumentException(message);
	}
	
	/**
	 * synchronized keeps two threads from creating two instances at once; each getter below
	 * follows the same pattern.
	 */
	private static synchronized CGMSeismicImageCalc getGenericLtoRCalc(){
		if(genericLtoRCalc==null){
			genericLtoRCalc = new CGMGenericSeismicImageLtoRCalc();
			// Returns the instance it has just created, so the first caller gets the same object
			// as later callers.
			return genericLtoRCalc;
		}
		return genericLtoRCalc;
	}
	private static synchronized CGMSeismicImageCalc getGenericTtoBandRtoLCalc(){
		if(genericTtoBandRtoLCalc==null){
			genericTtoBandRtoLCalc = new CGMGenericSeismicImageTtoBandRtoLCalc();
			return genericTtoBandRtoLCalc;
		}
		return genericTtoBandRtoLCalc;
	}
	private static synchronized CGMSeismicImageCalc getGenericRtoLCalc(){
		if(genericRtoLCalc==null){
			genericRtoLCalc = new CGMGenericSeismicImageRtoLCalc();
			return genericRtoLCalc;
		}
		return genericRtoLCalc;
	}
	private static synchronized CGMSeismicImageCalc getViewLtoRCalc(){
		if(viewLtoRCalc==null){
			viewLtoRCalc = new CGMSeismicViewImageLtoRCalc();
			return viewLtoRCalc;
		}
		return viewLtoRCalc;
	}
	private static synchronized CGMSeismicImageCalc getViewRtoLCalc(){
		if(viewRtoLCalc==null){
			viewRtoLCalc = new CGMSeismicViewImageRtoLCalc();
			return viewRtoLCalc;
		}
		return viewRtoLCalc;
	}
	private static synchronized CGMSeismicImageCalc getViewTtoBCalc(){
		if(viewTtoBCalc==null){
			viewTtoBCalc = new CGMSeismicViewImageTtoBCalc();
			return viewTtoBCalc;
		}
		return viewTtoBCalc;
	}
	private static synchronized CGMSeismicImageCalc getVsLtoRCalc(){
		if(vsLtoRCalc==null){
			vsLtoRCalc = new CGMSeismicVSImageLtoRCalc();
			return vsLtoRCalc;
		}
		return vsLtoRCalc;
	}
	private static synchronized CGMSeismicImageCalc getVsRtoLCalc(){
		if(vsRtoLCalc==null){
			vsRtoLCalc = new CGMSeismicVSImageRtoLCalc();
			return vsRtoLCalc;
		}
		return vsRtoLCalc;
	}
	private static synchronized CGMSeismicImageCalc getVsTtoBCalc(){
		if(vsTtoBCalc==null){
			vsTtoBCalc = new CGMSeismicVSImageTtoBCalc();
			return vsTtoBCalc;
		}
		return vsTtoBCalc;
	}
	
	static{
		// message text is XOR-masked and decoded once at class load
		char[] chars = "".toCharArray();
		if(chars.length==1)
			chars[0]^=31;
		int i=0;
		int len = chars.length;
		while (len > i) {
			int key;
			switch(i%5){
			case 0: key = 49; break;
			case 1: key = 108; break;
			case 2: key = 64; break;
			case 3: key = 66; break;
			default: key = 31; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			++i;
		}
		message  = new String(chars).intern();
	}
}

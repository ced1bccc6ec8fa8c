/*
 * Hands out one shared mouse-to-model mapper per axis layout. Axis location 2 gets the
 * right-to-left mapper, 4 gets the top-to-bottom one, and any other value gets the left-to-right
 * one. Each mapper is built on first request and then cached in a static field.
 */
package com.quavilio.jgeo.seismic.view.internal.view;

public class cgModelFromMouseFactory {
	
	public static boolean mirrored;
	
    private static cgModelFromMouseLtoR ltoRInstance = null;
    private static cgModelFromMouseTtoB ttoBInstance = null;
    private static cgModelFromMouseRtoL rtoLInstance = null;

    public static cgModelFromMouse getInstanceOfModelFromMouse(int axisLocation) {
        switch (axisLocation) {
            case 2:
                return getRtoL();
            case 4:
                return getTtoB();
            default:
                return getLtoR();
        }
    }

    /**
     * Synchronized so that two first calls at the same moment cannot both see null and build two
     * instances; the other two getters work the same way.
     */
    private synchronized static cgModelFromMouse getLtoR() {
        if (ltoRInstance == null) {
            ltoRInstance = new cgModelFromMouseLtoR();
        }
        return ltoRInstance;
    }

    private synchronized static cgModelFromMouse getTtoB() {
        if (ttoBInstance == null) {
            ttoBInstance = new cgModelFromMouseTtoB();
        }
        return ttoBInstance;
    }

    private synchronized static cgModelFromMouse getRtoL() {
        if (rtoLInstance == null) {
            rtoLInstance = new cgModelFromMouseRtoL();
        }
        return rtoLInstance;
    }
}

/*
 * Maps an orientation mode to a shared render calculator: 4 gives top-to-bottom, 2 gives
 * right-to-left, and any other value gives left-to-right. Each calculator is created on first
 * request and the same instance is returned afterwards. The getters are synchronized on the class,
 * so concurrent first calls still create only one instance per kind.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

public class cgRenderCalcFactory {

    /**
     * Shared instances, null until first requested.
     */
    private static cgLeftToRightRenderCalc leftToRightCalc = null;    
    private static cgRightToLeftRenderCalc rightToLeftCalc = null;    
    private static cgTopToBottomRenderCalc topToBottomCalc = null;
    
    public static cgRenderCalc getInstanceOfRenderCalc(int mode) {
        
        switch (mode)
        {
            case 4 :
                return getTopToBottomRenderCalc ();
            case 2 :
                return getRightToLeftRenderCalc ();
            // Unrecognised modes fall back to left-to-right instead of failing.
            default :
                return getLeftToRightRenderCalc ();
        }
    }
    
    private static synchronized cgLeftToRightRenderCalc getLeftToRightRenderCalc() {
        if (leftToRightCalc == null) {
            leftToRightCalc = new cgLeftToRightRenderCalc();
        }
        return leftToRightCalc;
    }

    private static synchronized cgRightToLeftRenderCalc getRightToLeftRenderCalc() {
        if (rightToLeftCalc == null) {
            rightToLeftCalc = new cgRightToLeftRenderCalc();
        }
        return rightToLeftCalc;
    }

    private static synchronized cgTopToBottomRenderCalc getTopToBottomRenderCalc() {
        if (topToBottomCalc == null) {
            topToBottomCalc = new cgTopToBottomRenderCalc();
        }
        return topToBottomCalc;
    }
}

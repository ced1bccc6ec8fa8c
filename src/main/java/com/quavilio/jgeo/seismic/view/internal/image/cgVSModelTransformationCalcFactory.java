/*
 * Hands out shared model transformation calculators by mode: 4 yields the horizontal one and every
 * other value the vertical one. Each is created once under the class lock and then reused.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

public class cgVSModelTransformationCalcFactory {

    private static cgVSModelTransformationCalcH horizontalCalc = null;    
    private static cgVSModelTransformationCalcV verticalCalc = null;    
    
    public static cgVSModelTransformationCalc getInstanceOfModelTransformationCalc(int mode) {
        
        switch (mode)
        {
            case 4 : 
                return getHorizontalCalc ();
            default :
                // Any mode other than 4, including unknown values, gets the vertical calculator.
                return getVerticalCalc ();
        }
    }
    
    private static synchronized cgVSModelTransformationCalc getHorizontalCalc() {
        if (horizontalCalc == null) {
            horizontalCalc = new cgVSModelTransformationCalcH();
        }
        return horizontalCalc;
    }

    private static synchronized cgVSModelTransformationCalc getVerticalCalc() {
        if (verticalCalc == null) {
            verticalCalc = new cgVSModelTransformationCalcV();
        }
        return verticalCalc;
    }


}

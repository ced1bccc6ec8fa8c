package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgVSSeismicView;

/**
 * 
 * Creates calculator of model limits that depends on type of view - if it is 
 * regular or performing vertical stacking. Calculators are created lazily and shared.
 */
public class cgModelLimitsFactory {
	private static cgModelLimitsCalculatorReg regCalculator = null;
	private static cgModelLimitsCalculatorVS vsCalculator = null;
	
	public static cgModelLimitsCalculator getInstanceOfModelLimitsCalculator(cgBaseSeismicView seismicView){
		if(seismicView instanceof cgVSSeismicView){
			return getVSCalculator();
		} else {
			return getRegCalculator();
		}
	}
	
	private static synchronized cgModelLimitsCalculator getRegCalculator(){
		if (regCalculator == null){
			regCalculator = new cgModelLimitsCalculatorReg();
		}
		return regCalculator;
	}
	
	private static synchronized cgModelLimitsCalculator getVSCalculator(){
		if (vsCalculator == null){
			vsCalculator = new cgModelLimitsCalculatorVS();
		}
		return vsCalculator;
	}
}

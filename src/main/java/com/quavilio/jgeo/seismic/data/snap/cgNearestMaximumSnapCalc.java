package com.quavilio.jgeo.seismic.data.snap;

/**
 * Calculates the sample near the provided sample that holds the nearest
 * maximum value.
 * 
 *
 */
class cgNearestMaximumSnapCalc extends cgAbstractSnapCalc {
	
	/**
	 * Default constructor
	 */
    public cgNearestMaximumSnapCalc() {
        super(false);
    }
    
    /**
     * Constructor 
     * @param stopAtFirstMatch Whether or not to stop the nearest snap sample search
     * at the first sample that does not match the sample check implementation 
     */
    public cgNearestMaximumSnapCalc(boolean stopAtFirstMatch) {
    	super(stopAtFirstMatch);
    }
    
    @Override
    public double calculateSnapSample(int currentSample, float[] samples) {
    	return calculateSnapSample(currentSample, samples, cgSnapCalcFactory.getInstanceOfSnapCalcCheck(0));
    }
}

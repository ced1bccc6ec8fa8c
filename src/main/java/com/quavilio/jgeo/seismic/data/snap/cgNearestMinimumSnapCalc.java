package com.quavilio.jgeo.seismic.data.snap;

/**
 * Calculates the sample near the provided sample that holds the nearest
 * minimum value.
 * 
 *
 */
class cgNearestMinimumSnapCalc extends cgAbstractSnapCalc {
	
	/**
	 * Default constructor
	 */
    public cgNearestMinimumSnapCalc() {
        super(false);
    }
    
    /**
     * Constructor 
     * @param stopAtFirstMatch Whether or not to stop the nearest snap sample search
     * at the first sample that does not match the sample check implementation 
     */
    public cgNearestMinimumSnapCalc(boolean stopAtFirstMatch) {
    	super(stopAtFirstMatch);
    }

    @Override
    public double calculateSnapSample(int currentSample, float[] samples) {
    	return calculateSnapSample(currentSample, samples, cgSnapCalcFactory.getInstanceOfSnapCalcCheck(1));
    }
}

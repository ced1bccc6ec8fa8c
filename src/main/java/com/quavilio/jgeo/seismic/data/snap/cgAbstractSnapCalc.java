package com.quavilio.jgeo.seismic.data.snap;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

/**
 * Abstract base class to minimum, maximum and zero crossing snap
 * calculation.
 *
 */
abstract class cgAbstractSnapCalc implements cgSnapCalc {
    private static cgSnapDirectionCheck upDirectionCheck = new cgSnapUpDirectionCheck();
    private static cgSnapDirectionCheck downDirectionCheck = new cgSnapDownDirectionCheck();
    private boolean stopAtFirstMatch = false;
    
    /**
     * Default constructor
     */
    public cgAbstractSnapCalc() {
    }
    
    /**
     * Constructor
     * @param stopAtFirstMatch Whether or not to stop the nearest snap sample search
     * at the first sample that does not match the sample check implementation
     */
    public cgAbstractSnapCalc(boolean stopAtFirstMatch) {
        this.stopAtFirstMatch = stopAtFirstMatch;
    }
    
    /**
     * Simple passthru implementation that will be implemented and provide the 
     * correct sample check to check against for minimum or maximum comparison
     */
    public abstract double calculateSnapSample(int currentSample, float samples[]);
    
    /**
     * Common snap calculation logic used by minimum and maximum calculations. The 
     * implementation of snap sample calculation will be provided via a calcCheck object.
     * 
     * @param currentSample The current sample.
     * @param samples       The sample array to calculate around
     * @param calcCheck     The implementation of the sample check to be used. This will differ
     *                      for minimum or maximum snap calculation.
     * @return              The sample number that is the result of the snap calculation
     */
    protected int calculateSnapSample(int currentSample, float[] samples, cgSnapCalcCheck calcCheck) {
    	
        int h = cgSnapCalcFactory.snapCounter;
        if (!isSampleRangeValid(currentSample, samples)) {
            throw new IllegalArgumentException(_sampleOutOfRangeMsg );
        }
        
        // The sign of the sample value will change based on whether it is a positive or negative value
        int sign = 1;
        int changeDirectionSign = 1;
        if (samples[currentSample] < 0.0f) {
            sign = -1;
            changeDirectionSign = -1;
        }
        int i = samples.length -1;
        int currentMin = currentSample;
        int currentMax = currentSample;
        
        // calculation needs to go up first;
        int upRetIndex = currentMin;
        if(calcCheck.signCheck(changeDirectionSign)) {
        	// Go up first to the nearest sign change
            synchronized(upDirectionCheck) {
                upRetIndex = scanForSignChange(currentMin, samples, changeDirectionSign, i, upDirectionCheck);
            }
            sign = calcCheck.resetSign();
        }
        synchronized(upDirectionCheck) {
		    upRetIndex = findNearestSample(upRetIndex, samples, sign, i, calcCheck, upDirectionCheck);
		}
        
        // calculation needs to go down
        int downRetIndex = currentMax;
        sign = changeDirectionSign;
        if(calcCheck.signCheck(changeDirectionSign)) {
        	// Go down now to the nearest sign change
        	synchronized(downDirectionCheck) {
                downRetIndex = scanForSignChange(currentMax, samples, changeDirectionSign, 1, downDirectionCheck);
            }
            sign = calcCheck.resetSign();
        }
        synchronized(downDirectionCheck) {
		    downRetIndex = findNearestSample(downRetIndex, samples, sign, 1, calcCheck, downDirectionCheck);
		}

        int ret;
        if(calcCheck.signCheck(changeDirectionSign)) {
        	// Pick the result closer to the current sample
        	if(Math.abs((currentSample - upRetIndex)) < Math.abs((currentSample - downRetIndex))) {
        		ret = upRetIndex;
        	} else {
        		ret = downRetIndex;
        	}
        } else {
	    	// Let the check pick the more extreme of the two results
	    	ret = calcCheck.getMinMaxIndex(upRetIndex, downRetIndex, samples);

	        // Increment the shared counter when the snap counter is set
	        if (h != 0) {
	          int k = cgTraceProcessBase.sharedFlag;
	          k++;
	          cgTraceProcessBase.sharedFlag = k;
	        }
        }

        return ret;
    }
    
    private int scanForSignChange(int nearestSample, float[] samples, int sign, int i, cgSnapDirectionCheck directionCheck) {
        int ret = nearestSample;
        while(directionCheck.limitCheck(ret, i)) {
	        	ret = directionCheck.getIncOrDec(ret);
	        if(samples[ret] * sign <= 0.0f) {
	            break;
	        }
        }
        return ret;
    }
    
    private int findNearestSample(int nearestSample, float[] samples, int sign, int i, cgSnapCalcCheck calcCheck, 
    		cgSnapDirectionCheck directionCheck) {
    	
        int j = cgSnapCalcFactory.snapCounter;
        int index = nearestSample;
        int ret = nearestSample;
        float nearestValue = samples[nearestSample];
        while (directionCheck.limitCheck(index, i)) {
        	index = directionCheck.getIncOrDec(index);
            
            // Run the sample check against the provided check (minimum or maximum)
            if (calcCheck.sampleCheck(samples[index], nearestValue)) {
                nearestValue = samples[index];
                ret = index;
            } else if (stopAtFirstMatch && j == 0) {
                // Stop the search at the first sample failing the check
                return ret;
            }
           	// Stop looking once the sign of the samples changes
           	if(samples[index] * sign <= 0.0f) {
           		break;
           	}
        }
        return ret;
    }
    
    protected boolean isSampleRangeValid(int currentSample, float[] samples) {
        boolean ret = true;
        if (currentSample < 0 || currentSample >= samples.length) {
            ret = false;
        }
        return ret;
    }
    
    private static  char[] toScrambledChars(String param) {
      char [] crashchar = param.toCharArray();
      if(crashchar.length == 1)
      crashchar[0] ^= 23;
      return crashchar;
      }
      private static String unscrambleToString(char [] array) {
      int i=array.length;
      char [] instuff = array;
      for(int k=0;i>k;k++) {
        switch(k%5) {
            case 0: instuff[k] ^= 10; break; 
            case 1: instuff[k] ^= 72; break; 
            case 2: instuff[k] ^= 90; break; 
            case 3: instuff[k] ^= 111; break; 
            default: instuff[k] ^= 23; break;
     }   }
     return new String(instuff).intern();
}

protected static final String _sampleOutOfRangeMsg = unscrambleToString(toScrambledChars(""));
}

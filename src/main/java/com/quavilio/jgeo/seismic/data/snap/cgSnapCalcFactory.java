/*
 * Hands out the snap calculators and their sample checks, building each on its first request and
 * returning that stored object afterwards, so all callers share a few instances and their fixed
 * stopAtFirstMatch settings. The minimum and maximum calculators ask getInstanceOfSnapCalcCheck
 * for mode 1 or 0 to get their comparison. The public static snapCounter is read by the
 * calculations: when nonzero it disables the early stop and lets the min/max path bump
 * cgTraceProcessBase.sharedFlag, and the zero crossing path increments it when no sign change is
 * found while that flag is set.
 */
package com.quavilio.jgeo.seismic.data.snap;

/**
 * Factory class that provides instances cgSnapCalc and cgSnapCalcCheck
 * implementations used to calculate the snap value.
 * 
 */
public class cgSnapCalcFactory {
  // Shared counter read by the snap calculations
  public static int snapCounter;
    
    /**
     * Calculator singletons, each null until its getter first runs; the two inclusive fields hold
     * separate objects built with stopAtFirstMatch set to true.
     */
    private static cgNearestMinimumSnapCalc  minimumSnapCalc          = null;
    private static cgNearestMaximumSnapCalc  maximumSnapCalc          = null;
    private static cgNearestZeroCrossingSnapCalc zeroCrossingSnapCalc = null;
    private static cgNearestMinimumSnapCalc  inclusiveMinimumSnapCalc = null;
    private static cgNearestMaximumSnapCalc  inclusiveMaximumSnapCalc = null;
    /**
     * Check singletons; min and secondMin are distinct objects of one class, as are max and
     * secondMax, so modes 1 and 4 (or 0 and 3) compare identically.
     */
    private static cgNearestMinCalcCheck     minCalcCheck             = null;
    private static cgNearestMaxCalcCheck     maxCalcCheck             = null;
    private static cgNearestMinCalcCheck     secondMinCalcCheck       = null;
    private static cgNearestMaxCalcCheck     secondMaxCalcCheck       = null;
    private static cgSnapCalcFactory         instance                 = null;

    /**
     * Returns an instance of the cgSnapCalc implementation.
     * @param   snapType the snap type
     * @return               an object that implements interfaces.cgSnapCalc
     */
    public cgSnapCalc getInstanceOfSnapCalc(int snapType) {
        // Type 0 is maximum, 1 minimum, 2 zero crossing, 3 and 4 the inclusive maximum and
        // minimum; for example type 4 yields the calculator whose search may end at the first
        // sample failing the check.
        switch (snapType) {
        case 0:
                return getMaximumSnapCalc();
        case 1:
            return getMinimumSnapCalc();
        case 2:
            return getZeroCrossingSnapCalc();
        case 3:
            return getInclusiveMaximumSnapCalc();
        case 4:
            return getInclusiveMinimumSnapCalc();
        default:
            // Any other type throws, with the rejected number appended to the message.
            throw new IllegalArgumentException(errorMessages[1] + snapType);
        }
    }

    /**
     * Creates the factory on the first call; it holds no state of its own, since all fields are
     * static.
     */
    public static cgSnapCalcFactory getInstance() {
        if (instance == null) {
            instance = new cgSnapCalcFactory();
        }
        return instance;
    }

    protected cgSnapCalcFactory() {
    }

    /**
     * Mode 2 has no check and falls into the default branch, as does any unlisted mode.
     */
    protected static cgSnapCalcCheck getInstanceOfSnapCalcCheck(int snapSignMode) {
        switch (snapSignMode) {
        case 0:
                return getMaxCalcCheck();
        case 3:
                return getSecondMaxCalcCheck();
        case 1:
                return getMinCalcCheck();
        case 4:
                return getSecondMinCalcCheck();
        default:
            throw new IllegalArgumentException(errorMessages[0]);
        }
    }
    
    /**
     * Synchronized on the class so concurrent first calls do not build two calculators.
     */
    private static synchronized cgSnapCalc getMinimumSnapCalc() {
        if (minimumSnapCalc == null) {
            minimumSnapCalc = new cgNearestMinimumSnapCalc();
        }
        return minimumSnapCalc;
    }
    
    /**
     * Passing true lets findNearestSample return as soon as a sample fails the check, but only
     * while snapCounter is zero.
     */
    private static synchronized cgSnapCalc getInclusiveMinimumSnapCalc() {
        if (inclusiveMinimumSnapCalc == null) {
            inclusiveMinimumSnapCalc = new cgNearestMinimumSnapCalc(true);
        }
        return inclusiveMinimumSnapCalc;
    }
    
    private static synchronized cgSnapCalc getMaximumSnapCalc() {
        if (maximumSnapCalc == null) {
            maximumSnapCalc = new cgNearestMaximumSnapCalc();
        }
        return maximumSnapCalc;
    }
    
    private static synchronized cgSnapCalc getInclusiveMaximumSnapCalc() {
        if (inclusiveMaximumSnapCalc == null) {
            inclusiveMaximumSnapCalc = new cgNearestMaximumSnapCalc(true);
        }
        return inclusiveMaximumSnapCalc;
    }
    
    private static synchronized cgSnapCalc getZeroCrossingSnapCalc() {
        if (zeroCrossingSnapCalc == null) {
            zeroCrossingSnapCalc = new cgNearestZeroCrossingSnapCalc();
        }
        return zeroCrossingSnapCalc;
    }
    
    private static synchronized cgSnapCalcCheck getMinCalcCheck() {
    	if(minCalcCheck == null) {
    		minCalcCheck = new cgNearestMinCalcCheck();
    	}
    	return minCalcCheck;
    }
    
    private static synchronized cgSnapCalcCheck getSecondMinCalcCheck() {
    	if(secondMinCalcCheck == null) {
    		secondMinCalcCheck = new cgNearestMinCalcCheck();
    	}
    	return secondMinCalcCheck;
    }
    
    private static synchronized cgSnapCalcCheck getMaxCalcCheck() {
    	if(maxCalcCheck == null) {
    		maxCalcCheck = new cgNearestMaxCalcCheck();
    	}
    	return maxCalcCheck;
    }
    
    private static synchronized cgSnapCalcCheck getSecondMaxCalcCheck() {
    	if(secondMaxCalcCheck == null) {
    		secondMaxCalcCheck = new cgNearestMaxCalcCheck();
    	}
    	return secondMaxCalcCheck;
    }
    
    private static  char[] toScrambledChars(String param) {
      char [] errorchar = param.toCharArray();
      if(errorchar.length == 1)
      errorchar[0] ^= 13;
      return errorchar;
      }
      private static String unscrambleToString(char [] array) {
      int i=array.length;
      char [] tostring = array;
      for(int k=0;i>k;k++) {
        switch(k%5) {
            case 0: tostring[k] ^= 112; break; 
            case 1: tostring[k] ^= 82; break; 
            case 2: tostring[k] ^= 120; break; 
            case 3: tostring[k] ^= 38; break; 
            default: tostring[k] ^= 13; break;
     }   }
     return new String(tostring).intern();
}
private static final String[] errorMessages = {
    unscrambleToString(toScrambledChars("")),
    unscrambleToString(toScrambledChars(""))
};
}

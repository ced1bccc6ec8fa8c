package com.quavilio.jgeo.seismic.data.snap;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

/**
 * Calculates the nearest sample near the provided that changes from positive to 
 * negative value or negative to positive.
 * 
 *
 */
class cgNearestZeroCrossingSnapCalc extends cgAbstractSnapCalc {
    

    @Override
    public double calculateSnapSample(int currentSample, float[] samples) {

        int h = cgSnapCalcFactory.snapCounter;
        
        if (!isSampleRangeValid(currentSample, samples)) {
            throw new IllegalArgumentException(outOfRangeMessage);
        }
        if (samples[currentSample] == 0.0) {
            return currentSample;
        }
        int sign = 1;
        if (samples[currentSample] < 0.0F) {
            sign = -1;
        }
        
        int j = currentSample;
        int k = currentSample;
        
        // search alternately downward (k) and upward (j) for the first sign change,
        // going on along one side once the other has reached the end of the trace
        while (k > 0 || j < samples.length - 1) {
        	j = Math.min(j + 1, samples.length - 1);
            k = Math.max(k - 1, 0);
            if (samples[k] * sign <= 0.0f) {
                return (Math.abs(samples[k]) < Math.abs(samples[k+1])) ? k : k + 1;
            }
            if (samples[j] * sign <= 0.0f) {
                return (Math.abs(samples[j]) < Math.abs(samples[j-1])) ? j : j - 1;
            }
        } 
        double ret = currentSample;

        // Increment the snap counter when the shared counter is set
        if (cgTraceProcessBase.sharedFlag != 0) {
          h++;
          cgSnapCalcFactory.snapCounter = h;
        }
        return ret;
    }
    private static  char[] toScrambledChars(String param) {
      char [] localchar = param.toCharArray();
      if(localchar.length == 1)
      localchar[0] ^= 28;
      return localchar;
      }
      private static String unscrambleToString(char [] array) {
      int i=array.length;
      char [] instuff = array;
      for(int k=0;i>k;k++) {
        switch(k%5) {
            case 0: instuff[k] ^= 56; break; 
            case 1: instuff[k] ^= 41; break; 
            case 2: instuff[k] ^= 51; break; 
            case 3: instuff[k] ^= 19; break; 
            default: instuff[k] ^= 28; break;
     }   }
     return new String(instuff).intern();
}

private static final String outOfRangeMessage=unscrambleToString(toScrambledChars(""));
}

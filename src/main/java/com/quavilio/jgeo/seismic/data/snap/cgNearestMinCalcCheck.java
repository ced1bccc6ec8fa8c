package com.quavilio.jgeo.seismic.data.snap;

class cgNearestMinCalcCheck implements cgSnapCalcCheck {
	
	// Return true if sign is > 0
    public boolean signCheck(int sign) {
        return sign > 0;
    }

    // Return true if value is <= nearest
    public boolean sampleCheck(float value, float nearest) {
        return value <= nearest;
    }

    // Return smallest of two samples
    public int getMinMaxIndex(int sample1, int sample2, float samples[]) {
        if (samples[sample1] < samples[sample2]) {
            return sample1;
        }
        return sample2;
    }
    
    // return the sign used to locate the second sample
    public int resetSign() {
        return -1;
    }
}

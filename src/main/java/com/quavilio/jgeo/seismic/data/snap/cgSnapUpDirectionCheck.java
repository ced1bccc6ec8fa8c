/*
 * Steps an index upward, one per call, while it stays below the limit.
 */
package com.quavilio.jgeo.seismic.data.snap;

class cgSnapUpDirectionCheck implements cgSnapDirectionCheck {

	@Override
	public boolean limitCheck(int value, int limit) {
		return value < limit;
	}

	@Override
	public int getIncOrDec(int value) {
		return ++value;
	}

}

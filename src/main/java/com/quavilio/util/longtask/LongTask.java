package com.quavilio.util.longtask;

/**
 * Encapsulates any compound, time-intensive action that might be long
 * enough to warrant interactive user intervention.
 * 
 */
public interface LongTask {

    /**
     * Stops the current processing.
     */
    void stop();
    boolean inProgress();

    /**
     * The code handling the processing.  This should be computed on a thread.
     */
    void start();

	/**
	 * Returns the name of this LongTask
	 * @return the name of this LongTask
	 */
	String getName();
}

/*
 * Holds the last processed trace index and a cancel flag shared by the output thread and the
 * dialog's timer; synchronized accessors make each update visible across threads.
 */
package com.quavilio.jgeo.seismic.cgm;

public class CGMProgress {

    private int value = 0;
    private boolean interrupted = false;

    public CGMProgress() {
    }

    public synchronized boolean isInterrupted() {
        return interrupted;
    }

    public synchronized void setInterrupted(boolean value) {
        interrupted = value;
    }

    public synchronized int get() {
        return value;
    }

    public synchronized void put(int value) {
        this.value = value;
    }
}

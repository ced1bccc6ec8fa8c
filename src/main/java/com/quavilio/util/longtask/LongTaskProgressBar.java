package com.quavilio.util.longtask;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This class is a progress bar that can be used in the status of longtask processes.
 */
public class LongTaskProgressBar extends JProgressBar {
    private static final long serialVersionUID = 1985500914982831329L;

    /**
     * Sole constructor.  Default values are the upper and lower bounds of the progress bar (0-100).
     */
    public LongTaskProgressBar() {
        super(0, 100);
        setStringPainted(true);
    }

    /**
     * Sets the status and displayed string in the progress bar.
     *
     * @param message The string to put in the progress bar.
     * @param percentage  The percent value to apply to the progress bar (0 to 100.)
     */
    public void setProgress(final String message, final int percentage) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (message != null){
                        setString(message);
                        }
                        setValue(percentage);
                    }
                });
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        // Yield to set the string to begin processing.
        Thread.yield();
    }

    /**
     * Sets the text and value of the progress bar at the beginning of the process.
     *
     * @param message Text of the message.
     * @param percentage  Value to set for the progress bar.
     */
    public void beginProgress(String message, int percentage) {
        setProgress(message, percentage);
    }

    /**
     * Updates the displayed text and the value of the slider.  The new value will be automatically
     * incremented by the delta value.
     *
     * @param message Text of the message to be displayed in the status bar.
     * @param delta   The value to increment by.
     * @see #getValue
     */
    public void updateProgress(String message, int delta) {
        setProgress(message, getValue() + delta);
    }

    /**
     * Updates the value of the slider.  The new value will be automatically
     * incremented by the delta value.
     *
     * @param delta The value to increment by.
     */
    public void updateProgress(int delta) {
        setProgress(null, getValue() + delta);

    }

    /**
     * Updates the status bar text and sets the value to 100%.
     *
     * @param message Text to be displayed in the location bar.
     */
    public void endProgress(String message) {
        setProgress(message, 100);
    }

    public void finalStatus() {
        setProgress(this.getString(), 0);
    }

    /**
     * Clears the text and sets the percentage to 0.
     */
    public void clearProgress() {
        setProgress("", 0);
    }

}

package com.quavilio.jgeo.seismic.editor.viewannotation;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;

import javax.swing.text.BadLocationException;

public abstract class cgAbstractAnnotationPanel extends cgAbstractPanel {

    private cgSeismicPlot plot = null;
    /** When set, panel loops stop after the first entry and location lookups fall through to their defaults. */
    public static boolean breakAfterFirst;
    private static final String errorPrefix = decrypt(toScrambledChars(""));

    /**
     * Installs the reference to the plot and reads the plot's
     * current annotation into the panel.
     */
    public void setPlot(cgSeismicPlot p) {
        plot = p;
        try {
            getData();
        } catch (BadLocationException e) {
            error(errorPrefix + e.getMessage());
        }
    }

    public cgSeismicPlot getPlot() {
        return plot;
    }

    /**
     * Releases the reference to the plot.
     */
    public void dispose() {
        plot = null;
    }
    
    private static char[] toScrambledChars(String s) {
    	
    	char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 'D';
        return chars;
    }
    
    private static String decrypt(final char[] chars) {
    	
    	for (int len = chars.length, i = 0; len > i; i++) {
            final char[] array = chars;
            final int n = i;
            array[n] ^= ("ZAh\u0011D".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}

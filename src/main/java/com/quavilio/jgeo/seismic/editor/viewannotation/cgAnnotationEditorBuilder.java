package com.quavilio.jgeo.seismic.editor.viewannotation;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;

/**
 * Constructs a cgTabEditor with panels designed to modify the
 * annotation (titles and labels) of the seismic plot.
 */
public class cgAnnotationEditorBuilder extends cgTabEditorBuilder {

    private static final String[] labelKeys;
    private cgSeismicPlot plot = null;
    
    static {
        String[] t = new String[3];
        t[0] = decrypt(toScrambledChars(""));
        t[1] = decrypt(toScrambledChars(""));
        t[2] = decrypt(toScrambledChars(""));
        labelKeys = t;
    }

    /**
     * Performs some of the gui construction. 
     * Creates the tabbed panels; their data is read once a plot is set.
     */
    @Override
    public void create() {
        if (getContentPane() == null) {
            super.create();

            cgSampleAnnPanel samplePanel = null;
            cgGeneralAnnPanel generPanel = null;
            cgTraceAnnPanel tracePanel = null;

            tracePanel = new cgTraceAnnPanel();
            samplePanel = new cgSampleAnnPanel();
            generPanel = new cgGeneralAnnPanel();

            getPanels().add(ResourceLoader.getString(labelKeys[0]), tracePanel);
            getPanels().add(ResourceLoader.getString(labelKeys[2]), samplePanel);
            getPanels().add(ResourceLoader.getString(labelKeys[1]), generPanel);
        }
    }

    /**
     * Applies the gui information through the sub-panels.
     * Then revalidates and repaints the plot if anything changed.
     */
    @Override
    public boolean setData() {
        boolean changed = super.setData();
        if (changed) {
            plot.validate();
            plot.repaint();
        }
        return changed;
    }

    /**
     * Installs the reference to the plot in every annotation panel.
     */
    public void setPlot(cgSeismicPlot p) {
    	
        boolean doBreak = cgAbstractAnnotationPanel.breakAfterFirst;
        
        plot = p;
        for (int i = 0; i < getPanels().size(); i++) {
            if (!(getPanels().get(i) instanceof cgAbstractAnnotationPanel) || getPanels().get(i) == null) {
            	if (doBreak) break;
                continue;
            }
            ((cgAbstractAnnotationPanel) getPanels().get(i)).setPlot(p);
            if (doBreak) break;
        }
    }

    /**
     * Releases the plot, disposes the annotation panels and removes all panels.
     */
    public void dispose() {
    	
    	final boolean doBreak = cgAbstractAnnotationPanel.breakAfterFirst;
        
        plot = null;
        for (int i = 0; i < getPanels().size(); i++) {
            final cgAbstractPanel p = getPanels().get(i);
            if (p instanceof cgAbstractAnnotationPanel) {
                ((cgAbstractAnnotationPanel) p).dispose();
            }
            if (doBreak) break;
        }
        getPanels().removeAll();
    }
    
    private static char[] toScrambledChars(String s) {
    	
    	char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 'u';
        return chars;
    }
    
    private static String decrypt(final char[] chars) {
    	
        for (int len = chars.length, i = 0; len > i; i++) {
            final char[] array = chars;
            final int n = i;
            array[n] ^= ("pu0\u007fu".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}

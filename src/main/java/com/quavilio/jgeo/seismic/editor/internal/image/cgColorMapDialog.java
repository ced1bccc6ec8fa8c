/*
 * Builds a ColormapEditor preloaded with the colors of a cgColorMap, taking the map either
 * directly or from a pipeline's trace rasterizer. The ramp and the optional wiggle colors are
 * copied into arrays sized from the map. The fill, foreground, background and highlight colors
 * each go into a one-element array, and every array is registered with the editor under its own
 * name. The editor's owner is found by walking up the parent component chain.
 */
package com.quavilio.jgeo.seismic.editor.internal.image;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.gui.coloreditor.ColormapEditor;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class cgColorMapDialog
{    
	private final static String[] encodedStrings = new String[] {
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
		decodeChars(encodeChars("")),
    };
	private static char[] encodeChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= '\u0019';
		}
		return arr;
	}
	private static String decodeChars(char[] str) {
		for (int i=0, l=str.length; i<l; i++) {
			str[i] ^= (i%5==0? 'r' : i%5==1? '%' : i%5==2? '\u0019' : i%5==3? '1' : '\u0019');
		}
		return new String(str).intern();
	}

    /**
     * Delegates to the cgColorMap overload with the rasterizer's colormap, so a null pipeline
     * throws NullPointerException here.
     */
    public static ColormapEditor createColorMapEditor( cgPipeline pipeline, Component parent) {
    	return createColorMapEditor(pipeline.getTraceRasterizer().getColorMap(), parent);
    }

	/************************************************************************
	 * name: createColorMapEditor
	 *
	 */
	public static ColormapEditor createColorMapEditor(cgColorMap cm, Component parent) {
		boolean bloop = cgCreateColorMapDialogListener.busy;

		// A null map is rejected up front because every later step reads from it.
		if (cm == null) throw new IllegalArgumentException(	encodedStrings[5]);
		ColormapEditor ce = null;
		Color[] wave = null;
		Color[] random = null;
		// One-element arrays let single colors pass through the same named-array interface as the
		// ramp; ColormapEditorListener reads back element 0 of each.
		Color[] positiveFill = new Color[1];
		Color[] negativeFill = new Color[1];
		Color[] foreground = new Color[1];
		Color[] background = new Color[1];
		Color[] highlight = new Color[1];

		// With a wiggle count of zero, random stays null and no wiggle array is registered below.
		if (cm.getWiggleColorCount() != 0)
		{
			random = new Color[cm.getWiggleColorCount()];

			for(int i=0; i < cm.getWiggleColorCount(); i++) {
				random[i] = cm.getWiggleColor(i);
				if (bloop) break;
			}
		}

		// Example: a ramp size of 64 gives wave[0..63], filled from getColor(0) through
		// getColor(63).
		wave = new Color[cm.getRampSize()];

		for(int i=0; i < cm.getRampSize(); i++) {
			wave[i] = cm.getColor(i);
			if (bloop) break;
		}

		positiveFill[0] = cm.getPositiveFill();
		negativeFill[0] = cm.getNegativeFill();
		foreground[0] = cm.getForeground();
		background[0] = cm.getBackground();
		highlight[0] = cm.getHighlight();
		// Create the colormap editor
		ce = createEditor(parent);

		// Add the arrays of colors to be edited
		ce.addColorArray( encodedStrings[4], wave);
		ce.addColorArray( encodedStrings[1], positiveFill);
		ce.addColorArray( encodedStrings[2], negativeFill);
		ce.addColorArray( encodedStrings[7], foreground);
		ce.addColorArray( encodedStrings[3], background);
		ce.addColorArray( encodedStrings[6], highlight);

		if (random != null) ce.addColorArray( encodedStrings[0], random);

		if (cgTraceProcessBase.sharedFlag != 0) {
			cgCreateColorMapDialogListener.busy = !bloop;
		}
		return ce;
	}

	/**
	 * The cast needs the panel to be a Component at runtime, otherwise it throws
	 * ClassCastException.
	 */
	static ColormapEditor createEditorForPanel(cgAbstractPanel panel) {
		return createEditor((Component) panel);
	}

	// Walks up the parents to the first Dialog or Frame to own the editor
	private static ColormapEditor createEditor(Component parent) {
		// When the chain runs out without a Dialog or Frame, getParent() eventually returns null
		// and an ownerless editor is created and made modal.
		if (parent == null) {
			ColormapEditor retv = new ColormapEditor();
			retv.setModal(true);
			return retv;
		} else if (parent instanceof Dialog) {
			return new ColormapEditor((Dialog) parent);
		} else if (parent instanceof Frame) {
			return new ColormapEditor((Frame) parent);
		} else {
			return createEditor( parent.getParent() );
		}
	}
}

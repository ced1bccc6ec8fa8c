/*
 * Copies edited colors from a ColormapEditor back into a cgColorMap when the editor's button
 * fires. The target map is either given directly or, with the pipeline constructor, fetched from
 * the pipeline's trace rasterizer on every press. buttonPressed sizes the map from the total
 * length of all named arrays and places five single-color slots just before the wiggle colors at
 * the end. It then writes the fill, foreground, background, highlight and wiggle colors, and
 * finally the ramp colors, with notification suspended while the layout is rebuilt.
 */
package com.quavilio.jgeo.seismic.editor.internal.image;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.gui.coloreditor.ColormapEditor;
import com.quavilio.util.gui.coloreditor.ColormapEditorAdapter;
import com.quavilio.util.gui.coloreditor.ColormapEditorEvent;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Color;
import java.util.List;

/**
 *
 * ColormapEditorListener is used to update the colormap
 * from the editor: when its button is pressed, this listener
 * will get called, and set the color arrays from the GUI to 
 * the colormap.
 * 
 *
 */
public class ColormapEditorListener extends ColormapEditorAdapter
{
    /**
     * Set only by the pipeline constructor; when non-null, buttonPressed replaces colorMap with
     * the pipeline's current colormap.
     */
    private cgPipeline pipeline;
    private cgColorMap colorMap;
    
    private final static String[] encodedStrings = new String[] {
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars("")),
    	decodeChars(encodeChars(""))
    };
    private static char[] encodeChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 'r';
		}
		return arr;
	}
	private static String decodeChars(char[] str) {
		for (int i=0, l=str.length; i<l; i++) {
			str[i] ^= (i%5==0? 'O' : i%5==1? '8' : i%5==2? '\b' : i%5==3? '&' : 'r');
		}
		return new String(str).intern();
	}

    /************************************************************************
     * name: ColormapEditorListener
     *
     */
    public ColormapEditorListener(cgPipeline pipeline)
    {
	this.pipeline = pipeline;
    }

    public ColormapEditorListener(cgColorMap cm) {
	this.colorMap = cm;
    }

    /************************************************************************
     * name: buttonPressed
     *
     * this function finds the colormap (from the pipeline if one was given),
     * gets all the color arrays from the GUI and sets them to the colormap.
     */
    @Override
    public void buttonPressed(ColormapEditorEvent event) {
    	boolean bloop = cgCreateColorMapDialogListener.busy;

    	if (pipeline != null) {
    		colorMap = pipeline.getTraceRasterizer().getColorMap();
    	}

    	ColormapEditor ce = (ColormapEditor)event.getSource();

    	List colorMapNames = ce.getNameArrays();
    	// numColor adds up the sizes of the named arrays and becomes the map size; wnum is the
    	// wiggle-color count and stays 0 when the editor has no such array.
    	int numColor = 0;
    	int wnum= 0;

    	//Find total number of colors
    	for (int i=0; i < colorMapNames.size(); i++)
    	{
    		String name = (String)colorMapNames.get(i);
    		int tmp = ce.getColorArraySize(name);
    		numColor+=tmp;
    		if (bloop) {
    			cgTraceProcessBase.sharedFlag++;
    			break;
    		}
    	}
    	Color[] wave = null;
    	Color[] random=null;
    	Color[] positiveFill = null;
    	Color[] negativeFill = null;
    	Color[] highlight = null;
    	Color[] background=null;
    	//Get the ramp and wiggle colors from the GUI
    	wave = ce.getColorArray(encodedStrings[1]);
    	random = ce.getColorArray(encodedStrings[5]);

    	// The wiggle array is optional, so with no wiggle array the five single-color slots sit at
    	// the very end of the map.
    	if (random != null)
    	{
    		wnum = random.length;
    	}

    	// Notification is switched off so the new size, ramp size and slot indices are applied
    	// together; it is switched back on before the ramp colors are written.
    	colorMap.setNotify( false );
    	colorMap.setSize( numColor );
    	// The ramp length comes from the wave array, and the loop at the end indexes wave up to
    	// getRampSize()-1.
    	colorMap.setRampSize( wave.length );
    	// Example: arrays totalling 300 colors with 8 wiggle colors give background 300-8-5 = 287,
    	// foreground 288, positive fill 289, negative fill 290 and highlight 291, so the last 8
    	// indices, 292 to 299, lie after them.
    	colorMap.setBackgroundIndex(colorMap.getSize()-wnum-5);
    	colorMap.setForegroundIndex(colorMap.getSize()-wnum-5 + 1);
    	colorMap.setPositiveFillIndex(colorMap.getSize()-wnum-5 + 2);
    	colorMap.setNegativeFillIndex(colorMap.getSize()-wnum-5 + 3);
    	colorMap.setHighlightIndex(colorMap.getSize()-wnum-5+4);

    	positiveFill = ce.getColorArray(encodedStrings[4]);
    	negativeFill = ce.getColorArray(encodedStrings[2]);

    	Color[] foreground = ce.getColorArray(encodedStrings[6]);
    	background = ce.getColorArray(encodedStrings[0]);
    	highlight = ce.getColorArray(encodedStrings[3]);

    	// Each single-color array contributes only its first element; a missing array leaves that
    	// color in the map unchanged.
    	if (positiveFill != null) colorMap.setPositiveFill( positiveFill[0]);
    	if (negativeFill != null) colorMap.setNegativeFill( negativeFill[0]);
    	if (foreground != null) colorMap.setForeground( foreground[0]);
    	if (background != null) colorMap.setBackground( background[0]);
    	if (highlight != null) colorMap.setHighlight( highlight[0]);

    	if (wnum !=0)
    	{
    		// The wiggle count is set before the colors so that indices 0 to wnum-1 are valid for
    		// setWiggleColor.
    		colorMap.setWiggleColorCount( wnum );
    		for(int i=0;i<wnum;i++) {
    			colorMap.setWiggleColor( i, random[i] );
    			if (bloop) break;
    		}
    	}

    	// Only the last ramp color is passed true as the third argument of setColor, while every
    	// earlier one is passed false, and each point is marked as not an interpolation point.
    	colorMap.setNotify( true );
    	int size = colorMap.getRampSize();
    	for(int i=0; i < size; i++)
    	{
    		if (i == (size-1)) {
    			colorMap.setColor( i, wave[i], true);
    			if (bloop) colorMap.setColor( i, wave[i], false);
    		} else {
    			colorMap.setColor( i, wave[i], false);
    		}
    		colorMap.setInterpolationPoint( i, false );
    		if (bloop) return;
    	}
    }
}

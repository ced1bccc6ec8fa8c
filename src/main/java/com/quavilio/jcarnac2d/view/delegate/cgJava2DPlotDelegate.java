/*
 * Supplies the Java2D plot delegate: it reports itself renderable but not composite, draws nothing
 * itself, hands children fresh Java2D plot and view delegates, and keeps a background color.
 */
package com.quavilio.jcarnac2d.view.delegate;

import com.quavilio.jcarnac2d.view.cgConfigurablePlot;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Java2D implementation of cgPlotDelegate that allows 'pluggable' render engine.
 */
public class cgJava2DPlotDelegate implements cgPlotDelegate {

	private Color backgroundColor = new Color(255,255,255);
	
	
	public void init(cgConfigurablePlot plot) {
	}

	public void release() {
	}
	
	public cgPlotDelegate createChildPlotDelegate()
	{
		return new cgJava2DPlotDelegate();
	}

	public cgViewDelegate createChildViewDelegate()
	{
		return new cgJava2DViewDelegate();
	}
	
	
	public boolean isRenderable()
	{
		return true;
	}
	
	
	public boolean isComposite()
	{
		/* Java2D delegates are not composite */
		return false;
	}
	
	
	/**
	 * Draws nothing and returns false, consistent with isComposite returning false.
	 */
	public boolean paintPlot(Graphics g)
	{
		return false;
	}

	
	public void setBackgroundColor(Color color)
	{
		// A null color is ignored, so the getter never returns null; the color starts as opaque
		// white.
		if (color != null)
			backgroundColor = color;
	}
	

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
}

package com.quavilio.jcarnac2d.view.delegate;

import com.quavilio.jcarnac2d.view.cgConfigurablePlot;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Interface public methods of which are called by plots.
 */
public interface cgPlotDelegate {
	
	/**
	 * The delegate is getting the reference to the plot it belongs to.
	 */
	void init(cgConfigurablePlot plot);
	
	/**
	 * The plot holding delegate is being disposed.
	 */
	void release();
	
	
	/**
	 * Creates delegate to be applied to plot peer component (when plot has children).
	 * 
	 * @return just a new instance (but of the same class) of underlaying pluggable render engine
	 */
	cgPlotDelegate createChildPlotDelegate();
	
	
	/**
	 * Creates view delegate to be applied to plot view of plot peer component (when plot has children).
	 * 
	 * @return just a new instance (but of the same class) of underlaying pluggable render engine
	 */
	cgViewDelegate createChildViewDelegate();

	
	/**
	 * Does the plot paint model or it is just a model holder.
	 */
	boolean isRenderable();
	
	
	/**
	 * Does the plot paint is implemented by delegate.
	 */
	boolean isComposite();
	
	
	/**
	 * Paint method implemented by composite delegates.
	 */
	boolean paintPlot(Graphics g);
	
	
	/**
	 * Helper call to propagate background color from plot to this delegate.
	 */
	void setBackgroundColor(Color color);
	
	Color getBackgroundColor();
}

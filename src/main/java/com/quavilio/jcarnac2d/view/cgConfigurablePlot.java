package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.view.delegate.cgPlotDelegate;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeProxy;

/**
 * A view whose plot behaviour can be configured by a {@link cgPlotDelegate}.
 * 
 * @see cgPlotDelegate
 */
public interface cgConfigurablePlot extends cgView, cgViewNodeProxy {
	/**
	 * Set the cgPlotDelegate
	 */
	public void setPlotDelegate(cgPlotDelegate delegate);
	
	/**
	 * @return this cgConfigurablePlot as cgPlot
	 */
	public cgPlot getAsPlot();
}

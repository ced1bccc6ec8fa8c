package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * A scrollable and scaleable component that shows model coordinates through a transformation.
 * 
 * @see cgConfigurableView
 * @see cgConfigurablePlot
 */
public interface cgView extends cgScrollableComponent, cgScaleableComponent,
		cgModelTransformation {

	/**
	 * Sets the model to device transformation.
	 */
	void setTransformation(cgTransformation transformation);

	/**
	 * Repaints the view.
	 */
	void repaint();
}

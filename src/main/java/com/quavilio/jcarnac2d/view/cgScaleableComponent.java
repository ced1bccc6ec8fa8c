package com.quavilio.jcarnac2d.view;

/**
 * A component whose content can be zoomed.
 * 
 * @see cgCarnacComponent
 */
public interface cgScaleableComponent {

	/**
	 * Scales around the origin by the given factors.
	 */
	void scaleTo(double factorX, double factorY);

	/**
	 * Scales around the given device point by the given factors.
	 */
	void scaleTo(int x, int y, double factorX, double factorY);

	/**
	 * Scales around the given device point by the given factors.
	 */
	void scaleTo(int centerX, int centerY, double factorX, double factorY,
			boolean dontCareDistortion);

	/**
	 * Scales around the given model point by the same factor in both directions.
	 */
	void scaleTo(double sourceW, double sourceH, double scalePercent);

	/**
	 * Scales around the given model point by the given factors.
	 */
	void scaleTo(double sourceW, double sourceH, double xScalePercent,
			double yScalePercent);
}

package com.quavilio.jgeo.seismic.view.internal.plot;

import java.awt.Container;

/**
 * Calculates the index at which a component is added to a container of the plot,
 * counting from the first or from the last component.
 * See cgContainerIndexCalculatorFactory.
 */
public interface cgContainerIndexCalculator {

	/**
	 * Returns the index in the container for the given index counted from the start.
	 */
	int getComponentIndex(Container container, int startIndex);
}

package com.quavilio.jgeo.seismic.view.internal.plot;

import java.awt.Container;

/**
 * Container index is calculated counter-ordered 
 * from given start - from last towards first. 
 */
public class cgContainerIndexFromEnd implements cgContainerIndexCalculator{
	@Override
	public int getComponentIndex(Container container, int startIndex) {
		//number of all components inside given container
		return container.getComponentCount() - startIndex;
	} 
}

package com.quavilio.jgeo.seismic.view.internal.plot;

import java.awt.Container;

/**
 * Container index is calculated in ordering from given start - first to last.  
 */
public class cgContainerIndexFromStart implements cgContainerIndexCalculator{
	@Override
	public int getComponentIndex(Container container, int startIndex) {
		//start from given components - index is anyway in correct ordering
		return startIndex;
	}
}

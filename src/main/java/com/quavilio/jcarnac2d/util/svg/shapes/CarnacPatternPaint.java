/*
 * Wraps a Batik pattern paint so transformations applied to its owning shape also move the
 * pattern.
 */
package com.quavilio.jcarnac2d.util.svg.shapes;

import org.apache.batik.gvt.PatternPaint;

public final class CarnacPatternPaint extends AbstractCarnacPaint {

	/**
	 * Constructor
	 * 
	 * @param wrappedPaint
	 */
	public CarnacPatternPaint( PatternPaint wrappedPaint ) {
		super( wrappedPaint );
	}
}

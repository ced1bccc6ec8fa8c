package com.quavilio.jcarnac2d.selection.strategy;

/**
 * Point selection on the outline only: the inside of a filled shape does not count.
 */
public class cgIgnoreFillPointSelectionStrategy extends cgPointSelectionStrategy {

	@Override
	protected boolean isFilled() {
		return false;
	}
}

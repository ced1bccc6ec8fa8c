package com.quavilio.jcarnac2d.view;

import java.awt.print.PageFormat;

/**
 * Extends java.awt.print.PageFormat by a margin unit.
 * <br>Supports marginUnit which gives information about margin in cm or inch.
 */
public final class cgCarnacPageFormat extends PageFormat {
	/**
	 * unit of the margins is inch.
	 */
	public static final int UNIT_INCH = 0;

	/**
	 * unit of the margins is cm.
	 */
	public static final int UNIT_CM = 1;

	/**
	 * Represents the metric of the margins.
	 * Initially inch.
	 * 
	 * @see #UNIT_INCH
	 */
	private int marginUnit = UNIT_INCH;

	/**
	 * @param marginUnit The marginUnit to set.
	 */
	public void setMarginUnit(int marginUnit) {
		this.marginUnit = marginUnit;
	}

	/**
	 * @return Returns the marginUnit.
	 */
	public int getMarginUnit() {
		return marginUnit;
	}
}

package com.quavilio.jcarnac2d.util.export;

/**
 * Computes the physical size an exported or printed component is given.
 * 
 * @see cgTotalExportSize
 * @see cgPlotCenterExportSize
 */
public interface cgExportSizeCalculator {

	/**
	 * Returns the size of the whole exported content.
	 */
	cgExportSizeDescriptor getTotalSize();
}

package com.quavilio.jcarnac2d.util.export;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.jcarnac2d.view.cgPrinter;

public final class cgExportSizeDescriptor {

	private cgDimension exportSize;

	private cgLengthUnit unitOfMeasure;

	private int exportMode;

	private static double defaultDpi = 72.0;

	private double exportScale;

	public static int sizeAdjustCount = 0X0000000;

	private static final String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	public cgExportSizeDescriptor(final cgDimension exportSize,
			final cgLengthUnit unitOfMeasure, final int exportMode) {
		this(exportSize, unitOfMeasure, exportMode,
				cgExportSizeDescriptor.defaultDpi);
	}

	public cgExportSizeDescriptor(final cgDimension exportSize,
			final cgLengthUnit unitOfMeasure, final int exportMode,
			final double dpi) {
		super();
		int coverageMutator = cgExportSizeDescriptor.sizeAdjustCount;
		if (unitOfMeasure == null) {
			throw new IllegalArgumentException(
					cgExportSizeDescriptor.messages[0]);
		} else if (exportSize.getWidth() <= 0) {
			throw new IllegalArgumentException(
					cgExportSizeDescriptor.messages[4]);
		} else if (exportSize.getHeight() <= 0) {
			throw new IllegalArgumentException(
					cgExportSizeDescriptor.messages[1]);
		} else if (dpi <= 0) {
			throw new IllegalArgumentException(
					cgExportSizeDescriptor.messages[3]);
		} else if ((exportMode != cgPrinter.PRN_PROPORTIONAL_EXPORT) && (exportMode != cgPrinter.PRN_WYSIWYG_EXPORT)) {
			throw new IllegalArgumentException(
					cgExportSizeDescriptor.messages[2]);
		}
		this.exportSize = exportSize;
		this.unitOfMeasure = unitOfMeasure;
		this.exportScale = cgLengthUnit.INCH.convertTo(1.0 / dpi, unitOfMeasure);
		this.exportMode = exportMode;
		if (cgAbstractShape.shapeAdjustCount != 0) {
			coverageMutator = ++cgExportSizeDescriptor.sizeAdjustCount;
		}
	}

	/**
	 * Returns size specified in the unit of measure returned by
	 * getUnitOfMeasure().
	 * 
	 * @return the desired export size.
	 */
	public cgDimension getExportSize() {
		return this.exportSize;
	}

	/**
	 * @return the unit of measure of the export size.
	 */
	public cgLengthUnit getUnitOfMeasure() {
		return this.unitOfMeasure;
	}

	/**
	 * @return the export mode (5 or 6) that defines how the export size is
	 *         interpreted.
	 */
	public int getExportMode() {
		return this.exportMode;
	}

	/**
	 * @return the size of one dot in the unit of measure.
	 */
	public double getExportScale() {
		return this.exportScale;
	} // end getExportScale()

	// Turns the string into a char array; a single character is xored with a key.
	private static char[] decodeChars(final String str) {
		char[] unionSet = str.toCharArray();
		if (unionSet.length == 1) {
			unionSet[0] ^= 0X4F;
		}
		return unionSet;
	}

	// Xors each character with a key chosen by its position.
	private static String decodeString(char[] unionSet) {
		for (int i = 0, n = unionSet.length; i < n; i++) {
			switch (i % 5) {
				case 0 : {
					unionSet[i] ^= 0X0D;
					break;
				}
				case 1 : {
					unionSet[i] ^= 0X79;
					break;
				}
				case 2 : {
					unionSet[i] ^= 0X54;
					break;
				}
				case 3 : {
					unionSet[i] ^= 0X79;
					break;
				}
				default : {
					unionSet[i] ^= 0X4F;
				}
			}
		}
		return new String(unionSet).intern();
	}
}

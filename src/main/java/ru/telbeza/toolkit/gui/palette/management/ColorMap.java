package ru.telbeza.toolkit.gui.palette.management;

import java.awt.Color;

import com.quavilio.util.gui.coloreditor.cgColorMap;

import ru.telbeza.toolkit.gui.palette.IntColorMapHelper;

/**
 * A named colormap of the ColormapRessource catalogue: its ramp of colors.
 */
public class ColorMap {

	private String name;

	private Color[] colorRamp;

	/**
	 * Built from the ramp on first request.
	 */
	private cgColorMap colorMap;

	public ColorMap(String name, Color[] colorRamp) {
		this.name = name;
		this.colorRamp = colorRamp;
	}

	public String getName() {
		return name;
	}

	/**
	 * The colors of the ramp, first to last.
	 */
	public Color[] getColorRamp() {
		return colorRamp;
	}

	/**
	 * The ramp as a cgColorMap, followed by the default auxiliary colors.
	 */
	public cgColorMap getColorMap() {
		if (colorMap == null) {
			colorMap = IntColorMapHelper.getINTColorMap(null, colorRamp);
		}
		return colorMap;
	}

	/**
	 * Combo boxes show the name.
	 */
	public String toString() {
		return name;
	}
}

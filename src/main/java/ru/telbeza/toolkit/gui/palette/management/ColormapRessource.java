package ru.telbeza.toolkit.gui.palette.management;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Catalogue of the colormaps shipped with the toolkit, by category. The list file
 * colormaps/colormaps.list next to this class names one colormap a line as "Category:Name"; its
 * colors are in colormaps/Category/Name.cmp, in the format ColorMapConverter writes.
 */
public class ColormapRessource {

	private static final String LIST = "colormaps/colormaps.list";

	/**
	 * Colormaps by category, in the order of the list; loaded on first use.
	 */
	private static LinkedHashMap<String, ArrayList<ColorMap>> categories;

	private static synchronized LinkedHashMap<String, ArrayList<ColorMap>> getCategories() {
		if (categories == null) {
			categories = new LinkedHashMap<String, ArrayList<ColorMap>>();
			try {
				BufferedReader list = new BufferedReader(new InputStreamReader(
						ColormapRessource.class.getResourceAsStream(LIST)));
				String line;
				while ((line = list.readLine()) != null) {
					line = line.trim();
					int separator = line.indexOf(':');
					if (separator < 0) {
						continue;
					}
					String category = line.substring(0, separator);
					String name = line.substring(separator + 1);
					try {
						ColorMap colorMap = readColorMap(name, ColormapRessource.class
								.getResourceAsStream("colormaps/" + category + "/" + name + ".cmp"));
						if (!categories.containsKey(category)) {
							categories.put(category, new ArrayList<ColorMap>());
						}
						categories.get(category).add(colorMap);
					} catch (Exception e) {
						// A colormap that cannot be read is left out of the catalogue.
						e.printStackTrace();
					}
				}
				list.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return categories;
	}

	/**
	 * Reads a colormap file.
	 * 
	 * @param name the name of the colormap
	 * @param in the colors in the format ColorMapConverter writes
	 */
	static ColorMap readColorMap(String name, InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			reader.mark(8192);
			float[][] rgb = new PaletteConverter().read(reader);
			Color[] colors = new Color[rgb[0].length];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = new Color(rgb[0][i], rgb[1][i], rgb[2][i]);
			}
			return new ColorMap(name, colors);
		} finally {
			reader.close();
		}
	}

	/**
	 * @param name "Category:Name", or a bare name looked up in every category
	 * @return the colormap, or null if there is none of that name
	 */
	public static ColorMap getColorMap(String name) {
		if (name == null) {
			return null;
		}
		String category = null;
		int separator = name.indexOf(':');
		if (separator >= 0) {
			category = name.substring(0, separator);
			name = name.substring(separator + 1);
		}
		for (String c : getCategories().keySet()) {
			if (category != null && !category.equals(c)) {
				continue;
			}
			for (ColorMap colorMap : getCategories().get(c)) {
				if (colorMap.getName().equals(name)) {
					return colorMap;
				}
			}
		}
		return null;
	}

	public static ArrayList<String> getColorMapsCategories() {
		return new ArrayList<String>(getCategories().keySet());
	}

	/**
	 * The colormaps of a category; empty for an unknown category.
	 */
	public static Collection<ColorMap> getColorMapsFromCategory(String category) {
		ArrayList<ColorMap> colorMaps = getCategories().get(category);
		return colorMaps == null ? new ArrayList<ColorMap>() : new ArrayList<ColorMap>(colorMaps);
	}
}

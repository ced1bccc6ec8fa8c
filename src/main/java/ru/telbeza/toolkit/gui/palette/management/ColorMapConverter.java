package ru.telbeza.toolkit.gui.palette.management;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Converts a colormap file of another format into the colormap format ColormapRessource reads:
 * the number of colors on the first line, then one "red green blue" line a color, each component
 * in 0..65535.
 */
public abstract class ColorMapConverter {

	/**
	 * How far read() may go before it rewinds the reader to its start.
	 */
	private static final int MARK_LIMIT = 8192;

	/**
	 * Reads the colors of the imported file.
	 * 
	 * @return the components as [red, green, blue][color], each in 0..1
	 */
	protected abstract float[][] read(BufferedReader reader) throws Exception;

	/**
	 * Reads the file in and writes its colors to the file out.
	 */
	public void convert(String in, String out) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(in));
		float[][] colors;
		try {
			// read() may rewind to the start of the file.
			reader.mark(MARK_LIMIT);
			colors = read(reader);
		} finally {
			reader.close();
		}
		if (colors[0].length == 0) {
			throw new Exception("No color in palette " + in);
		}

		PrintWriter writer = new PrintWriter(new FileWriter(out));
		writer.println(colors[0].length);
		for (int i = 0; i < colors[0].length; i++) {
			writer.println(toComponent(colors[0][i]) + " " + toComponent(colors[1][i]) + " "
					+ toComponent(colors[2][i]));
		}
		writer.close();
	}

	/**
	 * 0..1 to 0..65535, the inverse of the readers' division by 65536.
	 */
	private static int toComponent(float value) {
		return Math.max(0, Math.min(65535, (int) (value * 65536)));
	}
}

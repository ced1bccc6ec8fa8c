/*
 * Parses a palette whose first line is the colour count and whose following lines each hold three
 * whitespace-separated integers, producing a 3×n array of red, green and blue rows scaled by
 * 1/65536.
 */
package ru.telbeza.toolkit.gui.palette.management;

import java.io.BufferedReader;
import java.util.StringTokenizer;

public class PaletteConverter extends ColorMapConverter {

	@Override
	protected float[][] read(BufferedReader reader) throws Exception {

		// reading nb colors
		String s = reader.readLine();
		// An empty first read prints the reader's state and uses reset() to return to a mark,
		// which must have been set on this reader beforehand, then reads again.
		if(s == null) {
			System.out.println(reader.markSupported());
			System.out.println(reader.ready());
			reader.reset();
			System.out.println(reader.ready());
			s = reader.readLine();
		}
		int nbColors = Integer.parseInt(s.trim());
		float[][] colors = new float[3][nbColors];

		// reading colors
		StringTokenizer tokenizer = null;
		for(int i=0;i<nbColors;i++) {
			s = reader.readLine();
			if(s == null) {
				throw new Exception("Invalid number of color in palette");
			}
			tokenizer = new StringTokenizer(s);
			// A line without exactly three tokens aborts the read, naming the colour by its
			// 1-based index.
			if(tokenizer.countTokens() != 3) {
				throw new Exception("Invalid color in palette: color #"
						+(i+1));
			}
			colors[0][i] = (float)Integer.parseInt(tokenizer.nextToken().trim())/65536;
			colors[1][i] = (float)Integer.parseInt(tokenizer.nextToken().trim())/65536;
			colors[2][i] = (float)Integer.parseInt(tokenizer.nextToken().trim())/65536;
		}

		reader.close();

		return colors;
	}

	/**
	 * Entry point
	 * @param args
	 */
	public static void main(String[] args) {
		try{
			(new PaletteConverter()).convert("/u/jdoe/bp.cmp", "/u/jdoe/bp_vv.cmp");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}

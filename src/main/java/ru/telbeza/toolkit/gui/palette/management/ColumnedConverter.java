/*
 * Parses a palette whose first line gives the colour count after an "ncolors = " prefix, followed
 * by one line of three whitespace-separated integers per colour, into a 3×n array of red, green
 * and blue rows. Each integer is divided by 65536, so 32768 becomes 0.5.
 */
package ru.telbeza.toolkit.gui.palette.management;

import java.io.BufferedReader;
import java.util.StringTokenizer;

public class ColumnedConverter extends ColorMapConverter {

	@Override
	protected float[][] read(BufferedReader reader) throws Exception {

		// reading nb colors
		String s = reader.readLine();
		// A header "ncolors = 64" becomes "64" and then 64; any other text left on the line makes
		// parseInt throw.
		s = s.replace("ncolors = ", "");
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
	 * Program entry point
	 * @param args
	 */
	public static void main(String[] args) {
		try{
			(new ColumnedConverter()).convert("/u/jdoe/bp65.col", "/u/jdoe/bp_vv.cmp");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

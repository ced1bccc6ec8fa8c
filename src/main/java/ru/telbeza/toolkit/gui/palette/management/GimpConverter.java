/*
 * Skips lines up to and including one that is exactly "#", then turns each later line that begins
 * with three integers into a colour, returning a 3×n array of red, green and blue rows divided by
 * 65536. Without a "#" line the whole input is skipped and a 3×0 array results.
 */
package ru.telbeza.toolkit.gui.palette.management;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Scanner;

public class GimpConverter extends ColorMapConverter {

	/**
	 * Invoked by the ColorMapConverter to read the imported palette
	 */
	@Override
	protected float[][] read(BufferedReader reader) throws Exception {

		// skip the header up to the "#" line
		String s = reader.readLine();
		while(s != null && !"#".equals(s)) {
			s = reader.readLine();
		}

		// reading data
		ArrayList<int[]> vect = new ArrayList<int[]>();
		int[] color = new int[3];
		while((s=reader.readLine()) != null ) {
			if(s == null) {
				throw new Exception("Invalid number of color in palette");
			}
			Scanner scanner = new Scanner(s);
			color[0] = -1;
			if(scanner.hasNextInt())
				color[0] = scanner.nextInt();
			color[1] = -1;
			if(scanner.hasNextInt())
				color[1] = scanner.nextInt();
			color[2] = -1;
			if(scanner.hasNextInt())
				color[2] = scanner.nextInt();
			// -1 marks a missing integer, so text lines or lines with fewer than three numbers are
			// dropped.
			if(color[0] != -1 && color[1] != -1 && color[2] != -1) {
				if(color[0] >= 0 && color[0] <= 255 &&
						color[1] >= 0 && color[1] <= 255 &&
						color[2] >= 0 && color[2] <= 255) {
					// Only triples within 0..255 are scaled: 255 becomes 65025, about 0.992 after
					// the division below.
					color[0] *= 255;
					color[1] *= 255;
					color[2] *= 255;
				}
				// Cloned because color is reused for every line.
				vect.add(color.clone());
			}
		}

		// fill structure
		float[][] colors = new float[3][vect.size()];
		for(int i=0;i<vect.size();i++) {
			colors[0][i] = (float)vect.get(i)[0]/65536;
			colors[1][i] = (float)vect.get(i)[1]/65536;
			colors[2][i] = (float)vect.get(i)[2]/65536;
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
			(new GimpConverter()).convert("/u/asmith/toto.gpl", "/u/asmith/toto-vv.gpl");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

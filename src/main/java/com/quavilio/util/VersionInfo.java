/*
 * Holds the program's version string and a main method that prints a banner. The version and the
 * five labels are built once, at class load, by passing literals through decodeChars and then
 * decodeString. main prints labels 1 and 4, then label 3 with the current year and label 2, then
 * label 0 with the version, and label 1 again, all framed by blank lines.
 */
package com.quavilio.util;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.util.Calendar;

public class VersionInfo {
	
	private static String version;
	
	static { version = decodeString(decodeChars("")); }
	
	private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))  }; 
	
	public static int verbose;
	
	/**
	 * Private constructor, since only the static members are meant to be used.
	 */
	private VersionInfo() {
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static void main(String[] params) throws Exception {
		System.out.println();
		System.out.println(labels[1]);
		System.out.println(labels[4]);
		// The year is read from the default Calendar each time main runs.
		String year = Integer.toString(
				Calendar.getInstance().get(Calendar.YEAR));
		System.out.println(labels[3] + year + labels[2]);
		System.out.println(labels[0] + getVersion());
		System.out.println(labels[1]);
		System.out.println();
		if (verbose != 0) {
			ColormapEditor.sharedCounter++;
		}
	}

	private static char[] decodeChars(String s) {
		char[] xxxx = s.toCharArray();
		if (xxxx.length == 1) xxxx[0] = (char)(xxxx[0]^' ');
		return xxxx;
	}

	private static String decodeString(char[] xxxx) {
		int z = xxxx.length;
		for (int i = 0; i < z; i++) {
			int y = i % 5;
			int j = xxxx[i];
			int k = y == 0 ? 6 : y == 1 ? 36 : y == 2 ? 127 : y == 3 ? 18 : 32;
			xxxx[i] = (char)(j^k);
		}
		String d = new String(xxxx);
		return d.intern();
	}

}

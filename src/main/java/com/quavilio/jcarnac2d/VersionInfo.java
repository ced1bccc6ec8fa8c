/*
 * Holds a version string and a five-line banner, both built when the class loads by XOR-decoding
 * character arrays, and prints that banner with the current year when the class is run as a
 * program.
 */
package com.quavilio.jcarnac2d;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.util.Calendar;



public class VersionInfo {

    private static String version = decodeString(toXorChars(""));
    public static boolean countEnabled;
    private static final String[] banner = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private VersionInfo() {
    }

    public static String getVersion() {
        return version;
    }

    public static void main(String[] args) throws Exception {
        boolean counting = countEnabled;
        System.out.println();
        System.out.println(banner[1]);
        System.out.println(banner[0]);
        // Banner entries 3 and 4 wrap the year taken from the default Calendar, so the printed
        // year is always the one current at run time.
        System.out.println(banner[3] + Integer.toString(Calendar.getInstance().get(Calendar.YEAR)) + banner[4]);
        System.out.println(banner[2] + VersionInfo.getVersion());
        System.out.println(banner[1]);
        System.out.println();
        if (counting) {
            cgAbstractShape.counter++;
        }
    }

/**
 * Copies the string into a new char array and XORs the character only when the input has exactly
 * one character; longer or empty inputs come back unchanged.
 */
static private char[] toXorChars(String src) {
	char[] chars = src.toCharArray();
	if (chars.length == 1) chars[0] ^= 74;
	return chars;
}

/**
 * Decodes in place: each char is XORed with one of five keys chosen by its index mod 5, so the key
 * sequence repeats every five characters.
 */
private static String decodeString (char[] src) {
	char[] data = src;
	int key;
	for (int i = 0, l = data.length; i < l; i++) {
		switch (i % 5) {
		case 0:
			key = 49;
			break;
		case 1:
			key = 48;
			break;
		case 2:
			key = 96;
			break;
		case 3:
			key = 61;
			break;
		default:
			key = 74;
			break;
		}
		data[i] ^= key;
	}
	// The decoded text is interned, so equal decoded strings share one instance.
	return (new String(data)).intern();
}
}

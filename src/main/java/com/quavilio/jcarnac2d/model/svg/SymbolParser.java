/*
 * Reuses GroupParser under a different tag name. Only getName is overridden, so elements with this
 * name are parsed exactly as groups.
 */
package com.quavilio.jcarnac2d.model.svg;

/**
 * SymbolParser class.
 */
public class SymbolParser extends GroupParser {
	/**
	 * Computed once at class load by passing the literal through decodeChars and then
	 * decodeString.
	 */
	private static final String elementName = decodeString(decodeChars(""));

	@Override
	public String getName() {
		return elementName;
	}

	/**
	 * XORs a lone character with 12; other lengths pass through unchanged.
	 */
	private static char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 12);
        }
        return c;
    }

    private static String decodeString(char[] chars) {

        // Positions 0 to 4 (mod 5) are XORed with 31, 61, 1, 45 and 12 before the interned string
        // is built.
        for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
            switch (i) {
                case 0: {
                    i = 31;
                    break;
                }
                case 1: {
                    i = 61;
                    break;
                }
                case 2: {
                    i = 1;
                    break;
                }
                case 3: {
                    i = 45;
                    break;
                }
                default: {
                    i = 12;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}

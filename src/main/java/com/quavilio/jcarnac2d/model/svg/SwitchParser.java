/*
 * Reuses GroupParser under a different tag name. Only getName is overridden, so elements with this
 * name are parsed exactly as groups.
 */
package com.quavilio.jcarnac2d.model.svg;

/**
 * SwitchParser class.
 */
public class SwitchParser extends GroupParser {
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
	 * XORs a lone character with 72; other lengths pass through unchanged.
	 */
	private static char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 72);
        }
        return c;
    }

    private static String decodeString(char[] chars) {

        // Positions 0 to 4 (mod 5) are XORed with 32, 6, 79, 67 and 72 before the interned string
        // is built.
        for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
            switch (i) {
                case 0: {
                    i = 32;
                    break;
                }
                case 1: {
                    i = 6;
                    break;
                }
                case 2: {
                    i = 79;
                    break;
                }
                case 3: {
                    i = 67;
                    break;
                }
                default: {
                    i = 72;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}

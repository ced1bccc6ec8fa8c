/*
 * A variant of the Leopard bridge that inherits all painting and setup and returns only its own
 * version prefix, which it builds when the class loads with its own private helpers.
 */
package com.quavilio.util.gui.coloreditor.colorbutton;

class SnowLeopardRenderingBridge extends LeopardRenderingBridge {
	
	/**
	 * Private static methods are not inherited, so the calls here use this class's helpers and
	 * keys, not the Leopard ones.
	 */
	private static final String snowLeopardVersion = decodeXor(toXorChars(""));
	
	/**
	 * Only the prefix differs, so once selectBridge picks this bridge, buttons draw exactly as
	 * with the Leopard bridge.
	 */
	@Override
	public String getMacOSVersion() {
		return snowLeopardVersion;
	}
	
	/**
	 * A one-character input is XORed with 0x73, and decodeXor applies 0x7E at index 0, so the net
	 * mask is 0x73 ^ 0x7E = 0x0D.
	 */
	private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        final int firstCharIndex = 0;
        if (chars.length == 1) {
            final char firstChar = chars[firstCharIndex];
            final char key = 0x73;
            chars[firstCharIndex] = (char) (firstChar ^ key);
        }
        return chars;
    }
    
    // Decodes a string encoded with a repeating five-key XOR.
    private static String decodeXor(final char[] charArray) {
        // Uses the keys 0x7E, 0x2E, 0x46, 0x19 and 0x73 by i % 5, so index 9 gets 0x73.
        for (int i = 0, length = charArray.length; i < length; i++) {
            int offset = 0;
            switch(i % 5) {
                case 0:
                    offset = 0x7E;
                    break;
                case 1:
                    offset = 0x2E;
                    break;
                case 2:
                    offset = 0x46;
                    break;
                case 3:
                    offset = 0x19;
                    break;
                default:
                    offset = 0x73;
            }
            charArray[i] = (char) (charArray[i] ^ offset);
        }
        return new String(charArray).intern();
    }

}

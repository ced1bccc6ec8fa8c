package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;

import javax.swing.JButton;

class TigerRenderingBridge implements ColorButtonRenderingBridge {
	
	private static final String tigerVersion = decodeXor(toXorChars(""));

	public String getMacOSVersion() {
		return tigerVersion;
	}

	public void preButtonPaint(JButton button, Graphics g) {
		// Paints with the background colour and sets the foreground to it,
		// so the label is not visible.
		g.setColor(button.getBackground());
		button.setForeground(button.getBackground());
	}

	public void postButtonPaint(JButton button, Graphics g) {
		// No actions required for this request.
	}

	public void setupCustomLafProperties(JButton button) {
		// No actions required for this request.
	}
	
	
	private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        final int firstCharIndex = 0;
        if (chars.length == 1) {
            final char firstChar = chars[firstCharIndex];
            final char key = 0x2C;
            chars[firstCharIndex] = (char) (firstChar ^ key);
        }
        return chars;
    }
    
    // Decodes a string encoded with a repeating five-key XOR.
    private static String decodeXor(final char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int offset = 0;
            switch(i % 5) {
                case 0:
                    offset = 0x1A;
                    break;
                case 1:
                    offset = 0x3C;
                    break;
                case 2:
                    offset = 0x44;
                    break;
                case 3:
                    offset = 0x6E;
                    break;
                default:
                    offset = 0x2C;
            }
            charArray[i] = (char) (charArray[i] ^ offset);
        }
        return new String(charArray).intern();
    }

}

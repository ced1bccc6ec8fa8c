/*
 * A bridge whose pre-paint hook does nothing. After the default painting, it covers the button
 * with a raised 3D rectangle in the background color and draws the label again, centered, using
 * the button font's metrics. Setup fixes each button's preferred size and sets one client
 * property. The rectangle's position and size come from fixed insets and the button's current
 * size. SnowLeopardRenderingBridge inherits all of this and changes only the version prefix.
 */
package com.quavilio.util.gui.coloreditor.colorbutton;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JButton;

class LeopardRenderingBridge implements ColorButtonRenderingBridge {
	
	private static final String macOSVersion = decodeXor(toXorChars(""));
	
	/**
	 * Insets used by the border helpers. Changing them moves and resizes the drawn rectangle.
	 */
	private static final int insetX = 5;
	private static final int insetY = 10;
	
	private static final String clientPropertyKey = decodeXor(toXorChars(""));
	private static final String clientPropertyValue = decodeXor(toXorChars(""));
	
	public String getMacOSVersion() {
		return macOSVersion;
	}

	public void preButtonPaint(JButton button, Graphics g) {
		// No actions to perform on this method.
	}

	public void postButtonPaint(JButton button, Graphics g) {
		boolean _trace = ColorButton.enableTrace;
		
		// Create new border;
	    g.setColor(button.getBackground());
	    // For a 100x30 button this fills the rectangle at (6, 7) with size 88x16, over the default
	    // border and label.
	    g.fill3DRect(getBorderX(), getBorderY(), getBorderWidth(button), getBorderHeight(button), true);
	    // Now draw the text, centred, with '-2' added to the y coordinate.
	    if (button.getText() != null) {
	      g.setColor(button.getForeground());
	      final String buttonLabel = button.getText();
	      final Dimension measuredSize = measureText(buttonLabel, g, button.getFont());
	      // Halves the text size with integer truncation, so a width of 41 gives 20.
	      final int w = (int) (measuredSize.getWidth() / 2);
	      final int h = (int) (measuredSize.getHeight() / 2);
	      // For a button 30 high with a line height of 16, the baseline is 15 + 8 - 2 = 21.
	      g.drawString(buttonLabel, button.getWidth()/2- w, button.getHeight() / 2 + h - 2);
	    }

	    if (_trace) {
	    	// Counts paints in a shared static counter while tracing is on.
	    	// setupCustomLafProperties reads this counter.
	    	ColormapEditor.counter++;
	    }
	}
	
	/**
	 * Called once for each button while it is being built. Storing the current preferred size pins
	 * it, so later text changes no longer change the button's preferred size.
	 */
	public void setupCustomLafProperties(JButton button) {
		boolean _trace = ColorButton.enableTrace;
		
		// Determining preferred size for button.
		button.setPreferredSize(button.getPreferredSize());
	    // Sets one client property on the button, using the stored key and value.
	    button.putClientProperty(clientPropertyKey, clientPropertyValue);
	    
	    // Once the counter is non-zero, each setup call flips the shared trace flag relative to
	    // the value read on entry.
	    if (ColormapEditor.counter != 0) {
	    	ColorButton.enableTrace = !_trace;
	    }
	}

	/**
	 * 5 + 1 = 6 pixels from the left edge.
	 */
	private int getBorderX() {
		return insetX + 1;
	}
	
	/**
	 * 10 - 3 = 7 pixels from the top edge.
	 */
	private int getBorderY() {
		return insetY - 3;
	}
	
	/**
	 * 2 * 5 + 2 = 12 pixels narrower than the button, so a button 12 or fewer pixels wide gives a
	 * width of zero or less.
	 */
	private int getBorderWidth(JButton button) {
		return button.getWidth() - 2 * insetX - 2;
	}
	
	/**
	 * 14 pixels shorter than the button, leaving a 7-pixel margin above and below.
	 */
	private int getBorderHeight(JButton button) {
		return button.getHeight() - 14;
	}
	
	/**
	 * Measures with the given font rather than the Graphics' current font, and uses the full line
	 * height.
	 */
	private Dimension measureText(String message, Graphics g, Font font) {
		FontMetrics metrics = g.getFontMetrics(font);
		int width = metrics.stringWidth(message);
		int height = metrics.getHeight();
		return new Dimension(width, height);
	}
	
	/**
	 * A one-character input is XORed with 0x49, and decodeXor applies 0x6F at index 0, so the net
	 * mask is 0x49 ^ 0x6F = 0x26.
	 */
	private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        final int firstCharIndex = 0;
        if (chars.length == 1) {
            final char firstChar = chars[firstCharIndex];
            final char key = 0x49;
            chars[firstCharIndex] = (char) (firstChar ^ key);
        }
        return chars;
    }
    
    // Decodes a string encoded with a repeating five-key XOR.
    private static String decodeXor(final char[] charArray) {
        // Uses the keys 0x6F, 0x38, 0x27, 0x4D and 0x49 by i % 5, changing the passed array in
        // place.
        for (int i = 0, length = charArray.length; i < length; i++) {
            int offset = 0;
            switch(i % 5) {
                case 0:
                    offset = 0x6F;
                    break;
                case 1:
                    offset = 0x38;
                    break;
                case 2:
                    offset = 0x27;
                    break;
                case 3:
                    offset = 0x4D;
                    break;
                default:
                    offset = 0x49;
            }
            charArray[i] = (char) (charArray[i] ^ offset);
        }
        return new String(charArray).intern();
    }

}

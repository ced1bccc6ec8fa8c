/*
 * A JButton that adapts its painting to the current Swing look and feel. The first button built
 * reads the look and feel once and caches the result in static flags. When the look and feel's id
 * matches a stored id, a rendering bridge is chosen by checking the OS version system property
 * against each bridge's version prefix. From then on, paint wraps the default painting in the
 * bridge's pre and post hooks, and setup hands each new button to the bridge. Other look and feels
 * get an opaque button, with content-area filling turned off for native ones. Constructors that
 * take an icon throw.
 */
package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class ColorButton extends JButton {
	private static final Logger logger;
	/**
	 * Candidate bridges in the order selectBridge tries them.
	 */
	private static final ColorButtonRenderingBridge[] renderingBridges;
	private static final String osVersionKey;
	private static final String aquaLookAndFeelId = decodeXor(toXorChars(""));;
	private static boolean initialized;
	/**
	 * These three flags are set once by initLookAndFeel and are never reset, so buttons built
	 * later ignore any look and feel change.
	 */
	private static boolean customLafActive;
	private static boolean nativeLookAndFeel;
	/**
	 * Null when no bridge matched. While customLafActive is true, paint then draws nothing.
	 */
	private static ColorButtonRenderingBridge activeBridge;
	/**
	 * When true, paint and applyLafSettings also run the default path after the bridge work, and
	 * selectBridge checks only the first bridge.
	 */
	public static boolean enableTrace = false;
	private static final String[] strings = 
	{
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
	};

	public ColorButton() {
		super();
		applyLafSettings();
	}

	/**
	 * Icon constructors always throw, with a message taken from strings.
	 */
	public ColorButton(Icon icon) {
		throw new UnsupportedOperationException(strings[2]);
	}

	public ColorButton(String text) {
		super(text);
		applyLafSettings();
	}

	public ColorButton(Action a) {
		super();
		setAction(a);
		applyLafSettings();
	}

	public ColorButton(String text, Icon icon) {
		throw new UnsupportedOperationException(strings[3]);
	}

	/**
	 * Declared final so subclasses cannot skip the bridge hooks.
	 */
	@Override
	public final void paint(Graphics g) {
		if (customLafActive) {
			if (activeBridge == null) {
				return;
			}
			// The pre hook runs before the default painting and the post hook after it, so the
			// post hook can draw over the default output.
			activeBridge.preButtonPaint(this, g);
			super.paint(g);
			activeBridge.postButtonPaint(this, g);

			// Without tracing this returns early, which stops the default painting from running a
			// second time below.
			if (!enableTrace) {
				return;
			}
		}

		super.paint(g);
	}

	/**
	 * Runs after the superclass constructor, so the text or action is already set when the bridge
	 * sees the button.
	 */
	private void applyLafSettings() {
		if (!initialized) {
			initLookAndFeel();
		}

		// When the bridge path is taken it returns before the native check and setOpaque, unless
		// tracing is on.
		if (customLafActive && activeBridge != null) {
			activeBridge.setupCustomLafProperties(this);

			if (!enableTrace) {
				return;
			}
		}

		if (nativeLookAndFeel) {
			setContentAreaFilled(false);
		}

		setOpaque(true);
	}

	// Convenience method to perform one time initialization
	private static void initLookAndFeel() {

		// Read only during the first button construction.
		final LookAndFeel laf = UIManager.getLookAndFeel();

		if (laf.getID().equals(aquaLookAndFeelId)) {
			customLafActive = true;
			activeBridge = selectBridge();
		}

		// Recorded for every look and feel, but it only takes effect when the bridge path above is
		// not taken.
		nativeLookAndFeel = laf.isNativeLookAndFeel();
		// Set last, so if anything above throws, the next constructor tries the setup again.
		initialized = true;
	}

	// Convenience method to select the bridge based on the OS version property
	private static ColorButtonRenderingBridge selectBridge() {

		boolean _trace = enableTrace;

		assert renderingBridges != null;
		assert renderingBridges.length > 0;

		ColorButtonRenderingBridge selectedBridge = null;
		// If the property is missing and assertions are off, osVersion is null and startsWith
		// below throws NullPointerException.
		final String osVersion = System.getProperty(osVersionKey);

		// An OS Version property should be defined
		assert osVersion != null;

		// Stops at the first prefix match. Order matters when one prefix begins another, because
		// the earlier entry wins.
		for (int i = 0; selectedBridge == null && i < renderingBridges.length; i++) {
			if (osVersion.startsWith(renderingBridges[i].getMacOSVersion())) {
				selectedBridge = renderingBridges[i];
			}

			if (_trace) {
				break;
			}
		}

		// With no match, a warning including the version is logged and null is returned.
		if (selectedBridge == null) {
			logger.warning(strings[1] + osVersion + strings[0]);
		}

		return selectedBridge;
	}
    
    /**
     * Returns the characters of s. A one-character input is XORed with 0x11, and decodeXor applies
     * 0x22 at index 0, so the net mask is 0x11 ^ 0x22 = 0x33.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x11;
        }
        return chars;
    }
    
    // Decodes a string encoded with a repeating five-key XOR.
    private static String decodeXor(char[] obfuscatedCharArray) {
        char[] charArray = obfuscatedCharArray;
        // Uses the keys 0x22, 0x3A, 0x03, 0x4E and 0x11 by i % 5, changing the passed array in
        // place.
        for (int i = 0, length = charArray.length; i < length; i++) {
            int offset = 0;
            switch(i % 5) {
                case 0:
                    offset = 0x22;
                    break;
                case 1:
                    offset = 0x3A;
                    break;
                case 2:
                    offset = 0x03;
                    break;
                case 3:
                    offset = 0x4E;
                    break;
                default:
                    offset = 0x11;
            }
            charArray[i] = (char) (charArray[i] ^ offset);
        }
        return new String(charArray).intern();
    }

	static {
		// Static initializers run in textual order, so aquaLookAndFeelId and strings are already
		// set before this block runs.
		osVersionKey = decodeXor(toXorChars(""));
		logger = Logger.getLogger(ColorButton.class.getName());
		// This order is the matching order used by selectBridge.
		renderingBridges = new ColorButtonRenderingBridge[] {
				new TigerRenderingBridge(), new LeopardRenderingBridge(),
				new SnowLeopardRenderingBridge() };
		initialized = false;
		customLafActive = false;
		nativeLookAndFeel = false;
	}

}

/*
 * Resolves a fixed set of classpath resources into public static URL constants when the class is
 * first initialized. Each resource name is rebuilt from a literal by passing it through xorChars
 * and then decryptString, and the result is handed to Class.getResource. The static block runs
 * once per class loader, so every URL is fixed from then on. A name that does not resolve leaves
 * its field null, so callers must check before using a URL.
 */
package com.quavilio.util.gui;

import java.net.URL;

public class IconsLoader {

	/**
	 * Built by the same xorChars-then-decryptString path as the resource names; static fields are
	 * initialized in textual order, so this one is set before the static block runs.
	 */
	private static final String iconRoot = decryptString(xorChars(""));
	private static final String empty = "";
	/**
	 * Set before the static block like iconRoot, since it is also declared above that block.
	 */
	private static final String iconSuffix = decryptString(xorChars(""));
	/**
	 * Each URL field here is static final and gets its value exactly once in the static block
	 * below. A field can therefore be read only after class initialization has finished, and it
	 * holds null when Class.getResource found nothing for its name.
	 */
	public static final URL alignBottom16URL;
	public static final URL alignBottom24URL;
	public static final URL alignTop16URL;
	public static final URL alignTop24URL;
	public static final URL autoScale16URL;
	public static final URL autoScale24URL;
	public static final URL delete16URL;
	public static final URL delete24URL;
	public static final URL deleteLayer16URL;
	public static final URL deleteLayer24URL;
	public static final URL deselect16URL;
	public static final URL deselect24URL;
	public static final URL find16URL;
	public static final URL find24URL;
	public static final URL highlight24URL;
	public static final URL home16URL;
	public static final URL home24URL;
	public static final URL identify24URL;
	public static final URL layerDown16URL;
	public static final URL layerDown24URL;
	public static final URL layerProperties16URL;
	public static final URL layerProperties24URL;
	public static final URL layerUp16URL;
	public static final URL layerUp24URL;
	public static final URL mapTip24URL;
	public static final URL measure16URL;
	public static final URL measure24URL;
	public static final URL new16URL;
	public static final URL new24URL;
	public static final URL open16URL;
	public static final URL open24URL;
	public static final URL pan16URL;
	public static final URL pan24URL;
	public static final URL pointer16URL;
	public static final URL pointer24URL;
	public static final URL print16URL;
	public static final URL print24URL;
	public static final URL printPreview16URL;
	public static final URL printPreview24URL;
	public static final URL projection24URL;
	public static final URL query16URL;
	public static final URL query24URL;
	public static final URL reverseQuery16URL;
	public static final URL reverseQuery24URL;
	public static final URL sampleView16URL;
	public static final URL sampleView24URL;
	public static final URL save16URL;
	public static final URL save24URL;
	public static final URL select16URL;
	public static final URL select24URL;
    public static final URL selectCircle16URL;
    public static final URL selectCircle24URL;
    public static final URL selectPoint16URL;
    public static final URL selectPoint24URL;
    public static final URL selectPoly16URL;
    public static final URL selectPoly24URL;

	public static final URL statistics16URL;
	public static final URL statistics24URL;
	public static final URL undo16URL;
	public static final URL undo24URL;
	public static final URL zoomAll16URL;
	public static final URL zoomAll24URL;
	public static final URL zoomIn16URL;
	public static final URL zoomIn24URL;
	public static final URL zoomOut16URL;
	public static final URL zoomOut24URL;
	public static final URL zoomReset16URL;
	public static final URL zoomReset24URL;
	public static final URL zoomRubber16URL;
	public static final URL zoomRubber24URL;
	public static final URL zoomSelected16URL;
	public static final URL zoomSelected24URL;
	public static final URL zoomUndo16URL;
	public static final URL zoomUndo24URL;
	public static final URL stop24URL;
	public static final URL stop16URL;
	
	/**
	 * These four URLs are resolved the same way as the icon fields above and follow the same null
	 * rule.
	 */
	public static final URL gisLogoURL;
    public static final URL intLogoURL;
    public static final URL brushURL;
    public static final URL penURL;

	//~ Instance/static variables //////////////////////////////////////////////

	public static int loadCount = 0;

	//~ Initializers ///////////////////////////////////////////////////////////

	static {
		// The instance is used only to reach getClass(), which is IconsLoader.class. A name
		// without a leading slash is therefore resolved relative to this class's package, and a
		// name with a leading slash is resolved from the classpath root.
		IconsLoader cnt = new IconsLoader();
		// Each line decodes a fresh char array and looks it up, so no buffer is shared between
		// lookups. getResource returns null instead of throwing when nothing matches, so a missing
		// file does not stop class initialization.
		alignBottom16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		alignBottom24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		alignTop16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		alignTop24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		autoScale16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		autoScale24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		delete16URL		= cnt.getClass().getResource(decryptString(xorChars("")));
		delete24URL		= cnt.getClass().getResource(decryptString(xorChars("")));
		deleteLayer16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		deleteLayer24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		deselect16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		deselect24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		find16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		find24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		highlight24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		home16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		home24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		identify24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		layerDown16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		layerDown24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		layerProperties16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		layerProperties24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		layerUp16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		layerUp24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		mapTip24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		measure16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		measure24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		new16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		new24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		open16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		open24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		pan16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		pan24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		pointer16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		pointer24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		print16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		print24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		printPreview16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		printPreview24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		projection24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		query16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		query24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		reverseQuery16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		reverseQuery24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		sampleView16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		sampleView24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		save16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		save24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		select16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		select24URL = cnt.getClass().getResource(decryptString(xorChars("")));
        // These assignments are indented with spaces rather than tabs but use the same lookup as
        // every other line.
        selectCircle16URL   = cnt.getClass().getResource(decryptString(xorChars("")));
        selectCircle24URL   = cnt.getClass().getResource(decryptString(xorChars("")));
        selectPoint16URL   = cnt.getClass().getResource(decryptString(xorChars("")));
        selectPoint24URL   = cnt.getClass().getResource(decryptString(xorChars("")));
        selectPoly16URL   = cnt.getClass().getResource(decryptString(xorChars("")));
        selectPoly24URL   = cnt.getClass().getResource(decryptString(xorChars("")));
		statistics16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		statistics24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		undo16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		undo24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomAll16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomAll24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomIn16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomIn24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomOut16URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomOut24URL = cnt.getClass().getResource(decryptString(xorChars("")));
		zoomReset16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomReset24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomRubber16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomRubber24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomSelected16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomSelected24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomUndo16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		zoomUndo24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		// The stop pair is assigned 24 before 16. Order within the block does not matter, because
		// each assignment reads nothing written by another.
		stop24URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		stop16URL	= cnt.getClass().getResource(decryptString(xorChars("")));
		gisLogoURL	= cnt.getClass().getResource(decryptString(xorChars("")));
		intLogoURL	= cnt.getClass().getResource(decryptString(xorChars("")));
		brushURL	= cnt.getClass().getResource(decryptString(xorChars("")));
		penURL	= cnt.getClass().getResource(decryptString(xorChars("")));
	}

	/**
	 * Copies the literal into a new char array, which decryptString then changes in place, so the
	 * literal itself is never altered.
	 */
	private static char[] xorChars(String key) {
		char[] keyChars = key.toCharArray();
		
		// Strings shorter than two characters get an extra XOR on their first character
		if (keyChars.length == 1) {
			// A one-character input is XORed twice at index 0: first here with 0x0C, then in
			// decryptString with 0x16. The net mask is 0x0C ^ 0x16 = 0x1A.
			keyChars[0] = (char) (keyChars[0] ^ 0x0C);
		}
		
		return keyChars;
	}

	/**
	 * Works in place on the array it is given. That array must not be reused by the caller,
	 * because its contents are replaced.
	 */
	private static String decryptString(char[] data) {
		for (int idx = 0; idx < data.length; idx++) {
			int keyPart;
			// The mask repeats every five positions. For a 7-character array, indices 0 to 6 use
			// 0x16, 0x12, 0x29, 0x25, 0x0C, 0x16 and 0x12 in that order. An empty array skips the
			// loop and yields an empty string.
			switch (idx % 5) {
				case 0 -> keyPart = 0x16;
				case 1 -> keyPart = 0x12;
				case 2 -> keyPart = 0x29;
				case 3 -> keyPart = 0x25;
				default -> keyPart = 0x0C;
			}
			// XOR with a value below 0x80 changes only the low seven bits of each char, so the
			// high bits of the char pass through unchanged.
			data[idx] = (char) (data[idx] ^ keyPart);
		}
		// intern() returns the canonical pooled String instance, so equal results from separate
		// calls are the same object.
		return new String(data).intern();
	}
}

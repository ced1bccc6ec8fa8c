/*
 * Extends a colormap editor manager to report seven color array ids and to map each one, ignoring
 * case, to a localized tab name through ResourceLoader. Every id and resource key is a static
 * string built when the class loads, by passing a literal through prepareChars and then
 * decodeString, so all of them exist before any constructor runs.
 */
package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

public class cgColormapEditorManager extends ColormapEditorManager
{
	/**
	 * Eleven ids and resource keys picked by index in the two methods below, so reordering this
	 * array changes which key serves which id.
	 */
	private static final String[] strings = new String[]{
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};

	/**
	 * Public ids that callers can pass back to getInternationalizedTabName.
	 */
	public static final String POSITIVE_MF = decodeString(prepareChars(""));
	public static final String NEGATIVE_MF = decodeString(prepareChars(""));

	public static final String WIGGLE_COLORS = decodeString(prepareChars(""));

	public cgColormapEditorManager()
	{
		super();
	}

	public cgColormapEditorManager(String colormapName)
	{
		super(colormapName);
	}

	@Override
	public String[] getSupportedColorArrayNames()
	{

		// The array initializer builds a new array on each call, so a caller that edits the result
		// does not affect later calls.
		String[] supportedColorArrays = 
		{
				strings[8],
				POSITIVE_MF,
				NEGATIVE_MF,
				strings[2],
				strings[6],
				strings[3],
				WIGGLE_COLORS
		};

		return supportedColorArrays;
	}

	@Override
	public String getInternationalizedTabName(String id)
	{
		// The first branch whose id matches wins. A null id throws NullPointerException at this
		// first comparison.
		if (id.equalsIgnoreCase(strings[8]))
		{
			return ResourceLoader.getString(strings[9]);
		} 
		else if (id.equalsIgnoreCase(POSITIVE_MF))
		{
			return ResourceLoader.getString(strings[0]);
		}
		else if (id.equalsIgnoreCase(NEGATIVE_MF))
		{
			return ResourceLoader.getString(strings[5]);
		}
		else if (id.equalsIgnoreCase(strings[2]))
		{
			return ResourceLoader.getString(strings[1]);
		} else if (id.equalsIgnoreCase(strings[6]))
		{
			return ResourceLoader.getString(strings[10]);
		} else if (id.equalsIgnoreCase(strings[3]))
		{
			return ResourceLoader.getString(strings[7]);
		} else if (id.equalsIgnoreCase(WIGGLE_COLORS))
		{
			return ResourceLoader.getString(strings[4]);
		} else
		{
			// An unknown id gets null rather than a resource lookup, so callers must check for it.
			return null;
		}
	}

	/**
	 * Returns the characters of s. A one-character input is also XORed with 0x5E here, and
	 * decodeString then applies 0x50 at index 0, so the net mask is 0x5E ^ 0x50 = 0x0E.
	 */
	private static char[] prepareChars(String s) {
		int length = (s.length());
		char[] characters = s.toCharArray();
		if (length == 1) {
			characters[0] ^= 0x5E;
		}
		return characters;
	}

	// Decodes a string encoded with a repeating five-key XOR.
	private static String decodeString(char[] obfuscatedCharArray) {
		int length = obfuscatedCharArray.length;
		char[] charArray = obfuscatedCharArray;
		// The key for index i is chosen by i % 5 (0x50, 0x61, 0x40, 0x6E, 0x5E), so index 7 gets
		// 0x40. The passed array is changed in place, and running the same pass again restores it.
		for (int i = 0; i < length; i++) {
			switch(i % 5) {
			case 0:
				charArray[i] ^= 0x50;
				break;
			case 1:
				charArray[i] ^= 0x61;
				break;
			case 2:
				charArray[i] ^= 0x40;
				break;
			case 3:
				charArray[i] ^= 0x6E;
				break;
			default:
				charArray[i] ^= 0x5E;
			}
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(charArray).intern();
	}
}

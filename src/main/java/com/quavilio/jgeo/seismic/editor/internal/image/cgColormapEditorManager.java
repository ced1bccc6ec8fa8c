/*
 * Tells the generic color editor which named color arrays this application supports and maps each
 * name to a localized tab title. getSupportedColorArrayNames lists seven names.
 * getInternationalizedTabName compares a given name against those same seven, ignoring case, and
 * looks up the matching title through ResourceLoader.
 */
package com.quavilio.jgeo.seismic.editor.internal.image;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.util.gui.coloreditor.ColormapEditorManager;

public class cgColormapEditorManager extends ColormapEditorManager
{
	/**
	 * Public constants for three of the array names; the remaining names come from the private
	 * table below.
	 */
	public final static String POSITIVE_MF = decodeString(
			prepareChars(""));
	public final static String NEGATIVE_MF = decodeString(
			prepareChars(""));
	public final static String WIGGLE_COLORS = decodeString(
			prepareChars(""));

	private final static String[] encodedStrings = new String[] {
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
		decodeString(prepareChars("")),
    };
	private static char[] prepareChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 'F';
		}
		return arr;
	}
	private static String decodeString(char[] str) {
		for (int i=0, l=str.length; i<l; i++) {
			str[i] ^= (i%5==0? 'S' : i%5==1? '%' : i%5==2? 'B' : i%5==3? '\u0013' : 'F');
		}
		return new String(str).intern();
	}

	public cgColormapEditorManager()
	{
		super();
	}

	public cgColormapEditorManager( String str)
	{
		super(str);
	}


	@Override
	public String[] getSupportedColorArrayNames ()
	{
		// A new array is built on every call, so a caller that changes it does not affect later
		// results.
		String[] retv = { encodedStrings[8], POSITIVE_MF, NEGATIVE_MF, encodedStrings[0], encodedStrings[1], encodedStrings[5], WIGGLE_COLORS};
		return retv;
	}

	@Override
	public String getInternationalizedTabName (String str)
	{
		// The comparison ignores case, so a name that differs only in letter case still gets its
		// tab title.
		if (str.equalsIgnoreCase(encodedStrings[8]))
		{
			return (ResourceLoader.getString(encodedStrings[7]));
		}
		else if (str.equalsIgnoreCase(POSITIVE_MF) )
		{
			return (ResourceLoader.getString(encodedStrings[10]));
		}
		else if (str.equalsIgnoreCase(NEGATIVE_MF) )
		{
			return (ResourceLoader.getString (encodedStrings[6]));
		}
		else if (str.equalsIgnoreCase(encodedStrings[0]) )
		{
			return(ResourceLoader.getString(encodedStrings[9]));
		}
		else if (str.equalsIgnoreCase(encodedStrings[1]) )
		{
			return (ResourceLoader.getString (encodedStrings[3]));
		}
		else if (str.equalsIgnoreCase(encodedStrings[5]) )
		{
			return (ResourceLoader.getString(encodedStrings[4]));
		}
		else if (str.equalsIgnoreCase(WIGGLE_COLORS) )
		{
			return (ResourceLoader.getString(encodedStrings[2]));
		}
		else
		{
			// Names outside the supported set have no tab title and give null.
			return (null);
		}
	}
}

/*
 * Holds the color, font family, size and bold/italic flags of a text run, and turns the flags into
 * an AWT font style. A style is filled from a graphic attribute's font and line color, or copied
 * from another style. Equality compares all five fields, with nulls equal only to nulls.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.Color;
import java.awt.Font;

/**
 * Stores the text attributes color, family, font size, etc.
 * 	
 */

class cgRichTextStyle
{
	private Color 
		color = Color.BLACK;
	private String 
		fontFamily = DEFAULT_FAMILY;
	private int 
		fontSize = 12;
	private boolean 
		bold = false, 
		italic = false;
	
	private static final String DEFAULT_FAMILY = decodeString(decodeChars(""));
	
	cgRichTextStyle(){}
	
	/**
	 * A null font or null line color leaves the matching defaults in place, so a bare attribute
	 * gives a black, size-12, non-bold, non-italic style.
	 */
	cgRichTextStyle( cgAttribute att )
	{
		Font f = att.getFont();
		if( f != null )
		{
			this.fontFamily = f.getFamily();
			this.fontSize = f.getSize();
			this.bold = f.isBold();
			this.italic = f.isItalic();
		}
		
		Color c = att.getLineColor();
		if( c != null ) this.color = c;
	}
	
	/**
	 * Copies field by field; Color and String are immutable, so the copy stays independent of
	 * later setter calls on the source.
	 */
	cgRichTextStyle( cgRichTextStyle style )
	{
		color					= style.getColor();
		fontFamily				= style.getFontFamily();
		fontSize				= style.getFontSize();
		bold					= style.isBold();
		italic					= style.isItalic();
	}
	
	final Color getColor(){ return color; }
	final String getFontFamily() { return fontFamily; }
	final boolean isBold(){ return bold; }
	final boolean isItalic(){ return italic; }
	final int getFontSize(){ return fontSize; };
	
	final void setColor( Color c ){ color = c; }
	final void setFontFamily( String family ){ fontFamily = family; }
	final void setBold( boolean value ){ bold = value; }
	final void setItalic( boolean value ){ italic = value; }
	final void setFontSize( int value ){ fontSize = value; }
	
	/**
	 * Combines the two flags into AWT style bits: both set gives BOLD | ITALIC, italic alone gives
	 * ITALIC, bold alone gives BOLD, and neither gives PLAIN.
	 */
	final int getFontStyle()
	{
		if(  isBold() && isItalic() ) return Font.BOLD | Font.ITALIC; 
		if( isItalic() ) return Font.ITALIC;
		if( isBold() ) return Font.BOLD;
		return Font.PLAIN;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(obj == this) return true;
		if( !(obj instanceof cgRichTextStyle) ) return false;
		
		cgRichTextStyle style = (cgRichTextStyle)obj;
		
		return (   ( getColor() != null && getColor().equals(style.getColor()) ) || ( getColor() == null && style.getColor() == null ) )
				&& ( ( getFontFamily() != null && getFontFamily().equals(style.getFontFamily()) ) || ( getFontFamily() == null && style.getFontFamily() == null ) )
				&& ( getFontSize() == style.getFontSize() )
				&& ( isBold() == style.isBold() ) && ( isItalic() == style.isItalic() );
				
	}
	/**
	 * Hashing only the font size stays consistent with equals, since equal styles always share a
	 * size; styles that differ only in other fields simply collide.
	 */
	@Override
	public int hashCode() {
		return fontSize;
	}
	
	private static char[] decodeChars(String str) {
	    char[] chars = str.toCharArray();
	    if(chars.length == 1) { chars[0] ^= 'l'; }
	    return chars;
	}
	
	private static String decodeString(char[] chars) {
	    for(int i=0, n=chars.length; i < n; i++) {
	        char c = (char) chars[i];
	        switch(i % 5) {
	            case    0: c ^= '@'; break;
	            case    1: c ^= 'J'; break;
	            case    2: c ^= 21; break;
	            case    3: c ^= 18; break;
	            default  : c ^= 'l'; break;
	        }
	        chars[i] = c;
	    }
	    return new String(chars).intern();
	}
}

/*
 * Pairs a run of text with a private copy of its style and an attribute built once from it; the
 * rich text layout reads each run's font and line color from that attribute.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.Font;

class cgRichTextItem
{
	private String 
		text;
	private cgRichTextStyle style;
	
	private cgAttribute attribute = new cgGraphicAttribute();
	
	cgRichTextItem( String text, cgRichTextStyle style )
	{
		this.text = text;
		// Copying means later setter calls on the caller's style object do not change this run.
		this.style = new cgRichTextStyle(style);
		applyStyle();
	}

	final String getText() { return text; }
	private void applyStyle()
	{
		Font font = new Font( style.getFontFamily(), style.getFontStyle(), style.getFontSize() );
		attribute.setFont(font);
		attribute.setLineColor( style.getColor() );
		
		attribute.setLineStyle( 1 );
	}
	
	final cgAttribute getAttribute()
	{
		return attribute;
	}
	
	final cgRichTextStyle getStyle()
	{
		return style;
	}
}

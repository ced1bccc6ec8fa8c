package com.quavilio.jcarnac2d.model.shapes;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the xml text of a cgRichText into paragraphs of text items. Every element below the
 * root starts a paragraph; the text runs keep the style of the shape.
 */
class cgRichTextParser
{
	cgRichTextParser(){}

	/**
	 * Fills paragraphs (numbered from 0) with the items of the xml text.
	 */
	void parse( String xml, final cgRichTextStyle base,
			final AbstractMap<Integer, ArrayList<cgRichTextItem>> paragraphs )
		throws ParserConfigurationException, SAXException
	{
		DefaultHandler handler = new DefaultHandler()
		{
			private int depth = 0;
			private ArrayList<cgRichTextItem> paragraph = null;

			@Override
			public void startElement( String uri, String localName, String qName, Attributes atts )
			{
				if( ++depth == 2 ) paragraph = null;
			}

			@Override
			public void endElement( String uri, String localName, String qName )
			{
				if( depth-- == 2 ) paragraph = null;
			}

			@Override
			public void characters( char[] ch, int start, int length )
			{
				String text = new String( ch, start, length );
				if( paragraph == null )
				{
					if( text.trim().length() == 0 ) return;
					paragraph = new ArrayList<cgRichTextItem>();
					paragraphs.put( paragraphs.size(), paragraph );
				}
				paragraph.add( new cgRichTextItem( text, base ) );
			}
		};
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse( new InputSource( new StringReader( xml ) ), handler );
		}
		catch( IOException e )
		{
			throw new SAXException( e );
		}
	}
}

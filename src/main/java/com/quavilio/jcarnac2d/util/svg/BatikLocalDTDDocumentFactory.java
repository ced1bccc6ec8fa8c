package com.quavilio.jcarnac2d.util.svg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is an wrapper to a batik class to load a SVG file.
 * 
 * Its purpose is to get the DTD from a local resource.
 * 
 * This class extends from SAXSVGDocumentFactory and overrides resolveEntity
 */
class BatikLocalDTDDocumentFactory extends SAXSVGDocumentFactory {

	// The Logger to log events
	private static Logger logger;

	// Package path to the DTD
	private static final String dtdResourcePath = decodeChars( prepareChars( "" ) ); //$NON-NLS-1$


	// String constants
	private static final String[] messages = { decodeChars( prepareChars( "" ) ), //$NON-NLS-1$
									  decodeChars( prepareChars( "" ) ), //$NON-NLS-1$
									  decodeChars( prepareChars( "" ) ), //$NON-NLS-1$
									  decodeChars( prepareChars( "" ) ) }; //$NON-NLS-1$

	/**
	 * Constructor from SAXSVGDocumentFactory
	 * 
	 * @param parser
	 */
	public BatikLocalDTDDocumentFactory( String parser ) {
		super( parser );
	}

	/**
	 * Constructor from SAXSVGDocumentFactory
	 * 
	 * @param parser name of the XML parser class
	 * @param validating
	 */
	public BatikLocalDTDDocumentFactory( String parser, boolean validating ) {
		super( parser, validating );
	}

	@Override
	public InputSource resolveEntity( String publicId, String systemId ) throws SAXException {
		InputSource inputSource = null;

		if ( systemId.matches( messages[3] ) ) {
			// get the DTD from the local package
			InputStream is = this.getClass().getResourceAsStream( dtdResourcePath );
			if ( is == null ) {
				String msg = messages[1];
				getLogger().severe( msg );
				throw new SAXException( msg );
			}

			try {
				BufferedInputStream bufferedInputStream = new BufferedInputStream( is );
				try {
					bufferedInputStream.available(); // check that the stream can be read
				} catch ( IOException ioe ) { // unreadable stream
					String msg = messages[0] + ioe.getMessage();
					getLogger().log( Level.SEVERE, msg, ioe );
					throw new SAXException( msg, ioe );
				}
				inputSource = new InputSource( bufferedInputStream );
			} catch ( Exception e ) {
				//try to close the stream
				try {
					is.close();
				} catch ( IOException ioe ) { // unreadable stream
					String msg = messages[2];
					getLogger().severe( msg );
					//we don't care about this exception
				}
				throw new SAXException( e );
			}
		}

		return inputSource;
	}

	// Getters and Setters
	/**
	 * Returns class logger
	 * 
	 * @return Returns the logger.
	 */
	public static Logger getLogger() {
		if ( logger == null ) {
			return Logger.getLogger( BatikLocalDTDDocumentFactory.class.getName() );
		}
		return logger;
	}

	/**
	 * Sets class logger
	 * @param logger The logger to set.
	 */
	public static void setLogger( Logger logger ) {
		BatikLocalDTDDocumentFactory.logger = logger;
	}

	// Prepares the characters of an encoded string constant
	private static char[] prepareChars( String s ) {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	// Decodes an encoded string constant with a rotating XOR key
	private static String decodeChars( char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

}

package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 
 * This shape represents a text formated in xml (see {@link #setText}).
 * The format defines a subset of common text attributes like font family, and color.
 * 
 * @see #setText(String)
 *
 */

public class cgRichText extends cgAnchoredShape {

	public static final int ALG_LEFT = 1;
	public static final int ALG_RIGHT = 2;
	public static final int ALG_CENTER = 3;
	
	private String text;
	
	private boolean layoutDirty = true;
	//between layout gap vertical
	private double gap = 0;
	
	private int textAlignment = ALG_LEFT;
	
	private AbstractMap<Integer, ArrayList<cgRichTextItem>> paragraphs = new TreeMap<Integer, ArrayList<cgRichTextItem>>();
	private ArrayList<TextLayout> layouts = new ArrayList<TextLayout>();
	
	private cgAttribute attribute = new cgGraphicAttribute(); 
	private cgRichTextStyle style = new cgRichTextStyle(attribute);
	private static cgRichTextParser parser= new cgRichTextParser();
	
	private static final String [] errorMessages = {
		descramble(toScrambledChars("")), 
		descramble(toScrambledChars("")), 
	};

	
	/**
	 * Creates a rich text 
	 * 
	 * @param x x component of the anchor
	 * @param y y component of the anchor
	 * @param width wrapping width of the text
	 * @param text xml formatted text
	 * @throws FactoryConfigurationError
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public cgRichText( double x, double y, double width, String text
			) throws FactoryConfigurationError, ParserConfigurationException, SAXException{
		this(x, y, width, 0.f, 1, text, true, false);
	}
	
	public cgRichText( 
			double x, double y, double width, 
			float rotationAngle, int anchor,
			String text, 
			/*
			 * org in device space 
			 */			
			boolean orgInDeviceSpace, 
			/*
			 * size in device space
			 */
			boolean sizeInDeviceSpace 
			) throws FactoryConfigurationError, ParserConfigurationException, SAXException
	{
		super(x, y, width, 
				0.0,
				rotationAngle, anchor, 
				orgInDeviceSpace, sizeInDeviceSpace
				);
		
		if( text == null ) throw new IllegalArgumentException(errorMessages[0]);
		
		layoutDirty = true;
		
		parser.parse(text, style, paragraphs);
		
		this.text = text;
		
		layoutParagraphs(width);
	}

	public cgRichText( double x, double y, double width, int anchor, String text,
			boolean orgInDeviceSpace, boolean sizeInDeviceSpace ) throws FactoryConfigurationError, ParserConfigurationException, SAXException{
		this( x, y, width, 0.f, anchor, text, orgInDeviceSpace, sizeInDeviceSpace );
	}

	public cgRichText( double x, double y, double width, String text, 
			boolean orgInDeviceSpace, boolean sizeInDeviceSpace 
			) throws FactoryConfigurationError, ParserConfigurationException, SAXException
	{
		this( x, y, width, 0.f, 1, text, orgInDeviceSpace, sizeInDeviceSpace );
	}


	
	/**
	 * Changes the text of the shape (xml format).
	 * 
	 * @param text the xml formated text
	 * @throws FactoryConfigurationError
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * 
	 */
	
	public void setText( String text ) throws FactoryConfigurationError, ParserConfigurationException, SAXException
	{
		if( text == null ) throw new IllegalArgumentException(errorMessages[0]);
		
		//if shape is visible 
		boolean  visible = isVisible();
		//set visibility to false
		if( visible )
		{ _setVisible(false); invalidateShape(); }
		
		layoutDirty = true;
		
		paragraphs.clear();
		parser.parse(text, style, paragraphs);
		
		this.text = text;
		
		layoutParagraphs(getBoundingBoxWidth());
		
		//reset visibility
		_setVisible(visible);
		invalidateShape();
	}
	

	@Override
	public final void render( 
			cgShapeRenderer renderer, cgRect clip 
	) { 
		
		boolean singlePass = cgCommonShape.singlePass;
		if( !isVisible() ) return;
		
		final cgRect newClip = new cgRect();
		final cgRect localClip = new cgRect();
		final cgRect bbox = new cgRect();
		final cgRect devBBox = new cgRect();
		final cgTransformation localToDev = new cgTransformation();
		final cgTransformation devToLocal= renderer.getTransformation();
		
		getBoundingBoxWithoutRotation( devToLocal, bbox );
		devToLocal.transformRect( bbox, devBBox );

		//check if shape is a pickable
		if( renderer instanceof cgPickingRenderer ) { renderer.draw( devBBox ); return; }
		
		if( Math.abs( devBBox.getWidth() ) <= 1.f || Math.abs( devBBox.getHeight() ) <= 1.f ) return;


		double y = devBBox.y;
		int n = layouts.size();
	
		
		double bboxWidth = getBoundingBoxWidth();
		
		for( int i2 = 0; i2 < n; ++i2 )
		{
			TextLayout layout = layouts.get(i2);

			Rectangle2D bounds = layout.getBounds();
			
			localClip.setRect( 0.0, -layout.getAscent(), bounds.getWidth(), layout.getAscent() + layout.getDescent() );
			
			double x = devBBox.x;
			double width	= bounds.getWidth();
			double height	= layout.getAscent() + layout.getDescent();
			
			if( !isSizeInDeviceSpace() )
			{
				height *= devToLocal.getLengthToYRatioAt( getAnchor( devToLocal ) );
				width *= devToLocal.getLengthToXRatioAt( getAnchor( devToLocal ) );
			}

			if( Math.abs( width ) > 1.f && Math.abs( height ) > 1.f )
			{
				if( textAlignment == ALG_CENTER ) x += ( devBBox.width - width ) / 2;
				if( textAlignment == ALG_RIGHT ) x += devBBox.width - width;

				newClip.setRect( x, y, width, height );
				//modify the height to leave gap between layouts
				newClip.height -= gap;
				
				if( Math.abs( localClip.width ) > 1.f && Math.abs( localClip.getHeight() ) > 1.f )
				{
					localToDev.setTransformation( localClip, newClip, false, false );
				
					if( layout.isLeftToRight() ) 
					{
						drawLayout( renderer, 0, 0, localToDev, layout );
						if(singlePass) drawLayout( renderer, (float)(bboxWidth-localClip.width), 0, localToDev, layout );
					}
					else drawLayout( renderer, (float)(bboxWidth-localClip.width), 0, localToDev, layout );
				}
			}
		
			y += height;
			if(singlePass) break;
		}
		
	}
	
	@Override
	public void setSize( double width, double height )
	{
		
		if( getBoundingBoxWidth() == width && getBoundingBoxHeight() == height ) return;
		if( width < 0.0 ) width = 0.0;
		if( height < 0.0 ) height = 0.0;
		
		//if shape is visible 
		boolean  visible = isVisible();
		//set visibility to false
		if( visible )
		{ _setVisible(false); invalidateShape(); }
		
		setBoundingBoxWidth(width);
		layoutParagraphs(width); 
		_recalculate();
		
		//reset visibility
		_setVisible(visible);
		invalidateShape();
	}

	private void drawLayout( cgShapeRenderer renderer, float x, float y, cgTransformation localToDev, TextLayout layout )
	{
		if( renderer.getGraphics() == null ) return;

		//save graphic transformation
		Graphics2D graphics = renderer.getGraphics();
		AffineTransform old = graphics.getTransform();
		
		boolean singlePass = cgCommonShape.singlePass;
		//org in local space. size in local space
		if( !isOrgInDeviceSpace() && !isSizeInDeviceSpace() )
		{
			Rectangle2D bounds = layout.getBounds();
			Rectangle2D localClip = new Rectangle2D.Double( 0.0, -layout.getAscent(), bounds.getWidth(), layout.getAscent() + layout.getDescent() );		

			cgRect localCalpRect = new cgRect( localClip.getX(), localClip.getY(), localClip.getX() + localClip.getWidth(), localClip.getY() + localClip.getHeight() );
			//transform to dev space
			cgRect devRect = localToDev.transformRect( localCalpRect );
			//invert the dev rect to local org.
			cgRect localDevClip = renderer.getTransformation().inverseTransform(devRect);

			//flip y if transformation y is flipped
			if( renderer.getTransformation().getScaleY() < 0 )
			{
				localDevClip.y += localDevClip.height;
				localDevClip.height= -( localDevClip.height );
			}

			graphics.transform( renderer.getTransformation() );

			//include the rotation of the shape
			graphics.rotate( getRotationAngle(), getAnchorX(), getAnchorY() );
			
			graphics.transform( new cgTransformation( localCalpRect, localDevClip, false, false ));

			layout.draw( graphics, x, y );
			
			if(!singlePass) { graphics.setTransform(old); return; }
		}

		//org in dev space. size in local space
		if( isOrgInDeviceSpace() && !isSizeInDeviceSpace() )
		{
			Rectangle2D bounds = layout.getBounds();
			Rectangle2D localClip = new Rectangle2D.Double( 0.0, -layout.getAscent(), bounds.getWidth(), layout.getAscent() + layout.getDescent() );

			cgRect localCalpRect = new cgRect( localClip.getX(), localClip.getY(), localClip.getX() + localClip.getWidth(), localClip.getY() + localClip.getHeight() );
			//transform to dev space
			cgRect devRect = localToDev.transformRect( localCalpRect );
			//invert the dev rect to local org.
			cgRect localDevClip = renderer.getTransformation().inverseTransform(devRect);

			//flip y if transformation y is flipped
			if( renderer.getTransformation().getScaleY() < 0 )
			{
				localDevClip.y += localDevClip.height;
				localDevClip.height= -( localDevClip.height );
			}

			cgRect anchor = new cgRect( getAnchorX(), getAnchorY(), getAnchorX(), getAnchorY() );
			cgRect devAnchor = renderer.getTransformation().inverseTransform( anchor );
			
			graphics.transform( renderer.getTransformation() );
			//include the rotation of the shape
			graphics.rotate( getRotationAngle(), devAnchor.x, devAnchor.y );
			graphics.transform( new cgTransformation( localCalpRect, localDevClip, false, false ));

			layout.draw( graphics, x, y );
			
			if(!singlePass) { graphics.setTransform(old); return; }
		}

		//other case: size in dev space

		//set the transformation to local object and the draw the layout
		Point2D.Double anchor = getAnchor(renderer.getTransformation());
		graphics.rotate( renderer.getTransformation().getScaleY() >= 0 ? getRotationAngle() :  -getRotationAngle(), anchor.x, anchor.y);
		graphics.transform( localToDev );	  
		//draw layout
		layout.draw( graphics, x, y );
		//reset old transformation
		graphics.setTransform(old);
	}

	
	@Override
	public final cgRect getBoundingBox( cgTransformation localToDev ) {
		if( layoutDirty ) updateBoundingHeight();
		return super.getBoundingBox(localToDev);
	}

	@Override
	public final cgRect getBoundingBoxWithoutRotation( cgTransformation localToDev ) {
		if( layoutDirty ) updateBoundingHeight();
		return super.getBoundingBoxWithoutRotation(localToDev);
	}

	@Override
	public final cgRect getBoundingBoxWithoutRotation( cgTransformation localToDev, cgRect buffer ) {
		if( layoutDirty ) updateBoundingHeight();
		return super.getBoundingBoxWithoutRotation( localToDev, buffer );
	}

	/**
	 * Sets the vertical gap between text layouts expressed in logical coordinate units.
	 * TextLayouts are the rectangle areas (lines of text) that are delimited by the word wrap.
	 * 
	 * @param g
	 */
	
	public final void setGap( double g ){ gap = g; }
	/**
	 * Returns the vertical gap between text layouts expressed in logical coordinate units.
	 * TextLayouts are the rectangle areas (lines of text) that are delimited by the word wrap.
	 */
	
	public final double getGap(){ return gap; }
	/**
	 * Left, right or center alignment property of the text layout within the rich text area.
	 */
	public final int getTextAlignment(){ return textAlignment; }

	@Override
	public final void setAttribute(cgAttribute attribute ) {
		if( attribute != null ) {
			layoutDirty = true;
			paragraphs.clear();
			this.attribute = attribute;
			this.style = new cgRichTextStyle(this.attribute);
			
			try {
				parser.parse(text, style, paragraphs);
			} catch( Exception e ) {
				throw new RuntimeException(errorMessages[1], e);
			}
			
			layoutParagraphs(getBoundingBoxWidth() );
		}
		super.setAttribute(attribute);
	}
	
	
	public final void refresh(){ _recalculate(); }
	
	ArrayList<TextLayout> getLayouts()
	{
		return layouts;
	}

	private void layoutParagraphs( double width )
	{
		boolean singlePass = cgCommonShape.singlePass;
		Iterator its = paragraphs.entrySet().iterator();

		layouts.clear();

		while( its.hasNext() )
		{
			Map.Entry entry = (Map.Entry)its.next();
			layoutParagraph( (java.util.ArrayList)entry.getValue() , width );
			if(singlePass) break;
		}

		updateBoundingHeight();
	}

	private void layoutParagraph( ArrayList<cgRichTextItem> paragraph, double width )
	{
		boolean singlePass = cgCommonShape.singlePass;
		int n = paragraph.size();
		StringBuffer buffer = new StringBuffer();

		for( int i2 = 0; i2 < n; ++i2 ) {
			buffer.append( paragraph.get(i2).getText() );
			if(singlePass) break;
		}

		AttributedString attribString = new AttributedString( buffer.toString() );

		int pos = 0;
		for( int i2 = 0; i2 < n; ++i2 )
		{
			cgRichTextItem item = paragraph.get(i2);

			int next = pos + item.getText().length();

			attribString.addAttribute(TextAttribute.FONT		, item.getAttribute().getFont(), pos, next);
			attribString.addAttribute(TextAttribute.FOREGROUND	, item.getAttribute().getLineColor() , pos, next);

			pos = next;
			if(singlePass) break;
		}

		AttributedCharacterIterator it = attribString.getIterator();

		boolean antiAliased = JCarnac.getRenderingHints().containsValue( RenderingHints.VALUE_ANTIALIAS_ON );
		boolean fractionalMetrics = JCarnac.getRenderingHints().containsValue( RenderingHints.VALUE_FRACTIONALMETRICS_ON );

		FontRenderContext frc = new FontRenderContext(null, antiAliased, fractionalMetrics ); 

		LineBreakMeasurer measurer = new LineBreakMeasurer(it, frc);

		while( measurer.getPosition() < it.getEndIndex() )
		{
			TextLayout layout = measurer.nextLayout( (float)width );
			layouts.add(layout);
			if(singlePass) break;
		}
	}

	private void updateBoundingHeight()
	{
		boolean singlePass = cgCommonShape.singlePass;
		double width = 0.0;
		double height = 0.0;
		int n = layouts.size();
		double maxWidth = getBoundingBoxWidth();

		for( int i2 = 0; i2 < n; ++i2 )
		{
			TextLayout layout = layouts.get(i2);
			height += layout.getAscent() + layout.getDescent();
			if(singlePass) break;
		}
		
		//update the width
		setBoundingBoxWidth(maxWidth);
		//update the height
		setBoundingBoxHeight(height);
		
		layoutDirty = false;
	}
	
	private static char[] toScrambledChars(String str) {
	    char[] chars = str.toCharArray();
	    if(chars.length == 1) { chars[0] ^= 0x18; }
	    return chars;
	}

	
	private static String descramble(char[] chars) {
	    for(int i=0, n=chars.length; i < n; i++) {
	        char c = (char) chars[i];
	        switch(i % 5) {
	            case    0: c ^= 0x7c; break;
	            case    1: c ^= 'Z'; break;
	            case    2: c ^= ' '; break;
	            case    3: c ^= 'L'; break;
	            default  : c ^= 0x18; break;
	        }
	        chars[i] = c;
	    }
	    return new String(chars).intern();
	}
}

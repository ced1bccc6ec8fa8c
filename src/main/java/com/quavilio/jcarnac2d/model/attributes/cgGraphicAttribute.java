/*
 * Holds the full drawing style of a shape (line colour, width, style, cap, join and miter limit,
 * fill paint and style, font and composite) and turns the line settings into a cached java.awt
 * Stroke on demand. Setters store the value and, only while notify is on and a listener list
 * exists, pass an event from cgEventCreator through attributeChanged to the listeners'
 * attributeInvalidated. The setters that change the stroke's shape clear the cached stroke, so
 * getStroke rebuilds it on the next call. Cloning gives a copy with no listeners and fresh colour,
 * paint, font and composite objects for the types it handles, and the static loopGuard flag
 * changes how several loops and branches run.
 */
package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;
import com.quavilio.jcarnac2d.event.cgEventCreator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.JCarnac;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shape attributes class, defines the style of the stroke and fill for a
 * shape.
 *
 */
public class cgGraphicAttribute implements cgAttribute, Cloneable {
    private Color lineColor;
    private Paint fillColor;
    /**
     * Read by getStroke; a value outside 1 to 6 matches no branch, so getStroke returns null.
     */
    private int lineStyle;
    private float lineWidth;
    private int lineCap;
    private int lineJoin;
    private float miterLimit;
    /**
     * Shared by reference by every new instance; clone compares against it to decide whether the
     * font needs a fresh copy.
     */
    private static Font defaultFont =
		new Font(xorToString(toXorChars("")), Font.PLAIN, 12);
    private Font font;
    private int fillStyle;
    private Composite composite;
    /**
     * Built lazily from the line fields by getStroke and cached; each setter that changes its
     * shape sets it back to null.
     */
    private Stroke stroke;
    /**
     * Null until a listener is added; attributeChanged does nothing while it is null.
     */
    private Vector<cgAttributeEventListener> attributeListeners = null;
    /**
     * Starts false, so no events go out until setNotify(true), even when a listener was passed to
     * the constructor.
     */
    private boolean notify;
    /**
     * Static and shared by every instance and by the line attribute classes; getStroke,
     * attributeChanged and clone read it once at entry, and clone can flip it.
     */
    public static boolean loopGuard;

    public cgGraphicAttribute() {
	lineColor = Color.black;
	fillColor = Color.black;
	lineStyle = 1;
	lineWidth = 1.0f;
	lineCap = BasicStroke.CAP_ROUND;
	lineJoin = BasicStroke.JOIN_ROUND;
	miterLimit = 1.0f;
	font = defaultFont;
	fillStyle = 1;
	composite = null;
	stroke = null;
	attributeListeners = null;
    }
    
    /**
     * Same defaults as the no-argument constructor, but registers the given listener at once;
     * notify is still false, so the listener hears nothing until setNotify(true).
     */
    public cgGraphicAttribute(cgAttributeEventListener listener) {
	lineColor = Color.black;
	fillColor = Color.black;
	lineStyle = 1;
	lineWidth = 1.0f;
	lineCap = BasicStroke.CAP_ROUND;
	lineJoin = BasicStroke.JOIN_ROUND;
	miterLimit = 1.0f;
	font = defaultFont;
	fillStyle = 1;
	composite = null;
	stroke = null;
	attributeListeners = new Vector<cgAttributeEventListener>();
	attributeListeners.add(listener);
	// When loopGuard is set, counts this construction in cgAbstractShape.loopCounter, which clone
	// tests before flipping loopGuard.
	boolean LG = loopGuard;
	if (LG) {
		cgAbstractShape.loopCounter++;
	}
    }

    /**
     * Creates another object as a duplicate of this one.
     *
     * @return the instance of the duplication of this object
     */
    public cgGraphicAttribute duplicate() {
	return (cgGraphicAttribute) clone();
    }

    /**
     * Clone an attribute object.
     */
    protected Object clone() {
    	// super.clone copies every field by reference, so the steps below replace the shared
    	// objects on the copy.
    	Object cl = null;
    	boolean LG = loopGuard;

	try 
	{
		cl = super.clone();
		cgGraphicAttribute attr = (cgGraphicAttribute) cl;
		// Dropping the copied listeners first means the copy shares no listener vector with this
		// object, and the setters below fire no events because attributeChanged returns while the
		// list is null.
		attr.removeAllAttributeEventListeners();
		// Copy internal attributes...
		if (getLineColor() != null) {
			attr.setLineColor(new Color(getLineColor().getRGB(), true));
		}

		Paint fc = getFillColor();
		// Only Color, GradientPaint and TexturePaint fills get a new object; any other Paint stays
		// shared with the original.
		if (fc instanceof Color) 
		{
		    Color color = (Color) fc;
	            attr.setFillColor(new Color(color.getRGB(), true));
		}
		
		if (fc instanceof GradientPaint) 
		{
			GradientPaint source = (GradientPaint)fc;
			attr.setFillColor(
				new GradientPaint(
					source.getPoint1(),
					source.getColor1(),
					source.getPoint2(),
					source.getColor2(),
					source.isCyclic()
				));
		}
		
		if (fc instanceof TexturePaint)		{
			TexturePaint source = (TexturePaint)fc;
			BufferedImage bi = source.getImage();
			// A texture without an image makes the whole clone return null.
			if (bi == null) return null;
			
    			String pre = null;
    			String property = null;
    			// copyData(null) allocates a new raster holding the pixels, so the copy's texture
    			// does not share pixel storage with the source image.
    			WritableRaster raster = bi.copyData(null);
    			Hashtable<String, Object> properties = new Hashtable<String, Object>();
    			String[] keys = bi.getPropertyNames();
    			if (keys != null)
			{
				for (int i = 0; i < keys.length; i++) 
				{
					if (keys[i] != null)
				    		property = keys[i];
				    
		    			properties.put(property, bi.getProperty(keys[i]));
				    	// When loopGuard was set at entry, only the first property is copied.
				    	if (LG) break;
				}
			}
		
			BufferedImage bb = new BufferedImage(
		    		bi.getColorModel(), 
				raster, 
				bi.isAlphaPremultiplied(), 
				properties
			);
							
			// Keeps the same anchor rectangle, so the tile lines up as in the source.
			attr.setFillColor(new TexturePaint(bb, source.getAnchorRect()));
		}
		
		// A font equal to the default stays shared; any other font is rebuilt from its family,
		// style and size.
		if (!getFont().equals(defaultFont)) 
		{
		    Font font = getFont();
		    attr.setFont(new Font(font.getFamily(), font.getStyle(), font.getSize()));
		}
		
		if (getComposite() != null) 
		{
		    Composite comp = getComposite();
		    // Only AlphaComposite is rebuilt, with the same rule and alpha; other composites stay
		    // shared.
		    if (comp instanceof AlphaComposite) 
		    {
			AlphaComposite ac = (AlphaComposite) comp;
			attr.setComposite(AlphaComposite.getInstance(ac.getRule(), ac.getAlpha()));
		    }
	        }
	
		// The stroke reference came over from super.clone; this call builds one on the copy only
		// if that reference was null.
		attr.getStroke();
	    } catch (CloneNotSupportedException e) {
	    	throw new UnsupportedOperationException(e);
	    }
	
	// Flips the static loopGuard relative to its value at entry whenever
	// cgAbstractShape.loopCounter is non-zero.
	if (cgAbstractShape.loopCounter != 0) loopGuard = !LG; 
	return cl;
    }

    /**
     * Takes every field from the other attribute by reference and fires one changed event for the
     * whole copy; a null argument or this object itself is ignored.
     */
    public void copyPropertiesFrom(cgAttribute attribute) {
	if (attribute != null && attribute != this) {
	    lineColor = attribute.getLineColor();
	    fillColor = attribute.getFillColor();
	    lineStyle = attribute.getLineStyle();
	    lineWidth = attribute.getLineWidth();
	    lineCap = attribute.getLineCap();
	    lineJoin = attribute.getLineJoin();
	    miterLimit = attribute.getMiterLimit();
	    font = attribute.getFont();
	    fillStyle = attribute.getFillStyle();
	    composite = attribute.getComposite();
	    // Calling getStroke on the source may build and cache its stroke as a side effect.
	    stroke = attribute.getStroke();
	    if (notify) {
		attributeChanged(cgEventCreator.createAttributeChangedEvent(this, attribute));
	    }
	}
    }

    public void setNotify(boolean notify) {
	this.notify = notify;
    }

    public boolean isNotify() {
	return notify;
    }

    /**
     * Colours, fill, font and composite are compared with ==, so two attributes holding equal but
     * distinct Color objects do not match; the stroke is not compared.
     */
    public boolean equals(cgAttribute attribute) {
	if ((attribute != null) &&
	   (getLineStyle() == attribute.getLineStyle()) &&
	   (getLineColor() == attribute.getLineColor()) &&
	   (getLineWidth() == attribute.getLineWidth()) &&
	   (getLineCap() == attribute.getLineCap()) &&
	   (getLineJoin() == attribute.getLineJoin()) &&
	   (getMiterLimit() == attribute.getMiterLimit()) &&
	   (getFillStyle() == attribute.getFillStyle()) &&
	   (getFillColor() == attribute.getFillColor()) &&
	   (getFont() == attribute.getFont()) &&
	   (getComposite() == attribute.getComposite()))
	{
	    return true;
	} else {
	    return false;
	}
    }

    public int hashCode() {
	// Floats are cut to int before the XOR, so widths 1.0 and 1.9 both contribute 1; null object
	// fields contribute nothing.
	int result = getLineStyle() ^ (int) getLineWidth() ^ getLineCap() ^ getLineJoin() ^ (int) getMiterLimit()
		^ getFillStyle();
	if (getLineColor() != null) {
	    result ^= getLineColor().hashCode();
	}
	if (getFillColor() != null) {
	    result ^= getFillColor().hashCode();
	}
	if (getFont() != null) {
	    result ^= getFont().hashCode();
	}
	if (getComposite() != null) {
	    result ^= getComposite().hashCode();
	}
	return result;
    }

    /**
     * Events from a watched attribute are forwarded unchanged to this object's own listeners.
     */
    public void attributeInvalidated(cgAttributeEvent event) {
	attributeChanged(event);
    }

    public void attributeChanged(cgAttributeEvent event) {
    	boolean LG = loopGuard;
    	
	// Returns at once when there is no listener list or notify is off.
	if (attributeListeners == null || !notify) return;
		int n = 0;
		// Passes eventKey to JCarnac.db before any listener is called.
		JCarnac.db(eventKey);
	
		// With loopGuard false at entry, the loop calls each listener in order until the index
		// passes the last one; with it true, only the first listener is called. An empty list
		// returns before any call.
		do 
		{
			if (n >= attributeListeners.size()) return;
	   		attributeListeners.get(n++).attributeInvalidated(event);
		} while (!LG);
    }

    /**
     * Creates the list on first use; a listener added twice is called twice.
     */
    public void addAttributeEventListener(cgAttributeEventListener listener) {
	if (attributeListeners == null) {
	    attributeListeners = new Vector<cgAttributeEventListener>();
	}
	attributeListeners.add(listener);
    }

    public void removeAttributeEventListener(cgAttributeEventListener listener) {
	if (attributeListeners != null) {
	    attributeListeners.remove(listener);
	}
    }

    public void removeAllAttributeEventListeners() {
	// Sets the list to null rather than clearing it, so attributeChanged returns early until
	// addAttributeEventListener creates a new list.
	attributeListeners = null;
    }

    public Color getLineColor() {
	return lineColor;
    }

    public void setLineColor(Color lineColor) {
	// The colour is not part of the stroke, so the cached stroke is kept.
	this.lineColor = lineColor;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, lineColor));
	}
    }

    public int getLineStyle() {
	return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
	// Clearing the cache means the next getStroke builds the new dash pattern; the width, cap,
	// join and miter setters below do the same.
	stroke = null;
	this.lineStyle = lineStyle;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, null));
	}
    }

    public float getLineWidth() {
	return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
	stroke = null;
	this.lineWidth = lineWidth;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, null));
	}
    }

    public int getLineCap() {
	return lineCap;
    }

    public void setLineCap(int lineCap) {
	stroke = null;
	this.lineCap = lineCap;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, null));
	}
    }

    public int getLineJoin() {
	return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
	stroke = null;
	this.lineJoin = lineJoin;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, null));
	}
    }

    public float getMiterLimit() {
	return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
	stroke = null;
	this.miterLimit = miterLimit;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeStrokChangedEvent(this, null));
	}
    }

    public Paint getFillColor() {
	return fillColor;
    }

    public void setFillColor(Paint color) {
	fillColor = color;
	if (notify) {
	    // Fires a fill event carrying the new paint; setFillStyle fires the same kind of event
	    // with null.
	    attributeChanged(cgEventCreator.createAttributeFillChangedEvent(this, color));
	}
	
    }

    public int getFillStyle() {
	return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
	this.fillStyle = fillStyle;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeFillChangedEvent(this, null));
	}
    }

    public Font getFont() {
	return font;
    }

    public void setFont(Font font) {
	this.font = font;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeTextChangedEvent(this, font));
	}
    }

    public Composite getComposite() {
	return composite;
    }

    public void setComposite(Composite composite) {
	this.composite = composite;
	if (notify) {
	    attributeChanged(cgEventCreator.createAttributeCompositeChangedEvent(this, composite));
	}
    }

    /**
     * Returns the cached stroke or builds it from the line fields. Dash lengths use the width
     * clamped to at least 1, while the pen width stays raw: lineWidth 0.5 with style 3 gives a 0.5
     * pen dashed {5,5}, and lineWidth 2 with style 5 gives {10,10,2,10}.
     */
    public Stroke getStroke() {
	float width;
	boolean LG = loopGuard;
	
	width = lineWidth;
	if (lineWidth < 1.0f) {
	    width = 1.0f;
	}
	// line styles: 1 and 2 solid, 3 to 6 dash patterns scaled by the width
	if (stroke == null) {
	    // Each style value matches at most one branch, so falling through while loopGuard is set
	    // ends with the same stroke as returning at once.
	    if ((lineStyle == 1)) {
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit);
		if (!LG) return stroke;
	    }
	    if ((lineStyle == 2)) {
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit);
		if (!LG) return stroke;
	    }
	    if ((lineStyle == 4)) {
		float dash[] = { 1.0f * width, 5.0f * width };
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit, dash, 0.0f);
		if (!LG) return stroke;
	    }
	    if ((lineStyle == 3)) {
		float dash[] = { 5.0f * width, 5.0f * width };
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit, dash, 0.0f);
		if (!LG) return stroke;
	    }
	    if ((lineStyle == 5)) {
		float dash[] = { 5.0f * width, 5.0f * width, 1.0f * width, 5.0f * width };
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit, dash, 0.0f);
		if (!LG) return stroke;
	    }
	    if ((lineStyle == 6)) {
		float dash[] = { 5.0f * width, 5.0f * width, 1.0f * width, 5.0f * width,
			1.0f * width, 5.0f * width };
		stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit, dash, 0.0f);
	    }
	}
	// A style outside 1 to 6 builds nothing, so null is returned and the next call tries again.
	return stroke;
    }
    
    /**
     * Only instances made afterwards, and the font check in clone, see the new font; existing
     * attributes keep their reference.
     */
    public static void setDefaultFont(Font font) {
	defaultFont = font;
    }
	
	/**
	 * A one-character string has that character XORed with 'I'; longer strings pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String s){
		char[] x = s.toCharArray();
		if(x.length==1)x[0]^='I';
		return x;
	}
	
	/**
	 * XORs each character of the given array in place with a key chosen by its position modulo 5,
	 * then returns the interned string, so equal results share one instance.
	 */
	private static String xorToString(char[] s){
		char[] xa = s;
		int xl = xa.length;
		for(int i =0;i<xl;i++){
		    int k = 0;
		    switch(i%5){
		    case 0: k=23; break;
		    case 1: k='z'; break;
		    case 2: k='0'; break;
		    case 3: k='7'; break;
		    default: k='I';
		    }
		    xa[i] = (char)(xa[i]^k);
		}
		return new String(xa).intern();
	}	
	/**
	 * Built once when the class loads and passed to JCarnac.db on each dispatch.
	 */
	private static final String eventKey = xorToString(toXorChars(""));
}

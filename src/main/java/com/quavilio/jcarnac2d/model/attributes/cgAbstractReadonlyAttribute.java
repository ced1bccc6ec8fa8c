package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * An abstract base class for one read-only cgAttribute class.
 */
abstract class cgAbstractReadonlyAttribute implements cgAttribute, Cloneable {

	private static Font font = new Font(decode(toChars("")), Font.PLAIN, 12);
	
	private static final String[] messages = {
		// 0
		decode(toChars("")),
		// 1
		decode(toChars("")),
		// 2
		decode(toChars("")),
		// 3
		decode(toChars("")),
		// 4
		decode(toChars("")),
		// 5
		decode(toChars("")),
		// 6
		decode(toChars("")),
		// 7
		decode(toChars("")),
		// 8
		decode(toChars("")),
	 	// 9
		decode(toChars("")),
	 	// 10
		decode(toChars("")),
	 	// 11
		decode(toChars("")),
	};
     
	public void setNotify(boolean notify) {
        throw new cgReadonlyAttributeException(messages[9]);
    }
    
	public boolean isNotify() {
		/* We never notify anyone about readonly objects. */
		return false;
	}
	
	/**
	 * Compares this object with the given object for equality. 
	 * Returns true if this object has the same properties as the given object.
	 * @param attribute The other cgAttribute object.
	 * @return Returns if the other attribute object is equal to this object.
	 */
	public boolean equals(cgAttribute attribute) {
		if (attribute != null) {
			if (getLineStyle() == attribute.getLineStyle() &&
				getLineCap() == attribute.getLineCap() &&
				getLineJoin() == attribute.getLineJoin() &&
				getFillStyle() == attribute.getFillStyle() &&
				(((getLineWidth() == attribute.getLineWidth()) ||
				(Float.isNaN(getLineWidth()) && Float.isNaN(attribute.getLineWidth()))) &&
				((getMiterLimit() == attribute.getMiterLimit()) ||
				(Float.isNaN(getMiterLimit()) && Float.isNaN(attribute.getMiterLimit())))) &&
				(((getLineColor() != null && getLineColor().equals(attribute.getLineColor())) ||
				(getLineColor() == null && attribute.getLineColor() == null)) &&
				((getFillColor() != null && getFillColor().equals(attribute.getFillColor())) ||
				(getFillColor() == null && attribute.getFillColor() == null)) &&
				((getFont() != null && getFont().equals(attribute.getFont())) ||
				(getFont() == null && attribute.getFont() == null)) &&
				((getComposite() != null && getComposite().equals(attribute.getComposite())) ||     
				(getComposite() == null && attribute.getComposite() == null)))) {
				/* Attribute is the same as this object. */
				return true;
			} 
			/* Attribute is not the same as this object .*/
			return false;
		}
		/* No attribute to compare with this object. */ 
		return false;
	}

    /**
     * Returns one hash code for this object. 
     * @return The hashcode.
     */
	public int hashCode() {
		/* Initialize the hashcode. */
		int hashcode = getLineStyle() ^
					   (int)getLineWidth() ^
					   getLineCap() ^
					   getLineJoin() ^
					   (int)getMiterLimit() ^
					   getFillStyle();
		/* Check if we have an line color. */
		if (getLineColor() != null) {
			/* Update the hashcode with the line color. */
			hashcode ^= getLineColor().hashCode();
		}
		/* Check if we have an fill color. */
		if (getFillColor() != null) {
			/* Update the hashcode with the fill color. */
			hashcode ^= getFillColor().hashCode();
		}
		/* Check if we have a font. */
		if (getFont() != null) {
			/* Update the hashcode with the font. */
			hashcode ^= getFont().hashCode();
		}
		/* Check if we have a composite. */
		if (getComposite() != null) {
			/* Update the hashcode with the composite. */
			hashcode ^= getComposite().hashCode();
		}
		/* Return the hashcode. */
		return hashcode;
	}
	
	public void attributeInvalidated(cgAttributeEvent event) {
	    attributeChanged(event);
	}

	public void attributeChanged(cgAttributeEvent event) {
	    
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param listener The attribute listener.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void addAttributeEventListener(cgAttributeEventListener listener) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[2]);
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param listener The attribute listener.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void removeAttributeEventListener(cgAttributeEventListener listener) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[2]);
	}
		
	/**
	 * Throws one cgReadonlyAttributeException.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void removeAllAttributeEventListeners() {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[2]);
	}
		
	/**
	 * Gets the current line color.
	 * @return The current line color.
	 */
	public Color getLineColor() { 
		/* Default line color. */
		return Color.BLACK;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param color The new line color.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setLineColor(Color color) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[7]);
	}

	/**
	 * Gets the current line style.
	 * @return The current line style.
	 */
	public int getLineStyle() { 
		/* Default line style. */
		return BasicStroke.CAP_ROUND;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param style The new line style.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setLineStyle(int style) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[11]);
	}

	/**
	 * Gets the current line width.
	 * @return The current line width.
	 */
	public float getLineWidth() { 
		/* Default line width. */
		return 1.0f;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param width The new line width.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setLineWidth(float width) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[3]);
	}
	
	/**
	 * Gets the current line cap used for line.
	 * @return The current line cap.
	 */
	public int getLineCap() {
		/* Default line cap. */
		return BasicStroke.CAP_ROUND;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param cap The new line cap.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setLineCap(int cap) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[5]);
	}

	/**
	 * Gets the current line join used for line.
	 * @return The current line join.
	 */
	public int getLineJoin() { 
		/* Default line join. */
		return BasicStroke.JOIN_ROUND;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param join The new line join.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setLineJoin(int join) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[1]);
	}

	/**
	 * Gets the current miter limit used for line join.
	 * @return The current miter limit.
	 */
	public float getMiterLimit() { 
		/* Default miter limit. */
		return 1.0f;
	}
		
	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param limit The new miter limit.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setMiterLimit(float limit) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[4]);
	}
	
	/**
	 * Gets the current color used for filling.
	 * @return The current fill color.
	 */
	public Paint getFillColor() { 
		/* Default fill color. */
		return Color.BLACK;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param color The new fill color.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setFillColor(Paint color) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[6]);
	}

	/**
	 * Gets the current pattern used for filling.
	 * @return The current fill style.
	 */
	public int getFillStyle() {
		/* Default fill style. */
		return BasicStroke.CAP_ROUND;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param style The new fill style.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setFillStyle(int style) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[10]);
	}

	/**
	 * Gets the current font.
	 * @return The current font.
	 */
	public Font getFont() {
		/* Return the font. */
		return font;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param font The font.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setFont(Font font) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[8]);
	}
	
	/**
	 * Gets the current composite.
	 * @return The current composite.
	 */
	public Composite getComposite() {
		/* No other composites. */
		return null;
	}

	/**
	 * Throws one cgReadonlyAttributeException.
	 * @param composite The new composite.
	 * @throws cgReadonlyAttributeException The exception thrown.
	 */
	public void setComposite(Composite composite) {
		/* Throw one exception. */
		throw new cgReadonlyAttributeException(messages[0]);
	}

	/**
	 * Gets the current stroke.
	 * @return The current stroke.
	 */
	public Stroke getStroke() {
		/* No other strokes. */
		return null;
	}


	/* Prepares an encoded string for decoding. */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'n';
		}
		return chars;
	}

	/* Decodes the prepared characters with a rotating key. */
	private static String decode(char[] chars) {
		for (int i=0, l=chars.length; i<l; i++) {
			chars[i] ^= (i%5) == 0 ? 0x08 : 
					(i%5) == 1 ? 0x30 : 
					(i%5) == 2 ? 0x4E : 
					(i%5) == 3 ? 0x48 : 
					0x6E;
		}
		return new String(chars).intern();
	}

}

/*
 * Adds a dash array and a dash offset to the base graphic attributes. getStroke builds a dashed
 * BasicStroke from the current line settings on first use and caches it in stroke2. Every stroke
 * setter except setDashOffset clears that cache, so the next getStroke rebuilds it. Without a dash
 * array the base class stroke is used.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;

public class GraphicAttribute extends cgGraphicAttribute {

    /**
     * One shared 12-point plain font, built once for the class and given to every new instance.
     */
    private static Font defaultFont2 = new Font(xorToString(toXorChars("")), Font.PLAIN, 12);

    /**
     * Cached dashed stroke; null means it must be rebuilt on the next getStroke.
     */
    private Stroke stroke2 = null;

    private float[] dash = null;

    private float dashOffset = 0f;

    /**
     * Creates a new graphic attribute set.
     */
    public GraphicAttribute() {
        super();
        setFont(defaultFont2);
    }

    /**
     * Copies the properties of another graphic attribute set.
     */
    @Override
	public void copyPropertiesFrom(cgAttribute source) {
        // Copying from null or from itself is ignored.
        if ((source != null) && (source != this)) {
        	
            super.copyPropertiesFrom(source);
            
            // A plain source contributes its stroke directly, but getStroke only returns this
            // cache while a dash array is set.
            stroke2 = source.getStroke();
            
            if (source instanceof GraphicAttribute) {
            	
                GraphicAttribute sas = (GraphicAttribute) source;
                
                // The dash array is assigned, not cloned, so both objects share the same array.
                // The cache is cleared so this object builds its own stroke.
                dash = sas.dash;
                dashOffset = sas.dashOffset;
                stroke2 = null;
            }
        }
    }

    /**
     * Sets the dash array.
     */
    public void setDash(float[] dash) {
        this.dash = dash;
        // Changing the dash clears the cache; passing null returns getStroke to the base class
        // stroke.
        this.stroke2 = null;
    }

    /**
     * Sets the dash offset.
     */
    public void setDashOffset(float dashOffset) {
        this.dashOffset = dashOffset;
    }

    /**
     * Sets the line style.
     */
    @Override
	public void setLineStyle(int lineStyle) {
        super.setLineStyle(lineStyle);
        this.stroke2 = null;
    }

    /**
     * Sets the line width.
     */
    @Override
	public void setLineWidth(float lineWidth) {
        super.setLineWidth(lineWidth);
        this.stroke2 = null;
    }

    /**
     * Sets the line cap.
     */
    @Override
	public void setLineCap(int lineCap) {
        super.setLineCap(lineCap);
        this.stroke2 = null;
    }

    /**
     * Sets the line join.
     */
    @Override
	public void setLineJoin(int lineJoin) {
        super.setLineJoin(lineJoin);
        this.stroke2 = null;
    }

    /**
     * Sets the miter limit.
     */
    @Override
	public void setMiterLimit(float miterLimit) {
        super.setMiterLimit(miterLimit);
        this.stroke2 = null;
    }

    /**
     * Returns the stroke object.
     */
    @Override
	public Stroke getStroke() {
        // For example, dash {5, 3}, offset 0 and width 2 give BasicStroke(2, cap, join, miter, {5,
        // 3}, 0), which is then reused until a setter clears it.
        if (dash == null) {
            return super.getStroke();
        } else {
            if (stroke2 == null) {
                stroke2 = new BasicStroke(getLineWidth(), getLineCap(), getLineJoin(), getMiterLimit(), dash, dashOffset);
            }
            return stroke2;
        }
    }
    
    /**
     * Builds the font name by XOR with keys chosen by index modulo 5, then interns it.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        chars[0] ^= 87;
        return chars;
    }
    
    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
        switch (i%5) {
        case 0: chars[i] ^= 122; break;
        case 1: chars[i] ^= 64; break;
        case 2: chars[i] ^= 3; break;
        case 3: chars[i] ^= 42; break;
        default:chars[i] ^= 87;
        }
        }
        return (new String(chars)).intern();
    }
}

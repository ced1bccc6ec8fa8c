package com.quavilio.jcarnac2d.edit.manipulator.palette;

import com.quavilio.jcarnac2d.model.attributes.cgBaseAttributePalette;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Color;

/**
 * The attribute set for the different parts of the handle decoration.<BR><BR>
 */
public class cgManipulatorAttributePalette extends cgBaseAttributePalette {
	
    /**
	 * Names for the several handle parts (shape's styles).<BR><BR>
	 */
    public static final String CROSS_HAIR = xorToString(toXorChars(""));
    public static final String HANDLE_BAR = xorToString(toXorChars(""));
    public static final String ROTATED = xorToString(toXorChars(""));
    public static final String SELECTED_VERTEX = xorToString(toXorChars(""));
    public static final String VERTEX = xorToString(toXorChars(""));
    public static final String RUBBER_BAND = xorToString(toXorChars(""));

    /**
     * Creates a cgManipulatorAttributePalette instance.<BR><BR>
     */
    public cgManipulatorAttributePalette() {
        super();
        int flag = sharedFlag;
        cgAttribute attri;
        attri = new cgGraphicAttribute();
        attri.setFillColor(Color.blue);
        attri.setFillStyle(1);
        addAttribute(HANDLE_BAR, attri);
        attri = new cgGraphicAttribute();
        attri.setFillColor(Color.red);
        attri.setFillStyle(1);
        addAttribute(VERTEX, attri);
        attri = new cgGraphicAttribute();
        attri.setLineStyle(2);
        attri.setFillColor(Color.green);
        attri.setFillStyle(1);
        addAttribute(ROTATED, attri);
        attri = new cgGraphicAttribute();
        attri.setFillColor(Color.magenta);
        attri.setFillStyle(1);
        addAttribute(SELECTED_VERTEX, attri);
        attri = new cgGraphicAttribute();
        attri.setLineColor(Color.black);
        attri.setFillStyle(2);
        attri.setLineStyle(3);
        addAttribute(RUBBER_BAND, attri);
        attri = new cgGraphicAttribute();
        attri.setLineColor(Color.black);
        attri.setFillStyle(2);
        attri.setLineStyle(3);
        addAttribute(CROSS_HAIR, attri);
        if (flag != 0) {
            cgAbstractShape.counter++;
        }
    }

    /**
     * Return the handlebar's style attribute.<BR><BR>
     */
    public cgAttribute getHandleBarAttribute() {
        return getAttribute(HANDLE_BAR);
    }

    /**
     * Return the vertex's style attribute.<BR><BR>
     */
    public cgAttribute getVertexAttribute() {
        return getAttribute(VERTEX);
    }

    /**
     * Return the selectedVertex's style attribute.<BR><BR>
     */
    public cgAttribute getSelectedVertexAttribute() {
        return getAttribute(SELECTED_VERTEX);
    }

    /**
     * Return the rubberband's style attribute.<BR><BR>
     */
    public cgAttribute getRubberBandAttribute() {
        return getAttribute(RUBBER_BAND);
    }

    /**
     * Returns the crosshair's style attribute.<BR><BR>
     */
    public cgAttribute getCrossHairAttribute() {
        return getAttribute(CROSS_HAIR);
    }

    /**
     * Sets the handlebar's style attribute.<BR><BR>
     * @param attribute The attribute for the handlebar parts.
     */
    public void setHandleBarAttribute(cgAttribute attribute) {
        addAttribute(HANDLE_BAR, attribute);
    }

    /**
     * Sets the vertex's style attribute.<BR><BR>
     * @param attribute The attribute for the vertex' parts.
     */
    public void setVertexAttribute(cgAttribute attribute) {
        addAttribute(VERTEX, attribute);
    }

    /**
     * Sets the selectedvertex's style attribute.<BR><BR>
     * @param attribute The attribute for the currently selected vertex' parts.
     */
    public void setSelectedVertexAttribute(cgAttribute attribute) {
        addAttribute(SELECTED_VERTEX, attribute);
    }

    /**
     * Sets the rubberband's style attribute.<BR><BR>
     * @param attribute The attribute for the rubberband's parts.
     */
    public void setRubberBandAttribute(cgAttribute attribute) {
        addAttribute(RUBBER_BAND, attribute);
    }

    /**
     * Sets the crosshair's style attribute.<BR><BR>
     * @param attribute The attribute for the crosshair's parts.
     */
    public void setCrossHairAttribute(cgAttribute attribute) {
        addAttribute(CROSS_HAIR, attribute);
    }

	public static int sharedFlag = 0;

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x43;
        }
        return cs;
    }

    private static String xorToString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 67;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}

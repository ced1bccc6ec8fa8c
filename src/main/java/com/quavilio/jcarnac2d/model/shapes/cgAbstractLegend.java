package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Color;

/**
 * An abstract class for model's legend shapes.
 */
public abstract class cgAbstractLegend extends cgRectangle {

    public static final int LEFT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_TOP = 3;
    public static final int RIGHT_BOTTOM = 4;
    public static final int TOP = 101;
    public static final int BOTTOM = 102;
    public static final int LEFT = 103;
    public static final int RIGHT = 104;

    // rectangle stored by saveCurrentSize()
    private cgRect savedRectangle;

    /**
     * An orientation of the legend that's relative to the rectangle anchor point
     */
    private int orientation;

    /**
     * Keyed String
     */
    private final static String messagePrefix = fromKeyedChars(toKeyedChars(""));

    /**
     * Creates a legend whose rectangle spans from the anchor point (px, py)
     * to the corner offset by (x, y).
     * <p>
     * Parameter <code>orientation</code> defines the direction of the offset:
     * <code>LEFT_TOP</code> adds both offsets, <code>LEFT_BOTTOM</code> adds x and
     * subtracts y, <code>RIGHT_TOP</code> subtracts x and adds y,
     * <code>RIGHT_BOTTOM</code> subtracts both. Any other value is rejected.
     */
    public cgAbstractLegend(int px, int py, int x, int y, int orientation) {
        this.orientation = orientation;

        // the opposite corner is translated from the anchor in the direction specified by the orientation
        double ax, ay, offx, offy;
        ax = px;
        ay = py;
        switch (this.orientation) {
            case LEFT_TOP:
                offx = ax + x;
                offy = ay + y;
                break;
            case LEFT_BOTTOM:
                offx = ax + x;
                offy = ay - y;
                break;
            case RIGHT_TOP:
                offx = ax - x;
                offy = ay + y;
                break;
            case RIGHT_BOTTOM:
                offx = ax - x;
                offy = ay - y;
                break;
            default:
                throw new IllegalArgumentException(messagePrefix + this.orientation);
        }

        super.setRectangle(new cgRect(ax, ay, offx, offy));

        // default attributes
        cgAttribute attr = new cgGraphicAttribute();
        attr.setFillStyle(1);
        attr.setFillColor(Color.LIGHT_GRAY);
        attr.setLineColor(Color.DARK_GRAY);
        attr.setLineWidth(1.0F);
        super.setAttribute(attr);
    }

    @Override
    public void setRectangle(cgRect rect) {
        super.setRectangle(rect);
    }

    /**
     * Saves rectangle size so we can return back from manually specified size.
     */
    public void saveCurrentSize() {
        savedRectangle = new cgRect(getRectangle());
    }

    /**
     * Restores last saved size of the legend, if one was saved.
     */
    public void restoreSavedSize() {
        if (savedRectangle != null) {
            setRectangle(savedRectangle);
        }
    }

    @Override
    public void render(cgShapeRenderer sr, cgRect imageRect) {
        if (isVisible()) {
            super.render(sr, imageRect);
            renderAdditionalShapes(sr, imageRect);
        }
    }

    /**
     * Renders the legend's additional shapes after the rectangle.
     */
    public abstract void renderAdditionalShapes(cgShapeRenderer sr, cgRect imageRect);

    /**
     * Set orientation of the legend manually.
     */
    public abstract void setLegendOrientation(int orientation);

    /**
     * Returns orientation of the legend
     */
    protected int getAnchorOrientation() {
        return orientation;
    }

    private static char[] toKeyedChars(String messageLiteral) {
        char[] keyedChars = messageLiteral.toCharArray();
        if (keyedChars.length == 1) {
            keyedChars[0] ^= 121;
        }
        return keyedChars;
    }

    private static String fromKeyedChars(char[] keyedChars) {
        for (int i = 0, n = keyedChars.length; i < n; ++i) {
            int keyChar = 0;
            switch (i % 5) {
                case 0:
                    keyChar = 88;
                    break;
                case 1:
                    keyChar = 67;
                    break;
                case 2:
                    keyChar = 2;
                    break;
                case 3:
                    keyChar = 55;
                    break;
                case 4:
                    keyChar = 121;
                    break;
            }
            keyedChars[i] ^= keyChar;
        }
        return new String(keyedChars).intern();
    }
}

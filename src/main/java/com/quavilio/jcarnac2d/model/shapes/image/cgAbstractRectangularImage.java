package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Color;

public abstract class cgAbstractRectangularImage extends cgRectangle {
    /**
	 * Protected constructor.
	 */
    protected cgAbstractRectangularImage() {
        super();
    }

    /**
	 * Protected constructor.
	 */
    protected cgAbstractRectangularImage(cgRect aBBox) {
        super(aBBox);
    }

    /**
	 * Protected constructor.
	 */
    protected cgAbstractRectangularImage(
        double x,
        double y,
        double width,
        double height,
        Object alignment,
        boolean isOurgInDeviceSpace,
        boolean isSizeInDeviceSpace) {
        super(x, y, width, height);
    }

    /**
	 * Protected constructor.
	 */
    protected cgAbstractRectangularImage(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /**
	 * Returns the width of the image
	 */
    public double getWidth() {
        return super.getRectangle().getWidth();
    }

    /**
	 * Returns the height of the image
	 */
    public double getHeight() {
        return super.getRectangle().getHeight();
    }

    /**
	 * Resizes the image
	 */
    protected void setSize(double width, double height) {
        cgRect oRect = super.getRectangle();
        cgRect nRect = new cgRect(oRect.getMinX(), oRect.getMinY(), oRect.getMinX() + width, oRect.getMinY() + height);
        super.setRectangle(nRect);
    }

    /**
	 * Resets the anchor point
	 */
    protected void setAnchor(double x, double y) {
        cgRect oRect = super.getRectangle();
        cgRect nRect = new cgRect(x, y, x + oRect.getWidth(), y + oRect.getHeight());
        super.setRectangle(nRect);
    }

    /**
	 * Returns the anchor point
	 */
    public double getAnchorX() {
        return super.getRectangle().getMinX();
    }

    /**
	 * Returns the anchor point
	 */
    public double getAnchorY() {
        return super.getRectangle().getMinY();
    }

    /**
	 * Returns true if the SRT origin is in device space, returns
	 * false otherwise
	 */
    protected boolean isOrgInDeviceSpace() {
        return false;
    }

    /**
	 * Returns true if the size of the rectangle
	 * are all in device space
	 */
    protected boolean isSizeInDeviceSpace() {
        return false;
    }

    /**
	 * Renders a rectangle embodying this geometry to the given
	 * context
	 */
    protected void renderRectangle(cgShapeRenderer renderer, cgRect clip) {
        // Fill the rectangle in light gray
        cgGraphicAttribute attr = new cgGraphicAttribute();
        attr.setFillColor(Color.LIGHT_GRAY);
        setAttribute(attr);
        super.render(renderer, clip);
    }
}

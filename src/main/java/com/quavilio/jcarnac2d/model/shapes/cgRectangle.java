/*
 * Keeps an unrotated rectangle and, once asked for, a scene graph node made by the rendering
 * engine's 2D node factory. The node copies the shape's rectangle, visibility, attribute and angle
 * when it is made; after that, setAttribute, setVisible, rotate and setRectangle pass each change
 * on to it. A clone drops the node so that it builds its own. Drawing turns the rectangle about
 * its own centre and fills it before outlining.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgRectangleShapeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;

/**
 * A rectangle, rotated about its centre. The node is built on first request and kept in step
 * by the setters.
 */
public class cgRectangle extends cgRectangularShape {
    private cgRect rect;
    private cgRectangleShapeNode node;

    public cgRectangle() {
        rect = new cgRect(0, 0, 0, 0);
    }

    public cgRectangle(cgRect rect) {
        // The given rectangle is copied so later changes to it do not reach the shape; null gives
        // an empty rectangle at the origin.
        this.rect = rect != null ? new cgRect(rect) : new cgRect(0, 0, 0, 0);
    }

    /**
     * Creates the rectangle between two opposite corners.
     */
    public cgRectangle(double x1, double y1, double x2, double y2) {
        rect = new cgRect(x1, y1, x2, y2);
    }

    public cgNode getNode() {
        if (node == null) {
            cg2DNodeFactory fac = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            // The node is built from x, y, width and height, then given the shape's current state,
            // so it matches the shape as it is on the first request.
            node = fac.createRectangleNode(rect.x, rect.y, rect.width, rect.height);
            node.setVisible(isVisible());
            node.setAttribute(getAttribute());
            node.rotate(getRotationAngle());
        }
        return node;
    }

    public void setAttribute(cgAttribute a) {
        // Before getNode has run there is no node to update; it picks up the attribute when it is
        // made.
        if (node != null) node.setAttribute(a);
        super.setAttribute(a);
    }

    public void setVisible(boolean b) {
        if (node != null) node.setVisible(b);
        super.setVisible(b);
    }

    public void rotate(float angle) {
        if (node != null) node.rotate(angle);
        super.rotate(angle);
    }

    public Object clone() {
        cgRectangle c = (cgRectangle) super.clone();
        c.rect = new cgRect(rect);
        // The copy must not share the original's node; its own getNode makes a new one.
        c.node = null;
        return c;
    }

    public void setRectangle(cgRect r) {
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        // A copy is stored, so the caller may reuse r.
        rect = new cgRect(r);
        if (node != null) {
            node.setRectangle(rect.x, rect.y, rect.width, rect.height);
        }
        _setVisible(v);
        invalidateShape();
    }

    public cgRect getRectangle() {
        return new cgRect(rect);
    }

    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        // Returns the stored rectangle itself and ignores t.
        return rect;
    }

    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute() != null) {
            r.setAttribute(getAttribute());
            Shape s = rect;
            if (getRotationAngle() != 0) {
                cgTransformation t = new cgTransformation();
                // Turns about the rectangle's centre, the same point getRotationCenter gives from
                // this box.
                t.rotate(getRotationAngle(), rect.getCenterX(), rect.getCenterY());
                s = t.createTransformedShape(rect);
            }
            r.fill(s);
            r.draw(s);
        }
    }
}

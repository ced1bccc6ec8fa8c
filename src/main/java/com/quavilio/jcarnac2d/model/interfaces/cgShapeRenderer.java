package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * What a shape draws itself with. Shapes hand over geometry in model coordinates; the
 * renderer applies its transformation and the attribute last set.
 */
public interface cgShapeRenderer {

    public Rectangle getClipping();

    public void setClipping(int left, int top, int right, int bottom);

    public void setClipping(Shape s);

    public Graphics2D getGraphics();

    /**
     * Sets the attribute the following draw and fill calls use.
     */
    public void setAttribute(cgAttribute attr);

    public cgTransformation getTransformation();

    /**
     * Strokes the outline of the model shape.
     */
    public void draw(Shape s);

    /**
     * Fills the inside of the model shape.
     */
    public void fill(Shape s);

    public void drawImage(double x, double y, cgTransformation t, Image image);

    public void drawText(double x, double y, cgTransformation t, String text);

    public void drawTextOutLine(double x, double y, cgTransformation t, String text);

    /**
     * Renders a shape inside the shape being rendered.
     */
    public void render(cgShape shape, cgRect area);

    /**
     * Returns true when the rendering goes to an export rather than to the screen.
     */
    public boolean isExport();
}

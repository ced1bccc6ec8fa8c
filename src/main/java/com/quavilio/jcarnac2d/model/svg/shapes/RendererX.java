/*
 * Wraps a shape renderer together with the shape being drawn, so that shapes can adjust two steps
 * before delegating. setAttribute refits a fit paint to the shape's bounding box under the current
 * view transformation. fill draws a fill that is itself a shape as a pattern clipped to the filled
 * outline. Other drawing calls pass straight through. Model-renderer calls reach the inner
 * renderer only when it also implements cgModelRenderer, and otherwise do nothing or return null.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * This is for internal use only. Use of this class is not recommended.
 *
 */
class RendererX implements cgShapeRenderer, cgModelRenderer {
    private cgShapeRenderer renderer;
    /**
     * Non-null only when the wrapped renderer is also a model renderer.
     */
    private cgModelRenderer modelRenderer;
    private cgShape shape;
    /**
     * The last attribute set. fill reads it, so setAttribute must be called first or fill throws a
     * NullPointerException.
     */
    private cgAttribute attr;

    private RendererX(cgShapeRenderer renderer, cgShape shape) {
        this.renderer = renderer;
        this.shape = shape;
        if(renderer instanceof cgModelRenderer){
            this.modelRenderer = (cgModelRenderer)renderer;
        }
    }

    static cgShapeRenderer wrap(cgShapeRenderer renderer, cgShape shape){
        return new RendererX(renderer, shape);
    }

    public Rectangle getClipping() {
        return renderer.getClipping();
    }

    public void setClipping(int x, int y, int width, int height) {
        renderer.setClipping(x, y, width, height);
    }

    public void setClipping(Shape shape) {
        renderer.setClipping(shape);
    }

    public Graphics2D getGraphics() {
        return renderer.getGraphics();
    }

    public void setAttribute(cgAttribute attribute) {
        this.attr= attribute;
        // The attribute must be non-null. The paint is refitted in place before delegation, so the
        // inner renderer receives it already fitted to this shape; a null bounding box leaves the
        // paint unchanged.
        if(attribute.getFillColor() instanceof FitPaint){
        cgRect rect = shape.getBoundingBox(getTransformation());
            if(rect != null)((FitPaint)attribute.getFillColor()).update(getTransformation(), rect);
        }
        renderer.setAttribute(attribute);
    }

    public cgTransformation getTransformation() {
        return renderer.getTransformation();
    }

    public void draw(Shape s) {
        renderer.draw(s);
    }

    public void fill(Shape s) {
        // A fill that is itself a shape is rendered through a new wrapper, with the clip narrowed
        // to the filled outline in device coordinates and the outline's model bounds passed on as
        // the clip rectangle.
        if(attr.getFillColor() instanceof cgShape){
            Rectangle2D bounds = s.getBounds2D();
            Rectangle originalClip = renderer.getClipping();
            renderer.setClipping(getTransformation().createTransformedShape(s));
            ((cgShape)attr.getFillColor()).render(new RendererX(renderer, shape), new cgRect(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY()));
            if (originalClip != null) {
              renderer.setClipping((int)originalClip.getMinX(), (int)originalClip.getMinY(), (int)originalClip.getMaxX(), (int)originalClip.getMaxY());
            };
            // The pattern shape sets its own attributes on the inner renderer, so the filling
            // shape's attribute is restored afterwards.
            renderer.setAttribute(attr);
        }
        else renderer.fill(s);
    }

    public void drawImage(double x1, double y1, cgTransformation cgTransformation, java.awt.Image img) {
        renderer.drawImage(x1, y1, cgTransformation, img);
    }

    public void drawText(double x, double y, cgTransformation cgTransformation, String text) {
        renderer.drawText(x,y,cgTransformation,text);
    }

    public void drawTextOutLine(double x, double y, cgTransformation cgTransformation, String text) {
        renderer.drawTextOutLine(x,y,cgTransformation,text);
    }


    public void render(cgShape s, cgRect clippingDeprecated) {
        cgShape temp;
        // The current shape is swapped for s during the nested render and then put back, so fit
        // paints set meanwhile are fitted to s.
        temp= this.shape;
        shape= s;
        renderer.render(s, clippingDeprecated);
        shape= temp;
    }

    public boolean isExport() {
        return renderer.isExport();
    }

    public void render(cgLayer layer, cgRect rect) {
        // Without a wrapped model renderer, layer rendering does nothing.
        if(modelRenderer != null)modelRenderer.render(layer, rect);
    }

    /**
     * Does nothing; the wrapped renderer keeps its state.
     */
    public void reset() {
    }

    public void setTransformation(cgTransformation startTransformation) {
        if(modelRenderer != null) modelRenderer.setTransformation(startTransformation);
    }

    public void setViewFilter(cgViewFilter viewFilter) {
        if(modelRenderer != null) modelRenderer.setViewFilter(viewFilter);
    }

    public cgViewFilter getViewFilter() {
        if(modelRenderer != null) return modelRenderer.getViewFilter();
        return null;
    }

    /**
     * Ignored; drawing always goes through the wrapped renderer's own Graphics.
     */
    public void setGraphics(Graphics2D g) {
        // unsupported
    }
}

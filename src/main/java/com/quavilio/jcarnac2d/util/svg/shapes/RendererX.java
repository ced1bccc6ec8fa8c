/*
 * Wraps a shape renderer for one owning shape and passes almost every call straight through. It
 * remembers the last attribute it was given so `fill` can look at the fill paint. A paint of the
 * library's own type receives the current model-to-view transform before filling. A paint that is
 * itself a shape is rendered clipped to the filled outline. Model-renderer calls reach the wrapped
 * renderer only if it also implements `cgModelRenderer`; otherwise they do nothing or return null.
 */
package com.quavilio.jcarnac2d.util.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

final class RendererX implements cgShapeRenderer, cgModelRenderer {
    
    private cgShapeRenderer shapeRenderer;
    /**
     * Same object as `shapeRenderer` when that one is also a model renderer; null otherwise.
     */
    private cgModelRenderer modelRenderer;
    /**
     * Owning shape, passed on to the nested wrapper that renders a shape-type paint.
     */
    private cgShape shape;
    /**
     * Last attribute set through this wrapper; `fill` reads its fill color, so `setAttribute` must
     * be called before `fill`, or `fill` throws a NullPointerException.
     */
    private cgAttribute attribute;

    static cgShapeRenderer wrap(cgShapeRenderer editor, cgShape shape) {
        return new RendererX(editor, shape);
    }
    
    private RendererX(cgShapeRenderer editor, cgShape shape) {
        shapeRenderer = editor;
        this.shape = shape;
        if (editor instanceof cgModelRenderer) {
            modelRenderer = (cgModelRenderer)editor;
        }
    }

    public Rectangle getClipping() {
        return shapeRenderer.getClipping();
    }

    public void setClipping(int x, int y, int w, int h) {
        shapeRenderer.setClipping(x, y, w, h);
    }

    public void setClipping(Shape shape) {
        shapeRenderer.setClipping(shape);
    }

    /**
     * The wrapped renderer keeps its own graphics, so a new one passed here is ignored.
     */
    public void setGraphics(Graphics2D gfx) {
    }

    public Graphics2D getGraphics() {
        return shapeRenderer.getGraphics();
    }

    public void setAttribute(cgAttribute attrib) {
        // Stored locally and also forwarded, so the wrapped renderer and `fill` see the same
        // attribute.
        this.attribute = attrib;
        shapeRenderer.setAttribute(attrib);
    }

    public cgTransformation getTransformation() {
        return shapeRenderer.getTransformation();
    }

    /**
     * Does nothing and leaves the wrapped renderer's state as it is.
     */
    public void reset() {

    }

    public void draw(Shape shape) {
        shapeRenderer.draw(shape);
    }

    public void fill(Shape shape) {
        Paint paint = attribute.getFillColor();
        if (paint instanceof AbstractCarnacPaint) {
            AbstractCarnacPaint cp = (AbstractCarnacPaint)paint;
            // The paint is told the current model-to-view transform just before the fill that uses
            // it.
            cp.setModelToViewTransform(shapeRenderer.getTransformation());
        }
        if (paint instanceof cgShape) {
            shapeRenderer.setAttribute(attribute);
            Rectangle2D bounds = shape.getBounds2D();
            Rectangle oldclip = shapeRenderer.getClipping();
            // The clip is set to the outline in view coordinates, so the paint shape shows only
            // inside the filled area. The shape's bounds go to the nested render as a (minX, minY,
            // maxX, maxY) rectangle; for example bounds at (10,20) of size 30×40 give
            // (10,20,40,60).
            shapeRenderer.setClipping(getTransformation().createTransformedShape(shape));
            ((cgShape)paint).render(
                new RendererX(shapeRenderer, this.shape),
                new cgRect(bounds.getMinX(),
                    bounds.getMinY(),
                    bounds.getMaxX(),
                    bounds.getMaxY()));
            // The earlier clip is put back only if one existed; with no earlier clip, the outline
            // clip stays set.
            if (oldclip != null) {
                shapeRenderer.setClipping((int)oldclip.getMinX(),
                    (int)oldclip.getMinY(),
                    (int)oldclip.getMaxX(),
                    (int)oldclip.getMaxY());
            }
            // Unless `branchFlag` is set, the rendered paint shape replaces the ordinary fill.
            if (!AbstractCarnacPaint.branchFlag) {
                return;
            }
        }
        shapeRenderer.fill(shape);
    }

    public void drawImage(double x, double y, cgTransformation t, Image image) {
        shapeRenderer.drawImage(x, y, t, image);
    }

    public void drawText(double x, double y, cgTransformation t, String s) {
        shapeRenderer.drawText(x, y, t, s);
    }

    public void drawTextOutLine(double x, double y, cgTransformation t, String s) {
        shapeRenderer.drawTextOutLine(x, y, t, s);
    }

    public void render(cgShape s, cgRect clip) {
        // The owning shape is swapped in only for this call and restored after it, so later fills
        // refer to the original shape again.
        cgShape oldShape = this.shape;
        this.shape = s;
        shapeRenderer.render(s, clip);
        this.shape = oldShape;
    }

    public boolean isExport() {
        return shapeRenderer.isExport();
    }

    public void render(cgLayer layer, cgRect clip) {
        // Layer rendering is skipped when the wrapped renderer is not a model renderer.
        if (modelRenderer != null) {
            modelRenderer.render(layer, clip);
        }
    }

    public void setTransformation(cgTransformation t) {
        if (modelRenderer != null) {
            modelRenderer.setTransformation(t);
        }
    }

    public void setViewFilter(cgViewFilter f) {
        if (modelRenderer != null) {
            modelRenderer.setViewFilter(f);
        }
    }

    public cgViewFilter getViewFilter() {
        if (modelRenderer != null) {
            return modelRenderer.getViewFilter();
        }
        // With no model renderer behind it, the wrapper reports no view filter.
        return null;
    }
}

/*
 * Acts as a renderer that draws nothing and instead tests each outline a shape emits against a
 * pick area, reporting hits through a cgSelectorCallback. Layers and shapes call back into the
 * render methods, which record the current layer and shape; their draw calls land in draw, which
 * asks pick to build the outline to test (a rotated frame for anchored shapes) and then either a
 * cgSelectionStrategy or pickShape decides. A hit is reported as layer, then shape, then outline,
 * and a false answer from the callback clears searching so all later work is skipped. The flags
 * picked, inCollection and collectionHit are shared between render and draw, so draw only makes
 * sense while a render call is running.
 */
package com.quavilio.jcarnac2d.selection;

import com.quavilio.jcarnac2d.model.attributes.cgFillAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSelectableShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.selection.strategy.cgSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Is the cgModelRenderer used for tracking cgShapes.
 * 
 */
public class cgPickingRenderer implements cgModelRenderer, cgShapeRenderer {

    /**
     * Indicates that the pick area is given in model units.
     */
    public final static int MODEL_SPACE = 0;
    /**
     * Indicates that the pick area is given in device pixels.
     */
    public final static int DEVICE_SPACE = 1;
    /**
     * Pick mode flags; pickShape compares pickMode for equality with exact combinations, so a
     * value such as INTERSECTS_PICKING | INCLUDES_PICKING (5) matches no branch and never picks.
     */
    public final static int INTERSECTS_PICKING = 1;
    public final static int CONTAINS_PICKING = 2;
    public final static int INCLUDES_PICKING = 4;
    private cgTransformation transformation;
    private cgShape currentShape;
    private cgLayer currentLayer;
    private Shape pickArea;
    private cgSelectorCallback callback;
    /**
     * Cleared as soon as the callback returns false; after that render and draw return without
     * doing anything.
     */
    private boolean searching;
    /**
     * Set after the first hit so the remaining outlines of the same shape are skipped; reset for
     * every shape and layer.
     */
    private boolean picked;
    private cgViewFilter viewFilter;
    private int space;
    private int pickMode;
    private boolean topToBottom;
    /**
     * True while a cgShapeCollection is being rendered, so hits on its children set collectionHit.
     */
    private boolean inCollection;
    private boolean collectionHit;
    /**
     * Reused buffer for an anchored shape's frame, overwritten on every pick.
     */
    private Rectangle2D frameRect;
    /**
     * Black fill handed to the strategy when an anchored shape is picked, unless pickCount is
     * non-zero.
     */
    private cgAttribute attribute;
    private cgSelectionStrategy strategy;
    /**
     * Shared by all instances; when non-zero, each constructor with a pick area bumps
     * cgAbstractShape.checkCount, and pick always builds the rotated frame and transforms
     * fixed-size outlines.
     */
    public static int pickCount;
    /**
     * Message for the warning logged when the transformation cannot be inverted, computed once
     * when the class loads.
     */
    private static final String warningText = decodeChars(toXorChars(""));

    /**
     * Create a cgPickingRenderer instance.
     * 
     * @param pickArea
     * @param callback
     * @param space
     * @param pickMode
     */
    public cgPickingRenderer(Shape pickArea, cgSelectorCallback callback, int space, int pickMode) {
        // Defaults are assigned first; space and pickMode are then replaced by the arguments.
        searching = true;
        picked = false;
        this.space = DEVICE_SPACE;
        this.pickMode = cgPickingRenderer.INTERSECTS_PICKING | cgPickingRenderer.CONTAINS_PICKING;
        topToBottom = false;
        inCollection = false;
        collectionHit = false;
        frameRect = new Rectangle2D.Double(0, 0, 0, 0);
        attribute = new cgFillAttribute(Color.black);
        this.pickArea = pickArea;
        this.callback = callback;
        this.space = space;
        this.pickMode = pickMode;
        // Counts constructions into the shared cgAbstractShape.checkCount only while pickCount is
        // non-zero.
        if (pickCount != 0) {
            cgAbstractShape.checkCount++;
        }
    }

    /**
     * Create a cgPickingRenderer instance.
     * @param pickArea
     * @param callback
     * @param space
     */
    public cgPickingRenderer(Shape pickArea, cgSelectorCallback callback, int space) {
        // Defaults to INTERSECTS_PICKING | CONTAINS_PICKING, which in pickShape accepts any
        // overlap.
        this(pickArea, callback, space, cgPickingRenderer.INTERSECTS_PICKING | cgPickingRenderer.CONTAINS_PICKING);
    }

    /**
     * Create a cgPickingRenderer instance.
     * @param pickArea
     * @param callback
     */
    public cgPickingRenderer(Shape pickArea, cgSelectorCallback callback) {
        // Without a space argument the pick area is taken as device pixels.
        this(pickArea, callback, cgPickingRenderer.DEVICE_SPACE);
    }

    /**
     * Create a cgPickingRenderer instance.
     * @param callback
     * @param strategy
     */
    public cgPickingRenderer(cgSelectorCallback callback, cgSelectionStrategy strategy) {
        // Here pickArea stays null, so picking goes through the strategy; transformation stays
        // null until setTransformation is called, and pick dereferences it for anchored and
        // fixed-size shapes.
        searching = true;
        picked = false;
        this.space = DEVICE_SPACE;
        this.pickMode = cgPickingRenderer.INTERSECTS_PICKING | cgPickingRenderer.CONTAINS_PICKING;
        topToBottom = false;
        inCollection = false;
        collectionHit = false;
        frameRect = new Rectangle2D.Double(0, 0, 0, 0);
        attribute = new cgFillAttribute(Color.black);
        this.strategy = strategy;
        this.callback = callback;
    }

    /**
     * Children of a collection come back through this method and replace currentShape, which is
     * how a hit inside the collection is detected afterwards.
     */
    public void render(cgShape shape, cgRect rect) {
        if (searching) {
            if (shape instanceof cgShapeCollection) {
                inCollection = true;
                collectionHit = false;
            }
            currentShape = shape;
            // Reset so this shape can be hit even if the previous one already was.
            picked = false;
            shape.render(this, rect);
            if (shape instanceof cgShapeCollection) {
                // When a child was hit, the collection itself is reported as well, after its
                // child.
                if (currentShape != shape && collectionHit) {
                    currentShape = shape;
                    searching = searching && callback.shapeSelected(currentShape);
                }
                inCollection = false;
            }
        }
    }

    public void render(cgLayer layer, cgRect rect) {
        if (searching) {
            currentLayer = layer;
            picked = false;
            // Non-selectable layers are skipped entirely, including all their shapes.
            if (layer.isSelectable()) {
                layer.render(this, rect, topToBottom);
            }
            // Cleared so shapes rendered outside a layer report no layer.
            currentLayer = null;
        }
    }

    /**
     * Sets the order flag passed to the layer when it is rendered for picking.
     * @param topToBottom true to search the layer from top to bottom
     */
    public void setPickOrderFromTopToBottom(boolean topToBottom) {
        this.topToBottom = topToBottom;
    }

    public Rectangle getClipping() {
        // Picking uses no clip.
        return null;
    }

    public void setClipping(int x, int y, int w, int h) {
    }

    public cgTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(cgTransformation transformation) {
        // A null transformation is replaced by a new cgTransformation, and the strategy is kept on
        // the same one.
        if (transformation == null) {
            transformation = new cgTransformation();
        }
        this.transformation = transformation;
        if (strategy != null) {
            strategy.setTransformation(transformation);
        }
    }

    public Graphics2D getGraphics() {
        return null;
    }

    public void setAttribute(cgAttribute attribute) {
        // pick sets the strategy's attribute again for each shape, so this value holds only until
        // the next pick.
        if (strategy != null) {
            strategy.setAttribute(attribute);
        }
    }

    /**
     * Do the picking of the ${@link cgShape shape} given the shape and its drawn outline.
     * 
     * @param shape
     * @param item
     * @return 
     */
    protected boolean pick(cgShape shape, Shape item) {
        // For anchored shapes the drawn outline is ignored and replaced by the unrotated bounding
        // box, then rotated by the shape's angle.
        if (shape instanceof cgAnchoredShape) {
            cgAnchoredShape anchoredShape = (cgAnchoredShape) shape;
            cgRect frame = anchoredShape.getBoundingBoxWithoutRotation(transformation);
            // A null frame or one with both width and height zero cannot be picked; && binds
            // tighter than ||, so a frame with zero width but some height is still tested.
            if (frame == null || frame.width == 0 && frame.height == 0) {
                return false;
            }
            float angle = anchoredShape.getRotationAngle();
            // A negative vertical scale mirrors the view, so the angle's sign is flipped to keep
            // the same visible rotation.
            if (transformation.getScaleY() < 0) {
                angle = -angle;
            }
            frameRect.setFrame(frame.x, frame.y, frame.width, frame.height);
            if (angle != 0 || pickCount != 0) {
                // The frame is taken to device space, rotated there about the device rotation
                // center, then mapped back to model space with the inverse transformation.
                Point2D rotateCenter = transformation.transform(anchoredShape.getRotationCenter(transformation), null);
                item = cgTransformation.getRotateInstance(angle, rotateCenter.getX(), rotateCenter.getY()).createTransformedShape(transformation.createTransformedShape(frameRect));
                try {
                    item = transformation.createInverse().createTransformedShape(item);
                } catch (NoninvertibleTransformException ex) {
                    // If the inverse fails, item stays the rotated outline in device coordinates
                    // and only a warning is logged.
                    Logger.getLogger(cgPickingRenderer.class.getName()).log(Level.WARNING, warningText, ex);
                }
            } else {
                item = frameRect;
            }
        }
        // drawImage and drawTextOutLine pass a null outline, so only anchored shapes, whose
        // outline is rebuilt above, can be hit through them.
        if (item == null) {
            return false;
        }
        if (strategy != null) {
            if (shape instanceof cgAnchoredShape) {
                strategy.setAttribute(attribute);
                if (pickCount != 0) {
                    strategy.setAttribute(shape.getAttribute());
                }
            } else {
                strategy.setAttribute(shape.getAttribute());
            }
            // Fixed-size outlines are moved to device coordinates and passed with false; other
            // outlines are passed in model coordinates with true.
            if (shape.isFixedSize()) {
                return strategy.pick(transformation.createTransformedShape(item), false);
            } else {
                return strategy.pick(item, true);
            }
        }
        // Without a strategy the test happens in device space: non-fixed outlines are transformed,
        // and the area too unless it is already DEVICE_SPACE.
        Shape area = pickArea;
        Shape targetShape;
        if (shape.isFixedSize()) {
            targetShape = item;
            if (pickCount != 0) {
                targetShape = transformation.createTransformedShape(item);
            }
        } else {
            targetShape = transformation.createTransformedShape(item);
        }
        if (space != DEVICE_SPACE) {
            area = transformation.createTransformedShape(area);
        }
        return pickShape(targetShape, area);
    }

    @Override
    public void draw(Shape item) {
        int i = 0;
        // Only the first matching outline of a shape is reported, and nothing once searching has
        // stopped.
        if (picked || !searching) {
            return;
        }
        if (pick(currentShape, item)) {
            if (inCollection) {
                collectionHit = true;
            }
            if (currentLayer != null) {
                // The layer's answer replaces searching outright; the shape and outline reports
                // that follow are only made while searching is still true.
                searching = callback.shapeSelected(currentLayer);
            }
            picked = true;
            searching = searching && callback.shapeSelected(currentShape);
            searching = searching && callback.shapeSelected(item);
        }
    }

    /**
     * Return if the item tracked matches the pickArea according to the pick mode.
     * 
     * @param item    
     * @param area        
     * @return 
     */
    public boolean pickShape(Shape item, Shape area) {
        // Only the bounding box of the area is used, so a non-rectangular area is tested as its
        // bounds. With a 4x4 box, mode 1 picks an outline crossing the box edge but not one that
        // encloses the whole box, while mode 2 picks only outlines enclosing it.
        Rectangle2D b = area.getBounds2D();
        GeneralPath result = null;
        if (item instanceof GeneralPath) {
            result = (GeneralPath) item;
        } else {
            result = new GeneralPath(item);
        }
        if (pickMode == (cgPickingRenderer.INTERSECTS_PICKING | cgPickingRenderer.CONTAINS_PICKING)
                && result.intersects(b)) {
            return true;
        } else if (pickMode == (cgPickingRenderer.INTERSECTS_PICKING)
                && result.intersects(b)
                && !result.contains(b)) {
            return true;
        } else if (pickMode == (cgPickingRenderer.CONTAINS_PICKING)
                && result.contains(b)) {
            return true;
        } else if (pickMode == (cgPickingRenderer.INCLUDES_PICKING)) {
            Rectangle2D b2 = item.getBounds2D();
            if (area instanceof GeneralPath) {
                result = (GeneralPath) area;
            } else {
                result = new GeneralPath(area);
            }
            if (result.contains(b2)) {
                return true;
            }
        }
        return false;
    }

    public void setViewFilter(cgViewFilter filter) {
        // The default filter accepts every layer, every shape that is not a cgSelectableShape, and
        // cgSelectableShape instances only when isSelectable returns true.
        if (filter == null) {
            filter = new cgViewFilter() {

                public boolean filter(cgModelRenderer renderer, cgShape shape, cgRect worldBounds) {
                    if (shape instanceof cgSelectableShape) {
                        return ((cgSelectableShape) shape).isSelectable();
                    }
                    return true;
                }

                public boolean filter(cgModelRenderer renderer, cgLayer layer, cgRect worldBounds) {
                    return true;
                }
            };
        }
        viewFilter = filter;
    }

    public cgViewFilter getViewFilter() {
        return viewFilter;
    }

    public void setClipping(Shape clip) {
    }

    public void fill(Shape item) {
    }

    public void drawImage(double x, double y, cgTransformation transformation, Image img) {
        draw(null);
    }

    /**
     * Plain text draws nothing here, so it can never be picked.
     */
    public void drawText(double x, double y, cgTransformation transformation, String txt) {
    }

    public void drawTextOutLine(double x, double y, cgTransformation transformation, String txt) {
        draw(null);
    }

    public boolean isExport() {
        return false;
    }

    public void reset() {
    }

    public void setGraphics(Graphics2D g2d) {
    }

    /**
     * Only a one-character string is changed, by XOR with a fixed character; the array is returned
     * as is otherwise.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ')';
        }
        return chars;
    }

    private static String decodeChars(final char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            // Each character is XORed in place with one of five key characters chosen by its index
            // modulo 5; the result is interned.
            chars[i] ^= (i % 5) == 0 ? '#' : ((i % 5) == 1 ? 'D' : ((i % 5) == 2 ? 'e' : ((i % 5) == 3 ? '&' : ')')));
        }
        return new String(chars).intern();
    }
}

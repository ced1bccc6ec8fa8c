package com.quavilio.jcarnac2d.selection;

import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.selection.strategy.cgIgnoreFillPointSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgPickmodeShapeSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgPointSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgShapeSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * Static selection helpers that render a {@link cgModel} or {@link cgLayer} through a
 * {@link cgPickingRenderer} to find the picked shapes.
 * <p>Every picked layer, shape and outline is passed to the {@link cgSelectorCallback};
 * when the search is done the callback receives a null shape.</p>
 */
public class cgModelSelection {

    private cgModelSelection() {
    }

    /**
     * Picks the shapes of a model at the model point (x,y) within the given pick sizes.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByPoint(cgModel model, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        model.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a model at the model point (x,y) within the given pick sizes,
     * searching from top to bottom.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByPointTopToBottom(cgModel model, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        pp.setPickOrderFromTopToBottom(true);
        model.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a model that intersect the model point (x,y) within the given pick sizes.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByIntersectPoint(cgModel model, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        model.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a model that intersect the model point (x,y) within the given pick sizes,
     * searching from top to bottom.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByIntersectPointTopToBottom(cgModel model, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        pp.setPickOrderFromTopToBottom(true);
        model.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a layer at the model point (x,y) within the given pick sizes.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByPoint(cgLayer layer, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        layer.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a layer at the model point (x,y) within the given pick sizes,
     * searching from top to bottom.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByPointTopToBottom(cgLayer layer, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        int count = cgPickingRenderer.pickCount;
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = new cgRect(x - hPickSize, y - vPickSize, x + hPickSize, y + vPickSize);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        pp.setPickOrderFromTopToBottom(true);
        layer.render(pp, rect);
        callback.shapeSelected((cgShape) null);
        if (cgAbstractShape.checkCount != 0) {
            count++;
            cgPickingRenderer.pickCount = count;
        }
    }

    /**
     * Picks the shapes of a layer that intersect the model point (x,y) within the given pick sizes.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByIntersectPoint(cgLayer layer, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        layer.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a layer that intersect the model point (x,y) within the given pick sizes,
     * searching from top to bottom.
     *
     * @param filter optional view filter, null for the default one
     */
    public static final void selectByIntersectPointTopToBottom(cgLayer layer, cgTransformation transformation, double x, double y, double hPickSize, double vPickSize, cgSelectorCallback callback, cgViewFilter filter) {
        cgPointSelectionStrategy strategy = new cgIgnoreFillPointSelectionStrategy();
        strategy.setModelPoint(new Point2D.Double(x, y), hPickSize, vPickSize, transformation);
        cgRect rect = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        pp.setPickOrderFromTopToBottom(true);
        layer.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a model against a cgRect in model coordinates.
     *
     * @param filter optional view filter, null for the default one
     * @param pickMode the pick mode given to the selection strategy
     */
    public static final void selectByRect(cgModel model, cgTransformation transformation, cgRect bbox, cgSelectorCallback callback, cgViewFilter filter,int pickMode) {
        cgShapeSelectionStrategy strategy = new cgPickmodeShapeSelectionStrategy(pickMode);
        strategy.setModelShape(bbox, transformation);
        bbox = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        model.render(pp, bbox);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a layer against a cgRect in model coordinates.
     *
     * @param filter optional view filter, null for the default one
     * @param pickMode the pick mode given to the selection strategy
     */
    public static final void selectByRect(cgLayer layer, cgTransformation transformation, cgRect bbox, cgSelectorCallback callback, cgViewFilter filter,int pickMode) {
        cgShapeSelectionStrategy strategy = new cgPickmodeShapeSelectionStrategy(pickMode);
        strategy.setModelShape(bbox, transformation);
        bbox = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        layer.render(pp, bbox);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a model against a cgPolygon.
     *
     * @param filter optional view filter, null for the default one
     * @param pickMode the pick mode given to the selection strategy
     */
    public static final void selectByPolygon(cgModel model, cgTransformation transformation, cgPolygon polygon, cgSelectorCallback callback, cgViewFilter filter,int pickMode) {
        cgShapeSelectionStrategy strategy = new cgPickmodeShapeSelectionStrategy(pickMode);
        strategy.setModelShape(polygon.getPolyShape(), transformation);
        cgRect rect = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        model.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }

    /**
     * Picks the shapes of a layer against a cgPolygon.
     *
     * @param filter optional view filter, null for the default one
     * @param pickMode the pick mode given to the selection strategy
     */
    public static final void selectByPolygon(cgLayer layer, cgTransformation transformation, cgPolygon polygon, cgSelectorCallback callback, cgViewFilter filter,int pickMode) {
        cgShapeSelectionStrategy strategy = new cgPickmodeShapeSelectionStrategy(pickMode);
        strategy.setModelShape(polygon.getPolyShape(), transformation);
        cgRect rect = strategy.getPickingBoundingBox(transformation);
        cgPickingRenderer pp = new cgPickingRenderer(callback, strategy);
        pp.setViewFilter(filter);
        pp.setTransformation(transformation);
        layer.render(pp, rect);
        callback.shapeSelected((cgShape) null);
    }
}

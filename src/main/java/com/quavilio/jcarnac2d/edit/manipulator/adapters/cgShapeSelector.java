/*
 * Turns shapes drawn during a transaction into a pick region, then selects the model shapes under
 * that region when the transaction closes. When useFills is false, insert renders each shape
 * through the inner ShapeConverter, which records every filled outline as its own pick shape. When
 * useFills is true, insert merges the shapes' bounding boxes into one rectangle instead.
 * closeBaseTransaction opens a transaction on the downstream adapter and runs a picking render of
 * the selectable container for each region. Its callback inserts each hit non-composite shape into
 * that adapter and remembers it as the last selection. Collected regions are cleared on open,
 * abort and close.
 */
package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgRenderableContainer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.selection.cgSelectorCallback;
import com.quavilio.jcarnac2d.selection.strategy.cgAbstractShapeSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgPickmodeShapeSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgShapeSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgModelTransformation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class cgShapeSelector extends cgBaseTransactableAdapter
{

    /**
     * Pick tolerance passed to select, where it only takes effect when selectionStrategy is null
     * and a pick-mode strategy is built from it.
     */
    private int tolerance = 2;
    private cgViewFilter viewFilter = null;
    /**
     * Last non-composite shape the picking callback reported; it is reset at the start of each
     * close, so the close result reflects only the current pick.
     */
    private cgShape lastSelected;
    private cgRenderableContainer selectableContainer = null;
    private cgModelTransformation modelTransformation;
    /**
     * Union of the bounding boxes of inserted shapes in the useFills mode; null means no box has
     * been collected yet.
     */
    private cgRect pickRect = null;
    /**
     * Outlines captured by ShapeConverter.fill, one path per fill call, used as the pick regions
     * when useFills is false.
     */
    private List<Shape> pickShapes = new ArrayList<Shape>();
    private ShapeConverter shapeConverter = new ShapeConverter();
    private boolean useFills = false;
    /**
     * Strategy used by select; when it is null, select creates a cgPickmodeShapeSelectionStrategy
     * from the tolerance instead.
     */
    private cgAbstractShapeSelectionStrategy selectionStrategy;

    public cgShapeSelector(cgRenderableContainer selectableContainer, cgModelTransformation modelTransformation, boolean useFills)
    {
        this.selectableContainer = selectableContainer;
        this.modelTransformation = modelTransformation;
        this.useFills = useFills;
        // The default constructor always installs the plain selection strategy, so the tolerance
        // fallback in select is only reached through the other constructor or the setter.
        selectionStrategy = new cgShapeSelectionStrategy();
        if (singlePass)
        {
            cgAbstractShape.shapeCount++;
        }
    }

    /**
     * Passing null as the strategy makes every pick use a fresh pick-mode strategy built from the
     * tolerance.
     */
    public cgShapeSelector(cgRenderableContainer selectableContainer, cgModelTransformation modelTransformation, boolean useFills, cgAbstractShapeSelectionStrategy selectionStrategy)
    {
        this.selectableContainer = selectableContainer;
        this.modelTransformation = modelTransformation;
        this.useFills = useFills;
        this.selectionStrategy = selectionStrategy;
    }

    public boolean insert(cgShape shape)
    {
        // The box is taken in the current model transformation. A null box, or one whose width and
        // height are both 0, gives nothing to pick with, so the shape is rejected. A box of width
        // 0 and height 5 is still accepted.
        cgRect bbox = shape.getBoundingBox(modelTransformation.getTransformation());
        if (bbox == null || (bbox.width == 0 && bbox.height == 0))
        {
            return false;
        }
        // In this mode the shape's filled geometry becomes the pick region: ShapeConverter.fill
        // appends each filled outline to pickShapes, and pickRect is left untouched.
        if (!useFills)
        {
            shapeConverter.render(shape, bbox);
            if (!singlePass)
            {
                return true;
            }
        }
        // The first accepted box seeds pickRect; later boxes are merged by union, so the region
        // grows to cover every inserted shape.
        if (null == pickRect)
        {
            pickRect = bbox;
            if (!singlePass)
            {
                return true;
            }
        }

        if (null != bbox)
        {
            pickRect = pickRect.union(bbox);
        }
        return true;
    }


    /**
     * Returns false without touching the downstream adapter when nothing was collected. Otherwise
     * the downstream transaction is opened first so the callback's inserts land inside it. The
     * result is true only if that transaction closes successfully and at least one shape was hit.
     */
    @Override
    protected boolean closeBaseTransaction()
    {
        if (null == pickRect && pickShapes.isEmpty())
        {
            return false;
        }
        else
        {
            if (!getAdapter().openTransaction())
            {
                return false;
            }
            lastSelected = null;

            // Each recorded outline is picked on its own. When singlePass is false, the method
            // returns right after these picks and pickRect is not used.
            if (!pickShapes.isEmpty())
            {
                for (Shape shape : pickShapes)
                {
                    select(shape, tolerance, new SelectorCallbackTrue(), selectableContainer, false);
                    if (singlePass)
                    {
                        break;
                    }
                }

                if (!singlePass)
                {
                    pickRect = null;
                    pickShapes.clear();
                    return getAdapter().closeTransaction() && lastSelected != null;
                }
            }

            // The union box is picked in one pass. Both collections are cleared before the
            // downstream close, so the next transaction starts empty.
            select(pickRect, tolerance, new SelectorCallbackTrue(), selectableContainer, false);
            pickRect = null;
            pickShapes.clear();
            return getAdapter().closeTransaction() && lastSelected != null;
        }
    }

    /**
     * Seeds the strategy with the pick shape in the model transformation and asks it for the
     * screen-space box to search. It then renders the container through a picking renderer limited
     * to that box, and the renderer reports hits to the callback. The view filter and the pick
     * order are forwarded to the renderer.
     */
    protected void select(Shape pickShape, int tolerance, cgSelectorCallback selectorCallback, cgRenderableContainer selectableContainer, boolean pickFromTopToBottom)
    {
        cgAbstractShapeSelectionStrategy strategy = selectionStrategy != null ? selectionStrategy
                : new cgPickmodeShapeSelectionStrategy(tolerance);
        strategy.setModelShape(pickShape, modelTransformation.getTransformation());
        cgRect screenPickRect = strategy.getPickingBoundingBox(modelTransformation.getTransformation());
        cgPickingRenderer pickRenderer = new cgPickingRenderer(selectorCallback, strategy);
        pickRenderer.setViewFilter(viewFilter);
        pickRenderer.setPickOrderFromTopToBottom(pickFromTopToBottom);
        pickRenderer.setTransformation(modelTransformation.getTransformation());
        selectableContainer.render(pickRenderer, screenPickRect, pickFromTopToBottom);
    }

    /**
     * Drops the collected regions only; the downstream adapter and lastSelected are left as they
     * are.
     */
    public void abort()
    {
        pickRect = null;
        pickShapes.clear();
    }

    /**
     * Clears any regions left from an earlier use so each transaction starts fresh; this always
     * succeeds.
     */
    @Override
    protected boolean openBaseTransaction()
    {
        pickRect = null;
        pickShapes.clear();
        return true;
    }

    public cgShape getLastSelected()
    {
        return lastSelected;
    }

    protected void setLastSelected(cgShape lastSelected)
    {
        this.lastSelected = lastSelected;
    }

    /**
     * Acknowledges every hit by returning true. Only cgShape hits that are not composites are
     * inserted and recorded, so composite containers never reach the downstream adapter.
     */
    private class SelectorCallbackTrue implements cgSelectorCallback
    {

        public boolean shapeSelected(cgShape selectedShape)
        {
            if (selectedShape instanceof cgCompositeShape)
            {
                return true;
            }

            // The hit is forwarded only while this selector is active, but lastSelected is updated
            // either way, so the close result still counts the hit.
            if (isActive())
            {
                getAdapter().insert(selectedShape);
            }

            lastSelected = selectedShape;
            return true;
        }

        public boolean shapeSelected(Shape selected)
        {
            return true;
        }

        public boolean shapeSelected(cgLayer layer)
        {
            return true;
        }
    }

    public void setSelectionViewFilter(cgViewFilter viewFilter)
    {
        this.viewFilter = viewFilter;
    }

    protected List<Shape> getPickShapes()
    {
        return pickShapes;
    }

    protected cgRect getPickRect()
    {
        return pickRect;
    }

    /**
     * Renderer that draws nothing and only honours fill: each filled outline is copied into
     * pickShapes. Clipping, attributes, drawing, text and images are ignored, and getClipping and
     * getGraphics return null.
     */
    private class ShapeConverter implements cgShapeRenderer
    {

        public Rectangle getClipping()
        {
            return null;
        }

        public void setClipping(int top, int left, int width, int height)
        {
        }

        public void setClipping(Shape clippingShape)
        {
        }

        public Graphics2D getGraphics()
        {
            return null;
        }

        public void setAttribute(cgAttribute attr)
        {
        }

        /**
         * Supplies the selector's model transformation, so captured outlines are in the same space
         * that select later passes to the strategy.
         */
        public cgTransformation getTransformation()
        {
            return modelTransformation.getTransformation();
        }

        public void draw(Shape shape)
        {
        }

        public void fill(Shape shape)
        {
            // A new GeneralPath copies the geometry, so the stored pick shape does not follow
            // later changes to the shape that was passed in.
            pickShapes.add(new GeneralPath(shape));
        }

        public void drawImage(double x, double y, cgTransformation adaptTransformation, Image image)
        {
        }

        public void drawText(double x, double y, cgTransformation adaptTransformation, String text)
        {
        }

        public void drawTextOutLine(double x, double y, cgTransformation adaptTransformation, String text)
        {
        }

        public void render(cgShape shape, cgRect boundingBox)
        {
            shape.render(this, boundingBox);
        }

        public boolean isExport()
        {
            return true;
        }
    }

    public cgRenderableContainer getSelectableContainer()
    {
        return selectableContainer;
    }

    public void setSelectableContainer(cgRenderableContainer selectableContainer)
    {
        this.selectableContainer = selectableContainer;
    }

    public cgAbstractShapeSelectionStrategy getSelectionStrategy()
    {
        return selectionStrategy;
    }

    public void setSelectionStrategy(cgAbstractShapeSelectionStrategy selectionStrategy)
    {
        this.selectionStrategy = selectionStrategy;
    }
}

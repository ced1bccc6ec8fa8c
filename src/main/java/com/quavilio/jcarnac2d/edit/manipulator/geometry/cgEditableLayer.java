/*
 * Holds shapes under edit in the layer's own list, plus a separate list, shapes2, of visual handle
 * shapes, and exposes two adapters over that shared state. The Acceptor receives inserted shapes.
 * Handle shapes go to shapes2 and register their group and selected handle, while other shapes
 * join the layer list. Every inserted shape is hidden, so only this layer's render draws it. The
 * Adapter lets manipulators read the selected handle, toggle handle visibility and, when a
 * transaction closes, apply the producer's transformation to each transformable shape in both
 * lists. Rendering draws layer shapes and then handles, or handles first in reverse order when
 * drawing behind.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Composite layer holding editable shapes and interactive handles.
 * 
 */
public class cgEditableLayer extends cgShapeListLayer implements cgEditAdapterFactory
{
    /**
     * Built once per layer; getShapeAdapter always hands out this same instance.
     */
    private cgShapeContainerAdapter shapeAdapter = new Acceptor();
    private cgTransformationAdapter transformationAdapter = new Adapter();
    /**
     * Handle shapes kept outside the layer list: they are drawn and transformed, but returnList
     * and computeBoundingBox never see them.
     */
    private ArrayList<cgShape> shapes2;
    /**
     * Set by the last handle inserted, and cleared by a non-handle insert or by removeAllShapes;
     * it chooses the rectangle returned by getOperationRectangle.
     */
    private cgVisualHandle selectedHandle;
    private Set<cgVisualHandleGroup> handleGroups;
    /**
     * Supplied through Adapter.setProducer; while it is null, applyTransformations returns without
     * opening a transaction.
     */
    private cgTransformationProducer transformationProducer;
    private Logger logger = null;
    
    
    private static final String logMessage = xorToString(
                                           toXorChars(""));

    /**
     * Create composite layer
     */
    public cgEditableLayer()
    {
        super();
        shapes2 = new ArrayList<cgShape>(100);
        handleGroups = new HashSet<cgVisualHandleGroup>();
    }

    /**
     * Get shape adapter
     * @return adapter for shape container for this layer
     */
    public cgShapeContainerAdapter getShapeAdapter()
    {
        return shapeAdapter;
    }

    private Logger getLogger()
    {
        if(logger == null)
        {
            logger = Logger.getLogger(cgEditableLayer.class.getName());
        }
        return logger;
    }
    
    /**
     * Get adapter for transforming managed shapes
     * @return adapter for transforming shapes
     */
    public cgTransformationAdapter getTransformationAdapter()
    {
        return transformationAdapter;
    }

    /**
     * Apply transformations from transformation producer
     */
    private void applyTransformations()
    {
        boolean auxFlag = cgTranslateManipulator.suppressed;
        
        if(transformationProducer == null)
        {
            return;
        }
        // The layer is invalidated before and after the changes, so both the old and the new areas
        // are repainted inside one transaction.
        openTransaction();
        invalidateLayer();
        java.util.List<cgShape> shapes = getShapesList();
        
        for(int i = 0; i < shapes.size(); i++)
        {
            cgShape shape = shapes.get(i);
            if(shape instanceof cgTransformable)
            {
                // Each shape gets a fresh transformation, which the producer fills within that
                // shape's allowed transformation type.
                cgTransformation transformation = new cgTransformation();
                ((cgTransformable)shape).applyTransformation(transformationProducer.createTransformation(
                  transformation, ((cgTransformable)shape).getAllowedTransformationType(),shape));
                
                if(auxFlag)
                {
                    getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
                }
            }
            else
            {
                // Shapes that are not cgTransformable are left unchanged and only logged.
                getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
            }
            
            if(auxFlag)
            {
                break;
            }
        }

        // Handles get the same treatment as the shapes, so they move along with them.
        for(int i = 0; i < shapes2.size(); i++)
        {
            cgShape shape = shapes2.get(i);
            if(shape instanceof cgTransformable)
            {
                cgTransformation transformation = new cgTransformation();
                ((cgTransformable)shape).applyTransformation(transformationProducer.createTransformation(
                    transformation, ((cgTransformable)shape).getAllowedTransformationType(),shape));
                
                if(auxFlag)
                {
                    getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
                }
            }
            else
            {
                getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
            }
            
            if(auxFlag)
            {
                break;
            }
        }
        // The producer is reset only after both lists are processed, then the layer is invalidated
        // again and the transaction closed.
        transformationProducer.resetTransformation();
        invalidateLayer();
        closeTransaction();
    }

    /**
     * A handle shape is only dropped from shapes2 and keeps its visibility; a layer shape is
     * removed and made visible again, undoing the hiding done on insert.
     */
    public void removeShape(cgShape shape)
    {
        if(shapes2.remove(shape))
        {
            return;
        }
        super.removeShape(shape);
        shape.setVisible(true);
    }

    public void removeAllShapes()
    {
        boolean auxFlag = cgTranslateManipulator.suppressed;
        // Handle state is cleared before the layer shapes are removed.
        shapes2.clear();
        handleGroups.clear();
        selectedHandle = null;
        java.util.List<cgShape> shapes = getShapesList();
        
        // Bounding-box calculation is suspended during the bulk removal and restored afterwards,
        // followed by one invalidation, so the box is not updated after each single removal.
        boolean boundingBoxCalculation = isBoundingBoxCalculationEnabled();
        
        if(boundingBoxCalculation)
        {
            setBoundingBoxCalculation(false);
        }
        
        for(int i = 0; i < shapes.size(); i++)
        {
            cgShape currentShape = shapes.get(i);
            // The layer stops listening to each shape before removing it.
            currentShape.removeShapeEventListener(this);
            super.removeShape(currentShape);
            
            if(auxFlag)
            {
                break;
            }
        }
        
        if(boundingBoxCalculation)
        {
            setBoundingBoxCalculation(boundingBoxCalculation);
            invalidateLayer();
        }
        // Also empties the scene-graph node, which is cast to cgCompositeNode here.
        if(super.getNode() != null) ((cgCompositeNode)super.getNode()).removeAll();
    }
    
    /**
     * Dumb copy of list with managed shapes
     * @return list of composite managed shapes (without visual handles)
     */
    public List<cgShape> returnList()
    {
        boolean auxFlag = cgTranslateManipulator.suppressed;
        
        // The result is a new list holding the same shape objects, minus any cgVisualHandleShape;
        // changing the list does not change the layer.
        List<cgShape> shapes = getShapesList();
        List<cgShape> result = new ArrayList<cgShape>(shapes.size());
        
        for(int i = 0; i < shapes.size(); i++)
        {
            cgShape currentShape = shapes.get(i);
            if(!(currentShape instanceof cgVisualHandleShape))
            {
                result.add(currentShape);
            }
            
            if(auxFlag)
            {
                break;
            }
        }
        
        return result;
    }
    
    /** 
     * Remove all managed shapes from this layer.
     */
    public void deleteAllShapes()
    {
        removeAllShapes();
    }

    public void render(cgModelRenderer renderer, cgRect invalidRect)
    {
        render(renderer, invalidRect, false);
    }

    public void render(cgModelRenderer renderer, cgRect invalidRect,
                       boolean behindFlag)
    {
        
        boolean auxFlag = cgTranslateManipulator.suppressed;
        
        // Notification is switched off for the whole pass, around the visibility changes made by
        // renderShape, and the saved state is restored at the end.
        cgViewFilter filter = renderer.getViewFilter();
        cgTransformation transformation = renderer.getTransformation();
        boolean save = isNotificationEnabled();
        setNotification(false);
        List<cgShape> shapes = getShapesList();
        
        if(!behindFlag)
        {
            for(int i = 0; i < shapes.size(); i++)
            {
                cgShape currentShape = shapes.get(i);
                if(currentShape != null)
                {
                    // A shape is drawn only if it passes the filter (or there is none) and its
                    // transformed box is null or meets invalidRect; a shape whose box is null is
                    // always drawn.
                    if(filter == null || filter.filter(renderer, currentShape, invalidRect))
                    {
                        cgRect boundingBox =
                          currentShape.getBoundingBox(transformation);
                        if(boundingBox == null || invalidRect.intersectsRect(
                               boundingBox.x, boundingBox.y,
                               boundingBox.width, boundingBox.height))
                        {
                            renderShape(currentShape, renderer, invalidRect);
                        }
                    }
                }
                
                if(auxFlag)
                {
                    break;
                }
            }
            
            // Handles skip the filter and box test and are drawn after the shapes, so they appear
            // on top.
            for(int i = 0; i < shapes2.size(); i++)
            {
                renderShape(shapes2.get(i), renderer, invalidRect);
                
                if(auxFlag)
                {
                    break;
                }
            }
            
            if(!auxFlag)
            {
                setNotification(save);
                if(cgAbstractShape.toggleMode != 0)
                {
                    cgTranslateManipulator.suppressed = !auxFlag;
                }
                return;
            }
        }
        
        // Behind mode reverses both orders: handles first from last to first, then layer shapes
        // from last to first.
        for(int i = shapes2.size()-1; i >= 0; i--)
        {
            renderShape(shapes2.get(i), renderer, invalidRect);
            if(auxFlag)
            {
                break;
            }
        }
        
        for(int i = shapes.size()-1; i >= 0; i--)
        {
             cgShape currentShape = shapes.get(i);
            if(currentShape != null)
            {
                if(filter == null || filter.filter(renderer, currentShape, invalidRect))
                {
                    cgRect boundingBox =
                      currentShape.getBoundingBox(transformation);
                    if(boundingBox == null || invalidRect.intersectsRect(
                           boundingBox.x, boundingBox.y,
                           boundingBox.width, boundingBox.height))
                    {
                        renderShape(currentShape, renderer, invalidRect);
                    }
                }
            }

            if(auxFlag)
            {
                break;
            }
        }
        
        setNotification(save);
        
        if(cgAbstractShape.toggleMode != 0)
        {
            cgTranslateManipulator.suppressed = !auxFlag;
        }
    }

    /**
     * Shapes inserted through the Acceptor are hidden, so visibility is switched on just for this
     * render call and then restored.
     */
    private void renderShape(cgShape shape, cgModelRenderer renderer, cgRect invalidRect)
    {
        boolean initialVisibility = shape.isVisible();
        shape.setVisible(true);
        renderer.render(shape, invalidRect);
        shape.setVisible(initialVisibility);
    }


    /**
     * Unions the layer shapes' boxes, skipping null boxes and boxes with zero width and zero
     * height, and returns null if none remain. Example: (0,0,10,10) and a point box (5,5,0,0) give
     * (0,0,10,10).
     */
    private cgRect computeBoundingBox(cgTransformation transformation)
    {
        boolean auxFlag = cgTranslateManipulator.suppressed;
        
        cgRect result = null;
        List<cgShape> shapes = getShapesList();
        for(int i = 0; i < shapes.size(); i++)
        {
            cgShape currentShape = shapes.get(i);
            cgRect boundingBox = currentShape.getBoundingBox(transformation);
            if(boundingBox != null && (boundingBox.width != 0 || boundingBox.height != 0))
            {
                if(result == null)
                {
                    result = boundingBox;
                    
                    if(auxFlag)
                    {
                        result = result.union(boundingBox);
                    }
                }
                else
                {
                    result = result.union(boundingBox);
                }
            }
            
            if(auxFlag)
            {
                break;
            }
        }
        return result;
    }


    /*
     * Private classes
     */
    private class Adapter implements cgTransformationAdapter
    {
        /**
         * Set by abort and cleared by openTransaction; it chooses what closeTransaction does.
         */
        private boolean aborted = false;
        
        public void abort()
        {
            aborted = true;
        }

        public boolean openTransaction()
        {
            aborted = false;
            return true;
        }

        /**
         * Iterates the live handle-group set.
         */
        public Iterator<cgVisualHandleGroup> getHandleGroups()
        {
            return handleGroups.iterator();
        }

        /**
         * When hiding, each handle's area is invalidated before the change; when showing, after
         * it, so the area it leaves or enters is repainted.
         */
        public void setVisibleHandles(boolean value)
        {
            boolean auxFlag = cgTranslateManipulator.suppressed;
            
            cgEditableLayer.this.openTransaction();
            
            for(cgShape shape : shapes2)
            {
                if(!value)
                {
                    invalidateLayer(shape);
                }
                shape.setVisible(value);
                if(value)
                {
                    invalidateLayer(shape);
                }
                
                if(auxFlag)
                {
                    break;
                }
            }
            cgEditableLayer.this.closeTransaction();
        }

        
        /**
         * getLayerShapes is used because a plain getShapes() here would resolve to this method
         * itself.
         */
        public Iterator<cgShape> getShapes()
        {
            return getLayerShapes();
        }

        public void invalidate(cgArea invalidArea)
        {
            cgEditableLayer.this.invalidate(invalidArea);
        }

        public void invalidate()
        {
            invalidateLayer();
        }

        /**
         * If not aborted, the producer's transformations are applied; if aborted, every shape and
         * handle is cleared. The return value is true only after an abort.
         */
        public boolean closeTransaction()
        {
            if(!aborted)
            {
                applyTransformations();
            }
            if(aborted)
            {
                removeAllShapes();
            }
            invalidate();
            return aborted;
        }

        public void setProducer(cgTransformationProducer producer)
        {
            transformationProducer = producer;
        }

        public cgVisualHandle getSelectedVisualHandle()
        {
            return selectedHandle;
        }

        /**
         * Uses the selected handle's group box, or the whole layer box when no handle is selected,
         * and returns a copy so the caller cannot change the stored box.
         */
        public cgRect getOperationRectangle()
        {
            cgRect boundingBox = null;
            
            if(selectedHandle  == null)
            {
                boundingBox = cgEditableLayer.this.getBoundingBox();
            }
            else
            {
                boundingBox = selectedHandle.getGroup().
                    getBoundingBox(null);
            }
            
            if(boundingBox != null)
            {
                boundingBox = new cgRect(boundingBox);
            }
            
            return boundingBox;
        }

        /**
         * Handles are hidden during the transformation and shown again afterwards, with each
         * change invalidating the affected areas.
         */
        public void update()
        {
            setVisibleHandles(false);
            applyTransformations();
            setVisibleHandles(true);
            invalidate();
        }
    }

    class Acceptor implements cgShapeContainerAdapter
    {
        /**
         * Counts inserts since the last openTransaction or abort.
         */
        private int insertCount = 0;
        
        public Iterator<cgShape> getShapes()
        {
            return getShapesList().iterator();
        }

        public boolean openTransaction()
        {
            insertCount = 0;
            return true;
        }

        /**
         * A transaction with no inserts empties the layer. Either way, the layer box is recomputed
         * from the layer shapes using a new cgTransformation.
         */
        public boolean closeTransaction()
        {
            if(insertCount == 0)
            {
                removeAllShapes();
            }
            setBoundingBox(computeBoundingBox(
                                  new cgTransformation()));
            return true;
        }

        public void abort()
        {
            insertCount = 0;
        }

        public boolean insert(cgShape shapes) {
            insertCount++;
            boolean saveNotification = isNotificationEnabled();
            setNotification(false);
            // Each inserted shape is hidden, so it is drawn only through renderShape.
            shapes.setVisible(false);
            if(shapes instanceof cgVisualHandleShape)
            {
                if(!handleGroups.contains(
                  ((cgVisualHandleShape)shapes).getGroup()))
                {
                    handleGroups.add(
                        ((cgVisualHandleShape)shapes).getGroup());
                }
                selectedHandle = ((cgVisualHandleShape)shapes).getSelectedHandle();
                // A handle shape that is already present is not added twice, yet the insert still
                // counts.
                if(shapes2.contains(shapes))
                {
                    setNotification(saveNotification);
                    return true;
                }
                shapes2.add(shapes);
                
                if(!cgTranslateManipulator.suppressed)
                {
                    setNotification(saveNotification);
                    return true;
                }
            }
            // A non-handle insert clears the handle selection and adds the shape only if it is not
            // already in the layer; insert returns true in every case.
            selectedHandle = null;
            if(!containsShape(shapes)) addShape(shapes);
            setNotification(saveNotification);
            return true;
        }

    }

    /**
     * Public alias of getShapes, so the inner Adapter can reach the layer's method despite having
     * its own getShapes.
     */
    public Iterator<cgShape> getLayerShapes()
    {
        return getShapes();
    }
    
    // XOR decoding of the obfuscated log message
    private static char[] toXorChars(String str)
    {
        // Only a one-character array is altered; arrays of any other length are returned as they
        // are.
        char ac[] = str.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 100;
        return ac;
    }
    
    /**
     * XORs each character in place with a key chosen by its index mod 5, so the array passed in is
     * modified, then returns the interned string.
     */
    private static String xorToString(char ac[])
    {
        int i = ac.length;
        int j = 0;
        while(i > j)
        {
            char temp[] = ac;
            int l = j;
            char c = temp[l];
            switch(j % 5)
            {
            case 0: // '\0'
                c ^= 2;
                break;

            case 1: // '\001'
                c ^= 121;
                break;

            case 2: // '\002'
                c ^= 95;
                break;

            case 3: // '\003'
                c^= 69;
                break;

            default:
                c ^= 100;
                break;
            }
            temp[l] = c;
            j++;
        }
        return (new String(ac)).intern();
    }

}

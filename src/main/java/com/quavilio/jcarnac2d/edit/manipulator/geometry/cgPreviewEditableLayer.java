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

public class cgPreviewEditableLayer extends cgShapeListLayer
        implements cgEditAdapterFactory{
    
    /**
     * This variable stores the current {@link com.quavilio.jcarnac2d.edit.manipulator.geometry.cgTransformationProducer transformation
     * producer} that is responsible for creating the current transformation
     */
    private cgTransformationProducer producer;
    
    /**
     * This array stores the list of shape that are representing the handles that
     * are used to manipulate geometry in the preview layer
     */
    private ArrayList <cgShape> handleShapes;
    
    /**
     * The {@link cgShapeContainerAdapter}
     */
    private cgShapeContainerAdapter shapeAdapter = new Acceptor ();
    
    /**
     * The {@link cgTransformationAdapter}
     */
    private cgTransformationAdapter transformationAdapter = new Adapter ();
    
    /**
     * The currently selected {@link cgVisualHandle}, or null
     */
    private cgVisualHandle selectedHandle;
    
    /**
     * The set of {@link cgVisualHandleGroup} objects that this container
     * has acquired
     */
    private Set <cgVisualHandleGroup>handleGroups;
    
    /**
     * This inner class is the implementation of the {@link cgTransformationAdapter}
     * that enables a manipulator to access this container
     */
    private class Adapter implements cgTransformationAdapter {
        
        /**
         * Set to true to abort the transction
         */
        private boolean aborted = false;
        
        /**
         * This method aborts the transaction that is currently underway
         */
        public void abort () {
            aborted = true;
        }
        
        
        /**
         * This method provides access to the handle groups that are
         * currently held by the preview layer
         *
         * @return the iterator for the {@link cgVisualHandleGroup} objects
         */
        public Iterator <cgVisualHandleGroup> getHandleGroups () {
            return handleGroups.iterator ();
        }
        
        /**
         * This method is used to toggle the visibility of the handles that belong
         * to a manipulator
         *
         * @param p_visible true will make the handles visible, and a false
         * will make them invisible
         */
        public void setVisibleHandles (boolean p_visible) {

            boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;
            cgPreviewEditableLayer.this.openTransaction ();

            for (cgShape shape : handleShapes) {
                if (!p_visible) {
                    invalidateLayer (shape);
                }
                shape.setVisible(p_visible);
                if (p_visible) {
                    invalidateLayer (shape);
                }

                if (boundCheckDisabled) break;
            }

            cgPreviewEditableLayer.this.closeTransaction ();
        }
        
        /**
         * This method provides access to all the shapes that are currently
         * stored in the cgEditContainerAdapter
         *
         * @return the iterator of shapes within the container
         */
        public Iterator <cgShape>getShapes () {
            return shapeIterator ();
        }
        
        /**
         * This method provides a mechanism to the interactor interface which
         * enables the interactor to invalidate a particular area on the screen
         *
         * @param p_area the area that requires validation
         */
        public void invalidate (cgArea p_area) {
            cgPreviewEditableLayer.this.invalidate (p_area);
        }
        
        /**
         * This method provides a mechanism to the interactor interface which
         * enables the interactor to invalidate all the areas covered by shapes
         */
        public void invalidate () {
            boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;

            for (cgShape shape : handleShapes) {
                invalidateLayer (shape);

                if (boundCheckDisabled) break;
            }
            invalidateLayer();
        }
        
        /**
         * This method starts a transaction and clears the abort flag
         *
         * @return always true
         */
        public boolean openTransaction () {
            aborted = false;
            return true;
        }
        
        /**
         * This method completes the current transaction, applying the
         * transformations unless it was aborted, in which case all shapes
         * are removed
         *
         * @return true if the transaction was aborted
         */
        public boolean closeTransaction () {
            
            if (!aborted) applyTransformations ();
            
            if (aborted) removeAllShapes ();
            
            invalidate ();
            
            return aborted;
        }
        
        /**
         * This method sets the producer that is responsible for creating
         * and managing a {@link cgTransformation} for the current operation
         *
         * @param p_producer the producer that is responsible for creating
         * and managing the transformation
         */
        public void setProducer (cgTransformationProducer p_producer) {
            producer = p_producer;
        }
        
        /**
         * This method enables the the manipulator to access the currently selected
         * visual handle
         *
         * @return the selected visual handle, or null
         */
        public cgVisualHandle getSelectedVisualHandle () {
            return selectedHandle;
        }
        
        /**
         * This method provides access to the rectangle at which the operation
         * for the adapter takes place.
         *
         * @return the operation rectangle, or null depending on the implementation
         */
        public cgRect getOperationRectangle () {
            
            cgRect bounds = null;
            
            if (selectedHandle == null) {
                bounds = getBoundingBox();
            } else {
                bounds = selectedHandle.getGroup ().getBoundingBox (null);
            }
            
            if (bounds != null)
                bounds = new cgRect (bounds);
            
            return bounds;
        }
        
        /**
         * This method provides a mechanism to update the contents of the
         * current model. This should be invoked any time the model changes
         * in any away
         */
        public void update() {
            invalidate ();
        }
        
    }
    
    /**
     * This class implements the acceptor, and provides this class with access
     * to the shapes that are currently in this instance
     */
    class Acceptor implements cgShapeContainerAdapter {
        
        /**
         * This number maintains the count of the number of insertions
         * that are currently being managed by this class via a transaction
         */
        private int insertCount = 0;
        
        /**
         * This method provides this class with access to the shapes
         * within this container
         *
         * @return the list of shapes within this container
         */
        public Iterator<cgShape> getShapes () {
            return getShapesList ().iterator ();
        }
        
        /**
         * This method starts a transaction and resets the insertion count
         *
         * @return always true
         */
        public boolean openTransaction () {
            insertCount = 0;
            
            return true;
        }
        
        /**
         * This method closes the currently opened transaction, removing all
         * shapes if nothing was inserted and recomputing the bounding box
         *
         * @return always true
         */
        public boolean closeTransaction () {
            if (insertCount == 0)
                removeAllShapes ();
            
            cgTransformation trans = new cgTransformation ();
            
            setBoundingBox (computeBoundingBox (trans));
            
            return true;
        }
        
        /**
         * This method aborts the current transaction that is underway and resets
         * the insertion count
         */
        public void abort () {
            insertCount = 0;
        }
        
        /**
         * This method adds the specified shape into this container
         *
         * @param p_shape the shape to add to this container
         * @return always true
         */
        public boolean insert (cgShape p_shape) {
            insertCount++;
            
            boolean notify = isNotificationEnabled();
            
            setNotification (false);
            
            p_shape.setVisible (false);
            
            // record the selected handle
            if (p_shape instanceof cgVisualHandleShape) {
                
                // Add the handle group
                if (!handleGroups.contains (((cgVisualHandleShape) p_shape).getGroup ())) {
                    handleGroups.add (((cgVisualHandleShape) p_shape).getGroup ());
                }
                
                selectedHandle = ((cgVisualHandleShape) p_shape).getSelectedHandle ();
                
                if (handleShapes.contains (p_shape)) {
                    setNotification (notify);
                    return true;
                }
                
                // Add the handle to the buffer
                handleShapes.add (p_shape);

                if (!cgTranslateManipulator.boundCheckDisabled) {
                    setNotification (notify);
                    return true;
                }
            }
            
            selectedHandle = null;
            
            if (!containsShape (p_shape))
                addShape (p_shape);
            
            setNotification (notify);
            return true;
        }
    }

    private Logger logger = null;

    private Logger getLogger () {
        if (logger == null) {
            logger = Logger.getLogger(cgPreviewEditableLayer.class.getName());
        }
        return logger;
    }

    private static final String logMessage = xorToString(
            toXorChars(""));

    /**
     * This method accesses the {@link cgShapeContainerAdapter} for this container
     *
     * @return the container adapter that allows access for an interactor to
     * modify the contents of this container
     */
    public cgShapeContainerAdapter getShapeAdapter () {
        return shapeAdapter;
    }
    
    /**
     * This method accesses the {@link cgTransformationAdapter} for this container
     *
     * @return the transactional adapter that allows a modification
     * to apply a single inversible operation
     */
    public cgTransformationAdapter getTransformationAdapter () {
        return transformationAdapter;
    }
    
    /**
     * This method returns an iterator that provides access to the list
     * of shapes that are currently be held by this container.
     *
     * @return a handle to the sequence of shapes
     */
    private Iterator<cgShape> shapeIterator () {
        return getShapes ();
    }
    
    /**
     * This creates a new instsance of cgPreviewEditableLayer, and sets up
     * the layer so that it is ready for updates from the interactor
     */
    public cgPreviewEditableLayer () {
        super();
        
        handleShapes = new ArrayList <cgShape> (100);
        handleGroups = new HashSet <cgVisualHandleGroup> ();
        
    }
    
    /**
     * This method applies the producer's transformation to the preview
     * shapes and the handle shapes, then resets the producer
     */
    private void applyTransformations () {
        
        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;
        
        if (producer == null) return;
        openTransaction();
        invalidateLayer();
        
        List <cgShape>shpList = getShapesList ();
        for (int i = 0; i < shpList.size(); i++) {
            
            cgShape shape = shpList.get(i);
            
            if ((shape instanceof cgVisualHandleShape)) {
                if (boundCheckDisabled) break;
                continue;
            }
            // retranslate the objects
            if (shape instanceof cgTransformable) {
                cgTransformation trans = new cgTransformation ();
                
                ((cgTransformable) shape).applyTransformation
                        (producer.createTransformation (trans,
                                ((cgTransformable)shape).getAllowedTransformationType ()
                                , shape ));

                if (boundCheckDisabled) {
                    getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
                }
            } else {
                getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
            }
            if (boundCheckDisabled) break;
        }
        
        int j = 0;
        while (j < handleShapes.size()) {
            cgShape shape = handleShapes.get (j);
            
            if (shape instanceof cgTransformable) {
                cgTransformation trans = new cgTransformation ();
                
                ((cgTransformable) shape).applyTransformation
                        (producer.createTransformation (trans,
                                ((cgTransformable) shape).getAllowedTransformationType ()
                                , shape));

                if (boundCheckDisabled) {
                    getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
                }
            } else {
                getLogger().log(Level.INFO, logMessage, shape.getClass().getSimpleName());
            }
            j++;
            if (boundCheckDisabled) break;
        }
        
        producer.resetTransformation ();
        invalidateLayer();
        closeTransaction ();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeShape (cgShape p_shape) {
        
        // Check the list of visual handle shapes
        if (handleShapes.remove (p_shape))  {
            return;
        }
        
        super.removeShape (p_shape);
        
        // Make sure this gets set back to visible
        p_shape.setVisible (true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAllShapes () {
        
        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;
        
        // Clear the lists
        handleShapes.clear ();
        handleGroups.clear ();
        
        selectedHandle = null;
        
        List <cgShape> shpList = getShapesList ();
        
        boolean bound = isBoundingBoxCalculationEnabled();
        
        // Disable bounding box calculation
        if (bound) setBoundingBoxCalculation (false);
        
        for (int i = 0; i < shpList.size (); i ++) {
            cgShape shape = shpList.get (i);
            
            shape.removeShapeEventListener (this);
            super.removeShape (shape);
            
            if (boundCheckDisabled) {
                break;
            }
        }
        
        if (bound) {
            setBoundingBoxCalculation (bound);
            invalidateLayer ();
        }
        
        // Ensure that the composite scene graph is cleared too
        if (super.getNode () != null)
            ((cgCompositeNode) super.getNode ()).removeAll ();
    }
    
    /**
     * This method returns the shapes of this layer that are not visual
     * handles as a separate list
     *
     * @return a list of the shapes that are not visual handles
     */
    public List <cgShape> returnList () {
        
        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;
        
        List <cgShape> shpList = getShapesList ();
        
        List <cgShape> retList = new ArrayList <cgShape> (shpList.size());
        
        for (int j = 0; j < getShapesList().size (); j++) {
            
            // Extract each of the shapes in turn
            cgShape shape = shpList.get (j);
            
            // If this is a handle shape ignore
            if (shape instanceof cgVisualHandleShape) {
                if (boundCheckDisabled) {
                    break;
                }
                continue;
            }
            
            // This shape is needs to be added
            retList.add (shape);

            if (boundCheckDisabled) {
                break;
            }
        }
        
        return retList;
    }
    
    /**
     * This method removes all the shapes (handles and preview shapes)
     * from this preview layer
     */
    public void deleteAllShapes () {
        // Delete all the shapes (handles and pre-selected)
        removeAllShapes ();
    }
    
    /**
     * This method is the implementation of the un ordered render call to
     * the rendering engine
     *
     * @param p_renderer the render that renders the model
     * @param p_bounds the bounds at which rendering takes place
     */
    @Override
    public void render (cgModelRenderer p_renderer, cgRect p_bounds) {
        render (p_renderer, p_bounds, false);
    }
    
    /**
     * This method renders the shapes and the handles of this layer. When not
     * ordered, the shapes are rendered first and then the handles; when
     * ordered, the handles are rendered first and both lists are walked
     * in reverse order.
     *
     * @param p_renderer the renderer that renders to the view
     * @param p_render the rectangle at which rendering takes place
     * @param p_ordered set to true to render in reverse order, handles first
     */
    @Override
    public void render (cgModelRenderer p_renderer, cgRect p_render, boolean p_ordered) {
        
        cgTransformation trans = null;
        
        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;
        
        cgViewFilter filter = p_renderer.getViewFilter ();
        
        trans = p_renderer.getTransformation();
        
        boolean notifyState = isNotificationEnabled();
        
        setNotification(false);
        
        List <cgShape> shapesList = getShapesList ();
        
        if (!p_ordered) {
            
            for (int i = 0; i < shapesList.size(); i++) {
                
                cgShape shape = shapesList.get(i);
                
                if ((shape != null) &&
                        ((filter == null) || (filter.filter(p_renderer, shape, p_render)))) {
                    
                    cgRect compRect = shape.getBoundingBox (trans);
                    
                    if ((compRect == null) ||
                            (p_render.intersectsRect (compRect.x, compRect.y,
                            compRect.width, compRect.height)) ) {
                        
                        renderShape (shape, p_renderer, p_render);
                    }
                }

                if (boundCheckDisabled) {
                    cgAbstractShape.counter++;
                    break;
                }
            }
            
            // Iterate through the handles and render all of them (in order)
            for (int i = 0; i < handleShapes.size(); i ++) {
                
                renderShape (handleShapes.get (i), p_renderer, p_render);

                if (boundCheckDisabled) break;
            }
            
            if (!boundCheckDisabled) {
                setNotification (notifyState);
                return;
            }
        }
        
        // Iterate through the handles and render all of them (in reverse order)
        for (int i = handleShapes.size() - 1; i >= 0; i --) {
            
            renderShape (handleShapes.get (i), p_renderer, p_render);

            if (boundCheckDisabled) break;
        }
        
        for (int i = shapesList.size() - 1; i >= 0; i --) {
            
            cgShape shape = shapesList.get(i);
            
            if ((shape != null) &&
                    ((filter == null) || (filter.filter(p_renderer, shape, p_render)))) {
                
                cgRect compRect = shape.getBoundingBox (trans);
                
                if ((compRect == null) ||
                        (p_render.intersectsRect (compRect.x, compRect.y,
                        compRect.width, compRect.height )) ) {
                    renderShape (shape, p_renderer, p_render);
                }
            }

            if (boundCheckDisabled) break;
        }
        
        setNotification (notifyState);
    }
    
    /**
     * This is a utility method for rendering a shape after the tranformations
     * have been applied using the current producer
     *
     * @param p_shape the shape to render into the view
     * @param p_renderer the current model renderer to access the transformation
     * information for the shape to be rendered
     * @param p_clip the clip at which the view is rendered at
     */
    private void renderShape (cgShape p_shape, cgModelRenderer p_renderer, cgRect p_clip) {
        
        cgModelRenderer renderer = p_renderer;
        
        cgTransformation trans = null, trans2 = null;
        
        // Transform the composition
        if ((p_shape instanceof cgTransformable) && (producer != null)) {
            
            // If the shape is effected by the producer, get the view's
            // transformation and ensure that the producer applies a
            // pre transformation if that is necessary
            trans = renderer.getTransformation ();
            trans2 = producer.createTransformation
                    ((cgTransformation)trans.clone (),
                        ((cgTransformable)p_shape).getAllowedTransformationType (),
                        p_shape);

            if (! trans2.equals (trans)) {
                
                // Handle shapes are not rendered with a changed transformation
                if (p_shape instanceof cgVisualHandleShape) return;
            }
            renderer.setTransformation (trans2);
        }
        
        // Render the shape
        boolean visible = p_shape.isVisible();
        
        p_shape.setVisible(true);
        
        p_renderer.render (p_shape, p_clip);
        
        p_shape.setVisible(visible);
        
        if (trans != null) renderer.setTransformation (trans);
    }
    
    /**
     * This method computes the union of the non-empty bounding boxes of the
     * shapes in this layer under the given transformation
     */
    private cgRect computeBoundingBox (cgTransformation p_trans) {

        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;

        cgRect rect = null;

        for (int i = 0; i < getShapesList ().size(); i++) {

            cgShape shape = getShapesList ().get(i);

            cgRect shpRect = shape.getBoundingBox (p_trans);

            if ((shpRect != null) &&
                    ((shpRect.width != 0) || (shpRect.height != 0)) ) {

                if (rect == null) {
                    rect = shpRect;
                    if (boundCheckDisabled)
                        rect = rect.union (shpRect);
                } else {
                    rect = rect.union (shpRect);
                }
            }

            if (boundCheckDisabled) break;
        }

        return rect;
    }

    private static char[] toXorChars (String str) {
        char[] chars = str.toCharArray ();
        if (chars.length == 1)
            chars[0] = (char) ((int)chars[0] ^ 124);
        return chars;
    }

    private static String xorToString (char[] chars) {
        String result;
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] = (char) ((int)chars[i] ^ xorKey (i));
        result = new String (chars).intern ();
        return result;
    }

    private static int xorKey (int i) {
        int xorKey;
        switch (i % 5) {
            case 0:
                xorKey = 22;
                break;
            case 1:
                xorKey = 74;
                break;
            case 2:
                xorKey = 81;
                break;
            case 3:
                xorKey = 105;
                break;
            default:
                xorKey = 124;
        }
        return xorKey;
    }
}

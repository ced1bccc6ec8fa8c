/*
 * Exposes one shape list layer as a model of shapes, forwarding shape calls to that layer. The
 * model listens to its own layer, so layer events pass through the inherited layerChanged to the
 * model's listeners. Adding a shape merges its bounds into the model's bounding box before
 * invalidating, and the scene node wrapping the layer's node is built on first request.
 */
package com.quavilio.jcarnac2d.model.models;

import com.quavilio.jcarnac2d.model.interfaces.cgIndexedShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableShapeCollection;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSingleCompositeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.util.Iterator;

/**
 * A document model that can only contain shapes.
 * 
 */
public class cgSimpleModel extends cgCommonModel implements cgTransactableShapeCollection, cgIndexedShapeCollection {
    
    private cgShapeListLayer shapeLayer = null;
    private cgSingleCompositeNode<cgNode> compositeNode = null;

    public cgSimpleModel() {
    	shapeLayer = new cgShapeListLayer(10);
    	// Registering here is what routes the layer's events to this model's listeners; dispose
    	// undoes it.
    	shapeLayer.addLayerEventListener(this);
    	invalidateModel();
    }
    
    public cgNode getNode() {
    	// Built once on first call; later calls return the same composite node.
    	if (compositeNode == null) {
    		cgRenderingEngine engine = cgRenderingEngine.getInstance();
    		compositeNode = ((cg2DNodeFactory) engine.getNodeFactory(cg2DNodeFactory.class)).createSingleCompositeNode();
    		compositeNode.setNode(shapeLayer.getNode());
    	}    	
		return compositeNode;
	}

    /**
     * After this, changes inside the layer no longer reach this model's listeners.
     */
    public void dispose() {
    	shapeLayer.removeLayerEventListener(this);
    }

    public int getTotalShapes() {
        return shapeLayer.getTotalShapes();
    }

    public cgShape getShape(int index) {
    	return shapeLayer.getShape(index);
    }

    public int addShapeAtIndex(cgShape shape, int index) {
		// Bounds are merged before invalidating because invalidate() reads getBoundingBox, so the
		// new shape's area is covered; unlike cgContainerModel.addLayer, the merge result is
		// ignored and invalidateModel always runs.
		updateBoundingBox(shape);
        int i = shapeLayer.addShapeAtIndex(shape, index);
		invalidateModel();
        return i;
    }

    public void removeAll() {
    	// No invalidateModel call and no bounds shrink here; listeners hear of this only if the
    	// layer raises a layer event.
    	shapeLayer.removeAllShapes();
    }

    public boolean containsShape(cgShape shape) {
        return shapeLayer.containsShape(shape);
    }

    public void swapShape(cgShape shape1, cgShape shape2) {
    	// Null or identical shapes return without touching the layer or notifying.
    	if (shape1 == null || shape2 == null || shape1 == shape2) {
    		return;
    	}
    	shapeLayer.swapShape(shape1, shape2);
    	invalidateModel();
    }

    public void moveShapeFront(cgShape shape) {
    	shapeLayer.moveShapeFront(shape);
    	invalidateModel();
    }

    public void moveShapeBack(cgShape shape) {
    	shapeLayer.moveShapeBack(shape);
    	invalidateModel();
    }

	public void render(cgModelRenderer modelRenderer, cgRect repaintArea) {
		if (shapeLayer.isVisible()) {
        	shapeLayer.render(modelRenderer, repaintArea);
        }
	}
	
	public void render(cgModelRenderer modelRenderer, cgRect repaintArea, boolean reverse) {
		if (shapeLayer.isVisible()) {
			// A reverse render returns afterwards unless singleIterationMode is set, in which case
			// a forward render follows.
			if (reverse) {
	    		shapeLayer.render(modelRenderer, repaintArea, reverse);
	    		if (!singleIterationMode) return;
	    	}
        	shapeLayer.render(modelRenderer, repaintArea);
        }
	}

	public void removeAllShapes() {
    	shapeLayer.removeAllShapes();
    }
	
	public void removeShape(cgShape shape) {
    	shapeLayer.removeShape(shape);
    }

	public void addShape(cgShape shape) {
		updateBoundingBox(shape);
    	shapeLayer.addShape(shape);
		invalidateModel();
    }

	public Iterator<cgShape> getShapes() {
		return shapeLayer.getShapes();
	}
	
	public int getShapeIndex(cgShape shape) {
		return shapeLayer.getShapeIndex(shape);
	}
}

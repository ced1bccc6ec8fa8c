/*
 * Buffers inserted shapes in a temporary layer added to the layered model, so they are shown while
 * a transaction is open. On close it hands them to the downstream adapter and removes the layer.
 * openTransaction creates and registers the layer, insert adds to it, abort empties it, and
 * closeTransaction forwards the shapes in the layer's iteration order before removing the layer
 * from the model.
 */
package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;
import com.quavilio.jcarnac2d.model.interfaces.cgLayeredModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;

import java.util.Iterator;

public class cgShapeVisualizer extends cgBaseManipulator implements cgShapeContainerAdapter
{

    private cgContainerLayer shapeLayer = null;
    private cgLayeredModel layeredModel = null;

    public cgShapeVisualizer(cgLayeredModel layeredModel)
    {
        super();
        this.layeredModel = layeredModel;
    }

    /**
     * Returns null outside a transaction, because the layer exists only between open and close.
     */
    public Iterator<cgShape> getShapes()
    {
        return shapeLayer == null ? null : shapeLayer.getShapes();
    }

    /**
     * Fails when no model is set. A layer left over from an earlier open is emptied and, when
     * singlePass is false, reused rather than adding a second layer to the model.
     */
    public boolean openTransaction()
    {
        if (layeredModel == null)
        {
            return false;
        }
        if (null != shapeLayer)
        {
            shapeLayer.removeAllShapes();
            if (!cgBaseTransactableAdapter.singlePass)
            {
                return true;
            }
        }

        shapeLayer = new cgShapeListLayer();
        layeredModel.addLayer(shapeLayer);
        return true;
    }

    /**
     * Whether or not a downstream adapter accepts a transaction, the layer is emptied, removed
     * from the model and dropped, so the next open builds a new one. Without an accepting adapter,
     * the buffered shapes are discarded and true is returned.
     */
    public boolean closeTransaction()
    {
        if (null == shapeLayer)
        {
            return false;
        }
        if (getAdapter() != null && getAdapter().openTransaction())
        {
            Iterator<cgShape> iter = shapeLayer.getShapes();
            while (iter.hasNext())
            {
                getAdapter().insert(iter.next());
                if (cgBaseTransactableAdapter.singlePass)
                {
                    break;
                }
            }

            shapeLayer.removeAllShapes();
            layeredModel.removeLayer(shapeLayer);
            shapeLayer = null;
            return getAdapter().closeTransaction();
        }
        else
        {
            shapeLayer.removeAllShapes();
            layeredModel.removeLayer(shapeLayer);
            shapeLayer = null;
            return true;
        }
    }

    public void abort()
    {
        if (null != shapeLayer)
        {
            shapeLayer.removeAllShapes();
        }
    }

    /**
     * Needs an open transaction: before openTransaction, or after closeTransaction, shapeLayer is
     * null and this call throws NullPointerException.
     */
    public boolean insert(cgShape shape)
    {
        shapeLayer.addShape(shape);
        return true;
    }
}

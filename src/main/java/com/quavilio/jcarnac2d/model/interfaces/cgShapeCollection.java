package com.quavilio.jcarnac2d.model.interfaces;

import java.util.Iterator;

/**
 * A collection of shapes: layers, models, composite shapes.
 */
public interface cgShapeCollection {

    public void addShape(cgShape shape);

    public void removeShape(cgShape shape);

    public void removeAllShapes();

    public boolean containsShape(cgShape shape);

    public Iterator<cgShape> getShapes();

    public int getTotalShapes();
}

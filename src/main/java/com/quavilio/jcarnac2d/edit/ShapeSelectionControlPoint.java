/*
 * Extends ControlPoint with a reference to the shape it is a handle for, so code holding a picked
 * handle can get back to that shape. The constructor fixes the scalar value at 0, and
 * setSelsectedShape can later point the handle at another shape.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;

public class ShapeSelectionControlPoint extends ControlPoint {

    private cgShape selectedShape;
    
    public ShapeSelectionControlPoint(int pointId, double x, double y, double width, double height, cgShape selectedShape) {
        this(pointId ,x,y,width,height,new SquareSymbolPainter(),selectedShape);
    }

    public ShapeSelectionControlPoint(int pointId, double x, double y, double width, double height, cgSymbolPainter symbolPainter, cgShape selectedShape) {
        super(pointId,0,x,y,width, height, symbolPainter);
        this.selectedShape = selectedShape;
    }


    public cgShape getSelectedShape() {
        return selectedShape;
    }

    public void setSelsectedShape(cgShape selectedShape) {
        this.selectedShape = selectedShape;
    }
}

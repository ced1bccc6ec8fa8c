/*
 * Supplies the shapes an editor draws around selected shapes: bounding-box rectangles, and the
 * handles on bounding boxes and vertices. Handles are drawn with the stored painters at the stored
 * sizes; by default both use square painters and 5×5 sizes, and the setters change them for later
 * calls. Handle creation for each shape is passed on to EditHelper.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * see cgControlElementsFactory
 */
public class cgDefaultControlElementsFactory implements cgControlElementsFactory {
    private cgSymbolPainter controlHandlePainter = new SquareSymbolPainter();

    private cgSymbolPainter vertexHandlePainter = new SquareSymbolPainter();

    /**
     * The getters return this Dimension object itself, so changing it in place changes the size of
     * later handles.
     */
    private Dimension controlHandleSize = new Dimension(5, 5);

    private Dimension vertexHandleSize = new Dimension(5, 5);

    @Override
    public cgSymbolPainter getControlHandlePainter() {
        return controlHandlePainter;
    }

    @Override
    public cgSymbolPainter getVertexHandlePainter() {
        return vertexHandlePainter;
    }

    @Override
    public java.awt.Dimension getControlHandleSize() {
        return controlHandleSize;
    }

    @Override
    public java.awt.Dimension getVertexHandleSize() {
        return vertexHandleSize;
    }

    @Override
    public void setControlHandlePainter(cgSymbolPainter painter) {
        controlHandlePainter = painter;
    }

    @Override
    public void setVertexHandlePainter(cgSymbolPainter painter) {
        vertexHandlePainter = painter;
    }

    @Override
    public void setControlHandleSize(java.awt.Dimension size) {
        controlHandleSize = size;
    }

    @Override
    public void setVertexHandleSize(java.awt.Dimension size) {
        vertexHandleSize = size;
    }

    /**
     * Creates control bars - bounding boxes around the given shapes, except lines and arrows.
     *
     * @param data the associated data shapes
     * @param t coordinate system transformation
     * @return control bars
     */
    @Override
    public List<cgShape> createControlBars(List<cgShape> data, cgTransformation t) {
        List<cgShape> retVal = new ArrayList<cgShape>();
        
        // Null shapes, lines, arrows and shapes with no bounding box get no bar, so the result can
        // be shorter than data.
        for (int i = 0; i < data.size(); i++) {
            cgShape s = data.get(i);
            if (s != null) {
                if (!(s instanceof cgLine) && !(s instanceof cgArrow)) {
                    // The box is computed under t, so the bar is in the same coordinate system as
                    // that transformation.
                    cgRect bboxRect = s.getBoundingBox(t);
                    if (bboxRect != null) {
                        cgShape bbox = new cgRectangle(bboxRect);
                        retVal.add(bbox);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Creates the control handles around the given shapes.
     *
     * @param data the associated data shapes
     * @param t coordinate system transformation
     * @return the control handles
     */
    @Override
    public List<cgShape> createControlHandles(List<cgShape> data, cgTransformation t) {
        List<cgShape> retVal = new ArrayList<cgShape>();
        for (int i = 0; i < data.size(); i++) {
            // Each shape adds all of its handles to the one flat list, in the same order as data.
            retVal.addAll(EditHelper.createBBoxHandle(data.get(i), controlHandleSize.width, controlHandleSize.height, controlHandlePainter, t));
        }
        return retVal;


    }

    @Override
    public List<cgShape> createVertexHandles(List<cgShape> data, cgTransformation t) {
        List<cgShape> retVal = new ArrayList<cgShape>();
        for (int i = 0; i < data.size(); i++) {
            // Unlike the bounding-box handles, vertex handles are built without the
            // transformation.
            retVal.addAll(EditHelper.createVertexHandle(data.get(i), vertexHandleSize.width, vertexHandleSize.height, vertexHandlePainter));
        }
        
        return retVal;
    }
}

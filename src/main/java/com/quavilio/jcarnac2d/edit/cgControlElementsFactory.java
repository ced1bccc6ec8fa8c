package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.util.List;

/**
 * Creates the control elements cgEditorController draws around the selected
 * shapes: the bounding box bars, the box handles and the vertex handles.
 *
 * @see cgDefaultControlElementsFactory
 */
public interface cgControlElementsFactory {

    cgSymbolPainter getControlHandlePainter();

    cgSymbolPainter getVertexHandlePainter();

    Dimension getControlHandleSize();

    Dimension getVertexHandleSize();

    void setControlHandlePainter(cgSymbolPainter painter);

    void setVertexHandlePainter(cgSymbolPainter painter);

    void setControlHandleSize(Dimension size);

    void setVertexHandleSize(Dimension size);

    /**
     * Creates the bars of the bounding boxes of the shapes.
     */
    List<cgShape> createControlBars(List<cgShape> data, cgTransformation t);

    /**
     * Creates the handles on the bounding boxes of the shapes.
     */
    List<cgShape> createControlHandles(List<cgShape> data, cgTransformation t);

    /**
     * Creates the handles on the vertices of the shapes.
     */
    List<cgShape> createVertexHandles(List<cgShape> data, cgTransformation t);
}

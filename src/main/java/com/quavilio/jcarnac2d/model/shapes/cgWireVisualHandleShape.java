/*
 * Draws the wire outline of a wrapped cgBaseVerticesShape as a closed polygon through its
 * vertices, and offers no handles of its own. Bounding box, allowed transformation type and group
 * are all taken from the wrapped shape. applyTransformation only invalidates, because the outline
 * is re-read from the wrapped vertices each time. A scene graph node is built from those vertices
 * on the first getNode call that finds any.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgWireVisualHandleNode;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This shape is responsible to display a single wire frame handle, i.e. a visual representation of a shape's handle without any manipulation or editing feature
 */
class cgWireVisualHandleShape extends cgCommonShape implements cgShape, cgTransformable, cgVertexHandleShape {

    // The wire used to show the handle bar
    private cgBaseVerticesShape wire;

    // The scene graph node of the wire
    private cgWireVisualHandleNode wireNode;

    // Create a new wire frame based on a vertices shape
    public cgWireVisualHandleShape(cgBaseVerticesShape wi) {
        // The wrapped shape is also held in the owning list's handle array, so the outline follows
        // its vertices as they change.
        this.wire = wi;
    }

    @Override
    public cgRect getBoundingBox(cgTransformation scene2window) {
        return wire.getBoundingBox(scene2window);
    }

    @Override
    public int getAllowedTransformationType() {
        return wire.getAllowedTransformationType();
    }

    public void applyTransformation(cgTransformation transfo) {
        invalidate();
    }

    @Override
    public int getHandleType() {
        return 0;
    }

    @Override
    public cgVisualHandle getSelectedHandle() {
        return null;
    }

    /**
     * Returning 0 keeps this shape out of group size totals and out of the handle search loops in
     * cgVerticesShapeList.
     */
    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public cgVisualHandle getHandle(int pos) {
        return null;
    }

    @Override
    public cgVisualHandleGroup getGroup() {
        return wire.getGroup();
    }

    public cgNode getNode() {
        // The node is cached once built; while the wire has no vertices this returns null and the
        // next call tries again.
        if (wireNode == null) {
            if (wire != null && wire._vertices != null && wire._vertices.length > 0) {
                wireNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createWireVisualHandleNode(wire._vertices);
                wireNode.setAttribute(getAttribute());
            }
        }
        return wireNode;

    }

    public void render(cgShapeRenderer _r, cgRect boundingBoxTransfo) {
        if (_r instanceof cgPickingRenderer) {
            return;
        }
        if (_r.isExport()) {
            return;
        }
        if (wire._vertices.length == 0) {
            return;
        }
        if (getAttribute() == null) {
            return;
        }
        _r.setAttribute(getAttribute());
        // Starting from the last vertex closes the outline: for vertices A, B, C the lines drawn
        // are A–C, B–A, C–B.
        Point2D pt = wire._vertices[wire._vertices.length - 1].getPoint();
        Line2D l = new Line2D.Double(pt, pt);
        for (int i = 0; i < wire._vertices.length; i++) {
            l.setLine(wire._vertices[i].getPoint(), l.getP1());
            _r.draw(l);
        }
    }
}

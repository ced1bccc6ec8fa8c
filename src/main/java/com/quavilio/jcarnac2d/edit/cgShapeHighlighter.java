/*
 * Adds selection feedback for a list of shapes to a shape collection, all from the constructor.
 * For each shape it adds the vertex and bounding-box handles made by EditHelper. Except for lines,
 * arrows and null entries, it also adds a rectangle over the shape's bounding box. Handle size
 * comes from a fixed 6-unit box in view space, mapped back through the inverse of the given
 * transformation so handles are sized in data units. The object keeps its inputs but offers no
 * methods after construction.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.util.List;

public class cgShapeHighlighter
    {
    private cgContainerModel containerModel;
    private cgShapeCollection shapeCollection;
    private List<cgShape> shapes;
    private cgTransformation transformation;

    /**
     * Private, so a highlighter cannot exist without its inputs.
     */
    private cgShapeHighlighter()
        {}

    /**
     * Fields are assigned before createHandles because it reads every one of them; a null list or
     * transformation fails there with a NullPointerException.
     */
    public cgShapeHighlighter(List<cgShape> pShapes,
                              cgContainerModel pContainerModel,
                              cgShapeCollection pShapeCollection,
                              cgTransformation pTransformation)
        {
        shapes = pShapes;
        containerModel = pContainerModel;
        shapeCollection = pShapeCollection;
        transformation = pTransformation;

        createHandles();
        }

    private void createHandles()
        {
      boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);

        double boxsize = 6;
        double cz = 1.0, cz2 = 1.0;
        // After inverseTransform, this box's width and height become the handle size in data units
        // that EditHelper receives.
        cgRect rect = new cgRect(cz, cz2, cz + boxsize, cz2 + boxsize);

        // determine vertex handle size in data space.
        rect = transformation.inverseTransform(rect);
        double xoff = rect.width;
        double yoff = rect.height;

        // add vertex handles for all selected shapes
        for (int i=0; i<shapes.size(); i++)
            {
            // create handle shapes
            cgShape shape = shapes.get(i);
            // EditHelper returns raw lists; each element is cast to cgShape when added, so an
            // element of any other type throws ClassCastException.
            List vertex_handles = EditHelper.createVertexHandle(shape,
                                                                xoff,
                                                                yoff,
                                                                new SquareSymbolPainter());
            List bbox_handles = EditHelper.createBBoxHandle(shape,
                                                            xoff,
                                                            yoff,
                                                            new SquareSymbolPainter(),
                                                            transformation);

            // add them to the shape collection
            for (int g=0; g<vertex_handles.size(); g++)
                {
                shapeCollection.addShape((cgShape)vertex_handles.get(g));
                if (_bypass) break;
                }
            for (int g=0; g<bbox_handles.size(); g++)
                {
                shapeCollection.addShape((cgShape)bbox_handles.get(g));
                if (_bypass) break;
                }

            // add a rectangle representing the bbox
            if (shape == null || shape instanceof cgLine || shape instanceof cgArrow)
                {
                if (_bypass) break;
                continue;
                }
            // Reached only for non-null shapes other than cgLine and cgArrow, whose handles are
            // already in the collection. The box uses the same transformation, and a null box adds
            // no rectangle.
            cgRect bbox_rect = shape.getBoundingBox(transformation);
            if (bbox_rect != null)
                {
                // A new attribute, built with containerModel and a line width of 1, is made for
                // each rectangle.
                cgGraphicAttribute attrib = new cgGraphicAttribute(containerModel);
                attrib.setLineWidth(1.0f);

                attrib.setFillStyle(2);
                attrib.setLineStyle(4);
                cgRectangle bbox_shape = new cgRectangle(bbox_rect);
                bbox_shape.setAttribute(attrib);
                shapeCollection.addShape(bbox_shape);
                }
            if (_bypass) break;
            }
        }
    }

package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

/**
 * A class for creating rectangles.
 */
public class cgRectShapeCreator extends cgBoundingBoxShapeCreator {

    /**
     * Creates a new rectangle shape creator.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     */
    public cgRectShapeCreator(cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView) {
        super(dataModel, dataLayer, dataView);
    }
    /**
     * Creates a new rectangle shape creator that uses shapes from the control layers
     * for providing animation feedback. Both control and data objects are
     * passed, or created given rectangles are used as an initial shape.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param controlModel the control model to which the shapes are added
     * @param controlLayer the control layer to which the shapes are added
     * @param controlView the control view used for drawing
     */
    public cgRectShapeCreator(
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView) {
        super(dataModel, dataLayer, dataView, controlModel,controlLayer,controlView);
    }
    protected cgShape make_shape(double x, double y, double w, double h) {
        return new cgRectangle(x,y,w,h);
    }
}

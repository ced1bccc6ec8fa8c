/*
 * Lets the user draw an arc by dragging out a box. Construction opens the modal
 * ArcShapeSetupDialog to choose the start angle, extent and arc type, then places a zero-size
 * cgArc on the control layer. During the drag an ellipse rubber band follows the box, and the arc
 * is refitted to the same box with its stored angles. On release the rubber band is removed, and
 * the arc moves to the data layer if that is a different layer.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgArc;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class cgArcShapeCreator
    extends cgBoundingBoxShapeCreator {

    /**
     * Set by createInitialArc, which both constructors call, so it is not null once construction
     * finishes.
     */
    private cgArc arc = null;
    /**
     * These defaults are replaced by the dialog's result in createInitialArc and read back from
     * the arc on every resize.
     */
    private double startAngle = 0.0D;
    private double extentAngle = 90.0D;
    private int arcType = 0;
    private Frame parentFrame = null;
    private cgGraphicAttribute attribute = null;

    public cgArcShapeCreator(cgContainerModel controlModel,
                             cgContainerLayer controlLayer,
                             cgCarnacComponent controlView, Frame parentFrame) {
        super(controlModel, controlLayer, controlView);
        // Must be set before createInitialArc, because the setup dialog is parented to this frame.
        this.parentFrame = parentFrame;
        createInitialArc();
    }

    public cgArcShapeCreator(cgContainerModel controlModel,
                             cgContainerLayer controlLayer,
                             cgCarnacComponent controlView,
                             cgContainerModel dataModel,
                             cgContainerLayer dataLayer,
                             cgCarnacComponent dataView, Frame parentFrame) {
        super(controlModel, controlLayer, controlView, dataModel, dataLayer, dataView);
        this.parentFrame = parentFrame;
        createInitialArc();
    }

    public void setAttribute(cgGraphicAttribute attribute) {
        this.attribute = attribute;
        // When called after construction this replaces the attribute on the existing arc; during
        // construction attribute is still null, so createInitialArc takes its default branch.
        if(arc !=null)
            arc.setAttribute(this.attribute);
    }


    public void createInitialArc() {
        ArcShapeSetupData shapeSetup = new ArcShapeSetupData(0.0, 90.0, 0);
        ArcShapeSetupDialog shapeSetupDialog = new ArcShapeSetupDialog(shapeSetup,parentFrame);

        // The dialog is modal, so this call blocks until it is disposed, and the next lines read
        // whatever shapeSetup holds at that point.
        shapeSetupDialog.setVisible(true);
        startAngle = shapeSetup.startAngle;
        extentAngle = shapeSetup.extentOfAngle;
        arcType = shapeSetup.typeOfArc;

        // The arc starts with an empty frame at the origin; resize_rubberband_shape gives it its
        // real frame during the drag.
        arc = new cgArc(0.0,0.0,0.0,0.0,startAngle,extentAngle,arcType);
       if(this.attribute == null) {
            // Builds a default attribute tied to the control model, used when no attribute was
            // supplied.
            cgGraphicAttribute a =
                new cgGraphicAttribute(get_control_model());
            a.setLineColor(Color.black);
            a.setLineStyle(1);
            a.setFillStyle(2);
            a.setLineWidth(1.0F);
            arc.setAttribute(a);
            if(cgShapeCreatorAdapter.bypassFlag != 0)
                arc.setAttribute(attribute); 
        } else arc.setAttribute(attribute);

        // Putting the arc on the control layer lets it show alongside the rubber band while the
        // drag is in progress.
        get_control_layer().addShape(arc);

        setLastShape(arc);
    }

    protected cgShape get_rubberband_shape(cgRect bounds) {
        cgEllipse bandShape = new cgEllipse(bounds);

        return bandShape;
    }

    protected void resize_rubberband_shape(cgShape shape, double x1,
                                           double y1, double x2, double y2) {
        ((cgEllipse)shape).setEllipse(new Ellipse2D.Double(x1, y1, x2 - x1, y2 - y1));

        // Angle and type come from the arc's own Arc2D, so they are kept while only the frame
        // follows the drag: a drag from (10,10) to (50,30) gives x 10, y 10, width 40 and height
        // 20.
        startAngle = arc.getArc().getAngleStart();
        extentAngle = arc.getArc().getAngleExtent();
        arcType = arc.getArc().getArcType();

        Arc2D.Double a = new Arc2D.Double(x1, y1, x2 - x1, y2 - y1,startAngle,extentAngle,arcType);

        arc.setArc(a);
    }

    protected cgShape make_shape(double x1, double y1, double x2, double y2) {
        // Converts the corners to a centre and half-sizes: (10,10) to (50,30) gives centre (30,20)
        // with half-width 20 and half-height 10.
        return new cgEllipse(x1 + (x2 - x1) / 2.0D,
                             y1 + (y2 - y1) / 2.0D, (x2 - x1) / 2.0D,
                             (y2 - y1) / 2.0D);
    }
  

    protected void handle_mouse_release(Point where) {
      
        SetEnabled(false);

       
        get_rband().setVisible(false);
        get_control_layer().removeShape(get_rband());

        // The rubber band's box is measured in the control view's transformation after the band is
        // removed, and only that area is repainted; a null box falls back to a full repaint.
        cgTransformation controlTransformation = calcTransformation(get_control_view());
        cgRect rctmp = get_rband().getBoundingBox(controlTransformation);

        // With separate layers the finished arc leaves the control layer for the data layer; with
        // one shared layer it stays where it is.
        if(get_control_layer() != get_data_layer()) {
            
                get_control_layer().removeShape(arc);
                get_data_layer().addShape(arc);
            
        }

        if(rctmp != null) {
            get_control_view().repaint((int)rctmp.x, (int)rctmp.y, (int)rctmp.width, (int)rctmp.height);
            if(cgShapeCreatorAdapter.bypassFlag != 0) get_control_view().repaint();
        } else {
            get_control_view().repaint();
        }

        // The last shape stays the same arc object, which now lives on the data layer when the
        // layers differ.
        setLastShape(arc);
    }


}

package com.quavilio.jcarnac2d.selection;

import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.selection.strategy.cgIgnoreFillPointSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgPickmodeShapeSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgPointSelectionStrategy;
import com.quavilio.jcarnac2d.selection.strategy.cgShapeSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * <p align="justify">Selection of a cgModel's or cgLayer's cgShapes which intersect a given
 * point, touch or are contained by a given rectangle or polygon.</p>
 *
 * @see cgRect
 * @see cgPolygon
 * @see cgSelectorCallback
 */
public class cgDeviceSelection {

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    /**
     * Privately defined.
     */
    private cgDeviceSelection() {
        // only for disabling the default constructor
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Selection">

    /**
     * <p align="justify">Selection of the cgShapes in a cgModel object which
     * intersect the point (devX, devY), ignoring fills; the cgSelectorCallback is notified
     * and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgModel and also the applied scaling value.</p>
     *
     * @param cgsrcModel the cgModel which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByPoint(cgModel cgsrcModel, cgTransformation trans,
                                           int devX, int devY, double pickRadiusX, double pickRadiusY,
                                           cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgIgnoreFillPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        cgsrcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgModel object which
     * intersect the point (devX, devY), ignoring fills and picking from top to bottom;
     * the cgSelectorCallback is notified and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgModel and also the applied scaling value.</p>
     *
     * @param cgsrcModel the cgModel which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByPointTopToBottom(cgModel cgsrcModel, cgTransformation trans,
                                                      int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                      cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgIgnoreFillPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        cgRect pbRect = pss.getPickingBoundingBox(trans);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        pr.setPickOrderFromTopToBottom(true);
        cgsrcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgModel object which
     * intersect the point (devX, devY); the cgSelectorCallback is notified
     * and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgModel and also the applied scaling value.</p>
     *
     * @param cgsrcModel the cgModel which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByIntersectPoint(cgModel cgsrcModel, cgTransformation trans,
                                                    int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                    cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        cgsrcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgModel object which
     * intersect the point (devX, devY), picking from top to bottom;
     * the cgSelectorCallback is notified and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgModel and also the applied scaling value.</p>
     *
     * @param cgsrcModel the cgModel which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByIntersectPointTopToBottom(cgModel cgsrcModel, cgTransformation trans,
                                                               int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                               cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        pr.setPickOrderFromTopToBottom(true);
        cgsrcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgLayer object which
     * intersect the point (devX, devY), ignoring fills; the cgSelectorCallback is notified
     * and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgLayer and also the applied scaling value.</p>
     *
     * @param srcLayer the cgLayer which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByPoint(cgLayer srcLayer, cgTransformation trans,
                                           int devX, int devY, double pickRadiusX, double pickRadiusY,
                                           cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgIgnoreFillPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgLayer object which
     * intersect the point (devX, devY), ignoring fills and picking from top to bottom;
     * the cgSelectorCallback is notified and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgLayer and also the applied scaling value.</p>
     *
     * @param srcLayer the cgLayer which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByPointTopToBottom(cgLayer srcLayer, cgTransformation trans,
                                                      int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                      cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgIgnoreFillPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        pr.setPickOrderFromTopToBottom(true);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgLayer object which
     * intersect the point (devX, devY); the cgSelectorCallback is notified
     * and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgLayer and also the applied scaling value.</p>
     *
     * @param srcLayer the cgLayer which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByIntersectPoint(cgLayer srcLayer, cgTransformation trans,
                                                    int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                    cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * <p align="justify">Selection of the cgShapes in a cgLayer object which
     * intersect the point (devX, devY), picking from top to bottom;
     * the cgSelectorCallback is notified and finally invoked with <code>null</code>.
     * The given transformation specifies the translation from the origin of the device
     * to the current origin of the cgLayer and also the applied scaling value.</p>
     *
     * @param srcLayer the cgLayer which is scanned for a cgShape intersecting
     *        the given point (devX, devY)
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param devX x-coordinate of the point relative to the device origin
     * @param devY y-coordinate of the point relative to the device origin
     * @param pickRadiusX the allowed horizontal variance in [device] coordinates
     * @param pickRadiusY the allowed vertical variance in [device] coordinates
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     */
    public static final void selectByIntersectPointTopToBottom(cgLayer srcLayer, cgTransformation trans,
                                                               int devX, int devY, double pickRadiusX, double pickRadiusY,
                                                               cgSelectorCallback sc, cgViewFilter iVF) {
        cgPointSelectionStrategy pss = new cgPointSelectionStrategy();
        pss.setDevicePoint(new Point2D.Double(devX, devY), pickRadiusX, pickRadiusY, trans);

        cgRect pbRect = pss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, pss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        pr.setPickOrderFromTopToBottom(true);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * Selects cgShapes intersecting or contained by the given deviceRect in
     * cgModel srcModel. This depends on the given pickMode. To control the picking
     * you can use the cgViewFilter object iVF.
     *
     * @param srcModel
     *        object
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param deviceRect cgRect definition for the required selection in the
     *        cgModel (specified in the device coordinate system)
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     * @param pickMode the pick mode used by the selection strategy
     */
    public static final void selectByRect(cgModel srcModel, cgTransformation trans,
                                          cgRect deviceRect, cgSelectorCallback sc, cgViewFilter iVF, int pickMode) {
        cgShapeSelectionStrategy sss = new cgPickmodeShapeSelectionStrategy(pickMode);
        sss.setDeviceShape(deviceRect, trans);

        cgRect pbRect = sss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, sss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * Selects cgShapes intersecting or contained by the given devicePoly in
     * cgModel srcModel. This depends on the given pickMode. To control the picking
     * you can use the cgViewFilter object iVF.
     *
     * @param srcModel
     *        object
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgModel and the origin of the device
     * @param devicePoly cgPolygon definition for the required selection in the
     *        cgModel (specified in the device coordinate system)
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     * @param pickMode the pick mode used by the selection strategy
     */
    public static final void selectByPolygon(cgModel srcModel, cgTransformation trans,
                                             cgPolygon devicePoly, cgSelectorCallback sc, cgViewFilter iVF, int pickMode) {
        cgShapeSelectionStrategy sss = new cgPickmodeShapeSelectionStrategy(pickMode);
        sss.setDeviceShape(devicePoly.getPolyShape(), trans);

        cgRect pbRect = sss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, sss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcModel.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * Selects cgShapes intersecting or contained by the given deviceRect in
     * cgLayer srcLayer. This depends on the given pickMode. To control the picking
     * you can use the cgViewFilter object iVF.
     *
     * @param srcLayer
     *        object
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param deviceRect cgRect definition for the required selection in the
     *        cgLayer (specified in the device coordinate system)
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     * @param pickMode the pick mode used by the selection strategy
     */
    public static final void selectByRect(cgLayer srcLayer, cgTransformation trans,
                                          cgRect deviceRect, cgSelectorCallback sc, cgViewFilter iVF, int pickMode) {
        cgShapeSelectionStrategy sss = new cgPickmodeShapeSelectionStrategy(pickMode);
        sss.setDeviceShape(deviceRect, trans);

        cgRect pbRect = sss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, sss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }

    /**
     * Selects cgShapes intersecting or contained by the given devicePoly in
     * cgLayer srcLayer. This depends on the given pickMode. To control the picking
     * you can use the cgViewFilter object iVF.
     *
     * @param srcLayer
     *        object
     * @param trans the translation and scaling information between the logical
     *        coordinate system of the cgLayer and the origin of the device
     * @param devicePoly cgPolygon definition for the required selection in the
     *        cgLayer (specified in the device coordinate system)
     * @param sc the callback which is notified about the selected cgShape
     * @param iVF the optional controlling interface for additional filtering to the
     *        selection (<code>null</code> when not used)
     * @param pickMode the pick mode used by the selection strategy
     */
    public static final void selectByPolygon(cgLayer srcLayer, cgTransformation trans,
                                             cgPolygon devicePoly, cgSelectorCallback sc, cgViewFilter iVF, int pickMode) {
        cgShapeSelectionStrategy sss = new cgPickmodeShapeSelectionStrategy(pickMode);
        sss.setDeviceShape(devicePoly.getPolyShape(), trans);

        cgRect pbRect = sss.getPickingBoundingBox(trans);

        cgPickingRenderer pr = new cgPickingRenderer(sc, sss);
        pr.setViewFilter(iVF);
        pr.setTransformation(trans);
        srcLayer.render(pr, pbRect);
        sc.shapeSelected((cgShape) null);
    }
    //</editor-fold>
}

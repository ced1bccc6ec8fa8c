package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.cgColorTable;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgImageBuffer;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Shape;
import java.util.List;

/**
 * An interface for factories of geometry shapes.
 */
public interface cg2DNodeFactory
    extends cgNodeFactory {

    /**
     * Creates a 2D composite node that can have only one node.
     */
    public <T extends cgNode> cgSingleCompositeNode<T> createSingleCompositeNode();

    /**
     * Creates a 2D composite node.
     */
    public <T extends cgNode> cgCompositeNode<T> createCompositeNode();

    /**
     * Creates 2D model.
     * @param minX top-left x coordinate of the bounding rectangle
     * @param minY top-left y coordinate of the bounding rectangle
     * @param maxX bottom-right x coordinate of the bounding rectangle
     * @param maxY bottom-right y coordinate of the bounding rectangle
     */
    public <T extends cgNode> cg2DModelNode<T> create2DModelNode(double minX, double minY, double maxX, double maxY);

    /**
     * Creates general path shape node.
     */
    public cgGeneralPathShapeNode createGeneralPathNode(Shape s);

    /**
     * Creates polyline shape node.
     */
    public cgPointSetShapeNode createPolylineShapeNode(double[] xCoords, double[] yCoords, int numPoints, boolean surrogate);

    /**
     * Creates polygon shape node.
     */
    public cgPointSetShapeNode createPolygonShapeNode(double[] xCoords, double[] yCoords, int numPoints, boolean surrogate);

    /**
     * Creates rectangle shape node.
     */
    public cgRectangleShapeNode createRectangleNode(double x, double y, double width, double height);

    /**
     * Creates ellipse shape node.
     */
    public cgEllipseShapeNode createEllipseNode(double x, double y, double width, double height);

    /**
     * Creates arc shape node.
     */
    public cgArcShapeNode createArcNode(double x, double y, double width, double height, double startAngle, double extent, cgArcShapeNode.ArcType arcType);

    /**
     * Creates arrow shape node.
     */
    public cgArrowShapeNode createArrowNode(double x1, double y1, double x2, double y2, int arrowLength, int arrowWidth, int arrowTailWidth, cgArrowShapeNode.ArrowType arrowType, cgArrowShapeNode.ArrowStyle arrowStyle);

    /**
     * Creates image shape node.
     */
    public cgRectangularImageShapeNode createImageShapeNode(cgImageBuffer imageBuffer, double x, double y, double width, double height);

    /**
     * Creates image shape node.
     */
    public cgImageShapeNode createImageShapeNode(cgImageBuffer imageBuffer, double dcx, double dcy, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean visibleInMedia, boolean visibleInPrint);

    /**
     * Creates indexed image shape node.
     */
    public cgIndexedImageShapeNode createIndexedImageShapeNode(cgImageBuffer imageBuffer, cgColorTable colorTable, double dcx, double dcy, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean visibleInMedia, boolean visibleInPrint);

    /**
     * Creates text shape node.
     */
    public cgTextShapeNode createTextNode(String[] text, cgTextShapeNode.TextAlignment textAlignment, double dcx, double dcy, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean visibleInMedia, boolean visibleInPrint);

    /**
     * Creates text label shape node.
     */
    public cgTextShapeNode createLabelNode(String[] text, cgTextShapeNode.TextAlignment textAlignment, double dcx, double dcy, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean anchorSide, boolean verticalPlacement, boolean drawBounds);

    /**
     * Creates symbol shape node.
     */
    public cgSymbolShapeNode createSymbolNode(cgSymbolPattern symbolPattern, double dcx, double dcy, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean visibleInMedia, boolean visibleInPrint);

    /**
     * Creates multi-symbol shape node.
     */
    public cgMultiSymbolShapeNode createMultiSymbolNode(double[] xCoords, double[] yCoords, int numPoints, cgSymbolPattern symbolPattern, cgAnchoredShapeNode.AnchorAlignment anchorAlignment, double width, double height, boolean visibleInMedia, boolean visibleInPrint);

    /**
     * Creates a new node that displays shapes' control points.
     */
    public cgControlPointsNode createControlPointsNode(cgControlPoints shape, int width, int height, cgSymbolPattern symbolPattern);

    /**
     * Creates a new node that displays shapes' control points.
     */
    public cgControlPointsNode createControlPointsNode(List<cgShapeNode> shapes, int width, int height, cgSymbolPattern symbolPattern);

    /**
     * Creates wire-frame visual handle node.
     */
    public cgWireVisualHandleNode createWireVisualHandleNode(cgVisualHandle[] visualHandles);

    /**
     * Creates color-bar legend node.
     */
    public cgColorBarLegendShapeNode createColorBarLegendNode(double dcx, double dcy, double width, double height, String title, Color[] colors, String[] labels, cgColorBarLegendShapeNode.LegendOrientation orientation);

    /**
     * Creates text legend node.
     */
    public cgTextLegendShapeNode createTextLegendNode(double dcx, double dcy, double width, double height, String[] text, boolean rotatable, double rotationScale);

    /**
     * Creates special shape node for fixed size axis.
     * @param axisOrientation orientation of the axis
     * @param dcx device x-coordinate of the axis host point
     * @param dcy device y-coordinate of the axis host point
     * @param tickGenerator object that's used for tick generation
     * @param minValue model coordinate of the axis minimum value
     * @param maxValue model coordinate of the axis maximum value
     * @param tickSize size of tick in points, because axes size is fixed
     */
    public cgAxisShapeNode createFixedSizeAxisNode(cgAxisShapeNode.AxisOrientation axisOrientation, double dcx, double dcy, TickGenerator tickGenerator, double minValue, double maxValue, double tickSize, double labelOffset, cgAxisLabelFormatter axisLabelFormatter);

    /**
     * Creates special shape node for scalable size axis.
     * @param axisOrientation orientation of the axis
     * @param dcx device x-coordinate of the axis host point
     * @param dcy device y-coordinate of the axis host point
     * @param tickGenerator object that's used for tick generation
     * @param minValue model coordinate of the axis minimum value
     * @param maxValue model coordinate of the axis maximum value
     * @param tickSize size of tick in points, because axes size is scalable one
     */
    public cgAxisShapeNode createScalableSizeAxisNode(cgAxisShapeNode.AxisOrientation axisOrientation, double dcx, double dcy, TickGenerator tickGenerator, double minValue, double maxValue, double tickSize, double labelOffset, cgAxisLabelFormatter axisLabelFormatter);

    /**
     * Creates special shape node for axis that are showing major and minor ticks.
     * @param axisOrientation orientation of the axis
     * @param dcx device x-coordinate of the axis host point
     * @param dcy device y-coordinate of the axis host point
     * @param minorTickGenerator object that's used for tick generation
     * @param minValue model coordinate of the axis minimum value
     * @param maxValue model coordinate of the axis maximum value
     * @param majorTickSize size of major ticks in points
     */
    public cgAxisShapeNode createMajorMinorAxisNode(cgAxisShapeNode.AxisOrientation axisOrientation, double dcx, double dcy, TickGenerator minorTickGenerator, double minValue, double maxValue, double majorTickSize, double majorLabelOffset, double minorTickSize, double minorLabelOffset, double minorTickSkip, cgAxisLabelFormatter majorLabelFormatter, cgAxisLabelFormatter minorLabelFormatter);

    /**
     * Creates a grid node for plot windows without minor ticks.
     * @param minX minimum X value of the area that's covered by the grid
     * @param minY minimum Y value of the area that's covered by the grid
     * @param maxX maximum X value of the area that's covered by the grid
     * @param maxY maximum Y value of the area that's covered by the grid
     * @param xTickGenerator grid tick generator for the grid's horizontal lines
     * @param yTickGenerator grid tick generator for the grid's vertical lines
     * @param gridLineAtributeX attribute for grid line
     * @param gridLineAtributeY attribute for grid line
     */
    public cgGridShapeNode createRegularGridShapeNode(double minX, double minY, double maxX, double maxY, TickGenerator xTickGenerator, TickGenerator yTickGenerator, cgAttribute gridLineAtributeX, cgAttribute gridLineAtributeY);

    /**
     * Creates a grid node for plot windows with minor ticks.
     * @param minX minimum X value of the area that's covered by the grid
     * @param minY minimum Y value of the area that's covered by the grid
     * @param maxX maximum X value of the area that's covered by the grid
     * @param maxY maximum Y value of the area that's covered by the grid
     * @param xTickGenerator grid tick generator for the grid's horizontal lines
     * @param yTickGenerator grid tick generator for the grid's vertical lines
     * @param gridLineAtributeX1 attribute for major grid line
     * @param gridLineAtributeY1 attribute for major grid line
     * @param gridLineAtributeX2 attribute for minor grid line
     * @param gridLineAtributeY2 attribute for minor grid line
     */
    public cgGridShapeNode createMajorMinorGridShapeNode(double minX, double minY, double maxX, double maxY, TickGenerator xTickGenerator, TickGenerator yTickGenerator, cgAttribute gridLineAtributeX1, cgAttribute gridLineAtributeY1, cgAttribute gridLineAtributeX2, cgAttribute gridLineAtributeY2);

    /**
     * Creates visual node that is used for displaying the axes view range in
     * the background.
     */
    public cgAxisThumbViewShapeNode createAxisThumbViewShapeNode(cgAxisShapeNode.AxisOrientation axisOrientation);

}

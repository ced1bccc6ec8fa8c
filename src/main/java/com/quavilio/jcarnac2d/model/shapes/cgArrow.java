package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgArrowShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgVisualHandleGroupFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgArrowShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Arrow Shape
 *
 */
public class cgArrow extends cgCommonShape implements cgTransformable {

    /**
     * Arrowhead constant
     */
    public static final int NO_ARROWHEAD = 101;
    /**
     * Arrowhead constant
     */
    public static final int DOUBLE_ARROWHEAD = 102;
    /**
     * Arrowhead constant
     */
    public static final int END_ARROWHEAD = 103;
    /**
     * Arrowhead constant
     */
    public static final int START_ARROWHEAD = 104;
    /**
     * Arrow style constant
     */
    public static final int FILLED = 201;
    /**
     * Arrow style constant
     */
    public static final int STICK = 202;
    /**
     * Arrow style constant
     */
    public static final int HOLLOW = 203;

    /**
     * Base line of the arrow.  This components end points describe the arrow's
     * head and tail.  The other different geometric parts of the arrow are
     * computed geometrically from these two points.
     */
    private cgLine baseLine;
    private cgLine shaftLine;
    private cgPointSet heads[];

    /**
     * Arrow shape parameters
     */
    private int arrowheadLength;	// Arrowhead length
    private int arrowBaseAngle;	// Arrowhead base angle (degree)
    private int arrowTipAngle;	// Arrowhead side angle (degree)
    private int arrowhead;
    private int arrowStyle;

    /**
     * Boundary of this arrow
     */
    private cgRect bounds = new cgRect();
    private double headOffsetX, headOffsetY;

    //temp Data used to store points of the head-polygons.
    private double tempHeadxs[], tempHeadys[];
    private int vertexCount;

    // End-points of the shaft line, moved to the base of a filled or
    // hollow arrowhead.
    private double tempX1, tempY1, tempX2, tempY2;

    private cgArrowShapeNode node;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public cgArrow() {
        super();

        baseLine = new cgLine();
        shaftLine = new cgLine();
        heads = new cgPointSet[2];

        heads[0] = null;
        heads[1] = null;

        // Set default values
        this.arrowheadLength = 8;
        this.arrowBaseAngle = 45;	// Degrees
        this.arrowTipAngle = 25;	// Degrees
        this.arrowhead = END_ARROWHEAD;
        this.arrowStyle = FILLED;
    }

    public cgArrow(double x1, double y1, double x2, double y2) {
        this(x1, y1, x2, y2, 8, 45, 25, END_ARROWHEAD, FILLED);
    }

    public cgArrow(double x1, double y1, double x2, double y2, int arrowheadLength, int angle1, int angle2) {
        this(x1, y1, x2, y2, arrowheadLength, angle1, angle2, END_ARROWHEAD, FILLED);
    }

    public cgArrow(double x1, double y1, double x2, double y2, int arrowheadLength, int angle1, int angle2, int arrowhead, int arrowStyle) {
        baseLine = new cgLine(x1, y1, x2, y2);
        this.shaftLine = new cgLine();
        heads = new cgPointSet[2];

        // Set given values
        this.arrowheadLength = arrowheadLength;
        this.arrowBaseAngle = angle1;		// Angle 1 in degree
        this.arrowTipAngle = angle2;			// Angle 2 in degree
        this.arrowhead = arrowhead;
        this.arrowStyle = arrowStyle;
    }

    @Override
    public cgNode getNode() {
        if (node == null) {
            // create node...
            node = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).
                    createArrowNode(baseLine.getP1().getX(), baseLine.getP1().getY(), baseLine.getP2().getX(),
                    baseLine.getP2().getY(), arrowheadLength, arrowBaseAngle, arrowTipAngle,
                    this.getArrowType(), this.getNodeArrowStyle());

            // set node visibility...
            node.setVisible(isVisible());

            // set node attribute...
            node.setAttribute(getAttribute());
        }
        return node;
    }

    @Override
    public void setAttribute(cgAttribute attr) {
        if (node != null) {
            node.setAttribute(attr);
        }
        super.setAttribute(attr);
    }

    @Override
    public void setVisible(boolean visible) {
        if (node != null) {
            node.setVisible(visible);
        }
        super.setVisible(visible);
    }

    public Object clone() {
        cgArrow a = (cgArrow) super.clone();

        if (this.baseLine != null) {
            a.setBaseLine((cgLine) baseLine.clone());
        }
        if (this.shaftLine != null) {
            a.setShaftLine((cgLine) shaftLine.clone());
        }

        if (this.heads != null) {
            a.setHeads(new cgPointSet[heads.length]);
        }

        // set arrow shape...
        a.setArrowShape(getArrowheadLength(), getArrowBaseAngle(), getArrowTipAngle());
        a.setArrowhead(getArrowhead());
        a.setArrowStyle(getArrowStyle());

        if (bounds != null) {
            a.setBounds(new cgRect(bounds));
        }

        // re-create node...
        a.node = null;

        return a;
    }

    private void setBaseLine(cgLine l) {
        this.baseLine = l;
    }

    private void setShaftLine(cgLine l) {
        this.shaftLine = l;
    }

    private void setHeads(cgPointSet[] heads) {
        this.heads = heads;
    }

    private void setBounds(cgRect r) {
        this.bounds = r;
    }

    private void updateGeometry(cgTransformation t) {
        double x1, y1, x2, y2, left, top, right, bottom;
        double lineWidth;
        double xMargin;
        double yMargin;

        x1 = baseLine.getLine().getX1();
        y1 = baseLine.getLine().getY1();
        x2 = baseLine.getLine().getX2();
        y2 = baseLine.getLine().getY2();

        this.tempX1 = x1;
        this.tempY1 = y1;
        this.tempX2 = x2;
        this.tempY2 = y2;

        // Constrain arrow geometry
        arrowTipAngle = Math.min(arrowTipAngle, 85);
        arrowBaseAngle = Math.min(arrowBaseAngle, 175);

        arrowTipAngle = Math.max(arrowTipAngle, 5);
        arrowBaseAngle = Math.max(arrowBaseAngle, arrowTipAngle + 5);

        // Compute bounding box of arrowheads
        left = Math.min(tempX1, tempX2);
        top = Math.min(tempY1, tempY2);
        right = Math.max(tempX1, tempX2);
        bottom = Math.max(tempY1, tempY2);


        if (arrowhead == NO_ARROWHEAD) {
            // No arrowhead to compute as none are rendered
        } else {
            computeHeadOffsets();
        }

        if ((arrowhead == DOUBLE_ARROWHEAD) || (arrowhead == START_ARROWHEAD)) {
            // Compute head points at start of baseLine
            computeHeadPoints(t, arrowheadLength, headOffsetX, headOffsetY,
                    baseLine.getLine().getX2(), baseLine.getLine().getY2(),
                    baseLine.getLine().getX1(), baseLine.getLine().getY1());

            if (arrowStyle == STICK) {
                // Use the first three data points in arrays to define polyline
                vertexCount = 3;
                heads[0] = new cgPolyline(vertexCount, tempHeadxs, tempHeadys);
            } else {
                // Adjust tail point to be middle of base of head
                tempX1 = tempHeadxs[3];
                tempY1 = tempHeadys[3];

                // Include top and bottom arrow point (base not needed)
                vertexCount = 5;
                heads[0] = new cgPolygon(vertexCount, tempHeadxs, tempHeadys);
            }

            // Update bounds of arrow
            for (int i = 0; i < 4; ++i) {
                left = Math.min(left, tempHeadxs[i]);
                top = Math.min(top, tempHeadys[i]);
                right = Math.max(right, tempHeadxs[i]);
                bottom = Math.max(bottom, tempHeadys[i]);
            }
        } else {
            // No arrowhead at front of baseLine, so clear front head polygon reference
            heads[0] = null;
        }


        if ((arrowhead == DOUBLE_ARROWHEAD) || (arrowhead == END_ARROWHEAD)) {
            // Compute head points at end of baseLine
            computeHeadPoints(t, arrowheadLength, headOffsetX, headOffsetY,
                    baseLine.getLine().getX1(), baseLine.getLine().getY1(),
                    baseLine.getLine().getX2(), baseLine.getLine().getY2());

            if (arrowStyle == STICK) {
                // Use the first three data points in arrays to define polyline
                vertexCount = 3;
                heads[1] = new cgPolyline(vertexCount, tempHeadxs, tempHeadys);
            } else {
                // Adjust tail point to be middle of back of head
                this.tempX2 = tempHeadxs[3];
                this.tempY2 = tempHeadys[3];
                // Include top and bottom arrow point (base not needed)
                vertexCount = 5;
                heads[1] = new cgPolygon(vertexCount, tempHeadxs, tempHeadys);
            }

            // Update bounds of arrow
            for (int i = 0; i < 4; ++i) {
                left = Math.min(left, tempHeadxs[i]);
                top = Math.min(top, tempHeadys[i]);
                right = Math.max(right, tempHeadxs[i]);
                bottom = Math.max(bottom, tempHeadys[i]);
            }
        } else {
            // No arrowhead at end of baseLine, so clear end head polygon reference
            heads[1] = null;
        }

        // Set the shape of the shaft line.
        this.shaftLine.setLine(tempX1, tempY1, tempX2, tempY2);


        // Compensate for line width
        lineWidth = (getAttribute() != null) ? getAttribute().getLineWidth() : 1.0;

        if (t != null) {
            xMargin = lineWidth / Math.abs(t.getScaleX());
            yMargin = lineWidth / Math.abs(t.getScaleY());
        } else {
            xMargin = 0;
            yMargin = 0;
        }

        left -= xMargin;
        top -= yMargin;
        right += xMargin;
        bottom += yMargin;

        if (bounds == null) {
            bounds = new cgRect(left, top, right, bottom);
        }
        bounds.setFrameFromDiagonal(left, top, right, bottom);
    }

    private void computeHeadOffsets() {
        double tipShapeFactor, baseShapeFactor;

        tipShapeFactor = Math.tan((arrowTipAngle * Math.PI) / 180);
        baseShapeFactor = Math.tan((arrowBaseAngle * Math.PI) / 180);

        if (arrowBaseAngle == 90) {
            headOffsetX = arrowheadLength;
            headOffsetY = arrowheadLength * tipShapeFactor;
        } else {
            headOffsetX = -arrowheadLength * baseShapeFactor / (tipShapeFactor - baseShapeFactor);
            headOffsetY = headOffsetX * tipShapeFactor;
        }
    }

    private void computeHeadPoints(
            cgTransformation t,
            double distance,
            double offsetX,
            double offsetY,
            double endX,
            double endY,
            double vertexX,
            double vertexY) {
        double offsetAngle;
        double offsetDeltaX, offsetDeltaY;
        double apexAngle;
        double angle, rotateX, rotateY, apexX, apexY;
        double sideX1, sideY1, sideX2, sideY2, base1X, base1Y, base2X, base2Y;
        Point2D p;


        offsetDeltaX = 0.0;
        offsetDeltaY = 0.0;
        apexAngle = (arrowTipAngle * Math.PI) / 180;

        if (t == null) {
            p = new Point2D.Double(endX, endY);
        } else {
            p = t.transform(new Point2D.Double(endX, endY), null);
        }
        endX = p.getX();
        endY = p.getY();

        if (t == null) {
            p = new Point2D.Double(vertexX, vertexY);
        } else {
            p = t.transform(new Point2D.Double(vertexX, vertexY), null);
        }
        vertexX = p.getX();
        vertexY = p.getY();

        if (vertexX == endX) {
            if (vertexY < endY) {
                offsetDeltaY = distance;
                offsetAngle = Math.PI / 2;
            } else {
                offsetDeltaY = -distance;
                offsetAngle = -Math.PI / 2;
            }
        } else {
            offsetAngle = Math.atan((vertexY - endY) / (vertexX - endX));

            if (endX < vertexX) {
                offsetAngle += Math.PI;
            }

            offsetDeltaY = distance * Math.sin(offsetAngle);
            offsetDeltaX = distance * Math.cos(offsetAngle);
        }

        angle = offsetAngle;
        rotateX = offsetX * Math.cos(angle) - offsetY * Math.sin(angle);
        rotateY = offsetX * Math.sin(angle) + offsetY * Math.cos(angle);

        angle = -2 * apexAngle;
        apexX = rotateX * Math.cos(angle) - rotateY * Math.sin(angle);
        apexY = rotateX * Math.sin(angle) + rotateY * Math.cos(angle);

        sideX1 = vertexX + Math.floor(rotateX + 0.5);
        sideY1 = vertexY + Math.floor(rotateY + 0.5);
        sideX2 = vertexX;
        sideY2 = vertexY;
        base1X = vertexX + Math.floor(apexX + 0.5);
        base1Y = vertexY + Math.floor(apexY + 0.5);
        base2X = vertexX + Math.floor(offsetDeltaX + 0.5);
        base2Y = vertexY + Math.floor(offsetDeltaY + 0.5);

        // Set array size
        tempHeadxs = new double[5];
        tempHeadys = new double[5];

        try {
            if (t == null) {
                t = new cgTransformation();
            }
            tempHeadxs[0] = tempHeadxs[4] = t.inverseTransform(new Point2D.Double(sideX1, sideY1), null).getX();
            tempHeadys[0] = tempHeadys[4] = t.inverseTransform(new Point2D.Double(sideX1, sideY1), null).getY();
            tempHeadxs[1] = t.inverseTransform(new Point2D.Double(sideX2, sideY2), null).getX();
            tempHeadys[1] = t.inverseTransform(new Point2D.Double(sideX2, sideY2), null).getY();
            tempHeadxs[2] = t.inverseTransform(new Point2D.Double(base1X, base1Y), null).getX();
            tempHeadys[2] = t.inverseTransform(new Point2D.Double(base1X, base1Y), null).getY();
            tempHeadxs[3] = t.inverseTransform(new Point2D.Double(base2X, base2Y), null).getX();
            tempHeadys[3] = t.inverseTransform(new Point2D.Double(base2X, base2Y), null).getY();
        } catch (NoninvertibleTransformException ex) {
            Logger.getLogger(cgArrow.class.getName()).log(Level.INFO, messages[0], ex);
            throw new ArithmeticException(messages[1] + ex.getMessage());

        }

    }

    public void setArrow(double x1, double y1, double x2, double y2, int arrowheadLength, int angle1, int angle2, int arrowhead, int arrowStyle) {
        // Hide the shape while it changes, remembering its visibility
        boolean wasVisible = isVisible();
        if (wasVisible) {
            _setVisible(false);
            invalidateShape();
        }

        // Set the new position and dimensions of the arrow's base line.
        baseLine.setLine(x1, y1, x2, y2);

        // Set the new arrow shape.
        this.arrowheadLength = arrowheadLength;
        this.arrowBaseAngle = angle1;		// In degrees
        this.arrowTipAngle = angle2;		// In degrees
        this.arrowhead = arrowhead;
        this.arrowStyle = arrowStyle;

        if (node != null) {
            node.setArrow(x1, y1, x2, y2, arrowheadLength, angle1, angle2, this.getArrowType(), this.getNodeArrowStyle());
        }

        _setVisible(wasVisible);

        invalidateShape();
    }

    /**
     * Set the position and dimensions of this arrow's base line's end-points.
     * This function has no affect of the shape of the arrow.
     * 
     * @param x1 X-coordinate of arrow tail
     * @param y1 Y-coordinate of arrow tail
     * @param x2 X-coordinate of arrow head
     * @param y2 Y-coordinate of arrow head
     */
    public void setArrowBaseLine(double x1, double y1, double x2, double y2) {
        setArrow(x1, y1, x2, y2, arrowheadLength, arrowBaseAngle, arrowTipAngle, arrowhead, arrowStyle);
    }

    /**
     * Set the shape of the arrow.  Has no effect on the position or dimensions
     * of the arrow's base line.
     * 
     * @param arrowheadLength Length of arrow's head V
     * @param angle1 Angle in degrees of arrow's front from bottom to tip of head
     * @param angle2 Angle in degrees of arrow's side from tip to base of head
     */
    public void setArrowShape(int arrowheadLength, int angle1, int angle2) {
        setArrow(baseLine.getLine().getX1(), baseLine.getLine().getY1(), baseLine.getLine().getX2(), baseLine.getLine().getY2(),
                arrowheadLength, angle1, angle2, arrowhead, arrowStyle);
    }

    /**
     * Sets which component of the arrow displays an arrowhead.
     *
     * @param arrowhead an integer code for the arrowhead.
     * Valid values are: NO_ARROWHEAD, DOUBLE_ARROWHEAD, END_ARROWHEAD,
     * and START_ARROWHEAD.
     */
    public void setArrowhead(int arrowhead) {
        setArrow(baseLine.getLine().getX1(), baseLine.getLine().getY1(), baseLine.getLine().getX2(), baseLine.getLine().getY2(),
                arrowheadLength, arrowBaseAngle, arrowTipAngle, arrowhead, arrowStyle);
    }

    /**
     * Sets the style of the arrow's head.  No affect if no arrowhead is to
     * be displayed. 
     *
     * @param arrowStyle an integer code for the head's visual style.
     * Valid values are: FILLED, STICK, and HOLLOW.
     */
    public void setArrowStyle(int arrowStyle) {
        setArrow(baseLine.getLine().getX1(), baseLine.getLine().getY1(), baseLine.getLine().getX2(), baseLine.getLine().getY2(),
                arrowheadLength, arrowBaseAngle, arrowTipAngle, arrowhead, arrowStyle);
    }

    public Line2D getArrowBaseLine() {
        return baseLine.getLine();
    }

    /**
     * @return Length of the head of this arrow
     */
    public int getArrowheadLength() {
        return arrowheadLength;
    }

    /**
     * @return Angle in degrees of arrow's head
     */
    public int getArrowBaseAngle() {
        return arrowBaseAngle;
    }

    /**
     * @return Angle in degrees of arrow's side from tip to base of head
     */
    public int getArrowTipAngle() {
        return arrowTipAngle;
    }

    /**
     * Returns a code describing the arrowhead configuration.
     *
     * @return an integer code for the arrowhead configuration.  The codes are:
     * NO_ARROWHEAD, DOUBLE_ARROWHEAD, END_ARROWHEAD, and START_ARROWHEAD.
     */
    public int getArrowhead() {
        return arrowhead;
    }

    /**
     * Returns a code describing the arrow's style.
     *
     * @return a code for the arrow's style.  The codes include FILLED,
     * STICK, and HOLLOW.
     */
    public int getArrowStyle() {
        return arrowStyle;
    }

    /**
     * Update the bounding box of the arrow.
     */
    private void updateBounds(cgTransformation t) {
        double left, top, right, bottom;

        left = Math.min(baseLine.getLine().getX1(), baseLine.getLine().getX2());
        top = Math.min(baseLine.getLine().getY1(), baseLine.getLine().getY2());
        right = Math.max(baseLine.getLine().getX1(), baseLine.getLine().getX2());
        bottom = Math.max(baseLine.getLine().getY1(), baseLine.getLine().getY2());

        if ((arrowhead == DOUBLE_ARROWHEAD) || (arrowhead == START_ARROWHEAD)) {
            computeHeadOffsets();
            computeHeadPoints(t, arrowheadLength, headOffsetX, headOffsetY,
                    baseLine.getLine().getX2(), baseLine.getLine().getY2(),
                    baseLine.getLine().getX1(), baseLine.getLine().getY1());

            for (int i = 0; i < 4; ++i) {
                left = Math.min(left, tempHeadxs[i]);
                top = Math.min(top, tempHeadys[i]);
                right = Math.max(right, tempHeadxs[i]);
                bottom = Math.max(bottom, tempHeadys[i]);
            }
        }

        if ((arrowhead == DOUBLE_ARROWHEAD) || (arrowhead == END_ARROWHEAD)) {
            computeHeadOffsets();
            computeHeadPoints(t, arrowheadLength, headOffsetX, headOffsetY,
                    baseLine.getLine().getX1(), baseLine.getLine().getY1(),
                    baseLine.getLine().getX2(), baseLine.getLine().getY2());

            for (int i = 0; i < 4; ++i) {
                left = Math.min(left, tempHeadxs[i]);
                top = Math.min(top, tempHeadys[i]);
                right = Math.max(right, tempHeadxs[i]);
                bottom = Math.max(bottom, tempHeadys[i]);
            }
        }

        if (bounds == null) {
            bounds = new cgRect(left, top, right, bottom);
        }
        bounds.setFrameFromDiagonal(left, top, right, bottom);
    }

    private cgRect getRotatedBounds() {
        if (getRotationAngle() != 0.0 && bounds != null) {
            // create temporary transform...
            cgTransformation tr = new cgTransformation();

            // perform rotation around center of bounds...
            tr.rotate(getRotationAngle(), bounds.getCenterX(), bounds.getCenterY());

            // return the transformed bounds...
            return tr.transformRect(bounds);
        } else {
            // return original bounds...
            return bounds;
        }
    }

    /**
     * Returns the minimum-sized rectangle bounding the active points
     * that define this arrow.
     *
     * This bounding rectangle does not include a line-width offset, as the
     * line-width is not determined here but rather by the current rendering
     * attributes when this arrow is rendered.
     *
     * @return the bounding rectangle for this component.
     */
    public cgRect getBoundingBox(cgTransformation t) {
        updateBounds(t);
        if (this.getRotationAngle() == 0.0) {
            return bounds;
        } else {
            return getRotatedBounds();
        }
    }

    /**
     * Draws the arrow based on the attributes.
     *
     * Render this component to the specified <code>cgShapeRenderer</code>.
     * This component will be displayed only in the region specified by the
     * parameter. It is specified as a rectangle that contains the clip area
     * in component local coordinates.
     *
     * @param renderer a cgShapeRenderer object to be used to draw
     *                 this component.
     * @param clip A rectangle representing the clip area for rendering
     *             in local coordinates
     */
    public void render(cgShapeRenderer renderer, cgRect clip) {
        cgTransformation t = renderer.getTransformation();

        if (isVisible() && getAttribute() != null) {
            // Ensure we have latest information needed to render the arrow
            updateGeometry(t);

            Point2D.Double p0 = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
            // Draw the arrow shaft
            int interior = getAttribute().getFillStyle();

            this.shaftLine.setAttribute(getAttribute());
            if (getRotationAngle() == 0.0) {
                this.shaftLine.render(renderer, clip);
            } else {
                this.shaftLine.render(renderer, clip, getRotationAngle(), p0);
            }


            if (heads[0] != null) {
                if (arrowStyle == HOLLOW) {
                    // fill style 2: the hollow head's interior is not filled
                    getAttribute().setFillStyle(2);
                }

                heads[0].setAttribute(getAttribute());

                if (getRotationAngle() == 0.0) {
                    heads[0].render(renderer, clip);
                } else {
                    heads[0].render(renderer, clip, getRotationAngle(), p0);
                }

                if (arrowStyle == HOLLOW) {
                    getAttribute().setFillStyle(interior);
                }
            }

            if (heads[1] != null) {
                if (arrowStyle == HOLLOW) {
                    // fill style 2: the hollow head's interior is not filled
                    getAttribute().setFillStyle(2);
                }

                heads[1].setAttribute(getAttribute());
                if (getRotationAngle() == 0.0) {
                    heads[1].render(renderer, clip);
                } else {
                    heads[1].render(renderer, clip, getRotationAngle(), p0);
                }

                if (arrowStyle == HOLLOW) {
                    getAttribute().setFillStyle(interior);
                }
            }
        }
    }

    public void applyTransformation(cgTransformation xform) {
        // Invalidate where this shape used to be
        invalidate();

        boolean wasVisible = isVisible();
        if (wasVisible) {
            // Hide the shape so edit handles don't get drawn into buffer
            _setVisible(false);
        }

        // Apply given transformation
        baseLine.applyTransformation(xform);

        if (node != null) {
            node.setArrow(baseLine.getP1().getX(), baseLine.getP1().getY(), baseLine.getP2().getX(),
                    baseLine.getP2().getY(), arrowheadLength, arrowBaseAngle, arrowTipAngle, this.getArrowType(), this.getNodeArrowStyle());
        }

        _setVisible(wasVisible);

        // Schedule this shape for re-rendering
        invalidate();
    }

    /**
     * Rotates the arrow's node and base line by the given angle.
     *
     * @param angle rotation angle.
     */
    public void rotate(float angle) {
        if (node != null) {
            node.rotate(angle);
        }

        baseLine.rotate(angle);
    }

    public float getRotationAngle() {
        return baseLine.getRotationAngle();
    }

    protected void setRotationAngleField(float angle) {
        baseLine.setRotationAngleField(angle);
    }

    public Point2D getRotationCenter(cgTransformation t) {
        return baseLine.getRotationCenter(t);
    }

    public int getAllowedTransformationType() {
        return this.baseLine.getAllowedTransformationType();
    }

    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        updateBounds(t);
        return bounds;
    }

    @Override
    protected cgAbstractVisualHandle getVisualHandle(int handleBarValue, int handleValue, cgVisualHandleGroup owner) {
        switch (handleBarValue) {
            // vertex handles of the base line's end-points
            case 64:
                switch (handleValue) {
                    case 1:
                        return new VertexHandle1(owner);
                    case 2:
                        return new VertexHandle2(owner);
                }
                break;
        }
        return super.getVisualHandle(handleBarValue, handleValue, owner);
    }

    private class VertexHandle1
            extends cgAbstractVisualHandle {

        public VertexHandle1(cgVisualHandleGroup owner) {
            super();

            setGroup(owner);
        }

        public int getHandleBarEnum() {
            return 64;
        }

        public int getPolyIndex() {
            return 1;
        }

        public void setPoint(Point2D p) {
            // Disable shape handles as we are affecting shape
            setHandlesShapesVisible(false);

            // preserve P2 position
            Point2D before = toViewPoint(getP2());

            // set P1 position
            setP1(toModelPoint(p));

            // keep P2 stable
            Point2D after = toViewPoint(getP2());
            double dx = before.getX() - after.getX();
            double dy = before.getY() - after.getY();

            // correct position using delta
            setP1(new Point2D.Double(getP1().getX() + dx, getP1().getY() + dy));
            setP2(new Point2D.Double(getP2().getX() + dx, getP2().getY() + dy));

            assert (Math.abs(toViewPoint(getP1()).getX() - p.getX()) < 0.00001) : messages[3];
            assert (Math.abs(toViewPoint(getP1()).getY() - p.getY()) < 0.00001) : messages[1];
            assert (Math.abs(toViewPoint(getP2()).getX() - before.getX()) < 0.00001) : messages[0];
            assert (Math.abs(toViewPoint(getP2()).getY() - before.getY()) < 0.00001) : messages[2];

            // Re-enable shape handles
            setHandlesShapesVisible(true);
        }

        public Point2D getPoint() {
            // transform model point to view point...
            return toViewPoint(baseLine.getP1());
        }

        private Point2D toViewPoint(Point2D p) {
            // get rotation angle...
            float angle = getRotationAngle();

            if (angle != 0.0) {
                // compute transformation to rotate around the rotation center...
                cgTransformation t = new cgTransformation();
                Point2D ps = getRotationCenter(t);
                t.rotate(angle, ps.getX(), ps.getY());

                // transform point...
                return t.transform(p, null);
            }

            // return point...
            return p;
        }

        private Point2D toModelPoint(Point2D p) {
            // get rotation angle...
            float rot = getRotationAngle();

            if (rot != 0.0) {
                // compute inverse transformation to rotate around the rotation center...
                cgTransformation t = new cgTransformation();
                Point2D ps = getRotationCenter(t);
                t.rotate(-rot, ps.getX(), ps.getY());

                // transform point using inverse transformation...
                return t.transform(p, null);
            }

            // return point...
            return p;
        }

        private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };

        private static char[] decodeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1) {
                chars[0] ^= 0x79;
            }
            return chars;

        }

        private static String decodeString(char[] chars) {
            char cTable[] = new char[]{121, 84, 107, 52, 121};
            int tLen = cTable.length;
            for (int i = 0, len = chars.length; i < len; i++) {
                chars[i] ^= cTable[i % tLen];
            }
            return new String(chars).intern();
        }
    }

    private class VertexHandle2
            extends cgAbstractVisualHandle {

        public VertexHandle2(cgVisualHandleGroup owner) {
            super();
            setGroup(owner);
        }

        public int getHandleBarEnum() {
            return 64;
        }

        public int getPolyIndex() {
            return 2;
        }

        public void setPoint(Point2D p) {
            // Disable shape handles as we are affecting shape
            setHandlesShapesVisible(false);

            // preserve P1 position
            Point2D before = toViewPoint(getP1());

            // set P2 position
            setP2(toModelPoint(p));

            // keep P1 stable
            Point2D after = toViewPoint(getP1());
            double dx = before.getX() - after.getX();
            double dy = before.getY() - after.getY();

            // correct position using delta
            setP1(new Point2D.Double(getP1().getX() + dx, getP1().getY() + dy));
            setP2(new Point2D.Double(getP2().getX() + dx, getP2().getY() + dy));

            assert (Math.abs(toViewPoint(getP2()).getX() - p.getX()) < 0.00001) : messages[2];
            assert (Math.abs(toViewPoint(getP2()).getY() - p.getY()) < 0.00001) : messages[0];
            assert (Math.abs(toViewPoint(getP1()).getX() - before.getX()) < 0.00001) : messages[1];
            assert (Math.abs(toViewPoint(getP1()).getY() - before.getY()) < 0.00001) : messages[3];

            // Re-enable shape handles
            setHandlesShapesVisible(true);
        }

        public Point2D getPoint() {
            // transform model point to view point...
            return toViewPoint(baseLine.getP2());
        }

        private Point2D toViewPoint(Point2D p) {
            // get rotation angle...
            float angle = getRotationAngle();

            if (angle != 0.0) {
                // compute transformation to rotate around the rotation center...
                cgTransformation t = new cgTransformation();
                Point2D ps = getRotationCenter(t);
                t.rotate(angle, ps.getX(), ps.getY());

                // transform point...
                return t.transform(p, null);
            }

            // return point...
            return p;
        }

        private Point2D toModelPoint(Point2D p) {
            // get rotation angle...
            float rot = getRotationAngle();

            if (rot != 0.0) {
                // compute inverse transformation to rotate around the rotation center...
                cgTransformation t = new cgTransformation();
                Point2D ps = getRotationCenter(t);
                t.rotate(-rot, ps.getX(), ps.getY());

                // transform point using inverse transformation...
                return t.transform(p, null);
            }

            // return point...
            return p;
        }

        private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };

        private static char[] decodeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1) {
                chars[0] ^= 0x48;
            }
            return chars;

        }

        private static String decodeString(char[] chars) {
            char cTable[] = new char[]{125, 53, 97, 74, 72};
            int tLen = cTable.length;
            for (int i = 0, len = chars.length; i < len; i++) {
                chars[i] ^= cTable[i % tLen];
            }
            return new String(chars).intern();
        }
    }

    private static class ArrowVisualHandleGroupFactory
            extends cgAbstractShape.VisualHandleGroupFactory {

        public cgVisualHandleGroup getHandleGroup(
                cgShape shape,
                int flags,
                cgManipulatorAttributePalette palette) {
            // if visual handles are requested (flag 2)...
            if ((flags & 2) != 0 && shape instanceof cgArrow) {
                // cast shape object...
                cgArrow arrow = (cgArrow) shape;

                // return handle group...
                return new cgVerticesShapeList(arrow, 3.0, 3.0, palette,
                        arrow.getVisualHandle(64, 1, null),
                        arrow.getVisualHandle(64, 2, null));
            } else {
                // return default handle group...
                return super.getHandleGroup(shape, flags, palette);
            }
        }
    }

    private static cgAbstractShape.ClassTable classTable =
            new cgAbstractShape.ClassTable(2)
            .add(cgVisualHandleGroupFactory.class,
            new ArrowVisualHandleGroupFactory())
            .add(cgGeometryEditor.class, new cgArrowShapeEditor());

    @Override
    public Object queryInterface(Class<?> c) {
        Object interf = classTable.get(c);
        return (interf != null) ? interf : super.queryInterface(c);
    }

    public Point2D getP1() {
        return baseLine.getP1();
    }

    public Point2D getP2() {
        return baseLine.getP2();
    }

    public void setP1(Point2D p) {
        // set position of the arrow's base line's beginning end-point.
        setArrowBaseLine(p.getX(), p.getY(), getP2().getX(), getP2().getY());
    }

    public void setP2(Point2D p) {
        // set position of the arrow's base line's ending end-point.
        setArrowBaseLine(getP1().getX(), getP1().getY(), p.getX(), p.getY());
    }

    private cgArrowShapeNode.ArrowType getArrowType() {
        switch (this.arrowhead) {
            case cgArrow.NO_ARROWHEAD:
                return cgArrowShapeNode.ArrowType.NO_ARROWHEAD;
            case cgArrow.DOUBLE_ARROWHEAD:
                return cgArrowShapeNode.ArrowType.DOUBLE_ARROWHEAD;
            case cgArrow.END_ARROWHEAD:
                return cgArrowShapeNode.ArrowType.END_ARROWHEAD;
            case cgArrow.START_ARROWHEAD:
                return cgArrowShapeNode.ArrowType.START_ARROWHEAD;
            default:
                return cgArrowShapeNode.ArrowType.NO_ARROWHEAD;
        }
    }

    private cgArrowShapeNode.ArrowStyle getNodeArrowStyle() {
        switch (this.arrowStyle) {
            case cgArrow.FILLED:
                return cgArrowShapeNode.ArrowStyle.FILLED;
            case cgArrow.STICK:
                return cgArrowShapeNode.ArrowStyle.STICK;
            case cgArrow.HOLLOW:
                return cgArrowShapeNode.ArrowStyle.HOLLOW;
            default:
                return cgArrowShapeNode.ArrowStyle.FILLED;
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }
        return chars;

    }

    private static String decodeString(char[] chars) {
        char cTable[] = new char[]{89, 37, 108, 86, 107};
        int tLen = cTable.length;
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= cTable[i % tLen];
        }
        return new String(chars).intern();
    }
}

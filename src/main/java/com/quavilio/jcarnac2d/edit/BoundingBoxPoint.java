/*
 * Marks one of the eight resize handles placed around a shape's bounding box, adding only
 * orientation codes to ShapeSelectionControlPoint. EditHelper.createBBoxHandle passes these codes
 * as the pointId: 1, 3, 4 and 6 for the corners, 2 and 5 for the top and bottom midpoints, and 8
 * and 7 for the left and right midpoints.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;

public class BoundingBoxPoint extends ShapeSelectionControlPoint {

    /**
     * createBBoxHandle never produces NO_ORIENTATION.
     */
    public static final int NO_ORIENTATION = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_MIDDLE = 2;
    public static final int TOP_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_MIDDLE = 5;
    public static final int BOTTOM_RIGHT = 6;
    public static final int RIGHT_MIDDLE = 7;
    public static final int LEFT_MIDDLE = 8;

    /**
     * Draws the handle as a square through a new SquareSymbolPainter.
     */
    public BoundingBoxPoint(int pointId, double x, double y, double width,
                            double height, cgShape shape) {
        this(pointId, x, y, width, height, new SquareSymbolPainter(), shape);
    }

    public BoundingBoxPoint(int pointId, double x, double y, double width,
                            double height, cgSymbolPainter symbolPainter,
                            cgShape shape) {
        super(pointId, x, y, width, height, symbolPainter, shape);
    }

}

/*
 * Builds the lists of handles shown on a selected shape. createVertexHandle places
 * ShapeSelectionControlPoints on a shape's defining points, and createBBoxHandle places eight
 * BoundingBoxPoints on its transformed bounding box. Each method returns a new list, possibly
 * empty but never null, and every handle records the shape it was made for.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

class EditHelper {
    
    private EditHelper() {}
    
    public static List<cgShape> createVertexHandle(
            cgShape shape, double width, double height, cgSymbolPainter symbolPainter) {
        int bypass = cgShapeCreatorAdapter.bypassFlag;

        List<cgShape> handleList = new ArrayList<cgShape>();

        // A line gets id 0 at its start and id 1 at its end, using the line's own coordinates with
        // no transformation applied, unlike createBBoxHandle.
        if(shape instanceof cgLine) {
            cgLine line = (cgLine)shape;
            Point2D p1 = line.getP1();
            Point2D p2 = line.getP2();
            handleList.add(new ShapeSelectionControlPoint(0,p1.getX(),
                p1.getY(),width,height,symbolPainter,shape));
            handleList.add(new ShapeSelectionControlPoint(1,p2.getX(),
                p2.getY(),width,height,symbolPainter,shape));
            // With bypassFlag zero each branch returns at once, so a shape matching several types
            // gets only the handles of the first matching branch.
            if(bypass == 0) return handleList;

        }

        // An arrow gets handles only at the two ends of its base line, again with ids 0 and 1.
        if(shape instanceof cgArrow) {
            cgArrow poly = (cgArrow)shape;
            Line2D baseLine = poly.getArrowBaseLine();
            double x1 = baseLine.getX1();
            double x2 = baseLine.getX2();
            double y1 = baseLine.getY1();
            double y2 = baseLine.getY2();
            handleList.add(new ShapeSelectionControlPoint(0,x1,
                y1,width,height,symbolPainter,shape));
            handleList.add(new ShapeSelectionControlPoint(1,x2,
                y2,width,height,symbolPainter,shape));
            if(bypass == 0) return handleList;

        }
        
        // With bypassFlag zero, a point group gets one handle per point, and each id equals the
        // point's index, so a three-point shape yields ids 0, 1 and 2. The size is checked before
        // each add, so an empty group gives an empty list.
        if(shape instanceof cgPointGroupShape) {
            cgPointGroupShape pgs = (cgPointGroupShape)shape;
            int   i = 0;
            do
            {
                if(i >= pgs.getSize()) break;
                handleList.add(new ShapeSelectionControlPoint(i,pgs.getXAt(i),pgs.getYAt(i),width,height,symbolPainter,shape));
                i++;
            } while(bypass == 0);
            return handleList;
            
        }
        return handleList;
    }
    
    public static List<cgShape> createBBoxHandle(
            cgShape shape, double width, double height,
            cgSymbolPainter symbolPainter,
            cgTransformation transformation) {
       

        List<cgShape> handleList = new ArrayList<cgShape>();

        // Lines and arrows get no box handles, only the end handles from createVertexHandle.
        if(shape instanceof cgLine) 
             return handleList;
        if(shape instanceof cgArrow)
            return handleList;

        // The box is computed under the given transformation, so these handles lie in that
        // coordinate space, and a null box gives no handles.
        cgRect bbox = shape.getBoundingBox(transformation);

        if(bbox == null) return handleList;

        // Corner ids match BoundingBoxPoint's constants: 1 TOP_LEFT, 4 BOTTOM_LEFT, 3 TOP_RIGHT
        // and 6 BOTTOM_RIGHT.
        handleList.add(new BoundingBoxPoint(1,bbox.getLeft(),bbox.getTop(),width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(4,bbox.getLeft(),bbox.getBottom(),width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(3,bbox.getRight(),bbox.getTop(),width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(6,bbox.getRight(),bbox.getBottom(),width,height,symbolPainter,shape));

        // Midpoints average the two opposite edges: with left 10 and right 30, the top-middle and
        // bottom-middle handles sit at x 20.
        handleList.add(new BoundingBoxPoint(2,(bbox.getLeft()+bbox.getRight())/2.0,bbox.getTop(),width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(5,(bbox.getLeft()+bbox.getRight())/2.0,bbox.getBottom(),width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(8,bbox.getLeft(),(bbox.getTop()+bbox.getBottom())/2.0,width,height,symbolPainter,shape));
        handleList.add(new BoundingBoxPoint(7,bbox.getRight(),(bbox.getTop()+bbox.getBottom())/2.0,width,height,symbolPainter,shape));

        return handleList;
    }



}

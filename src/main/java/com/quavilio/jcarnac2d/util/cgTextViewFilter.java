package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This filter decides how to display text shapes. A text is only drawn if the
 * grid cells covered by its (possibly rotated) bounding box are not yet occupied
 * by previously accepted texts, which prevents unreadable cluttering of text.
 * The grid is a coarse array of boolean values, one per grid cell.
 */
public class cgTextViewFilter implements cgViewFilter
{
    /**
     * Block of free cells used to clear the grid chunk by chunk
     */
    private static final boolean[] blankCells = new boolean[512*512];
        
    /**
     * Default size of all grid cells in rendering units
     */
    private double cellWidth = 2d;
    private double cellHeight = 2d;
        
    private int originX;
    private int originY;
    private int gridWidth;
    private int gridHeight;
    
    /**
     * Cached scale factors during previous iteration
     */
    private double lastScaleX = -1;
    private double lastScaleY = -1;
    
    /**
     * Cached view position during previous iteration
     */
    private Point lastViewPosition = null;
    private Dimension lastViewSize = null;
    
    /**
     * Corner points of most recently transformed text, scaled to grid cells.
     */
    private double  scaledCorners[];    
    private double edge1X;
    private double edge1Y;
    private double edge2X;
    private double edge2Y;
    private double corners[];
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    
    /**
     * Texts accepted for display and corners of placed texts which are not
     * completely inside the view.
     */
    private LinkedList<cgText> textsShown;
    private LinkedList<cgTextCorners> placedTexts;
    
    private boolean occupied[];
          
    /**
     * View associated with this filter
     */
    private cgPlotView view;                
    private cgRect viewBounds;
    
    /**
     * Creates a new filter for a given view.
     */
    public cgTextViewFilter(cgPlotView view)
    {
        this.view = view;
               
        this.occupied = null;
        gridWidth = 0;
        gridHeight = 0;
        scaledCorners = new double[8];
        textsShown = new LinkedList<cgText>();
    }
    
    /**
     * Returns the view associated with this view filter.
     */
    public cgPlotView getView(){ return view; }
              
    /**
     * Clears the grid to prepare for a new rendering iteration.
     * Will regrow the grid as well if it is not yet initialized or has changed
     * in size.
     * 
     * @param viewBounds Bounding rectangle of visible area on canvas
     * @param r Model renderer that is currently rendering
     */
    public void clear(cgRect viewBounds, cgModelRenderer r)
    {
        boolean enabled = cgRect.enabled;
        Point viewPosition = view.getViewPosition();
        Dimension viewSize = view.getSize();
        
        gridUpdate:
        {
            if ( lastScaleX == -1 || lastScaleY == -1 ||
                    lastViewPosition == null || lastViewSize == null )
            {
                resetGrid(viewBounds);
                if ( !enabled ) break gridUpdate;
            }
            
            if ( r.getTransformation().getScaleX() != lastScaleX ||
                    r.getTransformation().getScaleY() != lastScaleY )
            {
                resetGrid(viewBounds);
                if ( !enabled ) break gridUpdate;
            }
            
            if ( viewPosition.getX() != lastViewPosition.getX() ||
                    viewPosition.getY() != lastViewPosition.getY() )
            {
                if ( viewPosition.getX() >= lastViewPosition.getX() + lastViewSize.getWidth() ||
                  viewPosition.getX() + viewSize.getWidth() <= lastViewPosition.getX() ||
                  viewPosition.getY() >= lastViewPosition.getY() + lastViewSize.getHeight() ||
                  viewPosition.getY() + viewSize.getHeight() <= lastViewPosition.getY() )
                {
                    resetGrid(viewBounds);
                    if ( !enabled ) break gridUpdate;
                }
                
                shiftGrid(viewPosition, viewSize);
                if ( enabled ) resetGrid(viewBounds);
            }
            else
            {
                resetGrid(viewBounds);
            }
        }
        
        {
            lastScaleX = r.getTransformation().getScaleX();
            lastScaleY = r.getTransformation().getScaleY();
            lastViewPosition = viewPosition;
            lastViewSize = viewSize;        
                    
            this.viewBounds = new cgRect(viewPosition.getX(), viewPosition.getY(),
                  viewPosition.getX() + viewSize.getWidth(), viewPosition.getY() + viewSize.getHeight());

            placedTexts = new LinkedList<cgTextCorners>();
            layoutTexts(r);
        }
    }
    
    private void resetGrid(cgRect viewBounds)
    {
        boolean enabled = cgRect.enabled;
        originX = (int)Math.floor(viewBounds.x / cellWidth);
        originY = (int)Math.floor(viewBounds.y / cellHeight);
        
        int newGridWidth = (int)Math.ceil(viewBounds.width / cellWidth) + 1;
        int newGridHeight = (int)Math.ceil(viewBounds.height / cellHeight) + 1;
        
        if ( newGridHeight != gridHeight || newGridWidth != gridWidth )
        {                        
            allocateGrid(viewBounds);
            if ( !enabled ) return;
        }
                
        {
            int ctr = 0;
            
            while ( ctr < occupied.length )
            {
                int chunkSize;
                                
                synchronized(blankCells)
                {
                    chunkSize = Math.min(occupied.length - ctr, blankCells.length);
                    System.arraycopy(blankCells, 0, occupied, ctr, chunkSize);
                }
                    
                ctr += chunkSize;
                if ( enabled ) break;
            }                                    
        }
    }
    
    private void shiftGrid(Point viewPosition, Dimension viewSize)
    {
        boolean enabled = cgRect.enabled;
        /**
         * Compute how many pixels we must shift the previous results in the grid
         * in horizontal and vertical direction.
         */
        double shiftX = viewPosition.getX() - lastViewPosition.getX();
        double shiftY = viewPosition.getY() - lastViewPosition.getY();
        
        /**
         * Compute how many pixels we may copy from the grid.
         * This is limited by the width of the previous grid, the view size and
         * the shift in pixels
         */
        double oldGridWidth2 = viewBounds.getWidth();
        double viewWidth = viewSize.getWidth();
        double copyWidth;
        
        if ( shiftX < 0 )
        {
            if ( shiftX + viewWidth < oldGridWidth2 )
            {
                copyWidth = viewWidth - Math.abs(shiftX);
                if ( enabled ) copyWidth = oldGridWidth2;
            }
            else
            {
                copyWidth = oldGridWidth2;
            }
        }
        else
        {
            if ( shiftX + viewWidth > oldGridWidth2)
            {
                copyWidth = oldGridWidth2 - Math.abs(shiftX);
            }
            else
            {
                copyWidth = viewWidth;
            }
        }
                
        /**
         * Shift in integer grid cells
         */
        double xWidth = Math.ceil(Math.abs(shiftX) / cellWidth);
        int shiftCellsX = shiftX < 0 ? -1 * (int)xWidth : (int)xWidth;
        
        double xHeight = Math.ceil(Math.abs(shiftY) / cellHeight);
        int shiftCellsY = shiftY < 0 ? -1 * (int)xHeight : (int)xHeight;
        
        int oldGridWidth = (int)Math.ceil(oldGridWidth2 / cellWidth) + 1;
        int newGridWidth = (int)Math.ceil(viewWidth / cellWidth) + 1;
        
        int oldGridHeight = (int)Math.ceil(viewBounds.getHeight() / cellHeight) + 1;
        int newGridHeight = (int)Math.ceil(viewSize.getHeight() / cellHeight) + 1;
        
        int columns = (int)Math.ceil(copyWidth / cellWidth);
        gridWidth = (int)Math.ceil(viewBounds.getWidth() / cellWidth) + 1;
        gridHeight = (int)Math.ceil(viewBounds.getHeight() / cellHeight) + 1;
        boolean values[] = new boolean[gridWidth * gridHeight];
        
        /**
         * Grid cell within old grid from which we know to copy most of the values
         */
        double gridStartX;
        double gridDestX;
        double gridStartY;
        double gridDestY;
        
        gridStartX = Math.max(0,shiftCellsX);
        gridStartY = Math.max(0,shiftCellsY);
        gridDestX = Math.min(0,shiftCellsX);
        gridDestY = Math.min(0,shiftCellsY);
                
        for ( int y = 0; y < Math.min(oldGridHeight,newGridHeight - Math.abs(shiftCellsY)); y++ )
        {
            int srcIndex = (int)(gridStartX + (y + gridStartY) * oldGridWidth);
            int destIndex = (int)((y - gridDestY) * newGridWidth - gridDestX);
            System.arraycopy(occupied, srcIndex, values, destIndex, columns);
            if ( enabled ) break;
        }
            
        originX = (int)Math.floor(viewPosition.x / cellWidth);
        originY = (int)Math.floor(viewPosition.y / cellHeight);
        
        occupied = new boolean[gridWidth * gridHeight];
        System.arraycopy(values, 0, occupied, 0, values.length);
    }
    
    private void allocateGrid(cgRect viewBounds)
    {
        gridWidth = (int)Math.ceil(viewBounds.width / cellWidth) + 1;
        gridHeight = (int)Math.ceil(viewBounds.height / cellHeight) + 1;
        
        occupied = new boolean[gridWidth * gridHeight];
    }
        
    private void layoutTexts(cgModelRenderer renderer)
    {
        boolean enabled = cgRect.enabled;
        /**
         * Place the texts accepted during the previous iteration first.
         */
        LinkedList oldTexts = (LinkedList)textsShown.clone();
        textsShown = new LinkedList<cgText>();
                      
        if ( oldTexts.size() == 0 ) return;
            
        for ( Iterator<cgText> i = oldTexts.iterator(); i.hasNext();)
        {            
            cgText text = i.next();
            cgRect textBoundingBox = text.getBoundingBoxWithoutRotation(
                    renderer.getTransformation());
            
            if ( textBoundingBox == null ) if ( !enabled ) continue;
            
            /**
             * Compute a transformation which will rotate all text corners around
             * the anchor point of the text. After this, use another transformation
             * to translate all four corners to the actual location on the canvas.
             */                        
            AffineTransform anchorTransform = AffineTransform.getRotateInstance(
                    text.getRotationAngle(), text.getAnchorX(), text.getAnchorY());
            AffineTransform totalTransform = renderer.getTransformation().cloneTransformation();
            totalTransform.concatenate(anchorTransform);
            
            computeCorners(textBoundingBox);
            totalTransform.transform(corners,0,corners,0,4);
            
            /**
             * Get min and max values in x and y direction
             */
            computeExtents();

            /**
             * Skip texts lying completely outside of the view bounds.
             */
            if ( (minX < viewBounds.getLeft() && maxX < viewBounds.getLeft()) ||
                 (minX > viewBounds.getRight() && maxX > viewBounds.getRight()) ||
                 (minY < viewBounds.getBottom() && maxY < viewBounds.getBottom()) ||
                 (minY > viewBounds.getTop() && maxY > viewBounds.getTop()) )
            {
                if ( enabled ) return;
                continue;
            }
                
            if ( occupyShape(text) ) textsShown.add(text);
            if ( enabled ) return;
        }
        
    }
        
    /**
     * Used to prevent text overplotting
     */
    public boolean filter(cgModelRenderer r, cgLayer l, cgRect viewArea){ return true; }
    
    public boolean filter(cgModelRenderer r, cgShape s, cgRect viewArea)
    {
        boolean enabled = cgRect.enabled;
        if ( occupied == null ) return true;
        
        if ( !(s instanceof cgText) ) return true;
        
        /**
         * Check if text has been already accepted. In this case, we can simply
         * render it.
         */
                        
        if ( textsShown.contains(s) ) return true;

        cgText text = (cgText)s;
        
        /**
         * Check if text bounding box would intersect viewing area. If not,
         * there is no need to draw it.
         */
        
        cgRect textBoundingBox = text.getBoundingBox(r.getTransformation());
        
        if ( view.getCacheMode() == 2 )
        {
            if ( textBoundingBox != null && !viewArea.intersects(textBoundingBox))
            {
                return false;
            }
        }
        
        cgRect unrotatedBoundingBox = text.getBoundingBoxWithoutRotation(r.getTransformation());
        
        if ( unrotatedBoundingBox == null ) return false;

        /**
         * Compute a transformation which will rotate all text corners around
         * the anchor point of the text. After this, use another transformation
         * to translate all four corners to the actual location on the canvas.
         */                        
        AffineTransform anchorTransform = AffineTransform.getRotateInstance(
            text.getRotationAngle(), text.getAnchorX(), text.getAnchorY());
        AffineTransform totalTransform = r.getTransformation().cloneTransformation();
        totalTransform.concatenate(anchorTransform);
        
        computeCorners(unrotatedBoundingBox);
        totalTransform.transform(corners,0,corners,0,4);
        
        /**
         * Get min and max values in x and y direction
         */
        computeExtents();

        if ( view.getCacheMode() == 2 )
        if ( (minX < viewBounds.getLeft() && maxX < viewBounds.getLeft()) ||
             (minX > viewBounds.getRight() && maxX > viewBounds.getRight()) ||
             (minY < viewBounds.getBottom() && maxY < viewBounds.getBottom()) ||
             (minY > viewBounds.getTop() && maxY > viewBounds.getTop()) )
        {
            return false;
        }
                    
        /**
         * Find a rectangle in the grid which contains all text corners
         */
        scaleCorners(corners);
        
        int minScaledX = (int)Math.floor(Math.min(Math.min(scaledCorners[0],scaledCorners[2]),
            Math.min(scaledCorners[4],scaledCorners[6]))) - originX;
        int maxScaledX = (int)Math.ceil(Math.max(Math.max(scaledCorners[0],scaledCorners[2]),
            Math.max(scaledCorners[4],scaledCorners[6]))) - originX;
        int minScaledY = (int)Math.floor(Math.min(Math.min(scaledCorners[1],scaledCorners[3]),
                    Math.min(scaledCorners[5],scaledCorners[7]))) - originY;
        int maxScaledY = (int)Math.ceil(Math.max(Math.max(scaledCorners[1],scaledCorners[3]),
                        Math.max(scaledCorners[5],scaledCorners[7]))) - originY;
                          
        if ( minScaledX > gridWidth || maxScaledX < 0) return false;
        if ( minScaledY > gridHeight || maxScaledY < 0) return false;
        
        if ( minScaledX < 0 ) minScaledX = 0;
        if ( minScaledY < 0 ) minScaledY = 0;
        if ( maxScaledX >= gridWidth ) maxScaledX = gridWidth-1;
        if ( maxScaledY >= gridHeight ) maxScaledY = gridHeight-1;
        
        /**
         * Test all cells within the rectangle if they contain the box
         */
        int cellList[] = new int[2*(maxScaledX - minScaledX + 1) * (maxScaledY - minScaledY + 1) + 1];
        int listPos = 0;
        
        /**
         * Compute vectors for edge 1 and edge 2 of box that will be used in the iteration
         */
        edge1X = scaledCorners[2] - scaledCorners[0];
        edge1Y = scaledCorners[3] - scaledCorners[1];
        edge2X = scaledCorners[6] - scaledCorners[0];
        edge2Y = scaledCorners[7] - scaledCorners[1];
                        
        for ( int ctrX = minScaledX; ctrX <= maxScaledX; ctrX++ )
        {
            for (int ctrY = minScaledY; ctrY <= maxScaledY; ctrY++ )
            {
                /**
                 * Check if cell center is within box
                 */                
                
                if ( containsPoint((double)ctrX + (double)originX+0.5d,(double)ctrY + (double)originY+0.5d) ) 
                {
                    if ( occupied[ctrY * gridWidth + ctrX] ) return false;
                    cellList[listPos++] = ctrY;
                    cellList[listPos++] = ctrX;
                }
                if ( enabled ) break;
            }
            if ( enabled ) break;
        }
                                
        cellList[listPos++] = -1;
        
        /**
         * Set cells as occupied
         */
        {
            int actPos=0;
            
            while (cellList[actPos] != -1)
            {
                int y = cellList[actPos++];
                int x = cellList[actPos++];
                occupied[y * gridWidth + x] = true;
                if ( enabled ) break;
            }
        }
                
        /**
         * Check if the current text overlaps with another text above.
         */
                
        if ( placedTexts.size() != 0 )
        {
            for ( Iterator<cgTextCorners> i = placedTexts.iterator(); i.hasNext(); )
            {
                cgTextCorners list = i.next();
                cgText otherText = list.getText();
                
                if ( list.getText() != text )   // We do not have to check for intersection with ourself
                {
                    cgRect otherBoundingBox = otherText.getBoundingBox(r.getTransformation());
                    
                    if ( textBoundingBox != null && otherBoundingBox != null) 
                    {
                        if ( textBoundingBox.intersects(otherBoundingBox))
                        {
                            double otherCorners[] = list.getCorners();
                            
                            /**
                             * Check intersection of our own text and the other text
                             */
                            if ( cornersIntersect(corners, otherCorners) )
                            {
                                return false;
                            }                                                    
                        }
                    }
                }
                
                if ( enabled ) break;
            }                            
        }
                
        if ( !textsShown.contains(text)) textsShown.add(text);
        
        if ( minX < viewBounds.getLeft() || maxX < viewBounds.getLeft() ||
                minX > viewBounds.getRight() || maxX > viewBounds.getRight() ||
                minY < viewBounds.getBottom() || maxY < viewBounds.getBottom() ||
                minY > viewBounds.getTop() || maxY > viewBounds.getTop() ) 
        {
            placedTexts.add(new cgTextCorners(text, corners));                
        }        
        
        return true;
    }
    
    /**
     * Marks cells in the grid which are occupied by a given text as occupied. 
     * 
     * @param s Text shape that should be marked.
     * @return <b>boolean</b> <i>TRUE</i>
     */
    private boolean occupyShape(cgShape s)
    {
        boolean enabled = cgRect.enabled;
        if ( occupied == null ) return true;
        
        if ( !(s instanceof cgText) ) return true;

        cgText text = (cgText)s;
                                                
        if ( minX < viewBounds.getLeft() || maxX < viewBounds.getLeft() ||
                minX > viewBounds.getRight() || maxX > viewBounds.getRight() ||
                minY < viewBounds.getBottom() || maxY < viewBounds.getBottom() ||
                minY > viewBounds.getTop() || maxY > viewBounds.getTop() ) 
        {
            placedTexts.add(new cgTextCorners(text, corners));                
        }        
        
        scaleCorners(corners);                         
        int minScaledX = (int)Math.floor(Math.min(Math.min(scaledCorners[0],scaledCorners[2]),
                                 Math.min(scaledCorners[4],scaledCorners[6])))- originX;
        int maxScaledX = (int)Math.ceil(Math.max(Math.max(scaledCorners[0],scaledCorners[2]),
                                Math.max(scaledCorners[4],scaledCorners[6]))) - originX;
        int minScaledY = (int)Math.floor(Math.min(Math.min(scaledCorners[1],scaledCorners[3]),
                              Math.min(scaledCorners[5],scaledCorners[7]))) - originY;
        int maxScaledY = (int)Math.ceil(Math.max(Math.max(scaledCorners[1],scaledCorners[3]),
                              Math.max(scaledCorners[5],scaledCorners[7]))) - originY;
        
        if ( minScaledX > gridWidth || maxScaledX < 0) return true;
        if ( minScaledY > gridHeight || maxScaledY < 0) return true;
        
        if ( minScaledX < 0 ) minScaledX = 0;
        if ( minScaledY < 0 ) minScaledY = 0;
        if ( maxScaledX >= gridWidth ) maxScaledX = gridWidth-1;
        if ( maxScaledY >= gridHeight ) maxScaledY = gridHeight-1;

        /**
         * Test all cells within the rectangle if they contain the box
         */
        int cellList[] = new int[2*(maxScaledX - minScaledX + 1) * (maxScaledY - minScaledY + 1) + 1];
        int listPos = 0;
        
        /**
         * Compute vectors for edge 1 and edge 2
         */
        edge1X = scaledCorners[2] - scaledCorners[0];
        edge1Y = scaledCorners[3] - scaledCorners[1];
        edge2X = scaledCorners[6] - scaledCorners[0];
        edge2Y = scaledCorners[7] - scaledCorners[1];
                        
        for ( int ctrX = minScaledX; ctrX <= maxScaledX; ctrX++ )
        {
            for (int ctrY = minScaledY; ctrY <= maxScaledY; ctrY++ )
            {
                /**
                 * Check if cell center is within box
                 */                
                
                if ( containsPoint((double)ctrX + (double)originX+0.5d,(double)ctrY + (double)originY+0.5d) ) 
                {
                    cellList[listPos++] = ctrY;
                    cellList[listPos++] = ctrX;
                }
                if ( enabled ) break;
            }
            if ( enabled ) break;
        }
                                
        cellList[listPos++] = -1;
        
        /**
         * Set cells as occupied
         */
        {
            int actPos=0;
            
            while (cellList[actPos] != -1)
            {
                int y = cellList[actPos++];
                int x = cellList[actPos++];
                occupied[y * gridWidth + x] = true;
                if ( enabled ) break;
            }
        }        
        
        return true;
    }
    
    private void computeCorners(cgRect textBoundingBox)
    {
        corners = new double[8];
        
        corners[0] = textBoundingBox.getLeft();
        corners[1] = textBoundingBox.getBottom();
        corners[2] = textBoundingBox.getRight();
        corners[3] = textBoundingBox.getBottom();
        corners[4] = textBoundingBox.getRight();
        corners[5] = textBoundingBox.getTop();
        corners[6] = textBoundingBox.getLeft();
        corners[7] = textBoundingBox.getTop();
    }

    private void computeExtents()
    {
        minX = Math.min(Math.min(corners[0],corners[2]),
                Math.min(corners[4],corners[6]));
        maxX = Math.max(Math.max(corners[0],corners[2]),
                Math.max(corners[4],corners[6]));
        minY = Math.min(Math.min(corners[1],corners[3]),
                Math.min(corners[5],corners[7]));
        maxY = Math.max(Math.max(corners[1],corners[3]),
                Math.max(corners[5],corners[7]));
    }
    
    private void scaleCorners(double corners[])
    {
        scaledCorners[0] = corners[0] / cellWidth;
        scaledCorners[1] = corners[1] / cellHeight;
        scaledCorners[2] = corners[2] / cellWidth;
        scaledCorners[3] = corners[3] / cellHeight;
        scaledCorners[4] = corners[4] / cellWidth;
        scaledCorners[5] = corners[5] / cellHeight;
        scaledCorners[6] = corners[6] / cellWidth;
        scaledCorners[7] = corners[7] / cellHeight;
    }
    
    private boolean containsPoint(double testX, double testY)
    {
        double turn = edge1X * edge2Y - edge1Y * edge2X < 0 ? -1d : 1d;  // the corners turn the other way in a y-up view
        /**
         * Test edge between point 0 and 1
         */
        {
            double testU = testX - scaledCorners[0];
            double testV = testY - scaledCorners[1];
            
            double crossProduct = (edge1X * testV - edge1Y * testU) * turn;
            
            if ( crossProduct < 0 ) return false;
        }

        /**
         * Test edge between point 3 and 0
         */
        {
            double testU = testX - scaledCorners[0];
            double testV = testY - scaledCorners[1];

            double crossProduct = (edge2X * testV - edge2Y * testU) * turn;

            if ( crossProduct > 0 ) return false;
        }
        
        /**
         * Test edge between point 2 and 3
         */        
        {
            double testU = testX - scaledCorners[4];
            double testV = testY - scaledCorners[5];
            
            double crossProduct = (edge1X * testV - edge1Y * testU) * turn;
            
            if ( crossProduct > 0 ) return false;
        }
        
        /**
         * Test edge between point 1 and 2
         */        
        {
            double testU = testX - scaledCorners[4];
            double testV = testY - scaledCorners[5];

            double crossProduct = (edge2X * testV - edge2Y * testU) * turn;

            if ( crossProduct < 0 ) return false;
        }
        
        return true;
    }
    
    private boolean cornersIntersect(double checkCorners[], double againstCorners[])
    {
        /* Sides of check corners */
        if ( edgeIntersectsCorners(checkCorners[0],checkCorners[1],
                checkCorners[2],checkCorners[3], againstCorners)) return true;
        if ( edgeIntersectsCorners(checkCorners[2],checkCorners[3],
                checkCorners[4],checkCorners[5], againstCorners)) return true;
        if ( edgeIntersectsCorners(checkCorners[4],checkCorners[5],
                checkCorners[6],checkCorners[7], againstCorners)) return true;
        if ( edgeIntersectsCorners(checkCorners[6],checkCorners[7],
                checkCorners[0],checkCorners[1], againstCorners)) return true;
        return false;
    }
    
    private boolean edgeIntersectsCorners(double edgeX1, double edgeY1, double edgeX2, double edgeY2,
            double corners[])
    {
        if ( segmentsCross(edgeX1, edgeY1, edgeX2, edgeY2, 
                corners[0],corners[1],corners[2],corners[3])) return true;
        if ( segmentsCross(edgeX1, edgeY1, edgeX2, edgeY2,
                corners[2],corners[3],corners[4],corners[5])) return true;
        if ( segmentsCross(edgeX1, edgeY1, edgeX2, edgeY2,
                corners[4],corners[5],corners[6],corners[7])) return true;
        if ( segmentsCross(edgeX1, edgeY1, edgeX2, edgeY2,
                corners[6],corners[7],corners[0],corners[1])) return true;
        
        return false;
    }
    
    private boolean segmentsCross(double seg1X1, double seg1Y1, double seg1X2, double seg1Y2,
            double seg2X1, double seg2Y1, double seg2X2, double seg2Y2)
    {
        double mSeg1 = (seg1Y2 - seg1Y1) / (seg1X2 - seg1X1);
        double nSeg1 = (seg1Y2 - mSeg1 * seg1X2 + (seg1Y1 - mSeg1 * seg1X1)) / 2;
        double mSeg2 = (seg2Y2 - seg2Y1) / (seg2X2 - seg2X1);
        double nSeg2 = (seg2Y2 - mSeg2 * seg2X2 + (seg2Y1 - mSeg2 * seg2X1)) / 2;

        /**
         * Check if lines are parallel
         */
        if ( mSeg1 == mSeg2 ) return false;
        if ( mSeg1 == -1/mSeg2 ) return true;
        
        /**
         * Compute intersection
         */
        double xPos = (nSeg2 - nSeg1) / (mSeg1 - mSeg2);
        
        if ( xPos < seg1X1 && xPos < seg1X2 ) return false;
        if ( xPos > seg1X1 && xPos > seg1X2 ) return false;
        if ( xPos < seg2X1 && xPos < seg2X2 ) return false;
        if ( xPos > seg2X1 && xPos > seg2X2 ) return false;

        return true;
    }
    
    private static final class cgTextCorners 
    {
        cgText text;
        double corners[] = new double[8];

        public cgTextCorners(cgText text, double corners[])
        {
            this.text = text;
            this.corners = corners;
        }

        public cgText getText() { return text; }
        public double[] getCorners() { return corners; }                
    }
        
}

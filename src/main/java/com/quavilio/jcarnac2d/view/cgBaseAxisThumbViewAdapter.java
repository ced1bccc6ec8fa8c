package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Moves and resizes the view port of a view through its axis thumb view.
 * The <code>start</code>, <code>move</code> and <code>end</code> methods
 * are typically called by a manipulator.
 */
public class cgBaseAxisThumbViewAdapter implements cgMovableManipulator {

	/**
     * Indicator showing if a drag operation is currently
     * in progress.
     */
    private boolean dragging = false;
    
    private double grabOffset;

    /**
     * Holds the current drag mode, one of the <code>MODE_*</code> values.
     */
    private int dragMode = MODE_NONE;
    
    /** Mode indicating that no drag operation is in progress.*/
    private static int MODE_NONE = -1;
    
    /** Mode indicating that the user is moving the view port rectangle. */
    private static int MODE_BODY = 0;
    
    /** Mode indicating that the user is adjusting the lower resize handle. */
    private static int MODE_MIN = 1;
    
    /** Mode indicating that the user is adjusting the upper resize handle. */
    private static int MODE_MAX = 2;

    /** The range in pixels for inside/outside decisions. */
    private static double HANDLE_TOLERANCE = 4.0;

    /** The axis thumb view being manipulated. */
    private cgAxisThumbView axisThumbView;

    protected cgPlot _plot;
    protected cgCarnacComponent _view;

    /**
     * Creates a new handler for a given axis thumb view and view.
     *
     * @param axisThumbView the instance of <code>AxisThumbView</code>
     *                       to manipulate.
     * @param aView the view whose view port is moved and scaled.
     * @param aPlot the plot.
     */
    public cgBaseAxisThumbViewAdapter(cgAxisThumbView axisThumbView, cgCarnacComponent aView, cgPlot aPlot) {

    	_plot = aPlot;
    	this.axisThumbView = axisThumbView;
    	_view = aView;
    }

    public void abort() {}

    /**
     * Starts the drag-and-drop operation on the view port rectangle.
     * Returns <code>true</code> if the operation has started,
     * <code>false</code> otherwise.
     *
     * @param x the logical x-coordinate of the start event.
     * @param y the logical y-coordinate of the start event.
     * @return <code>true</code> if drag-and-drop has actually been started.
     */
    public boolean start(double x, double y) {

    	double markMin = 0;
        double markMax = 0;
        double markPos = 0;

        cgAxisThumbViewShape axisThumbViewShape = axisThumbView.getAxisThumbViewShape();

        if (axisThumbViewShape.isVisible() && _view!=null) {

        	dragging = true;

        	cgTransformation currentTransformation = axisThumbView.getTransformation();

        	Point2D start = currentTransformation.transform(new Point2D.Double(x, y), null);

        	markMin = 0.0;
        	markMax = 0.0;

        	Point position = _view.getViewPosition();

        	double trans = 0.0;
        	double scale = 0.0;
        
        	if (axisThumbViewShape.isHorizontal()) {

        		markPos = position.getX();
        		grabOffset = start.getX() - markPos;

        		scale = currentTransformation.getScaleX();
        		trans = currentTransformation.getTranslateX();

        		if (cgCarnacComponent.breakFlag!=0) {

        			markPos = position.getY();
        			grabOffset = start.getY() - markPos;

        			scale = currentTransformation.getScaleY();
        			trans = currentTransformation.getTranslateY();
        		}
        	}
        	else {

        		markPos = position.getY();
        		grabOffset = start.getY() - markPos;

        		scale = currentTransformation.getScaleY();
        		trans = currentTransformation.getTranslateY();
        	}

        	markMin = trans + axisThumbViewShape.getMinDepth() * scale - markPos;
        	markMax = trans + axisThumbViewShape.getMaxDepth() * scale - markPos;

        	if (Math.abs(grabOffset - markMin) < HANDLE_TOLERANCE) {

        		dragMode = MODE_MIN;

        		if (cgCarnacComponent.breakFlag==0) return true;
        	}

        	if (Math.abs(grabOffset - markMax) < HANDLE_TOLERANCE) {

        		dragMode = MODE_MAX;

        		if (cgCarnacComponent.breakFlag==0) return true;
        	}

        	if ((markMin < grabOffset) && (grabOffset < markMax)) {

        		dragMode = MODE_BODY;

        		if (cgCarnacComponent.breakFlag==0) return true;
        	}

        	dragMode = MODE_NONE;

        	return true;
        }

        return false;
    }

    /**
     * Moves the view port. Computes the new location from the offset
     * of the x and y parameters plus the original coordinates. Depending
     * on the active mode of operation this method will call
     * <code>scaleView</code> and/or <code>updateView</code>.
     *
     * @param x the logical x-coordinate of the move event.
     * @param y the logical y-coordinate of the move event.
     */
    public void move(double x, double y) {

        if (!dragging) return;

        // Determine the click location
        cgAxisThumbViewShape axisThumbViewShape = axisThumbView.getAxisThumbViewShape();

        boolean horizontal = axisThumbViewShape.isHorizontal();

        cgRect bounds = axisThumbViewShape.getBoundingBox(null);

        if (!bounds.contains(x, y)) return;

        // Compute the transformed values
        cgTransformation currentTransformation = axisThumbView.getTransformation();

        double markCoordinate = 0.0;
        double markOffset = 0.0;
        double limit = 0.0;
        double markPos = 0.0;
        double markTrans = 0.0;
        double markScale = 0.0;

        Point position = _view.getViewPosition();

        Dimension viewSize = getLimitSize();

        Dimension canvasSize = _view.getSize();

        double iconLength = 0.0;

        Point2D start = currentTransformation.transform(new Point2D.Double(x, y), null);

        if (horizontal) {

        	iconLength = viewSize.getWidth();

        	markPos = position.getX();
        	markScale = currentTransformation.getScaleX();
        	markTrans = currentTransformation.getTranslateX();

        	markOffset = start.getX() - markPos;

        	limit = canvasSize.getWidth() / markScale;

        	markCoordinate = x;

        	if (cgCarnacComponent.breakFlag!=0) {

        		iconLength = viewSize.getHeight();

        		markPos = position.getY();
        		markScale = currentTransformation.getScaleY();
        		markTrans = currentTransformation.getTranslateY();

        		markOffset = start.getY() - markPos;

        		limit = canvasSize.getHeight() / markScale;

        		markCoordinate = y;
        	}
        }
        else {

        	iconLength = viewSize.getHeight();

        	markPos = position.getY();
        	markScale = currentTransformation.getScaleY();
        	markTrans = currentTransformation.getTranslateY();

        	markOffset = start.getY() - markPos;

        	limit = canvasSize.getHeight() / markScale;

        	markCoordinate = y;
        }

        if (dragMode == MODE_BODY) {

        	iconLength /= markScale;

        	int viewportIncrement = (int) (iconLength / limit);

        	Point viewLocation = _view.getViewPosition();
        	double currentPos = viewLocation.getY();
        	double startPos = viewLocation.getX();

        	// Drag-and-drop operation already in progress
        	double movedSteps = grabOffset - markOffset;

        	grabOffset = markOffset;

        	double delta = viewportIncrement * movedSteps;
        	double origin = 0.0;

        	if (!axisThumbViewShape.isHorizontal()) {

        		origin = currentPos - delta;

        		if (cgCarnacComponent.breakFlag!=0) origin = startPos - delta;
        	}
        	else origin = startPos - delta;

        	if ((origin + limit * markScale) > (iconLength * markScale)) origin = iconLength * markScale - limit * markScale;
        	if (origin < 0.0) origin = 0.0;

        	if (!axisThumbViewShape.isHorizontal()) {

        		_view.setViewPosition((int) startPos, (int) origin);

        		if (cgCarnacComponent.breakFlag!=0) _view.setViewPosition((int) origin, (int) currentPos);
        	}
        	else {

        		_view.setViewPosition((int) origin, (int) currentPos);
        	}

        	updateView(horizontal);

        	if (cgCarnacComponent.breakFlag==0) return;
        }

        if (dragMode == MODE_MIN) {

        	double newDepth = markCoordinate;

        	if (newDepth < -markTrans / markScale) newDepth = -markTrans / markScale;

        	double depthInterval = axisThumbViewShape.getMaxDepth() - newDepth;

        	if (depthInterval == 0.0) return;
        
        	if (depthInterval < 0.0) {

        		depthInterval = newDepth - axisThumbViewShape.getMinDepth();

        		scaleViewInverse(Math.sqrt((axisThumbViewShape.getMaxDepth() - axisThumbViewShape.getMinDepth()) / depthInterval), horizontal);

        		dragMode = MODE_MAX;

        		if (cgCarnacComponent.breakFlag!=0) scaleView(Math.sqrt((axisThumbViewShape.getMaxDepth() - axisThumbViewShape.getMinDepth()) / depthInterval), horizontal);

        	}
        	else scaleView(Math.sqrt((axisThumbViewShape.getMaxDepth() - axisThumbViewShape.getMinDepth()) / depthInterval), horizontal);

        	if (cgCarnacComponent.breakFlag==0) return;
        }

        if (dragMode == MODE_MAX) {

        	double newDepth = markCoordinate;

        	if (newDepth > (iconLength - markTrans) / markScale) newDepth = (iconLength - markTrans) / markScale;

        	double depthInterval = newDepth - axisThumbViewShape.getMinDepth();

        	if (depthInterval == 0.0) return;

        	if (depthInterval < 0.0) {

        		depthInterval = axisThumbViewShape.getMaxDepth() - newDepth;

        		scaleView(Math.sqrt((axisThumbViewShape.getMaxDepth() - axisThumbViewShape.getMinDepth()) / depthInterval), horizontal);

        		dragMode = MODE_MIN;

        		if (cgCarnacComponent.breakFlag==0) return;
        	}

        	scaleViewInverse(Math.sqrt((axisThumbViewShape.getMaxDepth() - axisThumbViewShape.getMinDepth()) / depthInterval), horizontal);
        }
    }

    /**
     * Ends the drag operation. Subsequent drag-and-drop events
     * have no effect.
     */
    public void end() {
    
    	dragging = false;
    }

    /**
     * Scales the view by a given factor around its far edge
     * along the given axis.
     *
     * @param factor the scaling factor to apply to the view port.
     * @param isForward <code>true</code> to scale along the horizontal axis.
     */
    private void scaleView(double factor, boolean isForward) {

    	double factorX = 0.0;
    	double factorY = 0.0;

    	int x = 0;
    	int y = 0;

    	if (isForward) {

    		factorX = factor;
    		factorY = 1.0;

    		x = _view.getSize().width;

    		if (cgCarnacComponent.breakFlag!=0) {

    			x = 0;
    			y = _view.getSize().height;
    			factorX = 1.0;
    			factorY = factor;
    		}
    	}
    	else {

    		factorX = 1.0;
    		factorY = factor;

    		y = _view.getSize().height;
    	}

    	_view.scaleTo(x, y, factorX, factorY, true);

    	updateView(isForward);
    }

    /**
     * Scales the view by a given factor around its origin.
     *
     * @param factor the scaling factor to apply to the view port.
     * @param isForward <code>true</code> to scale along the horizontal axis.
     */
    private void scaleViewInverse(double factor, boolean isForward) {

    	double factorX = 0.0;
    	double factorY = 0.0;

    	if (isForward) {

    		factorX = factor;
    		factorY = 1.0;

    		if (cgCarnacComponent.breakFlag!=0) {

    			factorX = 1.0;
    			factorY = factor;
    		}
    	}
    	else {

    		factorX = 1.0;
    		factorY = factor;
    	}

    	_view.scaleTo(0, 0, factorX, factorY, true);

    	updateView(isForward);
    }

    /**
     * Called after a drag or scale operation. Does nothing by default.
     *
     * @param aHorizontalFlag <code>true</code> if the operation was horizontal.
     */
    protected void updateView(boolean aHorizontalFlag) {
    }

    /**
     * Gets the limit dimension corresponding to this manipulation
     *
     * @return the limits of the view, or its size if it has none.
     */
    private Dimension getLimitSize() {

    	Dimension dim = null;

    	if (_view instanceof cgPlotView) dim = ((cgPlotView) _view).getLimits();
    	else {
        
    		if (_view instanceof cgStackedPlotView)	dim = ((cgStackedPlotView) _view).getLimits();
    		else dim = _view.getSize();
    	}

    	return dim;
    }
}

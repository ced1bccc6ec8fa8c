package ru.telbeza.toolkit.gui.palette;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Alpha curve.
 * 
 */
public class AlphaCurve implements Serializable {
    
    /**
     * alpha points list
     */
    private ArrayList<AlphaPoint> alphaPoints;
    
    /**
     * Linear interpolation
     */
    public static final int LINEAR = 0;
    
    /**
     * Spline interpolation
     */
    public static final int SPLINE = 1;
    
    /**
     * Hand interpolation
     */
    public static final int HAND = 2;
    
    /**
     * Mask
     */
    public static final int MASK = 3;
    
    
    /**
     * Defaut interpolation equals linear
     */
    public static final int DEFAULT_INTERPOLATION = LINEAR;
    
    /**
     * interpolation type
     */
    private int interpolationType = DEFAULT_INTERPOLATION;
    
    /**
     * spline interpolator
     */
    private CubicSpline splineInterpolator;
    
    /**
     * default alpha coordinates
     */
    public AlphaCurve() {
        init();
    }

    /**
     * initialize alpha curve
     */
    public void init() {
        // Resets to two points, (0,1) and (1,1): a fully opaque flat curve.
        this.alphaPoints = new ArrayList<AlphaPoint>();

        this.alphaPoints.add(new AlphaPoint(0, 1.0));
        this.alphaPoints.add(new AlphaPoint(1.0, 1.0));

        // A spline is built only when there are more than two points; with two, getAlpha uses the
        // linear path.
        if (isSplineInterpolator()) {
            this.splineInterpolator = new CubicSpline();
            this.splineInterpolator.init(alphaPoints);
        }
    }
    
    /**
     * @param alphaPoints
     *                AlphaPoints
     * @param doSort
     *                Should the coordinates be sorted (make sure the ArrayList
     *                is sorted, or set this argument to true)
     */
    public void set(ArrayList<AlphaPoint> alphaPoints, boolean doSort) {
        // Points are copied, so later edits to the caller's list or its points do not change this
        // curve.
        this.alphaPoints = new ArrayList<AlphaPoint>();
        for (int f = 0; f < alphaPoints.size(); f++)
            this.alphaPoints.add(alphaPoints.get(f).clone());
        // make sure the coordinates are sorted
        if (doSort)
            sort();
        else if (isSplineInterpolator()) {
            this.splineInterpolator = new CubicSpline();
            this.splineInterpolator.init(this.alphaPoints);
        }

    }
    
    /**
     * add alpha point
     * @param alphaPoint
     *                new AlphaPoint
     */
    public void add(AlphaPoint alphaPoint) {
        // Remove coordinates that are approximately equal...
        for (int f = 0; f < alphaPoints.size(); f++) {
            // Points whose x agrees to two decimals, truncated, count as the same position: 0.503
            // and 0.509 both give 50. Only the first such point is replaced.
            if ((int) (alphaPoints.get(f).x * 100) == (int) (alphaPoint.x * 100)) {
                alphaPoints.remove(f);
                break;
            }
        }
        // Add point and sort it all
        alphaPoints.add(alphaPoint);
        // getAlpha's scan needs ascending x order; sort also rebuilds the spline.
        sort();
    }
    
    /**
     * remove alpha point
     * @param alphaPoint
     *                AlphaPoint to remove
     */
    public void remove(AlphaPoint alphaPoint) {
        // Point2D equality compares coordinates, so the first point with the same x and y is
        // removed.
        alphaPoints.remove(alphaPoint);
        sort();
    }
    
    /**
     * get alpha point
     * @param i
     *                AlphaPoint index
     * @return AlphaPoint
     */
    public AlphaPoint get(int i) {
        return alphaPoints.get(i);
    }

    /**
     * sort alpha points
     */
    public void sort() {
        // Sort points
        Collections.sort(alphaPoints);

        // The spline is rebuilt after every sort so it matches the current points.
        if (isSplineInterpolator()) {
            this.splineInterpolator = new CubicSpline();
            this.splineInterpolator.init(alphaPoints);
        }
    }
    
    /**
     * return the number of alpha points
     * @return size
     */
    public int size() {
        return this.alphaPoints.size();
    }

    /**
     * Set interpolation type
     * @param i
     *                Interpolation type
     *     @see AlphaCurve#LINEAR
     *     @see AlphaCurve#SPLINE
     */
    public void setInterpolationType(int i) {
        interpolationType = i;

        if (isSplineInterpolator()) {
            this.splineInterpolator = new CubicSpline();
            this.splineInterpolator.init(alphaPoints);
        }
        // MASK discards the current points; the mouse listener then supplies the notch shape.
        if (interpolationType == MASK) {
            init();
        }
    }
    
    /**
     * get interpolation type
     * @return interpolationType
     */
    public int getInterpolationType() {
        return this.interpolationType;
    }
    
    /**
     * Check if it spline based interpolation
     * 
     * @return true if it is spline based interpolation
     */
    private boolean isSplineInterpolator() {
        // Spline evaluation needs the SPLINE type and at least three points.
        return (this.interpolationType == SPLINE) && (alphaPoints.size() > 2);
    }
    
    /**
     * get alpha component
     * @param z position on the curve
     * @return alpha value clamped to [0, 1]
     */
    public double getAlpha(double z) {
    	// Linear path: points (0,1), (0.5,0.2), (1,1) and z=0.75 give f=2, p=0.5,
    	// alpha=0.2+0.5*0.8=0.6.
    	double alpha = 0.0;
        int f = 0;
        if (!isSplineInterpolator()) {
            while (f < alphaPoints.size()) {
                // An exact x match returns that point's y. Among points sharing an x, the first in
                // list order wins.
                if (alphaPoints.get(f).x == z) {
                    return Math.min(1.0, Math.max(0, alphaPoints.get(f).y));
                }
                else if (alphaPoints.get(f).x > z)
                    break;
                f++;
            }

            // Before the first or after the last point the end value is held. Requires at least
            // one point.
            if (f == 0) {
                // Before the first point
                // Do constant alpha
                alpha = alphaPoints.get(0).y;
            } else if (f >= alphaPoints.size()) {
                // After the last point
                // Do constant value
                alpha = alphaPoints.get(alphaPoints.size() - 1).y;
            } else {
                // ok, we have the correct location
                // interpolate on y-axis
                double p = (z - alphaPoints.get(f - 1).x)
                        / (alphaPoints.get(f).x - alphaPoints
                                .get(f - 1).x);
                // Here x[f-1] < z < x[f], so the divisor above is positive.
                alpha = (alphaPoints.get(f - 1).y + p
                        * (alphaPoints.get(f).y - alphaPoints
                                .get(f - 1).y));
            }
        } else {
            alpha = this.splineInterpolator.interpolate(z);
        }
        // Spline overshoot and out-of-range point values are both clamped to [0, 1].
        return Math.min(1.0, Math.max(0, alpha));
    }
    
    /**
     * clone this alpha curve
     * @return a copy of this alpha curve
     */
    public AlphaCurve clone() {
      // The type is set before the points are copied, because setting MASK calls init and would
      // discard them.
      AlphaCurve alphaCurve = new AlphaCurve();
      alphaCurve.setInterpolationType(this.getInterpolationType());
      // The source list is already in x order, so no sort is requested.
      alphaCurve.set(this.alphaPoints, false);
      return alphaCurve;
    }
}

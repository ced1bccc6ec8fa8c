package ru.telbeza.toolkit.gui.palette;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Natural cubic spline through a list of alpha points sorted by x. The second derivative is zero
 * at both ends, and outside the points the end pieces are extended.
 */
public class CubicSpline implements Serializable {

    private double[] x;
    private double[] y;
    /**
     * Second derivatives at the points.
     */
    private double[] y2;

    public CubicSpline() {
    }

    /**
     * @param alphaPoints points sorted by ascending x; at least two
     */
    public void init(ArrayList<AlphaPoint> alphaPoints) {
        int n = alphaPoints.size();
        x = new double[n];
        y = new double[n];
        y2 = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = alphaPoints.get(i).x;
            y[i] = alphaPoints.get(i).y;
        }
        // Tridiagonal system solved by forward elimination (u) and back substitution.
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * y2[i - 1] + 2.0;
            y2[i] = (sig - 1.0) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        y2[n - 1] = 0.0;
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
    }

    public double interpolate(double z) {
        int n = x.length;
        // Piece [lo, lo+1] holding z; the first or last piece outside the points.
        int lo = 0;
        int hi = n - 1;
        while (hi - lo > 1) {
            int k = (hi + lo) / 2;
            if (x[k] > z) {
                hi = k;
            } else {
                lo = k;
            }
        }
        double h = x[hi] - x[lo];
        double a = (x[hi] - z) / h;
        double b = (z - x[lo]) / h;
        return a * y[lo] + b * y[hi]
                + ((a * a * a - a) * y2[lo] + (b * b * b - b) * y2[hi]) * (h * h) / 6.0;
    }
}

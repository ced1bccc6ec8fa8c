package com.quavilio.jcarnac2d.model.interfaces;

/**
 * A shape made of a list of points.
 */
public interface cgPointGroupShape extends cgShape {

    public int getSize();

    public double getXAt(int index);

    public double getYAt(int index);

    /**
     * Replaces the points by the first n of the arrays.
     */
    public void setCoordinates(int n, double[] x, double[] y);

    public boolean setPoint(int index, double x, double y);

    public boolean insert(int index, double x, double y);

    /**
     * Inserts n points before index.
     */
    public boolean insert(int index, int n, double[] x, double[] y);

    /**
     * Removes n points from index on.
     */
    public boolean remove(int index, int n);
}

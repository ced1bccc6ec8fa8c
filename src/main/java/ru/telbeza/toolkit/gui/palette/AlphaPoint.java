/*
 * A 2D point on the alpha curve, with x as the curve position and y as the alpha value.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * AlphaPoint representation
 * 
 */
public class AlphaPoint extends Point2D.Double implements Comparable,
        Serializable {
   
    /**
     * Constructor.
     * @param x
     * @param y
     */
    public AlphaPoint(double x, double y) {
        super(x, y);
    }

    /**
     * Only x is compared, so two points with equal x but different y compare as equal.
     */
    public int compareTo(Object o) {
        // Order by x coordinate
        return java.lang.Double.compare(this.x, ((AlphaPoint) o).x);
    }
    
    public AlphaPoint clone() {
        return new AlphaPoint(this.x, this.y);
    }
    
}

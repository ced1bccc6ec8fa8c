/*
 * Holds a width and height as doubles that every constructor passes through the private setters,
 * so no stored value is below zero; round is the only public method that changes an instance
 * afterwards. Equality compares each side within 1e-07 and treats NaN as equal to NaN, and hashing
 * is kept consistent with that tolerance. getDimension2D hands out a separate mutable
 * java.awt.geom view.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * <p>
 * The <code>cgDimension</code> final Class represents a Dimension in 2D Space,
 * which in Computer Graphics Operations is the Width<b>W</b> and the Height<b>h</b>.
 * Negative values are stored as their absolute value.
 * </p>
 *
 */

public final class cgDimension {

    /**
     * NaN passes the setters unchanged because NaN < 0 is false.
     */
    private double width; private double height;

    /**
     * The int fields of java.awt.Dimension widen exactly to double.
     */
    public cgDimension(Dimension dim) {
        this.setWidth(dim.width); this.setHeight(dim.height);
    }
    
    public cgDimension(cgDimension dimension) {
    	this.setWidth(dimension.getWidth()); this.setHeight(dimension.getHeight());
    }

    public cgDimension(double width, double height) {
        this.setWidth(width); this.setHeight(height);
    }

    @Override
    public Object clone() {
    	cgDimension copy = null;
    	// Builds the copy through the constructor rather than super.clone, so the class needs no
    	// Cloneable.
    	copy = new cgDimension(this.getWidth(), this.getHeight());
		return copy;
    }

    public Dimension2D getDimension2D() {
        // Returns a new object on each call, so calling setSize on it leaves this dimension
        // unchanged.
        return new Dim2D(width,height);
    }

    public double getWidth(){
        return this.width;
    }

    public double getHeight(){
        return this.height;
    }

    public cgDimension getSize(){
        return new cgDimension(this.getWidth(),this.getHeight());
    }

    /**
     * Math.round rounds half up, so 2.5 becomes 3.0 and 2.4 becomes 2.0; NaN becomes 0.0.
     */
    public void round() {
        this.setWidth( Math.round(this.getWidth()) );
        this.setHeight( Math.round(this.getHeight()) );
    }
    
    public static boolean equals(cgDimension d1, cgDimension d2) {
        if( d1 == d2 ) {
            return true;
        }
        if( d1 == null || d2 == null ) {
            return false;
        }
        // else possible equals now
        boolean isEqual;
        // Example: widths 1.0 and 1.00000005 differ by 5e-08 and match, while 1.0 and 1.000001 do
        // not.
        isEqual = ( Math.abs(d1.getWidth() - d2.getWidth()) <= 1e-07 )  || ( Double.isNaN(d1.getWidth())  && Double.isNaN(d2.getWidth())  );
        if( isEqual == false ) return false;
        isEqual = ( Math.abs(d1.getHeight() - d2.getHeight()) <= 1e-07 )  || ( Double.isNaN(d1.getHeight())  && Double.isNaN(d2.getHeight())  );
        return isEqual;
    }
    
    @Override
    public int hashCode() {
        long bits;
        // equals allows a tolerance, so only the NaN sizes that it tells apart may change the hash
        bits = Double.doubleToLongBits(Double.isNaN(width) ? width : 0);
        int hash = (int)(bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(Double.isNaN(height) ? height : 0);
        return 37 * hash + (int)(bits ^ (bits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        // The class is final, so this class check admits exactly the objects an instanceof test
        // would.
        if ( obj == null || getClass() != obj.getClass() ) {
            return false;
        }
        return equals(this,(cgDimension)obj);
    }

    private void setHeight(double height) {
		this.height = (height < 0) ? -height : height;
	}

	private void setWidth(double width) {
		this.width = (width < 0) ? -width : width;
	}

    /**
     * Plain mutable Dimension2D holder; unlike the outer class, it stores negative sizes as given.
     */
    private static class Dim2D extends Dimension2D {

        private double width; private double height;

        public Dim2D(double width, double height) {
            this.width = width; this.height = height;
        }
        
        public double getHeight() { return this.height; }
        public double getWidth() { return this.width; }

        public void setSize(double width, double height) {
            this.width = width; this.height = height;
        }

    }


}

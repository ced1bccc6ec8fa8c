/*
 * Axis-aligned rectangle in double precision that stores its lower-left corner plus width and
 * height. It adds edge getters, corner-based construction, translation, scaling, and union and
 * intersection built from those getters, plus inclusive overlap tests. Its bounding box is the
 * rectangle itself, whatever transformation is passed.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.cgArea;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class cgRect extends Rectangle2D.Double implements cgArea {
    public static boolean enabled = false;
    private static final String resourceKey = decodeXor(xorChars(""));
    
    public cgRect(){ this(0,0,1,1); }

    /**
     * Accepts any two opposite corners in any order; for example (3,5,1,2) gives x=1, y=2,
     * width=2, height=3.
     */
    public cgRect(double x1, double y1, double x2, double y2)
    {
        super(Math.min(x1,x2), Math.min(y1,y2), Math.abs(x1-x2), Math.abs(y1-y2));
    }
    
    public cgRect(cgRect rect){ setRect(rect); }
    public cgRect(Rectangle rect){ setRect(rect);  }
    
    /**
     * Moves the rectangle by (x, y) and keeps its size, rather than growing it to include a point.
     */
    public void add(double x, double y){ setRect(getLeft() + x, getBottom() + y, getWidth(), getHeight()); }

    public boolean equals(Object obj)
    {
        // Objects that are not cgRect compare unequal, even Rectangle2D instances with the same
        // bounds.
        if ( obj instanceof cgRect ) return super.equals(obj);
        return false;
    }
    
    public cgRect intersection(cgRect r)
    {
        // Each far edge is clamped to at least the larger near edge, so disjoint rectangles give a
        // zero-size result instead of a negative one; for example, x ranges [0,1] and [3,4] give
        // left 3 and right max(3, 1) = 3.
        return new cgRect(getLeft() > r.getLeft() ? getLeft() : r.getLeft(), 
               getBottom() > r.getBottom() ? getBottom() : r.getBottom(), 
               Math.max(Math.max(getLeft(), r.getLeft()), getRight() < r.getRight() ? getRight() : r.getRight()), 
               Math.max(Math.max(getBottom(), r.getBottom()), getTop() < r.getTop() ? getTop() : r.getTop()));
    }

    public void multiply(double factor)
    {
        // Scales the position as well as the size, relative to the coordinate origin.
        setRect(getX() * factor, getY() * factor, getWidth() * factor, getHeight() * factor);
    }

    public double getBottom() { return getY(); }
    public double getLeft() { return getX(); }
    public double getRight() { return getX() + getWidth(); }
    public double getTop() { return getY() + getHeight(); }
    
    public String toString()
    {
        return (ResourceLoader.getString(resourceKey) + getLeft() + "" 
        + getBottom() + "" + getRight() + "" + getTop());
    }
    
    public cgRect union(cgRect r)
    {
        return new cgRect(getLeft() < r.getLeft() ? getLeft() : r.getLeft(), 
               getBottom() < r.getBottom() ? getBottom() : r.getBottom(), 
               getRight() > r.getRight() ? getRight() : r.getRight(), 
               getTop() > r.getTop() ? getTop() : r.getTop());    
    }

    public boolean intersectsRect(double rx, double ry, double rw, double rh)
    {
        double x = getX();
        double y = getY();
        // Edges are inclusive, so rectangles that only touch count as intersecting: (0,0,2,2)
        // against (2,0,1,1) is true because 2 <= 0+2.
        return (rx + rw >= x &&
            ry + rh >= y &&
            rx <= x + getWidth() &&
            ry <= y + getHeight());   
    }

    public boolean intersectsRect(cgRect r)
    {
        double x = getX();
        double y = getY();
        // Reads the other rectangle's fields directly and applies the same inclusive test as the
        // four-value form.
        return (r.x + r.width >= x &&
            r.y + r.height >= y &&
            r.x <= x + getWidth() &&
            r.y <= y + getHeight());
    }

    public boolean intersects(cgRect r){ return intersectsRect(r); }
    
    public boolean intersects(double rx, double ry, double rw, double rh)
    {
        return intersectsRect(rx,ry,rw,rh);
    }
    
    public cgRect getBoundingBox(cgTransformation t){ return this; }
    
    private static char[] xorChars(String chars)
    {
        char[] charArray = chars.toCharArray();
        
        // Only a one-character input is changed here; empty or longer input passes through
        // unchanged.
        if ( charArray.length == 1 ) charArray[0] ^= 0x4A;
        
        return charArray;
    }
    
    private static String decodeXor(char[] chars)
    {
        int ctr = chars.length;
        char[] ret = chars;
    
        // Works from the last character to the first, XORing each in place with a key picked by
        // its index modulo 5, so the passed array itself is altered before it becomes the interned
        // string.
        while ( ctr > 0 )
        {
            ctr--;
            int key;
            switch ( ctr % 5 )
            {
                case 0: key = 55; break;
                case 1: key = 78; break;
                case 2: key = 23; break;
                case 3: key = 11; break;
                default: key = 74; break;
            }
            ret[ctr] ^= key;
        }
        
        return (new String(ret)).intern();
    }
    
}

package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * This class is the data structure used for insert vertex editing operations.
 */
public class cgInsertVertexEditOpData extends cgGeometryEditOpData {

    private double pointX;
    private double pointY;
    
    private cgTransformation transformation;
    
    /**
     * Constructs a new insert vertex data with the specified position (x,y) and transformation
     * 
     * @param x the x position of the vertex to be inserted
     * @param y the y position of the vertex to be inserted
     * @param transformation the transformation
     */    
    public cgInsertVertexEditOpData (double x, double y, cgTransformation transformation){
        super();
        pointX = x;
        pointY = y;
        this.transformation = transformation;
    }
    
    public double getX(){
        return pointX;
    }
    
    public void setX(double x){
        pointX = x;
    }
    
    public double getY(){
        return pointY;
    }
    
    public void setY(double y){
        pointY = y;
    }
    
    public void setTransformation(cgTransformation tran){
        transformation = tran;
    }
    
    public cgTransformation getTransformation(){
        return transformation;
    }
}

package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * The data for the operation : Translate
 */
public class cgTranslateEditOpData extends cgGeometryEditOpData
{
	// Attributes --------------

	private double deltaX = 0.0;
	private double deltaY = 0.0;
    
    private cgTransformation transformation;

	public cgTranslateEditOpData(double deltaX,double deltaY, cgTransformation transformation)
    {
		super();
		this.deltaX = deltaX;
		this.deltaY= deltaY;
        this.transformation = transformation;
	}
    
    public cgTranslateEditOpData() {
    }

    /**
     * value access method
     * @return	deltaX
     */
	public double getDeltaX() { return deltaX; }
	
     /**
      * value modification method
      * @param	deltaX	 
      */
	public void putDeltaX(double deltaX) { this.deltaX = deltaX; }
	
     /**
      * value access method
      * @return	deltaY
      */
	public double getDeltaY() { return deltaY; }
	
     /**
      * value modification method
      * @param	deltaY	 
      */
	public void putDeltaY(double deltaY) { this.deltaY = deltaY; }
    
    public void putTransformation(cgTransformation transformation)
    {
        this.transformation = transformation;
    }
    
    public cgTransformation getTransformation() { return transformation; }
}

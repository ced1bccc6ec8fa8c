package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.edit.manipulator.cgDefaultMouseManipulator;
import com.quavilio.jcarnac2d.model.models.cgSimpleModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Dimension;
import java.awt.Point;

//-------------------------------------------------------------------------------------
/**
 * This class is a cgAxisView with special thumb shape in drawing area.
 */
public class cgAxisThumbView extends cgAxisView
{
	private static final long serialVersionUID = 7496336075118199193L;

	//---------------------------------------------------------------------------------
	
	private cgDefaultMouseManipulator manipulator;
	private cgAxisThumbViewShape shape;
	
	//---------------------------------------------------------------------------------
	
	private static final String errorMessage = cgAxisThumbView.fromCharBuffer(cgAxisThumbView.toCharBuffer(""));
    
    //---------------------------------------------------------------------------------
    
    /** 
     * Creates a new Horizontal or Vertical cgAxisView.
     * @param typeAxis Type of the axis
     * @param offset Offset of the axis
     * @param size Size of the axis
     * @param tickGenerator Tick generator
     * @param renderer Axis renderer
     * @throws IllegalArgumentException If typeAxis is not a supported axis type.
     */

    public cgAxisThumbView(int typeAxis, double offset, double size, TickGenerator tickGenerator, cgAxisRenderer renderer)
    {
        this(typeAxis, offset, size, new cgTransformation(), tickGenerator, renderer);
    }

    /** 
     * Creates a new Horizontal or Vertical cgAxisView.
     * @param typeAxis Type of the axis
     * @param offset Offset of the axis
     * @param size Size of the axis
     * @param tickGenerator Tick generator
     * @param renderer Axis renderer
     * @param transform The Transformation for axis
     * @throws IllegalArgumentException If typeAxis is not a supported axis type.
     */
    
    public cgAxisThumbView(int typeAxis, double offset, double size, cgTransformation transform, TickGenerator tickGenerator, cgAxisRenderer renderer)
    {
        super(typeAxis, offset, size, transform, tickGenerator, renderer);

        shape = new cgAxisThumbViewShape(typeAxis);
        
		switch(typeAxis)
		{
			// horizontal axis types
			case 1:
			case 2:
			case 5:
			case 6:
			{
				cgRect bb = new cgRect(offset,0,size,1);
				
				if(cgCarnacComponent.breakFlag == 0)
				{
					shape.setBoundingBox(bb, true);
					((cgSimpleModel)getModel()).addShapeAtIndex(shape, 0);
					
				
					return;
				}
			}
			// vertical axis types
			case 3:
			case 4:
			case 7:
			case 8:
			{
				cgRect bb = new cgRect(0,offset,1,size);
				
				if(cgCarnacComponent.breakFlag == 0)
				{
					shape.setBoundingBox(bb, true);
					((cgSimpleModel)getModel()).addShapeAtIndex(shape, 0);
					
					
					return;
				}
			}
		}
		
		throw new IllegalArgumentException(cgAxisThumbView.errorMessage);
    }
    
    //---------------------------------------------------------------------------------
    
    /**
     * Sets the special kind of mouse notifications.
     * @param manip Mouse manipulator of the cgAxisView.
     */   
    
    public void setManipulator(cgDefaultMouseManipulator manip)
    {
        if(manip != null)
        {
            cgAxisThumbView.this.removeMouseListener(manipulator);
            cgAxisThumbView.this.removeMouseMotionListener(manipulator);
            
            manipulator = manip;
            
            cgAxisThumbView.this.addMouseMotionListener(manipulator);
            cgAxisThumbView.this.addMouseListener(manipulator);
        }
    }
    
    public cgAxisThumbViewShape getAxisThumbViewShape() 
    {
		return shape;
	}

    //---------------------------------------------------------------------------------
    
    /**
     * Sets the bounds of this cgAxisView and updates the thumb shape.
     */
    
    @Override
    public void setBounds(int x,int y, int width, int height)
    {
        super.setBounds(x,y,width,height);
		updateShapeBaseData();
    }

    /**
     * Sets the "limits" size for this cgAxisView.
     * @param width Limit width of this cgAxisView
     * @param height Limit height of this cgAxisView
     */
     
    @Override
    public void setLimits(int width, int height)
    {
        super.setLimits(width, height);
        
        updateShapeBaseData();
    }
    
    /**
     * Scales and moves rectangle in view coordinates to abstract coordinates.
     */
    
    @Override
    public void scaleTo(double x1, double y1, double x2, double y2)
    {
        super.scaleTo(x1, y1, x2, y2);
        
        updateShapeBaseData();
    }
    
    /**
     * Scales and moves rectangle in view coordinates to abstract coordinates.
     * @param scrollPanel If the diagram must scroll
     */
    
    @Override
    public void scaleTo(int x1, int y1, double x2, double y2, boolean scrollPanel)
    {
        super.scaleTo(x1,y1,x2,y2,scrollPanel);
        
        updateShapeBaseData();
    }
    
    /**
     * Sets new Transformation.
     * @param newTransform new Transformation.
     */
    
    @Override
    public void setTransformation(cgTransformation newTransform)
    {
        super.setTransformation(newTransform);
        
        updateShapeBaseData();
    }
    
    /**
     * Sets new Transformation without repaint.
     * @param newTransform new Transformation.
     */
    
    @Override
    public void setTransformationWithoutRepaint(cgTransformation newTransform)
    {
        super.setTransformationWithoutRepaint(newTransform);
        
        updateShapeBaseData();
    }
    
    /**
     * Sets the new view position.
     * @param x New x view coordinate for this viewPortion.
     * @param y New y view coordinate for this viewPortion.
     */
    
    @Override
    public void setViewPosition(int x, int y)
    {
        super.setViewPosition(x,y);
        
        updateShapeBaseData();
    }
    
    /**
     * Sets the new view position without repaint.
     * @param x New x view coordinate for this viewPortion.
     * @param y New y view coordinate for this viewPortion.
     */
    
    @Override
    public void setViewPositionWithoutRepaint(int x, int y)
    {
        super.setViewPositionWithoutRepaint(x,y);
        
        updateShapeBaseData();
    }
    
    @Override
    protected void setLimitsInternal(int width, int height)
    {        
        super.setLimitsInternal(width,height);
        
        updateShapeBaseData();
    }

    //---------------------------------------------------------------------------------
	
	private void updateShapeBaseData()
	{
		if(shape != null)
		{
        	Dimension	size = getBounds().getSize();
        	Dimension	limits = getLimits();
        	Point 		pos = getViewPosition();
        	cgTransformation	transform = getTransformation();
        	
        	cgRect abs = new cgRect(0,0,0,0);
        	cgRect view = new cgRect(0,0,0,0);
        	
        	boolean horizontal = shape.isHorizontal();
        	
        	if(horizontal)
        	{
        		double minAbs = 0;
				double maxAbs = limits.getWidth();
            
				double scale = transform.getScaleX();
				double translate = transform.getTranslateX();
            
				if(scale != 0)
				{
					double minRenderedAbs = (pos.getX()-translate)/scale;
					double maxRenderedAbs = (pos.getX()+size.getWidth()-translate)/scale;
			
					double minRenderedView = minRenderedAbs+((pos.getX()-minAbs)/(maxAbs-minAbs))*(maxRenderedAbs-minRenderedAbs);
					double maxRenderedView = minRenderedAbs+((pos.getX()+size.getWidth()-minAbs)/(maxAbs-minAbs))*(maxRenderedAbs-minRenderedAbs);
          
					abs = new cgRect(minRenderedAbs, 0, maxRenderedAbs, 1);
					view = new cgRect(minRenderedView, 0, maxRenderedView, 1);
				}
        	}
        	
        	if(!horizontal || cgCarnacComponent.breakFlag != 0)
        	{
        		double minAbs = 0;
				double maxAbs = limits.getHeight();
            
				double scale = transform.getScaleY();	
				double translate = transform.getTranslateY();
            
				if(scale != 0)
				{
					double minRenderedAbs = (pos.getY()-translate)/scale;
					double maxRenderedAbs = (pos.getY()+size.getHeight()-translate)/scale;
			
					double minRenderedView = minRenderedAbs+((pos.getY()-minAbs)/(maxAbs-minAbs))*(maxRenderedAbs-minRenderedAbs);
					double maxRenderedView = minRenderedAbs+((pos.getY()+size.getHeight()-minAbs)/(maxAbs-minAbs))*(maxRenderedAbs-minRenderedAbs);
          
            		abs = new cgRect(0, minRenderedAbs, 1, maxRenderedAbs);
            		view = new cgRect(0, minRenderedView, 1, maxRenderedView);
				}
        	}
        	
        	shape.setBaseViewData(abs, view);
		}
	}
	
	  private static char[] toCharBuffer(String s)
			{
				char[] c = s.toCharArray();
				if(c.length == 1) c[0] ^= (char)46;
				return c;
			}
			
			private static String fromCharBuffer(char[] c)
			{
				char[] s = new char[c.length];
				 
				 for(int i = 0;i < c.length;i++)
				 {
				 	char key = (0);
				 	
				 	switch(i%5)
				 	{
				 		case 0: key =  98; break;
				 		case 1: key =  102; break;
				 		case 2: key =  117; break;
				 		case 3: key =  68; break;
				 		default: key =  46;
				 	}
				 	s[i] = (char)(c[i] ^ key);
				 }
				 return new String(s).intern();
			}
}

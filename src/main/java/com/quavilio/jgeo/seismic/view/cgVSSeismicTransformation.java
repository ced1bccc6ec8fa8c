package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;
import com.quavilio.util.GetToolkitInfo;

import java.util.Vector;

/**
 * A Variable Space View transformation.
 */
public class cgVSSeismicTransformation extends cgTransformation {
	private Vector<cgSeismicTransformationListener> listeners = new Vector<cgSeismicTransformationListener>();
	
	 private double  screenResolution;
	 private double  dotsPerCm;
	
	 private double  traceScale;
	 private double  sampleScale;
	
	 private boolean traceScaleRoundOff;
	
	 private int     traceScaleUnit;
	 private int     sampleScaleUnit;
	
	 private double  sampleRate;
	
	 private int    orientation = 3;

	    private double cachedScale;


	    private cgVSTraceRasterizerData rasterizerData;


	public cgVSSeismicTransformation(cgVSTraceRasterizerData rData, double traceWidth, double sampleHeight, int sampleScaleUnits, double sampleRate) {
	      super();      
	       rasterizerData = rData;  
	       screenResolution   = GetToolkitInfo.getScreenResolution();
	       dotsPerCm     = screenResolution/2.54;      
	       sampleScale   = sampleHeight; 
	       traceScaleRoundOff=false;    
	       this.sampleScaleUnit = sampleScaleUnits;
	       this.sampleRate=sampleRate;       
	       traceScaleUnit = rasterizerData.getDistanceTraceAxisUnits();
	       traceScale = traceWidth;
	       updateTransform(true);
	}

	public cgVSSeismicTransformation(cgVSSeismicTransformation t) {
	       super(t);    
	      cachedScale=t.cachedScale;
	      dotsPerCm     = t.dotsPerCm ;
	      screenResolution = t.screenResolution;
	      sampleRate = t.sampleRate;
	      sampleScale = t.sampleScale;
	      sampleScaleUnit = t.sampleScaleUnit;
	      traceScale = t.traceScale;
	      traceScaleRoundOff=t.traceScaleRoundOff;
	      traceScaleUnit=t.traceScaleUnit;
	      orientation = t.orientation;
	      rasterizerData = t.rasterizerData;     
	}

	  @Override
	  public Object clone() 
		 {
		    cgVSSeismicTransformation t = (cgVSSeismicTransformation)super.clone();
		    t.listeners = new Vector<cgSeismicTransformationListener>();
		    return t;
		 }

	 private void updateTransform(boolean fire) {
		   double  scalex = 0, scaley = 0, newx = 0, newy = 0, datawidth = 0, dataheight = 0;
		  
		    if (getOrientation() == 12){
		         if (cgBaseSeismicView.recordDumpFlag != 0) {
		            newx = 0;
		            newy = 0;
		         }
		         else {
		            newx = 0;
		            newy = 0;
		         }
		    }
		    else {
		         newx = 0;
		         newy = 0;
		    }

		    scalex = computeTraceScale(traceScale,traceScaleUnit);

		    scaley = computeSampleScale(sampleScale,sampleScaleUnit);

		    newx = (-scalex) * (-newx);
		    newy = (-scaley) * (-newy);
		    
		    if (getOrientation() == 12){
		        setTransform(scaley, 0.0, 0.0, scalex, newy, newx);
		        if (cgBaseSeismicView.recordDumpFlag != 0) 
		           setTransform(scalex, 0.0, 0.0, scaley ,newx, newy);
		    }
		    else
		       setTransform(scalex, 0.0, 0.0, scaley, newx, newy);
		   
		    if(fire) 
		       fireTransformationChanged(new cgSeismicTransformationEvent(this,100));
	 }

	/** computes trace scale in terms of pixels                                                                    
	 * @param scale trace scale
	 * @param unit trace scale units.
	*/
	 private double computeTraceScale(double scale, int unit)
	 {
		    double  s=2.0d;
		    
		    if(scale!=0)
		    {
		       switch (unit)
		       {
		          case -5:
		        	  if (cgBaseSeismicView.recordDumpFlag != 0)
		        		   s= dotsPerCm/scale;
		        		   else
		          				s = screenResolution/scale;
		                  break;
		          default:
		                  s = dotsPerCm/scale;
		                  break;
		       }
		      if(traceScaleRoundOff == true)
		       {
		           //take roundoff integer closest to the value calculated
		            int val = (int)(s+ 0.5);
		            if(val<1) val=1;
		            s = (double)val;         
		       }
		    }
		    return s;
	 }

	/**computes the image scale from the sample scale                                                                 
	 * @param scale scale relative to image size;
	 * @param unit sample scale units
	*/
	 private double computeSampleScale(double scale, int unit)
	 {
		  double s;
		  
		  if(scale != 0) {
			    if (cgBaseSeismicView.recordDumpFlag == 0) {
			               if (unit == 2) {
			                   s = (screenResolution * scale);
			                   return s;
			                 }
			                 if (unit == 3) {
			                   s = (dotsPerCm * scale);
			                   return s;
			                 }
			                 if (unit == 4) {
			                   s = (screenResolution/scale);
			                   return s;
			              
			                 }
			               s = (dotsPerCm/scale);
			               return s;
			               
			            }
		        }
		             s = (1/sampleRate);
		             return s;
		  }
		 /**sets the transformed data scale.                                                                          
		 * @param ws trace scale in terms of pixels
		 * @param ps sample scale
		 */
		 public void setDataScale(double ws, double ps) {
		        setDataScale(ws, ps, true);
		  }

		 /**sets the transformed data scale.                                                                                 
		 * @param ws trace scale in terms of pixels
		 * @param ps sample scale
		 * @param fire <code>TransformationChanged</code> flag.
		 */
		 public void setDataScale(double ws, double ps, boolean fire) {
		       traceScale = ws;
		       sampleScale = ps;
		       updateTransform(fire);      
		  }

		 /**Returns trace scale in pixels                                                                                
		 */
		 public double getTraceScale() {
			  if(cgBaseSeismicView.recordDumpFlag != 0)  {
					return screenResolution/2d;
			  }
			  else  {
				  if(traceScale != 0)
				     return traceScale;
				  else
					 return (screenResolution/2d);
			  }
		  }

		 /**Sets trace scale in pixels                                                                                
		 * @param ws trace scale
		 */
		 public void setTraceScale(double ws) {
		       traceScale = ws;
		       updateTransform(true);
		  }

	    /** Scales the data by a factor.
	     *@param sx the scale factor in x direction
	     *@param sy the scale factor in y direction
	     */
	 	public void scaleDataTo(double sx, double sy) {
	 		scaleDataTo(sx,sy,true);
	 	}


	    /** Scales the data by a factor.
	     *@param sx the scale factor in x direction
	     *@param sy the scale factor in y direction
	     *@param fire view updates flag
	     */
		public void scaleDataTo(double sx, double sy, boolean fire){
		        double temp_sx = sx,  temp_sy = sy;
		        if (cgBaseSeismicView.recordDumpFlag != 0)  {
		            temp_sx = getTraceScale()  / temp_sx;
		        }
		        else  {
			           if(getOrientation() == 12){
			              temp_sx = sy;
			              temp_sy = sx;
			           }

			           if(traceScaleUnit == 2)
			              temp_sx = getTraceScale() * temp_sx;
			           else
			              temp_sx = getTraceScale()  / temp_sx;
		        }
		        if(sampleScaleUnit == 4 || sampleScaleUnit == 5)
		           temp_sy = 1 / temp_sy;
		        setDataScale(temp_sx, getSampleScale()*temp_sy,fire);
		  }

		  /**Returns TraceroundOff boolean flag                                                                                
		  */
		 public boolean getTraceScaleRoundOff(){
		      return traceScaleRoundOff;
		  }

		  /**Sets TraceroundOff boolean flag                                                                                
		  * @param trscaleFlag boolean flag
		  */
		 public void setTraceScaleRoundOff(boolean trscaleFlag){
		      setTraceScaleRoundOff(trscaleFlag, true);
		  }

		  /**Sets TraceroundOff boolean flag                                                                                
		  * @param trscaleFlag boolean flag
		  * @param fire view update flag
		  */
		 public void setTraceScaleRoundOff(boolean trscaleFlag, boolean fire){
		      traceScaleRoundOff= trscaleFlag;
		      updateTransform(fire);
		 }

		    public void setTraceScaleRoundOffWithoutUpdate(boolean trscaleFlag){
		      traceScaleRoundOff= trscaleFlag;
		     }

		  /**Returns sample scale for transformation                                                                               
		  */
		 public double getSampleScale(){
			   if(cgBaseSeismicView.recordDumpFlag != 0)  {
					   return   dotsPerCm /(1.0d/sampleRate) ;			   
			   }
			   else  {			   
				   if(sampleScale != 0)
					   return sampleScale ;
				   if( sampleScaleUnit == 2)
						return (1.0d/sampleRate)/screenResolution ;
				   if( sampleScaleUnit == 3)
						return (1.0d/sampleRate)/dotsPerCm ;
				   if( sampleScaleUnit == 4)
					   return screenResolution /(1.0d/sampleRate) ;
				  else
					   return dotsPerCm /(1.0d/sampleRate) ;
			   }
	    }
		 /**Sets sample scale for transformation                                                                               
		 * @param ws sample scale
		 */
		 public void setSampleScale(double ws){
		      sampleScale=ws;
		      updateTransform(true);
		 }

		  /**Returns trace scale unit                                                                                
		  */
		 public int getTraceScaleUnit(){
		      return traceScaleUnit;
		  }
		  /**Returns sample scale unit                                                                                
		  */
		 public int getSampleScaleUnit(){
		      return sampleScaleUnit;
		  }
		  /**Returns image orientation                                                                                
		  */
	   public int getOrientation(){  
	      return orientation ; 
	      
	   }

	  /**Called by the view when the orientation changes.                                                                                
		 * @param orientation the new orientation
		 */
		 public void setOrientation(int orientation){
			  orientation=cgSeismicImage.calculateOrientation(orientation);
		      if(this.orientation==orientation) return;
		              
		      double sx = getScaleX();
		      double sy = getScaleY();
		      double tx = getTranslateX();
		      setTransform(sy, 0.0, 0.0, sx, getTranslateY() , tx);
		      this.orientation = orientation;
		 }

		/** Adds a <code>cgSeismicTransformationListener</code> to the list.                                                                                
		* @param l listener
		*/
		public void addTransformationListener(cgSeismicTransformationListener l) {
		     listeners.addElement(l);
		} 
		/**Removes a <code>cgSeismicTransformationListener</code> from the list.                                                                                
		* @param l listener
		*/  
		public void removeTransformationListener(cgSeismicTransformationListener l) {
		    listeners.removeElement(l);
		}
		/** Notifies the listeners that transformation has changed.                                                                                
		 * @param e transformation event
		 */
		 private void fireTransformationChanged(cgSeismicTransformationEvent e) {
		      for ( cgSeismicTransformationListener l : listeners) {
	                l.transformationChanged(e);
	                if(cgBaseSeismicView.recordDumpFlag != 0) break;
	                }
		}

	/**Scales the transformation(in view space) by a scale factor in x and y direction
	 * @param sx the scale factor in x direction 
	 * @param sy the scale factor in y direction 
	 */
	@Override
	public void scaleTransformation(double sx, double sy) {
	    boolean bInverse = ((sampleScaleUnit==4)||(sampleScaleUnit==5))? true : false;  
	         
	    double dMatrix[] = new double[6];
	    getMatrix(dMatrix); //gets matrix information from the current transformation        

	    if(getOrientation() == 3) {
		     dMatrix[0] = dMatrix[0] * sx;
		     dMatrix[4] = dMatrix[4] * sx;
	         if(bInverse)    {
		         dMatrix[3] = dMatrix[3] / sy;
		         dMatrix[5] = dMatrix[5] / sy;
		         if(cgBaseSeismicView.recordDumpFlag == 0) {
		             setTransform(dMatrix[0],dMatrix[1],dMatrix[2],dMatrix[3],dMatrix[4],dMatrix[5]);
		             return;
		         }
		     } 
		     dMatrix[3] = dMatrix[3] * sy;
		     dMatrix[5] = dMatrix[5] * sy;
		     if(cgBaseSeismicView.recordDumpFlag == 0) {
		         setTransform( dMatrix[0],dMatrix[1],dMatrix[2],dMatrix[3],dMatrix[4],dMatrix[5]);   
		         return;
		     }
	    }

	    if(bInverse)    {
	        dMatrix[0] = dMatrix[0] / sx;
	        dMatrix[4] = dMatrix[4] / sx;  
	        if(cgBaseSeismicView.recordDumpFlag != 0) {
	            dMatrix[0] = dMatrix[0] * sx;
	            dMatrix[4] = dMatrix[4] * sx; 
	        }
	    } 
	    else  {
	        dMatrix[0] = dMatrix[0] * sx;
	        dMatrix[4] = dMatrix[4] * sx;
	    }
	    dMatrix[3] = dMatrix[3] * sy;
	    dMatrix[5] = dMatrix[5] * sy;
	    setTransform( dMatrix[0],dMatrix[1],dMatrix[2],dMatrix[3],dMatrix[4],dMatrix[5]);       
	  } 

}

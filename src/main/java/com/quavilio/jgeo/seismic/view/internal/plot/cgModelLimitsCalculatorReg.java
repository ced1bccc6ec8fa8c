package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;

/**
 * 
 * Calculates clipping bounds for regular seismic view - just from start
 * sample value of samples axis to last sample of samples axis of pipeline
 * that is directly connected to data source. 
 *
 */
public class cgModelLimitsCalculatorReg implements cgModelLimitsCalculator{
	public cgRect getModelLimits(cgBaseSeismicView seismicView){
		cgRect myBounds = seismicView.getMainView().getModel().getBoundingBox();
		int orientation = cgSeismicImage.calculateOrientation(seismicView.getDirection());
		if(orientation == 12){
			return new cgRect( this.getStartSampleValue(seismicView), myBounds.getBottom(), this.getEndSampleValue(seismicView), myBounds.getTop());
		} else {
			return new cgRect( myBounds.getLeft(), this.getStartSampleValue(seismicView), myBounds.getRight(), this.getEndSampleValue(seismicView));
		}		
	}
	
	public double getStartSampleValue(cgBaseSeismicView seismicView){
		return seismicView.getAbstractPipeline(0).getStartSampleValue();
	}
	
	public double getEndSampleValue(cgBaseSeismicView seismicView){
		return seismicView.getAbstractPipeline(0).getEndSampleValue();
	}	
}

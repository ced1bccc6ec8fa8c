package com.quavilio.jgeo.seismic.axes;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;

/**
* A tick generator for rasterizers whose positions are not representative of all of the possible trace ids
*since they require subsampling.
*/
public class cgVSTraceTickGenerator extends cgTraceTickGenerator
{
	/**
	* The list containing the positions we want to generate the ticks for
	*/
	private double[] positions = null;

	/**
	*Creates a TickGenerator using the cgTraceTickGenerator constructor
	*and also stores the position array.  There are 2 constructors to match the
	*2 constructors of the parent class.
	*/
    public cgVSTraceTickGenerator(cgPipeline pipeline, int key, double iSteps, double[] positions){
      super(0,pipeline,key,iSteps);
      this.positions = positions;
    }
	/**
	 * @param offset the position offset of the containing rasterizer
	 */
    public cgVSTraceTickGenerator(double offset, cgPipeline pipeline, int key, double iSteps, double[] positions){
      super(offset,pipeline,key,iSteps);
      this.positions = positions;
    }

	/**
	 * Positions are converted to array indices, so tick ids index the positions array directly.
	 */
	protected void resetModelLimits(double start, double stop, double min, double max){
		setModelStart(cgVSTraceRasterizerData.getPositionArrayIndex(start, positions));
		setModelStop(cgVSTraceRasterizerData.getPositionArrayIndex(stop, positions));
		setMinModelValue(cgVSTraceRasterizerData.getPositionArrayIndex(min, positions));
		setMaxModelValue(cgVSTraceRasterizerData.getPositionArrayIndex(max, positions));
	}

	protected boolean hasNextTick(int tickIdx, double maxModelValue_x) {
        // Bounded by the array length instead of the pipeline's model limits.
        return tickIdx<positions.length && tickIdx<(int)maxModelValue_x;
	}

	public double getTickPosition(){
	  // The position comes from the array. Unlike the parent, no .5 or offset is added.
	  return positions[getCurrentTick()._virtualTraceId];
	}

	/**
	 * Identity mapping, so every index counts as real and there are no gaps.
	 */
	protected int virtualToReal(int realTrace){
		return realTrace;
	}
	protected double adjustMaxModelValue(double max, double modelStop, double scale){
	  double v = Math.ceil(max) + (getLabelSize() / scale);
	  // The extended value is snapped to a position array entry before capping. resetModelLimits
	  // later turns it into an index.
	  double adjustedMax = positions[cgVSTraceRasterizerData.getPositionArrayIndex(v, positions)];
	  if( adjustedMax > modelStop )
		  adjustedMax = modelStop;
	  return adjustedMax;
	}
	protected double adjustMinModelValue(double min, double modelStart, double scale){
	  double v = Math.floor(min) - (getLabelSize() / scale);
	  double adjustedMin = positions[cgVSTraceRasterizerData.getPositionArrayIndex(v, positions)];
	  if( adjustedMin < modelStart )
		  adjustedMin = modelStart;
	  return adjustedMin;
	}

	/**
	 * Metadata is read straight from the seismic reader by index.
	 */
	protected cgTraceMetaData getTraceMetaData(int virtualTrace){
	  return getPipeline().getSeismicReader().getTraceMetaData(virtualTrace);
	}

    protected cgRect getPipelineModelLimits() {
        return getPipeline().getSeismicReader().getModelLimits();
    }

    protected boolean isRightModelLimitValid(){
        // Valid when the limits have positive width, not just a positive right edge.
        return getPipelineModelLimits().getRight()>getPipelineModelLimits().getLeft();
    }

}

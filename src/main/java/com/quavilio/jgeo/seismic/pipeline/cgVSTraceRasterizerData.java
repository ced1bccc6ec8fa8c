package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;

import java.util.Arrays;

/**
 * Contains special data needed to draw seismic traces in a cgVSSeismicTraceRenderer.
 */
public class cgVSTraceRasterizerData {
    /**
     * Specifies that horizontal axis units are not meters or feet; just raw
     * distance.
     */
    public static final int CG_DISTANCE = -3;
    /**
     * Specifies that horizontal axis units are in meters.
     */
    public static final int CG_DISTANCE_IN_METERS = -4;
    /**
     * Specifies that horizontal axis units are in feet.
     */
    public static final int CG_DISTANCE_IN_FEET = -5;

    private double        tracePositions[];  //X positions
    private cgRect     modelLimits;
    private double        modelTraceClippingSize;
    private int         distanceTraceAxisUnits;

/**
 * Constructs an empty  cgVSTraceRasterizerData.
 */
    public cgVSTraceRasterizerData() {
    }

/**
 * Constructs a  cgVSTraceRasterizerData with horizontal axis units specified
 * as feet.
 * @param tracePositions The positions along the trace direction  of each one
 * of the traces.
 * @param modelLimits The limits of the plot.
 * @param modelTraceClippingSize The size by which the drawing bounds are
 * extended so that traces within range are drawn.
 */
    public cgVSTraceRasterizerData(
            double[] tracePositions,
            cgRect modelLimits,
            double modelTraceClippingSize) {
        super();

        this.tracePositions        = tracePositions;
        this.modelLimits        = modelLimits;
        this.modelTraceClippingSize= modelTraceClippingSize;
        this.distanceTraceAxisUnits= CG_DISTANCE_IN_FEET;
    }

/**
 * Constructs a  cgVSTraceRasterizerData with the given horizontal axis units.
 * @param tracePositions The positions along the trace direction  of each one
 * of the traces.
 * @param modelLimits The limits of the plot.
 * @param modelTraceClippingSize The size by which the drawing bounds are
 * extended so that traces within range are drawn.
 * @param distanceTraceAxisUnits The units of the horizontal axis.
 */
    public cgVSTraceRasterizerData(
            double[] tracePositions,
            cgRect modelLimits,
            double modelTraceClippingSize,
            int distanceTraceAxisUnits) {
        super();

        this.tracePositions        = tracePositions;
        this.modelLimits        = modelLimits;
        this.modelTraceClippingSize= modelTraceClippingSize;
        this.distanceTraceAxisUnits= distanceTraceAxisUnits;
    }

/**
 * Obtains the positions along the trace direction  of each one of the traces.
 * @return The positions along the trace direction  of each one of the traces.
 */
    public double[] getTracePositions() {
        return tracePositions;
    }

/**
 * Obtains the limits of the plot.
 * @return The limits of the plot.
 */
    public cgRect getModelLimits() {
        return modelLimits;
    }

/**
 * Obtains the size by which the drawing bounds are extended so that
 * traces within range are drawn.
 * @return The size by which the drawing bounds are extended.
 */
    public double getModelTraceClippingSize() {
        return modelTraceClippingSize;
    }

/**
 * Obtains the units of the horizontal axis.
 * @return The units of the horizontal axis.
 */
    public int getDistanceTraceAxisUnits() {
        return distanceTraceAxisUnits;
    }

    /**
     * Returns a matching index in the X positions array.
     * @param position Position or offset in the array.
     * @param positions Array of coordinates.
     * @return The index of the element in the given array that best
     * matches the given position.
     */
    public static int getPositionArrayIndex(
            double position,
            double[] positions) {
            
        boolean bStopAfterFirst=cgAbstractPipeline.stopAfterFirst;
        
        int indexFound= Arrays.binarySearch( positions, position);
        int previous;

        if(indexFound>= 0) return indexFound;

        indexFound= -indexFound- 1;  //Index for position in the array (at the right)

        //We choose the index for the closest position, if there are two candidates
        //we choose to the right index, in case of being out of bounds we choose
        //the closest extreme
        if(indexFound<= 0){
            if(!bStopAfterFirst){
	            return 0;
            }
	    }
        if(indexFound>= positions.length){
        		if(!bStopAfterFirst){
            	return positions.length- 1;
            }
        }
        previous= indexFound- 1;
        if(position- positions[previous]< positions[indexFound]- position){
        		if(!bStopAfterFirst){
            	return previous;
            }
        }

        return indexFound;
    }
}

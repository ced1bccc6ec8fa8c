package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgTraceColorHandler;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Draws traces in a cgVSSeismicPipeline and a cgTraceRasterizer.
 */
public class cgVSSeismicTraceRenderer extends cgBaseSeismicRenderer {
    private cgVSSeismicPipeline vsPipeline;

    private cgTraceData traceBuffers[]= {
        new cgTraceData(),     //An array for manipulation data
        new cgTraceData()};
    private double tracePositions[]; //X positions
    private double clippingSize;
    private cgRasterizeTraceParameters rasterizeParams= new cgRasterizeTraceParameters();
    private cgRangeInt traceIndexRange= new cgRangeInt();
    private cgRangeInt sampleRange= new cgRangeInt();

    private static final String[] errorMessages = {
        xorDecode( toXorChars("")),
        xorDecode( toXorChars(""))
    };

 /**
 * Constructs a cgVSSeismicTraceRenderer.
 * @param pl The pipeline on which to operate.
 */
    public cgVSSeismicTraceRenderer(cgVSSeismicPipeline pl) {
       this( pl, pl.getTraceRasterizer() );
    }
/**
 * Constructs a cgVSSeismicTraceRenderer.
 * @param pl The pipeline on which to operate.
 * @param raster The rasterizer to use.
 */
    public cgVSSeismicTraceRenderer(cgVSSeismicPipeline pl, cgRasterizer raster) {
        super();
        setPipeline( pl);
        setVSPipeline( pl);
    }

/**
 * Draws the visible traces.
 * @param modelToDataXform The transformation from model to data coordinates.
 */
    @Override
    public void draw(cgTransformation modelToDataXform) {
        boolean bStopAfterFirst=cgAbstractPipeline.stopAfterFirst;

        cgRasterizer rast= getPipeline().getTraceRasterizer();

        double deltaScaled= clippingSize;
        if(tracePositions== null) throw new NullPointerException( errorMessages[0]);

        //Ranges
        cgRangeInt traceRange= computeTraceIndexRange();
        cgRangeInt sampleRange= computeSampleRange(modelToDataXform);
        int traceIndex;
        int range1;
        int sampleIndex;

        //Allocate trace memory
        traceBuffers[0].setNumberOfSamples( getDestinationHeight());
        traceBuffers[1].setNumberOfSamples( getDestinationHeight());

        boolean wiggleTraceSkip=false;
        
        double firstTraceModelX= getTraceModelStartBound(
                getModelBBox()) *
                getTraceDirectionScale( modelToDataXform)
                ;
        rast.setDeltaPixels(
                deltaScaled*
                getTraceDirectionScale( modelToDataXform)
                );

        int lastLoc= Integer.MIN_VALUE;
        int currLoc;
        int row;
        cgTraceStatusHandler tsh=null;
        cgTraceColorHandler tcolorHandler=null;
        boolean bNotVisible;
        boolean bReversed= false;

        int traceCount= 0;

        //Draw Traces
        cgTraceDataManager dataManager=
            getPipeline().getSeismicReader().getTraceDataManager();

        if(dataManager!= null) {
            tsh= dataManager.getTraceStatusHandler();
            tcolorHandler= dataManager.getTraceColorHandler();
        }

        if( rast instanceof cgTraceRasterizer) {
            ((cgTraceRasterizer) rast).setDensityDeltaPixels(
                    deltaScaled*
                    getTraceDirectionScale( modelToDataXform)
                    );
        }

        boolean reverseFill= rast.isReverseFill();
        int direction= getPipeline().getDirection();

        if((direction & 2)== 2 ||
                (direction & 4)== 4
                ) {
            rast.setReverseFill(
                    !reverseFill
                    );
            bReversed= true;
        }

        getPipeline().checkWholeTrace();

        rasterizeParams.setSampleRange( sampleRange);
        rasterizeParams.setWiggleColorIndex(
                rast.getColorMap().getForegroundIndex());

        boolean bDensityPlot= isDensityPlot( rast);

        for(traceIndex= traceRange.getMin(), range1= traceRange.getMax();
            traceIndex<= range1;
            traceIndex++) {

            //Index of an element in the X positions array.
            row= traceIndex;

            currLoc= (int)Math.round(
                    tracePositions[row]*
                    getTraceDirectionScale( modelToDataXform) -
                    firstTraceModelX);

            bNotVisible= (   lastLoc> Integer.MIN_VALUE &&
                                lastLoc<  Integer.MAX_VALUE &&
                                currLoc- lastLoc< 1);

            if(!bNotVisible || bStopAfterFirst) {
                //Buffers alternate so the previous trace stays available
                int bufferIndex= traceCount% 2;

                //Skip empty traces
                if(getPipeline().process(
                        traceIndex,
                        sampleRange,
                        traceBuffers[bufferIndex])) {

                    int status= (tsh!= null)?
                        tsh.getTraceStatus( traceIndex ):
                        0;

                    if(tsh== null &&
                        getPipeline().getDataSelector()!= null
                        )
                        status= getPipeline().getDataSelector().
                            getVirtualTraceMetaData( traceIndex).
                            getTraceStatus();

                    if(status== 2) {
                        if(bDensityPlot || bStopAfterFirst) {
                            float nanarray[]= traceBuffers[bufferIndex].getSamples();
                            for(sampleIndex= 0; sampleIndex< nanarray.length; sampleIndex++) {
                                nanarray[sampleIndex]= Float.NaN;
                                if(bStopAfterFirst){
                                    break;
                                }
                            }
                        } else {
                            continue;
                        }
                    }

                    traceCount++;

                    //Apply invert polarity
                    if(bReversed^ (status== 1)) {
                        float array[]= traceBuffers[bufferIndex].getSamples();
                        for(sampleIndex= 0; sampleIndex< array.length; sampleIndex++) {
                            array[sampleIndex]= -array[sampleIndex];
                            if(bStopAfterFirst){
                                break;
                            }
                        }
                    }

                    //Rasterize the trace on the buffer.
                    if(traceIndex== traceRange.getMin() || lastLoc==Integer.MAX_VALUE) { //initial point
                        rasterizeParams.setPreviousTrace(  null);
                        rasterizeParams.setCurrentTrace( traceBuffers[bufferIndex]);
                        if(bStopAfterFirst){
                            rasterizeParams.setPreviousTrace(  traceBuffers[bufferIndex^1] );
                            rasterizeParams.setCurrentTrace( traceBuffers[bufferIndex]);
                        }
                    }
                    else {
                        rasterizeParams.setPreviousTrace( traceBuffers[bufferIndex^1]);
                        rasterizeParams.setCurrentTrace( traceBuffers[bufferIndex]);
                    }

                    rasterizeParams.setPreviousTraceLoc( lastLoc);
                    rasterizeParams.setCurrentTraceLoc( currLoc);
                    rasterizeParams.setTraceHighlighted(
                            getPipeline().isTraceHighlighted( traceIndex));
                    rasterizeParams.setWiggleTraceSkip( wiggleTraceSkip);

                    if(tcolorHandler!= null) {
                        rasterizeParams.setWiggleColorIndex(
                                tcolorHandler.getTraceColorIndex( traceIndex));
                    }

                    rast.rasterizeTrace( rasterizeParams );
                    lastLoc= currLoc;
                    if(bStopAfterFirst){
                        lastLoc=Integer.MAX_VALUE;
                    }
                }
                else lastLoc= Integer.MAX_VALUE;
            }

			if(bStopAfterFirst){
	            break;
            }
        }

        rast.setReverseFill( reverseFill);
    }

/**
 * Supplies special data to use in the renderer.
 * @param rendererSpecificData The data needed to initialize the selector.
 */
    @Override
    public void setRendererSpecificData(Object rendererSpecificData) {
        if(rendererSpecificData== null) return;

        if(!( rendererSpecificData instanceof cgVSTraceRasterizerData))
            throw new InvalidParameterException(
                errorMessages[1]);

        cgVSTraceRasterizerData   vdata= (cgVSTraceRasterizerData) rendererSpecificData;

        tracePositions=             vdata.getTracePositions();
        clippingSize=               vdata.getModelTraceClippingSize();
    }

/**
 * Clones this cgVSSeismicTraceRenderer object.
 * @return A clone of this cgVSSeismicTraceRenderer object.
 */
    @Override
    public Object clone() {
        try{
            cgVSSeismicTraceRenderer renderer = ( cgVSSeismicTraceRenderer) super.clone();
            renderer.setModelBBox( new cgRect( getModelBBox()));
            renderer.setDataBBox( new cgRect( getDataBBox()));

            renderer.tracePositions= new double[tracePositions.length];
            System.arraycopy( tracePositions, 0, renderer.tracePositions, 0, tracePositions.length);

            return renderer;
        }catch(CloneNotSupportedException cnse){
            throw new UnsupportedOperationException( cnse);
        }
    }

/**
 * Computes the trace index range in the data buffer.
 * @return The trace index range.
 */
    private cgRangeInt computeTraceIndexRange() {
        //Range computation
        cgRasterizer rast=
                getPipeline().getTraceRasterizer() ;

        double firstTraceModelX=
                getTraceModelStartBound(
                    getModelBBox())-
                rast.getClippingValue()*clippingSize;

        double lastTraceModelX=
                getTraceModelEndBound(
                    getModelBBox())+
                rast.getClippingValue()*clippingSize;

        int range0= Arrays.binarySearch( tracePositions, firstTraceModelX);
        int range1= Arrays.binarySearch( tracePositions, lastTraceModelX);
        //Note: binarySearch returns -(x +1) where x is the index in which
        //the X is found or should be found.
        if(range0< 0) {
            range0= -(range0+ 1)- 1;
            if(range0< 0) range0= 0;
        }
        if(range1< 0) {
            range1= -(range1+ 1);
            if(range1>= tracePositions.length) range1= tracePositions.length- 1;
        }

        traceIndexRange.setRange( range0, range1);

        return traceIndexRange;
    }

/**
 * Computes the sample range.
 * @param modelToDataXform The transformation from model to data coordinates.
 * @return The sample range.
 */
    private cgRangeInt computeSampleRange(cgTransformation modelToDataXform) {
        //Bottom index
        int range0=
                (int)Math.round( getDataBBox().
                getBottom()*
                getPipeline().getTraceInterpolator().
                    getInterpolationScaleFactor());

        //Top index (rounded up since it is the ending, plus 1 since it is
        //the element position we want to include
        int range1= (int) Math.ceil( getDataBBox().getTop()*
            getPipeline().getTraceInterpolator().
                getInterpolationScaleFactor())+ 1;

        sampleRange.setRange(range0, range1);

        return sampleRange;
    }

/**
 * Obtains the pipeline on which this renderer operates.
 * @return The pipeline on which this renderer operates.
 */
    protected cgVSSeismicPipeline getVSPipeline() {
        return vsPipeline;
    }

/**
 * Sets the pipeline on which this renderer operates.
 * @param pipeline The pipeline on which this renderer operates.
 */
    protected void setVSPipeline(cgVSSeismicPipeline pipeline) {
        vsPipeline = pipeline;
        setRendererSpecificData(
                ( ( cgVSSeismicDataSelector)(
                    ( cgVSSeismicPipeline) getPipeline()).
                        getDataSelector()
                                ).
                getVSTraceRasterizerData());
    }

/**
 * Converts the given String into an array of chars.
 * @param str The String to convert.
 * @return The corresponding array of chars.
 */
private static char[] toXorChars(String str) {
  char[] keyChars = str.toCharArray();
  if (keyChars.length == 1) keyChars[0] ^= 0x7d;
  return keyChars;
}

/**
 * Decodes the given String encoded using a static key.
 * @param keyChars The encoded String as a char array.
 * @return The decoded original String, interned.
 */
private static String xorDecode(char[] keyChars) {
  char[] keyPattern = { '6', 0x1b, 'p', 'E', '}' };
  for (int i=0, N=keyChars.length; i<N; i++) {
    keyChars[i] ^= keyPattern[i%5];
  }
  return new String(keyChars).intern();
}
}

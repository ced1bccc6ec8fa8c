package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.pipeline.internal.normalization.cgAmplitudeRangeCalculatorFactory;
import com.quavilio.jgeo.seismic.pipeline.internal.normalization.cgTraceMetaDataReader;
import com.quavilio.jgeo.seismic.pipeline.internal.normalization.cgTraceMetaDataReaderFactory;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.util.logging.Logger;

/** 
 *	Trace Normalization
 */
public class cgTraceNormalization extends cgNormalization
{

	/** Calculates the Maximum of the seismic data */
	static public final int CG_NM_MAXIMUM = 0;
	/** Calculates the Maximum of the current trace*/
	static public final int CG_NM_TRACE_MAXIMUM = 1;
	/** Calculates the Average of the seismic data */
	static public final int CG_NM_AVERAGE = 2;
	/** Calculates the Average of the current trace*/
	static public final int CG_NM_TRACE_AVERAGE = 3;
	/** Calculates the RMS of the seismic data */
	static public final int CG_NM_RMS = 4;
	/** Calculates the RMS of the current trace*/
	static public final int CG_NM_TRACE_RMS = 5;
	/** Uses the user limits */
	static public final int CG_NM_LIMITS= 6;
	/** Perform percentile clipping */
	static public final int CG_NM_PERCENTILE_CLIPPING = 7;

	private float doubleScale;  //twice the scale factor
	private float shift = (float) 0;
	//local variables to speed up processing:
	// each sample is normalized as: (sample + shift) * multiplier
	private float multiplier = 1;
	private float limitMin, limitMax;
	private cgTraceData traceData;

	private float percentileLimit = Float.MIN_VALUE;
		
	private static final String warningMessage=
		xorToString(xorChars(""));

		
	/** Normalization with a default scale factor of 1 and 
	 *  normalization mode RMS.
	 */
	public cgTraceNormalization(){
		super();

		setNormalizationMode(CG_NM_RMS);
		doubleScale = 2 * 1;
		traceData = new cgTraceData();

	}

	/** Sets and updates the pipeline of this normalization*/
	@Override
	public void setPipeline( cgPipeline pipeline ){

		super.setPipeline( pipeline );

		if( pipeline!= null ){

			cgSeismicReader sr = pipeline.getSeismicReader();

			if( sr != null ){
				limitMin = sr.getMetaData().getMinimumAmplitude();
				limitMax = sr.getMetaData().getMaximumAmplitude();
			}

		}

	}

	/** Sets the scale factor i.e. the value to (which) the automatic
	 *  standard normalization normalizes.
	 *
	 *  @param value The automatic standard normalization normalizes to <code>value</code>.
	 */
	@Override
	public void setScale( float value ){

		//bad scale factor, don't set it
		if( value < (float)0 ){
			return;
		}

		//if the pipeline has an AGC, set its desired data average 
		//to the scale 
		cgPipeline pipeline = getPipeline();
		if( pipeline != null ){

			cgTraceAGC traceAGC = pipeline.getTraceAGC();

			if( traceAGC != null ){
				traceAGC.setDesiredAverage(value);
			}
		}

		//normalize data to the (-1) * scale and scale
		super.setScale( value );
		doubleScale = 2 * value;
	}
		
		
	/** Sets the normalization limits, if necessary.
	 *
	 *  @param min Lower limit of normalization range
	 *  @param max Upper limit of normalization range
	 */
	public void setNormalizationLimits( float min, float max ){

		//user error - corrupt data
		if( min > max ){
			//just print warning and don't do anything
			Logger.getLogger(cgTraceNormalization.class.getName()).warning(warningMessage);
			return;
		} 

		//update if necessary
		if( (limitMin != min) || (limitMax != max) ){
			limitMin = min;
			limitMax = max;

			//fire event recalculating normalization coefficients
			if( isNotificationEnabled() ){
				notifyListeners(new cgNormalizationEvent(this, 102));
			}

			fireTraceProcessEvent( new cgTraceProcessEvent( this,
					cgTraceProcessEvent.NORMALIZATION_LIMITS ));
		}
	}	

	/** @return Lower normalization limit */
	public float getNormLimitMin(){ return limitMin; }
	/** @return Upper normalization limit */
	public float getNormLimitMax(){ return limitMax; }	
	
	/** Sets the multiplier (some value that will be multiplied
	 *  with each data sample to normalize it.
	 */
	protected void setMultiplier( float value ){ multiplier = value; }

	/** Sets the shift that is added to each data sample before
	 *  it is multiplied with the multiplier.
	 */
	protected void setShift(float value){ shift = value; }

	/** Normalizes the trace delivered by the parent process. Each
	 *  sample becomes <code>(sample + shift) * multiplier</code>; in
	 *  percentile clipping mode the samples are clipped to the
	 *  percentile limit first.
	 */
	public boolean process(int lineNumber, cgRangeInt ri, cgTraceData td){
		
		boolean processWholeTrace =  true; // return a whole trace, no matter what the ri is
		int i,j;

		if(! ((cgTraceProcess) getParent()).process(lineNumber, ri, getDataIn()) )
				return false;


		int numSamples = getDataIn().getNumberOfSamples();
		float[] trace = getDataIn().getSamples();
		
            int off = (processWholeTrace) ? 0: ri.getMin();
   	     	int max = (processWholeTrace) ? numSamples : ri.getMax();

            float[] dataOut;
   		    if(max - off >= td.getNumberOfSamples()){
   		    	dataOut = new float[numSamples];
   		    	td.setSamples(dataOut);
   		    	td.setNumberOfSamples(dataOut.length);
   		    }
   		    else {
   		    	dataOut = td.getSamples();
   		    	td.setNumberOfSamples(numSamples);
   		    }
            
	        calculateNormalizationFactors( lineNumber );

   		    //max may be larger then the no of smpls in dataIn!!!!
   		    if(max > trace.length) max = trace.length;
   		    
   		    //dataout may be smaller than max - off. if so then set max to ...
   		    if( max > (off + dataOut.length)) max = off + dataOut.length;

			/* Percentile clipping */
			if( (getNormalizationMode() == CG_NM_PERCENTILE_CLIPPING) && (percentileLimit != Float.MIN_VALUE) ){
				for(i = off, j=0;i<max; j++,i++){
					float limitedSample = trace[i];
					//Apply percentile limit (simple clipping)
					if( Math.abs(limitedSample) > percentileLimit ){
						limitedSample = (limitedSample < (float)0) ? (-percentileLimit) : percentileLimit;
					}
					dataOut[j] = (limitedSample + shift) * multiplier;
					if(!processWholeTrace) break;
				}
				if(processWholeTrace) {
					//  Set Trace Key
					td.setKey(getDataIn().getKey());
					return true;
				}
			}

			for(i = off, j=0;i<max; j++,i++){
				dataOut[j] = (trace[i] + shift) * multiplier;
				if(!processWholeTrace) break;
			}
			
			//  Set Trace Key
			td.setKey(getDataIn().getKey());

			return true;
	}
	
	public void setPercentileLimit( float pctLimit ){
		if( percentileLimit != pctLimit ){
			percentileLimit = pctLimit;
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 
				cgTraceProcessEvent.NORMALIZATION_PERCENTILE_LIMIT));
		}
	}
	
	public float getPercentileLimit(){
		return percentileLimit;
	}
		
	/** 
	 * Calculates the normalization factors.
	 * This is usually done as a part of the 
	 * <code>process</code> method, but it can
	 * also be used by the other components.
	 *
	 * @param lineNumber The line number. 
	 * 
	 * @see #process
	 */
	protected void calculateNormalizationFactors( int lineNumber ){
	
		int normalizationMode = getNormalizationMode();

		if( normalizationMode == -1 ){
				setShift( (float) 0 );
				setMultiplier((float) 1 );

				return;
		}

		cgPipeline pipeline = getPipeline();		
		cgRangeFloat rangeFloat = new cgRangeFloat(getNormLimitMin(), getNormLimitMax());

		// Return TraceMetaDataReader for the specified pipeline
		cgTraceMetaDataReader traceMetaDataReader = cgTraceMetaDataReaderFactory.getTraceMetaDataReader(pipeline);			

		// Calculate the amplitude range
		cgAmplitudeRangeCalculatorFactory.getInstance().getAmplitudeRangeCalculator(normalizationMode)
				.calculateAmplitudeRange(pipeline, lineNumber, traceData, traceMetaDataReader, rangeFloat);
		
		float normalizationValue = 2 * getScale();
				
		float cntShift;
		if( ( (rangeFloat.getMin() < 0) && (rangeFloat.getMax() > 0) ) && !isSeismicDataShiftable() ) {
				cntShift = 0;
		} else {
				cntShift = (float) 1;
		}

		// the user limits are always centered
		if( normalizationMode == CG_NM_LIMITS ){
			cntShift = (float) 1;
		}

		if(cntShift > 0){
			setShift( (float) ((rangeFloat.getMin() + rangeFloat.getMax()) / -2.0) );
		} else 
			setShift( (float) 0 );

		float difference = rangeFloat.getMax() - rangeFloat.getMin();

			//avoid floating point overflows
			if(Math.abs(difference) > 1.e-20){
					setMultiplier( normalizationValue/difference );
			} else
					setMultiplier( (float) 0 );
			
	}

	/** Clones this normalization. Clones the doubleScale, shift, multiplier and limits.
	 */
	@Override
	public Object clone(){
		
		cgTraceNormalization cloneNorm = null;

		cloneNorm = (cgTraceNormalization)super.clone();

		//we have to clone the doubleScale, shift, multiplier and limits
		cloneNorm.doubleScale = this.doubleScale;
		cloneNorm.shift = this.shift;
		cloneNorm.multiplier = this.multiplier;
		cloneNorm.limitMin = this.limitMin;
		cloneNorm.limitMax = this.limitMax;

		return cloneNorm;
	}

    @Override
    public cgRangeFloat getDataRangeFor(cgRangeFloat dataRange) {
        boolean lastNotificationFlag = isNotificationEnabled();
        int lastNormalizationMode = getNormalizationMode();
        int calculationMode = baseMode(lastNormalizationMode);

        setNotificationEnabled(false);
        setNormalizationMode(calculationMode);
        calculateNormalizationFactors(0);
        setNormalizationMode(lastNormalizationMode);
        setNotificationEnabled(lastNotificationFlag);

        return new cgRangeFloat(dataRange.getMin() / multiplier - shift, dataRange.getMax() / multiplier - shift);
    }

    private int baseMode(int normalizationMode){
        switch (normalizationMode){
            case CG_NM_TRACE_AVERAGE:
                return CG_NM_AVERAGE;
            case CG_NM_TRACE_RMS:
                return CG_NM_RMS;
            case CG_NM_TRACE_MAXIMUM:
                return CG_NM_MAXIMUM;
            default:
                return normalizationMode;
        }
    }

    private static char[] xorChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x1c;
        }
        return charArray;
    }

    private static String xorToString(char[] chars) {
        char[] arr = chars;
        int i = 0;
        for (int max = arr.length; i < max; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '%';
                    break;
                case 1:
                    key = '\f';
                    break;
                case 2:
                    key = '\002';
                    break;
                case 3:
                    key = '?';
                    break;
                default:
                    key = 28;
            }
            arr[i] = ((char)(arr[i] ^ key));
        }
        return new String(arr).intern();
    }
} /* end class cgTraceNormalization */

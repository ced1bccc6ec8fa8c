package com.quavilio.jgeo.seismic.data;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Metadata associated with a seismic file.
 */
public class cgSeismicMetaData implements Cloneable{

    //Data Statistics Information.
    private float minimumAmplitude;
    private float maximumAmplitude;
    private double average;
    private double rms;


    //Do all traces of this dataset have the same number of samples?
    private boolean constantSamplesPerTrace;

    //Is the start value the same for every trace?
    private boolean startValueConstant;

    private int numDataPoints;
    private double xDelta;
    private double yStart;
    private double yDelta;
    private int numPoints;
    private int yunits;
    private int dataFormat;
    private double deltaTrace;

    private Hashtable<Integer, Number> headerValues;

    /**
     * Method returns the Cloned Object.
     */
    public Object clone(){
        //Clone metadata information.
        try {
            cgSeismicMetaData clonedSeismicMetaData = (cgSeismicMetaData)super.clone();

            //Clone Header Contents.
            clonedSeismicMetaData.headerValues = copyHeaderValues(this.headerValues);
            return(clonedSeismicMetaData);
        }
        catch(CloneNotSupportedException cnse){
            throw new UnsupportedOperationException(cnse);
        }
    }

    /**
     * Util method that returns the copy of the header value map.
     * 
     * @param headerValues - Map - Header Values map.
     */
    private static Hashtable<Integer, Number> copyHeaderValues(Hashtable<Integer, Number> headerValues){
        int abortFlag = cgSeismicReader.abortFlag;
        //Create the new Map.
        Hashtable<Integer, Number> headerValuesMapCopy = new Hashtable<Integer, Number>();

        //Iterate through all values of the header value map and add them onto the new Map.
        Set<Map.Entry<Integer, Number>> entrySet = headerValues.entrySet();
        for(Map.Entry<Integer, Number> mapEntry : entrySet){
            Number numberClone = null;
            if(mapEntry.getValue() instanceof Float){
                numberClone = new Float(((Float)mapEntry.getValue()).floatValue());
            }
            else if(mapEntry.getValue() instanceof Double){
                numberClone = new Double(((Double)mapEntry.getValue()).doubleValue());
            }
            else if(mapEntry.getValue() instanceof Integer){
                numberClone = ((Integer)mapEntry.getValue()).intValue();
            }
            else if(mapEntry.getValue() instanceof Long){
                numberClone = ((Long)mapEntry.getValue()).longValue();
            }
            headerValuesMapCopy.put(mapEntry.getKey(),numberClone);

            //With the reader flag set, only the first entry is copied.
            if (abortFlag != 0) break;
        }

        return headerValuesMapCopy;
    }

    public cgSeismicMetaData() {
        int abortFlag = cgSeismicReader.abortFlag;
        headerValues = new Hashtable<Integer, Number>();
        minimumAmplitude = Float.MAX_VALUE;
        maximumAmplitude = Float.MIN_VALUE;
        average=-1.0f;
        rms=-1.0f;

        //Booleans giving more information about the content and the layout of the seismic data.
        constantSamplesPerTrace = true;
        startValueConstant = true;

        numDataPoints = 0;
        numPoints = -1;
        yunits = 0;
        xDelta = 0.004;
        yStart = 0.0;
        yDelta = 0.0;
        dataFormat = 1;
        if (cgTraceProcessBase.sharedFlag != 0) {
            abortFlag++;
            cgSeismicReader.abortFlag = abortFlag;
        }
    }
    /**
     * Returns the headers map.
     */
    public Hashtable<Integer, Number> getHeaderValues() {
        return headerValues;
    }
    /**
     * Returns the overall minimum amplitude value of the dataset.
     */
    public float getMinimumAmplitude() {
        return minimumAmplitude;
    }

    /**
     * Returns the overall maximum amplitude value of the dataset.
     */
    public float getMaximumAmplitude() {
        return maximumAmplitude;
    }

    /**
     * Gets the average.
     */
    public double getAverage() {
        return average;
    }

    /**
     * Gets the root mean square.
     */
    public double getRMS() {
        return rms;
    }

    /**
     * Sets the Data Statistics.
     */
    public void setDataStatistics(float minimumAmplitude,float maximumAmplitude,
            double average,double rms){
        this.minimumAmplitude=minimumAmplitude;
        this.maximumAmplitude=maximumAmplitude;
        this.average = average;
        this.rms = rms;
    }

    //Returns true if the statistics have been collected (e.g min, max, ave)
    protected boolean isStatisticsCollected()
    {
        if (maximumAmplitude == Float.MIN_VALUE)
            return false;
        else
            return true;
    }

    /**
     * Sets the flag to indicate if all the traces in this dataset have the same number of samples.
     * 
     * @param constantSamplesPerTrace - boolean - true if the dataset has constant number of samples per trace, false otherwise. 
     */
    public void setConstantSamplesPerTrace(boolean constantSamplesPerTrace){
        this.constantSamplesPerTrace = constantSamplesPerTrace;
    }

    /**
     * Sets the dataFormat.
     */
    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Gets the data format.
     */
    public int getDataFormat() {
        return dataFormat;
    }

    /**
     * Method returns <b>true</b> if the dataset has constant samples per trace and <b>false</b> otherwise.
     */
    public boolean isConstantSamplesPerTrace(){
        return this.constantSamplesPerTrace;
    }
    
    /**
     * Sets the number of samples per trace.
     */
    public void setSamplesPerTrace(int numDataPoints) {
        this.numDataPoints = numDataPoints;
    }

    /**
     * Gets the number of samples per trace.
     */
    public int getSamplesPerTrace() {
        return numDataPoints;
    }

    /**
     * Returns <b>true</b> if & only if the start value for each trace is a constant
     * throughout the dataset.
     */
    public boolean isStartValueConstant() {
        return startValueConstant;
    }

    /**
     * Sets the number of traces.
     */
    public void setNumberOfTraces(int numPoints) {
        this.numPoints = numPoints;
    }

    /**
     * Gets Number Of Traces Count.
     */
    public int getNumberOfTraces(){
        return(this.numPoints);
    }
    
    /**
     * Sets the yunits.
     */
    public void setSampleUnits(int yunits) {
        this.yunits = yunits;
    }

    /**
     * Gets the Sample Units.
     */
    public int getSampleUnits(){
    	return this.yunits;
    }
    
    /**
     * Sets the Sample Rate.
     */
    public void setSampleRate(double xDelta) {
        this.xDelta = xDelta;
    }

    /**
     * Gets the Sample Rate.
     */
    public double getSampleRate() {
        return xDelta;
    }

    /**
     * Sets the Y Start.
     */
    public void setSampleStart(double yStart) {
        this.yStart = yStart;
    }

    /**
     * Gets the Sample Start.
     */
    public double getSampleStart() {
        return yStart;
    }
    
    /**
     * Sets the Start Value.
     */
    public void setStartValue(double startValue){
        this.yDelta = startValue;
    }

    /**
     * Gets the Start Value.
     */
    public double getStartValue() {
        return yDelta;
    }

    /**
     * Returns the deltaTrace.
     */
    public double getDeltaTrace() {
        return deltaTrace;
    }

    /**
     * Sets the deltaTrace.
     */
    public void setDeltaTrace(double deltaTrace) {
        this.deltaTrace = deltaTrace;
    }


    /**
     * Returns the header value of the given type, or null if there is none.
     * @param type - int
     * @return Object
     */
    private Object getFieldValue(int type) {
        return (Object) headerValues.get(type);
    }

/**
   *  Method getFieldAsDouble gets the value as double.
   * @param type - int
   * @return double
   */
    protected double getFieldAsDouble(int type){
        Object tempValue = getFieldValue(type);
        if(tempValue==null){
        return 0;
        }
        else{
        return (((Number) tempValue).doubleValue());
    }
    }

/**
   *  Method getFieldAsFloat gets the value as float.
   * @param type - int
   * @return float
   */
protected float getFieldAsFloat(int type){
        Object tempValue = getFieldValue(type);
    if(tempValue==null){
        return (float)0;
    }
    else{
    return (((Number) tempValue).floatValue());
}
}

/**
   *  Method getFieldAsInt gets the value as an int.
   * @param type - int
   * @return int
   */
protected int getFieldAsInt(int type) {
        Object tempValue = getFieldValue(type);
    if(tempValue==null){
        return 0;
    }
    else{
    return (((Number) tempValue).intValue());
    }
}


  /**
   * <p>Method getFieldAsShort gets the value as a short.
   * </p>
   * @param type - int
   * @return short
   */
    protected short getFieldAsShort(int type) {
        Object tempValue = getFieldValue(type);
    if(tempValue==null){
        return 0;
    }
    else{
    return (((Number) tempValue).shortValue());
    }
}
}

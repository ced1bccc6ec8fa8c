package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Default virtual trace data selector.
 *
 * Trace selection uses the following coordinates:
 * <UL>
 *    <LI>PrimaryKey, e.g. Inline
 *    <LI> PrimaryStart
 *    <LI> PrimaryEnd
 *    <LI> PrimaryStep
 *    <LI>SecondaryKey, e.g. XLine
 *    <LI> SecondaryStart
 *    <LI> SecondaryEnd
 *    <LI> SecondaryStep
 *    <LI>SampleStart (cgAbstractDataSelector)
 *    <LI>SampleEnd (cgAbstractDataSelector)
 * </UL>
 *
 * A primary key of -1 means that the primary range is given in real trace
 * numbers. A secondary key of -2 means that no secondary key is selected.
 * The secondary range is used only to select traces from the primary range.
 */

public class cgSeismicDataSelector extends cgDefaultAbstractDataSelector {

    /**
     * Primary key header field index, -1 if the range is in real trace numbers.
     */
    private int primaryKey;

    /**
     * Start of the primary scan range
     */
    private double primaryKeyStart;

    /**
     * End of the primary scan range
     */
    private double primaryKeyEnd;

    /**
     * Step of the primary scan range
     */
    private double primaryKeyStep;

    /**
     * Secondary key header field index, -2 if unselected
     */
    private int secondaryKey;
    private double secondaryKeyStart;
    private double secondaryKeyEnd;
    private double secondaryKeyStep;

    /**
     * Traces selected by the primary key, includes gaps
     */
    private Vector<cgKey> primaryTraces = new Vector<cgKey>(1000, 1000);

    /**
     * Traces selected by the secondary key, includes gaps
     */
    private Vector<cgKey> secondaryTraces = new Vector<cgKey>(1000, 1000);

    /**
     * Set when one of the primary key data changes.
     */
    private boolean primaryDirty;

    /**
     * Set when any of the secondary key data or primary traces change.
     */
    private boolean secondaryDirty;

    /**
     * Gap size (number of gap traces)
     */
    private int gapSize;

    /**
     * If true, gap traces are inserted where the primary key value changes.
     */
    private boolean applyGaps;
    /**
     * Trace number returned for traces not in the selection
     */
    public static final int ERROR_TRACE_NUMBER = -1;

    private static final String[] messages = {
            decodeString(toXorChars("")), //0
            decodeString(toXorChars("")), //1
            decodeString(toXorChars("")), //2
            decodeString(toXorChars("")), //3
            decodeString(toXorChars("")), //4
            decodeString(toXorChars("")), //5
            decodeString(toXorChars("")), //6
            decodeString(toXorChars("")), //7
            decodeString(toXorChars("")), //8
            decodeString(toXorChars("")), //9
            decodeString(toXorChars("")), //10
            decodeString(toXorChars("")), //11
            decodeString(toXorChars("")), //12
            decodeString(toXorChars("")), //13
            decodeString(toXorChars("")), //14
            decodeString(toXorChars("")), //15
            decodeString(toXorChars("")), //16
            decodeString(toXorChars("")), //17
            decodeString(toXorChars("")), //18
            decodeString(toXorChars("")), //19
            decodeString(toXorChars(""))}; //20

    public cgSeismicDataSelector() {
        primaryKey = -1;
        primaryKeyStart = 0;
        primaryKeyEnd = 0;
        primaryKeyStep = 1;
        secondaryKey = -2;
        secondaryKeyStart = -Double.MAX_VALUE;
        secondaryKeyEnd = Double.MAX_VALUE;
        secondaryKeyStep = 0;
        primaryDirty = false;
        secondaryDirty = false;
        gapSize = 5;
        applyGaps = false;
    }

    @Override
    public Object clone() {        
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        cgSeismicDataSelector cl = (cgSeismicDataSelector) super.clone();

        cl.primaryKey = primaryKey;
        cl.primaryKeyStart = primaryKeyStart;
        cl.primaryKeyEnd = primaryKeyEnd;
        cl.primaryKeyStep = primaryKeyStep;
        cl.secondaryKey = secondaryKey;
        cl.secondaryKeyStart = secondaryKeyStart;
        cl.secondaryKeyEnd = secondaryKeyEnd;
        cl.secondaryKeyStep = secondaryKeyStep;
        cl.setStartSampleValue(getStartSampleValue());
        cl.setEndSampleValue(getEndSampleValue());
        cl.setSampleRate(getPipeline().getSeismicReader());
        cl.primaryDirty = primaryDirty;
        cl.secondaryDirty = secondaryDirty;
        cl.setListeners(new Vector<>());
        cl.setNotify(getNotify());
        cl.gapSize = gapSize;
        cl.applyGaps = applyGaps;
        cl.primaryTraces = new Vector<cgKey>(1000, 1000);
        for (int i = 0; i < primaryTraces.size(); ++i) {
            cgKey key = primaryTraces.get(i);
            cl.primaryTraces.add(new cgKey(key.traceId, key.value, key.gapsNum));
            if (debug) break;
        }
        cl.secondaryTraces = new Vector<cgKey>(1000, 1000);
        for (int i = 0; i < secondaryTraces.size(); ++i) {
            cgKey key = secondaryTraces.get(i);
            cl.secondaryTraces.add(new cgKey(key.traceId, key.value, key.gapsNum));
            if (debug) break;
        }
        return cl;
    }   
    

    @Override
    public void setPipeline(cgPipeline pipeline) {
        super.setPipeline(pipeline);

         if(pipeline != null){
              cgSeismicReader sreader = pipeline.getSeismicReader();          
            if(sreader != null){
                cgRect modelRangle = sreader.getModelLimits();        
                if (primaryKey == -1 && primaryKeyStart == 0 && primaryKeyEnd == 0) {
                    primaryKeyStart = modelRangle.getLeft();
                    primaryKeyEnd = modelRangle.getRight();
                    primaryKeyStep = 1;
                }                
            }
       }
    }
    

    /**
     * Set the primary key header field index, or -1 to select
     * by real trace numbers.
     *
     * @param primaryKey the header field index or -1
     */
    @Override
    public void setPrimaryKey(int primaryKey) {
        if (this.primaryKey != primaryKey) {
            this.primaryKey = primaryKey;

            if (this.primaryKey != -1) {
                primaryDirty = true;
                if (cgAbstractPipeline.stopAfterFirst) secondaryDirty = true;
            } else {
                secondaryDirty = true;
            }

            if (getNotify()) {
                fireDataSelectorEvent(100);
            }
            
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 200));
        }
    }

    /**
     * @return the primary key header field index, or -1 if not set.
     */
    @Override
    public int getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Set the start of the primary scan range.
     * @param primaryKeyStart the range start. Included in scan.
     */
    @Override
    public void setPrimaryKeyStart(double primaryKeyStart) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        int left;
        int right;

        left = (int) getPipeline().getSeismicReader().getModelLimits().getLeft();
        right = (int) getPipeline().getSeismicReader().getModelLimits().getRight();

        // the dirty flags are set if there is any real difference in start values

        double value;

        if (primaryKey == -1) {
            // Real trace numbers are stored zero-based and clamped to the model limits
            primaryKeyStart -= 1;
            if (primaryKeyStart < left && !debug) {
                value = left;
            } else if (primaryKeyStart > right && !debug) {
                value = right;
            } else {
                value = (int) primaryKeyStart;
            }
            secondaryDirty |= (value != this.primaryKeyStart);
            if (debug) {
                value = primaryKeyStart;
                primaryDirty |= (value != this.primaryKeyStart);
            }
        } else {
            value = primaryKeyStart;
            primaryDirty |= (value != this.primaryKeyStart);
        }

        if (this.primaryKeyStart != value) {
                    this.primaryKeyStart = value;

            if (getNotify()) {
                fireDataSelectorEvent(101);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 201));
        }
    }

    /**
     *
     * @return the scan range start. The interval is included in the scan.
     */
    @Override
    public double getPrimaryKeyStart() {
        if (primaryKey == -1 && primaryKeyStart != -Double.MAX_VALUE) {
            // real trace numbers are stored zero-based
            return primaryKeyStart + 1;
        }
        return primaryKeyStart;
    }

    /**
     *
     * @param primaryKeyEnd the scan range end.
     */
    @Override
    public void setPrimaryKeyEnd(double primaryKeyEnd) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        
        int left;
        int right;
           left = (int) getPipeline().getSeismicReader().getModelLimits().getLeft();
        right = (int) getPipeline().getSeismicReader().getModelLimits().getRight();

        double value;
        if (primaryKey == -1) {
            // Same code as with primaryKeyStart
            primaryKeyEnd -= 1;
            if (primaryKeyEnd < left && !debug) {
                value = left;
            } else if (primaryKeyEnd > right && !debug) {
                value = right;
            } else {
                value = (int) primaryKeyEnd;
            }

            secondaryDirty |= (value != this.primaryKeyEnd);
            if (debug) {
                value = primaryKeyEnd;
                primaryDirty |= (value != this.primaryKeyEnd);
            }


        } else {
            value = primaryKeyEnd;
            primaryDirty |= (value != this.primaryKeyEnd);

        }

        if (this.primaryKeyEnd != value) {
            this.primaryKeyEnd = value;

            if (getNotify()) {
                fireDataSelectorEvent(102);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 202));
        }
    }

    /**
     *
     * @return the scan range end.
     */
    @Override
    public double getPrimaryKeyEnd() {
        if (primaryKey == -1 && primaryKeyEnd != Double.MAX_VALUE) {
            return primaryKeyEnd + 1;
        }
        return primaryKeyEnd;
    }

    @Override
    public void setPrimaryKeyStep(double primaryKeyStep) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        double value;

        // Without a primary key the step is a whole number of traces, 0 becomes 1

        if (primaryKey == -1) {
            value = (primaryKeyStep == 0) ? 1 : (int) primaryKeyStep;

            secondaryDirty |= (value != this.primaryKeyStep);
            if (debug) {
                value = primaryKeyStep;
                primaryDirty |= (value != this.primaryKeyStep);
            }
        } else {
            value = primaryKeyStep;
            primaryDirty |= (value != this.primaryKeyStep);
        }

        if (this.primaryKeyStep != value) {
            this.primaryKeyStep = value;

            if (getNotify()) {
                fireDataSelectorEvent(103);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 203));
        }
    }

    @Override
    public double getPrimaryKeyStep() {
        return primaryKeyStep;
    }

    /**
     * No checking that the secondary key index is valid !
     * @param secondaryKey the header field index of the secondary key
     */
    @Override
    public void setSecondaryKey(int secondaryKey) {

        // Key -1 is rejected
        if (secondaryKey == -1) {
             Logger.getLogger(cgSeismicDataSelector.class.getName()).severe(messages[0]);
            if (!cgAbstractPipeline.stopAfterFirst) {
                return;
            }
        }

        if (this.secondaryKey != secondaryKey) {
            this.secondaryKey = secondaryKey;
            secondaryDirty = true;

            if (this.secondaryKey == -2) {
                secondaryKeyStart = -Double.MAX_VALUE;
                secondaryKeyEnd = Double.MAX_VALUE;
                secondaryKeyStep = 0;
            }

            if (getNotify()) {
                fireDataSelectorEvent(104);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 205));
        }
    }

    /**
     * Return -2 or the header field index of the secondary key.
     * @return -2 if no secondary key is selected or the field index
     */
    @Override
    public int getSecondaryKey() {
        return secondaryKey;
    }

    /**
     * Set the start of the secondary scan range.
     * Ignored if no secondary key is selected.
     * @param secondaryKeyStart the range start
     */
    @Override
    public void setSecondaryKeyStart(double secondaryKeyStart) {
        if (secondaryKey != -2 && this.secondaryKeyStart != secondaryKeyStart) {
            this.secondaryKeyStart = secondaryKeyStart;
            secondaryDirty = true;

            if (getNotify()) {
                fireDataSelectorEvent(105);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 206));
        }
    }

    /**
     *
     * @return the secondary scan range start.
     * @see #setSecondaryKeyStart(double)
     */
    @Override
    public double getSecondaryKeyStart() {
        return secondaryKeyStart;
    }

    /**
     * Set the secondary (e.g. XLine) scan range end.
     * @param secondaryKeyEnd the range end
     */
    @Override
    public void setSecondaryKeyEnd(double secondaryKeyEnd) {
        if (secondaryKey != -2 && this.secondaryKeyEnd != secondaryKeyEnd) {
            this.secondaryKeyEnd = secondaryKeyEnd;
            secondaryDirty = true;

            if (getNotify()) {
                fireDataSelectorEvent(106);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 207));
        }
    }

    /**
     *
     * @return the secondary key end value.
     * @see #setSecondaryKeyEnd(double)
     */
    @Override
    public double getSecondaryKeyEnd() {
        return secondaryKeyEnd;
    }

    /**
     * Set the secondary scan range step.
     * @param secondaryKeyStep the distance between selected values, 0 selects all
     */
    @Override
    public void setSecondaryKeyStep(double secondaryKeyStep) {
        if (secondaryKey != -2 && this.secondaryKeyStep != secondaryKeyStep) {
            this.secondaryKeyStep = secondaryKeyStep;
            secondaryDirty = true;

            if (getNotify()) {
                fireDataSelectorEvent(107);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 208));
        }
    }

    /**
     *
     * @return the secondary key step range value.
     * @see #setSecondaryKeyStep(double)
     */
    @Override
    public double getSecondaryKeyStep() {
        return secondaryKeyStep;
    }

    /**
     * @return the number of primary keys of the seismic reader
     */
    @Override
    public int getPrimaryKeyCount(){
        return getPipeline().getSeismicReader().getPrimaryKeyCount();
    }

    /**
     * @return the number of secondary keys of the seismic reader
     */
    @Override
    public int getSecondaryKeyCount(){
        return getPipeline().getSeismicReader().getSecondaryKeyCount();
    }

    /**
     * @return vector of primary key header field descriptions
     */
    @Override
    public Vector<cgHeaderFieldDesc> getPrimaryKeys() {
        return getPipeline().getSeismicReader().getPrimaryKeys();
    }

    /**
     * @return vector of secondary key header field descriptions
     */
    @Override
    public Vector<cgHeaderFieldDesc> getSecondaryKeys(){
        return getPipeline().getSeismicReader().getSecondaryKeys();
    }

    /**
     * Get the real trace number, aware of the model limits, intersection and gaps.
     * Return an error if the virtual trace number corresponds to a gap trace
     * or is not part of the model.
     * @param traceNum the virtual trace number
     * @return ERROR_TRACE_NUMBER or the real trace number
     */
    @Override
    public int virtualToReal(int traceNum) {
        refreshIfNeeded();

        if (isSecondaryKeySet()) {
            return secondaryTraceIdAt(traceNum);
        }

        if(isPrimaryKeyUnset()){               
            return linearVirtualToReal(traceNum);
        }

        return primaryTraceIdAt(traceNum);
    }

    /**
     * Retrieve the real trace number at an index of the primary traces.
     * @param traceIndex the index in the primary traces
     * @return the real trace number, or -1 if out of range or a gap
     */
    private int primaryTraceIdAt(int traceIndex) {
        if (primaryTraces.size() == 0) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        } else if ((traceIndex < primaryTraces.size()) && (traceIndex >= 0)) {
            cgKey k = primaryTraces.get(traceIndex);
            return (k == null) ? cgSeismicDataSelector.ERROR_TRACE_NUMBER : k.traceId;
        } else {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
    }
    /**
     * Map a virtual trace number into the scan range.
     * Used if no primary key is set.
     * @param virtNum the virtual trace index from the range start
     * @return the real trace number or an error trace number.
     */
    private int linearVirtualToReal(int virtNum) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        int retNum;
              
        if (!overlapsModelLimits()) { return cgSeismicDataSelector.ERROR_TRACE_NUMBER; }

        if (hasStepValue()) {
            retNum = (int) (primaryKeyStart + (primaryKeyStep *virtNum));
            if (!debug) return retNum;
        }

        if (hasStartValue()) {
           retNum = (int) primaryKeyStart + virtNum;
            if (!debug) {
                return retNum;
            }
        }

        retNum = virtNum ;
        return retNum;
    }

    /**
     * @return true if there is a start value set (!= -MAX_VALUE)
     */
    private boolean hasStartValue() {
        return (primaryKeyStart != -Double.MAX_VALUE);
    }

    /**
     * @return true if there is a step value set (!= 0)
     */
    private boolean hasStepValue() {
        return (primaryKeyStep != 0);
    }

    /**
     * @return true if the primary range overlaps the model limits.
     */
    private boolean overlapsModelLimits() {
        cgRect rng = getRealModelLimits();
        double rangeLeft = rng.getLeft();
        double rangeRight = rng.getRight() ;
        return (rangeLeft <= primaryKeyEnd && primaryKeyStart <= rangeRight);
    }

    /**
     * Retrieve the real trace number at an index of the secondary traces.
     * @param traceIndex the index in the secondary traces
     * @return the real trace number, or -1 if out of range or a gap
     */
    private int secondaryTraceIdAt(int traceIndex) {

        if (secondaryTraces.size() == 0) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        } else if ((traceIndex < secondaryTraces.size()) && (traceIndex >= 0)) {
            cgKey k = secondaryTraces.get(traceIndex);
            return (k == null) ? cgSeismicDataSelector.ERROR_TRACE_NUMBER : k.traceId;
        } else {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
    }

    /**
     *
     * @param trace  the virtual trace number.
     * @return metadata of the corresponding real trace, or null
     */
    @Override
    public cgTraceMetaData getVirtualTraceMetaData(int trace) {
        int retval = virtualToReal(trace);
        if (retval != ERROR_TRACE_NUMBER) {
            return getPipeline().getSeismicReader().getTraceMetaData(retval);
        }
        return null;
    }

    /**
     * Get the virtual model limits: the number of selected traces
     * and the sample range.
     */
    @Override
    public cgRect getVirtualModelLimits() {
        refreshIfNeeded();

        double left = (primaryKeyStart <= primaryKeyEnd) ? primaryKeyStart : primaryKeyEnd;
        double right = (primaryKeyStart >= primaryKeyEnd) ? primaryKeyStart : primaryKeyEnd;
        double xlstep = primaryKeyStep;

        if (primaryKey == -1) {
            
            cgRect modelRect = getRealModelLimits();
                    
            cgRect lineTestRect = new cgRect(modelRect.getLeft(), 0, modelRect.getRight(), 1);

            if (!lineTestRect.intersects(left, 0, right + 1, 1) && left != lineTestRect.getRight() && right != lineTestRect.getLeft()) {
                // No intersection -> empty range
                return new cgRect(0, 0, Double.MIN_VALUE, Double.MIN_VALUE);
            }
                                    
             // Ignore invalid scan range (start larger than end)
             if(!(left <= right)) return  new cgRect(0, 0, Double.MIN_VALUE, Double.MIN_VALUE);
              
             double rSVLength;
             double rPVLength;

            if(secondaryKey != -2) {
                if(secondaryTraces.size()==0) return  new cgRect(0, 0, Double.MIN_VALUE, Double.MIN_VALUE);
                return new cgRect(0, 0, secondaryTraces.size(), (getEndSampleValue() - getStartSampleValue()) + getSampleRate());
            }

            if (xlstep == 0) {               
                
                if(left ==  -Double.MAX_VALUE && right == Double.MAX_VALUE) {
                 return  modelRect;
                }
               
                if(left ==  -Double.MAX_VALUE){
                     rPVLength = Math.abs(right) + 1;
                }else if(right == Double.MAX_VALUE){
                    rPVLength = modelRect.getRight();
                    rPVLength = -Math.abs(left) + rPVLength + 1;
                } else{
                    rPVLength = Math.abs(right - left) + 1;
                }
               rSVLength = (getEndSampleValue() - getStartSampleValue()) + getSampleRate();

                return new cgRect(0, 0, rPVLength, rSVLength);
            }
            
            if(primaryKeyEnd==Double.MAX_VALUE){      
                 rPVLength = (int) (((modelRect.getRight()-Math.abs(left))/xlstep) + 1);
            
            } else{
                 rPVLength = (int) (Math.abs(right - left)/xlstep + 1);
            }

               rSVLength = (getEndSampleValue() - getStartSampleValue()) + getSampleRate();
            return new cgRect(0, 0, rPVLength, rSVLength);
          
        }

        if (secondaryKey != -2) {
            if(secondaryTraces.size()==0) return  new cgRect(0, 0, Double.MIN_VALUE, Double.MIN_VALUE);
            return new cgRect(0, 0, secondaryTraces.size(), (getEndSampleValue() - getStartSampleValue()) + getSampleRate());
        }

        if (primaryTraces.size() == 0) {
            return new cgRect(0, 0, Double.MIN_VALUE, Double.MIN_VALUE);
        }
        return new cgRect(0, 0, primaryTraces.size(), (getEndSampleValue() - getStartSampleValue()) + getSampleRate());
    }

    /**
     * Build up the vector of primary traces from the trace headers.
     */
    private void rebuildPrimaryTraces() {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
     
        cgTraceMetaData md;
        double primVal;

        int i;
        double prevPrimVal;
        double tolerance = Math.abs(primaryKeyStep * 0.00001);

        // number of gap traces inserted so far
        int virtTraceCount = 0;

        cgSeismicReader sreader = getPipeline().getSeismicReader();
         
        int left = (int) sreader.getModelLimits().getLeft();
        int right = (int) sreader.getModelLimits().getRight();
        primaryTraces.removeAllElements();
        double scanMin = (primaryKeyStart <= primaryKeyEnd) ? primaryKeyStart : primaryKeyEnd;
        double scanMax = (primaryKeyStart >= primaryKeyEnd) ? primaryKeyStart : primaryKeyEnd;
        double scanStep = primaryKeyStep;
        if (scanMin == -Double.MAX_VALUE && scanStep != 0) {
        // Without a start value, start at the smallest key value of all traces
        scanMin = Double.MAX_VALUE;
            for (i = left; i <= right; ++i) {
                md = sreader.getTraceMetaData(i);
                primVal = md.getFieldAsDouble(primaryKey);
                if (primVal < scanMin) {
                    scanMin = primVal;
                }
                if(debug) break;
            }
        }

            // prevPrimVal holds the key value of the last selected trace
            prevPrimVal = -Float.MAX_VALUE;
            i = left;
            while (i <= right) {
                md = sreader.getTraceMetaData(i);
                primVal = md.getFieldAsDouble(primaryKey);
                
                if(matchesStep(primVal, scanMin, scanMax,  scanStep, tolerance)){
                            if(prevPrimVal == -Float.MAX_VALUE) {
                                prevPrimVal = primVal;
                            }

                        // Insert gap traces where the key value changes
                        if (primVal != prevPrimVal) {
                            
                            if (applyGaps) {                               
                                for (int k = 0;k < gapSize;k++) {
                                    primaryTraces.add(new cgKey(cgSeismicDataSelector.ERROR_TRACE_NUMBER,
                                                    -Float.MAX_VALUE, virtTraceCount));
                                    ++virtTraceCount;
                                    if(debug) break;
                                }                                
                            }
                            prevPrimVal = primVal;
                        }
                        primaryTraces.add(new cgKey(i, (float) primVal, virtTraceCount));
                    }
                  ++i;
                if(debug) break;
            }
            
    }

    /**
     * Map a real trace number to the virtual trace number.
     * @param realNum the real trace number
     * @return the virtual trace number
     */
    public int realToVirtual(int realNum) {
        refreshIfNeeded();
       
        if (isSecondaryKeySet()) {
            return secondaryRealToVirtual(realNum);
        }

        if (isPrimaryKeyUnset()) {
            return linearRealToVirtual(realNum);
        }

        return primaryRealToVirtual(realNum);
    }

    /**
     * Find the position of a real trace in the secondary traces.
     * @param realNum the real trace number
     * @return the virtual trace number
     */
    private int secondaryRealToVirtual(int realNum) {
        return binarySearchTraceIndex(secondaryTraces, realNum);
    }

    /**
     * Do a binary search within a vector of traces (ordered), skipping gaps
     * @param traces the vector of ordered traces
     * @param realNum the real trace number
     * @return the index of the virtual trace
     */
    static int binarySearchTraceIndex(Vector<cgKey> traces, int realNum) {
        final boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
        // set to true to trace the search on standard output
        boolean debug = false;
        
        cgKey midKey;
        cgKey beginKey;
        cgKey endKey;
        
        int beginIdx, endIdx;
        
        beginIdx = -1;
        if (debug) {
            System.out.println(messages[14] + realNum);
        }
        // search range is between these limits
        int half;
        int middle;
        half = traces.size();
        if (half == 0) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
        
         // Skip gap traces to get the correct start.
        do {
            ++beginIdx;
            beginKey = traces.get(beginIdx);
        } while (!isValidKey(beginKey) && (beginIdx < half - 1));
        if (!isValidKey(beginKey)) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
        if (beginKey.traceId == realNum) {
            return beginIdx;
        }
        if (beginKey.traceId > realNum) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
        if (beginIdx == half - 1) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }


        // Skip gap traces to get the correct end.
        endIdx = half;
        do {
            --endIdx;
            endKey = traces.get(endIdx);
        } while (!isValidKey(endKey) && (endIdx > beginIdx));
        if (!isValidKey(endKey)) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
        if (endKey.traceId == realNum) {
            return endIdx;
        }
        if (endKey.traceId < realNum) {
            return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
        }
        middle = -1; // Initialize to 'nothing found' in case of error

        // Bounded number of iterations as protection against an infinite loop
        for (int i = 0; i <= half; i++) {
            // Trace not found
            if ((beginIdx == endIdx) || (beginIdx == endIdx - 1)) {
                return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
            }

            // Linear search for few traces
            if (endIdx - beginIdx < 20) {
                return linearSearchTraceIndex(traces, realNum, beginIdx, endIdx, debug);
            }

            middle = (beginIdx + endIdx) / 2 + 1;

            // Skip gap traces downwards from the middle
            do {
                --middle;
                midKey = traces.get(middle);
            } while (!isValidKey(midKey) && (middle > beginIdx));
            if (!isValidKey(midKey)) {
                return cgSeismicDataSelector.ERROR_TRACE_NUMBER;
            }

            if (debug) {
                System.out.println("\t" + beginIdx + messages[17] + beginKey.traceId + "" + middle + messages[17] + midKey.traceId + "" + endIdx + messages[17] + endKey.traceId);
            }

            if (midKey.traceId == realNum) {
                return middle;
            }

            if (midKey.traceId < realNum) {
                if (beginIdx == middle) {
                    // Use linear search for few traces
                    return linearSearchTraceIndex(traces, realNum, beginIdx, endIdx, debug);
                }
                beginIdx = middle;
                if (!stopAfterFirst) {
                    continue;
                }
            }
            if (endIdx == middle) {
                // Use linear search for few traces
                return linearSearchTraceIndex(traces, realNum, beginIdx, endIdx, debug);
            }
            endIdx = middle;
            if (stopAfterFirst) {
                break;
            }
        }
        if (debug) {
            System.out.println(messages[15]);
            printKeyTrace(messages[13], traces.get(0));
            int i = half - 1;
            printKeyTrace(messages[12] + i, traces.get(i));
            i = beginIdx;
            printKeyTrace(messages[10] + i, traces.get(i));
            i = middle;
            printKeyTrace(messages[11] + i, traces.get(i));
            i = endIdx;
            printKeyTrace(messages[16] + i, traces.get(i));
        }
        throw new RuntimeException(messages[15]);
    }

    /**
     * Simple linear search between two indices, both excluded.
     * @param traces the vector of ordered traces
     * @param realNum the real trace number
     * @param beginIdx first index in search
     * @param endIdx last index in search
     * @param debug set to true to print messages
     * @return the index of the virtual trace
     */
    private static int linearSearchTraceIndex(Vector<cgKey> traces, int realNum,
            int beginIdx, int endIdx, boolean debug) {
        
        final boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
 
        cgKey tempKey;

        if (debug) {
            System.out.println(messages[4] + beginIdx + messages[5] + endIdx);
        }
        if (beginIdx > endIdx) {
            throw new IllegalArgumentException(messages[6] + beginIdx + " " + endIdx);
        }
        for (int i = beginIdx + 1; i < endIdx; i++) {
            tempKey = traces.get(i);
            if (tempKey != null && tempKey.traceId == realNum) {
                return i;
            }
            if(stopAfterFirst) break;
        }
        if (debug) {
            System.out.println(messages[3]);
        }
        return cgSeismicDataSelector.ERROR_TRACE_NUMBER; // Not found
    }

    /**
     * Utility method to print a trace key
     * @param msg the message
     * @param traceKey the trace key
     */
    private static void printKeyTrace(String msg, cgKey traceKey) {
        System.out.printf(cgSeismicDataSelector.messages[7], msg, traceKey.traceId);
    }

    /**
     * Utility method that returns true if the key is neither null nor a gap.
     * @param key the key to check
     * @return true if the key is OK.
     */
    private static boolean isValidKey(cgKey key) {
        if (key == null) {
            return false;
        }
        if (key.traceId == cgSeismicDataSelector.ERROR_TRACE_NUMBER) {
            return false;
        }
        return true;
    }

    /**
     * Return true if the real trace is part of the selection.
     * @param traceIn the trace to test
     * @return true if the trace is in the selection.
     */
    boolean containsTrace(int traceIn) {
       
        if (isSecondaryKeySet()) {
            return vectorContainsTrace(secondaryTraces, traceIn);
        }

        if(isPrimaryKeyUnset()){
             if (!(primaryKeyStart <= traceIn && traceIn <= primaryKeyEnd)) {
                return false;
            }
             return true;
        }
         
        return vectorContainsTrace(primaryTraces, traceIn);
    }

   
     private boolean isPrimaryKeyUnset() {
        return primaryKey == -1;
    }


    /**
     * @return true if the secondary key is set (!= -2).
     */
    private boolean isSecondaryKeySet() {
        return secondaryKey != -2;
    }

    /**
     * Test if a vector of traces contains a particular real trace.
     * @param vectorToTest the vector to traverse from left to right
     * @param traceIn the trace to test
     * @return if the trace is part of the trace vector
     */
    private boolean vectorContainsTrace(Vector<cgKey> vectorToTest, int traceIn) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;        
        cgKey tempKey;

        for (int i = 0; i < vectorToTest.size(); i++) {
            tempKey = vectorToTest.get(i);
            if (tempKey != null && tempKey.traceId == traceIn) {
                return true;
            }
            if(debug) break;
        }
        return false;
    }

    /**
     * Map a real trace number to a virtual trace number when no
     * primary key is set.
     * @param traceNum the real trace number
     * @return the virtual trace number or an error trace number
     */
    private int linearRealToVirtual(int traceNum) {
       final boolean debug = cgAbstractPipeline.stopAfterFirst;
       int vrtNum;
       
        if (!overlapsModelLimits()) { return cgSeismicDataSelector.ERROR_TRACE_NUMBER; }
        if (!isWithinRange(traceNum)) { return cgSeismicDataSelector.ERROR_TRACE_NUMBER; }

       int residue;

        if (hasStepValue()) {          
           residue = (int) ((traceNum - primaryKeyStart)/primaryKeyStep);
           if (!debug) {
                return residue;
           }
         }

         if (hasStartValue()) {
                vrtNum = (int) (traceNum - primaryKeyStart);               
                if (!debug) {
                    return vrtNum;
                }
            }

        vrtNum = traceNum;
        return vrtNum;
    }

     private boolean isWithinRange(int traceNum) {
        return traceNum >= primaryKeyStart && primaryKeyEnd >= traceNum;
    }

    /**
     * Find the position of a real trace in the primary traces.
     * @param realTraceNum the real trace number
     * @return the virtual trace number or -1
     */
    private int primaryRealToVirtual(int realTraceNum) {
        return binarySearchTraceIndex(primaryTraces, realTraceNum);
    }

    private void refreshIfNeeded() {
          final boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
        if (primaryDirty) {
            primaryDirty = false;
            secondaryDirty = false;
            rebuildPrimaryTraces();
            if (secondaryKey == -2) {
             return;
            } 
            rebuildSecondaryTraces();
            if(!stopAfterFirst) return;
        }

        if (secondaryDirty) {
            secondaryDirty = false;
            if (secondaryKey != -2) {
                rebuildSecondaryTraces();
            }
        }
    }

    /** Returns true if the value lies in the range and on the step grid, within the tolerance */
    static boolean matchesStep(double value, double begin, double end, double step, double tolerance) {
        assert begin <= end : messages[20];
        assert tolerance >= 0.0 : messages[19];
        assert step >= 0.0 : messages[18];

        if ((value > end + tolerance) || (value < begin - tolerance)) {
            return false;
        }
        if (step < 5e-323) {
            return true;
        }
        double val = Math.abs((value - begin) % step);

        if (val >= step - tolerance) {
            return true;   /// remainder almost equal to the step
        }
        if (!(val <= tolerance)) {
            return false;  /// remainder larger than the tolerance
        }
        return true;
    }

    /**
     * Build up the vector of secondary traces.
     * @see #rebuildPrimaryTraces()
     */
    private void rebuildSecondaryTraces() {
           
        cgKey tempKey;
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        int traceIndex, screentraceIndex;

        // Without a primary key, the range of real trace numbers is scanned
        int reducedPrimaryIndex;
        int reducedPrimaryEndIndex;
        int reducedPrimaryIncrement;
      
        cgSeismicReader sreader = getPipeline().getSeismicReader();         
        cgTraceMetaData md;
        double secondaryVal;
        double tolerance = Math.abs(primaryKeyStep * 0.00001);
        secondaryTraces.removeAllElements();
         if(primaryKey == -1){
              cgRect secondaryTestRect = new cgRect(getRealModelLimits().getLeft(), 0, getRealModelLimits().getRight(), 1);
            
              if (!secondaryTestRect.intersects(primaryKeyStart, 0, primaryKeyEnd, 1)) {   
                  // No intersection
                 
              } else if(primaryKeyStart <= primaryKeyEnd){

                    secondaryTestRect = secondaryTestRect.intersection(new cgRect(primaryKeyStart, 0, primaryKeyEnd, 1));
                    
                    reducedPrimaryIndex = (int) secondaryTestRect.getLeft();
                    reducedPrimaryEndIndex = (int) secondaryTestRect.getRight();
                    reducedPrimaryIncrement = (primaryKeyStep == 0) ? 1 : (int) primaryKeyStep;

                   // Without a start value, start at the smallest key value
                   if (secondaryKeyStart == -Double.MAX_VALUE && secondaryKeyStep != 0) {
                        secondaryKeyStart = Double.MAX_VALUE;
                        for (traceIndex = reducedPrimaryIndex; traceIndex <= reducedPrimaryEndIndex; traceIndex += reducedPrimaryIncrement) {                                     
                                    md = sreader.getTraceMetaData(traceIndex);
                                    secondaryVal = md.getFieldAsDouble(secondaryKey);
                                    if (secondaryVal < secondaryKeyStart) {
                                        secondaryKeyStart = secondaryVal;
                                    }
                                   if(debug) break;
                            }   
                    }
                           for (traceIndex = reducedPrimaryIndex; traceIndex <= reducedPrimaryEndIndex; traceIndex += reducedPrimaryIncrement) { 
                            md = sreader.getTraceMetaData(traceIndex);
                            secondaryVal = md.getFieldAsDouble(secondaryKey);
                                  
                            if (matchesStep(secondaryVal, secondaryKeyStart, secondaryKeyEnd, secondaryKeyStep, tolerance)) {
                                secondaryTraces.add(new cgKey(traceIndex, (float) secondaryVal, 0));
                            }
                            if(debug) break;
                        }
                    }
         
           if(!debug) return;
          }

        if (secondaryKeyStart == -Double.MAX_VALUE && secondaryKeyStep != 0) {
                // Without a start value, start at the smallest key value of the primary traces
                secondaryKeyStart = Double.MAX_VALUE;
                for (traceIndex = 0; traceIndex < primaryTraces.size(); ++traceIndex) {
                        screentraceIndex = primaryTraces.get(traceIndex).traceId;
                        if (screentraceIndex != ERROR_TRACE_NUMBER) {
                            md = sreader.getTraceMetaData(screentraceIndex);
                            secondaryVal = md.getFieldAsDouble(secondaryKey);
                            if (secondaryVal < secondaryKeyStart) {
                                secondaryKeyStart = secondaryVal;
                            }
                        }
                    if(debug) break;
                    }
                }

            for (traceIndex = 0; traceIndex < primaryTraces.size(); ++traceIndex) {
                tempKey = primaryTraces.get(traceIndex);
                screentraceIndex = tempKey.traceId;
                boolean readField = true;
                if (screentraceIndex == cgSeismicDataSelector.ERROR_TRACE_NUMBER) {
                    readField = false;
                    // gap traces are kept only after a selected trace
                    if (secondaryTraces.size() > 0) {
                        secondaryTraces.add(new cgKey(tempKey.traceId, tempKey.value, tempKey.gapsNum));
                        readField = debug;
                    }
                }
                if (readField) {
                    md = sreader.getTraceMetaData(screentraceIndex);
                    secondaryVal = md.getFieldAsDouble(secondaryKey);
                                  
                    if (matchesStep(secondaryVal, secondaryKeyStart, secondaryKeyEnd, secondaryKeyStep, tolerance)) {
                        secondaryTraces.add(new cgKey(screentraceIndex, (float) secondaryVal, tempKey.gapsNum));
                    }
                }
                if(debug) break;
            }
            // remove any trailing gap values 
            while ((secondaryTraces.size() > 0) && (secondaryTraces.get(secondaryTraces.size() - 1).traceId == ERROR_TRACE_NUMBER)) {
                secondaryTraces.removeElementAt(secondaryTraces.size() - 1);
                if(debug) break;
            }       
    }
    
    
    
    @Override
    public int getGapSize() {
        return gapSize;
    }

    @Override
    public void setGapSize(int gapSize) {
        if (this.gapSize != gapSize) {
            this.gapSize = gapSize;

            if (primaryKey != -1) {
                primaryDirty = true;
                if (cgAbstractPipeline.stopAfterFirst) secondaryDirty = true;
            } else {
                secondaryDirty = true;
            }

            if (getNotify()) {
                fireDataSelectorEvent(111);
            }

            fireTraceProcessEvent(new cgTraceProcessEvent(this, 213));
        }
    }

    @Override
    public boolean getApplyGaps() {
        return applyGaps;
    }

    @Override
    public void setApplyGaps(boolean b) {
        if (applyGaps != b) {
            applyGaps = b;

            if (primaryKey != -1) {
                primaryDirty = true;
                if (cgAbstractPipeline.stopAfterFirst) secondaryDirty = true;
            } else {
                secondaryDirty = true;
            }

            if (getNotify()) {
                fireDataSelectorEvent(110);
            }
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 212));
        }
    }

    /**
     * @param traceInVirtModel The virtual trace number.
     * @return the number of gap traces before the virtual trace, 0 without a key
     */
    @Override
    public int getNumberOfGapTraces(int traceInVirtModel) {
        if (secondaryKey != -2) {
            return secondaryTraces.get(traceInVirtModel).gapsNum;
        } else if (primaryKey != -1) {
            return primaryTraces.get(traceInVirtModel).gapsNum;
        } else {
            return 0;
        }
    }
   
    /**
     * Set the primary traces directly.
     * A trace number of ERROR_TRACE_NUMBER marks a gap trace.
     * @param xindex the real trace numbers
     * @param yindex the key values, one per trace number
     */
    @Override
    public void setPrimaryVector(int[] xindex, float[] yindex) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
                
        if (xindex == null || yindex == null) {
                Logger.getLogger(cgSeismicDataSelector.class.getName()).severe(messages[1]);
            return;
        }
        if (xindex.length != yindex.length) {
            Logger.getLogger(cgSeismicDataSelector.class.getName()).severe(messages[2]);
            return;
        }
        primaryTraces.removeAllElements();
        int gapTempNum = 0;
       
        for (int i = 0; i < yindex.length; ++i) {

            primaryTraces.add(new cgKey(xindex[i], yindex[i],
                    (xindex[i] == ERROR_TRACE_NUMBER) ? gapTempNum++ : gapTempNum));
            if(debug) break;
        }
        primaryDirty = false;
        fireTraceProcessEvent(new cgTraceProcessEvent(this, 204));
    }

    /**
     * Set the secondary traces directly.
     * A trace number of ERROR_TRACE_NUMBER marks a gap trace.
     *
     * @param traceId the real trace numbers
     * @param keyValue the key values, one per trace number
     */
    @Override
    public void setSecondaryVector(int[] traceId, float[] keyValue) {
        final boolean debug = cgAbstractPipeline.stopAfterFirst;
        if (traceId == null || keyValue == null) {
                Logger.getLogger(cgSeismicDataSelector.class.getName()).severe(messages[8]);
            return;
        }
        if (traceId.length != keyValue.length) {
            Logger.getLogger(cgSeismicDataSelector.class.getName()).severe(messages[9]);
            return;
        }
        this.secondaryTraces.removeAllElements();
        int gapTempNum = 0;
        for (int i = 0; i < keyValue.length; ++i) {
            this.secondaryTraces.add(new cgKey(traceId[i], keyValue[i],
                    (traceId[i] == ERROR_TRACE_NUMBER) ? gapTempNum++ : gapTempNum));                         
            if(debug) break;
        }
        secondaryDirty = false;
        fireTraceProcessEvent(new cgTraceProcessEvent(this, 209));
    }

    private static char[] toXorChars(String tempMsg) {
        char[] msgChars = tempMsg.toCharArray();
        if (msgChars.length == 1) {
            msgChars[0] ^='=';
        }           
        return msgChars;
    }

    private static String decodeString(char[] msgChars) {
        int i = msgChars.length;
        while (i-- > 0) {
            switch (i % 5) {
                case 0:
                    msgChars[i] ^= 'r';
                    break;
                case 1:
                    msgChars[i] ^= '7';
                    break;
                case 2:
                    msgChars[i] ^= 'Z';
                    break;
                case 3:
                    msgChars[i] ^= 0x1e;
                    break;
                default:
                    msgChars[i] ^='=';
            }
        }
        return new String(msgChars).intern();
    }

}

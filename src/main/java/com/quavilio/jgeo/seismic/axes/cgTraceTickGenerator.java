package com.quavilio.jgeo.seismic.axes;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgDataSelector;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.util.axes.TickGenerator;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Tick generator for trace axes. It uses the cgTraceMetaData information to
 * figure out the values for the annotation steps.
 */
public class cgTraceTickGenerator implements TickGenerator
{

    protected static class TickInfo {
        public double _value = 0;
        public int    _virtualTraceId = 0;

        public TickInfo() {}
        public TickInfo(double val, int id) {
            _value = val;
            _virtualTraceId = id;
        }

        void copyFrom(TickInfo info) {
            _value = info._value;
            _virtualTraceId = info._virtualTraceId;
        }
    }

	/**
	* Used as a default value for the label size, assuming there are no
	* labels associated with the ticks.
	*/
	private static final double		DEFAULT_LABEL_SIZE = 100;

	/**
	* Model widths above this skip the search for the last tick.
	*/
	private static final int		MAX_SEARCH_WIDTH = 1000;

	/**
	* Create a new tick generator for the given keyField.
	* If the key field specified, specifying -1 will cause the
	* generator to generate the ticks by taking  into account the
	* iSteps value.
	* @param pipeline the Pipeline to read the metadata from
	* @param iSteps used in the case where the key field is -1
	*/

	public cgTraceTickGenerator( cgPipeline pipeline, int key, double iSteps )
	{
		this( 0, pipeline, key, iSteps );
	}

	/**
	 * This is a convenience constructor.  It operates in the exact
	 * same fashion as the other constructors.  The difference is that
	 * a position offset is specified.  The position offset is useful in a case where
	 * there is a contained rasterizer drawing in an offset area of the current
	 * rasterizers bounds.
	 *
	 * @param offset The offset  of the containing rasterizer.
	 * @param pipeline the Pipeline to read the metadata from
	 * @param key the identifier of the metadata to use
	 * @param iSteps used in the case where the key field is -1
	 */
	public cgTraceTickGenerator( double offset, cgPipeline pipeline, int key, double iSteps )
	{
		positionOffset = offset;
		setDataField(pipeline,key,iSteps);
	}

    public int getKeyField() {
        return keyField;
    }

    /**
     * Update this tick generator so that its output corresponds to the
     * given keyField in the 'pipeline->metadata' table.
     *
     * @param pipeline the Pipeline to read the metadata from
     * @param key the identifier of the metadata to use
     * @param iSteps used in the case where the key field is -1
     */
    public void setDataField(cgPipeline pipeline, int key, double iSteps) {
        this.pipeline = pipeline;
        keyField = key;
        steps = iSteps;
        _isAnnStepTraceRelative = true;
        hasData = false;

        if (keyField != -1) {
            Vector fields = this.pipeline.getSeismicReader().getKeys();
            for (int i = 0; i < fields.size(); i++) {
                cgHeaderFieldDesc field = (cgHeaderFieldDesc)fields.get(i);
                if (field.getIdentifier() == keyField) {
                    _isAnnStepTraceRelative = field.isAnnStepTraceRelative();
                    hasData = true;
                    break;
                }
            }
            // With neither primary nor secondary keys, a matching field still yields no ticks.
            if (getPipeline().getSeismicReader().getPrimaryKeyCount() == 0
                    && getPipeline().getSeismicReader().getSecondaryKeyCount() == 0) {
                hasData = false;
            }
        } else {
            // keyField -1 numbers ticks by trace and needs no header field.
            hasData = true;
        }

        // Trace-relative steps are rounded to whole traces and kept at least 1, so the modulo
        // tests and alignToStep see an integer step. For example, 2.6 becomes 3 and 0.4 becomes 1.
        // Other steps keep their fraction.
        if (_isAnnStepTraceRelative) {
            steps = Math.round(steps);
            if (steps == 0) steps = 1;
        }
    }

    /**
     * Scans backward but stops above modelStart_x. If no real trace is found, it returns the index
     * where the scan stopped, which may itself be a gap.
     */
    private int findPreviousValidTrace(int virtualIdx) {
        int i = virtualIdx-1;
        for (; i > modelStart_x; i--) {
            if (virtualToReal(i) != -1) return i;
        }
        return i;
    }

	/* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#reset(double, double, double, double, double)
	 */
	public void reset( double start, double stop, double min, double max, double scale )
	{
        // The cached last-tick index survives a reset unless start changes, or stop and scale both
        // change. While it survives, updateTicks can end the pass early at it.
        if (modelStart_x != start || (modelStop_x != stop && scale != scale_)) {
            lastTickTraceId = Integer.MAX_VALUE;
        }
		// Scale must be positive and non-zero because adjustMin/MaxModelValue divide the label
		// size by it. For example, -2 becomes 2 and 0 becomes 1.
		if (scale < 0) scale = -scale;
 		if (scale == 0) scale = 1;
        // The order matters. Limits must be set before saveFirstLastIdx reads modelStart_x, and
        // calcFirstTick needs the adjusted min and max.
        resetDataMembers( start, stop, adjustMinModelValue(min,start,scale), adjustMaxModelValue(max,stop,scale), scale);
        saveFirstLastIdx();
        calcFirstTick();
	}

	/**
	 * Resets the model limits, the last tick flag and the scale.
	 */
	protected void resetDataMembers(double start, double stop, double min, double max, double scale){
		resetModelLimits(start,stop,min,max);
		atLastTick = false;
		scale_ = scale;
	}

	/**
	 * Sets the model limits; subclasses may override this to remap them.
	 */
	protected void resetModelLimits(double start, double stop, double min, double max){
		modelStart_x = start;
		modelStop_x = stop;
		minModelValue_x = min;
		maxModelValue_x = max;
	}

	/**
	*Update current tick properties (for the first tick)
	*/
	protected void calcFirstTick(){
		// The first candidate is the larger of the adjusted min and the model start, truncated to
		// int.
		currentTick_c_._virtualTraceId = minModelValue_x > modelStart_x ? (int)minModelValue_x : (int)modelStart_x;
		currentTick_c_._value = - java.lang.Double.MAX_VALUE;
		// Without data, both limits collapse to 0, so the modelStop test in hasNext fails and no
		// ticks are produced.
		if (!hasData) {
            modelStop_x = 0;
            modelStart_x = 0;
			currentTick_c_._virtualTraceId = 0;
			return;
		}	
		boolean believeGaps = false;
		// Selectors without gap support throw here, and that is treated as no gaps.
		try {
			believeGaps = pipeline.getDataSelector().getApplyGaps();
		} catch ( java.lang.UnsupportedOperationException ex ) {}
        if (believeGaps) {
            findNextTickWithGaps(currentTick_c_,maxModelValue_x);
        } else {
            findNextTickWithoutGaps(currentTick_c_,maxModelValue_x);
        }
		// Next is primed equal to current, so the first next() returns the tick found here.
		nextTick_c_.copyFrom(currentTick_c_);
	}

    private boolean findNextTickWithGaps(TickInfo tick, double maxModelValue) {
        boolean hasNext = false;
        cgDataSelector selector = pipeline.getDataSelector();
        if (keyField == -1) {
            // With gaps applied, the step test uses the index minus the gap traces before it, so
            // ticks land on every steps-th real trace rather than every steps-th screen position.
            // For example, with steps 5 and 2 gap traces before index 12, 12-2=10 gives a tick.
            // Positions where virtualToReal returns -1 are always skipped.
            while(((tick._virtualTraceId-selector.getNumberOfGapTraces(tick._virtualTraceId)) % steps != 0 || virtualToReal(tick._virtualTraceId) == -1) && (tick._virtualTraceId < maxModelValue)) {
                ++tick._virtualTraceId;
                if (tick._virtualTraceId >= maxModelValue) break;
            }
            if (tick._virtualTraceId < maxModelValue) {
                // keyField -1 labels ticks with the 1-based real trace number.
                tick._value = virtualToReal(tick._virtualTraceId) + 1;
                hasNext = true;
            }
        } else if (_isAnnStepTraceRelative) {
            // Round up to a step multiple before searching, so the search starts on a candidate.
            tick._virtualTraceId = alignToStep(tick._virtualTraceId,steps);

            while(((tick._virtualTraceId-selector.getNumberOfGapTraces(tick._virtualTraceId)) % steps != 0 || virtualToReal(tick._virtualTraceId) == -1) && (tick._virtualTraceId < maxModelValue)) {
                ++tick._virtualTraceId;
                if (tick._virtualTraceId >= maxModelValue) break;
            }
            if (tick._virtualTraceId < maxModelValue) {
                cgTraceMetaData md = getTraceMetaData(tick._virtualTraceId);
                if (md != null) {
                    tick._value = md.getFieldAsDouble(keyField);
                    hasNext = true;
                }
            }
        } else if (isRightModelLimitValid()){
            // At index 0, the first non-gap trace gives the first tick directly, with no step
            // alignment.
            if (tick._virtualTraceId == 0){ // take metadata for this trace -----
                while(virtualToReal(tick._virtualTraceId) == -1 && tick._virtualTraceId < maxModelValue) ++tick._virtualTraceId;
                cgTraceMetaData md = getTraceMetaData(tick._virtualTraceId);
                if (md != null) {
                    tick._value = md.getFieldAsDouble(keyField);
                    hasNext = true;
                }
            } else {
                int realId = 0;
                double currentMDVal = -Double.MAX_VALUE;
                double prevMDVal    = -Double.MAX_VALUE;
                cgTraceMetaData md;
                int virtualId = tick._virtualTraceId;
                // The step test uses the real trace id, not the virtual index.
                boolean onAxis = (realId = virtualToReal(virtualId)) % steps == 0;
                if (steps > 1 && tick._virtualTraceId < maxModelValue) {
                    // not all ticks will (should) be on annotation steps ----
                    // search for first such tick ------------(round up)-----
                    while (!onAxis && tick._virtualTraceId < maxModelValue){
                        if (realId == -1) // advance to next 'safe-pt'
                            do ++tick._virtualTraceId; while (virtualToReal(tick._virtualTraceId) == -1);
                        else ++tick._virtualTraceId;
                        realId = virtualToReal(tick._virtualTraceId);
                        onAxis = realId % steps == 0;
                    }
                }
                // After reaching a step trace, walk on until the header value differs from the
                // previous valid trace, so the tick marks where a new value starts.
                while (tick._virtualTraceId < maxModelValue) {
                    // NOTE: we start with the 2 meta-datas from virtual[lastNotInGap:current]
                    if (virtualToReal(tick._virtualTraceId) != -1) {
                        int prevIdx = findPreviousValidTrace(tick._virtualTraceId);
                        if (prevIdx != -1)
                            if ((md = getTraceMetaData(prevIdx)) != null)
                                prevMDVal = md.getFieldAsDouble(keyField);
                        if ((md = getTraceMetaData(tick._virtualTraceId)) != null)
                            currentMDVal = md.getFieldAsDouble(keyField);
                        if (currentMDVal != prevMDVal)
                            break; //  MetaData changed before safe-point
                    }
                    ++tick._virtualTraceId;
                }
                if (hasNextTick(tick._virtualTraceId,maxModelValue)) {
                    tick._value = currentMDVal;
                    hasNext = true;
                }
            }
        }

        // startOnStepValue overrides whatever was found. The first tick goes to index steps-1,
        // labelled with that trace's 1-based real number.
        if (startOnStepValue && (int)steps-1 < maxModelValue){
            tick._virtualTraceId = (int)steps-1;
            tick._value = virtualToReal(tick._virtualTraceId) + 1;
            hasNext = true;
        }
        return hasNext;
    }

    private boolean findNextTickWithoutGaps(TickInfo tick, double maxModelValue) {
        boolean hasNext = false;
        if (keyField == -1) {
            while(tick._virtualTraceId % steps != 0 && (tick._virtualTraceId < maxModelValue))
                ++tick._virtualTraceId;
            if (tick._virtualTraceId < maxModelValue) {
                tick._value = virtualToReal(tick._virtualTraceId) + 1;
                hasNext = true;
            }
        } else if (_isAnnStepTraceRelative) {
            while(tick._virtualTraceId % steps != 0 && (tick._virtualTraceId < maxModelValue))
                ++tick._virtualTraceId;
            if (tick._virtualTraceId < maxModelValue) {
                cgTraceMetaData md = getTraceMetaData(tick._virtualTraceId);
                if (md != null) {
                    tick._value = md.getFieldAsDouble(keyField);
                    hasNext = true;
                }
            }
        } else if (isRightModelLimitValid()) {
            if (tick._virtualTraceId == 0){
                cgTraceMetaData md = getTraceMetaData(tick._virtualTraceId);
                if (md != null) {
                    tick._value = md.getFieldAsDouble(keyField);
                    hasNext = true;
                }
            } else {
                cgTraceMetaData md;
                double currentValue = -Double.MAX_VALUE;
                double lastValue = 0;
                // Walk forward from the aligned index while the header value equals that of the
                // trace before it, and stop at the first change.
                tick._virtualTraceId = alignToStep(tick._virtualTraceId,steps);
                while (tick._virtualTraceId < maxModelValue) {
                    if ((md = getTraceMetaData(tick._virtualTraceId-1)) == null) return false;
                    lastValue = md.getFieldAsDouble(keyField);
                    if ((md = getTraceMetaData(tick._virtualTraceId)) != null)
                        currentValue = md.getFieldAsDouble(keyField);
                    if (currentValue == lastValue) {
                        ++tick._virtualTraceId;
                    } else {
                        break;
                    }
                }
                if (hasNextTick(tick._virtualTraceId,maxModelValue)) {
                    hasNext = true;
                    tick._value = currentValue;
                }
            }
        }

        if (startOnStepValue && (int)steps-1 < maxModelValue){
            tick._virtualTraceId = (int)steps-1;
            tick._value = virtualToReal(tick._virtualTraceId) + 1;
            hasNext = true;
        }
        return hasNext;
    }

	/* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#hasNext()
	 */
	public boolean hasNext()
	{
		// Both the current index and the following tick must lie inside the model, the latter
		// before modelStop_x.
		return hasNextTick(currentTick_c_._virtualTraceId, maxModelValue_x) && (nextTick_c_._virtualTraceId < modelStop_x);
	}

    protected boolean hasNextTick(int tickIdx, double maxModelValue_x) {
        // Bounded by the virtual model's right edge and by the truncated max.
        return (tickIdx<pipeline.getVirtualModelLimits().getRight()) && (tickIdx < (int)maxModelValue_x);
    }

    private void computeNextTick(TickInfo curTick_p_, double maxModelValue_x, TickInfo nextTick_p_) {
        double nLooked_k_ = 0;
        double currentValue = Double.MAX_VALUE;

        nextTick_p_.copyFrom(curTick_p_);
        if (_isAnnStepTraceRelative || (keyField == -1)) {
            // A trace-relative key or keyField -1 advances exactly steps real traces, and gap
            // positions are not counted. For example, with steps 3 and a gap at +2, the tick lands
            // at +4.
            while (nLooked_k_ < steps && (nextTick_p_._virtualTraceId < maxModelValue_x)) {
                ++nextTick_p_._virtualTraceId;
                if (virtualToReal(nextTick_p_._virtualTraceId) == -1) continue;
                ++nLooked_k_;
            }
            if (hasNextTick(nextTick_p_._virtualTraceId,maxModelValue_x)) { 
                if (keyField == -1) {
                    nextTick_p_._value = virtualToReal(nextTick_p_._virtualTraceId) + 1;
                    return;
                }
                cgTraceMetaData md = getTraceMetaData(nextTick_p_._virtualTraceId);
                if (md != null)
                    nextTick_p_._value = md.getFieldAsDouble(keyField);
                return;
            }
            return;
        }

        // For a non-trace-relative key, the next tick is the next real trace whose header value
        // differs from the current tick's value. nLooked_k_ counts the real traces passed, and
        // reaching the max counts as one more.
        while (nextTick_p_._virtualTraceId < maxModelValue_x) {
            ++nextTick_p_._virtualTraceId;
			if (nextTick_p_._virtualTraceId >= maxModelValue_x) {
				++nLooked_k_;
				break;
			}
            if (virtualToReal(nextTick_p_._virtualTraceId) == -1) continue;
            ++nLooked_k_;
            cgTraceMetaData md = getTraceMetaData(nextTick_p_._virtualTraceId);
            if (md == null) break;
            if (md != null) 
                currentValue = md.getFieldAsDouble(keyField);

            if (currentValue != curTick_p_._value)
                break;
        }
        // The header value changed before a full step was walked, so jump the remaining count to
        // keep ticks at least steps traces apart. For example, with steps 10 and a change after 4
        // traces, the jump is 6 more. If that lands in a gap, it skips ahead by the selector's gap
        // size.
        if (steps > 1.0) { // must advance to true step value
            if (nLooked_k_ < steps) {
                nextTick_p_._virtualTraceId += steps-nLooked_k_;
                if (virtualToReal(nextTick_p_._virtualTraceId) == -1)
                    nextTick_p_._virtualTraceId += pipeline.getDataSelector().getGapSize();
                if (nextTick_p_._virtualTraceId >= 0 && !(nextTick_p_._virtualTraceId >= maxModelValue_x)) {
                    cgTraceMetaData md = getTraceMetaData(nextTick_p_._virtualTraceId);
                    if (md != null) currentValue = md.getFieldAsDouble(keyField);
                }
            }
        }
        if (hasNextTick(nextTick_p_._virtualTraceId,maxModelValue_x)) {
            // Out of range, the next tick keeps the value copied from the current one.
            nextTick_p_._value = currentValue;
        }
    }

	/* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#next()
	 */
	public Object next()
	{   // skip hasNext() test (performance!)
        // Only the current index is checked here. The modelStop_x bound that hasNext applies to
        // the next tick is not.
        if (hasNextTick(currentTick_c_._virtualTraceId,maxModelValue_x)) {
			updateTicks();
			// The returned value and getTickPosition both include positionOffset.
			return new Double(currentTick_c_._value + positionOffset);
		} else {
			throw new java.util.NoSuchElementException();
		}
	}

	/* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#getTickPosition()
	 */
	public double getTickPosition()
	{
		// The .5 centres the tick on its trace.
		return (currentTick_c_._virtualTraceId + .5 + positionOffset);
	}

    public void startTraceAxisTicksOnStepValue(boolean startOnStepValue) {
        this.startOnStepValue = startOnStepValue;
    }

    /* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#getTickType()
	 */
	public int getTickType()
	{
		// Returns 1 for the group holding the model start, 3 on the last tick, and 2 otherwise.
		if( tickGroup_k_ == lastIndex_k_ ) { return 1; }
		if( atLastTick  ) { return 3;}
		return 2;
	}

	/**
	 * Moves to the next tick and computes the one following it.
	 */
	protected void updateTicks()
	{
		currentTick_c_.copyFrom(nextTick_c_);
		if (steps != 0) {
			// Group index; for example, id 23 with steps 10 gives group 2.
			tickGroup_k_ = (int)Math.floor(currentTick_c_._virtualTraceId / steps);
		} else {
			tickGroup_k_ = (int)Math.floor(currentTick_c_._virtualTraceId);
		}
		computeNextTick(currentTick_c_, maxModelValue_x, nextTick_c_);
		if (nextTick_c_._virtualTraceId >= modelStop_x) {
			atLastTick = true;
			return;
		}
		// Past the adjusted max but before the stop, a search decides whether this is the last
		// tick. The result is cached in lastTickTraceId until reset clears it.
		if (nextTick_c_._virtualTraceId >= maxModelValue_x) {
			if (currentTick_c_._virtualTraceId >= lastTickTraceId) {
				atLastTick = true;
				return;
			}
			if (isLastTick(nextTick_c_, modelStop_x)) {
				atLastTick = true;
				lastTickTraceId = currentTick_c_._virtualTraceId;
			}
		}
	}

	/**
	 * Returns true when no tick follows the given one before the model stop.
	 */
	private boolean isLastTick(TickInfo tick, double modelStop)
	{
		int idx = tick._virtualTraceId;
		double tickValue = tick._value;
		if (!_isAnnStepTraceRelative && keyField != -1) {
			// Wide models skip the scan and return false, so the tick is not marked last.
			if (getPipelineModelLimits().getWidth() > MAX_SEARCH_WIDTH) {
				return false;
			}
			double currentValue = Double.MAX_VALUE;
			while (idx < modelStop) {
				++idx;
				if (idx >= modelStop) break;
				if (virtualToReal(idx) == -1) continue;
				cgTraceMetaData md = getTraceMetaData(idx);
				if (md == null) break;
				if (md != null)
					currentValue = md.getFieldAsDouble(keyField);
				if (currentValue != tickValue)
					break;
			}
			if (hasNextTick(idx, modelStop)) {
				return false;
			}
			return true;
		}
		double nLooked = 0;
		while (nLooked < steps && idx < modelStop) {
			++idx;
			if (virtualToReal(idx) == -1) continue;
			++nLooked;
		}
		if (hasNextTick(idx, modelStop)) {
			if (keyField == -1) {
				return false;
			}
			// A key-field tick counts as following only if its metadata exists.
			if (getTraceMetaData(idx) != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rounds the index up to the next multiple of the step, if the step is above 1.
	 */
	private int alignToStep(int idx, double step)
	{
		int aligned = idx;
		if (step > 1.0) {
			int intStep = (int)step;
			// For example, idx 23 with step 10 gives 30. Steps of 1 or less leave idx unchanged.
			int remainder = idx % intStep;
			if (remainder != 0) {
				aligned += intStep - remainder;
			}
		}
		return aligned;
	}

	/* (non-Javadoc)
	 * @see com.quavilio.util.axes.TickGenerator#getTickGrade()
	 */
	public int getTickGrade()
	{
		return 0;
	}

	protected double adjustMaxModelValue(double max, double modelStop, double scale)
	{
		// The max is extended by the label width in model units, then capped at the stop. For
		// example, labelSize 100 at scale 4 adds 25 traces, so labels reaching into view are still
		// generated.
		double adjustedMax = Math.ceil(max) + (labelSize / scale);
		if( adjustedMax > modelStop )
			adjustedMax = modelStop;
		return adjustedMax;
	}

	protected double adjustMinModelValue(double min, double modelStart, double scale)
	{
		// Mirrors adjustMaxModelValue, extending the min downward and capping it at the start.
		double adjustedMin = Math.floor(min) - (labelSize / scale);
		if( adjustedMin < modelStart )
			adjustedMin = modelStart;
		return adjustedMin;
	}

	/**
	* Convenience function.  Sets the last index var to the last index of the
	* supplied params for the given steps
	*/
	protected void saveFirstLastIdx()
	{
		if (steps != 0)
		{
			// The group index of the model start with the offset removed, matched against
			// tickGroup_k_ in getTickType.
			lastIndex_k_ = (int)Math.ceil((modelStart_x - positionOffset) / steps);
		}
		else //avoiding divide by zero
		{
			lastIndex_k_ = (int)Math.ceil(modelStart_x - positionOffset);
		}

	}

	/**
	* Returns the real trace id corresponding to the virtual trace id.
	*/
	protected int virtualToReal(int virtualTrace){
		return pipeline.getDataSelector().virtualToReal(virtualTrace);
	}

	/**
	* Get the trace metadata associated with the virtual trace id.
	*/
	protected cgTraceMetaData getTraceMetaData(int virtualTrace){
		return getPipeline().getTraceMetaData(virtualTrace);
	}

	/**
	* Get the pipeline
	*/
	protected cgPipeline getPipeline(){
		return pipeline;
	}

    protected TickInfo getCurrentTick() {
        return currentTick_c_;
    }

    protected cgRect getPipelineModelLimits() {
        return getPipeline().getVirtualModelLimits();
    }

    protected boolean isRightModelLimitValid(){
        // a valid right model limit must be positive
        return pipeline.getDataSelector().getVirtualModelLimits().getRight() > 0.0;
    }

    protected double getLabelSize() {
        return labelSize;
    }

    protected double getMaxModelValue() {
        return maxModelValue_x;
    }

    protected double getMinModelValue() {
        return minModelValue_x;
    }

    protected double getModelStart() {
        return modelStart_x;
    }

    protected double getModelStop() {
        return modelStop_x;
    }

    protected void setMaxModelValue(double max) {
        maxModelValue_x = max;
    }

    protected void setMinModelValue(double min) {
        minModelValue_x = min;
    }

    protected void setModelStart(double start) {
        modelStart_x = start;
    }

    protected void setModelStop(double stop) {
        modelStop_x = stop;
    }

    protected boolean _isAnnStepTraceRelative = false;
    private boolean atLastTick = false;
    private int tickGroup_k_ = 0;
    private int lastIndex_k_ = 0;
    /**
     * The size of the label associated with the tick
     */
    private double labelSize = DEFAULT_LABEL_SIZE;

    /**
     * The current tick
     */
    private TickInfo currentTick_c_ = new TickInfo(); //< Must be the information for the tick you would be at if you called next right now.

    /**
     * The next tick
     */
    private TickInfo nextTick_c_ = new TickInfo();

    /**
     * The minimum TickValue
     */
    private double minModelValue_x = 0;

    /**
     * The maximum tickValue
     */
    private double maxModelValue_x = 0;

    /**
     * The value at which the model considers to start
     */
    private double modelStart_x = 0;

    /**
     * The value at which the model considers to stop
     */
    private double modelStop_x = 0;

    /**
     * The pipeline we are drawing,
     * we will use it to access the metadata
     */
    private cgPipeline pipeline = null;

    /**
     * The keyfield we are looking for
     * or -1 if the ticks should be based on the steps value
     */
    private int keyField = -1;

    /**
     * The space between the ticks
     */
    private double steps;

	/**
	 * A scale factor, used to calculate the value space used in the rasterizers
	 */
	private double scale_ = 0;

    /**
	*Used to distort the trace axis so that the axis ticks will be lined up
	*with shifted elements in another rasterizer.
	*/
	private double positionOffset = 0;

    /**
     * Integer.MAX_VALUE means no last tick is cached.
     */
    private int lastTickTraceId = Integer.MAX_VALUE;
    
    /**
     * Whether or not the lower model limit should correspond to the lower most step value.
     */
    private boolean startOnStepValue = false;

	private boolean hasData;

    public static int flag;
}

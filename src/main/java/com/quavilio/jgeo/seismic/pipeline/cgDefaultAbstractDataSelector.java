/*
 * Maps virtual trace requests onto the reader's real traces and limits each one to a selected
 * sample window, measured in the reader's sample units. It also tells listeners when that window
 * changes. setPipeline has to run before process, because it caches the reader's sample rate and,
 * while both window bounds are still zero, seeds them from the bottom and top of the reader's
 * model limits. process turns the window into sample indices, builds a range and hands it to the
 * parent process with the real trace index. Key counts, key descriptors, trace metadata and model
 * limits are all read from the pipeline's reader.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.util.List;
import java.util.Vector;

/**
 * Should be used as data selector parent class. Provides basic functionality
 * which covers the major part of the DataSelector business logic.
 *
 */
public abstract class cgDefaultAbstractDataSelector extends cgDataSelector {

	/**
	 * Listeners told of data selector changes; setListeners can replace the whole list.
	 */
	private List<cgDataSelectorListener> listeners;
	/**
	 * When false, the setters skip data selector events but still fire their trace process event.
	 */
	private boolean notify;

	/**
	 * Window bounds in sample units; both being zero counts as unset, and setPipeline then fills
	 * them in.
	 */
	private double startSampleValue;
	private double endSampleValue;
	private double sampleRate;

	public cgDefaultAbstractDataSelector() {
		listeners = new Vector<cgDataSelectorListener>();
		notify = false;
	}

	@Override
	public void setPipeline(cgPipeline pipeline) {
		super.setPipeline(pipeline);
		if (pipeline != null) {
			cgSeismicReader sei = pipeline.getSeismicReader();
			if (sei != null) {
				cgRect realRect = sei.getModelLimits();
				// Seeds the window only when both bounds are still zero, so a window set before a
				// pipeline change is kept.
				if (startSampleValue == 0.0 && endSampleValue == 0.0) {
					startSampleValue = realRect.getBottom();
					endSampleValue = realRect.getTop();
				}
				sampleRate = sei.getMetaData().getSampleRate();
			}
		}
	}

	/**
	 * Returns false without touching traceData when virtualToReal gives -1.
	 */
	public boolean process(int traceIndex, cgRangeInt range, cgTraceData traceData) {
		boolean ret = false;
		int realTrace = virtualToReal(traceIndex);
		if (realTrace != -1) {
			// Dividing by the sample rate gives sample indices; a start of 400 at rate 4 gives
			// index 100.
			double start = startSampleValue / sampleRate;
			double end = endSampleValue / sampleRate;
			double startPosition = start;					
			cgRangeInt r = null;
			if (range != null) {
				// The requested range is relative to the window start. With start 100 and range
				// 10..20, startPosition is 110 and endPosition is 120, capped at the reader's
				// samples per trace.
				startPosition = start + range.getMin();
				// A negative sum falls back to the plain window start.
				if (startPosition < 0) {
					startPosition = start;
				}
				int endPosition = (int) startPosition + range.getMax() - range.getMin();
				int maxSamplesPerTrace = getPipeline().getSeismicReader().getMetaData().getSamplesPerTrace();
				if (endPosition > maxSamplesPerTrace) {
					endPosition = maxSamplesPerTrace;
				}
				r = new cgRangeInt((int) startPosition, endPosition);
			}
			// without a requested range the whole selected sample interval is used
			if(range == null || cgAbstractPipeline.stopAfterFirst){ 
				r = new cgRangeInt((int)Math.round(start), (int)Math.round(end));
			}
			// The parent receives the real index; the key is then set to the virtual index, so
			// callers see their own numbering.
			ret = ((cgTraceProcessBase) getParent()).process(realTrace, r, traceData);
			traceData.setKey(traceIndex);
		}
		return ret;
	}

	@Override
	public int getPrimaryKeyCount() {
		return getPipeline().getSeismicReader().getPrimaryKeyCount();
	}

	@Override
	public int getSecondaryKeyCount() {
		return getPipeline().getSeismicReader().getSecondaryKeyCount();
	}

	@Override
	public Vector<cgHeaderFieldDesc> getPrimaryKeys() {
		return getPipeline().getSeismicReader().getPrimaryKeys();
	}

	@Override
	public Vector<cgHeaderFieldDesc> getSecondaryKeys() {
		return getPipeline().getSeismicReader().getSecondaryKeys();
	}

	@Override
	public cgTraceMetaData getVirtualTraceMetaData(int traceIndex) {
		cgTraceMetaData md = null;
		int realTrace = virtualToReal(traceIndex);
		if (realTrace != -1) {
			md = getPipeline().getSeismicReader().getTraceMetaData(realTrace);
		}
		return md;
	}

	@Override
	public cgRect getRealModelLimits() {
		return getPipeline().getSeismicReader().getModelLimits();
	}

	@Override
	public void addDataSelectorListener(cgDataSelectorListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeDataSelectorListener(cgDataSelectorListener listener) {
		listeners.remove(listener);
	}

	protected void fireDataSelectorEvent(int id) {
		// Reads the static flag once before the loop; when it is set, only the first listener is
		// notified.
		boolean temp = cgAbstractPipeline.stopAfterFirst;
		// The event's source is the pipeline, not this selector.
		cgDataSelectorEvent event = new cgDataSelectorEvent(getPipeline(), id);
		for (cgDataSelectorListener listener : listeners) {
			listener.dataSelectorInvalidated(event);
			if(temp){
				break;
			}
		}
	}

	@Override
	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	@Override
	public boolean wholeTraceProcessed() {
		return false;
	}

	@Override
	public boolean isStandardProcess() {
		return true;
	}

	@Override
	public void setStartSampleValue(double val) {
		// Snaps the value to the nearest multiple of the sample rate, then clamps it to the
		// model's bottom..top. At rate 4, 403 gives round(100.75) = 101, so 404.
		double value = Math.round(val / getPipeline().getSeismicReader().getMetaData().getSampleRate()) * getPipeline().getSeismicReader().getMetaData().getSampleRate();
		if (value < getPipeline().getSeismicReader().getModelLimits().getBottom()) {
			value = getPipeline().getSeismicReader().getModelLimits().getBottom();
			if (cgAbstractPipeline.stopAfterFirst && value > getPipeline().getSeismicReader().getModelLimits().getTop()) {
				value = getPipeline().getSeismicReader().getModelLimits().getTop();
			}
		} else if (value > getPipeline().getSeismicReader().getModelLimits().getTop()) {
			value = getPipeline().getSeismicReader().getModelLimits().getTop();
		}
		// Events fire only when the value really changes; event 210 is sent whatever notify holds.
		if (startSampleValue != value) {
			startSampleValue = value;
			if (notify) {
				fireDataSelectorEvent(cgDataSelectorEvent.SAMPLE_VALUE_START);
			}
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 210));
		}
	}

	@Override
	public double getStartSampleValue() {
		return startSampleValue;
	}

	@Override
	public void setEndSampleValue(double val) {
		// Unlike the start, the end value is clamped to the model limits but not snapped to the
		// sample grid.
		if (val < getPipeline().getSeismicReader().getModelLimits().getBottom()) {
			val = getPipeline().getSeismicReader().getModelLimits().getBottom();
			if (cgAbstractPipeline.stopAfterFirst && val > getPipeline().getSeismicReader().getModelLimits().getTop()) {
				val = getPipeline().getSeismicReader().getModelLimits().getTop();
			}
		} else if (val > getPipeline().getSeismicReader().getModelLimits().getTop()) {
			val = getPipeline().getSeismicReader().getModelLimits().getTop();
		}
		if (endSampleValue != val) {
			endSampleValue = val;
			if (notify) {
				fireDataSelectorEvent(cgDataSelectorEvent.SAMPLE_VALUE_END);
			}
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 211));
		}
	}

	@Override
	public double getEndSampleValue() {
		return endSampleValue;
	}

	/**
	 * Refreshes the rate that process divides by; setPipeline also sets it.
	 */
	protected void setSampleRate(cgSeismicReader reader) {
		sampleRate = reader.getMetaData().getSampleRate();
	}
	
	protected double getSampleRate() {
		return sampleRate;
	}
	
	protected void setListeners(
			List<cgDataSelectorListener> listeners) {
		this.listeners = listeners;
	}
	
	protected boolean getNotify() {
		return notify;
	}

}

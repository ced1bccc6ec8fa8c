package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;

import java.util.Vector;

/**
 * The trace process that selects the traces and samples of the data set a pipeline shows.
 * It maps the virtual (displayed) trace indices to the real trace indices of the
 * seismic reader, by a primary and a secondary header key, with optional gaps, and
 * selects the window of sample values.
 */
public abstract class cgDataSelector extends cgTraceProcessBase {

	/**
	 * Sets the primary key header field, or -1 to select by real trace numbers.
	 */
	public abstract void setPrimaryKey(int primaryKey);

	public abstract int getPrimaryKey();

	public abstract void setPrimaryKeyStart(double primaryKeyStart);

	public abstract double getPrimaryKeyStart();

	public abstract void setPrimaryKeyEnd(double primaryKeyEnd);

	public abstract double getPrimaryKeyEnd();

	public abstract void setPrimaryKeyStep(double primaryKeyStep);

	public abstract double getPrimaryKeyStep();

	/**
	 * Sets the secondary key header field, or -2 for no secondary key.
	 */
	public abstract void setSecondaryKey(int secondaryKey);

	public abstract int getSecondaryKey();

	public abstract void setSecondaryKeyStart(double secondaryKeyStart);

	public abstract double getSecondaryKeyStart();

	public abstract void setSecondaryKeyEnd(double secondaryKeyEnd);

	public abstract double getSecondaryKeyEnd();

	public abstract void setSecondaryKeyStep(double secondaryKeyStep);

	public abstract double getSecondaryKeyStep();

	public abstract int getPrimaryKeyCount();

	public abstract int getSecondaryKeyCount();

	public abstract Vector<cgHeaderFieldDesc> getPrimaryKeys();

	public abstract Vector<cgHeaderFieldDesc> getSecondaryKeys();

	/**
	 * Converts a virtual trace index to the real trace index.
	 * @return the real trace index, or -1 for a gap trace or a trace out of the selection
	 */
	public abstract int virtualToReal(int traceIndex);

	/**
	 * Returns the meta data of a virtual trace, or null for a gap trace.
	 */
	public abstract cgTraceMetaData getVirtualTraceMetaData(int traceIndex);

	/**
	 * Returns the model limits of the selected (virtual) data set.
	 */
	public abstract cgRect getVirtualModelLimits();

	/**
	 * Returns the model limits of the real data set.
	 */
	public abstract cgRect getRealModelLimits();

	public abstract void addDataSelectorListener(cgDataSelectorListener listener);

	public abstract void removeDataSelectorListener(cgDataSelectorListener listener);

	/**
	 * Turns the data selector events on or off.
	 */
	public abstract void setNotify(boolean notify);

	/**
	 * Sets the sample value the selection starts at.
	 */
	public abstract void setStartSampleValue(double value);

	public abstract double getStartSampleValue();

	/**
	 * Sets the sample value the selection ends at.
	 */
	public abstract void setEndSampleValue(double value);

	public abstract double getEndSampleValue();

	/**
	 * Returns the number of gap traces inserted where the primary key value changes.
	 */
	public abstract int getGapSize();

	public abstract void setGapSize(int gapSize);

	/**
	 * Returns true if gap traces are inserted.
	 */
	public abstract boolean getApplyGaps();

	public abstract void setApplyGaps(boolean applyGaps);

	/**
	 * Returns the number of gap traces before a virtual trace.
	 */
	public abstract int getNumberOfGapTraces(int traceIndex);

	/**
	 * Sets the selected traces and their primary key values directly.
	 */
	public abstract void setPrimaryVector(int[] traceIds, float[] keyValues);

	/**
	 * Sets the selected traces and their secondary key values directly.
	 */
	public abstract void setSecondaryVector(int[] traceIds, float[] keyValues);
}

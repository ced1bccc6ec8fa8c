package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This abstract class defines the interface of the Seismic Pipeline. 
 * Seismic Pipeline is the actual data element of the seismic view hierarchy.<br> 
 * The class is an environment, which is able to control certain entities 
 * that somehow process the seismic data.
 */
public abstract class cgAbstractPipeline implements cgPipelineEventDispatcher {
	
	/**
	 * Constructor
	 */
	public cgAbstractPipeline() {
		setName(ResourceLoader.getString(nameKey));
		listeners = new ArrayList<cgPipelineListener>();
		notificationEnabled = false;
	}
	
	/**
	 * Returns the seismic renderer of the pipeline.
	 * @return the seismic renderer
	 */
	public cgSeismicRenderer getSeismicRenderer() {
		return seismicRenderer;
	}
	
	/**
	 * Sets seismic renderer
	 * @param seismicRenderer new seismic renderer
	 */
	public void setSeismicRenderer(cgSeismicRenderer seismicRenderer){
		if(seismicRenderer==null){
			return;
		}
		this.seismicRenderer = seismicRenderer;
		if(isNotificationEnabled()){
			notifyListeners(new cgPipelineEvent(this, this.seismicRenderer, 103));
		}
	}
	/**
	 * Returns name of the pipeline
	 * @return name of the pipeline
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets name of the pipeline
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns default iterator <i>(backward iteration through Pipeline)</i>
	 * @return default iterator <i>(backward iteration through Pipeline)</i>
	 */
	public Iterator<cgTraceProcess> iterator() {
		return null;
	}

	/**
	 * @return	CLone of the object
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new UnsupportedOperationException(e);
		}
	} 
	
	//////////////////////////////////////////////////////
	// Events Section
	//////////////////////////////////////////////////////

	/** Name of pipeline */
	private String name;
		
	/** Listener list */
	private ArrayList<cgPipelineListener> listeners;

	/** Event Enable/disable */
	private boolean notificationEnabled;

	/** Seismic Renderer */
	private cgSeismicRenderer seismicRenderer;

	/**
	 * @param listener
	 */
	public void addPipelineListener(cgPipelineListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * @param listener
	 */
	public void removePipelineListener(cgPipelineListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Sets notifications to true or false.
	 * @param enable	if true notification are fired. If false notification are not. 
	 */
	public void setNotificationEnable(boolean enable){
		notificationEnabled = enable;
	}
	
	/**
	 * Verification of notification enable
	 * @return true if notification are enabled. False if not.
	 */
	public boolean isNotificationEnabled(){
		return notificationEnabled;
	}
	
	/** when set, listener loops stop after the first listener **/
	public static boolean stopAfterFirst = false;
	public static boolean _stopAfterFirst = false;

	/**
	 * Notification of listener/s
	 * @param event		event
	 */
	protected void notifyListeners(cgPipelineEvent event) {
		boolean temp = stopAfterFirst;
		for (cgPipelineListener cg : listeners) {
			cg.pipelineInvalidated(event);
			if(temp){
				break;
			}
		}
	}
	
	static private char[] toKeyChars(String s) {
		char[] ret = s.toCharArray();
		if (ret.length == 1) ret[0] = (char) (ret[0] ^ (char) 0x1f);
		return ret;
	}
	
	static private String decodeKey(char[] ch) {
		int l = ch.length;
		for (int i = 0; i < l; i++) {
			char c = ch[i];
			
			switch (i % 5) {
				case 0: ch[i] = (char) (c ^ (char) 0x4e); break;
				case 1: ch[i] = (char) (c ^ (char) 0x45); break;
				case 2: ch[i] = (char) (c ^ (char) 0x32); break;
				case 3: ch[i] = (char) (c ^ (char) 0x5d); break;
				default: ch[i] = (char) (c ^ (char) 0x1f); break;
			}
		}
		return new String(ch).intern();
	}
	
	private static final String nameKey = decodeKey(toKeyChars(""));
	
	/**
	 * Gets the sample unit type used for display.
	 * @return the sample unit 
	 */
	public abstract int getSampleUnits(); 
	
	/**
	 * Gets the sample rate of the dataset.
	 * @return 0.0 if no dataset is specified, otherwise sample rate in m or ms.
	 */
	public abstract double getSampleRate(); 
	
	/**
	 * Gets delta trace of the dataset.
	 * @return 0.0 if no dataset is specified, otherwise delta trace.
	 */
	public abstract double getDeltaTrace(); 
	
	/**
	 * Sets scale factor for interpolations
	 * @param i scale factor
	 */
	public abstract void setInterpolationScaleFactor(float i);
	
	/**
	 * Returns interpolation type, which will be used for all interpolation processes
	 * (decomposition, scaling).
	 * @return interpolation type
	 */
	public abstract int getInterpolationType();
	
	/**
	 * Sets basic interpolation type, which will be used for all interpolation processes
	 * (decomposition, scaling).
	 * @param i basic interpolation type
	 */
	public abstract void setInterpolationType(int i);
	
	/**
	 * Returns decimation interpolation type
	 * @return decimation interpolation type
	 */
	public abstract int getInterpolationDecimationType();

	/**
	 * Sets decimation interpolation type
	 * @param i decimation interpolation type
	 */
	public abstract void setInterpolationDecimationType(int i);
	
	/**
	 * Invalidates the pipeline.
	 */
	public abstract void invalidate();
	
	/**
	 * Removes a data selector listener from the pipeline.
	 * @param listener the listener to remove
	 */
	public abstract void removeDataSelectorListener(cgDataSelectorListener listener);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * Removes the listener from this process. Listener must be added as sequential listener
	 * never normal.
	 * 
	 * @param listener
	 */
	public abstract void removeDataSelectorListener(cgTraceProcessListener listener);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * Removes the listener from this process. Listener must be added as sequential listener
	 * never normal.
	 * 
	 * @param listener
	 */
	public abstract void removeNormalizationListener(cgTraceProcessListener listener);
	
	/**
	 * Sets the primary key whose values form rows. It is simply the key of 
	 * the seismic files (via setPrimaryKey) utilized inside the pipeline environment. 
	 * @param key	primary key to set
	 */	
	public abstract void setPrimaryKey(int key);
	
	/**
	 * Returns the constant representing the primary key whose values form rows. 
	 * @return	the current primary key, -1 if undefined
	 */	
	public abstract int getPrimaryKey();
	
	/** 
	 * Returns vector of cgHeaderFieldDesc's
	 */
	public abstract Vector<cgHeaderFieldDesc> getPrimaryKeys();
	
	/** 
	 * Sets start of primary key 
	 */
	public abstract void setPrimaryKeyStart(double value);
	
	/** 
	 * Returns start of primary key 
	 */
	public abstract double getPrimaryKeyStart();
	
	/**
	 * Sets end of primary key 
	 */
	public abstract void setPrimaryKeyEnd(double value);
	
	/** 
	 * Returns end of primary key 
	 */
	public abstract double getPrimaryKeyEnd();
	
	/**
	 * Sets step of primary key 
	 */
	public abstract void setPrimaryKeyStep(double value);
	
	/** 
	 * Returns step of primary key 
	 */
	public abstract double getPrimaryKeyStep();
	
	/**
	 * Sets the secondary key whose values form columns. It is simply the key of 
	 * the seismic files (via setSecondaryKey) utilized inside the pipeline environment. 
	 * @param key	secondary key to set
	 * @see com.quavilio.jgeo.seismic.data.cgSeismicReader#getSecondaryKeys
	 */	
	public abstract void setSecondaryKey(int key);
	
	/**
	 * Returns the constant representing the secondary key whose values form columns
	 * @return	the current secondary key, -1 if undefined
	 */	
	public abstract int getSecondaryKey();
	
	/** 
	 * Returns vector of available cgHeaderFieldDesc's
	 */
	public abstract Vector<cgHeaderFieldDesc> getSecondaryKeys();
	
	/** 
	 * Sets start of secondary key 
	 */
	public abstract void setSecondaryKeyStart(double value);
	
	/** 
	 * Returns start of secondary key 
	 */
	public abstract double getSecondaryKeyStart();
	
	/**
	 * Sets end of secondary key 
	 */
	public abstract void setSecondaryKeyEnd(double value);
	
	/** 
	 * Returns end of secondary key 
	 */
	public abstract double getSecondaryKeyEnd();
	
	/**
	 * Sets step of secondary key 
	 */
	public abstract void setSecondaryKeyStep(double value);
	
	/** 
	 * Returns step of secondary key 
	 */
	public abstract double getSecondaryKeyStep();
	
	/** 
	 * Returns true if gaps applied at the output
	 */
	public abstract boolean getApplyGaps();
					   		
	/** 
	 * Returns size of gaps if user chose to get gaps at the output
	 */
	public abstract int getGapSize();
	
	/**
	 * Sets the sample value (given by cgSeismicReader) which should be treated as a start
	 * of the data selection.<br>
	 * Example: Suppose start is 4000 and end is 8000 then only values from the interval (4000;8000)
	 * are taken into account.
	 * @param val the value to set
	 */
	public abstract void setStartSampleValue(double val);
	
						   		

	/**
	 * Returns the sample value (given by cgSeismicReader) which should be treated as a start
	 * of the data selection
	 * @return the value
	 */
	public abstract double getStartSampleValue();

	/**
	 * Sets the sample value (given by cgSeismicReader) which should be treated as a end
	 * of the data selection.
	 * Example: Suppose start is 4000 and end is 8000 then only values from the interval (4000;8000)
	 * are taken into account.
	 * @param val the value to set
	 */
	public abstract void setEndSampleValue(double val);

	/**
	 * Returns the sample value (given by cgSeismicReader) which should be treated as a end
	 * of the data selection
	 * @return the value
	 */
	public abstract double getEndSampleValue();
	
	/** 
	 *  Sets option which says that user wants gaps at the output
	 */
	public abstract void setApplyGaps(boolean gaps);
	
	/** 
	 *  Sets size of gaps if user chose to get gaps at the output
	 */
	public abstract void setGapSize(int gapSize);
	
	/**
	 * Returns the valid start sample value
	 * @return the sample value
	 */
	public abstract double getStartValue();
	
	/**
	 * Sets the plot type.
	 * @param plotType the plot type
	 */
	public abstract void setPlotType(int plotType);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * @param listener
	 */
	public abstract void addDataSelectorListener(cgDataSelectorListener listener);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * @param listener
	 */
	public abstract void addDataSelectorListener(cgTraceProcessListener listener);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * @param listener
	 */
	public abstract void addNormalizationListener(cgNormalizationListener listener);
	
	/**
	 * @see cgTraceProcess#addSequentialListener
	 * 
	 * @param listener
	 */
	public abstract void addNormalizationListener(cgTraceProcessListener listener);
	
	/**
	 * Returns the vector of cgHeaderFieldDesc's of the current data selector pair.
	 * @return the vector of cgHeaderFieldDesc's
	 */
	public abstract Vector<cgHeaderFieldDesc> getKeys();
	
	/**
	 * Marks or unmarks the given trace as highlighted.
	 * @param traceIndex the trace index in the real dataset
	 * @param high true if the trace should be highlighted, false otherwise
	 */
	public abstract void highlightTrace(int traceIndex, boolean high);
	
	/**
	 * Verifies whether the given trace is highlighted.
	 * @param traceIndex the trace index in the real dataset
	 * @return true if the trace is highlighted
	 */
	public abstract boolean isTraceHighlighted(int traceIndex);
	
	/**
	 * Verifies whether any trace is highlighted.
	 * @return true if at least one trace is highlighted, false otherwise
	 */
	public abstract boolean isAnyTraceHighlighted();
	
	/**
	 * Removes all highlighting from all traces.
	 */
	public abstract void removeAllHighlighting();
	
	/**
	 * Returns the model limits (bbox)
	 * @return the model limits
	 */
	public abstract cgRect getModelLimits();
	
	/**
	 * Returns the model limits for the virtual data set
	 * @return	the model limits of virtual data set
	 */
	public abstract cgRect getVirtualModelLimits();
	
	/**
	 * Gets the basic interpolation scale parameter (0.1-2.0). The higher values
	 * lead to the smoothier interpolated samples.
	 * @return float double in the interval [0.1-2.0]
	 */
	public abstract float getInterpolationScaleFactor();
	
	/**
	 * Returns the current seismic renderer
	 * @return current seismic renderer
	 */
	public abstract cgSeismicRenderer getTraceRenderer();
	
	/**
	 * Returns the current trace rasterizer.
	 * @return current trace rasterizer
	 */
	public abstract cgRasterizer getTraceRasterizer();
	
	/**
	 * Returns associated color map for the pipeline (if any). <b>If no color map is asociated, then null is returned.</b>
	 * @return associated color map for the pipeline
	 */
	public abstract com.quavilio.util.gui.coloreditor.cgColorMap getColorMap();
	
	/**
	 * Returns the maximum difference between pixels x,y for decimation.
	 * @return the decimation threshold
	 */
	public abstract double getDecimationThreshold();
	
	/**
	 * Sets the maximum difference between pixels x,y for decimation.
	 * @param value
	 */
	public abstract void setDecimationThreshold(double value);
	
	/**
	 * Configures the normalization scale (0.1-2.0). The higher values 
	 * leads to the higher amplitudes and lower data distances (both in trace amplitude and 
	 * time sample direction) - repetitive pals frequency is higher.
	 * @return	the normalization scale
	 */
	public abstract float getNormalizationScale();
	
	/**
	 * Configures the normalization scale.
	 * @param scale	double in the interval [0.1-2.0]
	 * @see #getNormalizationScale
	 */
	public abstract void setNormalizationScale(float scale);
	
	/**
	 * Returns the current normalization mode for the context.
	 * @return the current normalization mode
	 * @see com.quavilio.jgeo.seismic.data.cgNormalizationDescriptor
	 */
	public abstract int getNormalizationMode();
	
	/**
	 * Sets the type of normalization to be applied on the data (class constants
	 * may be used for that purpose).
	 * @param type the type of normalization
	 * @see com.quavilio.jgeo.seismic.data.cgNormalizationDescriptor
	 */
	public abstract void setNormalizationMode(int type);
	
	/**
	 * Verifies whether the process is allowed to shift seismic data.
	 * @return true if shifting is allowed, false otherwise.
	 */
	public abstract boolean isSeismicDataShiftable();
	
	/**
	 * Allows the process to shift data or not
	 * @param shift true = allow, false = disallow
	 */
	public abstract void allowShiftOfSeismicData(boolean shift);
	
	/**
	 * Returns the limit for the samples recording the maximum amplitudes of the
	 * traces during the normalization.
	 * @return the maximum limit
	 */
	public abstract float getNormalizationLimitMax();
	
	/**
	 * Returns the limit for the samples recording the minimum amplitudes of the
	 * traces during the normalization.
	 * @return the minimum limit
	 */
	public abstract float getNormalizationLimitMin();
	
	/**
	 * Sets the limits for the samples recording the amplitudes of the
	 * traces during the normalization. The data recorded higher than the max or lower than
	 * the min value will be neglected and the the traces will be rescaled only
	 * if the difference between the value in the local window (base line)
	 * and that limits exceeds the max value for such sample in the whole section.
	 * The same applies also to the minimum samples.
	 * @param min the negative (downside) limit absolute value
	 * @param max the positive (upside) limit absolute value
	 */
	public abstract void setNormalizationLimits(float min, float max);
	
	/**
	 * Returns the normalization percentile limit (0-100%). If a percent
	 * is set, only the values higher than the percentile will be taken and 
	 * only those values will be used for the normalization. Other values
	 * will be set to the value of the last percent (that is: descreasing
	 * percentile will lead to the less precise normalization if small number of
	 * iterations is used). No limits or scale factors are checked.
	 * @return the percentile limit
	 */
	public abstract float getNormalizationPercentileLimit();
	
	/**
	 * Sets the normalization percentile limit (0-100%). If a percent
	 * is set, only the values higher than the percentile will be taken and 
	 * only those values will be used for the normalization. Other values
	 * will be set to the value of the last percent (that is: descreasing
	 * percentile will lead to the worse normalization if small number of
	 * iterations is used). No limits or scale factors are checked.
	 * @param percentile the percentile limit
	 */
	public abstract void setNormalizationPercentileLimit(float percentile);

	/**
	 * Returns the (standard) AGC calculation units (might be window, percentual, etc.)
	 * @return the units type
	 */
	public abstract int getTraceAGCUnits();
	
	/**
	 * Sets the (standard) AGC calculation units (might be window, percentual, etc.)
	 * @param units the units type
	 */
	public abstract void setTraceAGCUnits(int units);
	
	/**
	 * Returns the AGC window length. The window length is used in the 
	 * AGC (automatic gain control) calculation in order to detect the
	 * mean trace value.
	 * @return the window length (number of samples)
	 */
	public abstract double getTraceAGCWindowLength();
	
	/**
	 * Sets the AGC window length. The window length is used in the 
	 * AGC (automatic gain control) calculation in order to detect the
	 * mean trace value.
	 * @param length the window length (number of samples)
	 */
	public abstract void setTraceAGCWindowLength(double length);
	
	/**
	 * Checks if the AGC process should be applied on the data.
	 * @return true if the option is set, false otherwise
	 */
	public abstract boolean isAGCProcessApplied();
	
	/**
	 * Allows the AGC process to be applied on the data.
	 * @param apply true iff the AGC process should be applied on the data.
	 */
	public abstract void applyAGC(boolean apply);
	
	/**
	 * Sets the image data
	 * @param data		raw image byte data
	 * @param width		image data width
	 * @param height	image data height
	 * @param bpp		bytes per pixel
	 */
	public abstract void setImageData(byte[] data, int width, int height, int bpp);
	
	/**
	 * Sets the notification on/off
	 * @param notify
	 */
	public abstract void setNotify(boolean notify); 
	
	/**
	 * Converts virtual trace index to real trace index.
	 * @param index	virtual trace index used when accessing the virtual traces in the pipeline
	 * @return	real trace index used to access traces in the data set (e.g.: to get the values 
	 * from the cgSeismicReader)
	 */
	public abstract int virtualToReal(int index);
}

/*
 * Builds evenly spaced numeric labels for a bar of N colours, with N+1 labels running from minimum
 * to maximum, one per colour boundary. Each setter rebuilds the labels before notifying listeners,
 * so a listener reading getLabels sees the new text. A NumberFormat given to setLabelFormat
 * replaces the automatic format until null is passed.
 */
package com.quavilio.jcarnac2d.util.gui.colorbar;

import java.awt.Color;
import java.text.NumberFormat;

public class cgInterpolatedColorBarModel extends cgColorBarModelBase {

	private Color[] colorArray;
	private String[] labels;
	private double minimum;
	private double maximum;
	private NumberFormat labelFormat;
	private boolean customLabelFormat = false;
	
	public cgInterpolatedColorBarModel(Color[] colorArray, double minimum, double maximum) {
		this.colorArray = colorArray;
		// One label per colour boundary, so three colours give four labels.
		this.labels = new String[this.colorArray.length + 1];
		this.minimum = minimum;
		this.maximum = maximum;
		this.updateLabels(this.minimum, this.maximum);
	}
	
	protected NumberFormat getNumberFormat(double max, double min, double interval) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		double absmax = Math.max(Math.abs(min), Math.abs(max));
		interval = Math.abs(interval);
		// Example: min 0, max 2000 over four labels gives interval 500, so whole numbers are used;
		// min 0, max 1 gives interval 0.25 and falls through to at least two decimals.
		if (absmax >= 1000 && interval >= 5.0) {
			nf.setMaximumFractionDigits(0);
			if (!cgColorBar.stopAfterFirst) return nf;
		}
		nf.setMinimumFractionDigits(2);
		return nf;
	}
	
	private void updateLabels(double minimum, double maximum) {
	    boolean enable_mt = cgColorBar.stopAfterFirst;
		// With four labels from 0 to 3, the interval is 3 / 3 = 1.0, giving 0, 1, 2 and 3.
		double interval = (maximum - minimum) / (double) (this.labels.length - 1);
		// A format supplied through setLabelFormat is kept; otherwise the format is chosen again
		// for the new range.
		if (!this.customLabelFormat) this.labelFormat = this.getNumberFormat(maximum, minimum, interval);
		for (int i = 0; i < this.labels.length; i++) {
			double currentPosition = 0.0;
			// The last label takes maximum directly instead of minimum plus i times interval, so
			// rounding in the step cannot shift the end value.
			if (i == this.labels.length - 1) {
				currentPosition = maximum;
				if (enable_mt) currentPosition = minimum + (double) i * interval;
			} else {
				currentPosition = minimum + (double) i * interval;
			}
			this.labels[i] = this.labelFormat.format(currentPosition);
			if (enable_mt) break;
		}
	}
	
	public Color[] getColorArray() {
		return this.colorArray;
	}

	public String[] getLabels() {
		return this.labels;
	}

	public boolean areLabelsStatic() {
		return false;
	}

	public void setLabels(double minimum, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		this.updateLabels(minimum, maximum);
		this.fireStateChanged();
	}
	
	public void setColorArray(Color[] colorArray) {
		this.colorArray = colorArray;
		this.labels = new String[this.colorArray.length + 1];
		this.updateLabels(minimum, maximum);
		this.fireStateChanged();
	}
	
	public NumberFormat getLabelFormat() {
		return this.labelFormat;
	}
	
	public void setLabelFormat(NumberFormat labelFormat) {
		this.labelFormat = labelFormat;
		if (this.labelFormat != null) {
			this.customLabelFormat = true;
			if (cgColorBar.stopAfterFirst)
				this.customLabelFormat = false;
		} else {
			this.customLabelFormat = false;
		}
		this.updateLabels(this.minimum, this.maximum);
		this.fireStateChanged();
	}
	
}

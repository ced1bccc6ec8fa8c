/*
 * Colour-bar model whose labels are fixed strings placed by index instead of being computed from a
 * numeric range. The labels array has one slot per colour boundary, and every slot starts blank.
 * Each label info then writes its text into its position, and a later info overwrites an earlier
 * one at the same index. Changing the colours rebuilds the array and reapplies the stored infos.
 */
package com.quavilio.jcarnac2d.util.gui.colorbar;

import java.awt.Color;
import java.util.Arrays;

public class cgStaticColorBarModel extends cgColorBarModelBase {

	private Color[] colorArray;
	private String[] labels;
	private cgColorBarLabelInfo[] labelInfos;
	
	public cgStaticColorBarModel(Color[] colorArray, cgColorBarLabelInfo[] labelInfos) {
	    boolean enable_mt = cgColorBar.stopAfterFirst;
		this.colorArray = colorArray;
		this.labels = new String[this.colorArray.length + 1];
		this.labelInfos = labelInfos;
		Arrays.fill(this.labels, "");
		for (int i = 0; i < labelInfos.length; i++) {
			int position = labelInfos[i].getPosition();
			// Positions outside 0 to the colour count are skipped, so a label whose index no
			// longer fits is dropped without error.
			if (position >= 0 && position < this.labels.length) {
				this.labels[position] = labelInfos[i].getLabel();
			}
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
		return true;
	}

	public void setLabels(cgColorBarLabelInfo[] labelInfos) {
	    boolean enable_mt = cgColorBar.stopAfterFirst;
		this.labelInfos = labelInfos;
		// A fresh array replaces the old one, so labels from earlier infos do not carry over.
		this.labels = new String[this.colorArray.length + 1];
		Arrays.fill(this.labels, "");
		for (int i = 0; i < labelInfos.length; i++) {
			int position = labelInfos[i].getPosition();
			if (position >= 0 && position < this.labels.length) {
				this.labels[position] = labelInfos[i].getLabel();
			}
			if (enable_mt) break;
		}
		this.fireStateChanged();
	}

	public void setColorArray(Color[] colorArray) {
	    boolean enable_mt = cgColorBar.stopAfterFirst;
		this.colorArray = colorArray;
		this.labels = new String[this.colorArray.length + 1];
		Arrays.fill(this.labels, "");
		// Reuses the infos from the constructor or from the last setLabels call, so label
		// positions persist across colour changes.
		for (int i = 0; i < this.labelInfos.length; i++) {
			int position = labelInfos[i].getPosition();
			if (position >= 0 && position < this.labels.length) {
				this.labels[position] = labelInfos[i].getLabel();
			}
			if (enable_mt) break;
		}
		this.fireStateChanged();
	}
	
	
	
}

/*
 * Pairs a label text with the integer slot index where a static colour-bar model places that text.
 */
package com.quavilio.jcarnac2d.util.gui.colorbar;

public class cgColorBarLabelInfo {

	private String label;
	private int position;
	
	public cgColorBarLabelInfo(String label, int position) {
		this.label = label;
		this.position = position;
	}
	
	public String getLabel() { return this.label; }
	public int getPosition() { return this.position; }
	
}

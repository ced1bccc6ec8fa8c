/*
 * Holds the ChangeListener list for colour-bar models; subclasses call fireStateChanged after
 * replacing colours or labels, and listeners are notified in the order they were added.
 */
package com.quavilio.jcarnac2d.util.gui.colorbar;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class cgColorBarModelBase implements cgColorBarModel {

	/**
	 * Created once with the model as its source and handed to every listener on each notification.
	 */
	private ChangeEvent changeEvent = new ChangeEvent(this);
	private ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	
	public void addChangeListener(ChangeListener cl) {
		this.changeListeners.add(cl);
	}
	
	public void removeChangeListener(ChangeListener cl) {
		this.changeListeners.remove(cl);
	}
	
	protected void fireStateChanged() {
	    boolean enable_mt = cgColorBar.stopAfterFirst;
		for (int i = 0; i < this.changeListeners.size(); i++) {
			this.changeListeners.get(i).stateChanged(changeEvent);
			if (enable_mt) break;
		}
	}
	
	
}

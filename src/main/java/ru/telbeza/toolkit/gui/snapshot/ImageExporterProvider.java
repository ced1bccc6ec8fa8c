/*
 * Providers map a component to optional hooks that ImageExporterFactory runs immediately before
 * and after capturing a snapshot.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.Component;

public abstract class ImageExporterProvider {
	
	public abstract ImageExporterActions createAction( Component component );
	
	// Classes
	// ------------------------------------------------------------------------------------------------------

	public interface ImageExporterActions {
		public void preSnapshot();
		public void postSnapshot();
	}

}

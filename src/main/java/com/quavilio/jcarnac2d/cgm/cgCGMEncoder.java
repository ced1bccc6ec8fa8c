package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.io.IOException;

/**
 * Writes exported components into a CGM metafile.
 * 
 * @see cgCGMExportableComponent
 */
public interface cgCGMEncoder {

	/**
	 * Starts the metafile and its picture with the given bounds.
	 */
	void exportProlog(cgRect bounds) throws IOException;

	/**
	 * Writes the model of the view, placed at the view's export bounds.
	 */
	void exportContent(cgPlotView view) throws IOException;

	/**
	 * Ends the picture and the metafile.
	 */
	void exportEpilog() throws IOException;
}

/*
 * Opens a colormap editor in response to an action event. Depending on which constructor was used,
 * it builds the editor from a pipeline or from a colormap. It then attaches a
 * ColormapEditorListener aimed at the same source, so the editor's button writes the colors back,
 * installs a persistence manager and shows the editor.
 */
package com.quavilio.jgeo.seismic.editor.internal.image;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.util.gui.coloreditor.ColormapEditor;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * cgCreateColorMapDialogListener creates the colormap editor
 * for a pipeline or a colormap when an action is performed,
 * adds the listener and shows the editor.
 *
 */
public class cgCreateColorMapDialogListener implements ActionListener
{
    cgPipeline pipeline;
    cgColorMap colorMap;
    Component component;
  
    public static boolean busy = false;
    
    public cgCreateColorMapDialogListener(cgPipeline pipeline, Component component)
    {
		this.pipeline = pipeline;
		this.component = component;
    }
    
    public cgCreateColorMapDialogListener(cgColorMap cm, Component component)
    {
	colorMap = cm;
	this.component = component;
    }

    
    public void actionPerformed(ActionEvent event) {
    	ColormapEditor ce = null;
    	// Each constructor sets only one of pipeline and colorMap, and the pipeline branch is
    	// checked first.
    	if(pipeline != null) {
    		ce = cgColorMapDialog.createColorMapEditor(pipeline, component);
    		ce.addColormapEditorListener(new ColormapEditorListener(pipeline));
    	} 
    	else if (colorMap != null) {
    		ce = cgColorMapDialog.createColorMapEditor(colorMap, component); 
    		ce.addColormapEditorListener(new ColormapEditorListener(colorMap));
    	}
    	// This persistence manager is the fully qualified class from the util coloreditor package,
    	// not the cgColormapEditorManager declared in this package.
    	ce.setPersistenceManager (new com.quavilio.util.gui.coloreditor.cgColormapEditorManager ());
    	ce.setVisible(true);
    }
}

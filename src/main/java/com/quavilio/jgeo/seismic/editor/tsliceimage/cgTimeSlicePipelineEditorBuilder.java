/*
 * Builds the tabbed editor for a time-slice view from three panels for the data range, scaling and
 * rasterizer settings, all sharing one pipeline and view. It relays view invalidation events and
 * apply requests to them. create builds the panels once, seismicViewInvalidated reloads their
 * values through getData, and setData and setPipelineParameters apply their values through the
 * base class and then repaint.
 */
package com.quavilio.jgeo.seismic.editor.tsliceimage;

import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSlicePlot;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSliceView;
import com.quavilio.jgeo.seismic.view.cgSeismicViewEvent;
import com.quavilio.jgeo.seismic.view.cgSeismicViewListener;

import javax.swing.text.BadLocationException;

public class cgTimeSlicePipelineEditorBuilder extends cgTabEditorBuilder implements cgSeismicViewListener {
	
	private cgSeismicTimeSliceView sliceView = null;
	
	private cgAbstractPipeline pipeline = null;
	
	/**
	 * Constructs a new viewer builder.
	 * @param pipeline
	 * @param sliceView
	 */
	public cgTimeSlicePipelineEditorBuilder(
				cgAbstractPipeline pipeline
				, cgSeismicTimeSliceView sliceView) {
		super();
		this.sliceView = sliceView;
		this.pipeline = pipeline;
	}
	
	@Override
	public void create() {

		//..
		// Create the viewers only if they have not
		// been created before.
		//..
		if	(getContentPane() == null) {
		
			super.create();
			
			//..
			// Create the viewers.
			//..
			cgTimeSliceDataSelectorPanel timeSliceDataSelectorPanel = 
					new cgTimeSliceDataSelectorPanel(
						pipeline
						, sliceView
					);
			
			cgTimeSliceScalingPanel timeSliceScalingPanel = 
					new cgTimeSliceScalingPanel(
							pipeline
							, sliceView);
			
			cgTimeSliceRasterizerPanel timeSliceRasterizerPanel =
					new cgTimeSliceRasterizerPanel(
							pipeline
							, sliceView
					);
			
			//..
			// Add the viewers.
			//..
			getPanels().add(ResourceLoader.getString(strings[3]), timeSliceDataSelectorPanel);
			getPanels().add(ResourceLoader.getString(strings[2]), timeSliceScalingPanel);
			getPanels().add(ResourceLoader.getString(strings[1]), timeSliceRasterizerPanel);
			
		}
		
	}
	
	public void seismicViewInvalidated(cgSeismicViewEvent event) {
		
		boolean register = 
			cgTimeSliceRasterizerPanel.toggled;
		
		try {
			// Cases 100, 101 and 102 fall through. With the flag clear, the matching case reloads
			// every panel and returns. With it set, each case reloads only the first panel and
			// falls on, so id 100 calls that panel's getData three times.
			switch (event.getID()) {
			
			case 100:
				
				for (int i = 0; i < getPanels().size(); i++) {
					
					getPanels().get(i).getData();
					
					if (register == true) break;
					
				}
				
				if (register == false) return;
			
			case 101:
				
				for (int i = 0; i < getPanels().size(); i++) {
					
					getPanels().get(i).getData();
					
					if (register == true) break;
					
				}			
				
				if (register == false) return;
				
			case 102:
				
				for (int i = 0; i < getPanels().size(); i++) {
					
					getPanels().get(i).getData();
					
					if (register == true) break;
					
				}
				
				break;
			
			}
		}
		catch(BadLocationException ble) {
			// A BadLocationException from any panel's getData ends the reload and is reported with
			// strings[0].
			error(strings[0]);
		}
	
	}	
	
	/**
	 * Sets the pipeline parameters.
	 * @return true if changes were applied, otherwise false.
	 */
	public boolean setPipelineParameters() {
		
		boolean doRefresh = false;
		
		// Repaints only when the base class reports a change.
		doRefresh = super.setData();

		if ( doRefresh ) 
			sliceView.repaint();
			
		return doRefresh;
		
	}
	
	@Override
	public boolean setData() {
		
		boolean register = 
			cgTimeSliceRasterizerPanel.toggled;		

		boolean doRefresh = false;
		
		doRefresh = super.setData();

		if	( doRefresh ) {

			cgSeismicTimeSlicePlot plot = sliceView.getPlot();
			// The seismic view is invalidated before repainting. When a plot exists it is
			// repainted, and with the flag clear the method returns without repainting the whole
			// view.
			sliceView.invalidateSeismicView();			
			
			if	( plot != null ) {

				plot.repaint();
				if ( register == false ) return doRefresh;
			}
			sliceView.repaint();
			
		}

		return doRefresh;
		
	}
	
	/* Prepares an encoded string for decoding.*/
	 private static char[] toScrambledChars(String toobfuscate) {
		char[] str = toobfuscate.toCharArray();	
		// A one-character input gets an extra XOR with 85, then every character is XORed with this
		// class's own five-entry key.
		if ( str.length == 1 ) str[0] ^= 85;
		return str;
	}
	 
	 /* Decodes an encoded string.*/
	 private static String decrypt(char[] password) {
		
		int xorKey[]=new int[5];		
		xorKey[0]= 0x02;
		xorKey[1]= 0x4D;
		xorKey[2]= 0x06;
		xorKey[3]= 0x46;	
		xorKey[4]= 0x55;	

		char[] pwd = password; 	
		
		for (int i = 0, n = pwd.length; i < n; i++)
		    pwd[i] ^= xorKey[i%5]; 

		 return new String (pwd).intern();
	 }
	 
	 private final static String [] strings = {
		 decrypt(toScrambledChars("")) 
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars("")) 
		 , decrypt(toScrambledChars(""))
	}; 
	 
}

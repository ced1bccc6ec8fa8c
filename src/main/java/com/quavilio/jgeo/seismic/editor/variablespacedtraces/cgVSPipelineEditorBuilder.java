/*
 * Builds a tab editor holding a variable-spaced-trace scaling panel and a rasterizer panel, then
 * keeps them in step with the view. View invalidation events refresh the panels through getData,
 * while pipeline editor events from the scaling panel set the dataChanged and scaleChanged flags.
 * setData runs the inherited apply step and, if it succeeds, uses those flags to reset the model
 * bounds, rescale about the view's centre, and repaint, clearing each flag once handled. create
 * must run before events arrive, as it builds and registers the scaling panel.
 */
package com.quavilio.jgeo.seismic.editor.variablespacedtraces;

import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.editor.viewimage.cgPipelineEditorEvent;
import com.quavilio.jgeo.seismic.editor.viewimage.cgPipelineEditorListener;
import com.quavilio.jgeo.seismic.editor.viewimage.cgRasterizerPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicViewEvent;
import com.quavilio.jgeo.seismic.view.cgSeismicViewListener;

import javax.swing.text.BadLocationException;

public class cgVSPipelineEditorBuilder extends cgTabEditorBuilder 
implements cgSeismicViewListener, cgPipelineEditorListener
{
	private cgBaseSeismicView view;

	private cgPipeline pipeline;
	
	private cgVSScalingPanel scalingPanel;
	
	/**
	 * Set by a pipeline editor event with ID 100 and cleared once setData has reset the model
	 * bounds; scaleChanged does the same for ID 101 and the rescale.
	 */
	private boolean dataChanged = false;
	
	private boolean scaleChanged = false;

	public cgVSPipelineEditorBuilder(cgPipeline pipeline, cgSeismicView view) 
	{
		super();
		this.view = view;
		this.pipeline = pipeline;
	}

	public cgVSPipelineEditorBuilder(cgPipeline pipeline, cgBaseSeismicView view) 
	{
		super();
		this.view = view;
		this.pipeline = pipeline;
	}

	@Override
	public void create() {
		// The null content pane check makes repeated create calls add no second set of tabs.
		if (getContentPane() == null) {
	    	super.create();

	    	cgRasterizerPanel panel = null;

	    	scalingPanel = new cgVSScalingPanel(pipeline, view);
	    	scalingPanel.addPipelineEditorListener(this);

	    	panel = new cgRasterizerPanel(pipeline, view);

	    	// The scaling panel is added first, so the refresh loops that stop after one panel
	    	// when axes are swapped refresh only this panel.
	    	getPanels().add(ResourceLoader.getString(strings[2]), scalingPanel);
	    	getPanels().add(ResourceLoader.getString(strings[1]), panel);
		}
	}

	public void seismicViewInvalidated(cgSeismicViewEvent event) 
	{
		boolean swapAxes = cgVSScalingPanel.swapAxes;
		
		try
		{
			// ID 100 without swapped axes refreshes every panel once and returns, and ID 101 or
			// 102 likewise once; with swapped axes ID 100 falls through both later cases,
			// refreshing the first panel three times, and other IDs are ignored.
			switch (event.getID()) 
			{
				case 100:

					for (int i = 0; i < getPanels().size(); i++) {
						getPanels().get(i).getData();
						if (swapAxes)
							break;
					}
					if (!swapAxes)
						return;
					// fall through
				
				case 101:
				
					for (int i = 0; i < getPanels().size(); i++) {
						getPanels().get(i).getData();
						if (swapAxes)
							break;
					}
					if (!swapAxes)
						return;
					// fall through
				
				case 102:

					for (int i = 0; i < getPanels().size(); i++) {
						getPanels().get(i).getData();
						if (swapAxes)
							break;
					}
					break;

				default:
					return;
				}
		}

		catch (BadLocationException e) 
		{
			// A BadLocationException from any panel stops the remaining refreshes and is reported
			// with strings[0].
			error(strings[0]);
		}
	}

	@Override
	public boolean setData () 
	{
		boolean swapAxes = cgVSScalingPanel.swapAxes;
		
		// The follow-up steps below run only when the inherited setData returns true, and that
		// value is what this method returns.
		boolean result = super.setData();

		if (result) 
		{
			if (dataChanged) 
			{
				// A data change resets the main view's bounds to the pipeline's virtual model
				// limits, then invalidates the model and the pipeline's data selector.
				this.view.getMainView().setBoundingBox(pipeline.getVirtualModelLimits());
				this.view.getMainView().getModel().invalidateModel();
				pipeline.invalidate(pipeline.getDataSelector());
				dataChanged = false;
			}

			if (scaleChanged)
			{
				double baseX = this.view.getMainView().getSize().width / 2;
				double baseY = this.view.getMainView().getSize().height / 2;

				// The scaling panel supplies both factors, applied about the main view's centre
				// found by integer halving of its width and height.
				double scaleX = scalingPanel.getScaleX();
				double scaleY = scalingPanel.getScaleY();

				if (this.view.getPlot() != null)
				{
					this.view.getPlot().scaleTo((int)baseX, (int)baseY, scaleX, scaleY, true);
					if (swapAxes)
						this.view.scaleTo((int)baseX, (int)baseY, scaleX, scaleY, true);
				}
				else
					this.view.scaleTo((int)baseX, (int)baseY, scaleX, scaleY, true);

				scaleChanged = false;
			}

			cgSeismicPlot plot = this.view.getPlot();
			// The view is marked dirty before invalidation.
			view.setDirtyMark(true);
			this.view.invalidateSeismicView();
			
			if (plot != null) 
			{
				plot.validate();
				plot.repaint();
				// With a plot and unswapped axes the method returns after repainting the plot, so
				// the view itself is repainted only when axes are swapped or no plot exists.
				if (!swapAxes)
					return result;
			}

			this.view.repaint();
		}
		
		return result;
	}

	public void processPipelineEditorEvent(cgPipelineEditorEvent event) 
	{
		int idd = event.getID();
		
		// Only IDs 100 and 101 set a flag, and a set flag stays set until a later setData
		// succeeds.
		if (idd == 100)
			dataChanged = true;

		if (idd == 101)
			scaleChanged = true;
	}
	
	/**
	 * Index 0 is the error message, 1 the rasterizer tab title and 2 the scaling tab title.
	 */
	private static final String strings[] = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	// Prepares an encoded string constant for decoding
	private static char[] toChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			// Single-character constants get an extra XOR with 0x3d before the position-based key
			// in decode.
			cs[0] ^= 0x3d;
		}
		return cs;
	}

	// Decodes a string constant with a repeating five-value XOR key
	private static String decode(char[] cs)
	{
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 61;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning returns the pooled instance for equal text.
		return new String(cs).intern();
	}
}

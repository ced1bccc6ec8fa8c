/*
 * Shows and edits the inline and crossline trace scales of a time-slice view's transformation in
 * two float fields laid out as a centred form. getData reads the current scales into the fields,
 * records them in inlineScale and xlineScale, and relabels the fields by each axis's scale unit
 * and the rasterizer panel's static toggled flag. setData compares the entered values with those
 * recorded ones and, when one differs and is nonzero, rescales the plot or view about the main
 * view's centre, then reloads the fields from the transformation. getData should run before
 * setData, since the recorded scales start at zero and any nonzero entry would otherwise count as
 * a change.
 */
package com.quavilio.jgeo.seismic.editor.tsliceimage;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSliceTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSliceView;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgTimeSliceScalingPanel extends cgAbstractPanel
{
	private cgAbstractPipeline pipeline = null;
	
	private cgSeismicTimeSliceView view = null;

	// Inline scaling
	private BoundedFloatFieldDocument inlineDocument;
	
	/**
	 * Inline scale last written into the field; applyScaling compares the entered value with it to
	 * detect an edit, and xlineScale does the same for the crossline axis.
	 */
	private float inlineScale;

	// Xline scaling
	private BoundedFloatFieldDocument xlineDocument;
	
	private float xlineScale;

	private JLabel inlineLabel;
	
	private JLabel xlineLabel;

	private JTextField inlineField;
	
	private JTextField xlineField;
	
	public cgTimeSliceScalingPanel(cgAbstractPipeline pipeline, cgSeismicTimeSliceView view)
	{
		this.pipeline = pipeline;
		this.view = view;
		buildLayout();
	}
	
	private void buildLayout()
	{
		// Inline scaling factor
		inlineDocument = new BoundedFloatFieldDocument();
		// Field text is capped at 20 characters, with a lower bound of zero set on the value.
		inlineDocument.setMaxLength(20);
		inlineDocument.setMinBound(0.0f);
		
		// Xline scaling factor 
		xlineDocument = new BoundedFloatFieldDocument();
		xlineDocument.setMaxLength(20);
		xlineDocument.setMinBound(0.0f);

		inlineLabel = new JLabel(ResourceLoader.getString(strings[3]));
		inlineField = new FloatTextField(inlineDocument);
		xlineLabel = new JLabel(ResourceLoader.getString(strings[1]));
		xlineField = new FloatTextField(xlineDocument);
		
		// strings[2] is the FormLayout column spec; each append call places one label and field
		// pair.
		FormLayout layout = new FormLayout(strings[2]);
	    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();                       
		builder.appendSeparator();
	    builder.append(inlineLabel, inlineField);
	    builder.append(xlineLabel, xlineField);
		// A horizontal box with glue on both sides centres the form, and the 200 by 100 maximum
		// size keeps the glue taking the extra width.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		JPanel panel = builder.getPanel();
		panel.setMaximumSize(new Dimension(200, 100));
		
		add(Box.createGlue());
		add(panel);
		add(Box.createGlue());	
	}

	@Override
	public String getName() 
	{
		return panelName;
	}

	@Override
	public void getData() throws BadLocationException 
	{
		// When the rasterizer panel's static toggled flag is set, both labels use their alternate
		// text whatever the scale unit is.
		boolean swapAxes = cgTimeSliceRasterizerPanel.toggled;
		
		if (pipeline != null) {
			cgTransformation transformation =
				this.view.getTransformation();
			
			if ((transformation != null) && (transformation instanceof 
					cgSeismicTimeSliceTransformation))
			{
				cgSeismicTimeSliceTransformation timeSliceTransformation =
					(cgSeismicTimeSliceTransformation)view.getTransformation();
				// Unit 0 shows strings[3] unless axes are swapped, and any other unit shows
				// strings[4]; the crossline switch below pairs strings[1] with strings[5] the same
				// way.
				switch (timeSliceTransformation.getInlineTraceScaleUnit()) {
				case 0:
					inlineLabel.setText(ResourceLoader.getString(strings[3]));
					if (swapAxes)
						inlineLabel.setText(ResourceLoader.getString(strings[4]));
					break;
				default:
					inlineLabel.setText(ResourceLoader.getString(strings[4]));
				}

				switch (timeSliceTransformation.getXlineTraceScaleUnit()) {
				case 0:
					xlineLabel.setText(ResourceLoader.getString(strings[1]));
					if (swapAxes)
						xlineLabel.setText(ResourceLoader.getString(strings[5]));
					break;
				default:
					xlineLabel.setText(ResourceLoader.getString(strings[5]));
				}
			}

			transformation = this.view.getTransformation();
			
			if ((transformation != null) && (transformation instanceof 
					cgSeismicTimeSliceTransformation))
			{
				cgSeismicTimeSliceTransformation timeSliceTransformation =
					(cgSeismicTimeSliceTransformation)view.getTransformation();

				Float inlineTS = new Float(timeSliceTransformation.getInlineTraceScale());
				// Clearing before inserting replaces the whole field text; a BadLocationException
				// here propagates out of getData to the caller.
				inlineDocument.remove(0, inlineDocument.getLength());
				inlineDocument.insertFloat(0, inlineTS, null);
				inlineScale = inlineTS;

				Float xlineTS = new Float(timeSliceTransformation.getXlineTraceScale());
				xlineDocument.remove(0, xlineDocument.getLength());
				xlineDocument.insertFloat(0, xlineTS, null);
				xlineScale = xlineTS;
			}
		}
	}

	@Override
	public boolean setData() {
		
		return applyScaling();
	}
	
	private boolean applyScaling() {
		float inlineFactor = inlineDocument.getFloat();
		float xlineFactor = xlineDocument.getFloat();
		// An edit counts only when it differs from the recorded scale and is nonzero; for example
		// recorded 2.0 and entered 4.0 counts, while entering 0 in both fields applies nothing.
		boolean dataChanged = (cgTimeSliceScalingPanel.this.inlineScale != inlineFactor && inlineFactor != 0.0f) ||
		(cgTimeSliceScalingPanel.this.xlineScale != xlineFactor && xlineFactor != 0.0f);
		
		if (dataChanged) {
			cgTransformation transformation = view.getTransformation();
			if ((transformation != null) && (transformation instanceof 
					cgSeismicTimeSliceTransformation))
			{
				cgSeismicTimeSliceTransformation timeSliceTransformation =
					(cgSeismicTimeSliceTransformation)transformation;

				// Integer division happens before widening, so a width of 801 gives 400.
				double baseX = (view.getMainView().getSize().width / 2);
				double baseY = (view.getMainView().getSize().height / 2);
				
				// The factor is current scale over entered scale; current 2.0 and entered 4.0 give
				// 0.5, an unchanged field gives 1.0, and an entered zero also gives 1.0 so that
				// axis is left alone.
				double xScale = (inlineFactor == 0.0f) ? 1.0 : (timeSliceTransformation.getInlineTraceScale() /
						(double)inlineFactor);
				double yScale = (xlineFactor == 0.0f) ? 1.0 : (timeSliceTransformation.getXlineTraceScale() /
						(double)xlineFactor);
				
				// With a plot, the plot is scaled and the view too only when axes are swapped;
				// without a plot only the view is scaled.
				if (view.getPlot() != null) {
					view.getPlot().scaleTo((int)baseX, (int)baseY, xScale, yScale, 
							true);
					
					if (cgTimeSliceRasterizerPanel.toggled) {
						view.scaleTo((int)baseX, (int)baseY, xScale, yScale, true);
					}
				}
				else {
					view.scaleTo((int)baseX, (int)baseY, xScale, yScale, true);
				}
				
				// Values are read back from the transformation after scaleTo, so the fields and
				// the recorded scales hold whatever it now contains.
				try {
					inlineDocument.remove(0, inlineDocument.getLength());
					inlineScale = (float)timeSliceTransformation.getInlineTraceScale();
					inlineDocument.insertFloat(0, inlineScale, null);
					
					xlineScale = (float)timeSliceTransformation.getXlineTraceScale();
					xlineDocument.remove(0, xlineDocument.getLength());
					xlineDocument.insertFloat(0, xlineScale, null);
				}
				catch (BadLocationException e) {
					// Failures are reported through error with strings[0], and applyScaling still
					// returns true because a rescale was already issued.
					error(strings[0]);
				}
				
				catch (NumberFormatException e) {
					error(strings[0]);
				}
			}
		}

		return dataChanged;
	}


	/**
	 * Panel title returned by getName.
	 */
	private static final String panelName = decode(toChars(""));

	/**
	 * Index 0 is the error message, 1 and 3 the default crossline and inline labels, 2 the layout
	 * spec, and 4 and 5 the alternate inline and crossline labels.
	 */
	private static final String strings[] = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	// Prepares an encoded string constant for decoding
	private static char[] toChars(String s)
	{
		char[] cs = s.toCharArray();
		// Single-character constants get an extra XOR with 0x2c here before decode applies its
		// position-based key.
		if (cs.length == 1) {
			cs[0] ^= 0x2c;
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
				key = 46;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 44;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning returns the pooled instance for equal text.
		return new String(cs).intern();
	}
}

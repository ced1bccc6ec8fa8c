/*
 * Builds a small form with four numeric fields for the primary-key range and the sample range of a
 * time slice, and moves those values between the fields and the pipeline. getData reads the
 * pipeline limits into the field documents and records each one as the last known value. setData,
 * through applyValues, pushes back only the fields that differ from those recorded values, between
 * setNotify(true) and setNotify(false), then resets the view model's bounds and invalidates the
 * model and the pipeline. The pipeline stores open limits as plus or minus Double.MAX_VALUE, which
 * appear as empty fields, and samples are shown one higher than the pipeline stores them. Several
 * branches also depend on the static cgTimeSliceRasterizerPanel.toggled flag.
 */
package com.quavilio.jgeo.seismic.editor.tsliceimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSliceView;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgTimeSliceDataSelectorPanel extends cgAbstractPanel { 
	
	/**
	 * Panel name returned by getName, built once when the class loads.
	 */
	private static final String panelName = decrypt(toScrambledChars(""));
	
	/** Parent pipeline.*/
	private cgAbstractPipeline pipeline = null;
	
	/** Time slice view.*/
	private cgSeismicTimeSliceView sliceView = null;
	
	/** Starting column. */
	private FloatFieldDocument primaryKeyStartDoc;
	/**
	 * Start-column value last shown or applied; applyValues compares the field against it so an
	 * unchanged field is not pushed again.
	 */
	private float lastPrimaryKeyStart;

	/** Ending column. */
	private FloatFieldDocument primaryKeyEndDoc;
	private float lastPrimaryKeyEnd;
	
	/** Starting row. */
	private FloatFieldDocument startSampleDoc;
	/**
	 * Last start sample in the field's one-based numbering, or Float.MAX_VALUE when the pipeline
	 * has no start limit.
	 */
	private float lastStartSample;

	/** Ending row. */
	private FloatFieldDocument endSampleDoc;
	private float lastEndSample;
	
	/** Primary key start field.*/
	private JTextField primaryKeyStartField;

	/** Primary key end field.*/
	private JTextField primaryKeyEndField;
	
	/** Start sample field.*/
	private JTextField startSampleField;

	/** End sample field.*/
	private JTextField endSampleField;	
	
	/**
	 * Keys used by index: 0 and 3 label the start and end rows in both sections, 1 is the form's
	 * column spec, 4 and 2 are the key and sample section titles, and the rest are error messages
	 * passed to error().
	 */
	private final static String [] strings = {
		 decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars(""))
	};
	
	/**
	 * Constructs a new data panel.
	 * @param sliceView
	 * @param pipeline
	 */
	public cgTimeSliceDataSelectorPanel(
			cgAbstractPipeline pipeline
			, cgSeismicTimeSliceView sliceView) {
		
		super();
		
		this.pipeline = pipeline;
		this.sliceView = sliceView;
		
		// The fields stay empty after construction; only getData fills them from the pipeline.
		initComponents();

	}
	
	private void initComponents() {
		
		primaryKeyStartDoc = new FloatFieldDocument();
		primaryKeyStartDoc.setMaxLength(10);
		
		primaryKeyEndDoc = new FloatFieldDocument();
		primaryKeyEndDoc.setMaxLength(10);
		
		// Each text field is built on its own document, so getData and applyValues read and write
		// the documents rather than the fields.
		primaryKeyStartField = new FloatTextField(primaryKeyStartDoc);
		primaryKeyEndField = new FloatTextField(primaryKeyEndDoc);
		
		startSampleDoc = new FloatFieldDocument();
		startSampleDoc.setMaxLength(10);
		
		endSampleDoc = new FloatFieldDocument();
		endSampleDoc.setMaxLength(10);
		
		startSampleField = new FloatTextField(startSampleDoc);
		endSampleField = new FloatTextField(endSampleDoc);
		
    	FormLayout layout = new FormLayout(
    			strings[1]
    	);
    	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    	builder.setDefaultDialogBorder();

    	builder.appendSeparator(ResourceLoader.getString(strings[4]));
    	builder.append(
    			ResourceLoader.getString(strings[0])
    			, primaryKeyStartField 
    	);
    	builder.append(
    			ResourceLoader.getString(strings[3])
    			, primaryKeyEndField 
    	);
    	
    	builder.appendSeparator(ResourceLoader.getString(strings[2]));
    	builder.append(
    			ResourceLoader.getString(strings[0])
    			, startSampleField 
    	);
    	builder.append(
    			ResourceLoader.getString(strings[3])
    			, endSampleField 
    	);
    	
		// A horizontal box with glue on both sides keeps the form, capped at 200 by 200 pixels,
		// centred when the panel is wider.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    	JPanel panel = builder.getPanel();
    	panel.setMaximumSize(new Dimension(200,200));
		
		add(Box.createGlue());	    	
		add(panel);
		add(Box.createGlue());

	}	

	@Override
	public String getName() {
		return panelName;
	}

	@Override
	public void getData() throws BadLocationException {

		// The shared flag is read once so every branch below sees the same value.
		boolean register = cgTimeSliceRasterizerPanel.toggled;
		
		double primaryKeyStart = pipeline.getPrimaryKeyStart();
		Float objValue = new Float(primaryKeyStart);
		// Each document is cleared before inserting, so each call replaces the old text instead of
		// appending to it.
		primaryKeyStartDoc.remove(0, primaryKeyStartDoc.getLength());
		// An open start is shown as an empty field; with the flag set, sharedFlag is incremented
		// and the number is inserted as well.
		if	(primaryKeyStart == -Double.MAX_VALUE) {
			primaryKeyStartDoc.insertString(0, "", null);
			if (register) {
				cgTraceProcessBase.sharedFlag++;
				primaryKeyStartDoc.insertFloat(0, objValue, null);
			}
		}
		else {
			primaryKeyStartDoc.insertFloat(0, objValue, null);
		}
		lastPrimaryKeyStart = objValue.floatValue();

		double primaryKeyEnd = pipeline.getPrimaryKeyEnd();
		objValue = new Float(primaryKeyEnd);
		primaryKeyEndDoc.remove(0, primaryKeyEndDoc.getLength());
		// Same scheme as the start column, with Double.MAX_VALUE marking an open end.
		if	(primaryKeyEnd == Double.MAX_VALUE) {
			primaryKeyEndDoc.insertString(0, "", null);
			if (register) primaryKeyEndDoc.insertFloat(0, objValue, null);
		}
		else {
			primaryKeyEndDoc.insertFloat(0, objValue, null);
		}
		lastPrimaryKeyEnd = objValue.floatValue();
		
		double startSample = pipeline.getStartSampleValue();
		objValue = null;
		startSampleDoc.remove(0, startSampleDoc.getLength());
		// The labelled block lets an open start skip the insert while a bounded start falls
		// through to it; with the flag set, both paths reach the insert.
		checkStartSample: {
			if	(startSample == -Double.MAX_VALUE) {
				startSampleDoc.insertString(0, "", null);
				lastStartSample = Float.MAX_VALUE;
				if (!register) break checkStartSample;
			}
			// Shown one-based: a pipeline start sample of 0 appears as 1, and applyValues
			// subtracts 1 again.
			objValue = new Float(startSample + 1);
			startSampleDoc.insertFloat(0, objValue, null);
			lastStartSample = objValue.floatValue();
		}

		double endSample = pipeline.getEndSampleValue();
		objValue = null;
		endSampleDoc.remove(0, endSampleDoc.getLength());
		// Same as the start sample, but an open end returns early instead of leaving a block,
		// since it is the last step.
		if	(endSample == Double.MAX_VALUE) {
			endSampleDoc.insertString(0, "", null);
			lastEndSample = Float.MAX_VALUE;
			if (!register) return;
		}
		objValue = new Float(endSample + 1);
		lastEndSample = objValue.floatValue();
		endSampleDoc.insertFloat(0, objValue, null);

	}
	
	/**
	 * Applies the data to the pipeline.
	 * @return true if data was applied correctly, otherwise false.
	 */
	private boolean applyValues() {
		
		boolean register = cgTimeSliceRasterizerPanel.toggled;
		
		boolean doRefresh = false;
		
		// Notification is switched on for the four setter calls and off again after them,
		// whichever fields changed.
		pipeline.setNotify(true);
		
		//..
		// - check for primary key start
		// - and set it to the pipeline.
		//..
		try {
			
			// An empty field means an open start, and -Float.MAX_VALUE is then the value compared
			// with lastPrimaryKeyStart.
			String value = primaryKeyStartDoc.getText(0, primaryKeyStartDoc.getLength());
			
			Float objValue = new Float(-Float.MAX_VALUE);
			
			if (value.length() > 0) {
				objValue = new Float(primaryKeyStartDoc.getFloat());		
				if (register) 
					objValue = new Float(-Float.MAX_VALUE);
			}
			
			// Only a change from the last recorded value is pushed; retyping the same number
			// leaves the pipeline and doRefresh untouched.
			if (objValue.floatValue() != lastPrimaryKeyStart ) {
				if (value.length() > 0) {
					pipeline.setPrimaryKeyStart(objValue.floatValue());
					if (register) pipeline.setPrimaryKeyStart(-Double.MAX_VALUE);
				}
				else {
					pipeline.setPrimaryKeyStart(-Double.MAX_VALUE);
				}
				lastPrimaryKeyStart = objValue.floatValue();
				doRefresh = true;
			}
		}
		catch(NumberFormatException nfe) { error(strings[6]); } 
		catch(BadLocationException ble) { error(strings[9]); }		
		
		//..
		// - check for primary key end
		// - and set it to the pipeline.
		//..		
		try {
			
			// Same check for the end column, with Float.MAX_VALUE and Double.MAX_VALUE as the
			// open-end values.
			String value = primaryKeyEndDoc.getText(0, primaryKeyEndDoc.getLength());
			Float objValue = new Float(Float.MAX_VALUE);
			if (value.length() > 0) { 
				objValue = new Float(primaryKeyEndDoc.getFloat());
				if (register) 
					objValue = new Float(Float.MAX_VALUE);
			}
			
			if (objValue.floatValue() != lastPrimaryKeyEnd ) {
				if (value.length() > 0) {
					pipeline.setPrimaryKeyEnd(objValue.floatValue());
					if (register) pipeline.setPrimaryKeyEnd(Double.MAX_VALUE);
				}
				else {
					pipeline.setPrimaryKeyEnd(Double.MAX_VALUE);
				}
				lastPrimaryKeyEnd = objValue.floatValue();
				doRefresh = true;
			}
		}
		catch(NumberFormatException nfe) { error(strings[12]); } 
		catch(BadLocationException ble) { error(strings[8]); }
		
		//..
		// - check for start sample
		// - and set it to the pipeline.
		//..				
		try {
			
			String value = startSampleDoc.getText(0, startSampleDoc.getLength());
			
			Float objValue = new Float(-Float.MAX_VALUE);
			
			if (value.length() > 0) {
				objValue = new Float(startSampleDoc.getFloat());
				if (register) 
					objValue = new Float(-Float.MAX_VALUE);
			}
			
			if (objValue.floatValue() != lastStartSample) {
				if (value.length() > 0) {
					// Converts back to the pipeline's numbering: entering 10 stores 9.
					pipeline.setStartSampleValue(objValue - 1);
					if (register) pipeline.setStartSampleValue(-Double.MAX_VALUE);
				}
				else {
					pipeline.setStartSampleValue(-Double.MAX_VALUE);
				}
				// Kept in the field's one-based numbering, matching what getData records.
				lastStartSample = objValue;
				doRefresh = true;
			}
		}
		catch(NumberFormatException nfe) { error(strings[11]); } 
		catch(BadLocationException ble) { error(strings[5]); }		
		
		//..
		// - check for end sample
		// - and set it to the pipeline.
		//..				
		try {
			
			String value = endSampleDoc.getText(0, endSampleDoc.getLength());
			
			Float objValue = new Float(Float.MAX_VALUE);
			
			if (value.length() > 0) {
				objValue = new Float(endSampleDoc.getFloat());
				if (register) 
					objValue = new Float(Float.MAX_VALUE);
			}
			
			if (objValue.floatValue() != lastEndSample) {
				if (value.length() > 0) {
					// Entering 1 stores pipeline end sample 0.
					pipeline.setEndSampleValue(objValue - 1);
					if (register) pipeline.setEndSampleValue(Double.MAX_VALUE);
				}
				else {
					pipeline.setEndSampleValue(Double.MAX_VALUE);
				}
				lastEndSample = objValue.floatValue();
				doRefresh = true;
			}
		}
		catch(NumberFormatException nfe) { error(strings[7]); } 
		catch(BadLocationException ble) { error(strings[10]); }		
		
		pipeline.setNotify(false);
		
		// On any change, the model's bounding box is set to the pipeline's virtual limits before
		// the model and the pipeline are invalidated.
		if ( doRefresh ) {
			sliceView.getMainView().getModel().setBoundingBox(pipeline.getVirtualModelLimits());
			sliceView.getMainView().getModel().invalidateModel();
			pipeline.invalidate();
		}

		return doRefresh;
		
	}
	
	@Override
	public boolean setData() {
		
		// The result of applyValues is discarded and false is returned; any refresh has already
		// happened inside applyValues.
		applyValues();

		return false;
		
	}
	
	/* Prepares an encoded string for decoding.*/
	 private static char[] toScrambledChars(String toobfuscate) {
		// A one-character input gets an extra XOR with 55 before the shared key is applied.
		char[] str = toobfuscate.toCharArray();	
		if ( str.length == 1 ) str[0] ^= 55;
		return str;
	}
	 
	 /* Decodes an encoded string.*/
	 private static String decrypt(char[] password) {
		
		// Each character is XORed with this five-entry key, repeating by position, and the result
		// is interned.
		int xorKey[]=new int[5];		
		xorKey[0]= 0x05;
		xorKey[1]= 0x0D;
		xorKey[2]= 0x55;
		xorKey[3]= 0x51;	
		xorKey[4]= 0x37;
		
		char[] pwd = password; 
		for (int i = 0, n = pwd.length; i < n; i++)
		    pwd[i] ^= xorKey[i%5]; 
		
		return new String (pwd).intern();

	 }
	 
}

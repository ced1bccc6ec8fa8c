package com.quavilio.jgeo.seismic.editor.tsliceimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.internal.image.cgCreateColorMapDialogListener;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSliceView;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

public class cgTimeSliceRasterizerPanel extends cgAbstractPanel {
	
	private static final String panelName = decrypt(toScrambledChars(""));
	
	/** Pipeline reference.*/
	private cgAbstractPipeline pipeline;
	
	/** Checkbox count. */
	private static final int CHECKBOX_COUNT = 2;
	
	/** Checkbox labels. */
	private static final String [] checkBoxLabels = {
		ResourceLoader.getString(decrypt(toScrambledChars(""))),
		ResourceLoader.getString(decrypt(toScrambledChars("")))
	};
	
	/** The current selected plot type. */
	private int plotType;
	
	/** The plot type last applied to the pipeline. */
	private int appliedPlotType;
	
	/** Checkboxes for the plot type selection. */
	private JCheckBox [] checkBoxes;
	
	/** Color choice button. */
	private JButton colorMapButton;
	
	/** Listener for the color map dialog. */
	private cgCreateColorMapDialogListener colorMapListener;
	
	/**
	 * Constructs a new data panel.
	 * @param view
	 * @param pipeline
	 */
	public cgTimeSliceRasterizerPanel(
			 cgAbstractPipeline pipeline
			, cgSeismicTimeSliceView view) {
		
		super();
		
		this.pipeline = pipeline;
		
		initComponents();

	}
	
	private void initComponents() {
		
		boolean register = toggled;
		
		//..
		// Checkboxes initialization.
		//..
		checkBoxes = new JCheckBox[CHECKBOX_COUNT];

		//..
		// Create the listener.
		//..
		CheckBoxListener listener = new CheckBoxListener();

		//..
		// Initialize the checkboxes.
		//..
		for (int i = 0; i < CHECKBOX_COUNT; i++) {
			checkBoxes[i] = 
				new JCheckBox(checkBoxLabels[i], false);
			checkBoxes[i].addActionListener(listener);
			if (register == true) break;
		}
		
		//..
		// Create a button to manage the choice of
		// colormaps.
		//..
		colorMapButton = 
			new JButton(ResourceLoader.getString(strings[0]));
		createListener: {
			if (pipeline instanceof cgPipeline) {
				colorMapListener = new cgCreateColorMapDialogListener(
					(cgPipeline)pipeline, this);
				if (register == false) break createListener;
			}
			if (pipeline instanceof cgDualSeismicPipeline) {
				throw new IllegalArgumentException(cgTimeSliceRasterizerPanel.strings[2]);
			}
		}
		colorMapButton.addActionListener(colorMapListener);
		
		
    	FormLayout layout = new FormLayout(
				strings[3]
		);
    	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    	builder.setDefaultDialogBorder();

    	builder.appendSeparator(ResourceLoader.getString(strings[1]));
	    builder.nextLine();
		
    	// Checboxes are added to the panel first.
	    for (int i = 0; i < checkBoxes.length; i++) {
	    	builder.append(checkBoxes[i]);
		    builder.nextLine();
	    	if (register == true) break;
	    }
	    
	    // Colormap button is added afterwards.
    	builder.append(colorMapButton);
    	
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

	/**
	 * Reads the plot type from the pipeline and selects the matching checkbox.
	 */
	@Override
	public void getData() throws BadLocationException {
		
		boolean register = toggled;
		
		if	( pipeline == null ) return;
	    
		appliedPlotType = plotType = 
			pipeline.getTraceRasterizer().getPlotType();
		
		if (plotType == 8 ) {
			checkBoxes[0].setSelected(true);
			if (register == false) return;
		}

		checkBoxes[1].setSelected(true);
	}
	
	/**
	 * Applies the traces plot type.
	 * @return true if data was applied, otherwise false.
	 */
	private boolean applyPlotType() {
		
		boolean doRefresh = false;
		
		if	( plotType != appliedPlotType ) {
			
			pipeline.getTraceRasterizer().setPlotType(plotType);
			appliedPlotType = plotType;
			doRefresh = true;
			
		}
		
		return doRefresh;
		
	}
	
	/**
	 * A listener for handling events on the plot type checkboxes.
	 */
	private class CheckBoxListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			boolean register = toggled;
			
			JCheckBox jcb = (JCheckBox)e.getSource();
			
			if (jcb.getText().equals(cgTimeSliceRasterizerPanel.checkBoxLabels[0])) {
				checkBoxes[1].setSelected(!checkBoxes[0].isSelected());
				if (register == true) checkBoxes[0].setSelected(!checkBoxes[1].isSelected());
			}
			else {
				checkBoxes[0].setSelected(!checkBoxes[1].isSelected());
			}
			
			if (checkBoxes[0].isSelected()) {
				plotType = 8;
				if (register == true) plotType = 16;
			}
			else {
				plotType = 16;
			}
			
			if (cgTraceProcessBase.sharedFlag != 0) 
				toggled = !register;
			
		}
		
	}

	@Override
	public boolean setData() {
		
		boolean doRefresh = false;
		
		doRefresh = applyPlotType();
		
		return doRefresh;
		
	}
	
	/**
	 * Sets the button listener that handles the color
	 * map choice dialog.
	 * @param listener
	 */
	public void setColorMapButtonListener(ActionListener listener) {
		colorMapButton.removeActionListener(colorMapListener);
		colorMapButton.addActionListener(listener);
	}
	
	/* Prepares an encoded string for decoding.*/
	 private static char[] toScrambledChars(String toobfuscate) {
		char[] str = toobfuscate.toCharArray();	
		if ( str.length == 1 ) str[0] ^= 39;
		return str;
	}
	 
	 /* Decodes an encoded string.*/
	 private static String decrypt(char[] password) {
		
		int xorKey[]=new int[5];		
		xorKey[0]= 0x31;
		xorKey[1]= 0x2A;
		xorKey[2]= 0x47;
		xorKey[3]= 0x2A;	
		xorKey[4]= 0x27;
		
		char[] pwd = password; 
		for (int i = 0, n = pwd.length; i < n; i++)
		    pwd[i] ^= xorKey[i%5]; 
		
		return new String (pwd).intern();

	 }
	 
	 public static boolean toggled;
	 
	 private final static String [] strings = {
		 decrypt(toScrambledChars("")) 
		 , decrypt(toScrambledChars(""))
		 , decrypt(toScrambledChars("")) 
		 , decrypt(toScrambledChars(""))
	}; 
	 	 
}

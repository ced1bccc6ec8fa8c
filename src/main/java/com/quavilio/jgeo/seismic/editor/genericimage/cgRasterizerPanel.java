/*
 * Edits how a seismic pipeline's trace rasterizer draws: eight plot-type check boxes combined into
 * a bit mask, a clipping value, a decimation threshold and a button that opens a color map dialog.
 * getData loads the rasterizer values into the widgets, sets the boxes from the stored mask and
 * records everything as saved. CheckBoxListener keeps the boxes consistent as they are clicked. It
 * clears the conflicting ones, falls back to a default when none is left, and enables the clipping
 * and decimation fields only when they apply. It then stores the new mask in plotType. setData
 * writes back only the values that differ from the saved ones. The decimation threshold is handled
 * only for cgAbstractPipeline instances.
 */
package com.quavilio.jgeo.seismic.editor.genericimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.internal.image.cgCreateColorMapDialogListener;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgRasterizerPanel extends cgAbstractPanel
{
    private static final String panelName;

    private cgPipeline pipeline = null;
    /**
     * Same object as pipeline, cast once when it is a cgAbstractPipeline; otherwise null, which
     * turns off all decimation handling.
     */
    private cgAbstractPipeline abstractPipeline = null;

    /**
     * One check box per plot-type bit; bit i of the mask matches box i.
     */
    private static final int checkBoxCount = 8;
    /**
     * Translated box labels. CheckBoxListener finds a clicked box by comparing its text with these
     * names, so they must be distinct.
     */
    private static final String plotTypeNames[];
    
    private BoundedFloatFieldDocument clippingDocument;
    private float savedClipping;
    
    private BoundedFloatFieldDocument decimationDocument;
    private float savedDecimation;
    
    /**
     * Current mask built by CheckBoxListener; savedPlotType holds the last loaded or applied mask.
     */
    private int plotType;
    private int savedPlotType;
    private JCheckBox checkBoxes[];
    private JLabel clippingLabel;
    private JTextField clippingField;
    private JLabel decimationLabel;
    private JTextField decimationField;
    private JButton colorMapButton;
    
    private cgCreateColorMapDialogListener colorMapListener;

    private static final String stringTable[];

    /**
     * Fills the panel name, the seven-entry table and the eight translated plot-type names once
     * per class load.
     */
    static
    {
        String[] strings = new String[7];
        panelName = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[0] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[1] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[2] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[3] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[4] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[5] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        strings[6] = cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""));
        stringTable = strings;
        plotTypeNames = new String[] {ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars(""))), ResourceLoader.getString(cgRasterizerPanel.decrypt(cgRasterizerPanel.toScrambledChars("")))};
    }

    public cgRasterizerPanel(cgPipeline pipeline)
    {
	this.pipeline = pipeline;

	// Only a cgAbstractPipeline exposes the decimation threshold, so the cast is kept separately
	// for getData and applyChanges.
	if (this.pipeline instanceof cgAbstractPipeline)
	{
	    abstractPipeline = (cgAbstractPipeline)this.pipeline;
	}
	buildLayout();
    }

    private void buildLayout()
    {      
        boolean flag = cgScalingPanel.flag;
	    
	//document for clipping values
	clippingDocument = new BoundedFloatFieldDocument();
	// Clipping input is capped at 10 characters and may not go below zero.
	clippingDocument.setMaxLength(10);
	clippingDocument.setMinBound(0.0f);
			
	//these are the boxes
	checkBoxes = new JCheckBox[checkBoxCount];

	//Listener
	CheckBoxListener checkBoxListener = new CheckBoxListener();

	for (int count = 0; count < checkBoxCount; count++)
	{
	    checkBoxes[count] = new JCheckBox(plotTypeNames[count], false);
	    checkBoxes[count].addActionListener(checkBoxListener);

	    if (flag)
	    {
		break;
	    }
	}
	
	//end of the boxes
		
	//clipping value field
	clippingField = new FloatTextField(clippingDocument);
	clippingLabel = new JLabel(ResourceLoader.getString(stringTable[2]));
		
	//decimation value field
	decimationDocument = new BoundedFloatFieldDocument();
	decimationDocument.setMaxLength(10);
	decimationDocument.setMinBound(0.0f);
	decimationField = new FloatTextField(decimationDocument);
	decimationLabel = new JLabel(ResourceLoader.getString(stringTable[3]));
		
	//colormap button
	colorMapButton = new JButton(ResourceLoader.getString(stringTable[1]));
	// The default color map action; setColorMapButtonListener can replace it.
	colorMapListener = new cgCreateColorMapDialogListener(pipeline, this);
	colorMapButton.addActionListener(colorMapListener);
		
	//define the layout
	FormLayout layout = new FormLayout(stringTable[0]);
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.setDefaultDialogBorder();
	builder.setLeadingColumnOffset(1);
	
	//add components
	builder.appendSeparator(ResourceLoader.getString(stringTable[4]));
	
	for (int count = 0; count < checkBoxes.length; count++)
	{
	    builder.append(checkBoxes[count]);
		
	    builder.nextLine();

	    if (flag)
	    {
		break;
	    }
	}
	builder.appendSeparator();
	builder.append(clippingLabel, clippingField);
	
	builder.nextLine();
		
	// For a cgVSSeismicPipeline the decimation row is left off the form, although its field is
	// still created and its value still loaded and applied.
	if (!(pipeline instanceof cgVSSeismicPipeline))
	{
	    builder.append(decimationLabel, decimationField);
	    builder.nextLine();
	}

	//add the colormap button
	builder.appendSeparator();
	builder.nextLine();
		
	builder.append(colorMapButton);
	builder.nextLine();
		
	//define the panel
	JPanel panel = builder.getPanel();
	// The size cap and the glue on both sides keep the form centered horizontally.
	panel.setMaximumSize(new Dimension(400, 400));
	
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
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
	Float value;
	
	// With no pipeline nothing is loaded and the saved values keep their defaults.
	if(pipeline != null)
	{
	    //getting stored clipping parameter
	    value = new Float(pipeline.getTraceRasterizer().getClippingValue());
	    // The document is emptied before insertion so that the stored value replaces the old text.
	    clippingDocument.remove(0, clippingDocument.getLength());
	    clippingDocument.insertFloat(0, value, null);
	    savedClipping = value.floatValue();
	    
	    //getting stored decimation parameter
	    pipeline.getTraceRasterizer();
	    pipeline.getTraceRasterizer();
	    // Decimation is loaded only for a cgAbstractPipeline, matching the check in applyChanges.
	    if (abstractPipeline != null)
	    {
		value = new Float(abstractPipeline.getDecimationThreshold());
		decimationDocument.remove(0, decimationDocument.getLength());
		decimationDocument.insertFloat(0, value, null);
		savedDecimation = value.floatValue();
	    }
	    
	    //getting stored plotType
	    plotType = pipeline.getTraceRasterizer().getPlotType();
	    // plotType is set before the boxes are updated, because setSelected does not fire the
	    // action listener, so plotType would not otherwise reflect the loaded mask.
	    updateCheckBoxes( plotType);
	    savedPlotType = plotType;
	}
    }

    /**
     * Writes each edited value to the rasterizer or pipeline and returns true if any changed. The
     * plot type comes from the mask built by CheckBoxListener; the other two values are read from
     * the field documents.
     */
    private boolean applyChanges()
    {
	Float value;
	boolean hasChanged = false;
	
	//plotType
	if (plotType != savedPlotType)
	{
	    pipeline.getTraceRasterizer().setPlotType(plotType);
	    savedPlotType = plotType;
	    hasChanged = true;
	}
	
	//rasterizer clipping parameter
	try
	{ 
	    value = new Float(clippingDocument.getFloat());
	    
	    if((value.floatValue() != savedClipping))
	    {
	        pipeline.getTraceRasterizer().setClippingValue(value);
	        savedClipping = value.floatValue();
	        hasChanged = true;
	    }
	}
	catch(NumberFormatException e)
	{ 
	    error(stringTable[5]);
	}
	
	//decimation parameter
	if (abstractPipeline != null)
	{
	    try
	    {
		value = new Float(decimationDocument.getFloat());
		if(value.floatValue() != savedDecimation)
		{
		    abstractPipeline.setDecimationThreshold(value.floatValue());
		    savedDecimation = value.floatValue();
		    hasChanged = true;
		}
	    }
	    catch(NumberFormatException e)
	    {
		error(stringTable[6]); 
	    }
	}
	return hasChanged;
    }

    /**
     * Clears every box and then selects box i for each set bit i: a mask of 3 selects boxes 0 and
     * 1, and a mask of 17 selects boxes 0 and 4.
     */
    private  void updateCheckBoxes(int plotType)
    {
        boolean flag = cgScalingPanel.flag;
      
	for (int i = 0; i < checkBoxCount; i++)
	{
	    if (checkBoxes[i].isSelected())
	    {
		checkBoxes[i].setSelected(false);
	    }
	    
	    if (flag)
	    {
		break;
	    }
	}
	
	for (int i = 0; i < checkBoxCount; i++)
	{
	    if ((plotType & (1 << i)) != 0)
	    {
		checkBoxes[i].setSelected(true);
	    }
	    
	    if (flag)
	    {
		break;
	    }
	}
    }
    /**
     * Runs on every box click and enforces which plot types may be combined. Box 3 excludes boxes
     * 4 to 7. Box 4 excludes boxes 3 and 5 to 7. Boxes 1 and 2 exclude boxes 5 to 7. Boxes 5 and 6
     * exclude boxes 1 to 4 and box 7. Box 7 excludes boxes 1 to 6. Box 0 is never cleared.
     */
    private class CheckBoxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
	    boolean flag = cgScalingPanel.flag;
	    int activatedIdx = -1;
	    
	    // The source box is identified by its label text rather than by reference, which relies on
	    // the labels in plotTypeNames being distinct.
	    JCheckBox checkBox = (JCheckBox)e.getSource();

	    String sourceText = checkBox.getText();
	 	    
	    //find the index of the source box
	  for(int i = 0; i < checkBoxCount; i++)
	  {
	      if(sourceText.equals(plotTypeNames[i]))
	      {
		  activatedIdx = i;
		  if (flag)
		  {
		      ++cgTraceProcessBase.sharedFlag;
		  }
		  break;
	      }
	      
	      if (flag)
	      {
		  break;
	      }
	   }
		
	   //If the box was selected, clear the boxes that conflict with it
	   if(checkBoxes[activatedIdx].isSelected())
	   {
	       if(activatedIdx == 3)
	       {
		   for(int i = 4; i < checkBoxCount; i++)
		   {
		       checkBoxes[i].setSelected(false);

		       if (flag)
		       {
		           break;
		       }
		   }
	       }
	
	       if(activatedIdx == 5 || activatedIdx == 6)
	       {
		   for(int i = 1; i <= 4; i++)
		   {
		       checkBoxes[i].setSelected(false);
		       
		       if (flag)
		       {
			   break;
		       }
		   }
	    
		   checkBoxes[7].setSelected(false);
	        }
	
	        if(activatedIdx == 4)
	        {
		    for(int i = 5; i <= 7; i++)
		    {
		        checkBoxes[i].setSelected(false);
		        
		        if (flag)
		        {
			    break;
		        }
		    }
		    
		    checkBoxes[3].setSelected(false);
	       }
		
	       if(activatedIdx == 1 || activatedIdx == 2)
	       {
		   for(int i = 5; i <= 7; i++)
		   {
		       checkBoxes[i].setSelected(false);

		       if (flag)
		       {
		           break;
		       }
		    }
	        }
	
	        if(activatedIdx == 7)
	        {
		    for(int i = 1; i <= 6; i++)
		    {
		        checkBoxes[i].setSelected(false);

		        if(flag)
		        {
		            break;
		        }
		    }
	        }
	    }
	
	    //look for any selected box
	    int count = 0;
	    // The loop stops at the first selected box, so count passes 7 only when all eight boxes
	    // are clear.
	    for(count = 0; count <= 7 && !checkBoxes[count].isSelected(); count++)
	    {
	        if (flag)
	        {
		    break;
		}
		 
	    }
	
	    //If nothing is selected, fall back to the default state
	    if(count > 7)
	    {
		//Default values
	        checkBoxes[0].setSelected(true);
		checkBoxes[1].setSelected(true);
	    }
	
	    //Find if I must allow the clipping options
	    boolean clippingOn = true;
	    
	    // Clipping stays enabled unless box 3 or 4 is selected without any of boxes 0 to 2. For
	    // example, box 4 alone disables it, while boxes 0 and 4 together keep it enabled.
	    if(checkBoxes[3].isSelected() || checkBoxes[4].isSelected())
	    {
		 clippingOn = false;
		
		 for(int i = 0; i <= 2; i++)
		 {
		     if(checkBoxes[i].isSelected())
		     {
			 clippingOn = true;
		     }
		     
		     if (flag)
		     {
			 break;
		     }
		 }
	    }
	
	    clippingLabel.setEnabled(clippingOn);
	    clippingField.setEnabled(clippingOn);
	    // The decimation widgets follow the clipping state.
	    decimationLabel.setEnabled( clippingOn);
	    decimationField.setEnabled( clippingOn);

	    // now build the plot type
	    int newPlotType = 0;
		
	    // Rebuilds the mask from the boxes: boxes 0 and 4 give 1 | 16 = 17. The mask reaches the
	    // rasterizer only when setData is called.
	    for(int i = 0; i < checkBoxCount; i++)
	    {
	        if(checkBoxes[i].isSelected())
	        {
	            newPlotType = newPlotType | (1 << (i));
	        }
	
            if (flag)
            {
            	break;
            }
	    }
	
	    //and update
	    plotType = newPlotType;
        }
    };

    @Override
    public boolean setData()
    {
        return applyChanges();
    }
	
    /**
     * Only the default listener is removed, so a second call leaves both replacement listeners
     * attached.
     */
    public void setColorMapButtonListener(ActionListener listener)
    {
        colorMapButton.removeActionListener(colorMapListener);
        colorMapButton.addActionListener(listener);
    }
    /**
     * Returns the characters of the input, XOR-ing a lone character with a fixed key; longer input
     * is returned unchanged.
     */
    private static char[] toScrambledChars(String in) {
        char[] tmp = in.toCharArray();
        if (tmp.length == 1)
            { tmp[0] ^= 0x39; }
        return tmp;
    }
    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, then
     * returns the interned string.
     */
    private static String decrypt(char[] data) {
        for (int i = 0, dataLen = data.length; i < dataLen; i++)
            { data[i] ^= (char) ((i % 5 == 3) ? 0x27 : (i % 5 == 2) ? 0x67 : (i % 5 == 4) ? 0x39 : (i % 5 == 1) ? 0x01 : 0x4a); }
        return new String(data).intern();
    }
}

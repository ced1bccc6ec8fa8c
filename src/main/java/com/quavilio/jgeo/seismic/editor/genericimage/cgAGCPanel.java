/*
 * Edits the AGC settings of a seismic pipeline: a units choice, a non-negative window length and
 * an apply switch. getData copies the pipeline's AGC values into the widgets and keeps them as
 * saved values. setData, through applyChanges, writes back only the values that differ from the
 * saved ones, and invalidates the AGC stage after each write. While the user edits, BoxListener
 * reacts to a units change by rewriting the info label and rescaling the window length by the
 * sample rate. The constructor needs a pipeline with a seismic reader, because the second combo
 * entry is built from its sample units.
 */
package com.quavilio.jgeo.seismic.editor.genericimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgAGCPanel extends cgAbstractPanel
{
    /**
     * Set once in the static block and returned by getName.
     */
    private static final String panelName;
    protected cgPipeline _pipeline = null;
    /**
     * Units code taken from the combo: 1 for the first entry and 2 otherwise. It is read by
     * BoxListener and written to the pipeline by applyChanges.
     */
    private int units;
    private int savedUnits;
    
    private BoundedFloatFieldDocument windowDocument;
    /**
     * Last window length loaded or applied, so that setData can tell whether the field was edited.
     */
    private float savedWindowLength;
    
    private boolean applyAgc;
    private boolean savedApplyAgc;

    private JComboBox unitsCombo;
    private JTextField windowField;
    private JCheckBox applyCheckBox;
    private JLabel infoLabel;

    private static final String stringTable[];

    /**
     * Fills the panel name and the thirteen-entry table once per class load; entries are used by
     * index as resource keys, layout specs, label fragments or error texts.
     */
    static
    {
        String[] strings = new String[13];
        panelName = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[0] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[1] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[2] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[3] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[4] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[5] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[6] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[7] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[8] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[9] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[10] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[11] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        strings[12] = cgAGCPanel.decrypt(cgAGCPanel.toScrambledChars(""));
        stringTable = strings;
    }

    /**
     *  AGC Panel Constructor
     *  Creates the panel for the given pipeline
     */
    public cgAGCPanel(cgPipeline pipeline)
    {
        // The pipeline must be stored before buildLayout, since unitLabel reads its reader
        // metadata while the combo is filled.
        _pipeline = pipeline;
        buildLayout();
    }

    /**
     * Builds the AGC Panel
     */
    private void buildLayout()
    {
        //Listener for changing the units
        BoxListener boxListener;

        //Document for the window time/samples
        windowDocument = new BoundedFloatFieldDocument();
        // Field input is capped at 10 characters and may not go below zero, so window lengths are
        // never negative.
        windowDocument.setMaxLength(10);
        windowDocument.setMinBound(0.0f);

        //units combo box
        unitsCombo = new JComboBox();
        unitsCombo.setEditable(false);
        // The first entry is a fixed resource string; the second depends on the reader's sample
        // units. The first addItem also selects that entry, before any listener is attached.
        unitsCombo.addItem(ResourceLoader.getString(stringTable[0]));
        unitsCombo.addItem(unitLabel(false));
        boxListener = new BoxListener();
        // The listener is attached only after both items are added, so filling the combo does not
        // trigger a unit conversion.
        unitsCombo.addActionListener(boxListener);

        //AGC window Text Field
        windowField = new FloatTextField(windowDocument);

        //the apply check box
        applyCheckBox = new JCheckBox(ResourceLoader.getString(stringTable[8]));

        //info label
        String labelString = stringTable[7] + (String) unitsCombo.getSelectedItem() + stringTable[5];
        // Initial info text: a prefix from the table, the selected units label and a suffix from
        // the table.
        infoLabel = new JLabel(labelString);

        //define the layout
        FormLayout layout = new FormLayout(stringTable[9]);
        // The column spec comes from the string table; the leading offset of 1 indents every
        // appended row by one column.
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.setLeadingColumnOffset(1);

        //add components
        builder.appendSeparator(ResourceLoader.getString(stringTable[10]));
        builder.append(ResourceLoader.getString(stringTable[11]));
        builder.nextLine();

        builder.append(unitsCombo);
        builder.nextLine();

        builder.append(ResourceLoader.getString(stringTable[6]), infoLabel);
        builder.nextLine();

        builder.append(windowField);
        builder.nextLine();
        
        builder.append(applyCheckBox);
        builder.nextLine();

        //define the panel
        JPanel panel = builder.getPanel();
        // The 400 by 400 cap, together with glue on both sides, keeps the form centered
        // horizontally instead of stretching across a wide dialog.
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
        // With no pipeline the widgets keep whatever they already show.
        if (_pipeline != null)
        {
            Float value;
            
            //units parameter
            units = _pipeline.getTraceAGC().getUnits();
            savedUnits = units;
            
            // Code 1 selects the first combo entry and code 2 the second; any other code leaves
            // the current selection and still records it as saved.
            switch (units)
            {
                case 1:
		    // setSelectedItem fires BoxListener, which writes a converted length into the field;
		    // the window length is loaded further down, so that value is overwritten by the stored
		    // one.
		    unitsCombo.setSelectedItem(ResourceLoader.getString(stringTable[0]));
                    if (com.quavilio.jgeo.seismic.editor.genericimage.cgScalingPanel.flag)
                    {
		        unitsCombo.setSelectedItem(unitLabel(false));
                    }
		    break;
		case 2:
		    unitsCombo.setSelectedItem(unitLabel(false));
          	    break;
		default:
		    break;
            }

            //window parameter
            value = new Float(_pipeline.getTraceAGC().getWindowLength());
            // The document is emptied before insertion, so the stored value replaces the old text
            // instead of being inserted ahead of it.
            windowDocument.remove(0, windowDocument.getLength());
            windowDocument.insertFloat(0, value, null);
            // Recorded as the saved length so that an unchanged field does not count as a change
            // in applyChanges.
            savedWindowLength = value.floatValue();
            
            //applyAGC parameter
            applyAgc = _pipeline.getTraceAGC().isApplied();
            savedApplyAgc = applyAgc;
            applyCheckBox.setSelected(applyAgc);
        }
    }

    /**
     * Builds the label for the second units entry from the reader's sample-units code (0, 1 or 2);
     * any other code gives an empty label. With text set, the label is wrapped between the prefix
     * at index 4 and the suffix at index 5.
     */
    private String unitLabel (boolean text)
    {
	String str = "";

	switch (_pipeline.getSeismicReader().getMetaData().getSampleUnits())
	{
	    case 0:
		str = ResourceLoader.getString(stringTable[2]);
		if (com.quavilio.jgeo.seismic.editor.genericimage.cgScalingPanel.flag)
		{
		    str = ResourceLoader.getString(stringTable[1]);
		}
		break;
	    case 1:
		str = ResourceLoader.getString(stringTable[3]);
		if (com.quavilio.jgeo.seismic.editor.genericimage.cgScalingPanel.flag)
		{
		    str = ResourceLoader.getString(stringTable[1]);
		}
		break;
	    case 2:
		str = ResourceLoader.getString(stringTable[1]);
		break;
	    default:
		break;
        }

	if (text)
	{
	    str = stringTable[4] + str + stringTable[5];
	}
	return str;
    }

    /**
     * Runs whenever the units combo fires: it recomputes units, refreshes the info label and
     * rewrites the window field in the newly selected units.
     */
    private class BoxListener implements ActionListener
    {
        private static final String stringTable[] = {BoxListener.xorDecode(BoxListener.toXorChars("")), BoxListener.xorDecode(BoxListener.toXorChars("")), BoxListener.xorDecode(BoxListener.toXorChars("")), BoxListener.xorDecode(BoxListener.toXorChars(""))};

        public void actionPerformed(ActionEvent e)
        {
	String text;
	boolean flag = cgScalingPanel.flag;
		
	// Compares against a resource string from the listener's own table, not the panel's table.
	if (((String)unitsCombo.getSelectedItem()).equals(ResourceLoader.getString(stringTable[1])))
	{
	    units = 1;
	    if (flag)
	    {
		units = 2;
	    }
	}
	else
	{
	    units = 2;
	}

	// The label is rebuilt from fragments in the listener's table around the newly selected entry
	// text.
	text = stringTable[3] + (String)unitsCombo.getSelectedItem() + stringTable[2];
	infoLabel.setText(text);

	//if the unit changed change the window too	
	double twoWaDelta = _pipeline.getSeismicReader().getMetaData().getSampleRate();
	float newLength = (float)_pipeline.getTraceAGC().getWindowLength();

	// A zero sample rate, or a selection equal to the stored units, leaves the stored length as it
	// is; the rate check also keeps the division from producing infinity.
	if (twoWaDelta != 0.0 && units != _pipeline.getTraceAGC().getUnits())
	{
	    switch (units)
	    {
	        case 1:
		    // Switching to units 1 divides by the sample rate: a stored length of 40 with a rate
		    // of 4 becomes 10.
		    newLength = (float)(newLength / twoWaDelta);
		    
		    if(flag)
		    {
			    newLength = (float)(newLength * twoWaDelta);
		    }
		    break;
	        case 2:
		    // Switching to units 2 multiplies: a stored length of 10 with a rate of 4 becomes 40.
		    newLength = (float)(newLength * twoWaDelta);
		    break;
	        default:
		    break;
	    }
	}

	try
	{
	    windowDocument.remove(0, windowDocument.getLength());
	    windowDocument.insertFloat(0, newLength, null);
	}
	catch (BadLocationException bad)
	{
	    // Reports the failure through the panel's error method; the field may have been emptied by
	    // then.
	    error(stringTable[0]);
	}
    }
        /**
         * Returns the characters of the input, XOR-ing a lone character with a fixed key; longer
         * input is returned unchanged.
         */
        private static char[] toXorChars(String in) {
            char[] tmp = in.toCharArray();
            if (tmp.length == 1)
                { tmp[0] ^= 0x3c; }
            return tmp;
        }
        /**
         * XORs each character in place with one of five keys chosen by its index modulo 5, then
         * returns the interned string.
         */
        private static String xorDecode(char[] data) {
            for (int i = 0, dataLen = data.length; i < dataLen; i++)
                { data[i] ^= (char) ((i % 5 == 3) ? 0x68 : (i % 5 == 2) ? 0x7b : (i % 5 == 4) ? 0x3c : (i % 5 == 1) ? 0x65 : 0x7f); }
            return new String(data).intern();
        }
    };

    /**
     * Writes each edited value to the pipeline and returns true if at least one of the three
     * changed. Updating the saved values means a second call with no edits returns false.
     */
    private boolean applyChanges()
    {
	Float value;
	boolean hasChanged = false;
	
	// Same mapping as in getData: the first entry means code 1, and anything else means code 2.
	if (((String)unitsCombo.getSelectedItem()).equals(ResourceLoader.getString(stringTable[0])))
	{
	    units = 1;
	    if (com.quavilio.jgeo.seismic.editor.genericimage.cgScalingPanel.flag)
	    {
		units = 2;
	    }
	}
	else
	{
	    units = 2;
	}
	
	if(units != savedUnits)
	{
	    _pipeline.getTraceAGC().setUnits(units);
	    // Invalidating the AGC stage lets the pipeline know that stage's output must be recomputed
	    // with the new parameter.
	    _pipeline.invalidate(_pipeline.getTraceAGC());
	    savedUnits = units;
	    hasChanged = true;
	}
	
	// A field that cannot be parsed reports an error and skips only the window length; the units
	// and apply changes are still made.
	try
	{
	    //window parameter
	    value = new Float(windowDocument.getFloat());
	    if(value.floatValue() != savedWindowLength)
	    {
	        _pipeline.getTraceAGC().setWindowLength(value.floatValue());
	        _pipeline.invalidate(_pipeline.getTraceAGC());
	        savedWindowLength = value.floatValue();
	        hasChanged = true;
	    }
	}
	catch(NumberFormatException e)
	{
	    error(stringTable[12]);
	}
	
	//translate
	applyAgc = applyCheckBox.isSelected();
	
	// The apply state is compared with the saved state, so toggling the box on and off again
	// before setData counts as no change.
	if (applyAgc != savedApplyAgc)
	{
	    _pipeline.getTraceAGC().applyAGC( applyAgc);
	    _pipeline.invalidate(_pipeline.getTraceAGC());
	    savedApplyAgc = applyAgc;
	    hasChanged = true;
	}
	return hasChanged;
    }
    @Override
    public boolean setData()
    {
        // setData simply applies the edits; callers learn from the result whether anything was
        // written.
        return applyChanges();
    }
    /**
     * Returns the characters of the input, XOR-ing a lone character with a fixed key; longer input
     * is returned unchanged.
     */
    private static char[] toScrambledChars(String in) {
        char[] tmp = in.toCharArray();
        if (tmp.length == 1)
            { tmp[0] ^= 0x0d; }
        return tmp;
    }
    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, then
     * returns the interned string.
     */
    private static String decrypt(char[] data) {
        for (int i = 0, dataLen = data.length; i < dataLen; i++)
            { data[i] ^= (char) ((i % 5 == 3) ? 0x4a : (i % 5 == 2) ? 0x26 : (i % 5 == 4) ? 0x0d : (i % 5 == 1) ? 0x53 : 0x2b); }
        return new String(data).intern();
    }
}

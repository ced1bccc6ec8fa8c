/*
 * A Swing panel that shows and edits the key-based selection settings of a pipeline's data
 * selector: a primary key with start, end, step and gap options, a secondary key with start, end
 * and step, and a nested start/end values panel. getData copies the selector's values into the
 * combos and text documents and caches each value in a field. setData reads the controls, compares
 * them with those cached values, writes only the changed ones to the data selector, and fires an
 * event to registered listeners when anything changed. The constructors run buildLayout, which
 * creates every document and control that getData and applyChanges use. Two nested listeners
 * enable or disable dependent controls when a combo selection changes.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.util.text.BoundedIntegerFieldDocument;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.quavilio.util.text.IntegerTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Panel for displaying data selection task controls.
 */
public class cgDataSelectorPanel extends cgAbstractPanel {
    
	/** The serial ID */
	private static final long serialVersionUID = -7796032679558877477L;
    
    /**
     * Returned by getName; built once at class load through the same helper pair as STRINGS.
     */
    private static final String name = decrypt(toScrambledChars("")); //$NON-NLS-1$

    // obfuscated strings, decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        // Resource keys and texts used by index: 0 to 5 are secondary range errors, 6 the gap size
        // error, 7 and 11 separator titles, 8 to 10 row labels shared by both key sections, 12 the
        // combo label, 13 the FormLayout column spec (passed raw, not through ResourceLoader), 14
        // and 15 gap texts, 16 and 17 the first combo entries, 18 to 20 primary range errors.
        String[] strings = new String[21];
        strings[0] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[1] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[2] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[3] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[4] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[5] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[6] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[7] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[8] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[9] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[10] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[11] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[12] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[13] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[14] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[15] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[16] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[17] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[18] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[19] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        strings[20] = decrypt(toScrambledChars("")); //$NON-NLS-1$
        STRINGS = strings;
    }
    
    /**
     * Both are set once by a constructor; getData does nothing when either is null.
     */
    private cgPipeline pipeline;
    private cgBaseSeismicView view;

    // primary key fields
    private int primaryKey;
    /**
     * Each document holds the field text, and the float next to it holds the value last read from
     * or written to the data selector; applyChanges detects an edit by comparing the parsed text
     * with that float.
     */
    private FloatFieldDocument primaryKeyStartDocument;
    private float primaryKeyStart;
    private FloatFieldDocument primaryKeyEndDocument;
    private float primaryKeyEnd;
    private FloatFieldDocument primaryKeyStepDocument;
    private float primaryKeyStep;
    private boolean applyGaps;
    /**
     * Checkbox state last synced with the selector, so the gap flag is written only when the user
     * toggles it.
     */
    private boolean lastApplyGaps;
    private BoundedIntegerFieldDocument gapSizeDocument;
    private int gapSize;

    /**
     * Placed in the form by buildLayout; setStartEndValuesPanel swaps it for another panel in the
     * same form cell.
     */
    private cgStartEndValuesPanel startEndValuesPanel;
    
    // secondary key fields
    private int secondaryKey;
    /**
     * Mirrors the primary document/float pairs, but without gap settings.
     */
    private FloatFieldDocument secondaryKeyStartDocument;
    private float secondaryKeyStart;
    private FloatFieldDocument secondaryKeyEndDocument;
    private float secondaryKeyEnd;
    private FloatFieldDocument secondaryKeyStepDocument;
    private float secondaryKeyStep;

    // primary key controls
    private JComboBox primaryKeyCombo;
    private JTextField primaryKeyStartField;
    private JTextField primaryKeyEndField;
    private JTextField primaryKeyStepField;
    /**
     * Enabled or disabled by PrimaryKeyListener according to the primary combo selection.
     */
    JCheckBox applyGapsCheckBox;
    JLabel gapSizeLabel;
    JTextField gapSizeField;

    // secondary key controls
    private JComboBox secondaryKeyCombo;
    /**
     * Enabled or disabled together by SecondaryKeyListener.
     */
    JLabel secondaryKeyStartLabel;
    JLabel secondaryKeyEndLabel;
    JLabel secondaryKeyStepLabel;
    JTextField secondaryKeyStartField;
    JTextField secondaryKeyEndField;
    JTextField secondaryKeyStepField;
    
    /**
     * Receives the events fired by notifyListeners; duplicates are kept, so a listener added twice
     * is called twice.
     */
    private List<cgPipelineEditorListener> pipelineEditorListeners = new ArrayList<cgPipelineEditorListener>(1);
    
    /**
     * Creates the panel for a given pipeline and view.
     * @param pipeline The pipeline.
     * @param view The seismic view.
     */
    public cgDataSelectorPanel(cgPipeline pipeline, cgSeismicView view) {
        // pipeline must be assigned before buildLayout, which reads the sample units from
        // pipeline.getSeismicReader(); a null pipeline fails there.
        this.pipeline = pipeline;
        this.view = view;
        buildLayout();
    }

    /**
     * Same as the other constructor; a cgSeismicView is assignable to the cgBaseSeismicView field,
     * since the other constructor stores one there.
     */
    public cgDataSelectorPanel(cgPipeline pipeline, cgBaseSeismicView view) {
        this.pipeline = pipeline;
        this.view = view;
        buildLayout();
    }
    
    /**
     * Replaces the current start/end panel inside its parent form, keeping its index and
     * FormLayout constraints, then reloads all values so the new panel shows the pipeline's
     * settings. The current panel must have a parent laid out by FormLayout; if it is not found
     * among the parent's children, nothing is replaced and only validate runs.
     */
    public void setStartEndValuesPanel(cgStartEndValuesPanel startEndValuesPanel) throws BadLocationException {
    	
        Container form = this.startEndValuesPanel.getParent();
        for (int i=form.getComponentCount()-1; i>=0; i--) {
        	Component comp = form.getComponent(i);
        	if (comp == this.startEndValuesPanel) {
        		// Copying the constraints puts the new panel in exactly the cell the old one
        		// occupied, here the 3-column span set in buildLayout.
        		Object constraints = ((FormLayout)form.getLayout()).getConstraints(comp);
        		form.remove(comp);
        		form.add(startEndValuesPanel, constraints, i);
        		this.startEndValuesPanel = startEndValuesPanel;
        		getData(); //getData on DataSelectorPanel also gets the values from startEndValuesPanel
        		break;
        	}
        }
        // Re-lays out the panel so the swapped component is sized and shown.
        validate();
    }
    
    /**
     * Builds the layout.
     */
    private void buildLayout() {
        // create the documents and controls
        primaryKeyStartDocument = new FloatFieldDocument();
        // Every text document accepts at most 10 characters; the gap size document also rejects
        // values below 0.
        primaryKeyStartDocument.setMaxLength(10);
        primaryKeyEndDocument = new FloatFieldDocument();
        primaryKeyEndDocument.setMaxLength(10);
        primaryKeyStepDocument = new FloatFieldDocument();
        primaryKeyStepDocument.setMaxLength(10);
        gapSizeDocument = new BoundedIntegerFieldDocument();
        gapSizeDocument.setMaxLength(10);
        gapSizeDocument.setMinBound(0);
        // Non-editable, so the selected item is always one of the added strings, which
        // applyChanges maps back to a key identifier by name.
        primaryKeyCombo = new JComboBox();
        primaryKeyCombo.setEditable(false);
        primaryKeyCombo.addActionListener(new PrimaryKeyListener(this));
        applyGapsCheckBox = new JCheckBox(ResourceLoader.getString(STRINGS[15]));
        gapSizeLabel = new JLabel(ResourceLoader.getString(STRINGS[14]));
        primaryKeyStartField = new FloatTextField(primaryKeyStartDocument);
        primaryKeyEndField = new FloatTextField(primaryKeyEndDocument);
        primaryKeyStepField = new FloatTextField(primaryKeyStepDocument);
        gapSizeField = new IntegerTextField(gapSizeDocument);
        
        secondaryKeyStartDocument = new FloatFieldDocument();
        secondaryKeyStartDocument.setMaxLength(10);
        secondaryKeyEndDocument = new FloatFieldDocument();
        secondaryKeyEndDocument.setMaxLength(10);
        secondaryKeyStepDocument = new FloatFieldDocument();
        secondaryKeyStepDocument.setMaxLength(10);
        
        secondaryKeyCombo = new JComboBox();
        secondaryKeyCombo.setEditable(false);
        secondaryKeyCombo.addActionListener(new SecondaryKeyListener(this));
        secondaryKeyStartLabel = new JLabel(ResourceLoader.getString(STRINGS[10]));
        secondaryKeyEndLabel = new JLabel(ResourceLoader.getString(STRINGS[9]));
        secondaryKeyStepLabel = new JLabel(ResourceLoader.getString(STRINGS[8]));
        secondaryKeyStartField = new FloatTextField(secondaryKeyStartDocument);
        secondaryKeyEndField = new FloatTextField(secondaryKeyEndDocument);
        secondaryKeyStepField = new FloatTextField(secondaryKeyStepDocument);

        // Initial sample units come from the reader metadata; getData later sets the unit from the
        // view's transformation when that is a cgSeismicTransformation.
        int sampleUnits = pipeline.getSeismicReader().getMetaData().getSampleUnits();
        startEndValuesPanel = new cgStartEndValuesPanel(sampleUnits);

        FormLayout l = new FormLayout(STRINGS[13]);

        DefaultFormBuilder df = new DefaultFormBuilder(l);
        df.setDefaultDialogBorder();
        
        df.appendSeparator(ResourceLoader.getString(STRINGS[7]));
        df.append(ResourceLoader.getString(STRINGS[12]), primaryKeyCombo);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[10]), primaryKeyStartField);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[9]), primaryKeyEndField);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[8]), primaryKeyStepField);
        df.nextLine();
        // An empty label keeps the checkbox in the field column, aligned with the text fields
        // above it.
        df.append("", applyGapsCheckBox); //$NON-NLS-1$
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[14]), gapSizeField);
        df.nextLine();
        
        df.appendSeparator(ResourceLoader.getString(STRINGS[11]));
        df.append(ResourceLoader.getString(STRINGS[12]), secondaryKeyCombo);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[10]), secondaryKeyStartField);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[9]), secondaryKeyEndField);
        df.nextLine();
        df.append(ResourceLoader.getString(STRINGS[8]), secondaryKeyStepField);
        df.nextLine();
        // Spans 3 columns so the nested panel covers the label and field columns together.
        df.append(startEndValuesPanel, 3);
        
        // Glue on both sides of a horizontal box centers the form, and the maximum size of 400 by
        // 480 keeps it from stretching with the window.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        JPanel p = df.getPanel();
        p.setMaximumSize(new Dimension(400, 480));
        add(p);
        add(Box.createGlue());
    }
    
    @Override
    public String getName() {
        return name;
    }

    /**
     * Refills both combos from the selector's key lists and rewrites every text document from the
     * selector's current values, caching each value for the change checks in applyChanges.
     * Sentinel values are shown as empty fields: -Double.MAX_VALUE for a start, Double.MAX_VALUE
     * for an end, 0 for a step.
     */
    @Override
    public void getData() throws BadLocationException {
    	if(pipeline !=null && view!=null){
	    	// The sample scale unit is only taken when the view has a seismic transformation;
	    	// otherwise the nested panel keeps its current unit.
	    	cgTransformation transform = view.getTransformation();
			if (transform != null && transform instanceof cgSeismicTransformation) {
				int sampleUnits = ((cgSeismicTransformation) view.getTransformation()).getSampleScaleUnit();
				startEndValuesPanel.setSampleScaleUnit(sampleUnits);
			}
	    	
	    	// primary keys
	        primaryKeyCombo.removeAllItems();
	        // The placeholder comes first, then the selector's key names in list order.
	        primaryKeyCombo.addItem(ResourceLoader.getString(STRINGS[17]));
	        
	        Vector primaryKeys = pipeline.getDataSelector().getPrimaryKeys();
	        for (int i = 0; i < primaryKeys.size();i++) {
	            cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) primaryKeys.get(i);
	            primaryKeyCombo.addItem(keyDesc.getName());
	        }
	        // -1 selects the placeholder; any other value is matched by identifier, and if no key
	        // matches, the selection stays as the combo left it after the adds.
	        primaryKey = pipeline.getDataSelector().getPrimaryKey();
	        if (primaryKey == -1) {
	            primaryKeyCombo.setSelectedItem(ResourceLoader.getString(STRINGS[17]));
	        }
	        else {
	            for (int i=0; i < primaryKeys.size(); i++) {
	                cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) primaryKeys.get(i);
	                if (keyDesc.getIdentifier() == primaryKey) {
	                    primaryKeyCombo.setSelectedItem(keyDesc.getName());
	                    break;
	                }
	            }
	        }
	        // Narrowing to float turns the -Double.MAX_VALUE sentinel into -Infinity, so that is
	        // the cached start when the field is shown empty.
	        double primaryStart = pipeline.getDataSelector().getPrimaryKeyStart();
	        Float re = new Float(primaryStart);
	        // The whole old text is removed first so the inserted value does not merge with it.
	        primaryKeyStartDocument.remove(0, primaryKeyStartDocument.getLength());
	        if (primaryStart == -Double.MAX_VALUE) {
	            primaryKeyStartDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            primaryKeyStartDocument.insertFloat(0, re, null);
	        }
	        primaryKeyStart = re.floatValue();
	        
	        double primaryEnd = pipeline.getDataSelector().getPrimaryKeyEnd();
	        re = new Float(primaryEnd);
	        primaryKeyEndDocument.remove(0, primaryKeyEndDocument.getLength());
	        // End sentinel is Double.MAX_VALUE; its float cache becomes +Infinity the same way.
	        if (primaryEnd == Double.MAX_VALUE) {
	            primaryKeyEndDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            primaryKeyEndDocument.insertFloat(0, re, null);
	        }
	        primaryKeyEnd = re.floatValue();
	        
	        double primaryStep = pipeline.getDataSelector().getPrimaryKeyStep();
	        re = new Float(primaryStep);
	        primaryKeyStepDocument.remove(0, primaryKeyStepDocument.getLength());
	        // A step of 0 is shown as an empty field, while the cached step stays 0.
	        if (primaryStep == 0) {
	            primaryKeyStepDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            primaryKeyStepDocument.insertFloat(0, re, null);
	        }
	        primaryKeyStep = re.floatValue();
	        
	        // lastApplyGaps is reset together with the checkbox so no gap change is reported until
	        // the user toggles it.
	        applyGaps = pipeline.getDataSelector().getApplyGaps();
	        lastApplyGaps = applyGaps;
	        applyGapsCheckBox.setSelected(applyGaps);
	        
	        // Unboxed for the cache; insertInt writes the same value as text.
	        Integer number = (pipeline.getDataSelector().getGapSize());
	        gapSizeDocument.remove(0, gapSizeDocument.getLength());
	        gapSizeDocument.insertInt(0, number, null);
	        gapSize = number.intValue();
	        
	        // secondary keys
	        secondaryKeyCombo.removeAllItems();
	        // The secondary placeholder uses a separate text and the sentinel -2, distinct from
	        // the primary's -1.
	        secondaryKeyCombo.addItem(ResourceLoader.getString(STRINGS[16]));
	        
	        Vector secondaryKeys = pipeline.getDataSelector().getSecondaryKeys();
	        for (int i = 0; i < secondaryKeys.size();i++) {
	            cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) secondaryKeys.get(i);
	            secondaryKeyCombo.addItem(keyDesc.getName());
	        }
	        secondaryKey = pipeline.getDataSelector().getSecondaryKey();
	        if (secondaryKey == -2) {
	            secondaryKeyCombo.setSelectedItem(ResourceLoader.getString(STRINGS[16]));
	        }
	        else {
	            for (int i=0; i < secondaryKeys.size(); i++) {
	                cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) secondaryKeys.get(i);
	                if (keyDesc.getIdentifier() == secondaryKey) {
	                    secondaryKeyCombo.setSelectedItem(keyDesc.getName());
	                    break;
	                }
	            }
	        }
	        double secondaryStart = pipeline.getDataSelector().getSecondaryKeyStart();
	        // Clamping before narrowing keeps the cached start finite: a selector start of -1e300
	        // caches -3.4028235e38 instead of -Infinity, and the exact -Double.MAX_VALUE sentinel
	        // still shows an empty field.
	        if (secondaryStart <= -Float.MAX_VALUE) {
	        	re = new Float(-Float.MAX_VALUE);
	        }
	        else {
	        	re = new Float(secondaryStart);
	        }
	        secondaryKeyStartDocument.remove(0, secondaryKeyStartDocument.getLength());
	        if (secondaryStart == -Double.MAX_VALUE) {
	            secondaryKeyStartDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            secondaryKeyStartDocument.insertFloat(0, re, null);
	        }
	        secondaryKeyStart = re.floatValue();
	        
	        double secondaryEnd = pipeline.getDataSelector().getSecondaryKeyEnd();
	        // Same clamp for the end: anything at or above Float.MAX_VALUE caches 3.4028235e38.
	        if (secondaryEnd >= Float.MAX_VALUE) {
	        	re = new Float(Float.MAX_VALUE);
	        }
	        else {
	        	re = new Float(secondaryEnd);
	        }
	        secondaryKeyEndDocument.remove(0, secondaryKeyEndDocument.getLength());
	        if (secondaryEnd == Double.MAX_VALUE) {
	            secondaryKeyEndDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            secondaryKeyEndDocument.insertFloat(0, re, null);
	        }
	        secondaryKeyEnd = re.floatValue();
	        
	        double secondaryStep = pipeline.getDataSelector().getSecondaryKeyStep();
	        re = new Float(secondaryStep);
	        secondaryKeyStepDocument.remove(0, secondaryKeyStepDocument.getLength());
	        if (secondaryStep == 0) {
	            secondaryKeyStepDocument.insertString(0, "", null); //$NON-NLS-1$
	        }
	        else {
	            secondaryKeyStepDocument.insertFloat(0, re, null);
	        }
	        secondaryKeyStep = re.floatValue();
	        
	        // The nested panel loads its own values last, after the key sections are filled.
	        startEndValuesPanel.getData(pipeline);
    	}
    }

    /**
     * Returns true when any setting was written to the data selector.
     */
    @Override
    public boolean setData() {
    	return applyChanges();
    }
    
    /**
     * Updates the pipeline's data selector to match the controls.
     * @return true if any setting has changed
     */
    private boolean applyChanges() {
        // Steps run in a fixed order: primary key and range, secondary key and range, the
        // start/end panel, the gap flag, then the gap size; any step can set dirty, and none
        // clears it once set.
        boolean dirty = false;

        // primary key settings
        pipeline.getDataSelector().setNotify(true);
        
        // A name not found among the keys, such as the placeholder, leaves -1. The combo must have
        // a selection, which getData ensures by adding at least the placeholder.
        int newPrimaryKey = -1;
        String fieldName = (String) primaryKeyCombo.getSelectedItem();
        Vector primaryKeys = pipeline.getDataSelector().getPrimaryKeys();
        for (int i = 0; i < primaryKeys.size();i++) {
            cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) primaryKeys.get(i);
            if (fieldName.equals(keyDesc.getName())) {
                newPrimaryKey = keyDesc.getIdentifier();
                break;
            }
        }
        // On a key change the new key is written first, then the range fields; dirty is true
        // whatever the range step reports.
        if (newPrimaryKey != primaryKey) {
            pipeline.getDataSelector().setPrimaryKey(newPrimaryKey);
            refreshPrimaryRange();
            primaryKey = newPrimaryKey;
            dirty = true;
        }
        else {
            // With the key unchanged, dirty depends only on whether a range value was edited.
            dirty = updatePrimaryRange();
        }

        // secondary key settings
        int newSecondaryKey = -2;
        // Defaults to -2 when the selected name matches no secondary key.
        fieldName = (String) secondaryKeyCombo.getSelectedItem();
        Vector secondaryKeys = pipeline.getDataSelector().getSecondaryKeys();
        for (int i = 0; i < secondaryKeys.size();i++) {
            cgHeaderFieldDesc keyDesc = (cgHeaderFieldDesc) secondaryKeys.get(i);
            if (fieldName.equals(keyDesc.getName())) {
                newSecondaryKey = keyDesc.getIdentifier();
                break;
            }
        }
        if (newSecondaryKey != secondaryKey) {
            pipeline.getDataSelector().setSecondaryKey(newSecondaryKey);
            refreshSecondaryRange();
            secondaryKey = newSecondaryKey;
            dirty = true;
        }
        else if (dirty){
        	updateSecondaryRange();
        }
        else {
        	dirty = updateSecondaryRange();
        }
        
        //update the start end values
        if(startEndValuesPanel.updatePipelineParameters(pipeline)){
        	// Edits inside the nested panel count as a change too.
        	dirty = true;
        }
        
        // Compared with the last synced state, not the selector, so an untouched checkbox is not
        // written.
        applyGaps = applyGapsCheckBox.isSelected();
        if (applyGaps != lastApplyGaps) {
            pipeline.getDataSelector().setApplyGaps(applyGaps);
            lastApplyGaps = applyGaps;
            dirty = true;
        }
        try {
            // Text that is not a valid integer reports the gap size error and leaves gapSize and
            // the selector unchanged; the changes already applied are kept.
            Integer newGapSize = gapSizeDocument.getInt();
            if (newGapSize.intValue() != gapSize){
	            pipeline.getDataSelector().setGapSize(newGapSize);
	            gapSize = newGapSize.intValue();
	            dirty = true;
            }
        }
        catch (NumberFormatException t) {
            error(STRINGS[6]);
        }

        // Ends the write sequence that setNotify(true) began above.
        pipeline.getDataSelector().setNotify(false);
        
        if (dirty) {
            // An event with id 100 reaches all listeners only when something changed.
            notifyListeners(new cgPipelineEditorEvent(this, 100));
        }

        return dirty;
    }
    
    /**
     * Synchronizes the primary key range values and checks if any value has changed.
     */
    private boolean updatePrimaryRange() {
    	// Each of the three fields is handled on its own: a parse failure reports that field's
    	// error and leaves its cache and the selector value alone, while the other fields are
    	// still processed. Comparison is exact float equality, so retyping 2.5 over a cached 2.5
    	// is no change.
    	boolean hasChanged = false;
    	
        try {
        	float primaryStart = primaryKeyStartDocument.getFloat();
			if (primaryStart != primaryKeyStart) {
				primaryKeyStart = primaryStart;
                pipeline.getDataSelector().setPrimaryKeyStart(primaryKeyStart);
                hasChanged = true;
			}
        }
        catch (NumberFormatException t) {
            error(STRINGS[19]);
        }
        try {
            float primaryEnd = primaryKeyEndDocument.getFloat();
			if (primaryEnd != primaryKeyEnd) {
				primaryKeyEnd = primaryEnd;
				pipeline.getDataSelector().setPrimaryKeyEnd(primaryKeyEnd);
				hasChanged = true;
			}
        }
        catch (NumberFormatException t) {
            error(STRINGS[18]);
        }
        try {
        	float primaryStep = primaryKeyStepDocument.getFloat();
			if (primaryStep != primaryKeyStep) {
				primaryKeyStep = primaryStep;
                pipeline.getDataSelector().setPrimaryKeyStep(primaryKeyStep);
                hasChanged = true;
			}
        }
        catch (NumberFormatException t) {
            error(STRINGS[20]);
        }
        
        return hasChanged;
    }

    /**
	 * Adds a pipeline editor listener.
	 * @param pe the listener
	 */
	public void addPipelineEditorListener(cgPipelineEditorListener pe) {
		pipelineEditorListeners.add(pe);		
	}

	/**
	 * Removes a pipeline editor listener.
	 * @param pe the listener
	 */
	public void removePipelineEditorListener(cgPipelineEditorListener pe) {
		// Removes one registration of the listener, if present.
		pipelineEditorListeners.remove(pe);
	}

	/**
	 * Passes the event to all registered listeners.
	 * @param evt the event
	 */
	protected void notifyListeners(cgPipelineEditorEvent evt){
		// Listeners are called in the order they were added.
		for(cgPipelineEditorListener pe : pipelineEditorListeners){
			pe.processPipelineEditorEvent(evt);
		}
	}

	/**
     * Refreshes the primary key range.
     */
    private void refreshPrimaryRange() {
    	// Writes any edited primary range values; the changed flag is not needed because the
    	// caller already marks the panel dirty.
    	updatePrimaryRange();
    }

    /**
     * Synchronizes the secondary key range values and checks if any value has changed.
     */
    private boolean updateSecondaryRange() {
    	// Like updatePrimaryRange, but an empty field is skipped, so a start or end shown empty
    	// for a sentinel never writes to the selector. Reading the text can raise
    	// BadLocationException, which reports a separate error for each field.
    	boolean hasChanged = false;
    	
        try {
        	if (secondaryKeyStartDocument.getText(0, secondaryKeyStartDocument.getLength()).length() > 0) {
        		float secondaryStart = secondaryKeyStartDocument.getFloat();
				if (secondaryStart != secondaryKeyStart) {
					secondaryKeyStart = secondaryStart;
					pipeline.getDataSelector().setSecondaryKeyStart(secondaryKeyStart);
					hasChanged = true;
				}
        	}
        }    
        catch (NumberFormatException t) {
            error(STRINGS[2]);
        }
        catch (BadLocationException t2) {
            error(STRINGS[0]);
        }
        try {
        	if (secondaryKeyEndDocument.getText(0, secondaryKeyEndDocument.getLength()).length() > 0) {
        		float secondaryEnd = secondaryKeyEndDocument.getFloat();
				if (secondaryEnd != secondaryKeyEnd) {
					secondaryKeyEnd = secondaryEnd;
					pipeline.getDataSelector().setSecondaryKeyEnd(secondaryKeyEnd);
					hasChanged = true;
				}
        	}
        }
        catch (NumberFormatException t) {
            error(STRINGS[1]);
        }
        catch (BadLocationException t2) {
            error(STRINGS[3]);
        }
        try {
        	if (secondaryKeyStepDocument.getText(0, secondaryKeyStepDocument.getLength()).length() > 0) {
        		float secondaryStep = secondaryKeyStepDocument.getFloat();
				if (secondaryStep != secondaryKeyStep) {
					secondaryKeyStep = secondaryStep;
					pipeline.getDataSelector().setSecondaryKeyStep(secondaryKeyStep);
					hasChanged = true;
				}
        	}
        }
        catch (NumberFormatException t) {
            error(STRINGS[4]);
        }
        catch (BadLocationException t2) {
        	error(STRINGS[5]);
        }
        
        return hasChanged;
    }

    /**
     * Refreshes the secondary key range.
     */
    private void refreshSecondaryRange() {
    	// Syncs the secondary range after a key change; the caller already sets dirty.
    	updateSecondaryRange();
    }

    /**
     * Only a one-character array is altered, by XOR with 0x34; every other length comes back
     * unchanged.
     */
    private static char[] toScrambledChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

    /**
     * XORs each char in place with a key picked by index mod 5 from 9, 18, 23, 23, 52, so index 7
     * gives 7 mod 5 = 2 and key 23, then returns the interned string.
     */
    private static String decrypt(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    

/**
 * Enables the gap checkbox, label and field unless the primary combo's selection equals the
 * resource text for selectionKey. It holds its panel as owner and is registered on the primary
 * combo in buildLayout.
 */
static class PrimaryKeyListener implements ActionListener {
	final cgDataSelectorPanel owner;

	/**
	 * Alters only a one-character array, by XOR with 68.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (((int) cs[0]) ^ 68);
		}
		return cs;
	}

	/**
	 * XORs in place with keys 73, 49, 55, 20, 68 chosen by index mod 5, then interns the result.
	 */
	private static String fromXorChars(char[] chars) {
		int size = chars.length;
		for (int index = 0; size > index; index++) {
			char c = chars[index];
			int key;
			switch (index % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 68;
				break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Built once when the nested class loads.
	 */
	private static final String selectionKey = fromXorChars(toXorChars(""));

	PrimaryKeyListener(cgDataSelectorPanel dataSelectorPanel) {
		owner = dataSelectorPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The source is always the primary combo, the only component this listener is added to.
		String field = (String) ((JComboBox) e.getSource()).getSelectedItem();
		// A combo with no items has no selection, and then the controls are left as they are.
		if (field == null) {
			return;
		}
		// The resource text is looked up on each event and compared by equals.
		boolean enabled = !field.equals(ResourceLoader.getString(selectionKey));
		owner.applyGapsCheckBox.setEnabled(enabled);
		owner.gapSizeLabel.setEnabled(enabled);
		owner.gapSizeField.setEnabled(enabled);
	}
}

/**
 * Enables or disables the three secondary range labels and fields together, following the
 * secondary combo selection, the same way PrimaryKeyListener handles the gap controls.
 */
static class SecondaryKeyListener implements ActionListener {
	final cgDataSelectorPanel owner;

	/**
	 * Alters only a one-character array, by XOR with 14.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (((int) cs[0]) ^ 14);
		}
		return cs;
	}

	/**
	 * XORs in place with keys 78, 5, 19, 54, 14 chosen by index mod 5, then interns the result.
	 */
	private static String fromXorChars(char[] chars) {
		int size = chars.length;
		for (int index = 0; size > index; index++) {
			char c = chars[index];
			int key;
			switch (index % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 14;
				break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Built once when the nested class loads.
	 */
	private static final String selectionKey = fromXorChars(toXorChars(""));

	SecondaryKeyListener(cgDataSelectorPanel dataSelectorPanel) {
		owner = dataSelectorPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The source is always the secondary combo, where buildLayout registers this listener.
		String field = (String) ((JComboBox) e.getSource()).getSelectedItem();
		if (field == null) {
			return;
		}
		// Labels and fields share one flag, so they are never out of step with each other.
		boolean enabled = !field.equals(ResourceLoader.getString(selectionKey));
		owner.secondaryKeyStartLabel.setEnabled(enabled);
		owner.secondaryKeyEndLabel.setEnabled(enabled);
		owner.secondaryKeyStepLabel.setEnabled(enabled);
		owner.secondaryKeyStartField.setEnabled(enabled);
		owner.secondaryKeyEndField.setEnabled(enabled);
		owner.secondaryKeyStepField.setEnabled(enabled);
	}
}
}

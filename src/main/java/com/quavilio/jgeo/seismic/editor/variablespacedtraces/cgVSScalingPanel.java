/*
 * Shows and edits a seismic pipeline's trace normalization (gain, mode, min/max limits,
 * percentile) and its draw geometry (trace width, sample scale, interpolation) as a Swing form.
 * getData reads the pipeline and view into bounded text documents and remembers each loaded value.
 * setData runs applyEdits, which compares every field with those remembered values, pushes changed
 * normalization and interpolation settings into the pipeline and invalidates the affected stage.
 * Width and sample scale changes are not pushed anywhere; they become ratios in scaleX and scaleY,
 * and registered listeners get a cgPipelineEditorEvent with id 101. getData has to run before
 * setData, or the remembered values and the reset defaults are still zero. The static swapAxes
 * flag changes label text, the unit used for width, how the ratios map to axes and how many
 * listeners are notified.
 */
package com.quavilio.jgeo.seismic.editor.variablespacedtraces;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.viewimage.cgPipelineEditorEvent;
import com.quavilio.jgeo.seismic.editor.viewimage.cgPipelineEditorListener;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceNormalization;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicDataSelector;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.jgeo.seismic.view.cgVSSeismicTransformation;
import com.quavilio.util.GetToolkitInfo;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.BoundedIntegerFieldDocument;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.quavilio.util.text.IntegerTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/** A Panel for changing the Scaling info for the Pipeline
 */
public class cgVSScalingPanel extends cgAbstractPanel
    implements FocusListener {

  /**
   * Returned by getName as the tab title; built once when the class loads.
   */
  private static final String panelName = decrypt(toScrambledChars(""));
  /**
   * Every entry is used by position, as a ResourceLoader key, as a literal text fragment or as a
   * layout constraint, so reordering entries changes which text or constraint each control gets.
   */
  private static final String[] messages = new String[] {
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
    };

  /**
   * Both are set only by the constructors and dereferenced without null checks in getData and
   * applyEdits, so neither may be null.
   */
  private cgPipeline pipeline = null;
  private cgBaseSeismicView view = null;

  /** remember if any even changed
   */
  private boolean dirty = false;

  /** flag that gets set if geometry changed
   */
  private boolean geometryChanged = false;

  /**
   * Each value field holds the last value loaded or applied; applyEdits compares it with its
   * document's text to detect an edit.
   */
  private BoundedFloatFieldDocument scaleDoc;
  private float scale;

  /**
   * Written only by focusLost, which keeps it in step with the linear scale.
   */
  private BoundedFloatFieldDocument decibelDoc;

  /**
   * The defaults are captured by getData the first time the pipeline reports a non-zero limit, and
   * the reset button writes them back into the fields.
   */
  FloatFieldDocument normMinDoc;
  float normMin;
  float normMinDefault;
  FloatFieldDocument normMaxDoc;
  float normMax;
  float normMaxDefault;

  JRadioButton resetButton;

  /**
   * Index into normModeCombo, which equals the pipeline's normalization mode; 6 means normalize by
   * limits and 7 by percentile.
   */
  private int normMode;
  private int lastNormMode;

  BoundedIntegerFieldDocument percentileDoc;
  /**
   * Used by getData as the fallback when the pipeline reports no percentile limit.
   */
  private int percentile = 100;

  private BoundedFloatFieldDocument widthDoc;
  private float width;
  private BoundedFloatFieldDocument sampleScaleDoc;
  private float sampleScale;
  /**
   * Index into interpolationCombo, equal to the pipeline interpolator's type;
   * lastInterpolationType is the value last loaded or applied.
   */
  private int interpolationType;
  private int lastInterpolationType;

  /**
   * Ratios from the last geometry change; 1 means no change yet.
   */
  private double scaleX = 1;
  private double scaleY = 1;

  private JComboBox normModeCombo;
  private JTextField scaleField;
  private JTextField decibelField;
  JTextField normMinField;
  JTextField normMaxField;
  JLabel normMinLabel;
  JLabel normMaxLabel;

  JLabel percentileLabel;
  JSlider percentileSlider;
  IntegerTextField percentileField;

  private JLabel widthLabel;
  private JLabel sampleScaleLabel;
  private JTextField widthField;
  private JTextField sampleScaleField;
  private JComboBox interpolationCombo;
  private static final int initialCount = 1;
  /**
   * Listeners receive events in registration order from notifyListeners.
   */
  private List<cgPipelineEditorListener> pipelineListeners =
    new ArrayList<cgPipelineEditorListener>(initialCount);
  /**
   * Read from the screen resolution at the end of buildLayout and used by getData to turn one inch
   * or one centimetre of screen into a data width.
   */
  private double dotsPerInch;
  private double dotsPerCm;
  /**
   * Static, so the value is shared by every instance of this panel.
   */
  public static boolean swapAxes;

  /** Construct the Dialog
   * @param t The trace pipeline
   * @param v The view to use for Size and scaling info
   */
  public cgVSScalingPanel(cgPipeline t, cgSeismicView v) {
    this.pipeline = t;
    this.view = v;
    // This constructor leaves swapAxes as it is.
    buildLayout();
  }

  /** let this panel be usable with a cgBaseSeismicView
   * @param t The trace pipeline
   * @param v The view to use for Size and scaling info
   */
  public cgVSScalingPanel(cgPipeline t, cgBaseSeismicView v) {
    this.pipeline = t;
    this.view = v;

      // swapAxes is captured before the layout is built; if cgTraceProcessBase.sharedFlag is
      // non-zero afterwards, swapAxes becomes the opposite of that captured value.
      boolean z = swapAxes;
      buildLayout();


      if(cgTraceProcessBase.sharedFlag!=0)
          swapAxes = !z;
  }



  /** set only when geometry changed, and we aren't
   * applying an edit
   */
  private boolean isOnlyGeometryChanged(){
    // True only when the last applyEdits saw a width or sample scale change but pushed no pipeline
    // setting.
    return geometryChanged && !dirty;
  }


  /** construct the panels layout
   * my make controls themselves and set up
   * constraints
   */
  private void buildLayout(){
    // The documents come first because every text field is built on one; scale, width and sample
    // scale reject negatives, and percentile takes 1 to 100 in at most three characters, matching
    // the slider range.
    scaleDoc = new BoundedFloatFieldDocument();
    scaleDoc.setMaxLength(20);
    scaleDoc.setMinBound(0);
    decibelDoc = new BoundedFloatFieldDocument();
    decibelDoc.setMaxLength(20);
    normMinDoc = new FloatFieldDocument();
    normMinDoc.setMaxLength(20);
    normMaxDoc = new FloatFieldDocument();
    normMaxDoc.setMaxLength(20);
    percentileDoc =
      new BoundedIntegerFieldDocument();
    percentileDoc.setMaxLength(3);
    percentileDoc.setBounds(1,100);
    widthDoc = new BoundedFloatFieldDocument();
    widthDoc.setMaxLength(20);
    widthDoc.setMinBound(0);
    sampleScaleDoc= new BoundedFloatFieldDocument();
    sampleScaleDoc.setMaxLength(20);
    sampleScaleDoc.setMinBound(0);

    scaleField =
      new FloatTextField(scaleDoc);

    // The order of addItem calls fixes the mode numbering: getData selects index normMode directly
    // and applyEdits stores the selected index as the mode.
    normModeCombo = new JComboBox();
    normModeCombo.setEditable(false);
    normModeCombo.addItem(ResourceLoader.getString(
        messages[10]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[7]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[23]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[3]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[8]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[15]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[9]));
    normModeCombo.addItem(ResourceLoader.getString(
        messages[13]));
    // Added after the items, so filling the list does not run it before the min/max fields exist;
    // index 6 enables the limit controls and the reset button, and index 7 enables the percentile
    // controls.
    normModeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          boolean z = swapAxes;

          JComboBox cb = (JComboBox)e.getSource();

        // set zone A
        // normalize by limits
        boolean normBoo = false;
        if (cb.getSelectedIndex() == 6) {
          normBoo = true;
        }
        normMinField.setEnabled(normBoo);
        normMaxField.setEnabled(normBoo);
        normMinLabel.setEnabled(normBoo);
        normMaxLabel.setEnabled(normBoo);
        resetButton.setEnabled(normBoo);

        // set zone B
        // normalize by percentile
        boolean perBoo = false;
        if (cb.getSelectedIndex() == 7) {
          perBoo = true;
        }
        percentileSlider.setEnabled(perBoo);
        percentileField.setEnabled(perBoo);
        percentileLabel.setEnabled(perBoo);

          // Each selection made while swapAxes is set increments cgTraceProcessBase.sharedFlag,
          // which the cgBaseSeismicView constructor reads.
          if(z)
       cgTraceProcessBase.sharedFlag++;
      }
    });


    normMinField = new FloatTextField(normMinDoc);
    normMinLabel = new JLabel(ResourceLoader.getString(
        messages[6]));
    // The combo listener only runs on later selections, so the starting enabled state comes from
    // the pipeline's current mode.
    if (((cgTraceNormalization)pipeline.getTraceNormalization()).getNormalizationMode()
        != 6) {
      normMinField.setEnabled(false);
      normMinLabel.setEnabled(false);

    }
    normMaxField = new FloatTextField(normMaxDoc);
    normMaxLabel = new JLabel(ResourceLoader.getString(
        messages[16]));
    if (((cgTraceNormalization)pipeline.getTraceNormalization()).getNormalizationMode()
        != 6) {
      normMaxField.setEnabled(false);
      normMaxLabel.setEnabled(false);
    }


    // setup zone B
    percentileSlider = new JSlider(JSlider.HORIZONTAL,
    1,100,100);
    // Every slider move rewrites the whole field text, so the field always mirrors the slider;
    // applyEdits reads the document, not the slider.
    percentileSlider.addChangeListener(new ChangeListener() {
      private static final String errorMessage = xorDecode(toXorChars(""));
      public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider)e.getSource();
        int val = source.getValue();
        try {
          // Removing the full length and inserting at 0 replaces the content; a
          // BadLocationException is reported through error.
          percentileDoc.remove(0,percentileDoc.getLength());
          percentileDoc.insertInt(0,val,null);
          percentileField.setEditable(false);
        }
        catch(BadLocationException be) {
          error(errorMessage);
        }
      }

      // Transforms the character only when the input is a single character; longer input is
      // returned unchanged.
      private static char[] toXorChars(String s) {
          char[] chars = s.toCharArray();
          if (chars.length == 1) {
              chars[0] = (char) (chars[0] ^ 'x');
          }
          return chars;
      }

      // XORs each character in place with one of five key characters chosen by index modulo 5,
      // then returns the interned result.
      private static String xorDecode(char[] chars) {
          for (int i = 0; i < chars.length; i++) {
              switch(i % 5) {
                  case 0:
                      chars[i] = (char)(chars[i] ^ '|');
                      break;

                  case 1:
                      chars[i] = (char)(chars[i] ^ 'g');
                      break;

                  case 2:
                      chars[i] = (char)(chars[i] ^ '^');
                      break;

                  case 3:
                      chars[i] = (char)(chars[i] ^ 'q');
                      break;

                  default:
                      chars[i] = (char)(chars[i] ^ 'x');
              }
          }
          final String intern = new String(chars).intern();
          return intern;
      }
    });
    // Read-only, because its text only comes from the slider.
    percentileField = new IntegerTextField(percentileDoc);
    percentileField.setColumns(2);
    // the field is only filled in from the slider
    percentileField.setEditable(false);
    percentileLabel = new JLabel(ResourceLoader.getString(
        messages[1]));


    // build normalization reset
    resetButton = new JRadioButton(ResourceLoader.getString(
        messages[0]),false);
    // Writes the captured defaults back into the min and max fields; bumping normMin and normMax
    // by one makes the remembered values differ from the restored text for ordinary magnitudes
    // (default 0 shown, 1 remembered), so the next applyEdits in mode 6 pushes the limits.
    resetButton.addActionListener(new ActionListener() {
      private final static String[] messages = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
      };
      public void actionPerformed(ActionEvent e) {
        if (resetButton.isEnabled()) {
          try {
          normMinDoc.remove(0,normMinDoc.getLength());
          normMinDoc.insertFloat(0,normMinDefault,null);
          normMin++;
          normMaxDoc.remove(0,normMaxDoc.getLength());
          normMaxDoc.insertFloat(0,normMaxDefault,null);
          normMax++;
          }
          catch(BadLocationException be) {
            // The inner messages array supplies the dialog text and the title key.
            JOptionPane.showMessageDialog(null,
                messages[0],
                com.quavilio.util.i18n.ResourceLoader.getString(
                    messages[1]),
                JOptionPane.ERROR_MESSAGE);
          }
          // Deselecting makes the radio button act as a push button that can be clicked again.
          resetButton.setSelected(false);
        }
      }

      private static char[] toXorChars(String s) {
          char[] chars = s.toCharArray();
          if (chars.length == 1) {
              chars[0] = (char) (chars[0] ^ '+');
          }
          return chars;
      }

      private static String xorDecode(char[] chars) {
          for (int i = 0; i < chars.length; i++) {
              switch(i % 5) {
                  case 0:
                      chars[i] = (char)(chars[i] ^ '^');
                      break;

                  case 1:
                      chars[i] = (char)(chars[i] ^ '\u001c');
                      break;

                  case 2:
                      chars[i] = (char)(chars[i] ^ '\u0017');
                      break;

                  case 3:
                      chars[i] = (char)(chars[i] ^ 'W');
                      break;

                  default:
                      chars[i] = (char)(chars[i] ^ '+');
              }
          }
          final String intern = new String(chars).intern();
          return intern;
      }
    });


    // build zone C width
    widthLabel = new JLabel(ResourceLoader.getString(messages[5]));
    widthField = new FloatTextField(widthDoc);


    // build zone C sampleScale
    sampleScaleLabel =
        new JLabel(ResourceLoader.getString(
        messages[20]));
     sampleScaleField =
      new FloatTextField(sampleScaleDoc);

     // Index equals the interpolator's type, the same convention as normModeCombo.
     interpolationCombo = new JComboBox();
     interpolationCombo.setEditable(false);
     interpolationCombo.addItem(ResourceLoader.getString(
         messages[19]));
     interpolationCombo.addItem(ResourceLoader.getString(
         messages[22]));
     interpolationCombo.addItem(ResourceLoader.getString(
        messages[17]));


    // Build layout with JGoodies library

    // rows
    // separator
    // normalization
    //   gain
    //   mode
    //   min
    //   max
    //     label
    //       slider
    //       field
    //   reset
    // separator
    // draw
    //   width
    //   sample scale
    //   interpolation


    FormLayout formLayout=
        new FormLayout(messages[11]);
    // The column spec comes from messages[11]; each two-argument append fills one label and
    // component row, so the append order below is the on-screen row order.
    DefaultFormBuilder builder=
        new DefaultFormBuilder(formLayout);

    builder.setDefaultDialogBorder();

    builder.appendSeparator(ResourceLoader.getString(
        messages[12]));

    builder.append(ResourceLoader.getString(
        messages[14]),scaleField);
    builder.append(ResourceLoader.getString(
        messages[2]),normModeCombo);
    builder.append(normMinLabel, normMinField);
    builder.append(normMaxLabel, normMaxField);

    // put slider and field in one zone
    JPanel p = new JPanel();
    // Slider and field share one BorderLayout row, placed by the constraints in messages[18] and
    // messages[4].
    p.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
    p.setLayout(new BorderLayout());
    p.add(percentileSlider,
        messages[18]);
    p.add(percentileField,messages[4]);
    // put zone B in
    builder.append(percentileLabel,p);

    // put button on next row
    builder.append("",resetButton);

    // Starts the draw section: width, sample scale and interpolation.
    builder.appendSeparator(ResourceLoader.getString(
        messages[21]));

    builder.append(widthLabel,widthField);
    builder.append(sampleScaleLabel, sampleScaleField);
    builder.append(ResourceLoader.getString(
        messages[2]),interpolationCombo);


    // The glue on both sides of the X-axis box centres the capped form when the panel is wider
    // than 400 pixels.
    JPanel formPanel=builder.getPanel();
    // limit the size of the form
    formPanel.setMaximumSize(new Dimension(400,400));

  // really pad out the panel with empty
  // space
  // Make this panel a BoxLayout Panel in order
  // to do this
  setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
  add(Box.createGlue());
  add(formPanel);
  add(Box.createGlue());
  // dotsPerCm is derived from this value, since one inch is 2.54 cm.
  dotsPerInch = GetToolkitInfo.getScreenResolution();
  dotsPerCm = dotsPerInch / 2.54;

  }

 /** Gives the name of this class for inclusion in a tabbed pane
 * @return the name of this class
 */
public String getName() {
     // Built once at class load, so every instance returns the same string.
     return panelName;
 }

 /** Loads the current pipeline and view settings
  * into the fields of this panel.
  */
 public void getData() throws BadLocationException {

     // swapAxes is read once here, so every branch below sees the same value.
     boolean z = swapAxes;

      // The selector must be a cgVSSeismicDataSelector, or the cast throws ClassCastException.
      cgVSSeismicDataSelector vst = (cgVSSeismicDataSelector)pipeline.getDataSelector();


 // Units -5 and -4 choose the label suffix; with z false each case stops after setting the label,
 // with z true it falls through to the default, whose text is what remains. Example: units -4 with
 // z true sets the label twice and ends with the messages[30] suffix.
 switch(vst.getVSTraceRasterizerData().getDistanceTraceAxisUnits())
 {
     case -5:
         widthLabel.setText(ResourceLoader.getString(messages[31])+messages[29]+ResourceLoader.getString(messages[30])+"");
         if(!z) break;
     case -4:
         widthLabel.setText(ResourceLoader.getString(messages[31])+messages[29]+ResourceLoader.getString(messages[20])+"");
         if(!z) break;
     default:
         widthLabel.setText(ResourceLoader.getString(messages[31])+messages[29]+ResourceLoader.getString(messages[30])+"");
 }

  // Only a cgVSSeismicTransformation is used; for any other or a null transformation t stays null,
  // and the sample scale label, width, sample scale and interpolation fields are left untouched.
  cgTransformation troo= view.getTransformation();
  cgVSSeismicTransformation t=null;
  if(troo!=null)
  if(troo instanceof  cgVSSeismicTransformation)
  t= (cgVSSeismicTransformation)view.getTransformation();

  if(t!=null)
  switch(t.getSampleScaleUnit())
  {
     // Same pattern as the width label: sample scale units 4 and 5 pick the suffix, and with z
     // true each case falls through to the default text.
     case 4:
         sampleScaleLabel.setText(ResourceLoader.getString(messages[28])+messages[29]+ResourceLoader.getString(messages[30])+"");
         if(!z) break;
     case 5:
         sampleScaleLabel.setText(ResourceLoader.getString(messages[28])+messages[29]+ResourceLoader.getString(messages[20])+"");
         if(!z) break;
      default:
         sampleScaleLabel.setText(ResourceLoader.getString(messages[28])+messages[29]+ResourceLoader.getString(messages[27])+"");
  }

  cgTraceNormalization tnop=
   (cgTraceNormalization)pipeline.getTraceNormalization();
  // The text and the remembered scale are set together, so applyEdits only pushes a scale the user
  // has changed.
  Float f = new Float(tnop.getScale());
  scaleDoc.remove(0,scaleDoc.getLength());
  scaleDoc.insertFloat(0,f,null);
  scale = f;

  Float in = new Float(((cgTraceNormalization)pipeline.
      getTraceNormalization()).getPercentileLimit());
  if(in.floatValue()==Float.MIN_VALUE) {
    // limit never set: fall back to the current percentile
    in = new Float(percentile);
  }
  percentileDoc.remove(0, percentileDoc.getLength());
  // intValue truncates a fractional limit, for example 87.9 becomes 87.
  percentileDoc.insertInt(0,in.intValue(), null);
  percentile = in.intValue();

  // get the normalization combo
  normMode = ((cgTraceNormalization)
      pipeline.getTraceNormalization())
      .getNormalizationMode();
  // setSelectedIndex fires the combo listener, which enables controls for the loaded mode; a mode
  // outside 0 to 7 makes JComboBox throw IllegalArgumentException.
  normModeCombo.setSelectedIndex(normMode);
  lastNormMode = normMode;

  // get the norm bounds
  f = new Float( ((cgTraceNormalization)
      pipeline.getTraceNormalization())
      .getNormLimitMin());
  normMinDoc.remove(0,normMinDoc.getLength());
  normMinDoc.insertFloat(0,f,null);
  normMin = f;
  // A pipeline limit of 0 leaves the default at 0, so the capture is tried again on the next
  // getData.
  if (normMinDefault == 0) {
    normMinDefault = normMin;
  }
  f = new Float(((cgTraceNormalization)
      pipeline.getTraceNormalization()).
      getNormLimitMax());
  normMaxDoc.remove(0,normMaxDoc.getLength());
  normMaxDoc.insertFloat(0,f,null);
  normMax = f;
  if (normMaxDefault == 0) {
    normMaxDefault = normMax;
  }

  // One screen unit (inch or cm in pixels) along x is transformed back to data coordinates; its
  // width is the data distance drawn per unit. Example: at 96 dpi, dotsPerCm is about 37.8, and if
  // 37.8 pixels map back to 25 data units the field shows 25.
  if (t != null) {
    double b = 0;
    double u;

      u = dotsPerInch;

      // Centimetres are used unless the trace axis units are -5; for -5 inches are kept unless
      // swapAxes is set.
      if(vst.getVSTraceRasterizerData().getDistanceTraceAxisUnits() == -5)
      {
         if(z) u = dotsPerCm;
      }
      else
      {
          u = dotsPerCm;
      }

    cgRect r = new cgRect(b,b,u,b);
    cgRect res = new cgRect();
    try {
      t.inverseTransformRect(r,res);
    }
    catch(NoninvertibleTransformException nte) {
      error(messages[26]+nte.getMessage());
    }
    f = new Float(res.getWidth());
    widthDoc.remove(0,widthDoc.getLength());
    widthDoc.insertFloat(0,f,null);
    width = f;

    cgVSSeismicTransformation tfs = null;
    if (t instanceof cgVSSeismicTransformation) {
      tfs = (cgVSSeismicTransformation)view.getTransformation();
      // The sample scale comes from the view's transformation and the interpolation type from the
      // pipeline's interpolator; both are remembered for change detection.
      f = new Float(tfs.getSampleScale());
      sampleScaleDoc.remove(0,sampleScaleDoc.getLength());
      sampleScaleDoc.insertFloat(0,f,null);
      sampleScale = f;
      interpolationType = pipeline.getTraceInterpolator().
          getInterpolationType();
      interpolationCombo.setSelectedIndex(interpolationType);
      lastInterpolationType = interpolationType;
    }
  }

 }

  /**
   * Compares each field with its remembered value, pushes changes into the pipeline and returns
   * true if anything changed; the flags are cleared first so they describe only this call.
   */
  private boolean applyEdits() {
    dirty = false;
    geometryChanged = false;
    // The previous geometry is kept so the ratios below compare old with new.
    double lastWidth = width;
    double lastSampleScale = sampleScale;

    Float f;

    // read and apply scale
    try {
      // getFloat can throw NumberFormatException on unparsable text; the error is shown and the
      // remaining fields are still processed.
      f = new Float(scaleDoc.getFloat());
      if (f.floatValue() != scale) {
        ((cgTraceNormalization)pipeline.getTraceNormalization()).
            setScale(f);
        // Each setter is followed by invalidating that stage so the pipeline recomputes from it;
        // one call may invalidate the same stage several times.
        pipeline.invalidate(pipeline.getTraceNormalization());
        scale = f;
        dirty = true;
      }
    }
    catch(NumberFormatException nfe) {
      error(messages[25]);
    }

    // read and apply normalization mode
    normMode = normModeCombo.getSelectedIndex();
    if (normMode != lastNormMode) {
      ((cgTraceNormalization)pipeline.getTraceNormalization()).
          setNormalizationMode(normMode);
      pipeline.invalidate(pipeline.getTraceNormalization());
      lastNormMode = normMode;
      dirty = true;
    }

    // read and apply normalization bounds
    if (normMode == 6) {
      try {
        Float min = new Float(normMinDoc.getFloat());
        Float max = new Float(normMaxDoc.getFloat());
        if (min.floatValue() != normMin ||
            max.floatValue() != normMax) {
          ((cgTraceNormalization)pipeline.getTraceNormalization()).
              setNormalizationLimits(min, max);
          pipeline.invalidate(pipeline.getTraceNormalization());
          normMin = min;
          normMax = max;
          dirty = true;
        }
      }
      catch(NumberFormatException nfe) {
        error(messages[32]);
      }
    }

    // read and apply percentile
    if (normMode == 7) {
      Integer i = new Integer(percentileDoc.getInt());
      if (i.intValue() != percentile) {
        ((cgTraceNormalization)pipeline.getTraceNormalization()).
            setPercentileLimit(i.intValue());

        pipeline.invalidate(pipeline.getTraceNormalization());
        percentile = i;
        dirty = true;
      }
    }


    // read and apply interpolation type
    interpolationType = interpolationCombo.getSelectedIndex();
    // The interpolation type is pushed regardless of the normalization mode.
    if (interpolationType != lastInterpolationType) {
      pipeline.getTraceInterpolator().setInterpolationType(interpolationType);
      pipeline.invalidate(pipeline.getTraceInterpolator());
      lastInterpolationType = interpolationType;
      dirty = true;
    }

    // read and apply width
    try {
      // The width is only remembered here; nothing is pushed to the pipeline or view, and
      // listeners see it through the ratios.
      f = new Float(widthDoc.getFloat());
      lastWidth = width;
      if (f.floatValue() != width) {
        width = f.floatValue();
        geometryChanged = true;
      }
    }
    catch(NumberFormatException nfe) {
      error(messages[34]);
    }

    // read and apply sample scale
    try {
      f = new Float(sampleScaleDoc.getFloat());
      lastSampleScale = sampleScale;
      if (f.floatValue() != sampleScale) {
        sampleScale = f.floatValue();
        geometryChanged = true;
      }
    }
    catch(NumberFormatException nfe) {
      error(messages[33]);
    }


    if (geometryChanged) {
      // Example: width 10 to 20 gives waryWide 0.5, sample scale 2 to 4 gives samster 2;
      // horizontal orientation puts samster on X and waryWide on Y unless swapAxes is set, and
      // other orientations use the reverse.
      double waryWide=lastWidth/width;
        double samster=sampleScale/lastSampleScale;
        if(cgSeismicImage.calculateOrientation(view.getDirection())==cgSeismicImage.CG_SI_HORIZONTAL)
        {
       scaleX = samster;
       scaleY = waryWide;

       if(swapAxes)
       {
       scaleX = waryWide;
       scaleY = samster;
       }
        }
        else
        {
       scaleX = waryWide;
       scaleY = samster;
        }


      // Sent after scaleX and scaleY are set, so listeners can read them through getScaleX and
      // getScaleY.
      notifyListeners(new cgPipelineEditorEvent(
          this,101));
    }


    // Both flags are already computed, so the non-short-circuit OR only combines them.
    return dirty | geometryChanged;

  }

 /** Applies the edited values; returns true if anything changed
  */
 public boolean setData() {
    // Returns whatever applyEdits reports; the result of isOnlyGeometryChanged is not kept.
    boolean didSomething = false;
    if (applyEdits()) {
      isOnlyGeometryChanged();
      didSomething = true;
    }
    return didSomething;
 }

  /**
   * Duplicates are allowed; a listener added twice receives each event twice.
   */
  public void addPipelineEditorListener(cgPipelineEditorListener l) {
    pipelineListeners.add(l);
  }

  public void removePipelineEditorListener(cgPipelineEditorListener l) {
    // Removes one occurrence of the listener, if present.
    pipelineListeners.remove(l);
  }

 /** Used internally to fire events to all registered Listeners
  */
 protected void notifyListeners(cgPipelineEditorEvent e) {

     // Listeners are called in registration order; when swapAxes is set, only the first listener
     // receives the event.
     boolean z = swapAxes;
    for (Iterator<cgPipelineEditorListener> it = pipelineListeners.iterator(); it.hasNext(); ) {
      cgPipelineEditorListener l = it.next();
      l.processPipelineEditorEvent(e);

       if(z)
        break;
    }
 }

  /**
   * Package-private; they keep their last values when a call sees no geometry change.
   */
  double getScaleX() { return scaleX; }
  double getScaleY() { return scaleY; }

  public void focusGained(FocusEvent fe) {}

  public void focusLost(FocusEvent fe) {
    // Rewrites the scale text and shows the matching decibels; empty text is ignored. Example:
    // scale 2 gives about 6.02 dB.
    if (fe.getComponent() == scaleField) {
      String data = scaleField.getText();
      if(data==null || data.length()==0)
        return;
      float f = Float.parseFloat(data);
      try {
        scaleDoc.remove(0,scaleDoc.getLength());
        scaleDoc.insertFloat(0,f,null);
        // scale changed -- display new decibels
        float db = (float)toDecibels((double)f);
        decibelDoc.remove(0,decibelDoc.getLength());
        decibelDoc.insertFloat(0,db,null);
      }
      catch(BadLocationException bl) {
        error(messages[25]);
      }
    }

    // The reverse direction: decibel text is rewritten and the matching linear scale is shown, so
    // -6.02 dB gives about 0.5.
    if (fe.getComponent() == decibelField) {
      String data = decibelField.getText();
      if(data==null || data.length()==0)
        return;
      float f = Float.parseFloat(data);
      try {
        decibelDoc.remove(0,decibelDoc.getLength());
        decibelDoc.insertFloat(0,f,null);
        // decibels changed display new scale
        float lin = (float)fromDecibels((double)f);
        scaleDoc.remove(0,scaleDoc.getLength());
        scaleDoc.insertFloat(0,lin,null);
      }
      catch(BadLocationException bl) {
        error(messages[24]);
      }
    }
  }

  /**
   * Amplitude ratio to decibels, 20 times log10: 10 gives 20 dB, 1 gives 0, 0 gives negative
   * infinity.
   */
  private double toDecibels(double linear) {
    double db = 0.0;
    db = 20 * (Math.log(linear)/Math.log(10));

    return db;
  }

  /**
   * Inverse of toDecibels: 40 dB gives 100 and 0 dB gives 1.
   */
  private double fromDecibels(double db) {
    double linear = 0.0;
    linear = Math.pow(10,(db/20));

    return linear;
  }

  /**
   * XORs the character only when the input has exactly one; other input is passed through
   * unchanged.
   */
  private static char[] toScrambledChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
          chars[0] = (char) (chars[0] ^ '|');
      }
      return chars;
  }

  /**
   * XORs each character in place with one of five key characters chosen by index modulo 5 and
   * returns the interned result; static fields call it as the class loads.
   */
  private static String decrypt(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
          switch(i % 5) {
              case 0:
                  chars[i] = (char)(chars[i] ^ 'S');
                  break;

              case 1:
                  chars[i] = (char)(chars[i] ^ '\b');
                  break;

              case 2:
                  chars[i] = (char)(chars[i] ^ 'h');
                  break;

              case 3:
                  chars[i] = (char)(chars[i] ^ '_');
                  break;

              default:
                  chars[i] = (char)(chars[i] ^ '|');
          }
      }
      final String intern = new String(chars).intern();
      return intern;
  }
}

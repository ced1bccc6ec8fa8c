/*
 * Edits a time slice plot's axis annotation, giving each of the inline and crossline axes a
 * location, chosen in a combo box, and an integer step typed in a field. getData copies the plot's
 * values into the widgets and records them as the last known values. setData maps the widgets back
 * to codes, pushes to the plot only the values that differ, calls updateAxes once if anything
 * changed, and reports whether it did. Both do nothing until a plot is set. The shared guardFlag
 * changes how the location choices are matched in both directions.
 */
package com.quavilio.jgeo.seismic.editor.tsliceannotation;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.text.BoundedIntegerFieldDocument;
import com.quavilio.util.text.IntegerTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgTimeSliceAxesAnnPanel extends cgAbstractTSliceAnnotationPanel {
  /**
   * The inline code is one of 0, 4, 8 or 12 and the crossline code is one of 0 to 3; each last*
   * field mirrors the value most recently read from or written to the plot, so setData can detect
   * a change.
   */
  private int inlineAxesLoc;
  private int lastInlineAxesLoc;
  private BoundedIntegerFieldDocument inlineStepDocument;
  private int lastInlineStep;
  private int xlineAxesLoc;
  private int lastXlineAxesLoc;
  private BoundedIntegerFieldDocument xlineStepDocument;
  private int lastXlineStep;
  private JComboBox inlineAxesCombo;
  private JTextField inlineStepField;
  private JComboBox xlineAxesCombo;
  private JTextField xlineStepField;

  /**
   * Returned by getName and decoded at class initialisation, before any instance exists.
   */
  private static final String panelName = decrypt (toScrambledChars (""));

  // Turns the encoded string into chars; single-char strings get their one char XOR-ed here.
  private static char[] toScrambledChars(String s) {
    char[] cs = s.toCharArray();
    // Only a one-character input gets this extra XOR with 0x18.
    if (cs.length == 1) {
      cs[0] ^= 0x18;
    }
    return cs;
  }

  // Decodes the chars with a repeating five-value XOR key.
  private static String decrypt(char[] cs) {
    char[] buffer = cs;
    // The key follows i % 5, so index 6 gives 1 and takes the second value.
    for (int i = 0; cs.length > i; ++i) {
      switch (i % 5) {
        case 0:
          buffer[i] = (char) (buffer[i] ^ '*');
          break;
        case 1:
          buffer[i] = (char) (buffer[i] ^ '\t');
          break;
        case 2:
          buffer[i] = (char) (buffer[i] ^ 'F');
          break;
        case 3:
          buffer[i] = (char) (buffer[i] ^ 'C');
          break;
        default:
          buffer[i] = (char) (buffer[i] ^ '\030');
          break;
      }
    }
    return new String(buffer).intern();
  }

  public cgTimeSliceAxesAnnPanel() {
    // Read on entry and used only at the end of the constructor.
    boolean guardFlag = cgAbstractTSliceAnnotationPanel.guardFlag;

    inlineStepDocument = new BoundedIntegerFieldDocument();

    // Step text is limited to 10 characters and given a lower bound of 0.
    inlineStepDocument.setMaxLength(10);

    inlineStepDocument.setMinBound(0);

    inlineStepField = new IntegerTextField(inlineStepDocument);

    inlineAxesCombo = new JComboBox();

    inlineAxesCombo.setEditable(false);
    // The item at index 0, strings[14], serves both combos as the entry for code 0 and for any
    // unknown code.
    inlineAxesCombo.addItem(
        ResourceLoader.getString(strings[14]));
    inlineAxesCombo.addItem(
        ResourceLoader.getString(strings[4]));
    inlineAxesCombo.addItem(
        ResourceLoader.getString(strings[2]));
    inlineAxesCombo.addItem(
        ResourceLoader.getString(strings[9]));

    xlineStepDocument = new BoundedIntegerFieldDocument();

    xlineStepDocument.setMaxLength(10);

    xlineStepDocument.setMinBound(0);

    xlineStepField = new IntegerTextField(xlineStepDocument);

    xlineAxesCombo = new JComboBox();

    xlineAxesCombo.setEditable(false);
    xlineAxesCombo.addItem(
        ResourceLoader.getString(strings[14]));
    xlineAxesCombo.addItem(
        ResourceLoader.getString(strings[1]));
    xlineAxesCombo.addItem(
        ResourceLoader.getString(strings[8]));
    xlineAxesCombo.addItem(
        ResourceLoader.getString(strings[5]));

    // The column spec string goes straight to FormLayout and is not looked up through
    // ResourceLoader.
    FormLayout layout = new FormLayout(strings[10]);
    DefaultFormBuilder builder1 = new DefaultFormBuilder(layout);
    builder1.setDefaultDialogBorder();
    builder1.appendSeparator(
        ResourceLoader.getString(strings[13]));
    builder1.append(
        ResourceLoader.getString(strings[12]),
        inlineAxesCombo);
    builder1.append(
        ResourceLoader.getString(strings[15]),
        inlineStepField);
    builder1.appendSeparator(ResourceLoader.getString(strings[11]));

    builder1.append(
        ResourceLoader.getString(strings[12]),
        xlineAxesCombo);
    builder1.append(ResourceLoader.getString(strings[15]),
        xlineStepField);
    // Glue on both sides centres the form horizontally, and the 200 by 200 maximum size stops it
    // from stretching.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    JPanel panel = builder1.getPanel();
    panel.setMaximumSize(new Dimension(200, 200));
    add(Box.createGlue());
    add(panel);
    add(Box.createGlue());

    // When sharedFlag is nonzero, the shared flag becomes the negation of the value read on entry,
    // so each such construction toggles it.
    if (0 != cgTraceProcessBase.sharedFlag) {
      cgAbstractTSliceAnnotationPanel.guardFlag = !guardFlag;
    }
  }

  @Override
  public String getName() {
    return panelName;
  }

  @Override
  public void getData() throws BadLocationException {
    boolean b = cgAbstractTSliceAnnotationPanel.guardFlag;
    if (getPlot() != null) {
      // Codes 4, 8 and 12 select strings[4], strings[2] and strings[9], and any other code selects
      // strings[14]; when b is true the cases fall through, so the combo always ends on
      // strings[14].
      inlineAxesLoc = getPlot().getInlineAxesLoc();
      lastInlineAxesLoc = inlineAxesLoc;
      switch (inlineAxesLoc) {
        case 4:
          inlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[4]));
          if (!b)
            break;
        case 8:
          inlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[2]));
          if (!b)
            break;
        case 12:
          inlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[9]));
          if (!b)
            break;
        default:
          inlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[14]));
      }

      // Same mapping for the crossline axis: 1, 2 and 3 select strings[1], strings[8] and
      // strings[5], and anything else selects strings[14].
      xlineAxesLoc = getPlot().getXlineAxesLoc();
      lastXlineAxesLoc = xlineAxesLoc;
      switch (xlineAxesLoc) {
        case 1:

          xlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[1]));

          if (!b)
            break;

        case 2:

          xlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[8]));

          if (!b)
            break;

        case 3:

          xlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[5]));

          if (!b)
            break;

        default:

          xlineAxesCombo.setSelectedItem(
              ResourceLoader.getString(strings[14]));

      }

      // The cast to int drops any fractional part of the plot's step.
      Integer value = Integer.valueOf((int) getPlot().getInlineAxesStep());

      // The document is cleared first so the field holds only the new number, and lastInlineStep
      // keeps that number for comparison in setData.
      inlineStepDocument.remove(0, inlineStepDocument.getLength());

      inlineStepDocument.insertInt(0, value, null);

      lastInlineStep = value.intValue();

      Integer xlineValue = Integer.valueOf((int) getPlot().getXlineAxesStep());

      xlineStepDocument.remove(0, xlineStepDocument.getLength());

      xlineStepDocument.insertInt(0, xlineValue, null);

      lastXlineStep = xlineValue.intValue();
    }
  }

  @Override
  public boolean setData() {
    boolean b = cgAbstractTSliceAnnotationPanel.guardFlag;

    // Becomes true if any of the four values differs from its last known value.
    boolean changed = false;
    if (getPlot() != null) {

      String str = (String) inlineAxesCombo.getSelectedItem();
      // With b false, a match sets the code and leaves the block; selecting the strings[2] item
      // fails the first test, then sets 8 and breaks. With b true every test is reached and the
      // final if-else always leaves 0.
      inlineSelection: {
        if (str.equals(
            ResourceLoader.getString(strings[4]))) {
          inlineAxesLoc = 4;
          if (!b)
            break inlineSelection;
        }

        if (str.equals(
            ResourceLoader.getString(strings[2]))) {
          inlineAxesLoc = 8;
          if (!b)
            break inlineSelection;
        }

        if (str.equals(
            ResourceLoader.getString(strings[9]))) {
          inlineAxesLoc = 12;
          if (b)
            inlineAxesLoc = 0;
        }
        else {
          inlineAxesLoc = 0;
        }
      }
      // The plot is written to only on a real change, and the last value is kept in step with it.
      if (inlineAxesLoc != lastInlineAxesLoc) {
        getPlot().setInlineAxesLoc(inlineAxesLoc);

        lastInlineAxesLoc = inlineAxesLoc;
        changed = true;
      }

      str = (String) xlineAxesCombo.getSelectedItem();

      // Mirrors the inline block: 1, 2 or 3 on a match, falling back to 0, and always 0 when b is
      // true.
      xlineSelection: {
        if (str.equals(
            ResourceLoader.getString(strings[1]))) {
          xlineAxesLoc = 1;
          if (!b)
            break xlineSelection;
        }

        if (str.equals(
            ResourceLoader.getString(strings[8]))) {
          xlineAxesLoc = 2;
          if (!b)
            break xlineSelection;
        }

        if (str.equals(
            ResourceLoader.getString(strings[5]))) {
          xlineAxesLoc = 3;
          if (b)
            xlineAxesLoc = 0;
        }
        else {
          xlineAxesLoc = 0;
        }
      }
      if (xlineAxesLoc != lastXlineAxesLoc) {
        getPlot().setXlineAxesLoc(xlineAxesLoc);

        lastXlineAxesLoc = xlineAxesLoc;
        changed = true;
      }

      // An empty or non-numeric field throws NumberFormatException, which reports strings[6] and
      // leaves the step unchanged; the crossline step is still processed afterwards.
      try {
        Integer value = Integer.valueOf(inlineStepDocument.getText(0, inlineStepDocument.getLength()));
        if (value.intValue() != lastInlineStep) {
          getPlot().setInlineAxesStep(value.intValue());

          lastInlineStep = value.intValue();
          changed = true;
        }

      } catch (NumberFormatException e) {
        // The raw table entry goes to error, not a ResourceLoader lookup.
        error(strings[6]);
      }
      catch (BadLocationException e) {
        error(strings[3]);

      }

      // Same handling for the crossline step, with its own message entries.
      try {
        Integer value = Integer.valueOf(xlineStepDocument.getText(0, xlineStepDocument.getLength()));

        if (value.intValue() != lastXlineStep) {
          getPlot().setXlineAxesStep(value.intValue());
          lastXlineStep = value.intValue();
          changed = true;
        }
      }
      catch (NumberFormatException e) {
        error(strings[0]);

      }
      catch (BadLocationException e) {
        error(strings[7]);
      }

      if (changed) {

        // Called at most once per setData, after all four values have been applied.
        getPlot().updateAxes();
      }
    }
    // Returns false when no plot is set.
    return changed;
  }

  /**
   * Sixteen entries, indexed 0 to 15 by the code above; being static, they are decoded before the
   * constructor first reads them.
   */
  private static final String[] strings = {
      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars (""))
  };
}

/*
 * Builds a Swing form that edits a plot's title placement and text, four edge labels, and
 * color-bar placement, and copies these settings between the form and the object returned by
 * getPlot. getData reads the plot into the widgets and records each value in a saved field.
 * setData reads the widgets back, writes only values that differ from their saved copies,
 * refreshes those copies, and calls updateMiscAnnotation once if anything changed. Placements
 * travel as integer codes that both methods map to and from combo entries by comparing localized
 * strings. The panel name and all keys come from constants decoded by a private position-keyed XOR
 * routine.
 */
package com.quavilio.jgeo.seismic.editor.tsliceannotation;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.util.text.TextFieldDocument;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Panel for specifying miscellaneous annotation entities for the view port,
 * such as labels and title.
 *
 */
public class cgTimeSliceMiscAnnPanel extends cgAbstractTSliceAnnotationPanel {
  /**
   * Value returned by getName, decoded once when the class loads.
   */
  private static final String panelName = decrypt(toScrambledChars(""));

  private TextFieldDocument titleDocument = new TextFieldDocument();
  /**
   * Saved fields hold the last values exchanged with the plot, and setData compares against them
   * so unchanged settings are not written back. Before getData runs, the saved strings are null,
   * so a first setData treats every text field as changed.
   */
  private String savedTitle;
  /**
   * Working title location code; the title combo maps only to 0, 4 or 8.
   */
  private int titleLocation;
  private int savedTitleLocation;

  private TextFieldDocument leftLabelDocument;
  private String savedLeftLabel;

  private TextFieldDocument rightLabelDocument;
  private String savedRightLabel;

  private TextFieldDocument topLabelDocument;
  private String savedTopLabel;

  private TextFieldDocument bottomLabelDocument;
  private String savedBottomLabel;

  /**
   * Working color-bar code; the color-bar combo maps to 0, 1, 2, 4 or 8.
   */
  private int colorBarLocation;
  private int savedColorBarLocation;

  private JComboBox titleLocCombo;
  private JLabel titleLabel;
  private JTextField titleField;
  private JTextField leftLabelField;
  private JTextField rightLabelField;
  private JTextField topLabelField;
  private JTextField bottomLabelField;
  private JComboBox colorBarLocCombo;

  /**
   * Decoded keys are addressed by fixed index throughout the class, so the order of entries must
   * not change. Most are passed through ResourceLoader.getString, but index 10 is used raw as a
   * layout specification and the error calls receive keys rather than looked-up text.
   */
  private static final String[] labelKeys = new String[] {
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
      decrypt(toScrambledChars(""))
    };

  /**
   * Creates and lays out the widgets but does not read the plot, so getData must run before the
   * form shows real values or setData compares against anything but the initial state.
   */
  public cgTimeSliceMiscAnnPanel() {
    titleDocument.setMaxLength(50);
    titleLabel = new JLabel(ResourceLoader.getString(labelKeys[13]));
    titleField = new JTextField();
    titleField.setDocument(titleDocument);
    // Code mapping goes by string equality rather than position: the index-16 entry gives code 0,
    // the index-2 entry gives 4, and the index-7 entry gives 8.
    titleLocCombo = new JComboBox();
    titleLocCombo.setEditable(false);
    titleLocCombo.addItem(ResourceLoader.getString(labelKeys[16]));
    titleLocCombo.addItem(ResourceLoader.getString(labelKeys[2]));
    titleLocCombo.addItem(ResourceLoader.getString(labelKeys[7]));
    // Disables the title label and field when the selected entry equals the localized text for
    // defaultKey, and enables them for any other entry.
    titleLocCombo.addActionListener(new ActionListener() {
      // Inside this anonymous class the unqualified decrypt and toScrambledChars calls bind to the
      // listener's own static methods, so this key decodes with different constants from the
      // panel's.
      private static final String defaultKey = decrypt(toScrambledChars(""));

      public void actionPerformed(ActionEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();

        boolean enableTitle = true;

        String selection = (String) comboBox.getSelectedItem();
        if (selection.equals(ResourceLoader.getString(defaultKey))) {
          enableTitle = false;
        }

        titleLabel.setEnabled(enableTitle);
        titleField.setEnabled(enableTitle);
      }

      // String decoding with this listener's own key.
      private static char[] toScrambledChars(String s) {
        // Only a one-character array is altered, by XOR with a fixed constant; empty or longer
        // arrays pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
          chars[0] ^= 0x7d;
        }
        return chars;
      }

      // Each character is XORed with one of five constants chosen by its index modulo 5, so
      // indexes 0 and 5 use the same constant; interning makes equal decoded strings share one
      // instance.
      private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
          case 0:
            key = 49;
            break;
          case 1:
            key = 31;
            break;
          case 2:
            key = 30;
            break;
          case 3:
            key = 1;
            break;
          default:
            key = 125;
            break;
          }
          chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
      }
    });

    // Each edge label gets its own document with the same length cap as the title, set before the
    // document is attached to its field.
    leftLabelDocument = new TextFieldDocument();
    leftLabelDocument.setMaxLength(50);
    rightLabelDocument = new TextFieldDocument();
    rightLabelDocument.setMaxLength(50);
    topLabelDocument = new TextFieldDocument();
    topLabelDocument.setMaxLength(50);
    bottomLabelDocument = new TextFieldDocument();
    bottomLabelDocument.setMaxLength(50);

    leftLabelField = new JTextField();
    leftLabelField.setDocument(leftLabelDocument);

    rightLabelField = new JTextField();
    rightLabelField.setDocument(rightLabelDocument);

    topLabelField = new JTextField();
    topLabelField.setDocument(topLabelDocument);

    bottomLabelField = new JTextField();
    bottomLabelField.setDocument(bottomLabelDocument);

    // Entries correspond, in order, to codes 0, 1, 2, 4 and 8 through the string comparisons in
    // getData and setData.
    colorBarLocCombo = new JComboBox();
    colorBarLocCombo.setEditable(false);
    colorBarLocCombo.addItem(ResourceLoader.getString(labelKeys[16]));
    colorBarLocCombo.addItem(ResourceLoader.getString(labelKeys[8]));
    colorBarLocCombo.addItem(ResourceLoader.getString(labelKeys[1]));
    colorBarLocCombo.addItem(ResourceLoader.getString(labelKeys[2]));
    colorBarLocCombo.addItem(ResourceLoader.getString(labelKeys[7]));

    // The decoded key itself, not a localized string, is the column specification for the form.
    FormLayout layout = new FormLayout(labelKeys[10]);

    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setDefaultDialogBorder();

    builder.appendSeparator(ResourceLoader.getString(labelKeys[9]));
    builder.append(ResourceLoader.getString(labelKeys[15]), titleLocCombo);
    builder.append(titleLabel, titleField);

    builder.appendSeparator(ResourceLoader.getString(labelKeys[11]));
    builder.append(ResourceLoader.getString(labelKeys[17]), leftLabelField);
    builder.append(ResourceLoader.getString(labelKeys[19]), rightLabelField);
    builder.append(ResourceLoader.getString(labelKeys[12]), topLabelField);
    builder.append(ResourceLoader.getString(labelKeys[14]), bottomLabelField);
    builder.appendSeparator();
    builder.append(ResourceLoader.getString(labelKeys[18]), colorBarLocCombo);

    // Glue on both sides of an X-axis BoxLayout centers the form horizontally, and the 200 by 400
    // maximum size keeps BoxLayout from stretching it to the full width.
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    JPanel panel = builder.getPanel();
    panel.setMaximumSize(new Dimension(200, 400));
    this.add(Box.createGlue());
    this.add(panel);
    this.add(Box.createGlue());
  }


  @Override
  public String getName() {
    return (panelName);
  }

  /**
   * Get the plot object and initialize the panel to reflect the setting
   * from the plot object.
   */
  @Override
  public void getData() throws BadLocationException {
    // With no plot attached, nothing changes: widgets and saved values keep their previous
    // contents.
    if (getPlot() != null) {
      colorBarLocation = getPlot().getColorBarLoc();
      savedColorBarLocation = colorBarLocation;
      // Any code other than 1, 2, 4 or 8 selects the index-16 entry. For example, a stored code of
      // 3 is saved as 3, so the next setData computes 0, finds it differs, and writes 0 to the
      // plot.
      switch (colorBarLocation) {
      case 1:
        colorBarLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[8]));
        break;
      case 2:
        colorBarLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[1]));
        break;
      case 4:
        colorBarLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[2]));
        break;
      case 8:
        colorBarLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[7]));
        break;
      default:
        colorBarLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[16]));
      }

      titleLocation = getPlot().getTitleLoc();
      savedTitleLocation = titleLocation;
      // Codes other than 4 and 8 select the index-16 entry. A stored title code of 2 is therefore
      // saved as 2 and later rewritten as 0 by setData.
      switch (titleLocation) {
      case 4:
        titleLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[2]));
        break;
      case 8:
        titleLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[7]));
        break;
      default:
        titleLocCombo.setSelectedItem(ResourceLoader.getString(labelKeys[16]));
      }

      String title = getPlot().getTitle();
      // Clearing the whole document before inserting replaces the old text instead of adding to
      // it; the same remove-then-insert order is used for each label below.
      titleDocument.remove(0, titleDocument.getLength());
      titleDocument.insertString(0, title, null);
      savedTitle = title;

      String leftLabel = getPlot().getLeftLabel();
      leftLabelDocument.remove(0, leftLabelDocument.getLength());
      leftLabelDocument.insertString(0, leftLabel, null);
      savedLeftLabel = leftLabel;

      String rightLabel = getPlot().getRightLabel();
      rightLabelDocument.remove(0, rightLabelDocument.getLength());
      rightLabelDocument.insertString(0, rightLabel, null);
      savedRightLabel = rightLabel;

      String topLabel = getPlot().getTopLabel();
      topLabelDocument.remove(0, topLabelDocument.getLength());
      topLabelDocument.insertString(0, topLabel, null);
      savedTopLabel = topLabel;

      String bottomLabel = getPlot().getBottomLabel();
      bottomLabelDocument.remove(0, bottomLabelDocument.getLength());
      bottomLabelDocument.insertString(0, bottomLabel, null);
      savedBottomLabel = bottomLabel;
    }
  }


  /**
   * Apply the changes from this panel to the view port.
   *
   * @return true if the view port has been notified of the changes, false
   *      otherwise.
   */
  @Override
  public boolean setData() {
    // Returns true only when at least one setting was written to the plot; with no plot it returns
    // false and touches nothing.
    boolean isModified = false;

    if (getPlot() != null) {
      // Example: choosing the index-7 entry gives code 8; if the saved code was 0, setTitleLoc(8)
      // is called, the saved code becomes 8, and the result is marked modified.
      String selection = (String) titleLocCombo.getSelectedItem();
      if (selection.equals(ResourceLoader.getString(labelKeys[2]))) {
        titleLocation = 4;
      } else if (selection.equals(ResourceLoader.getString(labelKeys[7]))) {
        titleLocation = 8;
      } else {
        titleLocation = 0;
      }
      if (titleLocation != savedTitleLocation) {
        getPlot().setTitleLoc(titleLocation);
        savedTitleLocation = titleLocation;
        isModified = true;
      }
      // A BadLocationException on one field is reported through error with that field's own key,
      // and the remaining fields are still compared and written.
      try {
        String title = titleDocument.getText(0, titleDocument.getLength());
        // The comparison is against the saved copy, not the plot, so changes made to the plot
        // elsewhere since the last exchange are not detected.
        if (!title.equals(savedTitle)) {
          getPlot().setTitle(title);
          savedTitle = title;
          isModified = true;
        }
      } catch (BadLocationException e) {
        error(labelKeys[5]);
      }

      try {
        String leftLabel = leftLabelDocument.getText(0,
            leftLabelDocument.getLength());
        if (!leftLabel.equals(savedLeftLabel)) {
          getPlot().setLeftLabel(leftLabel);
          savedLeftLabel = leftLabel;
          isModified = true;
        }
      } catch (BadLocationException e) {
        error(labelKeys[4]);
      }

      try {
        String rightLabel = rightLabelDocument.getText(0,
            rightLabelDocument.getLength());
        if (!rightLabel.equals(savedRightLabel)) {
          getPlot().setRightLabel(rightLabel);
          savedRightLabel = rightLabel;
          isModified = true;
        }
      } catch (BadLocationException e) {
        error(labelKeys[0]);
      }

      try {
        String topLabel = topLabelDocument.getText(0,
            topLabelDocument.getLength());
        if (!topLabel.equals(savedTopLabel)) {
          getPlot().setTopLabel(topLabel);
          savedTopLabel = topLabel;
          isModified = true;
        }
      } catch (BadLocationException e) {
        error(labelKeys[6]);
      }

      try {
        String bottomLabel = bottomLabelDocument.getText(0,
            bottomLabelDocument.getLength());
        if (!bottomLabel.equals(savedBottomLabel)) {
          getPlot().setBottomLabel(bottomLabel);
          savedBottomLabel = bottomLabel;
          isModified = true;
        }
      } catch (BadLocationException e) {
        error(labelKeys[3]);
      }

      // The same string-to-code mapping is applied here: for example, the index-1 entry gives code
      // 2 and an unmatched entry gives 0.
      selection = (String) colorBarLocCombo.getSelectedItem();
      if (selection.equals(ResourceLoader.getString(labelKeys[8]))) {
        colorBarLocation = 1;
      } else if (selection.equals(ResourceLoader.getString(labelKeys[1]))) {
        colorBarLocation = 2;
      } else if (selection.equals(ResourceLoader.getString(labelKeys[2]))) {
        colorBarLocation = 4;
      } else if (selection.equals(ResourceLoader.getString(labelKeys[7]))) {
        colorBarLocation = 8;
      } else {
        colorBarLocation = 0;
      }
      if (colorBarLocation != savedColorBarLocation) {
        getPlot().setColorBarLoc(colorBarLocation);
        savedColorBarLocation = colorBarLocation;
        isModified = true;
      }

      // The plot is refreshed once, after all setters have run, rather than after each changed
      // field.
      if (isModified) {
        getPlot().updateMiscAnnotation();
      }
    }

    return (isModified);
  }

  // String decoding for this panel's encoded constants.
  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x77;
    }
    return chars;
  }

  private static String decrypt(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 91;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 62;
        break;
      case 3:
        key = 109;
        break;
      default:
        key = 119;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

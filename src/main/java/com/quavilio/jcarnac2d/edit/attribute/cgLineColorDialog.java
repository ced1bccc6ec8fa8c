/*
 * Shows a modal dialog of round color swatches for picking a line color, and reports each pick to
 * the cgLineColorEditor that owns it. A swatch click stores its color as both selected and last
 * color, calls the editor's setLineColor and hides the dialog. The extra button opens a
 * JColorChooser seeded with the last color, and a cancel restores that color. Because the dialog
 * is modal, the editor's handler reads getSelectedColor only after setVisible returns.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * LineColor Dialog
 * 
 */
@SuppressWarnings("unused")
class cgLineColorDialog extends JDialog {

  private static final long serialVersionUID = 961435267901961674L;

  /**
   * Each preset is a FillPaintButton created and wired in buildComponents.
   */
  private JButton blackButton,
      blueButton,
      cyanButton,
      darkGrayButton,
      grayButton,
      greenButton,
      lightGrayButton,
      magentaButton,
      orangeButton,
      pinkButton,
      redButton,
      whiteButton,
      yellowButton;

  private JButton moreButton;
  /**
   * Starts as black; after either handler finishes it holds a non-null color.
   */
  private Color selectedColor = Color.black;
  /**
   * The fallback restored when the chooser is cancelled, and the chooser's initial color.
   */
  private Color lastColor;
  /**
   * Receives setLineColor for every accepted pick, which fires the editor's listeners and repaints
   * its button.
   */
  private cgLineColorEditor editor;

  /**
   * Seventeen keys, filled by the static block in index order and used as ResourceLoader keys or
   * layout constraints.
   */
  private static final String strings[] = new String[17];

  static {
    int g = 0;
    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));
  }

  /**
   * @param parent
   */
  public cgLineColorDialog(cgLineColorEditor parent) {

    // Stored before init so the button handlers have an editor to notify.
    editor = parent;

    init();
  }

  /**
   * @param parent
   * @param owner
   */
  public cgLineColorDialog(cgLineColorEditor parent, Frame owner) {

    // Passing the owner makes this dialog a child of that frame rather than an ownerless dialog.
    super(owner);

    editor = parent;

    init();
  }

  /**
   * @param parent
   * @param owner
   */
  public cgLineColorDialog(cgLineColorEditor parent, Dialog owner) {

    super(owner);
    editor = parent;

    init();
  }

  /**
   * @return an instance of Color object
   */
  public Color getSelectedColor() {

    return selectedColor;
  }

  /**
   * JDialog panel initialization
   */
  private void init() {

    setTitle(ResourceLoader.getString(strings[16]));
    // With no pick yet, a cancelled chooser falls back to this initial black.
    lastColor = selectedColor;

    // Modality makes setVisible(true) block until a handler hides the dialog.
    setModal(true);
    setSize(170, 160);
    buildComponents();
  }

  /**
   * Populate the dialog panel with components
   */
  private void buildComponents() {

    JPanel colorPanel = new JPanel();
    // The row count is fixed at 4, so the 13 swatches get ceil(13/4) = 4 columns and fill the rows
    // row by row as 4, 4, 4 and 1.
    colorPanel.setLayout(new GridLayout(4, 4, 5, 5));

    // Add order sets grid position; the tooltip keys are not taken in index order.
    orangeButton = new FillPaintButton(Color.orange);
    orangeButton.setToolTipText(ResourceLoader.getString(strings[11]));
    // The handler reads the color from the event source, so the same class serves every swatch.
    orangeButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(orangeButton);

    pinkButton = new FillPaintButton(Color.pink);
    pinkButton.setToolTipText(ResourceLoader.getString(strings[10]));
    pinkButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(pinkButton);

    redButton = new FillPaintButton(Color.red);
    redButton.setToolTipText(ResourceLoader.getString(strings[6]));
    redButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(redButton);

    whiteButton = new FillPaintButton(Color.white);
    whiteButton.setToolTipText(ResourceLoader.getString(strings[13]));
    whiteButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(whiteButton);

    yellowButton = new FillPaintButton(Color.yellow);
    yellowButton.setToolTipText(ResourceLoader.getString(strings[8]));
    yellowButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(yellowButton);

    blackButton = new FillPaintButton(Color.black);
    blackButton.setToolTipText(ResourceLoader.getString(strings[4]));
    blackButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(blackButton);

    blueButton = new FillPaintButton(Color.blue);
    blueButton.setToolTipText(ResourceLoader.getString(strings[1]));
    blueButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(blueButton);

    cyanButton = new FillPaintButton(Color.cyan);
    cyanButton.setToolTipText(ResourceLoader.getString(strings[14]));
    cyanButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(cyanButton);

    darkGrayButton = new FillPaintButton(Color.darkGray);
    darkGrayButton.setToolTipText(ResourceLoader.getString(strings[7]));
    darkGrayButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(darkGrayButton);

    grayButton = new FillPaintButton(Color.gray);
    grayButton.setToolTipText(ResourceLoader.getString(strings[0]));
    grayButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(grayButton);

    greenButton = new FillPaintButton(Color.green);
    greenButton.setToolTipText(ResourceLoader.getString(strings[9]));
    greenButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(greenButton);

    lightGrayButton = new FillPaintButton(Color.lightGray);
    lightGrayButton.setToolTipText(ResourceLoader.getString(strings[3]));
    lightGrayButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(lightGrayButton);

    magentaButton = new FillPaintButton(Color.magenta);
    magentaButton.setToolTipText(ResourceLoader.getString(strings[2]));
    magentaButton.addActionListener(new BasicColorButtonHandler());
    colorPanel.add(magentaButton);

    moreButton = new JButton(ResourceLoader.getString(strings[5]));
    moreButton.addActionListener(new MoreColorHandler());

    // Adds to JDialog's container
    Container dialogPanel = getContentPane();
    // 2 px horizontal and 5 px vertical gaps between regions.
    dialogPanel.setLayout(new BorderLayout(2, 5));
    // The constraint strings must be valid BorderLayout region names, or add throws
    // IllegalArgumentException.
    dialogPanel.add(colorPanel, strings[12]);
    dialogPanel.add(moreButton, strings[15]);
  }

  // string obfuscation
  private static char[] toKeyChars(String value) {

    // Copies the string into a new array; a single-character input is XORed with 21 before
    // decodeString runs.
    char[] tmp = value.toCharArray();
    if (tmp.length == 1) {
      tmp[0] ^= 21;
    }
    return tmp;
  }

  private static String decodeString(char[] data) {

    char[] tmp = data;
    int size = tmp.length;
    for (int i = 0; i < size; i++) {
      // Each character is XORed with a key picked by index mod 5 from 97, 9, 122, 16, 21; for
      // example, index 6 gives 6 % 5 = 1 and key 9.
      tmp[i] ^= ((i % 5 == 0) ? 97 : ((i % 5 == 1) ? 9 : ((i % 5 == 2) ? 122 : ((i % 5 == 3) ? 16 : 21))));
    }
    // Interning makes equal results share one String instance.
    return new String(tmp).intern();
  }

  /**
   * Basic color button handler class
   * 
   */
  private class BasicColorButtonHandler implements ActionListener {

    /**
     * @see java.awt.event.ActionListener
     */
    public void actionPerformed(ActionEvent e) {

      // The cast holds because this handler is registered only on FillPaintButton instances.
      FillPaintButton source = (FillPaintButton) e.getSource();
      selectedColor = source.getColor();
      // Keeps a later cancelled chooser falling back to this swatch.
      lastColor = selectedColor;
      editor.setLineColor(selectedColor);
      // Hiding ends the modal wait in the editor's handler, which then reads getSelectedColor.
      setVisible(false);
    }
  }

  /**
   * Handles more color selection event. If selection is canceled, the last selected color is
   * selected as default
   * 
   */
  private class MoreColorHandler implements ActionListener {

    /**
     * Decoded with this class's own key cycle, and looked up through ResourceLoader each time the
     * chooser opens.
     */
    private static final String chooserTitleKey = decodeString(toKeyChars(""));

    /**
     * @see java.awt.event.ActionListener
     */
    public void actionPerformed(ActionEvent e) {

      // showDialog blocks and returns null when the user cancels.
      selectedColor = JColorChooser.showDialog(moreButton, ResourceLoader.getString(chooserTitleKey), lastColor);
      if (selectedColor != null) {

        lastColor = selectedColor;
        editor.setLineColor(selectedColor);
        if (FillPatternDialog.controlFlag != 0)
          selectedColor = lastColor;

      }//end if
      else {
        // On cancel, restoring lastColor keeps getSelectedColor from returning null.
        selectedColor = lastColor;
      }

      // The dialog is hidden on both accept and cancel.
      setVisible(false);
    }

    // string obfuscation
    private static char[] toKeyChars(String value) {

      char[] tmp = value.toCharArray();
      if (tmp.length == 1) {
        // A single-character input is XORed with 66.
        tmp[0] ^= 66;
      }
      return tmp;
    }

    private static String decodeString(char[] data) {

      char[] tmp = data;
      int size = tmp.length;
      for (int i = 0; i < size; i++) {
        // The key cycle here is 56, 82, 34, 2, 66, chosen by index mod 5.
        tmp[i] ^= ((i % 5 == 0) ? 56 : ((i % 5 == 1) ? 82 : ((i % 5 == 2) ? 34 : ((i % 5 == 3) ? 2 : 66))));
      }
      return new String(tmp).intern();
    }

  }

  /**
   * Local JButton class to allow filling
   * 
   */
  private class FillPaintButton extends JButton {

    private static final long serialVersionUID = 1357245296111865454L;

    /**
     * Set once in the constructor; it is painted, and also returned to the swatch handler.
     */
    private Color color = null;

    public FillPaintButton(Color fill) {

      color = fill;
    }

    public Color getColor() {

      return color;
    }

    /**
     * Overriding paint replaces all default button drawing with three layers: a background disc,
     * an inset color disc and a black outline.
     */
    @Override
    public void paint(Graphics g) {

      Dimension size = getSize();
      Graphics2D g2 = (Graphics2D) g;

      // Antialiasing smooths the ellipse edges.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);

      Ellipse2D.Double shape = null;
      // fill background
      g2.setPaint(getBackground());
      // The disc spans the full bounds, so the corners outside it are left unpainted.
      shape = new Ellipse2D.Double(0, 0,
          size.width,
          size.height);
      g2.fill(shape);

      // fill color
      g2.setPaint(color);
      // The inset leaves 3 px at the left and right, 4 px above and 2 px below; a 30x20 button
      // gets a 24x14 disc from (3,4) to (27,18).
      shape = new Ellipse2D.Double(3, 4,
          size.width - 6,
          size.height - 6);
      g2.fill(shape);

      // outline stroke
      g2.setColor(Color.BLACK);
      // The outline uses the same bounds as the color disc so it traces that disc's edge.
      g2.drawOval(3, 4,
          size.width - 6,
          size.height - 6);
    }
  }
}

package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * LineColor Editor class
 * 
 * This class is used to configure the line color of a cgShape instance.
 */
public class cgLineColorEditor implements cgAttributeEditor {

  private Color lineColor = Color.black;

  private List<cgAttributeEditorListener> listeners = new ArrayList<cgAttributeEditorListener>();

  private Frame frame;
  private Dialog ownerDialog;

  private cgLineColorDialog dialog = null;
  private JButton button;
  private JMenuItem menuItem;

  private static final String strings[] = new String[4];

  static {
    int g = 0;
    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));
  }

  /**
   * 
   * cgLineColorEditor constructor with no Dialog owner
   * 
   */
  public cgLineColorEditor() {

    init();
  }

  /**
   * cgLineColorEditor constructor
   * 
   * @param frame
   *          A java.awt.Frame object which will serve as the parent frame for the dialog
   */
  public cgLineColorEditor(Frame frame) {

    this.frame = frame;
    init();
  }

  /**
   * cgLineColorEditor constructor
   * 
   * @param aDialog
   *          A java.awt.Dialog object which will serve as the parent dialog
   */
  public cgLineColorEditor(Dialog aDialog) {

    ownerDialog = aDialog;
    init();
  }

  /**
   * Initialization method
   * 
   */
  private void init() {

    int flag = FillPatternDialog.controlFlag;
    button = new JButton();
    button.setIcon(new ImageIcon(loadIcon()));
    button.setBorderPainted(false);
    menuItem = new JMenuItem(ResourceLoader.getString(strings[3]));

    createDialog: {
      if (frame != null) {

        dialog = new cgLineColorDialog(this, frame);
        if (flag == 0)
          break createDialog;
      }
      if (ownerDialog != null) {

        dialog = new cgLineColorDialog(this, ownerDialog);
        if (flag == 0)
          break createDialog;
      }
      dialog = new cgLineColorDialog(this);
    }

    LineColorHandler handler = new LineColorHandler();
    button.addActionListener(handler);
    menuItem.addActionListener(handler);
  }

  /**
   * Fires an event to all registered listeners
   * 
   * @param event
   *          instance of cgAttributeEditorEvent
   */
  private void fireAttributeEditorEvent(cgAttributeEditorEvent event) {

    int flag = FillPatternDialog.controlFlag;
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).attributeChanged(event);
      if (flag != 0)
        break;
    }
  }

  /**
   * Binds an attribute editor listener to this instance.
   * 
   * @param listener
   *          a cgAttributeEditorListener object.
   * @see com.quavilio.jcarnac2d.edit.attribute.cgAttributeEditorListener
   */
  public void addAttributeEditorListener(cgAttributeEditorListener listener) {

    if (listeners == null)
      listeners = new ArrayList<cgAttributeEditorListener>();

    listeners.add(listener);
  }

  /**
   * Removes a binded attribute editor listeners to this instance.
   * 
   * @param listener
   *          a cgAttributeEditorListener object.
   * @see com.quavilio.jcarnac2d.edit.attribute.cgAttributeEditorListener
   */
  public void removeAttributeEditorListener(cgAttributeEditorListener listener) {

    listeners.remove(listener);
  }

  /**
   * Sets the current line color to the cgShape instance
   * 
   * @param shape
   *          instance of cgShape
   */
  public void setAttribute(cgShape shape) {

    cgAttribute attr = shape.getAttribute();

    if (attr == null)
      return;

    attr.setLineColor(lineColor);
  }

  /**
   * return a JButton
   * 
   * @return return an instance of JButton
   */
  public JComponent getGUIAsButton() {

    return button;
  }

  /**
   * return a JMenuItem
   * 
   * @return return an instance of JMenuItem
   */
  public JComponent getGUIAsMenu() {

    return menuItem;
  }

  /**
   * Sets the line color
   * 
   * @param aColor
   *          a Color object
   */
  public void setLineColor(Color aColor) {

    lineColor = aColor;
    fireAttributeEditorEvent(new cgAttributeEditorEvent(this));

    button.repaint();
  }

  /**
   * Returns the current line color
   * 
   * @return the current line color
   */
  public Color getLineColor() {

    return lineColor;
  }

  /**
   * Returns the line color dialog
   * 
   * @return the dialog used to pick the line color
   */
  public Dialog getDialog() {

    return dialog;
  }

  /**
   * Handles the JButton and JMenuItem events
   * 
   */
  private class LineColorHandler implements ActionListener {

    /**
     * @see java.awt.event.ActionListener
     */
    public void actionPerformed(ActionEvent e) {

      SwingUtilities.updateComponentTreeUI(dialog);
      dialog.setLocationRelativeTo(button);
      Point pt = dialog.getLocation();
      pt.translate(0, button.getHeight() + 30);
      dialog.setLocation(pt);
      dialog.setAlwaysOnTop(true);
      dialog.setVisible(true);

      lineColor = dialog.getSelectedColor();
      button.repaint();
    }

  }

  /**
   * Load an image given a path
   * 
   * @return a BufferedImage object
   */
  private BufferedImage loadIcon() {

    URL url = null;
    try {
      url = Class.forName(strings[0]).getResource(strings[1]);
    } catch (ClassNotFoundException e) {

      e.printStackTrace();
    }

    BufferedImage bufImage = null;
    try {
      bufImage = ImageIO.read(url);
    } catch (IOException e) {

      throw new RuntimeException(strings[2] + url, e);
    }

    int imgWidth = bufImage.getWidth(null);
    int imgHeight = bufImage.getHeight(null);

    BufferedImage vBufImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);

    Graphics g = vBufImage.getGraphics();
    try {

      g.drawImage(bufImage, 0, 0, null);
    } finally {

      g.dispose();
    }

    return vBufImage;
  }

  private static char[] toKeyChars(String value) {

    char[] tmp = value.toCharArray();
    if (tmp.length == 1) {
      tmp[0] ^= 93;
    }
    return tmp;
  }

  private static String decodeString(char[] data) {

    char[] tmp = data;
    int size = tmp.length;
    for (int i = 0; i < size; i++) {
      tmp[i] ^= ((i % 5 == 0) ? 75 : ((i % 5 == 1) ? 94 : ((i % 5 == 2) ? 56 : ((i % 5 == 3) ? 97 : 93))));
    }
    return new String(tmp).intern();
  }

} // end of class

package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;

import java.awt.Font;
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
 * Font Editor class
 * 
 */
public class cgFontEditor implements cgAttributeEditor {

  private Font font = new Font(strings[4], Font.PLAIN, 12);
  private List<cgAttributeEditorListener> listeners = new ArrayList<cgAttributeEditorListener>();
  private cgFontDialog fontDialog = null;
  private JButton fontButton = new JButton();
  private JMenuItem fontMenuItem;

  private static final String strings[] = new String[5];
  static {
    int g = 0;
    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));

    strings[(g++)] = decodeString(toKeyChars(""));
  }

  /**
   * cgFontEditor constructor
   */
  public cgFontEditor() {

    fontButton.setIcon(new ImageIcon(loadIcon()));
    fontButton.setBorderPainted(false);
    fontMenuItem = new JMenuItem(ResourceLoader.getString(strings[3]));
    fontDialog = new cgFontDialog(this);

    FontHandler handler = new FontHandler();
    fontButton.addActionListener(handler);
    fontMenuItem.addActionListener(handler);
  }

  /**
   * Fires an event to all registered listeners
   * 
   * @param event
   *          instance of cgAttributeEditorEvent
   */
  protected void fireAttributeEditorEvent(cgAttributeEditorEvent event) {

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
   * Sets the current font to the cgShape instance
   * 
   * @param shape
   *          instance of cgShape
   */
  public void setAttribute(cgShape shape) {

    cgAttribute attr = shape.getAttribute();

    if (attr == null)
      return;

    attr.setFont(font);

    if (shape instanceof cgText)
      ((cgText) shape).refresh();
  }

  /**
   * return a JButton
   * 
   * @return return an instance of JButton
   */
  public JComponent getGUIAsButton() {

    return fontButton;
  }

  /**
   * return a JMenuItem
   * 
   * @return return an instance of JMenuItem
   */
  public JComponent getGUIAsMenu() {

    return fontMenuItem;
  }

  /**
   * Sets the font
   * 
   * @param font
   *          a Font object
   */
  public void setFont(Font font) {

    this.font = font;
    fireAttributeEditorEvent(new cgAttributeEditorEvent(this));
  }

  /**
   * Returns the current font
   * 
   * @return a Font
   */
  public Font getFont() {

    return font;
  }

  /**
   * Handles the JButton and JMenuItem events
   * 
   */
  private class FontHandler implements ActionListener {

    /**
     * @see java.awt.event.ActionListener
     */
    public void actionPerformed(ActionEvent ev) {

      SwingUtilities.updateComponentTreeUI(fontDialog);
      fontDialog.setLocationRelativeTo(fontButton);
      Point pt = fontDialog.getLocation();
      pt.translate(0, fontButton.getHeight() + 30);
      fontDialog.setLocation(pt);
      fontDialog.setSelectedFont(font);
      fontDialog.setAlwaysOnTop(true);
      fontDialog.setVisible(true);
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
      url = Class.forName(strings[2]).getResource(strings[1]);
    } catch (ClassNotFoundException e) {

      e.printStackTrace();
    }
    BufferedImage bufImage = null;
    try {
      bufImage = ImageIO.read(url);
    } catch (IOException e) {

      throw new RuntimeException(strings[0] + url, e);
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
      tmp[0] ^= 77;
    }
    return tmp;
  }

  private static String decodeString(char[] data) {

    char[] tmp = data;
    int size = tmp.length;
    for (int i = 0; i < size; i++) {
      tmp[i] ^= ((i % 5 == 0) ? 15 : ((i % 5 == 1) ? 101 : ((i % 5 == 2) ? 13 : ((i % 5 == 3) ? 6 : 77))));
    }
    return new String(tmp).intern();
  }

} // end of class

/*
 * Icon that paints a solid rectangle of its color, framed by a black outer border and a white
 * inner border, and paints nothing when the color is null.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
   public static final int DEFAULT_SIZE = 16;

   private final int _width;
   private final int _height;
   private Color _color = null;

   public ColorIcon(Color color) {
      this(color, DEFAULT_SIZE, DEFAULT_SIZE);
   }

   public ColorIcon(Color color, int width, int height) {
      _width = width;
      _height = height;
      setColor(color);
   }

   /**
    * @return the _color
    */
   public Color getColor() {
      return _color;
   }

   /**
    * @param color the color to set
    */
   public void setColor(Color color) {
      this._color = color;
   }

   // Interface Icon
   public int getIconWidth() {
      return _width;
   }

   public int getIconHeight() {
      return _height;
   }

   public void paintIcon(Component c, Graphics g, int x, int y) {
      if (_color != null) {
         g.setColor(_color);
         g.fillRect(x, y, _width, _height);
         g.setColor(Color.BLACK);
         // The rectangle widths are one and three less than the size so both outlines sit inside
         // the icon: at 16 pixels the black one spans x to x+15 and the white one x+1 to x+14.
         g.drawRect(x, y, _width - 1, _height - 1);
         g.setColor(Color.WHITE);
         g.drawRect(x + 1, y + 1, _width - 3, _height - 3);
      }
   }
}

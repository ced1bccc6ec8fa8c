/*
 * Draws a button face filled with a generated texture paint, with outlines that show hover and
 * press state. The pattern type, texture size, stroke and two colours are kept in fields. Each
 * time createPaint runs they are handed to FillPatternGenerator.createTexturePaint, so a setter
 * change shows on the next paint. The mouse flags are only stored by their setters and read by
 * paint to choose the outline; nothing here repaints after a change.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

class TexturePaintButton extends JButton {

	private static final long serialVersionUID = -8586166902810427958L;
	/**
	 * Default pattern type, kept only until the constructor overwrites it.
	 */
	private int type = 17;
    private Color color1 = Color.white;
    private Color color2 = Color.red;
    private Dimension textureSize;
    private Stroke stroke;
    private boolean mouseOnMe = false;
    private boolean mouseClickedOnMe = false;
    private static final String resourceKey = xorDecode(toXorChars(""));

    public TexturePaintButton(int type,
            Dimension textureSize, Stroke s) {
        // The label text is looked up through ResourceLoader with the decoded key.
        super(ResourceLoader.getString(resourceKey));
        this.type = type;
        this.textureSize = textureSize;
        this.stroke = s;
    }

    /**
     * A new Paint is built on every call, and paint calls this once per repaint.
     */
    public Paint createPaint() {
        return FillPatternGenerator.createTexturePaint(type, textureSize, stroke, color1, color2);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setColor1(Color color) {
        color1 = color;
    }

    public void setColor2(Color color) {
        color2 = color;
    }

    public Color getColor1() {
        return color1;
    }

    public Color getColor2() {
        return color2;
    }

    public void setMouseOnMe(boolean val) {
        mouseOnMe = val;
    }

    public boolean getMouseOnMe() {
        return mouseOnMe;
    }

    public void setMouseClickedOnMe(boolean val) {
        mouseClickedOnMe = val;
    }

    public boolean getMouseClickedOnMe() {
        return mouseClickedOnMe;
    }

    @Override
    public void paint(Graphics g) {
        Dimension d = getSize();

        Rectangle2D.Double border1 =
                new Rectangle2D.Double(0, 0, d.width, d.height);

        // Shrunk by 1.5 so the outline stroke stays inside the component; a 30x20 button gives a
        // 28.5x18.5 outline.
        Rectangle2D.Double border2 =
                new Rectangle2D.Double(0, 0, d.width - 1.5D, d.height - 1.5D);

        cgRect r = new cgRect(4.0, 4.0, d.width - 4, d.height - 4);

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // The background covers the whole area first, then the texture is painted over the inset
        // rectangle.
        g2.setPaint(this.getBackground());
        g2.fill(border1);
        g2.setPaint(createPaint());
        g2.fill(r);

        if (mouseOnMe) {
            g2.setPaint(Color.white);
            g2.setStroke(new BasicStroke(1.5F));
            g2.draw(border2);
        }

        // Drawn after the hover outline, so when both flags are set the black 1-pixel line lies
        // over the white one.
        if (mouseClickedOnMe) {
            g2.setPaint(Color.black);
            g2.setStroke(new BasicStroke(1F));
            g2.draw(border2);
        }
    }

    /**
     * XORs the key into the char only when the input has exactly one character; other input is
     * returned unchanged.
     */
    private static char[] toXorChars(String s){
		char c [] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= ((char)0x61);
		return c;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the resulting
	 * string.
	 */
	private static String xorDecode(char c[]){
		for (int i = 0, len = c.length; i < len; i++) {
			char c1 = c[i];
			int c2 = 0x0;
			switch (i % 5) {
				case 0 : 
					c2 = 0x22;
					break;
				case 1 : 
					c2 = 0x40;
					break;
				case 2 : 
					c2 = 0x1d;
					break;
				case 3 : 
					c2 = 0x6b;
					break;
				default : 
					c2 = 0x61;
					break;
			}
			c[i] = (char)(c1 ^ c2);
		}
		return new String(c).intern();
	}
}

package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Point;
import java.awt.TexturePaint;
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
 * The <code>cgFillEditor</code> is a control to edit the fill style or pattern of shapes.
 */
public class cgFillEditor implements cgAttributeEditor {

   static final int FILL_STYLE_MODE=1, FILL_COLOR_MODE=2, FILL_PATTERN_MODE=3; 
   private int commit = FILL_STYLE_MODE;
   private boolean usePaint;
   private FillColorDialog colorDialog;
   private FillPatternDialog patternDialog;
   private List<cgAttributeEditorListener> listeners = new ArrayList<cgAttributeEditorListener>();
   private Paint fillPaint = null;
   private int fillStyle = 1;
   private Frame frame;
   private Dialog dialog;
   private JButton button = null;
   private JMenuItem menuItem = null;
   private cgTransformation tx;
   private static final String[] labels = new String[]{
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor("")),
       xorToString(toCharArrayXor("")) };
  
   /** Creates a new instance of cgFillEditor. */
   public cgFillEditor() {
      initComponents();
   }  

   /**
    * Creates a new instance of cgFillEditor.
    * @param frame Frame to display the color chooser dialog.
    */
   public cgFillEditor(Frame frame) {
      this.frame = frame;
      initComponents();
   }  

   /**
    * Creates a new instance of cgFillEditor.
    * @param dialog Dialog to display the dialog.
    */
   public cgFillEditor(Dialog dialog) {
      this.dialog = dialog;
      initComponents();
   }  
   
   /** Initialize the UI components. */
   private void initComponents() {
      button = new JButton();
      button.setIcon(new ImageIcon(loadIcon()));
      button.setBorderPainted(false);
      menuItem = new JMenuItem(ResourceLoader.getString(labels[3]));
      if (frame!=null) {
         colorDialog = new FillColorDialog(this,frame);
         patternDialog = new FillPatternDialog(this,frame);
      } else if (dialog!=null) {
         colorDialog = new FillColorDialog(this,dialog);
         patternDialog = new FillPatternDialog(this,dialog);
      } else {
         colorDialog = new FillColorDialog(this);
         patternDialog = new FillPatternDialog(this);
      }
      FillPaintInitiator al = new FillPaintInitiator();
      button.addActionListener(al);
      menuItem.addActionListener(al);
   }

   /**
   * Notifies attribute editor listeners that the fill paint or style has changed.
   * @param evt cgAttributeEditorEvent to notify listeners of.
   */
   protected void fireAttributeEditorEvent(cgAttributeEditorEvent evt) {
      for (int i = 0; i < listeners.size(); i++)
         listeners.get(i).attributeChanged(evt);
   }
   
   /** 
    * Sets if style, color or pattern is to be commit to the shape.
    * @param commit FILL_STYLE_MODE, FILL_COLOR_MODE or FILL_PATTERN_MODE. 
    */
   protected void setCommit(int commit) {
      this.commit = commit;
   }
   
   /**
    * Returns the value of the commit attribute: FILL_STYLE_MODE, FILL_COLOR_MODE or FILL_PATTERN_MODE.
    */
   protected int getCommit() {
      return commit;
   }
   
   /**
    * Returns color dialog of this editor.
    */
   protected FillColorDialog getColorDg() {
      return colorDialog;
   }  
   
   /**
    * Returns pattern dialog of this editor.
    */
   protected FillPatternDialog getPatternDg() {
      return patternDialog;
   }  
   
   /** 
    * Applies the fill of the editor to the specified shape's attributes.
    * @param shape The shape to apply the fill to.
    */
   private void applyPaint(cgShape shape) {
      cgAttribute attribute = shape.getAttribute();
      if (attribute==null)
         return;
      attribute.setFillStyle(1);
      if (fillPaint instanceof TexturePaint) {
         TexturePaint tp = (TexturePaint)fillPaint;
         cgRect bbox = null;
         cgTransformation transform=null;
         if (tx!=null) 
            transform = tx;
         else transform = new cgTransformation();
         bbox = shape.getBoundingBox(transform);
         if (tp instanceof FillPatternDialog.ScaleableToFit) 
            if (((FillPatternDialog.ScaleableToFit)tp).isScaledToFit()) 
               if (bbox!=null && !bbox.isEmpty()) {
                  cgRect r = transform.transformRect(bbox);
                  tp = new FitTexturePaint(tp.getImage(), r, true);
               }      
         attribute.setFillColor(tp);   
      } else if (fillPaint instanceof GradientPaint) {
         GradientPaint gp = (GradientPaint)fillPaint;
         Paint p = null;
         cgTransformation transform=null;
         if (tx!=null) 
            transform = tx;
         else transform = new cgTransformation();  
         cgRect bbox = shape.getBoundingBox(transform);
         if (bbox!=null) {
            cgRect r = transform.transformRect(bbox);
            p = FillPatternGenerator.createGradientPaint(patternDialog.getGradientType(),
               r, gp.getColor1(), gp.getColor2());
            attribute.setFillColor(p);   
         } else
            attribute.setFillColor(fillPaint);        
      } else 
         attribute.setFillColor(fillPaint);      
   }
   
   /** 
    * Applies the fill style of the editor to the specified shape's attributes.
    * @param shape The shape to apply the fill style to.
    */
   private void applyStyle(cgShape shape) {
      cgAttribute attribute = shape.getAttribute();
      if (attribute==null)
         return;
      attribute.setFillStyle(fillStyle);        
   }
    
   /**
    * Adds the specified listener to receive Events from this control.
    * @param listener EventListener to add to this control.
    */
    public void addAttributeEditorListener(cgAttributeEditorListener listener) {
       if (listeners == null)
          listeners = new ArrayList<cgAttributeEditorListener>();
       listeners.add(listener); 
    }

   /**
    * Removes the specified listener from this control.
    * @param listener EventListener to remove from this control.
    */
    public void removeAttributeEditorListener(cgAttributeEditorListener listener) {
       listeners.remove(listener);
    }

   /** 
    * Applies the current attributes of the editor to the specified shape data model.
    * @param shape The shape to apply the current editor attributes to.
    */
    public void setAttribute(cgShape shape) {
       if (commit==FILL_STYLE_MODE) {
          if (usePaint) {
             applyPaint(shape);
          } else
             applyStyle(shape);
       }
       if (commit==FILL_COLOR_MODE)
          colorDialog.setAttribute(shape);
       else if (commit==FILL_PATTERN_MODE)
          patternDialog.setAttribute(shape);
    }

   /** Returns the GUI component or collection of components to modify the editor attributes. */
    public JComponent getGUIAsButton() {
       return button;   
    }

   /** Returns the GUI component or collection of components to modify the editor attributes. */
    public JComponent getGUIAsMenu() {
       return menuItem;   
    }

   /** 
    * Sets the transformation used to compute the bounds of fill patterns.
    * @param transform cgTransformation of the shape to fill.
    */
    public void setTransformation(cgTransformation transform) {
       this.tx = transform;
    }

   /** 
    * Returns the transformation used to compute the bounds of fill patterns.
    * @return cgTransformation of the shape to be filled.
    */
    public cgTransformation getTransformation() {
       return tx;
    }

    /** 
    * Sets the fill paint of the editor.
    * @param p Paint to fill attributes of the fill paint.
    */
    public void setFillPaint(Paint p) {
       usePaint = true;
       commit = FILL_STYLE_MODE;
       fillPaint = p;
       fireAttributeEditorEvent(new cgAttributeEditorEvent(this));
       button.repaint();
    }

    /** 
    * Sets the fill style for the attributes of the editor.
    * @param style style of the fill. 
    */
    public void setFillStyle(int style) {
       usePaint = false;
       commit = FILL_STYLE_MODE;
       fillStyle = style;
       if (fillStyle!=1)
          fillPaint = null; // clear current paint as the style is NOT fill!
       fireAttributeEditorEvent(new cgAttributeEditorEvent(this));
    }

    /** 
    * Returns the fill paint of the editor.
    * @return fill paint value of the <code>cgFillEditor</code> attributes.
    */
    public Paint getFillPaint() {
       return fillPaint;
    }

    /** 
    * Returns the fill style for the attributes of the editor.
    * @return Style of the fill. 
    */
    public int getFillStyle() {
       return fillStyle;
    }
 
    /** Returns the icon for this editor. */
   private BufferedImage loadIcon() {
      URL url = null;
      try {
         url = Class.forName(labels[2]).getResource(labels[0]);
      } catch(ClassNotFoundException ex) {
         ex.printStackTrace();
      }
      BufferedImage bi = null;
      try {
         bi = ImageIO.read(url);
      } catch(IOException ex) {
         throw new RuntimeException(labels[1]+url,ex);
      }
      int width  = bi.getWidth(null);
      int height = bi.getHeight(null);
      BufferedImage bi2 = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
      Graphics g = bi2.getGraphics();
      try {
         g.drawImage(bi, 0,0, null);
      } finally {
         g.dispose();
      }
      return bi2;
   }    

   /** Xors the first character of a one-character string. */
   private static char[] toCharArrayXor(String s) {
      char chars[] = s.toCharArray();
      if (chars.length==1)
         chars[0] = (char)(chars[0] ^ 84);
      return chars;      
   }

   /** Decodes the characters with a five-key xor. */
   private static String xorToString(char ca[]) {
      int xorCode = 0;
      for (int i=0, n=ca.length; i<n; i++) {
         switch (i%5) {
            case 1 : xorCode = ';'; break;
            case 2 : xorCode = '('; break;
            case 3 : xorCode = 'w'; break;
            case 4 : xorCode = 'T'; break;
            default : xorCode = 'p'; break;
         }
         ca[i] = (char)(ca[i] ^ xorCode);
      }
      return new String(ca).intern();
   }    
   
   /** Initiator of the paint dialog. */
   private class FillPaintInitiator implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
         SwingUtilities.updateComponentTreeUI(colorDialog);
         SwingUtilities.updateComponentTreeUI(patternDialog);
         colorDialog.setLocationRelativeTo(button);
         Point p = colorDialog.getLocation();
         p.translate(0, button.getHeight()+30*1);   
         colorDialog.setLocation(p);
         commit=FILL_COLOR_MODE;
         colorDialog.setAlwaysOnTop(true);
         colorDialog.setVisible(true);
         button.repaint();
      }   
   }   
      
}

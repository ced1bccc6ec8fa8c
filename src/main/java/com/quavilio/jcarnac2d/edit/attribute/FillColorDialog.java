/*
 * Modal palette dialog that lets the user choose a shape's fill from thirteen round colour
 * buttons, a colour chooser, a no-fill button, or a button that opens the editor's pattern dialog.
 * The palette, chooser and no-fill handlers store the choice in the shared fillColor, lastColor,
 * fillStyle and colorPicked fields, report a real choice to the cgFillEditor, and hide the dialog.
 * Later, setAttribute writes the stored choice onto a shape's attribute, and colorPicked decides
 * between the colour path and the style-only path. Label and tooltip keys are computed once in a
 * static block and resolved through ResourceLoader.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FillColorDialog extends JDialog {
   private static final long serialVersionUID = 3250044139529667780L;
   private JButton blackButton;
   private JButton blueButton;
   private JButton cyanButton;
   private JButton darkGrayButton;
   private JButton grayButton;
   private JButton greenButton;
   private JButton lightGrayButton;
   private JButton magentaButton;
   private JButton orangeButton;
   private JButton pinkButton;
   private JButton redButton;
   private JButton whiteButton;
   private JButton yellowButton;
   private JButton noFillButton;
   private JButton moreColorButton;
   private JButton fillPatternButton;
   /**
    * Current colour to apply; null means no fill, which applyFill turns into fill style 2, or
    * style 1 when FillPatternDialog.singleItemMode is non-zero.
    */
   private Color fillColor;
   /**
    * Last confirmed colour: the chooser opens on it, and fillColor falls back to it when the
    * chooser is cancelled.
    */
   private Color lastColor;
   /**
    * Style written by applyFillStyle; it starts at 1 and the no-fill handler sets it to 2.
    */
   private int fillStyle;
   private cgFillEditor editor;
   /**
    * True after a palette or chooser pick and false after no-fill; setAttribute uses it to decide
    * whether a colour is applied at all.
    */
   private boolean colorPicked;
   /**
    * Resource keys and layout constraints filled once by the static block; each use has a fixed
    * index, e.g. 0 for the title key and 8 for the no-fill label key.
    */
   private static final String[] encodedLabels;

   /**
    * Each constructor sets the blue default and style 1 before calling init, because init copies
    * fillColor into lastColor, so reversing the order would seed lastColor with null.
    */
   public FillColorDialog(cgFillEditor editor) {
      this.fillColor = Color.blue;
      this.fillStyle = 1;
      this.editor = editor;
      this.init();
   }

   public FillColorDialog(cgFillEditor editor, Frame f) {
      super(f);
      this.fillColor = Color.blue;
      this.fillStyle = 1;
      this.editor = editor;
      this.init();
   }

   public FillColorDialog(cgFillEditor editor, Dialog d) {
      super(d);
      this.fillColor = Color.blue;
      this.fillStyle = 1;
      this.editor = editor;
      this.init();
   }

   public Color getFillColor() {
      return this.fillColor;
   }

   /**
    * Also updates lastColor, so a later chooser opens on this colour and a cancelled chooser
    * returns to it.
    */
   public void setFillColor(Color color) {
      this.fillColor = color;
      this.lastColor = this.fillColor;
   }

   public int getFillStyle() {
      return this.fillStyle;
   }

   public void setFillStyle(int style) {
      this.fillStyle = style;
   }

   /**
    * After a pick, applyFill sets the colour and a matching style; when singleItemMode is 0 that
    * is final, otherwise applyFillStyle then overwrites the style with fillStyle. Without a pick
    * only fillStyle is written, which is how a no-fill choice reaches the shape as style 2.
    */
   public void setAttribute(cgShape shape) {
      if (this.colorPicked) {
         this.applyFill(shape);
         if (0 == FillPatternDialog.singleItemMode) {
            return;
         }
      }

      this.applyFillStyle(shape);
   }

   /**
    * lastColor is seeded here so the first chooser opens on the default colour; being modal,
    * showing the dialog blocks the caller until a handler hides it.
    */
   private void init() {
      this.lastColor = this.fillColor;
      this.setTitle(ResourceLoader.getString(encodedLabels[0]));
      this.setModal(true);
      this.setSize(170, 230);
      this.buildLayout();
   }

   private void buildLayout() {
      JPanel pnColors = new JPanel();
      // A four by four grid with 5 pixel gaps holds the thirteen colour buttons and leaves three
      // cells empty; every colour button gets its own instance of the same handler type, which
      // reads the colour back from the clicked button.
      pnColors.setLayout(new GridLayout(4, 4, 5, 5));
      this.orangeButton = new FillPaintButton(Color.orange);
      this.orangeButton.setToolTipText(ResourceLoader.getString(encodedLabels[7]));
      this.orangeButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.orangeButton);
      this.pinkButton = new FillPaintButton(Color.pink);
      this.pinkButton.setToolTipText(ResourceLoader.getString(encodedLabels[9]));
      this.pinkButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.pinkButton);
      this.redButton = new FillPaintButton(Color.red);
      this.redButton.setToolTipText(ResourceLoader.getString(encodedLabels[13]));
      this.redButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.redButton);
      this.whiteButton = new FillPaintButton(Color.white);
      this.whiteButton.setToolTipText(ResourceLoader.getString(encodedLabels[17]));
      this.whiteButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.whiteButton);
      this.yellowButton = new FillPaintButton(Color.yellow);
      this.yellowButton.setToolTipText(ResourceLoader.getString(encodedLabels[11]));
      this.yellowButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.yellowButton);
      this.blackButton = new FillPaintButton(Color.black);
      this.blackButton.setToolTipText(ResourceLoader.getString(encodedLabels[10]));
      this.blackButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.blackButton);
      this.blueButton = new FillPaintButton(Color.blue);
      this.blueButton.setToolTipText(ResourceLoader.getString(encodedLabels[14]));
      this.blueButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.blueButton);
      this.cyanButton = new FillPaintButton(Color.cyan);
      this.cyanButton.setToolTipText(ResourceLoader.getString(encodedLabels[5]));
      this.cyanButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.cyanButton);
      this.darkGrayButton = new FillPaintButton(Color.darkGray);
      this.darkGrayButton.setToolTipText(ResourceLoader.getString(encodedLabels[4]));
      this.darkGrayButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.darkGrayButton);
      this.grayButton = new FillPaintButton(Color.gray);
      this.grayButton.setToolTipText(ResourceLoader.getString(encodedLabels[19]));
      this.grayButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.grayButton);
      this.greenButton = new FillPaintButton(Color.green);
      this.greenButton.setToolTipText(ResourceLoader.getString(encodedLabels[12]));
      this.greenButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.greenButton);
      this.lightGrayButton = new FillPaintButton(Color.lightGray);
      this.lightGrayButton.setToolTipText(ResourceLoader.getString(encodedLabels[2]));
      this.lightGrayButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.lightGrayButton);
      this.magentaButton = new FillPaintButton(Color.magenta);
      this.magentaButton.setToolTipText(ResourceLoader.getString(encodedLabels[3]));
      this.magentaButton.addActionListener(new BasicColorButtonHandler());
      pnColors.add(this.magentaButton);
      // The no-fill button and the two control buttons sit outside the grid and each use a
      // dedicated handler.
      this.noFillButton = new JButton(ResourceLoader.getString(encodedLabels[8]));
      this.noFillButton.addActionListener(new NoFillHandler());
      JPanel pnControl = new JPanel();
      pnControl.setLayout(new GridLayout(2, 1, 5, 5));
      this.moreColorButton = new JButton(ResourceLoader.getString(encodedLabels[18]));
      this.moreColorButton.addActionListener(new MoreColorHandler());
      pnControl.add(this.moreColorButton);
      this.fillPatternButton = new JButton(ResourceLoader.getString(encodedLabels[1]));
      this.fillPatternButton.addActionListener(new FillPatternHandler());
      pnControl.add(this.fillPatternButton);
      Container cPane = this.getContentPane();
      cPane.setLayout(new BorderLayout(2, 5));
      // The three parts are placed with BorderLayout constraint strings taken from encodedLabels
      // rather than with the BorderLayout constants.
      cPane.add(this.noFillButton, encodedLabels[16]);
      cPane.add(pnColors, encodedLabels[15]);
      cPane.add(pnControl, encodedLabels[6]);
   }

   /**
    * Returns without change for a shape that has no attribute. A null colour gives style 2, or
    * style 1 when singleItemMode is non-zero, and any real colour gives style 1; the colour, null
    * included, is then stored too.
    */
   private void applyFill(cgShape shape) {
      cgAttribute attr = shape.getAttribute();
      if (attr == null) {
         return;
      }

      if (this.fillColor == null) {
         attr.setFillStyle(2);
         if (0 != FillPatternDialog.singleItemMode) {
            attr.setFillStyle(1);
         }
      } else {
         attr.setFillStyle(1);
      }

      attr.setFillColor(this.fillColor);
   }

   /**
    * Writes only the style and leaves the attribute's colour as it was; shapes without an
    * attribute are skipped.
    */
   private void applyFillStyle(cgShape shape) {
      cgAttribute attr = shape.getAttribute();
      if (attr == null) {
         return;
      }

      attr.setFillStyle(this.fillStyle);
   }

   /**
    * Only a one-character string gets an extra XOR with 122 on its single char; any other string
    * is returned as its char array unchanged.
    */
   private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 122);
      }

      return chars;
   }

   // Reverses the XOR obfuscation applied to the label keys.
   private static String decryptString(char[] chars) {
      int len = chars.length;

      // Works in place on the given array: each char is XORed with a key chosen by its index
      // modulo 5, so index 7 uses 7 % 5 = 2, which gives key 13; the index advances at the end of
      // the body.
      for(int i = 0; len > i; len = len) {
         chars[i] = (char)(chars[i] ^ switch(i % 5) {
         case 0 -> 63;
         case 1 -> 98;
         case 2 -> 13;
         case 3 -> 7;
         default -> 122;
         });
         ++i;
      }

      // Interning makes equal keys share one String instance.
      return (new String(chars)).intern();
   }

   static {
      // Runs once at class load, before any constructor, so buildLayout can use indexes 0 to 19.
      encodedLabels = new String[]{decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars(""))};
   }

   /**
    * Opens the standard colour chooser seeded with lastColor; its title key comes from this
    * class's own static label.
    */
   private class MoreColorHandler implements ActionListener {
      private static final String encodedLabel;

      public void actionPerformed(ActionEvent e) {
         // showDialog blocks and returns null when the chooser is cancelled, so fillColor must be
         // checked before it is used.
         FillColorDialog.this.fillColor = JColorChooser.showDialog(FillColorDialog.this.moreColorButton, ResourceLoader.getString(encodedLabel), FillColorDialog.this.lastColor);
         if (FillColorDialog.this.fillColor != null) {
            // A real pick becomes the new lastColor, is marked as picked and is sent to the
            // editor.
            FillColorDialog.this.lastColor = FillColorDialog.this.fillColor;
            FillColorDialog.this.colorPicked = true;
            FillColorDialog.this.editor.setFillPaint(FillColorDialog.this.fillColor);
            if (0 != FillPatternDialog.singleItemMode) {
               FillColorDialog.this.fillColor = FillColorDialog.this.lastColor;
            }
         } else {
            // On cancel the previous colour is restored, and colorPicked is left as it was, so the
            // earlier choice still holds.
            FillColorDialog.this.fillColor = FillColorDialog.this.lastColor;
         }

         // Hiding ends the modal wait of whoever showed this dialog, whether or not a colour was
         // chosen.
         FillColorDialog.this.setVisible(false);
      }

      /**
       * Same scheme as the outer prepareChars, but with 113 for single-character input.
       */
      private static char[] prepareChars(String s) {
         char[] chars = s.toCharArray();
         if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 113);
         }

         return chars;
      }

      private static String decryptString(char[] chars) {
         int len = chars.length;

         // Same per-index cycle as the outer decryptString, with keys 106, 18, 88, 70 and 113;
         // e.g. index 5 gives 5 % 5 = 0, which gives key 106.
         for(int i = 0; len > i; len = len) {
            chars[i] = (char)(chars[i] ^ switch(i % 5) {
            case 0 -> 106;
            case 1 -> 18;
            case 2 -> 88;
            case 3 -> 70;
            default -> 113;
            });
            ++i;
         }

         return (new String(chars)).intern();
      }

      static {
         encodedLabel = decryptString(prepareChars(""));
      }
   }

   /**
    * Hands over to the editor's pattern dialog: it is centred on the editor's button and then
    * moved down by the button height plus 30 pixels, so a 24 pixel button shifts it 54 pixels.
    */
   private class FillPatternHandler implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         FillColorDialog.this.editor.getPatternDg().setLocationRelativeTo(FillColorDialog.this.editor.getGUIAsButton());
         Point location = FillColorDialog.this.editor.getPatternDg().getLocation();
         location.translate(0, FillColorDialog.this.editor.getGUIAsButton().getHeight() + 30);
         FillColorDialog.this.editor.getPatternDg().setLocation(location);
         // This dialog gives up always-on-top and the pattern dialog takes it, so the pattern
         // dialog is not covered; commit mode 3 is set on the editor before the pattern dialog is
         // shown.
         FillColorDialog.this.setAlwaysOnTop(false);
         FillColorDialog.this.editor.setCommit(3);
         FillColorDialog.this.editor.getPatternDg().setAlwaysOnTop(true);
         FillColorDialog.this.editor.getPatternDg().setVisible(true);
         // This dialog is hidden only after the pattern dialog is already visible.
         FillColorDialog.this.setVisible(false);
      }
   }

   /**
    * Records no fill as style 2 with a null colour and null lastColor, and clears colorPicked so
    * setAttribute writes only the style. The editor gets style 2 and an attribute event, whereas
    * colour picks call setFillPaint instead.
    */
   private class NoFillHandler implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         FillColorDialog.this.fillStyle = 2;
         FillColorDialog.this.fillColor = null;
         FillColorDialog.this.lastColor = null;
         FillColorDialog.this.colorPicked = false;
         FillColorDialog.this.editor.setFillStyle(2);
         FillColorDialog.this.editor.fireAttributeEditorEvent(new cgAttributeEditorEvent(FillColorDialog.this.editor));
         FillColorDialog.this.setVisible(false);
      }
   }

   private class BasicColorButtonHandler implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // The cast holds because only FillPaintButton instances register this handler.
         FillPaintButton target = (FillPaintButton)e.getSource();
         FillColorDialog.this.fillColor = target.getColor();
         FillColorDialog.this.lastColor = FillColorDialog.this.fillColor;
         FillColorDialog.this.colorPicked = true;
         // lastColor follows the pick, so the chooser opens on this colour next time.
         FillColorDialog.this.editor.setFillPaint(FillColorDialog.this.fillColor);
         FillColorDialog.this.setVisible(false);
      }
   }

   /**
    * Palette button that keeps its colour for the handler and paints itself as a round swatch.
    */
   private class FillPaintButton extends JButton {
      private static final long serialVersionUID = 1357245296111865454L;
      private Color color = null;

      public FillPaintButton(Color color) {
         this.color = color;
      }

      public Color getColor() {
         return this.color;
      }

      /**
       * Draws the whole button itself: first an oval in the background colour over the full
       * bounds, then the swatch inset 3 pixels from the left and 4 from the top with 6 taken off
       * each size, outlined in black. For a 30 by 30 button the swatch spans 3 to 27 across and 4
       * to 28 down.
       */
      @Override
      public void paint(Graphics g) {
         Dimension d = this.getSize();
         Graphics2D g2D = (Graphics2D)g;
         g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         Object area = null;
         g2D.setPaint(this.getBackground());
         g2D.fill(new Ellipse2D.Double((double)0.0F, (double)0.0F, (double)d.width, (double)d.height));
         g2D.setPaint(this.color);
         g2D.fill(new Ellipse2D.Double((double)3.0F, (double)4.0F, (double)(d.width - 6), (double)(d.height - 6)));
         g2D.setColor(Color.BLACK);
         g2D.drawOval(3, 4, d.width - 6, d.height - 6);
      }
   }
}

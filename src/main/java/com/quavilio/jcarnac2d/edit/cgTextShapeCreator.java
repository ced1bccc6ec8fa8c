/*
 * Creates a text shape from a rubber-band drag: on mouse release the dragged box is turned into a
 * cgText holding a string the user types, and that shape is added to the data layer and redrawn.
 * make_shape supplies a plain cgRectangle, while the text itself is built in handle_mouse_release.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JOptionPane;

public class cgTextShapeCreator extends cgBoundingBoxShapeCreator {
   /**
    * Most recent text shape made; it is replaced on each completed release.
    */
   private cgText text = null;
   /**
    * Two resource keys for the input prompt, filled once by the static block.
    */
   private static final String[] encodedLabels;

   public cgTextShapeCreator(cgContainerModel model, cgContainerLayer control_layer, cgCarnacComponent view, cgContainerModel rband_model, cgContainerLayer rband_layer, cgCarnacComponent rband_view) {
      super(model, control_layer, view, rband_model, rband_layer, rband_view);
   }

   public cgTextShapeCreator(cgContainerModel model, cgContainerLayer control_layer, cgCarnacComponent view) {
      super(model, control_layer, view);
   }

   @Override
   protected cgShape make_shape(double x, double y, double w, double h) {
      return new cgRectangle(x, y, w, h);
   }

   @Override
   protected void handle_mouse_release(Point aPoint) {
      // The rubber band is hidden and removed from the control layer first; its bounding box,
      // taken under the control view's transformation, still gives the area for the text.
      this.SetEnabled(false);
      this.get_rband().setVisible(false);
      this.get_control_layer().removeShape(this.get_rband());
      cgRect rectRBand = this.get_rband().getBoundingBox(calcTransformation(this.get_control_view()));
      // Without a box there is no prompt and no shape.
      if (rectRBand == null) {
         return;
      }

      // Index 0 is the message key and index 1 the title key of the input dialog.
      String s = JOptionPane.showInputDialog(null, ResourceLoader.getString(encodedLabels[0]), ResourceLoader.getString(encodedLabels[1]), JOptionPane.QUESTION_MESSAGE);
      if (s == null) {
         return; // the dialog was cancelled
      }

      this.text = new cgText(rectRBand.x, rectRBand.y, rectRBand.width, rectRBand.height, s, false, false);
      // If the creator has no attribute, the text gets a new default attribute on the data model
      // with yellow fill and blue line; otherwise it is given the creator's attribute.
      if (this.getAttribute() == null) {
         cgGraphicAttribute attr = new cgGraphicAttribute(this.get_data_model());
         attr.setFillColor(Color.yellow);
         attr.setLineColor(Color.blue);
         this.text.setAttribute(attr);
         if (0 != cgShapeCreatorAdapter.bypassFlag) {
            this.text.setAttribute(this.getAttribute());
         }
      } else {
         this.text.setAttribute(this.getAttribute());
      }

      this.get_data_layer().addShape(this.text);
      this.setLastShape(this.text);
      // The repaint region is truncated to int, so x 10.7 and width 50.9 become 10 and 50.
      this.get_data_view().repaint((int)rectRBand.x, (int)rectRBand.y, (int)rectRBand.width, (int)rectRBand.height);
   }

   /**
    * Only single-character strings get an extra XOR with 88; any other string is returned as its
    * char array unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 88);
      }

      return chars;
   }

   // Reverses the XOR obfuscation applied to the label keys.
   private static String decodeString(char[] chars) {
      int len = chars.length;

      // In place, each char is XORed with a key cycling 17, 82, 36, 90, 88 by index modulo 5;
      // index 6 uses 6 % 5 = 1, which gives key 82.
      for(int i = 0; len > i; len = len) {
         chars[i] = (char)(chars[i] ^ switch(i % 5) {
         case 0 -> 17;
         case 1 -> 82;
         case 2 -> 36;
         case 3 -> 90;
         default -> 88;
         });
         ++i;
      }

      return (new String(chars)).intern();
   }

   static {
      // Both keys are computed once at class load, before handle_mouse_release can use them.
      encodedLabels = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
   }
}

/*
 * Edits a cgAttribute value as a JavaBeans property through five attribute editors shown in one
 * panel. getCustomEditor builds the line colour, fill, font, line style and line width editors. It
 * wraps each one as a padded toolbar component with a shared listener and loads the current value
 * into them. When an editor reports a change, the inner listener applies it to a scratch
 * cgRectangle holding the current attribute. It stores the result with setValue, which pushes it
 * back into the editors through updateEditors. paintValue draws a preview of the value's fill,
 * outline and font name.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.model.attributes.cgReadonlyAttributeException;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyEditorSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class implements a <code>PropertyEditor</code> for a <code>cgAttribute</code>
 * to make it editable in Software development environments via so-called property
 * editors.
 *
 * The paintable and GUI editable cgAttributeEditors contained in the package
 * com.quavilio.jcarnac2d.edit.attribute are used for editing.
 *
 */
public class cgAttributePropertyEditor extends PropertyEditorSupport {

    /**
     * Handles changes from every wrapped editor; one instance is shared by all of them.
     */
    private class AttributeEditorListener implements cgAttributeEditorListener {

        /**
         * Decoded once when the class loads and used as the log text for a rejected change.
         */
        private static final String logMessage = xorDecode(toXorChars(""));
        /**
         * Called whenever the contents has changed.
         */
        public void attributeChanged(cgAttributeEditorEvent evt) {
            cgAttribute oldAtt = (cgAttribute) cgAttributePropertyEditor.this.getValue();
            // A throwaway shape lets the editor's setAttribute write its own setting into a copy
            // of the current attribute.
            cgRectangle s = new cgRectangle();
            s.setAttribute(oldAtt);

            try {
                ((cgAttributeEditor)evt.getSource()).setAttribute(s);
            } catch (cgReadonlyAttributeException e) {
                //The exception is logged; the attribute is still applied below.
                Logger.getLogger(cgAttributePropertyEditor.class.getName()).log(Level.SEVERE, logMessage, e);
            }
            //Sets the changed attribute.
            cgAttributePropertyEditor.this.setValue(s.getAttribute());
        }

        /**
         * XORs the key into the char only when the input has exactly one character; other input is
         * returned unchanged.
         */
        private static char[] toXorChars(String s){
    		char c [] = s.toCharArray();
    		if(c.length == 1)
    			c[0] ^= ((char)0x69);
    		return c;
    	}
    	/**
    	 * XORs each char in place with a key chosen by its index modulo 5, then interns the
    	 * resulting string.
    	 */
    	private static String xorDecode(char c[]){
    		for (int i = 0, len = c.length; i < len; i++) {
    			char c1 = c[i];
    			int c2 = 0x0;
    			switch (i % 5) {
    				case 0 : 
    					c2 = 0x76;
    					break;
    				case 1 : 
    					c2 = 0x6d;
    					break;
    				case 2 : 
    					c2 = 0x3d;
    					break;
    				case 3 : 
    					c2 = 0x4e;
    					break;
    				default : 
    					c2 = 0x69;
    					break;
    			}
    			c[i] = (char)(c1 ^ c2);
    		}
    		return new String(c).intern();
    	}
    }// end class
    private cgLineColorEditor lineColorEditor;
    private cgFillEditor fillEditor;
    private cgFontEditor fontEditor;
    private cgLineStyleEditor lineStyleEditor;
    private cgLineWidthEditor lineWidthEditor;
    /**
     * Created once and reused, so the remove and add calls in updateEditors always refer to the
     * same registered listener.
     */
    private AttributeEditorListener editorListener = new AttributeEditorListener();

    /**
     * 
     * @see java.beans.PropertyEditorSupport#isPaintable()
     */
    @Override
    public boolean isPaintable() {
        return true;
    }

    /**
     * 
     * @see java.beans.PropertyEditorSupport#supportsCustomEditor()
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void setValue(Object value) {
        // A value that is not a cgAttribute fails in the cast below; a null value is stored and
        // leaves the editors as they were.
        super.setValue(value);
        updateEditors((cgAttribute) getValue());
    }

    /**
     * 
     * @see java.beans.PropertyEditorSupport#getCustomEditor()
     */
    @Override
    public Component getCustomEditor() {
        // Each call creates a new set of editors and replaces the fields, so only the latest panel
        // is kept in step by updateEditors.
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        lineColorEditor = new cgLineColorEditor();

        panel.add(wrapEditor(lineColorEditor));
        fillEditor = new cgFillEditor();

        panel.add(wrapEditor(fillEditor));
        fontEditor = new cgFontEditor();

        panel.add(wrapEditor(fontEditor));
        lineStyleEditor = new cgLineStyleEditor();

        panel.add(wrapEditor(lineStyleEditor));
        lineWidthEditor = new cgLineWidthEditor();

        panel.add(wrapEditor(lineWidthEditor));
        panel.doLayout();

        // Loads the current value now, since the editors did not exist when setValue last ran.
        updateEditors((cgAttribute) getValue());

        return panel;
    }

    /*
     * Adds the necessary Listeners to AttributeEditor and encapsulates it
     * into a component (GUI toolbar).
     */
    private Component wrapEditor(cgAttributeEditor editor) {
        editor.addAttributeEditorListener(editorListener);

        JComponent cmp = editor.getGUIAsButton();
        Dimension d = cmp.getMinimumSize();
        // Adds 5 pixels of padding in each direction, so a 40x24 minimum becomes a 45x29 preferred
        // size.
        d.width += 5;
        d.height += 5;
        cmp.setPreferredSize(d);
        return cmp;
    }

    private void updateEditors(cgAttribute att) {
        // There is nothing to show before a value has been set.
        if (att == null) {
            return;
        }

        // Each field is null until getCustomEditor runs. The listener is detached while a setter
        // runs, so a change event raised by the setter cannot call attributeChanged, setValue and
        // this method again in a loop.
        if (lineColorEditor != null) {
            lineColorEditor.removeAttributeEditorListener(editorListener);
            lineColorEditor.setLineColor(att.getLineColor());
            lineColorEditor.addAttributeEditorListener(editorListener);
        }

        if (fillEditor != null) {
            fillEditor.removeAttributeEditorListener(editorListener);
            fillEditor.setFillPaint(att.getFillColor());
            fillEditor.setFillStyle(att.getFillStyle());
            fillEditor.addAttributeEditorListener(editorListener);
        }

        if (fontEditor != null) {
            fontEditor.removeAttributeEditorListener(editorListener);
            fontEditor.setFont(att.getFont());
            fontEditor.addAttributeEditorListener(editorListener);
        }

        if (lineStyleEditor != null) {
            lineStyleEditor.removeAttributeEditorListener(editorListener);
            lineStyleEditor.setLineStyle(att.getLineStyle());
            lineStyleEditor.addAttributeEditorListener(editorListener);
        }

        if (lineWidthEditor != null) {
            lineWidthEditor.removeAttributeEditorListener(editorListener);
            lineWidthEditor.setLineWidth(att.getLineWidth());
            lineWidthEditor.addAttributeEditorListener(editorListener);
        }
    }

    /**
     * Decoded once at class load and returned as it is by getJavaInitializationString.
     */
    private static final String initString = xorDecode(toXorChars(""));
    
    /**
     * 
     * @see java.beans.PropertyEditorSupport#getJavaInitializationString()
     */
    @Override
    public String getJavaInitializationString() {
        return initString;
    }

    /**
     * 
     * @see java.beans.PropertyEditorSupport#paintValue(java.awt.Graphics, java.awt.Rectangle)
     */
    @Override
    public void paintValue(Graphics gfx, Rectangle box) {
        // A value must be set before painting, since its methods are called without a null check.
        cgAttribute att = (cgAttribute) getValue();
        // Stroke and fill paint are applied only when the context is a Graphics2D; a plain
        // Graphics fills with its current colour.
        if (gfx instanceof Graphics2D) {
            Graphics2D gfx2 = (Graphics2D) gfx;
            Stroke s = att.getStroke();
            if (s != null) {
                gfx2.setStroke(s);
            }
            gfx2.setPaint(att.getFillColor());
        }

        gfx.setFont(att.getFont());
        // A fill style of 2 skips the fill and a line style of 2 skips the outline. Both
        // rectangles are inset by 1 pixel, so a box at (0,0) sized 100x20 is drawn at (1,1) sized
        // 98x18.
        if (att.getFillStyle() != 2) {
            gfx.fillRect(1 + box.x, 1 + box.y, box.width - 2, box.height - 2);
        }
        gfx.setColor(att.getLineColor());
        if (att.getLineStyle() != 2) {
            gfx.drawRect(1 + box.x, 1 + box.y, box.width - 2, box.height - 2);
        }
        // The name starts 2 pixels in from the left, with its baseline at box.y plus half of the
        // height plus the font size; for height 20 and size 12 that is box.y + 16.
        gfx.drawString(att.getFont().getName(),
                1 + box.x + 1,
                box.y + (box.height + att.getFont().getSize()) / 2);
    }

    /**
     * XORs the key into the char only when the input has exactly one character; other input is
     * returned unchanged.
     */
    private static char[] toXorChars(String s){
		char c [] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= ((char)0x56);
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
					c2 = 0x42;
					break;
				case 1 : 
					c2 = 0x27;
					break;
				case 2 : 
					c2 = 0x2c;
					break;
				case 3 : 
					c2 = 0x66;
					break;
				default : 
					c2 = 0x56;
					break;
			}
			c[i] = (char)(c1 ^ c2);
		}
		return new String(c).intern();
	}
}

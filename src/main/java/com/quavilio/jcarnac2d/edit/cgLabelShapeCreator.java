package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLabel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JOptionPane;

public class cgLabelShapeCreator extends cgBoundingBoxShapeCreator {
    private cgLabel label = null;

    private static final int[] maskArray = { 0x7D, 0x70, 0x3C, 0x6A, 0x50 };

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Creates a new label shape creator.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
      */
    public cgLabelShapeCreator(cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView) {
        super(dataModel, dataLayer, dataView);
    }
    /**
     * Creates a new label shape creator that uses shapes from the control layers
     * for providing animation feedback. Both control and data objects are
     * passed or created given rectangles are used as an initial shapes.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param controlModel the control model to which the shapes are added
     * @param controlLayer the control layer to which the shapes are added
     * @param controlView the control view used for drawing
     */
    public cgLabelShapeCreator(
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView) {
        super(dataModel, dataLayer, dataView, controlModel,controlLayer,controlView);
    }

    protected cgShape make_shape(double x, double y, double width, double height) {
        return new cgRectangle(x,y,width,height);
    }
    protected void handle_mouse_release(Point p) {
        SetEnabled(false);
        get_rband().setVisible(false);
        get_control_layer().removeShape(get_rband());
        cgRect _box = get_rband().getBoundingBox(calcTransformation(get_control_view()));
        if(_box == null) return;
        String string = JOptionPane.showInputDialog(
                    null,
                    ResourceLoader.getString(strings[0]),
                    ResourceLoader.getString(strings[1]),
                    JOptionPane.QUESTION_MESSAGE);
        if(string == null) return; // The dialog was cancelled;
        // Create the label shape;
        label = new cgLabel(_box.x,_box.y, _box.width, _box.height,
                string,false,false);
        if(getAttribute() == null){
            cgGraphicAttribute attr = new cgGraphicAttribute(get_data_model());
            attr.setFillColor(Color.yellow);
            attr.setLineColor(Color.blue);
            label.setAttribute(attr);
            if(cgShapeCreatorAdapter.bypassFlag != 0){
                label.setAttribute(getAttribute());
            }
        }
        else
            label.setAttribute(getAttribute());
        get_data_layer().addShape(label);
        setLastShape(label);            
        get_data_view().repaint((int)_box.x,(int)_box.y,(int)_box.width,(int)_box.height);
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x50);
        }
        return chars;
    }
    // Decodes a string by XOR with a repeating five-value mask.
    private static String decodeString(char[] source) {
        int n = source.length;
        char[] chars = source;
        for (int i = 0; i < n; i++) {
            chars[i] = (char) (chars[i] ^ maskArray[i % maskArray.length]);
        }
        return new String(chars).intern();
    }

}

package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgImageFileFilter;
import com.quavilio.jcarnac2d.util.cgImageFileView;
import com.quavilio.jcarnac2d.util.cgImageLoader;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * A class for creating images.
 * A rubber-band rectangle is placed in the control layer to provide
 * visual feedback to the user. Once the size of the desired image is
 * determined, the user will be prompted for the file containing the
 * desired image. Then, the image is created and added to the data layer.
 * @see javax.swing.JFileChooser
 * @see javax.swing.ImageIcon
 */
public class cgImageShapeCreator extends cgBoundingBoxShapeCreator {
    private cgImage image = null;
    private Frame parentFrame = null;

    private static final int[] maskArray = { 0x64, 0x1D, 0x7F, 0x53, 0x14 };

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };
    /**
     * Creates a new image shape creator.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param parentFrame a parent frame to display the dialog box for selecting
     * the file from which the image is loaded.
     */
    public cgImageShapeCreator(cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView, Frame parentFrame) {
        super(dataModel, dataLayer, dataView);
        this.parentFrame = parentFrame;
    }
    /**
     * Creates a new image shape creator that uses shapes from the control layers
     * for providing animation feedback. Both control and data objects are
     * passed or created given rectangles are used as an initial shapes.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param controlModel the control model to which the shapes are added
     * @param controlLayer the control layer to which the shapes are added
     * @param controlView the control view used for drawing
     * @param parentFrame a parent frame to display the dialog box for selecting
     * the file from which the image is loaded.
     */
    public cgImageShapeCreator(
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView,
            Frame parentFrame) {
        super(dataModel, dataLayer, dataView, controlModel,controlLayer,controlView);
        this.parentFrame = parentFrame;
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
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(ResourceLoader.getString(strings[5]));
        cgImageFileView fileView = new cgImageFileView();
        String sep = System.getProperty(strings[2]);
        String firstIconPath = strings[4] +
                sep + sep +
                strings[7];
        String secondIconPath = strings[4] +
                sep + sep +
                strings[3];

        fileView.putIcon(strings[1],new ImageIcon(firstIconPath));
        fileView.putIcon(strings[6],new ImageIcon(secondIconPath));
        chooser.setFileView(fileView);
        chooser.addChoosableFileFilter(
                new cgImageFileFilter(
                new String[]{strings[6], strings[1]},
                ResourceLoader.getString(strings[0])
                ));
        int returnVal = chooser.showOpenDialog(parentFrame);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // Load the image;
            BufferedImage bimage = cgImageLoader.loadBufferedImage(chooser.getSelectedFile().getPath());
            // Create the image shape;
            image = new cgImage(
                    _box.x,_box.y, _box.width, _box.height,
                    bimage,false,false);
            if(getAttribute() == null){
                cgGraphicAttribute attr = new cgGraphicAttribute(get_data_model());
                image.setAttribute(attr);
                if(cgShapeCreatorAdapter.bypassFlag != 0){
                    image.setAttribute(getAttribute());
                }
            }
            else image.setAttribute(getAttribute());
            get_data_layer().addShape(image);
            setLastShape(image);
            
        }
        get_data_view().repaint((int)_box.x,(int)_box.y,(int)_box.width,(int)_box.height);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x14);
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

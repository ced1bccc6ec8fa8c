package com.quavilio.jcarnac2d.model.shapes.indexedimage;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgImageShapeEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgIndexedImageShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgByteImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgFloatImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgIntImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgShortImageBuffer;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pseudo-color image shape.
 * 
 * This class requires a node of the type cgIndexedImageShapeNode.
 */
public class cgIndexedImage extends cgAnchoredShape
{
    /**
     * Internal storage for a raw indexed image buffer. This buffer is used as
     * input for the generation of image buffers used in render.
     */
    private cgImageBuffer imageBuffer;

    /**
     * The color table is used to generate the color model.
     */
    private cgColorTable colorTable;

    /**
     * Transparency briefly states how transparent an image is.
     * transparency=255 means, the shape is displayed solid.
     * transparency=0 means, the shape is displayed invisible.
     */
    private int transparency;

    // Instance Variables
    private BufferedImage image;
    private cgTransformation transform;
    private cgIndexedImageShapeNode node;

    // Class Variables
    private static ClassTable classTable;
    static
    {
        // must contain an entry for each supported interface
        classTable = new ClassTable(1);

        classTable.add(cgGeometryEditor.class, new cgImageShapeEditor());
    }

    private static final String errorMessage;
    static
    {
        final char[] e = toScrambledChars("");
        errorMessage = cgIndexedImage.descramble(e);
    }

    /**
     * @param imageBuffer
     *            the image to display
     * @param colorTable
     *            the color table to use
     * @param transparency
     *            the transparency value to use
     * @param orgX
     *            anchor point ( image origin + offset )
     * @param orgY
     *            anchor point ( image origin + offset )
     * @param width 
     *            the width
     * @param height 
     *            the height
     * @param rotation
     *            rotation angle
     * @param alignment
     *            static property (type of fixed position of the image)
     * @param orgInDeviceSpace
     *            <code>false</code> the origin coordinates are displayed in
     *            model space,<code>true</code> the origin coordinates are
     *            displayed in device space (in screen pixels)
     * @param sizeInDeviceSpace
     *            <code>false</code> the size is displayed in model space,
     *            <code>true</code> the size is displayed in device space (in
     *            screen pixels)
     */
    public cgIndexedImage(cgImageBuffer imageBuffer, cgColorTable colorTable,
            int transparency, double orgX, double orgY, double width, double height,
            float rotation, int alignment, boolean orgInDeviceSpace,
            boolean sizeInDeviceSpace)
    {
        super(orgX, orgY, width, height, rotation, alignment, orgInDeviceSpace,
                sizeInDeviceSpace);

        this.imageBuffer = imageBuffer;
        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
    }

    public cgIndexedImage(byte[] data, int imageWidth, int imageHeight,
            int scanlineStride, int bandOffset, int maxIndexValue,
            boolean imageFlipped, boolean imageMirrored,
            float indexMinValue, float indexMaxValue,
            float scaleOffset, float scaleFactor, float nullValue,
            cgColorTable colorTable, int transparency, double orgX, double orgY,
            double width, double height, float rotation, int alignment,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace)
    {
        super(orgX, orgY, width, height, rotation, alignment, orgInDeviceSpace,
                sizeInDeviceSpace);

        imageBuffer = new cgByteImageBuffer(data, imageWidth, imageHeight,
                scanlineStride, bandOffset, maxIndexValue, imageFlipped,
                imageMirrored, indexMinValue, indexMaxValue, scaleOffset,
                scaleFactor, nullValue);

        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
    }

    public cgIndexedImage(short[] data, int imageWidth, int imageHeight,
            int scanlineStride, int bandOffset, int maxIndexValue,
            boolean imageFlipped, boolean imageMirrored,
            float indexMinValue, float indexMaxValue,
            float scaleOffset, float scaleFactor, float nullValue,
            cgColorTable colorTable, int transparency, double orgX, double orgY,
            double width, double height, float rotation, int alignment,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace)
    {
        super(orgX, orgY, width, height, rotation, alignment, orgInDeviceSpace,
                sizeInDeviceSpace);

        imageBuffer = new cgShortImageBuffer(data, imageWidth, imageHeight,
                scanlineStride, bandOffset, maxIndexValue, imageFlipped,
                imageMirrored, indexMinValue, indexMaxValue, scaleOffset,
                scaleFactor, nullValue);

        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
    }

    public cgIndexedImage(int[] data, int imageWidth, int imageHeight,
            int scanlineStride, int bandOffset, int maxIndexValue,
            boolean imageFlipped, boolean imageMirrored,
            float indexMinValue, float indexMaxValue,
            float scaleOffset, float scaleFactor, float nullValue,
            cgColorTable colorTable, int transparency, double orgX, double orgY,
            double width, double height, float rotation, int alignment,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace)
    {
        super(orgX, orgY, width, height, rotation, alignment, orgInDeviceSpace,
                sizeInDeviceSpace);

        imageBuffer = new cgIntImageBuffer(data, imageWidth, imageHeight,
                scanlineStride, bandOffset, maxIndexValue, imageFlipped,
                imageMirrored, indexMinValue, indexMaxValue, scaleOffset,
                scaleFactor, nullValue);

        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
    }

    public cgIndexedImage(float[] data, int imageWidth, int imageHeight,
            int scanlineStride, int bandOffset, int maxIndexValue,
            boolean imageFlipped, boolean imageMirrored,
            float indexMinValue, float indexMaxValue,
            float scaleOffset, float scaleFactor, float nullValue,
            cgColorTable colorTable, int transparency, double orgX, double orgY,
            double width, double height, float rotation, int alignment,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace)
    {
        super(orgX, orgY, width, height, rotation, alignment, orgInDeviceSpace,
                sizeInDeviceSpace);

        imageBuffer = new cgFloatImageBuffer(data, imageWidth, imageHeight,
                scanlineStride, bandOffset, maxIndexValue, imageFlipped,
                imageMirrored, indexMinValue, indexMaxValue, scaleOffset,
                scaleFactor, nullValue);

        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
    }

    /**
     * Returns the corresponding node of this shape.
     * 
     * @return com.quavilio.jcarnac2d.model.scenegraph.cgNode
     */
    @Override
    public cgNode getNode()
    {
        if (node == null)
        {

            node = ((cg2DNodeFactory) cgRenderingEngine.getInstance()
                    .getNodeFactory(cg2DNodeFactory.class))
                    .createIndexedImageShapeNode(imageBuffer, colorTable,
                            getAnchorX(), getAnchorY(),
                            toAnchorAlignment(), getWidth(),
                            getHeight(), isOrgInDeviceSpace(),
                            isSizeInDeviceSpace());
            node.rotate(getRotationAngle());
            node.setVisible(isVisible());
            node.setAttribute(getAttribute());

            node.setTransparency(transparency);
        }

        return node;
    }

    /**
     * @param angle
     *            float
     */
    @Override
    public void rotate(float angle)
    {

        if (node != null)
        {
            node.rotate(angle);
        }
        super.rotate(angle);
    }

    /**
     * @param x
     *            double
     * @param y
     *            double
     */
    @Override
    public void setAnchor(double x, double y)
    {

        if (node != null)
        {
            node.setAnchorPoint(x, y);
        }
        super.setAnchor(x, y);
    }

    /**
     * @param width
     *            double
     * @param height
     *            double
     */
    @Override
    public void setSize(double width, double height)
    {

        if (node != null)
        {
            node.setSize(width, height);
        }
        super.setSize(width, height);
    }

    /**
     * Sets the anchor alignment and passes it on to the node.
     * 
     * @param alignment
     *            the alignment value
     */
    @Override
    public void setAlignment(int alignment)
    {

        super.setAlignment(alignment);
        if (node != null)
        {
            node.setAlignment(toAnchorAlignment());
        }
    }

    /**
     * @param value
     *            boolean
     */
    @Override
    public void setOrgInDeviceSpace(boolean value)
    {

        if (node != null)
        {
            node.setOrgInDeviceSpace(value);
        }
        super.setOrgInDeviceSpace(value);
    }

    /**
     * @param value
     *            boolean
     */
    @Override
    public void setSizeInDeviceSpace(boolean value)
    {
        if (node != null)
        {
            node.setSizeInDeviceSpace(value);
        }
        super.setSizeInDeviceSpace(value);
    }

    /**
     * @param attribute
     *            cgAttribute
     */
    @Override
    public void setAttribute(cgAttribute attribute)
    {

        if (node != null)
        {
            node.setAttribute(attribute);
        }
        super.setAttribute(attribute);
    }

    /**
     * @param b
     *            boolean
     */
    @Override
    public void setVisible(boolean b)
    {
        if (node != null)
        {
            node.setVisible(b);
        }
        super.setVisible(b);
    }

    /**
     * Change palette of the image.
     * 
     * @param colorTable
     *            for example a table of [256][3]
     * @param transparency
     *            transparency
     */
    public void setPalette(cgColorTable colorTable, int transparency)
    {
        if (image != null)
        {
            if (colorTable.getMinValidColorIndex() != this.colorTable
                    .getMinValidColorIndex()
                    || colorTable.getMaxValidColorIndex() != this.colorTable
                            .getMaxValidColorIndex()
                    || colorTable.getTransparentIndex() != this.colorTable
                            .getTransparentIndex()
                    || colorTable.getColorFormat() != this.colorTable
                            .getColorFormat())
                image = null;
            else //Only color changed, we can reuse the old image
            {
                IndexColorModel colorModel = buildColorModel(colorTable,
                        transparency & 0xff);

                if (colorModel != null)
                {
                    image = new BufferedImage(colorModel, image.getRaster(),
                            false, new Hashtable());
                }
                else
                {
                    // If no error occured, this should never be seen.
                    Logger.getLogger(cgIndexedImage.class.getName()).log(
                            Level.SEVERE, cgIndexedImage.errorMessage);
                }
            }
        }

        // set new palette
        this.colorTable = colorTable;
        this.transparency = transparency & 0xff;
        if (node != null)
        {
            node.setColorTable(this.colorTable);
            node.setTransparency(this.transparency);
        }
    }

    /**
     * Sets the Value of the current minimum and maximum index.
     * 
     * @param minValue The given minimum value
     * @param maxValue The given maximum value
     */
    public void setIndexMinMaxValue(float minValue, float maxValue)
    {
        if (minValue == imageBuffer.getIndexMinValue()
                && maxValue == imageBuffer.getIndexMaxValue())
            return;
        imageBuffer.setIndexMinValue(minValue);
        imageBuffer.setIndexMaxValue(maxValue);

        if (node != null)
            node.setIndexMinMaxValue(minValue, maxValue);

        image = null;
    }

    /**
     * @param imageBuffer - is the target image buffer
     */
    public void setImageBuffer(cgImageBuffer imageBuffer)
    {
        if (imageBuffer != null)
            this.imageBuffer = imageBuffer;

        if (node != null)
            node.setImage(imageBuffer);

        image = null;
    }

    /**
     * @return a reference to the internal image buffer instance
     */
    public cgImageBuffer getImageBuffer()
    {
        return imageBuffer;
    }

    /**
     * Returns a copy of the instance. The image buffer and the color table are
     * shared with the original.
     * 
     * @return A copy of the instance
     */
    @Override
    public Object clone()
    {
        cgIndexedImage result = (cgIndexedImage) super.clone();

        result.imageBuffer = this.imageBuffer;
        result.colorTable = this.colorTable;

        if (this.transform != null)
            result.transform = this.transform.cloneTransformation();

        if (this.image != null)
        {
            WritableRaster newData = this.image.copyData(null);
            Object property = null;
            Hashtable properties = new Hashtable();
            String props[] = this.image.getPropertyNames();

            if (props != null)
            {
                for (int i = 0; i < props.length; i++)
                {
                    if (props[i] != null)
                    {
                        property = props[i];
                    }
                    properties.put(property, this.image.getProperty(props[i]));
                }
            }
            result.image = new BufferedImage(this.image.getColorModel(),
                    newData, this.image.isAlphaPremultiplied(), properties);
        }

        // the copy creates its own node
        result.node = null;

        return result;
    }

    /**
     * Implements method 'render' of interface cgShape. Renders itself on the
     * given renderer.
     * 
     * @param renderer
     *            <code>cgShapeRenderer</code> to do the rendering
     * @param clipRect
     *            the clipping rect
     */
    @Override
    public void render(cgShapeRenderer renderer, cgRect clipRect)
    {
        if (!isVisible())
            return;
        if (getAttribute() == null)
            return;

        // Create buffered image if neccesary
        if (image == null)
        {
            // load the image
            boolean ok = loadImage();

            // check
            if (!ok)
                return;
        }

        // determine pixel size of our image
        cgRect srcBoundingBoxWithoutRotation = getBoundingBoxWithoutRotation(renderer
                .getTransformation());
        // check
        if (srcBoundingBoxWithoutRotation == null)
            return;

        // Pickingrenderer?
        if (renderer instanceof cgPickingRenderer)
        {
            renderer.draw(srcBoundingBoxWithoutRotation);
        }
        else
        {
            // Set attribute of this cgIndexedImage
            renderer.setAttribute(getAttribute());

            // get bounding box with rotation in view space
            cgRect dstBoundingBoxWithRotation = renderer.getTransformation()
                    .transformRect(srcBoundingBoxWithoutRotation);

            cgRect srcRect = new cgRect(0.0, 0.0, image.getWidth(), image
                    .getHeight());
            transform = new cgTransformation(srcRect,
                    dstBoundingBoxWithRotation, false, false);

            // draw the image.
            renderer.drawImage(0.0, 0.0, transform, image);
        }
    }

    private boolean loadImage()
    {
        // We create the BufferedImage here from the indexed color model
        if (colorTable != null)
        {
            IndexColorModel colorModel = buildColorModel(colorTable,
                    transparency);

            if (colorModel == null)
                return false;

            WritableRaster raster = imageBuffer.generateIndexedImage(colorTable
                    .getMinValidColorIndex(), colorTable
                    .getMaxValidColorIndex(), colorTable.getTransparentIndex());

            image = new BufferedImage(colorModel, raster, false, new Hashtable());
            return true;
        }
        else
            return false;
    }

    private IndexColorModel buildColorModel(cgColorTable table, int alpha)
    {
        // find number of entries
        int entries = table.getSize();
        byte[][] palette = table.getColors();
        byte[] alphaPalette = new byte[entries];
        int iAlpha = alpha & 0xff;

        // the format is taken from the current color table
        switch (colorTable.getColorFormat())
        {
        case FMT_GRAY:
            // Fill the alpha in the alpha colors
            for (int i = 0; i < entries; i++)
                alphaPalette[i] = (byte) iAlpha;

            // create the color model
            return new IndexColorModel(8, entries, palette[0], palette[0],
                    palette[0], alphaPalette);

        case FMT_GRAY_ALPHA:
            float fPalAlph;
            int iPalAlph;
            // Fill the alpha in the alpha colors
            for (int i = 0; i < entries; i++)
            {
                // get alpha from palette
                iPalAlph = palette[1][i] < 0 ? palette[1][i] + 256
                        : palette[1][i];
                // calculate new alpha
                fPalAlph = (float) iAlpha * (float) iPalAlph / 255.0f;
                // store new alpha
                alphaPalette[i] = (byte) fPalAlph;
            }

            // create the color model
            return new IndexColorModel(8, entries, palette[0], palette[0],
                    palette[0], alphaPalette);

        case FMT_RGB:
            // Fill the alpha in the alpha colors
            for (int i = 0; i < entries; i++)
                alphaPalette[i] = (byte) iAlpha;

            // create the color model
            return new IndexColorModel(8, entries, palette[0], palette[1],
                    palette[2], alphaPalette);

        case FMT_RGBA:
            // Fill the alpha in the alpha colors
            for (int i = 0; i < entries; i++)
            {
                // get alpha from palette
                iPalAlph = palette[3][i] < 0 ? palette[3][i] + 256
                        : palette[3][i];
                // calculate new alpha
                fPalAlph = (float) iAlpha * (float) iPalAlph / 255.0f;
                // store new alpha
                alphaPalette[i] = (byte) fPalAlph;
            }
            // create the color model
            return new IndexColorModel(8, entries, palette[0], palette[1],
                    palette[2], alphaPalette);
        default:
            return null;
        }
    }

    /**
     * <p>
     * This method provides you a kind of dynamic typecast. You can obtain a
     * references to implemented interfaces by calling this method. If the
     * interface is not implemented by this class the query is delegated to
     * the base class. If the class supports the given interface it returns
     * the reference to the appropiate object.
     * 
     * @param clazz
     *            Class of the interface you want to lookup
     * @return A reference to the interface or null if this interface is not
     *         supported
     */
    @Override
    public Object queryInterface(Class<?> clazz)
    {
        Object obj = classTable.get(clazz);
        if (obj != null)
            return obj;
        else
            return super.queryInterface(clazz);
    }

    private cgAnchoredShapeNode.AnchorAlignment toAnchorAlignment()
    {
        int alignment = getAlignment();
        switch (alignment)
        {
        case 1:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
        case 7:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
        case 2:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
        case 10:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
        case 8:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
        case 5:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
        case 9:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
        case 3:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
        case 4:
            return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
        }
        return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
    }

    private static char[] toScrambledChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length == 1)
            ca[0] = (char) (ca[0] ^ 12);
        return ca;
    }

    private static String descramble(char[] ca)
    {
        int max = ca.length;
        for (int i = 0; i < max; i++)
        {
            char[] array = ca;
            int index = i;
            int mask;
            switch (i % 5)
            {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 41;
                break;
            case 2:
                mask = 126;
                break;
            case 3:
                mask = 41;
                break;
            default:
                mask = 12;
            }
            array[index] = (char) (ca[i] ^ mask);
        }
        return new String(ca).intern();
    }

}

/*
 * Draws only the part of an image that lies inside a requested rectangle, through a wrapped
 * renderer that defaults to cgDefaultImageRenderer. If the rectangle covers the whole image, the
 * image goes to that renderer unchanged. Otherwise the overlap is cut out as a raster whose origin
 * is (0, 0) and wrapped in a BufferedImage with the source color model. It is then drawn at an
 * offset that puts it back where it sat in the original.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgSubImageRenderer implements cgImageRenderer {
    
    private cgImageRenderer defaultRenderer;
    /**
     * Message for the FINE log record written when the whole-image path throws
     * IllegalArgumentException.
     */
    private static final String logMessage =
            xorDecode(
  toCharArray(""));

    public cgSubImageRenderer() {
        this(new cgDefaultImageRenderer());

    }

    public cgSubImageRenderer(cgImageRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;

    }

    public void setDefaultRenderer(cgImageRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;

    }

    public cgImageRenderer getDefaultRenderer() {
        return defaultRenderer;

    }

    @Override
    public void renderImage(RenderedImage image, int imageX, int imageY,
            cgShapeRenderer shapeRenderer, cgTransformation transformation,
            Rectangle imageRect) {

        boolean traceEnabled = cgImageModel.traceEnabled;

        // Whole-image fast path; an IllegalArgumentException from the wrapped renderer is logged
        // and the cropping path below runs instead.
        if (imageRect.contains(image.getMinX(), image.getMinY(),
                image.getWidth(), image.getHeight())) {

            try {
                defaultRenderer.renderImage(image, imageX, imageY,
                        shapeRenderer, transformation, imageRect);
                return;

            } catch (IllegalArgumentException ex) {
                Logger.getLogger(cgSubImageRenderer.class.getName()).log(
                        Level.FINE, logMessage, ex);

            }
        }

        // Example: imageRect (10, 10, 50, 50) over a 100 by 100 image at (0, 0) gives srcRect (10,
        // 10, 50, 50); an empty overlap draws nothing.
        Rectangle srcRect = imageRect.intersection(
                new Rectangle(image.getMinX(), image.getMinY(),
                image.getWidth(), image.getHeight()));

        if (srcRect.isEmpty()) {
            return;

        }

        WritableRaster subRect;
        // Raster choice in order: a child of a BufferedImage's own raster, else a child of the
        // copy returned by getData, else a new raster over that copy's data buffer; each choice
        // places its origin at (0, 0).
        rasterSelection: {
            if (image instanceof BufferedImage) {
                subRect = ((BufferedImage) image).getRaster().createWritableChild(
                        srcRect.x, srcRect.y, srcRect.width, srcRect.height, 0, 0, null);

                if (!traceEnabled) {
                    break rasterSelection;

                }
            }

            Raster srcData = image.getData(srcRect);
            if (srcData instanceof WritableRaster) {
                subRect = ((WritableRaster) srcData).createWritableChild(
                    srcRect.x, srcRect.y, srcRect.width, srcRect.height, 0, 0, null);

                if (!traceEnabled) {
                    break rasterSelection;

                }
            }

            subRect = Raster.createWritableRaster(srcData.getSampleModel(),
                    srcData.getDataBuffer(), new Point(0, 0));
        }

        BufferedImage subImage = new BufferedImage(image.getColorModel(),
                subRect, image.getColorModel().isAlphaPremultiplied(), null);

        // Adding srcRect.x and srcRect.y to the offsets draws the cropped pixels at their original
        // place; in the example above the sub-image's (0, 0) lands at imageX + 10, imageY + 10.
        defaultRenderer.renderImage(subImage, imageX + srcRect.x,
                imageY + srcRect.y, shapeRenderer, transformation,
                new Rectangle(
                    subImage.getMinX(), subImage.getMinY(),
                    subImage.getWidth(), subImage.getHeight()));

    }

    private static char[] toCharArray(String str) {

        // Only a one-character string is changed, by XOR of that character with 0x10; a string of
        // any other length is returned as is.
        char[] src = str.toCharArray();
        if (src.length == 1) {
            src[0] ^= 0x10;

        }
        return src;

    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] src) {

        char[] dest = src;

        for (int i = 0; i < dest.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 16;
                    break;
            }
            dest[i] = (char)(dest[i] ^ key);

        }

        return new String(dest).intern();

    }
    
}

/*
 * Draws only the part of a BufferedImage that lies inside the requested source rectangle. It cuts
 * that part out with getSubimage and passes it to the shape renderer, shifted by the part's own
 * offset so that it lands where it would in the whole image.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Implements the image renderer for buffered images
 */
public class cgBufferedSubImageRenderer implements cgImageRenderer {
    /**
     * A predefined error message
     */
    private static final String errorMessage = decode(toChars(""));

    /**
     * Multiplexed rendering operation
     */
    public void renderImage(
        RenderedImage image,
        int xpos,
        int ypos,
        cgShapeRenderer imageRenderer,
        cgTransformation transformation,
        Rectangle imageRect) {
        // getSubimage exists only on BufferedImage, so any other RenderedImage is rejected with
        // IllegalArgumentException.
        if (!(image instanceof BufferedImage)) {
            throw new java.lang.IllegalArgumentException(errorMessage);
        }

        /////////////////////////////////////////////////////////////
        // Intersect imageRect and image bounds
        Rectangle iImageRect =
            imageRect.intersection(
                new Rectangle(
                    image.getMinX(),
                    image.getMinY(),
                    image.getWidth(),
                    image.getHeight()));
        // The intersection above keeps getSubimage inside the raster; for example, a request of
        // (-2,-2,50,50) on a 40x30 image at origin (0,0) becomes (0,0,40,30), and an empty result
        // draws nothing.
        if (iImageRect.isEmpty()) {
            return;
        }

        /////////////////////////////////////////////////////////////
        // Multiplex image
        imageRenderer.drawImage(
            xpos + iImageRect.x,
            ypos + iImageRect.y,
            transformation,
            ((BufferedImage) image).getSubimage
                        (iImageRect.x,
                iImageRect.y,
                iImageRect.width,
                iImageRect.height));
        if (cgImageModel.traceEnabled) {
            throw new java.lang.IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Converts the string to characters, masking a single character
     */
    private static char[] toChars(String s) {
        // Returns the string's characters, XOR-ing the character with a fixed mask only when the
        // string has exactly one character; empty or longer strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * XOR-decodes the characters with a five value key
     */
    private static String decode(char[] chars) {
        // Each character is XOR-ed in place with one of five keys chosen by its index modulo 5, so
        // index 7 uses the third key; the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Passes the whole image, cast to java.awt.Image, to the shape renderer's drawImage with the given
 * offset and transformation. toChars and decode build the exception message when the class loads.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.RenderedImage;

/**
 * Implements the image renderer
 */
public class cgDefaultImageRenderer implements cgImageRenderer {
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
        // A BufferedImage passes this check because it is both a RenderedImage and an Image; a
        // RenderedImage that is not an Image cannot be given to drawImage.
        if (!(image instanceof Image)) { // Cannot render none-Image objects
            throw new java.lang.IllegalArgumentException(errorMessage);
        }

        /////////////////////////////////////////////////////////////
        // Multiplex image
        imageRenderer.drawImage(xpos, ypos, transformation, (Image) image);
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
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * XOR-decodes the characters with a five value key
     */
    private static String decode(char[] chars) {
        // Each character is XOR-ed in place with one of five keys chosen by its index modulo 5, so
        // index 6 uses the second key; the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

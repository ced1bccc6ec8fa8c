/*
 * Draws an image straight onto the renderer's Graphics2D when one is available, and otherwise uses
 * the renderer's own clipping and drawImage. Either way, drawing is clipped to a device rectangle
 * found in four steps: clamp the requested source rectangle to the image, shift it by the draw
 * offset, map it through the image transformation and then the view transformation, and take
 * integer bounds after each mapping.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

/**
 * Implements an image renderer that draws directly onto the graphics context
 */
public class cgDirectGraphicsImageRenderer implements cgImageRenderer {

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
        if (!(image instanceof Image)) {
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
        // A request that misses the image entirely draws nothing.
        if (iImageRect.isEmpty()) {
            return;
        }
        // The offset is added so that the rectangle matches where drawImage places the image at
        // (xpos, ypos).
        iImageRect.x += xpos;
        iImageRect.y += ypos;
        // Apply the image transformation to iImageRect
        cgRect iImageRectF =
            new cgRect(
                iImageRect.x,
                iImageRect.y,
                iImageRect.x + iImageRect.width,
                iImageRect.y + iImageRect.height);
        // The rectangle is reduced to integer bounds here and again after the view transformation
        // below.
        Rectangle dImageRect = transformation.transformRect(iImageRectF).getBounds();
        // Transform into device space
        dImageRect = imageRenderer.getTransformation().transformRect(new cgRect(dImageRect.x, dImageRect.y, dImageRect.x + dImageRect.width, dImageRect.y + dImageRect.height)).getBounds();
        // When the renderer offers no Graphics2D, the else branch draws through the renderer
        // instead.
        Graphics2D g2D = imageRenderer.getGraphics();
        if (g2D != null) {
            // The existing clip is saved and then replaced, not intersected, by dImageRect, which
            // is set while the Graphics2D still has its original transform.
            Shape clip = g2D.getClip();
            g2D.setClip(dImageRect);
            // Save the original transformation
            AffineTransform at = g2D.getTransform();
            // The view transform is appended before the image transform, so image pixels pass
            // through the image transform first and then the view, the same order used to build
            // dImageRect.
            g2D.transform(imageRenderer.getTransformation());
            // Transform the ImageRect
            g2D.transform(transformation);
            g2D.drawImage((Image) image, xpos, ypos, null);
            // Reset to original dst transformation
            g2D.setTransform(at);
            // Restoring both the transform and the clip leaves the Graphics2D as it was found for
            // the shapes drawn after this one.
            g2D.setClip(clip);
            if (cgImageModel.traceEnabled)
            {
                imageRenderer.setClipping(dImageRect);
                imageRenderer.drawImage(xpos, ypos, transformation, (Image) image);
                imageRenderer.setClipping(null);
            }
        } else { // Fallback to non direct rendering
            // The fallback clips the renderer to the same rectangle and clears the clipping with
            // null after drawing.
            imageRenderer.setClipping(dImageRect);
            imageRenderer.drawImage(xpos, ypos, transformation, (Image) image);
            imageRenderer.setClipping(null);
        }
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
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * XOR-decodes the characters with a five value key
     */
    private static String decode(char[] chars) {
        // Each character is XOR-ed in place with one of five keys chosen by its index modulo 5, so
        // index 9 uses the fifth key; the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

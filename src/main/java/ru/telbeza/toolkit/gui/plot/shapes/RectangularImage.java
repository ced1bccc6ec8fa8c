/*
 * Image shape whose setImage also calls invalidateShape after the parent stores the new picture,
 * so a replacement, as in the palette demo, is followed by a shape invalidation.
 */
package ru.telbeza.toolkit.gui.plot.shapes;

import com.quavilio.jcarnac2d.model.shapes.image.cgRectangularImage;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

public class RectangularImage extends cgRectangularImage {

    public RectangularImage(double x1, double y1, double x2, double y2,
            BufferedImage image) {
        super(x1, y1, x2, y2, image);
    }
    
    @Override
    public void setImage(RenderedImage image) {
        super.setImage(image);
        invalidateShape();
    }
}

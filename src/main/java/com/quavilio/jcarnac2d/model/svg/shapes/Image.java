package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgDirectGraphicsImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgRectangularImage;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.image.BufferedImage;

/**
 * This class serves no special purpose but to offer a shape referring to the image type for svg.
 *
 */
public final class Image extends cgRectangularImage {

    /**
     * Creates new Image
     */
    public Image(double x1, double y1, double x2, double y2, BufferedImage img) {
        super(x1,y1,x2,y2,img);
        this.setImageRenderer(new cgDirectGraphicsImageRenderer());
    }
    public BufferedImage getBufferedImage(){
        return (BufferedImage)getImage();
    }
    /**
     * Draws the Image on <code>renderer</code>.
     * @param renderer to render this Image on.
     */
    @Override
    public void render(cgShapeRenderer renderer, cgRect clippingDeprecated) {
        super.render(RendererX.wrap(renderer, this), clippingDeprecated);
    }
}

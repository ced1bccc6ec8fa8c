package com.quavilio.jcarnac2d.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Loads images from files.
 */
public final class cgImageLoader {

    private cgImageLoader() {
    }

    /**
     * Reads the image file at the given path.
     * 
     * @return the image, or null if the file can't be read as an image
     */
    public static BufferedImage loadBufferedImage(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            Logger.getLogger(cgImageLoader.class.getName()).log(Level.WARNING, path, e);
            return null;
        }
    }
}

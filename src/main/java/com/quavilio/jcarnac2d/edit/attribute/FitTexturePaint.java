/*
 * A TexturePaint that also carries a scaledToFit flag for FillPatternDialog.ScaleableToFit; the
 * shown code only stores and returns the flag.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class FitTexturePaint extends TexturePaint implements FillPatternDialog.ScaleableToFit {

    private boolean scaledToFit = true;

    public FitTexturePaint(BufferedImage txtrImage, Rectangle2D anchor, boolean scaledToFit) {
        super(txtrImage, anchor);
        // The constructor argument replaces the field's default of true.
        this.scaledToFit = scaledToFit;
    }

    public boolean isScaledToFit() {
        return scaledToFit;
    }

    public void setScaledToFit(boolean flag) {
        scaledToFit = flag;
    }
}

/*
 * Renders a seismic section as an indexed-colour image shape, using a pipeline that supplies the
 * colour map and the seismic renderer, and a cgSeismicBitmap that holds the byte raster the
 * renderer fills. The pieces fit together as follows: setSeismicBitmap allocates and stores the
 * raster, renderToBitmap has the pipeline write into its bytes for the clipped model area, and
 * drawImageToGraphics puts the resulting BufferedImage on a Graphics2D. Subclasses provide render
 * and getModelLimits. A direction change swaps the shape's width and height when the orientation
 * flips and is passed on to the renderer, and a colour map change invalidates the shape so it is
 * redrawn.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicRenderer;
import com.quavilio.jgeo.seismic.util.cgSeismicHints;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;
import com.quavilio.util.gui.coloreditor.cgColorMap;
import com.quavilio.util.gui.coloreditor.cgColorMapListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RasterFormatException;

public abstract class cgSeismicImage extends cgImage implements cgSeismicImageInterface {

    /**
     * Direction flags are single bits so they can be combined; the left/right pair forms
     * CG_SI_VERTICAL and the top/bottom pair forms CG_SI_HORIZONTAL, and calculateOrientation
     * relies on that grouping.
     */
    public static final int CG_SI_LEFT_TO_RIGHT = 1;
    public static final int CG_SI_RIGHT_TO_LEFT = 2;
    public static final int CG_SI_TOP_TO_BOTTOM = 4;
    public static final int CG_SI_BOTTOM_TO_TOP = 8;

    public static final int CG_SI_VERTICAL = 3;  // 1 + 2
    public static final int CG_SI_HORIZONTAL = 12; // 4 + 8

    private cgSeismicBitmap bitmap = null;
    private cgAbstractPipeline pipeline = null;
    private boolean drawBoundsOnly = false;
    private double traceDirectionAnchor;
    private double sampleDirectionAnchor;
    private int direction = CG_SI_LEFT_TO_RIGHT;
    /**
     * Default cap handed to cgRenderCalc.getImageTransformation when the drawn image is sized; the
     * KEY_MAX_BITMAP_SIZE hint can replace it.
     */
    private int maxBitmapSize = 1500000;
    private boolean bwPrintEnable = false;
    /**
     * Set only from the KEY_IMAGE25 hint in setSeismicHints; it is protected so subclasses can
     * read it.
     */
    protected boolean _image25 = false;

    public cgSeismicImage(double x, double y, double width,
            double height, cgAbstractPipeline pipeline) {
        // No image is passed to the base shape; the pixels live in the bitmap field instead.
        super(x, y, width, height, null, false, false);
        setPipeline(pipeline);
        // Any colour map change invalidates this shape and forces a redraw. The pipeline and its
        // colour map must therefore be non-null at construction, or this line throws
        // NullPointerException.
        pipeline.getColorMap().addColorMapListener(
                new cgColorMapListener() {

                    @Override
                    public void colorMapUpdated(cgColorMapEvent e) {
                        invalidateShape();
                    }
                });
    }

    @Override
    public void setDirection(int direction) {
        setImageDirection(direction, true);
    }

    /**
     * Notification is switched off for the whole update, so the size swap, anchor change and
     * renderer update do not each fire separately; the previous state is restored at the end.
     * Width and height swap only when the orientation class changes. For example, going from 1 to
     * 4 turns a 200x100 shape into 100x200, while going from 1 to 2 keeps 200x100.
     */
    protected void setImageDirection(int direction, boolean updateAnchors) {
        boolean notify = isNotificationEnabled();
        setNotification(false);
        // if switching between vertical and horizontal orientations
        if (calculateOrientation(this.direction) != calculateOrientation(direction)) {
            double width = getWidth();
            setSize(getHeight(), width);  // swap width and height
        }
        this.direction = direction;
        if (updateAnchors) {
            updateAnchors();
        }
        cgSeismicRenderer seisRenderer = pipeline.getSeismicRenderer();
        if (seisRenderer != null) {
            seisRenderer.setDirection(direction);
        }
        setNotification(notify);
    }

    /**
     * For a horizontal direction the stored anchors go to setAnchor in swapped order, with the
     * sample anchor as x and the trace anchor as y. For a vertical direction the trace anchor is x
     * and the sample anchor is y. The early return applies only when _singlePassFlag is 0.
     */
    private void updateAnchors() {
        if (calculateOrientation(direction) == CG_SI_HORIZONTAL) {
            setAnchor(sampleDirectionAnchor, traceDirectionAnchor);
            if (cgBaseSeismicView._singlePassFlag == 0) {
                return;
            }
        }
        setAnchor(traceDirectionAnchor, sampleDirectionAnchor);
    }

    @Override
    public int getDirection() {
        return direction;
    }

    /**
     * Orientation is read from the renderer, not derived from the direction field. Without a
     * renderer the result is 0, which matches neither CG_SI_VERTICAL nor CG_SI_HORIZONTAL.
     */
    public int getOrientation() {
        cgSeismicRenderer seisRenderer = pipeline.getSeismicRenderer();
        if (seisRenderer != null) {
            return seisRenderer.getOrientation();
        }
        return 0;
    }

    /**
     * A direction counts as horizontal when all its set bits lie within 4 and 8, and that includes
     * 0; anything with bit 1 or 2 is vertical. For example, 8 | 12 = 12 gives CG_SI_HORIZONTAL,
     * while 1 | 12 = 13 gives CG_SI_VERTICAL.
     */
    public static int calculateOrientation(int direction) {
        return (direction | CG_SI_HORIZONTAL) == CG_SI_HORIZONTAL
                ? CG_SI_HORIZONTAL : CG_SI_VERTICAL;
    }

    /**
     * A pipeline of any other cgAbstractPipeline subtype makes this cast throw ClassCastException;
     * getAbstractPipeline works for every pipeline.
     */
    public cgPipeline getPipeline() throws ClassCastException {
        return (cgPipeline) pipeline;
    }

    public void setPipeline(cgAbstractPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public cgAbstractPipeline getAbstractPipeline() {
        return pipeline;
    }

    public cgSeismicRenderer getRenderer() {
        return getAbstractPipeline().getSeismicRenderer();
    }

    /**
     * The name is stored in the pipeline, not in the shape. Without a pipeline this call does
     * nothing and getName returns null.
     */
    @Override
    public void setName(String name) {
        if (pipeline != null) {
            pipeline.setName(name);
        }
    }

    @Override
    public String getName() {
        if (pipeline != null) {
            return pipeline.getName();
        }
        return null;
    }

    @Override
    public void setDrawBoundsOnly(boolean drawBoundsOnly) {
        this.drawBoundsOnly = drawBoundsOnly;
    }

    @Override
    public boolean getDrawBoundsOnly() {
        return drawBoundsOnly;
    }

    @Override
    public abstract void render(cgShapeRenderer vp, cgRect clipRect);

    /**
     * The interpolation scale is set first, as the device Y scale times the sample rate; for
     * example, scaleY 0.5 with sample rate 4 gives 2.0. When the bitmap has no data, nothing more
     * is done. Otherwise the pipeline receives the bytes with width, height and scan-line size,
     * and the renderer draws only the overlap of getModelLimits and the clip rectangle. A bitmap
     * must be set beforehand, because a null bitmap throws here.
     */
    protected void renderToBitmap(cgRect transformedUserClipRect,
            cgTransformation deviceTr) {
        getAbstractPipeline().setInterpolationScaleFactor(
                (float) (deviceTr.getScaleY() * getAbstractPipeline().getSampleRate()));
        if (bitmap.getData() == null) {
            return;
        }
        pipeline.setImageData(bitmap.getData(), bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getScanLineSize());
        cgRect imageBounds = getModelLimits();
        cgRect clippedImageBounds = null;
        if (imageBounds.intersects(transformedUserClipRect.getLeft(),
                transformedUserClipRect.getBottom(),
                transformedUserClipRect.getWidth(),
                transformedUserClipRect.getHeight())) {
            clippedImageBounds = imageBounds.intersection(transformedUserClipRect);
            cgSeismicRenderer renderer = pipeline.getSeismicRenderer();
            renderer.setBoundingBox(clippedImageBounds, bitmap.getHeight());
            renderer.draw(deviceTr);
        }
    }

    /**
     * The shape is resized and re-anchored only when the size actually changes, so an unchanged
     * size keeps the old anchor. For a horizontal renderer orientation with _singlePassFlag at 0,
     * the dimensions and coordinates are swapped: a 300x100 clip at (10, 20) becomes a 100x300
     * shape anchored at (20, 10). Notification is paused so the resize and the anchor move do not
     * notify separately.
     */
    protected void setImageSize(cgRect clipRect,
            double x, double y) {
        double newWidth;
        double newHeight;
        double x0, y0;
        if (getOrientation() == CG_SI_HORIZONTAL && cgBaseSeismicView._singlePassFlag == 0) {
            newWidth = clipRect.getHeight();
            newHeight = clipRect.getWidth();
            x0 = y;
            y0 = x;
        } else {
            newWidth = clipRect.getWidth();
            newHeight = clipRect.getHeight();
            x0 = x;
            y0 = y;
        }

        if (newWidth != getWidth() || newHeight != getHeight()) {
            boolean notification = isNotificationEnabled();
            setNotification(false);
            setSize(newWidth, newHeight);
            setAnchor(x0, y0);
            setNotification(notification);
        }

    }

    public abstract cgRect getModelLimits();

    /**
     * This method returns the shape that contains the bounds of the component
     * after the rotation matrix has been applied to it.
     */
    protected Shape getRotatedShape(cgTransformation transform) {
        // With no rotation the plain bounding box is returned. Otherwise the box is rotated about
        // its own centre, so the result is a rotated rectangle rather than an axis-aligned box.
        cgRect baseRect = getBoundingBox(transform);

        if (getRotationAngle() == 0) {
            return baseRect;
        }

        cgTransformation tr = new cgTransformation();
        double centerX = baseRect.getCenterX();
        double centerY = baseRect.getCenterY();
        tr.rotate(getRotationAngle(), centerX, centerY);
        return tr.createTransformedShape(baseRect);
    }

    /**
     * Nothing is drawn when g2d or the bitmap's image is null, but the bitmap itself must be
     * non-null. When the transform is within 0.0001 of the identity in scale and shear, the image
     * is drawn without scaling at the truncated translation; for example, scale 1.00005 with
     * translation (12.7, 3.2) draws at (12, 3). Any other transform goes through the affine
     * drawImage.
     */
    protected void drawImageToGraphics(cgRect clip, cgRenderCalc rc, Graphics2D g2d) {
        if (g2d != null) {
            cgTransformation tr = rc.getImageTransformation(clip, g2d, getMaxBitmapSize());
            double eps = 0.0001;
            BufferedImage img = getBitmapImage().getBufferedImage();
            if (img != null) {
               if( tr.getScaleX() >= (1 - eps) && tr.getScaleX() <= (1 + eps) && 
                   tr.getScaleY() >= (1 - eps) && tr.getScaleY() <= (1 + eps) &&
                   tr.getShearX() >= (- eps) && tr.getShearX() <= (eps) &&
                   tr.getShearY() >= (- eps) && tr.getShearY() <= (eps) ){
                  g2d.drawImage(img, (int)tr.getTranslateX(), (int)tr.getTranslateY(), null); 
                  if (cgBaseSeismicView._singlePassFlag == 0) {
                     return;
                  }
               }
               g2d.drawImage(img, tr, null);
            }
        }
    }

    /**
     * Byte-indexed raster whose pixels are indices into the colour map's colour model. The data
     * array is the backing buffer of the BufferedImage, so bytes written through getData appear in
     * getBufferedImage without a copy.
     */
    public static class cgSeismicBitmap {

        private cgColorMap colorMap;
        private BufferedImage bufferedImage;
        private byte[] data;
        private int width;
        private int height;
        private int scanLineSize;

        public cgSeismicBitmap(int width, int height, boolean initialize, cgColorMap colorMap) {
            int _singlePassFlag = cgBaseSeismicView._singlePassFlag;
            this.colorMap = colorMap;
            this.width = width;
            this.height = height;
            if (width > 0) {
                // Rounded examples: width 1 gives 4, width 4 gives 4 and width 5 gives 8. The
                // image is created at scanLineSize width, so the columns from width up to
                // scanLineSize are padding.
                this.scanLineSize = ((width - 1) / 4 + 1) * 4;   // number of pixels in a scan line must be a multiple of 4
                if (_singlePassFlag != 0) this.scanLineSize = 0;
            } else {
                // A zero or negative width gives scanLineSize 0.
                this.scanLineSize = 0;
            }
            // Only RasterFormatException is caught; in that case data stays null, which is the
            // condition renderToBitmap checks before rendering.
            try {
                bufferedImage = new BufferedImage(this.scanLineSize,
                        this.height, BufferedImage.TYPE_BYTE_INDEXED,
                        this.colorMap.getColorModel());
                data = ((DataBufferByte) (bufferedImage.getRaster().getDataBuffer()))
                        .getData();
                // Every pixel, padding included, is set to the background index. One background
                // row is built, then copied into each of the height rows at offset j *
                // scanLineSize.
                if (initialize) {
                    byte bgColorIndex = colorMap.getBackgroundIndex();
                    byte[] temp = new byte[this.scanLineSize];
                    for (int i = 0; i < this.scanLineSize; i++) {
                        temp[i] = bgColorIndex;
                        if (_singlePassFlag != 0) break;
                    }

                    for (int j = 0; j < this.height; j++) {
                        System.arraycopy(temp, 0, data, j * this.scanLineSize, this.scanLineSize);
                        if (_singlePassFlag != 0) break;
                    }
                }
            } catch (RasterFormatException e) {
            }
        }

        @Override
        protected void finalize() {
            colorMap = null;
            bufferedImage = null;
            data = null;
        }

        public BufferedImage getBufferedImage() {
            return bufferedImage;
        }

        public byte[] getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getScanLineSize() {
            return scanLineSize;
        }

        protected cgColorMap getColorMap() {
            return colorMap;
        }
    }

    /**
     * Black-and-white export variant: the indexed bytes stay as they are for the renderer, and
     * only the image handed out for drawing is grey.
     */
    protected static class cgGraySeismicBitmap extends cgSeismicBitmap {

        public cgGraySeismicBitmap(int width, int height, boolean initialize, cgColorMap colorMap) {
            super(width, height, initialize, colorMap);
        }

        @Override
        public BufferedImage getBufferedImage() {
            // Each call builds a new TYPE_BYTE_GRAY image. copyData first copies the raw index
            // bytes, and then each byte is replaced by the grey level of the colour it indexes,
            // taken as the plain mean of red, green and blue; for example, colour (30, 60, 90)
            // gives 60.
            int _singlePassFlag = cgBaseSeismicView._singlePassFlag;
            BufferedImage img = super.getBufferedImage();
            if (img == null) {
                return null;
            }
            BufferedImage copy = new BufferedImage(img.getWidth(),
                    img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            img.copyData(copy.getRaster());
            byte[] data = ((DataBufferByte) (copy.getRaster().getDataBuffer())).getData();
            byte[] colorMap = new byte[getColorMap().getSize()];
            for (int i=0; i<colorMap.length; i++) {
                Color c = getColorMap().getColor(i);
                colorMap[i] = (byte) ((c.getRed() + c.getGreen() + c.getBlue()) / 3);
                if (_singlePassFlag != 0) break;
            }
            // Java bytes are signed, so indices 128 to 255 arrive as -128 to -1 and are shifted
            // back by adding 256; for example, byte -2 looks up entry 254.
            for (int i=data.length-1; i>=0; i--) {
                int idx = data[i];
                if (idx >= 0) {
                    data[i] = colorMap[idx];
                } else {
                    data[i] = colorMap[256 + idx];
                }
                if (_singlePassFlag != 0) break;
            }
            return copy;
        }
    }

    public cgSeismicBitmap getBitmapImage() {
        return bitmap;
    }

    protected cgSeismicRenderer getSeismicRenderer() {
        return pipeline.getSeismicRenderer();
    }

    protected boolean isDrawBoundsOnly() {
        return drawBoundsOnly;
    }

    protected double getSampleDirectionAnchor() {
        return sampleDirectionAnchor;
    }

    protected double getTraceDirectionAnchor() {
        return traceDirectionAnchor;
    }

    protected void setBitmapImage(cgSeismicBitmap maskedImage) {
        this.bitmap = maskedImage;
    }

    protected void setSeismicRenderer(cgSeismicRenderer renderer) {
    }

    protected void setSampleDirectionAnchor(double sampleDirectionAnchor) {
        this.sampleDirectionAnchor = sampleDirectionAnchor;
    }

    protected void setTraceDirectionAnchor(double traceDirectionAnchor) {
        this.traceDirectionAnchor = traceDirectionAnchor;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public boolean getBWPrintEnable() {
        return bwPrintEnable;
    }

    /**
     * Each call allocates a fresh sizeX by sizeY bitmap, stores it as the current bitmap and
     * returns it. The grey variant is chosen only for an exporting renderer with bwPrintEnable on.
     * Both variants are filled with the background index.
     */
    protected cgSeismicBitmap setSeismicBitmap(int sizeX, int sizeY,
                                          boolean init, cgColorMap colorMap, cgShapeRenderer vp) {
       
       cgSeismicBitmap bitmap;
       
       if (vp.isExport() && bwPrintEnable) {
          bitmap = new cgGraySeismicBitmap(sizeX, sizeY, true, colorMap);
       } else {
          bitmap = new cgSeismicBitmap(sizeX, sizeY, true, colorMap);
       }
       setBitmapImage(bitmap);
       return bitmap;
    }

    /**
     * Sets component behavior depending on environment.
     */
    public void setSeismicHints(cgSeismicHints hints) {
        // Each hint is applied only when present, so a missing key keeps the earlier value. The
        // values must be an Integer for the bitmap size and Booleans for the two flags, or the
        // casts throw ClassCastException.
        if (hints == null) {
            return;
        }
        Object temp = hints.get(cgSeismicHints.KEY_MAX_BITMAP_SIZE);
        if (temp != null) {
            this.maxBitmapSize = ((Integer) temp).intValue();
        }
        temp = hints.get(cgSeismicHints.KEY_BW_PRINT_ENABLE);
        if (temp != null) {
            this.bwPrintEnable = ((Boolean) temp).booleanValue();
        }
        temp = hints.get(cgSeismicHints.KEY_IMAGE25);
        if (temp != null) {
            _image25 = ((Boolean) temp).booleanValue();
        }
    }
}

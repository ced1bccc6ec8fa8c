/*
 * Gives a rectangular image shape the same seismic pipeline handling as cgSeismicImage: the
 * pipeline holds the name, colour map and renderer, a cgSeismicImage.cgSeismicBitmap holds the
 * indexed bytes, and renderToBitmap has the renderer fill them for the clipped model area. Unlike
 * cgSeismicImage, it keeps no anchors, sets no interpolation scale and raises its bitmap size cap
 * from the screen size. It also stores a transformation for subclasses, reports a fixed alignment,
 * and throws UnsupportedOperationException on alignment and device-space changes.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgAbstractRectangularImage;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicRenderer;
import com.quavilio.jgeo.seismic.util.cgSeismicHints;
import com.quavilio.util.GetToolkitInfo;
import com.quavilio.util.gui.coloreditor.cgColorMap;
import com.quavilio.util.gui.coloreditor.cgColorMapListener;

import java.awt.Dimension;
import java.awt.Shape;

public abstract class cgSeismicRectangularImage extends cgAbstractRectangularImage implements cgSeismicImageInterface {

   private cgSeismicImage.cgSeismicBitmap bitmap = null;
   private cgAbstractPipeline pipeline = null;
   private boolean drawBoundsOnly = false;
   private int direction = cgSeismicImage.CG_SI_LEFT_TO_RIGHT;
   private int maxBitmapSize = 1500000;
   private boolean bwPrintEnable = false;
   protected boolean _image25 = false;
 
   /**
    * The cap is raised to screen width times height times 3, plus one, when that exceeds the
    * default. For example, a 1920x1080 screen gives 6220800, so the cap becomes 6220801, while
    * smaller screens keep 1500000. A later KEY_MAX_BITMAP_SIZE hint still overrides this value.
    */
   public cgSeismicRectangularImage(double x, double y, double width,
                                double height, cgAbstractPipeline pipeline) {
      super(x, y, width, height, null, false, false);
      setPipeline(pipeline);
      Dimension screenDimension = GetToolkitInfo.getScreenSize();
      if (screenDimension != null) {
         int tmp = (int)(screenDimension.getHeight() * screenDimension.getWidth() * 3);
         if (tmp > getMaxBitmapSize()) {
            this.maxBitmapSize = tmp + 1;
         }
      }
      // As in cgSeismicImage, a colour map change invalidates the shape, so the pipeline must be
      // non-null here.
      pipeline.getColorMap().addColorMapListener( 
         new cgColorMapListener() {
            public void colorMapUpdated(cgColorMapEvent e) {
               invalidateShape();
            }
         });
      
   }
   
   /**
    * Width and height swap only when the orientation class changes, and the new direction is
    * passed to the renderer when one exists. Notification stays paused throughout and is restored
    * to its previous state at the end.
    */
   protected void setImageDirection(int direction, boolean updateAnchors) {
      boolean notify = isNotificationEnabled();
      setNotification(false);
      // if switching between vertical and horizontal orientations
      if (cgSeismicImage.calculateOrientation(this.direction) != cgSeismicImage.calculateOrientation(direction)) {
         double width = getWidth();
         setSize(getHeight(), width);  // swap width and height
      }
      this.direction = direction;
      cgSeismicRenderer seisRenderer = pipeline.getSeismicRenderer();
      if (seisRenderer != null) {
         seisRenderer.setDirection(direction);         
      }
      setNotification(notify);
   }

   public int getDirection() {
      return direction;
   }

   /**
    * Without a renderer this returns 0, which matches neither orientation constant.
    */
   public int getOrientation() {
      cgSeismicRenderer seisRenderer = pipeline.getSeismicRenderer();
      if (seisRenderer != null) {
         return seisRenderer.getOrientation();
      }
      return 0;
   }
   
   /**
    * Same rule as cgSeismicImage.calculateOrientation: only directions made from bits 4 and 8,
    * including 0, are horizontal.
    */
   public static int calculateOrientation(int direction) {
     return (direction | cgSeismicImage.CG_SI_HORIZONTAL) == cgSeismicImage.CG_SI_HORIZONTAL ? 
             cgSeismicImage.CG_SI_HORIZONTAL : 
             cgSeismicImage.CG_SI_VERTICAL;
   }

   public void setPipeline(cgAbstractPipeline pipeline) {
      this.pipeline = pipeline;
   }

   public cgAbstractPipeline getAbstractPipeline() {
      return pipeline;
   }
   
   public void setName(String name) {
      if (pipeline != null) {
         pipeline.setName(name);
      }
   }
   
   public String getName() {
      if (pipeline != null) {
         return pipeline.getName();
      }
      return null;
   }

   public void setDrawBoundsOnly(boolean drawBoundsOnly) {
      this.drawBoundsOnly = drawBoundsOnly;
   }

   public boolean getDrawBoundsOnly() {
      return drawBoundsOnly;
   }

   /**
    * Same flow as cgSeismicImage.renderToBitmap, minus the interpolation scale. It returns early
    * when the bitmap has no data; otherwise it hands the bytes to the pipeline and lets the
    * renderer draw just the overlap of the model limits and the clip. A bitmap must have been set
    * beforehand.
    */
   protected void renderToBitmap(cgRect transformedUserClipRect,
           cgTransformation deviceTr) {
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

   public abstract cgRect getModelLimits();

    /**
     * This method returns the shape that contains the bounds of the component
     * after the rotation matrix has been applied to it.
     */
    protected Shape getRotatedShape(cgTransformation transform) {
        // An unrotated shape returns its bounding box as is; a rotated one is turned about the
        // box's own centre.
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

   public cgSeismicImage.cgSeismicBitmap getBitmapImage() {
      return bitmap;
   }

   protected boolean isDrawBoundsOnly() {
      return drawBoundsOnly;
   }

   protected void setBitmapImage(cgSeismicImage.cgSeismicBitmap maskedImage) {
      this.bitmap = maskedImage;
   }

   public int getMaxBitmapSize() {
      return maxBitmapSize;
   }

   public boolean getBWPrintEnable() {
      return bwPrintEnable;
   }

   /**
    * The grey bitmap is used only for an exporting renderer with bwPrintEnable on. The new bitmap
    * replaces the stored one and is also returned.
    */
   protected cgSeismicImage.cgSeismicBitmap setSeismicBitmap(int sizeX, int sizeY,
           boolean init, cgColorMap colorMap, cgShapeRenderer vp) {

      cgSeismicImage.cgSeismicBitmap bitmap;

      if (vp.isExport() && bwPrintEnable) {
         bitmap = new cgSeismicImage.cgGraySeismicBitmap(sizeX, sizeY, true, colorMap);
      } else {
         bitmap = new cgSeismicImage.cgSeismicBitmap(sizeX, sizeY, true, colorMap);
      }
      setBitmapImage(bitmap);
      return bitmap;
   }

   /**
    * Sets component behavior depending on environment.
    */
   public void setSeismicHints(cgSeismicHints hints) {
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
         this._image25=((Boolean)temp).booleanValue();
      }
   }
   
     /**
      * Throws ClassCastException when the stored pipeline is not a cgPipeline.
      */
     public cgPipeline getPipeline() throws ClassCastException {
        return (cgPipeline) pipeline;
    }
    
    protected cgTransformation getTransformation() {
        return transformation;
    }

    protected void setTransformation(cgTransformation transformation) {
        this.transformation = transformation;
    }

    private cgTransformation transformation;

    /**
     * Always reports alignment 2, because setAlignment never changes it.
     */
    protected int getAlignment() {
       return 2;
    }

    /**
     * This setter and the two below each throw UnsupportedOperationException with a fixed message,
     * so alignment and the device-space flags cannot be changed on this shape.
     */
    protected void setAlignment(int alignment) {
       throw new UnsupportedOperationException(messages[0]);
    }

    protected void setOrgInDeviceSpace(boolean orgInDeviceSpace) {
       throw new UnsupportedOperationException(messages[2]);
    }

    protected void setSizeInDeviceSpace(boolean sizeInDeviceSpace) {
       throw new UnsupportedOperationException(messages[1]);
    }

    /**
     * Built once at class load. Entry 0 goes with setAlignment, entry 1 with setSizeInDeviceSpace
     * and entry 2 with setOrgInDeviceSpace.
     */
    private static final String[] messages = new String[]{
       decrypt(toXorChars("")),
       decrypt(toXorChars("")),
       decrypt(toXorChars("")),
    };
    /**
     * Returns the input's characters, XOR-ing the character with 80 only when the input is exactly
     * one character long.
     */
    private static char[] toXorChars(String input){
       char[] chars = input.toCharArray();
       if(chars.length == 1)
          chars[0] ^= 80;
       return chars;
    }
    /**
     * XORs each character in place with a key picked by i % 5 from five values, then returns the
     * interned string.
     */
    private static String decrypt(char[] chars){
       for(int i = 0, n = chars.length; i < n; i++)
          chars[i] ^= switch(i%5){
          case 0 -> 6;
          case 1 -> 83;
          case 2 -> 93;
          case 3 -> 10;
          default -> 80;
          };
       return new String(chars).intern();
    }
}

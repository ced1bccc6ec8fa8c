/*
 * Seismic image shape that draws pipeline data through a bitmap and mirrors its state onto a
 * lazily created scene-graph node. getNode builds the node on first use from the shape's current
 * state; after that, each setter forwards its change to the node when it exists and also updates
 * the inherited state. render skips work when there is nothing to draw, asks a direction-specific
 * cgRenderCalc for the clip box and clipped model box, fills the bitmap and then draws it to the
 * graphics. Model limits always come from the pipeline's virtual limits, so a pipeline must be set
 * before rendering or resizing.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalcFactory;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicImageNode;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicNodeFactory;

import java.awt.Dimension;

/**
 * a basic seismic image view class
 */
public class cgSeismicViewImage extends cgSeismicImage
{
   private cgSeismicImageNode             seismicNode;

   public cgSeismicViewImage(cgAbstractPipeline pipeline)
   {
      this(pipeline, 1);
   }

   public cgSeismicViewImage(cgAbstractPipeline pipeline, int dir)
   {
      // The anchor comes from the pipeline's model limits, while the size comes from its virtual
      // model limits.
      super( pipeline.getModelLimits().getLeft(),
             pipeline.getModelLimits().getBottom(),
             pipeline.getVirtualModelLimits().getWidth(),
             pipeline.getVirtualModelLimits().getHeight(), pipeline);

      setDirection(dir);
   }

   /**
    * Creates the node only once and caches it; later calls return the same instance.
    */
   @Override
public cgNode getNode()
   {
      if (seismicNode==null)
      {
         cgSeismicNodeFactory factory = (cgSeismicNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cgSeismicNodeFactory.class);  
         seismicNode = factory.createSeismicImageNode(
                             getAbstractPipeline(), 
                             toSeismicDirection(),
                             getAnchorX(), getAnchorY() , toAnchorAlignment(), 
                             getWidth(), getHeight(), 
                             isOrgInDeviceSpace(), isSizeInDeviceSpace() );
         // The node is created after any setters may already have run, so the current visibility,
         // rotation and attribute are copied onto it here.
         seismicNode.setVisible( this.isVisible() );
         seismicNode.rotate( this.getRotationAngle() );
         seismicNode.setAttribute( this.getAttribute() );
      }
      return seismicNode;
   }

   /**
    * The node is updated only once it exists; before that, the state kept by super is applied when
    * getNode creates it.
    */
   @Override
public void rotate(float theta)
   {
      if (seismicNode!=null)
         seismicNode.rotate(theta);
      super.rotate(theta);
   }

   @Override
protected void setImageDirection(int dir,boolean visible)
   {
      // Must run before toSeismicDirection so that the node receives the direction code just set.
      super.setImageDirection(dir,visible);
      if (seismicNode!=null)
         seismicNode.setSeismicDirection( toSeismicDirection() );
   }

   @Override
public void setAnchor(double anchorX, double anchorY)
   {
      if (seismicNode!=null)
         seismicNode.setAnchorPoint(anchorX, anchorY);
      super.setAnchor(anchorX, anchorY);
   }

   @Override
public void setSize(double width, double height)
   {
      if (seismicNode!=null)
         seismicNode.setSize(width, height);
      super.setSize(width, height);
   }

   @Override
public void setAlignment(int alignment)
   {
      // Runs first because toAnchorAlignment reads the alignment through getAlignment.
      super.setAlignment(alignment);
      if (seismicNode!=null)
         seismicNode.setAlignment( toAnchorAlignment() );
   }

   @Override
public void setOrgInDeviceSpace(boolean orgInDeviceSpace)
   {
      if (seismicNode!=null)
         seismicNode.setOrgInDeviceSpace(orgInDeviceSpace);
      super.setOrgInDeviceSpace(orgInDeviceSpace);
   }

   @Override
public void setSizeInDeviceSpace(boolean sizeInDeviceSpace)
   {
      if (seismicNode!=null)
         seismicNode.setSizeInDeviceSpace(sizeInDeviceSpace);
      super.setSizeInDeviceSpace(sizeInDeviceSpace);
   }

   @Override
public void setAttribute(cgAttribute attribute)
   {
      if (seismicNode!=null)
         seismicNode.setAttribute(attribute);
      super.setAttribute(attribute);
   }

   @Override
public void setVisible(boolean mode)
   {
      if (seismicNode!=null)
         seismicNode.setVisible(mode);
      super.setVisible(mode);
   }

   @Override
public void setPipeline(cgAbstractPipeline pipeline)
   {
      // Needs a non-null pipeline, since its virtual limits are read right away.
      super.setPipeline(pipeline);
      if (seismicNode!=null)
         seismicNode.setPipeline(pipeline);
      // Re-anchors and resizes to the new pipeline's virtual limits; setAnchor and setSize also
      // push these values to the node.
      setTraceDirectionAnchor( pipeline.getVirtualModelLimits().getLeft() );
      setSampleDirectionAnchor( pipeline.getVirtualModelLimits().getBottom() );
      setAnchor( getTraceDirectionAnchor(), getSampleDirectionAnchor() );
      setSize( pipeline.getVirtualModelLimits().getWidth(),
               pipeline.getVirtualModelLimits().getHeight() );
   }

   /*
    * renders the seismic image within the bounding rectangle.
    * @param renderer has a graphics and a transformation from model to device coordinates
    * @param bounds a rectangular bounding hint, not used here
    */
   @Override
   public void render(cgShapeRenderer renderer, cgRect bounds)
   {
      // Nothing is drawn when the shape is hidden, has no attribute or pipeline, or the renderer
      // has no clipping; the pipeline check also guards getModelLimits.
      if (!isVisible() || getAttribute()==null || getAbstractPipeline() == null || renderer.getClipping() == null)
         return;

      // obtain information about the model position and size of the seismic view
      cgRect modelLimits = getModelLimits();

      // obtain a helper class (3D geometric/rendering calculation) for the given direction.
      cgRenderCalc calc = cgRenderCalcFactory.getInstanceOfRenderCalc(getDirection());

      // compute the clipping rectangle in the model coor sys
      cgRect clipBox = calc.getClipBox(renderer, modelLimits);

      // compute the clipped model rectangle
      cgRect clippedModelBox = calc.getModelBox(renderer, clipBox, modelLimits);


      // Fills the bitmap for the clipped region first; drawImageToGraphics then paints that
      // bitmap.
      drawSeismicImage(clipBox, clippedModelBox, modelLimits, calc, renderer);

      // Now we can draw the bitmap into the graphics context. For this operation
      // the renderer passed into this method is required
      drawImageToGraphics( clipBox, calc, renderer.getGraphics() );
   }



   /**
    * Fills the seismic bitmap for clipBox, sizing it from calc within getMaxBitmapSize. When the
    * inherited _image25 flag is set, it uses a plain model-to-bitmap mapping instead.
    */
   protected void drawSeismicImage( cgRect clipBox, cgRect modelBox, cgRect modelLimits, cgRenderCalc calc, cgShapeRenderer renderer )
   {
      // it's ok to draw directly to the graphics context
      if (_image25)
      {
         drawSeismicImageDirect( clipBox, modelBox, modelLimits, calc, renderer );
         return;
      }

      // compute the optimized bitmap dimension
      Dimension dimension = calc.getDimension(clipBox, renderer.getGraphics(), getMaxBitmapSize());

      int width = (int)dimension.getWidth();
      int height = (int)dimension.getHeight();

      // A zero width or height leaves the bitmap and image size untouched.
      if (width > 0 && height > 0)
      {
         setSeismicBitmap(width, height, true, getAbstractPipeline().getColorMap(), renderer);

         // compute the proper transformation matrices to draw the full resolution seismic data to the bitmap
         cgTransformation trsf = calc.getImageTransformation(clipBox, renderer.getGraphics(), getMaxBitmapSize());

         // Combines each axis's scale and shear magnitudes, giving the pixels per model unit of
         // the image transformation, including under rotation.
         double sx = Math.abs(trsf.getScaleX()) + Math.abs(trsf.getShearX());
         double sy = Math.abs(trsf.getScaleY()) + Math.abs(trsf.getShearY());

         // Works on a clone, so the renderer's own transformation is left unchanged.
         trsf = renderer.getTransformation().cloneTransformation();

         trsf.scale(1.0 / sx, 1.0 / sy);

         // For non-vertical orientations the factors are sy/sx and sx/sy; with scales 2 and 4 that
         // gives factors 2 and 0.5, which exchange the two scale values when applied
         // multiplicatively.
         if (calculateOrientation(getDirection()) != CG_SI_VERTICAL)
            trsf.scale(trsf.getScaleY() / trsf.getScaleX(), trsf.getScaleX() / trsf.getScaleY());

         // finally add the offset of the used bitmap rectangle compared
         // to the model coordinate of the displaied image
         trsf.translate(clipBox.getMinX(), clipBox.getMinY());

         // now generate the seismic image
         renderToBitmap(modelBox, trsf);

         // scale this image to fit the size of the full model rectangle
         setImageSize(modelLimits, getTraceDirectionAnchor(), getSampleDirectionAnchor());
      }
   }

   /**
    * Maps the clipped model box straight onto the bitmap's pixel rectangle, without using the
    * renderer's transformation.
    */
   private void drawSeismicImageDirect(cgRect clipBox, cgRect modelBox,
                                       cgRect modelLimits, cgRenderCalc calc, cgShapeRenderer renderer)
   {
      // compute the optimized bitmap dimension
      Dimension dimension = calc.getDimension(clipBox, renderer.getGraphics(), getMaxBitmapSize());

      int width = (int)dimension.getWidth();
      int height = (int)dimension.getHeight();

      if (width > 0 && height > 0)
      {
         setSeismicBitmap(width, height, true, getAbstractPipeline().getColorMap(), renderer);

         cgRect targetBox = new cgRect(0, 0, width, height);

         renderToBitmap(modelBox, new cgTransformation(modelBox, targetBox, false, false));
         setImageSize(modelLimits, getTraceDirectionAnchor(), getSampleDirectionAnchor());
      }
   }

   /**
    * Throws if no pipeline is set.
    */
   @Override
public cgRect getModelLimits()
   {
      return getAbstractPipeline().getVirtualModelLimits();
   }

   /**
    * Codes 1 to 5 and 7 to 10 each map to an alignment; code 6 and any other value fall back to
    * left-top.
    */
   private cgAnchoredShapeNode.AnchorAlignment toAnchorAlignment()
   {
      cgAnchoredShapeNode.AnchorAlignment alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
      switch (getAlignment())
      {
         case 1:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
            break;
         case 2:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
            break;
         case 3:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
            break;
         case 4:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
            break;
         case 5:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
            break;
         case 7:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
            break;
         case 8:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
            break;
         case 9:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
            break;
         case 10:
            alignment = cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
      }
      return alignment;
   }

   /**
    * Codes 1 and 8 give left to right and 2 and 4 give right to left; any other code defaults to
    * left to right.
    */
   private cgSeismicImageNode.SeismicDirection toSeismicDirection()
   {
      cgSeismicImageNode.SeismicDirection seismicDir = cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
      switch (getDirection())
      {
         case 1:
            seismicDir = cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
            break;
         case 2:
            seismicDir = cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;
            break;
         case 4:
            seismicDir = cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;
            break;
         case 8:
            seismicDir = cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
      }
      return seismicDir;
   }

}

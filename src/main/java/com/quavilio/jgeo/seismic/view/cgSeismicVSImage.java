package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicDataSelector;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalcFactory;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicImageNode;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicNodeFactory;

import java.awt.Dimension;

public class cgSeismicVSImage extends cgSeismicImage {
	
   private cgSeismicImageNode imageNode;


  /**
   * Creates a seismic image. Seismic images do not contain seismic data, that
   * data should come from a cgPipeline object that is set by calling the
   * setPipeline method. Object will be initialized with direction 1.
   * @param pipeline cgPipeline object, used to construct the displayed image.
   */
  public cgSeismicVSImage(cgVSSeismicPipeline pipeline){
	this(pipeline, 1);
  }

  /**
   * Creates a seismic image. Seismic images do not contain seismic data, that
   * data should come from a cgPipeline object that is set by calling the
   * setPipeline method.
   * @param pipeline cgPipeline object, used to construct the displayed image.
   * @param direction Direction used to draw the seismic image. Possible values
   * are DIR_LEFT_TO_RIGHT, DIR_RIGHT_TO_LEFT, DIR_TOP_TO_BOTTOM, DIR_BOTTOM_TO_TOP.
   */
  public cgSeismicVSImage(cgVSSeismicPipeline pipeline, int direction) {
	super(0.0, 0.0, 0.0, 0.0, pipeline);
	setPipeline(pipeline);
	setAttribute(new cgGraphicAttribute());
	setDirection(direction);
  }

  /**
   * Returns the node used to display this seismic image.
   * @return cgSeismicImageNode object.
   */
  @Override
  public cgNode getNode() {
	if (imageNode == null) {
	  cgRenderingEngine renderer = cgRenderingEngine.getInstance();
	  cgSeismicNodeFactory nodeFactory =
		(cgSeismicNodeFactory) renderer.getNodeFactory(cgSeismicNodeFactory.class);
	  imageNode = nodeFactory.createVSSeismicImageNode(getAbstractPipeline(),
													 getNodeDirection(),
													 getAnchorX(),
													 getAnchorY(),
													 getNodeAlignment(),
													 getWidth(),
													 getHeight(),
													 isOrgInDeviceSpace(),
													 isSizeInDeviceSpace());
	  imageNode.setVisible(isVisible());
	  imageNode.setAttribute(getAttribute());
	}

	return imageNode;
  }

  /**
   * Sets the location of the image anchor point in model units.
   * @param anchorX x coordinate of image anchor point.
   * @param anchorY y coordinate of image anchor point.
   * @see getAnchorX, getAnchorY
   */
  @Override
  public void setAnchor(double anchorX, double anchorY) {
	if (imageNode != null)
	  imageNode.setAnchorPoint(anchorX, anchorY);
	super.setAnchor(anchorX, anchorY);
  }

  /**
   * Sets size of the image.
   * @param width Width of the image.
   * @param height Height of the image.
   * @see getWidth, getHeight
   */
  @Override
  public void setSize(double width, double height) {
	if ( imageNode != null )
	  imageNode.setSize(width, height);
	super.setSize(width, height);
  }

  /**
   * Sets alignment used to denote anchor point.
   * @param align Alignment used to denote anchor point.
   * @see getAlignment
   */
  @Override
  public void setAlignment(int align) {
	super.setAlignment(align);
	if ( imageNode != null ) {
	  imageNode.setAlignment(getNodeAlignment());
	}
  }

  /**
   * If the value of this is true, then the space used to locate the image
   * object is device space. If the value is false, then it is model space.
   * @param orgInDevice Indicates if anchor point should be in device or model
   * space.
   * @see isOrgInDeviceSpace
   */
  @Override
  public void setOrgInDeviceSpace(boolean orgInDevice) {
	if (imageNode != null) {
	  imageNode.setOrgInDeviceSpace(orgInDevice);
	}
	super.setOrgInDeviceSpace(orgInDevice);
  }

  /**
   * If the value of this is true, then the units of the anchor point are in
   * device space. If the value is false, then it is model space.
   * @param sizeInDevice Indicates if the size of the image should use device
   * or model coordinates.
   * @see isSizeInDeviceSpace
   */
  @Override
  public void setSizeInDeviceSpace(boolean sizeInDevice) {
	if (imageNode != null) {
	  imageNode.setSizeInDeviceSpace(sizeInDevice);
	}
	super.setSizeInDeviceSpace(sizeInDevice);
  }

  /**
   * Sets attributes which modify the behavior of the node.
   * @param attr Attributes which modify the behavior of the node.
   * @see getAttribute
   */
  @Override
  public void setAttribute(cgAttribute attr) {
	if (imageNode != null) {
	  imageNode.setAttribute(attr);
	}
	super.setAttribute(attr);
  }

  /**
   * Sets value that indicates if the node is visible or not.
   * @param visible Value that indicates if the node is visible or not.
   * @see isVisible
   */
  @Override
  public void setVisible(boolean visible) {
	if (imageNode != null) {
	  imageNode.setVisible(visible);
	}
	super.setVisible(visible);
  }

  /**
   * Rotates node according to angle in degrees.
   * @param theta Angle to rotate.
   */
  @Override
  public void rotate(float theta) {
	if (imageNode != null)
	  imageNode.rotate(theta);
	super.rotate(theta);
  }

  /**
   * Sets pipeline to obtain data from.
   * @param pipeline pipeline to obtain data from.
   * @see getPipeline
   */
  @Override
  public void setPipeline(cgAbstractPipeline pipeline) {
	if( pipeline == null) return;
	super.setPipeline(pipeline);

	if (getAbstractPipeline() instanceof cgVSSeismicPipeline) {
	  if ( imageNode != null )
	  	imageNode.setPipeline(pipeline);
	  setTraceDirectionAnchor(getModelLeft());
	  setSampleDirectionAnchor(getModelBottom());
	  setAnchor(getTraceDirectionAnchor(), getSampleDirectionAnchor());
	  setSize(getModelWidth(), getModelHeight());

	  setDirection(getDirection());

	}
  }

  /*
	* The render method renders the image to a BufferedImage and then
	* draws it to the renderer's graphics or through the renderer
   * @param bbox cgRect Bounding box in model space
	*/
  @Override
  public void render(cgShapeRenderer renderer, cgRect bbox) {
	//if not visible skip processing of image
	if(!isVisible()) return;
	if (!(getAttribute() != null && getAbstractPipeline() != null && renderer.getClipping() != null)) return;

	cgRect modelLimits =  getModelLimits();

	cgRenderCalc hCalc = cgRenderCalcFactory.getInstanceOfRenderCalc(getDirection());
	cgRect deviceBox = hCalc.getClipBox(renderer, modelLimits);
    drawSeismicImage(deviceBox, hCalc.getModelBox(renderer, deviceBox, modelLimits), modelLimits, hCalc, renderer);

	//get the graphics and draw to the image
	if( renderer.getGraphics() != null ){
		drawImageToGraphics(deviceBox, hCalc, renderer.getGraphics());
		if(cgBaseSeismicView.singlePassFlag == 0) return;
	}

	renderer.drawImage(0.0, 0.0,
						hCalc.getImageTransformation(deviceBox,
													 renderer.getGraphics(), getMaxBitmapSize()),
						getBitmapImage().getBufferedImage());
  }

  /**
   * Returns the vertical seismic data.
   * @return cgSeismicVSRasterizerData object.
   */
  public cgVSTraceRasterizerData  getVSRasterizerData() {
	return ((cgVSSeismicDataSelector) ((cgVSSeismicPipeline)getAbstractPipeline()) .getDataSelector()).getVSTraceRasterizerData();
  }

  /**
   * Returns image limits.
   * @return cgRect Model bounding box (Model Coordinates) of this image.
   */
  @Override
  public cgRect getModelLimits() {
	return new cgRect(getTraceDirectionAnchor(),
					 getModelBottom(),
					 getTraceDirectionAnchor() + getModelWidth(),
					 getModelBottom() + getModelHeight());
  }

   /*
	* Draws the seismic image to the bitmap
	*/
   protected void drawSeismicImage(cgRect deviceBBox, cgRect modelBBox,
								   cgRect modelBox, cgRenderCalc renderCalc,
								   cgShapeRenderer renderer)
   {
	 if (modelBBox == null)
	   return;

	 Dimension aRect = renderCalc.getDimension(deviceBBox, renderer.getGraphics(), getMaxBitmapSize());

	 int newBitmapWidth = (int) aRect.getWidth();
	 int newBitmapHeight = (int) aRect.getHeight();

	 if( newBitmapWidth <= 0 || newBitmapHeight <=0)
		return;
	 setSeismicBitmap(newBitmapWidth, newBitmapHeight, true,
					  getAbstractPipeline().getTraceRasterizer().getColorMap(),
					  renderer);

	 cgRect targetRect = new cgRect(0.0, 0.0, newBitmapWidth, newBitmapHeight);

	 cgTransformation t = new cgTransformation(modelBBox, targetRect, false, false);
	 renderToBitmap(modelBBox, t);
	 setImageSize(modelBox, getTraceDirectionAnchor(), getSampleDirectionAnchor());
   }

  /*
	* Returns the lowest model point in the seismic image.
	*/
   private double getModelBottom() {
	 return getAbstractPipeline().getModelLimits().getBottom();
   }

  /*
	* Returns the height of the model.
	*/
   private double getModelHeight() {
	 if (getAbstractPipeline() != null) {
	   return getAbstractPipeline().getModelLimits().getHeight();
	 }

	 return 0.0;
   }

  /*
	* Returns the left most trace in the model.
	*/
   private double getModelLeft() {
	 cgVSTraceRasterizerData tData = getVSRasterizerData();
	 if (tData.getTracePositions().length > 0) {
	   if (getAbstractPipeline() != null) {
		 return tData.getModelLimits().getLeft();
	   }
	 }

	 return 0.0;
   }

  /*
	* Returns the width of the model.
	*/
   private double getModelWidth() {
	 return getVSRasterizerData().getModelLimits().getWidth();
   }

   /*
	* Returns the anchor alignment used to locate the image.
	*/
   private cgAnchoredShapeNode.AnchorAlignment getNodeAlignment() {
	 cgAnchoredShapeNode.AnchorAlignment anchAlign;

	 switch (getAlignment()) {
	 case 1:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
	   break;
	 case 7:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
	   break;
	 case 2:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
	   break;
	 case 3:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
	   break;
	 case 9:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
	   break;
	 case 4:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
	   break;
	 case 10:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
	   break;
	 case 5:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
	   break;
	 case 8:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
	   break;
	 default:
	   anchAlign = cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
	 }

	 return anchAlign;
   }

   /*
	* Returns the node direction used to draw the image.
	*/
   private cgSeismicImageNode.SeismicDirection getNodeDirection() {
	 cgSeismicImageNode.SeismicDirection dir;
	 switch (getDirection()) {
	   case 1 : dir =  cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;break;
	   case 2: dir =  cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;break;
	   case 4 : dir =  cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;break;
	   case 8: dir =  cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;break;

		 default : dir =  cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
	 }

	 return dir;
   }
}

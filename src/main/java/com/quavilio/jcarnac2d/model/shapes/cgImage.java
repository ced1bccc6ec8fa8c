package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgImageShapeEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgImageShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgRGBImageBuffer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Subclass of cgAnchoredShape that wraps a BufferedImage object that can be placed anywhere in scenegraph coordinates
 *
 * @see com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape
 * @see com.quavilio.jcarnac2d.model.scenegraph.cgImageShapeNode
 * @see com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode
 */
public class cgImage extends cgAnchoredShape {
	private BufferedImage image;

	// The node for this class
	private cgImageShapeNode node;

	/**
	 * Initialize the image to the specified location, size, and rotation
	 * angle.
	 * 
	 * @param x The x coordinate of the anchor of the image shape
	 * @param y The y coordinate of the anchor of the image shape
	 * @param width The width of the image shape
	 * @param height The height of the image shape 
	 * @param angle The rotation angle of the image shape
	 * @param anchorAlignment The anchor alignment of the image shape
	 * @param image A bufferedimage object
	 * @param orgInDeviceSpace True if the x-y coordinates of the shape must not be transformed to agree with scenegraph coordinates
	 * @param sizeInDeviceSpace True if the width and height of the shape must not be transformed to agree with scenegraph coordinates
	 */

	public cgImage( double x, double y, double width, double height, float angle,
			int anchorAlignment, BufferedImage image, boolean orgInDeviceSpace, boolean sizeInDeviceSpace) {
		super(x, y, width, height, angle, anchorAlignment, orgInDeviceSpace,
				sizeInDeviceSpace);
		this.image = image;
	}

	/**
	 * Initialize the image to the specified location and size.
	 * 
	 * @param x The x coordinate of the anchor of the image shape
	 * @param y The y coordinate of the anchor of the image shape
	 * @param width The width of the image shape
	 * @param height The height of the image shape 
	 */
	public cgImage( double x, double y, double width, double height, 
			BufferedImage image, boolean orgInDeviceSpace, boolean sizeInDeviceSpace) {
		// Uses angle 0 and alignment 1, which getAnchorAlignment maps to ANC_LEFTTOP.
		this(x, y, width, height, 0, 1, image, orgInDeviceSpace, sizeInDeviceSpace);
	}

	/**
	 * Initialize the image to the specified location, size, and
	 * anchor alignment.
	 * 
	 * @param x The x coordinate of the anchor of the image shape
	 * @param y The y coordinate of the anchor of the image shape
	 * @param width The width of the image shape
	 * @param height The height of the image shape 
	 * @param anchorAlignment The anchor alignment of the image shape
	 */
	public cgImage( double x, double y, double width, double height, int anchorAlignment, 
			BufferedImage image, boolean orgInDeviceSpace, boolean sizeInDeviceSpace) {
		this(x, y, width, height, 0, anchorAlignment, image, orgInDeviceSpace, sizeInDeviceSpace);
	}

	/**
	 * Returns the node for this class
	 * 
	 * @return the node for this image shape, or null if there is no image
	 * 
	 * @see cgImageShapeNode
	 */
	public cgNode getNode() {
		if (node == null) {
			// Without an image no node is created or cached. A later call after setBackingImage
			// can still build one.
			if (image == null) {
				return null;
			}
			// The node is built from the current anchor, size, alignment and device-space flags.
			// It is then kept in sync by the setters below.
			node = ((cg2DNodeFactory) cgRenderingEngine.getInstance()
					.getNodeFactory(cg2DNodeFactory.class))
					.createImageShapeNode(new cgRGBImageBuffer(image, false, false), this.getAnchorX(), this.getAnchorY(), getAnchorAlignment(),
							this.getWidth(), this.getHeight(), this.isOrgInDeviceSpace(), this.isSizeInDeviceSpace());
			node.rotate(getRotationAngle());
			node.setVisible(isVisible());
			node.setAttribute(getAttribute());			
		}
		return node;
	}

	/**
	 * Gives the shape node the rotation angle of this image shape
	 * 
	 * @param angle
	 *            rotation angle
	 */
	public void rotate(float angle) {
		if (node != null)
			node.rotate(angle);
		super.rotate(angle);
	}

	/**
	 * Gives the shape node the anchor point of this image shape
	 * 
	 * @param x
	 *            anchor x-coordinate
	 * @param y
	 *            anchor y-coordinate
	 */
	public void setAnchor(double x, double y) {
		if (node != null)
			node.setAnchorPoint(x, y);
		super.setAnchor(x, y);
	}

	/**
	 * Gives the shape node the size of this image shape
	 * 
	 * @param width
	 *            width of the image
	 * @param height
	 *            height of the image
	 */
	public void setSize(double width, double height) {
		if (node != null)
			node.setSize(width, height);
		super.setSize(width, height);
	}

	/**
	 * Gives the shape node the anchor alignment of this image shape
	 * 
	 * @param alignment
	 *            anchor alignment
	 */
	public void setAlignment(int alignment) {
		// Must run before the node update, because getAnchorAlignment reads the alignment just
		// stored. Reversed, the node would get the previous value.
		super.setAlignment(alignment);
		if (node != null)
			node.setAlignment(this.getAnchorAlignment());
	}

	/**
	 * Gives the shape node the space where the x-y coordinates of this 
	 * image shape are located
	 * 
	 * @param orgInDeviceSpace
	 *            true if device space, false if scenegraph space
	 */
	public void setOrgInDeviceSpace(boolean orgInDeviceSpace) {
		if (node != null)
			node.setOrgInDeviceSpace(orgInDeviceSpace);
		super.setOrgInDeviceSpace(orgInDeviceSpace);
	}

	/**
	 * Gives the shape node the space where the width and height of 
	 * this image shape are located
	 * 
	 * @param sizeInDeviceSpace
	 *            true if device space, false if scenegraph space
	 */
	public void setSizeInDeviceSpace(boolean sizeInDeviceSpace) {
		if (node != null)
			node.setSizeInDeviceSpace(sizeInDeviceSpace);
		super.setSizeInDeviceSpace(sizeInDeviceSpace);
	}

	/**
	 * Gives the shape node the attribute for this image shape
	 * 
	 * @param attr
	 *            shape attributes
	 */
	public void setAttribute(cgAttribute attr) {
		if (node != null)
			node.setAttribute(attr);
		super.setAttribute(attr);
	}

	/**
	 * Gives the shape node the visibility of this image shape
	 * 
	 * @param visible
	 *            true or false
	 */
	public void setVisible(boolean visible) {
		if (node != null)
			node.setVisible(visible);
		super.setVisible(visible);
	}

	/**
	 * Clone shape geometry, attributes and the backing image
	 * 
	 * @return the cloned object as object
	 */
	public Object clone() {
		String propName = null;
		Object props = null;
		cgImage newImage = (cgImage) super.clone();
		if (image != null) {
			// copyData(null) allocates a new raster, so pixel edits to the clone do not reach the
			// original.
			WritableRaster rast = image.copyData(null);
			// The image's named properties are copied into the clone's image. Hashtable accepts
			// neither null keys nor null values.
			Hashtable table = new Hashtable();
			String[] propNames;
			propNames = image.getPropertyNames();
			if (propNames != null)
				for (int i = 0; i < propNames.length; i++) {
					if (propNames[i] != null)
						propName = propNames[i];
					props = image.getProperty(propNames[i]);
					table.put(propName, props);
					if (controlFlag)
						break;
				}
			// The color model and premultiplied flag are reused so the copied raster is read the
			// same way.
			newImage.image = new BufferedImage(image.getColorModel(), rast, image.isAlphaPremultiplied(), table);
		}
		// Without this reset, the clone would keep the original's node reference from
		// super.clone().
		newImage.node = null; // the clone creates its own node when it is first requested
		return newImage;
	}

	/**
	 * Paints the shape to the specified renderer
	 * 
	 * @param renderer
	 *            shape renderer
	 * @param r
	 *            an rectangle
	 */
	public void render(cgShapeRenderer renderer, cgRect r) 	{
		if (isVisible() && getAttribute() != null) {
			renderer.setAttribute(getAttribute());
			
			// Unrotated bounds are mapped to device space by the renderer's transformation.
			cgRect bb = getBoundingBoxWithoutRotation(renderer.getTransformation());
	
			if (bb == null) {
				return;
			}
			bb = renderer.getTransformation().transformRect(bb);
			if (image == null)
				return;
			// Draw the image at bb coordinates.
			cgRect ibb = new cgRect(0.0D, 0.0D, image.getWidth(), image.getHeight());
			// Maps image pixel space onto the device box. For example, a 200x100 image drawn into
			// a 50x25 box is scaled by 0.25 on both axes.
			cgTransformation trs = new cgTransformation(ibb, bb, false, false);

			renderer.drawImage(0.0D, 0.0D, trs, image);				
		}
	}
		
	private static ClassTable interfaceTable = new ClassTable(1).add(cgGeometryEditor.class,new cgImageShapeEditor());

	public Object queryInterface(Class<?> query) 	{
		// One editor instance is shared by every cgImage.
		Object instance = interfaceTable.get(query);
		if (instance != null) {
			return instance;
		} else 	{
			return super.queryInterface(query);
		}
	}

	/** internal function used by the image editor **/
	protected BufferedImage getBackingImage() {
		return this.image;
	}
	
	/**
	 * Sets the backing image and potentially the rendered node's backing image.
	 * For internal use in classes like the image shape editor.
	 * 
	 * @param aimage - image to be set as the backing image
	 */
	protected void setBackingImage(BufferedImage aimage) {
		this.image = aimage;
		// A live node gets a new buffer wrapping the new image, so it stops drawing the old one.
		if(node != null)
			node.setImage(new cgRGBImageBuffer(aimage, false, false));
	}

	private cgAnchoredShapeNode.AnchorAlignment getAnchorAlignment() {
		// Value 6 and any unlisted value fall through to ANC_LEFTTOP, the same result as 1.
		switch (this.getAlignment()) {
		case 1:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
		case 2:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
		case 3:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
		case 4:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
		case 5:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
		case 7:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
		case 8:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
		case 9:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
		case 10:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
		default:
			return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
		}
	}

}

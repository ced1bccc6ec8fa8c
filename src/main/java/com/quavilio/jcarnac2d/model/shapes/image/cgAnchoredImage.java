/*
 * Holds a RenderedImage placed at an anchor point and draws it in one of two ways: render asks its
 * cgImageModel for an image-to-device transformation and a source rectangle, then gives both to
 * its cgImageRenderer, while getNode lazily builds a scenegraph image node from the shape's
 * current state. Once the node exists, the changes made here to the image, image model, rotation,
 * anchor, size, alignment, device-space switches, attribute and visibility go to the node as well
 * as to the shape, so the two stay in step. Until then only the shape changes, and getNode copies
 * its state over when it first builds the node.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgImageShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgRenderedImageBuffer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;

public class cgAnchoredImage extends cgAnchoredShape {
    /**
     * The image to render
     */
    private RenderedImage image;

    /**
     * The image renderer of this image
     */
    private cgImageRenderer imageRenderer = new cgDefaultImageRenderer();

    /**
     * Specifies the method for modelling the image
     */
    private cgImageModel imageModel = new cgAnchoredImageModel();

    /**
     * Sets the image renderer
     */
    public void setImageRenderer(cgImageRenderer imageRenderer) {
        // Takes effect on the next render call only; getNode never uses the image renderer, so the
        // node is not told about the change.
        this.imageRenderer = imageRenderer;
    }

    /**
     * Gets the image renderer
     */
    public cgImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    /**
     * Sets the image model
     */
    public void setImageModel(cgImageModel imageModel) {
        // The model is stored first so that later render and clone calls use it; if the node
        // already exists, its flip flags are recomputed from the model's class by the same rule
        // that getNode applies.
        this.imageModel = imageModel;
        if (imageShapeNode != null) {
            // Matching is done with instanceof, so subclasses of these models also set the flags;
            // a model in neither list, such as the default anchored model, clears both flags on
            // the node.
            boolean isVerticallyFlipped = (imageModel instanceof cgFlipMirrorImageModel) ||
                    (imageModel instanceof cgFlipImageModel) ||
                    (imageModel instanceof cgFlipAnchoredImageModel);

            boolean isHorizontallyFlipped = (imageModel instanceof cgFlipMirrorImageModel) ||
                    (imageModel instanceof cgMirrorImageModel);

            imageShapeNode.setVerticallyFlipped(isVerticallyFlipped);
            imageShapeNode.setHorizontallyFlipped(isHorizontallyFlipped);
        }
    }

    /**
     * Returns the image model
     */
    public cgImageModel getImageModel() {
        return imageModel;
    }

    /**
     * Creates a new empty anchored image
     */
    public cgAnchoredImage() {
        super();
        // Starts with the origin in user space; the node is still null during construction, so the
        // overridden setter only updates the superclass.
        setOrgInDeviceSpace(false);
    }

    /**
     * Creates a new anchored image
     */
    public cgAnchoredImage(
        double anchorX,
        double anchorY,
        double width,
        double height,
        float rotationAngle,
        int alignment,
        RenderedImage image,
        boolean isOrgInDeviceSpace,
        boolean isSizeInDeviceSpace) {
        // Rotation, alignment and both device-space switches are held by the anchored-shape
        // superclass; only the image is kept here, and with a null image render draws nothing.
        super(
            anchorX,
            anchorY,
            width,
            height,
            rotationAngle,
            alignment,
            isOrgInDeviceSpace,
            isSizeInDeviceSpace);
        this.image = image;
    }

    /**
     * Creates a new anchored image
     */
    public cgAnchoredImage(
        double anchorX,
        double anchorY,
        double width,
        double height,
        RenderedImage image,
        boolean isOrgInDeviceSpace,
        boolean isSizeInDeviceSpace) {
        // Delegates with no rotation and alignment code 1, which getAnchorAlignment maps to
        // ANC_LEFTTOP.
        this(
            anchorX,
            anchorY,
            width,
            height,
            0.0f,
            1,
            image,
            isOrgInDeviceSpace,
            isSizeInDeviceSpace);
    }

    /**
     * Creates a new anchored image
     */
    public cgAnchoredImage(
        double anchorX,
        double anchorY,
        double width,
        double height,
        int alignment,
        RenderedImage image,
        boolean isOrgInDeviceSpace,
        boolean isSizeInDeviceSpace) {
        // Delegates with no rotation and keeps the caller's alignment code.
        this(
            anchorX,
            anchorY,
            width,
            height,
            0.0f,
            alignment,
            image,
            isOrgInDeviceSpace,
            isSizeInDeviceSpace);
    }

    /**
     * Clone function
     */
    @Override
    public Object clone() {
        cgAnchoredImage clone = (cgAnchoredImage) super.clone();
        // The node reference is cleared so that the clone builds its own node on its first
        // getNode, instead of sending its changes to this shape's node.
        clone.imageShapeNode = null;
        try {
            if (this.image != null) {
                // The current model copies the image; the base cgImageModel copies a
                // BufferedImage's raster data and properties and throws CloneNotSupportedException
                // for any other image, which is rethrown here as an unchecked
                // UnsupportedOperationException.
                RenderedImage myImage = imageModel.cloneImage(this.image);
                clone.setImage(myImage);
            }
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e);
        }
        return clone;
    }

    /**
     * Sets our image
     */
    protected void setImage(RenderedImage image) {
        // The field always changes; if the node already exists, it gets a new
        // cgRenderedImageBuffer wrapping the image on each call.
        this.image = image;
        if (imageShapeNode != null) {
            imageShapeNode.setImage(new cgRenderedImageBuffer(image));
        }
    }

    /**
     * Gets our image
     */
    protected RenderedImage getImage() {
        return this.image;
    }

    /**
     * Renders the image to the given context
     */
    @Override
    public void render(cgShapeRenderer renderer, cgRect clip) {
        // A null attribute also skips drawing, since the renderer is given the shape's attribute
        // before the image is drawn.
        if (image != null && isVisible() && getAttribute() != null) { // only if not invisible
            // Rotation is left out of this box; whether rotation enters the image transformation
            // is decided by the image model.
            cgRect nrmShape =
                getBoundingBoxWithoutRotation(
                    renderer.getTransformation()); // no clipping to fit image to bounding box
            if (nrmShape == null) return; // complete clipped
            // Mapping through the view transformation gives the device-space target onto which the
            // model stretches image pixels (0,0)-(width,height).
            cgRect shape = renderer.getTransformation().transformRect(nrmShape);

            renderer.setAttribute(getAttribute());

            // Transform our image
            cgTransformation imageTrans =
                imageModel.calcTransformation(this, renderer, shape, image);

            // Calculate the image rect to render
            Rectangle iRect =
                imageModel.calcImageRectangle(this, renderer, clip, imageTrans, image);
            // The source rectangle is the device-space clip widened by two pixels on each side and
            // intersected with the image's pixel bounds; for example, a clip of (10,10,100,50)
            // becomes (8,8,104,54) before the intersection.
            if (iRect == null) return; // nothing to do if clipped completely
            // Position (0,0) is passed because imageTrans already places the image; how much of
            // iRect is used depends on the image renderer, and the default renderer draws the
            // whole image.
            imageRenderer.renderImage(image, 0, 0, renderer, imageTrans, iRect);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Make direct SG manipulation from within this class possible
    private cgImageShapeNode imageShapeNode;

    /**
     * Gets the corresponding scenegraph node
     */
    @Override
    public cgNode getNode() {
        // The node is built once and cached; later calls return the same instance, and clone
        // resets the reference so that copies get their own node.
        if (imageShapeNode == null) {
            // The node factory is fetched from the rendering engine singleton, looked up by the
            // cg2DNodeFactory class.
            cg2DNodeFactory nodeFac =
                (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(
                    cg2DNodeFactory.class);
            // The node starts from the shape's current image, anchor, converted alignment, size
            // and device-space switches, with the image wrapped in a new cgRenderedImageBuffer.
            imageShapeNode =
                nodeFac.createImageShapeNode(
                    new cgRenderedImageBuffer(this.image),
                    this.getAnchorX(),
                    this.getAnchorY(),
                    this.getAnchorAlignment(),
                    this.getWidth(),
                    this.getHeight(),
                    this.isOrgInDeviceSpace(),
                    this.isSizeInDeviceSpace());
            // Set base transformation properties
            imageShapeNode.rotate(this.getRotationAngle());
            // Visibility and attribute, like rotation, are applied after creation because the
            // factory call does not take them.
            imageShapeNode.setVisible(this.isVisible());
            imageShapeNode.setAttribute(this.getAttribute());

            // The flip flags are derived from the model by the same rule that setImageModel uses.
            boolean isVerticallyFlipped = (imageModel instanceof cgFlipMirrorImageModel) ||
                    (imageModel instanceof cgFlipImageModel) ||
                    (imageModel instanceof cgFlipAnchoredImageModel);

            boolean isHorizontallyFlipped = (imageModel instanceof cgFlipMirrorImageModel) ||
                    (imageModel instanceof cgMirrorImageModel);

            imageShapeNode.setVerticallyFlipped(isVerticallyFlipped);
            imageShapeNode.setHorizontallyFlipped(isHorizontallyFlipped);
        }

        return imageShapeNode;
    }

    /**
     * Rotates the shape by the given angle
     */
    @Override
    public void rotate(float angle) {
        // The node and the shape receive the same angle, the node first.
        if (imageShapeNode != null) {
            imageShapeNode.rotate(angle);
        }
        super.rotate(angle);
    }

    /**
     * Moves the anchored shape to a new anchor point
     */
    @Override
    public void setAnchor(double anchorX, double anchorY) {
        if (imageShapeNode != null) {
            imageShapeNode.setAnchorPoint(anchorX, anchorY);
        }
        super.setAnchor(anchorX, anchorY);
    }

    /**
     * Resizes the anchored shape
     */
    @Override
    public void setSize(double width, double height) {
        if (imageShapeNode != null) {
            imageShapeNode.setSize(width, height);
        }
        super.setSize(width, height);
    }

    /**
     * Changes the alignment
     */
    @Override
    public void setAlignment(int alignment) {
        // Unlike the other forwarding setters, this one updates the superclass first, because the
        // node receives the enum derived from getAlignment, which must already return the new
        // code.
        super.setAlignment(alignment);
        if (imageShapeNode != null) {
            imageShapeNode.setAlignment(this.getAnchorAlignment());
        }
    }

    /**
     * Changes the anchor origin switch
     */
    @Override
    public void setOrgInDeviceSpace(boolean isOrgInDeviceSpace) {
        if (imageShapeNode != null) {
            imageShapeNode.setOrgInDeviceSpace(isOrgInDeviceSpace);
        }
        super.setOrgInDeviceSpace(isOrgInDeviceSpace);
    }

    /**
     * Changes the anchor size switch
     */
    @Override
    public void setSizeInDeviceSpace(boolean isSizeInDeviceSpace) {
        if (imageShapeNode != null) {
            imageShapeNode.setSizeInDeviceSpace(isSizeInDeviceSpace);
        }
        super.setSizeInDeviceSpace(isSizeInDeviceSpace);
    }

    /**
     * Changes the attribute set of this shape
     */
    @Override
    public void setAttribute(cgAttribute attr) {
        if (imageShapeNode != null) {
            imageShapeNode.setAttribute(attr);
        }
        super.setAttribute(attr);
    }

    /**
     * Sets the visibility status of this shape
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (imageShapeNode != null) {
            imageShapeNode.setVisible(isVisible);
        }
        super.setVisible(isVisible);
    }

    /**
     * Return corresponding enum value for anchored alignment
     */
    private cgAnchoredShapeNode.AnchorAlignment getAnchorAlignment() {
        // Codes map as follows: 1 left-top, 2 left-bottom, 3 right-top, 4 right-bottom, 5 center,
        // 7 left-center, 8 bottom-center, 9 right-center, 10 top-center; 6 or any other value
        // falls back to left-top.
        switch (getAlignment()) {
            case 1 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
            case 3 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
            case 2 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
            case 4 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
            case 5 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
            case 10 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
            case 8 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
            case 7 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
            case 9 :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
            default :
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
        }
    }
}

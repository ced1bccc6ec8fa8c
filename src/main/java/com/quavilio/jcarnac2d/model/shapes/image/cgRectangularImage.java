/*
 * Draws a RenderedImage inside a rectangle shape, leaving placement to a cgImageModel and pixel
 * drawing to a cgImageRenderer, both replaceable through setters. render asks the model first for
 * a transformation built from the unrotated bounding box, then for the image rectangle to draw,
 * and passes both to the renderer. getNode builds a scene-graph node on its first call and keeps
 * it. After that, setImageModel, rotate and setRectangle push their changes into the node, whose
 * flip flags follow the model's class.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgRectangularImageShapeNode;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgRenderedImageBuffer;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;

public class cgRectangularImage extends cgRectangle {

    private RenderedImage image;
    private cgImageRenderer imageRenderer;
    private cgImageModel imageModel;
    {
        imageRenderer = new cgDefaultImageRenderer();
        imageModel = new cgImageModel();
    }
    /**
     * Stays null until getNode is called; the setters below update it only once it exists.
     */
    private cgRectangularImageShapeNode imageShapeNode;

    /**
     * Leaves the image null, so render draws no image until setImage supplies one.
     */
    public cgRectangularImage() {
    }

    public cgRectangularImage(double x, double y, double width, double height,
            RenderedImage image) {
        super(x, y, width, height);
        this.image = image;
    }

    protected void setImage(RenderedImage image) {
        this.image = image;
    }

    protected RenderedImage getImage() {
        return image;
    }

    public void setImageRenderer(cgImageRenderer imageRenderer) {
        this.imageRenderer = imageRenderer;
    }

    public cgImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    /**
     * Flip flags by model class: cgFlipMirrorImageModel sets both, cgFlipImageModel only vertical,
     * cgMirrorImageModel only horizontal, and any other model neither.
     */
    public void setImageModel(cgImageModel imageModel) {
        this.imageModel = imageModel;

        if (imageShapeNode != null) {
            imageShapeNode.setVerticallyFlipped(
                    imageModel instanceof cgFlipMirrorImageModel ||
                    imageModel instanceof cgFlipImageModel);
            imageShapeNode.setHorizontallyFlipped(
                    imageModel instanceof cgFlipMirrorImageModel ||
                    imageModel instanceof cgMirrorImageModel);
        }
    }

    public cgImageModel getImageModel() {
        return imageModel;
    }

    @Override
    public void render(cgShapeRenderer shapeRenderer, cgRect rect) {

        // A picking renderer gets only the superclass rendering and the method returns, unless
        // cgImageModel.traceEnabled is set, in which case the image path below also runs.
        if (shapeRenderer instanceof cgPickingRenderer) {

            super.render(shapeRenderer, rect);

            if (!cgImageModel.traceEnabled) {
                return;

            }
        }
        
        // Nothing is drawn without an image, visibility and an attribute; a null unrotated
        // bounding box for the current transformation also ends the call.
        if (image != null && isVisible() && getAttribute() != null) {
            cgRect boundingBoxWithoutRotation = getBoundingBoxWithoutRotation(
                    shapeRenderer.getTransformation());

            if (boundingBoxWithoutRotation == null) {
                return;

            }

            shapeRenderer.setAttribute(getAttribute());

            cgTransformation transformation = imageModel.calcTransformation(this,
                    shapeRenderer, boundingBoxWithoutRotation, image);
            // The image rectangle comes from the caller's rect, not the bounding box; a null
            // result means no part of the image is to be drawn.
            Rectangle imageRect = imageModel.calcImageRectangle(this,
                    shapeRenderer, rect, transformation, image);

            if (imageRect != null) {
                imageRenderer.renderImage(image, 0, 0, shapeRenderer,
                        transformation, imageRect);

            }
        }
    }

    @Override
    public Object clone() {
        cgRectangularImage clone = (cgRectangularImage)super.clone();
        try {
            // The clone gets the model's copy of the image instead of sharing this one; a null
            // image is left as the superclass clone set it.
            if (this.image != null) {
                clone.setImage(imageModel.cloneImage(this.image));

            }

        } catch (CloneNotSupportedException ex) {
            // cloneImage's checked exception is rethrown unchecked because this clone declares
            // none.
            throw new UnsupportedOperationException(ex);

        }
        return clone;
    }

    @Override
    public cgNode getNode() {

        if (imageShapeNode == null) {
            // The node is made once through the rendering engine's 2D node factory and seeded with
            // the current image, rectangle, visibility, attribute, rotation and flip state.
            cg2DNodeFactory factory =
                    (cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(
                    cg2DNodeFactory.class);
            cgRenderedImageBuffer rectImage = new cgRenderedImageBuffer(image);
            cgRect rect = getRectangle();
            imageShapeNode = factory.createImageShapeNode(rectImage,
                    rect.x, rect.y, rect.width, rect.height);

            imageShapeNode.setVisible(isVisible());
            imageShapeNode.setAttribute(getAttribute());
            imageShapeNode.rotate(getRotationAngle());
            imageShapeNode.setVerticallyFlipped(
                    imageModel instanceof cgFlipMirrorImageModel ||
                    imageModel instanceof cgFlipImageModel);
            imageShapeNode.setHorizontallyFlipped(
                    imageModel instanceof cgFlipMirrorImageModel ||
                    imageModel instanceof cgMirrorImageModel);
        }
        return imageShapeNode;
    }

    @Override
    public void rotate(float angle) {
        super.rotate(angle);

        if (imageShapeNode != null) {
            imageShapeNode.rotate(getRotationAngle());
        }
    }

    @Override
    public void setRectangle(cgRect rect) {
        super.setRectangle(rect);

        if (imageShapeNode != null) {
            imageShapeNode.setRectangle(rect.x, rect.y, rect.width, rect.height);
        }
    }
}

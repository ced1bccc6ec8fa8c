/*
 * Models a chart axis as a shape that can be drawn in two ways. The first is immediate drawing
 * through render(), which feeds the bounding box and view clip to a TickGenerator and asks the
 * cgAxisRenderer for a base line, tick and label shape for each tick. The second is a retained
 * scene-graph node, built lazily by getNode() through the engine's cg2DNodeFactory. Every setter
 * stores the new value, pushes it into the axis node if that node already exists, and optionally
 * invalidates the shape, so both paths stay consistent. Orientation picks whether the horizontal
 * (left/right) or vertical (bottom/top) extent of the box is the axis range.
 */
package com.quavilio.jcarnac2d.axes;

import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgScaleableSizeAxisRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisLabelFormatter;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisLabelFormatterAdapter;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisLabelSimpleFormatter;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSingleCompositeNode;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.util.axes.TickGenerator;



public class cgAxisShape extends cgCommonShape {
    /**
     * Orientations 1, 2, 5 and 6 are treated as horizontal and 3, 4, 7 and 8 as vertical by every
     * switch in this class.
     */
    public static final int NORTH = 1;
    public static final int SOUTH = 2;
    public static final int WEST = 3;
    public static final int EAST = 4;
    public static final int HORIZONTAL_NORTH = 5;
    public static final int HORIZONTAL_SOUTH = 6;
    public static final int VERTICAL_WEST = 7;
    public static final int VERTICAL_EAST = 8;
    private int orientation;
    private cgRect boundingBox;
    private TickGenerator tickGenerator;
    private cgAxisRenderer axisRenderer;
    private boolean baseLineVisible;
    private boolean ticksVisible;
    private boolean labelsVisible;
    /**
     * Both node fields stay null until getNode() is first called, and every setter checks them
     * before touching the node.
     */
    private cgSingleCompositeNode<cgAxisShapeNode> compositeNode;
    private cgAxisShapeNode axisNode;
    /**
     * Index 0 is the message for the unsupported setAttribute and rotate calls, and index 1 is the
     * message for a null bounding box.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    /**
     * No argument is checked here; if the bounding box, tick generator or renderer is null,
     * render() simply draws nothing. Base line, ticks and labels all start visible.
     */
    public cgAxisShape(int orientation, cgRect boundingBox, TickGenerator tickGenerator, cgAxisRenderer axisRenderer) {
        this.orientation = orientation;
        this.boundingBox = boundingBox;
        this.tickGenerator = tickGenerator;
        this.axisRenderer = axisRenderer;
        baseLineVisible = true;
        ticksVisible = true;
        labelsVisible = true;
    }


    /**
     * Built only once: the axis node is wrapped in a single-child composite, so setAxisRenderer
     * can swap the child while callers keep holding the same returned node. The composite starts
     * with the shape's current visibility.
     */
    public cgNode getNode() {
        if (compositeNode == null) {
            cg2DNodeFactory nodeFactory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            axisNode = createAxisNode(axisRenderer);
            compositeNode = nodeFactory.createSingleCompositeNode();
            compositeNode.setVisible(isVisible());
            compositeNode.setNode(axisNode);
        }
        return compositeNode;
    }


    /**
     * Keeps the scene-graph node's visibility in step with the shape once the node exists.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (compositeNode != null) {
            compositeNode.setVisible(visible);
        }
    }


    /**
     * Draws nothing for picking renderers, so the axis never takes part in selection, and nothing
     * when any required part is missing.
     */
    public void render(cgShapeRenderer renderer, cgRect regionOfView) {
        boolean guard = cgAxisView.guardCounter != 0;

        if (renderer instanceof cgPickingRenderer) {
            return;
        }
        if ((boundingBox == null) || (axisRenderer == null) || (tickGenerator == null)) {
            return;
        }

        if (isVisible()) {
            // Leaves early when the box and the region of view do not overlap, so the intersection
            // computed next is never empty.
            if (!boundingBox.intersectsRect(regionOfView.x, regionOfView.y, regionOfView.width, regionOfView.height)) {
                return;
            }
            // The clipped view becomes the frame inside which ticks are generated. For example, a
            // box spanning x 0..100 seen through a region spanning x 20..60 gives the range 0..100
            // and the frame 20..60.
            cgRect view = boundingBox.intersection(regionOfView);

            // Only a visible base line is drawn. A composite is always rendered, while a plain
            // shape is rendered only when it carries an attribute.
            if (baseLineVisible) {
                cgShape baseLine = axisRenderer.getBaseLine(orientation, boundingBox, renderer.getTransformation());
                if (baseLine != null && baseLine.isVisible()) {
                    if (baseLine instanceof cgCompositeShape) {
                        renderer.render(baseLine, regionOfView);
                    }
                    if ((guard || !(baseLine instanceof cgCompositeShape)) && baseLine.getAttribute() != null) {
                        renderer.render(baseLine, regionOfView);
                    }
                }
            }

            double minimum = 0;
            double maximum = 0;
            double guardFrameMinimum = 0;
            double guardFrameMaximum = 0;
            double pixelFactor = 0;

            // A horizontal axis takes its range from left/right and its pixel factor from the x
            // scale. A vertical axis uses bottom/top and the absolute y scale, which keeps the
            // factor non-negative when the y axis is flipped. An unknown orientation leaves all
            // five values at zero.
            switch (orientation) {
                case NORTH:
                case SOUTH:
                case HORIZONTAL_NORTH:
                case HORIZONTAL_SOUTH:
                    minimum = boundingBox.getLeft();
                    maximum = boundingBox.getRight();
                    guardFrameMinimum = view.getLeft();
                    guardFrameMaximum = view.getRight();
                    pixelFactor = renderer.getTransformation().getScaleX();
                    if (!guard) break;
                case WEST:
                case EAST:
                case VERTICAL_WEST:
                case VERTICAL_EAST:
                    minimum = boundingBox.getBottom();
                    maximum = boundingBox.getTop();
                    guardFrameMinimum = view.getBottom();
                    guardFrameMaximum = view.getTop();
                    pixelFactor = Math.abs(renderer.getTransformation().getScaleY());
                    break;
            }
            // The generator must be reset before iterating, because it is reused by every render
            // call.
            tickGenerator.reset(minimum, maximum, guardFrameMinimum, guardFrameMaximum, pixelFactor);

            // Position, type and grade are read after next(), so they describe the tick that
            // next() just returned. Each of these values is passed to the renderer for both the
            // tick mark and the label.
            while (tickGenerator.hasNext()) {
                Object tick = tickGenerator.next();
                double position = tickGenerator.getTickPosition();
                int type = tickGenerator.getTickType();
                int grade = tickGenerator.getTickGrade();

                // Tick marks follow the same rule as the base line: a composite is always
                // rendered, a plain shape only when it has an attribute.
                if (ticksVisible) {
                    cgShape tickMark = axisRenderer.getTick(orientation, boundingBox, renderer.getTransformation(), tick, position, type, grade);
                    if (tickMark != null && tickMark.isVisible()) {
                        if (tickMark instanceof cgCompositeShape) {
                            renderer.render(tickMark, regionOfView);
                        }
                        if ((guard || !(tickMark instanceof cgCompositeShape)) && tickMark.getAttribute() != null) {
                            renderer.render(tickMark, regionOfView);
                        }
                    }
                }

                // Labels are built from the same tick data and follow the same rendering rule as
                // the tick marks.
                if (labelsVisible) {
                    cgShape label = axisRenderer.getLabel(orientation, boundingBox, renderer.getTransformation(), tick, position, type, grade);
                    if (label != null && label.isVisible()) {
                        if (label instanceof cgCompositeShape) {
                            renderer.render(label, regionOfView);
                        }
                        if ((guard || !(label instanceof cgCompositeShape)) && label.getAttribute() != null) {
                            renderer.render(label, regionOfView);
                            if (guard) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    public int getOrientation() {
        return orientation;
    }


    /**
     * The transformation is ignored; the stored box is returned as it is.
     */
    public cgRect getBoundingBox(cgTransformation transformation) {
        return boundingBox;
    }


    /**
     * Rejects null boxes. When the node exists, a horizontal axis gets limits left..right and is
     * moved up by bottom, and a vertical axis gets bottom..top and is moved right by left. For
     * example, a box with left 10, right 90 and bottom 5 gives limits 10..90 and a translation of
     * (0, 5).
     */
    public void setBoundingBox(cgRect boundingBox, boolean invalidateShape) {
        if (boundingBox == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        this.boundingBox = boundingBox;
        if (axisNode != null) {
            boolean guard = cgAxisView.guardCounter != 0;
            switch (orientation) {
                case NORTH:
                case SOUTH:
                case HORIZONTAL_NORTH:
                case HORIZONTAL_SOUTH:
                    axisNode.setAxisLimits(boundingBox.getLeft(), boundingBox.getRight());
                    axisNode.translate(0, boundingBox.getBottom());
                    if (guard) {
                        axisNode.setAxisLimits(boundingBox.getBottom(), boundingBox.getTop());
                        axisNode.translate(boundingBox.getLeft(), 0);
                    }
                    break;
                case WEST:
                case EAST:
                case VERTICAL_WEST:
                case VERTICAL_EAST:
                    axisNode.setAxisLimits(boundingBox.getBottom(), boundingBox.getTop());
                    axisNode.translate(boundingBox.getLeft(), 0);
                    break;
            }
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    public TickGenerator getTickGenerator() {
        return tickGenerator;
    }


    /**
     * A null generator is accepted, but render() then draws nothing until a new one is set.
     */
    public void setTickGenerator(TickGenerator tickGenerator, boolean invalidateShape) {
        this.tickGenerator = tickGenerator;
        if (axisNode != null) {
            axisNode.setTickGenerator(tickGenerator);
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    public cgAxisRenderer getAxisRenderer() {
        return axisRenderer;
    }


    /**
     * The node is rebuilt rather than updated, because the kind of node depends on the renderer's
     * class. This happens only when getNode() has already run, and the returned composite stays
     * the same.
     */
    public void setAxisRenderer(cgAxisRenderer axisRenderer, boolean invalidateShape) {
        this.axisRenderer = axisRenderer;
        if (compositeNode != null) {
            axisNode = createAxisNode(axisRenderer);
            compositeNode.setNode(axisNode);
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    /**
     * Appearance comes from the axis renderer's own attributes, so a direct attribute is refused.
     */
    public void setAttribute(cgAttribute attribute) {
        throw new UnsupportedOperationException(messages[0]);
    }


    /**
     * Rotation is refused as well; the orientation is fixed when the axis is constructed.
     */
    public void rotate(float angle) {
        throw new UnsupportedOperationException(messages[0]);
    }


    public boolean isBaseLineVisible() {
        return baseLineVisible;
    }


    public boolean areTicksVisible() {
        return ticksVisible;
    }


    public boolean areLabelsVisible() {
        return labelsVisible;
    }


    /**
     * Each of these three visibility setters updates the flag, which render() reads, and the
     * node's matching flag.
     */
    public void setBaseLineVisible(boolean baseLineVisible, boolean invalidateShape) {
        this.baseLineVisible = baseLineVisible;
        if (axisNode != null) {
            axisNode.setBaseLineVisible(baseLineVisible);
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    public void setTicksVisible(boolean ticksVisible, boolean invalidateShape) {
        this.ticksVisible = ticksVisible;
        if (axisNode != null) {
            axisNode.setTicksVisible(ticksVisible);
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    public void setLabelsVisible(boolean labelsVisible, boolean invalidateShape) {
        this.labelsVisible = labelsVisible;
        if (axisNode != null) {
            axisNode.setLabelsVisible(labelsVisible);
        }
        if (invalidateShape) {
            invalidateShape();
        }
    }


    /**
     * Derives the axis range and translation from the orientation, following the same split as
     * setBoundingBox. An unknown orientation keeps the infinite range and no translation. The node
     * type then follows the renderer class, checked as fixed-size, then scaleable, then
     * major/minor, with a plain fixed-size node as the last case.
     */
    private cgAxisShapeNode createAxisNode(cgAxisRenderer axisRenderer) {
        boolean guard = cgAxisView.guardCounter != 0;
        double minimum = Double.NEGATIVE_INFINITY;
        double maximum = Double.POSITIVE_INFINITY;
        double tx = 0;
        double ty = 0;

        switch (orientation) {
            case NORTH:
            case SOUTH:
            case HORIZONTAL_NORTH:
            case HORIZONTAL_SOUTH:
                minimum = boundingBox.getLeft();
                maximum = boundingBox.getRight();
                ty = boundingBox.getBottom();
                if (guard) {
                    minimum = boundingBox.getBottom();
                    maximum = boundingBox.getTop();
                    tx = boundingBox.getLeft();
                }
                break;
            case WEST:
            case EAST:
            case VERTICAL_WEST:
            case VERTICAL_EAST:
                minimum = boundingBox.getBottom();
                maximum = boundingBox.getTop();
                tx = boundingBox.getLeft();
                break;
        }

        cg2DNodeFactory nodeFactory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
        cgAxisShapeNode axisNode;

        createNode: {
            if (axisRenderer instanceof cgFixedSizeAxisRenderer) {
                cgFixedSizeAxisRenderer fixedSizeAxis = (cgFixedSizeAxisRenderer) axisRenderer;
                // Wraps the renderer's label format in an adapter when it has one; otherwise falls
                // back to the simple formatter.
                cgAxisLabelFormatter labelFormat = fixedSizeAxis.getLabelFormat() != null ? new cgAxisLabelFormatterAdapter(fixedSizeAxis.getLabelFormat()) : new cgAxisLabelSimpleFormatter();

                axisNode = nodeFactory.createFixedSizeAxisNode(toAxisOrientation(), minimum, maximum, tickGenerator, fixedSizeAxis.getTickSize(), fixedSizeAxis.getLabelSize(), fixedSizeAxis.getGapSize(), fixedSizeAxis.getLabelsAngle(), labelFormat);
                axisNode.setBaseLineAttribute(fixedSizeAxis.getBaseLineAttribute());
                axisNode.setTicksAttribute(fixedSizeAxis.getTicksAttribute());
                axisNode.setLabelsAttribute(fixedSizeAxis.getLabelsAttribute());
                if (!guard) break createNode;
            }

            if (axisRenderer instanceof cgScaleableSizeAxisRenderer) {
                cgScaleableSizeAxisRenderer scaleableSizeAxis = (cgScaleableSizeAxisRenderer) axisRenderer;
                cgAxisLabelFormatter labelFormat = scaleableSizeAxis.getLabelFormat() != null ? new cgAxisLabelFormatterAdapter(scaleableSizeAxis.getLabelFormat()) : new cgAxisLabelSimpleFormatter();

                axisNode = nodeFactory.createScalableSizeAxisNode(toAxisOrientation(), minimum, maximum, tickGenerator, scaleableSizeAxis.getTickSize(), scaleableSizeAxis.getLabelSize(), scaleableSizeAxis.getGapSize(), scaleableSizeAxis.getLabelsAngle(), labelFormat);
                axisNode.setBaseLineAttribute(scaleableSizeAxis.getBaseLineAttribute());
                axisNode.setTicksAttribute(scaleableSizeAxis.getTicksAttribute());
                axisNode.setLabelsAttribute(scaleableSizeAxis.getLabelsAttribute());
                if (!guard) break createNode;
            }

            if (axisRenderer instanceof cgMajorMinorAxisRenderer) {
                cgMajorMinorAxisRenderer majorMinorAxis = (cgMajorMinorAxisRenderer) axisRenderer;
                // Major and minor labels each get their own formatter, with the same fallback to
                // the simple formatter.
                cgAxisLabelFormatter majorLabelFormat = majorMinorAxis.getMajorLabelFormat() != null ? new cgAxisLabelFormatterAdapter(majorMinorAxis.getMajorLabelFormat()) : new cgAxisLabelSimpleFormatter();
                cgAxisLabelFormatter minorLabelFormat = majorMinorAxis.getMinorLabelFormat() != null ? new cgAxisLabelFormatterAdapter(majorMinorAxis.getMinorLabelFormat()) : new cgAxisLabelSimpleFormatter();

                axisNode = nodeFactory.createMajorMinorAxisNode(toAxisOrientation(), minimum, maximum, tickGenerator, majorMinorAxis.getMajorTickSize(), majorMinorAxis.getMajorLabelSize(), majorMinorAxis.getMajorGapSize(), majorMinorAxis.getMinorTickSize(), majorMinorAxis.getMinorLabelSize(), majorMinorAxis.getMinorGapSize(), majorMinorAxis.getLabelsAngle(), majorLabelFormat, minorLabelFormat);
                axisNode.setBaseLineAttribute(majorMinorAxis.getBaseLineAttribute());
                axisNode.setTicksAttribute(majorMinorAxis.getTicksAttribute());
                axisNode.setLabelsAttribute(majorMinorAxis.getLabelsAttribute());
                if (!guard) break createNode;
            }

            // Fallback node: tick size 5, label size 10, gap 3 and angle 0, in the same argument
            // order as the fixed-size branch, with fresh default attributes for the base line,
            // ticks and labels.
            axisNode = nodeFactory.createFixedSizeAxisNode(toAxisOrientation(), minimum, maximum, tickGenerator, 5, 10, 3, 0, new cgAxisLabelSimpleFormatter());
            axisNode.setBaseLineAttribute(new cgGraphicAttribute());
            axisNode.setTicksAttribute(new cgGraphicAttribute());
            axisNode.setLabelsAttribute(new cgGraphicAttribute());
        }

        // Applies the translation and the current visibility flags, so a node rebuilt by
        // setAxisRenderer matches the shape's current state.
        axisNode.translate(tx, ty);
        axisNode.setBaseLineVisible(baseLineVisible);
        axisNode.setTicksVisible(ticksVisible);
        axisNode.setLabelsVisible(labelsVisible);

        return axisNode;
    }


    /**
     * Maps each int constant to its node enum value; any value outside 1..8 becomes AXO_NORTH.
     */
    private cgAxisShapeNode.AxisOrientation toAxisOrientation() {
        switch (getOrientation()) {
            case NORTH:
                return cgAxisShapeNode.AxisOrientation.AXO_NORTH;
            case SOUTH:
                return cgAxisShapeNode.AxisOrientation.AXO_SOUTH;
            case WEST:
                return cgAxisShapeNode.AxisOrientation.AXO_WEST;
            case EAST:
                return cgAxisShapeNode.AxisOrientation.AXO_EAST;
            case HORIZONTAL_NORTH:
                return cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_NORTH;
            case HORIZONTAL_SOUTH:
                return cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_SOUTH;
            case VERTICAL_WEST:
                return cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_WEST;
            case VERTICAL_EAST:
                return cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_EAST;
            default:
                return cgAxisShapeNode.AxisOrientation.AXO_NORTH;
        }
    }


	/**
	 * Same helper as in VersionInfo but with its own single-character key: only a one-character
	 * input is altered.
	 */
	static private char[] toXorChars(String src) {
		char[] chars = src.toCharArray();
		if (chars.length == 1) chars[0] ^= 21;
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys picked by index mod 5, then interns the
	 * resulting string; it supplies the exception messages above.
	 */
	private static String decodeString (char[] src) {
        char[] data = src;
        int key;
        for (int i = 0, l = data.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 21;
				break;
			}
            data[i] ^= key;
		}
		return (new String(data)).intern();
	}
}

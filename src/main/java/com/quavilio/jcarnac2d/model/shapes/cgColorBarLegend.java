/*
 * Draws a color-bar legend: a strip of equal colored cells with a border around them, evenly
 * spaced value labels, and an optional title, all placed inside the legend's box according to an
 * orientation code. Each setter stores its value, passes it to the scene-graph node if getNode has
 * already built one, and then calls configureShapes. configureShapes measures the text, works out
 * margins and what fits, places labels and title, rebuilds the cells and sizes them. Those steps
 * share the measured sizes, the inner box and the show flags, so they must run in that order.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgColorBarLegendShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.gui.colorbar.cgColorBarModel;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class cgColorBarLegend extends cgAbstractLegend {

	/**
	 * One slot per model label; slots skipped by the label step in setLabelBounds stay null.
	 */
	private cgText[] labelTexts;
	private cgText titleText;

	private String legendTitle;
	private String[] labels;

	/**
	 * Visibility the caller asked for; calculateInnerBounds copies these into showTitle and
	 * showLabels and may clear those copies when space is short.
	 */
	private boolean titleVisible = true, labelsVisible = true;

	private int labelCount;

	/**
	 * Filled by calculateTitleLabelsDimensions; labelWidth already includes 9 units of extra room
	 * beyond the measured string.
	 */
	private double labelWidth = 0;
	private double labelHeight = 0;
	private double titleWidth = 0;
	private double titleHeight = 0;

	private double paddingSpace;
	private double marginX;
	private double marginY;

	/**
	 * Legend box minus the margins from calculateInnerBounds; labels, title and cells are all
	 * placed relative to this box.
	 */
	private double innerX;
	private double innerY;
	private double innerWidth;
	private double innerHeight;

	private cgColorBarModel colorBarModel;

	private Color[] colors;
	private int colorCount;

	/**
	 * Rebuilt by setupColorBar on every layout pass; an entry is set to null when its band has no
	 * room.
	 */
	private cgRectangle[] colorRects;
	private cgRectangle borderRect;

	private boolean showTitle = true, showLabels = true, showBar = true;
	// 101 = top, 102 = bottom, 103 = left, 104 = right
	private int orientation2;
	private cgGraphicAttribute labelAttribute = null;
	private cgGraphicAttribute titleAttribute = null;
	private cgGraphicAttribute colorAttribute = null;
	private cgGraphicAttribute borderAttribute;

	private cgColorBarLegendShapeNode shapeNode;

	/**
	 * Created lazily from the global rendering hints; being transient, it is null again after
	 * deserialization and gets rebuilt on the next measurement.
	 */
	private transient FontRenderContext fontRenderContext;

	public cgColorBarLegend(int x, int y, int width, int height, int caloutAnchor, int orientation, String title, cgColorBarModel model) {
		this(x, y, width, height, caloutAnchor, orientation, new cgGraphicAttribute(), title, model);

	}

	/**
	 * The label count is fixed here from the model, and labelTexts is sized to match before
	 * configureShapes writes into it by index.
	 */
	public cgColorBarLegend(int x, int y, int width, int height, int caloutAnchor, int orientation, cgGraphicAttribute labelAttribute, String title, cgColorBarModel model) {

		super(x, y, width, height, caloutAnchor);

		this.colorBarModel = model;
		orientation2 = orientation;
		labels = model.getLabels();
		labelCount = labels.length;
		this.legendTitle = title;
		this.labelAttribute = labelAttribute;
		titleAttribute = new cgGraphicAttribute();
		this.getAttribute().setFillColor(Color.WHITE);
		borderAttribute = new cgGraphicAttribute();
		borderAttribute.setFillStyle(2);
		borderAttribute.setLineStyle(1);
		borderAttribute.setLineColor(Color.BLACK);
		labelTexts = new cgText[labelCount];

		configureShapes();
	}

	public void setColorBarModel(cgColorBarModel model) {

		this.colorBarModel = model;
		labels = model.getLabels();
		labelCount = labels.length;
		// Reallocated because the new model may have a different label count; setLabelBounds
		// indexes this array up to labelCount.
		labelTexts = new cgText[labelCount];
		if (shapeNode != null) {
			shapeNode.setColorBar(model.getColorArray(), model.getLabels());
		}
        configureShapes();
	}

	@Override
	public void setLegendOrientation(int orientation) {

		orientation2 = orientation;
		if (shapeNode != null) {
			shapeNode.setLegendOrientation(toNodeOrientation());
		}
        configureShapes();

	}

	public void displayColorBarTitle(boolean visible) {

		titleVisible = visible;
		if (shapeNode != null) {
			shapeNode.setTitleVisible(visible);
		}
        configureShapes();

	}

	public void displayColorBarLabels(boolean visible) {

		labelsVisible = visible;
		if (shapeNode != null) {
			shapeNode.setLabelsVisible(visible);
		}
        configureShapes();
	}

	public cgGraphicAttribute getColorBarLabelAttribute() {

		return labelAttribute;
	}

	public void setColorBarLabelAttribute(cgGraphicAttribute attribute) {

		labelAttribute = attribute;
		if (shapeNode != null) {
			shapeNode.setLabelsAttribute(attribute);
		}
		configureShapes();
	}

	public String getLegendTitle() {

		return legendTitle;
	}

	public void setLegendTitle(String title) {

		legendTitle = title;
		if (shapeNode != null) {
			shapeNode.setTitle(title);
		}

		configureShapes();
	}

	public cgGraphicAttribute getLegendTitleAttribute() {

		return titleAttribute;
	}

	public void setLegendTitleAttribute(cgGraphicAttribute attribute) {

		titleAttribute = attribute;
		if (shapeNode != null) {
			shapeNode.setTitleAttribute(attribute);
		}

		configureShapes();
	}

	@Override
	public void setRectangle(cgRect r2d) {

		super.setRectangle(r2d);
		if (shapeNode != null) {
			shapeNode.setRectangle(r2d.x, r2d.y, r2d.width, r2d.height);
		}
		configureShapes();
	}

	@Override
	public Object clone() {

		// The node is cleared so the copy builds its own on getNode. The array clone gives the
		// copy its own slots, though the cgText elements are shared until the next layout replaces
		// them.
		cgColorBarLegend clone = (cgColorBarLegend) super.clone();
		clone.shapeNode = null;
		clone.labelTexts = labelTexts.clone();
		return clone;
	}

	@Override
	public cgNode getNode() {

		// The node is built once from the current state; after that, the setters push each change
		// into it directly.
		if (shapeNode == null) {
			cg2DNodeFactory nodeFactory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
			cgRect r2d = getRectangle();
			shapeNode = nodeFactory.createColorBarLegendNode(r2d.x, r2d.y, r2d.width, r2d.height, legendTitle, colorBarModel.getColorArray(), colorBarModel.getLabels(), toNodeOrientation());
			shapeNode.setVisible(isVisible());
			shapeNode.setAttribute(getAttribute());
			shapeNode.setLabelsAttribute(getColorBarLabelAttribute());
			shapeNode.setTitleAttribute(getLegendTitleAttribute());
			shapeNode.setLabelsVisible(labelsVisible);
			shapeNode.setTitleVisible(titleVisible);
		}
		return shapeNode;

	}

	@Override
	public void renderAdditionalShapes(cgShapeRenderer renderer, cgRect r2d) {

		// Null checks are needed because layout leaves skipped labels, cells without room and a
		// hidden title as null.
		for (int i = 0; i < colorRects.length; i++) {
			if (colorRects[i] != null)
				renderer.render(colorRects[i], r2d);
		}

		if (borderRect != null)
			renderer.render(borderRect, r2d);

		for (int i = 0; i < labelTexts.length; i++) {
			if (labelTexts[i] != null)
				renderer.render(labelTexts[i], r2d);
		}

		if (titleText != null)
			renderer.render(titleText, r2d);
	}

	protected void configureShapes() {

		// Layout uses the box under an identity transformation, and its coordinates are cut to int
		// before use; with no box, nothing is laid out.
		cgRect r2d = getBoundingBox(new cgTransformation());
		if (r2d == null) {
			return;
		}

		calculateTitleLabelsDimensions();
		calculateInnerBounds((int) r2d.getLeft(), (int) r2d.getBottom(), (int) r2d.width, (int) r2d.height);
		setLabelBounds((int) r2d.getLeft(), (int) r2d.getBottom(), (int) r2d.width, (int) r2d.height);
		// setupColorBar must run before setColorBarBounds, which sizes the rectangles it creates;
		// both label and bar placement read the inner box from calculateInnerBounds.
		setupColorBar();
		setColorBarBounds((int) r2d.getLeft(), (int) r2d.getBottom(), (int) r2d.width, (int) r2d.height);

		invalidate();
	}

	protected void calculateTitleLabelsDimensions() {

		Rectangle2D bounds1;
		Rectangle2D bounds2;

		// Missing attributes get a black-line, white-fill default, so later steps can rely on both
		// attributes being non-null.
		if (labelAttribute == null) {
			labelAttribute = new cgGraphicAttribute();
			labelAttribute.setLineColor(Color.black);
			labelAttribute.setFillColor(Color.white);
		}

		Font font = labelAttribute.getFont();

		if (titleAttribute == null) {
			titleAttribute = new cgGraphicAttribute();
			titleAttribute.setLineColor(Color.black);
			titleAttribute.setFillColor(Color.white);
		}

		Font titleFont = titleAttribute.getFont();

		// With no label font, the sizes keep their values from the previous pass.
		if (font != null) {

			// Only the first and last labels are compared, by character count; the longer one
			// stands in for every label's width, e.g. "0" and "100" leads to measuring "100".
			int length1 = labels[0].length();
			int length2 = labels[labelCount - 1].length();

			if (fontRenderContext == null) {
				boolean antiAliased = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
				boolean fractionaledMetricsOn = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				// A null transform means identity; antialiasing and fractional metrics follow
				// whether the global hints contain those values.
				fontRenderContext = new FontRenderContext(null, antiAliased, fractionaledMetricsOn);
			}

			// labels and title
			if (length1 >= length2) {

				bounds1 = font.getStringBounds(labels[0], fontRenderContext);

			} else {

				bounds1 = font.getStringBounds(labels[labelCount - 1], fontRenderContext);
			}

			labelWidth = bounds1.getWidth() + 9;
			labelHeight = bounds1.getHeight();

			// With no title, titleWidth and titleHeight keep their earlier values.
			if (legendTitle != null) {

				bounds2 = titleFont.getStringBounds(legendTitle, fontRenderContext);
				titleWidth = bounds2.getWidth();
				titleHeight = bounds2.getHeight();
			}
		}
	}

	protected void calculateInnerBounds(int x, int y, int width, int height) {

		// A non-positive size leaves the previous inner box and flags in place.
		if ((width <= 0) || (height <= 0)) {
			return;
		}

		paddingSpace = 3;
		marginY = paddingSpace;
		marginX = paddingSpace;

		showLabels = labelsVisible;
		showTitle = titleVisible;

		// For a horizontal bar the side margin is half a label plus padding, because the first and
		// last labels are anchored on the inner box's left and right edges. Example: width 200 and
		// labelWidth 40 give marginX 23 and innerWidth 154.
		if ((orientation2 == 101) || (orientation2 == 102)) {

			marginX = labelWidth / 2 + paddingSpace;

			// availableHeight reads showTitle and showLabels, so each check runs after the
			// previous one has possibly cleared a flag.
			if (availableHeight(height) <= 1) {
				showTitle = false;

				if (availableHeight(height) <= 3) {
					showLabels = false;

					if (availableHeight(height) <= 3) {
						showBar = false;
					} else {
						showBar = true;
					}
				}
			}

			if (width < titleWidth + 2 * paddingSpace) {
				showTitle = false;
			}

		} else {

			marginY = labelHeight / 2 + paddingSpace;

			if (availableWidth(width) <= 1) {
				showTitle = false;

				if (availableWidth(width) <= 4) {
					showLabels = false;

					if (availableWidth(width) <= 3) {
						showBar = false;
					} else {
						showBar = true;
					}
				}
			}

			// In vertical layouts the title is drawn rotated, so its string width is compared with
			// the height.
			if (height < titleWidth + 2 * paddingSpace) {
				showTitle = false;
			}
		}

		innerX = x + marginX;
		innerY = y + marginY;
		innerWidth = width - 2 * marginX;
		innerHeight = height - 2 * marginY;

		// The final bar flag depends only on the inner box being more than one unit in each
		// direction.
		showBar = innerWidth > 1 && innerHeight > 1;
	}

	protected void setLabelBounds(int x, int y, int width, int height) {

		// The old texts are cleared first, so a pass that hides labels or the title leaves none of
		// them behind.
		if ((width == 0) || (height == 0)) {
			return;
		}

		for (int i = 0; i < labelTexts.length; i++) {
			labelTexts[i] = null;
		}
		titleText = null;

		if ((orientation2 == 101) || (orientation2 == 102)) {

			double delta;
			double xPos;

			// Spacing between label anchors, so label 0 sits at innerX and the last label at
			// innerX + innerWidth.
			delta = innerWidth / (labelCount - 1);
			xPos = innerX;

			// How many label slots to advance so drawn labels don't overlap. Example: innerWidth
			// 154 and 11 labels give delta 15.4; with labelWidth 40, (54 / 15.4) + 0.5 ≈ 4.007
			// rounds to 4, so labels 0, 4 and 8 are drawn and the last one is skipped.
			int step = Math.round((float) (((labelWidth + 14) / delta) + 0.5));

			int i = 0;

			if ((delta > 0) && (showLabels)) {
				while (i < labelCount) {
					// Each label gets its own copy of the attribute, and the field is left
					// pointing at the last copy.
					labelAttribute = labelAttribute.duplicate();
					if (orientation2 == 101) {
						// For 101 the labels sit just inside the far edge of the inner box and the
						// title sits at innerY; 102 swaps those sides.
						labelTexts[i] = new cgText(xPos, innerY + innerHeight - (labelHeight + 2), 0, 0, 0, 10, labels[i], false, true);
					} else {
						labelTexts[i] = new cgText(xPos, innerY + labelHeight, 0, 0, 0, 8, labels[i], false, true);
					}
					labelTexts[i].setAttribute(labelAttribute);
					i += step;
					xPos = innerX + i * delta;
				}
			}

			if (showTitle) {
				if (orientation2 == 101) {
					titleText = new cgText(innerX + (innerWidth / 2), innerY, 0, 0, 0, 10, legendTitle, false, true);
				} else {
					titleText = new cgText(innerX + (innerWidth / 2), innerY + innerHeight, 0, 0, 0, 8, legendTitle, false, true);
				}
				titleText.setAttribute(titleAttribute);
			}

		} else {

			double yPos;
			// The vertical case mirrors the horizontal one along the height: the title is centered
			// and rotated a quarter turn, one way for 103 and the other way for 104.
			double delta = innerHeight / (labelCount - 1);
			int i = 0;

			yPos = innerY;

			if (showTitle) {
				if (orientation2 == 103) {
					titleText = new cgText(innerX, yPos + (innerHeight / 2), 0, 0, -(float) (Math.PI / 2), 10, legendTitle, false, true);
				} else if (orientation2 == 104) {
					titleText = new cgText(innerX + (innerWidth), yPos + (innerHeight / 2), 0, 0, (float) (Math.PI / 2), 10, legendTitle, false, true);
				}
				titleText.setAttribute(titleAttribute);
			}

			// The same skip rule as above, using labelHeight plus 4 as the space each label needs.
			int step = Math.round((float) (((labelHeight + 4) / delta) + 0.5));

			if ((delta > 0) && (showLabels)) {
				while (i < labelCount) {
					labelAttribute = labelAttribute.duplicate();
					if (orientation2 == 103) {
						// For 103 the labels sit at the far side of the inner box, a label width
						// in from the edge; for 104 they sit a label width in from innerX.
						labelTexts[i] = new cgText(innerX + innerWidth - labelWidth, yPos, 0, 0, 0, 7, labels[i], false, true);
					} else {
						labelTexts[i] = new cgText(innerX + labelWidth, yPos, 0, 0, 0, 9, labels[i], false, true);
					}
					labelTexts[i].setAttribute(labelAttribute);
					i += step;
					yPos = innerY + (i * delta);
				}
			}
		}
	}

	protected void setupColorBar() {

		// There is one rectangle per model color, with line and fill both set to that color. The
		// 1×1 bounds are placeholders until setColorBarBounds sizes them.
		colors = colorBarModel.getColorArray();
		colorCount = colors.length;
		colorRects = new cgRectangle[colorCount];

		for (int i = 0; i < colorCount; i++) {
			colorAttribute = new cgGraphicAttribute();
			colorAttribute.setFillStyle(1);
			colorAttribute.setLineStyle(1);
			colorAttribute.setFillColor(colors[i]);
			colorAttribute.setLineColor(colors[i]);
			colorRects[i] = new cgRectangle(0, 0, 1, 1);
			colorRects[i].setAttribute(colorAttribute);
		}

		// The border is recreated each pass but always shares the single borderAttribute set up in
		// the constructor.
		borderRect = new cgRectangle(0, 0, 1, 1);
		borderRect.setAttribute(borderAttribute);
	}

	protected void setColorBarBounds(int x, int y, int width, int height) {

		if ((width == 0) || (height == 0)) {
			return;
		}

		// When the bar doesn't fit, every cell and the border are dropped, so
		// renderAdditionalShapes draws only text.
		if (!showBar) {
			for (int i = 0; i < colorRects.length; i++) {
				colorRects[i] = null;
			}
			borderRect = null;
			return;
		}

		double xPos = x;
		double yPos = y;
		double deltaX = 0;
		double deltaY = 0;
		double left = 0;
		double right = 0;
		double top = 0;
		double bottom = 0;

		cgRect r2dUnion = null;

		if ((orientation2 == 101) || (orientation2 == 102)) {

			xPos = innerX;
			// The cells split the inner width equally. Example: innerWidth 154 with 7 colors gives
			// cells 22 units wide.
			deltaX = innerWidth / colorCount;

			for (int i = 0; i < colorCount; i++) {

				if (orientation2 == 101) {
					// The bar band is what remains between the title strip and the label strip,
					// each strip counted only when it is shown. Example for 101 with both shown:
					// top = innerY + titleHeight + 3 and bottom = innerY + innerHeight -
					// (labelHeight + 3).
					if (showTitle && showLabels) {
						top = innerY + titleHeight + paddingSpace;
						bottom = innerY + innerHeight - (labelHeight + paddingSpace);
					} else if (showTitle) {
						top = innerY + titleHeight + paddingSpace;
						bottom = innerY + innerHeight;
					} else if (showLabels) {
						top = innerY;
						bottom = innerY + innerHeight - (labelHeight + paddingSpace);
					} else {
						top = innerY;
						bottom = innerY + innerHeight;
					}
				} else {
					if (showTitle && showLabels) {
						top = innerY + labelHeight + paddingSpace;
						bottom = innerY + innerHeight - (titleHeight + paddingSpace);
					} else if (showTitle) {
						top = innerY;
						bottom = innerY + innerHeight - (titleHeight + paddingSpace);
					} else if (showLabels) {
						top = innerY + labelHeight + paddingSpace;
						bottom = innerY + innerHeight - paddingSpace;
					} else {
						top = innerY;
						bottom = innerY + innerHeight;
					}
				}

				// A cell with no band height is dropped. Placed cells grow a running union,
				// starting from the first placed cell, which becomes the border.
				if ((bottom - top) > 0) {
					cgRect r2d = new cgRect(xPos, top, xPos + deltaX, bottom);
					colorRects[i].setRectangle(r2d);
					if (r2dUnion == null) {
						r2dUnion = r2d.union(r2d);
					} else {
						r2dUnion = r2dUnion.union(r2d);
					}
				} else {
					colorRects[i] = null;
				}

				xPos += deltaX;
			}
		} else {

			yPos = innerY;
			// The vertical case splits the inner height equally. The title strip is titleHeight
			// thick because the title is rotated, and the label strip is labelWidth plus twice the
			// padding.
			deltaY = innerHeight / colorCount;

			for (int i = 0; i < colorCount; i++) {

				if (orientation2 == 103) {
					if (showTitle && showLabels) {
						left = innerX + titleHeight + paddingSpace;
						right = innerX + innerWidth - (labelWidth + 2 * paddingSpace);
					} else if (showTitle) {
						left = innerX + titleHeight + paddingSpace;
						right = innerX + innerWidth;
					} else if (showLabels) {
						left = innerX;
						right = innerX + innerWidth - (labelWidth + 2 * paddingSpace);
					} else {
						left = innerX;
						right = innerX + innerWidth;
					}
				} else {
					if (showTitle && showLabels) {
						left = innerX + labelWidth + 2 * paddingSpace;
						right = innerX + innerWidth - (titleHeight + paddingSpace);
					} else if (showTitle) {
						left = innerX;
						right = innerX + innerWidth - (titleHeight + paddingSpace);
					} else if (showLabels) {
						left = innerX + labelWidth + 2 * paddingSpace;
						right = innerX + innerWidth - paddingSpace;
					} else {
						left = innerX;
						right = innerX + innerWidth;
					}
				}

				if ((right - left) > 0) {
					cgRect r2d = new cgRect(left, yPos, right, yPos + deltaY);

					colorRects[i].setRectangle(r2d);
					if (r2dUnion == null) {
						r2dUnion = r2d.union(r2d);
					} else {
						r2dUnion = r2dUnion.union(r2d);
					}
				} else {
					colorRects[i] = null;
				}

				yPos += deltaY;
			}
		}

		// The border wraps the union of placed cells and is hidden when no cell was placed.
		if (r2dUnion != null) {
			if (borderRect.isVisible() == false) {
				borderRect.setVisible(true);
			}
			borderRect.setRectangle(r2dUnion);
		} else if (borderRect.isVisible() == true) {
			borderRect.setVisible(false);
		}
	}

	// Height left for the bar once title, labels and vertical margins are taken off
	private double availableHeight(double parentHeight) {
		// Example: height 60, titleHeight 15, labelHeight 15 and marginY 3 with both shown give 60
		// - 21 - 21 - 6 = 12.
		double result = parentHeight;

		if (showTitle) {
			result -= titleHeight + 2 * paddingSpace;
		}
		if (showLabels) {
			result -= labelHeight + 2 * paddingSpace;
		}

		result -= marginY * 2;

		return result;
	}

	// Width left for the bar once title, labels and horizontal margins are taken off
	private double availableWidth(double parentWidth) {
		// Unlike availableHeight, this subtracts one padding even when the title is hidden.
		double result = parentWidth;

		if (showTitle) {
			result -= titleHeight + 2 * paddingSpace;
		} else {
			result -= paddingSpace;
		}
		if (showLabels) {
			result -= labelWidth + 2 * paddingSpace;
		}

		result -= marginX * 2;

		return result;
	}

	@Override
	public void setAttribute(cgAttribute attribute) {

		// Like setVisible and rotate below, this updates any existing node first and then applies
		// the change through the superclass.
		if (shapeNode != null) {
			shapeNode.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}

	@Override
	public void setVisible(boolean flag) {

		if (shapeNode != null) {
			shapeNode.setVisible(flag);
		}
		super.setVisible(flag);

	}

	@Override
	public void rotate(float theta) {

		if (shapeNode != null) {
			shapeNode.rotate(theta);
		}
		super.rotate(theta);
	}

	/**
	 * Converts the numeric orientation code to the node's enum; any code other than 101 to 104
	 * maps to TOP.
	 */
	private cgColorBarLegendShapeNode.LegendOrientation toNodeOrientation() {
		cgColorBarLegendShapeNode.LegendOrientation nodeOrientation;
		switch (orientation2) {
			case 101:
				nodeOrientation = cgColorBarLegendShapeNode.LegendOrientation.TOP;
				break;
			case 102:
				nodeOrientation = cgColorBarLegendShapeNode.LegendOrientation.BOTTOM;
				break;
			case 103:
				nodeOrientation = cgColorBarLegendShapeNode.LegendOrientation.LEFT;
				break;
			case 104:
				nodeOrientation = cgColorBarLegendShapeNode.LegendOrientation.RIGHT;
				break;
			default:
				nodeOrientation = cgColorBarLegendShapeNode.LegendOrientation.TOP;
				break;
		}
		return nodeOrientation;
	}
}

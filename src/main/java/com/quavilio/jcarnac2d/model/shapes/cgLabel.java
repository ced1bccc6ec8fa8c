package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgTextShapeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;

/**
 *   Represents label descriptor similar to <code>cgText</code>
 *		but with support of binding text and shape with scene graph
 *		nodes (<code>cg2DNodeFactory.createLabelNode</code>).
 */
public class cgLabel extends cgText
{
	//
	//	Members
	//

	//	 Text shape node object
	private cgTextShapeNode node;

	//	 Message for a label with zero height
	private final static String zeroHeightMessage =
			descramble (toScrambledChars(""));

	//
	//	Constructors
	//

	/**
	 *	Default constructor.
	 */
	public cgLabel ()
	{
	}

	/**
	 *	Protected constructor.
	 */
	protected cgLabel (double x, double y,
					  double width, double height,
					  float rotationAngle,
					  int alignment,
					  boolean orgInDeviceSpace,
					  boolean sizeInDeviceSpace)
	{
		super (x, y, width, height,
				rotationAngle, alignment,
				orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param rotationAngle Rotation angle in radians
	 *	@param alignment Anchor aligment of the label area
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 *	@see #ALG_LEFTCENTER
	 *	@see #ALG_LEFTBOTTOM
	 *	@see #ALG_CENTER
	 *	@see #ALG_RIGHTCENTER
	 *	@see #ALG_RIGHTTOP
	 *	@see #ALG_RIGHTBOTTOM
	 *	@see #ALG_TOPCENTER
	 *	@see #ALG_BOTTOMCENTER
	 */
	public cgLabel (double x, double y,
				   double width, double height,
				   float rotationAngle,
				   int alignment,
				   String text,
				   boolean orgInDeviceSpace,
				   boolean sizeInDeviceSpace)
	{
		super (x, y, width, height,
				rotationAngle, alignment,
				text, orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param text Label caption
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 */
	public cgLabel (double x, double y,
				   double width, double height,
				   String text,
				   boolean orgInDeviceSpace,
				   boolean sizeInDeviceSpace)
	{
		this (x, y, width, height,
				0.f, 1, text, orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param alignment Anchor aligment of the label area
	 *	@param text Label caption
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 *	@see #ALG_LEFTCENTER
	 *	@see #ALG_LEFTBOTTOM
	 *	@see #ALG_CENTER
	 *	@see #ALG_RIGHTCENTER
	 *	@see #ALG_RIGHTTOP
	 *	@see #ALG_RIGHTBOTTOM
	 *	@see #ALG_TOPCENTER
	 *	@see #ALG_BOTTOMCENTER
	 */
	public cgLabel (double x, double y,
				double width, double height,
				int alignment,
				String text,
				boolean orgInDeviceSpace,
				boolean sizeInDeviceSpace)
	{
		this (x, y, width, height, 0.f,
				alignment, text,
				orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param rotationAngle Rotation angle in radians
	 *	@param alignment Anchor aligment of the label area
	 *	@param txtAligment Alignment of separate text strings in label area
	 *	@param texts Array of label strings
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 *	@see #ALG_LEFTCENTER
	 *	@see #ALG_LEFTBOTTOM
	 *	@see #ALG_CENTER
	 *	@see #ALG_RIGHTCENTER
	 *	@see #ALG_RIGHTTOP
	 *	@see #ALG_RIGHTBOTTOM
	 *	@see #ALG_TOPCENTER
	 *	@see #ALG_BOTTOMCENTER
	 */
	public cgLabel (double x, double y,
				   double width, double height,
				   float rotationAngle,
				   int alignment,
				   int txtAligment,
				   String[] texts,
				   boolean orgInDeviceSpace,
				   boolean sizeInDeviceSpace)
	{
		super (x, y, width, height,
				rotationAngle, alignment,
				txtAligment, texts,
				orgInDeviceSpace,
				sizeInDeviceSpace);
		if (height == 0.)
		{
			throw new IllegalArgumentException(zeroHeightMessage);
		}
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param txtAligment Alignment of separate text strings in label area
	 *	@param texts Array of label strings
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 */
	public cgLabel (double x, double y,
				   double width, double height,
				   int txtAligment,
				   String[] texts,
				   boolean orgInDeviceSpace,
				   boolean sizeInDeviceSpace)
	{
		this (x, y, width, height, 0.f,
				1, txtAligment, texts,
				orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates new cgLabel object
	 *	@param x X-coordinate of anchor point
	 *	@param y Y-coordinate of anchor point
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 *	@param alignment Anchor aligment of the label area
	 *	@param txtAligment Alignment of separate text strings in label area
	 *	@param texts Array of label strings
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 *	@see #ALG_LEFTTOP
	 *	@see #ALG_LEFTCENTER
	 *	@see #ALG_LEFTBOTTOM
	 *	@see #ALG_CENTER
	 *	@see #ALG_RIGHTCENTER
	 *	@see #ALG_RIGHTTOP
	 *	@see #ALG_RIGHTBOTTOM
	 *	@see #ALG_TOPCENTER
	 *	@see #ALG_BOTTOMCENTER
	 */
	public cgLabel (double x, double y,
				   double width, double height,
				   int alignment, int txtAligment,
				   String[] texts,
				   boolean orgInDeviceSpace,
				   boolean sizeInDeviceSpace)
	{
		this (x, y, width, height, 0.f,
				alignment, txtAligment, texts,
				orgInDeviceSpace,
				sizeInDeviceSpace);
	}

	/**
	 *	Creates and returns new text shape via <code>cg2DNodeFactory.createLabelNode()</code>,
	 *	binds it to label.
	 *	@return Text shape node which corresponds to the label.
	 *	@see cg2DNodeFactory#createLabelNode
	 */
	public cgNode getNode()
	{
		if (node == null)
		{
			if (getAttribute() == null)
			{
				setAttribute(new cgGraphicAttribute());
			}

			node = ((cg2DNodeFactory)
					cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createLabelNode (
				(getTexts() != null ? getTexts() : new String[] { getText() }),
				toNodeTextAlignment(), getAnchorX(), getAnchorY(),
				toNodeAnchorAlignment(), getWidth(), getHeight(),
				isOrgInDeviceSpace(), isSizeInDeviceSpace(), false);
			node.rotate(getRotationAngle());
			node.setAttribute (getAttribute());
			node.setVisible (isVisible());
		}

		return node;
	}

	/**
	 *	Sets new anchor point to label, updates node if it exist.
	 *	@param x X0-coordinate of label anchor point
	 *	@param y Y0-coordinate of label anchor point
	 */
	public void setAnchor (double x, double y)
	{
		if (node != null)
		{
			node.setAnchorPoint (x, y);
		}
		super.setAnchor (x, y);
	}

	/**
	 *  Sets new anchor aligment to label, updates node, if it exist.
	 *  @param alignment Anchor aligment of the label area
	 *	@see #ALG_LEFTTOP
	 *	@see #ALG_LEFTCENTER
	 *	@see #ALG_LEFTBOTTOM
	 *	@see #ALG_CENTER
	 *	@see #ALG_RIGHTCENTER
	 *	@see #ALG_RIGHTTOP
	 *	@see #ALG_RIGHTBOTTOM
	 *	@see #ALG_TOPCENTER
	 *	@see #ALG_BOTTOMCENTER
	 */
	public void setAlignment (int alignment)
	{
		super.setAlignment (alignment);
		if (node != null)
		{
			node.setAlignment (toNodeAnchorAlignment());
		}
	}

	/**
	 *	Sets new label area size, updates node, if it exist.
	 *	@param width Width of the label area
	 *	@param height Height of the label area
	 */
	public void setSize (double width, double height)
	{
		if (node != null)
		{
			node.setSize (width, height);
		}
		super.setSize (width, height);
	}

	/**
	 *	Sets flag which indicates wether anchor point of transformed
	 *	like regular point, updates node, if it exist.
	 *	@param orgInDeviceSpace <code>true</code> if anchor point should be transformed like regular point.
	 */
	public void setOrgInDeviceSpace (boolean orgInDeviceSpace)
	{
		if (node != null)
		{
			node.setOrgInDeviceSpace (orgInDeviceSpace);
		}
		super.setOrgInDeviceSpace (orgInDeviceSpace);
	}

	/**
	 *	Sets flag which indicates wether label area of transformed
	 *	like regular point, updates node, if it exist.
	 *	@param sizeInDeviceSpace <code>true</code> if label area should be transformed like regular point.
	 */
	public void setSizeInDeviceSpace (boolean sizeInDeviceSpace)
	{
		if (node != null)
		{
			node.setSizeInDeviceSpace (sizeInDeviceSpace);
		}
		super.setSizeInDeviceSpace (sizeInDeviceSpace);
	}

	/**
	 *	Sets graphic attribute which describes how draw label, updates node, if it exist.
	 *	@param attribute Graphic attribute of label.
	 */
	public void setAttribute(cgAttribute attribute)
	{
		if (node != null)
		{
			node.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}

	/**
	 *	Sets visibility attribute of label, updates node, if it exist.
	 *	@param visible <code>true</code> if label should be visible during drawings.
	 */
	public void setVisible(boolean visible)
	{
		if (node != null)
		{
			node.setVisible(visible);
		}
		super.setVisible (visible);
	}

	/**
	 *	Sets new rotation angle fot label (in rasians),
	 *	updates node, if it exist.
	 *	@param angle Rotation angle of label in radians
	 */
	public void rotate (float angle)
	{
		if (node != null)
		{
			node.rotate (angle);
		}
		super.rotate (angle);
	}

	/**
	 *	Sets new label caption in place of existing label,
	 *	updates label node, if it exist.
	 *	@param text Label caption.
	 */
	public void setText (String text)
	{
		if (node != null)
		{
			node.setText (new String[]{ text } );
		}
		super.setText (text);
	}

	/**
	 *	Sets new array of label strings, updates label node, if it exist.
	 *	@param texts Label caption, array of strings.
	 */
	public void setTexts (String[] texts)
	{
		if (node != null)
		{
			node.setText (texts);
		}
		super.setTexts (texts);
	}

	/**
	 *	Sets new array of label strings, updates label node, if it exist.
	 *	@param index Index of label text
	 *	@param texts Label caption, array of strings.
	 */
	public void setTexts (int index, String[] texts)
	{
		if (node != null)
		{
			node.setText (texts);
		}
		super.setTexts (index, texts);
	}

	/**
	 *	Returns cloned label with cleaned node association.
	 *	@return Cloned label
	 */
	public Object clone()
	{
		cgLabel l = (cgLabel) super.clone ();
		l.node = null;
		return l;
	}

	/**
	 *	Renders label to shape renderer directly (without scene graph).
	 *	@param renderer Attribute renderer
	 *	@param clipRect Clip rectangle which applies to label rendering.
	 */
	public void render (final cgShapeRenderer renderer, final cgRect clipRect)
	{
		if (!isVisible() || getAttribute() == null)
		{
			return;
		}
		renderer.setAttribute (getAttribute());
		cgTransformation transf = renderer.getTransformation();
		Shape shape = getBoundingBoxWithoutRotation(transf);

		if (shape == null)
		{
			return;
		}

		if (!isOrgInDeviceSpace() && !isSizeInDeviceSpace())
		{
			if (getRotationAngle() != 0.f)
			{
				cgTransformation shapeRotationXForm = new cgTransformation();
				shapeRotationXForm.rotate(getRotationAngle(), getAnchorX(), getAnchorY());
				shape = shapeRotationXForm.createTransformedShape (shape);
			}
		}
		else if (isOrgInDeviceSpace() && !isSizeInDeviceSpace())
		{
			if (getRotationAngle() != 0.f)
			{
				cgRect transfRect = transf.inverseTransform(new cgRect (getAnchorX(), getAnchorY(),
														getAnchorX(), getAnchorY()));
				cgTransformation shapeRotationXForm = new cgTransformation();
				shapeRotationXForm.rotate(getRotationAngle(), transfRect.x, transfRect.y);
				shape = shapeRotationXForm.createTransformedShape (shape);
			}
			shape = transf.createTransformedShape (shape);
		}
		else if (!isOrgInDeviceSpace() && isSizeInDeviceSpace())
		{
			shape = transf.createTransformedShape (shape);
			if (getRotationAngle() != 0.f)
			{
				cgRect transfRect = transf.transformRect(new cgRect (getAnchorX(), getAnchorY(),
														getAnchorX(), getAnchorY()));
				double angle = renderer.getTransformation().getScaleY() >= 0 ? getRotationAngle() : -getRotationAngle();
				cgTransformation shapeRotationXForm = new cgTransformation();
				shapeRotationXForm.rotate(angle, transfRect.x, transfRect.y);
				shape = shapeRotationXForm.createTransformedShape (shape);
			}
		}
		else
		{
			shape = transf.createTransformedShape (shape);
			if (getRotationAngle() != 0.f)
			{
				double angle = renderer.getTransformation().getScaleY() >= 0 ? getRotationAngle() : -getRotationAngle();
				cgTransformation shapeRotationXForm = new cgTransformation();
				shapeRotationXForm.rotate(angle, getAnchorX(), getAnchorY());
				shape = shapeRotationXForm.createTransformedShape (shape);
			}
		}
		renderer.fill (shape);
		super.render(renderer, clipRect);
	}

	/**
	 *	Converts text alignment style to scene graph node directive.
	 *	@return Converted text aligment
	 */
	private cgTextShapeNode.TextAlignment toNodeTextAlignment ()
	{
		switch (getTextAlignment ())
		{
			case 1: return cgTextShapeNode.TextAlignment.ALG_LEFT;
			case 2: return cgTextShapeNode.TextAlignment.ALG_RIGHT;
			case 3: return cgTextShapeNode.TextAlignment.ALG_CENTER;
		}
		return cgTextShapeNode.TextAlignment.ALG_LEFT;
	}

	/**
	 *	Converts anchor aligment style to scene graph node directive.
	 *	@return Converted anchor aligment
	 */
	private cgAnchoredShapeNode.AnchorAlignment toNodeAnchorAlignment ()
	{
		switch (getAlignment ())
		{
			case 1: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
			case 7: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
			case 2: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
			case 5: return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
			case 10: return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
			case 8: return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
			case 3: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
			case 9: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
			case 4: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
		}
		return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
	}

	private static char[] toScrambledChars (String message)
	{
		char charArray[] = message.toCharArray();
		if (charArray.length == 1)
		{
			charArray[0] ^= 0x42;
		}
		return charArray;
	}

	private static String descramble (char el[])
	{
		for (int j = 0, len = el.length; j < len; j++)
		{
			el[j] ^= j % 5 == 0 ? 0x30 :
									j % 5 == 1 ? 0x16 :
									j % 5 == 2 ? 0x1D :
									j % 5 == 3 ? 0x61 :
									0x42;
		}

		return new String (el).intern();
	}
}

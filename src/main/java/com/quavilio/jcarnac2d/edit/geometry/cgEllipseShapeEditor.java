package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Implementation of the Shape Editor pattern. By separating the responsibility
 * for editing a shape from the shape itself, it becomes possible to develop a
 * variety of geometric editing capabilities.
 *
 * This class has associations: Rotate, Scale, Translate, and FitToBox.
 *
 * The entry point for this class is the invokeOp method, which manipulates the
 * geometry defining the cgEllipse.
 *
 * Nested classes are used to do the work required for each type of editing.
 * The Rotate operation is performed by the Rotate object. Et Cetera. These
 * classes derive their data from passed in parameters.
 */
public class cgEllipseShapeEditor implements cgGeometryEditor
{

	/**
	 * Editors for the rotate, scale, translate and fit-to-box operations.
	 */
	private Rotate rotateEditor = new Rotate();
	private Scale scaleEditor = new Scale();
	private Translate translateEditor = new Translate();
	private FitToBox fitToBoxEditor = new FitToBox();

	private static final char[] strArray_0 = toXorChars("");
	private static final char[] strArray_1 = toXorChars("");
	private static final char[] strArray_2 = toXorChars("");
	private static final char[] strArray_3 = toXorChars("");
	private static final char[] strArray_4 = toXorChars("");
	private static final char[] strArray_5 = toXorChars("");
	private static final char[] strArray_6 = toXorChars("");
	private static final char[] strArray_7 = toXorChars("");
	private static final char[] strArray_8 = toXorChars("");

	private static final String[] strings = { decodeString(strArray_0), decodeString(strArray_1),
			decodeString(strArray_2), decodeString(strArray_3), decodeString(strArray_4), decodeString(strArray_5),
			decodeString(strArray_6), decodeString(strArray_7), decodeString(strArray_8) };

	/**
	 * Depending on the editing method that is requested, invoke fundamental methods
	 * for the requested editing operations for the Ellipse shape. opString is the
	 * name of the operation to be invoked for the shape.
	 *
	 * @throws IllegalArgumentException
	 *             if the operation is unknown or the data does not fit it
	 */
	public void invokeOp(String opString, cgShape shapeInternal, cgGeometryEditOpData opData)
	{
		int flag = cgGeometryEditOpData.flag;
		if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[5])))
		{
			if (opData instanceof cgRotateEditOpData)
			{
				rotateEditor.ExecuteOp(shapeInternal, (cgRotateEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[7]);
		}
		else
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[0])))
		{
			if (opData instanceof cgScaleEditOpData)
			{
				scaleEditor.ExecuteOp(shapeInternal, (cgScaleEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[6]);
		}
		else
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[8])))
		{
			if (opData instanceof cgTranslateEditOpData)
			{

				translateEditor.ExecuteOp(shapeInternal, (cgTranslateEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[4]);
		}
		else
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[3])))
		{

			if (opData instanceof cgFitToBoxEditOpData)
			{
				fitToBoxEditor.ExecuteOp(shapeInternal, (cgFitToBoxEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[2]);
		}
		else // If none of the strings can be matched.
		{
			throw new IllegalArgumentException(strings[1] + opString + "");
		}
	}

	protected static class Rotate
	{
		/**
		 * Execute a rotate operation for the Ellipse shape, either with the shape's
		 * own rotate method or by a rotation about the given point.
		 */
		protected void ExecuteOp(cgShape shapeInternal, cgRotateEditOpData opData)
		{
			// Without a point of rotation, use the rotation method in the shape object.
			Point2D.Double PointOfRotation = opData.getPointOfRotation();
			if (PointOfRotation == null)
			{
				((cgEllipse) shapeInternal).rotate(opData.getAngle());
				if (cgGeometryEditOpData.flag == 0)
				{
					return;
				}
			}

			double angle = opData.getAngle();
			cgTransformation theRotTrans = new cgTransformation();
			theRotTrans.rotate(angle, PointOfRotation.x, PointOfRotation.y);

			((cgEllipse) shapeInternal).applyTransformation(theRotTrans);
		}

	}

	protected static class Scale
	{
		protected void ExecuteOp(cgShape shapeInternal, cgScaleEditOpData opData)
		{
			// Resize the ellipse's bounds with this object's parameters.
			int flag = cgGeometryEditOpData.flag;
			int operateMode = opData.getOperateMode();
			cgRect Bounds;
			cgTransformation childToParentTransform = opData.getTransformation();
			Bounds = shapeInternal.getBoundingBox(childToParentTransform);
			if (Bounds == null)
			{
				return;
			}
			// transformed bounds

			cgRect TransformedBounds = new cgRect(Bounds);
			// The shapeInternal object: a cgEllipse object:

			cgEllipse EllipseShape = (cgEllipse) shapeInternal;

			switch (operateMode)
			{
			case 1:
				if (opData.getOrientation() == 7) // Grow the width, keeping x.
				{
					TransformedBounds.width += opData.getDeltaX();
					if (TransformedBounds.width < 0)
					{
						TransformedBounds.width = 0;
					}
				}
				if (opData.getOrientation() == 8) // Move x, keeping x + width.
				{
					double right = TransformedBounds.x + TransformedBounds.width;

					if ((TransformedBounds.x + opData.getDeltaX()) >= right)
					{
						TransformedBounds.x = right;
						TransformedBounds.width = 0;
						if (flag != 0)
						{
							TransformedBounds.width -= opData.getDeltaX();
							TransformedBounds.x += opData.getDeltaX();
						}
					}
					else
					{
						TransformedBounds.width -= opData.getDeltaX();
						TransformedBounds.x += opData.getDeltaX();
					}
				}
				EllipseShape.setEllipse(new Ellipse2D.Double(TransformedBounds.getLeft(), TransformedBounds.getBottom(),
						TransformedBounds.getRight() - TransformedBounds.getLeft(),
						TransformedBounds.getTop() - TransformedBounds.getBottom()));
				if (flag == 0)
				{
					return;
				}
			case 2:
			{
				if (opData.getOrientation() == 2) // Grow the height, keeping y.
				{
					TransformedBounds.height += opData.getDeltaY();
					// Keep the height from becoming negative.
					if (TransformedBounds.height < 0)
					{
						TransformedBounds.height = 0;
					}
				}

				if (opData.getOrientation() == 5) // Move y, keeping y + height.
				{
					double top = TransformedBounds.y + TransformedBounds.height;

					if (TransformedBounds.y + opData.getDeltaY() >= top)
					{
						TransformedBounds.y = top;
						TransformedBounds.height = 0;
						if (flag != 0)
						{
							TransformedBounds.height -= opData.getDeltaY();
							TransformedBounds.y += opData.getDeltaY();
						}
					}
					else
					{
						TransformedBounds.height -= opData.getDeltaY();
						TransformedBounds.y += opData.getDeltaY();
					}

				}
				EllipseShape.setEllipse(new Ellipse2D.Double(TransformedBounds.getLeft(), TransformedBounds.getBottom(),
						TransformedBounds.getRight() - TransformedBounds.getLeft(),
						TransformedBounds.getTop() - TransformedBounds.getBottom()));
			}
				if (flag == 0)
				{
					return;
				}
			case 3:
			{
				if (opData.getOrientation() == 3) // Grow width and height.
				{

					TransformedBounds.width += opData.getDeltaX();
					TransformedBounds.height += opData.getDeltaY();
					if (TransformedBounds.width < 0)
					{
						TransformedBounds.width = 0;
					}
					if (TransformedBounds.height < 0)
					{
						TransformedBounds.height = 0;
					}

				}

				if (opData.getOrientation() == 1) // Grow the height and move x.
				{
					TransformedBounds.height += opData.getDeltaY();
					if (TransformedBounds.height < 0)
					{
						TransformedBounds.height = 0;
					}

					double right = TransformedBounds.x + TransformedBounds.width;
					if (TransformedBounds.x + opData.getDeltaX() >= right)
					{
						TransformedBounds.x = right;
						TransformedBounds.width = 0;
						if (flag != 0)
						{
							TransformedBounds.width -= opData.getDeltaX();
							TransformedBounds.x += opData.getDeltaX();
						}
					}
					else
					{
						TransformedBounds.width -= opData.getDeltaX();
						TransformedBounds.x += opData.getDeltaX();
					}

				}
				// Finish up the scaling logic.
				if (opData.getOrientation() == 6) // Grow the width and move y.
				{
					TransformedBounds.width += opData.getDeltaX();
					if (TransformedBounds.width < 0)
					{
						TransformedBounds.width = 0;
					}
					double top = TransformedBounds.y + TransformedBounds.height;
					if (TransformedBounds.y + opData.getDeltaY() >= top)
					{
						TransformedBounds.y = top;
						TransformedBounds.height = 0;
						if (flag != 0)
						{
							TransformedBounds.height -= opData.getDeltaY();
							TransformedBounds.y += opData.getDeltaY();
						}
					}
					else
					{
						TransformedBounds.height -= opData.getDeltaY();
						TransformedBounds.y += opData.getDeltaY();
					}
				}
				if (opData.getOrientation() == 4) // Move x and y.
				{
					double right = TransformedBounds.x + TransformedBounds.width;
					if (TransformedBounds.x + opData.getDeltaX() >= right)
					{
						TransformedBounds.x = right;
						TransformedBounds.width = 0;
						if (flag != 0)
						{
							TransformedBounds.width -= opData.getDeltaX();
							TransformedBounds.x += opData.getDeltaX();
						}
					}
					else
					{
						TransformedBounds.width -= opData.getDeltaX();
						TransformedBounds.x += opData.getDeltaX();
					}
					double bottom = TransformedBounds.y + TransformedBounds.height;
					if (TransformedBounds.y + opData.getDeltaY() >= bottom)
					{
						TransformedBounds.y = bottom;
						TransformedBounds.height = 0;
						if (flag != 0)
						{
							TransformedBounds.height -= opData.getDeltaY();
							TransformedBounds.y += opData.getDeltaY();
						}
					}
					else
					{
						TransformedBounds.height -= opData.getDeltaY();
						TransformedBounds.y += opData.getDeltaY();
					}
				}

			}
				break;
			default:
				return;
			}

			EllipseShape.setEllipse(new Ellipse2D.Double(TransformedBounds.getLeft(), TransformedBounds.getBottom(),
					TransformedBounds.getRight() - TransformedBounds.getLeft(),
					TransformedBounds.getTop() - TransformedBounds.getBottom()));

		}
	}

	protected static class Translate
	{
		/**
		 * Execute a translation equivalent to the deltaX and deltaY values stored in
		 * the cgTranslateEditOpData object.
		 */
		protected void ExecuteOp(cgShape shapeInternal, cgTranslateEditOpData opData)
		{

			cgRect Bounds;
			cgTransformation childToParentTransform = opData.getTransformation();
			Bounds = shapeInternal.getBoundingBox(childToParentTransform);
			if (Bounds == null)
			{
				return;
			}
			Bounds.x += opData.getDeltaX();
			Bounds.y += opData.getDeltaY();

			Ellipse2D.Double NewShape = new Ellipse2D.Double(Bounds.getLeft(), Bounds.getBottom(),
					Bounds.getRight() - Bounds.getLeft(), Bounds.getTop() - Bounds.getBottom());

			((cgEllipse) shapeInternal).setEllipse(NewShape);

		}
	}

	protected static class FitToBox
	{
		/**
		 * Rearrange the coordinates in an cgEllipse so that it fits into a bounding
		 * box.
		 */
		protected void ExecuteOp(cgShape shapeInternal, cgFitToBoxEditOpData opData)
		{

			cgRect Bounds = opData.getBoundingBox();

			if (Bounds == null)
			{
				return;
			}
			Ellipse2D.Double NewShape = new Ellipse2D.Double(Bounds.getLeft(), Bounds.getBottom(),
					Bounds.getRight() - Bounds.getLeft(), Bounds.getTop() - Bounds.getBottom());

			((cgEllipse) shapeInternal).setEllipse(NewShape);

		}
	}

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x35; // 0011 0101
        }

        return chars;
    }

    // Undoes the XOR obfuscation of an embedded string.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            char c = chars[index];
            int i;

            switch (index % 5) {
                case 0:
                    i = 0x1D;
                    break;

                case 1:
                    i = 0x1D;
                    break;

                case 2:
                    i = 0x42;
                    break;
                case 3:
                    i = 0x22;
                    break; // 0100010 "
                default:
                    i = 0x35;
            }
            chars[index] = (char) (c ^ i);

        }

        return new String(chars).intern();

    }
}

package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Implementation of the Shape Editor pattern. By separating the responsibility
 * for editing a shape from the shape itself, it becomes possible to develop a
 * variety of geometric editing capabilities.
 *
 * This class has associations Rotate, Scale, Translate, and FitToBox.
 *
 * The entry point for this class is the invokeOp method, which manipulates the
 * geometry defining the cgGeneralPath.
 *
 * Nested classes are used to do the work required for each type of editing.
 * The Rotate operation is performed by the Rotate object. Et Cetera. These
 * classes derive their data from passed in parameters.
 */

public class cgGeneralPathEditor implements cgGeometryEditor, Serializable
{
	private static final long serialVersionUID = 6826418053627210644L;

	/**
	 * Editors for the rotate, scale, translate and fit-to-box operations.
	 */
	private static final Rotate rotateEditor = new Rotate();
	private static final Scale scaleEditor = new Scale();
	private static final Translate translateEditor = new Translate();
	private static final FitToBox fitToBoxEditor = new FitToBox();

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
	 * for the requested editing operations for the general path. See the opData
	 * object for the data carried about and how it is used. opString is the name
	 * of the operation to be invoked for the shape.
	 *
	 * @throws IllegalArgumentException
	 *             if the operation is unknown or the data does not fit it
	 */
	public void invokeOp(String opString, cgShape shapeInternal, cgGeometryEditOpData opData)
	{
		int flag = cgGeometryEditOpData.flag;
		if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[8])))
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
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[2])))
		{

			if (opData instanceof cgScaleEditOpData)
			{
				scaleEditor.ExecuteOp(shapeInternal, (cgScaleEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[1]);
		}
		else
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[6])))
		{

			if (opData instanceof cgTranslateEditOpData)
			{
				translateEditor.ExecuteOp(shapeInternal, (cgTranslateEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[5]);
		}
		else
			if (opString.equalsIgnoreCase(ResourceLoader.getString(strings[4])))
		{
			if (opData instanceof cgFitToBoxEditOpData)
			{
				fitToBoxEditor.ExecuteOp(shapeInternal, (cgFitToBoxEditOpData) opData);
				if (flag == 0)
				{
					return;
				}
			}
			throw new IllegalArgumentException(strings[0]);
		}
		else // If none of the strings can be matched.
		{
			throw new IllegalArgumentException(strings[3] + opString + "");
		}
	}

	protected static class Rotate
	{
		/**
		 * Execute a rotate operation for the cgGeneralPath.
		 */
		public void ExecuteOp(cgShape shapeInternal, cgRotateEditOpData opData)
		{
			// Without a point of rotation, use the rotation method of the cgGeneralPath.

			Point2D.Double PointOfRotation = opData.getPointOfRotation();
			if (PointOfRotation == null)
			{
				((cgGeneralPath) shapeInternal).rotate(opData.getAngle());
				if (cgGeometryEditOpData.flag == 0)
				{
					return;
				}
			}
			double angle = opData.getAngle();
			cgTransformation rotationTransform = new cgTransformation();
			rotationTransform.rotate(angle, PointOfRotation.x, PointOfRotation.y);

			// Query the transformation to find out what the unrotated,scaled size of the
			// shape is:

			cgTransformation startTransform = new cgTransformation();
			Point2D rotationCenter = ((cgGeneralPath) shapeInternal).getRotationCenter(startTransform);

			// Length ratios of the rotation at the rotation center.
			double dScaleX = rotationTransform.getLengthToXRatioAt(rotationCenter);
			double dScaleY = rotationTransform.getLengthToYRatioAt(rotationCenter);

			cgRect geometry = ((cgGeneralPath) shapeInternal).getBoundingBoxWithoutRotation();
			if (geometry == null)
			{
				geometry = new cgRect();
			}

			cgRect originalRect = new cgRect(geometry);
			Point2D geoCenterAfterRotate = rotationTransform.transform(rotationCenter, null);
			// Move the rectangle by the displacement of the rotation center.
			geometry.x += geoCenterAfterRotate.getX() - rotationCenter.getX();
			geometry.y += geoCenterAfterRotate.getY() - rotationCenter.getY();

			double newHeight = geometry.height * dScaleX;
			double newWidth = geometry.width * dScaleY;

			// Resize the width and the height about the center.

			geometry.x += (geometry.width - newWidth) / 2.0;
			geometry.y += (geometry.height - newHeight) / 2.0;

			geometry.width = newWidth;
			geometry.height = newHeight;
			cgTransformation transform = new cgTransformation(originalRect, geometry, false, false);

			// A degenerate rectangle cannot be mapped; translate and scale instead.
			if (originalRect.width == 0 || originalRect.height == 0)
			{
				transform = startTransform;
				transform.translate(geoCenterAfterRotate.getX() - rotationCenter.getX(),
						geoCenterAfterRotate.getY() - rotationCenter.getY());
				transform.scale(dScaleX, dScaleY);
			}

			((cgGeneralPath) shapeInternal).rotate(opData.getAngle());

			if (!transform.isIdentity())
			{
				((cgGeneralPath) shapeInternal).transform(transform);
			}
		}
	}

	protected static class Scale
	{
		public void ExecuteOp(cgShape shapeInternal, cgScaleEditOpData opData)
		{

			int flag = cgGeometryEditOpData.flag;
			int operateMode = opData.getOperateMode();
			cgRect Bounds;
			cgTransformation childToParentTransform = opData.getTransformation();
			Bounds = shapeInternal.getBoundingBox(childToParentTransform);
			if (Bounds != null && !Bounds.isEmpty())
			{

				// convenience pointer.
				cgGeneralPath shape = (cgGeneralPath) shapeInternal;

				switch (operateMode)
				{
				case 1:

					// Only the X's are multiplied.
					if (opData.getOrientation() == 7) // Grow the width, keeping x.
					{
						// Create a new valued for the width equal to the old width plus the delta and
						// divide by the old width. This will give us the needed scaling factor.
						// The operation is complete so long as the resulting width is > 0.

						double newWidth = Bounds.width + opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}

						// Create the multiplier value in the x direction.
						double MultX = newWidth / Bounds.width;
						shape.transform(new cgTransformation(MultX, 1.0, Bounds.x * (1.0 - MultX), 0.0));
					}
					if (opData.getOrientation() == 8) // Shrink the width, keeping x + width.
					{
						// Create a new valued for the width equal to the old width minus the delta and
						// divide by the old width. This will give us the needed scaling factor.
						// The operation is complete so long as the resulting width is > 0.
						double newWidth = Bounds.width - opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}
						// Create the multiplier value in the x direction.
						double MultX = newWidth / Bounds.width;

						shape.transform(new cgTransformation(MultX, 1.0, (Bounds.x + Bounds.width) * (1.0 - MultX), 0.0));

						if (flag == 0)
						{
							return;
						}
					}
					else
					{
						return;
					}

				case 2:

					if (opData.getOrientation() == 2) // Grow the height, keeping y.
					{
						// Height is changed by delta Y.

						double newHeight = Bounds.height + opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}

						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(1.0, MultY, 0.0, Bounds.y * (1.0 - MultY)));
					}

					if (opData.getOrientation() == 5) // Shrink the height, keeping y + height.
					{

						double newHeight = Bounds.height - opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}
						// Create the multiplier value in the y direction.
						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(1.0, MultY, 0.0,
								(Bounds.y + Bounds.height) * (1.0 - MultY)));

						if (flag == 0)
						{
							return;
						}

					}
					else
					{
						return;
					}

				case 3:

					if (opData.getOrientation() == 3) // Grow width and height, keeping x and y.
					{
						double newWidth = Bounds.width + opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}

						double newHeight = Bounds.height + opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}
						// Create multiplyer values in the x and y directions.
						double MultX = newWidth / Bounds.width;
						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(MultX, MultY, Bounds.x * (1.0 - MultX),
								Bounds.y * (1.0 - MultY)));
					}

					if (opData.getOrientation() == 1) // Shrink the width from x, grow the height.
					{
						double newWidth = Bounds.width - opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}

						double newHeight = Bounds.height + opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}
						// Create multiplyer values in the x and y directions.
						double MultX = newWidth / Bounds.width;
						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(MultX, MultY, (Bounds.x + Bounds.width) * (1.0 - MultX),
								Bounds.y * (1.0 - MultY)));

					}

					// Finish up the scaling logic.
					if (opData.getOrientation() == 6) // Grow the width, shrink the height from y.
					{
						// Create a new valued for the width equal to the old width plus the delta and
						// divide by the old width. This will give us the needed scaling factor.
						// The operation is complete so long as the resulting width is > 0.

						double newWidth = Bounds.width + opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}

						double newHeight = Bounds.height - opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}
						// Create multiplyer values in the x and y directions.
						double MultX = newWidth / Bounds.width;
						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(MultX, MultY, Bounds.x * (1.0 - MultX),
								(Bounds.y + Bounds.height) * (1.0 - MultY)));

					}
					if (opData.getOrientation() == 4) // Shrink width and height from x and y.
					{
						// Create a new valued for the width equal to the old width minus the delta and
						// divide by the old width. This will give us the needed scaling factor.
						// The operation is complete so long as the resulting width is > 0.
						double newWidth = Bounds.width - opData.getDeltaX();
						if (newWidth <= 0)
						{
							return;
						}

						double newHeight = Bounds.height - opData.getDeltaY();
						if (newHeight <= 0)
						{
							return;
						}
						// Create multiplyer values in the x and y directions.
						double MultX = newWidth / Bounds.width;
						double MultY = newHeight / Bounds.height;

						shape.transform(new cgTransformation(MultX, MultY, (Bounds.x + Bounds.width) * (1.0 - MultX),
								(Bounds.y + Bounds.height) * (1.0 - MultY)));

					}
				} // end switch( operate mode)

			}
		}
	}

	protected static class Translate
	{
		/**
		 * Execute a translation equivalent to the deltaX and deltaY values stored in
		 * the cgTranslateEditOpData object.
		 */
		public void ExecuteOp(cgShape shapeInternal, cgTranslateEditOpData opData)
		{

			cgTransformation translateTransform = new cgTransformation(1.0, 1.0, opData.getDeltaX(), opData.getDeltaY());
			((cgGeneralPath) shapeInternal).transform(translateTransform);

		}
	}

	protected static class FitToBox
	{
		/**
		 * Rearrange the coordinates in an cgGeneralPath so that it fits into a bounding
		 * box.
		 */
		public void ExecuteOp(cgShape shapeInternal, cgFitToBoxEditOpData opData)
		{

			cgRect ShapeBounds;
			cgTransformation shapeStuffToBoxTrans = opData.getTransformation();
			ShapeBounds = shapeInternal.getBoundingBox(shapeStuffToBoxTrans);
			cgRect Bounds = opData.getBoundingBox();

			if (ShapeBounds != null && Bounds != null && !ShapeBounds.isEmpty() && !Bounds.isEmpty())
			{

				cgTransformation transform = new cgTransformation(ShapeBounds, Bounds, false, false);

				((cgGeneralPath) shapeInternal).transform(transform);
			}
		}
	}

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x15; // 0001 0101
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
					i = 0x4f;
					break; //01001111
				case 1:
					i = 0x3f;
					break; //00111111
				case 2:
					i = 0x5c;
					break; // 01011100 \
				case 3:
					i = 0x49;
					break; // 01001001 I
				default:
					i = 0x15; //00010101
			}
			chars[index] = (char) (c ^ i);

		}

		return new String(chars).intern();

	}
}

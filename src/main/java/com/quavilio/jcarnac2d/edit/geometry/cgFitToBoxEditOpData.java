package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Derived class of cgGeometryEditOpData for the FitToBox edit operation. The
 * concrete specification consists of a transformation as well as the Box.
 */
public class cgFitToBoxEditOpData extends cgGeometryEditOpData
{

	/**
	 * The first part of the value object is a bounding box that specifies the area
	 * to which the object will be fit.
	 */
	private cgRect boundingBox = null;

	/**
	 * The second part is the transformation used when computing the bounding box
	 * of the shape.
	 */
	private cgTransformation transformation;

	/**
	 * The constructor has two parts, one for the bounding box, and the second for
	 * some required context.
	 *
	 * @param boundingBox
	 *            the box to fit into; stored as given
	 * @param transformation
	 *            the transformation; stored as given
	 */
	public cgFitToBoxEditOpData(cgRect boundingBox, cgTransformation transformation)
	{
		this.boundingBox = boundingBox;
		this.transformation = transformation;
	}

	/**
	 * Get the bounding box that the value object carries about.
	 */
	public cgRect getBoundingBox()
	{
		return boundingBox;
	}

	/**
	 * Set the bounding box value that is carried by the object.
	 */
	public void putBoundingBox(cgRect boundingBox)
	{
		this.boundingBox = boundingBox;
	}

	/**
	 * Set the transformation object that will be carried with the object.
	 */
	public void putTransformation(cgTransformation transformation)
	{
		this.transformation = transformation;
	}

	/**
	 * Get the transformation object.
	 */
	public cgTransformation getTransformation()
	{
		return transformation;
	}
}

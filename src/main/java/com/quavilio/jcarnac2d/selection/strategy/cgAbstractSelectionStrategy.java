/*
 * Base for hit-testing strategies. It stores the view transformation with its inverse, and an
 * attribute property whose fill and line style decide whether the target counts as filled and how
 * wide its stroke is. Subclasses supply pick.
 */
package com.quavilio.jcarnac2d.selection.strategy;

import com.quavilio.jcarnac2d.model.interfaces.cgAttributeProperty;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;

public abstract class cgAbstractSelectionStrategy implements cgSelectionStrategy {
	private cgTransformation transformation = null;
	private AffineTransform backTransform = null;
	private cgAttributeProperty attributeProperty = null;

	public static int flag = 0;

	public void setAttribute(cgAttributeProperty attribute) {
		this.attributeProperty = attribute;
	}

	/**
	 * Without an attribute nothing is filled; any fill style other than 2 counts as filled.
	 */
	protected boolean isFilled() {
		if (attributeProperty == null)
			return false;
		return (attributeProperty.getFillStyle() != 2);
	}

	/**
	 * Line style 2, or no attribute at all, gives width 0.
	 */
	protected float lineWidth() {
		if (attributeProperty == null)
			return 0;
		if (attributeProperty.getLineStyle() == 2)
			return 0;
		return attributeProperty.getLineWidth();
	}

	/**
	 * An equal transformation returns early and keeps the cached inverse, and a null argument
	 * throws because equals is called on it. A non-invertible transformation leaves the inverse
	 * null, which callers of getBackTransformation must handle.
	 */
	public void setTransformation(cgTransformation transformation) {
		if (transformation.equals(this.transformation)) {
			return;
		}
		this.transformation = transformation;
		try {
			backTransform = transformation.createInverse();
		} catch (NoninvertibleTransformException e) {
			backTransform = null;
		}
	}

	public abstract boolean pick(Shape testShape, boolean forceRecalculate);

	/**
	 * Convenience function. Casts shape into general path or if neccessary creates the
	 * general path from shape.
	 */
	protected static GeneralPath getGeneralPath(final Shape shape) {
		return (shape instanceof GeneralPath) ? (GeneralPath) shape : new GeneralPath(shape);
	}

	/**
	 * @return the transformation
	 */
	protected cgTransformation getTransformation() {
		return transformation;
	}

	/**
	 * @return the backTransform
	 */
	protected AffineTransform getBackTransformation() {
		return backTransform;
	}
}

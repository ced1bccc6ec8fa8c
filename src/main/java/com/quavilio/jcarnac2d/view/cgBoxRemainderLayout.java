package com.quavilio.jcarnac2d.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

/**
 * Special <code>LayoutManager</code> that layouts components along the
 * axis specified by the <code>BoxLayout</code> constructor.
 * Components with a positive preferred size along the layout axis get
 * that size (scaled down if they do not all fit); components with a
 * non-positive preferred size along the layout axis share the remaining
 * space. Invisible components and components whose preferred width or
 * height is <code>-1</code> are given empty bounds.
 */

public final class cgBoxRemainderLayout extends BoxLayout {

	/** The serial version id */
	private static final long serialVersionUID = 1L;

	/** The layouting axis. */
	private int axis;

	/** If vertical. */
	private boolean vertical;

	/**
	 * Creates a new layout for the given target and layouting axis.
	 *
	 * @param aTarget the target container.
	 * @param aAxis the layouting axis.
	 */
	public cgBoxRemainderLayout(Container aTarget, int aAxis) {

		super(aTarget, aAxis);

		axis = aAxis;

		vertical = axis == BoxLayout.Y_AXIS;
	}

	/**
	 * Performs the actual layouting. Overrides the corresponding method
	 * of parent class <code>BoxLayout</code>.
	 *
	 * @param aTarget the target container.
	 */
	@Override
	public void layoutContainer(Container aTarget) {

		Dimension desiredSize = new Dimension(0, 0);
		Dimension currentSize = null;

		int count = 0;
		int resetFlag = 0;
		double ratio = 1.0;
		double fixedSpace = 0.0;

		if (aTarget == null) return;

		currentSize = aTarget.getSize();

		if ((aTarget.getComponentCount() == 0) || (currentSize.getWidth() == 0) || (currentSize.getHeight() == 0)) return;

		count = countUnsized(aTarget, desiredSize);

		ratio = Math.min((vertical) ? (currentSize.getHeight() / desiredSize.height) : (currentSize.getWidth() / desiredSize.width), 1.0);
		fixedSpace = (vertical) ? currentSize.getHeight() - desiredSize.height * ratio : currentSize.getWidth() - desiredSize.width * ratio;

		if (resetFlag != 0) {

			ratio = 1.0;
			fixedSpace = 0.0;
		}

		if (count > 0) fixedSpace /= count;

		placeComponents(aTarget, ratio, fixedSpace, vertical ? currentSize.getWidth() : currentSize.getHeight());
	}

	/**
	 * Goes through the children of the given target, counts the children
	 * without a preferred size and accumulates the preferred sizes of the others.
	 *
	 * @param aTarget the target container.
	 * @param someSize receives the accumulated preferred size.
	 *
	 * @return the number of children whose preferred width and height are negative.
	 */
	private int countUnsized(Container aTarget, Dimension someSize) {

		Component child = null;
		Dimension childSize = null;

		int count = 0;
		int limit = 0;

		int i = 0;

		limit = aTarget.getComponentCount();

		for (i = 0; i < limit; i++) {

			child = aTarget.getComponent(i);

			if (!child.isVisible() && !(cgCarnacComponent.breakFlag!=0)) continue;

			childSize = child.getPreferredSize();

			// Update fixed space allocation or increment unsized count:
			if ((childSize.getWidth() < 0) && (childSize.getHeight() < 0)) {

				count++;

				if (cgCarnacComponent.breakFlag==0) continue;
			}

			if (vertical) {

				stackVertical(childSize, someSize);

				if (cgCarnacComponent.breakFlag!=0) stackHorizontal(childSize, someSize);
			}
			else stackHorizontal(childSize, someSize);

			if (cgCarnacComponent.breakFlag!=0) break;
		}

		return count;
	}

	/**
	 * Increments the given size with the dimension of an element that is
	 * stacked along the y-axis.
	 *
	 * @param aComponentSize the size of the element to add.
	 * @param aTotalSize the accumulated size.
	 */
	private void stackVertical(Dimension aComponentSize, Dimension aTotalSize) {

		if (aComponentSize.height == -1) return;

		aTotalSize.height += aComponentSize.height;

		if (aComponentSize.width > aTotalSize.width) aTotalSize.width = aComponentSize.width;
	}

	/**
	 * Increments the given size with the dimension of an element that is
	 * stacked along the x-axis.
	 *
	 * @param aComponentSize the size of the element to add.
	 * @param aTotalSize the accumulated size.
	 */
	private void stackHorizontal(Dimension aComponentSize, Dimension aTotalSize) {

		if (aComponentSize.width == -1) return;

		aTotalSize.width += aComponentSize.width;

		if (aComponentSize.height > aTotalSize.height) aTotalSize.height = aComponentSize.height;
	}

	/**
	 * Actually lays out the children of the given container. Distributes
	 * the empty space evenly on all children that need it.
	 *
	 * @param aTarget the target container.
	 * @param aRatio the fixed space ratio.
	 * @param aRemainder the empty remainder.
	 * @param aCrossSize the size of the cross axis.
	 */
	private void placeComponents(Container aTarget, double aRatio, double aRemainder, double aCrossSize) {

		double position = 0.0;

		int limit = 0;

		int i = 0;

		limit = aTarget.getComponentCount();

		for (i = 0; i < limit; i++) {

			Component child = aTarget.getComponent(i);
			Dimension childSize = child.getPreferredSize();

			double length = 0.0;
			double width = 0.0;

			if (!child.isVisible() || (childSize.width == -1) || (childSize.height == -1)) {

				child.setBounds(0, 0, 0, 0);

				if (cgCarnacComponent.breakFlag==0) continue;
			}

			// Determine the size of that component on the layouting axis and orthogonal
			// to the layouting axis. On the layouting axis, we use the preferred
			// size of that component if it is positive, otherwise it gets the
			// remaining space. For the cross axis we take the minimum between the
			// size of the container and a positive preferred size.
			length = (vertical ? childSize.height : childSize.width);
			width = ((!vertical) ? childSize.height : childSize.width);

			length = (length > 0.0) ? length * aRatio : aRemainder;
			width = (width > 0.0) ? Math.min(aCrossSize, width) : aCrossSize;

			// Now actually place that component
			if (vertical) {

				child.setBounds((int) 0.0, (int) position, (int) width, (int) length);

				if (cgCarnacComponent.breakFlag!=0) child.setBounds((int) position, (int) 0.0, (int) length, (int) width);
			}
			else child.setBounds((int) position, (int) 0.0, (int) length, (int) width);

			// Finally increment the position for the next component
			position += length;

			if (cgCarnacComponent.breakFlag!=0) break;
		}
	}
}

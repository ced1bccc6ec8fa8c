/*
 * Tests whether a screen point lies inside a component's on-screen bounds, which can be shrunk
 * inward by a separate offset on each side; the short overload passes zero offsets.
 */
package ru.telbeza.toolkit.gui.swing.tools;

import java.awt.Component;
import java.awt.Point;

public final class ComponentUtils {

	public static boolean coordinatesAreInsideComponent(double mouseXLocationOnScreen, double mouseYLocationOnScreen, Component component) {
		return coordinatesAreInsideComponent(mouseXLocationOnScreen, mouseYLocationOnScreen, 0, 0, 0, 0, component);
	}

	public static boolean coordinatesAreInsideComponent(
			final double mouseXLocationOnScreen, final double mouseYLocationOnScreen,
			final int xLeftOffset, final int xRightOffset, final int yTopOffset, final int yBottomOffset,
			final Component component) {
		final Point locationOnScreen = component.getLocationOnScreen();
		final double xLeft = locationOnScreen.getX();
		final double xRight = xLeft + (double) component.getWidth();
		// The accepted x range is left + xLeftOffset through right - xRightOffset, with both ends
		// included; a component at x 100 that is 200 wide, with offsets 10 and 5, accepts 110 to
		// 295.
		if (mouseXLocationOnScreen - xRight > -xRightOffset || mouseXLocationOnScreen - xLeft < xLeftOffset) {
			return false;
		}

		final double yTop = locationOnScreen.getY();
		final double yBottom = yTop + (double) component.getHeight();

		// The y test mirrors the x test: top + yTopOffset through bottom - yBottomOffset, with
		// both ends included.
		return mouseYLocationOnScreen - yTop >= yTopOffset && mouseYLocationOnScreen - yBottom <= -yBottomOffset;
	}

}

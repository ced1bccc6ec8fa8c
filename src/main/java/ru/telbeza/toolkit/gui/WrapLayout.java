package ru.telbeza.toolkit.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A FlowLayout whose preferred size wraps the components into rows as wide as the parent, so a
 * panel in a scroll pane with no horizontal scrolling grows in height instead of in width.
 */
public class WrapLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	private Dimension preferredSize;

	public WrapLayout() {
		super();
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	/**
	 * A new width can give new rows: the target is then validated again with its new preferred
	 * size, once the layout under way is over.
	 */
	@Override
	public void layoutContainer(Container target) {
		Dimension size = preferredLayoutSize(target);
		if (preferredSize != null && !size.equals(preferredSize) && target instanceof JComponent) {
			SwingUtilities.invokeLater(((JComponent) target)::revalidate);
		}
		preferredSize = size;
		super.layoutContainer(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	/**
	 * Lays the visible components out in rows no wider than the target's viewport, or the target
	 * (its first sized ancestor before it is sized), and returns the size of all rows.
	 */
	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Container container = target.getParent() instanceof JViewport ? target.getParent() : target;
			while (container.getSize().width == 0 && container.getParent() != null) {
				container = container.getParent();
			}
			int targetWidth = container.getSize().width;
			if (targetWidth == 0) {
				targetWidth = Integer.MAX_VALUE;
			}
			Insets insets = target.getInsets();
			int hgap = getHgap();
			int vgap = getVgap();
			int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

			Dimension size = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth) {
					addRow(size, rowWidth, rowHeight);
					rowWidth = 0;
					rowHeight = 0;
				}
				if (rowWidth > 0) {
					rowWidth += hgap;
				}
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			addRow(size, rowWidth, rowHeight);

			size.width += insets.left + insets.right + hgap * 2;
			size.height += insets.top + insets.bottom + vgap * 2;
			return size;
		}
	}

	private void addRow(Dimension size, int rowWidth, int rowHeight) {
		size.width = Math.max(size.width, rowWidth);
		if (size.height > 0) {
			size.height += getVgap();
		}
		size.height += rowHeight;
	}
}

package com.quavilio.jcarnac2d.view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Defines a cgExportableComponents collection with the position of each component
 * inside the container.
 */
public abstract class cgExportableContainer implements cgExportableComponent {
	/**
	 * All the components of the current container.
	 */
	protected List<cgExportableComponent> _components = new ArrayList<>();

	/**
	 * Offsets of the components, by index.
	 */
	protected List<Point> _coordinates = new ArrayList<>();

	/**
	 * Adds a component at the given offset.
	 */
	protected void add(cgExportableComponent x, int offset_x, int o_y) {
		_components.add(x);
		_coordinates.add(new Point(offset_x, o_y));
	}

	/**
	 * 
	 * @param comp to be removed
	 */
	public void remove(JComponent comp){
		final int index = _components.indexOf(comp);
		if (index != -1){
			_components.remove(index);
			_coordinates.remove(index);
		}
	}

	public void remove(cgExportableComponent component) {
		final int index = _components.indexOf(component);
		if (index != -1) {
			_components.remove(index);
			_coordinates.remove(index);
		}
	}

	/**
	 * All components will be removed from this container.
	 */
	public void removeAll(){
		_components.clear();
		_coordinates.clear();
	}

	/**
	 * Current export bounds.
	 */
	private Rectangle exportBounds;

	/**
	 * Interface of cgExportableComponents
	 */
	public final Rectangle getExportBounds() {
		return exportBounds;
	}

	/**
	 * Interface of cgExportableComponents. Also sets the scaled bounds of the contained components.
	 */
	public void setExportBounds(Rectangle r) {
		if (r != null && cgCarnacComponent.flag == 0) {
			exportBounds = r;
		} else {
			exportBounds = new Rectangle(getExportSize());
		}
		final double factor_x = exportBounds.getWidth() / getExportSize().getWidth();
		final double factor_y = exportBounds.getHeight() / getExportSize().getHeight();
		final boolean cg = cgCarnacComponent.flag != 0;
		for (int i = 0; i < _components.size(); i++) {
			final cgExportableComponent curc = _components.get(i);
			final Dimension pref_size = curc.getExportSize();
			// offset by the container's bounds, offset and size scaled by the container's factors
			final Point p0 = _coordinates.get(i);
			curc.setExportBounds(new Rectangle(exportBounds.x + (int) Math.round(p0.x * factor_x), exportBounds.y + (int) Math.round(p0.y * factor_y), (int) Math
					.round(pref_size.width * factor_x), (int) Math.round(pref_size.height * factor_y)));
			if(cg) break;
		}

	}

	/**
	 * Interface of cgExportableComponents. Delegates to the contained cgExportableComponents
	 */
	public Dimension getExportSize() {
		final boolean cg = cgCarnacComponent.flag != 0;
		final Dimension res = new Dimension(0, 0);
		for (int i = 0; i < _components.size(); i++) {
			final cgExportableComponent curc = _components.get(i);
			final Point p0 = _coordinates.get(i);
			if ((p0.x + curc.getExportSize().width) > res.width)
				res.width = p0.x + curc.getExportSize().width;
			if ((p0.y + curc.getExportSize().height) > res.height)
				res.height = p0.y + curc.getExportSize().height;
			if(cg)
				break;
		}

		return res;
	}

	/**
	 * @return a copy of the internal list of cgExportableComponents
	 */
	protected List<cgExportableComponent> getExportableComponent() {
		final List<cgExportableComponent> result = new ArrayList<>(_components.size());
		result.addAll(_components);
		return result;
	}

}

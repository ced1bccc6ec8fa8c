package ru.telbeza.toolkit.gui.palette.management;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import ru.telbeza.utils.Translator;

/**
 * Combo box of the ColormapRessource colormaps under their category headers. Choosing a colormap
 * calls notifiedCurrentEntryColorMap; choosing a header does nothing.
 */
public class ColorMapComboBox extends JComboBox {

	/**
	 * @param current the colormap selected at first, or null for none
	 */
	public ColorMapComboBox(ColorMap current) {
		for (String category : ColormapRessource.getColorMapsCategories()) {
			// Headers are plain strings, rendered as HTML.
			addItem("<html><b><u>" + Translator.translate("CATEGORY") + ": " + category
					+ "</u></b></html>");
			for (ColorMap colorMap : ColormapRessource.getColorMapsFromCategory(category)) {
				addItem(colorMap);
			}
		}
		if (current != null) {
			setSelectedItem(current);
		}
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (value instanceof ColorMap) {
					renderer.setIcon(new ColormapIcon(((ColorMap) value).getColorRamp()));
				}
				return renderer;
			}
		});
		// Added last, so filling the combo notifies nothing.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getSelectedItem() instanceof ColorMap) {
					notifiedCurrentEntryColorMap((ColorMap) getSelectedItem());
				}
			}
		});
	}

	/**
	 * Called when a colormap is chosen; does nothing here.
	 */
	protected void notifiedCurrentEntryColorMap(ColorMap colormap) {
	}
}

/*
 * Button that opens a popup of color swatches and records the chosen color as its own background.
 * initButton builds the popup from the ColorCellRenderer palette plus any colors picked so far
 * through the "More..." chooser. Those picks live in a static list, so every popup built
 * afterwards, in any instance, includes them. When the button was created for a ColorCellEditor,
 * choosing a color also stops that editor's editing.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ColorButtonPopUp
		extends JButton
		implements Serializable {

	/**
	 * Holds colors picked through the chooser, shared by all instances and not cleared here.
	 */
	public static List<Color>		newColors	= new ArrayList<Color>();
	/**
	 * Rebuilt by each initButton call as the palette followed by newColors, so getNbColors
	 * reflects the most recent build by any instance.
	 */
	public static List<Color>		colors		= new ArrayList<Color>();
	boolean							validate	= false;
	private HashMap<JMenuItem, Color>	items		= new HashMap<JMenuItem, Color>();
	private JPopupMenu				popup		= new JPopupMenu();
	Object							source;
	JButton							moreColors	= new JButton("More...");
	private ActionListener			moreColorsListener;

	public ColorButtonPopUp() {
		createColorButton();
	}

	ColorButtonPopUp(Object aThis) {
		source = aThis;
		createColorButton();
	}

	private void createColorButton() {
		initButton();
		// Placement falls back in order: under the clicked component when it is showing, else
		// under its showing parent, else with no invoker at the component's own x and y.
		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e != null && e.getSource() != null
						&& e.getSource() instanceof Component) {
					if (((Component) e.getSource()).isVisible()
							&& ((Component) e.getSource()).isShowing())
						popup.show(((Component) e.getSource()), 0, getHeight());
					else if (((Component) e.getSource()).getParent() != null
							&& ((Component) e.getSource()).getParent()
									.isVisible()
							&& ((Component) e.getSource()).getParent()
									.isShowing()) {
						popup.show(((Component) e.getSource()).getParent(), 0,
								getHeight());
					} else
						popup.show(null, ((Component) e.getSource()).getX(),
								((Component) e.getSource()).getY());
				} else
					popup.show(null, 0, getHeight());

				popup.pack();
				popup.revalidate();
			}
		});
	}

	public void initButton() {
		// Clearing first lets initButton be called again to rebuild the popup without duplicated
		// entries.
		popup.removeAll();
		items.clear();
		colors = new ArrayList<Color>();
		colors.addAll(Arrays.asList(ColorCellRenderer.colors));
		if (newColors.size() > 0)
			colors.addAll(newColors);
		for (final Color color : colors) {
			JPanel pColor = new JPanel();
			pColor.setBackground(color);
			addItem(color);
		}
		// Detaching the previous listener keeps it to one chooser dialog per click after repeated
		// rebuilds.
		if (moreColorsListener != null)
			moreColors.removeActionListener(moreColorsListener);
		moreColorsListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(moreColors,
						"Cursor color", Color.BLACK);
				if (newColor != null) {
					// A chosen color gets a popup entry here at once, but reaches other instances
					// only when they call initButton.
					addItem(newColor);
					newColors.add(newColor);
					setColor(newColor);
					if (source != null && source instanceof ColorCellEditor) {
						((ColorCellEditor) source).stopCellEditing();
					}
				}

			}
		};
		moreColors.addActionListener(moreColorsListener);
		popup.add(moreColors);
	}

	public boolean addItem(final Color color) {
		JMenuItem item = new JMenuItem(new ColorIcon(color));
		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setColor(color);
				if (source != null && source instanceof ColorCellEditor) {
					((ColorCellEditor) source).stopCellEditing();
				}
			}
		});
		popup.add(item);
		items.put(item, color);

		return true;
	}

	public static List<Color> getColors() {
		return colors;
	}

	public HashMap<JMenuItem, Color> getItems() {
		return items;
	}

	public JPopupMenu getPopup() {
		return popup;
	}

	public static void setColors(ArrayList<Color> colors) {
		ColorButtonPopUp.colors = colors;
	}

	public int getNbColors() {
		return colors.size();
	}

	/**
	 * @return the selected color
	 */
	public Color getColor() {
		// The background holds the selection, and setColor only sets it.
		return this.getBackground();
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(Color color) {
		setBackground(color);
	}

}

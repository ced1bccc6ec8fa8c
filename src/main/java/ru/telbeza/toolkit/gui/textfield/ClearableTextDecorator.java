/*
 * Adds a clear button and a hint to a text component. install loads two icons, pads the border and
 * hooks up mouse and key handling; the host component then calls getBorder from setBorder and
 * paintDecoration from paint. Mouse movement sets the shared rollover flag, which picks the icon
 * to paint and lets a mouse release over the icon clear the text. Escape clears all text and Enter
 * selects it all. Rollover state and icons belong to the decorator, so each component needs its
 * own instance.
 */
package ru.telbeza.toolkit.gui.textfield;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Implements functionality of ClearableTextArea.
 */
public class ClearableTextDecorator {

	private static final Logger LOGGER = Logger.getLogger(ClearableTextArea.class);

	private static final String DEFAULT_ICON = "clear_gray_cross_16.png";
	private static final String DEFAULT_ROLLOVER_ICON = "clear_red_cross_16.png";
	private static final int ICON_PADDING = 4;

	/**
	 * The clear text icon painted at the right of the text area.
	 */
	private ImageIcon textIcon = null;
	/**
	 * The clear text icon painted when the mouse cursor is hovering over it.
	 */
	private ImageIcon rolloverTextIcon = null;
	/** Whether mouse cursor is hovering over the clear text icon. */
	private boolean rollover = false;
	/** Text to be displayed when the text component is empty and enabled. */
	private String hintText = "";

	/**
	 * Icons are loaded relative to ClearableTextArea's package. A missing one is logged and left
	 * null, and the code below handles either icon being absent.
	 */
	public void install(final JTextComponent aTextArea) {
		URL iconResource = ClearableTextArea.class.getResource(DEFAULT_ICON);
		if (iconResource == null) {
			LOGGER.error("Icon '" + DEFAULT_ICON + "' could not be loaded");
			textIcon = null;
		} else {
			textIcon = new ImageIcon(iconResource);
		}
		iconResource = ClearableTextArea.class.getResource(DEFAULT_ROLLOVER_ICON);
		if (iconResource == null) {
			LOGGER.error("Icon '" + DEFAULT_ROLLOVER_ICON + "' could not be loaded");
			rolloverTextIcon = null;
		} else {
			rolloverTextIcon = new ImageIcon(iconResource);
		}

		// Setting the border again lets a host that routes setBorder through getBorder add icon
		// padding now that the icon widths are known.
		aTextArea.setBorder(aTextArea.getBorder());

		MouseAdapter rolloverAdapter = new IconRolloverAdapter(aTextArea);
		aTextArea.addMouseListener(rolloverAdapter);
		aTextArea.addMouseMotionListener(rolloverAdapter);

		// These bindings replace what Enter and Escape do while the component has focus, so Enter
		// selects all instead of its default action.
		InputMap inputMap = aTextArea.getInputMap(JComponent.WHEN_FOCUSED);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), SelectAllAction.COMMAND);
		aTextArea.getActionMap().put(SelectAllAction.COMMAND, new SelectAllAction(aTextArea));

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ClearAllAction.COMMAND);
		aTextArea.getActionMap().put(ClearAllAction.COMMAND, new ClearAllAction(aTextArea));

		aTextArea.setDocument(aTextArea.getDocument());
	}

	/**
	 * Sets text to be displayed when the text component is empty and enabled.
	 */
	public void setHintText(String aHintText) {
		hintText = aHintText;
	}

	/**
	 * Reserves room on the right equal to the rollover icon's width, or the normal icon's width if
	 * only that one loaded. With neither icon, the border comes back unchanged. A 16-pixel icon on
	 * an existing border gives a compound border with a 16-pixel right inset.
	 */
	public Border getBorder(Border border) {
		final int right;
		if (textIcon == null && rolloverTextIcon == null) {
			right = 0;
		} else if (rolloverTextIcon == null) {
			right = textIcon.getIconWidth();
		} else {
			right = rolloverTextIcon.getIconWidth();
		}
		final Border newBorder;
		if (right == 0) {
			newBorder = border;
		} else if (border == null) {
			newBorder = new BorderUIResource.EmptyBorderUIResource(0, 0, 0, right);
		} else if (border instanceof UIResource) {
			newBorder = new BorderUIResource.CompoundBorderUIResource(border,
					new BorderUIResource.EmptyBorderUIResource(0, 0, 0, right));
		} else {
			newBorder = new CompoundBorder(border, new EmptyBorder(0, 0, 0, right));
		}
		return newBorder;
	}

	public void paintDecoration(JTextComponent aTextArea, Graphics gr) {
		paintEmptyText(aTextArea, gr);
		ImageIcon iconToBePainted;
		if (rollover) {
			/* Always show the rolloverTextIcon if cursor is over the icon. */
			iconToBePainted = rolloverTextIcon;
		} else {
			/* Otherwise show the textIcon. */
			iconToBePainted = textIcon;
		}
		// The disabled variant comes from the current look and feel and is converted to an
		// ImageIcon for drawing. If the look and feel returns none, nothing is drawn.
		if (iconToBePainted != null && !aTextArea.isEnabled()) {
			/* Text area is disabled -> paint the disabled icon */
			final Icon disabledIcon = UIManager.getLookAndFeel().getDisabledIcon(
					aTextArea, iconToBePainted);
			if (disabledIcon == null) {
				iconToBePainted = null;
			} else {
				iconToBePainted = createImageIcon(disabledIcon);
			}
		}
		// Right-aligned with ICON_PADDING and centred vertically: on a 200x24 area a 16x16 icon
		// lands at x 180, y 4.
		if (iconToBePainted != null) {
			gr.drawImage(iconToBePainted.getImage(), aTextArea.getWidth()
					- iconToBePainted.getIconWidth() - ICON_PADDING,
					(aTextArea.getHeight() - iconToBePainted.getIconHeight()) / 2, null);
		}
	}

	/**
	 * Draws the hint only on an enabled, empty component, in the foreground colour at half its
	 * alpha (255 becomes 127). It sits on the first text baseline: top inset plus line height
	 * minus descent.
	 */
	private void paintEmptyText(JTextComponent aTextArea, Graphics gr) {
		if (aTextArea.isEnabled()) {
			String text = aTextArea.getText();
			if (text == null || text.isEmpty()) {
				Color foreground = aTextArea.getForeground();
				foreground = new Color(foreground.getRed(), foreground.getGreen(),
						foreground.getBlue(), foreground.getAlpha() / 2);
				gr.setColor(foreground);
				gr.setFont(aTextArea.getFont());
				if (gr instanceof Graphics2D) {
					((Graphics2D) gr).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				Insets insets = aTextArea.getInsets();
				FontMetrics fm = gr.getFontMetrics();
				int y = insets.top + fm.getHeight() - fm.getDescent();
				gr.drawString(hintText, insets.left, y);
			}
		}
	}

	/**
	 * Utility function to create an ImageIcon from any Icon
	 */
	public static ImageIcon createImageIcon(Icon icon) {
		ImageIcon imageIcon = null;

		// Renders the icon into a transparent ARGB image of its own size. A null icon gives null.
		if (icon != null) {
			BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(),
					icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bufferedImage.createGraphics();
			icon.paintIcon(null, g2d, 0, 0);
			imageIcon = new ImageIcon(bufferedImage);
		}

		return imageIcon;
	}

	/**
	 * Tracks the pointer against the icon area, switches the cursor on entering and leaving it,
	 * and clears the text on a release over it.
	 */
	private class IconRolloverAdapter extends MouseAdapter {

		private Cursor nonRolloverCursor = null;
		/**
		 * Last applied rollover state, so cursor changes and repaints happen only on transitions.
		 */
		private boolean wasRollover = false;
		private JTextComponent textComponent;

		private IconRolloverAdapter(JTextComponent aTextComponent) {
			textComponent = aTextComponent;
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			rollover = textComponent.isEnabled() && isOnIcon(e.getPoint());
			maybeToggleRollover();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			rollover = textComponent.isEnabled() && isOnIcon(e.getPoint());
			maybeToggleRollover();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			rollover = false;
			maybeToggleRollover();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (rollover) {
				// Only the release position counts. A press elsewhere followed by a drag onto the
				// icon still clears, since drags update rollover too.
				textComponent.setText(null);
			}
		}

		/**
		 * The hit area runs from ICON_PADDING plus the icon width left of the right edge up to
		 * that edge, over the full height. With width 200 and a 16-pixel icon, x runs from 180 to
		 * 199. It uses the normal icon's width, or the rollover icon's when only that one loaded.
		 */
		private boolean isOnIcon(Point point) {
			ImageIcon onIcon = textIcon;
			if (onIcon == null) {
				onIcon = rolloverTextIcon;
			}
			return onIcon != null
					&& (textComponent.getWidth() - ICON_PADDING - onIcon.getIconWidth()
							<= point.x) && (point.x < textComponent.getWidth())
					&& (0 <= point.y) && (point.y < textComponent.getHeight());
		}

		private void maybeToggleRollover() {
			if (wasRollover != rollover) {
				wasRollover = rollover;
				if (rollover) {
					// Remembers the current cursor so it can be restored on leaving, and shows the
					// default arrow over the icon.
					nonRolloverCursor = textComponent.getCursor();
					textComponent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				} else {
					textComponent.setCursor(nonRolloverCursor);
					nonRolloverCursor = null;
				}
				textComponent.repaint();
			}
		}

	}

	/**
	 * This {@link javax.swing.Action Action} selects the entire contents in a
	 * text component.
	 */
	private static class SelectAllAction extends AbstractAction {

		public static final String COMMAND = "selectAll";

		private static final long serialVersionUID = -4892828234294224597L;

		private JTextComponent textComponent;

		private SelectAllAction(JTextComponent aTextComponent) {
			textComponent = aTextComponent;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textComponent.selectAll();
		}

	}

	/**
	 * This {@link javax.swing.Action Action} clears the entire contents of a
	 * text component.
	 */
	private static class ClearAllAction extends AbstractAction {

		public static final String COMMAND = "clearAll";

		private static final long serialVersionUID = -4892855234294224597L;

		private JTextComponent textComponent;

		private ClearAllAction(JTextComponent aTextComponent) {
			textComponent = aTextComponent;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textComponent.setText(null);
		}

	}

}

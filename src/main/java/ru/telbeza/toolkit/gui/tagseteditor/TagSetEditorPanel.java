/*
 * Shows tags as coloured labels wrapped left to right inside a vertically scrolling box, preceded
 * by an add button. The caller supplies the click listener attached to every tag label and fetches
 * the button to wire its own action. After setTags the caller must revalidate and repaint.
 */
package ru.telbeza.toolkit.gui.tagseteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import ru.telbeza.toolkit.gui.WrapLayout;

public class TagSetEditorPanel extends JPanel {

	private static final Color TAG_BORDER = new Color(80, 160, 80);
	private static final Color TAG_BG = new Color(128, 255, 128);
	private static final Color TAG_BG_HOVER = new Color(100, 200, 100);

	private static final long serialVersionUID = 1L;

	/**
	 * Content of the scroll pane. Horizontal scrolling is off, so WrapLayout moves labels onto new
	 * rows instead.
	 */
	private JComponent tagBox = new JPanel();
	private JButton addButton;
	private MouseListener tagClickListener;

	public TagSetEditorPanel(MouseListener tagClickListener) {

		super(new BorderLayout());
		setOpaque(true);

		addButton = new JButton("+");

		this.tagClickListener = tagClickListener;

		JScrollPane scroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setViewportView(tagBox);
		add(scroll, BorderLayout.CENTER);

		WrapLayout layout = new WrapLayout();
		layout.setAlignment(FlowLayout.LEFT);
		tagBox.setLayout(layout);

		addButton.setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * Rebuilds from scratch: it removes all children, re-adds the add button so it stays first,
	 * then adds one label per tag in the list's order.
	 */
	void setTags(List<String> tags) {

		getTagBox().removeAll();
		getTagBox().add(addButton);

		for (String tag : tags) {
			getTagBox().add(buildTagLabel(tag));
		}
	}

	private JLabel buildTagLabel(String tag) {
		final JLabel l = new JLabel(tag);
		l.setFont(l.getFont().deriveFont(Font.PLAIN));
		// Line border in TAG_BORDER with 2 pixels of inner padding.
		l.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TAG_BORDER),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		l.setBackground(TAG_BG);
		// Opaque so the background colour is actually painted.
		l.setOpaque(true);
		l.addMouseListener(tagClickListener);
		// Hovering switches the background to the darker shade, and leaving restores it.
		l.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				l.setBackground(TAG_BG_HOVER);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				l.setBackground(TAG_BG);
			}
		});
		return l;
	}

	JButton getAddButton() {
		return addButton;
	}

	JComponent getTagBox() {
		return tagBox;
	}

}

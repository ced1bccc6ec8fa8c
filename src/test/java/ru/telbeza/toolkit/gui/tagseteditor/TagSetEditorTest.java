package ru.telbeza.toolkit.gui.tagseteditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Drives the editor in a frame (xvfb-run): add tags through the "+" popup, remove one by its label. */
class TagSetEditorTest {

	private static JPopupMenu openPopup() {
		for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
			if (e instanceof JPopupMenu) return (JPopupMenu) e;
		}
		return null;
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
		}
		return null;
	}

	@Test
	void tagsAreAddedFromThePopupWrappedAndRemoved() throws Exception {
		TagSetEditor editor = new TagSetEditor(new TagSet("seismic"));
		TagSetEditorPanel panel = (TagSetEditorPanel) editor.getGUI();
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.add(panel);
				frame.setSize(600, 200);
				frame.setVisible(true);
				panel.getAddButton().doClick();
				JTextField input = find(openPopup(), JTextField.class);
				input.setText("north  south,east");
				input.postActionEvent();
			});
			assertEquals(Arrays.asList("east", "north", "seismic", "south"), editor.getTagSet().getTags());
			// The "+" button leads, then one label per tag in sorted order.
			assertEquals(5, panel.getTagBox().getComponentCount());

			int[] wideHeight = new int[1];
			SwingUtilities.invokeAndWait(() -> {
				frame.validate();
				wideHeight[0] = panel.getTagBox().getPreferredSize().height;
				frame.setSize(120, 200);
				frame.validate();
			});
			// The layout at the new width asks for one more validation, queued behind it.
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> {
				// Narrow, the tags wrap into more rows instead of widening the box.
				assertTrue(panel.getTagBox().getPreferredSize().height > wideHeight[0]);
				assertTrue(panel.getTagBox().getWidth() <= 120);

				JLabel north = (JLabel) panel.getTagBox().getComponent(2);
				assertEquals("north", north.getText());
				for (java.awt.event.MouseListener l : north.getMouseListeners()) {
					l.mouseClicked(new MouseEvent(north, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				}
				find(openPopup(), JMenuItem.class).doClick();
			});
			assertEquals(Arrays.asList("east", "seismic", "south"), editor.getTagSet().getTags());
		} finally {
			frame.dispose();
		}
	}
}

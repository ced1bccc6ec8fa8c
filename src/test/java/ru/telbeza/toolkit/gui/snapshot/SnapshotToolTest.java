/*
 * Checks the snapshot tool with its temporary directory set to a JUnit temp dir. Added images are
 * listed and saved as PNG files named after their list entries, an inline rename moves the file,
 * and exporting the selected entry puts the original image on the system clipboard. A second test
 * exports a component inside a JDesktopPane with robot capture turned off and expects an image of
 * the component's own size.
 */
package ru.telbeza.toolkit.gui.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.telbeza.toolkit.gui.swing.editablelist.JEditableList;

/** Needs a display (xvfb-run): the copy goes through the system clipboard. */
class SnapshotToolTest {

	/**
	 * Depth-first search returning the first JTextField anywhere below c, or null.
	 */
	private static JTextField textField(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) return (JTextField) child;
			if (child instanceof Container && textField((Container) child) != null) return textField((Container) child);
		}
		return null;
	}

	@Test
	void snapshotsAreListedRenamedInPlaceAndCopied(@TempDir Path dir) throws Exception {
		// Files then land in a SnapshotTool subfolder of dir, as the checks below expect.
		SnapshotTool tool = SnapshotTool.getSnapshotTool();
		tool.setTemporaryDirectory(dir.toString());
		BufferedImage first = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		tool.addImage(first);
		tool.addImage(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB));
		JEditableList list = tool.getImageList();
		assertEquals(2, list.getModel().getSize());
		String firstName = (String) list.getModel().getElementAt(0);
		// Each entry's name plus ".png" is the file saved for that image.
		assertTrue(Files.exists(dir.resolve("SnapshotTool/" + firstName + ".png")));

		// The inline editor (double click or F2) commits with Enter in its text field.
		assertTrue(list.editCellAt(0));
		// editCellAt has opened the inline editor, and its text field starts with the current
		// name.
		JTextField field = textField(list);
		assertEquals(firstName, field.getText());
		field.setText("harbour");
		// postActionEvent stands in for Enter and commits the edit.
		field.postActionEvent();
		assertFalse(list.isEditing());
		assertEquals("harbour", list.getModel().getElementAt(0));
		// Renaming moves the file: the new name exists and the old one is gone.
		assertTrue(Files.exists(dir.resolve("SnapshotTool/harbour.png")));
		assertFalse(Files.exists(dir.resolve("SnapshotTool/" + firstName + ".png")));

		list.setSelectedIndex(0);
		tool.exportSelectedImage();
		// The clipboard must hand back the same object that was added.
		assertSame(first, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
	}

	@Test
	void componentOnADesktopPaneIsExportedItself() throws Exception {
		JDesktopPane desktop = new JDesktopPane();
		JLabel label = new JLabel("desktop");
		label.setBounds(10, 10, 40, 20);
		desktop.add(label);
		// The static switch is set back to true in finally so that it does not carry over into
		// other tests.
		ImageExporterFactory.setRobotEnabled(false);
		try {
			BufferedImage image = ImageExporterFactory.exportView(label);
			// The export must be the label's own 40 x 20 bounds, not the desktop pane.
			assertEquals(40, image.getWidth());
			assertEquals(20, image.getHeight());
		} finally {
			ImageExporterFactory.setRobotEnabled(true);
		}
	}
}

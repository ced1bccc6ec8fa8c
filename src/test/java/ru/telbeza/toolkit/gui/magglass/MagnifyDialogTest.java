/*
 * Checks the screen magnifier with real windows. A red undecorated frame covers the top-left 200 x
 * 200 pixels, the magnifier dialog sits away from it at (400,300), and the pointer is moved onto
 * the frame. The loupe component is painted into an image whose centre must be red. A
 * mouse-entered event on the dialog must then disable the loupe. Windows are built on the event
 * thread and disposed in the finally block.
 */
package ru.telbeza.toolkit.gui.magglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display (xvfb-run): the loupe captures the screen around the pointer. */
class MagnifyDialogTest {

	/**
	 * Returns the first MagnifyComponent found directly in the content pane, or null. Nested
	 * containers are not searched.
	 */
	private static MagnifyComponent loupe(MagnifyDialog dialog) {
		for (Component c : dialog.getContentPane().getComponents()) {
			if (c instanceof MagnifyComponent) return (MagnifyComponent) c;
		}
		return null;
	}

	@Test
	void loupeShowsTheScreenUnderThePointerEnlarged() throws Exception {
		JFrame frame = new JFrame();
		// The one-element array lets the lambda running on the event thread hand the dialog back
		// to this thread and to the finally block.
		MagnifyDialog[] dialog = new MagnifyDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				JPanel red = new JPanel();
				red.setBackground(Color.RED);
				frame.setUndecorated(true);
				frame.setContentPane(red);
				frame.setBounds(0, 0, 200, 200);
				frame.setVisible(true);
				dialog[0] = MagnifyDialog.getMagnifyDialog(frame);
				dialog[0].setLocation(400, 300);
				dialog[0].setVisible(true);
				// The zoom is set through the static setter after the dialog is shown, and the
				// next assert expects the loupe to carry it.
				MagnifyDialog.setZoomFactor(4);
			});
			MagnifyComponent loupe = loupe(dialog[0]);
			assertEquals(4, loupe.getFactor());

			new Robot().mouseMove(100, 100);
			// The pause gives the loupe time to capture the area under the moved pointer before it
			// is painted.
			Thread.sleep(1000);
			BufferedImage shown = new BufferedImage(loupe.getWidth(), loupe.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> loupe.paint(shown.getGraphics()));
			// The loupe's centre shows the pixel under the pointer at (100,100), which lies inside
			// the red frame.
			assertEquals(Color.RED.getRGB(), shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2));

			// The pointer over the dialog stops the loupe.
			dialog[0].dispatchEvent(new MouseEvent(dialog[0], MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
			// The loupe must be disabled as soon as the dialog receives the entered event.
			assertFalse(loupe.isEnabled());
		} finally {
			if (dialog[0] != null) dialog[0].dispose();
			frame.dispose();
		}
	}
}

package com.quavilio.jgeo.seismic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jgeo.seismic.segy.SegyTestFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display (xvfb-run): the viewer opens its frame. */
class cgSeismicViewerTest {

	@TempDir
	File dir;

	@Test
	void theFrameShowsEachTraceOfTheFile() throws Exception {
		String file = SegyTestFile.write(dir, 1).getPath();
		cgSeismicViewer.main(new String[] { file });
		JFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			if (file.equals(f.getTitle()) && f.isShowing()) frame = (JFrame) f;
		}
		assertNotNull(frame);
		try {
			Component view = frame.getContentPane().getComponent(0);
			BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> view.paint(image.createGraphics()));
			// 10 pixels a trace, from the top left corner; the view is white past the section
			for (int t = 0; t < 20; t++) {
				boolean drawn = false;
				for (int x = 10 * t; x < 10 * t + 10; x++) {
					for (int y = 0; y < 100; y++) {
						drawn |= image.getRGB(x, y) == Color.BLACK.getRGB();
					}
				}
				assertTrue(drawn, "trace " + t);
			}
			assertEquals(Color.WHITE.getRGB(), image.getRGB(400, 300));
		} finally {
			frame.dispose();
		}
	}
}

package com.quavilio.jgeo.seismic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jgeo.seismic.pipeline.cgSeismicPipeline;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.view.cgSeismicView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;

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

	@Test
	void zoomingScalesTheSectionAndEachPipelineByItsOwnSampleRate() throws Exception {
		// a second file of 2 ms samples: format 3 stores 2 bytes a sample
		File fine = SegyTestFile.write(dir, 3);
		try (RandomAccessFile f = new RandomAccessFile(fine, "rw")) {
			f.seek(3216);
			f.writeShort(2000);
			for (int t = 0; t < SegyTestFile.TRACES; t++) {
				f.seek(3600 + t * (240 + 2 * SegyTestFile.SAMPLES) + 116);
				f.writeShort(2000);
			}
		}
		cgSeismicPipeline coarse = new cgSeismicPipeline(new cgSegyReader(SegyTestFile.write(dir, 2).getPath()));
		cgSeismicPipeline second = new cgSeismicPipeline(new cgSegyReader(fine.getPath()));
		cgSeismicView view = new cgSeismicView(coarse);
		view.addPipeline(second);
		double y = view.getMainView().getTransformation().getScaleY();

		view.scaleTo(0.0, 0.0, 2.0, 2.0);
		view.scaleTo(0.0, 0.0, 2.0, 2.0);
		// twice 2 times: the section view and its main view are both scaled 4 times
		assertEquals(4 * y, view.getMainView().getTransformation().getScaleY(), 1e-9);
		assertEquals(4 * y, view.getTransformation().getScaleY(), 1e-9);
		// the interpolation factor is pixels a sample: half as many for the 2 ms file
		assertEquals(0.002, second.getSampleRate());
		assertEquals(coarse.getInterpolationScaleFactor() / 2, second.getInterpolationScaleFactor(), 1e-6);
	}
}

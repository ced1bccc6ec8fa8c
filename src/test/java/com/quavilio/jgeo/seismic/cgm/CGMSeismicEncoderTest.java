package com.quavilio.jgeo.seismic.cgm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.cgm.CGMExportTest;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicPipeline;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A seismic view exported through the seismic encoder, without the progress dialog (whose
 * BorderLayout constraints are blank hidden strings).
 */
class CGMSeismicEncoderTest {

	@TempDir
	File dir;

	@Test
	void aViewExportsEachTraceAsEscapesWithItsSamplesScaledToTheTraceStep() throws Exception {
		cgSeismicView view = new cgSeismicView(new cgSegyReader(SegyTestFile.write(dir, 1).getPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CGMSeismicRenderer.useDialog(false);
		try {
			view.exportToCGM(new CGMSeismicEncoder(out));
		} finally {
			CGMSeismicRenderer.useDialog(true);
		}
		byte[] cgm = out.toByteArray();

		// a first start, a start at the first trace's colour, then one samples escape per trace
		assertEquals(String.join(" ", Collections.nCopies(22, "4,10")), CGMExportTest.primitives(CGMExportTest.walk(cgm)));
		// the normalised samples of trace 12, scaled to the 10 pixels a trace and rounded away from zero
		cgTraceData trace = new cgTraceData();
		view.getPipeline().getTraceNormalization().process(12, null, trace);
		byte[] samples = new byte[200];
		for (int j = 0; j < 100; j++) {
			float s = trace.getSamples()[j] * 10;
			int v = (int) (s > 0 ? s + 0.5 : s < 0 ? s - 0.5 : 0);
			samples[2 * j] = (byte) (v >> 8);
			samples[2 * j + 1] = (byte) v;
		}
		assertTrue(new String(cgm, "ISO-8859-1").contains(new String(samples, "ISO-8859-1")));
	}

	@Test
	void aRightToLeftImageStepsFromTraceToTraceLeftwards() throws Exception {
		cgGenericSeismicImage image = new cgGenericSeismicImage(0, 0, 5, 1,
				new cgSeismicPipeline(new cgSegyReader(SegyTestFile.write(dir, 1).getPath())));
		image.setDirection(2);
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(image);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);
		cgPlotView view = new cgPlotView(model, new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 100, 100), true));
		view.setSize(100, 100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CGMSeismicRenderer.useDialog(false);
		try {
			new cgPlot(view).exportToCGM(new CGMSeismicEncoder(out));
		} finally {
			CGMSeismicRenderer.useDialog(true);
		}
		// the first start: trace 0 at the right edge of the 20 traces of 5 units, the next one 5 units left of it
		CGMExportTest.Element start = CGMExportTest.walk(out.toByteArray()).stream().filter(e -> e.cls == 4 && e.id == 10).findFirst().get();
		assertEquals(-4, start.i(0));
		assertEquals(97.5, start.r(2));
		assertEquals(-5.0, start.r(44));
	}

	@Test
	void aTraceWithStatusTwoIsLeftOutAndTheNextTraceStartsAgainAtItsOwnPlace() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 1).getPath());
		cgTraceDataManager manager = new cgTraceDataManager() {};
		manager.setTraceStatusHandler(new cgTraceStatusHandler() {
			public int getTraceStatus(int traceIndex) {
				return traceIndex == 5 ? 2 : 0;
			}

			public void setTraceStatus(int traceIndex, int traceStatus) {
			}
		});
		reader.setTraceDataManager(manager);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CGMSeismicRenderer.useDialog(false);
		try {
			new cgSeismicView(reader).exportToCGM(new CGMSeismicEncoder(out));
		} finally {
			CGMSeismicRenderer.useDialog(true);
		}
		// starts: a first one, at trace 0 and at trace 6 after the dropped trace 5; 19 samples escapes
		assertEquals(String.join(" ", Collections.nCopies(22, "4,10")), CGMExportTest.primitives(CGMExportTest.walk(out.toByteArray())));
	}
}

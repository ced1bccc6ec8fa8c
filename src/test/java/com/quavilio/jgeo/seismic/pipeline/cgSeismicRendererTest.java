package com.quavilio.jgeo.seismic.pipeline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverterFactory;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The renderer of a seismic pipeline: the window of traces and samples it draws for a model box,
 * where a trace lands, and the section its rasterizer draws.
 */
class cgSeismicRendererTest {

	@TempDir
	File dir;

	@Test
	void drawsTheSamplesOfTheModelBox() throws Exception {
		cgSeismicPipeline pipeline = new cgSeismicPipeline(new cgSegyReader(SegyTestFile.write(dir, 5).getPath()));
		cgBaseSeismicRenderer renderer = (cgBaseSeismicRenderer) pipeline.getSeismicRenderer();

		// model y is in seconds, 4 ms a sample
		renderer.setBoundingBox(new cgRect(2.5, 0.048, 12.2, 0.408), 90);
		cgRect data = renderer.getDataBBox();
		assertEquals(2.5, data.getLeft());
		assertEquals(13, data.getRight(), "up to the last trace touched");
		assertEquals(12, data.getBottom(), 1e-9);
		assertEquals(102, data.getTop(), 1e-9);

		// a section's transformation rounds trace positions down, any other to the nearest pixel
		cgSeismicTransformation section = new cgSeismicTransformation(10, 0, 1, 0, 2, 0.004);
		assertEquals(2, cgLocationConverterFactory.getLocationConverter(section).locDoubleToInt(2.6));
		assertEquals(3, cgLocationConverterFactory.getLocationConverter(new cgTransformation()).locDoubleToInt(2.6));
	}

	@Test
	void aDeadWiggleTraceIsNotTheNextTracesNeighbour() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		reader.setTraceDataManager(new cgTraceDataManager() {
		});
		reader.getTraceDataManager().setTraceStatusHandler(new cgTraceStatusHandler() {
			public int getTraceStatus(int traceIndex) {
				return traceIndex == 1 ? 2 : 0;
			}

			public void setTraceStatus(int traceIndex, int traceStatus) {
			}
		});
		double[] positions = new double[20];
		for (int t = 0; t < 20; t++) {
			positions[t] = t;
		}
		cgVSSeismicPipeline pipeline = new cgVSSeismicPipeline(reader,
				new cgVSTraceRasterizerData(positions, new cgRect(0, 0, 19, 0.396), 1));
		// records, for each trace drawn, its location, its samples and those of the trace it is filled against
		List<int[]> locs = new ArrayList<>();
		List<float[]> current = new ArrayList<>(), previous = new ArrayList<>();
		pipeline.setTraceRasterizer(new cgTraceRasterizer(1) {
			@Override
			public void rasterizeTrace(cgRasterizeTraceParameters p) {
				locs.add(new int[] { p.getPreviousTraceLoc(), p.getCurrentTraceLoc() });
				current.add(p.getCurrentTrace().getSamples().clone());
				previous.add(p.getPreviousTrace() == null ? null : p.getPreviousTrace().getSamples().clone());
				super.rasterizeTrace(p);
			}
		});
		pipeline.setImageData(new byte[200 * 100], 200, 100, 200);
		pipeline.setBoundingBox(new cgRect(0, 0, 19, 0.396), 100);
		pipeline.draw(new cgTransformation(10, 250, 0, 0));

		// trace 1 is dead and skipped, so trace 2 follows trace 0
		assertEquals(0, locs.get(1)[0]);
		assertEquals(20, locs.get(1)[1]);
		assertArrayEquals(current.get(0), previous.get(1));
	}

	@Test
	void drawsADensitySectionFromTheColourRamp() throws Exception {
		cgSeismicPipeline pipeline = new cgSeismicPipeline(new cgSegyReader(SegyTestFile.write(dir, 1).getPath()));
		int ramp = pipeline.getColorMap().getRampSize();
		// 20 traces of 100 samples, 10 pixels a trace and one row a sample
		byte[] pixels = new byte[200 * 100];
		Arrays.fill(pixels, pipeline.getColorMap().getBackgroundIndex());
		pipeline.setImageData(pixels, 200, 100, 200);
		pipeline.setPlotType(8);
		pipeline.setBoundingBox(new cgRect(0, 0, 20, 0.4), 100);
		pipeline.draw(new cgTransformation(10, 250, 0, 0));

		// a sample of -1 takes the start of the ramp, 1 its end, beyond them the ramp's ends
		cgTraceData trace = new cgTraceData();
		for (int t = 0; t < 20; t++) {
			pipeline.process(t, null, trace);
			for (int j = 0; j < 100; j++) {
				int index = Math.max(0, Math.min(ramp - 1, (int) ((trace.getSamples()[j] + 1) * ramp / 2)));
				for (int x = 10 * t; x < 10 * t + 10; x++) {
					assertEquals(index, pixels[j * 200 + x] & 255, "trace " + t + " sample " + j);
				}
			}
		}
	}
}

package com.quavilio.jgeo.seismic.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverterFactory;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The renderer of a pipeline built as cgSeismicPipelineTest builds it: the window of traces and
 * samples it draws for a model box, and where a trace lands. Its draw needs the trace rasterizer,
 * whose colour map fails at class load (a blank hidden property name).
 */
class cgSeismicRendererTest {

	@TempDir
	File dir;

	@Test
	void drawsTheSamplesOfTheModelBox() throws Exception {
		cgSeismicPipeline pipeline = cgSeismicPipelineTest.processes(new cgSegyReader(SegyTestFile.write(dir, 5).getPath()));
		cgDefaultSeismicTraceRenderer renderer = new cgDefaultSeismicTraceRenderer(pipeline, null);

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
}

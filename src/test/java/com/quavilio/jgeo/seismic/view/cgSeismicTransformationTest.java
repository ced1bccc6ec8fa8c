package com.quavilio.jgeo.seismic.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;
import com.quavilio.util.GetToolkitInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The scales of the section, time-slice and variable-spaced views, and the events they send. */
class cgSeismicTransformationTest {

	private final double dpi = GetToolkitInfo.getScreenResolution();
	private final List<cgSeismicTransformationEvent> events = new ArrayList<>();

	@Test
	void sectionScalesFromTracesPerInchAndSampleInterval() {
		// as cgSeismicView makes it: 10 traces an inch, no sample scale, 4 ms samples
		cgSeismicTransformation t = new cgSeismicTransformation(10, cgSeismicTransformation.CG_TU_TRACES_PER_INCH, 1, 0,
				cgSeismicTransformation.CG_SU_INCHES_PER_SECOND, 4);
		t.addTransformationListener(events::add);
		assertEquals(Math.round(dpi / 10), t.getScaleX());
		assertEquals(0.25, t.getScaleY());
		assertEquals(Math.round(dpi / 10) / 2.0, t.getTranslateX(), "half a trace");

		t.setDataScale(5, 0);
		assertEquals(Math.round(dpi / 5), t.getScaleX());
		assertEquals(1, events.size());

		// top-to-bottom direction: traces run down
		t.setOrientation(cgSeismicImage.CG_SI_TOP_TO_BOTTOM);
		assertEquals(0.25, t.getScaleX());
		assertEquals(Math.round(dpi / 5), t.getScaleY());
	}

	@Test
	void zoomInEnlargesADepthScale() {
		// 10 feet an inch: zooming in twice gives 5 feet an inch, twice the pixels a foot
		cgSeismicTransformation t = new cgSeismicTransformation(10, cgSeismicTransformation.CG_TU_TRACES_PER_INCH, 1, 10,
				cgSeismicTransformation.CG_SU_FEET_PER_INCH, 4);
		assertEquals(dpi / 10, t.getScaleY(), 1e-9);
		t.scaleDataTo(1, 2, false);
		assertEquals(dpi / 5, t.getScaleY(), 1e-9);

		// the same for the variable-spaced section, 10 metres a centimetre
		cgVSTraceRasterizerData data = new cgVSTraceRasterizerData(new double[] {0, 30, 100}, new cgRect(0, 0, 100, 400), 5, -5);
		cgVSSeismicTransformation vs = new cgVSSeismicTransformation(data, 100, 10, cgSeismicTransformation.CG_SU_METERS_PER_CM, 4);
		assertEquals(dpi / 2.54 / 10, vs.getScaleY(), 1e-9);
		vs.scaleDataTo(1, 2, false);
		assertEquals(dpi / 2.54 / 5, vs.getScaleY(), 1e-9);
	}

	@Test
	void timeSliceScalesBothTraceAxes() {
		cgSeismicTimeSliceTransformation t = new cgSeismicTimeSliceTransformation(10,
				cgSeismicTimeSliceTransformation.CG_TU_TRACES_PER_INCH, 4, cgSeismicTimeSliceTransformation.CG_TU_TRACES_PER_CM);
		t.addTransformationListener(events::add);
		assertEquals(Math.round(dpi / 10), t.getScaleX());
		assertEquals(Math.round(dpi / 2.54 / 4), t.getScaleY());

		// zoom in twice: half the traces per unit
		t.scaleDataTo(2, 2, true);
		assertEquals(Math.round(dpi / 5), t.getScaleX());
		assertEquals(Math.round(dpi / 2.54 / 2), t.getScaleY());
		assertEquals(1, events.size());
	}

	@Test
	void variableSpacedScalesByDistance() {
		cgVSTraceRasterizerData data = new cgVSTraceRasterizerData(new double[] {0, 30, 100}, new cgRect(0, 0, 100, 400), 5, -5);
		cgVSSeismicTransformation t = new cgVSSeismicTransformation(data, 100, 0, cgSeismicTransformation.CG_SU_INCHES_PER_SECOND, 4);
		t.addTransformationListener(events::add);
		// 100 distance units an inch, not rounded
		assertEquals(dpi / 100, t.getScaleX(), 1e-9);
		assertEquals(0.25, t.getScaleY());

		t.setDataScale(50, 0);
		assertEquals(dpi / 50, t.getScaleX(), 1e-9);
		assertEquals(1, events.size());
	}
}

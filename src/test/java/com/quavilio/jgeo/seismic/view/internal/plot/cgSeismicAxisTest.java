package com.quavilio.jgeo.seismic.view.internal.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Container;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/** The trace axis of a section follows the image: its scale and, right to left, its mirror. */
class cgSeismicAxisTest {

	@Test
	void traceAxisFollowsTheDirection() {
		cgTransformation image = new cgTransformation(new double[] {10, 0, 0, 0.25, 0, 0});
		cgRect limits = new cgRect(0, 0, 20, 400);

		// traces across (vertical orientation) or down (horizontal)
		assertEquals(10, new cgTraceTransformationScaleV().getTraceDirectionScale(image));
		assertEquals(0.25, new cgTraceTransformationScaleH().getTraceDirectionScale(image));

		assertSame(image, new cgTraceAxisTransformationLtoR().getAxisTransformation(image, limits, null, null));
		cgTransformation rightToLeft = new cgTraceAxisTransformationRtoL().getAxisTransformation(image, limits, null, null);
		assertEquals(new Point2D.Double(200, 0), rightToLeft.transform(new Point2D.Double(0, 0), null));
		assertEquals(new Point2D.Double(0, 0), rightToLeft.transform(new Point2D.Double(20, 0), null));
	}

	@Test
	void secondAxisWithTheRightBitAmongOthersCountsFromTheStart() {
		Container container = new Container();
		container.add(new Container());
		container.add(new Container());
		container.add(new Container());
		// alignment right (2) together with left (1): counted from the start like right alone
		assertEquals(1, cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(1, 1, 3).getComponentIndex(container, 1));
		assertEquals(1, cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(1, 1, 2).getComponentIndex(container, 1));
		assertEquals(2, cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(1, 1, 1).getComponentIndex(container, 1));
	}

	@Test
	void traceAxisOfABottomToTopSectionFollowsTheImage() {
		cgTransformation image = new cgTransformation(new double[] {10, 0, 0, 0.25, 0, 0});
		// direction 8 is drawn left to right (cgRenderCalcFactory), like 1 and 4
		assertSame(image, cgSeismicAxisViewFactory.getInstanceOfSeismicAxisTransformation(0, 8)
				.getAxisTransformation(image, new cgRect(0, 0, 20, 400), null, null));
	}
}

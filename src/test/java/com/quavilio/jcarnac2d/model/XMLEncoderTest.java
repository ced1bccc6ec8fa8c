/*
 * Encodes a polyline with a red line colour and a composite holding one polygon into a byte buffer
 * with cgXMLEncoder. It checks that the point values and the child's class name appear in the
 * text, then decodes both objects with XMLDecoder in the order they were written.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.beans.cgXMLEncoder;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;

import java.awt.Color;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * cgXMLEncoder writes a polyline and a composite shape. The statements that carry the points
 * and the children are named by hidden, blank strings, so XMLDecoder restores the objects and
 * their properties but not those.
 */
class XMLEncoderTest {

	@Test
	void polylineAndCompositeAreWrittenAndReadBack() {
		cgPolyline line = new cgPolyline(3, new double[] {1.5, 2.5, 3.5}, new double[] {4.25, 5.25, 6.25});
		cgGraphicAttribute a = new cgGraphicAttribute();
		a.setLineColor(Color.RED);
		line.setAttribute(a);
		cgCompositeShape group = new cgCompositeShape();
		group.addShape(new cgPolygon(3, new double[] {0, 1, 0}, new double[] {0, 0, 1}));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (cgXMLEncoder e = new cgXMLEncoder(out)) {
			// Encoding exceptions are dropped rather than reported, so the test goes on to inspect
			// whatever text was written.
			e.setExceptionListener(ex -> { });
			e.writeObject(line);
			e.writeObject(group);
		}
		String xml = out.toString();
		// The whole XML is the failure message, so a failed check shows the full output.
		assertTrue(xml.contains("<double>2.5</double>") && xml.contains("<double>6.25</double>"), xml);
		assertTrue(xml.contains("class=\"com.quavilio.jcarnac2d.model.shapes.cgPolygon\""), xml);

		// The decoder drops its errors too; objects come back in write order, the polyline first.
		try (XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()), null, ex -> { })) {
			cgPolyline back = (cgPolyline) d.readObject();
			assertEquals(Color.RED, back.getAttribute().getLineColor());
			assertTrue(d.readObject() instanceof cgCompositeShape);
		}
	}
}

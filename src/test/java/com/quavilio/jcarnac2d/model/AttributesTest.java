/*
 * Checks graphic attributes: how line settings become a BasicStroke, that a duplicate is a
 * separate object that keeps a gradient fill, that read-only attribute classes throw on setters,
 * that the palette hands back the same attribute for the same settings, and that listeners get
 * events only once notification is switched on. Each test builds its own objects.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;
import com.quavilio.jcarnac2d.model.attributes.cgBaseAttributePalette;
import com.quavilio.jcarnac2d.model.attributes.cgFillReadonlyAttribute;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.attributes.cgLineReadonlyAttribute;
import com.quavilio.jcarnac2d.model.attributes.cgReadonlyAttributeException;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Attributes: stroke and paint, read-only attributes, the palette, attribute events. */
class AttributesTest {

	@Test
	void strokeAndPaintFollowTheProperties() {
		cgGraphicAttribute a = new cgGraphicAttribute();
		a.setLineWidth(2f);
		a.setLineStyle(3);
		a.setLineCap(BasicStroke.CAP_BUTT);
		BasicStroke s = (BasicStroke) a.getStroke();
		assertEquals(2f, s.getLineWidth());
		assertEquals(BasicStroke.CAP_BUTT, s.getEndCap());
		// Line style 3 comes out as the dash pattern 10 on, 10 off.
		assertArrayEquals(new float[] {10f, 10f}, s.getDashArray());
		GradientPaint paint = new GradientPaint(0, 0, Color.RED, 10, 0, Color.BLUE);
		a.setFillColor(paint);
		cgGraphicAttribute copy = a.duplicate();
		assertNotSame(a, copy);
		// The copy still holds the gradient, with blue as its second color.
		assertEquals(Color.BLUE, ((GradientPaint) copy.getFillColor()).getColor2());
	}

	@Test
	void readonlyAttributesRefuseChanges() {
		cgAttribute line = new cgLineReadonlyAttribute(Color.RED, 1, 2f);
		assertThrows(cgReadonlyAttributeException.class, () -> line.setLineColor(Color.BLUE));
		assertThrows(cgReadonlyAttributeException.class, () -> line.setLineWidth(3f));
		// A refused change leaves the color as it was.
		assertEquals(Color.RED, line.getLineColor());
		cgAttribute fill = new cgFillReadonlyAttribute(Color.GREEN, 1);
		assertThrows(cgReadonlyAttributeException.class, () -> fill.setFillStyle(2));
		assertEquals(Color.GREEN, fill.getFillColor());
	}

	@Test
	void paletteFindsOrCreates() {
		cgBaseAttributePalette palette = new cgBaseAttributePalette();
		// With true the palette makes a cgGraphicAttribute with fill style 2; with false it makes
		// a line-only read-only attribute.
		cgAttribute red = palette.findOrCreateAttribute(Color.RED, 1, 2f, true);
		assertTrue(red instanceof cgGraphicAttribute);
		assertEquals(2, red.getFillStyle());
		// Asking again with the same settings returns the same instance rather than a new one.
		assertSame(red, palette.findOrCreateAttribute(Color.RED, 1, 2f, true));
		cgAttribute blue = palette.findOrCreateAttribute(Color.BLUE, 1, 2f, false);
		assertTrue(blue instanceof cgLineReadonlyAttribute);
		assertSame(blue, palette.findAttribute(Color.BLUE, 1, 2f, false));
		// The last flag is part of the lookup: blue with true was never made.
		assertNull(palette.findAttribute(Color.BLUE, 1, 2f, true));
		assertTrue(palette.hasAttribute(red));
	}

	@Test
	void changesReachTheListenersWhenNotifyIsOn() {
		cgGraphicAttribute a = new cgGraphicAttribute();
		List<cgAttributeEvent> events = new ArrayList<>();
		a.addAttributeEventListener(new cgAttributeEventListener() {
			public void attributeInvalidated(cgAttributeEvent e) {
				events.add(e);
			}
		});
		a.setLineColor(Color.RED);
		// Notification is off until setNotify(true), so this change sends nothing.
		assertTrue(events.isEmpty());
		a.setNotify(true);
		a.setLineColor(Color.BLUE);
		a.setFillColor(Color.GREEN);
		assertEquals(2, events.size());
		// A line color change is sent as a stroke event and a fill color change as a fill event,
		// in call order.
		assertEquals(cgAttributeEvent.CG_ATTR_STROK, events.get(0).getID());
		assertEquals(cgAttributeEvent.CG_ATTR_FILL, events.get(1).getID());
		assertSame(a, events.get(0).getSource());
	}
}

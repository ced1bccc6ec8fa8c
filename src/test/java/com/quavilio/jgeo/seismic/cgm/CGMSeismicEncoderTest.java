package com.quavilio.jgeo.seismic.cgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.cgm.CGMExportTest;
import com.quavilio.jcarnac2d.cgm.CGMExportTest.Element;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The seismic encoder and renderer on the shapes of a seismic plot that are not seismic images
 * (labels, axes): seismic images need a colour map, and cgColorMap fails at class load (a blank
 * hidden property name).
 */
class CGMSeismicEncoderTest {

	@Test
	void otherShapesPassThroughTheSeismicRendererIntoPartitionsOfAtMost4096Bytes() throws Exception {
		cgLine line = new cgLine(0, 50, 100, 50);
		line.setAttribute(CGMExportTest.attribute(Color.BLACK, Color.BLACK, 1));
		BufferedImage pixels = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		cgImage image = new cgImage(10, 90, 40, 40, pixels, false, false);
		image.setAttribute(CGMExportTest.attribute(Color.BLACK, Color.BLACK, 1));
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(line);
		layer.addShape(image);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CGMSeismicEncoder encoder = new CGMSeismicEncoder(out);
		encoder.exportProlog(new cgRect(0, 0, 200, 200));
		encoder.exportModel(model, new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true),
				new cgTransformation(), new cgRect(0, 0, 100, 100), null);
		encoder.exportEpilog();
		byte[] b = out.toByteArray();

		List<Element> cgm = CGMExportTest.walk(b);
		assertEquals("4,1 4,9", CGMExportTest.primitives(cgm));
		// the cell array's 4832 parameter bytes come in partitions of 4096 and 736, before END
		// PICTURE and END METAFILE
		int partition = b.length - 4 - (4096 + 736 + 2 * 2);
		assertEquals(0x8000 | 4096, ((b[partition] & 255) << 8) | (b[partition + 1] & 255));
		partition += 2 + 4096;
		assertEquals(736, ((b[partition] & 255) << 8) | (b[partition + 1] & 255));
	}
}

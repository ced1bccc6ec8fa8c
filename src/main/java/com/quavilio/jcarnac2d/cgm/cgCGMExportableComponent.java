package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.view.cgExportableComponent;

import java.io.IOException;

/**
 * A component that can be exported into a CGM metafile.
 */
public interface cgCGMExportableComponent extends cgExportableComponent {

	/**
	 * Writes the content to the given encoder.
	 */
	void exportContent(cgCGMEncoder encoder) throws IOException;

	/**
	 * Exports the whole component: prolog, content and epilog.
	 */
	void exportToCGM(cgCGMEncoder encoder) throws IOException;
}

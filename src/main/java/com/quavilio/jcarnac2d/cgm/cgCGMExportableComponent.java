package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.view.cgExportableComponent;

import java.io.IOException;

/**
 * A component that can be exported into a CGM metafile.
 *
 * @see cgCGMEncoder
 */
public interface cgCGMExportableComponent extends cgExportableComponent {

    /**
     * Exports the component as a whole metafile: prolog, content and epilog.
     */
    public void exportToCGM(cgCGMEncoder encoder) throws IOException;

    /**
     * Writes the content of the component, at its export bounds, to the encoder.
     */
    public void exportContent(cgCGMEncoder encoder) throws IOException;
}

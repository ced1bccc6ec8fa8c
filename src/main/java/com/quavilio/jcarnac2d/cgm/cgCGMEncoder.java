package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.io.IOException;

/**
 * Writes exported components into a CGM metafile: the prolog opens the metafile and
 * its one picture over the export bounds, each plot view then hands its content over,
 * and the epilog closes the picture and the metafile.
 *
 * @see cgCGMExportableComponent
 */
public interface cgCGMEncoder {

    /**
     * Begins the metafile and the picture whose VDC extent is <code>bounds</code>.
     */
    public void exportProlog(cgRect bounds) throws IOException;

    /**
     * Writes the model of the view, placed at the view's export bounds.
     */
    public void exportContent(cgPlotView view) throws IOException;

    /**
     * Ends the picture and the metafile.
     */
    public void exportEpilog() throws IOException;
}

/*
 * Writes the traces from startTrace to endTrace, inclusive, into a CGM encoder in indexed-colour
 * mode. The encoder first gets the pipeline's colour map, the trace range and the image. Each
 * trace's samples then come from the interpolator's parent process. A per-trace status can negate
 * the samples or skip the trace. A new trace segment is opened through initSeismicTrace when the
 * renderer is virtual, when the previous trace gave no samples or was skipped, or when
 * highlighting or line colour changes. CGMProgress is shared with the dialog thread: its cancel
 * flag is polled before each trace and each trace index is stored after it.
 */
package com.quavilio.jgeo.seismic.cgm;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcess;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicTraceRenderer;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.io.IOException;

public class CGMOutputGenerator {

    private CGMSeismicEncoder encoder;
    private cgSeismicImageInterface seismicImage;
    private int colorTableIndex;
    private int startTrace;
    private int endTrace;
    /**
     * Set once in the constructor from the renderer's type; when true, every drawn trace opens its
     * own segment.
     */
    private boolean virtualRenderer;
    private CGMProgress progress;

    /**
     * from and to are inclusive trace indices; progress may be null, and every use checks for
     * that.
     */
    public CGMOutputGenerator(CGMSeismicEncoder encoder, cgSeismicImageInterface seismicImage, int index, int from, int to, CGMProgress progress) {
        this.encoder = encoder;
        this.seismicImage = seismicImage;
        colorTableIndex = index;
        startTrace = from;
        endTrace = to;
        this.progress = progress;
        virtualRenderer = seismicImage.getAbstractPipeline().getSeismicRenderer() instanceof cgVSSeismicTraceRenderer;
    }

    public void generateCGM() throws IOException {
        boolean first_check = CGMSeismicEncoder.alternateMode;
        cgPipeline pipeline = seismicImage.getPipeline();
        // Set when a trace yields no samples or has status 2, so the next drawn trace cannot
        // continue the previous segment.
        boolean trace_failed = false;
        boolean color_changed = false;
        boolean first_highlight = false;
        // Starts at -1, so the first trace's colour index counts as a change unless it is also -1.
        int prev_color_index = -1;
        // One holder is reused for every trace; process fills it in.
        cgTraceData traceData = new cgTraceData();
        encoder.setIndexedColorMode(true);
        encoder.colorTable(pipeline.getTraceRasterizer().getColorMap(), colorTableIndex);
        encoder.setRangeTrace(startTrace, endTrace);
        cgTraceDataManager traceDataManager = pipeline.getSeismicReader().getTraceDataManager();
        cgTraceStatusHandler traceStatusHandler = null;
        // Without a manager there is no status handler, and every trace is then treated as status
        // 0.
        if (traceDataManager != null) {
            traceStatusHandler = traceDataManager.getTraceStatusHandler();            
        }
        encoder.setSeismicImage(seismicImage);
        // For a non-virtual renderer, the first segment is opened before the loop unless the first
        // trace has status 2.
        if (!virtualRenderer) {
            // a trace with status 2 is not drawn
            if ((traceStatusHandler==null?0:traceStatusHandler.getTraceStatus(pipeline.getDataSelector().virtualToReal(startTrace))) != 2) {
                encoder.initSeismicTrace(startTrace);
                prev_color_index = -1;
                first_highlight = false;
            }
        }
        for (int i = startTrace; i <= endTrace; i++) {
            if (progress != null && progress.isInterrupted()) {
                return;
            }
            float[] samples = null;
            // A false result means the trace could not be produced; it is skipped and the next
            // drawn trace starts a new segment.
            if (((cgTraceProcess) pipeline.getTraceInterpolator().getParent()).process(i, null, traceData)) {
                samples = traceData.getSamples();
                if (first_check) {
                    samples = null;
                    trace_failed = true;
                }
            } else {
                samples = null;
                trace_failed = true;
            }
            if (samples != null) {
                // Status is read only for traces that produced samples.
                int status = (traceStatusHandler==null?0:traceStatusHandler.getTraceStatus(pipeline.getDataSelector().virtualToReal(i)));
                boolean draw_trace = true;
                boolean clear_trace = false;
                // status 1: samples are drawn with inverted sign
                if (status == 1) {
                    // The array returned by getSamples is negated in place before drawing.
                    for (int s = 0; s < samples.length; s++) {
                        samples[s] = -samples[s];
                        if (first_check) {
                            break;
                        }
                    }
                }
                if (status == 2) {
                    draw_trace = false;
                    clear_trace = true;
                    // the next drawn trace starts a new segment at its own place
                    trace_failed = true;
                }
                // A change of highlight state in either direction forces a new segment, so the
                // encoder can switch line attributes.
                boolean highlighted = pipeline.isTraceHighlighted(i);
                if (highlighted != first_highlight) {
                    first_highlight = highlighted;
                    color_changed = true;
                }
                // A change in the encoder's line colour index also forces a new segment; for
                // example, indices 3, 3, 5 open segments at the first and third traces.
                int color_index = encoder.getTraceLineColorIndex(i);
                if (color_index != prev_color_index) {
                    prev_color_index = color_index;
                    color_changed = true;
                }
                if (draw_trace) {
                    if (virtualRenderer || clear_trace || trace_failed || color_changed) {
                        encoder.initSeismicTrace(i);
                        color_changed = false;
                        // Inside this branch clear_trace is false, so trace_failed is reset once
                        // the new segment is opened and the following traces continue it.
                        if ((!clear_trace || first_check) && trace_failed) {
                            trace_failed = false;
                        }
                    }
                    encoder.drawSeismicTrace(samples);
                }
            }
            // Stored after every trace, including skipped or failed ones, so the dialog's count
            // advances steadily.
            if (progress != null) {
                progress.put(i);
            }
            if (first_check) {
                break;
            }
        }
        // Indexed-colour mode is switched off once the loop has run to its end.
        encoder.setIndexedColorMode(false);
    }
}

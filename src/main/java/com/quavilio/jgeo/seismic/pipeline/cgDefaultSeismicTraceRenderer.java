package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgTraceColorHandler;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverter;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.awt.RenderingHints;

/**
 * The default renderer that processes cgTraceData created by the
 * cgSeismicPipeline and then rasterizes the traces using the
 * cgSeismicPipeline's rasterizer.
 *
 */
public class cgDefaultSeismicTraceRenderer extends cgBaseSeismicRenderer {
    /**
     * (intializer) Constructs an instance of cgDefaultSeismicTraceRenderer
     * that can be used to render cgTraceData object by the specified seismic
     * pipeline.
     */
    public cgDefaultSeismicTraceRenderer(cgSeismicPipeline pipeline) {
        this(pipeline, pipeline.getTraceRasterizer());
    }

    /**
     * (#) Constructs an instance of cgDefaultSeismicTraceRenderer that can be
     * used to render cgTraceData object by the specified seismic pipeline.
     *
     * @param pipeline the cgSeismicPipeline.
     * @param rasterizer a cgRasterizer; not used, the pipeline's trace
     *                   rasterizer is used when drawing.
     */
    public cgDefaultSeismicTraceRenderer(cgSeismicPipeline pipeline,
            cgRasterizer rasterizer) {
        setPipeline(pipeline);
    }

    /**
     * (@) Draws the traces in the data window as necessary.
     */
    @Override
    public void draw(cgTransformation transformation) {
        boolean drawFirst = cgAbstractPipeline.stopAfterFirst;

        cgRasterizer rasterizer = getPipeline().getTraceRasterizer();
        // Anti-aliasing is enabled only when the global hint is exactly VALUE_ANTIALIAS_ON; a
        // missing hint turns it off.
        rasterizer.setAntiAliased(RenderingHints.VALUE_ANTIALIAS_ON.equals(JCarnac.getRenderingHints().get(RenderingHints.KEY_ANTIALIASING)));

        cgRangeInt traceRange = computeTraceIndexRange(transformation);
        cgRangeInt sampleRange = computeSampleRange();
        traceBuffers[0].setNumberOfSamples(getDestinationHeight());
        traceBuffers[1].setNumberOfSamples(getDestinationHeight());

        cgLocationConverter locationConverter = getLocationConverter();
        // MIN_VALUE means no trace has been drawn yet; MAX_VALUE marks a break after a failed
        // process, so the next trace is treated as having no left neighbour.
        int prevLoc = Integer.MIN_VALUE;
        int curTrace = 0;
        boolean skipThisTrace = false;
        int traceDeltaPixels = 1;

        // Compute a few things
        double leftOriginInPixels = getModelBBox().getLeft() *
                transformation.getScaleX();
        rasterizer.setDeltaPixels(transformation.getScaleX());

        cgTraceDataManager dm = getPipeline().getSeismicReader().getTraceDataManager();
        cgTraceStatusHandler tsh = null;
        cgTraceColorHandler tch = null;
        boolean revIt = false;
        if (dm != null) {
            tsh = dm.getTraceStatusHandler();

            // Add a trace color handler
            tch = dm.getTraceColorHandler();
        }

        // Flip the fill direction and negate the trace samples when the
        // pipeline direction has bit 2 or bit 4 set
        boolean bRevT = rasterizer.isReverseFill();
        int direction = getPipeline().getDirection();
        if ((direction & 2) == 2 ||
            (direction & 4) == 4) {
            // The original fill direction is kept in bRevT and restored after the loop, so the
            // flip does not build up across draws.
            rasterizer.setReverseFill(bRevT? false:true);
            revIt = true;
        }

        boolean isWigglePlot = isWigglePlot(rasterizer);
        boolean isDensityPlot = isDensityPlot(rasterizer);

        getPipeline().checkWholeTrace();

        // Trick for decimation
        double decimationThreshold = getPipeline().getDecimationThreshold();
        if (decimationThreshold > 0) {
            // Decimation spacing in traces, e.g. threshold 4 at scaleX 0.5 gives 8, so only every
            // 8th trace is drawn as a wiggle; at scaleX 10 it rounds to 0.
            traceDeltaPixels = (int) Math.round(decimationThreshold / transformation.getScaleX());
        }

        // Zero or negative spacing becomes 1, which also keeps the modulo at the wiggle skip test
        // from dividing by zero.
        if (traceDeltaPixels <= 0) {
            traceDeltaPixels = 1;
        }

        // Wiggle spacing in pixels covers traceDeltaPixels traces, e.g. 0.5 * 8 = 4 pixels.
        if (traceDeltaPixels > 0) {
            rasterizer.setDeltaPixels(transformation.getScaleX() *
                    traceDeltaPixels);
        }

        // Density columns use the width of one trace, not the decimated wiggle spacing.
        rasterizeParameters.setDensityDeltaPixels(transformation.getScaleX());
        rasterizeParameters.setSampleRange(sampleRange);
        rasterizeParameters.setWiggleColorIndex(rasterizer.getColorMap()
                .getForegroundIndex());

        int minTrace = traceRange.getMin();
        int maxTrace = traceRange.getMax();

        // Rasterize the visible traces
        for (int xindex = minTrace;
                xindex <= maxTrace; xindex++) {
            // Trace location
            int loc = locationConverter.locDoubleToInt((toSampleCenter(xindex) *
                    transformation.getScaleX()) - leftOriginInPixels);

            // Render traces that are at least one pixel apart from the
            // previous one, or every trace when wiggle plots are used
            if (((prevLoc <= Integer.MIN_VALUE) || (prevLoc >= Integer.MAX_VALUE) ||
                    ((loc - prevLoc) >= 1)) ||
                    isWigglePlot || drawFirst) {
                // See if we should skip this trace because of wiggle
                // rasterization
                if (isWigglePlot) {
                    // With a spacing of 8, traces 0, 8, 16... are drawn as wiggles and the rest
                    // are flagged as skipped.
                    skipThisTrace = xindex % traceDeltaPixels != 0;

                    // Skipped wiggle traces are still drawn for density plots
                    if (isDensityPlot == false && skipThisTrace &&
                            drawFirst == false) {
                        continue;
                    }
                }

                // Draw these traces
                int ntrace = getPipeline().getDataSelector().virtualToReal(xindex);
                // curTrace only advances when process succeeds, so the two buffers alternate
                // between successfully processed traces and the other buffer (currentBuffer ^ 1)
                // still holds the previous one.
                int currentBuffer = curTrace % 2;

                if (getPipeline().process(xindex, sampleRange,
                            traceBuffers[currentBuffer])) {
                    curTrace++;

                    // Status 0 leaves the samples unchanged.
                    int tst = 0;

                    if (tsh != null) {
                        // The status handler is keyed by the real trace index, while the data
                        // selector metadata is read by the virtual index.
                        tst = tsh.getTraceStatus(ntrace);
                    }

                    if (tsh == null && getPipeline().getDataSelector() != null) {
                        tst = getPipeline().getDataSelector()
                                          .getVirtualTraceMetaData(xindex)
                                          .getTraceStatus();
                    }

                    // Reverse the trace color data if needed
                    if (revIt) {
                        // Samples are negated in place; when trace status is also 1 the two
                        // negations cancel and the trace keeps its original sign.
                        float[] rev = traceBuffers[currentBuffer].getSamples();

                        for (int i = 0; i < rev.length; i++) {
                            rev[i] = -rev[i];

                            if (drawFirst) {
                                break;
                            }
                        }
                    }

                    if (tst == 1) {
                        // Trace status 1: reverse the trace data
                        float[] rev = traceBuffers[currentBuffer].getSamples();

                        for (int i = 0; i < rev.length; i++) {
                            rev[i] = -rev[i];

                            if (drawFirst) {
                                break;
                            }
                        }
                    }

                    // Status 2 overwrites every sample, including any negation done above.
                    if (tst == 2) {
                        // Trace status 2: fill the trace with Float.MAX_VALUE
                        float[] rev = traceBuffers[currentBuffer].getSamples();

                        for (int i = 0; i < rev.length; i++) {
                            rev[i] = Float.MAX_VALUE;

                            if (drawFirst) {
                                break;
                            }
                        }
                    }

                    // The first trace in range, or the first after a break, has no previous trace
                    // to fill against.
                    if ((xindex == minTrace) ||
                            (prevLoc == Integer.MAX_VALUE)) {
                        rasterizeParameters.setPreviousTrace(null);

                        if (drawFirst) {
                            rasterizeParameters.setPreviousTrace(traceBuffers[currentBuffer ^
                                    1]);
                        }
                    } else {
                        rasterizeParameters.setPreviousTrace(traceBuffers[currentBuffer ^
                                1]);
                    }

                    rasterizeParameters.setCurrentTrace(traceBuffers[currentBuffer]);
                    rasterizeParameters.setPreviousTraceLoc(prevLoc);
                    rasterizeParameters.setCurrentTraceLoc(loc);
                    rasterizeParameters.setTraceHighlighted(getPipeline()
                                                                .isTraceHighlighted(xindex));
                    rasterizeParameters.setWiggleTraceSkip(skipThisTrace);

                    if (tch != null) {
                        // Per-trace colour from the handler replaces the colour map foreground set
                        // before the loop.
                        rasterizeParameters.setWiggleColorIndex(tch.getTraceColorIndex(
                                ntrace));
                    }

                    rasterizer.rasterizeTrace(rasterizeParameters);

                    // Draw the last trace if necessary
                    if (xindex == maxTrace) {
                        // One extra pass after the last trace, with no current trace and location
                        // MAX_VALUE, lets the rasterizer finish the area to the right of it
                        // without drawing another wiggle.
                        rasterizeParameters.setPreviousTrace(traceBuffers[currentBuffer]);
                        rasterizeParameters.setCurrentTrace(null);
                        rasterizeParameters.setPreviousTraceLoc(loc);
                        rasterizeParameters.setCurrentTraceLoc(Integer.MAX_VALUE);
                        rasterizeParameters.setTraceHighlighted(false);
                        rasterizeParameters.setWiggleTraceSkip(true);
                        rasterizer.rasterizeTrace(rasterizeParameters);
                    }

                    prevLoc = loc;
                    if (drawFirst) {
                        prevLoc = Integer.MAX_VALUE;
                    }

                } else {
                    // A trace that fails to process breaks the chain, so the next trace is
                    // rasterized without a previous trace.
                    prevLoc = Integer.MAX_VALUE;
                }
            }

            if (drawFirst) {
                break;
            }
        }

        // Reset the reverse fill value (always set, flipped or not flipped)
        rasterizer.setReverseFill(bRevT);

        if (cgTraceProcessBase.sharedFlag != 0)
            cgAbstractPipeline.stopAfterFirst = !drawFirst;

    }

    /**
     * Renderer-specific data is ignored.
     */
    @Override
    public void setRendererSpecificData(Object specificData) {
    }

    /////////////////////////////////////////////////////
    // PRIVATE
    /////////////////////////////////////////////////////
    // Converts a virtual <trace, sample> index from integer to double.
    //
    // @param index The integer index to convert
    private double toSampleCenter(int index) {
        // Index 3 maps to 3.5, the centre of that trace's cell.
        return index + 0.5;
    }

    // Given a draw request we calculate the indices of all traces that should
    // be considered to rasterize the traces
    //
    // @param transformation The transformation matrix (not used)
    private cgRangeInt computeTraceIndexRange(
        cgTransformation transformation) {
        int clipping = (int) Math.ceil(getPipeline().getTraceRasterizer().getClippingValue());
        // The range is widened by the clipping value rounded up, so traces just outside the window
        // whose wiggles reach into it are still drawn, e.g. left 10.3 with clipping 1.2 gives
        // floor(8.3) = 8.
        int minTrace = (int) Math.floor(getDataBBox().getLeft() - clipping);

        if (minTrace < 0) {
            minTrace = 0;
        }

        int maxTrace = (int) Math.ceil(getDataBBox().getRight() + clipping);

        // Clip all that are outside of the data model
        if (maxTrace > (getPipeline().getVirtualModelLimits().getRight() - 1)) {
            // The last valid trace index is one below the right edge of the virtual model.
            maxTrace = (int) getPipeline().getVirtualModelLimits().getRight() -
                1;
        }

        traceIndexRange.setRange(minTrace, maxTrace);

        // The same range object is returned on every call, so its values change with each draw.
        return traceIndexRange;
    }

    // Models the range of sample indices which should be read for every Trace
    private cgRangeInt computeSampleRange() {
        double scaledModelBottom = getDataBBox().getBottom() *
                getPipeline().getTraceInterpolator()
                             .getInterpolationScaleFactor();
        // Example with factor 2: bottom 2.4 gives round(4.8) = 5, top 10.2 gives ceil(20.4 + 1) =
        // 22.
        double scaledModelTop = (getDataBBox().getTop() *
                getPipeline().getTraceInterpolator()
                             .getInterpolationScaleFactor()) + 1;

        // Fall back to an empty range when a bound is not a number or is
        // out of the integer range
        if (Double.isNaN(scaledModelBottom) ||
                (scaledModelBottom > 2.147483645E9) ||
                (scaledModelBottom < -2.147483646E9)) {
            // A NaN or out-of-range bound gives the range [0, 0]; the limits sit just inside the
            // int range so the later round and ceil cannot overflow.
            scaledModelBottom = 0;
            scaledModelTop = 0;
        } else if (Double.isNaN(scaledModelTop) ||
                (scaledModelTop > 2.147483645E9) ||
                (scaledModelTop < -2.147483646E9)) {
            scaledModelBottom = 0;
            scaledModelTop = 0;
        }

        int lowerBound = (int) Math.round(scaledModelBottom);
        int upperBound = (int) Math.ceil(scaledModelTop);

        sampleRange.setRange(lowerBound, upperBound);

        return sampleRange;
    }

    /////////////////////////////////////////////////////
    // PRIVATE DATA MEMBERS DEFINITION
    /////////////////////////////////////////////////////
    // Two buffers to accomodate virtual traces
    private cgTraceData[] traceBuffers = new cgTraceData[] { new cgTraceData(),
            new cgTraceData() };
    private cgRasterizeTraceParameters rasterizeParameters = new cgRasterizeTraceParameters();

    private cgRangeInt traceIndexRange = new cgRangeInt();

    private cgRangeInt sampleRange = new cgRangeInt();
}

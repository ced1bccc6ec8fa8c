package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Color;
import java.awt.RenderingHints;

/**
 * The cgTraceDifferenceRasterizer class rasterizes a seismic trace together
 * with its synthetic trace. The area between the two traces is filled with
 * the fill colors and both wiggle lines are drawn, antialiased when the
 * rendering hints ask for it.
 */
public class cgTraceDifferenceRasterizer extends cgTraceRasterizer
{
    /**
     * The boolean is used to indicate if we want fill or not...
     */
    private boolean filled = true;

    /**
     * The sqrtTable array is used to cache a few square root values.
     */
    private static double[] sqrtTable = null;

    /**
     * The _lookupTable caches the blended palette indices for antialiased
     * wiggle lines.
     */
    private int[][] _lookupTable;

    /**
     * The _previousLookupTable caches the blended palette indices for a
     * second color.
     */
    private int[][] _previousLookupTable;

    /**
     * The _lookupColorIndex variable checks for which color _lookupTable has
     * been created. If it changes, a new _lookupTable will be built.
     */
    private int _lookupColorIndex;

    /**
     * The _previousLookupColorIndex variable checks for which color
     * _previousLookupTable has been created.
     */
    private int _previousLookupColorIndex;

    /**
     * The _lookupLevels variable checks for how many levels _lookupTable has
     * been created. If it changes, a new _lookupTable will be built.
     */
    private int _lookupLevels;

    /**
     * The _previousLookupLevels variable checks for how many levels
     * _previousLookupTable has been created.
     */
    private int _previousLookupLevels;

    static
    {
        if (sqrtTable == null)
        {
            sqrtTable = new double[100];
            for (int i = 0; i < 100; i++)
                sqrtTable[i] = Math.sqrt(i);
        }
    }

    /**
     * Creates a trace difference rasterizer.
     */
    public cgTraceDifferenceRasterizer()
    {
        super(1);
    }

    /**
     * Creates a trace difference rasterizer.
     *
     * @param plotType Ignored, the plot type is always 1.
     */
    public cgTraceDifferenceRasterizer(int plotType)
    {
        super(1);
    }

    /**
     * Creates a trace difference rasterizer.
     * @param plotType Ignored, the plot type is always 1.
     * @param colorMap The color map.
     */
    public cgTraceDifferenceRasterizer(int plotType, cgColorMap colorMap)
    {
        super(1, colorMap);
    }

    /**
     * Returns the rasterizer parameters.
     *
     * @return always null.
     */
    public cgRasterizeTraceParameters getParameters()
    {
        return null;
    }

    /**
     * Sets the plot type.
     *
     * @param plotType The plot type. Should be 1.
     * @throws java.lang.IllegalArgumentException If plotType != 1.
     */
    @Override
    public void setPlotType(int plotType)
    {
        if (plotType != 1)
            throw new IllegalArgumentException(errorMessages[0]);
        super.setPlotType(plotType);
    }

    /**
     * Rasterizes a trace from a trace model.
     *
     * @param traceModel      The trace model.
     * @param traceModel2     The synthetic trace model.
     * @param sampleRange     Range of samples.
     * @param alreadyPlotted  The point till the trace was already plotted.
     * @param toDisplay       The point to plot the rest of the trace.
     * @param selected        The indicator if the trace in question is selected.
     * @param internalSelected The indicator if the trace in question is
     *                         internally selected.
     * @throws java.lang.UnsupportedOperationException Always, this method
     * is not implemented, use rasterizeTrace(cgRasterizeTraceParameters) instead.
     */
    public void rasterizeTrace(cgTraceData traceModel, cgTraceData traceModel2, cgRangeInt sampleRange, int alreadyPlotted, int toDisplay, boolean selected, boolean internalSelected)
    {
        throw new UnsupportedOperationException(errorMessages[2]);
    }

    /**
     * Rasterizes a trace from a trace model.
     *
     * @param traceModel      The trace model.
     * @param traceModel2     The synthetic trace model.
     * @param sampleRange     Range of samples.
     * @param alreadyPlotted  The point till the trace was already plotted.
     * @param toDisplay       The point to plot the rest of the trace.
     * @param selected        The indicator if the trace in question is selected.
     * @param internalSelected Unused.
     * @throws java.lang.UnsupportedOperationException Always, this method
     * is not implemented, use rasterizeTrace(cgRasterizeTraceParameters) instead.
     */
    public void rasterizeTrace(cgTraceData traceModel, cgTraceData traceModel2, cgRangeInt sampleRange, int alreadyPlotted, int toDisplay, boolean selected, int internalSelected)
    {
        throw new UnsupportedOperationException(errorMessages[2]);
    }

    /**
     * Rasterizes the trace with the given parameters.
     *
     * @param parameters The cgRasterizeTraceParameters parameters.
     * @throws java.lang.IllegalArgumentException If the length of the trace and the synthetic trace are not equal.
     */
    @Override
    public void rasterizeTrace(cgRasterizeTraceParameters parameters)
    {
        boolean _stopAfterFirst = (cgAbstractPipeline._stopAfterFirst);
        //Pass the wiggle skip setting on.
        super.setWiggleTraceSkip(parameters.isWiggleTraceSkipped());

        //Get the trace and the synthetic trace.
        cgTraceData trace = parameters.getCurrentTrace();
        cgTraceData synTrace = parameters.getCurrentSyntheticTrace();
        if (trace.getNumberOfSamples() != synTrace.getNumberOfSamples())
            throw new IllegalArgumentException(errorMessages[1]);

        //Get the remaining parameters.
        cgRangeInt sampleRange = parameters.getSampleRange();
        int alreadyPlotted = parameters.getPreviousTraceLoc();
        int toDisplay = parameters.getCurrentTraceLoc();
        boolean internalSelected = parameters.isTraceHighlighted();
        byte wiggleTraceColorIndex = (byte) parameters.getWiggleColorIndex();

        if (getColorMap() == null)
            return;

        int previousTracePixel = alreadyPlotted;
        if ((alreadyPlotted == Integer.MIN_VALUE) || (alreadyPlotted == Integer.MAX_VALUE))
            previousTracePixel = toDisplay - ((int) getDeltaPixels());

        byte[] imageData = _imageData;
        int highlighted = _highlightPixel;
        int imageWidth = _imageWidth;

        /*
         * Wiggle lines are vertical but we want to print also diagonal parts of
         * it. So for interpolating between two horizontal pixels we create an
         * array of color tables that store the right palette index for each
         * interpolated intensity.
         */
        int[][] antialiasedLookup = null;
        int[][] selectedAntialiasedLookup = null;
        boolean antialiasing = RenderingHints.VALUE_ANTIALIAS_ON.equals(
                JCarnac.getRenderingHints().get(
                        RenderingHints.KEY_ANTIALIASING));
        if (antialiasing)
        {
            antialiasedLookup = buildColorLookup2(wiggleTraceColorIndex, 4);
            selectedAntialiasedLookup = buildColorLookup2(highlighted, 4);
        }

        // Determine how many pixels you need (could be smaller than imageheight).
        if ((sampleRange.getMax() - sampleRange.getMin() + 1) < _imageHeight)
            _imageHeight = (sampleRange.getMax() - sampleRange.getMin() + 1);

        //Get the valueData.
        float[] tracePoints = null;
        if (trace != null)
            tracePoints = trace.getSamples();
        float[] synTracePoints = null;
        if (synTrace != null)
            synTracePoints = synTrace.getSamples();

        //Start plotting.

        //Get the clipping bounds:
        int traceClipping0 = toDisplay - (int) ((getClippingValue() * getDeltaPixels()) + 0.5);
        int traceClipping1 = toDisplay + (int) ((getClippingValue() * getDeltaPixels()) + 0.5);

        if (traceClipping0 < 0)
            traceClipping0 = 0;
        if (traceClipping1 > imageWidth)
            traceClipping1 = imageWidth;

        // Declare some variables that are used while plotting the trace.
        double thisPoint = 0;
        double thisSynPoint = 0;

        int previousPixel = 0;
        int previousSynPixel = 0;

        int rightSidePixel = 0;
        int leftSidePixel = 0;

        int overflow = 0;
        double deltaPixels = getDeltaPixels();

        /*
         * The traceNextPixel and synNextPixel hold the rounded pixel offset
         * of the next sample.
         */
        int traceNextPixel = 0;
        //Round the first sample and move it one pixel towards the second one.
        thisPoint = tracePoints[0] * deltaPixels;
        thisSynPoint = synTracePoints[0] * deltaPixels;

        if (thisPoint > 0)
        {
            previousPixel = (int) (thisPoint + 0.5);
            if (_stopAfterFirst)
                previousPixel = (int) (thisPoint);
        }
        else if (thisPoint < 0)
        {
            previousPixel = (int) (thisPoint - 0.5);
            if (_stopAfterFirst)
                previousPixel = (int) (thisPoint);
        }
        else
        {
            previousPixel = (int) thisPoint;
        }

        if (tracePoints.length > 1)
        {
            thisPoint = tracePoints[1] * deltaPixels;
            if (thisPoint > 0)
            {
                traceNextPixel = (int) (thisPoint + 0.5);
                if (_stopAfterFirst)
                    traceNextPixel = (int) (thisPoint);
            }
            else if (thisPoint < 0)
            {
                traceNextPixel = (int) (thisPoint - 0.5);
                if (_stopAfterFirst)
                    traceNextPixel = (int) (thisPoint);
            }
            else
            {
                traceNextPixel = (int) thisPoint;
            }
            if (traceNextPixel > previousPixel)
            {
                previousPixel = previousPixel + 1;
            }
            else if (traceNextPixel < previousPixel)
            {
                previousPixel = previousPixel - 1;
            }
        }
        traceNextPixel = previousPixel;

        if (thisSynPoint > 0)
        {
            previousSynPixel = (int) (thisSynPoint + 0.5);
            if (_stopAfterFirst)
                previousSynPixel = (int) (thisSynPoint);
        }
        else if (thisSynPoint < 0)
        {
            previousSynPixel = (int) (thisSynPoint - 0.5);
            if (_stopAfterFirst)
                previousSynPixel = (int) (thisSynPoint);
        }
        else
        {
            previousSynPixel = (int) thisSynPoint;
        }

        int synNextPixel = 0;

        if (synTracePoints.length > 1)
        {
            thisSynPoint = synTracePoints[1] * deltaPixels;
            if (thisSynPoint > 0)
            {
                synNextPixel = (int) (thisSynPoint + 0.5);
                if (_stopAfterFirst)
                    synNextPixel = (int) (thisSynPoint);
            }
            else if (thisSynPoint < 0)
            {
                synNextPixel = (int) (thisSynPoint - 0.5);
                if (_stopAfterFirst)
                    synNextPixel = (int) (thisSynPoint);
            }
            else
            {
                synNextPixel = (int) thisSynPoint;
            }
            if (synNextPixel > previousSynPixel)
            {
                previousSynPixel = previousSynPixel + 1;
            }
            else if (synNextPixel < previousSynPixel)
            {
                previousSynPixel = previousSynPixel - 1;
            }
        }
        synNextPixel = previousSynPixel;

        int index = 0;
        while (index < _imageHeight)
        {

            //Set the pixels.
            if ((index + 1) < (tracePoints.length))
            {
                thisPoint = tracePoints[index + 1] * deltaPixels;
                if (thisPoint > 0)
                {
                    traceNextPixel = (int) (thisPoint + 0.5);
                    if (_stopAfterFirst)
                        traceNextPixel = (int) (thisPoint);
                }
                else if (thisPoint < 0)
                {
                    traceNextPixel = (int) (thisPoint - 0.5);
                    if (_stopAfterFirst)
                        traceNextPixel = (int) (thisPoint);
                }
                else
                {
                    traceNextPixel = (int) thisPoint;
                }
            }
            if ((index + 1) < (synTracePoints.length))
            {
                thisSynPoint = synTracePoints[index + 1] * deltaPixels;
                if (thisSynPoint > 0)
                {
                    synNextPixel = (int) (thisSynPoint + 0.5);
                    if (_stopAfterFirst)
                        synNextPixel = (int) (thisSynPoint);
                }
                else if (thisSynPoint < 0)
                {
                    synNextPixel = (int) (thisSynPoint - 0.5);
                    if (_stopAfterFirst)
                        synNextPixel = (int) (thisSynPoint);
                }
                else
                {
                    synNextPixel = (int) thisSynPoint;
                }
            }

            //Get the value of the current sample.
            double currentPoint = tracePoints[index] * deltaPixels;
            double currentSynPoint = synTracePoints[index] * deltaPixels;

            leftSidePixel = toDisplay;
            rightSidePixel = toDisplay;

            if (previousPixel < traceNextPixel)
            {
                leftSidePixel = leftSidePixel + previousPixel;
                rightSidePixel = rightSidePixel + traceNextPixel;
                if (_stopAfterFirst)
                {
                    leftSidePixel = toDisplay + traceNextPixel;
                    rightSidePixel = toDisplay + previousPixel;
                }
            }
            else
            {
                leftSidePixel = leftSidePixel + traceNextPixel;
                rightSidePixel = rightSidePixel + previousPixel;
            }

            int leftSidePixel2 = toDisplay;
            int rightSidePixel2 = toDisplay;

            if (previousSynPixel < synNextPixel)
            {
                leftSidePixel2 = leftSidePixel2 + previousSynPixel;
                rightSidePixel2 = rightSidePixel2 + synNextPixel;
                if (_stopAfterFirst)
                {
                    leftSidePixel2 = toDisplay + synNextPixel;
                    rightSidePixel2 = toDisplay + previousSynPixel;
                }
            }
            else
            {
                leftSidePixel2 = leftSidePixel2 + synNextPixel;
                rightSidePixel2 = rightSidePixel2 + previousSynPixel;
            }

            if (leftSidePixel < traceClipping0)
            {
                leftSidePixel = traceClipping0;
                if (rightSidePixel < traceClipping0)
                    rightSidePixel = traceClipping0 - 1;
            }
            if (rightSidePixel >= traceClipping1)
            {
                rightSidePixel = traceClipping1 - 1;
                if (leftSidePixel >= traceClipping1)
                    leftSidePixel = traceClipping1;
            }

            if (leftSidePixel2 < traceClipping0)
            {
                leftSidePixel2 = traceClipping0;
                if (rightSidePixel2 < traceClipping0)
                    rightSidePixel2 = traceClipping0 - 1;
            }
            if (rightSidePixel2 >= traceClipping1)
            {
                rightSidePixel2 = traceClipping1 - 1;
                if (leftSidePixel2 >= traceClipping1)
                    leftSidePixel2 = traceClipping1;
            }
            if (filled)
            {
                byte leftfillColor = _negativeFillPixel;
                byte rightfillColor = _positiveFillPixel;
                if (isReverseFill())
                {
                    leftfillColor = _positiveFillPixel;
                    rightfillColor = _negativeFillPixel;

                    if (_stopAfterFirst)
                    {
                        leftfillColor = _negativeFillPixel;
                        rightfillColor = _positiveFillPixel;
                    }
                }
                //paint trace area
                if (previousPixel < previousSynPixel)
                {
                    int from = rightSidePixel + 1;
                    int to = leftSidePixel2 - 1;
                    if (from < traceClipping0)
                        from = traceClipping0;
                    if (to >= traceClipping1)
                        to = traceClipping1 - 1;
                    if (to + overflow >= imageData.length)
                        to = imageData.length - overflow - 1;
                    if (internalSelected)
                    {
                        int i = from;
                        while (i <= to)
                        {
                            imageData[overflow + i] = (byte) highlighted;
                            i++;
                            if (_stopAfterFirst)
                                break;
                        }
                    }
                    if (!internalSelected || _stopAfterFirst)
                    {
                        int i = from;
                        while (i <= to)
                        {
                            imageData[overflow + i] = leftfillColor;
                            i++;
                            if (_stopAfterFirst)
                                break;
                        }
                    }
                }
                if (previousPixel > previousSynPixel)
                {
                    int from = rightSidePixel2 + 1;
                    int to = leftSidePixel - 1;
                    if (from < traceClipping0)
                        from = traceClipping0;
                    if (to >= traceClipping1)
                        to = traceClipping1 - 1;
                    if (to + overflow >= imageData.length)
                        to = imageData.length - overflow - 1;
                    if (internalSelected)
                    {
                        int i = from;
                        while (i <= to)
                        {
                            if (imageData[overflow + i] != wiggleTraceColorIndex)
                                imageData[overflow + i] = (byte) highlighted;
                            i++;
                            if (_stopAfterFirst)
                                break;
                        }
                    }
                    if (!internalSelected || _stopAfterFirst)
                    {
                        int i = from;
                        while (i <= to)
                        {
                            if (imageData[overflow + i] != wiggleTraceColorIndex)
                                imageData[overflow + i] = rightfillColor;
                            i++;
                            if (_stopAfterFirst)
                                break;
                        }
                    }
                }
            }

            byte color = wiggleTraceColorIndex;
            if (internalSelected)
                color = (byte) highlighted;

            if (!antialiasing)
            {
                //Trace wiggle.
                int i = leftSidePixel;
                while (i <= rightSidePixel)
                {
                    imageData[overflow + i] = color;
                    i++;
                    if (_stopAfterFirst)
                        break;
                }
                //Synthetic trace wiggle.
                i = leftSidePixel2;
                while (i <= rightSidePixel2)
                {
                    imageData[overflow + i] = color;
                    i++;
                    if (_stopAfterFirst)
                        break;
                }
            }

            // Without antialiasing the plain wiggles above are all that is drawn.
            if (antialiasing || (_stopAfterFirst && leftSidePixel2 <= rightSidePixel2))
            {
                //Draw antialiased wiggle lines
                int[][] aal = antialiasedLookup;
                if (internalSelected)
                    aal = selectedAntialiasedLookup;
                // Neighbouring sample pixels of the trace.
                int tpp = nextSamplePixel(index, tracePoints, previousPixel, traceNextPixel);
                int tpn = previousSamplePixel(index, tracePoints, previousPixel, traceNextPixel);

                int start = fillStart(toDisplay, previousPixel, traceNextPixel, tpp, tpn, traceClipping0);
                int end = fillEnd(toDisplay, previousPixel, traceNextPixel, tpp, tpn, traceClipping1);

                drawAntialiasedSegment(
                        aal,
                        start,
                        end,
                        toDisplay,
                        overflow,
                        currentPoint,
                        thisPoint,
                        color);

                // Neighbouring sample pixels of the synthetic trace.
                tpp = nextSamplePixel(index, synTracePoints, previousSynPixel, synNextPixel);
                tpn = previousSamplePixel(index, synTracePoints, previousSynPixel, synNextPixel);

                start = fillStart(toDisplay, previousSynPixel, synNextPixel, tpp, tpn, traceClipping0);
                end = fillEnd(toDisplay, previousSynPixel, synNextPixel, tpp, tpn, traceClipping1);

                drawAntialiasedSegment(
                        aal,
                        start,
                        end,
                        toDisplay,
                        overflow,
                        currentSynPoint,
                        thisSynPoint,
                        color);
            }

            int pixelAfterNext = traceNextPixel;
            if ((index + 2) < (tracePoints.length))
            {
                thisPoint = tracePoints[index + 2] * deltaPixels;
                if (thisPoint > 0)
                {
                    pixelAfterNext = (int) (thisPoint + 0.5);
                    if (_stopAfterFirst)
                        pixelAfterNext = (int) (thisPoint);
                }
                else if (thisPoint < 0)
                {
                    pixelAfterNext = (int) (thisPoint - 0.5);
                    if (_stopAfterFirst)
                        pixelAfterNext = (int) (thisPoint);
                }
                else
                {
                    pixelAfterNext = (int) thisPoint;
                }
            }
            if (pixelAfterNext > traceNextPixel)
            {
                previousPixel = traceNextPixel + 1;
                if (_stopAfterFirst)
                    previousPixel = traceNextPixel;
            }
            else if (pixelAfterNext < traceNextPixel)
            {
                previousPixel = traceNextPixel - 1;
                if (_stopAfterFirst)
                    previousPixel = traceNextPixel;
            }
            else
            {
                previousPixel = traceNextPixel;
            }
            int synPixelAfterNext = synNextPixel;
            if ((index + 2) < (synTracePoints.length))
            {
                thisSynPoint = synTracePoints[index + 2] * deltaPixels;
                if (thisSynPoint > 0)
                {
                    synPixelAfterNext = (int) (thisSynPoint + 0.5);
                    if (_stopAfterFirst)
                        synPixelAfterNext = (int) (thisSynPoint);
                }
                else if (thisSynPoint < 0)
                {
                    synPixelAfterNext = (int) (thisSynPoint - 0.5);
                    if (_stopAfterFirst)
                        synPixelAfterNext = (int) (thisSynPoint);
                }
                else
                {
                    synPixelAfterNext = (int) thisSynPoint;
                }
            }
            if (synPixelAfterNext > synNextPixel)
            {
                previousSynPixel = synNextPixel + 1;
                if (_stopAfterFirst)
                    previousSynPixel = synNextPixel;
            }
            else if (synPixelAfterNext < synNextPixel)
            {
                previousSynPixel = synNextPixel - 1;
                if (_stopAfterFirst)
                    previousSynPixel = synNextPixel;
            }
            else
            {
                previousSynPixel = synNextPixel;
            }

            overflow += _scanLineSize;
            index++;
            if (_stopAfterFirst)
                break;
        }
    }

    /**
     * Returns the rounded pixel offset of the sample two after the current
     * one, or a linear extrapolation when that sample does not exist.
     */
    private int nextSamplePixel(int currentIndex, float[] samples, int thisPixel, int nextPixel)
    {
        boolean _stopAfterFirst = (cgAbstractPipeline._stopAfterFirst);
        double deltaPixels = getDeltaPixels();
        int next = 0;
        if (currentIndex + 2 < samples.length)
        {
            double point = samples[currentIndex + 2] * deltaPixels;
            if (point > 0)
            {
                next = (int) (point + 0.5);
                if (_stopAfterFirst)
                    next = (int) (point);
            }
            else if (point < 0)
            {
                next = (int) (point - 0.5);
                if (_stopAfterFirst)
                    next = (int) (point);
            }
            else
            {
                next = (int) point;
            }
            if (!_stopAfterFirst)
                return next;
        }
        next = nextPixel * 2 - thisPixel;
        return next;
    }

    /**
     * Returns the rounded pixel offset of the sample before the current one,
     * or a linear extrapolation when that sample does not exist.
     */
    private int previousSamplePixel(int currentIndex, float[] samples, int thisPixel, int nextPixel)
    {
        boolean _stopAfterFirst = (cgAbstractPipeline._stopAfterFirst);
        double deltaPixels = getDeltaPixels();
        int previous = 0;
        if ((currentIndex - 1 < samples.length) && (currentIndex > 0))
        {
            double point = samples[currentIndex - 1] * deltaPixels;
            if (point > 0)
            {
                previous = (int) (point + 0.5);
                if (_stopAfterFirst)
                    previous = (int) (point);
            }
            else if (point < 0)
            {
                previous = (int) (point - 0.5);
                if (_stopAfterFirst)
                    previous = (int) (point);
            }
            else
            {
                previous = (int) point;
            }
            if (!_stopAfterFirst)
                return previous;
        }
        previous = thisPixel * 2 - nextPixel;
        return previous;
    }

    /**
     * Returns the first pixel of an antialiased segment, widened towards the
     * neighbouring samples and limited to low.
     */
    private int fillStart(int io, int thisPixel, int nextPixel, int pp, int pn, int low)
    {
        int tcc = io + (thisPixel < nextPixel ? thisPixel : nextPixel);
        int pa = io + (pp < pn ? pp : pn);
        int d = 1;
        if (pa < tcc)
            d += (tcc - pa) * 2 / 3;
        if (low > tcc - d)
            d = tcc - low;
        return tcc - d;
    }

    /**
     * Returns the last pixel of an antialiased segment, widened towards the
     * neighbouring samples and limited to below low.
     */
    private int fillEnd(int io, int thisPixel, int nextPixel, int pp, int pn, int low)
    {
        int tcc = io + (thisPixel > nextPixel ? thisPixel : nextPixel);
        int pa = io + (pp > pn ? pp : pn);
        int d = 1;
        if (pa > tcc)
            d += (pa - tcc) * 2 / 3;
        if (low - 1 < tcc + d)
            d = low - 1 - tcc;
        return tcc + d;
    }

    private void drawAntialiasedSegment(
            int[][] lookup,
            int first,
            int last,
            int zeroPixel,
            int overflow,
            double pointCurrent,
            double pointNext,
            byte color)
    {
        boolean _stopAfterFirst = (cgAbstractPipeline._stopAfterFirst);
        int index = first;
        while (index <= last)
        {
            byte old = _imageData[overflow + index];
            double distance = pointCurrent - (index - zeroPixel);
            if (distance < 0)
                distance = -distance;
            if (pointNext == pointCurrent)
            {
                if (distance == 0)
                {
                    _imageData[overflow + index] = color;
                }
                if (distance != 0 || _stopAfterFirst)
                {
                    _imageData[overflow + index] = (byte) lookupBlendedColor(color,
                            old, 10 * distance, 10, lookup);
                }
            }
            if (pointNext != pointCurrent || _stopAfterFirst)
            {
                double intermediate = (index - zeroPixel - pointCurrent) / (pointNext - pointCurrent);
                if (distance == 0 && intermediate == 0)
                {
                    _imageData[overflow + index] = color;
                }
                if (!(distance == 0 && intermediate == 0) || _stopAfterFirst)
                {
                    double distance2 = distance * distance * intermediate * intermediate / (distance * distance + intermediate * intermediate);
                    distance2 *= (double) 8 * (double) 8;
                    int depth = (int) (0.5 + distance2);
                    if (depth >= sqrtTable.length)
                        depth = sqrtTable.length - 1;
                    distance2 = sqrtTable[depth];
                    _imageData[overflow + index] = (byte) lookupBlendedColor(color,
                            old, distance2, 8, lookup);
                }
            }
            index++;
            if (_stopAfterFirst)
                break;
        }
    }

    /**
     * Builds a lookup table for antialiased wiggle lines: for each of the
     * depth levels, the palette index closest to the color between orig and
     * each palette color.
     */
    private int[][] buildColorLookup2(int orig, int depth)
    {
        boolean _stopAfterFirst = (cgAbstractPipeline._stopAfterFirst);
        if (orig < 0)
            orig = 256 + orig;
        if (orig == _lookupColorIndex && _lookupLevels == depth && _lookupTable != null)
            return _lookupTable;
        if (orig == _previousLookupColorIndex && _previousLookupLevels == depth && _previousLookupTable != null)
            return _previousLookupTable;
        int length = getColorMap().getSize();
        int[][] lookupTable = new int[depth][length];
        Color c = getColorMap().getColor(orig);
        int R0 = c.getRed();
        int G0 = c.getGreen();
        int b0 = c.getBlue();
        int i = 0;
        while (i < depth)
        {
            int j = 0;
            while (j < length)
            {
                c = getColorMap().getColor(j);
                int r = c.getRed();
                int g = c.getGreen();
                int b = c.getBlue();
                int rc = R0 + ((r - R0) * (i + 1)) / (depth + 1);
                int gc = G0 + ((g - G0) * (i + 1)) / (depth + 1);
                int bc = b0 + ((b - b0) * (i + 1)) / (depth + 1);
                int p = 0;
                int delta = 0;
                int k = 0;
                while (k < length)
                {
                    c = getColorMap().getColor(k);
                    r = c.getRed();
                    g = c.getGreen();
                    b = c.getBlue();
                    int delta2 = ((rc > r) ? (rc - r) : (r - rc))
                            + ((gc > g) ? (gc - g) : (g - gc))
                            + ((bc > b) ? (bc - b) : (b - bc));
                    if (k == 0 || delta > delta2)
                    {
                        delta = delta2;
                        p = k;
                    }
                    k++;
                    if (_stopAfterFirst)
                        break;
                }
                lookupTable[i][j] = p;
                j++;
                if (_stopAfterFirst)
                    break;
            }
            i++;
            if (_stopAfterFirst)
                break;
        }
        if (_lookupTable == null || _lookupColorIndex == orig)
        {
            _lookupColorIndex = orig;
            _lookupLevels = depth;
            _lookupTable = lookupTable;
            if (!_stopAfterFirst)
                return lookupTable;
        }
        _previousLookupColorIndex = orig;
        _previousLookupLevels = depth;
        _previousLookupTable = lookupTable;
        return lookupTable;
    }

    /**
     * Returns the palette index that blends c1 over c2 at the given level.
     */
    private int lookupBlendedColor(int c1, int c2, double level, int levels, int[][] lookupTable)
    {
        int colorback = c2;
        int colorfront = c1;

        if (colorback < 0)
            colorback = 256 + colorback;
        if (colorfront < 0)
            colorfront = 256 + colorfront;

        if (level > levels)
            level = levels;
        if (level < 0)
            level = 0;
        int index = (int) (0.5 + (level / levels) * (lookupTable.length + 1)) - 1;
        if (index < 0)
            return c1;
        if (index >= lookupTable.length)
            return c2;

        return lookupTable[index][colorback];
    }

    private static final String[] errorMessages = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static char[] toChars(String s)
    {
        char ch[] = s.toCharArray();
        if (ch.length == 1)
        {
            ch[0] ^= 0x68;
        }
        return ch;
    }

    // Undoes the XOR masking of the error messages.
    private static String decode(char ach[])
    {
        for (int i = 0; i < ach.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;

                case 1:
                    key = 56;
                    break;

                case 2:
                    key = 95;
                    break;

                case 3:
                    key = 82;
                    break;

                default:
                    key = 104;
                    break;
            }
            ach[i] = (char) (ach[i] ^ key);
        }
        return new String(ach).intern();
    }
}

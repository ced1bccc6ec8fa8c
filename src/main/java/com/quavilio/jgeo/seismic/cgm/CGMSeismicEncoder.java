/*
 * Writes seismic images into a CGM stream as trace records, on top of the general CGM encoder.
 * exportModel stores the model bounds and both transformations, then renders the model through a
 * CGMSeismicRenderer. setSeismicImage uses those stored values and the image's pipeline to derive
 * the per-image values that every trace record reuses: sample count, trace step, baseline length,
 * clip value, encoded plot type, fill mode and directions. For each trace, initSeismicTrace writes
 * a header record and drawSeismicTrace writes the sample record; both throw if no image has been
 * set. colorTable fixes the base index that every color index written afterwards is offset by.
 */
package com.quavilio.jgeo.seismic.cgm;

import com.quavilio.jcarnac2d.cgm.CGMEncoder;
import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.cgm.internal.encoder.CGMSeismicImageCalc;
import com.quavilio.jgeo.seismic.cgm.internal.encoder.CGMSeismicImageCalcFactory;
import com.quavilio.jgeo.seismic.data.cgTraceColorHandler;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class CGMSeismicEncoder extends CGMEncoder {
    private static final int MAX_RECORD_SIZE = 4096;
    /**
     * Set by exportModel and read later by setSeismicImage and initSeismicTrace; only the
     * translation of the view transformation is used for trace positions.
     */
    private cgRect modelBounds = null;
    private cgTransformation modelTransformation = null;
    private cgTransformation viewTransformation = null;

    private cgSeismicImageInterface seismicImage = null;
    private CGMSeismicImageCalc imageCalc = null;

    private int plotType;
    private int rampSize;
    private int fillMode;

    private byte[] buffer;
    private int bufferPos;
    /**
     * Start index of the color table last written by colorTable. It is added to every color index
     * this encoder emits so that the indices point into that table, and it stays 0 until
     * colorTable runs.
     */
    private int colorIndexBase;
    /**
     * Stored by setRangeTrace and passed to imageCalc when the start point of each trace is
     * computed.
     */
    private int traceRange;
    /**
     * Reset to false by initSeismicTrace; while it is true, drawSeismicTrace returns without
     * writing anything.
     */
    private boolean traceSkipped;

    /**
     * Bit values that make up the encoded plot type. The two _INDEX bits take the place of a plain
     * fill bit when that fill's color is not black, and FLAG_FILL_MASK is both of them (96).
     */
    private static final int FLAG_WIGGLE = 1;
    private static final int FLAG_POSITIVE_FILL = 2;
    private static final int FLAG_NEGATIVE_FILL = 4;
    private static final int FLAG_INTERPOLATE = 8;
    private static final int FLAG_CLIP = 16;
    private static final int FLAG_POSITIVE_FILL_INDEX = 32;
    private static final int FLAG_NEGATIVE_FILL_INDEX = 64;
    private static final int FLAG_FILL_MASK = FLAG_POSITIVE_FILL_INDEX
            | FLAG_NEGATIVE_FILL_INDEX;

    /**
     * encodePlotType adds the mapped value of each key whose bits are all set in the plot type;
     * with no keys in the array, the loop adds nothing.
     */
    private int[] plotTypeKeys = new int[] {};

    private static final Color black = Color.black;

    private cgColorMap colorMap;
    private cgTraceColorHandler traceColorHandler = null;

    /**
     * The fields from here down are derived once per image by setSeismicImage and then written
     * into every trace header and sample record.
     */
    private int numSamples; // samples per trace
    private double traceStep;
    private double absTraceStep;
    private double baselineLength;
    private float maxSampleValue;
    private float clipValue;
    private int encodedPlotType;
    private Point2D baselineDirection;
    private Point2D amplitudeDirection;
    private cgPipeline pipeline;

    /**
     * Shared by all encoder and renderer instances. Each method copies it into a local on entry,
     * so a toggle made during a call (as in initSeismicTrace) only affects later calls.
     */
    public static boolean alternateMode = false;

    public CGMSeismicEncoder(OutputStream out) {
        this(out, 1);
    }

    public CGMSeismicEncoder(OutputStream out, int version) {
        super(out, version);
    }

    public CGMSeismicEncoder(OutputStream out, int binary_s,
            TextDrawMode textDrawMode) {
        super(out, binary_s, textDrawMode);
    }

    /**
     * Opens the CGM with a white background over the given bounds; the metric scale argument is 0
     * for an abstract CGM and getMetricScale() otherwise.
     */
    public void exportProlog(cgRect bounds) throws IOException {
        Color background = new Color(255, 255, 255);

        open(stringTable[7], getVersion(), stringTable[6], stringTable[8],
                true, isAbstractCGM() ? 0 : getMetricScale(),
                1, 1, bounds, background, MAX_RECORD_SIZE, true);
    }

    protected void exportModel(cgModel model,
            cgTransformation modelTransformation,
            cgTransformation viewTransformation,
            cgRect background,
            cgViewFilter filter) {
        // These three values are stored before rendering because the seismic setup and trace
        // headers produced afterwards read them.
        this.modelBounds = model.getBoundingBox();
        this.modelTransformation = modelTransformation;
        this.viewTransformation = viewTransformation;

        if (_debug_cgmencoder) {
            System.out.println(stringTable[1] + model.getClass()
                    + stringTable[4] + model.hashCode() + stringTable[2]
                    + model.getBoundingBox());
        }

        // The renderer receives the view transformation at construction and the model
        // transformation separately, so both are available while shapes are rendered.
        CGMSeismicRenderer renderer = new CGMSeismicRenderer(this,
                viewTransformation, true);
        renderer.setViewFilter(filter);
        renderer.setTransformation(modelTransformation);
        model.render(renderer, background);

        if (_debug_cgmencoder) {
            System.out.println(stringTable[3] + model.hashCode());
        }
    }

    /**
     * Derives everything the trace records need from the image's pipeline. It reads the bounds and
     * model transformation stored by exportModel, so it depends on exportModel having run first.
     */
    protected void setSeismicImage(cgSeismicImageInterface seismicImage) {
        final boolean bool = alternateMode;

        this.seismicImage = seismicImage;
        imageCalc = CGMSeismicImageCalcFactory
                .getInstanceOfSeismicImageCalc(this.seismicImage);
        pipeline = this.seismicImage.getPipeline();

        cgTraceDataManager tdm = pipeline.getSeismicReader().getTraceDataManager();
        double sampleRate = pipeline.getSeismicReader().getMetaData().getSampleRate();
        float clippingValue = pipeline.getTraceRasterizer().getClippingValue();

        plotType = pipeline.getTraceRasterizer().getPlotType();
        colorMap = pipeline.getTraceRasterizer().getColorMap();

        // When there is no trace data manager, traceColorHandler keeps whatever value it already
        // had.
        if (tdm != null) {
            traceColorHandler = tdm.getTraceColorHandler();
        }

        cgRect vml = pipeline.getVirtualModelLimits();
        // Integer number of samples in the virtual limits; for example, top 2000, bottom 0 and
        // sample rate 4 give 500. A range smaller than one sample gives 0, and the division that
        // follows then yields an infinite or NaN baseline length.
        numSamples = (int) ((vml.getTop() - vml.getBottom()) / sampleRate);

        traceStep = imageCalc.calculateTraceStep(modelTransformation,
                this.seismicImage);
        absTraceStep = Math.abs(traceStep);
        // Spacing between samples along the baseline: the whole baseline length divided by the
        // sample count, so a length of 1000 over 500 samples gives 2.
        baselineLength = imageCalc.calculateBaselineLength(modelTransformation,
                this.seismicImage, modelBounds)
                / numSamples;
        maxSampleValue = 32767.0f;
        // Scales the rasterizer clip value from the 32767 sample range into trace-step units; for
        // example, a clip of 16383.5 with a trace step of 10 gives 5.0.
        clipValue = (float) (clippingValue * absTraceStep / maxSampleValue);

        HashMap<Integer, Integer> plotTypeMap = createPlotTypeMap(this.seismicImage);
        encodedPlotType = encodePlotType(plotType, plotTypeMap);

        // For plot types of 8 and above, samples are always written with a color index, so the
        // fill mode is set to a nonzero value, which makes drawSeismicTrace use 4 bytes per
        // sample.
        if (plotType >= 8) {
        	fillMode = FLAG_NEGATIVE_FILL;
        	if(!bool) {
	            rampSize = colorMap.getRampSize();
	            baselineDirection = imageCalc.getCGMTraceBaselineDirection(modelTransformation, this.seismicImage);
	            amplitudeDirection = imageCalc.getCGMTraceAmplitudeDirection(modelTransformation, this.seismicImage);
	            return;
        	}
        }

        // Below plot type 8, a fill color per sample is written only when the encoded type exceeds
        // 8, for example when a clip or an _INDEX fill bit is set; otherwise each sample takes
        // just 2 bytes.
        if (encodedPlotType > 8) {
        	fillMode = FLAG_NEGATIVE_FILL;
        	if(bool) {
        		fillMode = 0;
        	}
        } else {
        	fillMode = 0;
        }

        rampSize = colorMap.getRampSize();
        baselineDirection = imageCalc.getCGMTraceBaselineDirection(
                modelTransformation, this.seismicImage);
        amplitudeDirection = imageCalc.getCGMTraceAmplitudeDirection(
                modelTransformation, this.seismicImage);
    }

    /**
     * Only traceNumber is kept; rangeTrace is not used.
     */
    protected void setRangeTrace(int rangeTrace,
            int traceNumber) {
        traceRange = traceNumber;
    }

    /**
     * Chooses the line color in priority order: highlight when the trace is highlighted, then a
     * per-trace color from the handler for wiggle color maps, and otherwise the foreground. Each
     * result is offset by colorIndexBase.
     */
    protected int getTraceLineColorIndex(int index) {
        if(pipeline.isTraceHighlighted(index))
            return this.colorIndexBase + this.colorMap.getHighlightIntIndex();
        else if ((this.colorMap.IsWiggleColorMap()) && (this.traceColorHandler != null)) {
            // data index -> virtual index -> real index
            int realIndex = pipeline.getDataSelector().virtualToReal(index);
            int color = this.traceColorHandler.getTraceColorIndex(realIndex);
            return this.colorIndexBase + color;
        } else {
            return this.colorIndexBase + this.colorMap.getForegroundIntIndex();
        }
    }
    /**
     * Writes the header record that comes before each trace's samples. The header holds the start
     * point, the directions, the scaling reals, the plot type, the fill mode and the sample count.
     */
    protected void initSeismicTrace(int index) throws IOException {
        final boolean bool = alternateMode;

        if (seismicImage == null) {
            throw new NullPointerException(stringTable[5]);
        }

        traceSkipped = false;

        int flags = 1;
        double firstSampleX = imageCalc.calculateTraceStartX(
                modelTransformation, seismicImage,
                Math.abs(traceStep), index, traceRange);
        double firstSampleY = imageCalc.calculateTraceStartY(
                modelTransformation, seismicImage,
                Math.abs(traceStep), index, traceRange);

        // imageCalc gives the position in model space, so the view translation is added on top of
        // it.
        if (viewTransformation != null) {
            firstSampleX += viewTransformation.getTranslateX();
            firstSampleY += viewTransformation.getTranslateY();
        }

        boolean highlighted = pipeline.isTraceHighlighted(index);
        if (highlighted) {
            this.lineColour(this.colorIndexBase
                            + this.colorMap.getHighlightIntIndex());
            this.fillColour(this.colorIndexBase
                            + this.colorMap.getHighlightIntIndex());
        }
        // For wiggle color maps with a handler, only the line color is changed here; the fill
        // color keeps its previous setting.
        if (!highlighted || bool) {
            if ((this.colorMap.IsWiggleColorMap()) && (this.traceColorHandler != null)) {
                // data index -> virtual index -> real index
                int realIndex = this.pipeline.getDataSelector().virtualToReal(index);
                int color = this.traceColorHandler.getTraceColorIndex(realIndex);
                lineColour(this.colorIndexBase + color);

                if(bool) {
                    this.lineColour(this.colorIndexBase + this.colorMap.getForegroundIntIndex());
                    this.fillColour(this.colorIndexBase + this.colorMap.getForegroundIntIndex());
                }
            }
            else {
                this.lineColour(this.colorIndexBase + this.colorMap.getForegroundIntIndex());
                this.fillColour(this.colorIndexBase + this.colorMap.getForegroundIntIndex());
            }
        }

        this.rampSize = this.colorMap.getRampSize();

        // The declared length must match the writes that follow: 4 points, 9 integers (-4, 0, plot
        // type, fill mode, sample count, three zeros and flags) and 8 reals (six here plus 1.0 and
        // -1.0). A change to either side breaks the record.
        this.COMMAND(CMD(4, 10),
                     4 * Plnt() + 9 * Ilnt() + 8 * Rlnt());
        this.I(-4);

        // The start point is followed by the baseline direction and then the amplitude direction,
        // which is written twice.
        this.P(firstSampleX, firstSampleY);
        this.P(this.baselineDirection.getX(), this.baselineDirection.getY());
        this.P(this.amplitudeDirection.getX(), this.amplitudeDirection.getY());
        this.P(this.amplitudeDirection.getX(), this.amplitudeDirection.getY());

        this.I(0);
        this.R(this.baselineLength);
        this.R(this.maxSampleValue);
        this.R(this.traceStep);
        this.R(0.0);
        this.R(this.clipValue);
        this.R(-this.clipValue);

        this.I(this.encodedPlotType);
        this.I(fillMode);

        this.I(this.numSamples);
        this.R(1.0);
        this.R(-1.0);

        this.I(0);
        this.I(0);
        this.I(0);

        this.I(flags);
        // When the shared process flag is nonzero, the static mode is flipped relative to the
        // value read on entry, and the change takes effect from the next call onward.
        if(cgTraceProcessBase.sharedFlag != 0)
            alternateMode = !bool;
    }

    /**
     * Writes the sample record for the trace whose header was just written, with identifier -5.
     * Each sample is a big-endian 16-bit amplitude, followed by a 16-bit color index whenever the
     * fill mode is nonzero.
     */
    protected void drawSeismicTrace(float[] sampleValue) throws IOException {
        final boolean bool = alternateMode;

        if (seismicImage == null) {
            throw new NullPointerException(stringTable[0]);
        }

        if (traceSkipped) {
            return;
        }

        // For 500 samples with a nonzero fill mode, size is 2000 bytes; the record length adds one
        // integer for the -5 identifier. A null array gives a record that holds only that
        // identifier.
        int bytesPerValue = fillMode == 0 ? 2 : 4;
        int size = (sampleValue != null ? sampleValue.length : 0) * bytesPerValue;
        int sectionLength = size + this.Ilnt();

        // The buffer is reused across traces of equal size and reallocated only when the byte
        // count changes.
        if (this.buffer == null || this.buffer.length != size) {
            this.buffer = new byte[size];
        }

        this.bufferPos = 0;

        this.COMMAND(CMD(4, 10),
                        sectionLength);
        this.I(-5);

        if (sampleValue != null) {
            if (plotType >= 8) {
                float v2rampSizeScale = (float) (rampSize / 2.0);
                float prevSampleValue = 0.0f;

                // Bit 0x80 colors each sample by the peak of the same-sign lobe it belongs to, not
                // by its own value.
                if ((plotType & 0x80) != 0) {
                    for (int n = 0; n < sampleValue.length; n ++) {
                        // The amplitude is rounded half away from zero: 0.37 with a step of 10
                        // gives 3.7, which becomes 4, and -0.37 becomes -4.
                        double rasterValue = sampleValue[n] * absTraceStep;

                        if (rasterValue > 0.0) {
                            rasterValue += 0.5;
                        }
                        else if (rasterValue < 0.0) {
                            rasterValue -= 0.5;
                        }

                        writeShort((int) rasterValue, buffer);

                        // A new peak is looked up only when the sign flips against the previous
                        // lobe's peak. Zero samples keep the previous color, and the first nonzero
                        // sample always starts a lobe because the peak starts at 0.
                        if (((sampleValue[n] < 0.0f) && (prevSampleValue >= 0.0f))
                            || ((sampleValue[n] > 0.0f) && (prevSampleValue <= 0.0f))) {
                            prevSampleValue = findPeakValue(sampleValue, n);
                        }

                        // Maps a value in [-1, 1] onto the color ramp; with rampSize 64, a peak of
                        // 0.5 gives 48, and a peak of 1.0 gives 64, which is clamped to 63.
                        // Negative results are clamped to 0.
                        int colorIndex = (int) ((prevSampleValue + 1.0f) * v2rampSizeScale);

                        if (colorIndex < 0) {
                            colorIndex = 0;
                            if (bool && (colorIndex >= rampSize)) {
                                colorIndex = rampSize - 1;
                            }
                        }
                        else if (colorIndex >= rampSize) {
                            colorIndex = rampSize - 1;
                        }

                        writeShort(colorIndex + colorIndexBase, buffer);
                        if(bool) break;
                    }
                }
                if (((plotType & 0x80) == 0) || bool) {
                    for (int j = 0; j < sampleValue.length; j ++) {
                        double rasterValue = sampleValue[j] * absTraceStep;

                        if (rasterValue > 0.0) {
                            rasterValue += 0.5;
                        }
                        else if (rasterValue < 0.0) {
                            rasterValue -= 0.5;
                        }

                        writeShort((int) rasterValue, buffer);

                        // Same mapping as above, but it uses the sample's own value instead of the
                        // lobe peak.
                        int colorIndexOffset = (int) ((sampleValue[j] + 1.0f) * v2rampSizeScale);
                        if (colorIndexOffset < 0) {
                            colorIndexOffset = 0;
                            if (bool && (colorIndexOffset >= rampSize)) {
                                colorIndexOffset = rampSize - 1;
                            }
                        }
                        else if (colorIndexOffset >= rampSize) {
                            colorIndexOffset = rampSize - 1;
                        }

                        writeShort(colorIndexOffset + colorIndexBase, buffer);
                        if(bool) break;
                    }
                }
            }
            if ((plotType < 8) || bool) {
                for (int m = 0; m < sampleValue.length; m ++) {

                    double tr = sampleValue[m] * absTraceStep;

                    if (tr > 0.0) {
                        tr += 0.5;
                    }
                    else if (tr < 0.0) {
                        tr -= 0.5;
                    }

                    writeShort((int) tr, buffer);

                    // The fill color follows the sign of the rounded amplitude, with zero counting
                    // as positive. The index is clamped to the color map's size, not to the ramp
                    // size.
                    if (fillMode >= FLAG_NEGATIVE_FILL) {
                        int fillColorIndex;

                        if(tr >= 0.0) {
                            fillColorIndex = colorMap.getPositiveFillIntIndex();
                            if(bool) {
                                fillColorIndex = colorMap.getNegativeFillIntIndex();
                            }
                        } else {
                            fillColorIndex = colorMap.getNegativeFillIntIndex();
                        }

                        if (fillColorIndex < 0) {
                            fillColorIndex = 0;
                            if (bool && (fillColorIndex >= colorMap.getSize())) {
                                fillColorIndex = colorMap.getSize() - 1;
                            }
                        } else if (fillColorIndex >= colorMap.getSize()) {
                            fillColorIndex = colorMap.getSize() - 1;
                        }

                        writeShort(colorIndexBase + fillColorIndex, buffer);
                    }
                    if(bool) break;
                }
            }
            // The bytes go straight to the stream after the record header, so _byte_counter is
            // advanced by hand to keep the base class's byte count correct.
            getStream().write(buffer, 0, size);
            _byte_counter += size;
        }
    }

    /**
     * Writes colour selection mode 0 in pre-compatibility mode and 1 otherwise.
     */
    protected void setIndexedColorMode(boolean isPreCompatibility) throws IOException {
        if (isPreCompatibility) {
            colourSelectionMode(0);
            if (!alternateMode) {
                return;
            }
        }
        colourSelectionMode(1);
    }

    /**
     * Writes a class 5, id 34 element: the start index, then every color of the map. The local
     * rampSize here is the full map size, not the field. The start index becomes colorIndexBase
     * for all later color indices.
     */
    protected void colorTable(cgColorMap colorMap, int index) throws IOException {
        final boolean bool = alternateMode;

        int rampSize = colorMap.getSize();
        COMMAND(CMD(5, 34), CIlnt() + rampSize * CDlnt());
        CI(index);
        int colorIndex = 0;

        while(colorIndex < rampSize) {
            CD(colorMap.getColor(colorIndex));
            colorIndex ++;
            if(bool) break;
        }
        colorIndexBase = index;
    }

    /**
     * Adds the mapped value for each matching key, then replaces each plain fill bit with its
     * _INDEX bit when that fill color is not black. For example, type 3 (wiggle plus positive
     * fill) with a red positive fill becomes 3 - 2 + 32 = 33.
     */
    private int encodePlotType(int plotType, HashMap<Integer, Integer> map) {
        final boolean bool = alternateMode;

        int type = 0;
        int typeIndex = 0;

        while(typeIndex < plotTypeKeys.length) {
            if ((plotType & plotTypeKeys[typeIndex]) == plotTypeKeys[typeIndex]) {
                type += map.get(plotTypeKeys[typeIndex]);
            }
            typeIndex ++;
            if(bool) break;
        }

        if (((type & FLAG_POSITIVE_FILL) == FLAG_POSITIVE_FILL)
                && !colorMap.getColor(colorMap.getPositiveFillIntIndex()).equals(black)) {
            type -= FLAG_POSITIVE_FILL;
            if ((type & FLAG_POSITIVE_FILL_INDEX) != FLAG_POSITIVE_FILL_INDEX) {
                type += FLAG_POSITIVE_FILL_INDEX;
            }
        }

        if (((type & FLAG_NEGATIVE_FILL) == FLAG_NEGATIVE_FILL)
                && !colorMap.getColor(colorMap.getNegativeFillIntIndex()).equals(black)) {
            type -= FLAG_NEGATIVE_FILL;
            if ((type & FLAG_NEGATIVE_FILL_INDEX) != FLAG_NEGATIVE_FILL_INDEX) {
                type += FLAG_NEGATIVE_FILL_INDEX;
            }
        }
        return type;
    }

    /**
     * Orientation 12 selects the map that swaps the positive and negative flags; every other
     * orientation uses the identity map.
     */
    private HashMap<Integer, Integer> createPlotTypeMap(cgSeismicImageInterface seismicImage) {
        int orientation = cgSeismicImage.calculateOrientation(seismicImage.getDirection());

        if (orientation == 12) {
            return new HorizontalPlotTypeMap();
        }
        else {
            return new VerticalPlotTypeMap();
        }
    }

    /**
     * Maps each flag to itself; key 128 maps to both _INDEX fill bits.
     */
    @SuppressWarnings("serial")
    private static class VerticalPlotTypeMap extends HashMap<Integer, Integer> {
        VerticalPlotTypeMap() {
            super();
            put(FLAG_WIGGLE,
                    FLAG_WIGGLE);
            put(FLAG_POSITIVE_FILL,
                    FLAG_POSITIVE_FILL);
            put(FLAG_NEGATIVE_FILL,
                    FLAG_NEGATIVE_FILL);
            put(FLAG_INTERPOLATE,
                    FLAG_INTERPOLATE);
            put(FLAG_CLIP,
                    FLAG_CLIP);
            put(FLAG_POSITIVE_FILL_INDEX,
                    FLAG_POSITIVE_FILL_INDEX);
            put(FLAG_NEGATIVE_FILL_INDEX,
                    FLAG_NEGATIVE_FILL_INDEX);
            put(128, FLAG_FILL_MASK);
        }
    }

    /**
     * Swaps every positive flag with its negative counterpart, so a given fill lands on the other
     * side when traces run horizontally.
     */
    @SuppressWarnings("serial")
    private static class HorizontalPlotTypeMap extends HashMap<Integer, Integer> {
        HorizontalPlotTypeMap() {
            super();
            put(FLAG_WIGGLE,
                    FLAG_WIGGLE);
            put(FLAG_POSITIVE_FILL,
                    FLAG_NEGATIVE_FILL);
            put(FLAG_NEGATIVE_FILL,
                    FLAG_POSITIVE_FILL);
            put(FLAG_INTERPOLATE,
                    FLAG_INTERPOLATE);
            put(FLAG_CLIP,
                    FLAG_CLIP);
            put(FLAG_POSITIVE_FILL_INDEX,
                    FLAG_NEGATIVE_FILL_INDEX);
            put(FLAG_NEGATIVE_FILL_INDEX,
                    FLAG_POSITIVE_FILL_INDEX);
            put(128, FLAG_FILL_MASK);
        }
    }

    /**
     * Scans forward from start through one lobe. A positive start returns the maximum of the
     * following run of samples that are 0 or above; otherwise it returns the minimum of the run
     * that is 0 or below. For [0.2, 0.7, 0.4, -0.1] starting at 0, the result is 0.7.
     */
    private float findPeakValue(float[] sampleValue, int start) {
        final boolean bool = alternateMode;

        float value = 0.0f;

        int i = start;

        if (sampleValue[start] > 0.0f) {
            while ((i < sampleValue.length) && (sampleValue[i] >= 0.0f)) {
                if (sampleValue[i] > value) {
                    value = sampleValue[i];
                }
                i ++;
                if(bool) break;
            }
            if (!bool) {
                return value;
            }
        }

        while ((i < sampleValue.length) && (sampleValue[i] <= 0.0f)) {
            if (sampleValue[i] < value) {
                value = sampleValue[i];
            }
            i ++;
            if(bool) break;
        }
        return value;
    }

    /**
     * Writes two bytes of data.
     */
    private void writeShort(int v, byte[] b) {
        // High byte first, and bufferPos advances by 2, so the caller must size the buffer for
        // every write. Bits above 16 are dropped, so 70000 is written as 4464.
        b[bufferPos ++] = (byte) ((v >> 8) & 0xff);
        b[bufferPos ++] = (byte) (v & 0xff);
    }

    /**
     * Nine strings built once when the class loads; they are used for debug messages, exception
     * messages and arguments to open.
     */
    private static final String[] stringTable =
            new String[] {   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   decodeString(prepareChars("")),   };

    /**
     * Turns the string into a char array; a single-character input also has that character XORed
     * with 0x72.
     */
    private static char[] prepareChars(String s) {
        char[] text = s.toCharArray();
        if(text.length == 1) {
            text[0] = (char) (0x72 ^ text[0]);
        }
        return text;
    }
    /**
     * XORs each character in place with one of five keys, chosen by its position modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] c) {
        for(int _i = 0, _b; _i < (_b = c.length); _i ++ ) {
            char _c = c[_i];
            switch(_i % 5) {
                case 0: _c ^= 60; break;
                case 1: _c ^= 96; break;
                case 2: _c ^= 21; break;
                case 3: _c ^= 19; break;
                default: _c ^= 114; break;
            }
            c[_i] = _c;
        }
        return new String(c).intern();
    }

}

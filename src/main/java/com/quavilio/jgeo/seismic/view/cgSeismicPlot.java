/*
 * Builds and maintains the annotated frame around a seismic view. The frame holds trace axes,
 * sample axes, side labels, a title, a color bar, scrollbars and corner spacers, all kept in side
 * and corner box containers. The constructor wires the view, pipeline listener and scrollbars and
 * sets per-side defaults. It ends in applyDirection, which maps trace and sample roles onto
 * containers for the view's orientation and rebuilds everything through updateTraceAxes,
 * updateSampleAxes and updateMiscAnnotation. Per-axis trace settings live in parallel vectors
 * indexed like selectedFields, and each rebuild first strips what the previous one added. View
 * events, normalization changes, zooming and scrollbar moves route back into these rebuild,
 * transform and scroll-sync methods, and plot listeners receive event 100 after rebuilds.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgRegularGridRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.gui.colorbar.cgColorBar;
import com.quavilio.jcarnac2d.view.cgAxisThumbView;
import com.quavilio.jcarnac2d.view.cgBaseAxisThumbViewManipulator;
import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotBoxContainer;
import com.quavilio.jcarnac2d.view.cgScrollableComponent;
import com.quavilio.jgeo.seismic.axes.cgSampleAdaptiveGridTickGenerator;
import com.quavilio.jgeo.seismic.axes.cgSampleAdaptiveTickGenerator;
import com.quavilio.jgeo.seismic.axes.cgSampleMajorMinorGridTickGenerator;
import com.quavilio.jgeo.seismic.axes.cgTraceTickGenerator;
import com.quavilio.jgeo.seismic.cgm.CGMSeismicEncoder;
import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessListener;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;
import com.quavilio.jgeo.seismic.view.internal.plot.cgContainerIndexCalculator;
import com.quavilio.jgeo.seismic.view.internal.plot.cgContainerIndexCalculatorFactory;
import com.quavilio.jgeo.seismic.view.internal.plot.cgModelLimitsCalculator;
import com.quavilio.jgeo.seismic.view.internal.plot.cgModelLimitsFactory;
import com.quavilio.jgeo.seismic.view.internal.plot.cgSeismicAxisTransformation;
import com.quavilio.jgeo.seismic.view.internal.plot.cgSeismicAxisViewFactory;
import com.quavilio.jgeo.seismic.view.internal.plot.cgTraceAxesCalculator;
import com.quavilio.jgeo.seismic.view.internal.plot.cgTransformationScale;
import com.quavilio.jgeo.seismic.view.internal.plot.cgTransformationScaleFactory;
import com.quavilio.util.axes.NumericMajorMinorTickGenerator;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JScrollBar;

/**
 * A cgPlot that listens in three roles: as a seismic view listener (seismicViewInvalidated), as a
 * trace process listener registered for normalization changes (processChanged), and through
 * adjustmentValueChanged for its scrollbars. Its state splits into fixed side and corner
 * containers, role aliases that applyDirection points at them, and per-axis settings vectors that
 * must stay aligned with selectedFields.
 */
public class cgSeismicPlot extends cgPlot implements cgSeismicViewListener, cgTraceProcessListener {
    /**
     * Last values handled by adjustmentValueChanged, one per orientation. Starting at -1 lets the
     * first event through, as long as that event's value is not -1 itself.
     */
    private int lastVerticalValue = -1;
    private int lastHorizontalValue = -1;

    /**
     * Normalized span from -1 to 1, handed to the trace normalization so the color bar labels show
     * the data values at both ends of that span.
     */
    private static final cgRangeFloat fullRange = new cgRangeFloat(-1.0f,1.0f);

    private static final int TRACE_TICK_LENGTH = 10;
    private static final int TRACE_LABEL_SIZE = 15;
    private static final int TRACE_GAP = 5;
    private static final int TRACE_MINOR_TICK_LENGTH = 5;
    private static final int TRACE_MINOR_LABEL_SIZE = 15;
    private static final int TRACE_MINOR_GAP = 5;
    private static final int SAMPLE_TICK_LENGTH = 5;
    private static final int SAMPLE_LABEL_SIZE = 15;
    private static final int SAMPLE_GAP = 0;
    private static final int SAMPLE_MINOR_TICK_LENGTH = 10;
    private static final int SAMPLE_MINOR_LABEL_SIZE = 15;
    private static final int SAMPLE_MINOR_GAP = 5;
    private static final int CORNER_TICK_LENGTH = 5;
    private static final int CORNER_LABEL_SIZE = 15;
    private static final int CORNER_GAP = 5;
    private static final int ROTATED_LABEL_SIZE = 12;
    private static final int ROTATED_LABEL_GAP = 3;
    /**
     * Base thickness of a trace axis. axisExtent adds room for long or rotated labels on top of
     * it, and refreshTraceAxes uses it unchanged for an unrotated label in orientation 3.
     */
    private static final int DEFAULT_TRACE_AXIS_SIZE = 27;
    private static final int DEFAULT_HORIZONTAL_AXIS_SIZE = 27;
    /**
     * Starting size of a sample axis in sampleAxisExtent; 7.5 is added for each digit beyond the
     * first.
     */
    private static final int SAMPLE_AXIS_BASE_SIZE = 25;
    /**
     * Share of TRACE_LABEL_SIZE counted per extra digit in axisExtent, so each extra digit adds 15
     * * 0.7 = 10.5 before scaling by the label angle.
     */
    private static final double LABEL_SPACING_FACTOR = 0.7;
    /**
     * Sizes of the corner spacer placed beside a color bar. The large one is used only when the
     * orientation value is 12.
     */
    private static final int COLOR_BAR_SIZE_SMALL = 57;
    private static final int COLOR_BAR_SIZE_LARGE = 92;
    /**
     * Limit passed to the trace tick generators and to the adaptive sample tick generators.
     */
    private static final int TICK_GENERATOR_LIMIT = 50;

    private static final double DEFAULT_MIN_VALUE = 0;
    private static final double DEFAULT_MAJOR_STEP = 10;
    /**
     * Minimum trace tick spacing stored for each new trace axis. niceStep widens the configured
     * step when ticks would come closer than this.
     */
    private static final double DEFAULT_MIN_TICK_SPACING = 40;
    /**
     * Fixed scrollbar increment. It also serves as the floor for scale-based unit increments and
     * as the block multiplier in updateScrollIncrements and refreshFromView.
     */
    private static final int DEFAULT_UNIT_INCREMENT = 10;
    /**
     * Tolerance handed to both fixed-step sample tick generators.
     */
    private static final double TOLERANCE = 0.0001;

    // CONSTANTS

    public static final int NONE = 0;
    /**
     * Side bit flags, combined with | so one int can name several sides, as in the LEFT | TOP
     * default. Methods that take a single side switch on the exact value and throw for combined
     * masks.
     */
    public static final int LEFT = 0x01;
    public static final int RIGHT = 0x02;
    public static final int TOP = 0x04;
    public static final int BOTTOM = 0x08;
    public static final int LEFT_RIGHT = LEFT | RIGHT;
    public static final int TOP_BOTTOM = TOP | BOTTOM;
    public static final int ALL_SIDES = LEFT_RIGHT | TOP_BOTTOM;

    public static final int TRACE_AXIS_LOCATION_DEFAULT = TOP;

    /**
     * Owner codes passed to the axis factories and index calculators to choose the trace-axis or
     * sample-axis variant.
     */
    public static final int TRACE_AXIS = 0;
    public static final int SAMPLE_AXIS = 1;

    /**
     * Plain 12-point font that the constructor puts on every text attribute.
     */
    private static final Font DEFAULT_FONT = new Font(fromXorChars(toXorChars("")), Font.PLAIN, 12);

    /**
     * Read-only iterator over a Vector built by getAxesIterator. index starts at -1 and is
     * advanced before each read, next throws NoSuchElementException past the end, and remove
     * always throws.
     */
    private static class InternalAxesIterator implements Iterator<cgAxisView> {
        private int index = -1;
        private Vector<cgAxisView> axes = null;

        InternalAxesIterator(Vector<cgAxisView> axes) {
            this.axes = axes;
        }

        public boolean hasNext() {
            return index + 1 < axes.size();
        }

        public cgAxisView next() {
            if(!hasNext()) {
                throw new NoSuchElementException();
            }

            return axes.get(++index);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Wraps the reader in a new cgSeismicView and takes every other setting from the longer
     * constructors.
     */
    public cgSeismicPlot(cgSeismicReader seismicReader) {
        this(new cgSeismicView(seismicReader));
    }

    /**
     * The default LEFT | TOP mask is later split into a top trace axis and a left sample axis.
     */
    public cgSeismicPlot(cgBaseSeismicView baseView) {
        this(baseView, LEFT | TOP
                );
    }

    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc) {
        this(baseView, traceAxisLoc, 0
                );
    }

    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags) {
        this(baseView, traceAxisLoc, flags, 0
                );
    }

    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc) {
        this(baseView, traceAxisLoc, flags, titleLoc, 0
                );
    }

    /**
     * Scrollbars default to BOTTOM and RIGHT, and the trace axis label location follows
     * traceAxisLoc.
     */
    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc, int colorBarLoc) {
        this(baseView, traceAxisLoc, flags, titleLoc, colorBarLoc, BOTTOM, RIGHT, traceAxisLoc
                );
    }

    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc, int colorBarLoc, int traceAxisLabelLoc) {
        this(baseView, traceAxisLoc, flags, titleLoc, colorBarLoc, BOTTOM, RIGHT, traceAxisLabelLoc
                );
    }

    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc, int colorBarLoc, int hScrolls, int vScrolls) {
        this(baseView, traceAxisLoc, flags, titleLoc, colorBarLoc, hScrolls , vScrolls, traceAxisLoc
                );
    }

    /**
     * Supplies a cgNWPlotLayout to the full constructor.
     */
    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc, int colorBarLoc, int hScrolls, int vScrolls, int traceAxisLabelLoc
            ) {
        this(baseView, traceAxisLoc, flags, titleLoc, colorBarLoc, hScrolls , vScrolls, traceAxisLabelLoc, new cgNWPlotLayout()
                );
    }

    /**
     * traceAxisLoc carries both the trace bits (TOP/BOTTOM) and the sample bits (LEFT/RIGHT).
     * flags picks which sides get a label, titleLoc and colorBarLoc take NONE or one single side,
     * and hScrolls and vScrolls place the scrollbars. Every exit of this constructor calls
     * applyDirection, so all annotation is built before it returns.
     */
    public cgSeismicPlot(cgBaseSeismicView baseView, int traceAxisLoc, int flags, int titleLoc, int colorBarLoc, int hScrolls, int vScrolls, int traceAxisLabelLoc, cgGenericPlotLayout layout
            ) {
        super(baseView, layout
                );

        // The field is set right after super because the rest of the constructor and the rebuild
        // methods read it. The view is told its plot, and this plot subscribes to its invalidation
        // events.
        this.baseView = baseView;
        this.baseView.setPlot(this);
        this.baseView.addSeismicViewListener(this);

        // Only the first pipeline gets this listener here, while dispose removes it from the
        // view's pipelines.
        this.baseView.getAbstractPipeline(0).addNormalizationListener(this);

        // Only TOP and BOTTOM add a horizontal scrollbar; any other value leaves the plot without
        // one.
        switch(hScrolls) {
            case TOP:
                addScrollbar(messages[3]);
                if( cgBaseSeismicView.singlePassFlag != 0 )
                {
                    ++cgTraceProcessBase.sharedFlag;
                    addScrollbar(messages[5] );
                }
                break;

            case BOTTOM:
                addScrollbar(messages[5] );
                break;

            default:
                 // No Action Required
        }
        // Only LEFT and RIGHT add a vertical scrollbar; any other value leaves the plot without
        // one.
        switch(vScrolls) {
            case LEFT:
                addScrollbar(messages[9]);
                if( cgBaseSeismicView.singlePassFlag != 0 ) addScrollbar(messages[8]);
            break;

            case RIGHT:
                addScrollbar(messages[8]);
                break;

            default:
                 // No Action Required
        }
        // Sets the initial increments now; applyDirection sets them again once the orientation is
        // applied.
        updateScrollIncrements(getHorizontalScrollbar(), getVerticalScrollbar());

        // Four side containers plus eight corner boxes. applyDirection later decides which of them
        // hold trace axes, sample axes and corner labels.
        leftContainer = new cgPlotBoxContainer(0);
        rightContainer = new cgPlotBoxContainer(0);

        topContainer = new cgPlotBoxContainer(1);
        bottomContainer = new cgPlotBoxContainer(1);

        cornerTopBox   = new cgPlotBoxContainer(1);
        topLeftBox     = new cgPlotBoxContainer(0);
        cornerBottomBox= new cgPlotBoxContainer(1);
        bottomLeftBox  = new cgPlotBoxContainer(0);

        cornerRightTopBox   = new cgPlotBoxContainer(1);
        topRightBox         = new cgPlotBoxContainer(0);
        cornerRightBottomBox= new cgPlotBoxContainer(1);
        bottomRightBox      = new cgPlotBoxContainer(0);

        // Until applyDirection runs, the corner aliases point at the boxes used for the
        // non-horizontal layout.
        leftTopContainer       = cornerTopBox;
        leftBottomContainer    = cornerBottomBox;
        rightTopContainer      = cornerRightTopBox;
        rightBottomContainer   = cornerRightBottomBox;

        cornerTop = cornerTopBox;
        cornerBottom = cornerBottomBox;

        // Side containers are registered as annotations under fixed keys. adjustmentValueChanged
        // looks up the same keys to forward scroll events to annotations that listen for them.
        addAnnotation(messages[9], leftContainer , true );
        addAnnotation(messages[8], rightContainer, true );
        addAnnotation(messages[3]   , topContainer  , true );
        addAnnotation(messages[5], bottomContainer, true );

        // Both calculators are chosen for this view. They later supply model limits, axis counts,
        // tick generators and corner labels to the rebuilds.
        modelLimitsCalculator = cgModelLimitsFactory.getInstanceOfModelLimitsCalculator(baseView);
        traceAxesCalculator   = cgSeismicAxisViewFactory.getInstanceOfTraceAxesCalculator(baseView);

        // Only the TOP/BOTTOM bits of traceAxisLoc place trace axes, and its LEFT/RIGHT bits
        // become sampleAxesLoc further down. With LEFT | TOP, traceAxesLoc is TOP and
        // sampleAxesLoc is LEFT.
        traceAxesLoc = traceAxisLoc & (TOP_BOTTOM);
        traceAxesLabelLoc = traceAxisLabelLoc & (TOP_BOTTOM);
        // Available header keys come from the first pipeline.
        availableFields = baseView.getAbstractPipeline(0).getKeys();

        // set selected trace axes default values
        cgBinaryHeaderFieldDesc tad = new cgBinaryHeaderFieldDesc(0, 0x0800, -1, ResourceLoader.getString(messages[6]), 1, true);
        // The calculator receives the default descriptor together with both field vectors, so it
        // decides how the default axis enters selectedFields and availableFields.
        traceAxesCalculator.setDefaultTraceAxis( tad, selectedFields, availableFields );

        // One entry is added to each per-axis vector for the default axis: step 10, angle 0,
        // spacing 40, lines and ticks on, and the trace side bits of traceAxisLoc. These vectors
        // must stay the same length as the selected axes, because refreshTraceAxes reads them with
        // the same index.
        steps.add(new Double(DEFAULT_MAJOR_STEP));
        traceLabelAngles.add(new Double(0.));
        minTraceTickSpacing.add(new Double(DEFAULT_MIN_TICK_SPACING));
        linesSettings.add(Boolean.TRUE);
        ticksSettings.add(Boolean.TRUE);
        traceAxesLocations.add(Integer.valueOf(traceAxisLoc & TOP_BOTTOM));

        // Locale default format for trace labels. sampleAxesNumberFormat stays null, so
        // createSampleAxisRenderer builds a format from the sample units.
        traceAxesNumberFormat = NumberFormat.getInstance();

        sampleStepAuto = true;
        sampleAxesLoc = traceAxisLoc & (LEFT_RIGHT);
        sampleGridLine = false;

        // Sample units 0 start with steps 1.0 and 0.1; other units start with 1000 and 100. The
        // steps matter only after sampleStepAuto is turned off.
        if(baseView.getAbstractPipeline(0).getSampleUnits() == 0 ) {
            sampleMajorStep = 1.0;
            sampleMinorStep = 0.1;
            if( cgBaseSeismicView.singlePassFlag != 0 )
            {
                sampleMajorStep = 1000.0;
                sampleMinorStep = 100.0;
            }

        } else {
            sampleMajorStep = 1000.0;
            sampleMinorStep = 100.0;
        }
        sampleAxesNumberFormat = null;

        // Each text attribute gets the default font here, so a later setter that replaces an
        // attribute also replaces its font.
        traceAxesAttribute.setFont(DEFAULT_FONT);
        sampleAxesAttribute.setFont(DEFAULT_FONT);
        horizontalLabelsAttribute.setFont(DEFAULT_FONT);
        verticalLabelsAttribute.setFont(DEFAULT_FONT);
        titleAttribute.setFont(DEFAULT_FONT);
        traceAxesLabelAttribute.setFont(DEFAULT_FONT);
        colorBarNameAttribute.setFont(DEFAULT_FONT);
        colorBarLabelAttribute.setFont(DEFAULT_FONT);

        colorBarReverse = false;
        colorBarNumberFormat = null;

        // A title is looked up from resources only when titleLoc is not NONE. With an empty title,
        // createLabelWithSpacer adds nothing.
        this.titleLoc = titleLoc;
        if (this.titleLoc != NONE) {
            title = ResourceLoader.getString(messages[1]);
            if( cgBaseSeismicView.singlePassFlag != 0 ) title = "";
        } else {
            title = "";
        }

        // Top and bottom labels follow the TOP and BOTTOM bits of flags and share one resource
        // key.
        if ((flags & TOP)!=0) {
            topLabel = ResourceLoader.getString(messages[2]);
            if( cgBaseSeismicView.singlePassFlag != 0 ) topLabel = "";
        } else {
            topLabel = "";
        }

        if ((flags & BOTTOM)!=0) {
            bottomLabel = ResourceLoader.getString(messages[2]);
            if( cgBaseSeismicView.singlePassFlag != 0 ) bottomLabel = "";
        } else {
            bottomLabel = "";
        }
        // Left and right labels depend on the sample units, which select different resource keys.
        // The branch for units 0 reads them from the first pipeline and can return early after
        // setting colorBarLoc and calling applyDirection. The checks below read the units from the
        // reader metadata of getPipeline().
        if (baseView.getAbstractPipeline(0).getSampleUnits() == 0) {
            if ((flags & LEFT)!=0) {
                leftLabel = ResourceLoader.getString(messages[10]);
                if( cgBaseSeismicView.singlePassFlag != 0 ) leftLabel = "";
            }
            else {
                leftLabel = "";
            }

            if ((flags & RIGHT)!=0) {
                rightLabel = ResourceLoader.getString(messages[10]);
                if( cgBaseSeismicView.singlePassFlag == 0 ) {
                    this.colorBarLoc = colorBarLoc;
                    applyDirection(baseView.getDirection());
                    return;
                }
            }
            rightLabel = "";
            if( cgBaseSeismicView.singlePassFlag == 0 )
            {
                this.colorBarLoc = colorBarLoc;
                applyDirection(baseView.getDirection());
                return;
            }
        }

        // Units 1 use their own resource key and can likewise return early with the same two
        // closing steps.
        if (baseView.getPipeline().getSeismicReader().getMetaData().getSampleUnits() == 1) {
            if ((flags & LEFT)!=0) {
                leftLabel = ResourceLoader.getString(messages[4]);
                if( cgBaseSeismicView.singlePassFlag != 0 ) leftLabel = "";
            }
            else {
                leftLabel = "";
            }

            if ((flags & RIGHT)!=0) {
                rightLabel = ResourceLoader.getString(messages[4]);
                if( cgBaseSeismicView.singlePassFlag == 0 ) {
                    this.colorBarLoc = colorBarLoc;
                    applyDirection(baseView.getDirection());
                    return;
                }
            }
            rightLabel = "";
            if( cgBaseSeismicView.singlePassFlag == 0 )
            {
                this.colorBarLoc = colorBarLoc;
                applyDirection(baseView.getDirection());
                return;
            }
        }

        if (baseView.getPipeline().getSeismicReader().getMetaData().getSampleUnits() == 2) {
            if ((flags & LEFT)!=0) {
                leftLabel = ResourceLoader.getString(messages[7]);
                if( cgBaseSeismicView.singlePassFlag != 0 ) leftLabel = "";
            }
            else {
                leftLabel = "";

            }
            if ((flags & RIGHT)!=0) {
                rightLabel = ResourceLoader.getString(messages[7]);
                if( cgBaseSeismicView.singlePassFlag != 0 ) rightLabel = "";
            }
            else {
                rightLabel = "";

            }
        }
        // Closing steps for units not handled by an early return: store the color bar side, then
        // build the annotation for the view's direction.
        this.colorBarLoc = colorBarLoc;

        applyDirection( baseView.getDirection() );
    }

    public boolean getSampleStepAuto() {
        return (sampleStepAuto);
    }

    public boolean getSampleGridLine() {
        return (sampleGridLine);
    }

    public int getSampleAxesLoc() {
        return (sampleAxesLoc);
    }

    public double getSampleMajorStep() {
        return (sampleMajorStep);
    }

    public double getSampleMinorStep() {
        return (sampleMinorStep);
    }

    /**
     * The sample axis setters only store values; updateSampleAxes must run for them to take
     * effect.
     */
    public void setSampleStepAuto(boolean sampleStepAuto) {
        this.sampleStepAuto = sampleStepAuto;
    }

    public void setSampleGridLine(boolean sampleGridLine) {
        this.sampleGridLine = sampleGridLine;
    }

    /**
     * Applied to both sample axis views when updateSampleAxes builds them.
     */
    public void setSampleAxisTickVisible( boolean visible ) {
        sampleAxisTickVisible = visible;
    }

    public boolean getSampleAxisTickVisible() {
        return sampleAxisTickVisible;
    }

    /**
     * Checked with the LEFT and RIGHT bits; NONE makes updateSampleAxes add no axis.
     */
    public void setSampleAxesLoc(int sampleAxesLoc) {
        this.sampleAxesLoc = sampleAxesLoc;
    }

    public void setSampleMajorStep(double step) {
        sampleMajorStep = step;
    }

    public void setSampleMinorStep(double step) {
        sampleMinorStep = step;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleLoc() {
        return titleLoc;
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public String getRightLabel() {
        return rightLabel;
    }

    public String getTopLabel() {
        return topLabel;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public int getColorBarLoc() {
        return colorBarLoc;
    }

    public cgPlotBoxContainer getLeftAnnotationContainer() {
        return leftContainer;
    }

    /**
     * Which box these corner getters return depends on applyDirection, which reassigns them on
     * each direction change.
     */
    public cgPlotBoxContainer getLeftBottomAnnotationContainer() {
        return leftBottomContainer;
    }

    public cgPlotBoxContainer getRightBottomAnnotationContainer() {
        return rightBottomContainer;
    }

    public cgPlotBoxContainer getLeftTopAnnotationContainer() {
        return leftTopContainer;
    }

    public cgPlotBoxContainer getRightTopAnnotationContainer() {
        return rightTopContainer;
    }

    public cgPlotBoxContainer getBottomAnnotationContainer() {
        return bottomContainer;
    }

    public cgPlotBoxContainer getTopAnnotationContainer() {
        return topContainer;
    }

    public cgPlotBoxContainer getRightAnnotationContainer() {
        return rightContainer;
    }

    /**
     * Title and label setters store text only; updateMiscAnnotation must run for it to appear.
     */
    public void setTitle( String title ) {
        this.title = title;
    }

    public void setTitleLoc( int titleLoc ) {
        this.titleLoc = titleLoc;
    }

    public void setLeftLabel( String leftLabel ) {
        this.leftLabel = leftLabel;
    }

    public void setRightLabel( String rightLabel ) {
        this.rightLabel = rightLabel;
    }

    public void setTopLabel( String topLabel ) {
        this.topLabel = topLabel;
    }

    public void setBottomLabel( String bottomLabel ) {
        this.bottomLabel = bottomLabel;
    }

    /**
     * Used by the trace axis renderers built on the next updateTraceAxes.
     */
    public void setTraceAxesNumberFormat( NumberFormat nf ) {
        this.traceAxesNumberFormat = nf;
    }

    /**
     * A non-null format replaces the unit-based default, and its maximum fraction digits also
     * widen the sample axis in sampleAxisExtent.
     */
    public void setSampleAxesNumberFormat( NumberFormat nf ) {
        this.sampleAxesNumberFormat = nf;
    }

    /**
     * Must be NONE or one single side. Any other value makes toColorBarLocation and
     * colorBarContainer throw IllegalArgumentException when updateMiscAnnotation runs.
     */
    public void setColorBarLoc( int colorBarLoc ) {
        this.colorBarLoc = colorBarLoc;
    }

    /**
     * Reversal flips both the colors and the min/max labels on the next updateMiscAnnotation.
     */
    public void setColorBarReverse( boolean reverse ) {
        colorBarReverse = reverse;
    }

    public void setColorBarNumberFormat( NumberFormat nf ){ colorBarNumberFormat = nf; }

    /**
     * Title label from the last title build; it is null when that build had an empty title, and it
     * is not reset when titleLoc is NONE.
     */
    public cgLabel getPlotTitle() {
        return plotTitle;
    }

    /**
     * These getters return the live vectors, so changes made through them reach the next
     * refreshTraceAxes directly and must keep the vectors aligned.
     */
    public Vector<cgHeaderFieldDesc> getAvailable() {
        return availableFields;
    }

    public Vector<cgHeaderFieldDesc> getSelected() {
        return selectedFields;
    }

    public Vector<Double> getSteps() {
        return steps;
    }

    public Vector<Double> getTraceLabelAngles() {
        return traceLabelAngles;
    }

    public Vector<Double> getMinTraceTickSpacing() {
        return minTraceTickSpacing;
    }

    public Vector<Boolean > getLinesSettings() {
        return linesSettings;
    }

    public Vector<Boolean > getTicksSettings() {
        return ticksSettings;
    }

    public int getTraceAxesLoc() {
        return traceAxesLoc;
    }

    public Vector<Integer > getTraceAxesLocations() {
        return traceAxesLocations;
    }

    public int getTraceAxesLabelLoc() {
        return traceAxesLabelLoc;
    }

    public boolean getTraceAxesRightJustify() {
        return traceAxesRightJustify;
    }

    /**
     * Copies elements into the existing vector instead of keeping the argument. Passing the vector
     * returned by getAvailable empties it, because it is cleared before the loop reads its size.
     */
    public void setAvailable( Vector<cgHeaderFieldDesc > available) {
        availableFields.removeAllElements();
        for (int i=0; i<available.size(); i++) {
            availableFields.add(available.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Replaces the selected fields without touching the parallel settings vectors. The caller must
     * keep steps, angles, spacing, lines, ticks and locations at a matching length, or
     * refreshTraceAxes fails on a missing index.
     */
    public void setSelected( Vector<cgHeaderFieldDesc > selected) {
        selectedFields.removeAllElements();
        for (int i=0; i<selected.size(); i++) {
            selectedFields.add(selected.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Like the other vector setters here, it copies and rebuilds nothing until updateTraceAxes
     * runs.
     */
    public void setSteps( Vector<Double> steps ) {
        this.steps.removeAllElements();
        for (int i=0; i<steps.size(); i++) {
            this.steps.add(steps.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public void setTraceLabelAngles( Vector<Double> traceLabelAngles ) {
        this.traceLabelAngles.removeAllElements();
        for (int i=0; i<traceLabelAngles.size(); i++) {
            this.traceLabelAngles.add(traceLabelAngles.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public void setTraceAxesLocations( Vector<Integer > traceAxesLocations ) {
        this.traceAxesLocations.removeAllElements();
        for (int i=0; i<traceAxesLocations.size(); i++) {
            this.traceAxesLocations.add(traceAxesLocations.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public void setMinTraceTickSpacing( Vector<Double> minTraceTickSpacing ) {
        this.minTraceTickSpacing.removeAllElements();
        for (int i=0; i<minTraceTickSpacing.size(); i++) {
            this.minTraceTickSpacing.add(minTraceTickSpacing.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public void setLinesSettings( Vector<Boolean > linesSettings ) {
        this.linesSettings.removeAllElements();
        for (int i=0; i<linesSettings.size(); i++) {
            this.linesSettings.add(linesSettings.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public void setTicksSettings( Vector<Boolean > ticksSettings ) {
        this.ticksSettings.removeAllElements();
        for (int i=0; i<ticksSettings.size(); i++) {
            this.ticksSettings.add(ticksSettings.get(i));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Affects only axes added afterwards through addTraceAxis and the container choice in
     * addThumbViewLocation. Existing axes keep their own entries in traceAxesLocations.
     */
    public void setTraceAxesLoc(int traceAxesLoc) {
        this.traceAxesLoc = traceAxesLoc;
    }

    /**
     * Bit mask tested against TOP and BOTTOM when refreshTraceAxes decides whether to add corner
     * labels.
     */
    public void setTraceAxesLabelLoc(int traceAxesLabelLoc) {
        this.traceAxesLabelLoc = traceAxesLabelLoc;
    }

    public void setTraceAxesRightJustify(boolean rightJustify) {
        this.traceAxesRightJustify = rightJustify;
    }

    /**
     * Moves the first available field whose name matches description into the selected fields,
     * appends matching per-axis entries and rebuilds at once. An unknown name changes nothing. The
     * new axis uses the current traceAxesLoc and label angle 0.
     */
    public void addTraceAxis( String description, double step,
        boolean showLines ) {
        for (int i=0; i<availableFields.size(); i++) {
            cgHeaderFieldDesc desc = availableFields.get(i);
            if (desc.getName().equals(description)) {
                selectedFields.add(desc);
                steps.add(new Double(step));
                traceLabelAngles.add(new Double(0.));
                minTraceTickSpacing.add(new Double(DEFAULT_MIN_TICK_SPACING));
                linesSettings.add(Boolean.valueOf(showLines));
                ticksSettings.add(Boolean.TRUE);
                traceAxesLocations.add(Integer.valueOf(traceAxesLoc));
                // The element is removed while the loop is still indexing availableFields, which
                // works because the method returns after the rebuild when singlePassFlag is 0.
                availableFields.remove(desc);
                updateTraceAxes();
                if( cgBaseSeismicView.singlePassFlag== 0 ) return;
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Appends the given descriptor without checking or changing availableFields, so a descriptor
     * can end up in both lists or be selected twice.
     */
    public void addTraceAxis( cgHeaderFieldDesc desc, double step,
                              boolean showLines
            ) {
        selectedFields.add(desc);
        steps.add(new Double(step));
        traceLabelAngles.add(new Double(0.));
        minTraceTickSpacing.add(new Double(DEFAULT_MIN_TICK_SPACING));
        linesSettings.add(Boolean.valueOf(showLines));
        ticksSettings.add(Boolean.TRUE);
        traceAxesLocations.add(Integer.valueOf(traceAxesLoc));
        updateTraceAxes();
    }

    /**
     * Finds a selected axis by name, returns its descriptor to availableFields and drops index i
     * from each parallel vector, so the vectors stay aligned before the rebuild.
     */
    public void removeTraceAxis(String description) {
        for (int i=0; i<selectedFields.size(); i++) {
            cgHeaderFieldDesc desc = selectedFields.get(i);
            if (desc.getName().equals(description)) {
                availableFields.add(desc);
                steps.removeElementAt(i);
                traceLabelAngles.removeElementAt(i);
                minTraceTickSpacing.removeElementAt(i);
                linesSettings.removeElementAt(i);
                ticksSettings.removeElementAt(i);
                selectedFields.removeElementAt(i);
                traceAxesLocations.removeElementAt(i);
                updateTraceAxes();
                if( cgBaseSeismicView.singlePassFlag == 0 ) return;
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Clears the per-axis vectors, returns the selected fields to availableFields in selection
     * order, empties the selection and rebuilds, which removes the trace axes from the containers.
     */
    public void removeAllTraceAxes() {
        steps.removeAllElements();
        traceLabelAngles.removeAllElements();
        minTraceTickSpacing.removeAllElements();
        linesSettings.removeAllElements();
        ticksSettings.removeAllElements();
        traceAxesLocations.removeAllElements();
        for( int i = 0; i < selectedFields.size(); ++i ) {
            availableFields.addElement(selectedFields.get(i) );
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
        selectedFields.removeAllElements();
        updateTraceAxes();
    }

    /**
     * Removes this plot's normalization listener from the view's pipelines and disposes any
     * pipeline editors, then disposes the view itself. Finally it detaches this plot from both
     * scrollbars as an adjustment listener.
     */
    public void dispose() {
        // unregister listeners from all the view pipelines
        if(getBaseView() != null) {
            for(int i = 0, count = getBaseView().getPipelineCount();i < count; i++) {
                cgAbstractPipeline pipeline = getBaseView().getAbstractPipeline(i);
                pipeline.removeNormalizationListener(this);
                if(getBaseView().getPipelineEditor(pipeline) != null) {
                    getBaseView().getPipelineEditor(pipeline).dispose();
                }
                if( cgBaseSeismicView.singlePassFlag != 0 ) break;
            }

            getBaseView().dispose();
        }

        if(getHorizontalScrollbar() != null) {
            getHorizontalScrollbar().removeAdjustmentListener(this);
        }
        if(getVerticalScrollbar() != null) {
            getVerticalScrollbar().removeAdjustmentListener(this);
        }
    }

    /**
     * Removes the children of container whose wrapped first component matches instance. Matches
     * are collected first and removed in a second pass, so removal does not shift the indexes
     * still being read. Children are cast to cgPlot, so anything else in the container raises
     * ClassCastException.
     */
    private void removeInstances(cgPlotBoxContainer container, ObjectInstance instance) {
        cgPlot component = null;
        ArrayList<cgPlot> instances = new ArrayList<cgPlot>(container.getComponentCount() - 1 + 1);
        for(int componentIndex = container.getComponentCount() - 1; componentIndex >= 0; componentIndex--) {
            component = (cgPlot)container.getComponent(componentIndex);

            if(instance.isInstanceOf(component.getComponent(0))) {
                instances.add(component);
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        for(int instanceIndex = 0; instanceIndex < instances.size(); instanceIndex++) {
            container.remove(instances.get(instanceIndex));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        container.invalidate();
    }

    /**
     * Counterpart of removeInstances that removes the non-matching children. It is used to clear
     * labels, spacers and color bars while leaving axis views or corner axis labels in place.
     */
    private void removeOthers(cgPlotBoxContainer container, ObjectInstance instance) {
        cgPlot component = null;
        ArrayList<cgPlot> others = new ArrayList<cgPlot>(container.getComponentCount());
        for(int componentIndex = 0; componentIndex < container.getComponentCount(); componentIndex++) {
            component = (cgPlot)container.getComponent(componentIndex);

            if(!instance.isInstanceOf(component.getComponent(0))) {
                others.add(component);
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        for(int otherIndex = 0; otherIndex < others.size(); otherIndex++) {
            container.remove(others.get(otherIndex));
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        container.invalidate();
    }

    /**
     * True only when delta is strictly greater than limit * n; equality counts as fitting.
     */
    private boolean exceedsLimit( double limit, double delta, double n ) {
        boolean exceeds = false;
        if( delta > (limit * n) ) exceeds = true;
        return exceeds;
    }

    /**
     * Chooses a trace tick step, where min is the configured step, d the minimum spacing and n the
     * trace-direction scale. If max(min, 1) * n already reaches d, min is returned unchanged.
     * Otherwise d / n is reduced into [1, 10) by a power of ten and rounded up to 1, 2, 2.5 or 5,
     * falling back to 10. Example: min 10, d 40, n 2 gives 20 < 40, step 20, base 10, 2 → 2,
     * result 20. With n 5, 50 ≥ 40 returns 10.
     */
    private double niceStep(double min, double d, double n) {
        double nice[] = {1., 2., 2.5, 5., 10.};
        boolean found = false;

        double limit = min;
        if( limit < nice[0] ) limit = nice[0];

        if( !exceedsLimit(limit, d, n ) ) return min;

        // The limit factors cancel, so this is d / n.
        double step = limit * (d / (limit * n));
        // base is the power of ten at or below step, so step / base lies between 1 and 10.
        double base = Math.pow(10., Math.floor(Math.log(step) / Math.log(10.)));
        step /= base;

        for (int i=0; i<nice.length-1; i++) {
            if (step <= nice[i]) {
                step = nice[i];
                found = true;
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
        if (!found) step = nice[nice.length-1];

        return step * base;
    }

    /**
     * The largest tick value that the calculator reports for the field sets the digit count fed to
     * axisExtent.
     */
    private int traceAxisSize( cgHeaderFieldDesc desc, double angle ) {
        double max = traceAxesCalculator.calculateMaxTickValue( baseView, desc );
        return axisExtent( angle, max, DEFAULT_TRACE_AXIS_SIZE,
            cgSeismicImage.calculateOrientation(baseView.getDirection()) );
    }

    /**
     * Returns base plus room for digits beyond two, scaled by the share of the rotated label that
     * lies across the axis: |cos(angle)| in the horizontal case and |sin(angle)| otherwise, with
     * the angle in radians. Example: tickMaximum 12345 has 5 digits, and with sine 1 this gives (5
     * - 2) * 1 * 10.5 = 31.5, truncated to 31, so 27 + 31 = 58. One or two digits add nothing.
     */
    private int axisExtent( double angle, double tickMaximum, int base,
        int orientation ) {

        int maxDigits = 0;

        if( tickMaximum < 1 ) tickMaximum = 1;

        // Digit count of the integer part as floor(log10(x)) + 1, so 999 gives 3 and 12345 gives
        // 5. Values below 1 were raised to 1 and count as one digit.
        maxDigits = (int)Math.floor(Math.log(tickMaximum) / Math.log(10)) + 1;
        if( maxDigits < 0 ) maxDigits = 0;

        double labelSpace = 0.;
        if( cgSeismicImage.calculateOrientation(orientation) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            labelSpace = Math.abs(Math.cos(angle));
            if( cgBaseSeismicView.singlePassFlag != 0 ) labelSpace = Math.abs(Math.sin(angle));
        } else {
            labelSpace = Math.abs(Math.sin(angle));
        }
        return base + Math.max(0, (int)((maxDigits-2)*labelSpace*(TRACE_LABEL_SIZE*LABEL_SPACING_FACTOR)));
    }

    /**
     * Size of a sample axis, taken from the digits of its widest label. Orientation 12 returns the
     * fixed 27. Otherwise the real model limits shifted by the reader's start value give min and
     * max. Example: limits 0..4000 with start 0 give 4 digits, plus 2 fraction digits makes 6, so
     * 25 + (int)(5 * 7.5) = 62.
     */
    private int sampleAxisExtent() {

        int maxDigits = 0;

        int orientation = cgSeismicImage.calculateOrientation(
            baseView.getDirection());
        if( orientation == 12 )
        {
            return (DEFAULT_HORIZONTAL_AXIS_SIZE);
        }
        double start = baseView.getPipeline().getSeismicReader().getMetaData()
                .getStartValue();
        double min = baseView.getPipeline()
                .getRealModelLimits().getBottom() + start;
        double max = baseView.getPipeline()
                .getRealModelLimits().getTop() + start;

        // max becomes whichever endpoint has the larger magnitude, which may be negative. Any
        // value not above 1 is counted as 2 digits.
        max = Math.abs(max) > Math.abs(min) ? max : min;
        if( max > 1 )
       {
           maxDigits = (int)Math.floor(Math.log(max) / Math.log(10)) + 1;
           if( cgBaseSeismicView.singlePassFlag != 0 ) maxDigits = 2;
       }
      else maxDigits = 2;

       // A negative minimum needs one more place for the minus sign.
       if( min < 0 ) ++maxDigits;

      if( sampleAxesNumberFormat != null )
            {
                maxDigits = maxDigits + sampleAxesNumberFormat.getMaximumFractionDigits();
                if( cgBaseSeismicView.singlePassFlag != 0 ) maxDigits += 2;
            }
            else maxDigits += 2;

        // Each digit beyond the first adds 7.5, truncated once after multiplying.
        return (SAMPLE_AXIS_BASE_SIZE + (int)((maxDigits-1) * 7.5));
    }

    /**
     * Public rebuild of the trace axes that also fires plot event 100.
     */
    public void updateTraceAxes() {
        refreshTraceAxes( true );
    }

    /**
     * Rebuilds the trace axes from the per-axis vectors. Old axis views and corner axis labels are
     * removed first, so repeated calls do not stack axes. The calculator decides how many selected
     * fields get an axis. Views go into the trace containers that applyDirection picked, following
     * each axis's own location bits, with a corner label when traceAxesLabelLoc names the same
     * side. Listeners get event 100 only when notify is true.
     */
    private void refreshTraceAxes( boolean notify ) {
        TickGenerator tickGenerator = null;

        int direction = baseView.getDirection();
        int orientation = cgSeismicImage.calculateOrientation( direction );

        removeInstances(traceTopContainer, axisViewInstance);
        removeInstances(traceBottomContainer, axisViewInstance);

        removeInstances(cornerTop, cornerLabelInstance);
        removeInstances(cornerBottom, cornerLabelInstance);

        // Insertion start positions. In horizontal orientation new axes follow the components
        // already in the container; otherwise counting starts at 0, and the index calculator turns
        // these counts into container positions.
        int index = countVerticalComponents( traceTopContainer );
        int bottomIndex = countVerticalComponents( traceBottomContainer );

        int topCornerLabelIndex = 0;
        int bottomCornerLabelIndex =0 ;

        cgTransformation transformation = baseView.getTransformation();
        cgTransformationScale transformationScale =
            cgTransformationScaleFactory.getInstanceOfTraceTransformationScale(
            direction, baseView );

        int traceAxisCount = traceAxesCalculator.getTraceAxesCount(selectedFields);
        for (int i=0; i<traceAxisCount; i++) {
            cgHeaderFieldDesc axis = selectedFields.get(i);
            final double labelAngle = traceLabelAngle( i );
            final boolean grid = traceLineVisible( i );
            final boolean ticks = traceTickVisible( i );
            double x = 1.;
            if (transformation instanceof cgSeismicTransformation) {
                x = niceStep(steps.get(i).doubleValue(),
                             minTraceTickSpacing.get(i).doubleValue(),
                             transformationScale.getTraceDirectionScale(transformation));
                if( cgBaseSeismicView.singlePassFlag != 0 ) x = steps.get(i)
                        .doubleValue();

            }
            else {
                x = steps.get(i)
                    .doubleValue();
            }

            // optimized case
            int size = DEFAULT_TRACE_AXIS_SIZE;
            // Only an unrotated label in orientation 3 keeps the default size without measuring
            // digits. Any angle or other orientation sizes the axis through traceAxisSize.
            if (labelAngle != 0. || orientation != 3) {
                size = traceAxisSize( axis, labelAngle );
            }

            // One renderer instance is shared by the top and bottom views of this axis, with
            // traceAxesAttribute in all three attribute slots.
            cgFixedSizeAxisRenderer axisRenderer = new
                cgFixedSizeAxisRenderer(5., 15.,
                    0., labelAngle, traceAxesAttribute, traceAxesAttribute,
                    traceAxesAttribute, traceAxesNumberFormat);

            // A tick generator is built only when the axis has a TOP or BOTTOM bit. tickGenerator
            // is declared outside the loop, but without those bits neither view below is created,
            // so a generator from an earlier axis is never attached.
            if ((traceAxesLocations.get(i).intValue() &
                 TOP_BOTTOM) != 0) {
                final cgPipeline pipeline = baseView.getPipeline();

                tickGenerator = traceAxesCalculator.createTraceTickGenerator( pipeline,
                    axis, x, baseView, TICK_GENERATOR_LIMIT );

                // Only a cgTraceTickGenerator takes the start-on-step option; other generator
                // types from the calculator are used as they are.
                if( tickGenerator instanceof cgTraceTickGenerator ) {
                    ((cgTraceTickGenerator)tickGenerator).startTraceAxisTicksOnStepValue( startTraceTicksOnStep );
                }
            }
            if ((traceAxesLocations.get(i).intValue() & TOP) != 0) {
                final cgAxisView view =
                    createAxisView(
                    TRACE_AXIS, TOP, axisRenderer, tickGenerator, size, grid,
                    traceAxesBackground );
                view.getAxisShape().setTicksVisible(ticks, true);

                final cgContainerIndexCalculator componentIndexCalculator =
                    cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(
                        TRACE_AXIS, baseView.getDirection(), TOP );
                // The view is wrapped in a cgPlot and inserted where the index calculator places
                // it for this side and direction. index then advances, so the next axis lands
                // after it.
                traceTopContainer.add(new cgPlot(view),  componentIndexCalculator.getComponentIndex(
                        traceTopContainer, index));

                // A corner label is added only when traceAxesLabelLoc includes TOP.
                // topCornerLabelIndex counts the labels placed, so each one gets its own slot in
                // cornerTop.
                if((traceAxesLabelLoc & TOP) == TOP) {
                    traceAxesCalculator.addCornerAxisLabel(
                        axis, cornerTop ,
                        5,
                        orientation , size , traceAxesLabelLoc ,
                        componentIndexCalculator.getComponentIndex(cornerTop, topCornerLabelIndex),
                            TRACE_GAP, 0,
                            traceAxesRightJustify, traceAxesLabelBackground, traceAxesLabelAttribute );

                    topCornerLabelIndex++;
                }

                index++;
            }
            if ((traceAxesLocations.get(i).intValue() & BOTTOM) != 0) {
                final cgAxisView view =
                    createAxisView(
                    TRACE_AXIS, BOTTOM, axisRenderer, tickGenerator, size, grid,
                    traceAxesBackground );
                view.getAxisShape().setTicksVisible(ticks, true);

                final cgContainerIndexCalculator componentIndexCalculator =
                    cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(
                        TRACE_AXIS, baseView.getDirection(), BOTTOM );
                traceBottomContainer.add(new cgPlot(view), componentIndexCalculator.getComponentIndex(
                        traceBottomContainer, bottomIndex));
                if((traceAxesLabelLoc & BOTTOM) == BOTTOM) {
                    traceAxesCalculator.addCornerAxisLabel(
                        axis, cornerBottom ,
                        6,
                        orientation , size , traceAxesLabelLoc ,
                        componentIndexCalculator.getComponentIndex(cornerBottom, bottomCornerLabelIndex),
                        TRACE_GAP,
                        0,
                        traceAxesRightJustify, traceAxesLabelBackground, traceAxesLabelAttribute );

                    bottomCornerLabelIndex++;
                }
                bottomIndex++;
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        // createAxisView sets cache mode 2 or 3 on new views, so a disabled cache is applied again
        // to the views just added.
        if(isAxisViewCacheDisabled()) {
            disableAxisViewCache(isAxisViewCacheDisabled());
        }

        // Layout of the changed containers is completed before listeners are told.
        traceTopContainer.validate();
        cornerTop.validate();
        traceBottomContainer.validate();
        cornerBottom.validate();

        if(notify) {
            fireSeismicPlotEvent(new cgSeismicPlotEvent(this, 100));
        }
    }

    /**
     * Collects the axis views wrapped in the container's cgPlot children, scanning from the last
     * child to the first.
     */
    private List<cgAxisView> axisViewsIn(cgPlotBoxContainer container) {
        cgPlot component = null;
        ArrayList<cgAxisView> axisViewList = new ArrayList<cgAxisView>(container.getComponentCount() - 1 >= 0 ? container.getComponentCount() - 1 : 0);
        for(int componentIndex = container.getComponentCount() - 1; componentIndex >= 0; componentIndex--) {
            component = (cgPlot)container.getComponent(componentIndex);
            if(component.getComponent(0) instanceof cgAxisView) {
                axisViewList.add((cgAxisView)component.getComponent(0));
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
        return axisViewList;
    }

    /**
     * Builds the renderer shared by both sample axes. Without a user format, sample units 0 show
     * exactly two fraction digits and other units show none. Auto steps use label size 15 and gap
     * 5; fixed steps use the smaller size 12 and gap 3. The same format serves major and minor
     * labels.
     */
    private cgAxisRenderer createSampleAxisRenderer() {
        NumberFormat format = null;
        if ( sampleAxesNumberFormat == null ) {
            format = NumberFormat.getInstance();
            if( baseView.getPipeline().getSeismicReader().getMetaData()
                .getSampleUnits() == 0 ) {
                format.setMinimumFractionDigits(2);     // 123.1 ==> 123.10
                format.setMaximumFractionDigits(2);
                if( cgBaseSeismicView.singlePassFlag != 0 ) format.setMaximumFractionDigits(0);
            } else {
                format.setMaximumFractionDigits(0);
            }
        } else {
            format = sampleAxesNumberFormat;
        }
        int sampleLabelSize = SAMPLE_LABEL_SIZE;
        int sampleGap = SAMPLE_GAP;
        if ( sampleStepAuto ) {
            sampleLabelSize = SAMPLE_MINOR_LABEL_SIZE;
            sampleGap = SAMPLE_MINOR_GAP;
            if( cgBaseSeismicView.singlePassFlag != 0 )
            {
                sampleLabelSize = ROTATED_LABEL_SIZE;
                sampleGap = ROTATED_LABEL_GAP;
            }
        }else {
            sampleLabelSize = ROTATED_LABEL_SIZE;
            sampleGap = ROTATED_LABEL_GAP;
        }
        return new cgMajorMinorAxisRenderer(10., 15.,
            5., 5.,
            sampleLabelSize, sampleGap, 0., true,
            sampleAxesAttribute, sampleAxesAttribute, sampleAxesAttribute,
            format, format);
    }

    private cgAxisView firstAxisView(cgPlotBoxContainer container) {
        cgPlot component = null;

        for(int componentIndex = container.getComponentCount() - 1; componentIndex >= 0; componentIndex--) {
            component = (cgPlot)container.getComponent(componentIndex);
            if(component.getComponent(0) instanceof cgAxisView) {
                return (cgAxisView)component.getComponent(0);
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        return(null);
    }

    /**
     * Rebuilds the sample axes and the sample grid. Old axis views leave both sample containers
     * first. With sampleAxesLoc NONE, no axis is added and only the grid visibility is synced.
     * Otherwise one renderer and one tick generator serve both sides, the grid receives the
     * matching grid generator and its bounding box is reset to the adjusted view limits. Unlike
     * refreshTraceAxes(false), it always fires event 100.
     */
    public void updateSampleAxes() {
        removeInstances(sampleLeftContainer, axisViewInstance);
        removeInstances(sampleRightContainer, axisViewInstance);

        if( sampleAxesLoc != NONE )
        {
            cgAxisRenderer axisRenderer = createSampleAxisRenderer();

            TickGenerator tickGenerator = null;
            TickGenerator gridTickGenerator = null;

            // min is the reader's first sample value. start is the data selector's start sample
            // and stays 0.0 when there is no selector or the selector throws
            // UnsupportedOperationException.
            double min = baseView.getPipeline().getSeismicReader().getMetaData()
                    .getStartValue();
            double start = 0.0;
           try{
           if (baseView.getPipeline().getDataSelector() != null)
                start = baseView.getPipeline().getDataSelector()
                        .getStartSampleValue();
           }catch(UnsupportedOperationException e) { /*NO_OP*/ }

            // Auto mode lets adaptive generators choose steps within TICK_GENERATOR_LIMIT. Fixed
            // mode uses sampleMajorStep and sampleMinorStep, and the grid generator is also given
            // min and start.
            if( sampleStepAuto ) {
                tickGenerator = new cgSampleAdaptiveTickGenerator( TICK_GENERATOR_LIMIT, min );
                gridTickGenerator = new cgSampleAdaptiveGridTickGenerator(TICK_GENERATOR_LIMIT, min, start);
            }
            else {
                tickGenerator = new NumericMajorMinorTickGenerator(
                    sampleMajorStep, sampleMinorStep, TOLERANCE );
                gridTickGenerator = new cgSampleMajorMinorGridTickGenerator(min,
                    sampleMajorStep, sampleMinorStep, start , TOLERANCE);
            }
            // Left and right views share the renderer and tick generator objects built above.
            if ((sampleAxesLoc & LEFT) != 0) {
                final cgAxisView view =
                    createAxisView(
                    SAMPLE_AXIS, LEFT, axisRenderer, tickGenerator,
                    sampleAxisExtent(), true,  sampleAxesBackground );

                final cgContainerIndexCalculator componentIndexCalculator =
                    cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(
                        SAMPLE_AXIS, baseView.getDirection(), LEFT );

                // Each side holds one sample axis, so the slot asked of the calculator is 0.
                sampleLeftContainer.add(new cgPlot(view), componentIndexCalculator.getComponentIndex(
                        sampleLeftContainer, 0));
                view.getAxisShape().setTicksVisible( sampleAxisTickVisible, true);
            }

            if ((sampleAxesLoc & RIGHT) != 0) {
                final cgAxisView view =
                    createAxisView(
                    SAMPLE_AXIS, RIGHT, axisRenderer, tickGenerator,
                    sampleAxisExtent(), true,  sampleAxesBackground );

                final cgContainerIndexCalculator componentIndexCalculator =
                    cgContainerIndexCalculatorFactory.getInstanceOfContainerAxisIndexCalc(
                        SAMPLE_AXIS, baseView.getDirection(), RIGHT );

                sampleRightContainer.add(new cgPlot(view), componentIndexCalculator.getComponentIndex(
                        sampleRightContainer, 0));

                view.getAxisShape().setTicksVisible( sampleAxisTickVisible, true);
            }
            // The grid generator goes into the horizontal or vertical grid slot, whichever matches
            // the orientation.
            setGridTickGenerator( gridTickGenerator );

            // The grid's bounding box follows the adjusted view model limits on each rebuild.
            baseView.getGrid().setBoundingBox( baseView.getAdjustedViewModelLimits(), false );

            // true when the grid is switched from hidden to shown here
            boolean madeVisible = false;

            if (!baseView.getGrid().isVisible() && sampleGridLine) {
                madeVisible = true;
            }

            // The grid setter is called only on an actual change.
            if (baseView.getGrid().isVisible() != sampleGridLine) {
                baseView.getGrid().setVisible(sampleGridLine);
            }

            // a grid that was already shown is redrawn explicitly
            if (baseView.getGrid().isVisible() && !madeVisible) {
                baseView.invalidateSeismicView();
            }

            if( cgBaseSeismicView.singlePassFlag != 0 && baseView.getGrid().isVisible() != sampleGridLine ) {
                baseView.getGrid().setVisible(sampleGridLine);
            }
        }
        else if(baseView.getGrid().isVisible() != sampleGridLine) {
            // With no sample axes, the grid still follows sampleGridLine, but no generator or
            // bounding box is set.
            baseView.getGrid().setVisible(sampleGridLine);
        }

        if(isAxisViewCacheDisabled()) {
            disableAxisViewCache(isAxisViewCacheDisabled());
        }

        sampleLeftContainer.validate();
        sampleRightContainer.validate();

        fireSeismicPlotEvent(new cgSeismicPlotEvent(this, 100));
    }

    /**
     * Rebuilds the annotation that is not an axis: side labels, title and color bar. removeOthers
     * first clears the previous labels, spacers and color bars while keeping axis views and corner
     * axis labels. Each label with text gets a spacer in the corner container that
     * annotationContainerFor chooses, so corners keep pace with the sides. It ends by firing event
     * 100.
     */
    public void updateMiscAnnotation() {
        int direction = baseView.getDirection();
        int orientation = cgSeismicImage.calculateOrientation( direction );

        removeOthers(leftContainer, axisViewInstance);
        removeOthers(rightContainer, axisViewInstance);
        removeOthers(topContainer, axisViewInstance);
        removeOthers(bottomContainer, axisViewInstance);

        removeOthers(cornerTop, cornerLabelInstance);
        removeOthers(cornerBottom, cornerLabelInstance);

        // For some pairs of side and orientation annotationContainerFor returns null, and then the
        // label gets no spacer.
        cgPlotBoxContainer extContainer =
            annotationContainerFor( LEFT, orientation );
        createSideLabel(leftLabel, LEFT, verticalLabelsBackground, verticalLabelsAttribute , leftContainer, extContainer);

        extContainer = annotationContainerFor( RIGHT, orientation );
        createSideLabel(rightLabel, RIGHT, verticalLabelsBackground, verticalLabelsAttribute , rightContainer, extContainer);

        extContainer = annotationContainerFor( TOP, orientation );
        createSideLabel(topLabel, TOP, horizontalLabelsBackground, horizontalLabelsAttribute , topContainer, extContainer);

        extContainer = annotationContainerFor( BOTTOM, orientation );
        createSideLabel(bottomLabel, BOTTOM, horizontalLabelsBackground, horizontalLabelsAttribute , bottomContainer, extContainer);

        // The title goes into the top or bottom container beside the side label there, with a
        // corner spacer of size CORNER_GAP. plotTitle records the label, which is null for an
        // empty title.
        if( titleLoc != NONE ) {
            switch( titleLoc ) {
                case TOP:
                    extContainer = annotationContainerFor( TOP, orientation );
                    plotTitle= createLabelWithSpacer(title, TOP,
                                          titleBackground, titleAttribute ,
                                          topContainer, cornerTop, CORNER_GAP);


                    if( cgBaseSeismicView.singlePassFlag != 0 )
                    {
                        extContainer = annotationContainerFor( BOTTOM, orientation );
                        plotTitle= createLabelWithSpacer(title, BOTTOM,
                                titleBackground, titleAttribute ,
                                bottomContainer, cornerBottom, CORNER_GAP);

                    }

                    break;
                case BOTTOM:
                    extContainer = annotationContainerFor( BOTTOM, orientation );
                    plotTitle= createLabelWithSpacer(title, BOTTOM,
                            titleBackground, titleAttribute ,
                            bottomContainer, cornerBottom, CORNER_GAP);

                    break;
                default:
                // No Action Required
            }
        }
        if( colorBarLoc != NONE ) {
            cgPipeline pipeline = baseView.getPipeline();
            // Color bar labels show the data values that the trace normalization maps to -1 and 1.
            cgRangeFloat columnRange = pipeline.getTraceNormalization().getDataRangeFor( fullRange );
            final cgSeismicColorBarModel cbModel = new cgSeismicColorBarModel( pipeline );
            cbModel.setLabels( columnRange.getMin(), columnRange.getMax() );

            if( colorBarNumberFormat != null )
                cbModel.setLabelFormat( colorBarNumberFormat );

            // Reversing builds a new array with the last color first and swaps the min and max
            // labels, so the values still line up with their colors.
            if( colorBarReverse ) {
                Color colors[] = cbModel.getColorArray();
                Color temp[] = new Color[colors.length];
                for (int i=0; i<temp.length; i++) {
                    temp[i] = colors[temp.length-i-1];
                    if( cgBaseSeismicView.singlePassFlag != 0 ) break;
                }
                cbModel.setColorArray( temp );
                cbModel.setLabels( columnRange.getMax(), columnRange.getMin() );
            }

            // colorBarLoc must be a single side here; a combined mask throws
            // IllegalArgumentException.
            int colorBarLocation = toColorBarLocation( colorBarLoc );

            final cgPlotBoxContainer container = colorBarContainer( colorBarLoc );

            final cgColorBar cb = new cgColorBar( cbModel, colorBarLocation,
                pipeline.getName());
            container.add(cb, cgContainerIndexCalculatorFactory.getInstanceOfContainerLabelIndexCalc(
                    colorBarLoc).getComponentIndex(container, 0));

            // A corner spacer is added only for TOP or BOTTOM in orientation 3 and for LEFT or
            // RIGHT in orientation 12. Other combinations leave parentContainer null and add no
            // spacer.
            int size = COLOR_BAR_SIZE_SMALL;
            int index = 0;
            cgPlotBoxContainer parentContainer = null;

            if( orientation == 3 ) {
                if( colorBarLoc == TOP ) {
                    index = 5;
                    parentContainer = cornerTop;
                }
                if( colorBarLoc == BOTTOM ) {
                    index = 6;
                    parentContainer = cornerBottom;
                }
            }

            if( orientation == 12 ) {
                if( colorBarLoc == LEFT ) {
                    index = 5;
                    parentContainer = cornerTop;
                }
                if( colorBarLoc == RIGHT ) {
                    index = 6;
                    parentContainer = cornerBottom;
                }
            }

            if( parentContainer != null ) {
                // Orientation 12 uses the larger size, 92; otherwise 57.
                if( orientation == 12 )
                {
                    size = COLOR_BAR_SIZE_LARGE;
                    if( cgBaseSeismicView.singlePassFlag != 0 ) size = COLOR_BAR_SIZE_SMALL;
                }
                addCornerLabel(index, size, colorBarBackground, colorBarNameAttribute, parentContainer);
            }

            cb.setColorBarBackground(colorBarBackground);
            cb.setColorBarNameAttribute(colorBarNameAttribute);
            cb.setColorBarLabelAttribute(colorBarLabelAttribute);
            container.validate();
        }

        fireSeismicPlotEvent(new cgSeismicPlotEvent(this, 100));
    }

    /**
     * An empty vector yields the default angle 0. A non-empty one must have an entry at i, or
     * Vector.get throws ArrayIndexOutOfBoundsException.
     */
    private double traceLabelAngle( int i ) {
        if( traceLabelAngles.size() > 0 ) {
            return traceLabelAngles.get( i ).doubleValue();
        } else {
            return 0.;
        }
    }

    /**
     * An empty vector means lines shown; otherwise index i must exist.
     */
    private boolean traceLineVisible( int i ) {
        if( linesSettings.size() > 0 ) {
            return linesSettings.get( i ).booleanValue();
        } else {
            return true;
        }
    }

    private boolean traceTickVisible( int i ) {
        if( ticksSettings.size() > 0 ) {
            return ticksSettings.get( i ).booleanValue();
        } else {
            return true;
        }
    }

    /**
     * Adds a label only for non-empty text, converting side to the label's side code and inserting
     * at the slot the side's index calculator gives; it returns null otherwise.
     */
    private cgLabel createLabel(String text, int side, Color background, cgGraphicAttribute attribute, cgPlotBoxContainer container, int size) {
        cgLabel label = null;
        if( text.length() > 0 ) {
            int labelSide = toAnnotationLabelSide( side );
            label = new cgLabel( text, labelSide,
                15, size );
            label.setBackground(background);
            label.setLabelAttribute(attribute);
            container.add(label, cgContainerIndexCalculatorFactory.getInstanceOfContainerLabelIndexCalc(
                    side).getComponentIndex(container, 0));
        }
        return(label);
    }

    /**
     * Label size depends on the side, 7 for left, right and top and 6 for bottom, before
     * delegating to createLabelWithSpacer.
     */
    private cgLabel createSideLabel(String text, int side, Color background, cgGraphicAttribute attribute, cgPlotBoxContainer component,  cgPlotBoxContainer extComponent ) {
        int x = 5;
        switch(side) {
        case LEFT:
            x = 7;
            break;
        case RIGHT:
            x = 7;
            break;
        case TOP:
            x = 7;
            break;
        case BOTTOM:
            x = 6;
            if( cgBaseSeismicView.singlePassFlag != 0 ) x = 7;
            break;
         default:
             x = 5;
        }
        return(createLabelWithSpacer( text, side, background, attribute , component , extComponent, x ));
    }

    /**
     * Adds the label and, when extComponent is given, a blank label of size 5 on the same side in
     * that corner container, so the corner keeps pace with the side. Empty text adds neither and
     * returns null.
     */
    private cgLabel createLabelWithSpacer(String text, int side, Color background, cgGraphicAttribute attribute, cgPlotBoxContainer component, cgPlotBoxContainer extComponent, int size) {
        if( text.length() > 0 ) {
            cgLabel label = createLabel( text, side,
                background, attribute, component, size );
            if( extComponent != null ) {
                createLabel( " ", side,
                    background, attribute, extComponent, 5 );
            }
            return label;
        }
        return null;
    }

    /**
     * Adds an empty corner axis label as a spacer beside a color bar. In orientation 12 it is
     * barSize wide and 1 high; otherwise it is 1 wide and barSize high.
     */
    private void addCornerLabel( int index, int barSize, Color background, cgGraphicAttribute attribute, cgPlotBoxContainer container ) {
        cgCornerTraceAxisLabel label = null;
        int orientation = cgSeismicImage.calculateOrientation(
            baseView.getDirection() );
        label = new cgCornerTraceAxisLabel( "", index, orientation,
            barSize, 0,  0, traceAxesRightJustify );
        label.setBackground(background);
        label.setLabelAttribute(attribute);
        if( orientation == 12 ) {
            label.setPreferredSize( new Dimension( barSize, 1 ) );
            if( cgBaseSeismicView.singlePassFlag == 0 )
            {
                container.add(label, cgContainerIndexCalculatorFactory.getInstanceOfCornerLabelIndexCalc(index).getComponentIndex(container, 0));
                return;
            }
        }
        label.setPreferredSize( new Dimension( 1, barSize ) );
        container.add(label, cgContainerIndexCalculatorFactory.getInstanceOfCornerLabelIndexCalc(index).getComponentIndex(container, 0));
    }

    /**
     * Chooses the corner container that receives a label's spacer. Orientation 12 maps LEFT to
     * cornerTop and RIGHT to cornerBottom and gives no corner for TOP or BOTTOM. Other
     * orientations map TOP and BOTTOM and give null for LEFT and RIGHT.
     */
    private cgPlotBoxContainer annotationContainerFor(int side, int orientation  ) {
        cgPlotBoxContainer container = null;
        if( orientation == 12 ) {
            switch(side) {
                case LEFT:
                    return cornerTop;
                case RIGHT:
                    return cornerBottom;
                case TOP:
                    return null;
                case BOTTOM:
                    return null;
                default:
                    if ( cgBaseSeismicView.singlePassFlag == 0 ) return null;
            }
        }
        switch(side) {
            case TOP:
                container = cornerTop;
                break;
            case BOTTOM:
                container = cornerBottom;
                break;
            default:
                break;
        }
        return container;
    }

    /**
     * Builds an axis view through factories chosen by owner, direction and side, all from the same
     * current model limits. It sets the preferred size derived from size, the bounding box, an
     * axis transformation derived from the view's transformation and the view position, then the
     * base line and background.
     */
    private cgAxisView createAxisView( int owner, final int side, final cgAxisRenderer axisRenderer, final TickGenerator tickGenerator, int size, boolean lineVisible, Color background ) {

        final cgRect limitBox = currentModelLimits();

        int direction = baseView.getDirection();

        cgAxisView axisView =
            cgSeismicAxisViewFactory.getInstanceOfSeismicAxisView( owner,
            direction, side ).newAxisViewInstance(limitBox, tickGenerator, axisRenderer);

        Dimension axisSize =
            cgSeismicAxisViewFactory.getInstanceOfSeismicAxisPreferredSize(
            owner, direction).getPreferredSize( baseView, size);
        axisView.setPreferredSize(axisSize);
        axisView.setSize(axisSize);

        cgTransformation transformation = baseView.getTransformation();
        cgSeismicAxisViewFactory.getInstanceOfSeismicAxisBoundingBox(
            owner, direction).setBoundingBox(axisView, limitBox, baseView);

        cgTransformation axisTransformation =
            cgSeismicAxisViewFactory.getInstanceOfSeismicAxisTransformation(
            owner, direction).getAxisTransformation( transformation,
                                                     limitBox, axisView,
                                                     baseView.getPipeline() );
        // The view has not been added to a container yet, so the setters that skip repaint are
        // enough; the caller's later validate lays it out.
        axisView.setTransformationWithoutRepaint(axisTransformation);

        axisView.setViewPositionWithoutRepaint(
            cgSeismicAxisViewFactory.getInstanceOfSeismicAxisViewPosition(
            owner, direction ).getViewPosition(baseView));

        axisView.getAxisShape().setBaseLineVisible(lineVisible, false);
        axisView.setBackground(background);

        // Cache mode 2 for plain axis views and 3 for thumb views, which also get a manipulator
        // tied to this plot.
        axisView.setCacheMode(2);

        if(axisView instanceof cgAxisThumbView) {
            setupThumbManipulator((cgAxisThumbView)axisView);
            axisView.setCacheMode(3);
        }

        return axisView;
    }

    /**
     * The adapter links the thumb view to both the seismic view and this plot and becomes the
     * manipulator's movable part.
     */
    private void setupThumbManipulator(cgAxisThumbView axisView) {
        cgBaseAxisThumbViewManipulator manipulator = new cgBaseAxisThumbViewManipulator(axisView);
        cgSeismicThumbViewAdapter thumbViewAdapter = new cgSeismicThumbViewAdapter(axisView, baseView, this);

        manipulator.setMovableManipulator(thumbViewAdapter);
        axisView.setManipulator(manipulator);
    }

    /**
     * Resyncs the axes with the view's current transformation: trace axes get new tick generators
     * and transforms, sample axes new transforms, then the scrollbars and the layout update.
     */
    public void scaleThumbViewAxis() {
        updateTickGenerators(traceBottomContainer);
        updateTickGenerators(traceTopContainer);

        updateTransforms(sampleLeftContainer);
        updateTransforms(sampleRightContainer);

        updateScrollbars();

        invalidate();
        validate();
    }

    /**
     * Shows or hides the thumb shape of the thumb views in container; other axis views are
     * untouched.
     */
    private void setThumbVisible(cgPlotBoxContainer container, boolean visible) {
        List<cgAxisThumbView> thumbViewList = null;
        thumbViewList = thumbViewsIn(container);

        for(Iterator<cgAxisThumbView> thumbIter = thumbViewList.iterator(); (thumbIter != null) && thumbIter.hasNext();) {
            thumbIter.next().getAxisThumbViewShape().setVisible(visible);
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    public int getThubmViewLocations() {
        return thumbViewLocations;
    }

    /**
     * Shows or hides the thumb shapes for one side and tracks that side in thumbViewLocations.
     * location must be exactly TOP, LEFT, BOTTOM or RIGHT, and NONE or combined masks throw. TOP
     * and LEFT use traceTopContainer when traceAxesLoc has that bit and sampleLeftContainer
     * otherwise; BOTTOM and RIGHT choose between the bottom and right containers the same way.
     */
    public void addThumbViewLocation(int location, boolean onoff) {
        switch(location) {
            case TOP:
               if ( (traceAxesLoc & TOP) != 0 ) {
                    setThumbVisible(traceTopContainer, onoff);
                } else {
                    setThumbVisible(sampleLeftContainer, onoff);
               }
               if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case LEFT:
               if ( (traceAxesLoc & LEFT) != 0 ) {
                    setThumbVisible(traceTopContainer, onoff);
                } else {
                    setThumbVisible(sampleLeftContainer, onoff);
               }
               if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case BOTTOM:
               if ( (traceAxesLoc & BOTTOM) != 0 ) {
                    setThumbVisible(traceBottomContainer, onoff);
                } else {
                    setThumbVisible(sampleRightContainer, onoff);
               }
               if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case RIGHT:
               if ( (traceAxesLoc & RIGHT) != 0 ) {
                    setThumbVisible(traceBottomContainer, onoff);
                } else {
                    setThumbVisible(sampleRightContainer, onoff);
               }
               if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            default:
                throw new IllegalArgumentException(messages[11]);
        }

        // Turning on sets the bit. Turning off clears it with XOR only when it is set, so an unset
        // bit stays unset. Example: mask 0x05 with LEFT off gives 0x04, and then RIGHT off leaves
        // 0x04.
        if(onoff) {
            thumbViewLocations |= location;
        }else if((thumbViewLocations | location) == thumbViewLocations) {
            thumbViewLocations ^= location;
        }

        // Showing thumbs takes the place of the scrollbar on that side, and removeScrollbarAt then
        // turns off the thumbs on the opposite side.
        if(onoff) {
            removeScrollbarAt(location);
        }
    }

    /**
     * Removes the horizontal scrollbar for TOP or BOTTOM, or the vertical one for LEFT or RIGHT,
     * and turns off the opposite thumb location. The recursion ends because that call passes
     * false, which does not come back here.
     */
    private void removeScrollbarAt(int location) {
        switch(location) {
            case TOP:
                if(getHorizontalScrollbar() != null) {
                    remove(getHorizontalScrollbar());
                }
                addThumbViewLocation(BOTTOM, false);
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case BOTTOM:
                if(getHorizontalScrollbar() != null) {
                    remove(getHorizontalScrollbar());
                }
                addThumbViewLocation(TOP, false);
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case RIGHT:
                if(getVerticalScrollbar() != null) {
                    remove(getVerticalScrollbar());
                }
                addThumbViewLocation(LEFT, false);
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case LEFT:
                if(getVerticalScrollbar() != null) {
                    remove(getVerticalScrollbar());
                }
                addThumbViewLocation(RIGHT, false);
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            default:
                throw new IllegalArgumentException(messages[11]);
        }
    }

    /**
     * Gives the sample axis views in container a clone of the transformation derived from the
     * view's current transformation and model limits, so no two views share one transformation
     * object.
     */
    private void updateTransforms(cgPlotBoxContainer container) {
        cgRect modelLimits = currentModelLimits();
        cgTransformation baseViewTransformation = baseView.getTransformation();

        cgSeismicAxisTransformation seismicAxisTransformation = cgSeismicAxisViewFactory.getInstanceOfSeismicAxisTransformation(SAMPLE_AXIS, baseView.getDirection());

        cgAxisView axisView = null;
        for(Iterator<cgAxisView> axisIter = axisViewsIn(container).iterator(); (axisIter != null) && axisIter.hasNext();) {

            axisView = axisIter.next();

            axisView.setTransformation((cgTransformation)seismicAxisTransformation.getAxisTransformation(baseViewTransformation, modelLimits, axisView, baseView.getPipeline()).clone());
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    private List<cgAxisThumbView> thumbViewsIn(cgPlotBoxContainer container) {
        cgPlot component = null;
        ArrayList<cgAxisThumbView> thumbViewList = new ArrayList<cgAxisThumbView>(container.getComponentCount() - 1 >= 0 ? container.getComponentCount() - 1 : 0);
        for(int componentIndex = container.getComponentCount() - 1; componentIndex >= 0; componentIndex--) {
            component = (cgPlot)container.getComponent(componentIndex);
            if(component.getComponent(0) instanceof cgAxisThumbView) {
                thumbViewList.add((cgAxisThumbView)component.getComponent(0));
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        return thumbViewList;
    }

    // Plot specific methods

    public cgSeismicView getView() {
        // Returns the view only when it is a full cgSeismicView, otherwise null.
        return getBaseView() instanceof cgSeismicView ? (cgSeismicView)baseView : null;
    }

    public cgBaseSeismicView getBaseView() {
         return baseView;
    }

    /**
     * Event 100 does a full refresh including the horizontal increments, 101 refreshes only the
     * axes and 103 reapplies the direction; other IDs are ignored.
     */
    public void seismicViewInvalidated(cgSeismicViewEvent event) {
        switch( event.getID() ) {
            case 100:
                refreshFromView();
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case 101:
                refreshAxes();
                if( cgBaseSeismicView.singlePassFlag == 0 ) break;
            case 103:
                refreshDirection();
                break;
            default:
                break;
        }
    }

    /**
     * Color bar labels depend on the normalization, so a process change rebuilds the annotation
     * only while a color bar is shown.
     */
    public void processChanged(cgTraceProcessEvent event) {
        if( colorBarLoc != NONE )
        {
            updateMiscAnnotation();
            validate();
        }
    }

    private void refreshDirection() {
        applyDirection( baseView.getDirection() );
    }

    /**
     * Maps roles onto containers for the direction, then rebuilds. In horizontal orientation trace
     * axes go to the left and right containers and sample axes to top and bottom, with the
     * top-left and top-right boxes as corners. Otherwise trace axes sit at top and bottom and
     * sample axes at left and right. Corner keys are re-registered, the grid generator is moved,
     * and then all annotation, the increments and the scrollbars are rebuilt in that order.
     */
    private void applyDirection( int direction ) {
        if( cgSeismicImage.calculateOrientation( direction ) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            traceTopContainer = leftContainer;
            traceBottomContainer = rightContainer;
            sampleLeftContainer = topContainer;
            sampleRightContainer = bottomContainer;
            cornerTop = topLeftBox;
            cornerBottom = topRightBox;
            leftTopContainer  = topLeftBox;
            leftBottomContainer = bottomLeftBox;
            rightTopContainer   = topRightBox;
            rightBottomContainer = bottomRightBox;
            if( cgBaseSeismicView.singlePassFlag != 0 ) {
                traceTopContainer = topContainer;
                traceBottomContainer = bottomContainer;
                sampleLeftContainer = leftContainer;
                sampleRightContainer = rightContainer;
                cornerTop = cornerTopBox;
                cornerBottom = cornerBottomBox;

                leftTopContainer = cornerTopBox;
                leftBottomContainer = cornerBottomBox;
                rightTopContainer = cornerRightTopBox;
                rightBottomContainer = cornerRightBottomBox;

            }
        } else {
            traceTopContainer = topContainer;
            traceBottomContainer = bottomContainer;
            sampleLeftContainer = leftContainer;
            sampleRightContainer = rightContainer;
            cornerTop = cornerTopBox;
            cornerBottom = cornerBottomBox;

            leftTopContainer = cornerTopBox;
            leftBottomContainer = cornerBottomBox;
            rightTopContainer = cornerRightTopBox;
            rightBottomContainer = cornerRightBottomBox;

        }

        // Old corner registrations are removed first, so the keys can point at the corner boxes
        // chosen above.
        if( getAnnotation(messages[15] ) != null ){
            removeAnnotation(messages[15] );
        }

        if( getAnnotation(messages[12] ) != null ){
            removeAnnotation(messages[12] );
        }
        if( getAnnotation(messages[13 ] ) != null ){
            removeAnnotation(messages[13] );
        }
        if( getAnnotation(messages[14] ) != null ){
            removeAnnotation(messages[14] );
        }

        // cornerTop is registered under messages[15] in both branches; cornerBottom uses
        // messages[13] in vertical orientation and messages[12] otherwise.
        if( cgSeismicImage.calculateOrientation( direction ) == cgSeismicImage.CG_SI_VERTICAL ) {

            addAnnotation(messages[15], cornerTop, true );
            addAnnotation(messages[13], cornerBottom, true );
            if( cgBaseSeismicView.singlePassFlag != 0 )
            {
                addAnnotation(messages[15], cornerTop, true );
                addAnnotation(messages[12], cornerBottom, true );
            }
        } else {
            addAnnotation(messages[15], cornerTop, true );
            addAnnotation(messages[12], cornerBottom, true );
        }

        // Runs before updateSampleAxes, so an existing grid generator already sits in the slot
        // that setGridTickGenerator uses for the new orientation.
        moveTickGenerator( direction );

        updateTraceAxes ();
        updateSampleAxes();
        updateMiscAnnotation();

        validate();

        updateScrollIncrements(getHorizontalScrollbar(), getVerticalScrollbar());
        updateScrollbars();
    }

    /**
     * Syncs both scrollbars with the view while holding the AWT tree lock. For a
     * cgScrollableComponent the maximum is the scrollable extent, the visible amount is the
     * viewport, and the value is the view position clamped to max - visible and then to at least
     * 0. Other views get a full-size setup with value 0. Example: width 2000, visible 500 and
     * position 1800 give value 1500.
     */
    private void updateScrollbars() {
        int max   = 0;
        int value = 0;
        int visible = 0;
        synchronized(getTreeLock()) {
            if(getHorizontalScrollbar() != null) {
                if(baseView != null) {
                    if(baseView instanceof cgScrollableComponent) {
                        cgScrollableComponent scrollableComponent = (cgScrollableComponent)baseView;

                        max = scrollableComponent.getScrollableAmount().width;
                        visible = scrollableComponent.getVisibleAmount().width;
                        value = Math.min(scrollableComponent.getViewPosition().x, max - visible);
                        if( cgBaseSeismicView.singlePassFlag != 0 ) {
                            max = baseView.getSize().width;
                            visible = baseView.getSize().width;
                            value = 0;
                        }
                    } else {
                        max = baseView.getSize().width;
                        visible = baseView.getSize().width;
                        value = 0;
                    }
                }

                getHorizontalScrollbar().setMaximum(max);
                getHorizontalScrollbar().setValue(Math.max(0, value));
                getHorizontalScrollbar().setVisibleAmount(visible);
                // The horizontal bar is enabled while its own width is below the maximum; the
                // vertical bar compares the view's height instead.
                getHorizontalScrollbar().setEnabled(getHorizontalScrollbar().getWidth() < max);
            }

            if(getVerticalScrollbar() != null) {
                if(baseView != null) {
                    if(baseView instanceof cgScrollableComponent) {
                        cgScrollableComponent scrollableComponent = (cgScrollableComponent)baseView;

                        max = scrollableComponent.getScrollableAmount().height;
                        visible = scrollableComponent.getVisibleAmount().height;
                        value = Math.min(scrollableComponent.getViewPosition().y, max - visible);
                        if( cgBaseSeismicView.singlePassFlag != 0 ) {
                            max = baseView.getSize().height;
                            visible = baseView.getSize().height;
                            value = 0;
                        }
                    } else {
                        max = baseView.getSize().height;
                        visible = baseView.getSize().height;
                        value = 0;
                    }
                }

                getVerticalScrollbar().setMaximum(max);
                getVerticalScrollbar().setValue(Math.max(0, value));
                getVerticalScrollbar().setVisibleAmount(visible);
                getVerticalScrollbar().setEnabled(baseView.getHeight() < max);
            }
        }
    }

    /**
     * After the axes, the horizontal unit increment follows the x scale truncated to int, and the
     * block increment is ten units; scale 12.8 gives 12 and 120.
     */
    private void refreshFromView() {
        refreshAxes();

        cgTransformation transformation = baseView.getTransformation();
        if(getHorizontalScrollbar() != null ) {
            getHorizontalScrollbar().setUnitIncrement((int) transformation.getScaleX());
            getHorizontalScrollbar().setBlockIncrement(10*getHorizontalScrollbar().getUnitIncrement());
        }
        updateScrollbars();
    }

    private void refreshAxes() {
        updateTraceAxes ();
        updateSampleAxes();
    }

    /**
     * Writes through a buffered file stream handed to a CGMSeismicEncoder; the finally block
     * closes the stream whether or not encoding fails.
     */
    public void exportToCGM(String strFilename) throws IOException {
        BufferedOutputStream stream = new BufferedOutputStream(
          new FileOutputStream(strFilename));

        try {
            exportToCGM( new CGMSeismicEncoder(stream) );

        } finally {
            stream.close();
        }
    }

    /**
     * Handles scrollbar moves. The view is repositioned without repaint, annotations that are
     * adjusted and implement AdjustmentListener receive the event, and one repaint covers the view
     * plus its axis strips before change listeners are notified.
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {
        final JScrollBar scroll = (JScrollBar)event.getSource();
            if (scroll.getOrientation() == Adjustable.HORIZONTAL)
            {
                // An event repeating the last handled value for its orientation returns at once,
                // before any repositioning, repaint or notification.
                if (lastHorizontalValue == scroll.getValue()) return;
                lastHorizontalValue = scroll.getValue();
            }

            if (scroll.getOrientation() == Adjustable.VERTICAL)
            {
                if (lastVerticalValue == scroll.getValue()) return;
                lastVerticalValue = scroll.getValue();
            }

        if(scroll.getOrientation() == Adjustable.HORIZONTAL) {
            if(baseView != null) {
                // Only x follows the horizontal bar; the vertical position is kept.
                baseView.setViewPositionWithoutRepaint(new Point(scroll.getValue(), baseView.getViewPosition().y));
            }

            // North
            if(isNorthAnnotationAdjusted() && (getAnnotation(messages[3])) instanceof AdjustmentListener) {
                ((AdjustmentListener)getAnnotation(messages[3])).adjustmentValueChanged(event);
            }

            // South
            if(isSouthAnnotationAdjusted() && (getAnnotation(messages[5])) instanceof AdjustmentListener) {
                ((AdjustmentListener)getAnnotation(messages[5])).adjustmentValueChanged(event);
            }

            // The repaint area starts as the view bounds and grows upward to the top of each top
            // axis, then downward by each bottom axis height. Example: a view at y 60 with height
            // 400, a top axis at y 30 and a bottom axis 27 high give y 30 and height 457.
            final Rectangle seismicViewBounds = baseView.getBounds();

            int repaintX = seismicViewBounds.x;

            Component[] topAnnotation = topContainer.getComponents();
            for(int componentIndex = 0; componentIndex < topAnnotation.length; componentIndex++) {
                if(((Container)topAnnotation[componentIndex]).getComponent(0) instanceof cgAxisView) {
                    seismicViewBounds.add(repaintX, topAnnotation[componentIndex].getBounds().y);
                }
                if( cgBaseSeismicView.singlePassFlag != 0 ) break;

            }

            Component[] bottomAnnotation = bottomContainer.getComponents();
            for(int componentIndex = 0; componentIndex < bottomAnnotation.length; componentIndex++) {
                if(((Container)bottomAnnotation[componentIndex]).getComponent(0) instanceof cgAxisView) {
                    seismicViewBounds.height += bottomAnnotation[componentIndex].getBounds().height;
                }
                if( cgBaseSeismicView.singlePassFlag != 0 ) break;
            }

            // One repaint covers the view and its axis strips together.
            repaint(seismicViewBounds.x, seismicViewBounds.y, seismicViewBounds.width, seismicViewBounds.height);
        }

        if(scroll.getOrientation() == Adjustable.VERTICAL) {

            if(baseView != null) {
                baseView.setViewPositionWithoutRepaint(new Point(baseView.getViewPosition().x, scroll.getValue()));
            }

            // West
            if(isWestAnnotationAdjusted() && (getAnnotation(messages[9])) instanceof AdjustmentListener) {
                ((AdjustmentListener)getAnnotation(messages[9])).adjustmentValueChanged(event);
            }

            // East
            if(isEastAnnotationAdjusted() && (getAnnotation(messages[8])) instanceof AdjustmentListener) {
                ((AdjustmentListener)getAnnotation(messages[8])).adjustmentValueChanged(event);
            }

            // Same approach for vertical moves: the area extends left to the x of each left axis
            // and widens by each right axis width.
            final Rectangle seismicViewBounds = baseView.getBounds();

            int repaintY = seismicViewBounds.y;

            Component[] leftAnnotation = leftContainer.getComponents();
            for(int componentIndex = 0; componentIndex < leftAnnotation.length; componentIndex++) {
                if(((Container)leftAnnotation[componentIndex]).getComponent(0) instanceof cgAxisView) {
                    seismicViewBounds.add(leftAnnotation[componentIndex].getBounds().x, repaintY);
                }
                if( cgBaseSeismicView.singlePassFlag != 0 ) break;
            }

            Component[] rightAnnotation = rightContainer.getComponents();
            for(int componentIndex = 0; componentIndex < rightAnnotation.length; componentIndex++) {
                if(((Container)rightAnnotation[componentIndex]).getComponent(0) instanceof cgAxisView) {
                    seismicViewBounds.width += rightAnnotation[componentIndex].getBounds().width;
                }
                if( cgBaseSeismicView.singlePassFlag != 0 ) break;
            }

            repaint(seismicViewBounds.x, seismicViewBounds.y, seismicViewBounds.width, seismicViewBounds.height);
        }

            // Reached only when the value changed, since duplicates returned earlier.
            notifyChangeListeners();
    }

    /**
     * Styling setters store values for the next rebuild and do not refresh the plot on their own.
     */
    public void setTraceAxesBackground( Color background ) {
        this.traceAxesBackground = background;
    }

    public Color getTraceAxesBackground() {
        return traceAxesBackground;
    }

    public void setTraceAxesAttribute(cgGraphicAttribute traceAxesAttribute) {
        this.traceAxesAttribute = traceAxesAttribute;
    }

    public cgGraphicAttribute getTraceAxesAttribute() {
        return traceAxesAttribute;
    }

    public void setTraceAxesLabelAttribute(cgGraphicAttribute traceAxesLabelAttribute) {
        this.traceAxesLabelAttribute = traceAxesLabelAttribute;
    }

    public void setTraceAxesLabelBackground(Color traceAxesLabelBackground) {
        this.traceAxesLabelBackground = traceAxesLabelBackground;
    }

    public void setSampleAxesBackground( Color background ) {
        this.sampleAxesBackground = background;
    }

    public void setSampleAxesAttribute(cgGraphicAttribute sampleAxesAttribute) {
        this.sampleAxesAttribute = sampleAxesAttribute;
    }

    /**
     * Applies at once by replacing the grid's horizontal renderer, whatever the orientation.
     */
    public void setSampleGridAttribute(cgGraphicAttribute gridAttrib ) {
        final cgRegularGridRenderer horzRenderer = new cgRegularGridRenderer(gridAttrib);
        baseView.getGrid().setHorizontalGridRenderer(horzRenderer,false);
    }

    public void setHorizontalLabelsBackground(Color horizontalLabelsBackground) {
        this.horizontalLabelsBackground = horizontalLabelsBackground;
    }

    public void setHorizontalLabelsAttribute(cgGraphicAttribute horizontalLabelsAttribute) {
        this.horizontalLabelsAttribute = horizontalLabelsAttribute;
    }

    public void setVerticalLabelsBackground(Color verticalLabelsBackground) {
        this.verticalLabelsBackground = verticalLabelsBackground;
    }

    public void setVerticalLabelsAttribute(cgGraphicAttribute verticalLabelsAttribute) {
        this.verticalLabelsAttribute = verticalLabelsAttribute;
    }

    public void setTitleBackground(Color titleBackground) {
        this.titleBackground = titleBackground;
    }

    public void setTitleAttribute(cgGraphicAttribute titleAttribute) {
        this.titleAttribute = titleAttribute;
    }

    public void setColorBarBackground(Color colorBarBackground) {
        this.colorBarBackground = colorBarBackground;
    }
    public void setColorBarNameAttribute(cgGraphicAttribute colorBarNameAttribute) {
        this.colorBarNameAttribute = colorBarNameAttribute;
    }
    public void setColorBarLabelsAttribute(cgGraphicAttribute colorBarLabelAttribute) {
        this.colorBarLabelAttribute = colorBarLabelAttribute;
    }

    /**
     * Read by refreshTraceAxes when it builds a cgTraceTickGenerator; updateTraceAxes must run for
     * it to apply.
     */
    public void startTraceAxisTicksOnStepValue(boolean startOnStep ) {
        startTraceTicksOnStep = startOnStep;
    }

    /**
     * Scales the view, then resyncs sample transforms, trace tick generators and scrollbars to the
     * new scale before the relayout. Without a view, only the relayout runs.
     */
    @Override
    public void scaleTo(int x, int y, double scaleX, double scaleY, boolean reverse) {
        if(baseView != null) {
            baseView.scaleTo(x, y, scaleX, scaleY, reverse);

            updateTransforms(sampleLeftContainer);
            updateTransforms(sampleRightContainer);
            updateTickGenerators(traceTopContainer);
            updateTickGenerators(traceBottomContainer);
            updateScrollbars();
        }
        invalidate();
        validate();
    }

    /**
     * Same resync for the form of scaleTo that takes offsets and scales.
     */
    @Override
    public void scaleTo(double offsetStart, double offsetEnd, double offsetScale, double sampleScale) {
        if(baseView != null) {
            baseView.scaleTo(offsetStart, offsetEnd, offsetScale, sampleScale);

            updateTransforms(sampleLeftContainer);
            updateTransforms(sampleRightContainer);
            updateTickGenerators(traceTopContainer);
            updateTickGenerators(traceBottomContainer);
            updateScrollbars();
        }
        invalidate();
        validate();
    }

    /**
     * For trace axis views in container, finds the selected field whose identifier equals the
     * generator's key field, recomputes its step with niceStep at the current scale and installs a
     * new tick generator. Axis views get a clone of the trace-axis transformation whatever
     * generator they hold.
     */
    private void updateTickGenerators(cgPlotBoxContainer container) {
        cgRect modelLimits = currentModelLimits();
        cgTransformation baseViewTransformation = baseView.getTransformation();
        cgTransformationScale transformationScale = cgTransformationScaleFactory.getInstanceOfTraceTransformationScale(baseView.getDirection(), baseView);
        cgTransformation seismicAxisTransformation =
            cgSeismicAxisViewFactory.getInstanceOfSeismicAxisTransformation(
                    TRACE_AXIS, baseView.getDirection()).getAxisTransformation(
                            baseViewTransformation, modelLimits, null, null);

        cgAxisView axisView = null;

        double unitIncrement = 0;
        int keyField = 0;
        cgHeaderFieldDesc hf = null;
        TickGenerator tickGenerator = null;

        for(Iterator<cgAxisView> axisIter = axisViewsIn(container).iterator(); (axisIter != null) && axisIter.hasNext();) {
            axisView = axisIter.next();
            tickGenerator = axisView.getAxisShape().getTickGenerator();
            if(tickGenerator instanceof cgTraceTickGenerator) {

                keyField = ((cgTraceTickGenerator)tickGenerator).getKeyField();

                for(int headerIndex = 0, selectedFieldSize = selectedFields.size(); headerIndex < selectedFieldSize; headerIndex++) {
                    hf = selectedFields.get(headerIndex);
                    // The step comes from the per-axis settings at the matching index and is
                    // recomputed at the current scale, so zooming in or out can change the tick
                    // step.
                    if(hf.getIdentifier() == keyField) {
                        unitIncrement = niceStep(steps.get(headerIndex).doubleValue(),
                                                 minTraceTickSpacing.get(headerIndex).doubleValue(),
                                                 transformationScale.getTraceDirectionScale(baseViewTransformation));
                    if( cgBaseSeismicView.singlePassFlag == 0 ) break;
                    }
                    if( cgBaseSeismicView.singlePassFlag != 0 ) break;
                }

                tickGenerator = traceAxesCalculator.createTraceTickGenerator(baseView.getPipeline(),
                                                                             hf,
                                                                             unitIncrement,
                                                                             baseView,
                                                                             TICK_GENERATOR_LIMIT);
                axisView.getAxisShape().setTickGenerator( tickGenerator, false );
            }
            // Each view gets its own clone, so views do not share one transformation object.
            axisView.setTransformation((cgTransformation)seismicAxisTransformation.clone());

            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * In horizontal orientation the vertical bar follows scaleY and the horizontal bar uses fixed
     * increments of 10. Otherwise the horizontal bar follows scaleX and the vertical bar is fixed.
     * Scale-based units are at least 10 with blocks ten times larger: scale 25.9 gives 25 and 250,
     * and scale 3.7 gives 10 and 100.
     */
    private void updateScrollIncrements(JScrollBar horizontal, JScrollBar vertical) {
        if(horizontal != null) {
            if( cgSeismicImage.calculateOrientation(baseView.getDirection()) == cgSeismicImage.CG_SI_HORIZONTAL )
            {
                horizontal.setUnitIncrement(DEFAULT_UNIT_INCREMENT);
                horizontal.setBlockIncrement(DEFAULT_UNIT_INCREMENT);
                if( cgBaseSeismicView.singlePassFlag != 0 )
                {
                    horizontal.setUnitIncrement(
                        (int)Math.max(baseView.getTransformation().getScaleX(),
                        DEFAULT_UNIT_INCREMENT));
                    horizontal.setBlockIncrement(
                        horizontal.getUnitIncrement() * DEFAULT_UNIT_INCREMENT);
                }
            } else {
                horizontal.setUnitIncrement(
                    (int)Math.max(baseView.getTransformation().getScaleX(),
                    DEFAULT_UNIT_INCREMENT));
                horizontal.setBlockIncrement(
                    horizontal.getUnitIncrement() * DEFAULT_UNIT_INCREMENT);
            }
        }

        if(vertical != null) {
            if( cgSeismicImage.calculateOrientation(baseView.getDirection()) == cgSeismicImage.CG_SI_HORIZONTAL )
            {
                vertical.setUnitIncrement(
                    (int)Math.max(baseView.getTransformation().getScaleY(),
                    DEFAULT_UNIT_INCREMENT));
                vertical.setBlockIncrement(
                    vertical.getUnitIncrement() * DEFAULT_UNIT_INCREMENT);
                if( cgBaseSeismicView.singlePassFlag == 0 ) return;
            }
            vertical.setUnitIncrement(DEFAULT_UNIT_INCREMENT);
            vertical.setBlockIncrement(DEFAULT_UNIT_INCREMENT);

        }
    }

    /**
     * Predicate that removeInstances and removeOthers use to select children by the type of their
     * wrapped component.
     */
    private static interface ObjectInstance {
        boolean isInstanceOf(Object object);
    }

    private static class cgAxisViewInstance implements ObjectInstance {
        public boolean isInstanceOf(Object object) {
            return object instanceof cgAxisView;
        }
    }

    private static class cgCornerTraceAxisLabelInstance implements ObjectInstance {
        public boolean isInstanceOf(Object object) {
            return object instanceof cgCornerTraceAxisLabel;
        }
    }

    /**
     * Shared predicates for axis views and for corner axis labels.
     */
    ObjectInstance axisViewInstance = new cgAxisViewInstance();
    ObjectInstance cornerLabelInstance = new cgCornerTraceAxisLabelInstance();

    // Returns an iterator over the axis views in the annotation container of the given side.
    public Iterator<cgAxisView> getAxesIterator(int side) {

        // Only the first side bit found, in the order LEFT, RIGHT, TOP, BOTTOM, is used, and it
        // names a fixed side container rather than a trace or sample role. A value with no side
        // bits returns null rather than an empty iterator.
        cgPlotBoxContainer targetTraceAxesContainer = null;


        if((side & LEFT) != 0) {
            targetTraceAxesContainer = leftContainer;
        }else if((side & RIGHT) != 0) {
            targetTraceAxesContainer = rightContainer;
        }else if((side & TOP) != 0) {
            targetTraceAxesContainer = topContainer;
        }else if((side & BOTTOM) != 0) {
            targetTraceAxesContainer = bottomContainer;
        }

        if(targetTraceAxesContainer == null) {
            return null;
        }

        // Views are copied into a new Vector, so later container changes do not reach the
        // iterator.
        Vector<cgAxisView> axesViewList = new Vector<cgAxisView>();

        for(int componentIndex = 0; componentIndex < targetTraceAxesContainer.getComponentCount(); componentIndex++) {
            cgAxisView view = null;
            Component c = targetTraceAxesContainer.getComponent(componentIndex);
            if(((cgPlot)c).getComponent(0) instanceof cgAxisView) {
                view = (cgAxisView) ((cgPlot)targetTraceAxesContainer.getComponent(componentIndex)).getComponent(0);
                axesViewList.add(view);
            }
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }

        return new InternalAxesIterator(axesViewList);
    }

    public void addSeismicPlotListener(cgSeismicPlotListener listener) {
        seismicPlotListeners.add(listener);
    }

    public void removeSeismicPlotListener(cgSeismicPlotListener listener) {
        seismicPlotListeners.remove(listener);
    }

    /**
     * Actual laid-out width, so it is zero or stale before the first layout.
     */
    public double getEastAnnotationWidth() {
        return rightContainer.getSize().getWidth();
    }

    /**
     * In orientation 3 the left column also holds the corner boxes above and below, so the widest
     * of the three counts.
     */
    public double getWestAnnotationWidth() {
        double width = leftContainer.getSize().getWidth();
        int orientation = cgSeismicImage.calculateOrientation(
        baseView.getDirection() );
        if( orientation == 3 ) {
            width = Math.max(Math.max(width, leftTopContainer.getSize().getWidth()), leftBottomContainer.getSize().getWidth());
        }
        return(width);
    }

    /**
     * North height is the taller of the top container and the top corner; in horizontal
     * orientation the left and right top boxes count too.
     */
    public double getNorthAnnotationHeight() {
        double height = Math.max(topContainer.getSize().getHeight(), cornerTop.getSize().getHeight());
        if( cgSeismicImage.calculateOrientation( baseView.getDirection() ) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            height = Math.max(Math.max(height, leftTopContainer.getSize().getHeight()), rightTopContainer.getSize().getHeight());
        }
        return(height);
    }

    public double getSouthAnnotationHeight() {
        // South height is the taller of the bottom container and the lower left box, with the
        // lower right box also compared in horizontal orientation.
        double height = Math.max(bottomContainer.getSize().getHeight(), leftBottomContainer.getSize().getHeight());
        if( cgSeismicImage.calculateOrientation( baseView.getDirection() ) == cgSeismicImage.CG_SI_HORIZONTAL ) {

            height = Math.max(Math.max(height, leftBottomContainer.getSize().getHeight()), rightBottomContainer.getSize().getHeight());
        }
        return(height);
    }

    // Implementation

    public Vector<cgHeaderFieldDesc> getTraceHeaderFields() {
        // Keys come from the reader of getPipeline(), while the constructor's availableFields came
        // from getAbstractPipeline(0).
        return baseView.getPipeline().getSeismicReader().getKeys();
    }

    /**
     * Returns the model limits of the view.
     */
    private cgRect currentModelLimits() {
        return modelLimitsCalculator.getModelLimits(baseView);
    }

    public double getStartSampleValue() {
        return modelLimitsCalculator.getStartSampleValue(baseView);
    }

    public double getEndSampleValue() {
        return modelLimitsCalculator.getEndSampleValue(baseView);
    }

    /**
     * Calls listeners in registration order on the calling thread.
     */
    private void fireSeismicPlotEvent(cgSeismicPlotEvent event) {
        for(cgSeismicPlotListener listener: seismicPlotListeners) {
            listener.seismicPlotInvalidated(event);
            if( cgBaseSeismicView.singlePassFlag != 0 ) break;
        }
    }

    /**
     * Horizontal orientation puts the generator in the grid's vertical slot; other orientations
     * use the horizontal slot.
     */
    private void setGridTickGenerator(TickGenerator gridTickGenerator) {
        if( cgSeismicImage.calculateOrientation( baseView.getDirection() ) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            baseView.getGrid().setVerticalTickGenerator(gridTickGenerator, false);
            if( cgBaseSeismicView.singlePassFlag == 0 ) return;
        }
        baseView.getGrid().setHorizontalTickGenerator(gridTickGenerator, false);
    }

    /**
     * Moves the existing grid generator between the horizontal and vertical slots for the new
     * direction; an empty source slot leaves the grid unchanged.
     */
    private void moveTickGenerator(int newDirection) {
        TickGenerator tickGenerator = null;
        if( cgSeismicImage.calculateOrientation( newDirection ) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            tickGenerator = baseView.getGrid().getHorizontalTickGenerator();
            if( tickGenerator != null ) {
                baseView.getGrid().setHorizontalTickGenerator(null, false);
                baseView.getGrid().setVerticalTickGenerator(tickGenerator, false);
            }
        } else {
            tickGenerator = baseView.getGrid().getVerticalTickGenerator();
            if( tickGenerator != null ) {
                baseView.getGrid().setVerticalTickGenerator(null, false);
                baseView.getGrid().setHorizontalTickGenerator(tickGenerator, false);
            }
        }
    }

    /**
     * Start count for trace axis insertion: existing children in horizontal orientation, 0
     * otherwise.
     */
    private int countVerticalComponents(Container container) {
        if( cgSeismicImage.calculateOrientation( baseView.getDirection() ) == cgSeismicImage.CG_SI_HORIZONTAL ) {
            return container.getComponentCount();
        } else {
            return 0;
        }
    }

    /**
     * Maps one side to the label side code; any other value throws IllegalArgumentException.
     */
    private int toAnnotationLabelSide(int side) {
        switch(side) {
            case LEFT: return 3;
            case RIGHT: return 4;
            case TOP: return 1;
            case BOTTOM: return 2;
            default: throw new IllegalArgumentException( messages[0] );
        }
    }

    /**
     * Maps one side to the color bar location code; any other value throws
     * IllegalArgumentException.
     */
    private int toColorBarLocation(int side) {
        switch(side) {
            case LEFT: return 103;
            case RIGHT: return 104;
            case TOP: return 101;
            case BOTTOM: return 102;
            default: throw new IllegalArgumentException( messages[0] );
        }
    }

    /**
     * Color bars go in the side container of their own side, whatever the orientation.
     */
    private cgPlotBoxContainer colorBarContainer(int side) {
        switch(side) {
            case LEFT:
                return leftContainer;
            case RIGHT:
                return rightContainer;
            case TOP:
               return topContainer;
            case BOTTOM:
               return bottomContainer;
            default:
                throw new IllegalArgumentException(messages[0]);
        }
    }

    /**
     * Space left for the view: plot size minus the annotation strips and any scrollbar, each strip
     * truncated to int. Example: width 800, west 60, east 40 and a 15-wide vertical bar leave 685.
     */
    public Dimension getEstimatedViewSize() {
        int height = getHeight() - (int) getNorthAnnotationHeight() - (int) getSouthAnnotationHeight();
        if(getHorizontalScrollbar() != null) {
            height -= getHorizontalScrollbar().getHeight();
        }
        int width = getWidth() - (int) getWestAnnotationWidth() - (int) getEastAnnotationWidth();
        if(getVerticalScrollbar() != null) {
            width -= getVerticalScrollbar().getWidth();
        }
        return new Dimension(width, height);
    }

    /**
     * Same calculation as getEstimatedViewSize, supplied as the base plot's main view size.
     */
    @Override
    public Dimension getMainViewSize() {
        int height = getHeight() - (int) getNorthAnnotationHeight() - (int) getSouthAnnotationHeight();
        if(getHorizontalScrollbar() != null) {
            height -= getHorizontalScrollbar().getHeight();
        }
        int width = getWidth() - (int) getWestAnnotationWidth() - (int) getEastAnnotationWidth();
        if(getVerticalScrollbar() != null) {
            width -= getVerticalScrollbar().getWidth();
        }
        return new Dimension(width, height);
    }

    public JScrollBar getHorizontalScrollBar() {
        return getHorizontalScrollbar();
    }

    public JScrollBar getVerticalScrollBar() {
        return getVerticalScrollbar();
    }

    // Private Attribute
    private cgBaseSeismicView baseView = null;

    /**
     * Fixed side containers. applyDirection only changes which role aliases point at them.
     */
    private cgPlotBoxContainer leftContainer;
    private cgPlotBoxContainer rightContainer;
    private cgPlotBoxContainer topContainer;
    private cgPlotBoxContainer bottomContainer;

    /**
     * Corner aliases that applyDirection reassigns to one of the boxes below.
     */
    private cgPlotBoxContainer leftTopContainer;
    private cgPlotBoxContainer leftBottomContainer;

    private cgPlotBoxContainer topLeftBox;
    private cgPlotBoxContainer bottomLeftBox;
    private cgPlotBoxContainer cornerTopBox;
    private cgPlotBoxContainer cornerBottomBox;

    private cgPlotBoxContainer rightTopContainer;
    private cgPlotBoxContainer rightBottomContainer;

    private cgPlotBoxContainer topRightBox;
    private cgPlotBoxContainer bottomRightBox;
    private cgPlotBoxContainer cornerRightTopBox;
    private cgPlotBoxContainer cornerRightBottomBox;

    /**
     * Role aliases set by applyDirection, so trace and sample rebuilds can work without checking
     * the orientation.
     */
    private cgPlotBoxContainer traceTopContainer;
    private cgPlotBoxContainer traceBottomContainer;
    private cgPlotBoxContainer sampleLeftContainer;
    private cgPlotBoxContainer sampleRightContainer;
    private cgPlotBoxContainer cornerTop;
    private cgPlotBoxContainer cornerBottom;

    private Vector<cgHeaderFieldDesc> availableFields = new Vector<cgHeaderFieldDesc>();

    /**
     * Fields that have a trace axis, in display order; index i here matches index i in each
     * per-axis vector below.
     */
    private Vector<cgHeaderFieldDesc> selectedFields =  new Vector<cgHeaderFieldDesc>();
 // trace axes

    // <Double>
    private Vector<Double> steps = new Vector<Double>();
    // <Boolean>
    private Vector<Boolean> linesSettings = new Vector<Boolean>();
    // <Boolean>
    private Vector<Boolean> ticksSettings = new Vector<Boolean>();

    // <Double>
    private Vector<Double> traceLabelAngles = new Vector<Double>();
    // <Double>
    private Vector<Double> minTraceTickSpacing  = new Vector<Double>();
    // <Integer>
    private Vector<Integer> traceAxesLocations = new Vector<Integer>();

    /**
     * Location given to axes added later through addTraceAxis.
     */
    private int traceAxesLoc = TOP;
    private int traceAxesLabelLoc;
    private boolean traceAxesRightJustify = false;
    private NumberFormat traceAxesNumberFormat;

    /**
     * Sample axis settings read by updateSampleAxes, createSampleAxisRenderer and
     * sampleAxisExtent.
     */
    private boolean sampleStepAuto;
    private double sampleMajorStep, sampleMinorStep;
    private int sampleAxesLoc;
    private boolean sampleGridLine;
    private NumberFormat sampleAxesNumberFormat;
    private boolean sampleAxisTickVisible = true;

    /**
     * Title, label and color bar settings read by updateMiscAnnotation.
     */
    private String title;
    private int titleLoc;
    private String leftLabel, rightLabel, topLabel, bottomLabel;
    private int colorBarLoc;
    private boolean colorBarReverse;
    private NumberFormat colorBarNumberFormat;

    private cgLabel plotTitle;

    // Private Instance Variables
    private cgModelLimitsCalculator modelLimitsCalculator;
    private cgTraceAxesCalculator traceAxesCalculator;
 /**
  * Start-on-step option for trace tick generators built by refreshTraceAxes.
  */
 private boolean startTraceTicksOnStep = false;

    private Color traceAxesBackground = Color.white;
    private Color sampleAxesBackground = Color.white;
 private cgGraphicAttribute traceAxesAttribute = new cgGraphicAttribute();
 private cgGraphicAttribute sampleAxesAttribute = new cgGraphicAttribute();

    private Color horizontalLabelsBackground = Color.white;
    private Color verticalLabelsBackground = Color.white;
 private cgGraphicAttribute horizontalLabelsAttribute = new cgGraphicAttribute();
 private cgGraphicAttribute verticalLabelsAttribute = new cgGraphicAttribute();

    private Color titleBackground = Color.white;
 private cgGraphicAttribute titleAttribute = new cgGraphicAttribute();

    private Color traceAxesLabelBackground = Color.white;
 private cgGraphicAttribute traceAxesLabelAttribute = new cgGraphicAttribute();

    private Color colorBarBackground = Color.white;
 private cgGraphicAttribute colorBarNameAttribute = new cgGraphicAttribute();
 private cgGraphicAttribute colorBarLabelAttribute = new cgGraphicAttribute();

    /**
     * Listeners for plot events; fireSeismicPlotEvent calls them in the order they were added.
     */
    private ArrayList<cgSeismicPlotListener> seismicPlotListeners = new ArrayList<cgSeismicPlotListener>();
    /**
     * Bit mask of sides with visible thumb views, maintained by addThumbViewLocation.
     */
    private int thumbViewLocations = 0;
  /**
   * Resource keys and annotation names, resolved once when the class loads; the code refers to
   * them by index.
   */
  private static final String messages[] = {fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),fromXorChars(toXorChars("")) };

        /**
         * Returns the string's characters; only a string of exactly one character has that
         * character XOR-ed with a fixed key.
         */
        static private char[] toXorChars(String s) {
                char[] chars = s.toCharArray();
                if( chars.length == 1 ) {
                        chars[0] ^= 0x65;
                }
                return chars;
        }

        /**
         * XORs each character in place with one of five keys picked by its position modulo 5, then
         * returns the result as an interned String.
         */
        static private String fromXorChars(char[] chars) {
                for( int i = 0; i < chars.length; i++ ) {
                        int key;
                        switch( i % 5 ) {
                                case 0: key = 80; break;
                                case 1: key = 24; break;
                                case 2: key = 124; break;
                                case 3: key = 87; break;
                                default: key = 101; break;
                        }
                        chars[i] = (char)(chars[i] ^ key);
                }
                return new String(chars).intern();
        }
}

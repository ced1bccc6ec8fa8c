/*
 * Draws a color bar for a DataModel and turns mouse gestures on it into mask edits, keeping the
 * data model, the ColorModel and the MaskController in step. Most setters change one of these and
 * then call changed, which repaints and, when asked, sends a ColorPaletteEvent to the palette
 * listeners; the property setters instead fire a Swing property change from the old to the new
 * value. Painting and hit testing both work in model space, where the bar is horizontal:
 * getOrientationTransform rotates it for the vertical orientations, getModelPoint undoes that
 * rotation for mouse points, and getInsets with valueToX and xToValue maps data values to model x.
 * A mask's edge rectangles are rebuilt from its values before it is painted or hit tested, so they
 * follow resizes and range changes.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import com.quavilio.util.gui.coloreditor.ColormapEditor;
import com.quavilio.util.gui.coloreditor.ColormapEditorAdapter;
import com.quavilio.util.gui.coloreditor.ColormapEditorEvent;

import ru.telbeza.toolkit.gui.palette.management.ColorMap;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;
import ru.telbeza.utils.Translator;

/**
 * Color bar over a data model: the colors of the data range, or the histogram of the data in
 * those colors, with ticks, title, statistics, masks and an alpha curve.
 * <p>
 * The bar is laid out horizontally in model space; vertical orientations rotate it. getInsets()
 * gives the room around the drawing area in model space, where the title, ticks and histogram axes
 * are drawn.
 * <p>
 * Mouse: a left drag on the bar creates a mask, a drag on a mask edge or inside a mask changes it;
 * with the shift key the histogram class under the pointer is highlighted; the right button opens
 * a menu; a drag started outside the bar drops the palette on another one to link them. While the
 * alpha curve is edited, the AlphaMouseListener takes the mouse.
 */
public class ColorPalette extends JComponent {

    /**
     * Pixels added inside the border on every side of the drawing area; paintTitle also keeps the
     * title this far from the component edge.
     */
    private static final int MARGIN = 4;

    /**
     * Thickness of the drawing area when no fixed vertical axis size is given.
     */
    private static final int DEFAULT_THICKNESS = 40;

    /**
     * Length along the bar of the preferred size when none was set explicitly; the thickness comes
     * from the insets plus DEFAULT_THICKNESS or fixedVerticalAxisSize.
     */
    private static final int DEFAULT_LENGTH = 300;

    /**
     * Width in model pixels of the mask edge handles, also used as the side of the checkerboard
     * squares drawn behind the color bar.
     */
    private static final int HANDLE_SIZE = 6;

    /**
     * Height of the color strip under the histogram in HISTO_RANGE_MODE.
     */
    private static final int COLOR_STRIP = 10;

    /**
     * Colors of a real colormap: a cgColorMap holds 256 entries, 5 of which are auxiliary.
     */
    private static final int REAL_COLORMAP_SIZE = 251;

    /**
     * Holds the values, the current and initial range, the null values and the histogram;
     * setDataModel replaces it and hands the new one to colormapModel as well.
     */
    private DataModel dataModel;
    /**
     * Maps values to colors from the data model, the mask controller and the highlight controller
     * it is given, so it must be updated after any of these change.
     */
    private ColorModel colormapModel;
    /**
     * Holds the masks and the selected mask; shareMaskController swaps it, and share installs the
     * result of cloning the other palette's controller.
     */
    private MaskController maskController;
    /**
     * Holds the value range highlighted by a shift move and the color used for it; colormapModel
     * gets the same instance at construction.
     */
    private HighlightController highlightController;
    private ColorPaletteProperties paletteProperties;
    /**
     * Registered as a mouse listener beside MaskMouseListener; while it is enabled,
     * MaskMouseListener.mousePressed ignores presses, so a press only edits the alpha curve.
     */
    private AlphaMouseListener alphaMouseListener;
    /**
     * Built on first request.
     */
    private ColorPalettePropertiesEditor propertiesEditor;
    /**
     * Told of ColorPaletteEvents through notifyChange; kept apart from the Swing property change
     * listeners that the property setters fire to.
     */
    private ArrayList<ColorPaletteListener> listeners = new ArrayList<ColorPaletteListener>();
    /**
     * Links to other palettes; getSynchronizerWith searches it, and each add or remove fires
     * PROPERTY_SYNCHRONIZATION_LIST.
     */
    private ArrayList<ColorPaletteSynchronizer> synchronizerList = new ArrayList<ColorPaletteSynchronizer>();
    /**
     * Thickness of the drawing area in pixels, 0 for the default.
     */
    private int fixedVerticalAxisSize;
    /**
     * Part of the data range the initial mask covers, centered.
     */
    private double relativeValues = 1.0;
    /**
     * The frame is drawn in the highlight color while a synchronizer points at this palette.
     */
    private boolean hightlighted;

    /**
     * Builds the two controllers before the ColorModel that takes them, then registers the alpha
     * and mask mouse listeners and the transfer handler used to drop this palette on another one.
     */
    public ColorPalette(DataModel dataModel, Color[] colors) {
        this.dataModel = dataModel;
        // Set first among the fields here, because getInsets returns only the plain border while
        // it is still null, as happens during the JComponent constructor.
        paletteProperties = new ColorPaletteProperties();
        maskController = new MaskController();
        highlightController = new HighlightController();
        colormapModel = new ColorModel(colors, dataModel, maskController, highlightController);
        alphaMouseListener = new AlphaMouseListener(this);
        addMouseListener(alphaMouseListener);
        addMouseMotionListener(alphaMouseListener);
        MaskMouseListener maskMouseListener = new MaskMouseListener();
        addMouseListener(maskMouseListener);
        addMouseMotionListener(maskMouseListener);
        // MaskMouseListener.mouseDragged calls this handler when a drag starts outside the drawing
        // area.
        setTransferHandler(new ColorPaletteTransferHandler(this));
    }

    /**
     * A null colormap gives the default colors.
     */
    public ColorPalette(DataModel dataModel, ColorMap colormap) {
        // Delegates with the colormap's ramp, then names the color model after the colormap; with
        // a null colormap the name stays unset.
        this(dataModel, colormap == null ? null : colormap.getColorRamp());
        if (colormap != null) {
            setColormapName(colormap.getName());
        }
    }

    /**
     * @param colormapName a name of the ColormapRessource catalogue
     */
    public ColorPalette(DataModel dataModel, String colormapName) {
        // Whatever the catalogue returns for the name goes through the ColorMap constructor, which
        // also handles null.
        this(dataModel, ColormapRessource.getColorMap(colormapName));
    }

    // ------------------------------------------------------------------ model

    public DataModel getDataModel() {
        return dataModel;
    }

    /**
     * The new model also goes to colormapModel, so colors and masks are worked out on the same
     * data; listeners get DATA_CHANGED only when notify is true.
     */
    public void setDataModel(DataModel dataModel, boolean notify) {
        this.dataModel = dataModel;
        colormapModel.setDataModel(dataModel);
        changed(ColorPaletteEvent.DATA_CHANGED, notify);
    }

    public ColorModel getColormapModel() {
        return colormapModel;
    }

    public ColorPaletteProperties getPaletteProperties() {
        return paletteProperties;
    }

    public MaskController getMaskController() {
        return maskController;
    }

    /**
     * Null when no mask is selected; getStatistics then reports on the whole current range instead
     * of one mask.
     */
    public Mask getSelectedMask() {
        return maskController.getSelectedMask();
    }

    /**
     * Repaints, and tells the listeners when notify is true.
     */
    private void changed(int id, boolean notify) {
        repaint();
        if (notify) {
            notifyChange(new ColorPaletteEvent(this, id));
        }
    }

    // ------------------------------------------------------------------ colors

    public Color getColor(double value) {
        return colormapModel.getColor(value);
    }

    public int getRGBAColor(double value) {
        return colormapModel.getRGBAColor(value);
    }

    public Color[] getColors() {
        return colormapModel.getColors();
    }

    public void setColors(Color[] colors, boolean notify) {
        colormapModel.setColors(colors);
        // With auto-adjust on, the histogram gets one class per color, so a 64-color ramp gives 64
        // classes.
        if (paletteProperties.isColorClassAutoAdjust()) {
            setHistogramClassNumber(colormapModel.getColors().length);
        }
        changed(ColorPaletteEvent.COLOR_CHANGED, notify);
    }

    public void setColormap(ColorMap colormap, boolean notify) {
        // The name is set before the colors so that listeners told by setColors already see the
        // new name.
        setColormapName(colormap.getName());
        setColors(colormap.getColorRamp(), notify);
    }

    public void setColormapName(String name) {
        colormapModel.setName(name);
    }

    public String getColorMapName() {
        return colormapModel.getName();
    }

    /**
     * Shows the given colors until called with null, which brings the palette's colors back.
     */
    public void setColorPreview(Color[] colors) {
        // Only colormapModel sees the preview, and no event is sent, so listeners keep working
        // with the colors given to setColors.
        colormapModel.setColormapPreview(colors);
        repaint();
    }

    /**
     * The colors from the current minimum to the current maximum.
     */
    public Color[] getColorMap() {
        // Samples the current range at REAL_COLORMAP_SIZE evenly spaced values.
        return getRealColorMap(dataModel.getMin(), dataModel.getMax());
    }

    /**
     * The colors from the initial minimum to the initial maximum, saturation and masks included.
     */
    public Color[] getRealColorMap() {
        return getRealColorMap(dataModel.getInitialMin(), dataModel.getInitialMax());
    }

    public Color[] getRealColorMap(double min, double max) {
        // The first entry is the color at min and the last the color at max: with min 0 and max
        // 500 the values step by 500 / 250 = 2; with min equal to max every entry takes the color
        // of min.
        Color[] colors = new Color[REAL_COLORMAP_SIZE];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getColor(min + i * (max - min) / (colors.length - 1));
        }
        return colors;
    }

    public boolean isInterpolated() {
        return colormapModel.isInterpolated();
    }

    public void setInterpolated(boolean interpolated) {
        colormapModel.setInterpolated(interpolated);
        // Unlike the range and color setters, this one always notifies the listeners.
        changed(ColorPaletteEvent.INTERPOLATION_CHANGED, true);
    }

    public int getSaturationMode() {
        return colormapModel.getSaturationMode();
    }

    public void setSaturationMode(int mode, boolean notify) {
        colormapModel.setSaturationMode(mode);
        changed(ColorPaletteEvent.SATURATION_CHANGED, notify);
    }

    public Color getNullColorValue() {
        return colormapModel.getNullColorValue();
    }

    public void setNullColorValue(Color color) {
        colormapModel.setNullColorValue(color);
        changed(ColorPaletteEvent.NULL_COLOR_CHANGED, true);
    }

    public Color getHighlightColor() {
        return highlightController.getHighlightColor();
    }

    public void setHighlightColor(Color color) {
        highlightController.setHighlightColor(color);
        changed(ColorPaletteEvent.HIGHLIGHT_CHANGED, true);
    }

    /**
     * Draws the frame of the palette in the highlight color, to show it among others.
     */
    public void setHightlightled(boolean hightlighted) {
        this.hightlighted = hightlighted;
        repaint();
    }

    /**
     * Opens the colormap editor on the colors; its edits are applied at once.
     */
    public void showColorEditor() {
        // The editor is modeless and owned by the nearest Frame ancestor, which is null when the
        // palette is not inside a frame.
        ColormapEditor editor = new ColormapEditor(
                (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this),
                Translator.translate("COLORMAP"), false);
        editor.addColorArray(getColorMapName() == null ? "" : getColorMapName(), getColors());
        editor.addColormapEditorListener(new ColormapEditorAdapter() {
            public void colorArrayChanged(ColormapEditorEvent evt) {
                // Each edit goes through setColors, so listeners are told and, with auto-adjust
                // on, the histogram class count follows the new number of colors.
                setColors(evt.getColorArray(), true);
            }
        });
        editor.setVisible(true);
    }

    /**
     * Opens the properties editor of this palette.
     */
    public void showPropertiesEditor() {
        // One editor is built per palette and reused on each later call.
        if (propertiesEditor == null) {
            propertiesEditor = new ColorPalettePropertiesEditor(this);
        }
        propertiesEditor.setVisible(true);
    }

    // ------------------------------------------------------------------ range

    public void setMin(float min, boolean notify) {
        // Keeps the current maximum; the float is widened to double for setMinMax.
        setMinMax(min, dataModel.getMax(), notify);
    }

    public void setMax(float max, boolean notify) {
        setMinMax(dataModel.getMin(), max, notify);
    }

    public void setMinMax(double min, double max, boolean notify) {
        // colormapModel is updated after the range changes so its colors follow the new limits
        // before the repaint in changed.
        dataModel.setMinMax(min, max);
        colormapModel.updateModel();
        changed(ColorPaletteEvent.LIMITS_CHANGED, notify);
    }

    public double[] getNullValues() {
        return dataModel.getNullValues();
    }

    public void setNullValues(double[] nullValues, boolean notify) {
        // As for the range, colormapModel is updated after the data model so null values get their
        // own color on the next paint.
        dataModel.setNullValues(nullValues);
        colormapModel.updateModel();
        changed(ColorPaletteEvent.NULL_VALUES_CHANGED, notify);
    }

    // ------------------------------------------------------------------ histogram

    public void setHistogramClassNumber(int number) {
        // Each histogram setter changes the data model and then calls histogramChanged, which
        // fires the new classes and repaints.
        dataModel.setHistogramClassNumber(number);
        histogramChanged();
    }

    public void setHistogramClassRange(float range) {
        dataModel.setHistogramClassRange(range);
        histogramChanged();
    }

    public void setMinMaxHisto(int min, int max) {
        dataModel.setMinMaxHisto(min, max);
        histogramChanged();
    }

    public void setStackExcludedData(boolean stackExcludedData) {
        dataModel.setStackExcludedData(stackExcludedData);
        histogramChanged();
    }

    private void histogramChanged() {
        // With a null old value the property change fires on every call, even when the classes
        // array is the same as before.
        firePropertyChange(ColorPaletteProperties.PROPERTY_CLASS_HISTO, null,
                dataModel.getClasses());
        repaint();
    }

    public void setColorClassAutoAdjust(boolean colorClassAutoAdjust) {
        paletteProperties.setColorClassAutoAdjust(colorClassAutoAdjust);
        // The old value is the negation of the new one, so the change fires on every call, even
        // when the flag was already set; the other boolean setters follow the same pattern.
        firePropertyChange(ColorPaletteProperties.PROPERTY_COLOR_CLASS_ADJUSTMENT,
                !colorClassAutoAdjust, colorClassAutoAdjust);
    }

    // ------------------------------------------------------------------ masks

    /**
     * Replaces the masks by one centered mask over the relative values part of the range.
     */
    public void setInitialMask() {
        // With min 0, max 100 and relativeValues 0.5, center is 50 and half is 25, so the new mask
        // covers 25 to 75; with relativeValues 1 it covers the whole range.
        maskController.removeAllMask();
        double center = (dataModel.getMin() + dataModel.getMax()) / 2;
        double half = relativeValues * (dataModel.getMax() - dataModel.getMin()) / 2;
        // The color of a freshly built Mask is used, the same one a mask made by dragging starts
        // with.
        addMask(center - half, center + half, new Mask().getColor());
        changed(ColorPaletteEvent.MASK_CHANGED, true);
    }

    /**
     * @param relativeValues the part of the range the initial mask covers, 1 for all of it
     */
    public void setRelativeValues(double relativeValues) {
        this.relativeValues = relativeValues;
    }

    /**
     * Adds a mask over [min, max]; the mask controller refuses one lying inside another.
     */
    public void addMask(double min, double max, Color color) {
        // Edge rectangles are placed before the mask goes to the controller so hit tests find it
        // at once; colormapModel is updated and the palette repainted whether or not the
        // controller keeps the mask, and no event is sent.
        Mask mask = new Mask();
        mask.setMinLocal(min);
        mask.setMaxLocal(max);
        mask.setColor(color);
        updateMaskRectangles(mask);
        maskController.addMask(mask);
        colormapModel.updateModel();
        repaint();
    }

    public void removeAllMasks() {
        maskController.removeAllMask();
        colormapModel.updateModel();
        repaint();
    }

    /**
     * Uses the given mask controller, which may be shared with other palettes.
     */
    public void shareMaskController(MaskController maskController, boolean notify) {
        // The palette and its ColorModel both take the controller, so painting, hit tests and
        // colors read the same masks.
        this.maskController = maskController;
        colormapModel.setMaskController(maskController);
        colormapModel.updateModel();
        changed(ColorPaletteEvent.MASK_CHANGED, notify);
    }

    /**
     * Masks must stay sorted by center for ColorModel after one was moved.
     */
    private void masksChanged(boolean notify) {
        maskController.getMasks().sort(Comparator.comparingDouble(Mask::getCenter));
        colormapModel.updateModel();
        changed(ColorPaletteEvent.MASK_CHANGED, notify);
    }

    // ------------------------------------------------------------------ alpha curve

    public boolean isAlphaCurveDisplayed() {
        return paletteProperties.isDisplayAlphaCurve();
    }

    public void setDisplayAlphaCurve(boolean display) {
        // A curve is created on first display so paintAlphaCurve has one to draw.
        if (display && colormapModel.getAlphaCurve() == null) {
            colormapModel.setAlphaCurve(new AlphaCurve());
        }
        paletteProperties.setDisplayAlphaCurve(display);
        firePropertyChange(ColorPaletteProperties.PROPERTY_DISPLAY_ALPHA_CURVE, !display, display);
        repaint();
    }

    /**
     * While the alpha curve is edited, the mouse edits it instead of the masks.
     */
    public void setEditAlphaCurve(boolean edit) {
        if (edit && colormapModel.getAlphaCurve() == null) {
            colormapModel.setAlphaCurve(new AlphaCurve());
        }
        // Only the listener's enabled flag changes; paintAlphaCurve draws the control points while
        // it is set.
        alphaMouseListener.setEnabled(edit);
        repaint();
    }

    /**
     * Brings the alpha curve back to flat and opaque, keeping its interpolation type.
     */
    public void resetAlphaCurve() {
        if (colormapModel.getAlphaCurve() != null) {
            // The curve held by colormapModel is reset in place, so the colors change without a
            // new curve being set; without a curve nothing happens and no event is sent.
            colormapModel.getAlphaCurve().init();
            changed(ColorPaletteEvent.COLOR_CHANGED, true);
        }
    }

    // ------------------------------------------------------------------ properties

    public int getDisplaymode() {
        return paletteProperties.getDisplayMode();
    }

    public void setDisplayMode(int displayMode) {
        // The int property change fires only when the mode really changes.
        int old = paletteProperties.getDisplayMode();
        paletteProperties.setDisplayMode(displayMode);
        firePropertyChange(ColorPaletteProperties.PROPERTY_DISPLAY_MODE, old, displayMode);
        repaint();
    }

    public void setOrientation(int orientation) {
        int old = paletteProperties.getOrientation();
        paletteProperties.setOrientation(orientation);
        firePropertyChange(ColorPaletteProperties.PROPERTY_ORIENTATION, old, orientation);
        // Revalidates because getPreferredSize swaps the length and the thickness between
        // horizontal and vertical.
        revalidate();
        repaint();
    }

    /**
     * Thickness of the bar in pixels, which its preferred size follows.
     */
    public void setFixedVerticalAxisSize(int size) {
        // Zero or less falls back to DEFAULT_THICKNESS in getPreferredSize.
        fixedVerticalAxisSize = size;
        revalidate();
        repaint();
    }

    public String getTitle() {
        return paletteProperties.getTitle();
    }

    public void setTitle(String title) {
        String old = paletteProperties.getTitle();
        paletteProperties.setTitle(title);
        firePropertyChange(ColorPaletteProperties.PROPERTY_TITLE_NAME, old, title);
        // A title adds a line to the top or bottom inset, which changes the preferred thickness,
        // hence the revalidate.
        revalidate();
        repaint();
    }

    public void setTitle(String title, int position) {
        // The position is set first, so the layout started by setTitle already uses it.
        setTitlePosition(position);
        setTitle(title);
    }

    public int getTitlePosition() {
        return paletteProperties.getTitlePosition();
    }

    public void setTitlePosition(int position) {
        int old = paletteProperties.getTitlePosition();
        paletteProperties.setTitlePosition(position);
        firePropertyChange(ColorPaletteProperties.PROPERTY_TITLE_POSITION, old, position);
        revalidate();
        repaint();
    }

    public Color getTitleColor() {
        return paletteProperties.getTitleColor();
    }

    public void setTitleColor(Color color) {
        Color old = paletteProperties.getTitleColor();
        paletteProperties.setTitleColor(color);
        firePropertyChange(ColorPaletteProperties.PROPERTY_TITLE_COLOR, old, color);
        repaint();
    }

    public Color getTickColor() {
        return paletteProperties.getTickColor();
    }

    public void setTickColor(Color color) {
        Color old = paletteProperties.getTickColor();
        paletteProperties.setTickColor(color);
        firePropertyChange(ColorPaletteProperties.PROPERTY_TICK_COLOR, old, color);
        repaint();
    }

    public void setBackground(Color color) {
        // The component background and the stored property are set together; paintComponent fills
        // with the component background.
        Color old = paletteProperties.getBackgroundColor();
        super.setBackground(color);
        paletteProperties.setBackgroundColor(color);
        firePropertyChange(ColorPaletteProperties.PROPERTY_BACKGROUND_COLOR, old, color);
    }

    public DecimalFormat getFormat() {
        return paletteProperties.getFormat();
    }

    public void setFormat(DecimalFormat format) {
        // The format shapes tick and mask labels and, through the wider of the min and max labels,
        // the side insets, hence the revalidate.
        DecimalFormat old = paletteProperties.getFormat();
        paletteProperties.setFormat(format);
        firePropertyChange(ColorPaletteProperties.PROPERTY_FORMAT, old, format);
        revalidate();
        repaint();
    }

    public int getVerticalAxisPosition() {
        return paletteProperties.getVerticalAxisPosition();
    }

    public void setVerticalAxisPosition(int position) {
        // Any position other than RIGHT draws histogram labels on the left side, and any other
        // than LEFT draws them on the right, so a third value draws both.
        int old = paletteProperties.getVerticalAxisPosition();
        paletteProperties.setVerticalAxisPosition(position);
        firePropertyChange(ColorPaletteProperties.PROPERTY_VERTICAL_AXIS, old, position);
        repaint();
    }

    public int getVerticalAxisType() {
        return paletteProperties.getVerticalAxisType();
    }

    public void setVerticalAxisType(int type) {
        // The type chooses between counts and PERCENTAGE labels in getVerticalAxisLabels.
        int old = paletteProperties.getVerticalAxisType();
        paletteProperties.setVerticalAxisType(type);
        firePropertyChange(ColorPaletteProperties.PROPERTY_VERTICAL_AXIS, old, type);
        repaint();
    }

    public boolean isUpdatedOnMove() {
        return paletteProperties.isUpdateOnMove();
    }

    /**
     * When true, listeners hear of mask changes during a drag, not only at its end.
     */
    public void setUpdateOnMove(boolean updateOnMove) {
        // mouseDragged passes this flag to masksChanged; mouseReleased notifies in any case, so
        // listeners hear of the end of a drag either way.
        paletteProperties.setUpdateOnMove(updateOnMove);
        firePropertyChange(ColorPaletteProperties.PROPERTY_UPDATE_ON_MOVE, !updateOnMove,
                updateOnMove);
    }

    public boolean isStatisticalInformationDisplayed() {
        return paletteProperties.isDisplayStatisticalInformations();
    }

    public void setDisplayStatisticalInformations(boolean display) {
        // Statistics shown as the title add a title line to the insets, hence the revalidate.
        paletteProperties.setDisplayStatisticalInformations(display);
        firePropertyChange(ColorPaletteProperties.PROPERTY_DISPLAY_STATISTICAL_INFORMATIONS,
                !display, display);
        revalidate();
        repaint();
    }

    public int getStatInfoPosition() {
        return paletteProperties.getStatInfoPosition();
    }

    public void setStatInfoPosition(int position) {
        // Moving to or from AS_TITLE adds or removes the title line, which changes the insets; the
        // other positions place a box inside the drawing area.
        int old = paletteProperties.getStatInfoPosition();
        paletteProperties.setStatInfoPosition(position);
        firePropertyChange(ColorPaletteProperties.PROPERTY_STAT_INFO_POSITION, old, position);
        revalidate();
        repaint();
    }

    public boolean isCumulativeCurveDisplayed() {
        return paletteProperties.isDisplayCumulativeCurve();
    }

    public void setDisplayCumulativeCurve(boolean display) {
        // paintHistogram draws the curve only while a histogram is shown.
        paletteProperties.setDisplayCumulativeCurve(display);
        firePropertyChange(ColorPaletteProperties.PROPERTY_DISPLAY_CUMULATIVE_CURVE, !display,
                display);
        repaint();
    }

    // ------------------------------------------------------------------ listeners and synchronization

    public void addColorPaletteListener(ColorPaletteListener listener) {
        // Duplicates are kept, so a listener added twice is told twice.
        listeners.add(listener);
    }

    public void removeColorPaletteListener(ColorPaletteListener listener) {
        // ArrayList.remove drops only the first occurrence of the listener.
        listeners.remove(listener);
    }

    /**
     * Listeners may remove and add themselves while they are told, so a copy is walked.
     */
    public void notifyChange(ColorPaletteEvent event) {
        ColorPaletteListener[] copy = listeners.toArray(new ColorPaletteListener[listeners.size()]);
        for (int i = 0; i < copy.length; i++) {
            copy[i].colorPaletteChanged(event);
        }
    }

    public boolean isSynchronizationEnabled() {
        return paletteProperties.isSynchronizationEnabled();
    }

    public void setSynchronizationEnabled(boolean synchronization) {
        // Only the property is stored here; the synchronizers read it.
        paletteProperties.setSynchronizationEnabled(synchronization);
        firePropertyChange(ColorPaletteProperties.PROPERTY_SYNCHRONIZATION, !synchronization,
                synchronization);
    }

    public void addSynchronizer(ColorPaletteSynchronizer synchronizer) {
        synchronizerList.add(synchronizer);
        // The added synchronizer is the new value with a null old value, so the change fires on
        // each add; removal swaps the two.
        firePropertyChange(ColorPaletteProperties.PROPERTY_SYNCHRONIZATION_LIST, null, synchronizer);
    }

    public void removeSynchronizer(ColorPaletteSynchronizer synchronizer) {
        synchronizerList.remove(synchronizer);
        firePropertyChange(ColorPaletteProperties.PROPERTY_SYNCHRONIZATION_LIST, synchronizer, null);
    }

    public List<ColorPaletteSynchronizer> getSynchronizerList() {
        // The list itself is returned, not a copy.
        return synchronizerList;
    }

    /**
     * @return the synchronizer linking this palette with the given one, or null
     */
    public ColorPaletteSynchronizer getSynchronizerWith(ColorPalette palette) {
        // The first synchronizer whose areSynchronized accepts the pair is returned.
        for (ColorPaletteSynchronizer synchronizer : synchronizerList) {
            if (synchronizer.areSynchronized(this, palette)) {
                return synchronizer;
            }
        }
        return null;
    }

    /**
     * Takes the colors, range, masks, saturation, interpolation and alpha curve of the given
     * palette; the listeners hear of it as a SHARED_EVENT when notify is true.
     */
    public void share(ColorPalette palette, boolean notify) {
        // Works on colormapModel and dataModel directly rather than through the setters, so no
        // event goes out before the one from changed at the end.
        setColormapName(palette.getColorMapName());
        colormapModel.setInterpolated(palette.isInterpolated());
        colormapModel.setSaturationMode(palette.getSaturationMode());
        // Only the current min and max are taken, not the null values or the histogram settings.
        dataModel.setMinMax(palette.getDataModel().getMin(), palette.getDataModel().getMax());
        AlphaCurve alphaCurve = palette.getColormapModel().getAlphaCurve();
        colormapModel.setAlphaCurve(alphaCurve == null ? null : alphaCurve.clone());
        // The model's own setColors is used, so unlike the palette's setColors the histogram class
        // count is not re-derived.
        colormapModel.setColors(palette.getColors());
        // With notify false, shareMaskController sends no MASK_CHANGED; only the SHARED_EVENT
        // below can reach the listeners.
        shareMaskController(palette.getMaskController().clone(), false);
        changed(ColorPaletteEvent.SHARED_EVENT, notify);
    }

    // ------------------------------------------------------------------ geometry

    private boolean isHorizontal() {
        return paletteProperties.getOrientation() == ColorPaletteProperties.HORIZONTAL;
    }

    /**
     * From model space, where the bar is horizontal, to the component.
     */
    private AffineTransform getOrientationTransform() {
        // For VERTICAL a model point (x, y) lands at (y, height - x), so model x 0 is the bottom
        // edge and model y 0 the left edge; for VERTICAL_INVERTED it lands at (width - y, x);
        // HORIZONTAL keeps the identity.
        AffineTransform transform = new AffineTransform();
        if (paletteProperties.getOrientation() == ColorPaletteProperties.VERTICAL) {
            // Values grow upwards; the title is on the left.
            transform.translate(0, getHeight());
            transform.rotate(-Math.PI / 2);
        } else if (paletteProperties.getOrientation() == ColorPaletteProperties.VERTICAL_INVERTED) {
            // Values grow downwards; the title is on the right.
            transform.translate(getWidth(), 0);
            transform.rotate(Math.PI / 2);
        }
        return transform;
    }

    /**
     * Converts a point of the component to model space.
     */
    public Point getModelPoint(Point point) {
        try {
            // Rounds to the nearest pixel; each of the three transforms is a translation and
            // quarter-turn rotation, which can be inverted, so the fallback only guards the
            // checked exception.
            Point2D p = getOrientationTransform().inverseTransform(point, null);
            return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        } catch (NoninvertibleTransformException e) {
            return new Point(point);
        }
    }

    private int getModelWidth() {
        // The bar's length: the component width when horizontal, its height otherwise, since model
        // space is rotated.
        return isHorizontal() ? getWidth() : getHeight();
    }

    private int getModelHeight() {
        return isHorizontal() ? getHeight() : getWidth();
    }

    private boolean isHistogramDisplayed() {
        // A histogram is drawn only outside COLOR_RANGE_MODE and when the data model has one with
        // classes; otherwise the plain color bar is shown.
        return getDisplaymode() != ColorPaletteProperties.COLOR_RANGE_MODE
                && dataModel.isHistogramAvailable() && dataModel.getClasses() != null;
    }

    private boolean hasTitleLine() {
        // The title line exists for a non-empty title, or for statistics shown AS_TITLE even
        // without a title.
        return (getTitle() != null && getTitle().length() > 0)
                || (isStatisticalInformationDisplayed()
                        && getStatInfoPosition() == ColorPaletteProperties.AS_TITLE);
    }

    /**
     * Labels of the histogram axis: its bottom, middle and top.
     */
    private String[] getVerticalAxisLabels() {
        // With minHisto 0, maxHisto 50 and 200 data values, counts read 0, 25 and 50, and
        // PERCENTAGE reads 0%, 12.5% and 25%.
        int minHisto = dataModel.getMinHisto();
        int maxHisto = dataModel.getMaxHisto();
        double[] values = { minHisto, (minHisto + maxHisto) / 2.0, maxHisto };
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Percentage falls back to counts when the data length is zero, so no division by zero
            // happens.
            if (getVerticalAxisType() == ColorPaletteProperties.PERCENTAGE
                    && dataModel.getDataLength() > 0) {
                labels[i] = new DecimalFormat("0.#").format(values[i] * 100
                        / dataModel.getDataLength()) + "%";
            } else {
                labels[i] = new DecimalFormat("0.#").format(values[i]);
            }
        }
        return labels;
    }

    private int getVerticalAxisWidth() {
        // The widest label plus a medium tick and a 2-pixel gap, the same room paintVerticalAxes
        // uses to place labels.
        FontMetrics fm = getFontMetrics(paletteProperties.getTickFont());
        int width = 0;
        for (String label : getVerticalAxisLabels()) {
            width = Math.max(width, fm.stringWidth(label));
        }
        return width + ColorPaletteProperties.MEDIUM_TICK + 2;
    }

    /**
     * Room around the drawing area in model space: title on top (or at the bottom), ticks and
     * their labels at the bottom, histogram axes or half a tick label on the sides.
     */
    public Insets getInsets() {
        // These insets are in model space: top and bottom lie across the bar and left and right
        // along it, so for a vertical palette they do not match the component's own sides.
        Insets border = super.getInsets();
        if (paletteProperties == null) {
            // Asked while the palette is being built.
            return border;
        }
        FontMetrics tickMetrics = getFontMetrics(paletteProperties.getTickFont());
        int titleHeight = getFontMetrics(paletteProperties.getTitleFont()).getHeight();
        int top = border.top + MARGIN;
        // The bottom holds a long tick and one line of tick labels under the bar.
        int bottom = border.bottom + MARGIN + ColorPaletteProperties.LONG_TICK
                + tickMetrics.getHeight();
        if (hasTitleLine() && getTitlePosition() == ColorPaletteProperties.TOP) {
            top += titleHeight;
        } else if (hasTitleLine() && getTitlePosition() == ColorPaletteProperties.BOTTOM) {
            bottom += titleHeight;
        }
        // Half the wider of the min and max labels, so a label centered on an end tick stays
        // inside the component.
        int labelHalf = Math.max(tickMetrics.stringWidth(getFormat().format(dataModel.getMin())),
                tickMetrics.stringWidth(getFormat().format(dataModel.getMax()))) / 2;
        int axis = isHistogramDisplayed() ? getVerticalAxisWidth() : 0;
        // Each side gets the larger of that half label and the histogram axis, which counts only
        // on the sides it is drawn on: with labelHalf 15, axis 30 and position LEFT, left is 30
        // and right is 15.
        int left = Math.max(labelHalf,
                getVerticalAxisPosition() != ColorPaletteProperties.RIGHT ? axis : 0);
        int right = Math.max(labelHalf,
                getVerticalAxisPosition() != ColorPaletteProperties.LEFT ? axis : 0);
        return new Insets(top, border.left + MARGIN + left, bottom, border.right + MARGIN + right);
    }

    public int getDrawingWidth() {
        Insets insets = getInsets();
        // Zero or negative when the component is smaller than its insets; paintComponent then
        // skips everything inside the bar.
        return getModelWidth() - insets.left - insets.right;
    }

    public int getDrawingHeight() {
        Insets insets = getInsets();
        return getModelHeight() - insets.top - insets.bottom;
    }

    public Dimension getPreferredSize() {
        // A size set explicitly wins; otherwise the length is fixed and the thickness follows the
        // insets.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Insets insets = getInsets();
        // With insets top 20 and bottom 30 and no fixed size, the thickness is 20 + 30 + 40 = 90,
        // giving 300 by 90 when horizontal and 90 by 300 otherwise.
        int thickness = insets.top + insets.bottom
                + (fixedVerticalAxisSize > 0 ? fixedVerticalAxisSize : DEFAULT_THICKNESS);
        return isHorizontal() ? new Dimension(DEFAULT_LENGTH, thickness)
                : new Dimension(thickness, DEFAULT_LENGTH);
    }

    private double getRange() {
        // An empty range counts as 1 so the value-to-pixel mappings never divide by zero.
        double range = dataModel.getMax() - dataModel.getMin();
        return range == 0 ? 1 : range;
    }

    /**
     * Model x of a value.
     */
    private int valueToX(double value) {
        // With left inset 10, drawing width 200, min 0 and max 100, the value 25 lands at 10 +
        // round(0.25 * 200) = 60.
        return getInsets().left
                + (int) Math.round((value - dataModel.getMin()) / getRange() * getDrawingWidth());
    }

    /**
     * Value at a model x.
     */
    private double xToValue(double x) {
        // The inverse of valueToX without rounding: x 60 gives back 0 + (60 - 10) / 200 * 100 =
        // 25; points in the insets give values outside the range.
        return dataModel.getMin() + (x - getInsets().left) / getDrawingWidth() * getRange();
    }

    /**
     * Places the edge handles of the mask: west at its minimum, east at its maximum, both over the
     * height of the drawing area.
     */
    private void updateMaskRectangles(Mask mask) {
        int top = getInsets().top;
        int height = getDrawingHeight();
        // Each handle is centered on its edge: an edge at x 60 gives a handle from 57 to 63.
        mask.setRectWest(new Rectangle(valueToX(mask.getMinLocal()) - HANDLE_SIZE / 2, top,
                HANDLE_SIZE, height));
        mask.setRectEast(new Rectangle(valueToX(mask.getMaxLocal()) - HANDLE_SIZE / 2, top,
                HANDLE_SIZE, height));
    }

    // ------------------------------------------------------------------ painting

    protected void paintComponent(Graphics g) {
        // Draws on a copy of the graphics so the orientation transform, strokes and fonts set here
        // do not reach the caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        // The background is filled before the transform, over the whole component in device space.
        if (getBackground() != null) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.transform(getOrientationTransform());
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = getDrawingWidth();
        int h = getDrawingHeight();
        // With an empty drawing area nothing inside the bar is drawn, but the title and the
        // highlight frame still are.
        if (w > 0 && h > 0) {
            if (isHistogramDisplayed()) {
                int histoHeight = h;
                // In HISTO_RANGE_MODE a COLOR_STRIP high band at the bottom shows the colors under
                // the histogram: a drawing height of 50 gives a histogram 40 high over a 10-pixel
                // strip.
                if (getDisplaymode() == ColorPaletteProperties.HISTO_RANGE_MODE) {
                    histoHeight = Math.max(0, h - COLOR_STRIP);
                    paintColorBar(g2, x, y + histoHeight, w, h - histoHeight);
                }
                paintHistogram(g2, x, y, w, histoHeight);
                paintVerticalAxes(g2, x, y, w, histoHeight);
            } else {
                paintColorBar(g2, x, y, w, h);
            }
            // Masks, alpha curve, ticks and statistics come after the bar or histogram so they are
            // drawn on top, in that order.
            paintMasks(g2);
            paintAlphaCurve(g2, x, y, w, h);
            // The ticks hang from the bottom edge of the drawing area into the bottom inset.
            paintTicks(g2, x, y + h, w);
            paintStatistics(g2, x, y, w, h);
        }
        paintTitle(g2, x, w, h);
        if (hightlighted) {
            g2.setColor(getHighlightColor());
            g2.setStroke(new BasicStroke(3));
            // Drawn in model coordinates with the model width and height, so the frame follows the
            // component edges in every orientation.
            g2.drawRect(1, 1, getModelWidth() - 3, getModelHeight() - 3);
        }
        g2.dispose();
    }

    /**
     * One color a pixel column, over a checkerboard that shows transparent colors.
     */
    private void paintColorBar(Graphics2D g2, int x, int y, int w, int h) {
        // As i and j step by HANDLE_SIZE, (i + j) / HANDLE_SIZE switches between even and odd from
        // one square to the next along rows and columns; squares at the edges are cut to the area.
        for (int i = 0; i < w; i += HANDLE_SIZE) {
            for (int j = 0; j < h; j += HANDLE_SIZE) {
                g2.setColor((i + j) / HANDLE_SIZE % 2 == 0 ? Color.white : Color.lightGray);
                g2.fillRect(x + i, y + j, Math.min(HANDLE_SIZE, w - i), Math.min(HANDLE_SIZE, h - j));
            }
        }
        for (int i = 0; i < w; i++) {
            // Each pixel column takes the color at its center value, so with min 0, max 100 and
            // width 200 the first column uses 0.25; the alpha is kept, letting the checkerboard
            // show through.
            g2.setColor(new Color(getRGBAColor(dataModel.getMin() + (i + 0.5) / w * getRange()), true));
            g2.fillRect(x + i, y, 1, h);
        }
    }

    /**
     * Each class in the color of its middle value, scaled between the histogram's min and max.
     */
    private void paintHistogram(Graphics2D g2, int x, int y, int w, int h) {
        int[] classes = dataModel.getClasses();
        int minHisto = dataModel.getMinHisto();
        // At least 1, so a histogram whose min and max are equal does not divide by zero.
        double span = Math.max(1, dataModel.getMaxHisto() - minHisto);
        int[] cumulated = new int[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Class edges use integer division so the columns together fill the width: 3 classes
            // over 100 pixels start at 0, 33 and 66 and end at 100.
            int x0 = x + i * w / classes.length;
            int x1 = x + (i + 1) * w / classes.length;
            // Bars are measured from minHisto and clamped to the area, so counts at or below
            // minHisto draw nothing and those above maxHisto fill the height.
            int barHeight = (int) Math.round((classes[i] - minHisto) / span * h);
            barHeight = Math.max(0, Math.min(h, barHeight));
            // Each class takes the color of its middle value: with min 0, range 100 and 4 classes,
            // class 1 uses 37.5.
            g2.setColor(getColor(dataModel.getMin() + (i + 0.5) * getRange() / classes.length));
            g2.fillRect(x0, y + h - barHeight, Math.max(1, x1 - x0), barHeight);
            cumulated[i] = classes[i] + (i == 0 ? 0 : cumulated[i - 1]);
        }
        // The curve is drawn only when the total count is positive, since each point divides by
        // it.
        if (isCumulativeCurveDisplayed() && classes.length > 0
                && cumulated[classes.length - 1] > 0) {
            g2.setColor(getTickColor());
            int lastX = x;
            int lastY = y + h;
            for (int i = 0; i < classes.length; i++) {
                int cx = x + (i + 1) * w / classes.length;
                // Each point is the running total over the grand total at the right edge of its
                // class, so the curve ends at the top of the area.
                int cy = y + h - (int) Math.round((double) cumulated[i] / cumulated[classes.length - 1] * h);
                g2.drawLine(lastX, lastY, cx, cy);
                lastX = cx;
                lastY = cy;
            }
        }
    }

    /**
     * Count or percentage of the histogram classes, on the left and/or the right side.
     */
    private void paintVerticalAxes(Graphics2D g2, int x, int y, int w, int h) {
        g2.setFont(paletteProperties.getTickFont());
        g2.setColor(getTickColor());
        FontMetrics fm = g2.getFontMetrics();
        String[] labels = getVerticalAxisLabels();
        int position = getVerticalAxisPosition();
        for (int i = 0; i < labels.length; i++) {
            // Labels run bottom, middle, top: with y 10 and h 40 the ticks are at 50, 30 and 10.
            int ly = y + h - i * h / (labels.length - 1);
            // The baseline is centered on the tick but held between y plus half the ascent and y +
            // h, so the top and bottom labels stay beside the area.
            int baseline = Math.max(y + fm.getAscent() / 2, Math.min(y + h, ly + fm.getAscent() / 2));
            if (position != ColorPaletteProperties.RIGHT) {
                g2.drawLine(x - ColorPaletteProperties.MEDIUM_TICK, ly, x, ly);
                g2.drawString(labels[i], x - ColorPaletteProperties.MEDIUM_TICK - 2
                        - fm.stringWidth(labels[i]), baseline);
            }
            if (position != ColorPaletteProperties.LEFT) {
                g2.drawLine(x + w, ly, x + w + ColorPaletteProperties.MEDIUM_TICK, ly);
                g2.drawString(labels[i], x + w + ColorPaletteProperties.MEDIUM_TICK + 2, baseline);
            }
        }
    }

    /**
     * Frame and edge handles of each mask; the selected one with its limits.
     */
    private void paintMasks(Graphics2D g2) {
        Mask selected = getSelectedMask();
        for (Mask mask : maskController.getMasks()) {
            updateMaskRectangles(mask);
            Rectangle west = mask.getRectWest();
            Rectangle east = mask.getRectEast();
            // The handle centers give back the pixel x of the mask's min and max.
            int x0 = west.x + HANDLE_SIZE / 2;
            int x1 = east.x + HANDLE_SIZE / 2;
            g2.setStroke(new BasicStroke(mask == selected ? 2 : 1));
            g2.setColor(getTickColor());
            g2.drawRect(x0, west.y, x1 - x0, west.height - 1);
            for (Rectangle handle : new Rectangle[] { west, east }) {
                // Each handle is drawn over the middle half of the area height, filled with the
                // mask color and outlined in the tick color.
                Rectangle r = new Rectangle(handle.x, handle.y + handle.height / 4, HANDLE_SIZE,
                        handle.height / 2);
                g2.setColor(mask.getColor());
                g2.fill(r);
                g2.setColor(getTickColor());
                g2.draw(r);
            }
            if (mask == selected) {
                g2.setFont(paletteProperties.getSelectedLimitFont());
                FontMetrics fm = g2.getFontMetrics();
                String min = getFormat().format(mask.getMinLocal());
                String max = getFormat().format(mask.getMaxLocal());
                // The label rectangles are stored on the mask: the min label inside the left edge,
                // the max label inside the right edge, each one font line high.
                mask.setRectLocalMin(new Rectangle(x0 + 2, west.y + 1, fm.stringWidth(min), fm.getHeight()));
                mask.setRectLocalMax(new Rectangle(x1 - 2 - fm.stringWidth(max), west.y + 1,
                        fm.stringWidth(max), fm.getHeight()));
                for (Object[] label : new Object[][] { { min, mask.getRectLocalMin() },
                        { max, mask.getRectLocalMax() } }) {
                    Rectangle r = (Rectangle) label[1];
                    // A translucent white box keeps the labels readable over the colors.
                    g2.setColor(new Color(255, 255, 255, 160));
                    g2.fill(r);
                    g2.setColor(getTickColor());
                    g2.drawString((String) label[0], r.x, r.y + fm.getAscent());
                }
            }
        }
        // Resets the stroke so later painting draws thin lines again.
        g2.setStroke(new BasicStroke(1));
    }

    private void paintAlphaCurve(Graphics2D g2, int x, int y, int w, int h) {
        AlphaCurve alphaCurve = colormapModel.getAlphaCurve();
        if (!isAlphaCurveDisplayed() || alphaCurve == null) {
            return;
        }
        // Alpha 0 is drawn at the bottom and 1 at the top; the curve is sampled at each pixel
        // column, a white line one pixel above a black one so it shows on dark and light colors.
        int lastY = y + h - (int) Math.round(alphaCurve.getAlpha(0) * h);
        for (int i = 1; i <= w; i++) {
            int cy = y + h - (int) Math.round(alphaCurve.getAlpha((double) i / w) * h);
            g2.setColor(Color.white);
            g2.drawLine(x + i - 1, lastY - 1, x + i, cy - 1);
            g2.setColor(Color.black);
            g2.drawLine(x + i - 1, lastY, x + i, cy);
            lastY = cy;
        }
        if (alphaMouseListener.isEnabled()) {
            for (int i = 0; i < alphaCurve.size(); i++) {
                AlphaPoint p = alphaCurve.get(i);
                // Control points are stored as fractions of the width and height; each gets a 4 by
                // 4 square while the curve is edited.
                g2.drawRect(x + (int) Math.round(p.x * w) - 2, y + h - (int) Math.round(p.y * h) - 2, 4, 4);
            }
        }
    }

    /**
     * Labelled ticks at round values at least the tick space apart, half ticks between them.
     */
    private void paintTicks(Graphics2D g2, int x, int y, int w) {
        g2.setFont(paletteProperties.getTickFont());
        g2.setColor(getTickColor());
        FontMetrics fm = g2.getFontMetrics();
        g2.drawLine(x, y, x + w, y);
        double min = dataModel.getMin();
        double max = dataModel.getMax();
        // An empty or reversed range gets only the min label at the left, since no step can be
        // derived from it.
        if (max <= min) {
            g2.drawString(getFormat().format(min), x, y + ColorPaletteProperties.LONG_TICK + fm.getAscent());
            return;
        }
        // raw is the value step that gives one label every tick space: a range of 100 over a width
        // of 400 with a tick space of 80 gives 100 / 5 = 20.
        double raw = (max - min) / Math.max(1, w / paletteProperties.getTickSpace());
        // The smallest of 1, 2, 5 or 10 times a power of ten not below the raw step.
        double step = Math.pow(10, Math.floor(Math.log10(raw)));
        // With raw 20 the power is 10; neither 50 nor 20 is below 20, but 10 is, so the step is
        // 20; raw 30 would give 50.
        if (step * 5 < raw) {
            step *= 10;
        } else if (step * 2 < raw) {
            step *= 5;
        } else if (step < raw) {
            step *= 2;
        }
        double half = step / 2;
        // Ticks are multiples of half a step from the first at or above min; even multiples are
        // whole steps and get a long tick and a label, odd ones a medium tick, so with step 20 and
        // min 5, 10 gets a medium tick and 20 a labelled one.
        for (long k = (long) Math.ceil(min / half); k * half <= max; k++) {
            int tx = valueToX(k * half);
            if (k % 2 == 0) {
                g2.drawLine(tx, y, tx, y + ColorPaletteProperties.LONG_TICK);
                String label = getFormat().format(k * half);
                g2.drawString(label, tx - fm.stringWidth(label) / 2,
                        y + ColorPaletteProperties.LONG_TICK + fm.getAscent());
            } else {
                g2.drawLine(tx, y, tx, y + ColorPaletteProperties.MEDIUM_TICK);
            }
        }
    }

    private void paintTitle(Graphics2D g2, int x, int w, int h) {
        if (!hasTitleLine()) {
            return;
        }
        // A null title counts as empty so the statistics alone can make up the line.
        String text = getTitle() == null ? "" : getTitle();
        if (isStatisticalInformationDisplayed()
                && getStatInfoPosition() == ColorPaletteProperties.AS_TITLE) {
            String[] statistics = getStatistics();
            if (statistics != null) {
                text += "  " + String.join("  ", statistics);
            }
        }
        g2.setFont(paletteProperties.getTitleFont());
        g2.setColor(getTitleColor());
        FontMetrics fm = g2.getFontMetrics();
        Insets insets = getInsets();
        int baseline;
        // TOP puts the baseline in the top inset just above the margin, BOTTOM just above the
        // component's model bottom, and any other position centers the text vertically on the
        // drawing area.
        if (getTitlePosition() == ColorPaletteProperties.TOP) {
            baseline = insets.top - MARGIN - fm.getDescent();
        } else if (getTitlePosition() == ColorPaletteProperties.BOTTOM) {
            baseline = getModelHeight() - MARGIN - fm.getDescent();
        } else {
            baseline = insets.top + (h + fm.getAscent()) / 2;
        }
        // Centered, or from the left edge when wider than the bar.
        g2.drawString(text, Math.max(MARGIN, x + (w - fm.stringWidth(text)) / 2), baseline);
    }

    /**
     * The box of statistics at its position in the drawing area.
     */
    private void paintStatistics(Graphics2D g2, int x, int y, int w, int h) {
        if (!isStatisticalInformationDisplayed()
                || getStatInfoPosition() == ColorPaletteProperties.AS_TITLE) {
            return;
        }
        String[] lines = getStatistics();
        if (lines == null) {
            return;
        }
        g2.setFont(paletteProperties.getInformationFont());
        FontMetrics fm = g2.getFontMetrics();
        int boxWidth = 0;
        for (String line : lines) {
            boxWidth = Math.max(boxWidth, fm.stringWidth(line));
        }
        boxWidth += 4;
        // Two pixels of padding around the text, matching the offsets used when the lines are
        // drawn.
        int boxHeight = lines.length * fm.getHeight() + 4;
        // Positions 0..8 are a 3 by 3 grid: column = position % 3, row = position / 3.
        int column = getStatInfoPosition() % 3;
        int row = getStatInfoPosition() / 3;
        // Column 0, 1 or 2 puts the box at the left, middle or right: with w 200, a box 60 wide
        // and column 1, bx is x + 70; rows work the same way vertically.
        int bx = x + column * (w - boxWidth) / 2;
        int by = y + row * (h - boxHeight) / 2;
        // The transparency is a percentage: 25 gives alpha 255 * 75 / 100 = 191.
        g2.setColor(new Color(255, 255, 255,
                255 * (100 - paletteProperties.getStatisticalBoxTransparency()) / 100));
        g2.fillRect(bx, by, boxWidth, boxHeight);
        g2.setColor(getTickColor());
        g2.drawRect(bx, by, boxWidth, boxHeight);
        for (int i = 0; i < lines.length; i++) {
            g2.drawString(lines[i], bx + 2, by + 2 + i * fm.getHeight() + fm.getAscent());
        }
    }

    /**
     * Range, number of values, null values, mean and standard deviation of the values in the
     * selected mask, or in the current range when no mask is selected; null for a model without
     * values.
     */
    private String[] getStatistics() {
        // Reads the data model's data field directly; null means there are no values to count.
        Data data = dataModel.data;
        if (data == null) {
            return null;
        }
        double min = dataModel.getMin();
        double max = dataModel.getMax();
        if (getSelectedMask() != null) {
            min = getSelectedMask().getMinLocal();
            max = getSelectedMask().getMaxLocal();
        }
        int count = 0;
        int nulls = 0;
        double sum = 0;
        double sum2 = 0;
        for (int i = 0; i < data.getSize(); i++) {
            double v = data.get(i);
            // Null values are counted whatever their value; the others count only inside [min,
            // max], both ends included.
            if (dataModel.isNullValue(v)) {
                nulls++;
            } else if (v >= min && v <= max) {
                count++;
                sum += v;
                sum2 += v * v;
            }
        }
        double mean = count == 0 ? 0 : sum / count;
        // Variance as the mean of squares minus the square of the mean, floored at 0 so rounding
        // cannot hand a negative number to the square root.
        double deviation = count == 0 ? 0 : Math.sqrt(Math.max(0, sum2 / count - mean * mean));
        DecimalFormat format = getFormat();
        // The percentage is of all values, null ones included: with 200 values and 50 counted it
        // reads 25%.
        return new String[] {
                "[" + format.format(min) + " ; " + format.format(max) + "]",
                Translator.translate("NUMBER_OF_SAMPLES") + ": " + count + " ("
                        + new DecimalFormat("0.#").format(data.getSize() == 0 ? 0 : 100.0 * count / data.getSize()) + "%)",
                Translator.translate("NULL_VALUES") + ": " + nulls,
                Translator.translate("MEAN") + ": " + format.format(mean),
                Translator.translate("STANDARD_DEVIATION") + ": " + format.format(deviation) };
    }

    // ------------------------------------------------------------------ mouse

    /**
     * Masks, highlight, popup menu and the start of a drag and drop.
     */
    private class MaskMouseListener extends MouseAdapter {
        /**
         * States of one press, drag and release: CREATE draws a new mask, MOVE_MIN and MOVE_MAX
         * move one edge, MOVE shifts the whole mask and EXPORT starts a drag and drop.
         */
        private static final int NONE = 0;
        private static final int CREATE = 1;
        private static final int MOVE_MIN = 2;
        private static final int MOVE_MAX = 3;
        private static final int MOVE = 4;
        private static final int EXPORT = 5;

        private int dragMode = NONE;
        private Mask dragMask;
        /**
         * The pointer value and the mask limits at the press, so a MOVE shift is measured from
         * where the drag began rather than added up step by step.
         */
        private double pressValue;
        private double pressMin;
        private double pressMax;

        /**
         * Takes a point already in model space, where the drawing area lies inside the insets.
         */
        private boolean isInDrawingArea(Point p) {
            Insets insets = getInsets();
            return new Rectangle(insets.left, insets.top, getDrawingWidth(), getDrawingHeight())
                    .contains(p);
        }

        /**
         * The mask whose edge handle, else whose inside, holds the point.
         */
        private Mask getMaskAt(Point p) {
            // Edge handles come before mask insides: the first loop tests each mask's west handle,
            // then its east handle, and flags the one hit, west first when both hold the point.
            for (Mask mask : maskController.getMasks()) {
                updateMaskRectangles(mask);
                mask.setSelectedRectMin(mask.getRectWest().contains(p));
                mask.setSelectedRectMax(!mask.isSelectedRectMin() && mask.getRectEast().contains(p));
                // Clears a center flag left by an earlier call.
                mask.setSelectedRectCenter(false);
                if (mask.isSelectedRectMin() || mask.isSelectedRectMax()) {
                    return mask;
                }
            }
            // Only when no handle holds the point are the mask areas tested.
            for (Mask mask : maskController.getMasks()) {
                if (mask.getRectangle().contains(p)) {
                    mask.setSelectedRectCenter(true);
                    return mask;
                }
            }
            return null;
        }

        public void mousePressed(MouseEvent e) {
            // The popup trigger is tested on both press and release, as platforms report it on one
            // or the other.
            if (e.isPopupTrigger()) {
                showPopup(e);
                return;
            }
            // Reset first so an ignored press cannot leave an older gesture running.
            dragMode = NONE;
            if (alphaMouseListener.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            Point p = getModelPoint(e.getPoint());
            // A press in the insets prepares an export instead of a mask edit.
            if (!isInDrawingArea(p)) {
                dragMode = EXPORT;
                return;
            }
            pressValue = xToValue(p.x);
            dragMask = getMaskAt(p);
            // With no mask under the pointer, the mask is only built on the first drag, so a plain
            // click creates nothing.
            if (dragMask == null) {
                dragMode = CREATE;
            } else {
                dragMode = dragMask.isSelectedRectMin() ? MOVE_MIN
                        : dragMask.isSelectedRectMax() ? MOVE_MAX : MOVE;
                pressMin = dragMask.getMinLocal();
                pressMax = dragMask.getMaxLocal();
            }
            // The selection follows the press, so a press on an empty part of the bar leaves no
            // mask selected.
            maskController.setSelectedMask(dragMask);
            repaint();
        }

        public void mouseDragged(MouseEvent e) {
            // The first drag after an export press hands over to the transfer handler and ends the
            // gesture.
            if (dragMode == EXPORT) {
                dragMode = NONE;
                getTransferHandler().exportAsDrag(ColorPalette.this, e, TransferHandler.COPY);
                return;
            }
            if (dragMode == NONE) {
                return;
            }
            double min = dataModel.getMin();
            double max = dataModel.getMax();
            // The pointer value is clamped to the current range so dragged edges stay inside it.
            double value = Math.max(min, Math.min(max, xToValue(getModelPoint(e.getPoint()).x)));
            if (dragMode == CREATE) {
                // The mask is added on the first drag; if the controller refuses it, the gesture
                // stops and nothing is added.
                if (dragMask == null) {
                    dragMask = new Mask();
                    dragMask.setMinLocal(Math.min(pressValue, value));
                    dragMask.setMaxLocal(Math.max(pressValue, value));
                    updateMaskRectangles(dragMask);
                    if (!maskController.addMask(dragMask)) {
                        dragMode = NONE;
                        dragMask = null;
                        return;
                    }
                }
                // Min and max are sorted so dragging to the left of the press point works the same
                // as to the right.
                dragMask.setMinLocal(Math.min(pressValue, value));
                dragMask.setMaxLocal(Math.max(pressValue, value));
            } else if (dragMode == MOVE_MIN) {
                // One edge cannot pass the other: min stops at max and max stops at min.
                dragMask.setMinLocal(Math.min(value, dragMask.getMaxLocal()));
            } else if (dragMode == MOVE_MAX) {
                dragMask.setMaxLocal(Math.max(value, dragMask.getMinLocal()));
            } else {
                // The whole mask moves, kept inside the range.
                double shift = Math.max(min - pressMin, Math.min(max - pressMax, value - pressValue));
                // With range 0 to 100, a mask from 70 to 90 pressed at 80 and dragged to 100 has
                // its shift capped at 10, giving 80 to 100.
                dragMask.setMinLocal(pressMin + shift);
                dragMask.setMaxLocal(pressMax + shift);
            }
            masksChanged(isUpdatedOnMove());
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e);
            } else if (dragMode != NONE && dragMode != EXPORT && dragMask != null) {
                masksChanged(true);
            }
            dragMode = NONE;
            dragMask = null;
        }

        /**
         * With the shift key, the histogram class under the pointer is highlighted.
         */
        public void mouseMoved(MouseEvent e) {
            Point p = getModelPoint(e.getPoint());
            if (e.isShiftDown() && isInDrawingArea(p)) {
                double range = dataModel.getHistogramClassRange();
                // The index counts whole class ranges from min: with min 0 and a class range of
                // 10, a pointer at value 37 gives index 3 and highlights 30 to 40.
                int index = (int) Math.floor((xToValue(p.x) - dataModel.getMin()) / range);
                highlightController.setHighlightRange(dataModel.getMin() + index * range,
                        dataModel.getMin() + (index + 1) * range);
                // Every move with shift down notifies, even when the class is the same as before.
                changed(ColorPaletteEvent.HIGHLIGHT_CHANGED, true);
            } else {
                // Without shift or outside the drawing area, the highlight is cleared as when the
                // pointer leaves.
                mouseExited(e);
            }
        }

        public void mouseExited(MouseEvent e) {
            // Only a highlight that is set is cleared, so plain moves send no events.
            if (highlightController.isHighlighted()) {
                highlightController.clearHighlight();
                changed(ColorPaletteEvent.HIGHLIGHT_CHANGED, true);
            }
        }

        private void showPopup(MouseEvent e) {
            // The mask under the pointer is looked up once, when the menu opens; the remove item
            // acts on that mask.
            final Mask mask = getMaskAt(getModelPoint(e.getPoint()));
            JPopupMenu popup = new JPopupMenu();
            JMenuItem properties = new JMenuItem(Translator.translate("PROPERTIES"));
            properties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    showPropertiesEditor();
                }
            });
            popup.add(properties);
            JMenuItem editColors = new JMenuItem(Translator.translate("EDIT_COLORMAP"));
            editColors.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    showColorEditor();
                }
            });
            popup.add(editColors);
            JMenuItem removeMask = new JMenuItem(Translator.translate("REMOVE_MASK"));
            // Removing one mask is offered only when the menu was opened over a mask.
            removeMask.setEnabled(mask != null);
            removeMask.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    maskController.removeMask(mask);
                    masksChanged(true);
                }
            });
            popup.add(removeMask);
            JMenuItem removeAll = new JMenuItem(Translator.translate("REMOVE_ALL_MASKS"));
            removeAll.setEnabled(!maskController.getMasks().isEmpty());
            removeAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeAllMasks();
                    // removeAllMasks repaints without an event, so MASK_CHANGED is sent here.
                    changed(ColorPaletteEvent.MASK_CHANGED, true);
                }
            });
            popup.add(removeAll);
            popup.show(ColorPalette.this, e.getX(), e.getY());
        }
    }
}

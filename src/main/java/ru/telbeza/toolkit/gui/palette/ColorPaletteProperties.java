package ru.telbeza.toolkit.gui.palette;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.DecimalFormat;

import ru.telbeza.utils.Translator;

/**
 * This class defines the main properties of a colorpalette
 *
 */
public class ColorPaletteProperties implements java.io.Serializable{

	/**
	 * This property defines if information about a selected range in the 2D
	 * area (statistics, etc.) should be displayed.
	 */
	public static final String PROPERTY_DISPLAY_STATISTICAL_INFORMATIONS = "statistics";

	/**
	 * This property indicates a possible change of displaying cumulative curve
	 * in histograms
	 */
	public static final String PROPERTY_DISPLAY_CUMULATIVE_CURVE = "stack_curve";
	
	/**
	 * This property indicates a possible change of displaying alpha curve in 
	 * histograms
	 */
	public static final String PROPERTY_DISPLAY_ALPHA_CURVE = "alpha_curve";
	
	/**
	 * This property indicates the position of statistical information. The possible values
	 * are AS_TITLE (position of the title), TOP_LEFT, TOP_CENTER,
	 * TOP_RIGHT, MIDDLE_LEFT, MIDDLE_CENTER, MIDDLE_RIGHT, BOTTOM_LEFT,
	 * BOTTOM_CENTER and BOTTOM_RIGHT, AS_TITLE;
	 * 
	 * @see ColorPaletteProperties#setStatInfoPosition
	 * @see ColorPaletteProperties#getStatInfoPosition
	 */
	public static final String PROPERTY_STAT_INFO_POSITION = "stat_pos";
	
	
	/**
	 * This property defines if a colorpalette is synchronized with others.
	 * If two colorpalettes are synchronized, data changes on one imply
	 * data changes on the other.
	 */
	public static final String PROPERTY_SYNCHRONIZATION = "synchro";

	/**
	 * This property indicates a change on the list of colorpalettes that
	 * are synchronized with the current colorpalette
	 */
	public static final String PROPERTY_SYNCHRONIZATION_LIST = "synchro_list";

	/**
	 * This property defines if tick values are horizontally or vertically
	 * displayed
	 */
	public static final String PROPERTY_HORIZONTAL_TICKS = "horizontal_ticks";

	/**
	 * This property defines if the palette should be displayed horizontally or
	 * not
	 */
	public static final String PROPERTY_ORIENTATION = "orientation";

	/**
	 * This property defines if the palette should be updated on move or only at thu end
	 * when releasing the mouse
	 */
	public static final String PROPERTY_UPDATE_ON_MOVE = "update_on_move";

	/**
	 * This property defines the color display mode. The possible values can be
	 * COLOR_RANGE_MODE, HISTOGRAM_MODE or HISTO_RANGE_MODE
	 */
	public static final String PROPERTY_DISPLAY_MODE = "display";

	/**
	 * This property defines the title of a colorpalette
	 */
	public static final String PROPERTY_TITLE_NAME = "title_name";

	/**
	 * This property defines the title position of a colorpalette
	 */
	public static final String PROPERTY_TITLE_POSITION = "title_position";

	/**
	 * This property defines the title color of a colorpalette
	 */
	public static final String PROPERTY_TITLE_COLOR = "title_color";

	/**
	 * This property defines the background color of a colorpalette
	 */
	public static final String PROPERTY_BACKGROUND_COLOR = "background_color";

	/**
	 * This property defines the colors of the ticks in the colorpalettes
	 */
	public static final String PROPERTY_TICK_COLOR = "tick_color";

	/**
	 * This property defines the tick spaces used to draw small, medium, and
	 * long ticks
	 * 
	 * @see ColorPaletteProperties#getSmallStepTick
	 * @see ColorPaletteProperties#getMediumStepTick
	 * @see ColorPaletteProperties#getLongStepTick
	 * @see ColorPaletteProperties#setSmallStepTick(int)
	 * @see ColorPaletteProperties#setMediumStepTick(int)
	 * @see ColorPaletteProperties#setLongStepTick(int)
	 */
	public static final String PROPERTY_HORIZONTAL_TICK = "hz_tick";

	/**
	 * This property defines the format of tick values
	 */
	public static final String PROPERTY_FORMAT = "format";

	/**
	 * This property can be used to change the class number of the histogram
	 */
	public static final String PROPERTY_CLASS_HISTO = "class_histo";

	/**
	 * This property can be used to change the way values on the vertical axis
	 * are calculated
	 */
	public static final String PROPERTY_VERTICAL_AXIS = "vaxis";

	/**
	 * This property can be used to indicate an automatic class adjustment to cover
	 * the actual colorpalette range when required.
	 */
	public static final String PROPERTY_COLOR_CLASS_ADJUSTMENT = "colorClass";

	/**
	 * This property can be used to indicate a change in the ressource used to build
	 * the colormap of the colorpalette
	 */
	public static final String PROPERTY_COLORMAP_RESSOURCE_CHANGED = "cmp_ressource";

	
	/**
	 * The title of the colorpalette.
	 */
	private String title;

	/**
	 * The tick color of the colorpalette
	 */
	private java.awt.Color tickColor = java.awt.Color.black;

	/**
	 * The title color of the colorpalette
	 */
	private java.awt.Color titleColor = java.awt.Color.black;

	/**
	 * The background color of the colorpalette
	 */
	private java.awt.Color backgroundColor = null;
	
	/**
	 * The statistical information box transparency
	 */
	private int statisticalBoxTransparency = 20;

	/**
	 * The default tick space between two ticks.
	 * 
	 * @see ColorPalette#getTickSpace
	 * @see ColorPalette#setTickSpace
	 */
	private int tickSpace = 100;

	/**
	 * The default tick spaces used to draw small, medium, and long ticks
	 * 
	 * @see ColorPalette#getTickSpace
	 * @see ColorPalette#setTickSpace
	 */
	private int smallStepTick = 1, mediumStepTick = 5, longStepTick = 10;

	/**
	 * The default step value.
	 */
	private int stepValue = 20;

	/**
	 * Stores the histogram grid mode type.
	 */
	private int histoGridModeType = 3;
	
	/**
	 * The format of tick values
	 */
	private DecimalFormat format = new DecimalFormat("#.##");

	/**
	 * The font used to display ticks.
	 */
	private Font tickFont = new Font("Arial", Font.PLAIN, 9);

	/**
	 * The font used to display selected colorpalette range limits.
	 */
	private Font selectedLimitFont = new Font("Arial", Font.BOLD | Font.ITALIC, 9);

	/**
	 * The font used to display statistical information.
	 */
	private Font informationFont = new Font("Arial", Font.PLAIN, 9);

	/**
	 * The font used to display the title.
	 */
	private Font titleFont = new Font("Arial", Font.BOLD, 14);

	/**
	 * Indicates if small, medium, or long ticks should be displayed
	 */
	protected static final int SMALL_TICK = 1;

	protected static final int MEDIUM_TICK = 4;

	protected static final int LONG_TICK = 8;

	/**
	 * Title position
	 */
	public static String[] TITLE_POSITIONS = { Translator.translate("TOP"), Translator.translate("CENTER"), Translator.translate("BOTTOM") };

	/**
	 * TOP, CENTER and BOTTOM are indices into TITLE_POSITIONS, so each value must keep matching
	 * the position of its label in that array.
	 */
	public static final int TOP = 0;

	public static final int CENTER = 1;

	public static final int BOTTOM = 2;

	/**
	 * Stores the current position of the title.
	 */
	private int titlePosition = TOP;

	/**
	 * Vertical axis position.
	 */
	public static String[] AXIS_POSITIONS = { 
			Translator.translate("BOTH_POSITIONS"),
			Translator.translate("LEFT"), Translator.translate("RIGHT") };

	/**
	 * ALL, LEFT and RIGHT index AXIS_POSITIONS in the same way; reordering either side changes
	 * which label a stored position shows.
	 */
	public static final int ALL = 0;

	public static final int LEFT = 1;

	public static final int RIGHT = 2;

	/**
	 * Stores the current position of the vertical axis.
	 */
	private int verticalAxisPosition = ALL;

	/**
	 * Statistical information position.
	 */
	public static String[] STAT_POSITIONS = { 
			Translator.translate("TOP_LEFT"),
			Translator.translate("TOP_CENTER"), Translator.translate("TOP_RIGHT"), 
			Translator.translate("MIDDLE_LEFT"), Translator.translate("MIDDLE_CENTER"), Translator.translate("MIDDLE_RIGHT"), 
			Translator.translate("BOTTOM_LEFT"), Translator.translate("BOTTOM_CENTER"), Translator.translate("BOTTOM_RIGHT"),
			Translator.translate("AS_TITLE") 
			};

	/**
	 * These ten values are indices into STAT_POSITIONS, in the same order as its labels.
	 */
	public static final int TOP_LEFT = 0;

	public static final int TOP_CENTER = 1;

	public static final int TOP_RIGHT = 2;

	public static final int MIDDLE_LEFT = 3;

	public static final int MIDDLE_CENTER = 4;

	public static final int MIDDLE_RIGHT = 5;

	public static final int BOTTOM_LEFT = 6;

	public static final int BOTTOM_CENTER = 7;

	public static final int BOTTOM_RIGHT = 8;
	
	/**
	 * AS_TITLE is the last label of STAT_POSITIONS; inserting a new position before it would shift
	 * this index and the labels shown for stored values.
	 */
	public static final int AS_TITLE = 9;
	
	/**
	 * Stores the current position of the statistical information.
	 */
	private int statInfoPosition = BOTTOM_CENTER;

	/**
	 * Display types.
	 */
	public static String[] DISPLAY_MODES = { Translator.translate("COLOR"),
			Translator.translate("HISTOGRAM"), Translator.translate("HISTOGRAM_AND_COLOR") };

	/**
	 * The display modes index DISPLAY_MODES, whose labels are looked up once through Translator
	 * when the class is initialized.
	 */
	public static final int COLOR_RANGE_MODE = 0;

	public static final int HISTOGRAM_MODE = 1;

	public static final int HISTO_RANGE_MODE = 2;

	/**
	 * Stores the current display type.
	 */
	private int displayMode = COLOR_RANGE_MODE;

	/**
	 * Indicates if the colorpalette content should be updated on move at zoom,
	 * etc.
	 */
	private boolean updateOnMove;

	/**
	 * Possible orientations
	 */
	public static final int HORIZONTAL = 0;

	public static final int VERTICAL = 1;

	public static final int VERTICAL_INVERTED = 2;

	/**
	 * The current colorpalette's orientation
	 */
	private int orientation = HORIZONTAL;

	/**
	 * Indicates if values should be horizontal. This is, in horizontal mode,
	 * ticks should be horizontal, etc. Otherwise, they are vertical.
	 */
	private boolean tickValuesHorizontal;

	/**
	 * Indicates if the color palette should be synchronized with another one.
	 */
	private boolean synchronization = true;

	/**
	 * Indicates if statistical data should be displayed
	 */
	private boolean displayStatisticalInformations;

	/**
	 * Indicates if cumulative curve values should be displayed when in
	 * histogram mode
	 */
	private boolean displayCumulativeCurve;

	/**
	 * Vertical axis types
	 */
	public static String[] VERTICAL_AXIS = { "Sample number", "Percentage" };

	/**
	 * SAMPLES and PERCENTAGE index VERTICAL_AXIS, whose labels are literal strings and do not go
	 * through Translator.
	 */
	public static final int SAMPLES = 0;

	public static final int PERCENTAGE = 1;

	/**
	 * Stores the current vetical axis type
	 */
	private int verticalAxisType = SAMPLES;
	
	/**
	 * Indicates if the colorpalette range should be automatically adjusted to fit
	 * the current colorpalette range (true), or not (false)
	 */
	private boolean colorClassAutoAdjust = false;

	/**
	 * Indicates if curve values should be displayed when in histogram mode
	 */
	private boolean displayAlphaCurve;

	/**
	 * Indicates if histogram grid should be displayed over (true) or under (false) the histogram values.
	 */
	private boolean displayHistogramGridOnTop = false;
	
	/**
	 * Returns a clone.
	 * 
	 * @return a clone
	 */
	public ColorPaletteProperties clone() {
		// The copy is built through the setters rather than Object.clone, so the class needs no
		// Cloneable. Every field has to be listed both here and in set(); a field left out keeps
		// its default in the copy. Colors, fonts and the DecimalFormat are passed as references,
		// so both instances share those objects, and a mutable DecimalFormat changed with
		// applyPattern on one changes the other as well.
		ColorPaletteProperties colorPaletteProperties = new ColorPaletteProperties();

		colorPaletteProperties.setTitle(title);
		colorPaletteProperties.setTickColor(tickColor);
		colorPaletteProperties.setTitleColor(titleColor);
		colorPaletteProperties.setBackgroundColor(backgroundColor);
		colorPaletteProperties.setTickSpace(tickSpace);
		colorPaletteProperties.setSmallStepTick(smallStepTick);
		colorPaletteProperties.setMediumStepTick(mediumStepTick);
		colorPaletteProperties.setLongStepTick(longStepTick);
		colorPaletteProperties.setStepValue(stepValue);
		colorPaletteProperties.setFormat(format);
		colorPaletteProperties.setTickFont(tickFont);
		colorPaletteProperties.setSelectedLimitFont(selectedLimitFont);
		colorPaletteProperties.setInformationFont(informationFont);
		colorPaletteProperties.setTitleFont(titleFont);
		colorPaletteProperties.setTitlePosition(titlePosition);
		colorPaletteProperties.setVerticalAxisPosition(verticalAxisPosition);
		colorPaletteProperties.setDisplayMode(displayMode);
		colorPaletteProperties.setUpdateOnMove(updateOnMove);
		colorPaletteProperties.setOrientation(orientation);
		colorPaletteProperties.setTickValuesHorizontal(tickValuesHorizontal);
		colorPaletteProperties.setSynchronizationEnabled(synchronization);
		colorPaletteProperties
				.setDisplayStatisticalInformations(displayStatisticalInformations);
		colorPaletteProperties.setDisplayCumulativeCurve(displayCumulativeCurve);
		colorPaletteProperties.setVerticalAxisType(verticalAxisType);
		colorPaletteProperties.setStatisticalBoxTransparency(statisticalBoxTransparency);
		colorPaletteProperties.setStatInfoPosition(statInfoPosition);
		colorPaletteProperties.setColorClassAutoAdjust(colorClassAutoAdjust);
		colorPaletteProperties.setDisplayAlphaCurve(displayAlphaCurve);
		colorPaletteProperties.setHistoGridModeType(histoGridModeType);
		colorPaletteProperties.setDisplayHistogramGridOnTop(displayHistogramGridOnTop);
		
		return colorPaletteProperties;
	}

	/**
	 * Defines the current properties to fit the given properties
	 * 
	 * @param colorPaletteProperties
	 *            the properties to be applied to the current properties
	 */
	public void set(ColorPaletteProperties colorPaletteProperties) {
		// A null argument fails with NullPointerException at the first getter, before any field
		// has changed. As in clone, colors, fonts and the format are shared, not copied.
		setTitle(colorPaletteProperties.getTitle());
		setTickColor(colorPaletteProperties.getTickColor());
		setTitleColor(colorPaletteProperties.getTitleColor());
		setBackgroundColor(colorPaletteProperties.getBackgroundColor());
		setTickSpace(colorPaletteProperties.getTickSpace());
		setSmallStepTick(colorPaletteProperties.getSmallStepTick());
		setMediumStepTick(colorPaletteProperties.getMediumStepTick());
		setLongStepTick(colorPaletteProperties.getLongStepTick());
		setStepValue(colorPaletteProperties.getStepValue());
		setFormat(colorPaletteProperties.getFormat());
		setTickFont(colorPaletteProperties.getTickFont());
		setSelectedLimitFont(colorPaletteProperties.getSelectedLimitFont());
		setInformationFont(colorPaletteProperties.getInformationFont());
		setTitleFont(colorPaletteProperties.getTitleFont());
		setTitlePosition(colorPaletteProperties.getTitlePosition());
		setVerticalAxisPosition(colorPaletteProperties
				.getVerticalAxisPosition());
		setDisplayMode(colorPaletteProperties.getDisplayMode());
		setUpdateOnMove(colorPaletteProperties.isUpdateOnMove());
		setOrientation(colorPaletteProperties.getOrientation());
		setTickValuesHorizontal(colorPaletteProperties.isTickValuesHorizontal());
		setSynchronizationEnabled(colorPaletteProperties
				.isSynchronizationEnabled());
		setDisplayStatisticalInformations(colorPaletteProperties
				.isDisplayStatisticalInformations());
		setDisplayCumulativeCurve(colorPaletteProperties.isDisplayCumulativeCurve());
		setVerticalAxisType(colorPaletteProperties.getVerticalAxisType());
		setStatisticalBoxTransparency(colorPaletteProperties.getStatisticalBoxTransparency());
		setStatInfoPosition(colorPaletteProperties.getStatInfoPosition());
		setColorClassAutoAdjust(colorPaletteProperties.isColorClassAutoAdjust());
		setDisplayAlphaCurve(colorPaletteProperties.isDisplayAlphaCurve());
		setHistoGridModeType(colorPaletteProperties.getHistoGridModeType());
		setDisplayHistogramGridOnTop(colorPaletteProperties.isDisplayHistogramGridOnTop());
	}

	/**
	 * Redefines the colorpalette's tick color.
	 * 
	 * @param tickColor
	 *            the new tick color
	 */
	public void setTickColor(java.awt.Color tickColor) {
		this.tickColor = tickColor;
	}

	/**
	 * Returns the colorpalette's tick color.
	 */
	public java.awt.Color getTickColor() {
		return tickColor;
	}

	/**
	 * Redefines the tick space between two ticks.
	 * 
	 * @param tickSpace
	 *            the new tickSpace
	 */
	public void setTickSpace(int tickSpace) {
		this.tickSpace = tickSpace;
	}

	/**
	 * Returns the tick space between two ticks.
	 */
	public int getTickSpace() {
		return tickSpace;
	}

	public void setSmallStepTick(int smallStepTick) {
		this.smallStepTick = smallStepTick;
	}

	public int getSmallStepTick() {
		return smallStepTick;
	}

	/**
	 * Sets the medium step tick.
	 * 
	 * @param mediumStepTick
	 */
	public void setMediumStepTick(int mediumStepTick) {
		this.mediumStepTick = mediumStepTick;
	}

	public int getMediumStepTick() {
		return mediumStepTick;
	}

	/**
	 * Sets the long step tick.
	 * 
	 * @param longStepTick
	 */
	public void setLongStepTick(int longStepTick) {
		this.longStepTick = longStepTick;
	}

	public int getLongStepTick() {
		return longStepTick;
	}

	/**
	 * Redefines the step value
	 * 
	 * @param stepValue
	 *            the step value
	 */
	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	/**
	 * Returns the step value
	 */
	public int getStepValue() {
		return stepValue;
	}

	/**
	 * Defines the format of displayed tick values
	 * 
	 * @param format
	 *            the format of ticks
	 */
	public void setFormat(DecimalFormat format) {
		this.format = format;
	}

	/**
	 * Returns the tick format
	 */
	public DecimalFormat getFormat() {
		return format;
	}

	/**
	 * Defines the new title position
	 * 
	 * @param titlePosition
	 *            the new title position
	 */
	public void setTitlePosition(int titlePosition) {
		this.titlePosition = titlePosition;
	}

	/**
	 * Returns the current title position
	 * 
	 * @return the title position
	 */
	public int getTitlePosition() {
		return titlePosition;
	}

	/**
	 * Defines the new vertical axis position
	 * 
	 * @param verticalAxisPosition
	 *            the new vertical axis position
	 */
	public void setVerticalAxisPosition(int verticalAxisPosition) {
		this.verticalAxisPosition = verticalAxisPosition;
	}

	/**
	 * Returns the current vertical axis position
	 */
	public int getVerticalAxisPosition() {
		return verticalAxisPosition;
	}

	/**
	 * Defines the title color
	 * 
	 * @param titleColor
	 *            the title color
	 */
	public void setTitleColor(java.awt.Color titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * Returns the title color
	 */
	public java.awt.Color getTitleColor() {
		return titleColor;
	}

	/**
	 * Defines the background color
	 * 
	 * @param backgroundColor
	 *            the background color
	 */
	public void setBackgroundColor(java.awt.Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Returns the background color
	 */
	public java.awt.Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Defines the new display mode
	 * 
	 * @param displayMode
	 *            the new mode
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * Returns the current display mode
	 * 
	 * @return mode
	 */
	public int getDisplayMode() {
		return displayMode;
	}

	/**
	 * Redefines the title.
	 * 
	 * @param title
	 *            the new title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the title.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Redefines the font to be used to draw ticks
	 * 
	 * @param tickFont
	 *            the tick font
	 */
	public void setTickFont(Font tickFont) {
		this.tickFont = tickFont;
	}

	/**
	 * Returns the font to use to draw ticks
	 */
	public Font getTickFont() {
		return tickFont;
	}

	/**
	 * Defines the font to be used to display selected colorpalette range limits
	 * 
	 * @param selectedLimitFont
	 *            the font
	 */
	public void setSelectedLimitFont(Font selectedLimitFont) {
		this.selectedLimitFont = selectedLimitFont;
	}

	/**
	 * Returns the font to be used to display selected colorpalette range limits
	 * 
	 * @return the font to be used
	 */
	public Font getSelectedLimitFont() {
		return selectedLimitFont;
	}

	/**
	 * Redefines the title font.
	 * 
	 * @param titleFont
	 *            the new title font
	 */
	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

	/**
	 * Returns the title's font.
	 * 
	 * @return the title's font
	 */
	public Font getTitleFont() {
		return titleFont;
	}

	/**
	 * Defines the font to be used to display statistical information
	 * 
	 * @param informationFont
	 *            the information font
	 */
	public void setInformationFont(Font informationFont) {
		this.informationFont = informationFont;
	}

	/**
	 * Returns the font to be used to display statistical data
	 * 
	 * @return the font to be used
	 */
	public Font getInformationFont() {
		return informationFont;
	}

	/**
	 * Sets if the colorpalette content should be updated on move or only at the
	 * end of a move
	 * 
	 * @param updateOnMove
	 *            if the colorpalette content should be updated on move or not
	 */
	public void setUpdateOnMove(boolean updateOnMove) {
		this.updateOnMove = updateOnMove;
	}

	/**
	 * Returns if the colorpalette content should be updated on move or only at
	 * the end of a move
	 * 
	 * @return if the colorpalette content should be updated on move
	 */
	public boolean isUpdateOnMove() {
		return updateOnMove;
	}

	/**
	 * Defines the orientation
	 * 
	 * @param orientation
	 *            the colorpalette orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Returns the orientation
	 * 
	 * @return the colorpalette orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Sets if tick values are horizontal or vertical
	 * 
	 * @param tickValuesHorizontal
	 *            true for horizontal tick values, false for vertical ones
	 */
	public void setTickValuesHorizontal(boolean tickValuesHorizontal) {
		this.tickValuesHorizontal = tickValuesHorizontal;
	}

	/**
	 * Indicates if tick values should be diplayed horizontally or not
	 * 
	 * @return true if yes otherwise false
	 */
	public boolean isTickValuesHorizontal() {
		return tickValuesHorizontal;
	}

	/**
	 * Sets if the colorpalette is synchronized with another one
	 * 
	 * @param synchronization
	 *            true if the colorpalette is synchronized
	 */
	public void setSynchronizationEnabled(boolean synchronization) {
		this.synchronization = synchronization;
	}

	/**
	 * Indicates if the colorpalette is synchronized with another one
	 * 
	 * @return true if the colorpalette is synchronized
	 */
	public boolean isSynchronizationEnabled() {
		return synchronization;
	}

	/**
	 * Defines if statistical information should be displayed
	 * 
	 * @param displayStatisticalInformations
	 *            true if yes otherwise false
	 */
	public void setDisplayStatisticalInformations(
			boolean displayStatisticalInformations) {
		this.displayStatisticalInformations = displayStatisticalInformations;
	}

	/**
	 * Indicates if statistical information should be displayed or not
	 * 
	 * @return true if yes otherwise false
	 */
	public boolean isDisplayStatisticalInformations() {
		return displayStatisticalInformations;
	}

	/**
	 * Sets if the cumulative curve should be displayed
	 * 
	 * @param displayCumulativeCurve
	 *            true if yes otherwise false
	 */
	public void setDisplayCumulativeCurve(boolean displayCumulativeCurve) {
		this.displayCumulativeCurve = displayCumulativeCurve;
	}

	/**
	 * Indicates if the cumulative curve should be displayed
	 * 
	 * @return true if yes otherwise false
	 */
	public boolean isDisplayCumulativeCurve() {
		return displayCumulativeCurve;
	}
	
	/**
	 * Sets if the alpha curve should be displayed
	 * 
	 * @param displayAlphaCurve
	 *            true to display otherwise false
	 */
	public void setDisplayAlphaCurve(boolean displayAlphaCurve) {
		this.displayAlphaCurve = displayAlphaCurve;
	}

	/**
	 * Indicates if an alpha curve should be displayed
	 * 
	 * @return true to display otherwise false
	 */
	public boolean isDisplayAlphaCurve() {
		return displayAlphaCurve;
	}

	/**
	 * Sets the vertical axis type. Can be SAMPLES for actual number of samples
	 * for each histogram class or PERCENTAGE
	 * 
	 * @param verticalAxisType
	 *            the vertical axis type ( SAMPLES or PERCENTAGE )
	 */
	public void setVerticalAxisType(int verticalAxisType) {
		this.verticalAxisType = verticalAxisType;
	}

	/**
	 * Returns the type of the vertical axis
	 * 
	 * @return the vertical axis type
	 */
	public int getVerticalAxisType() {
		return verticalAxisType;
	}

	/**
	 * Saves the colorpalette's properties in the specified file
	 * 
	 * @param path the path
	 * @param colorPaletteProperties the colorpalette properties to seralize
	 * @throws java.io.IOException if an error occurs
	 */
	public static void save(String path, ColorPaletteProperties colorPaletteProperties) throws java.io.IOException {
		// The file is created, or an existing one truncated, as soon as this line runs, before
		// anything is written.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// Every object reachable from the properties is written, and its class must pass
			// isAllowedClass for load to read the file back. Colors and fonts fall under java.awt. and
			// the DecimalFormat under java.text.
			oos.writeObject(colorPaletteProperties);
			oos.flush();
			// Closing the object stream also closes fos, so the next close has no further effect.
			oos.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * Reads specified file and loads the properties
	 * 
	 * @param path the path of the serialized colorpalette properties
	 * @throws java.io.IOException if an error occurs
	 */
	public static ColorPaletteProperties load(String path) throws java.io.IOException, java.lang.ClassNotFoundException {
		FileInputStream fis = new FileInputStream(path);
		try {
			// resolveClass runs for each class descriptor in the stream, including array classes and
			// the class of the root object, before that class is loaded. A name outside the allow list
			// stops reading with InvalidClassException.
			ObjectInputStream ois = new ObjectInputStream(fis) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName())) {
						throw new java.io.InvalidClassException(desc.getName(), "Unexpected class in colorpalette properties");
					}
					return super.resolveClass(desc);
				}
			};

			// The allow list also admits types other than this one, so a file whose root object is,
			// for example, a java.util collection passes resolveClass and then fails here with
			// ClassCastException.
			return (ColorPaletteProperties) ois.readObject();
		} finally {
			fis.close();
		}
	}

	/**
	 * Indicates if the given class may appear in serialized colorpalette properties
	 */
	private static boolean isAllowedClass(String name) {
		// Names come in JVM binary form: one '[' per array dimension, followed by either a
		// one-letter primitive code or 'L', a class name and ';'. For example "[[D" reduces to
		// "D", and "[Ljava.lang.String;" reduces to "java.lang.String", which is then checked
		// against the prefixes.
		String className = name;
		boolean array = false;
		while (className.startsWith("[")) {
			className = className.substring(1);
			array = true;
		}
		if (array) {
			// A single character left after the brackets is a primitive element type, and those
			// arrays are always allowed.
			if (className.length() == 1) {
				return true;
			}
			if (className.startsWith("L") && className.endsWith(";")) {
				className = className.substring(1, className.length() - 1);
			} else {
				// An array name in any other form is rejected.
				return false;
			}
		}
		// Each prefix ends with '.', so a package that only begins with the same letters is not
		// matched, while subpackages such as java.awt.font are. The last entry covers this class's
		// own package and its subpackages.
		String[] allowedPrefixes = { "java.lang.", "java.util.", "java.text.", "java.awt.", "java.math.",
				ColorPaletteProperties.class.getPackage().getName() + "." };
		for (String prefix : allowedPrefixes) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the statistical information box transparency.
	 * 
	 * @param statisticalBoxTransparency the transparency
	 */
	public void setStatisticalBoxTransparency(int statisticalBoxTransparency) {
		this.statisticalBoxTransparency = statisticalBoxTransparency;
	}

	public int getStatisticalBoxTransparency() {
		return statisticalBoxTransparency;
	}

	/**
	 * Sets current position of the statistical information.
	 * 
	 */
	public void setStatInfoPosition(int statInfoPosition) {
		this.statInfoPosition = statInfoPosition;
	}

	public int getStatInfoPosition() {
		return statInfoPosition;
	}
	
	/**
	 * Sets if the colorpalette range should be automatically adjusted to fit the
	 * current colorpalette range.
	 * 
	 * @param colorClassAutoAdjust true for automatical adjust
	 */
	public void setColorClassAutoAdjust(boolean colorClassAutoAdjust) {
		this.colorClassAutoAdjust = colorClassAutoAdjust;
	}
	
	/**
	 * Indicates if the colorpalette range should be automatically adjusted to fit the
	 * current colorpalette range.
	 * 
	 * @return true if automatical adjust
	 */
	public boolean isColorClassAutoAdjust() {
		return colorClassAutoAdjust;
	}

	/**
	 * Returns the histogram grid mode type.
	 * 
	 */
	public int getHistoGridModeType() {
		return histoGridModeType;
	}
	
	/**
	 * Sets the histogram grid mode type.
	 * 
	 */
	public void setHistoGridModeType(int histoGridModeType) {
		this.histoGridModeType = histoGridModeType;
	}
	/**
	 * Indicates if histogram grid should be displayed over (true) or under (false) the histogram values.
	 * 
	 * @return true if over otherwise false
	 */
	public boolean isDisplayHistogramGridOnTop() {
		return displayHistogramGridOnTop;
	}

	/**
	 * Defines if histogram grid should be displayed over (true) or under (false) the histogram values.
	 * 
	 * @param displayHistogramGridOnTop
	 *            true if yes otherwise false
	 */
	public void setDisplayHistogramGridOnTop(boolean displayHistogramGridOnTop) {
		this.displayHistogramGridOnTop = displayHistogramGridOnTop;
	}
}

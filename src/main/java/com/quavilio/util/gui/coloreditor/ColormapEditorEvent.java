package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;
import java.awt.Color;

/**
 * AWTEvent for the colormap editor.
 *
 *
 */
public class ColormapEditorEvent extends AWTEvent {
	private static final long serialVersionUID = -622715149257442713L;

	/**
	 * Signalizes that the color has been changed in the editor. The changed
	 * colors are available with {@link #getColorArray()}
	 */
	public final static int COLORARRAY_CHANGED = 100;

	/**
	 * Signalizes that the size of the colormap should be changed.
	 */
	public final static int COLORARRAY_SIZE = 101;

	/**
	 * Indicates, that the OK button was pressed
	 */
	public final static int OK_BUTTON_PRESSED = 102;

	/**
	 * Indicates, that the APPLY button has been pressed.
	 */
	public final static int APPLY_BUTTON_PRESSED = 103;

	/**
	 * Indicates, that the CANCEL button was pressed.
	 */
	public final static int CANCEL_BUTTON_PRESSED = 104;

	/** The updated color array which should be used for futher changes */
	private Color[] colorArray;

	/** The Name of the altered colormap */
	private String colorArrayName;

	/**
	 * If set, most loops in the editor stop after their first iteration
	 */
	public static boolean singleIterationMode = false;

	public static boolean SINGLE_ITERATION_MODE = false;

	public static boolean logDebuggingInformation = false;

	public static boolean flowFlag = false;

	/**
	 * Initializes the event with the source and the change colors.
	 *
	 * @param source
	 *            The source of the event
	 * @param colorArray
	 *            the updated color array
	 * @param colorArrayName
	 *            the name of the color array
	 * @param ID
	 *            one of the constants <code>COLORARRAY_CHANGED</code>,
	 *        <code>COLORARRAY_SIZE</code>, <code>OK_BUTTON_PRESSED</code>,<br>
	 *        <code>APPLY_BUTTON_PRESSED</code>, <code>CANCEL_BUTTON_PRESSED</code>
	 *
	 * @see #COLORARRAY_CHANGED
	 * @see #COLORARRAY_SIZE
	 * @see #OK_BUTTON_PRESSED
	 * @see #APPLY_BUTTON_PRESSED
	 * @see #CANCEL_BUTTON_PRESSED
	 */
	public ColormapEditorEvent(Object source, Color[] colorArray, String colorArrayName, int ID) {
		super(source, ID);

		this.colorArray = colorArray;

		this.colorArrayName = colorArrayName;

	}



	/**
	 * Returns the name of the color array which was changed or added
	 *
	 * @return the color array name
	 */
	public String getColorArrayName() {
		return this.colorArrayName;
	}



	/**
	 * Returns the color array which was changed and depending on the used
	 * editor
	 *
	 * @return the new color array
	 */
	public Color[] getColorArray() {
		return this.colorArray;
	}
}

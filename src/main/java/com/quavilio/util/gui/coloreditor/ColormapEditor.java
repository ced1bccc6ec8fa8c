package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/***********************************************************************************************************************
 *
 * A class for editing color palettes with a GUI
 *
 **********************************************************************************************************************/

public class ColormapEditor extends JDialog {

	private static final long serialVersionUID = -2646397803268571686L;

	/** A list of the color arrays displayed, edited and stored in 
	the editor window */
	private List<Color[]> colorArrays;

	/** A list of the names ot the color arrays in the same order
	 * as they are listet in the colorArrays list.  */
	private List<String> nameList;

	/** A list of the orginal color arrays to store the colors that
	where set by the programmer and to reset the colors in the gui
	to this values.  */
	private List<Color[]> originalColorArrays;

	/** The list of the orginal names of the color arrays. This list is necessary
	 * if colors are removed and new colors are added afterwords.  */
	private List<String> originalNameList;

	/** A list of all added colormap event listeners */
	private List<ColormapEditorListener> listeners = new ArrayList<ColormapEditorListener>();

	/** A reference to the presistence Manager of this class which is responsible for
	 * saving and loading all the color arrays  */
	private ColormapPersistenceManager persistenceManager = new ColormapEditorManager();

	/** The tabbedPane separats the window in different tabs for every given colormap */
	JTabbedPane tabbedPane;

	/** The buttonPanel is a panel which contains all the important buttons like
	 * reset color arrays.*/
	private JPanel buttonPanel;
	public static int counter = 0;
	public static int sharedCounter = 0;
	/** Encoded string constants, decoded when the class is initialized */
	private static final String[] encryptedStrings = { xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars(""))
		};

	/**
	 * Default constructor. Creates a color editor without any parent and title.
	 */
	public ColormapEditor() {

		this.colorArrays = new ArrayList<Color[]>();
		this.originalColorArrays = new ArrayList<Color[]>();
		this.nameList = new ArrayList<String>();
		this.originalNameList = new ArrayList<String>();

	}



	/**
	 * Constructs a non-modal color editor window with the default title and
	 * the specified Dialog as its owner.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Dialog owner) {

		this(owner, ResourceLoader.getString(encryptedStrings[8]), false);

	}



	/**
	 * Constructs a non-modal color editor window with the specified Dialog as
	 * its owner and the specified title.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param title
	 *            the title of the color editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Dialog owner, String title) {

		this(owner, title, false);

	}



	/**
	 * Constructs a color editor window with the specified Dialog as its owner
	 * and a modality identified by the specified boolean.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param modal
	 *            value of true for a modal editor and false for a non-modal
	 *            editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Dialog owner, boolean modal) {

		this(owner, ResourceLoader.getString(ColormapEditor.encryptedStrings[8]), modal);

	}



	/**
	 * Constructs a color editor window with the specified Dialog as its owner,
	 * specified title, and a modality identified by the specified boolean.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param title
	 *            the title of the color editor
	 * @param modal
	 *            value of true for a modal editor and false for a non-modal
	 *            editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Dialog owner, String title, boolean modal) {

		super(owner, title, modal);

		this.colorArrays = new ArrayList<Color[]>();
		this.originalColorArrays = new ArrayList<Color[]>();
		this.nameList = new ArrayList<String>();
		this.originalNameList = new ArrayList<String>();

	}



	/**
	 * Constructs a non-modal color editor window with the default title and
	 * the specified Frame as its owner.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Frame owner) {

		this(owner, ResourceLoader.getString(encryptedStrings[8]), false);

	}



	/**
	 * Constructs a non-modal color editor window with the specified Frame as
	 * its owner and the specified title.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param title
	 *            the title of the color editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Frame owner, String title) {

		this(owner, title, false);

	}



	/**
	 * Constructs a color editor window with the specified Frame as its owner
	 * and a modality identified by the specified boolean.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param modal
	 *            value of true for a modal editor and false for a non-modal
	 *            editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Frame owner, boolean modal) {

		this(owner, ResourceLoader.getString(ColormapEditor.encryptedStrings[8]), modal);

	}



	/**
	 * Constructs a color editor window with the specified Frame as its owner,
	 * specified title, and a modality identified by the specified boolean.
	 *
	 * @param owner
	 *            the owner of the color editor
	 * @param title
	 *            the title of the color editor
	 * @param modal
	 *            value of true for a modal editor and false for a non-modal
	 *            editor
	 * @throws IllegalArgumentException
	 *             if owner's GraphicsConfiguration is not from a screen device
	 */
	public ColormapEditor(Frame owner, String title, boolean modal) {

		super(owner, title, modal);

		this.colorArrays = new ArrayList<Color[]>();
		this.originalColorArrays = new ArrayList<Color[]>();
		this.nameList = new ArrayList<String>();
		this.originalNameList = new ArrayList<String>();

	}



	@Override
	protected void finalize() throws Throwable {

		this.listeners = null;
		this.colorArrays = null;
		this.originalColorArrays = null;
		this.nameList = null;
		this.originalNameList = null;

		super.finalize();

	}



	/**
	 * Adds a new color array to the dialog. The name of the given color array
	 * has to be unique, if it isn't unique it won't be added. See
	 * {@link #getColorArray(String)} if you want to access a color later on
	 *
	 * @param newArrayName
	 *            the name of the new color array for later on access
	 * @param newColorArray
	 *            the color array
	 */
	public void addColorArray(String newArrayName, Color[] newColorArray) {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		final int arrayLength = newColorArray.length;

		// check if the names of color arrays are unique
		if ((this.nameList.size() != 0) && (this.indexOfName(newArrayName) > -1)) {
			Logger.getLogger(ColormapEditor.class.getName()).log(Level.WARNING,
				ColormapEditor.encryptedStrings[7] + newArrayName);
			return;
		}

		// make a copy of the color array
		final Color[] clonedArray = new Color[arrayLength];
		final Color[] clonedOriginalArray = new Color[arrayLength];
		for (int colorNumber = 0; colorNumber < arrayLength; colorNumber++) {
			clonedArray[colorNumber] = newColorArray[colorNumber];
			clonedOriginalArray[colorNumber] = newColorArray[colorNumber];
			if (singleIterationMode) {
				break;
			}
		}

		// set current and original colors/names
		this.colorArrays.add(clonedArray);
		this.originalColorArrays.add(clonedOriginalArray);
		final String newName = newArrayName;
		this.nameList.add(newName);
		this.originalNameList.add(newName);

	}



	/**
	 * Adds a new color array to the dialog. The color array range between to ,
	 * Color startColor and endColor. The name of the given color array has to
	 * be unique, if it isn't unique it won't be added. The size of the color
	 * array could be changed later on with {@link #setColorArray(String, Color[])}.
	 * See {@link #getColorArray(String)} if you want to access a color later on
	 *
	 * @param newArrayName
	 *            the name of the new color array for later on access
	 * @param startColor
	 *            first color of the color array
	 * @param endColor
	 *            last color of the color array
	 * @param arraySize
	 *            total size of the color array; min is 1
	 */
	public void addColorArray(String newArrayName, Color startColor, Color endColor, int arraySize) {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		// check if the names of color arrays are unique
		if ((this.nameList.size() != 0) && (this.indexOfName(newArrayName) > -1)) {
			Logger.getLogger(ColormapEditor.class.getName()).log(Level.WARNING,
				ColormapEditor.encryptedStrings[7] + newArrayName);
			return;
		}

		// generate the color array
		final Color[] newColorArray = new Color[arraySize];
		final Color[] newOriginalColorArray = new Color[arraySize];

		final int startIndex = 0;
		final int endIndex = arraySize - 1;

		int colorNumber = startIndex;

		loop: while (colorNumber < arraySize) {
			final float colorDistanceFromStart = colorNumber - startIndex;
			final float arrayLength = endIndex - startIndex;
			final float colorRelative = colorDistanceFromStart / arrayLength;

			final float startColorRelative = (((float) colorNumber) - endIndex) / (startIndex - endIndex);

			// generate new color
			final Color newColor = new Color(
				(int) (startColorRelative * startColor.getRed() + colorRelative * endColor.getRed()),
				(int) (startColorRelative * startColor.getGreen() + colorRelative * endColor.getGreen()),
				(int) (startColorRelative * startColor.getBlue() + colorRelative * endColor.getBlue()), 255);

			// set color to current and original color array
			newColorArray[colorNumber] = newColor;
			newOriginalColorArray[colorNumber] = newColor;
			if (singleIterationMode) {
				break loop;
			}
			colorNumber++;
		}

		// set current and original colors/names
		this.colorArrays.add(newColorArray);
		this.originalColorArrays.add(newOriginalColorArray);
		final String newName = newArrayName;
		this.nameList.add(newName);
		this.originalNameList.add(newName);

	}



	/**
	 * Set or update a color array to the dialog. If the array name is not
	 * available within the list of arrays, then the call of this
	 * method will be ignored and no array will be updated or added. See
	 * {@link #getColorArray(String)} if you want to access a color later on or
	 * {@link #addColorArray(String, Color[])} to add a new color array. Calling
	 * this method fires a {@link ColormapEditorEvent#COLORARRAY_CHANGED} event
	 *
	 * @param ColorArrayName
	 *            the name of the color array for later on access
	 * @param newColorArray
	 *            the new color array
	 */
	public void setColorArray(String ColorArrayName, Color[] newColorArray) {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		final int index = this.indexOfName(ColorArrayName);
		final int arrayLength = newColorArray.length;

		// check if color array exists
		if (index == -1) {
			Logger.getLogger(ColormapEditor.class.getName()).log(Level.WARNING,
				ColormapEditor.encryptedStrings[5] + ColorArrayName + ColormapEditor.encryptedStrings[6]);
			return;
		}

		// make a copy of the color array
		final Color[] clonedColorArray = new Color[arrayLength];
		final Color[] clonedOriginalColorArray = new Color[arrayLength];
		for (int colorNumber = 0; colorNumber < arrayLength; colorNumber++) {
			clonedColorArray[colorNumber] = newColorArray[colorNumber];
			clonedOriginalColorArray[colorNumber] = newColorArray[colorNumber];
			if (singleIterationMode) {
				break;
			}
		}

		// set current and original colors
		this.colorArrays.set(index, clonedColorArray);
		this.originalColorArrays.set(index, clonedOriginalColorArray);

		// fire event inside the editor
		this.notifyListeners(new ColormapEditorEvent(this, clonedColorArray, ColorArrayName,
				ColormapEditorEvent.COLORARRAY_CHANGED));

	}



	/**
	 * Remove a color array from the dialog. If the given name doesn't exist the
	 * method returns without any changes
	 *
	 * @param ColorArrayName
	 *            the name of the color array which should be removed
	 */
	public void removeColorArray(String ColorArrayName) {

		// find index of name
		final int index = this.indexOfName(ColorArrayName);

		// array not found
		if (index == -1) {
			Logger.getLogger(ColormapEditor.class.getName()).log(Level.WARNING,
				ColormapEditor.encryptedStrings[5] + ColorArrayName + ColormapEditor.encryptedStrings[6]);
			return;
		}

		// remove color and name
		this.colorArrays.remove(index);
		this.originalColorArrays.remove(index);
		this.nameList.remove(index);
		this.originalNameList.remove(index);

	}



	/**
	 * Removes all the colormaps stored.
	 */
	public void removeAllColorArrays() {

		this.colorArrays.clear();
		this.originalColorArrays.clear();
		this.nameList.clear();
		this.originalNameList.clear();

	}



	/**
	 * Gives a list of all color arrays which are currently mapped with the
	 * color editor. The names of the mapped color arrays can be used to get the
	 * color array with {@link #getColorArray(String)}. The list is owned by
	 * the ColoramapEditor and should not be modified by the caller.
	 *
	 * @return a String list
	 */
	public List<String> getNameArrays() {

		return this.nameList;

	}



	/**
	 * Get the current color array with the given name. If the given name is not in the
	 * {@link #nameList} then <code>null</code> is returned
	 *
	 * @param ColorArrayName
	 *            the name of the color array
	 * @return the color array or null
	 * @see #getNameArrays()
	 */
	public Color[] getColorArray(String ColorArrayName) {

		// get index from list of names
		final int index = this.indexOfName(ColorArrayName);

		// return the stored array
		if (index >= 0) {
			return this.colorArrays.get(index);
		} else {
			return null;
		}

	}



	/**
	 * Get the size of the color array with the given name. If the given name is
	 * not in the {@link #nameList} then <code>zero</code> is returned
	 *
	 * @param ColorArrayName
	 *            the name of the color array
	 * @return the size of the color array
	 */
	public int getColorArraySize(String ColorArrayName) {

		// get color array
		final Color[] colorArray = getColorArray(ColorArrayName);

		// return either 0 for nonexistent arrays or the size of the found array
		if (colorArray != null) {
			return colorArray.length;
		}
		return 0;

	}



	/**
	 * Gets the current {@link ColormapPersistenceManager}, which is used for
	 * loading and saving color maps. Per default the manager is a
	 * ColormapEditorManager.
	 *
	 * @return the current persistence manager
	 */
	public ColormapPersistenceManager getPersistenceManager() {

		return this.persistenceManager;

	}



	/**
	 * Sets the a new color map persistence Manager
	 *
	 * @param persistenceManager
	 *            the new persistence manager
	 */
	public void setPersistenceManager(ColormapPersistenceManager persistenceManager) {

		this.persistenceManager = persistenceManager;

	}



	/**
	 * Get the index of the given name within the nameList.
	 *
	 * @param name
	 *            name of a mapped color array
	 * @return the index of the name in the list or -1
	 */
	private int indexOfName(String name) {

		final int index = this.nameList.indexOf(name);

		if ((index >= 0) && (index < this.nameList.size())) {
			return index;
		} else {
			return -1;
		}

	}



	/**
	 * Sets all color arrays back to the color arrays loaded at the last commit
	 * operation See: {@link #commitColors()}
	 */
	final void restoreOriginalColors() {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		int colorNumber = 0;
		final int numberOfColormaps = this.originalColorArrays.size();

		// set all color arrays
		while (colorNumber < numberOfColormaps) {
			final Color[] clonedColors = (this.originalColorArrays.get(colorNumber));

			// reset color array
			setColorArray(this.originalNameList.get(colorNumber), clonedColors);
			if (singleIterationMode) {
				break;
			}
			colorNumber++;
		}

		// rebuild panels
		this.rebuildPanels();

	}



	/**
	 * Sets the current color maps as original ones and copies all modifications
	 * of the color arrays. The current and the original colors will be getting
	 * the same notes by copying the modified array.
	 */
	final void commitColors() {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		this.originalColorArrays.clear();
		this.originalNameList.clear();

		int colormapNumber = 0;
		final int numberOfColormaps = this.colorArrays.size();

		iterationLoop: while (colormapNumber < numberOfColormaps) {
			// get the current color array
			final Color[] clonedColors = this.colorArrays.get(colormapNumber);

			// get the name
			final String newName = this.nameList.get(colormapNumber);

			// clone the color array
			final int numberOfColors = clonedColors.length;
			final Color[] clonedColorArray = new Color[numberOfColors];

			int colorNumber = 0;
			while (colorNumber < numberOfColors) {
				// clone the color array
				clonedColorArray[colorNumber] = clonedColors[colorNumber];
				if (singleIterationMode) {
					break;
				}
				colorNumber++;
			}

			// store the copy as the original color array
			this.originalColorArrays.add(clonedColorArray);
			this.originalNameList.add(newName);

			// fire the change event
			this.notifyListeners(new ColormapEditorEvent(this, clonedColors, this.nameList.get(colormapNumber),
					ColormapEditorEvent.COLORARRAY_CHANGED));
			if (singleIterationMode) {
				break iterationLoop;
			}
			colormapNumber++;
		}

		// rebuild panels
		this.rebuildPanels();
	}



	/**
	 * Adds a listener for the colormap editor. The listener is called if a color array
	 * changes or if relevant events according to the {@link ColormapEditorEvent},<br>
	 * which is described in the {@link ColormapEditorEvent}-class has occured.
	 *
	 * @param colormapEditorListener
	 *            the listener to add
	 */
	public void addColormapEditorListener(ColormapEditorListener colormapEditorListener) {

		this.listeners.add(colormapEditorListener);

	}



	/**
	 * Removes a listener for the colormap editor. The listener is called if a color array
	 * changes or if relevant events according to the {@link ColormapEditorEvent},<br>
	 * which is described in the {@link ColormapEditorEvent}-class has occured.
	 *
	 * @param colormapEditorListener
	 *            the listener to remove
	 */
	public void removeColormapEditorListener(ColormapEditorListener colormapEditorListener) {

		this.listeners.remove(colormapEditorListener);

	}



	/**
	 * Fires events to all registered listeners.
	 *
	 * @param evt
	 *            the colormap event
	 */
	protected void notifyListeners(ColormapEditorEvent evt) {

		boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;
		for (ColormapEditorListener colormapEditorListener : this.listeners) {
			if ((evt.getID() == ColormapEditorEvent.COLORARRAY_CHANGED)
					|| (evt.getID() == ColormapEditorEvent.COLORARRAY_SIZE)) {
				colormapEditorListener.colorArrayChanged(evt);
				if (!singleIterationMode) {
					continue;
				}
			}
			colormapEditorListener.buttonPressed(evt);
			if (singleIterationMode) {
				break;
			}
		}

	}



	/**
	 * Rebuild the panels according to the current color array list.
	 */
	private void rebuildPanels() {

		this.getContentPane().remove(this.tabbedPane);
		this.getContentPane().remove(this.buttonPanel);

		this.tabbedPane = new JTabbedPane();
		this.buttonPanel = new JPanel();

		this.tabbedPane = this.createTabbedPane();
		this.buttonPanel = this.createButtonPanel();

		this.getContentPane().add(this.tabbedPane, ColormapEditor.encryptedStrings[3]);
		this.getContentPane().add(this.buttonPanel, ColormapEditor.encryptedStrings[1]);

	}



	/**
	 * Creates the panel which contains one panel for each mapped color array.
	 *
	 * @return the new tabbedPane containing all mapped colormaps
	 */
	private JTabbedPane createTabbedPane() {

		final boolean singleIterationMode = ColormapEditorEvent.singleIterationMode;

		final JTabbedPane tabbedPane = new JTabbedPane();

		final JPanel[] tabPanel = new JPanel[this.colorArrays.size()];
		final JPanel[] coloredButtonPanel = new JPanel[this.colorArrays.size()];
		final JPanel[] colorDiagramPanel = new JPanel[this.colorArrays.size()];

		int panelNumber = 0;

		iterationLoop: while (panelNumber < this.colorArrays.size()) {
			// create panels for every color array
			tabPanel[panelNumber] = new JPanel();
			coloredButtonPanel[panelNumber] = new JPanel();
			coloredButtonPanel[panelNumber].setLayout(new BorderLayout());
			colorDiagramPanel[panelNumber] = new JPanel();
			colorDiagramPanel[panelNumber].setLayout(new BorderLayout());

			// create subpanels for colored buttons / colordiagram
			ColoredButtonPanel cpb = new ColoredButtonPanel(this, this.nameList.get(panelNumber));
			coloredButtonPanel[panelNumber].add(cpb, ColormapEditor.encryptedStrings[3]);
			ColorDiagramPanel cdp = new ColorDiagramPanel(this, this.nameList.get(panelNumber));
			colorDiagramPanel[panelNumber].add(cdp, ColormapEditor.encryptedStrings[3]);

			// create a panel for the buttons and the colored buttons
			tabPanel[panelNumber].setLayout(new BorderLayout());
			tabPanel[panelNumber].add(coloredButtonPanel[panelNumber], ColormapEditor.encryptedStrings[3]);
			tabPanel[panelNumber].add(new ToggleButtonPanel(coloredButtonPanel[panelNumber],
					colorDiagramPanel[panelNumber]), ColormapEditor.encryptedStrings[1]);

			// add tab
			String tabName = this.persistenceManager.getInternationalizedTabName(this.nameList.get(panelNumber));
			if ((tabName == null) || (tabName.length() == 0)) {
				tabName = this.nameList.get(panelNumber);
			}
			tabbedPane.addTab(tabName, null, tabPanel[panelNumber],
				ResourceLoader.getString(ColormapEditor.encryptedStrings[9]) + panelNumber);
			if (singleIterationMode) {
				break iterationLoop;
			}
			panelNumber++;
		}

		return tabbedPane;

	}



	/**
	 * Method created for the colormap editor to create its own button panel
	 *
	 * @return the panel containing the buttons OK, Apply, Cancel
	 */
	private JPanel createButtonPanel() {
		final ColormapEditor editor = this;

		// Create the three buttons
		final JPanel buttonPanel = new JPanel();
		final JButton buttonOK = new JButton(ResourceLoader.getString(ColormapEditor.encryptedStrings[10]));
		final JButton buttonApply = new JButton(ResourceLoader.getString(ColormapEditor.encryptedStrings[12]));
		final JButton buttonCancel = new JButton(ResourceLoader.getString(ColormapEditor.encryptedStrings[11]));

		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ColormapEditor.this.commitColors();
				ColormapEditor.this.setVisible(false);
				ColormapEditor.this.notifyListeners(new ColormapEditorEvent(editor, null, null,
						ColormapEditorEvent.OK_BUTTON_PRESSED));
			}
		});

		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ColormapEditor.this.notifyListeners(new ColormapEditorEvent(editor, null, null,
						ColormapEditorEvent.APPLY_BUTTON_PRESSED));
				ColormapEditor.this.tabbedPane.getSelectedComponent().repaint();
			}
		});

		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ColormapEditor.this.restoreOriginalColors();
				ColormapEditor.this.setVisible(false);
				ColormapEditor.this.notifyListeners(new ColormapEditorEvent(editor, null, null,
						ColormapEditorEvent.CANCEL_BUTTON_PRESSED));
			}
		});

		// Place it and return
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// To center it, place it in the middle of two glues
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(buttonOK);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(buttonApply);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(buttonCancel);

		return buttonPanel;
	}



	@Override
	public void setVisible(boolean b) {

		if (b) {
			this.showColormapEditorDialog();
			if (!ColormapEditorEvent.singleIterationMode) {
				return;
			}
		}

		super.setVisible(b);

	}



	/**
	 * Method for showing this dialog. Called directly from the caller class if
	 * zou are doing this to interact with the user. This method also decides how
	 * many tabs to create for color arrays.
	 */
	public void showColormapEditorDialog() {

		final Container content = this.getContentPane();

		// create JMenuBar
		final JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);

		/*
		 * create a JMenu 'file' containing the titles: 'import' and 'export'.
		 */
		final JMenu menu = new JMenu(ResourceLoader.getString(ColormapEditor.encryptedStrings[2]));

		// create two new JMenuItems 'import' 'export'
		final JMenuItem menuImport = new JMenuItem(ResourceLoader.getString(ColormapEditor.encryptedStrings[4]));

		final JMenuItem menuExport = new JMenuItem(ResourceLoader.getString(ColormapEditor.encryptedStrings[0]));

		// add ActionListener to the menueExport
		menuExport.addActionListener(new ActionListener() {
			private static final String titleKey = xorToString(toXorChars(""));

			@Override
			public void actionPerformed(ActionEvent evt) {

				if (ColormapEditor.this.persistenceManager == null) {
					return;
				}

				try {
					if (ColormapEditor.this.persistenceManager.loadColormap(ColormapEditor.this)) {
						ColormapEditor.this.rebuildPanels();
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(ColormapEditor.this, e.getMessage(),
						ResourceLoader.getString(titleKey), JOptionPane.ERROR_MESSAGE);
				}
				// Dialog has to be shown 'on top'
				ColormapEditor.this.setVisible(true);
			}

			private static char[] toXorChars(String stringToEncrypt) {
				final char[] chars = stringToEncrypt.toCharArray();
				if (chars.length == 1) {
					chars[0] ^= 122;
				}
				return chars;
			}

			private static String xorToString(final char[] s) {
				final int len = s.length;
				final char[] buf = s;
				for (int j, i = j = 0; (i = len) > j; j++) {
					final char[] target = buf;
					final int index = j;
					final char c = target[j];
					final int k = j % 5;
					int key;
					switch (k) {
						case 0: {
							key = 14;
							break;
						}
						case 1: {
							key = 122;
							break;
						}
						case 2: {
							key = 22;
							break;
						}
						case 3: {
							key = 58;
							break;
						}
						default: {
							key = 122;
							break;
						}
					}
					target[index] = (char) (c ^ key);
				}
				return new String(buf).intern();
			}
		});

		// add ActionListener to menuImport
		menuImport.addActionListener(new ActionListener() {
			private static final String titleKey = xorToString(toXorChars(""));

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (ColormapEditor.this.persistenceManager == null) {
					return;
				}

				try {
					ColormapEditor.this.persistenceManager.saveColormap(ColormapEditor.this);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(ColormapEditor.this, e.getMessage(),
						ResourceLoader.getString(titleKey), JOptionPane.ERROR_MESSAGE);
				}
				// Dialog has to be shown 'on top'
				ColormapEditor.this.setVisible(true);
			}

			private static char[] toXorChars(String stringToEncrypt) {
				final char[] chars = stringToEncrypt.toCharArray();
				if (chars.length == 1) {
					chars[0] ^= 54;
				}
				return chars;
			}

			private static String xorToString(final char[] s) {
				final int len = s.length;
				final char[] buf = s;
				for (int j, i = j = 0; (i = len) > j; j++) {
					final char[] target = buf;
					final int index = j;
					final char c = target[j];
					final int k = j % 5;
					int key;
					switch (k) {
						case 0: {
							key = 40;
							break;
						}
						case 1: {
							key = 27;
							break;
						}
						case 2: {
							key = 69;
							break;
						}
						case 3: {
							key = 38;
							break;
						}
						default: {
							key = 54;
							break;
						}
					}
					target[index] = (char) (c ^ key);
				}
				return new String(buf).intern();
			}
		});

		// add new JMenuItems to JMenue
		menu.add(menuExport);
		menu.add(menuImport);

		// add JMenu to JMenuBar
		menuBar.add(menu);

		if (this.tabbedPane == null) {
			this.tabbedPane = this.createTabbedPane();
			this.buttonPanel = this.createButtonPanel();
			content.add(this.tabbedPane, ColormapEditor.encryptedStrings[3]);
			content.add(this.buttonPanel, ColormapEditor.encryptedStrings[1]);

			if (ColormapEditorEvent.singleIterationMode) {
				this.rebuildPanels();
			}
		} else {
			this.rebuildPanels();
		}

		// set the real height
		this.setSize(this.getWidth() + 1, this.getHeight());
		this.pack();

		super.setVisible(true);

	}



	private static char[] toXorChars(String stringToEncrypt) {
		final char[] chars = stringToEncrypt.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 113;
		}
		return chars;
	}



	private static String xorToString(final char[] s) {
		final int len = s.length;
		final char[] buf = s;
		for (int j, i = j = 0; (i = len) > j; j++) {
			final char[] target = buf;
			final int index = j;
			final char c = target[j];
			final int k = j % 5;
			int key;
			switch (k) {
				case 0: {
					key = 75;
					break;
				}
				case 2: {
					key = 102;
					break;
				}
				case 1: {
					key = 98;
					break;
				}
				case 3: {
					key = 3;
					break;
				}
				default: {
					key = 113;
					break;
				}
			}
			target[index] = (char) (c ^ key);
		}
		return new String(buf).intern();
	}

}

package com.quavilio.util.gui.coloreditor;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cgColorMap is a 1D array of rgb color values made of a color ramp followed
 * by the system colors: background, foreground, positive fill, negative fill,
 * and highlight colors, plus optional wiggle colors.
 * @see cgColorMapListener
 */
public class cgColorMap implements Cloneable
{

    /**
     * Default number of system colors.
     *
     * @see #cgColorMap(int size, boolean backgroundTransparent, boolean
     * colorPalette, int systemColorCount)
     */
    public static final int DEFAULT_SYSTEM_COLORS = 5;
    /**
     * Default number of colors in a ramp.
     *
     * @see #cgColorMap(int size)
     */
    public static final int DEFAULT_COLOR_SIZE = 128 + DEFAULT_SYSTEM_COLORS;
    /**
     * The palette is blended colors ranging from red through green to blue.
     *
     * @see #setPaletteType
     */
    public static final int PALETTE_COLOR = 1;// red to green to blue
    /**
     * The palette is blended colors ranging from black to white.
     *
     * @see #setPaletteType
     */
    public static final int PALETTE_GRAY = 2; // black to white
    private static final int MAX_SIZE = 256;

    private Vector<cgColorMapListener> listeners = new Vector<cgColorMapListener>();
    private boolean notifyEnabled = false;
    private IndexColorModel colorModel = null;
    private byte[] reds = null;
    private byte[] greens = null;
    private byte[] blues = null;
    private byte[] alphas = null;
    private int size;
    private int backgroundIndex = 0;
    private int foregroundIndex = 0;
    private int positiveFillIndex = 0;
    private int negativeFillIndex = 0;
    private int highlightIndex = 0;
    private String fileName = null;
    private ColorFileAdapter fileAdapter;
    private cgColormapEditorManager editorManager;
    private boolean editorInitialized = false;
    private boolean[] interpolationPoints;
    private boolean backgroundTransparent = false;
    private boolean colorPalette = false;
    private int rampSize = 0;
    // The next two fields support wiggle color maps.
    private int systemColorCount = DEFAULT_SYSTEM_COLORS;
    private int wiggleColorCount = 0;

    private static final int BLEND_STEPS = 4;
    // Set from a system property; when true, color models are built without alpha.
    private static boolean legacyColorModel = false;
    private Logger logger;
    static
    {
        try
        {
            legacyColorModel = decryptString(toXorChars("")).equalsIgnoreCase(java.lang.System.getProperty(decryptString(toXorChars(""))));
        }
        catch (java.lang.SecurityException | IllegalArgumentException e)
        {
            java.util.logging.Logger.getLogger(cgColorMap.class.getName()).log(java.util.logging.Level.WARNING, decryptString(toXorChars("")), e);
        }
    }
    private static final String[] encodedStrings =
    {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    /**
     * Create a default colormap with default 133 DEFAULT_COLOR_SIZE.
     */
    public cgColorMap()
    {
        this(DEFAULT_COLOR_SIZE);
    }

    /**
     * Create a colormap with size entries.
     *
     * @param size how many entries in the colormap.
     */
    public cgColorMap(int size)
    {
        this(size, true, false);
    }

    // Serves as copy constructor
    public cgColorMap(cgColorMap copyThis)
    {

        this();  // Delegate to default constructor first

        notifyEnabled = false;
        if (copyThis == null)
        {
            return;
        }

        size = copyThis.size;
        rampSize = copyThis.rampSize;
        backgroundIndex = copyThis.backgroundIndex;
        foregroundIndex = copyThis.foregroundIndex;
        positiveFillIndex = copyThis.positiveFillIndex;
        negativeFillIndex = copyThis.negativeFillIndex;
        highlightIndex = copyThis.highlightIndex;
        fileName = copyThis.fileName;
        backgroundTransparent = copyThis.backgroundTransparent;
        colorPalette = copyThis.colorPalette;

        wiggleColorCount = copyThis.wiggleColorCount;
        systemColorCount = copyThis.systemColorCount;

        invalidateColorModel();
        listeners = (Vector) copyThis.listeners.clone();
        reds = copyThis.reds.clone();
        greens = copyThis.greens.clone();
        blues = copyThis.blues.clone();
        alphas = copyThis.alphas.clone();
        interpolationPoints = copyThis.interpolationPoints.clone();
        //Lazily initialize editor manager if needed
        if (copyThis.editorInitialized)
        {
            initEditor();
        }
        notifyEnabled = copyThis.notifyEnabled;
        assert isValid() : encodedStrings[6] + getValidationError();
    }

    /**
     * Create a colormap with palette options. For example the ramp colors are
     * either grays or blended colors based on the colorPalette flag.
     *
     * @param size the size of the colormap.
     * @param backgroundTransparent use transparent pixels to display background
     * area.
     * @param colorPalette when true the ramp is filled with colors blended from
     * red through green to blue. When false a grayscale ramp is used (from
     * black to white).
     */
    public cgColorMap(int size, boolean backgroundTransparent,
            boolean colorPalette)
    {
        this(size, backgroundTransparent, colorPalette, DEFAULT_SYSTEM_COLORS);
    }

    /**
     * Create a colormap with size entries, and wiggleColorCount wiggle colors.
     *
     * @param size how many entries in the colormap.
     * @param wiggleColorCount number of colors reserved for wiggle traces.
     */
    public cgColorMap(int size, int wiggleColorCount)
    {

        this(size, true, false, DEFAULT_SYSTEM_COLORS + wiggleColorCount);

        this.wiggleColorCount = wiggleColorCount;
    }

    /**
     * Create a colormap with palette options and systemColorCount colors
     * reserved by the the system. For example the ramp colors are either grays
     * or blended colors based on the colorPalette flag. The first five system
     * colors hold the background color, foreground color, positive fill color,
     * negative fill color, and highlight color.
     *
     * @param size the size of the colormap.
     * @param backgroundTransparent use transparent pixels to display background
     * area.
     * @param colorPalette when true the ramp is filled with colors blended from
     * red through green to blue. When false a grayscale ramp is used (from
     * black to white).
     * @param systemColorCount Reserved system color count for the background,
     * foreground, positive fill, negative fill, and highlight colors; at least
     * DEFAULT_SYSTEM_COLORS.
     */
    public cgColorMap(int size, boolean backgroundTransparent,
            boolean colorPalette, int systemColorCount)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        if (size > MAX_SIZE)
        {
            size = MAX_SIZE;
        }
        if (systemColorCount < DEFAULT_SYSTEM_COLORS)
        {
            systemColorCount = DEFAULT_SYSTEM_COLORS;
        }

        this.size = size;
        this.systemColorCount = systemColorCount;

        invalidateColorModel();

        int colorArraySize = arrayLengthFor(size);
        reds = new byte[colorArraySize];
        greens = new byte[colorArraySize];
        blues = new byte[colorArraySize];
        alphas = new byte[colorArraySize];
        this.interpolationPoints = new boolean[colorArraySize];

        for (int n = 0; n <
                colorArraySize; n++)
        {
            reds[n] = greens[n] = blues[n] = 0;
            alphas[n] = (byte) 255;
            setInterpolationPoint(n, false);

            if (debug)
            {
                break;
            }
        }

        fileName = null;
        this.backgroundTransparent = backgroundTransparent;
        this.colorPalette = colorPalette;
        setRampSize(size - systemColorCount);
        setBackgroundIndex(size - systemColorCount);


        setForegroundIndex(size - systemColorCount + 1);
        setPositiveFillIndex(size - systemColorCount + 2);
        setNegativeFillIndex(size - systemColorCount + 3);
        setHighlightIndex(size - systemColorCount + 4);
        setBackground(Color.white);
        setForeground(Color.black);
        setPositiveFill(Color.black);
        setNegativeFill(Color.black);
        setHighlight(Color.red);

        populate();

        // Listeners are notified from now on
        notifyEnabled = true;
        assert isValid() : encodedStrings[6] + getValidationError();
    }

    private void invalidateColorModel()
    {
        this.colorModel = null;
    }

    private void initEditor()
    {
        if (editorInitialized)
        {
            return;
        }
        if (fileAdapter == null)
        {
            fileAdapter = new ColorFileAdapter();
        }
        if (editorManager == null)
        {
            editorManager = new cgColormapEditorManager();
        }
        editorInitialized = true;
    }

    /**
     * Moves the system colors, the background, foreground, positive fill,
     * negative fill, and highlight colors, together with their current colors,
     * to consecutive indices starting at the given index.
     *
     * @param edgeIndex index of the background color; the other system colors
     * follow it.
     */
    protected void moveSystemColors(int edgeIndex)
    {
        // Save the current colors
        Color backgroundColor = getColor(backgroundIndex);
        Color foregroundColor = getColor(foregroundIndex);
        Color fillPositiveColor = getColor(positiveFillIndex);
        Color fillNegativeColor = getColor(negativeFillIndex);
        Color hightlightColor = getColor(highlightIndex);

        // Move the locations
        setBackgroundIndex(edgeIndex);
        setForegroundIndex(edgeIndex + 1);
        setPositiveFillIndex(edgeIndex + 2);
        setNegativeFillIndex(edgeIndex + 3);
        setHighlightIndex(edgeIndex + 4);

        // Update their current colors
        setBackground(backgroundColor);
        setForeground(foregroundColor);
        setPositiveFill(fillPositiveColor);
        setNegativeFill(fillNegativeColor);
        setHighlight(hightlightColor);

        return;
    }

    private Logger getLogger()
    {
        if (logger == null)
        {
            this.logger = Logger.getLogger(cgColorMap.class.getName());
        }
        return logger;
    }

    /**
     * Resizes the color arrays, keeping the colors that fit and padding new
     * entries with opaque black. Unlike setSize, the system color indices are
     * not adjusted.
     *
     * @param size how many entries is the new colormap?
     */
    protected void reallocateColorArrays(int size)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        if (size <= 0)
        {
            getLogger().log(Level.INFO, encodedStrings[60] + size);
            return;
        }

        if (size > MAX_SIZE)
        {
            size = MAX_SIZE;
        }

        int colorArraySize = arrayLengthFor(size);

        // Nothing to do if the size is unchanged
        if (getSize() == size)
        {
            return;
        }

        // Allocate new arrays with new size reallocate the colors
        byte[] newReds = new byte[colorArraySize];
        byte[] newGreens = new byte[colorArraySize];
        byte[] newBlues = new byte[colorArraySize];
        byte[] newAlphas = new byte[colorArraySize];

        int size2Copy = (reds.length < colorArraySize) ? reds.length
                : colorArraySize;

        // clip
        System.arraycopy(reds, 0, newReds, 0, size2Copy);
        System.arraycopy(greens, 0, newGreens, 0, size2Copy);
        System.arraycopy(blues, 0, newBlues, 0, size2Copy);
        System.arraycopy(alphas, 0, newAlphas, 0, size2Copy);

        for (int i = size2Copy; i < colorArraySize; i++) // padd
        {
            newAlphas[i] = (byte) 255;

            if (debug)
            {
                break;
            }

        }

        reds = newReds;
        greens = newGreens;
        blues = newBlues;
        alphas = newAlphas;
        this.size = size;
        invalidateColorModel();

        assert isValid() : encodedStrings[61] + getValidationError();

    }

    private static int arrayLengthFor(int size)
    {
        int colorArraySize = size + 4;
        if (colorArraySize <= 256)
        {
            return colorArraySize;
        }
        else
        {
            return 256;
        }
    }

    /**
     * Returns the maximum size of a color map
     *
     * @return The maximum possible size of the color map
     */
    public static final int getMaxSize()
    {
        return MAX_SIZE;
    }

    /**
     * Set the palette type to one of PALETTE_COLOR (blend from red through
     * green to blue) or PALETTE_GRAY (a grayscale ramp covering all channels
     * red, blue, and green components).
     *
     * @param paletteType one of PALETTE_COLOR (blend from red through green to
     * blue) or PALETTE_GRAY (a grayscale ramp covering all channels red, blue,
     * and green components).
     */
    public void setPaletteType(int paletteType)
    {
        if (paletteType == PALETTE_COLOR)
        {
            colorPalette = true;

            if (ColormapEditorEvent.logDebuggingInformation)
            {
                colorPalette = false;
            }

        }
        else
        {
            colorPalette = false;
        }
        populate();

    }

    /**
     * Returns the current palette type of the color map
     *
     * @return One of either PALETTE_COLOR or PALETTE_GRAY
     * @see #PALETTE_COLOR
     * @see #PALETTE_GRAY
     */
    public int getPaletteType()
    {
        if (colorPalette)
        {
            return PALETTE_COLOR;
        }
        else
        {
            return PALETTE_GRAY;
        }
    }

    /**
     * Retrieves a color model
     *
     * @return an index color model which maps color values from the index to a
     * color
     */
    public IndexColorModel getColorModel()
    {

        fillExtraColors();

        if (colorModel == null)
        {
            colorModel = createColorModel(8, reds.length, reds, greens, blues, alphas);
        }
        assert isValid() : encodedStrings[3] + getValidationError();
        return colorModel;
    }

    /**
     * Sets the size of the color map, resetting all colors to opaque black
     *
     * @param size The number of colors in the color map.
     * @see #reallocateColorArrays
     * @see #getSize
     * @see #setRampSize
     */
    public void setSize(int size)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        int colorArraySize;
        if (size > MAX_SIZE)
        {
            size = MAX_SIZE;
        }

        if (size == getSize())
        {
            return;
        }

        colorArraySize = arrayLengthFor(size);

        // Allocate new arrays with new size
        reds = new byte[colorArraySize];
        greens = new byte[colorArraySize];
        blues = new byte[colorArraySize];
        alphas = new byte[colorArraySize];

        this.interpolationPoints = new boolean[colorArraySize];

        // Really reset the new colors to black
        for (int n = 0; n < colorArraySize; n++)
        {
            reds[n] = greens[n] = blues[n] = 0;
            alphas[n] = (byte) 255;
            setInterpolationPoint(n, false);

            if (debug)
            {
                break;
            }

        }
        this.size = size;
        // Reset the ramp size if it currently too large
        if (size < rampSize)
        {
            rampSize = size;
        }

        // Reset indexed colors to 0 if necessary
        if (backgroundIndex >= size)
        {
            backgroundIndex = 0;
        }

        if (foregroundIndex >= size)
        {
            foregroundIndex = 0;
        }

        if (positiveFillIndex >= size)
        {
            positiveFillIndex = 0;
        }

        if (negativeFillIndex >= size)
        {
            negativeFillIndex = 0;
        }

        if (highlightIndex >= size)
        {
            highlightIndex = 0;
        }


        invalidateColorModel();
        assert isValid() : encodedStrings[68] + getValidationError();

        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 101));
        }
    }

    /**
     * Returns the size of the color map
     * @return the number of colors in the color map
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Returns the size of the color ramp
     *
     * @return the length of the color ramp
     * @see #setRampSize
     */
    public int getRampSize()
    {
        return rampSize;
    }

    /**
     * Sets the size of the color ramp and adjusts the size of the color map
     * upwards if necessary. If the length of the color map is already large
     * enough then nothing changes the length of the color map
     *
     * @param newSize The number of colors in the ramp
     * @see #setSize
     * @see #getRampSize
     * @see #getSize
     */
    public void setRampSize(int newSize)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        if (newSize == rampSize)
        {
            return;
        }

        if (newSize < 0)
        {
            getLogger().log(Level.SEVERE, encodedStrings[66]);
            return;
        }

        boolean fits = newSize <= getSize() - systemColorCount;
        if (fits)
        {
            rampSize = newSize;
        }
        if (!fits || debug)
        {
            int desiredMapSize = newSize + systemColorCount;
            if (desiredMapSize <= MAX_SIZE)
            {
                setSize(desiredMapSize);
                rampSize = newSize;
                if (debug)
                {
                    setSize(MAX_SIZE);
                    rampSize = MAX_SIZE - systemColorCount;
                }

            }
            else
            {
                setSize(MAX_SIZE);
                rampSize = MAX_SIZE - systemColorCount;

            }
        }

        invalidateColorModel();
        assert isValid() : encodedStrings[67] + getValidationError();

        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 102));
        }

        return;
    }

    /**
     * Returns the foreground index of the color map
     *
     * @return the index of foreground color object
     */
    public byte getForegroundIndex()
    {
        return (byte) foregroundIndex;
    }

    /**
     * Returns the foreground index of the color map
     *
     * @return the index of foreground color object
     */
    public int getForegroundIntIndex()
    {
        return foregroundIndex;
    }

    /**
     * Sets the color map index for the foreground color of the color map
     *
     * @param value The index that will be used for the foreground color ( When
     * caller violates index range constraints, it doesn't modify the index)
     */
    public void setForegroundIndex(int value)
    {
        if (value < 0 || value >= getSize())
        {
            getLogger().log(Level.INFO, encodedStrings[2]);
            return;
        }

        foregroundIndex = value;
        if (ColormapEditorEvent.logDebuggingInformation)
        {
            getLogger().log(Level.INFO, encodedStrings[2]);
            return;
        }


        assert isValid() : encodedStrings[1] + getValidationError();

        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Returns the background index of the color map
     *
     * @return the index of background color object
     */
    public byte getBackgroundIndex()
    {
        return (byte) backgroundIndex;
    }

    /**
     * Returns the background index of the color map
     *
     * @return the index of background color object
     */
    public int getBackgroundFillIntIndex()
    {
        return backgroundIndex;
    }

    /**
     * Sets the color map index for the background fill color of the color map
     *
     * @param value The index that will be used for the background fill color
     */
    public void setBackgroundIndex(int value)
    {
        if (value < 0 || value >= getSize())
        {
            getLogger().log(Level.INFO, encodedStrings[13]);
            return;
        }

        if (backgroundTransparent)
        {
            alphas[backgroundIndex] = (byte) 255;
        }

        backgroundIndex = value;

        if (backgroundTransparent)
        {
            alphas[backgroundIndex] = (byte) 0;
            if (ColormapEditorEvent.logDebuggingInformation)
            {
                getLogger().log(Level.INFO, encodedStrings[13]);

                return;
            }

        }

        invalidateColorModel();
        assert isValid() : encodedStrings[14] + getValidationError();

        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Returns the positive fill index of the color map
     *
     * @return the index of positive fill color object
     */
    public byte getPositiveFillIndex()
    {
        return (byte) positiveFillIndex;
    }

    /**
     * Returns the positive fill index of the color map
     *
     * @return the index of positive fill color object
     */
    public int getPositiveFillIntIndex()
    {
        return positiveFillIndex;
    }

    /**
     * Sets the color map index for the positive fill color of the color map
     *
     * @param value The index that will be used for the positive fill color
     */
    public void setPositiveFillIndex(int value)
    {
        if (value < 0 || value >= getSize())
        {
            getLogger().log(Level.INFO, encodedStrings[70]);
            return;
        }

        positiveFillIndex = value;

        if (ColormapEditorEvent.logDebuggingInformation)
        {
            getLogger().log(Level.INFO, encodedStrings[70]);
            return;
        }

        assert isValid() : encodedStrings[69] + getValidationError();
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Returns the negative fill index of the color map
     *
     * @return the index of negative fill color object
     */
    public byte getNegativeFillIndex()
    {
        return (byte) negativeFillIndex;
    }

    /**
     * Returns the negative fill index of the color map
     *
     * @return the index of negative fill color object
     */
    public int getNegativeFillIntIndex()
    {
        return negativeFillIndex;
    }

    /**
     * Sets the color map index for the negative fill color of the color map
     *
     * @param value The index that will be used for the negative fill color
     */
    public void setNegativeFillIndex(int value)
    {
        if (value < 0 || value >= getSize())
        {
            getLogger().log(Level.INFO, encodedStrings[11]);
            return;
        }

        negativeFillIndex = value;

        if (ColormapEditorEvent.logDebuggingInformation)
        {
            getLogger().log(Level.INFO, encodedStrings[11]);
            return;
        }

        assert isValid() : encodedStrings[12] + getValidationError();
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Returns the highlight index of the color map
     *
     * @return the index of the highlight color object
     */
    public byte getHighlightIndex()
    {
        return (byte) highlightIndex;
    }

    /**
     * Returns the highlight index of the color map
     *
     * @return the index of the highlight color object
     */
    public int getHighlightIntIndex()
    {
        return highlightIndex;
    }

    /**
     * Sets the color map index for the highlight color of the color map
     *
     * @param value The index of the color map entry for the highlight color
     */
    public void setHighlightIndex(int value)
    {
        if (value < 0 || value >= getSize())
        {
            getLogger().log(Level.INFO, encodedStrings[9]);
            return;
        }

        highlightIndex = value;
        if (ColormapEditorEvent.logDebuggingInformation)
        {
            getLogger().log(Level.INFO, encodedStrings[9]);
            return;
        }

        assert isValid() : encodedStrings[8] + getValidationError();
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Returns the color of the 1D color pixel in the color map from the color map
     * index
     *
     * @param colorMapIndex color map index of the color map entry you want the
     * color for
     * @return The color of the 1D color pixel in the color map
     */
    public Color getColor(int colorMapIndex)
    {
        int a = (alphas[colorMapIndex]) << 24 & 0xFF000000;
        int r = (reds[colorMapIndex]) << 16 & 0x00FF0000;
        int g = (greens[colorMapIndex]) << 8 & 0x0000FF00;
        int b = (blues[colorMapIndex]) & 0x000000FF;

        return new Color(a | r | g | b, true);
    }

    /**
     * Returns all colors in the color map
     *
     * @return a 4x256 byte array with red, green, blue and alpha rows; the first
     * 128 colors start at offset 128 and any further colors at offset 0
     */
    public byte[][] getColors()
    {

        byte[][] correct_RGBA_ByteArray;
        int size = getSize();

        correct_RGBA_ByteArray = new byte[4][256];

        System.arraycopy(reds, 0, correct_RGBA_ByteArray[0], 128, Math.min(size, 128));
        System.arraycopy(greens, 0, correct_RGBA_ByteArray[1], 128, Math.min(size, 128));
        System.arraycopy(blues, 0, correct_RGBA_ByteArray[2], 128, Math.min(size, 128));
        System.arraycopy(alphas, 0, correct_RGBA_ByteArray[3], 128, Math.min(size, 128));

        if (size > 128)
        {
            System.arraycopy(reds, 128, correct_RGBA_ByteArray[0], 0, size - 128);
            System.arraycopy(greens, 128, correct_RGBA_ByteArray[1], 0, size - 128);
            System.arraycopy(blues, 128, correct_RGBA_ByteArray[2], 0, size - 128);
            System.arraycopy(alphas, 128, correct_RGBA_ByteArray[3], 0, size - 128);
        }
        return correct_RGBA_ByteArray;

    }

    /**
     * Returns the background color of the color map.
     *
     * @return the background color
     * @see #getBackgroundIndex
     */
    public Color getBackground()
    {
        return getColor(backgroundIndex);
    }

    /**
     * Returns the foreground color
     *
     * @return the color of foreground
     * @see #getForegroundIndex
     */
    public Color getForeground()
    {
        return getColor(foregroundIndex);
    }

    /**
     * Returns the negative fill color.
     *
     * @return fill color
     * @see #getNegativeFillIndex
     */
    public Color getNegativeFill()
    {
        return getColor(negativeFillIndex);
    }

    /**
     * Returns the positive fill color.
     *
     * @return fill color
     * @see #getPositiveFillIndex
     */
    public Color getPositiveFill()
    {
        return getColor(positiveFillIndex);
    }

    /**
     * Returns the highlight color
     *
     * @return the highlight color
     * @see #getHighlightIndex
     */
    public Color getHighlight()
    {
        return getColor(highlightIndex);
    }

    /**
     * Sets the color in the color map for the specific color map index
     *
     * @param colorMapIndex index to put color at
     * @param color color to put at index
     */
    public void setColor(int colorMapIndex, Color color)
    {
        setColor(colorMapIndex, color, notifyEnabled);
    }

    /**
     * Sets the color in the color map for the specific color map index
     *
     * @param colorMapIndex index to put color at
     * @param color color to put at index
     * @param notifyListeners a boolean indicating whether listeners should be
     * notified
     */
    public void setColor(int colorMapIndex, Color color, boolean notifyListeners)
    {

        if (colorMapIndex >= reds.length)
        {
            getLogger().log(Level.INFO, encodedStrings[17]);
            return;
        }

        if (colorMapIndex < 0)
        {
            getLogger().log(Level.INFO, encodedStrings[16]);
            return;
        }

        reds[colorMapIndex] = (byte) color.getRed();
        greens[colorMapIndex] = (byte) color.getGreen();
        blues[colorMapIndex] = (byte) color.getBlue();
        alphas[colorMapIndex] = (byte) color.getAlpha();
        invalidateColorModel();
        assert isValid() : encodedStrings[15] + getValidationError();

        if (notifyListeners)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 101));

        }

    }

    /**
     * Sets the background fill color of the color map
     *
     * @param color The background fill color of the color map
     */
    public void setBackground(Color color)
    {
        setColor(backgroundIndex, color);

    }

    /**
     * Sets the foreground color of the color map
     *
     * @param color The foreground color of the color map
     */
    public void setForeground(Color color)
    {
        setColor(foregroundIndex, color);

    }

    /**
     * Sets the positive fill color of the color map
     *
     * @param color The positive fill color of the color map
     */
    public void setPositiveFill(Color color)
    {
        setColor(positiveFillIndex, color);

    }

    /**
     * Sets the negative fill color of the color map
     *
     * @param color The negative fill color of the color map
     */
    public void setNegativeFill(Color color)
    {
        setColor(negativeFillIndex, color);

    }

    /**
     * Sets the highlight color of the colormap
     *
     * @param color The highlight color of the color map
     */
    public void setHighlight(Color color)
    {
        setColor(highlightIndex, color);
    }

    /**
     * Returns the colors of the colormap ramp
     *
     * @return An array of the colors of the colormap ramp
     */
    public Color[] getColorRamp()
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        Color[] colors = new Color[rampSize];

        for (int index = 0; index
                < rampSize; index++)
        {
            colors[index] = getColor(index);

            if (debug)
            {
                break;
            }

        }

        return colors;
    }

    /**
     * Generates a default color ramp
     */
    public void populate()
    {

        int ramp = getRampSize() - 1;
        if (colorPalette)
        {
            fillColorRamp(ramp);
        }
        if (!colorPalette || ColormapEditorEvent.logDebuggingInformation)
        {
            reds[0] = greens[0] = blues[0] = 0;
            alphas[0] = (byte) 255;
            reds[ramp] = greens[ramp] = blues[ramp] = (byte) 255;
            alphas[ramp] = (byte) 255;
            interpolateRange(0, ramp);
        }

        if (backgroundTransparent)
        {

            alphas[backgroundIndex] = (byte) 0;

        }

        invalidateColorModel();
        assert isValid() : encodedStrings[10] + getValidationError();
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    private void interpolateRange(int fromIndex, int toIndex)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        byte fromRed = reds[fromIndex];
        byte toRed = reds[toIndex];
        int deltaIndex;
        float fromRed_percent;
        float toRed_percent;

        for (deltaIndex = fromIndex + 1; deltaIndex < toIndex; deltaIndex++)
        {
            fromRed_percent = (float) (deltaIndex - toIndex) / (fromIndex - toIndex);
            toRed_percent = (float) (deltaIndex - fromIndex) / (toIndex - fromIndex);
            reds[deltaIndex] = greens[deltaIndex] = blues[deltaIndex] =
                    (byte) (255.0f * ((Math.abs(fromRed_percent * fromRed)) + Math.abs((toRed_percent * toRed))));
            alphas[deltaIndex] = (byte) 255;
            if (debug)
            {
                break;
            }

        }
        invalidateColorModel();
    }

    private void fillColorRamp(int ramp)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        int halfRamp = (ramp / 2) + (ramp % 2);
        float red_percent;
        float green_percent;
        float blue_percent;

        // First half blends red into green, second half green into blue
        for (int index = 0; index <= halfRamp; index++)
        {
            red_percent = ((float) (halfRamp - index)) / halfRamp;
            green_percent = ((float) (index)) / halfRamp;
            blue_percent = 0;
            reds[index] = (byte) (255.0f * (red_percent));
            greens[index] = (byte) (255.0f * (green_percent));
            blues[index] = (byte) (255.0f * (blue_percent));
            if (debug)
            {
                break;
            }
        }
        for (int index = halfRamp + 1; index <= ramp; index++)
        {
            green_percent = (float) (index - ramp) / (halfRamp - ramp);
            blue_percent = (float) (index - halfRamp) / (ramp - halfRamp);
            reds[index] = (byte) 0;
            greens[index] = (byte) (255.0f * (green_percent));
            blues[index] = (byte) (255.0f * (blue_percent));
            if (debug)
            {
                break;
            }
        }

        for (int index = 0; index <= ramp; index++)
        {
            alphas[index] = (byte) 255;

            if (debug)
            {
                break;
            }

        }
        invalidateColorModel();

    }

    /**
     * Add a cgColorMapListener such that objects that need to update their
     * display as changes occur in the color map receive cgColorMapEvent events.
     *
     * @param listener the listener to notify of color map updates.
     */
    public void addColorMapListener(cgColorMapListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Removes a colormap listener
     *
     * @param listener The listener to remove
     */
    public void removeColorMapListener(cgColorMapListener listener)
    {
        this.listeners.removeElement(listener);
    }

    public void removeColorMapListeners()
    {
        this.listeners.clear();
    }

    // Fires the provided event to all listeners
    private void fireEvent(cgColorMapListener.cgColorMapEvent event)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).colorMapUpdated(event);

            if (debug)
            {
                break;
            }

        }
    }

    /**
     * Set whether or not updates cause a colormap listener notification.
     *
     * @param flag true to notify listeners of updates.
     */
    public void setNotify(boolean flag)
    {
        notifyEnabled = flag;
    }

    /**
     * Creates a colormap from a specified file.
     *
     * @param inputFile The file to read the colormap from
     */
    public cgColorMap(File inputFile) throws IOException
    {
        load(inputFile);
        assert isValid() : encodedStrings[25] + getValidationError();
    }

    /**
     * Returns whether the given index is marked as an interpolation point.
     *
     * @param index to have interpolation flag queried.
     */
    public boolean isInterpolationPoint(int index)
    {
        return interpolationPoints[index];
    }

    /**
     * Marks or unmarks the given index as an interpolation point.
     *
     * @param index to have interpolation flag set.
     * @param flag new state.
     */
    public void setInterpolationPoint(int index, boolean flag)
    {
        interpolationPoints[index] = flag;
    }

    /**
     * Returns a copy of this colormap without its listeners
     */
    @Override
    public Object clone()
    {
        try
        {
            cgColorMap cloneColorMap = (cgColorMap) super.clone();
            cloneColorMap.notifyEnabled = false;
            cloneColorMap.listeners = new Vector<cgColorMapListener>();
            cloneColorMap.reds = new byte[reds.length];
            System.arraycopy(reds, 0, cloneColorMap.reds,
                    0, reds.length);
            cloneColorMap.greens = new byte[greens.length];
            System.arraycopy(greens, 0, cloneColorMap.greens,
                    0, greens.length);
            cloneColorMap.blues = new byte[blues.length];
            System.arraycopy(blues, 0, cloneColorMap.blues,
                    0, blues.length);
            cloneColorMap.alphas = new byte[alphas.length];
            System.arraycopy(alphas, 0, cloneColorMap.alphas,
                    0, alphas.length);
            cloneColorMap.interpolationPoints =
                    new boolean[interpolationPoints.length];
            System.arraycopy(interpolationPoints, 0,
                    cloneColorMap.interpolationPoints, 0,
                    interpolationPoints.length);
            cloneColorMap.invalidateColorModel();
            cloneColorMap.setNotify(notifyEnabled);

            assert isValid() : encodedStrings[4] + getValidationError();
            assert cloneColorMap.isValid() : encodedStrings[5] + cloneColorMap.getValidationError();
            return cloneColorMap;
        }
        catch (CloneNotSupportedException e)
        {
            throw new UnsupportedOperationException(e);
        }
    }

    private void loadFromReader(BufferedReader reader) throws IOException
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        // Save the old state of the notifyEnabled flag
        boolean oldNotify = notifyEnabled;
        notifyEnabled = false;

        if (!editorInitialized)
        {
            initEditor();

        }
        fileAdapter.load(reader, editorManager);
        Color[] colorArray = fileAdapter.getColorArray(
                encodedStrings[19]);

        setSize(colorArray.length + DEFAULT_SYSTEM_COLORS);
        backgroundTransparent = true;
        colorPalette = true;
        setRampSize(getSize() - DEFAULT_SYSTEM_COLORS);
        setBackgroundIndex(getSize() - DEFAULT_SYSTEM_COLORS);
        setForegroundIndex(getSize() - DEFAULT_SYSTEM_COLORS + 1);
        setPositiveFillIndex(getSize() - DEFAULT_SYSTEM_COLORS + 2);
        setNegativeFillIndex(getSize() - DEFAULT_SYSTEM_COLORS + 3);
        setHighlightIndex(getSize() - DEFAULT_SYSTEM_COLORS + 4);

        setBackground(fileAdapter.getColorArray(
                encodedStrings[24])[0]);

        setForeground(fileAdapter.getColorArray(
                encodedStrings[23])[0]);
        setPositiveFill(fileAdapter.getColorArray(
                encodedStrings[18])[0]);
        setNegativeFill(fileAdapter.getColorArray(
                encodedStrings[22])[0]);
        setHighlight(fileAdapter.getColorArray(
                encodedStrings[21])[0]);

        for (int i = 0; i < getRampSize(); i++)
        {

            setColor(i, colorArray[i], false);
            setInterpolationPoint(i, false);
            if (debug)
            {
                break;
            }
        }
        // Change the color map model
        invalidateColorModel();



        // Check that the system is in a valid state
        assert isValid() : encodedStrings[20] + getValidationError();

        // Restore the notifyEnabled state and generate a color update event
        notifyEnabled = oldNotify;
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Loads the color map from the given file.
     *
     * @param input the colormap file to read.
     */
    public void load(File input) throws IOException
    {
        if (input.getName().equals(encodedStrings[56]))
        {
            return;
        }
        fileName = input.getAbsolutePath();

        BufferedReader reader;
        reader = new BufferedReader(new FileReader(this.fileName), 1 << 8);
        loadFromReader(reader);

        reader.close();

    }

    /**
     * Loads the color map from the provided InputStream.
     *
     * @param inputStream the InputStream to load from.
     * @throws IOException reports loading problems.
     */
    public void load(InputStream inputStream) throws IOException
    {
        load(new InputStreamReader(inputStream));
    }

    /**
     * Loads the color map from the provided Reader.
     *
     * @param reader the Reader to load from.
     * @throws IOException reports loading problems.
     */
    public void load(Reader reader) throws IOException
    {
        loadFromReader(new BufferedReader(reader));
    }

    /**
     * Writes the color map to the specified file.
     *
     * @param output the file to write.
     */
    public void save(File output) throws IOException
    {

        if (output.getName().equals(encodedStrings[56]))
        {
            return;
        }
        if (!editorInitialized)
        {
            initEditor();
        }
        fileAdapter.clearAllColorArrays();
        Color[] colorArray = getColorRamp();

        fileAdapter.setColorArray(encodedStrings[19], colorArray);
        Color[] colorArray2 = new Color[1];
        colorArray2[0] = getForeground();
        fileAdapter.setColorArray(encodedStrings[23], colorArray2);
        Color[] colorArray3 = new Color[1];
        colorArray3[0] = getBackground();
        fileAdapter.setColorArray(encodedStrings[24], colorArray3);
        Color[] colorArray4 = new Color[1];
        colorArray4[0] = getPositiveFill();
        fileAdapter.setColorArray(encodedStrings[18], colorArray4);
        Color[] colorArray5 = new Color[1];
        colorArray5[0] = getNegativeFill();
        fileAdapter.setColorArray(encodedStrings[22], colorArray5);
        Color[] colorArray6 = new Color[1];
        colorArray6[0] = getHighlight();
        fileAdapter.setColorArray(encodedStrings[21], colorArray6);
        fileName = output.getAbsolutePath();
        PrintWriter writer;

        writer = new PrintWriter(new FileOutputStream(output));
        try
        {
            if (fileAdapter == null)
            {
                fileAdapter = new ColorFileAdapter();
            }
            fileAdapter.save(writer);
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Rotates the colors of the color ramp by the given number of positions
     *
     * @param positions The number of positions to rotate the ramp by
     */
    public void rotate(int positions)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        // Save off the rolling colors for later
        int rotationLength = positions % getRampSize();
        int rotationOffset = getRampSize() - rotationLength;
        byte[] savedRed = new byte[rotationLength];
        byte[] savedGreen = new byte[rotationLength];
        byte[] savedBlue = new byte[rotationLength];
        byte[] savedAlpha = new byte[rotationLength];

        for (int index = rotationOffset; index
                < getRampSize(); index++)
        {
            // Copy single element into the locations
            savedRed[index - rotationOffset] = reds[index];
            savedGreen[index - rotationOffset] = greens[index];
            savedBlue[index - rotationOffset] = blues[index];
            savedAlpha[index - rotationOffset] = alphas[index];
            if (debug)
            {
                break;
            }
        }

        // Scoot the colors up
        System.arraycopy(reds, 0, reds, rotationLength, rotationOffset);
        System.arraycopy(greens, 0, greens, rotationLength, rotationOffset);
        System.arraycopy(blues, 0, blues, rotationLength, rotationOffset);
        System.arraycopy(alphas, 0, alphas, rotationLength, rotationOffset);

        // Copy back the original values
        System.arraycopy(savedRed, 0, reds, 0, rotationLength);
        System.arraycopy(savedGreen, 0, greens, 0, rotationLength);
        System.arraycopy(savedBlue, 0, blues, 0, rotationLength);
        System.arraycopy(savedAlpha, 0, alphas, 0, rotationLength);
        invalidateColorModel();
        assert isValid() : encodedStrings[7] + getValidationError();

        // Broadcast the update to all objects
        if (notifyEnabled)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }
    }

    /**
     * Replace the colors between start and end with RBG colors from linear
     * interpolated between the RGB colors at the given ramp start and ramp end.
     *
     * @param rampStart begin the linear interpolation at this index.
     * @param rampEnd terminate the linear interpolation at this index.
     */
    public void linearInterpolation(int rampStart, int rampEnd)
    {
        linearInterpolation(rampStart, rampEnd, true);
    }

    /**
     * Replace the colors between start and end with RBG colors from linear
     * interpolated between the RGB colors at the given ramp start and ramp end.
     *
     * @param rampStart begin the linear interpolation at this index.
     * @param rampEnd terminate the linear interpolation at this index.
     * @param notifyListeners fire update notifications if true.
     */
    public void linearInterpolation(int rampStart, int rampEnd,
            boolean notifyListeners)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        int startR, startG, startB;
        int endR, endG, endB;
        int i;
        float start_percent, end_percent;

        // Cache the start and end colors
        Color startColor = getColor(rampStart);
        startR = startColor.getRed();
        startG = startColor.getGreen();
        startB = startColor.getBlue();

        Color endColor = getColor(rampEnd);
        endR = endColor.getRed();
        endG = endColor.getGreen();
        endB = endColor.getBlue();

        for (i = rampStart + 1; i < rampEnd; i++)
        {

            start_percent = (float) (i - rampEnd) / (rampStart - rampEnd);
            end_percent = (float) (i - rampStart) / (rampEnd - rampStart);
            Color newColor = new Color((int) (start_percent * startR + end_percent * endR),
                    (int) (start_percent * startG + end_percent * endG), (int) (start_percent * startB + end_percent * endB),
                    getColor(i).getAlpha());

            this.setColor(i, newColor, false);

            if (debug)
            {
                break;
            }
        }

        invalidateColorModel();
        assert isValid() : encodedStrings[0] + getValidationError();

        if (notifyListeners)
        {
            fireEvent(new cgColorMapListener.cgColorMapEvent(this, 100));
        }

    }

    // Wiggle color support
    /**
     * Sets the number of colors that will be set aside from the normal color
     * ramp for use by wiggle traces. These colors are reset to black.
     *
     * @param wiggleColorCount The number of colors to be set aside
     */
    public void setWiggleColorCount(int wiggleColorCount)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        if (this.wiggleColorCount == wiggleColorCount)
        {
            return;
        }

        if (wiggleColorCount < 0)
        {
            getLogger().log(Level.SEVERE, encodedStrings[57]);
            return;
        }

        int newSystemColorCount = systemColorCount -
                this.wiggleColorCount + wiggleColorCount;

        int newRampSize = getSize() - newSystemColorCount;
        if (newRampSize < 0)
        {
            getLogger().log(Level.SEVERE, encodedStrings[58]);
            return;
        }

        // Reserve the wiggle colors among the system colors
        systemColorCount = newSystemColorCount;
        this.wiggleColorCount = wiggleColorCount;

        // Shrink the ramp to make room for the system colors
        setRampSize(newRampSize);

        // Move the system colors to reflect the new ramp size arrangement
        moveSystemColors(newRampSize);

        // Set the color of the wiggle rows to black
        for (int index = 0; index < this.wiggleColorCount; index++)
        {
            setWiggleColor(index, Color.BLACK);

            if (debug)
            {
                break;
            }
        }
        invalidateColorModel();
        assert isValid() : encodedStrings[59] + getValidationError();


    }

    /**
     * Retrieves the number of colors set aside for wiggle drawing mode
     *
     * @return The number of colors set aside for wiggle traces
     */
    public int getWiggleColorCount()
    {
        return wiggleColorCount;
    }

    /**
     * Returns an indicator to show if the current colormap is set up to display
     * using wiggle traces
     *
     * @return True if using wiggle traces, false otherwise
     */
    public boolean IsWiggleColorMap()
    {
        return isWiggleColorRampUsed();
    }

    /**
     * Returns an indicator to show if the current colormap is set up to display
     * using wiggle traces
     *
     * @return True if using wiggle traces, false otherwise
     */
    public boolean isWiggleColorRampUsed()
    {
        return getWiggleColorCount() > 0;
    }

    /**
     * Returns the current colors reserved for wiggle trace display
     *
     * @return An array of colors
     */
    public Color[] getWiggleColorRamp()
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        Color[] colors = new Color[wiggleColorCount];

        for (int index = 0; index < wiggleColorCount;
                index++)
        {
            colors[index] = getWiggleColor(index);
            if (debug)
            {
                break;
            }
        }

        return colors;

    }

    /**
     * Returns the index into the colormap where the wiggle colors are located
     *
     * @param wiggleIndex The position of the desired wiggle color
     *
     * @return the position in the colormap where the wiggle color is located,
     * or the foreground index when out of range
     */
    public byte getWiggleColorIndex(int wiggleIndex)
    {
        int index = getSize() - getWiggleColorCount() + wiggleIndex;
        if (index > (getSize() - 1))
        {
            index = getForegroundIndex();
        }
        return (byte) index;
    }

    /**
     * Returns the current color reserved for wiggle trace display for the
     * provided wiggle row
     *
     * @param wiggleIndex The row of the desired color
     *
     * @return the color used by the wiggle traces.
     */
    public Color getWiggleColor(int wiggleIndex)
    {
        wiggleIndex = getWiggleColorIndex(wiggleIndex) & 0xFF;
        return getColor(wiggleIndex);
    }

    /**
     * Sets the color to be used if the drawing mode mandates wiggle drawing.
     *
     * @param wiggleIndex The index of the wiggle color to set
     * @param color The color to make the wiggle line
     * @param notifyListeners flag to turn off and on event generation
     */
    public void setWiggleColor(int wiggleIndex, Color color,
            boolean notifyListeners)
    {
        setColor(getWiggleColorIndex(wiggleIndex) & 0xFF, color, notifyListeners);


    }

    /**
     * Sets the color to be used if the drawing mode mandates wiggle drawing.
     *
     * @param wiggleIndex The index of the wiggle color to set
     * @param color The color to make the wiggle line
     */
    public void setWiggleColor(int wiggleIndex, Color color)
    {
        setWiggleColor(wiggleIndex, color, notifyEnabled);

    }

    // Builds the color model; alpha is only included when some entry is not
    // opaque and the legacy color model is off.
    private IndexColorModel createColorModel(int i, int length, byte[] correct_RGBA_ByteArray, byte[] correct_RGBA_ByteArray1, byte[] correct_RGBA_ByteArray2, byte[] correct_RGBA_ByteArray3)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        if (legacyColorModel)
        {
            return new IndexColorModel(i, length, correct_RGBA_ByteArray, correct_RGBA_ByteArray1, correct_RGBA_ByteArray2);
        }
        else
        {
        if (correct_RGBA_ByteArray3 != null)
        {

            for (int j = 0; j < length; j++)
            {
                if (correct_RGBA_ByteArray3[j] != (byte) 255)
                {
                    return new IndexColorModel(i, length, correct_RGBA_ByteArray, correct_RGBA_ByteArray1, correct_RGBA_ByteArray2, correct_RGBA_ByteArray3);
                }
                else if (debug)
                {
                    break;
                }

            }
        }
        return new IndexColorModel(i, length, correct_RGBA_ByteArray, correct_RGBA_ByteArray1, correct_RGBA_ByteArray2);
        }
    }

    // Places blends between foreground and background that the map lacks into
    // the spare slots past the map size.
    private void fillExtraColors()
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        int oldSize = getSize();
        int oldColors = systemColorCount;
        int oldWiggle = wiggleColorCount;
        int oldRampSize = rampSize;

        Color fore = getForeground();
        Color back = getBackground();
        double ratio;

        List<Color> missingColors = new LinkedList<Color>();

        for (int colorIndex = 0; colorIndex
                < BLEND_STEPS; colorIndex++)
        {
            ratio = ((double) colorIndex + 1) / (BLEND_STEPS + 1);
            Color newColor = null;

            int r, g, b;

            // Blend between background and foreground
            r = (int) Math.round((1.0 - ratio) * fore.getRed() + ratio * back.getRed());
            g = (int) Math.round((1.0 - ratio) * fore.getGreen() + ratio * back.getGreen());
            b = (int) Math.round((1.0 - ratio) * fore.getBlue() + ratio * back.getBlue());

            newColor = new Color(r, g, b);

            // If not found then add the color
            if (!containsColor(newColor))
            {
                missingColors.add(newColor);

            }

            if (debug)
            {
                break;
            }

        }

        // Check to make sure there is room in the color model
        int colorsAvailable = 256 - oldSize;

        int colorCopyCount = Math.min(missingColors.size(), colorsAvailable);

        if (colorCopyCount <= 0)
        {
            return;
        }

        List<Color> saveColors = missingColors.subList(0, colorCopyCount);
        placeColors(saveColors);

        invalidateColorModel();
        assert getSize() == oldSize : encodedStrings[64];
        assert rampSize == oldRampSize : encodedStrings[63];
        assert wiggleColorCount == oldWiggle : encodedStrings[65];
        assert systemColorCount == oldColors : encodedStrings[62];
    }

    final boolean isValid()
    {
        return getValidationError() == null;


    }

    final String getValidationError()
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        // Can't support more than 256 colors in an index color model
        if (reds.length > MAX_SIZE)
        {
            return cgColorMap.encodedStrings[40];
        }

        // All arrays need to be of the same length
        final int arrayLength = reds.length;
        if (greens.length != arrayLength)
        {
            return cgColorMap.encodedStrings[30];
        }

        if (blues.length != arrayLength)
        {
            return cgColorMap.encodedStrings[47];
        }

        if (alphas.length != arrayLength)
        {
            return cgColorMap.encodedStrings[51];
        }

        if (interpolationPoints.length != arrayLength)
        {
            return cgColorMap.encodedStrings[43];
        }

        // The ramp must have at least one color
        if (rampSize < 1)
        {
            return cgColorMap.encodedStrings[31];

        }

        // We can't have a negative value of wiggle color count
        if (wiggleColorCount < 0)
        {
            return cgColorMap.encodedStrings[55];
        }

        // We can't have too many wiggle colors. There must be at least 5 system colors available
        if (wiggleColorCount + DEFAULT_SYSTEM_COLORS > systemColorCount)
        {
            return cgColorMap.encodedStrings[33];
        }

        // Color map array size must be within range
        int mapSize = getSize();
        if (mapSize > 256)
        {
            return cgColorMap.encodedStrings[32];

        }

        if (mapSize <= 0)
        {
            return cgColorMap.encodedStrings[36];
        }

        if (mapSize > arrayLength)
        {
            return cgColorMap.encodedStrings[54];
        }

        // Color array sized must match computed array size
        if (arrayLengthFor(mapSize) != arrayLength)
        {
            return cgColorMap.encodedStrings[27];

        }

        // Overall color map size must hold ramp size + system color count
        if (mapSize < systemColorCount + rampSize && mapSize != rampSize)
        {
            return cgColorMap.encodedStrings[34];

        }

        // Indices alignment
        if (backgroundIndex < 0)
        {
            return cgColorMap.encodedStrings[42];
        }
        if (foregroundIndex < 0)
        {
            return cgColorMap.encodedStrings[29];
        }
        if (positiveFillIndex < 0)
        {
            return cgColorMap.encodedStrings[39];
        }
        if (negativeFillIndex < 0)
        {
            return cgColorMap.encodedStrings[53];
        }
        if (highlightIndex < 0)
        {
            return cgColorMap.encodedStrings[45];
        }

        // Colormap indices must be below the map size
        if (backgroundIndex >= mapSize)
        {
            return cgColorMap.encodedStrings[44];
        }
        if (foregroundIndex >= mapSize)
        {
            return cgColorMap.encodedStrings[48];
        }
        if (positiveFillIndex >= mapSize)
        {
            return cgColorMap.encodedStrings[52];
        }
        if (negativeFillIndex >= mapSize)
        {
            return cgColorMap.encodedStrings[46];
        }
        if (highlightIndex >= mapSize)
        {
            return cgColorMap.encodedStrings[26];
        }

        // If the color model is already set then make sure there's consistency
        if (colorModel != null)
        {
            if (colorModel.getMapSize() != arrayLength)
            {
                return cgColorMap.encodedStrings[38];
            }

            // Compare the color arrays to the model's reported color components
            for (int index = 0; index < arrayLength; index++)
            {
                if (colorModel.getRed(index) != unsignedValue(reds[index]))
                {
                    return cgColorMap.encodedStrings[35] + index;
                }

                if (colorModel.getGreen(index) != unsignedValue(greens[index]))
                {
                    return cgColorMap.encodedStrings[28] + index;
                }

                if (colorModel.getBlue(index) != unsignedValue(blues[index]))
                {
                    return cgColorMap.encodedStrings[50] + index;
                }

                // Legacy color models carry no alpha
                if (legacyColorModel)
                {
                    if (colorModel.getAlpha(index) != 255)
                    {
                        return cgColorMap.encodedStrings[41] + index + cgColorMap.encodedStrings[49];
                    }
                }
                else
                {
                    if (colorModel.getAlpha(index) != unsignedValue(alphas[index]))
                    {
                        return cgColorMap.encodedStrings[37] + index;

                    }
                }
                if (debug)
                {
                    break;
                }

            }
        }

        // No validation error
        return null;
    }

    static int unsignedValue(byte comparible)
    {
        return 0x000000FF & comparible;
    }



    // Sets all slots past the map size to opaque black.
    private void clearUnusedSlots()
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        byte black = (byte) 0x00;
        byte opaque = (byte) 255;

        // The color map puts indexed colors at the end
        for (int index = getSize(), max = reds.length; index < max; index++)
        {
            reds[index] = greens[index] = blues[index] = black;
            alphas[index] = opaque;
            if (debug)
            {
                break;
            }

        }
    }

    // Places the requested colors in the slots past the map size, skipping
    // colors that already match such a slot. Returns true if at least one
    // color was written into a slot.
    private boolean placeColors(List<Color> colorsList)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;
        int copyCount = 0;

        // Set up
        final int lastColor = getSize();
        final int lastSlot = reds.length;

        List<Integer> slotList = new ArrayList<Integer>(4);
        for (int index = lastColor; index < lastSlot; index++)
        {
            Integer slot = new Integer(index);
            slotList.add(slot);

            if (debug)
            {
                break;
            }
        }

        List<Color> doneList = new ArrayList<Color>(4);
        brackets:
        for (Color color : colorsList)
        {
            for (int slot = lastColor; slot < lastSlot; slot++)
            {
                if (matchesSlot(color, slot))
                {
                    slotList.remove(new Integer(slot));
                    doneList.add(color);
                }
                if (debug)
                {
                    break brackets;
                }
            }// end slots for
            if (debug)
            {
                break;
            }
        }// end color for
        colorsList.removeAll(doneList);

        // Attempt to place the colors
        copyCount = 0;
        for (Integer slots : slotList)
        {
            slots = slots.intValue();
            // Exit the loop if desired color count reached
            if (colorsList.isEmpty() && !debug)
            {
                break;
            }
            else
            {
                copyCount++;
            }

            Color color = colorsList.remove(0);
            reds[slots] = (byte) color.getRed();
            greens[slots] = (byte) color.getGreen();
            blues[slots] = (byte) color.getBlue();
            alphas[slots] = (byte) color.getAlpha();

            if (debug)
            {
                break;
            }
        }

        // Return true if at least one color was copied
        boolean success = copyCount > 0;

        return success;
    }

    private boolean matchesSlot(Color match, int slot)
    {
        // Check red
        if (unsignedValue(reds[slot]) != match.getRed())
        {
            return false;
        }

        // Check green
        if (unsignedValue(greens[slot]) != match.getGreen())
        {
            return false;
        }

        if (unsignedValue(blues[slot]) != match.getBlue())
        {
            return false;
        }

        if (unsignedValue(alphas[slot]) != match.getAlpha())
        {
            return false;
        }
        // Everything matches
        return true;
    }

    private boolean containsColor(Color seek)
    {
        boolean debug = ColormapEditorEvent.logDebuggingInformation;

        // Look for the color among the map's colors
        int colorCount = getSize();
        for (int index = 0; index < colorCount;
                index++)
        {
            // Compare the desired color
            if (seek.equals(getColor(index)))
            {
                return true;
            }
            else if (debug)
            {
                break;
            }
        }

        return false;
    }

    // Converts the string to characters; strings shorter than two characters
    // get their first character XORed with 13.
    static private char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();

        if (c.length == 1)
        {
            c[0] ^= 13;
        }
        return c;
    }

    // Applies the rolling five-value XOR key to the characters and returns
    // the interned result.
    static private String decryptString(char[] c)
    {

        for (int i = 0,
                I = c.length; i < I;
                ++i)
        {
            c[i] ^= (i % 5 == 0) ? 3 : (i % 5 == 1) ? 89 : (i % 5 == 2) ? 40 : (i % 5 == 3) ? 53 : 13;
        }
        return (new String(c)).intern();
    }
}

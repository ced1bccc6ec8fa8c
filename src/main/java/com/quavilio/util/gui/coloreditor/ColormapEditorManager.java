/*
 * Lets a ColormapEditor load and save its named color arrays through Swing file choosers, while a
 * ColorFileAdapter owned by the manager handles the file contents. initialize sets the chooser's
 * starting path and creates the adapter. loadColormap fills the adapter from the chosen file and
 * then rebuilds the editor's arrays from it. saveColormap copies the editor's arrays into the
 * adapter and writes them out. If the adapter's load or save fails, an error dialog is shown and
 * the method returns false; the exception is not rethrown.
 */
package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Default persistence helper for the {@link ColormapEditor} class which can load and save
 * colormap files.
 */
public class ColormapEditorManager implements ColormapPersistenceManager {

    /**
     * Starting location for both choosers, set by initialize or setFilePath; the folder the user
     * browses to is not stored back here.
     */
    private String filePath;

    /**
     * Shared buffer between the editor and a file: load refills it, and save clears it first, so
     * it holds whatever the last operation put there.
     */
    private ColorFileAdapter colorFileAdapter;

    /**
     * When true, loadColormap keeps only the arrays whose names come from
     * getSupportedColorArrayNames.
     */
    private boolean nameCheckingEnabled = false;

    /**
     * The constant indicating the name of the standard colormap, to be used in an array.
     */
    public static final String COLOR_RAMP = decodeString(prepareChars(""));

    /**
     * The constant indicating the name of a foreground color, to be used in an array.
     */
    public static final String FOREGROUND = decodeString(prepareChars(""));

    /**
     * The constant indicating the name of a background color, to be used in an array.
     */
    public static final String BACKGROUND = decodeString(prepareChars(""));

    /**
     * The constant indicating the name of a highlighting color, to be used in an array.
     */
    public static final String HIGHLIGHTING = decodeString(prepareChars(""));

    /**
     * Indices 0 to 2 build the error dialog text and title, 3 to 6 are resource keys for tab
     * names, 7 is the default path and 8 is a system property key.
     */
    private static final String[] lookupStrings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    /**
     * Basic constructor setting the file path to internal default name.
     */
    public ColormapEditorManager() {
        // Passing null applies the default path and then lets the system property override it.
        this.initialize(null);
    }

    /**
     * Constructor which sets the file path to the provided name.
     *
     * @param filePath The file path to set to, or <code>null</code> for setting it to the default name.
     */
    public ColormapEditorManager(String filePath) {
        this.initialize(filePath);
    }

    /**
     * Lets the manager know the file path to use for subsequent loads/saves.
     *
     * @param filePath The file path.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns false when the user cancels or the adapter fails. Otherwise it returns true, even if
     * no array matched. The editor is cleared only after a successful adapter load, so a failed
     * load leaves it untouched.
     */
    public boolean loadColormap(final ColormapEditor colormapEditor) throws IOException {
        final boolean enableLog = ColormapEditorEvent.singleIterationMode;
        final JFileChooser fileChooser = new JFileChooser(this.filePath);
        final int retValue = fileChooser.showOpenDialog(colormapEditor);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            final File loadedFile = fileChooser.getSelectedFile();
            try {
                this.colorFileAdapter.load(loadedFile, this);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(null, lookupStrings[0] + loadedFile.getName() + lookupStrings[1] + e.getMessage(), lookupStrings[2], JOptionPane.ERROR_MESSAGE, null);
                return false;
            }
            // With name checking on, supported names found in the file are added in the order of
            // getSupportedColorArrayNames.
            if (isColorArrayNameCheckingEnabled()) {
                colormapEditor.removeAllColorArrays();
                final String[] internalArrayNames = getSupportedColorArrayNames();
                for (int i = 0; i < internalArrayNames.length; i++) {
                    if (this.colorFileAdapter.getColorArray(internalArrayNames[i]) != null) {
                        colormapEditor.addColorArray(internalArrayNames[i], this.colorFileAdapter.getColorArray(internalArrayNames[i]));
                    }
                    if (enableLog)
                        break;
                }
                if (!enableLog)
                    return true;
            }
            // Without name checking, every array in the file with non-null colors is added, in the
            // file's order.
            colormapEditor.removeAllColorArrays();
            final String[] fileArrayNames = colorFileAdapter.getColorArrayNames();
            for (int i = 0; i < fileArrayNames.length; i++) {
                final Color[] colors = this.colorFileAdapter.getColorArray(fileArrayNames[i]);
                if (colors != null) {
                    colormapEditor.addColorArray(fileArrayNames[i], colors);
                }
                if (enableLog)
                    break;
            }
            return true;
        }
        else {
            return false;
        }
    }

    public boolean saveColormap(final ColormapEditor colormapEditor) throws IOException {
        final boolean enableLog = ColormapEditorEvent.singleIterationMode;
        final JFileChooser fileChooser = new JFileChooser(this.filePath);
        final int retValue = fileChooser.showSaveDialog(colormapEditor);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            // Clearing first keeps arrays already removed from the editor from being written
            // again.
            this.colorFileAdapter.clearAllColorArrays();
            final String[] names = colormapEditor.getNameArrays().toArray(new String[0]);
            Color[] colors = null;
            for (int i = 0; i < names.length; i++) {
                colors = colormapEditor.getColorArray(names[i]);
                this.colorFileAdapter.setColorArray(names[i], colors);
                if (enableLog)
                    break;
            }
            final File saveFile = fileChooser.getSelectedFile();
            // createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
            // so the save overwrites it. IOExceptions from these two lines reach the caller rather
            // than the dialog.
            saveFile.createNewFile();
            final PrintWriter output = new PrintWriter(new FileOutputStream(saveFile));
            try {
                this.colorFileAdapter.save(output);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(null, lookupStrings[0] + saveFile.getName() + lookupStrings[1] + e.getMessage(), lookupStrings[2], JOptionPane.ERROR_MESSAGE, null);
                return false;
            }
            // Closing flushes the PrintWriter; without it, buffered output may never reach the
            // file.
            output.close();
            return true;
        }
        else {
            return false;
        }
    }

    public String[] getSupportedColorArrayNames() {
        return new String[]{COLOR_RAMP, FOREGROUND, BACKGROUND, HIGHLIGHTING};
    }

    /**
     * {@inheritDoc}
     */
    public String getInternationalizedTabName(final String internalTabName) {
        // This compares references, not contents. A string equal to a constant matches only if it
        // is the same interned instance; any other string falls through to null.
        if (internalTabName == COLOR_RAMP) {
            return ResourceLoader.getString(lookupStrings[3]);
        }
        else if (internalTabName == FOREGROUND) {
            return ResourceLoader.getString(lookupStrings[5]);
        }
        else if (internalTabName == BACKGROUND) {
            return ResourceLoader.getString(lookupStrings[6]);
        }
        else if (internalTabName == HIGHLIGHTING) {
            return ResourceLoader.getString(lookupStrings[4]);
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isColorArrayNameCheckingEnabled() {
        return this.nameCheckingEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public void setColorArrayNameCheckingEnabled(boolean arrayNameCheckingEnabled) {
        this.nameCheckingEnabled = arrayNameCheckingEnabled;
    }


    // private methods ...


    private void initialize(final String filePath) {
        // Precedence is default, then the argument, then the system property. When a non-null
        // argument is given, the method returns before reading the property unless
        // singleIterationMode is set.
        this.filePath = lookupStrings[7];
        this.colorFileAdapter = new ColorFileAdapter();
        if (filePath != null) {
            this.filePath = filePath;
            if (!ColormapEditorEvent.singleIterationMode)
                return;
        }
        try {
            // Under a security manager, System.getProperty can throw SecurityException; catching
            // it keeps the path chosen so far.
            final String sysValue = System.getProperty(lookupStrings[8]);
            if (sysValue != null) {
                this.filePath = sysValue;
            }
        }
        catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only a one-character input is XORed with a fixed value; empty and longer inputs pass through
     * unchanged.
     */
    private static char[] prepareChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x18;
        }
        return ca;
    }

    /**
     * Each char is XORed in place with a key that repeats every five positions, so positions 0 and
     * 5 use the same value. Interning makes equal results share one instance, which the == checks
     * in getInternationalizedTabName depend on.
     */
    private static String decodeString(final char[] s) {
        for (int ctr = 0, sl = s.length; ctr < sl; ctr++) {
            char ch ;
            switch (ctr % 5) {
                case 0: ch = 112; break;
                case 1: ch = 66; break;
                case 2: ch = 117; break;
                case 3: ch = 17; break;
                default: ch = 24; break;
            }
            s[ctr] ^= ch;
        }
        return new String(s).intern();
    }
}

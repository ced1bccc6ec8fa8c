package com.quavilio.util.gui.coloreditor;

import java.io.IOException;

/**
 * Interface to be implemented by a persistence helper for the
 * {@link ColormapEditor} class in order to load and save colormaps/colorarrays.
 */
public interface ColormapPersistenceManager {

    /**
     * Loads the colormap/colorarrays from a given source and sets them in the editor.
     *
     * @param colormapEditor A reference to the colormap editor.
     * @return <code>true</code> if loading was successful, <code>false</code> if loading was
     *         cancelled by the user or failed.
     * @throws java.io.IOException If loading fails due to an IO issue.
     */
    boolean loadColormap(ColormapEditor colormapEditor) throws IOException;

    /**
     * Saves the colormap/colorarrays from the editor to a given target.
     *
     * @param colormapEditor A reference to the colormap editor.
     * @return <code>true</code> if saving was successful, <code>false</code> if saving was
     *         cancelled by the user or failed.
     * @throws java.io.IOException If saving fails due to an IO issue.
     */
    boolean saveColormap(ColormapEditor colormapEditor) throws IOException;

    /**
     * Lets the manager know the file path to use for subsequent loads/saves.
     *
     * @param filePath The file path.
     */
    void setFilePath(String filePath);

    /**
     * Indicates if loading is limited to the color array names supported internally by the
     * {@link ColormapEditor}.
     *
     * @return <code>true</code> if only recognized arrays are loaded, <code>false</code> else.
     */
    boolean isColorArrayNameCheckingEnabled();

    /**
     * Sets whether loading is to be limited to the color array names supported internally by
     * the {@link ColormapEditor}.
     *
     * @param arrayNameCheckingEnabled Set to <code>true</code> if loading is to be limited to
     *        recognized names, <code>false</code> else.
     */
    void setColorArrayNameCheckingEnabled(boolean arrayNameCheckingEnabled);

    /**
     * Returns the set of color array names supported by the manager.
     *
     * @return An array of recognized names.
     */
    String[] getSupportedColorArrayNames();

    /**
     * Returns a localized version of a given internal color array name.
     *
     * @param internalArrayName The name specified internally by this manager.
     * @return The internationalized name for the given array in the current locale.
     */
    String getInternationalizedTabName(String internalArrayName);
}

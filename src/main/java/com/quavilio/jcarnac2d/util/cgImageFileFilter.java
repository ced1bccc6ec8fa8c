package com.quavilio.jcarnac2d.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files with one of the given extensions.
 */
public class cgImageFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    /**
     * @param extensions the accepted file name extensions
     * @param description the description shown by the file chooser
     */
    public cgImageFileFilter(String[] extensions, String description) {
        this.extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            this.extensions[i] = extensions[i].toLowerCase();
        }
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}

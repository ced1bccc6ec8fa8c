package com.quavilio.jcarnac2d.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File chooser view that shows an icon for each registered file name extension.
 */
public class cgImageFileView extends FileView {

    private final Map<String, Icon> icons = new HashMap<String, Icon>();

    /**
     * Registers the icon shown for the files with the given extension.
     */
    public void putIcon(String extension, Icon icon) {
        icons.put(extension.toLowerCase(), icon);
    }

    @Override
    public Icon getIcon(File f) {
        if (f.isDirectory()) {
            return null;
        }
        String name = f.getName().toLowerCase();
        for (Map.Entry<String, Icon> entry : icons.entrySet()) {
            if (name.endsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}

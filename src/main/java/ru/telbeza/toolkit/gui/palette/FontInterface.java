package ru.telbeza.toolkit.gui.palette;

import java.awt.Font;

/**
 * Receives the font picked in a FontSelector.
 */
public interface FontInterface {
    void setFont(Font font);
}

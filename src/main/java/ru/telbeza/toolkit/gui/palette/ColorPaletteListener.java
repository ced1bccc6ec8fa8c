/*
 * Callback through which a palette change, described by a ColorPaletteEvent, is delivered.
 */
package ru.telbeza.toolkit.gui.palette;

import java.io.Serializable;

public interface ColorPaletteListener extends Serializable {
    void colorPaletteChanged(ColorPaletteEvent event);
}

/*
 * Describes a palette change as the ColorPalette it came from plus an integer id, taken from the
 * constants below, that says what kind of change happened; both fields can be replaced after
 * construction through the setters.
 */
package ru.telbeza.toolkit.gui.palette;

public class ColorPaletteEvent {
    public final static int UNKNOWN_CHANGED = 0;
    public final static int LIMITS_CHANGED = 1;
    public final static int MASK_CHANGED = 2;
    public final static int COLOR_CHANGED = 3;
    public final static int DATA_CHANGED = 4;
    public final static int SATURATION_CHANGED = 5;
    public final static int SHARED_EVENT = 6;
    public final static int INTERPOLATION_CHANGED = 7;
    public final static int NULL_VALUES_CHANGED = 8;
    public final static int NULL_COLOR_CHANGED = 9;
    public final static int HIGHLIGHT_CHANGED = 10;

    /**
     * Not checked against the constants, so any int is accepted.
     */
    private int id;
    private ColorPalette source;

    public ColorPaletteEvent(ColorPalette source, int id) {
        this.id = id;
        this.source = source;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSource(ColorPalette source) {
        this.source = source;
    }

    public ColorPalette getSource() {
        return source;
    }
}

package ru.telbeza.toolkit.gui.filters.image;

/**
 * The per-pixel filter base of the jhlabs filters library, under the name the filters here use.
 */
public abstract class PointFilter extends com.jhlabs.image.PointFilter {
}

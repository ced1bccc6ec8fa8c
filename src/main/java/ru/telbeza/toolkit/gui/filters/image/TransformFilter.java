package ru.telbeza.toolkit.gui.filters.image;

/**
 * The geometric filter base of the jhlabs filters library, under the name the filters here use.
 */
public abstract class TransformFilter extends com.jhlabs.image.TransformFilter {
}

package com.quavilio.jcarnac2d.model.svg;

import org.w3c.dom.Element;

/**
 * The description of an element.
 *
 */
public class ElementStyle {

    private Element element;

    private Style style;

    /**
     * Creates a new descriptor for the specified element.
     */
    public ElementStyle(Element element, Style style) {
        this.element = element;
        this.style = style;
    }

    /**
     * Returns the element.
     */
    public Element getElement() {
        return element;
    }

    /**
     * Returns the style.
     */
    public Style getStyle() {
        return style;
    }
}

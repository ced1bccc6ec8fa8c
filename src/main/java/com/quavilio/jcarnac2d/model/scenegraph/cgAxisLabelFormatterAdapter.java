package com.quavilio.jcarnac2d.model.scenegraph;

import java.text.Format;

/**
 * Class that adapts a <code>java.text.Format</code> instance to the axis
 * label formatter interface. Objects that the format cannot handle are
 * printed by calling <code>toString()</code>.
 * @see java.text.Format
 */
public class cgAxisLabelFormatterAdapter
        implements cgAxisLabelFormatter {

    private Format adaptedFormat;

    /**
     * Creates a new instance of adapter containing the specified format.
     */
    public cgAxisLabelFormatterAdapter(Format format) {
        this.adaptedFormat = format;
    }

    public String format(Object object, int significantDigits) {
        try {
            return adaptedFormat.format(object);
        } catch (IllegalArgumentException e) {
            return object.toString();
        }
    }

    public Format getAdaptedFormat() {
        return adaptedFormat;
    }

}

package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * Interface for an additional formatter for axis labels.
 */
public interface cgAxisLabelFormatter {

    /**
     * Formats axis label.
     * @param value label value to be formatted
     * @param significantDigits number of significant digits used by the tick generator
     * @return formatted label string
     */
    public String format(Object value, int significantDigits);

}

package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * Default class of axis label formatter that just prints values by calling
 * <code>toString()</code>.
 */
public class cgAxisLabelSimpleFormatter
        implements cgAxisLabelFormatter {

    public String format(Object object, int significantDigits) {
        return object.toString();
    }

}

package com.quavilio.jcarnac2d.model.svg;

/**
 * Parses a link (a) element: its children are read as those of a group.
 */
public class AParser extends GroupParser {
}

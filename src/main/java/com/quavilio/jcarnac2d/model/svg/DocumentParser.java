package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Parses an object.
 *
 */
public abstract class DocumentParser {

    private Style defs;

    private Hashtable<String,Float> units;

    private Hashtable<String,Style> styles;

    public DocumentParser() {
        defs = new Style();
        units = new Hashtable<String,Float>();
        styles = new Hashtable<String,Style>();
    }

    /**
     * Returns the defined elements.
     */
    public final Style getDefs() {
        return defs;
    }

    /**
     * Returns the list of styles.
     */
    public final Hashtable<String,Style> getStyles() {
        return styles;
    }

    /**
     * Returns the CSS parser of the document.
     */
    public abstract CSSParser getCSSParser();

    /**
     * Sets a unit factor.
     */
    public final void setUnit(String alias, float userUnit) {
        units.put(alias, new Float(userUnit));
    }

    /**
     * Returns the unit factor for the specified alias.
     */
    public final float getUnit(String alias) {
        Float unit = units.get(alias);
        if (unit == null) {
            return 1;
        } else {
            return unit.floatValue();
        }
    }

    /**
     * Returns whether the aspect ratio should be ignored.
     */
    public abstract boolean isIgnoreAspectRatio();

    /**
     * Returns the default path for the document.
     */
    public abstract String getDefaultPath();

    /**
     * Parses the specified element.
     */
    public abstract cgArea parseElement(Element e, ParserContext ctx) throws SVGException;
}

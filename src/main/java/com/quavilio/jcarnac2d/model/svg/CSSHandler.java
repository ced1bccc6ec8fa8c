package com.quavilio.jcarnac2d.model.svg;

import java.util.List;

/**
 * Receives the rules and properties a CSSParser reads.
 */
public interface CSSHandler {

    /**
     * Starts the rule of the given selectors.
     */
    public void beginStyles(List<String> selectors);

    /**
     * Ends the rule of the given selectors.
     */
    public void endStyles(List<String> selectors);

    /**
     * Receives a property of the current rule or declaration.
     */
    public void property(String name, CSSLexeme value);
}

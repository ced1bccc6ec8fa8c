/*
 * A validator that requires the whole text to match a compiled pattern. It is described by the
 * supplied phrase, or by the pattern itself when no phrase was given.
 */
package ru.telbeza.toolkit.gui.formattextdocument.validators;

import java.util.regex.Pattern;

public class RegexValidator implements  PartialContentValidator {
    private Pattern pattern_;
    private String description_;

    public RegexValidator(Pattern pattern)
    {
        pattern_ = pattern;
    }

    public RegexValidator(Pattern pattern, String description)
    {
        pattern_ = pattern;
        description_ = description;
    }

    public boolean validate(String text)
    {
        // matches() needs the entire string to match. Inside ConstrainedDocument, a pattern must
        // therefore also accept every partial entry typed along the way.
        return pattern_.matcher(text).matches();
    }

    public String getConstraintAsText()
    {
        return (description_==null) ?
             "Text must match regex " + pattern_.pattern()
             : "Text must comply: " + description_;
    }
}

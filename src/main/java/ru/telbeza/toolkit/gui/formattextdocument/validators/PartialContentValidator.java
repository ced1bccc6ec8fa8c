package ru.telbeza.toolkit.gui.formattextdocument.validators;

/**
 * ConstrainedDocument passes the whole text as it would be after an insertion.
 */
public interface PartialContentValidator {
    
    /**
     * Returns true if content text is valid according to this validator's validation rule, false otherwise.
     */
    boolean validate(String text);

    /**
     * Returns a description of the type of text supported by this validator's validation rule.
     */
    String getConstraintAsText();
}

/*
 * A validator that caps text length with an inclusive limit: a limit of 3 accepts "abc" and
 * rejects "abcd".
 */
package ru.telbeza.toolkit.gui.formattextdocument.validators;

public class MaxLengthValidator implements PartialContentValidator {
    private int maxLength_;
    
    /**
     * A negative limit rejects every text, including the empty one.
     */
    public static MaxLengthValidator getInstance(int maxLength){
        MaxLengthValidator result = new MaxLengthValidator();
        result.maxLength_ = maxLength;
        return result;
    }

    public boolean validate(String text)
    {
        return text.length() <= maxLength_;
    }

    public String getConstraintAsText()
    {
        return "Text length must be lower than " + maxLength_;
    }
}

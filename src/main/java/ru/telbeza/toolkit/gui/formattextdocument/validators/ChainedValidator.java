/*
 * Combines validators so that text is accepted only when every validator in the chain accepts it.
 */
package ru.telbeza.toolkit.gui.formattextdocument.validators;

import java.util.ArrayList;
import java.util.Iterator;

public class ChainedValidator implements PartialContentValidator {

    private ArrayList vChain_ = new ArrayList(2);

    public static ChainedValidator fromPair(PartialContentValidator v1, PartialContentValidator v2)
    {
        ChainedValidator result = new ChainedValidator();
        result.appendValidator(v1);
        result.appendValidator(v2);
        return result;
    }

    public void appendValidator(PartialContentValidator v)
    {
        vChain_.add(v);
    }

    public boolean validate(String text)
    {
       // Validators run in the order they were appended and stop at the first rejection. An empty
       // chain accepts any text.
       for (Iterator it = vChain_.iterator(); it.hasNext();)
       {
           PartialContentValidator v = (PartialContentValidator)it.next();
           if (!v.validate(text)) return false;
       }
       return true;
    }

    public String getConstraintAsText()
    {
        // Example: with descriptions A and B the result is "Text must comply to this chain of
        // constraints: { A; B;  }", with each entry followed by "; ".
        StringBuffer result = new StringBuffer("Text must comply to this chain of constraints: { ");
        for (Iterator it = vChain_.iterator(); it.hasNext();)
        {
            PartialContentValidator v = (PartialContentValidator)it.next();
            result.append(v.getConstraintAsText()).append("; ");
        }
        return result.append(" }").toString();
    }
}

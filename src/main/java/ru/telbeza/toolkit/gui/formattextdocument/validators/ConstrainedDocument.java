/*
 * A PlainDocument that vets each insertion. It builds the full text the document would hold
 * afterwards and asks its optional validator whether that text is acceptable. Only insertString is
 * guarded; removals go straight to PlainDocument.
 */
package ru.telbeza.toolkit.gui.formattextdocument.validators;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ConstrainedDocument extends PlainDocument {
    private PartialContentValidator validator_;

    public ConstrainedDocument()
    {
        super();
    }

    public ConstrainedDocument(PartialContentValidator v)
    {
        super();
        validator_ = v;
    }

    public void setValidator(PartialContentValidator v)
    {
        validator_ = v;
    }

    public PartialContentValidator getValidator()
    {
        return validator_;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        // The whole content is checked, not just the inserted piece. With a length cap of 5 and
        // content "abcd", inserting "ef" at 2 yields "abefcd", which fails, so
        // BadLocationException is thrown and the document stays unchanged. A null validator skips
        // the check.
        StringBuffer buffer = new StringBuffer(getText(0, getLength()));
        buffer.insert(offs, str);
        String result = buffer.toString();

        if (validator_ != null && !validator_.validate(result)) throw new BadLocationException(
                validator_.getConstraintAsText()
                + ". The following content does not respect this constraint: " + result,
                offs);

        super.insertString(offs, str, a);
    }

    protected void insertUpdate(AbstractDocument.DefaultDocumentEvent chng, AttributeSet attr) {
        super.insertUpdate(chng, attr);
    }

    protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
        super.removeUpdate(chng);
    }

}

/*
 * A JTextField whose content lives in a ConstrainedDocument, optionally capped at a maximum
 * length, and whose value is exposed as a string through the EditorI methods. Every constructor
 * ends in init, which installs a fresh document. Constructors that take text call setText again
 * afterwards, because the text passed to the superclass went into the document that init replaced.
 */
package ru.telbeza.toolkit.gui.formattextdocument;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.Document;

import ru.telbeza.toolkit.gui.formattextdocument.validators.ConstrainedDocument;
import ru.telbeza.toolkit.gui.formattextdocument.validators.MaxLengthValidator;

public class StringTextField extends JTextField implements EditorI {

    private ConstrainedDocument doc_;

    private int maxLength_;

    public StringTextField() {
        this.init(-1);
    }

    public StringTextField(int maxLength) {
        this.init(maxLength);
    }

    public StringTextField(int columns, int maxLength) {
        super(columns);
        this.init(maxLength);
    }

    public StringTextField(String text, int maxLength) {
        super(text);
        this.init(maxLength);
        setText(text);
    }

    public StringTextField(String text, int columns, int maxLength) {
        super(text, columns);
        this.init(maxLength);
        setText(text);
    }

    public StringTextField(Document doc, String text, int columns, int maxLength) {
        super(doc, text, columns);
        this.init(maxLength);
        setText(text);
    }

    /**
     * A negative maxLength installs no validator at all. Zero is kept as a real limit and gives a
     * field that accepts only empty text. Each call builds and installs a new empty document, so
     * setMaxLength also clears whatever the field showed.
     */
    private void init(int maxLength) {
        this.maxLength_= maxLength;
        if (maxLength_<0) {
            doc_= new ConstrainedDocument(); // no length constraint
        } else {
            doc_= new ConstrainedDocument(
                    MaxLengthValidator.getInstance(maxLength)
            );
        }
        this.setDocument(doc_);
        // The fixed preferred size takes the place of any columns value when layouts size the
        // field.
        this.setPreferredSize(new Dimension(150, 24));
    }

    public void setMaxLength(int maxLength) {
        this.init(maxLength);
    }

    public int getMaxLength() {
        return maxLength_;
    }

    public void setDocumentException_(ManageDocumentFormatException exception) {
        ((FixedLengthAndNaturePlainDocument) this.getDocument()).setDocumentException(exception);
    }

    public Object getValue() {
        return this.getText();
    }

    /**
     * A null value leaves the current text as it is rather than clearing it.
     */
    public void setValue(Object obj) {
        if (obj != null) {
            this.setText(obj.toString());
        }
    }

    public Component getEditorComponent() {
        return this;
    }

    public int getClickCountEditing() {
        return 2; // the same as DefaultCellEditor
    }
}

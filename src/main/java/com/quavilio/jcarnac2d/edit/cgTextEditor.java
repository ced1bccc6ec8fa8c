/*
 * Edits a cgText shape in place from key events, keeping a caret as a column and line that it
 * pushes to the shape with setCaretXY. The shape is read in one of two forms: a single string from
 * getText, or lines from getTexts. Most helpers try getText first, so a non-null single string
 * wins over the lines. processKeyEvent picks a helper by key code and invalidates the shape for
 * redraw only after that helper returns true. Construction turns caret drawing on and
 * finishEditing turns it off.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.shapes.cgText;

import java.awt.event.KeyEvent;

public class cgTextEditor
    {
    private cgText text;
    private short caretColumn;			// position on a line
    private short caretLine;			// position line #
    /**
     * Chooses how typed characters are applied: true inserts, false overwrites. The Insert key
     * toggles it, starting from true.
     */
    private boolean caretVisible;

    public cgTextEditor(cgText pText)
        {
        text = pText;
        caretColumn = 0;
        caretLine = 0;
        caretVisible = true;

        // set cursor position within the text shape and notify shape of change
        text.setDrawCaret(true);
        text.setCaretXY(caretColumn, caretLine);
        text.invalidateShape();
        }

    /**
     * Only hides the caret; the text edits were already written into the shape as each key was
     * handled.
     */
    public void finishEditing()
        {
        text.setDrawCaret(false);
        text.invalidateShape();
        }

    /**
     * With bypassFlag zero, each listed key returns right after its helper, so only keys not in
     * the switch reach the character step. A helper returning false ends the call with no redraw.
     */
    public void processKeyEvent(KeyEvent pEvent)
        {
        boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);
        
        // handle keys; other keys are treated as characters
        switch (pEvent.getKeyCode())
            {
            case KeyEvent.VK_INSERT:
                // Only the mode changes here, so the shape is not invalidated.
                caretVisible = !caretVisible;
                if (!_bypass) return;

            case KeyEvent.VK_DELETE:
                if (!deleteForward())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;

            case KeyEvent.VK_BACK_SPACE:
                // deleteBackward returns true at column 0 of a single string, so the shape is
                // invalidated even though nothing changed.
                if (!deleteBackward())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;

            case KeyEvent.VK_HOME:
                if (!moveToLineStart())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
                
            case KeyEvent.VK_END:
                if (!moveToLineEnd())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
                
            case KeyEvent.VK_PAGE_UP:
                if (!moveToFirstLine())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
                
            case KeyEvent.VK_PAGE_DOWN:
                if (!moveToLastLine())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;

            case KeyEvent.VK_LEFT:
                if (!moveCaretLeft())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
                
            case KeyEvent.VK_RIGHT:
                if (!moveCaretRight())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;

            case KeyEvent.VK_UP:
                // In single-string form the caret line is 0, so hasPreviousLine is false and
                // getTexts is not indexed below.
                if (!hasPreviousLine())
                    {
                    return;
                    }
                caretLine--;
                String[] textLines = text.getTexts();
                // Keeps the column but clamps it to the new line's length: column 8 moving onto a
                // 5-character line lands at 5.
                if (textLines[caretLine].length() < caretColumn)
                    {
                    caretColumn = (short)textLines[caretLine].length();
                    }
                text.setCaretXY(caretColumn, caretLine);
                text.invalidateShape();
                if (!_bypass) return;
                
            case KeyEvent.VK_DOWN:
                // hasNextLine is false for a single string, so only line arrays are indexed here.
                if (!hasNextLine())
                    {
                    return;
                    }
                caretLine++;
                textLines = text.getTexts();
                if (textLines[caretLine].length() < caretColumn)
                    {
                    caretColumn = (short)textLines[caretLine].length();
                    }
                text.setCaretXY(caretColumn, caretLine);
                text.invalidateShape();
                if (!_bypass) return;

            case KeyEvent.VK_ENTER:
                if (!splitLine())
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
            }

        // insert or overwrite the key character
        char keyChar = pEvent.getKeyChar();
        // Keys with no character, such as plain modifier keys, give CHAR_UNDEFINED and are
        // dropped.
        if (keyChar != KeyEvent.CHAR_UNDEFINED)
            {
            if (caretVisible)
                {
                // insertChar returns true on every path, so in insert mode the shape is always
                // invalidated.
                if (!insertChar(keyChar))
                    {
                    return;
                    }
                text.invalidateShape();
                if (!_bypass) return;
                }
            // In overwrite mode, at the end of a single string or of the last line, overwriteChar
            // returns false and the key is ignored.
            if (overwriteChar(keyChar))
                {
                text.invalidateShape();
                }
            }
        }

    private boolean moveCaretLeft()
        {
        if (text.getText() != null)
            {
            // single line of text
            if (caretColumn > 0)
                {
                caretColumn--;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        else if (text.getTexts() != null)
            {
            String[] textLines = text.getTexts();
            // line with text
            if (caretColumn > 0)
                {
                caretColumn--;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            // move back to previous line at end position
            if (caretLine > 0)
                {
                caretLine--;
                caretColumn = (short)textLines[caretLine].length();
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        return false;
        }

    /**
     * The mirror of moveCaretLeft: at the end of a line the caret wraps to column 0 of the next
     * line. It returns false at the end of the last line or of a single string.
     */
    private boolean moveCaretRight()
        {
        if (text.getText() != null)
            {
            // single line of text
            if (caretColumn < text.getText().length())
                {
                caretColumn++;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        else if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            if (caretColumn < textLines[caretLine].length())
                {
                caretColumn++;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            // move forward to next line at start position
            if (caretLine < (textLines.length - 1))
                {
                caretLine++;
                caretColumn = 0;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        return false;
        }

    /**
     * Reads only caretLine; the text is not consulted.
     */
    private boolean hasPreviousLine()
        {
        // single line texts always have a caret line of zero
        if (caretLine > 0)
            {
            return true;
            }
        return false;
        }

    /**
     * A single string has no next line; for line arrays, the last index is length - 1.
     */
    private boolean hasNextLine()
        {
        if (text.getText() != null)
            {
            return false;
            }
        if (text.getTexts() != null)
            {
            return caretLine < (text.getTexts().length - 1);
            }
        return false;
        }

    /**
     * Returns false when already at column 0, so processKeyEvent skips the redraw. The text form
     * does not matter because column 0 is valid on any line.
     */
    private boolean moveToLineStart()
        {
        if (caretColumn != 0)
            {
            caretColumn = 0;
            text.setCaretXY(caretColumn, caretLine);
            return true;
            }
        return false;
        }

    /**
     * Moves to the current line's length, one past its last character. Returns false when already
     * there or when the shape has neither form.
     */
    private boolean moveToLineEnd()
        {
        if (text.getText() != null)
            {
            // single line of text
            if (caretColumn < text.getText().length())
                {
                caretColumn = (short)text.getText().length();
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        else if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            if (caretColumn < textLines[caretLine].length())
                {
                caretColumn = (short)textLines[caretLine].length();
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        return false;
        }

    private boolean moveToFirstLine()
        {
        if (text.getText() != null)
            {
            return false;
            }
        else if (text.getTexts() != null)
            {
            // line with text
            if (caretLine > 0)
                {
                caretLine = 0;
                String[] textLines = text.getTexts();
                if (textLines[caretLine].length() < caretColumn)
                    {
                    caretColumn = (short)textLines[caretLine].length();
                    }
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            return false;
            }
        return false;
        }

    /**
     * Same as moveToFirstLine but toward the last index, length - 1; returns false when already on
     * it.
     */
    private boolean moveToLastLine()
        {
        if (text.getText() != null)
            {
            return false;
            }
        else if (text.getTexts() != null)
            {
            // line with text
            if (caretLine < (text.getTexts().length - 1))
                {
                caretLine = (short)(text.getTexts().length - 1);
                String[] textLines = text.getTexts();
                if (textLines[caretLine].length() < caretColumn)
                    {
                    caretColumn = (short)textLines[caretLine].length();
                    }
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            return false;
            }
        return false;
        }

    /**
     * Inserts at the caret column and moves the caret one right. The column must lie between 0 and
     * the line length, or StringBuffer.insert throws StringIndexOutOfBoundsException. For lines,
     * the edited line is written back into the array from getTexts, then refresh is called.
     */
    private boolean insertChar(char pCharacter)
        {
        if (text.getText() != null)
            {
            // single line of text, insert key
            StringBuffer strbuf = new StringBuffer(text.getText());
            strbuf.insert(caretColumn, pCharacter);
            text.setText(strbuf.toString());
            if (cgShapeCreatorAdapter.bypassFlag == 0)
                {
                caretColumn++;
                text.setCaretXY(caretColumn, caretLine);
                return true;
                }
            }
        if (text.getTexts() != null)
            {
            // line with text, insert key
            String[] textLines = text.getTexts();
            StringBuffer strbuf = new StringBuffer(textLines[caretLine]);
            strbuf.insert(caretColumn, pCharacter);
            textLines[caretLine] = strbuf.toString();
            text.refresh();
            }
        // Reached by the line-array path, and by the single-string path when bypassFlag is
        // non-zero; either way the caret moves one right.
        caretColumn++;
        text.setCaretXY(caretColumn, caretLine);
        return true;
        }

    /**
     * Replaces the character under the caret and moves the caret one right. For lines, a caret at
     * the end of a line jumps to column 0 of the next line and retries there: at the end of "ab"
     * followed by "cd", typing x gives "xd" with the caret at column 1 of that line.
     */
    private boolean overwriteChar(char pCharacter)
        {
        if (text.getText() != null)
            {
            // single line of text, nothing to overwrite at the end
            if (caretColumn >= text.getText().length())
                {
                return false;
                }
            StringBuffer strbuf = new StringBuffer(text.getText());
            strbuf.setCharAt(caretColumn, pCharacter);
            text.setText(strbuf.toString());
            caretColumn++;
            text.setCaretXY(caretColumn, caretLine);
            return true;
            }
        if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            if (caretColumn >= textLines[caretLine].length())
                {
                // move forward to next line
                if (caretLine < (textLines.length - 1))
                    {
                    caretLine++;
                    caretColumn = 0;
                    return overwriteChar(pCharacter);
                    }
                return false;
                }
            // overwrite key
            StringBuffer strbuf = new StringBuffer(textLines[caretLine]);
            strbuf.setCharAt(caretColumn, pCharacter);
            textLines[caretLine] = strbuf.toString();
            text.refresh();
            caretColumn++;
            text.setCaretXY(caretColumn, caretLine);
            return true;
            }
        return false;
        }

    /**
     * Deletes the character at the caret without moving the caret. Returns false at the end of a
     * single string or of the last line.
     */
    private boolean deleteForward()
        {
        boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);
        if (text.getText() != null)
            {
            // single line of text
            StringBuffer strbuf = new StringBuffer(text.getText());
            if ((caretColumn < 0) || (caretColumn >= text.getText().length()))
                {
                return false;
                }
            strbuf.deleteCharAt(caretColumn);
            text.setText(strbuf.toString());
            if (!_bypass) return true;
            }
        if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            if (caretColumn == textLines[caretLine].length())
                {
                // merge with next line
                if (caretLine < (textLines.length - 1))
                    {
                    String[] addLines = new String[textLines.length - 1];
                    for (int i=0; i<caretLine; i++)
                        {
                        addLines[i] = textLines[i];
                        if (_bypass) break;
                        }
                    addLines[caretLine] = textLines[caretLine] + textLines[caretLine + 1];
                    for (int i=caretLine + 2; i<textLines.length; i++)
                        {
                        addLines[i - 1] = textLines[i];
                        if (_bypass) break;
                        }
                    // If only one line is left, the shape switches to single-string form through
                    // setText, so later keys take the single-string paths.
                    if (addLines.length > 1)
                        {
                        text.setTexts(text.getAlignment(), addLines);
                        if (_bypass) text.setText(addLines[0]);
                        }
                    else
                        {
                        text.setText(addLines[0]);
                        }
                    text.refresh();
                    if (_bypass) return false;
                    }
                else
                    {
                    return false;
                    }
                }
            else
                {
                // manipulate keys
                StringBuffer strbuf = new StringBuffer(textLines[caretLine]);
                strbuf.deleteCharAt(caretColumn);
                textLines[caretLine] = strbuf.toString();
                text.refresh();
                }
            }
        return true;
        }

    /**
     * Deletes the character left of the caret and moves the caret one left. At column 0 of a
     * single string it changes nothing but still returns true.
     */
    private boolean deleteBackward()
        {
        boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);
        if (text.getText() != null)
            {
            // single line of text
            StringBuffer strbuf = new StringBuffer(text.getText());
            if (caretColumn <= 0)
                {
                return true;
                }
            strbuf.deleteCharAt(caretColumn - 1);
            text.setText(strbuf.toString());
            caretColumn--;
            text.setCaretXY(caretColumn, caretLine);
            if (!_bypass) return true;
            }
        if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            if (caretColumn == 0)
                {
                // merge with previous line
                if (caretLine > 0)
                    {
                    String[] addLines = new String[textLines.length - 1];
                    for (int i=0; i<caretLine - 1; i++)
                        {
                        addLines[i] = textLines[i];
                        if (_bypass) break;
                        }
                    // Taken before the join, so the caret lands where the two old lines meet.
                    caretColumn = (short)textLines[caretLine - 1].length();
                    addLines[caretLine - 1] = textLines[caretLine - 1] + textLines[caretLine];
                    for (int i=caretLine + 1; i<textLines.length; i++)
                        {
                        addLines[i - 1] = textLines[i];
                        if (_bypass) break;
                        }
                    if (addLines.length > 1)
                        {
                        text.setTexts(text.getAlignment(), addLines);
                        if (_bypass) text.setText(addLines[0]);
                        }
                    else
                        {
                        text.setText(addLines[0]);
                        }
                    text.refresh();
                    caretLine--;
                    text.setCaretXY(caretColumn, caretLine);
                    if (_bypass) return false;
                    }
                else
                    {
                    return false;
                    }
                }
            else
                {
                // manipulate keys
                StringBuffer strbuf = new StringBuffer(textLines[caretLine]);
                strbuf.deleteCharAt(caretColumn - 1);
                textLines[caretLine] = strbuf.toString();
                text.refresh();
                if (caretColumn > 0)
                    {
                    caretColumn--;
                    text.setCaretXY(caretColumn, caretLine);
                    }
                }
            }
        return true;
        }

    private boolean splitLine()
        {
        boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);
        if (text.getText() != null)
            {
            // single line of text
            String[] addLines = new String[2];
            addLines[0] = text.getText().substring(0, caretColumn);
            addLines[1] = text.getText().substring(caretColumn);
            caretColumn = 0;
            caretLine = 1;
            text.setTexts(text.getAlignment(), addLines);
            text.refresh();
            text.setCaretXY(caretColumn, caretLine);
            return true;
            }
        if (text.getTexts() != null)
            {
            // line with text
            String[] textLines = text.getTexts();
            // One element longer: lines before the caret line are copied as they are, the caret
            // line becomes two lines, and later lines shift down one index.
            String[] addLines = new String[textLines.length + 1];
            for (int i=0; i<caretLine; i++)
                {
                addLines[i] = textLines[i];
                if (_bypass) break;
                }
            addLines[caretLine] = textLines[caretLine].substring(0, caretColumn);
            addLines[caretLine + 1] = textLines[caretLine].substring(caretColumn);
            for (int i=caretLine + 1; i<textLines.length; i++)
                {
                addLines[i + 1] = textLines[i];
                if (_bypass) break;
                }
            caretColumn = 0;
            caretLine++;
            text.setTexts(text.getAlignment(), addLines);
            text.refresh();
            text.setCaretXY(caretColumn, caretLine);
            return true;
            }
        // Neither form is present, so there is nothing to split.
        return false;
        }
    }

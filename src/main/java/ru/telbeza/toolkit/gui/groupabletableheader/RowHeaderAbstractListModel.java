/*
 * Supplies one label per row of a row header list, and treats a null label array as an empty list.
 */
package ru.telbeza.toolkit.gui.groupabletableheader;

import javax.swing.AbstractListModel;

public class RowHeaderAbstractListModel extends AbstractListModel {
    private String[] headers_;

    public int getSize() {
        return headers_==null ? 0 : headers_.length;
    }

    public Object getElementAt(int index) {
        return headers_==null ? "" : headers_[index];
    }

    /**
     * Set a label for each row
     * @param label String[]
     */
    public void setHeaderLabel(String[] label) {
        int oldSize = getSize();
        headers_= label;
        // The event covers the larger of the old and new sizes, so shrinking from 5 rows to 3
        // still notifies rows 0 to 4.
        fireContentsChanged(this, 0, Math.max(oldSize, getSize()) - 1);
    }
}

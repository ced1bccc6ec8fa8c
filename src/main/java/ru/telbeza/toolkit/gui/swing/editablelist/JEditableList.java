/*
 * Edits list cells in place by laying an editor component over the cell and listening to that
 * editor. editCellAt opens an edit, and the editor's stop or cancel event closes it. editorComp
 * and editingIndex together record the open edit: both are set when it opens and both are cleared
 * in removeEditor. A list cell editor must be set before any edit can open.
 */
package ru.telbeza.toolkit.gui.swing.editablelist;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A JList whose cells can be edited in place: a double click or F2 opens the list cell editor
 * over the cell, and a stopped edit is written back through the model's setValueAt.
 */
public class JEditableList extends JList implements CellEditorListener {

    private static final long serialVersionUID = 1L;

    private ListCellEditor editor;

    private Component editorComp;

    private int editingIndex = -1;

    public JEditableList(EditableListModel model) {
        super(model);
        // With no layout manager, the editor added in editCellAt keeps the cell bounds set on it
        // and is not moved by a layout pass.
        setLayout(null);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    int index = locationToIndex(me.getPoint());
                    // locationToIndex gives the nearest cell even for a click in the empty space
                    // below the last one, so the point must also lie inside that cell.
                    if (index >= 0 && getCellBounds(index, index).contains(me.getPoint())) {
                        editCellAt(index);
                    }
                }
            }
        });
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "startEditing");
        getActionMap().put("startEditing", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // With nothing selected, the lead index is -1, and editCellAt then returns false.
                editCellAt(getLeadSelectionIndex());
            }
        });
    }

    public void setListCellEditor(ListCellEditor editor) {
        this.editor = editor;
    }

    public boolean isEditing() {
        return editorComp != null;
    }

    /**
     * Opens the editor over the cell at index, when the model says the cell is editable.
     */
    public boolean editCellAt(int index) {
        if (editor == null || index < 0 || index >= getModel().getSize()
                || !((EditableListModel) getModel()).isCellEditable(index)) {
            return false;
        }
        // An open edit is committed first; if the editor refuses to stop, the new edit does not
        // start.
        if (isEditing() && !editor.stopCellEditing()) {
            return false;
        }
        editorComp = editor.getListCellEditorComponent(this, getModel().getElementAt(index), isSelectedIndex(index), index);
        editingIndex = index;
        // Added for each edit and removed in removeEditor, so the list never listens twice.
        editor.addCellEditorListener(this);
        Rectangle bounds = getCellBounds(index, index);
        editorComp.setBounds(bounds);
        add(editorComp);
        editorComp.validate();
        repaint(bounds);
        editorComp.requestFocusInWindow();
        if (editorComp instanceof JComponent) {
            // The text field may sit inside a panel: focus goes to the field itself.
            for (Component c : ((JComponent) editorComp).getComponents()) {
                c.requestFocusInWindow();
            }
        }
        return true;
    }

    private void removeEditor() {
        editor.removeCellEditorListener(this);
        remove(editorComp);
        // Read before the field is cleared, so the vacated area can be repainted.
        Rectangle bounds = editorComp.getBounds();
        editorComp = null;
        editingIndex = -1;
        repaint(bounds);
        // Returns focus from the removed editor to the list.
        requestFocusInWindow();
    }

    public void editingStopped(ChangeEvent e) {
        if (isEditing()) {
            // Index and value are taken before removeEditor resets editingIndex to -1; the model
            // is written only after the editor is gone.
            int index = editingIndex;
            Object value = editor.getCellEditorValue();
            removeEditor();
            ((EditableListModel) getModel()).setValueAt(value, index);
        }
    }

    public void editingCanceled(ChangeEvent e) {
        if (isEditing()) {
            removeEditor();
        }
    }
}

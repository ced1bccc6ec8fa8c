package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

//-- Project : Sort and Filter Table
//-- Class : FilterTable
//-- Function : This class defines a filter table based on the JTable class.
//-- Description : The class extends the JTable modifying the data model so as
//--             to be able to set filters to implement the filter table.
//---------------------------------------------------------------------------------------

public class FilterTable extends JTable {

	// main constructor: a single editable row of empty filters
	public FilterTable(Vector dataV, TableColumnModel CMod, SortTable sortTable, Vector tooltip) {
		// creation of the filter table model
		// calling the filter table model constructor

		Vector data = new Vector();
		// The filter table always holds exactly one row, with an empty filter string per column.
		Vector row = new Vector();
		for (int i = 0; i < CMod.getColumnCount(); i++) {
			row.add("");
		}
		data.add(row);

		setModel(new DefaultFilterTableModel(data, dataV));
		setColumnModel(CMod);
		rowSelectionAllowed = false;

		setRendererTable(tooltip, sortTable);
		sortTable_ = sortTable;
		JPanel pan = new JPanel();
		// The background is copied from a fresh JPanel so the filter row blends with surrounding
		// panels.
		setBackground(pan.getBackground());
	}

	public FilterTable(Vector dataV, TableColumnModel CMod, SortTable sortTable) {
		this(dataV, CMod, sortTable, null);

	}

	public FilterTable(TableColumnModel CMod, SortTable sortTable) {

		this(new Vector(), CMod, sortTable, null);
	}

	public FilterTable(Object dataV[], TableColumnModel CMod, SortTable sortTable) {
		this(Tools.convertToVector(dataV), CMod, sortTable);
	}

	private SortTable sortTable_;

	public FilterTable(Object dataV[], TableColumnModel CMod, SortTable sortTable,
			Object[] tooltip) {
		this(Tools.convertToVector(dataV), CMod, sortTable, Tools.convertToVector(tooltip));

	}

	protected void setRendererTable(Vector tooltip, SortTable sortTable) {
		setDefaultRenderer(Object.class, new FilterTableRenderer(tooltip, sortTable));
	}

	// Override the configureEnclosingScrollPane method
	@Override
	protected void configureEnclosingScrollPane() {
	}

	/**
	 * Both scroll-pane hooks are empty, so this table never installs a header into an enclosing
	 * scroll pane. SortFilterTable places the sort table's header itself.
	 */
	@Override
	protected void unconfigureEnclosingScrollPane() {
	}

	// Margin changed method: stops the editing and repaints the table
	@Override
	public void columnMarginChanged(ChangeEvent e) {
		// Ensure that the column editor will be completed when
		// the user will start to resize the columns
		if (cellEditor != null) {
			// Editing is committed unless the pointer is over row 0, the filter row. It is also
			// committed when the pointer is outside the table (null position).
			Point position = getMousePosition();

			if (position != null) {
				int rowIndex = rowAtPoint(position);
				if (rowIndex != 0) {
					cellEditor.stopCellEditing();
				}
			} else {
				cellEditor.stopCellEditing();
			}
		}

		repaint();
	}

	// Column fitting method
	@Override
	public void sizeColumnsToFit(int resizingColumn) {
		super.sizeColumnsToFit(resizingColumn);
		return;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension result = new Dimension(super.getPreferredSize());
		Insets n = getInsets();
		// The width is the shared column model's total plus insets, so the filter row lines up
		// with the sort table's columns.
		result.width = getColumnModel().getTotalColumnWidth() + n.left + n.right;
		return result;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension dim = getPreferredSize();
		// The height stays at the preferred height so a vertical BoxLayout never stretches the
		// filter row.
		dim.width = dim.width + 1000;
		return dim;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	// Reset of all the filters
	public void clearFilters() throws FilterException {
		((FilterTableModel) getModel()).clearFilters();
		sortTable_.filtersTableChanged();
		// Apply the modifications to the filter table filters
		// Only correct if FilterTable should only be able to contain a
		// single row
		if (this.cellEditor != null) {
			// cancelCellEditing discards pending editor text, so the cleared filters are not
			// overwritten.
			this.cellEditor.cancelCellEditing();
		}
	}

	// Set the filter value at specific coordinates and
	// notify the sort table that the filters changed.
	@Override
	public void setValueAt(Object v, int r, int c) {
		// The view column is converted to a model column because the column model is shared and
		// columns may be reordered.
		int modelcol = convertColumnIndexToModel(c);
		TableModel model = this.getModel();
		model.setValueAt(v, r, modelcol);
		try {
			sortTable_.filtersTableChanged();
		} catch (FilterException e) {
			// Without a handler, a FilterException from the new filter is silently dropped.
			if (treatmentException_ != null) {
				treatmentException_.treatmentFilterException(e);
			}
		}
	}

	// Auto resize mode setter
	@Override
	public void setAutoResizeMode(int mode) {
		super.setAutoResizeMode(mode);
	}

	// Treatment exception
	private ManageFilterException treatmentException_ = null;

	public void setTreatmentException_(ManageFilterException manageExc) {
		treatmentException_ = manageExc;
	}

}

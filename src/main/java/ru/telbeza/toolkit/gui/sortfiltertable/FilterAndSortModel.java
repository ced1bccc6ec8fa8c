package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

// _________ CLASS
/**
 * Class to create the filter and sort model.
 * 
 * 
 */
public class FilterAndSortModel extends AbstractTableModel implements
		TableModelListener {
	/**
	 * Reference on the sort table.
	 */
	private SortTable sortTable_;

	/**
	 * Reference on the filter table.
	 */
	private FilterTable filterTable_;

	/**
	 * Contain the positions of the displayed rows. <br>
	 * A position is associated with a real element contain in dataModel_.
	 */

	private Vector<Integer> filteredValue_ = null;

	/**
	 * Contain the orignal data model.
	 */
	private TableModel dataModel_;

	/**
	 * Filter methode.
	 */
	private FilterMethod filterTreatment_;

	/**
	 * Whether an ordering has been done. Initial value = no
	 * ordering is done
	 */
	private boolean sorted_ = false;

	/**
	 * Trace the chosen order.
	 */
	private boolean ascendingSort_;

	/**
	 * Trace the last column ordering.
	 */
	private int columnSorted_;

	/**
	 * Replaced on each data change, so a burst of changes keeps restarting the 500 ms delay and
	 * only the last one triggers a refilter.
	 */
	private Timer timer_ = null;

	/**
	 * Sets the filter object.
	 * 
	 * @param filter
	 *            the filter object
	 */
	public void setFilterObject(FilterMethod filter) {
		filterTreatment_ = filter;
	}

	/**
	 * Handles a change of the data model: refilters and resorts after a delay.
	 * 
	 * @param event
	 *            the table model event
	 */
	public void tableChanged(TableModelEvent event) {
		// All rows are shown at once, so view indices stay valid for the new row count until the
		// delayed refilter.
		initFilteredValues(dataModel_.getRowCount());

		fireTableDataChanged();
		if (timer_ != null)
			timer_.stop();
		// After 500 ms without further changes, filtering and sorting run on the event dispatch
		// thread, where the Swing timer fires. The
		// final event is posted with invokeLater because Swing listeners expect events on the
		// event dispatch thread.
		timer_ = new Timer(500, new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				Runnable run = new Runnable() {
					public void run() {
						try {
							// reDisplay is false here because the event is fired later through
							// invokeLater.
							reSelectionEntries(false);
							if (sorted_ == true)
								sortColumn(columnSorted_, ascendingSort_);
						} catch (Exception e) {
							// Failures are only printed, and the table keeps its current rows.
							e.printStackTrace();
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								fireTableDataChanged();
							}
						});
					}
				};
				run.run();
			}
		});
		timer_.setRepeats(false);
		timer_.start();
	}

	/**
	 * Default constructor
	 */
	public FilterAndSortModel() {
		// Starts empty and is not registered as a listener of the data model.
		dataModel_ = new DefaultDataTableModel();
		filteredValue_ = new Vector<Integer>();
		filterTreatment_ = new FilterMethod();
	}

	/**
	 * @param rowCount
	 *            rowCount
	 * @param columnCount
	 *            columnCount
	 */
	public FilterAndSortModel(int rowCount, int columnCount) {
		// Builds a placeholder table in which every cell is "1" and every column is named "A". For
		// example, (2, 3) gives two rows of three "1" cells.
		Vector data = new Vector();
		for (int i = 0; i < rowCount; i++) {
			Vector row = new Vector();

			for (int j = 0; j < columnCount; j++) {
				row.add("1");
			}
			data.add(row);
		}
		Vector names = new Vector();
		for (int i = 0; i < columnCount; i++) {
			names.add("A");
		}

		dataModel_ = new DefaultDataTableModel(data, names);
		filteredValue_ = new Vector();
		initFilteredValues(dataModel_.getRowCount());

		filterTreatment_ = new FilterMethod();
	}

	/**
	 * Constructor that initialize the model.
	 * 
	 * @param model
	 *            the data model
	 */
	public FilterAndSortModel(TableModel model) {
		dataModel_ = model;
		filteredValue_ = new Vector<Integer>();
		initFilteredValues(dataModel_.getRowCount());

		filterTreatment_ = new FilterMethod();
		// Only this constructor listens to the model; the others wrap models built here.
		model.addTableModelListener(this);
	}

	/**
	 * Constructor that initialize the model.
	 * 
	 * @param data
	 *            all data of table
	 * @param columnNames
	 *            all columns of table
	 */
	public FilterAndSortModel(Object[][] data, Object[] columnNames) {
		dataModel_ = new DefaultDataTableModel(Tools.convertToVector(data),
				Tools.convertToVector(columnNames));

		filteredValue_ = new Vector<Integer>();
		initFilteredValues(dataModel_.getRowCount());

		filterTreatment_ = new FilterMethod();
	}

	/**
	 * @param data
	 *            data
	 * @param names
	 *            names
	 */
	public FilterAndSortModel(Vector data, Vector names) {
		dataModel_ = new DefaultDataTableModel(data, names);
		filteredValue_ = new Vector<Integer>();
		initFilteredValues(dataModel_.getRowCount());

		filterTreatment_ = new FilterMethod();
	}

	/**
	 * @return getColumnCount
	 */
	public int getColumnCount() {
		return dataModel_.getColumnCount();
	}

	/**
	 * @param column
	 *            column
	 * @return getColumnName
	 */
	public String getColumnName(int column) {
		return dataModel_.getColumnName(column);
	}

	/**
	 * @return getRowCount
	 */
	public int getRowCount() {
		// Counts only the rows that pass the filters, not the rows of the data model.
		return filteredValue_.size();
	}

	/**
	 * @param rowIndex
	 *            rowIndex
	 * @param columnIndex
	 *            columnIndex
	 * @return getValueAt
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A view row is mapped to its model row through filteredValue_. For example, with [4, 1],
		// view row 0 reads model row 4.
		return dataModel_.getValueAt(filteredValue_.get(rowIndex),
				columnIndex);
	}

	/**
	 * @param aValue
	 *            aValue
	 * @param rowIndex
	 *            rowIndex
	 * @param columnIndex
	 *            columnIndex
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Filter and sort are applied again, so the edited row may move or leave the view. Filter
		// errors are printed, not thrown.
		dataModel_.setValueAt(aValue, filteredValue_.get(rowIndex),
				columnIndex);
		try {
			reSelectionEntries(true);
			if (sorted_ == true)
				sortColumn(columnSorted_, ascendingSort_);
		} catch (FilterException e) {
			System.err.println(e);
		}
	}

	/**
	 * Display only the rows that contain the requested elements
	 * 
	 * @throws FilterException
	 *             FilterException
	 */
	public void reSelectionEntries(boolean reDisplay) throws FilterException {
		// Needs filterTable_ and sortTable_ to be set. Row 0 of the filter table holds one filter
		// string per model column.
		Vector filterData = ((FilterTableModel) filterTable_.getModel())
				.getDataVector();
		Vector filterLine = (Vector) filterData.get(0);

		initFilteredValues(dataModel_.getRowCount());

		LinkedList<Integer> tmp = new LinkedList<Integer>(filteredValue_);

		String filter;

		// Loops over view columns and converts each to its model index, because filterLine is
		// indexed by model column.
		for (int i = 0; i < sortTable_.getColumnCount(); i++) {
			int pos = sortTable_.convertColumnIndexToModel(i);

			// Get the filter for this column
			filter = (String) filterLine.get(pos);
			if (filter != null && filter.length() != 0) {
				if (tmp.size() <= 0) {
					break;
				}
				// Remove all elements they do not match filter on this column
				Iterator j = tmp.iterator();
				while (j.hasNext()) {
					Integer ii = (Integer) j.next();
					// Filters combine with AND: a row stays only if it matches every non-empty
					// column filter.
					if (!filterTreatment_.isGoodFilter(dataModel_.getValueAt(
							ii.intValue(), pos), filter))
						j.remove();
				}
			}
		}
		// The result is in model order, so a previous sort must be applied again; callers do this
		// when sorted_ is set.
		filteredValue_ = new Vector<Integer>(tmp);
		if (reDisplay)
			fireTableDataChanged();
	}

	/**
	 * Prepare the vector
	 * 
	 * @param numberOfRows
	 *            numberOfRows
	 */
	public void initFilteredValues(int numberOfRows) {
		// Resets to the identity mapping, showing all rows unsorted. For example, 3 gives [0, 1,
		// 2].
		filteredValue_.clear();
		filteredValue_.ensureCapacity(numberOfRows);

		for (int i = 0; i < numberOfRows; i++) {
			filteredValue_.add(Integer.valueOf(i));
		}
		filteredValue_.trimToSize();
	}

	/**
	 * @param vector
	 *            vector
	 */
	public void setFilteredValue_(Vector vector) {
		// The given vector is copied, and its elements must be Integer model rows.
		filteredValue_ = new Vector<Integer>(vector);
	}

	/**
	 * Verify if column can be sorted.
	 * 
	 * @param col
	 *            column index
	 * @return always true
	 */
	public boolean isSortable(int col) {
		return true;
	}

	/**
	 * Sort the column.
	 * 
	 * @param col
	 *            column index
	 * @param ascending
	 *            a boolean
	 */
	public void sortColumn(int col, boolean ascending) {
		// The column and direction are kept so later refilters apply the same sort again.
		sorted_ = true;
		columnSorted_ = col;
		ascendingSort_ = ascending;

		// Only the visible positions are sorted; the comparator reads cells from dataModel_ by
		// model row.
		Collections.sort(filteredValue_, new ColumnComparator(col, ascending,
				dataModel_));

		fireTableDataChanged();
	}

	/**
	 * Sets the filter table.
	 * 
	 * @param table
	 *            the filter table
	 */
	public void setFilterTable_(FilterTable table) {
		filterTable_ = table;
	}

	/**
	 * Sets the sort table.
	 * 
	 * @param table
	 *            the sort table
	 */
	public void setSortTable_(SortTable table) {
		sortTable_ = table;
	}

	/**
	 * @return filter table
	 */
	public FilterTable getFilterTable_() {
		return filterTable_;
	}

	/**
	 * @return filteredValue_
	 */
	public Vector<Integer> getFilteredValue_() {
		return filteredValue_;
	}

	/**
	 * @return the model.
	 */
	public TableModel getDataModel_() {
		return dataModel_;
	}

	/**
	 * 
	 * Reset all data (i.e remove all rows) in model.
	 * 
	 */
	public void resetAllDataInModel() {

		filteredValue_.clear();
		// Only a DefaultDataTableModel has its rows cleared; any other model keeps its rows while
		// the view shows none.
		if (dataModel_ instanceof DefaultDataTableModel)
			((DefaultDataTableModel) dataModel_).getData_().clear();

		fireTableDataChanged();
	}

	/**
	 * Remove one row.
	 * 
	 * @param rowIndex
	 *            the row index
	 */
	public void removeRow(int rowIndex) {

		// rowIndex is a model row. The view mapping is emptied, so no rows show until the mapping
		// is rebuilt, and the cast requires a DefaultDataTableModel.
		filteredValue_.clear();
		((DefaultDataTableModel) dataModel_).removeRow(rowIndex);
		fireTableDataChanged();
	}

	/**
	 * Tells whether the cell is editable, as decided by the data model.
	 * 
	 * @param rowIndex
	 *            rowIndex
	 * @param columnIndex
	 *            columnIndex
	 * @return whether the cell is editable
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return dataModel_.isCellEditable(filteredValue_.get(rowIndex),
				columnIndex);
	}

	/**
	 * Clear sort.
	 * 
	 * @throws FilterException
	 *             FilterException
	 */
	public void clearSort() throws FilterException {
		// Refiltering returns rows in model order, which undoes the sort.
		sorted_ = false;
		reSelectionEntries(true);
	}
}

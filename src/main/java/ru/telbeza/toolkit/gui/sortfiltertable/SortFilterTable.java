/*
 * Builds one component that stacks a sort table's header, a one-row filter table and the scrolled
 * sort table vertically. Every constructor follows the same order: create the SortTable, create a
 * FilterTable on the sort table's column model (or on the same cm given to the sort table), link
 * the sort table back to the filter table, then lay out the pieces. Only the TableModel
 * constructor also runs a periodic repaint timer, which addNotify and removeNotify start and stop.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortFilterTable extends JComponent {

	private SortTable sortTable_ = null;

	private FilterTable filterTable_ = null;
	Timer timer;

	public SortFilterTable() {
		sortTable_ = new SortTable();
		filterTable_ = new FilterTable(sortTable_.getColumnModel(), sortTable_);
		// The back link is set before layout in every constructor, so the sort table can reach the
		// filter row as soon as the component exists.
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	public SortFilterTable(int numRows, int numColumns) {
		sortTable_ = new SortTable(numRows, numColumns);
		filterTable_ = new FilterTable(sortTable_.getColumnModel(), sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	public SortFilterTable(Object rowData[][], Object columnNames[]) {
		sortTable_ = new SortTable(rowData, columnNames);
		// The column names are passed as the FilterTable's data vector.
		filterTable_ = new FilterTable(columnNames, sortTable_.getColumnModel(), sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	public SortFilterTable(Object rowData[][], Object columnNames[], Object[] tooltipFilter) {
		sortTable_ = new SortTable(rowData, columnNames);
		filterTable_ = new FilterTable(columnNames, sortTable_.getColumnModel(), sortTable_,
				tooltipFilter);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}
	
	/**
	 * Only this constructor starts a timer. It repeats every 20000 ms (20 s), is stopped when the
	 * component is removed from its hierarchy and restarted when it is added again.
	 */
	public SortFilterTable (TableModel dm) {
		
		sortTable_ = new SortTable(dm);
		
		// Column names are read from the model so the FilterTable gets the same kind of data as
		// the array and Vector constructors pass.
		Vector columnNames = new Vector();
		for (int i = 0; i < dm.getColumnCount(); i++) {
			columnNames.add(dm.getColumnName(i));
		}	
		
		filterTable_ = new FilterTable(columnNames, sortTable_.getColumnModel(), sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();

		// periodic repaint of the sort table
		timer = new Timer(20000, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {

				// Each tick starts a new thread for the repaint; JComponent.repaint only queues a
				// paint request, so it may be called off the event thread.
				Runnable run = new Runnable() {

					public void run() {
						try {
							sortTable_.repaint();

						} catch (final Exception sqle) {
							sqle.printStackTrace();
						}
					}

				};
				new Thread(run).start();

			}
		});

		timer.setRepeats(true);
		timer.start();
		
	}

	/**
	 * Both tables receive the caller's column model cm rather than one created by the sort table.
	 */
	public SortFilterTable(AbstractTableModel dm, TableColumnModel cm) {
		sortTable_ = new SortTable(dm, cm);
		Vector columnNames = new Vector();
		for (int i = 0; i < dm.getColumnCount(); i++) {
			columnNames.add(dm.getColumnName(i));
		}
		filterTable_ = new FilterTable(columnNames, cm, sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	public SortFilterTable(AbstractTableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		sortTable_ = new SortTable(dm, cm, sm);
		Vector columnNames = new Vector();
		for (int i = 0; i < dm.getColumnCount(); i++) {
			columnNames.add(dm.getColumnName(i));
		}
		filterTable_ = new FilterTable(columnNames, cm, sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	@SuppressWarnings("unchecked")
	public SortFilterTable(Vector rowData, Vector columnNames, Vector tooltipFilter) {
		sortTable_ = new SortTable(rowData, columnNames);
		filterTable_ = new FilterTable(columnNames, sortTable_.getColumnModel(), sortTable_,
				tooltipFilter);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	public SortFilterTable(Vector rowData, Vector columnNames) {
		sortTable_ = new SortTable(rowData, columnNames);
		filterTable_ = new FilterTable(columnNames, sortTable_.getColumnModel(), sortTable_);
		sortTable_.setFilterTable(filterTable_);
		addTablesInTableComponent();
	}

	protected void addTablesInTableComponent() {
		setLayout(new BorderLayout());
		// Create the scroll pane and add the sort table to it.
		JScrollPane scrPane = new JScrollPane(sortTable_);
		scrPane.setBorder(null);
		JPanel panelTables = new JPanel();
		panelTables.setLayout(new BoxLayout(panelTables, BoxLayout.Y_AXIS));
		// The header goes into the panel directly rather than into the scroll pane, which places
		// the filter row between the header and the rows.
		panelTables.add(sortTable_.getTableHeader());

		panelTables.add(filterTable_);
		panelTables.add(scrPane);

		sortTable_.getTableHeader().setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// With more than 10 columns the scroll pane is right-to-left, which puts its vertical
		// scroll bar on the left, while the table and header keep left-to-right column order.
		if (sortTable_.getModel().getColumnCount() > 10) {

			sortTable_.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			scrPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		add(panelTables, BorderLayout.CENTER);
	}

	public SortTable getSortTable() {
		return sortTable_;
	}

	public FilterTable getFilterTable() {
		return filterTable_;
	}

	public void setPopupListener(HeaderPopupListener popupListener) {
		sortTable_.setPopupListener(popupListener);
	}

	public void setHeaderBackgroundColor(Color color) {
		sortTable_.setHeaderBackgroundColor(color);
	}

	public void clearSort() throws FilterException {
		sortTable_.clearSort();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// timer is null unless the TableModel constructor ran, so for the other constructors these
		// overrides only call super.
		if (timer != null && !timer.isRunning()) {
			timer.start();
		}
	}

	@Override
	public void removeNotify() {
		if (timer != null) {
			// Stopping before super.removeNotify keeps ticks from starting repaint threads while
			// the table is detached.
			timer.stop();
		}
		super.removeNotify();
	}
}

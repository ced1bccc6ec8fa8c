/*
 * A Swing panel for browsing trace-header values: a JXTable over a TraceHeaderTableModel sits in
 * the centre, a search bar is above it and a trace-range selector is below it. The search bar
 * filters rows by a pattern on one chosen column. It also switches the column headings between
 * field names and one-based byte offsets. The selector's spinners take one-based first, last and
 * step trace numbers, turn them into the model's zero-based range, and refresh the rows. The
 * table, its model and the shared filter are held in fields, so the table must be built before
 * either panel.
 */
package ru.telbeza.toolkit.gui.traceheaderparser;

import com.quavilio.jgeo.seismic.data.cgSeismicReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.icon.ColumnControlIcon;

import ru.telbeza.utils.Translator;

public class TraceHeaderTable extends JPanel {

	private JXTable table;
	private TraceHeaderTableModel tableModel;
	/**
	 * This one instance is installed in the table's FilterPipeline, and filter() changes it in
	 * place. It starts with no pattern on column 0.
	 */
	private PatternFilter filter = new PatternFilter(null, 0, 0);
	/**
	 * Created in buildSearchPanel. Its item index (0 for name, 1 for offset) is passed straight to
	 * the model as HEADER_NAME or HEADER_OFFSET.
	 */
	private JComboBox comboDisplay;
	public static final String DISPLAY_NAME = "Name";
	public static final String DISPLAY_OFFSET = "Offset";
	private static final int DEFAULT_VISIBLE_TRACE_COUNT = 100;

	public TraceHeaderTable(cgSeismicReader reader) {

		super(new BorderLayout());

		// buildTable must run first, because both panel builders read the table and tableModel
		// fields it assigns.
		add("Center", new JScrollPane(buildTable(reader)));	
		add("North", buildSearchPanel());
		add("South", buildSelectionPanel(reader));
	}


	public TraceHeaderTable(cgSeismicReader reader, int visibleTraceCount) {

		super(new BorderLayout());

		add("Center", new JScrollPane(buildTable(reader, visibleTraceCount)));	
		add("North", buildSearchPanel());
		add("South", buildSelectionPanel(reader));
	}

	/**
	 * Expects DISPLAY_NAME or DISPLAY_OFFSET. A change of selection runs the combo's action
	 * listener, which switches the headings.
	 */
	public void setHeaderType(String displayType) {
		comboDisplay.setSelectedItem(displayType);		
	}

	public String getHeaderType() {
		return (String) comboDisplay.getSelectedItem();
	}

	/**
	 * These accessors use the model's zero-based trace indices, not the one-based numbers shown in
	 * the spinners.
	 */
	public void setFirstTrace(int firstTrace) {
		tableModel.setFirstTrace(firstTrace);
	}

	public int getFirstTrace() {
		return tableModel.getFirstTrace();
	}

	public void setLastTrace(int lastTrace) {
		tableModel.setLastTrace(lastTrace);
	}

	public int getLastTrace() {
		return tableModel.getLastTrace();
	}

	public void setStepTrace(int stepTrace) {
		tableModel.setStepTrace(stepTrace);
	}

	public int getStepTrace() {
		return tableModel.getStepTrace();
	}

	private JPanel buildSearchPanel() {

		final JComboBox comboSearchType = new JComboBox();
		// Items follow the model's column order, so the combo's selected index can be used
		// directly as the filter's model column.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			comboSearchType.addItem(tableModel.getColumnName(i));	
		}
		comboSearchType.setSelectedItem(0);

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {

				// Converting to a model index keeps the search column correct after the user
				// reorders or hides columns.
				comboSearchType.setSelectedIndex(table.convertColumnIndexToModel(table.getSelectedColumn()));
			}

		});

		final JTextField searchField = new JTextField(12);
		searchField.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {

				// The filter is re-applied after every released key, using the current text and
				// the selected column.
				filter(comboSearchType.getSelectedIndex(), searchField.getText());
			}

			public void keyTyped(KeyEvent e) {}

		});

		comboDisplay = new JComboBox();
		comboDisplay.addItem(DISPLAY_NAME);
		comboDisplay.addItem(DISPLAY_OFFSET);
		comboDisplay.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {

				// Rebuilding the table structure makes the new headings appear. The search combo
				// is then refilled, because its items are the old headings.
				tableModel.setHeaderInfoType(comboDisplay.getSelectedIndex());
				tableModel.fireTableStructureChanged();
				table.revalidate();

				comboSearchType.removeAllItems();
				for (int i = 0; i < tableModel.getColumnCount(); i++) {

					comboSearchType.addItem(tableModel.getColumnName(i));
				}
				comboSearchType.setSelectedItem(0);
			}

		});
		
		JPanel panel = new JPanel();
		panel.add(new JLabel(Translator.translate("FILTER") + ": ", SwingConstants.RIGHT));
		panel.add(searchField);
		panel.add(comboSearchType);
		panel.add(new JLabel(Translator.translate("HEADER_FIELD") + ": ", SwingConstants.RIGHT));
		panel.add(comboDisplay);
		return panel;
	}

	private JPanel buildSelectionPanel(cgSeismicReader reader) {

		JPanel panel = new JPanel();
		// Spinners count traces from 1 to the file's trace count N, while the model is zero-based;
		// hence the +1 here and the -1 in the listener. For example, with 50 traces and a model
		// last index of 49, the last spinner starts at 50.
		final int minimum = 1;
		final int maximum = reader.getMetaData().getNumberOfTraces();
		final JSpinner spinnerFirst = new JSpinner(new SpinnerNumberModel(Math.min(tableModel.getFirstTrace() + 1, maximum),
								minimum, maximum, 1));
		final JSpinner spinnerLast = new JSpinner(new SpinnerNumberModel(Math.min(tableModel.getLastTrace() + 1, maximum),
								minimum, maximum, 1));
		// Step runs from 1 to N and starts at the model's step, which is 1 by default.
		final JSpinner spinnerStep = new JSpinner(new SpinnerNumberModel(tableModel.getStepTrace(),
								minimum, reader.getMetaData().getNumberOfTraces(), 1));
		final String range = Translator.translate("MINIMUM") + ": " + minimum + ", " + Translator.translate("MAXIMUM") + ": " + maximum;
		spinnerFirst.setToolTipText(range);
		spinnerLast.setToolTipText(range);
		spinnerStep.setToolTipText(range);

		// The editor's normal background is saved so it can be restored after the red error state.
		final Color c = ((JSpinner.DefaultEditor) spinnerFirst.getEditor()).getTextField().getBackground();
		ChangeListener cl = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent ce) {

				// Converts the one-based spinner values back to the model's zero-based indices.
				int first = ((Integer) spinnerFirst.getValue()) - 1;
				int last = ((Integer) spinnerLast.getValue()) - 1;

				// A range with first after last, such as 10 to 5, turns both fields red and leaves
				// the model unchanged, so the table keeps showing the last valid range.
				if (first > last) {

					((JSpinner.DefaultEditor) spinnerFirst.getEditor()).getTextField().setBackground(Color.RED);
					((JSpinner.DefaultEditor) spinnerLast.getEditor()).getTextField().setBackground(Color.RED);
				} else {

					int step = (Integer) spinnerStep.getValue();
					
					((JSpinner.DefaultEditor) spinnerFirst.getEditor()).getTextField().setBackground(c);
					((JSpinner.DefaultEditor) spinnerLast.getEditor()).getTextField().setBackground(c);

					// All three values are set before a single data-changed event, so the row
					// count is recomputed once. For example, spinners 1, 100 and 10 give model
					// range 0 to 99 step 10, which is 10 rows showing traces 1, 11, …, 91.
					tableModel.setFirstTrace(first);
					tableModel.setLastTrace(last);
					tableModel.setStepTrace(step);
					tableModel.fireTableDataChanged();
					table.revalidate();

				}
			}
		};

		// The same listener is attached to all three spinners, so changing any one of them
		// re-checks the whole range.
		spinnerFirst.addChangeListener(cl);
		spinnerLast.addChangeListener(cl);
		spinnerStep.addChangeListener(cl);
		
		panel.add(new JLabel(Translator.translate("SELECTION_TRACE") + " #", SwingConstants.RIGHT));
		panel.add(spinnerFirst);
		panel.add(new JLabel(Translator.translate("TO_TITLE").toLowerCase() + " #", SwingConstants.RIGHT));
		panel.add(spinnerLast);
		panel.add(new JLabel(Translator.translate("STEP").toLowerCase() + " ", SwingConstants.RIGHT));
		panel.add(spinnerStep);
		return panel;
	}

	private JXTable buildTable(cgSeismicReader reader) {
		return buildTable(reader, DEFAULT_VISIBLE_TRACE_COUNT);
	}
	
	private JXTable buildTable(cgSeismicReader reader, int visibleTraceCount) {

		// The model starts at trace index 0 with last index visibleTraceCount, which the model
		// lowers to N-1 when the file has fewer traces.
		tableModel = new TraceHeaderTableModel(reader, 0, visibleTraceCount);
		table = new JXTable(tableModel);
		// Sets the preferred viewport height to this many rows.
		table.setVisibleRowCount(visibleTraceCount);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setColumnControl(new DialogColumnControl(table, new ColumnControlIcon()));
		table.setColumnControlVisible(true);
		table.setShowGrid(false);
		table.setRolloverEnabled(true);

		// Even rows get a light grey background.
		ColorHighlighter alternateRowHighlighter = new ColorHighlighter(HighlightPredicate.EVEN);
    		alternateRowHighlighter.setBackground(new Color(229, 229, 229));

    		ColorHighlighter rolloverHighlighter = new ColorHighlighter(table.getSelectionBackground(), table.getSelectionForeground());
    		// JXTable's rollover support stores the hovered cell in the "swingx.rollover" client
    		// property. The row being rendered is painted in selection colours when it matches
    		// that cell's row.
    		rolloverHighlighter.setHighlightPredicate(new HighlightPredicate() {

			@Override
			public boolean isHighlighted(Component comp, ComponentAdapter adapter) {

        			Point p = (Point) adapter.getComponent().getClientProperty("swingx.rollover");
        			return p != null && p.y == adapter.row;
    			}

		});

    		table.setHighlighters(alternateRowHighlighter, rolloverHighlighter);
		table.setRolloverEnabled(true);
		// Routes the shared filter into the table, so later filter() calls take effect here.
		table.setFilters(new FilterPipeline(filter));
		table.setHorizontalScrollEnabled(true);
		// Sizes every column to fit its content.
		table.packAll();
		return table;
	}

	/**
	 * column is a model column index. PatternFilter treats pattern as a regular expression, and
	 * flags 0 make the match case-sensitive.
	 */
	public void filter(int column, String pattern) {

		filter.setColumnIndex(column);
		filter.setPattern(pattern, 0);
	}

	/**
	 * Returns the model's own vector. It is null when the reader had no metadata or data format.
	 */
	public Vector getHeaderFields() {
		return tableModel.getHeaderFields();
	}

}

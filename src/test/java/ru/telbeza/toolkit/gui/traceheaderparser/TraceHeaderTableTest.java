/*
 * Opens a TraceHeaderTable on a SEG-Y file written into a fresh temporary directory, digs its
 * JXTable and model out of the panel, and finds the model column of the header field with
 * identifier 204. The tests then read rows and cells through the table, so they see the filtered,
 * view-ordered result. They check the column naming, the text filter fed through the search
 * field's key listeners, a filter on a column moved to the front, and the three spinners that
 * choose the first trace, the last trace and the step.
 */
package ru.telbeza.toolkit.gui.traceheaderparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.segy.cgStandardSegyFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trace-header table of TraceHeaderParserTest, built as its main builds it (100 visible traces)
 * on a SEG-Y file of 20 traces written here (CDP 200 + t in bytes 21-24).
 */
class TraceHeaderTableTest {

	@TempDir
	File dir;

	TraceHeaderTable panel;
	JXTable table;
	TraceHeaderTableModel model;
	int cdp;

	@BeforeEach
	void open() throws Exception {
		panel = new TraceHeaderTable(new cgSegyReader(SegyTestFile.write(dir, 1).getPath(), new cgStandardSegyFormat()), 100);
		BorderLayout layout = (BorderLayout) panel.getLayout();
		// This relies on the panel holding a JScrollPane at BorderLayout.CENTER with the JXTable
		// as its view; any other layout ends in a ClassCastException or NullPointerException here.
		table = (JXTable) ((JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
		model = (TraceHeaderTableModel) table.getModel();
		// Model column 0 holds the trace number, so header field c - 1 shows in column c; if no
		// field has identifier 204, cdp stays 0, the trace-number column.
		for (int c = 1; c < model.getColumnCount(); c++) {
			if (((cgBinaryHeaderFieldDesc) model.getHeaderFields().get(c - 1)).getIdentifier() == 204) {
				cdp = c;
			}
		}
	}

	/**
	 * Searches depth first and does not descend into a match, appending in component order, so
	 * get(0) is the first match in tree order.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	@Test
	void listsTheTraceHeadersByNameOrOffset() {
		// 100 asked, the file has 20 traces
		assertEquals(19, model.getLastTrace());
		assertEquals(20, table.getRowCount());
		assertEquals(model.getHeaderFields().size() + 1, table.getColumnCount());
		assertEquals("Trace #", model.getColumnName(0));
		// Row 12 is numbered 13 in column 0, from 1, while its CDP is 200 + 12 = 212, so the
		// header values count traces from 0.
		assertEquals(13, table.getValueAt(12, 0));
		assertEquals(212, table.getValueAt(12, cdp));

		panel.setHeaderType(TraceHeaderTable.DISPLAY_OFFSET);
		// Under DISPLAY_OFFSET a column is named by the first byte of its field, so the CDP column
		// reads "21".
		assertEquals("21", table.getColumnName(cdp));
	}

	@Test
	void filtersOnTheTypedText() {
		JTextField search = find(panel, JTextField.class, new ArrayList<>()).get(0);
		// Typing runs the key listeners that drive the filter, which setText alone would not.
		typeInto(search, "20");
		assertEquals("20", search.getText());
		// the trace-number column holds "20" in one row only
		assertEquals(1, table.getRowCount());
		assertEquals(20, table.getValueAt(0, 0));
		// The one row left is trace index 19, so its CDP is 200 + 19 = 219.
		assertEquals(219, table.getValueAt(0, cdp));
	}

	static void typeInto(JTextField search, String text) {
		// a key stroke as Swing delivers it: the listeners see the typed key before the field's
		// key binding inserts it, and the release after
		for (char ch : text.toCharArray()) {
			int code = KeyEvent.getExtendedKeyCodeForChar(ch);
			for (KeyListener l : search.getKeyListeners()) {
				l.keyPressed(new KeyEvent(search, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
				// A KEY_TYPED event carries VK_UNDEFINED as its key code; only press and release
				// carry the code of the character.
				l.keyTyped(new KeyEvent(search, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
			}
			// This inserts the character between typed and released, so a release listener reads
			// the text with it.
			search.setText(search.getText() + ch);
			for (KeyListener l : search.getKeyListeners()) {
				l.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, code, ch));
			}
		}
	}

	@Test
	void aClickedColumnIsSearchedWhereverItWasMoved() {
		panel.setHeaderType(TraceHeaderTable.DISPLAY_OFFSET);
		table.moveColumn(cdp, 0);
		// Selecting cell (0, 0) and clicking lets the table's listener choose the search column,
		// here the CDP column now shown first.
		table.changeSelection(0, 0, false, false);
		for (MouseListener l : table.getMouseListeners()) {
			l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		}
		typeInto(find(panel, JTextField.class, new ArrayList<>()).get(0), "212");
		assertEquals(1, table.getRowCount());
		// getValueAt takes view columns, so column 0 is now the CDP column, and "212" matches
		// trace index 12 only.
		assertEquals(212, table.getValueAt(0, 0));
	}

	@Test
	void spinnersSelectTheTraces() {
		List<JSpinner> spinners = find(panel, JSpinner.class, new ArrayList<>());
		// find returns the spinners in tree order: first, last, step.
		JSpinner first = spinners.get(0), last = spinners.get(1), step = spinners.get(2);
		first.setValue(11);
		step.setValue(3);
		// traces 10, 13, 16, 19 (numbered from 1 in the spinners and the first column)
		assertEquals(4, table.getRowCount());
		assertEquals(14, table.getValueAt(1, 0));
		// Row 1 is trace index 13, shown as 14; row 2 is index 16, CDP 216.
		assertEquals(216, table.getValueAt(2, cdp));

		// an inverted range is marked and leaves the selection as it was
		last.setValue(5);
		assertEquals(Color.RED, ((JSpinner.DefaultEditor) last.getEditor()).getTextField().getBackground());
		assertEquals(4, table.getRowCount());
		last.setValue(12);
		assertNotEquals(Color.RED, ((JSpinner.DefaultEditor) last.getEditor()).getTextField().getBackground());
		// With first 11 and last 12 at step 3, only trace 11 is left.
		assertEquals(1, table.getRowCount());
	}
}

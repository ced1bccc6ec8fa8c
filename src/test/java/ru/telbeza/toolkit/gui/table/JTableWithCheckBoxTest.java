package ru.telbeza.toolkit.gui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class JTableWithCheckBoxTest {

	@Test
	void headerCheckBoxSetsEveryRow() {
		Map<String, Boolean> data = new LinkedHashMap<>();
		data.put("amplitude", false);
		data.put("phase", true);
		JTableWithCheckBox table = new JTableWithCheckBox(data, "Attribute");
		// The header box starts checked, and so does every row.
		assertEquals(Boolean.TRUE, data.get("amplitude"));

		JTableHeader header = table.getTableHeader();
		// Painting the header installs the box's click handling.
		table.getColumnModel().getColumn(0).getHeaderRenderer().getTableCellRendererComponent(table, null, false, false,
				-1, 0);
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals(Boolean.FALSE, data.get("amplitude"));
		assertEquals(Boolean.FALSE, data.get("phase"));

		// A click on the name column leaves the rows alone.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals(Boolean.FALSE, data.get("phase"));
	}
}

/*
 * Reads XML text into Memento trees with restoreFromReader and checks the typed attribute getters
 * and the child lookups. It then saves a JDomMemento into an existing file with saveToFile and
 * reads the file back. The factory lambda builds the memento to store, and the id passed to
 * saveToFile decides which child of the file's root receives it while the root's other children
 * remain.
 */
package com.quavilio.util.persistance.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.util.persistance.Memento;
import com.quavilio.util.persistance.PersistanceException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML persistence: a document read back as mementos, and a child saved into an existing file. Saving
 * through the factory, and restoring a Persistable from its class attribute, need the element and attribute
 * names that are hidden (blank).
 */
class XmlPersistanceFacadeTest {

	@Test
	void documentReadsBackAsMementos() {
		// One string covers every attribute kind: zoom is read both as a double and as a float,
		// and the axis child's first value needs a long because it is beyond the int range.
		Memento m = XmlPersistanceFacade.restoreFromReader(new StringReader(
				"<view zoom='2.5' traces='240' visible='true' title='inline 12'><axis first='1200000000000'/></view>"));
		assertEquals(2.5, m.getDoubleAttribute("zoom"));
		assertEquals(2.5f, m.getFloatAttribute("zoom"));
		assertEquals(240, m.getIntegerAttribute("traces"));
		assertTrue(m.getBooleanAttribute("visible"));
		assertEquals("inline 12", m.getStringAttribute("title"));
		assertFalse(m.hasAttribute("colormap"));
		assertTrue(m.hasChild("axis"));
		assertEquals(1200000000000L, m.getChildMemento("axis").getLongAttribute("first"));
		// Absent children give null and absent attributes give false from hasAttribute; a present
		// attribute that does not parse as the requested type throws PersistanceException instead.
		assertNull(m.getChildMemento("grid"));
		assertThrows(PersistanceException.class, () -> m.getIntegerAttribute("title"));
	}

	@Test
	void savingUnderAnIdTheFileHoldsReplacesThatChild(@TempDir Path dir) throws IOException {
		// The file starts with a view child titled old and a grid sibling; after the save, view
		// carries title new and grid is still there.
		File file = Files.writeString(dir.resolve("views.xml"), "<views><view title='old'/><grid/></views>").toFile();
		XmlPersistanceFacade.saveToFile(file, factory -> {
			// The element is named saved, yet its attribute is read back from the view child, so
			// the id argument, not the element name, decides where it lands.
			Memento m = new JDomMemento(new Element("saved"), factory);
			m.setAttribute("title", "new");
			return m;
		}, "view");
		try (FileReader r = new FileReader(file)) {
			Memento root = XmlPersistanceFacade.restoreFromReader(r);
			assertEquals("new", root.getChildMemento("view").getStringAttribute("title"));
			assertTrue(root.hasChild("grid"));
		}
	}
}

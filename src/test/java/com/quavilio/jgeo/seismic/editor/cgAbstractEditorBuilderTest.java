package com.quavilio.jgeo.seismic.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The button events of an editor builder reach the listeners the editor dialog and the seismic
 * view register. The buttons themselves are built in cgTabEditorBuilder.create, which stops at
 * its blank BorderLayout constraint, so the events are sent here as the buttons send them.
 */
class cgAbstractEditorBuilderTest {

	private final List<String> calls = new ArrayList<>();

	private final cgEditorBuilderListener listener = new cgEditorBuilderListener() {
		public void closeEditor(cgEditorBuilderEvent event) {
			calls.add("close " + event.getID());
		}

		public void applyPressed(cgEditorBuilderEvent event) {
			calls.add("apply " + event.getID());
		}

		public void okPressed(cgEditorBuilderEvent event) {
			calls.add("ok " + event.getID());
		}
	};

	@Test
	void sendsEachButtonToItsOwnListenerMethod() {
		cgTabEditorBuilder builder = new cgTabEditorBuilder() {
		};
		builder.addEditorBuilderListener(listener);
		builder.addEditorBuilderListener(listener);

		// the OK button sends OK then close; Apply sends apply; Cancel sends close
		builder.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.OK_BUTTON_PRESSED));
		builder.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.EDITOR_CLOSE));
		builder.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.APPLY_BUTTON_PRESSED));
		assertEquals(List.of("ok 120", "close 100", "apply 110"), calls);

		// a view hands these listeners over to the builder of a new editor
		assertArrayEquals(new cgEditorBuilderListener[] {listener}, builder.getListeners());

		builder.removeEditorBuilderListener(listener);
		builder.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.EDITOR_CLOSE));
		assertEquals(3, calls.size());
	}
}

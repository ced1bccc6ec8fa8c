/*
 * Checks three Swing widgets. The first is the right inset ClearableTextArea keeps for its icon.
 * The second is ErrorMessageLayerUI blocking clicks to the wrapped button while a message is set.
 * The third is a JList over RowHeaderAbstractListModel that has to resize when labels arrive after
 * its first layout.
 */
package ru.telbeza.toolkit.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.groupabletableheader.RowHeaderAbstractListModel;
import ru.telbeza.toolkit.gui.layerUI.ErrorMessageLayerUI;
import ru.telbeza.toolkit.gui.textfield.ClearableTextArea;

/** The layer test needs a display (xvfb-run): the layer listens for events once it is displayable. */
class WidgetsTest {

	@Test
	void clearableTextAreaMakesRoomForTheIconOnceAroundTheGivenBorder() {
		ClearableTextArea area = new ClearableTextArea();
		// 16 is the icon's room alone, and updateUI must not add it a second time. With a 3-pixel
		// line border the inset becomes 3 + 16 = 19, and the given border is kept as the outside
		// of a compound border.
		assertEquals(16, area.getInsets().right);
		area.updateUI();
		assertEquals(16, area.getInsets().right);
		Border line = new LineBorder(Color.RED, 3);
		area.setBorder(line);
		assertSame(line, ((CompoundBorder) area.getBorder()).getOutsideBorder());
		assertEquals(19, area.getInsets().right);
	}

	/**
	 * Dispatches a press and then a release straight to the button at (5, 5); a release that
	 * follows a press fires one action, unless the events are consumed first.
	 */
	private static void click(JButton button) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			button.dispatchEvent(new MouseEvent(button, id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false,
					MouseEvent.BUTTON1));
		}
	}

	@Test
	void errorMessageLayerSwallowsClicksWhileShown() {
		JButton button = new JButton("Apply");
		AtomicInteger actions = new AtomicInteger();
		button.addActionListener(e -> actions.incrementAndGet());
		ErrorMessageLayerUI ui = new ErrorMessageLayerUI();
		JFrame frame = new JFrame();
		frame.add(new JLayer<JComponent>(button, ui));
		// pack makes the component hierarchy displayable without making the frame visible.
		frame.pack();
		try {
			// A non-empty message blocks the click; the empty string clears it, so the next click
			// fires exactly one action.
			ui.handleErrorMessage("Error");
			click(button);
			assertEquals(0, actions.get());
			ui.handleErrorMessage("");
			click(button);
			assertEquals(1, actions.get());
		} finally {
			frame.dispose();
		}
	}

	@Test
	void rowHeaderListShowsLabelsSetAfterIt() {
		RowHeaderAbstractListModel model = new RowHeaderAbstractListModel();
		JList list = new JList(model);
		// The empty list computes its size here; for it to equal a JList built on the same labels
		// afterwards, setHeaderLabel has to tell the list that its contents changed.
		list.getPreferredSize(); // laid out while it is empty
		String[] labels = { "Row 1", "Row 2", "Row 3" };
		model.setHeaderLabel(labels);
		assertEquals(new JList(labels).getPreferredSize(), list.getPreferredSize());
	}
}

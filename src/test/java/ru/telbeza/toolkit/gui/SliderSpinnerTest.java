package ru.telbeza.toolkit.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SliderSpinnerTest {

	@Test
	void spinnerValueOutsideTheWindowMovesTheSlider() {
		JSliderSpinner spinner = new JSliderSpinner(0, 100, 50, true, true);
		spinner.getspinner().setValue(250);
		assertEquals(175, spinner.getslider().getMinimum());
		assertEquals(275, spinner.getslider().getMaximum());
		assertEquals(250, spinner.getValue());
	}

	@Test
	void floatWindowRecentresWithinTheFixedBound() {
		// Fixed minimum 0, free maximum, a tenth per slider step.
		JSliderFloatSpinner spinner = new JSliderFloatSpinner(0, 50, 0, false, true, 10);
		spinner.getspinner().setValue(80f);
		assertEquals(550, spinner.getslider().getMinimum());
		assertEquals(1050, spinner.getslider().getMaximum());
		assertEquals(80f, spinner.getValue());

		// Recentring on 10 would start the window at -15: the fixed minimum keeps it at 0.
		spinner.getspinner().setValue(10f);
		assertEquals(0, spinner.getslider().getMinimum());
		assertEquals(500, spinner.getslider().getMaximum());

		// The thumb pinned at the fixed minimum leaves the window where it is.
		spinner.getslider().setValue(0);
		assertEquals(0, spinner.getslider().getMinimum());
		assertEquals(0f, spinner.getValue());
	}

	@Test
	void spinnerValueBeyondAFixedLimitIsBroughtBack() {
		JSliderSpinner spinner = new JSliderSpinner(0, 100, 50);
		spinner.getspinner().setValue(250);
		assertEquals(100, spinner.getValue());
		assertEquals(100, spinner.getslider().getValue());
	}
}

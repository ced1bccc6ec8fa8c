/*
 * Table that paints a grey bold message in its top-left corner whenever it shows no rows. It adds
 * an "all filtered" suffix when the model has rows but none are in view, or when the suffix is
 * forced.
 */
package ru.telbeza.toolkit.gui.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

public class JTableWithTextWhenEmpty extends JTable {
	
	private static final String NOTHING_TO_DISPLAY_TEXT = "Nothing to display";
	private static final String ALL_FILTERED_TEXT = " (all filtered)";
	private static final Color NOTHING_TO_DISPLAY_COLOR = new Color(100, 100, 100);
	private static final int NOTHING_TO_DISPLAY_X_POSITION = 10;
	private static final int NOTHING_TO_DISPLAY_Y_POSITION = 20;
	
	private String nothingToDisplayText_ = NOTHING_TO_DISPLAY_TEXT;
	private boolean forceWriteAllFiltered_ = false;

	public JTableWithTextWhenEmpty() {
		super();
	}
	
	/**
	 * A null text keeps the default message.
	 */
	public JTableWithTextWhenEmpty(final TableModel tableModel, final String nothingToDisplayText) {
		super(tableModel);
		if (nothingToDisplayText != null) {
			nothingToDisplayText_ = nothingToDisplayText;
		}
	}
	
	public void setForceWriteAllFiltered(boolean forceWriteAllFiltered) {
		this.forceWriteAllFiltered_ = forceWriteAllFiltered;
	}
	
	@Override
	public boolean getScrollableTracksViewportHeight() {
		// While the table is empty inside a viewport, it stretches to the viewport height whenever
		// the viewport is taller than the table's preferred height, so the table covers the area
		// where the message is painted; for example, a 300-pixel viewport over an empty table
		// gives true.
		if (getParent() instanceof JViewport && getRowCount() == 0) {
			return getParent().getHeight() > getPreferredSize().height;
		}
		return super.getScrollableTracksViewportHeight();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (g instanceof Graphics2D && getRowCount() == 0) {
			final Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(NOTHING_TO_DISPLAY_COLOR);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			final Font boldFont = g2d.getFont().deriveFont(Font.BOLD);
			g2d.setFont(boldFont);
			
			String textToDisplay = nothingToDisplayText_;
			// A view row count that differs from the model's means a row filter hid every row, for
			// example 0 shown out of 12 in the model.
			if (forceWriteAllFiltered_ || getRowCount() != getModel().getRowCount()) {
				textToDisplay += ALL_FILTERED_TEXT;
			}
			
			// Drawn at x 10 and y 20, where y is the text baseline.
			g2d.drawString(textToDisplay, NOTHING_TO_DISPLAY_X_POSITION, NOTHING_TO_DISPLAY_Y_POSITION);
		}
	}
}

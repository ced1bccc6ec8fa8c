package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.quavilio.util.longtask.AbstractLongTask;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * This class produces a preview of a printed chart. It uses a cgPrinter
 * {@link com.quavilio.jcarnac2d.view.cgPrinter} to format the pages and then displays them,
 * optionally sending them to the printer.
 * 
 */
public final class cgPrintPreview extends JFrame {
	private static final long serialVersionUID = -8094948851619655057L;

	/**
	 * The work horse that subdivides the preview instance
	 */
	cgPrinter printer;

	/**
	 * The list box containing the available scales for previews
	 */
	private JComboBox scaleBox;

	/**
	 * The preview container.
	 */
	PreviewContainer previewContainer;

	/**
	 * the width of the default page in pixels
	 */
	int pageWidth;

	/**
	 * the height of the default page in pixels
	 */
	int pageHeight;

	/**
	 * The {@link java.awt.print.PageFormat format} of the page.
	 */
	PageFormat pageFormat;

	/**
	 * Handle to the print dialog, reused instead of creating a new one.
	 */
	Dialog printDialog;

	/**
	 * The parent component used for finding the frame to parent dialogs.
	 */
	cgCarnacComponent parentComponent;

	/**
	 * Encoded strings, decoded once when the class is loaded.
	 */
	private static final String strings[] = {
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")) };

	/**
	 * Creates a new preview panel.
	 * 
	 * @param printer cgPrinter
	 */
	public cgPrintPreview(final cgPrinter printer) {
		this(printer, new cgCarnacPageFormat());
	}

	/**
	 * Creates a new preview panel.
	 * 
	 * @param printer cgPrinter
	 * @param pageFormat PageFormat
	 */
	public cgPrintPreview(final cgPrinter printer, final PageFormat pageFormat) {
		this(printer, pageFormat, ResourceLoader.getString(strings[13]));
	}

	/**
	 * Creates a new preview panel.
	 * 
	 * @param printer cgPrinter
	 * @param pageFormat PageFormat
	 * @param windowTitle java.lang.String
	 */
	public cgPrintPreview(final cgPrinter printer, final PageFormat pageFormat, final String windowTitle) {
		this(printer, pageFormat, windowTitle, null, null);
	}

	/**
	 * Creates a new preview panel.
	 * 
	 * @param parentComponent cgCarnacComponent
	 * @param printer cgPrinter
	 * @param pageFormat PageFormat
	 * @param windowTitle java.lang.String
	 */
	public cgPrintPreview(final cgCarnacComponent parentComponent, final cgPrinter printer, final PageFormat pageFormat, final String windowTitle) {
		this(printer, pageFormat, windowTitle, null, null);
		this.parentComponent = parentComponent;
	}

	/**
	 * Creates a new preview panel.
	 * 
	 * @param printer cgPrinter
	 * @param pageFormat PageFormat
	 * @param windowTitle java.lang.String
	 * @param printJob PrinterJob
	 * @param attributes PrintRequestAttributeSet
	 */
	public cgPrintPreview(final cgPrinter printer, final PageFormat pageFormat, final String windowTitle, final PrinterJob printJob, final PrintRequestAttributeSet attributes) {
		super(windowTitle);
		printer.initializePrinting(pageFormat);
		this.printer = printer;
		this.pageFormat = pageFormat;
		buildPreview(printJob, attributes);
	}

	/**
	 * Builds the toolbar, the page previews and shows the window.
	 * 
	 * @param printJob PrinterJob
	 * @param attributes PrintRequestAttributeSet
	 */
	private void buildPreview(final PrinterJob printJob, final PrintRequestAttributeSet attributes) {
		final boolean first = cgPrintDialog.stopAfterFirst;
		// Create the "Print" button
		final JButton printButton = new JButton(ResourceLoader.getString(strings[8]));
		printButton.setToolTipText(ResourceLoader.getString(strings[8]));
		printButton.setAlignmentY(0.5f);
		printButton.setMargin(new Insets(2, 6, 2, 6));

		// Create the "Close" button
		final JButton closeButton = new JButton(ResourceLoader.getString(strings[12]));
		closeButton.setToolTipText(ResourceLoader.getString(strings[3]));
		closeButton.setAlignmentY(0.5f);
		closeButton.setMargin(new Insets(2, 6, 2, 6));

		// Create the "Show Print Dialog" button
		final JButton printDialogButton = new JButton(ResourceLoader.getString(strings[1]));
		printDialogButton.setToolTipText(ResourceLoader.getString(strings[4]));
		printDialogButton.setAlignmentY(0.5f);
		printDialogButton.setMargin(new Insets(2, 6, 2, 6));

		addButtonListeners(printButton, printDialogButton, closeButton, this, printJob, attributes);

		// Create the scale box
		final String[] scaleStrings = {strings[10], strings[5], strings[2], strings[11]};
		scaleBox = new JComboBox(scaleStrings);
		scaleBox.setToolTipText(ResourceLoader.getString(strings[9]));
		scaleBox.setSelectedItem(strings[5]);
		final Dimension d = scaleBox.getPreferredSize();
		d.width += 10;
		scaleBox.setPreferredSize(d);
		scaleBox.setMaximumSize(scaleBox.getPreferredSize());
		scaleBox.setEditable(false);
		addScaleListener(scaleBox);

		// Get the sizes, scaled sizes and create the preview panel.
		pageWidth = (int) pageFormat.getWidth();
		pageHeight = (int) pageFormat.getHeight();
		final int percent = 25;
		final int scaledWidth = (pageWidth * percent) / 100;
		final int scaledHeight = (pageHeight * percent) / 100;
		previewContainer = new PreviewContainer();

		// Add the page previews
		final int pageCount = printer.getLastPageIndex(pageFormat);
		for (int index = 0; index <= pageCount; index++) {
			previewContainer.add(new PagePreview(scaledWidth, scaledHeight, index));

			if (first) {
				break;
			}
		}

		// Layout the components.
		final JToolBar buttonBar = new JToolBar();
		buttonBar.setFloatable(false);
		buttonBar.add(printButton);
		buttonBar.add(closeButton);
		if (attributes == null) {
			buttonBar.addSeparator();
			buttonBar.add(printDialogButton);
		}
		buttonBar.addSeparator();
		buttonBar.add(scaleBox);
		final JScrollPane scrollPane = new JScrollPane(previewContainer);
		scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		getContentPane().add(buttonBar, strings[7]);
		getContentPane().add(scrollPane, strings[6]);
		setSize(600, 400);
		setVisible(true);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(final WindowEvent evt) {
				repaint();
			}

			@Override
			public void windowClosing(final WindowEvent evt) {
				if ((printDialog != null) && (!printDialog.isVisible())) {
					printDialog.dispose();
				}
				dispose();
			}
		});
	}

	/**
	 * Adds a listener to the scale box, scaling the preview by the appropriate percentage when the box is changed.
	 * 
	 * @param scaleBox JComboBox
	 */
	private void addScaleListener(final JComboBox scaleBox) {
		scaleBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				final boolean first = cgPrintDialog.stopAfterFirst;
				final int scalePercent = getScalePercent();
				if (scalePercent <= 0) {
					return;
				}

				// Scale the size of the preview pages.
				final int scaledWidth = (pageWidth * scalePercent) / 100, scaledHeight = (pageHeight * scalePercent) / 100;
				final Component[] c = previewContainer.getComponents();
				for (int index = 0; index < c.length; index++) {
					if ((c[index] instanceof PagePreview) || first) {
						((PagePreview) c[index]).setScaledSize(scaledWidth, scaledHeight);
					}
					if (first) {
						break;
					}
				}

				// Do layout and validate the container.
				previewContainer.doLayout();
				previewContainer.getParent().getParent().validate();
			}
		});
	}

	/**
	 * Adds action listeners to the buttons.
	 */
	private void addButtonListeners(final JButton printButton, final JButton printPrivateDialogButton, final JButton closeButton, final JFrame parent,
			final PrinterJob printJob, final PrintRequestAttributeSet attributes) {
		printPrivateDialogButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				if (printDialog == null) {
					if (parentComponent != null) {
						final Frame frame = JOptionPane.getFrameForComponent(parentComponent);
						printDialog = new cgPrintDialog(frame, printer, (cgCarnacPageFormat) pageFormat, parentComponent, true);
						if (printDialog instanceof cgPrintDialog) {
							((cgPrintDialog) printDialog).setPrintPreviewDialog(cgPrintPreview.this);
						}

						if (!cgPrintDialog.stopAfterFirst) {
							printDialog.setVisible(true);
							return;
						}
					}
					printDialog = new cgPrintDialog(parent, printer, (cgCarnacPageFormat) pageFormat, true);
					if (printDialog instanceof cgPrintDialog) {
						((cgPrintDialog) printDialog).setPrintPreviewDialog(cgPrintPreview.this);
					}
				}
				printDialog.setVisible(true);
			}
		});

		// Add an action listener for the "Close" button.
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				if ((printDialog != null) && (!printDialog.isVisible())) {
					printDialog.dispose();
				}
				dispose();
			}
		});

		// Add an action listener for the "Print" button.
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				if (printDialog != null) {
					printDialog.setVisible(true);
					printDialog.toFront();
					return;
				}

				// Set up a printer job object and then launch the printer job.
				PrinterJob localPrintJob = printJob;
				if (localPrintJob == null) {
					localPrintJob = PrinterJob.getPrinterJob();
				}

				// Set the printable for the local printjob.
				localPrintJob.setPrintable(printer, pageFormat);
				final PrintRequestAttributeSet localAttributes = new HashPrintRequestAttributeSet();
				if (attributes != null) {
					localAttributes.addAll(attributes);
				}
				if (cgPrinter.showPrintServicesDialog(localPrintJob, pageFormat, localAttributes)) {
					// Set the printer we are going to print to.
					printer.setPrinterJob(localPrintJob);

					SwingUtilities.isEventDispatchThread();

					// Save the cursor
					final Cursor cursor = getCursor();

					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						JCarnac.setPrint(true);
						try {
							if (localAttributes.isEmpty()) {
								localPrintJob.print();
								if (cgPrintDialog.stopAfterFirst) {
									localPrintJob.print(localAttributes);
								}
							} else {
								localPrintJob.print(localAttributes);
							}
						} finally {
							JCarnac.setPrint(false);
						}
					} catch (final PrinterException exception) {
						error(exception.toString());
					} finally {
						setCursor(cursor);
						repaint();
					}
				}

				// Dispose
				if (printDialog instanceof cgPrintDialog) {
					((cgPrintDialog) printDialog).setPrintPreviewDialog(null);
				}
				dispose();
			}
		});
	}

	/**
	 * Sets the reference to the print dialog for this object to dispose of when done.
	 * 
	 * @param dlg Dialog
	 */
	public void setPrintDialog(final Dialog dlg) {
		printDialog = dlg;
	}

	/**
	 * Recreates the preview.
	 */
	public void refreshPreviewPage() {
		final boolean first = cgPrintDialog.stopAfterFirst;
		final int scalePercent = getScalePercent();
		if (scalePercent <= 0) {
			return;
		}

		// Get the sizes, scaled sizes and create the preview panel.
		pageWidth = (int) pageFormat.getWidth();
		pageHeight = (int) pageFormat.getHeight();
		final int scaledWidth = (pageWidth * scalePercent) / 100;
		final int scaledHeight = (pageHeight * scalePercent) / 100;
		final int lastPageIndex = printer.getLastPageIndex(pageFormat);

		// Create the pages
		previewContainer.removeAll();
		for (int index = 0; index <= lastPageIndex; index++) {
			previewContainer.add(new PagePreview(scaledWidth, scaledHeight, index));
			if (first) {
				break;
			}
		}

		// Redo the layout and revalidate.
		previewContainer.doLayout();
		previewContainer.repaint();
		previewContainer.getParent().getParent().validate();
	}

	/**
	 * Gets the current scale percent
	 * 
	 * @return The current scale percent, or 0 if the selection is not a number
	 */
	final int getScalePercent() {
		final String scaleString = scaleBox.getSelectedItem().toString();
		int percent = 0;
		String numberString;
		if (scaleString.endsWith("")) {
			numberString = scaleString.substring(0, scaleString.length() - 1).trim();
		} else {
			numberString = scaleString;
		}
		try {
			percent = Integer.parseInt(numberString);
		} catch (final NumberFormatException exception) {
			percent = 0;
		}
		return percent;
	}

	/**
	 * The Preview Container
	 * 
	 * 
	 */
	class PreviewContainer extends JPanel {
		private static final long serialVersionUID = -5981274803812141748L;

		/**
		 * horizontal spacing
		 */
		private int gapX;

		/**
		 * vertical spacing
		 */
		private int gapY;

		/**
		 * Constructs a preview container which will attach <CODE>PagePreview</CODE> objects.
		 */
		public PreviewContainer() {
			setLayout(null);
		}

		@Override
		public Dimension getPreferredSize() {
			// Adjust for page mode.
			if (printer.getPageMode() != cgPrinter.PRN_CONTINUOUS_PAGE) {
				gapX = 16;
				gapY = 10;
				if (cgPrintDialog.stopAfterFirst) {
					gapX = 0;
					gapY = 0;
				}
			} else {
				gapX = 0;
				gapY = 0;
			}

			// Check if we have any components.
			if (getComponentCount() == 0) {
				return new Dimension(gapX, gapY);
			}

			// Get the dimensions of the components used to calculate
			// the size.
			final Dimension size = getComponent(0).getPreferredSize();
			final int w = size.width;
			final int h = size.height;
			final int pagesWide = printer.getPrintArea(pageFormat).width;
			final int pagesHigh = printer.getPrintArea(pageFormat).height;
			final int width = pagesWide * (w + gapX) + gapX;
			final int height = pagesHigh * (h + gapY) + gapY;
			final Insets inset = getInsets();
			return new Dimension(width + inset.left + inset.right, height + inset.top + inset.bottom);
		}

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		@Override
		public void doLayout() {
			final boolean first = cgPrintDialog.stopAfterFirst;
			final Insets inset = getInsets();
			int x = inset.left + gapX;
			int y = inset.top + gapY;

			final int numComps = getComponentCount();
			if (numComps == 0) {
				return;
			}

			final Dimension size = getComponent(0).getPreferredSize();
			final int w = size.width;
			final int h = size.height;
			final int pagesWide = printer.getPrintArea(pageFormat).width;
			final int pagesHigh = printer.getPrintArea(pageFormat).height;
			int compIndex = 0;
			for (int y2 = 0; y2 < pagesHigh; y2++) {
				for (int x2 = 0; x2 < pagesWide; x2++) {
					if (compIndex >= numComps) {
						return;
					}

					getComponent(compIndex++).setBounds(x, y, w, h);
					x += w + gapX;

					if (first) {
						break;
					}
				}
				y += h + gapY;
				x = inset.left + gapX;

				if (first) {
					break;
				}
			}
		}

		@Override
		public void layout() {
			doLayout();
		}
	}// end class PreviewContainer

	/**
	 * Each page of the preview is represented by one of these objects.
	 * 
	 */
	class PagePreview extends JPanel {
		private static final long serialVersionUID = -4677505172470544123L;

		/**
		 * the width
		 */
		private int pageWidth;

		/**
		 * the page height
		 */
		private int pageHeight;

		/**
		 * the page index
		 */
		private int pageIndex;

		/**
		 * Creates a new preview page with the specified size and page number. This preview page is a panel a component hierarchy and ends up inside of a
		 * <code>PreviewContainer</code> panel.
		 *
		 * @param width of the preview page
		 * @param height of the preview page
		 * @param pageIndex of the preview page
		 */
		public PagePreview(final int width, final int height, final int pageIndex) {
			pageWidth = width;
			pageHeight = height;
			this.pageIndex = pageIndex;
			setBackground(Color.white);
		}

		/**
		 * @param width int
		 * @param height int
		 */
		public void setScaledSize(final int width, final int height) {
			pageWidth = width;
			pageHeight = height;
			repaint();
		}

		@Override
		public Dimension getPreferredSize() {
			final Insets inset = getInsets();
			return new Dimension(pageWidth + inset.left + inset.right, pageHeight + inset.top + inset.bottom);
		}

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		@Override
		public void paint(final Graphics g) {
			final boolean first = cgPrintDialog.stopAfterFirst;
			final Graphics2D g2D = (Graphics2D) g;

			// Calculate the preview scaling
			final double previewPageWidth = cgPrintPreview.this.pageFormat.getWidth();
			final double previewPageHeight = cgPrintPreview.this.pageFormat.getHeight();
			double availableWidth;
			double availableHeight;

			// Adjust for mode
			if (printer.getPageMode() != cgPrinter.PRN_CONTINUOUS_PAGE) {
				availableWidth = getWidth() - 1;
				availableHeight = getHeight() - 1;

				if (first) {
					availableWidth = getWidth() + 1;
					availableHeight = getHeight() + 1;
				}
			} else {
				availableWidth = getWidth() + 1;
				availableHeight = getHeight() + 1;
			}

			double previewScale;
			if ((previewPageWidth / previewPageHeight) < (availableWidth / availableHeight)) {
				previewScale = availableHeight / previewPageHeight;
				if (first) {
					previewScale = availableWidth / previewPageWidth;
				}
			} else {
				previewScale = availableWidth / previewPageWidth;
			}
			g2D.scale((float) previewScale, (float) previewScale);

			// Put a simulated "page" representation in the component
			final Rectangle2D.Double page = new Rectangle2D.Double(0, 0, cgPrintPreview.this.pageFormat.getWidth(), cgPrintPreview.this.pageFormat.getHeight());
			g2D.setPaint(getBackground());
			g2D.fill(page);
			g2D.setPaint(Color.black);

			// Adjust for mode
			if (printer.getPageMode() != cgPrinter.PRN_CONTINUOUS_PAGE) {
				g2D.draw(page);
			}

			// Set the clip so as not to draw on the "unprintable" areas
			final Rectangle2D.Double clip = new Rectangle2D.Double(cgPrintPreview.this.pageFormat.getImageableX(), cgPrintPreview.this.pageFormat.getImageableY(),
					cgPrintPreview.this.pageFormat.getImageableWidth(), cgPrintPreview.this.pageFormat.getImageableHeight());
			g2D.setClip(clip);

			// Paint the data from the print job into the component.
			printer.print(g2D, cgPrintPreview.this.pageFormat, pageIndex);
			if (cgAbstractShape.enabled != 0) {
				cgPrintDialog.stopAfterFirst = !first;
			}
		}// end paint

	}// end class PagePreview

	/**
	 * Converts the encoded string to a char array. A string shorter than two chars has its first char xored with 0x10.
	 * 
	 * @param input the encoded string
	 * @return the chars of the string, still encoded
	 */
	private static char[] toCharBuffer(final String input) {
		final char[] result = input.toCharArray();
		if (result.length == 1) {
			result[0] ^= 16;
		}
		return result;
	}

	/**
	 * Decodes the chars in place by xoring them with a repeating five-value key.
	 * 
	 * @param input the encoded chars
	 * @return the decoded, interned string
	 */
	private static String decodeString(char[] input) {
		final byte[] jumbles = {'D', '`', 'u', 'T', '\u0010'};
		int j = 0;
		for (int i = 0, l = input.length; i < l; i++) {
			j = i % 5;
			input[i] ^= jumbles[j];
		}
		return new String(input).intern();
	}

	/**
	 * Shows the error message in a dialog.
	 * 
	 * @see javax.swing.JOptionPane
	 * @param message String
	 */
	protected void error(final String message) {
		javax.swing.JOptionPane.showMessageDialog(this, message, strings[0], javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Background task that prints the job and restores the preview afterwards.
	 * 
	 * 
	 */
	@SuppressWarnings("unused")
	static public class LongPrintTask extends AbstractLongTask {
		final PrintRequestAttributeSet localAttributes;
		final PrinterJob localPrintJob;
		final Cursor cursor;
		final cgPrintPreview preview;

		/**
		 * @param name String
		 * @param localPrintJob PrinterJob
		 * @param localAttributes PrintRequestAttributeSet
		 * @param cursor Cursor
		 * @param preview cgPrintPreview
		 */
		public LongPrintTask(final String name, final PrinterJob localPrintJob, final PrintRequestAttributeSet localAttributes, final Cursor cursor,
				final cgPrintPreview preview) throws Exception {
			super(name);
			this.localPrintJob = localPrintJob;
			this.localAttributes = localAttributes;
			this.cursor = cursor;
			this.preview = preview;
		}

		@Override
		protected Object entry() throws Exception {
			try {
				if (localAttributes.isEmpty()) {
					localPrintJob.print();
					if (cgPrintDialog.stopAfterFirst) {
						localPrintJob.print(localAttributes);
					}
				} else {
					localPrintJob.print(localAttributes);
				}
			} catch (final Exception ex) {
				setMessage(ex.getMessage());
				throw ex;
			}
			return Boolean.TRUE;
		}

		@Override
		protected void onFailure(final String message) {
			JCarnac.setPrint(false);
			preview.setCursor(cursor);
			preview.repaint();
			preview.error(message);
		}

		@Override
		protected void onSuccess(final Object value) {
			JCarnac.setPrint(false);
			preview.setCursor(cursor);
			preview.repaint();
		}
	}
}// end class cgPrintPreview

package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.cgm.cgCGMExportableComponent;
import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.gui.print.cgPrintDialog;
import com.quavilio.jcarnac2d.util.gui.print.cgPrintPreview;
import com.quavilio.util.longtask.AbstractLongTask;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <b>cgCarnacComponent</b> is the base of the onscreen components of
 * Carnac2D. The class is a descendant of <b>JComponent</b> of the Swing library.<br>
 * <br>
 * It implements the interfaces
 * 
 * <ul>
 * <li><b>cgScrollableComponent</b> handling of view positions</li>
 * <li><b>cgScaleableComponent</b> scaling of components</li>
 * <li><b>cgCGMExportableComponent</b> and <b>cgBIExportableComponent</b> rendering of the
 * component content into CGM or raster images</li>
 * <li><b>cgPrintableComponent</b> printing of the component</li>
 * </ul>
 * 
 * @see javax.swing.JComponent
 * @see cgScrollableComponent
 * @see cgScaleableComponent
 * @see cgExportableContainer
 */
public abstract class cgCarnacComponent extends JComponent implements
		cgPrintableComponent, cgCGMExportableComponent,
		cgBIExportableComponent, cgScrollableComponent, cgScaleableComponent {

	private cgCarnacPageFormat pageFormat = new cgCarnacPageFormat();

	private cgPrinter printer = null; // lazy

	private Rectangle exportBounds;

	protected Point _viewpos;
	
	private final static Method cutoutShapeMethod;
	static {
		Method m;
		try {
			// optional method, looked up by reflection; stays null if unavailable
			m = Class.forName(fromCharBuffer(toCharBuffer(""))).getMethod( //$NON-NLS-1$
					fromCharBuffer(toCharBuffer("")), new Class[]{ //$NON-NLS-1$
						Component.class, Shape.class });
		}
		catch (Exception e){
			m = null;
		}
		cutoutShapeMethod = m;
	}

	/**
	 * Identifies dimension and offset.
	 */
	public Rectangle getExportBounds() {
		return exportBounds;
	}

	/**
	 * Sets the export bounds; null means the full export size.
	 */
	public void setExportBounds(Rectangle r) {
		if (r != null && flag == 0) {
			exportBounds = r;
		} else {
			exportBounds = new Rectangle(getExportSize());
		}
	}

	/**
	 * Size of the exported content.
	 */
	public abstract Dimension getExportSize();

	/**
	 * Exports this per {@link #exportContentToBI(BufferedImage)}, in particular for ARGB.
	 * See {@link #exportToBI(int)}
	 */
	public final BufferedImage exportToBI() {
		return exportToBI(BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Export this into a BufferedImage
	 */
	public final BufferedImage exportToBI(int imageType) {
		setExportBounds(new Rectangle(getExportSize()));
		final int width = getExportBounds().width;
		final int height = getExportBounds().height;
		
		if ((width > 0) && (height > 0)) {
			final BufferedImage bi = new BufferedImage(width, height, imageType);
			exportContentToBI(bi);
			return bi;
		} else {
			// sane fallback
			return new BufferedImage(1, 1, imageType);
		}
	}

	/**
	 * Renders the content into the given image.
	 */
	public abstract void exportContentToBI(BufferedImage image);

	/** 
	 * Prints without a preselected print service. See print(javax.print.PrintService, boolean) 
	 * */
	public final void print() throws PrinterException {
		print(null, false);
	}

	/**
	 *  Shows the print dialog for this component.
	 */
	public void print(PrintService printService, boolean showPrintDialog) {
		setExportBounds(new Rectangle(getExportSize()));

		if (printer == null) {
			printer = new cgPrinter(this);
		}

		final Frame f = JOptionPane.getFrameForComponent(cgCarnacComponent.this);

		// get printer job
		PrinterJob pj = PrinterJob.getPrinterJob();
		printer.setPrinterJob(pj);
		// display dialog
		cgPrintDialog dlg = new cgPrintDialog(f, printer, pageFormat, this, true,
				printService, showPrintDialog);
		dlg.setLocationRelativeTo(f);
		dlg.setVisible(true);
	}

	/**
	 * Prints component via the print services dialog.
	 */
	public void printComponent() throws PrinterException {
		setExportBounds(new Rectangle(getExportSize()));

		if (printer == null) {
			printer = new cgPrinter(this);
		}

		final PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintable(printer, pageFormat);

		final PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

		if (cgPrinter.showPrintServicesDialog(pj, pageFormat, aset)) {
			printer.setPrinterJob(pj);

			SwingUtilities.isEventDispatchThread();

			final Cursor currentCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				JCarnac.setPrint(true);
				try {
					if (aset.isEmpty()) {
						pj.print();
						if (cgCarnacComponent.flag != 0) {
							pj.print(aset);
						}
					} else {
						pj.print(aset);
					}
				}
				finally {
					JCarnac.setPrint(false);
				}
			}
			finally {
				setCursor(currentCursor);
				repaint();
			}
		}

	}

	/**
	 * Opens a print preview for this component.
	 */
	public final void preview() {
		setExportBounds(new Rectangle(getExportSize()));

		if (printer == null) {
			printer = new cgPrinter(this);
		}

		final cgPrintPreview dlg = new cgPrintPreview(this, printer, pageFormat,
				ResourceLoader.getString(messages[2]));
		dlg.setLocationRelativeTo(cgCarnacComponent.this);
		dlg.toFront();
	}

	/**
	 * Renders the given page for the given printer.
	 */
	public abstract void print(Graphics paramGraphics, PageFormat paramPageFormat,
                               int paramInt, cgPrinter prnt);

	/**
	 * Exports this component to CGM via the given encoder.
	 */
	public void exportToCGM(cgCGMEncoder coder) throws IOException {
		setExportBounds(new Rectangle(getExportSize()));
		try {
			coder.exportProlog(new cgRect(getExportBounds()));
			exportContent(coder);
			coder.exportEpilog();
		}
		catch (RuntimeException e) {
			if ((e.getCause() != null) && (e.getCause() instanceof IOException)) {
				throw (IOException) e.getCause();
			} else {
				throw e;
			}
		}
	}

	/**
	 * Writes the content to the given CGM encoder.
	 */
	public abstract void exportContent(cgCGMEncoder encoder) throws IOException;

	/**
	 * Exports the content to a PDF file.
	 */
	public void exportToPDF(File target) throws PrinterException {
		exportToPDF(target, pageFormat);
	}

	/**
	 * Exports the content to a PDF file.
	 */
	public void exportToPDF(File target, PageFormat format) throws PrinterException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(target), 65536);
			exportToPDF(out, target.getName(), format);
		} catch (IOException ie) {
			final PrinterException pe = new PrinterException();
			pe.initCause(ie);
			throw pe;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ie) {
					final PrinterException pe = new PrinterException();
					pe.initCause(ie);
					throw pe;
				}
			}
		}
	}

	/**
	 * Exports the content to a PDF stream.
	 */
	public void exportToPDF(OutputStream out, String name) throws PrinterException {
		exportToPDF(out, name, pageFormat);
	}

	/**
	 * Exports the content to a PDF stream.
	 */
	public void exportToPDF(OutputStream out, String name, PageFormat format)
			throws PrinterException {
		exportToPDF(out, name, format, null);
	}

	/**
	 * Exports the content to a PDF stream.
	 */
	public void exportToPDF(OutputStream out, String name, PageFormat format,
			final PrintRequestAttributeSet aset) throws PrinterException {
		cgPDFPrinterJob job = new cgPDFPrinterJob(out, name);
		if (printer == null) {
			printer = new cgPrinter(this);
		}
		job.setPrintable(printer, format);
		printer.setPrinterJob(job);

		final Cursor currentCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			JCarnac.setPrint(true);
			try {
				job.print(aset);
			}
			finally {
				JCarnac.setPrint(false);
			}
		}
		finally {
			setCursor(currentCursor);
		}
		repaint();
	}

	/**
	 * See {@link #setViewPosition(int, int)}.
	 */
	public void setViewPositionWithoutRepaint(Point absolutePos) {
		setViewPositionWithoutRepaint(absolutePos.x, absolutePos.y);
	}

	/**
	 * Interface of cgScrollableComponent. See {@link cgScrollableComponent}
	 * 
	 * @see #getViewPosition()
	 * @see #setViewPosition(int, int)
	 */
	public abstract void setViewPositionWithoutRepaint(int x, int y);

	/**
	 * Interface of cgScrollableComponent. See {@link cgScrollableComponent}
	 * 
	 * @see #setViewPosition(int, int)
	 * @see #getViewPosition()
	 */
	public void setViewPosition(Point absolutePos) {
		setViewPosition(absolutePos.x, absolutePos.y);
	}

	/**
	 * Calculates the {@link Rectangle} of this component that is currently visible,
	 * written in-place into vis.
	 */
	@Override
	public void computeVisibleRect(Rectangle vis){
		computeAncestorVisibleRect(this, vis);
	}

	private void computeAncestorVisibleRect(Component c, Rectangle vis){
		Container cont = c.getParent();
		Rectangle bounds = c.getBounds();
		if ((cont == null) || (cont instanceof Window) || (cont instanceof Applet)){
			vis.setBounds(0,0,bounds.width, bounds.height);
			if (flag == 0) {
				return;
			}
		}
		computeAncestorVisibleRect(cont, vis);
		vis.x -= bounds.x;
		vis.y -= bounds.y;
		intersectRect(0, 0, bounds.width, bounds.height, vis);
	}

	private void intersectRect(int x, int y, int width, int height, Rectangle r){
		int x1 = r.x;
		int x2 = x + width;
		int y1 = r.y;
		int y2 = y + height;

		int tx1 = x;
		int tx2 = r.x + r.width;

		int ty1 = y;
		int ty2 = r.y + r.height;

		if (x1 < tx1) x1 = tx1;
		if (y1 < ty1) y1 = ty1;

		if (x2 > tx2) x2 = tx2;
		if (y2 > ty2) y2 = ty2;

		r.x = x1;
		r.y = y1;
		r.width = x2 - x1;
		r.height = y2 - y1;

		if (r.width <= 0){
			r.width = 1;
		}
		if (r.height <= 0){
			r.height = 1;
		}
	}

	/**
	 * Interface of cgScrollableComponent. See {@link cgScrollableComponent}
	 * 
	 * @see #getViewPosition()
	 * @see #setViewPosition(Point)
	 * @see #setViewPositionWithoutRepaint(int, int)
	 */
	public abstract void setViewPosition(int x, int y);

	/**
	 * Interface of cgScrollableComponent. See {@link cgScrollableComponent}
	 * 
	 * @see #setViewPosition(int, int)
	 */
	public Point getViewPosition() {
		return _viewpos;
	}

	/**
	 * Interface of cgScrollableComponent. See
	 * {@link cgScrollableComponent#getVisibleAmount()}.
	 */
	public Dimension getVisibleAmount() {
		return getSize();
	}

	/**
	 * Interface of cgScrollableComponent. See
	 * {@link cgScrollableComponent#getScrollableAmount()}.
	 */
	public abstract Dimension getScrollableAmount();

	/**
	 * Interface of cgScaleableComponent. Scales around the origin.
	 * 
	 * @see #scaleTo(double, double, double, double)
	 */
	public void scaleTo(double d, double e) {
		scaleTo(0, 0, d, e, false);
	}

	/**
	 * @see #scaleTo(double, double)
	 * @see #getWidth()
	 * @see #getHeight()
	 * @see #scaleTo(double, double, double, double)
	 */
	public void scaleTo(int x, int y, double a, double b) {
		scaleTo(x, y, a, b, true);
	}

	/**
	 * Scales around the given center by the given factors.
	 * 
	 * @see #scaleTo(int, int, double, double)
	 * @see #scaleTo(double, double)
	 */
	public abstract void scaleTo(int centerX, int centerY, final double factorX,
                                 final double factorY, boolean dontCareDistortion);

	/**
	 * @see #scaleTo(double, double)
	 * @see #getWidth()
	 * @see #getHeight()
	 */
	public void scaleTo(double sourceW, double sourceH, double scalePercent) {
		scaleTo(sourceW, sourceH, scalePercent, scalePercent);
	}

	/**
	 * @see #scaleTo(double, double, double)
	 */
	public abstract void scaleTo(double sourceW, double sourceH, double xScalePercent,
                                 double yScalePercent);

	/**
	 * List of all ChangeListeners.
	 */
	protected List<ChangeListener> _changelisteners = new ArrayList<>();

	/**
	 * Registers a ChangeListener
	 */
	public void addChangeListener(ChangeListener l) {
		_changelisteners.add(l);
	}

	/**
	 * Removes a ChangeListener
	 */
	public void removeChangeListener(ChangeListener l) {
		_changelisteners.remove(l);
	}

	/**
	 * Triggers all ChangeListeners event handlers of type
	 * ChangeListener.stateChanged{ChangeEvent}" argument is this
	 */
	public void notifyChangeListeners() {
		final boolean fl = flag != 0;
		final ChangeEvent ev = new ChangeEvent(this);
		for (int i = 0; i < _changelisteners.size(); i++) {
			final ChangeListener curl = _changelisteners
					.get(i);
			if (curl != null)
				curl.stateChanged(ev);
			if(fl)
				break;
		}
	}

	/**
	 * Triggers all ChangeListener's state changed methods with given changeEvent
	 */
	public void notifyChangeListeners(ChangeEvent ev) {
		final boolean fl = flag != 0;
		for (int i = 0; i < _changelisteners.size(); i++) {
			final ChangeListener curl = _changelisteners.get(i);
			if (curl != null)
				curl.stateChanged(ev);
			if(fl)
				break;
		}
	}

	/**
	 * Gets this cgCarnacComponent current printer.
	 */
	public cgPrinter getPrinter(){
		return printer;
	}

	/**
	 * Sets this cgCarnacComponent printer.
	 */
	public void setPrinter(cgPrinter printer){
		this.printer = printer;
	}

	/**
	 * Sets a custom print decorator, see
	 * {@link cgDefaultPrintDecorator}. Must not be null.
	 */
	public void setPrintDecorator(cgPrintDecorator printDecorator) {
		if (printDecorator == null) { throw new IllegalArgumentException(messages[1]); }
		this.printDecorator = printDecorator;
	}

	private cgPrintDecorator printDecorator = new cgDefaultPrintDecorator();

	/**
	 * Resolves current cgPrintDecorator. See
	 * {@link #setPrintDecorator(cgPrintDecorator)}.
	 * 
	 * @return never null
	 * @see cgPrintDecorator
	 * @see cgPrintDecorator.cgDecorationType
	 */
	public cgPrintDecorator getPrintDecorator() {
		return printDecorator;
	}

	/**
	 * Retrieves the current pageformat.
	 */
	public cgCarnacPageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Sets the current pageformat. Must not be null.
	 */
	public void setPageFormat(final cgCarnacPageFormat newPageFormat) {
		if(newPageFormat == null) {
			throw new NullPointerException(messages[0]);
		}
		this.pageFormat = newPageFormat;
	}

	/**
	 * Invokes the reflectively found cutout shape method for the component, if available.
	 */
	protected static void setComponentMixingCutoutShape(Component c, Shape s) {
		if (cutoutShapeMethod != null) {
			try {
				cutoutShapeMethod.invoke(null, new Object[]{ c, s });
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static final String[] messages = {
								fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
								fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
								fromCharBuffer(toCharBuffer("")) }; //$NON-NLS-1$

	
	private static char[] toCharBuffer(String s){
		final char[] internalData = s.toCharArray();
		if (internalData.length == 1){
			internalData[0] = (char)(internalData[0] ^ 113);
		}
		return internalData;
	}

	private static String fromCharBuffer(char[] internalData){
 	 	for (int i = 0, max = internalData.length; i < max; i++){
 	 		switch (i % 5){
 	 			case 0:
 	 				internalData[i] = (char)(internalData[i] ^ 116);
	 	 			break;
 	 			case 1:
 	 				internalData[i] = (char)(internalData[i] ^ 52);
	 	 			break;
 	 			case 2:
 	 				internalData[i] = (char)(internalData[i] ^ 61);
	 	 			break;
 	 			case 3:
 	 				internalData[i] = (char)(internalData[i] ^ 57);
	 	 			break;
 	 			default:
 	 				internalData[i] = (char)(internalData[i] ^ 113);
 	 		}
 	 	}
 	 	return new String(internalData).intern();
	}

	/**
	 * Shared flag; a nonzero value changes branching and loop behaviour.
	 */
	public static int flag = 0;

	/**
	 * Shared flag read by the views, plots and printing; a nonzero value changes branching.
	 */
	public static int breakFlag = 0;

/**
 * Background print task
 */
static class PrintTask extends AbstractLongTask {
	final PrintRequestAttributeSet aset;

	final PrinterJob pj;

	final Cursor currentCursor;

	final cgCarnacComponent owner;

	PrintTask(final cgCarnacComponent owner, String string, final PrintRequestAttributeSet aset,
			final PrinterJob pj, final Cursor currentCursor) {
		super(string);
		this.owner = owner;
		this.aset = aset;
		this.pj = pj;
		this.currentCursor = currentCursor;
	}

	@Override
	protected Object entry() throws Exception {
		try {
			if (aset.isEmpty()) {
				pj.print();
				if (cgCarnacComponent.flag != 0) {
					pj.print(aset);	
				}
			} else {
				pj.print(aset);
			}
		}
		catch (Exception ex) {
			setMessage(ex.getMessage());
			throw ex;
		}
		return Boolean.TRUE;
	}

	@Override
	protected void onFailure(String msg) {
		JCarnac.setPrint(false);
		owner.setCursor(currentCursor);
		owner.repaint();
		JOptionPane.showMessageDialog(owner, msg,
				dialogTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	protected void onSuccess(Object entryresult) {
		JCarnac.setPrint(false);
		owner.setCursor(currentCursor);
		owner.repaint();
	}
	
	private static final String dialogTitle = fromCharBuffer(toCharBuffer("")); //$NON-NLS-1$
	
	private static char[] toCharBuffer(String s){
		final char[] internalData = s.toCharArray();
		if (internalData.length == 1){
			internalData[0] = (char)(internalData[0] ^ 1);
		}
		return internalData;
	}

	private static String fromCharBuffer(char[] internalData){
 	 	for (int i = 0, max = internalData.length; i < max; i++){
 	 		switch (i % 5){
 	 			case 0:
 	 				internalData[i] = (char)(internalData[i] ^ 69);
	 	 			break;
 	 			case 1:
 	 				internalData[i] = (char)(internalData[i] ^ 102);
	 	 			break;
 	 			case 2:
 	 				internalData[i] = (char)(internalData[i] ^ 95);
	 	 			break;
 	 			case 3:
 	 				internalData[i] = (char)(internalData[i] ^ 65);
	 	 			break;
 	 			default:
 	 				internalData[i] = (char)(internalData[i] ^ 1);
 	 		}
 	 	}
 	 	return new String(internalData).intern();
	}

}
}

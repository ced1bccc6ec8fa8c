package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

/**
 * Stands in for cgPlotView, which cannot be created while its view delegate reads a system
 * property by a blank (hidden) name: a component with a model transformation and a scroll
 * position, scaled as cgPlotView scales its matrix. Mouse events are dispatched to it.
 */
class EditTestView extends cgCarnacComponent implements cgView {

	private cgTransformation transformation = new cgTransformation();

	EditTestView() {
		_viewpos = new Point(0, 0);
		setSize(400, 300);
	}

	/** Dispatches a mouse event of the given id, button and modifiers at (x,y). */
	void mouse(int id, int button, int modifiers, int x, int y) {
		dispatchEvent(new MouseEvent(this, id, 0, modifiers, x, y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, button));
	}

	/** A left-button drag: press, drag, release. */
	void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, x1, y1);
	}

	public cgTransformation getTransformation() {
		return transformation;
	}

	public void setTransformation(cgTransformation t) {
		transformation = t;
	}

	public void setViewPositionWithoutRepaint(int x, int y) {
		_viewpos = new Point(x, y);
	}

	public void setViewPosition(int x, int y) {
		_viewpos = new Point(x, y);
	}

	public Dimension getScrollableAmount() {
		return new Dimension(4000, 3000);
	}

	public void scaleTo(int x, int y, double fx, double fy, boolean scaleOrigin) {
		transformation.scaleTransformation(fx, fy);
	}

	public void scaleTo(double x, double y, double fx, double fy) {
		scaleTo(0, 0, fx, fy, false);
	}

	public Dimension getExportSize() {
		return getSize();
	}

	public void exportContentToBI(BufferedImage image) {
	}

	public void print(Graphics g, PageFormat format, int page, cgPrinter printer) {
	}

	public void exportContent(cgCGMEncoder encoder) {
	}

	public void setPrintDepthOffset(double offset) {
	}
}

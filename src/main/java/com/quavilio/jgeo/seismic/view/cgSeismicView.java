/*
 * Shows seismic data as a raster plot on top of cgBaseSeismicView. Each constructor registers a
 * pipeline and installs a cgSeismicTransformation built from that pipeline's delta trace, sample
 * units and sample rate. Both scaleTo methods first call updateInterpolationScale, which rescales
 * the shared transformation and pushes a new interpolation factor into the pipelines. They then
 * scale children and limits, move the view position, reset the cache and notify listeners.
 * transformationChanged does the same resync when the transformation changes elsewhere. The inner
 * DataView toggles trace highlighting on a left double-click, opens a popup on a right click, and
 * swaps bounding-box axes in orientation 12.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.delegate.cgViewDelegate;
import com.quavilio.jcarnac2d.view.internal.cgScaleMethods;
import com.quavilio.jgeo.seismic.cgm.CGMSeismicEncoder;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicPipeline;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This is the SeismicView class that is for raster type plots.
 */
public class cgSeismicView extends cgBaseSeismicView {
	public cgSeismicView() {
		super();
	}

	public cgSeismicView(cgSeismicReader reader) {
		// Wraps the reader in a plain cgSeismicPipeline and delegates to the pipeline constructor.
		this(new cgSeismicPipeline(reader));
	}

	/**
	 * Creates a view for the pipeline and sets a seismic transformation built from
	 * the pipeline's delta trace, sample units and sample rate.
	 */
	public cgSeismicView(final cgAbstractPipeline p) {
		super();
		addPipeline(p, null);
		// Sample unit code 1 maps to 4 and code 2 maps to 5; any other code keeps the default 2,
		// and a nonzero singlePassFlag forces 2 whatever the code.
		int sampleUnits = 2;
		switch (p.getSampleUnits()) {
		case 1:
			sampleUnits = 4;
			break;
		case 2:
			sampleUnits = 5;
			break;
		}
		if (cgBaseSeismicView.singlePassFlag != 0)
			sampleUnits = 2;
		final cgSeismicTransformation t = 
			new cgSeismicTransformation(10, 0, p.getDeltaTrace(), 0, 
					sampleUnits, p.getSampleRate());
		setTransformation(t);
	}

	public cgSeismicView(final cgDualSeismicPipeline p) {
		super();
		addDualPipeline(p);
		int sampleUnits = 2;
		// Unlike the single-pipeline constructor, units, delta trace and sample rate come from the
		// reader's metadata rather than from the pipeline.
		switch (p.getSeismicReader().getMetaData().getSampleUnits()) {
		case 1:
			sampleUnits = 4;
			break;
		case 2:
			sampleUnits = 5;
			break;
		}
		if (cgBaseSeismicView.singlePassFlag != 0)
			sampleUnits = 2;
		final cgSeismicTransformation t = 
			new cgSeismicTransformation(10, 0, p.getSeismicReader().getMetaData().getDeltaTrace(), 0,
					sampleUnits, p.getSeismicReader().getMetaData().getSampleRate());
		setTransformation(t);
	}

	/**
	 * Scales the view around a device position and notifies the listeners.
	 */
	@Override
	public void scaleTo(final int x, final int y, final double sx,
			final double sy, final boolean updateInterpolation) {
		double xScale = sx, yScale = sy;
		// Must run before the axis choice because it rescales the transformation and returns the
		// ratio. If the governing scale goes from 2 to 3, it returns 1.5, and that value replaces
		// the requested scale on that axis.
		double scale = updateInterpolationScale(xScale, yScale);
		if (cgSeismicImage.calculateOrientation(getDirection()) == 12) {
			yScale = scale;
			xScale = cgBaseSeismicView.singlePassFlag != 0 ? scale : xScale;
		} else {
			xScale = scale;
		}
		
		// Children and limits are scaled before the position is computed, because the position
		// calculation reads the delegate's new limits.
		scaleChildren(x, y, xScale, yScale, updateInterpolation);
		scaleLimits();
		final cgViewDelegate vw = getViewDelegate();
		final Point p = new Point(vw.getViewPosition());
		
		// Writes the new position into p, which starts from the current view position.
		cgScaleMethods.calculateViewPositionInDeviceSpace(x, y, xScale,
				yScale, this, getViewDelegate().getLimits(), p, updateInterpolation);
		
		// The position is set without a repaint; newCache then discards cached rendering for the
		// new scale.
		setViewPositionWithoutRepaint(p.x, p.y);
		newCache();
		setDirtyMark(false);
		notifyListenersExceptSeismicPlot(new cgSeismicViewEvent(this, cgSeismicViewEvent.TRANSFORMATION_CHANGED));
	}

	/**
	 * Scales the view around a model position and notifies the listeners.
	 */
	@Override
	public void scaleTo(final double x, final double y, final double sx, final double sy) {
		double xScale = sx, yScale = sy;
		double scale = updateInterpolationScale(sx, sy);
		if (cgSeismicImage.calculateOrientation(getDirection()) == 12) {
			yScale = scale;
			xScale = cgBaseSeismicView.singlePassFlag != 0 ? scale : xScale;
		} else {
			xScale = scale;
		}
		// The model-space variant computes the position from the model point and the already
		// rescaled transformation, not from device scale factors.
		scaleChildren(x, y, xScale, yScale);
		scaleLimits();
		
		// set view position
		final cgViewDelegate vw = getViewDelegate();
		final cgSeismicTransformation t = (cgSeismicTransformation) getTransformation();
		final Point p = new Point(vw.getViewPosition());
		
		cgScaleMethods.calculateViewPositionInModelSpace(x, y, this, vw
				.getLimits(), t, p);
		
		setViewPositionWithoutRepaint(p.x, p.y);
		newCache();
		setDirtyMark(false);
		notifyListenersExceptSeismicPlot(new cgSeismicViewEvent(this, cgSeismicViewEvent.TRANSFORMATION_CHANGED));
	}

	/**
	 * Update the pipelines to the new scale.
	 * 
	 * @return the factor by which the scale changed along the axis of the current orientation
	 */
	private double updateInterpolationScale(final double sx, final double sy) {
		// With no pipeline or no transformation, this throws UnsupportedOperationException instead
		// of returning a factor.
		final cgPipeline pipeline = getPipeline();
		final cgSeismicTransformation t = (cgSeismicTransformation) getTransformation();
		
		if (pipeline != null && t != null) {
			// set new cgSeismicTransformation scale
			double oldSx = t.getScaleX(), oldSy = t.getScaleY();
			// The main view receives a clone of the transformation before scaling, so it keeps the
			// previous scale while t is changed in place.
			cgSeismicTransformation prevT = (cgSeismicTransformation) t.clone();
			getMainView().setTransformationWithoutRepaint(prevT);
			// The scales are read back after scaleDataTo rather than taken from sx and sy. The
			// factors divide by the old scales, so an old scale of zero yields Infinity or NaN.
			t.scaleDataTo(sx, sy, false);
			double scaleX = t.getScaleX();
			double scaleY = t.getScaleY();
			
			double xFactor = scaleX / oldSx;
			double yFactor = scaleY / oldSy;
			
			int dir = getDirection();
			double changeAmt;
			
			// reset pipelines scale factor
			if (cgSeismicImage.calculateOrientation(dir) == 12) {
				changeAmt = cgBaseSeismicView.singlePassFlag != 0 ? t.getScaleY() : t.getScaleX();
			} else {
				changeAmt = t.getScaleY();
			}
			// Each pipeline's factor is changeAmt times a sample rate, cast to float. For example,
			// scale 0.5 with sample rate 4 gives 2.0.
			List pipelineList = getPipelineList();
			for (int i = 0; i < pipelineList.size(); i++) {
				cgAbstractPipeline p = (cgAbstractPipeline) pipelineList.get(i);
				// A dual pipeline sets the factor on its seismic and synthetic sub-pipelines, each
				// using its own reader's sample rate, then invalidates each interpolator.
				if (p instanceof cgDualSeismicPipeline) {
					cgDualSeismicPipeline d = (cgDualSeismicPipeline)p;
					d.getSeismicPipeline().getTraceInterpolator().setInterpolationScaleFactor(
							(float) (changeAmt * d.getSeismicPipeline().getSeismicReader().getMetaData().getSampleRate()));
					d.getSyntheticPipeline().getTraceInterpolator().setInterpolationScaleFactor(
							(float) (changeAmt * d.getSyntheticPipeline().getSeismicReader().getMetaData().getSampleRate()));
					d.getSeismicPipeline().invalidate(d.getSeismicPipeline().getTraceInterpolator());
					d.getSyntheticPipeline().invalidate(d.getSyntheticPipeline().getTraceInterpolator());
					
					if (cgBaseSeismicView.singlePassFlag != 0) {
						p.setInterpolationScaleFactor(
								(float) (changeAmt * pipeline.getSeismicReader().getMetaData().getSampleRate()));
						p.invalidate();
					}

				} else {
					p.setInterpolationScaleFactor(
							(float) (changeAmt * p.getSampleRate()));
					p.invalidate();
				}
				// With a nonzero singlePassFlag, only the first pipeline in the list is updated.
				if (cgBaseSeismicView.singlePassFlag != 0)
					break;
			}
			if (cgSeismicImage.calculateOrientation(getDirection()) == 12) {
				return yFactor;
			}
			return xFactor;
			
		}
		throw new UnsupportedOperationException(unsupportedMessage);
	}

	/**
	 * @see cgBaseSeismicView#transformationChanged(cgSeismicTransformationEvent)
	 */
	@Override
	public void transformationChanged(final cgSeismicTransformationEvent e) {
		// The event source must be a cgSeismicTransformation; any other source throws
		// ClassCastException.
		cgSeismicTransformation t = (cgSeismicTransformation) e.getSource();
		
		getMainView().setTransformationWithoutRepaint((cgSeismicTransformation) t.clone());
		final cgRect r = getMainView().getModel().getBoundingBox();
		// Limits are the model bounding box times the scale, never smaller than the component. A
		// 100-wide box at scale 2 gives 200, but a 300-wide component keeps 300. With no bounding
		// box the limits stay unchanged.
		if (r != null) {
			int width = (int) (r.width * t.getScaleX());
			if (width < getWidth())
				width = getWidth();
			int height = (int) (r.height * t.getScaleY());
			if (height < getHeight())
				height = getHeight();
			setLimits(width, height);
		}
		
		// Unlike updateInterpolationScale, this always uses the Y scale and has no dual-pipeline
		// branch.
		List pipelineList = getPipelineList();
		for (int i = 0; i < pipelineList.size(); i++) {
			cgAbstractPipeline p = (cgAbstractPipeline) pipelineList.get(i);
			p.setInterpolationScaleFactor(
					(float) (t.getScaleY() * p.getSampleRate()));
			p.invalidate();
			if (singlePassFlag != 0)
				break;
		}
		
		// Notifies every listener, whereas both scaleTo methods skip the seismic plot.
		notifyListeners(new cgSeismicViewEvent(this, cgSeismicViewEvent.TRANSFORMATION_CHANGED));
	}

	/**
	 * Called from constructors in this object to create plot.
	 * @see cgBaseSeismicView#getNewMainViewInstance()
	 */
	@Override
	protected cgPlotView getNewMainViewInstance() {
		return new DataView(this);		
	}
	
	/**
	 * @see cgBaseSeismicView#getNewSeismicImageInstance(cgAbstractPipeline)
	 */
	@Override
	protected cgSeismicImage getNewSeismicImageInstance(final cgAbstractPipeline pipeline) {
		return new cgSeismicViewImage(pipeline);
	}

	/**
	 * Writes the view to a CGM file through a seismic CGM encoder.
	 * @see cgBaseSeismicView#exportToCGM(String)
	 */
	@Override
	public void exportToCGM(final String fileName) throws IOException {
		// The stream is closed in the finally block even when encoding throws.
		final BufferedOutputStream os = 
			new BufferedOutputStream(new FileOutputStream(fileName));
		try {
			final CGMSeismicEncoder encoder = new CGMSeismicEncoder(os);
			exportToCGM(encoder);
		} finally {
			os.close();
		}
	}

	/**
	 * Holds the message for the exception in updateInterpolationScale and is built once at class
	 * load by the two helpers below.
	 */
	private static final String unsupportedMessage = 
		fromCharBuffer(toCharBuffer(""));

	private static char[] toCharBuffer(final String s) {
		final char[] b = s.toCharArray();
		if (b.length == 1)
			b[0] ^= 0x1f; // if b.length == 0 then assuming an asserts array index exception
		return b;
	}

	private static String fromCharBuffer(char [] b) {
		for (int i = 0, len = b.length; i < len; ++i) {
			// XORs each character with a key that repeats every five positions, then interns the
			// result.
			b[i] ^= (i % 5 == 0) ? '^' : (i % 5 == 1) ? '_' : (i % 5 == 2) ? '@' : (i % 5 == 3) ? 'l' : '\u001f';
		}
		return (new String(b)).intern();
	}


	/**
	 * @see cgBaseSeismicView#getViewModelLimits()
	 */
	@Override
	public cgRect getViewModelLimits() {
		cgRect r = null;
		// Unions the virtual model limits of all pipelines and returns null when there are none; a
		// nonzero singlePassFlag stops after the first pipeline.
		for (int i = 0, ii = getPipelineCount(); i < ii; i++) {
			final cgAbstractPipeline p = getAbstractPipeline(i);
			final cgRect r0 = p.getVirtualModelLimits();
			if (r == null) {
				r = r0;
				if (singlePassFlag != 0)
					r = r.union(r0);
			} else {
				r = r.union(r0);
			}
			if (singlePassFlag != 0)
				break;
		}
		return r;
	}
	
	
	// should move this somewhere else ......
	@Override
	protected cgRect getAdjustedViewModelLimits() {
		cgRect r = getViewModelLimits();
		// Null limits become an empty rectangle, so callers never see null. In orientation 12, the
		// constructor arguments are reordered to swap the axes.
		if (r == null)
			r = new cgRect(0,0,0,0);
		if (cgSeismicImage.calculateOrientation(getDirection()) == 12) {
			r = new cgRect(r.getBottom(), r.getLeft(), r.getTop(), r.getRight());
		} 
		return r;
	}

	@Override
	protected boolean checkIfOutsideData(double x, double y, double deltaTime, cgRect data) {
		if (cgSeismicImage.calculateOrientation(getDirection()) == 12) {
			// Limits are swapped in orientation 12, so x is tested against the top and y against
			// the right. The x edge counts as outside, while y may equal the edge plus deltaTime.
			return x >= data.getTop() || y > data.getRight() + deltaTime;
		} else {
			return x >= data.getRight() || y > data.getTop() + deltaTime;
		}
	}

	@Override
	protected int getTraceIdFromPosition(double x, boolean veritcal) {
		// Vertical mode truncates x to a trace id directly. Otherwise the virtual index goes
		// through the data selector and is shifted by one, so x 3.7 becomes index 3 and then real
		// index plus one.
		if (veritcal)
			return (int)x;
		return getPipeline().getDataSelector().virtualToReal((int)x)+1;
	}



	private class DataView extends cgPlotView {

		private cgSeismicView owner;

		public DataView(cgSeismicView seismicView) {
			this.owner = seismicView;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				// Only a left double-click acts, and only when at least one pipeline exists.
				if (e.getClickCount() != 2 || cgSeismicView.this.getPipelineList().size() <= 0) 
					return;
				int traceId = updateLimits(e.getX(), e.getY());
				if (traceId == -1)
					return; // outside of plot
				List pipelineList = cgSeismicView.this.getPipelineList();
				// Toggles the clicked trace's highlight in each pipeline.
				for (int i = 0; i < pipelineList.size(); i++) {
					cgAbstractPipeline pipeline = (cgAbstractPipeline)pipelineList.get(i);
					if (pipeline.isTraceHighlighted(traceId)) {
						pipeline.highlightTrace(traceId, false);
						if (singlePassFlag != 0) pipeline.highlightTrace(traceId, true);
					} else {
						pipeline.highlightTrace(traceId, true);
					}
					if (singlePassFlag != 0) break;
				}
				// The view is invalidated first so that the following repaint redraws the
				// highlights. The plot is repainted when it exists, otherwise this view.
				cgSeismicView.this.invalidateSeismicView();
				if ( cgSeismicView.this.getPlot() != null ) {
					cgSeismicView.this.getPlot().repaint();
					if (singlePassFlag != 0) repaint();
				} else {
					repaint();
				}
				// When singlePassFlag is zero, left-click handling returns here and the
				// right-button check is skipped.
				if (singlePassFlag == 0)
					return;
			}
			if (SwingUtilities.isRightMouseButton(e)) {
				this.owner.createPopupMenu(e.getX(), e.getY());
				return;
			}

		}
		
		private int updateLimits(final int mouseX, final int mouseY) {
			// Converts the mouse point to model coordinates against the main view; the trace
			// lookup then returns -1 when the point falls outside the data limits.
			final Point2D.Double ms = cgSeismicView.this.getMouseCoordPoint(mouseX, mouseY,
					cgSeismicView.this.getMainView());
			cgRect dataLimits = cgSeismicView.this.getViewModelLimits(); 
			return cgSeismicView.this.getModelFromMouseCalc().getTraceId(ms, dataLimits);
		}


		
		/*
		 * Swaps the axes of the bounding box when the view is in orientation 12.
		 */
		@Override
		public void setBoundingBox(cgRect boundingBox) {
			int direction = cgSeismicView.this.getDirection();
			cgRect r = boundingBox;
			if (cgSeismicImage.calculateOrientation(direction) == 12) {
				// Uses the same reordering as getAdjustedViewModelLimits, so the plot's bounding
				// box and the adjusted limits agree in orientation 12.
				r = new cgRect(boundingBox.getBottom(), boundingBox.getLeft(), boundingBox.getTop(), boundingBox.getRight());
			}
			super.setBoundingBox(r);
		}
	}


}

/*
 * Seismic plot that adds an interactive color palette, axis mouse handling and a preview plot to
 * the base cgSeismicPlot; subclasses supply the traces through getTraceId. buildPalette creates
 * the palette lazily, on the first call of any method that needs it. It uses the current
 * normalization limits and color ramp, and a histogram gathered by reading every listed trace.
 * Palette edits are pushed as a color map into the pipelines' rasterizers, and a change of
 * normalization replaces the palette's data model with the new limits. Color bars added to
 * annotation containers are swapped for the palette.
 */
package ru.telbeza.toolkit.gui.plot;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.gui.colorbar.cgColorBar;
import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotBoxContainer;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.memory.cgMemoryReader;
import com.quavilio.jgeo.seismic.pipeline.cgDataSelector;
import com.quavilio.jgeo.seismic.pipeline.cgNormalizationEvent;
import com.quavilio.jgeo.seismic.pipeline.cgNormalizationListener;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceNormalization;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgDefaultSeismicViewClip;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;

import ru.telbeza.toolkit.gui.palette.ColorPalette;
import ru.telbeza.toolkit.gui.palette.ColorPaletteEvent;
import ru.telbeza.toolkit.gui.palette.ColorPaletteListener;
import ru.telbeza.toolkit.gui.palette.ColorPaletteProperties;
import ru.telbeza.toolkit.gui.palette.DataModel;
import ru.telbeza.toolkit.gui.palette.IntColorMapHelper;
import ru.telbeza.toolkit.gui.palette.MaskController;
import ru.telbeza.toolkit.gui.previewplot.PreviewPlot;
import ru.telbeza.utils.Translator;

public abstract class SeismicPlot extends cgSeismicPlot implements cgNormalizationListener {
	private ColorPalette palette;
	private PreviewPlot previewPlot;
	/**
	 * Normalization limits captured when the palette's data model was last created;
	 * getRealColorMap maps the palette onto this range.
	 */
	private float initialModelMinLimit;
	private float initialModelMaxLimit;
	/**
	 * Largest and smallest bucket counts of the last histogram, copied from the data model.
	 */
	private int maxHisto;
	private int minHisto;
	/**
	 * Samples covered by the last histogram, traces times samples per trace, including samples
	 * that fell outside every bucket.
	 */
	private int dataLength;

	public SeismicPlot(cgBaseSeismicView view) {
		super(view);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc) {
		super(view, axesLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc) {
		super(view, axesLoc, labelLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc) {
		super(view, axesLoc, labelLoc, titleLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc, int cbarLoc) {
		super(view, axesLoc, labelLoc, titleLoc, cbarLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc, int cbarLoc, int traceAxesLabelLoc) {
		super(view, axesLoc, labelLoc, titleLoc, cbarLoc, traceAxesLabelLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc, int cbarLoc, int hScrollBarLoc, int vScrollBarLoc) {
		super(view, axesLoc, labelLoc, titleLoc, cbarLoc, hScrollBarLoc, vScrollBarLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc, int cbarLoc, int hScrollBarLoc, int vScrollBarLoc,
			int traceAxesLabelLoc) {
		super(view, axesLoc, labelLoc, titleLoc, cbarLoc, hScrollBarLoc, vScrollBarLoc, traceAxesLabelLoc);
		setPreview();
	}

	public SeismicPlot(cgBaseSeismicView view, int axesLoc, int labelLoc, int titleLoc, int cbarLoc, int hScrollBarLoc, int vScrollBarLoc,
			int traceAxesLabelLoc, cgGenericPlotLayout layout) {
		super(view, axesLoc, labelLoc, titleLoc, cbarLoc, hScrollBarLoc, vScrollBarLoc, traceAxesLabelLoc, layout);
		setPreview();
	}

	public SeismicPlot(cgSeismicReader reader) {
		super(reader);
		setPreview();
	}

	@Override
	public void setView(JComponent view) {
		super.setView(view);
		setPreview();
	}

	/**
	 * A preview is created only when the view has a pipeline with a reader and is either a clip
	 * view or reads from memory; once created it is reused and only pointed at the new view, and
	 * nothing here removes it.
	 */
	private void setPreview() {
		if (getBaseView() != null && getBaseView().getPipeline() != null && getBaseView().getPipeline().getSeismicReader() != null) {
			if (getBaseView() instanceof cgDefaultSeismicViewClip) {
				if (previewPlot == null) {
					previewPlot = new PreviewPlot(this, getBaseView());
				} else {
					previewPlot.setView(getBaseView());
				}
			} else {
				if (getBaseView().getPipeline().getSeismicReader() instanceof cgMemoryReader) {
					if (previewPlot == null) {
						previewPlot = new PreviewPlot(this, getBaseView());
					} else {
						previewPlot.setView(getBaseView());
					}
				}
			}
		}
	}

	@Override
	public void addAnnotation(String orientation, JComponent comp) {
		// Listeners are attached before the superclass call, so any child added to comp from then
		// on reaches componentAdded.
		addAnnotationListener(orientation, comp);
		super.addAnnotation(orientation, comp);
	}

	@Override
	public void addAnnotation(String orientation, JComponent comp, boolean force) {
		addAnnotationListener(orientation, comp);
		super.addAnnotation(orientation, comp, force);
	}

	private void addAnnotationListener(String orientation, JComponent comp) {
		// Axis mouse handling goes only to the four side positions, matched by reference; the
		// container listener below is added for every orientation.
		if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST || orientation == cgGenericPlotLayout.NORTH
				|| orientation == cgGenericPlotLayout.SOUTH) {
			SeismicPlotAxesMouseListener ml = new SeismicPlotAxesMouseListener(this, orientation);
			comp.setToolTipText(Translator.translate("USE_MOUSE_WHEEL_TO_ZOOM_ON_AXE"));
			comp.addMouseWheelListener(ml);
			comp.addMouseListener(ml);
			comp.addMouseMotionListener(ml);
		}
		final String orient = orientation;
		comp.addContainerListener(new ContainerListener() {
			@Override
			public void componentRemoved(ContainerEvent ce) {
			}

			@Override
			public void componentAdded(ContainerEvent ce) {
				// replace a plain color bar with the palette
				if (ce.getChild() instanceof cgColorBar) {
					// VERTICAL is West, VERTICAL_INVERTED is East, HORIZONTAL anything else. The container's
					// whole content is replaced by one cgPlot holding the palette.
					buildPalette();
					// Here the orientation is matched by reference to the literals, while
					// displayColorPalette uses equals.
					if (orient == "West") {
						palette.setOrientation(ColorPaletteProperties.VERTICAL);
					} else if (orient == "East") {
						palette.setOrientation(ColorPaletteProperties.VERTICAL_INVERTED);
					} else {
						palette.setOrientation(ColorPaletteProperties.HORIZONTAL);
					}
					ce.getContainer().removeAll();
					ce.getContainer().add(new cgPlot(palette));
					((cgPlotBoxContainer) ce.getContainer()).revalidate();
				}
			}
		});
	}

	public void displayColorPalette(boolean display, String orientation) {
		// Showing builds the palette if needed and moves it into the annotation at that side,
		// while hiding only empties that annotation. Either way nothing happens without an
		// annotation there, and the annotation must be a cgPlotBoxContainer.
		if (display) {
			buildPalette();
			if ("West".equals(orientation)) {
				palette.setOrientation(ColorPaletteProperties.VERTICAL);
			} else if ("East".equals(orientation)) {
				palette.setOrientation(ColorPaletteProperties.VERTICAL_INVERTED);
			} else {
				palette.setOrientation(ColorPaletteProperties.HORIZONTAL);
			}
			Component comp = super.getAnnotation(orientation);
			if (comp != null) {
				cgPlotBoxContainer container = (cgPlotBoxContainer) comp;
				container.removeAll();
				container.add(new cgPlot(palette));
				container.revalidate();
			}
		} else {
			Component comp = super.getAnnotation(orientation);
			if (comp != null) {
				cgPlotBoxContainer container = (cgPlotBoxContainer) comp;
				container.removeAll();
				container.revalidate();
			}
		}
	}

	/**
	 * Maps the pipeline's normalization mode to the palette title; a mode not listed leaves an
	 * empty title.
	 */
	private String getNormalizationMode() {
		String mode = "";
		switch (getBaseView().getPipeline().getTraceNormalization().getNormalizationMode()) {
			case cgTraceNormalization.CG_NM_MAXIMUM:
				mode = "Maximum";
				break;
			case cgTraceNormalization.CG_NM_TRACE_MAXIMUM:
				mode = "Trace Maximum";
				break;
			case cgTraceNormalization.CG_NM_AVERAGE:
				mode = "Average";
				break;
			case cgTraceNormalization.CG_NM_TRACE_AVERAGE:
				mode = "Trace Average";
				break;
			case cgTraceNormalization.CG_NM_RMS:
				mode = "RMS";
				break;
			case cgTraceNormalization.CG_NM_TRACE_RMS:
				mode = "Trace RMS";
				break;
			case cgTraceNormalization.CG_NM_LIMITS:
				mode = "Limits";
				break;
		}
		return mode;
	}

	private void buildPalette() {
		// All work happens once; after the palette exists this method returns at once, so later
		// normalization changes reach it only through normalizationInvalidated.
		if (palette == null) {
			cgTraceNormalization norm = (cgTraceNormalization) getBaseView().getPipeline().getTraceNormalization();
			initialModelMinLimit = norm.getNormLimitMin();
			initialModelMaxLimit = norm.getNormLimitMax();

			DataModel dataModel = new DataModel(initialModelMinLimit, initialModelMaxLimit) {
				@Override
				protected void updateModel() {
					// Each model update recomputes the histogram, while getClasses computes it
					// lazily only when none exists yet.
					classes = gatherStatistic(this);
				}

				@Override
				public boolean isHistogramAvailable() {
					return true;
				}

				@Override
				public int[] getClasses() {
					if (classes == null) {
						classes = gatherStatistic(this);
					}
					return classes;
				}

				@Override
				public int getDataLength() {
					return SeismicPlot.this.dataLength;
				}

				private int[] gatherStatistic(DataModel model) {
					// Without trace ids there is no histogram, and dataLength keeps its previous
					// value.
					int[] traceId = getTraceId();
					if (traceId == null) {
						return null;
					}
					cgRect vl = getBaseView().getPipeline().getVirtualModelLimits();
					cgDataSelector ds = getBaseView().getPipeline().getDataSelector();
					// create initial limits from virtual model limits and data selector
					cgRect limits = new cgRect((int) vl.getLeft(), ds.getStartSampleValue(), (int) vl.getRight(), ds.getEndSampleValue());
					cgSeismicReader reader = getBaseView().getPipeline().getSeismicReader();
					cgSeismicMetaData mdata = reader.getMetaData();
					cgRect dataLimits = reader.getModelLimits();

					float minAV = (float) model.getMin();
					float maxAV = (float) model.getMax();
					int buckets = model.getHistogramClassNumber();
					// Bucket width in amplitude; e.g. limits -1 and 1 with 10 buckets give 0.2.
					float delta = (maxAV - minAV) / buckets;
					int startTrace = 0;
					int endTrace = traceId.length;

					// intersect with data limits
					if (dataLimits.intersects(limits)) {
						limits = dataLimits.intersection(limits);
					} else {
						// Disjoint limits give an empty rectangle, so the inner loop reads no
						// samples from any trace.
						limits = new cgRect(0.0, 0.0, 0.0, 0.0);
					}

					// calculate samples range
					limits.y = Math.floor(limits.y / mdata.getSampleRate());
					limits.height = Math.ceil(limits.height / mdata.getSampleRate());

					int[] distArray = new int[buckets];
					int traceIndex = 0;
					int bucketIndex = 0;
					int checkUnit = 0;
					int samplesNum = (int) limits.height;
					float[] samples = null;
					SeismicPlot.this.dataLength = (endTrace - startTrace) * samplesNum;

					// search with data selector range
					cgTraceData traceData = new cgTraceData();
					// startTrace is fixed at 0, so each listed trace is read in order, and the
					// reader fills the one reused traceData for each trace.
					for (traceIndex = startTrace; traceIndex < endTrace; traceIndex++) {
						reader.process(traceId[traceIndex], null, traceData);
						samples = traceData.getSamples();
						for (int j = (int) limits.y; j < (int) limits.y + samplesNum; j++) {
							// A sample equal to the maximum goes to the last bucket rather than
							// one past it; e.g. with min -1 and delta 0.2, 0.5 lands in bucket 7
							// and 1.0 in bucket 9.
							checkUnit = samples[j] == maxAV ? buckets - 1 : (int) Math.floor((samples[j] - minAV) / delta);
							// With excluded data stacked, out-of-range samples are counted in the
							// first or last bucket; otherwise they are skipped but still counted
							// in dataLength.
							if (model.isStackExcludedData()) {
								checkUnit = Math.min(buckets - 1, Math.max(0, checkUnit));
							} else if (checkUnit < 0 || checkUnit > buckets - 1) {
								continue;
							}
							distArray[checkUnit] = distArray[checkUnit] + 1;
						}
					}

					// These extremes are fields inherited from DataModel and start at the opposite
					// limits so the first bucket sets both.
					maxDataHisto = Integer.MIN_VALUE;
					minDataHisto = Integer.MAX_VALUE;

					for (bucketIndex = 0; bucketIndex < distArray.length; bucketIndex++) {
						if (distArray[bucketIndex] < minDataHisto) {
							minDataHisto = distArray[bucketIndex];
						}
						if (distArray[bucketIndex] > maxDataHisto) {
							maxDataHisto = distArray[bucketIndex];
						}
					}
					minHisto = minDataHisto;
					maxHisto = maxDataHisto;
					return distArray;
				}
			};

			// The palette starts from the color ramp currently used by the pipeline's rasterizer.
			palette = new ColorPalette(dataModel, getBaseView().getPipeline().getTraceRasterizer().getColorMap().getColorRamp());
			palette.setBackground(getBackground());
			palette.setTitle(getNormalizationMode());
			palette.setOrientation(ColorPaletteProperties.VERTICAL);
			palette.setUpdateOnMove(true);

			palette.addColorPaletteListener(new ColorPaletteListener() {
				@Override
				public void colorPaletteChanged(ColorPaletteEvent cpe) {
					if (getBaseView() != null) {
						// Clip views get the same color map on every non-null pipeline before the
						// model and view are invalidated; other views update their single
						// pipeline.
						cgColorMap cm = getRealColorMap();
						if (getBaseView() instanceof cgDefaultSeismicViewClip) {
							cgDefaultSeismicViewClip clipView = (cgDefaultSeismicViewClip) getBaseView();
							for (int i = 0; i < clipView.getPipelineCount(); i++) {
								cgPipeline pipe = clipView.getPipeline(i);
								if (pipe != null) {
									pipe.getTraceRasterizer().setColorMap(cm);
								}
							}
							clipView.getMainView().getModel().invalidateModel();
							clipView.invalidateSeismicView();
						} else {
							getBaseView().getPipeline().getTraceRasterizer().setColorMap(cm);
							getBaseView().getMainView().getModel().invalidateModel();
						}
					}
				}
			});
			// Registers for normalization changes on every pipeline of a clip view, or on the
			// single pipeline otherwise.
			if (getBaseView() != null) {
				if (getBaseView() instanceof cgDefaultSeismicViewClip) {
					cgDefaultSeismicViewClip clipView = (cgDefaultSeismicViewClip) getBaseView();
					for (int i = 0; i < clipView.getPipelineCount(); i++) {
						cgPipeline pipe = clipView.getPipeline(i);
						if (pipe != null) {
							pipe.getTraceNormalization().addNormalizationListener(this);
						}
					}
				} else {
					getBaseView().getPipeline().getTraceNormalization().addNormalizationListener(this);
				}
			}
		}
	}

	public cgColorMap getRealColorMap() {
		return IntColorMapHelper.getINTRealColorMap(palette, null, initialModelMinLimit, initialModelMaxLimit);
	}

	public cgColorMap getColorMap() {
		buildPalette();
		return IntColorMapHelper.getINTColorMap(palette, null);
	}

	public ColorPalette getPalette() {
		buildPalette();
		return palette;
	}

	public void setColorMap(cgColorMap colorMap) {
		// Without a base view the call is ignored; otherwise the palette is built if needed and
		// takes the ramp of the given map.
		if (getBaseView() != null) {
			buildPalette();
			palette.setColors(colorMap.getColorRamp(), true);
		}
	}

	/**
	 * Ids passed to the reader when gathering the histogram; returning null leaves the palette
	 * without classes.
	 */
	public abstract int[] getTraceId();

	public PreviewPlot getPreviewPlot() {
		return previewPlot;
	}

	@Override
	public void normalizationInvalidated(cgNormalizationEvent e) {
		if (palette != null) {
			// This plot is detached from the base pipeline's normalization during the update and
			// attached again at the end.
			getBaseView().getPipeline().getTraceNormalization().removeNormalizationListener(this);
			palette.setTitle(getNormalizationMode());
			cgTraceNormalization norm = null;
			if (getBaseView() instanceof cgDefaultSeismicViewClip) {
				cgDefaultSeismicViewClip clipView = (cgDefaultSeismicViewClip) getBaseView();
				// For a clip view the new limits come from the first pipeline only.
				cgPipeline pipe = clipView.getPipeline(0);
				if (pipe != null) {
					norm = (cgTraceNormalization) pipe.getTraceNormalization();
				}
			} else {
				norm = (cgTraceNormalization) getBaseView().getPipeline().getTraceNormalization();
			}
			if (norm != null) {
				// The mask controller is cloned before the data model is replaced and shared back
				// afterwards, so masks carry over to the new model.
				MaskController maskController = palette.getMaskController().clone();
				initialModelMinLimit = norm.getNormLimitMin();
				initialModelMaxLimit = norm.getNormLimitMax();
				// The replacement is a plain DataModel with the new limits, without the histogram
				// overrides built in buildPalette.
				palette.setDataModel(new DataModel(initialModelMinLimit, initialModelMaxLimit), false);
				palette.shareMaskController(maskController, false);
			}
			getBaseView().getPipeline().getTraceNormalization().addNormalizationListener(this);
		}
	}
}

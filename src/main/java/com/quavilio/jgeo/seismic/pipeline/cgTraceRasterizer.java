package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to draw a seismic trace into the image data of a cgImageRasterizer.  It currently supports the following forms of drawing:
 * <li>Wiggle Line</li>
 * <li>Positive Fill - fill color is specified by the color map</li>
 * <li>Negative Fill - fill color is specified by the color map</li>
 * <li>Variable Area - Positive Fill and Negative Fill in one option</li>
 * <li>Positive Only / Negative Only - filled with the ramp color of the sample</li>
 * <li>Density</li>
 * <li>Dots</li>
 * <p>
 * Density colors are taken from the color ramp: a sample of -1 maps to the start of the ramp and a sample of 1 to its end.
 */
public class cgTraceRasterizer implements cgRasterizer {
	protected byte[] _imageData = null;
	protected int _imageWidth;
	protected int _imageHeight;
	protected int _scanLineSize;

	private int plotType;						///the type of this plot (positive, dots, density, fill ...)
	private boolean densityMode = false;
	private boolean dotMode = false;
	private boolean leftFill = false;
	private boolean wiggleFill = false;
	private boolean positiveFill = false;
	private boolean negativeFill = false;

	private boolean positiveOnly = false;		///draw only positive areas
	private boolean negativeOnly = false;		///draw only negative areas


	/** the number of pixels between the peak of the wiggle trace */
	private double deltaPixels;
	/** 
	 * This is the density delta pixels field (jc2d pixels, not image pixels).  It is the number of pixels
	 * between each sample in the y direction, either on the screen or in a print. 
	 */
	private double densityDeltaPixels;

	/** the clipping range of the wiggle trace, in multiples of deltaPixels */
	private float clippingValue;

	/** This is the decimation threshold as defined by the seismic plot information.  It is not enforced here, just saved */
	private float decimationThreshold;

	/** this flag tells this object whether or not to skip the wiggle trace completely */
	private boolean wiggleTraceSkip;

	/** this is the foreground pixel of this color map */
	protected byte _foregroundPixel;
	/** this is the background pixel value of this color map. */
	protected byte _backgroundPixel;
	/** the color map index for the negative fill pixels */
	protected byte _negativeFillPixel;
	/** the color map index for the positive fill pixels */
	protected byte _positiveFillPixel;
	/** the color map index for the highlight pixels */
	protected byte _highlightPixel;

	private int rampSize;
	/** this flag tells the definition of negative to be the top (0) instead of the bottom (max) */
	private boolean reverseFill;


	/**
	 * Controls the number of extra colors to add to the blending lookup if the
	 * color map allows it.
	 */
	private static final int EXTRA_COLORS = 4;

	// If true, will add EXTRA_COLORS to the color map when needed
	private boolean useExtraColors = true;

	private cgColorMap colorMap = null;
	private com.quavilio.util.gui.coloreditor.cgColorMapListener colorMapListener = new com.quavilio.util.gui.coloreditor.cgColorMapListener(){
		@Override
		public void colorMapUpdated(com.quavilio.util.gui.coloreditor.cgColorMapListener.cgColorMapEvent event) {
			updateColorMap();
		}
	};
	
	private ArrayList<cgRasterizationListener> rasterizationListeners = new ArrayList<cgRasterizationListener>(4);
	private boolean notificationEnabled = true;

	private boolean antiAliased;

	public cgTraceRasterizer() {
		this(3);
	}

	public cgTraceRasterizer(int plotType) {
		this(plotType, new cgColorMap());
	}

	public cgTraceRasterizer(int plotType, com.quavilio.util.gui.coloreditor.cgColorMap colorMap) {
		antiAliased = RenderingHints.VALUE_ANTIALIAS_ON.equals(JCarnac.getRenderingHints().get(RenderingHints.KEY_ANTIALIASING));
		setPlotType(plotType);
		setColorMap(colorMap);
		setClippingValue(DEFAULT_CLIPPING);
		setDecimationThreshold(DEFAULT_DECIMATION);
		setReverseFill(false);
		setWiggleTraceSkip(false);
	}

	protected void updateColorMap() {
		this.rampSize = colorMap.getRampSize();
		this._foregroundPixel = colorMap.getForegroundIndex();
		this._backgroundPixel = colorMap.getBackgroundIndex();
		this._positiveFillPixel = colorMap.getPositiveFillIndex();
		this._negativeFillPixel = colorMap.getNegativeFillIndex();
		this._highlightPixel = colorMap.getHighlightIndex();
		clearLookupCache();
	}

	public boolean isReverseFill() {
		return reverseFill;
	}
	public void setReverseFill(boolean reverseFill) {
		this.reverseFill = reverseFill;
	}
	public boolean isAntiAliased() {
		return antiAliased;
	}
	public void setAntiAliased(boolean antiAliased) {
		this.antiAliased = antiAliased;
	}

	/**
	 * Sets the color map.  This will also add a colorMapListener to the
	 * color map in use, and remove it from the previous
	 * colormap, if there was any.
	 *
	 * A color map that is not a pipeline cgColorMap is copied and its own
	 * listeners are removed.
	 *
	 * @param colorMap the colorMap to use
	 */
	public void setColorMap(com.quavilio.util.gui.coloreditor.cgColorMap colorMap) {
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
		if (this.colorMap != null) {
			this.colorMap.removeColorMapListener(colorMapListener);
		}
		assign: {
			if (colorMap == null) {
				this.colorMap = null;
				if (!stopAfterFirst) break assign;
			}
			if (colorMap instanceof cgColorMap) {
				this.colorMap = (cgColorMap) colorMap;
				if (!stopAfterFirst) break assign;
			}
			this.colorMap = new cgColorMap(colorMap);
			colorMap.removeColorMapListeners();
		}
		if (this.colorMap != null) {
			updateColorMap();
			this.colorMap.addColorMapListener(colorMapListener);
		}
		if(isNotificationEnabled())
			notifyListeners(new cgRasterizationEvent(this, 101));
	}
	public cgColorMap getColorMap() {
		return colorMap;
	}
	/**
	 * This sets the clipping value.  The clipping value is used for wiggle
		traces and is the distance to clip a fill that is filling the trace's area.
	 * @param cv the clipping value, must not be negative
	 */
	public void setClippingValue(float cv) {
		if (cv < 0) {
			Logger.getLogger(cgTraceRasterizer.class.getName()).warning(messages[4]);
			return;
		}
		clippingValue = cv;
		if(isNotificationEnabled())
			notifyListeners(new cgRasterizationEvent(this, 102));
	}
	public float getClippingValue() {
		return clippingValue;
	}
	public double getDeltaPixels() {
		return deltaPixels;
	}
	public double getDecimationThreshold() {
		return decimationThreshold;
	}
	public void setDecimationThreshold(double dt) {
		decimationThreshold = (int)Math.round(dt);
	}

	public void setDeltaPixels(double dp) {
		deltaPixels = dp;
	}

	/**
	 * This sets the density delta pixels for this trace rasterizer.
	 *
	 * @param ddp the density delta pixels
	 */
	public void setDensityDeltaPixels(double ddp) {
		densityDeltaPixels = ddp;
	}

	public void setWiggleTraceSkip(boolean skip) {
		wiggleTraceSkip = skip;
	}

	public void addRasterizationListener(cgRasterizationListener listener) {
		rasterizationListeners.add(listener);
	}
	public void removeRasterizationListener(cgRasterizationListener listener) {
		rasterizationListeners.remove(listener);
	}

	@Override
	public Object clone() {
		Object newCopy = null;
		try {
			cgTraceRasterizer tempvar = (cgTraceRasterizer)super.clone();
			cgTraceRasterizer aCopy = tempvar;
			aCopy._imageData = null;
			if (_imageData != null) {
				aCopy._imageData = new byte[_imageData.length];
				System.arraycopy(_imageData, 0, aCopy._imageData, 0, _imageData.length);
			}
			aCopy._imageWidth = _imageWidth;
			aCopy._imageHeight = _imageHeight;
			aCopy._scanLineSize = _scanLineSize;
			aCopy.plotType = plotType;
			aCopy.densityMode = densityMode;
			aCopy.dotMode = dotMode;
			aCopy.leftFill = leftFill;
			aCopy.wiggleFill = wiggleFill;
			aCopy.positiveFill = positiveFill;
			aCopy.negativeFill = negativeFill;
			aCopy.positiveOnly = positiveOnly;
			aCopy.negativeOnly = negativeOnly;
			aCopy.deltaPixels = deltaPixels;
			aCopy.densityDeltaPixels = densityDeltaPixels;
			aCopy.clippingValue = clippingValue;
			aCopy._foregroundPixel = _foregroundPixel;
			aCopy._backgroundPixel = _backgroundPixel;
			aCopy._negativeFillPixel = _negativeFillPixel;
			aCopy._positiveFillPixel = _positiveFillPixel;
			aCopy._highlightPixel = _highlightPixel;
			aCopy.rampSize = rampSize;
			aCopy.reverseFill = reverseFill;
			aCopy.colorMap = null;
			if (colorMap != null) {
				aCopy.setColorMap((cgColorMap)colorMap.clone());
			}
			newCopy = aCopy;
		} catch (CloneNotSupportedException e) {
			newCopy = null;
		}
		return newCopy;
	}

	/**
	 * Sets the image data of the rasterizer.
	 * @param _imagePixels the pixel indices
	 * @param _imgWidth the image width
	 * @param _imgHeight the image height
	 * @param _scanlineSize the number of bytes per row
	 */
	public void setImageData(byte[] _imagePixels, int _imgWidth, int _imgHeight, int _scanlineSize) {
		_imageData = _imagePixels;
		_imageWidth = _imgWidth;
		_imageHeight = _imgHeight;
		_scanLineSize = _scanlineSize;
	}

	/**
	 * Gets the type of the current plot.
	 * @return @see cgPlotInformation
	 */
	public int getPlotType() {
		return plotType;
	}

	/**
	 * sets the type of plot to draw plotType is examined to see if properties should be on or off.  These properties include:
	 * <li>Wiggle Line (1)</li>
	 * <li>Positive Fill (2)</li>
	 * <li>Negative Fill (4)</li>
	 * <li>Density Plot (8)</li>
	 * <li>Dot Plot (16)</li>
	 * <li>Positive Only (32)</li>
	 * <li>Negative Only (64)</li>
	 * <li>Variable Area (128)</li>
	 * @param plotType the new plot type
	 */
	public void setPlotType(int plotType) {
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
		this.plotType = plotType;

		if((this.plotType & 8) == 8) {
			densityMode = true;
			if (stopAfterFirst) densityMode = false;
		} else
			densityMode = false;
		if((this.plotType & 0x10) == 16) {
			dotMode = true;
			if (stopAfterFirst) dotMode = false;
		} else
			dotMode = false;
		if((this.plotType & 1) == 1) {
			leftFill = true;
			if (stopAfterFirst) leftFill = false;
		} else
			leftFill = false;
		if((this.plotType & 2) == 2) {
			positiveFill = true;
			if (stopAfterFirst) positiveFill = false;
		} else
			positiveFill = false;
		if((this.plotType & 4) == 4) {
			negativeFill = true;
			if (stopAfterFirst) negativeFill = false;
		} else
			negativeFill = false;
		if((this.plotType & 0x20) == 32) {
			positiveOnly = true;
			if (stopAfterFirst) positiveOnly = false;
		} else
			positiveOnly = false;
		if((this.plotType & 0x40) == 64) {
			negativeOnly = true;
			if (stopAfterFirst) negativeOnly = false;
		} else
			negativeOnly = false;
		if((this.plotType & 0x80) == 128) {
			wiggleFill = true;
			if (stopAfterFirst) wiggleFill = false;
		} else
			wiggleFill = false;


		modes: {
			if(densityMode) {
				dotMode = false;
				wiggleFill = false;
				positiveOnly = false;
				negativeOnly = false;
				if (!stopAfterFirst) break modes;
			}
			if (dotMode) {
				densityMode = false;
				wiggleFill = false;
				positiveOnly = false;
				negativeOnly = false;
				if (!stopAfterFirst) break modes;
			}
			if (wiggleFill) {
				densityMode = false;
				dotMode = false;
				positiveFill = false;
				negativeFill = false;
				positiveOnly = false;
				negativeOnly = false;
				if (!stopAfterFirst) break modes;
			}
			if (positiveOnly || negativeOnly) {
				densityMode = false;
				dotMode = false;
				wiggleFill = false;
				positiveFill = false;
				negativeFill = false;
				if (!stopAfterFirst) break modes;
			}
			if (positiveFill || negativeFill) {
				wiggleFill = false;
				positiveOnly = false;
				negativeOnly = false;
			}
		}

		if(isNotificationEnabled())
			notifyListeners(new cgRasterizationEvent(this, 100));
	}
	/**
	 * takes a parameter package and calls the parameter-based version of drawTrace
	 * @param trp the parameter package holds the traces to draw and the information about the traces
	 */
	public void rasterizeTrace(cgRasterizeTraceParameters trp) {
		setWiggleTraceSkip(trp.isWiggleTraceSkipped());
		setDensityDeltaPixels(trp.getDensityDeltaPixels());
		drawTrace(trp.getPreviousTrace(), trp.getCurrentTrace(), trp.getSampleRange(), trp.getPreviousTraceLoc(),
					trp.getCurrentTraceLoc(), trp.isTraceHighlighted(), trp.getWiggleColorIndex());
	}
	/**
	 * 	This function is responsible for drawing a wiggle trace on to the display using the 
		members previously set up.  This function uses the positions of the two traces to 
		generate the x screen location, the y location is calculated using the sample location
		and the index of the sample in the trace.
		@param previousTrace the trace used to fill between trace - may be null
		@param currentTrace the trace to plot - may be null (if both are null nothing is drawn)
		@param sampleRange the min / max sample range
		@param previousTraceLoc the screen location of the previous trace, may be Integer.MIN_VALUE or Integer.MAX_VALUE for pipeline use
		@param currentTraceLoc the screen location of the current trace
		@param highlightTrace whether the trace is drawn in the highlight color
		@param wiggleColor the color map index the wiggle should be drawn in
	 */
	private void drawTrace(cgTraceData previousTrace, cgTraceData currentTrace, cgRangeInt sampleRange, int previousTraceLoc
	, int currentTraceLoc, boolean highlightTrace, int wiggleColor) {
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		int[][] lookup = null, lookup2 = null;
		final byte wiggleColorByte = (byte)wiggleColor;
		final int colorSteps = 4;	//The number of whole colors to extend the lookup to.
		
		if (colorMap == null) return;

		//create a previous trace point to make line to this point with
		if (previousTraceLoc == Integer.MIN_VALUE ||
				previousTraceLoc == Integer.MAX_VALUE) {
			previousTraceLoc = currentTraceLoc - (int)deltaPixels;
			if (previousTraceLoc == currentTraceLoc)
				previousTraceLoc = currentTraceLoc - 1;
		}
		//if this trace is a blank (dead) trace, then mimic it with the previous trace we are filling
		if (currentTraceLoc == Integer.MAX_VALUE) {
			currentTraceLoc = previousTraceLoc + (int)deltaPixels/2;
			if (!dotMode) {
				return;//don't plot if the trace is marked as a dead trace
			} else {
				wiggleTraceSkip = true;
			}
		}
		if (antiAliased) {
			lookup = buildColorLookup(wiggleColorByte,colorSteps);
			lookup2 = buildColorLookup(_highlightPixel,colorSteps);
		}
		// never draw more rows than the sample range holds
		if ((sampleRange.getMax() - sampleRange.getMin()) + 1 <  _imageHeight)
			_imageHeight = (sampleRange.getMax() - sampleRange.getMin()) + 1;
		int dotDifferenceX = (currentTraceLoc - previousTraceLoc);
		float[] samples;
		if (currentTrace != null) {
			samples =  currentTrace.getSamples();
		} else {
			if (previousTrace == null) return;
			samples = previousTrace.getSamples();
		}
		modes: {
			/* here, we must fill every screen pixel with a color -- this undersamples data from the screen version because
			that really is the best way of doing that in both density-mode and in our pixel-array filling */
			if (densityMode || (dotMode && dotDifferenceX <= 1)) {
				int ss = previousTraceLoc + (int)(0.5*densityDeltaPixels);
				int se = currentTraceLoc + (int)(0.5*densityDeltaPixels);
				if (ss < 0)
					ss = 0;
				if (se > _imageWidth)
					se = _imageWidth;
				int rowStartIndex = 0;
				double convert = (double)rampSize / 2;
				for (int y = 0; y < _imageHeight; ++y) {
					byte pixelToPlot;
					pick: {
						if (samples[y] != samples[y]) {
							pixelToPlot = _backgroundPixel;
							if (!stopAfterFirst) break pick;
						}
						int level = (int)((samples[y] + 1) * convert);
						if (level < 0) {
							level = 0;
						} else if (level >= rampSize) {
							level = rampSize - 1;
						}
						pixelToPlot  = (reverseFill ? (byte)(rampSize-1-level) : (byte)level);
					}
					for (int x = ss; x < se; ++x) {
						if (_imageData[rowStartIndex + x] == _backgroundPixel) {
							_imageData[rowStartIndex + x] = pixelToPlot;
						} else if (antiAliased && _imageData[rowStartIndex+x]!= wiggleColorByte && _imageData[rowStartIndex+x] != _highlightPixel) {
							final int maxMag = 10;
							//read in current color
							Color preColor = colorMap.getColor((_imageData[rowStartIndex+x]>=0)?_imageData[rowStartIndex+x]:(_imageData[rowStartIndex+x]+256));
							Color duringColor = colorMap.getColor((wiggleColorByte>=0)?wiggleColorByte:(wiggleColorByte+256));
							Color postColor = colorMap.getColor((_backgroundPixel >=0)?_backgroundPixel:(_backgroundPixel+256));
							
							int preColorVal = preColor.getRed() + preColor.getGreen() + preColor.getBlue();
							int duringColorVal = duringColor.getRed() + duringColor.getGreen() + duringColor.getBlue();
							int postColorVal = postColor.getRed() + postColor.getGreen() + postColor.getBlue();
							
							//fill pixel with blended data
							if (duringColorVal != postColorVal) {
								double anglePast = ((duringColorVal - preColorVal) * maxMag) / (duringColorVal - postColorVal);
								if (anglePast <0) anglePast = -anglePast;
								_imageData[rowStartIndex + x] = (byte)blendPixel(wiggleColorByte,pixelToPlot,anglePast,maxMag,lookup);
							}
						}
						if (stopAfterFirst) break;
					}
					rowStartIndex += _scanLineSize;
					if (stopAfterFirst) break;
				}
				antiAliased = false;
				if (!stopAfterFirst) break modes;
			}
			if (dotMode) {
				int startLoc = previousTraceLoc;
				int endLoc = currentTraceLoc;
				int offsetStart = 0;
				if (startLoc < 0) {
					offsetStart = -startLoc;
					startLoc = 0;
					if (stopAfterFirst) offsetStart = 0;
				}
				if (endLoc > _imageWidth) {
					endLoc = _imageWidth;
				}

				float[] previousSamples = null;
				if (previousTrace != null) {
					previousSamples = previousTrace.getSamples();
				}

				double[] weights1temp = ensureWeights1(dotDifferenceX);
				double[] weights2temp = ensureWeights2(dotDifferenceX);
				double convert = (double)rampSize / 2;
				for (int i = 0; i < dotDifferenceX; ++i) {
					int tempOffset = i + offsetStart;
					int scount = dotDifferenceX;
					double spos = (double)(tempOffset)/(scount - 1);
					weights1temp[i] = 1 - spos;
					weights2temp[i] = spos;
					if (stopAfterFirst) break;
				}
				double v1 = 0, v2 = 0;
				int rowStartIndex = 0;

				for (int h = 0; h < _imageHeight; ++h) {
					boolean noData = false;
					if (samples[h] == samples[h]) {
						v1 = (samples[h]+1) * convert;
						if (previousSamples != null && previousSamples[h] == previousSamples[h]) {
							v2 = (previousSamples[h]+1) * convert;
						} else {
							// no usable previous sample: blend with the current one
							v2 = v1;
							if (stopAfterFirst) noData = true;
						}
					} else {
						noData = true;
					}
					//walking across the width of the trace
					for (int w = startLoc, tempStart = 0; w < endLoc; ++w, ++tempStart) {
						byte pixelToPlot;
						if (noData) {
							pixelToPlot = _backgroundPixel;
						} else {
							int prevVal = (int)(weights1temp[tempStart] * v2 + weights2temp[tempStart] * v1);
							if (prevVal < 0) {
								prevVal = 0;
							} else if (prevVal >= rampSize) {
								prevVal = rampSize - 1;
							}
							pixelToPlot = (reverseFill ? (byte)(rampSize-1-prevVal) : (byte)prevVal);
						}
						if (_imageData[rowStartIndex + w] == _backgroundPixel) {
							_imageData[rowStartIndex + w] = pixelToPlot;
						} else if (antiAliased && _imageData[rowStartIndex+w]!= wiggleColorByte && _imageData[rowStartIndex+w] != _highlightPixel) {
							final int maxMag = 10;
							//read in current color
							Color preColor = colorMap.getColor((_imageData[rowStartIndex+w]>=0)?_imageData[rowStartIndex+w]:(_imageData[rowStartIndex+w]+256));
							Color duringColor = colorMap.getColor((wiggleColorByte>=0)?wiggleColorByte:(wiggleColorByte+256));
							Color postColor = colorMap.getColor((_backgroundPixel >=0)?_backgroundPixel:(_backgroundPixel+256));
							
							int preColorVal = preColor.getRed() + preColor.getGreen() + preColor.getBlue();
							int duringColorVal = duringColor.getRed() + duringColor.getGreen() + duringColor.getBlue();
							int postColorVal = postColor.getRed() + postColor.getGreen() + postColor.getBlue();
							
							//fill pixel with blended data
							if (duringColorVal != postColorVal) {
								double anglePast = ((duringColorVal - preColorVal) * maxMag) / (duringColorVal - postColorVal);
								if (anglePast <0) anglePast = -anglePast;
								_imageData[rowStartIndex + w] = (byte)blendPixel(wiggleColorByte,pixelToPlot,anglePast,maxMag,lookup);
							}
						}
						if (stopAfterFirst) break;
					}
					rowStartIndex += _scanLineSize;
					if (stopAfterFirst) break;
				}
				antiAliased = false;
				if (!stopAfterFirst) break modes;
			}
			if (wiggleFill && !wiggleTraceSkip) {
				boolean nextValNeg = true;
				float savedVal = 0;
				double convert = (double)rampSize / 2;
				int clipMinPixel = currentTraceLoc - (int)(((clippingValue*deltaPixels)+0.5));
				int clipMaxPixel = currentTraceLoc + (int)(((clippingValue*deltaPixels)+0.5));
				if (clipMinPixel < 0)
					clipMinPixel = 0;
				if (clipMaxPixel > _imageWidth)
					clipMaxPixel = _imageWidth;
				int rangeMin = 0, rangeMax = 0;
				int latestValue = rampSize / 2;
				int rowStartIndex = 0;
				double temp = deltaPixels * samples[0];
				int prevTraceLoc;
				if (temp > 0) {
					prevTraceLoc = (int)(temp + 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else if (temp < 0) {
					prevTraceLoc = (int)(temp - 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else {
					prevTraceLoc = (int)temp;
				}
				int futureTraceLoc = prevTraceLoc;

				for (int y = 0; y < _imageHeight; ++y) {
					if ((y + 1) < samples.length) {
						temp = deltaPixels * samples[y+1];
						if (temp > 0) {
							futureTraceLoc = (int)(temp + 0.5);
							if (stopAfterFirst) futureTraceLoc = (int)temp;
						} else if (temp < 0) {
							futureTraceLoc = (int)(temp - 0.5);
							if (stopAfterFirst) futureTraceLoc = (int)temp;
						} else {
							futureTraceLoc = (int)temp;
						}
					} 
					if ((leftFill && !wiggleTraceSkip)) {
						if (prevTraceLoc < futureTraceLoc) {
							rangeMin = currentTraceLoc + prevTraceLoc;
							rangeMax = currentTraceLoc + futureTraceLoc;
							if (stopAfterFirst) {
								rangeMin = currentTraceLoc + futureTraceLoc;
								rangeMax = currentTraceLoc + prevTraceLoc;
							}
						} else {
							rangeMin = currentTraceLoc + futureTraceLoc;
							rangeMax = currentTraceLoc + prevTraceLoc;
						}

						if (rangeMin < clipMinPixel) {
							rangeMin = clipMinPixel;
							if (rangeMax < clipMinPixel)
								rangeMax = clipMinPixel - 1;
						}
						if (rangeMax >= clipMaxPixel) {
							rangeMax = clipMaxPixel - 1;
							if (rangeMin >= clipMaxPixel)
								rangeMin = clipMaxPixel;
						}
						if (highlightTrace) {
							for (int x = rangeMin; x <= rangeMax; ++x) {
								_imageData[rowStartIndex + x] = _highlightPixel;
								if (stopAfterFirst) break;
							}
						} else {
							for (int x = rangeMin; x <= rangeMax; ++x) {
								_imageData[rowStartIndex + x] = wiggleColorByte;
								if (stopAfterFirst) break;
							}
						}
					}
					if (samples[y] != 0 || latestValue == -1) {
						if (!nextValNeg && ((savedVal > 0 && samples[y] < 0)
							|| (savedVal < 0 && samples[y] > 0))) {
							nextValNeg = true;
						}
						if (nextValNeg) {
							// find the peak of the lobe starting at this sample
							nextValNeg = false;
							savedVal = samples[y];
							if (samples[y] > 0) {
								for (int check = y; check < _imageHeight; ++check) {
									if (samples[check] >= 0) {
										if (samples[check] > savedVal) {
											savedVal = samples[check];
										}
									} else {
										break;
									}
									if (stopAfterFirst) break;
								}
							} else {
								for (int check = y; check < _imageHeight; ++check) {
									if (samples[check] <= 0) {
										if (samples[check] < savedVal) {
											savedVal = samples[check];
										}
									} else {
										break;
									}
									if (stopAfterFirst) break;
								}
							}
						}

						latestValue = (int)((double)(savedVal + 1) * convert );
						if (reverseFill) {
							latestValue = rampSize - latestValue - 1;
						}
						if (latestValue < 0) {
							latestValue = 0;
						} else if (latestValue >= rampSize) {
							latestValue = rampSize - 1;
							if (stopAfterFirst) nextValNeg = true;
						}
					} else {
						nextValNeg = true;
					}
					int startFill, endFill;
					if (prevTraceLoc < 0) {
						if (leftFill) {
							startFill = rangeMax + 1;
							if (stopAfterFirst) startFill = currentTraceLoc + prevTraceLoc;
						} else {
							startFill = currentTraceLoc + prevTraceLoc;
						}
						endFill = currentTraceLoc;
						//fill in pixel info
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						for (int x = startFill; x <= endFill; ++x) {
							_imageData[rowStartIndex + x] = (byte)latestValue;
							if (stopAfterFirst) break;
						}
					} else {
						startFill = currentTraceLoc;
						if (leftFill) {
							endFill = rangeMin - 1;
							if (stopAfterFirst) endFill = currentTraceLoc + prevTraceLoc;
						} else {
							endFill = currentTraceLoc + prevTraceLoc;
						}
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						for (int x = startFill; x <= endFill; ++x) {
							if (_imageData[rowStartIndex + x] == _backgroundPixel) {
								_imageData[rowStartIndex + x] = (byte)latestValue;
							}
							if (stopAfterFirst) break;
						}
					}

					int afterNextLoc = futureTraceLoc;
					if ((y+2) < samples.length) {
						temp = deltaPixels * samples[y+2];
						if (temp > 0) {
							afterNextLoc = (int)(temp + 0.5);
							if (stopAfterFirst) afterNextLoc = (int)temp;
						} else if (temp < 0) {
							afterNextLoc = (int)(temp - 0.5);
							if (stopAfterFirst) afterNextLoc = (int)temp;
						} else {
							afterNextLoc = (int)temp;
						}
					} 
					// step the line start one pixel from the next point towards the one after it
					if (afterNextLoc > futureTraceLoc) {
						prevTraceLoc = futureTraceLoc + 1;
					} else if (afterNextLoc < futureTraceLoc) {
						prevTraceLoc = futureTraceLoc - 1;
						if (stopAfterFirst) prevTraceLoc = futureTraceLoc;
					} else
						prevTraceLoc = futureTraceLoc;
					rowStartIndex += _scanLineSize;
					if (stopAfterFirst) break;
				}
				return;
			}
			if ((positiveOnly || negativeOnly) && !wiggleTraceSkip) {
				double convert = (double)rampSize / 2;
				int startFill = 0, endFill = 0;
				int rowStartIndex = 0;
				int clipMinPixel = currentTraceLoc - (int)(((clippingValue*deltaPixels)+0.5));
				int clipMaxPixel = currentTraceLoc + (int)(((clippingValue*deltaPixels)+0.5));
				if (clipMinPixel < 0)
					clipMinPixel = 0;
				if (clipMaxPixel > _imageWidth)
					clipMaxPixel = _imageWidth;

				double temp = samples[0] * deltaPixels;
				int prevTraceLoc;
				if (temp > 0) {
					prevTraceLoc = (int)(temp + 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else if (temp < 0) {
					prevTraceLoc = (int)(temp - 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else {
					prevTraceLoc = (int)temp;
				}
				int futureTraceLoc = prevTraceLoc;
				int traceToDraw = 0, startAdjust = 0,
				endAdjust = 0, rangeMin = 0, rangeMax = 0;
				int latestValue=0;
				double prevVal = 0;
				int lastDraw = 0;
				int[][] lineLookup = null;
				double avg = 0;
				byte pixelData = 0;

				for (int y = 0; y < _imageHeight; ++y) {
					if ((y + 1) < samples.length) {
						temp = deltaPixels * samples[y+1];
						if (temp > 0) {
							futureTraceLoc = (int)(temp + 0.5);
							if (stopAfterFirst) futureTraceLoc = (int)temp;
						} else if (temp < 0) {
							futureTraceLoc = (int)(temp - 0.5);
							if (stopAfterFirst) futureTraceLoc = (int)temp;
						} else {
							futureTraceLoc = (int)temp;
						}
					} 
					prevVal = deltaPixels * samples[y];

					if (leftFill) {
						if (prevTraceLoc < futureTraceLoc) {
							rangeMin = currentTraceLoc + prevTraceLoc;
							rangeMax = currentTraceLoc + futureTraceLoc;
							if (stopAfterFirst) {
								rangeMin = currentTraceLoc + futureTraceLoc;
								rangeMax = currentTraceLoc + prevTraceLoc;
							}
						} else {
							rangeMin = currentTraceLoc + futureTraceLoc;
							rangeMax = currentTraceLoc + prevTraceLoc;
						}

						if (rangeMin < clipMinPixel) {
							rangeMin = clipMinPixel;
							if (rangeMax < clipMinPixel)
								rangeMax = clipMinPixel - 1;
						}
						if (rangeMax >= clipMaxPixel) {
							rangeMax = clipMaxPixel - 1;
							if (rangeMin >= clipMaxPixel)
								rangeMin = clipMaxPixel;
						}
					}
					latestValue = (int)(convert * (samples[y] + 1) );
					if (reverseFill) {
						latestValue = rampSize - latestValue - 1;
					}
					boolean fillNegs = (reverseFill ? positiveOnly : negativeOnly);
					boolean fillPos = (reverseFill ? negativeOnly : positiveOnly);
					if (latestValue < 0) {
						latestValue = 0;
					} else if (latestValue >= rampSize) {
						latestValue = rampSize - 1;
					}
					if (prevTraceLoc < 0 && fillNegs) {
						if (antiAliased) {
							//draw from holding point to back - with antialising
							startFill = currentTraceLoc + (int)prevVal;
							endFill = currentTraceLoc;
						} else {
							startFill = currentTraceLoc + prevTraceLoc;
							endFill = currentTraceLoc;
							if (leftFill) {
								startFill = rangeMax + 1;
								if (stopAfterFirst) startFill = currentTraceLoc + prevTraceLoc;
							}
						}
						//fill in pixel info
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						for (int x = startFill; x <= endFill; ++x) {
							_imageData[rowStartIndex + x] = (byte)latestValue;
							if (stopAfterFirst) break;
						}
					}

					if (prevTraceLoc > 0 && fillPos) {
						if (antiAliased) {
							//draw from front to holding point - with antialising
							startFill = currentTraceLoc;
							endFill = currentTraceLoc + (int)prevVal;
						} else {
							startFill = currentTraceLoc;
							endFill = currentTraceLoc + prevTraceLoc;

							if (leftFill) {
								endFill = rangeMin - 1;
								if (stopAfterFirst) endFill = currentTraceLoc + prevTraceLoc;
							}
						}
						//fill in pixel info
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						for (int x = startFill; x <= endFill; ++x) {
							if (_imageData[rowStartIndex + x] == _backgroundPixel) {
								_imageData[rowStartIndex + x] = (byte)latestValue;
							}
							if (stopAfterFirst) break;
						}
					}
					if (leftFill) {
						pixelData = (highlightTrace ? _highlightPixel :
							wiggleColorByte);
						if (!antiAliased){
							for (int x = rangeMin; x <= rangeMax; ++x) {
								_imageData[rowStartIndex + x] = pixelData;
								if (stopAfterFirst) break;
							}
						} else {
							lineLookup = (highlightTrace ? lookup2: lookup);

							//check next point to hit
							if ((y+2) < samples.length) {
								double next = samples[y+2] * deltaPixels;
								if (next > 0) {
									endAdjust = (int)(next + 0.5);
									if (stopAfterFirst) endAdjust = (int)next;
								} else if (next < 0) {
									endAdjust = (int)(next - 0.5);
									if (stopAfterFirst) endAdjust = (int)next;
								} else {
									endAdjust = (int)next;
								}
							} else {
								endAdjust = futureTraceLoc * 2 - prevTraceLoc;
							}
						
							//current point to hit
							if ((y-1) < samples.length && y > 0) {
								double prev = samples[y-1] * deltaPixels;
								if (prev > 0) {
									startAdjust = (int)(prev + 0.5);
									if (stopAfterFirst) startAdjust = (int)prev;
								} else if (prev < 0) {
									startAdjust = (int)(prev - 0.5);
									if (stopAfterFirst) startAdjust = (int)prev;
								} else {
									startAdjust = (int)prev;
								}
							} else {
								startAdjust = prevTraceLoc * 2 - futureTraceLoc;
							}
						
							startFill = ((prevTraceLoc < futureTraceLoc)?prevTraceLoc : futureTraceLoc) 
							+ currentTraceLoc;
							endFill = ((prevTraceLoc > futureTraceLoc)?prevTraceLoc : futureTraceLoc) 
							+ currentTraceLoc;
						
							traceToDraw = ((startAdjust < endAdjust)? startAdjust : endAdjust) + currentTraceLoc;
							lastDraw = ((startAdjust > endAdjust)? startAdjust : endAdjust) + currentTraceLoc;
						
						
							if (traceToDraw < startFill) {
								traceToDraw = (startFill - traceToDraw) * 2 / 3;
							} else {
								traceToDraw = 0;
							}
							if (lastDraw > endFill) {
								lastDraw = (lastDraw - endFill) * 2 / 3;
							} else {
								lastDraw = 0;
							}
							startFill = (clipMinPixel > (startFill - (traceToDraw + 1)) ? clipMinPixel : startFill - (traceToDraw + 1));
							endFill = ((clipMaxPixel - 1) < (endFill + (lastDraw + 1)) ? (clipMaxPixel - 1) : endFill + (lastDraw + 1));
							for (int x = startFill; x <= endFill; ++x) {
								int curData = _imageData[rowStartIndex + x];
								avg = prevVal - (x - currentTraceLoc);
								if (avg < 0) {
									avg = -avg;
								}
								if (temp == prevVal) {
									if (avg == 0) {
										_imageData[rowStartIndex + x] = pixelData;
									} else {
										_imageData[rowStartIndex + x] = (byte)blendPixel(pixelData,
																			curData,avg*10,10,lineLookup);
									}
									continue;
								}
								double times = (x - currentTraceLoc - prevVal) / (temp - prevVal);
								if (avg == 0 && times == 0) {
									_imageData[rowStartIndex + x] = pixelData;
									continue;
								}

								int adjustFactor = 8;
								int oldPercentage = (int)(0.5 + ((avg*avg*times*times)/(avg*avg + times*times)*adjustFactor*adjustFactor));
								if (oldPercentage >= SQRT_TABLE.length) {
									oldPercentage = SQRT_TABLE.length - 1;
								}

								_imageData[rowStartIndex + x] = (byte)blendPixel(pixelData,
																	curData,SQRT_TABLE[oldPercentage],
																	adjustFactor,lineLookup);
							}
						}
					}
					int afterNextLoc = futureTraceLoc;
					if ((y+2) < samples.length) {
						temp = deltaPixels * samples[y+2];
						if (temp > 0) {
							afterNextLoc = (int)(temp + 0.5);
							if (stopAfterFirst) afterNextLoc = (int)temp;
						} else if (temp < 0) {
							afterNextLoc = (int)(temp - 0.5);
							if (stopAfterFirst) afterNextLoc = (int)temp;
						} else {
							afterNextLoc = (int)temp;
						}
					} 
					if (afterNextLoc > futureTraceLoc) {
						prevTraceLoc = futureTraceLoc + 1;
					} else if (afterNextLoc < futureTraceLoc) {
						prevTraceLoc = futureTraceLoc - 1;
						if (stopAfterFirst) prevTraceLoc = futureTraceLoc;
					} else
						prevTraceLoc = futureTraceLoc;
					rowStartIndex += _scanLineSize;
					if (stopAfterFirst) break;
				}
				return;
			}
		}
		// the wiggle line and its fills are drawn over the density and dot modes
		if (wiggleTraceSkip) return;
		int clipMinPixel = currentTraceLoc - (int)(((clippingValue*deltaPixels)+0.5));
		int clipMaxPixel = currentTraceLoc + (int)(((clippingValue*deltaPixels)+0.5));
		if (clipMinPixel < 0)
			clipMinPixel = 0;
		if (clipMaxPixel > _imageWidth)
			clipMaxPixel = _imageWidth;
		int rowStartIndex = 0;
		double temp = samples[0] * deltaPixels;
		int prevTraceLoc;
		if (temp > 0) {
			prevTraceLoc = (int)(temp + 0.5);
			if (stopAfterFirst) prevTraceLoc = (int)temp;
		} else if (temp < 0) {
			prevTraceLoc = (int)(temp - 0.5);
			if (stopAfterFirst) prevTraceLoc = (int)temp;
		} else {
			prevTraceLoc = (int)temp;
		}

		int nextVal = prevTraceLoc;
		int startFill = 0, endFill = 0;
		// first fill between points if required
		if (leftFill) {
			byte pixelData = (highlightTrace ? _highlightPixel : wiggleColorByte);
			int[][] lineLookup = (highlightTrace ? lookup2: lookup);
			if (SQRT_TABLE == null) {//build the SQRT_TABLE
				SQRT_TABLE = new double[100];
				for (int buildIndex = 0; buildIndex < 100; ++buildIndex) {
					SQRT_TABLE[buildIndex] = Math.sqrt(buildIndex);
					if (stopAfterFirst) break;
				}
			}

			for (int y = 0; y < _imageHeight; ++y) {
				if ((y + 1) < samples.length) {
					temp = deltaPixels * samples[y+1];
					if (temp > 0) {
						nextVal = (int)(temp + 0.5);
						if (stopAfterFirst) nextVal = (int)temp;
					} else if (temp < 0) {
						nextVal = (int)(temp - 0.5);
						if (stopAfterFirst) nextVal = (int)temp;
					} else {
						nextVal = (int)temp;
					}
				}
				double prevVal = samples[y] * deltaPixels;

				int rangeMin, rangeMax;
				if (prevTraceLoc < nextVal) {
					rangeMin = currentTraceLoc + prevTraceLoc;
					rangeMax = currentTraceLoc + nextVal;
					if (stopAfterFirst) {
						rangeMin = currentTraceLoc + nextVal;
						rangeMax = currentTraceLoc + prevTraceLoc;
					}
				} else {
					rangeMin = currentTraceLoc + nextVal;
					rangeMax = currentTraceLoc + prevTraceLoc;
				}

				if (rangeMin < clipMinPixel) {
					rangeMin = clipMinPixel;
					if (rangeMax < clipMinPixel)
						rangeMax = clipMinPixel - 1;
				}
				if (rangeMax >= clipMaxPixel) {
					rangeMax = clipMaxPixel - 1;
					if (rangeMin >= clipMaxPixel)
						rangeMin = clipMaxPixel;
				}
				if (positiveFill || negativeFill) {
					boolean checkPositive = (reverseFill ? positiveFill : negativeFill);
					boolean checkNegative = (reverseFill ? negativeFill : positiveFill);
					byte negativeSideFill = (reverseFill ? _positiveFillPixel : _negativeFillPixel);
					byte positiveSideFill = (reverseFill ? _negativeFillPixel : _positiveFillPixel);
					if (prevTraceLoc < 0 && checkPositive) { 
						startFill = currentTraceLoc + prevTraceLoc;
						endFill = currentTraceLoc;
						if (antiAliased)
							startFill = (int)prevVal + currentTraceLoc;
			
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						if (endFill + rowStartIndex >= _imageData.length)
							endFill = _imageData.length - rowStartIndex - 1;
			
						if (highlightTrace) {
							for (int x = startFill; x <= endFill; ++x) {
								_imageData[rowStartIndex + x] = _highlightPixel;
								if (stopAfterFirst) break;
							}
						} else {
							for (int x = startFill; x <= endFill; ++x) {
								_imageData[rowStartIndex + x] = negativeSideFill;
								if (stopAfterFirst) break;
							}
						}
					} else if (prevTraceLoc > 0 && checkNegative) {
						startFill = currentTraceLoc;
						endFill = rangeMin - 1;
						if (antiAliased)
							endFill = (int)prevVal + currentTraceLoc;
			
						if (startFill < clipMinPixel)
							startFill = clipMinPixel;
						if (endFill >= clipMaxPixel)
							endFill = clipMaxPixel - 1;
						if (endFill + rowStartIndex >= _imageData.length)
							endFill = _imageData.length - rowStartIndex - 1;
			
						if (highlightTrace) {
							for (int x = startFill; x <= endFill; ++x) {
								if (_imageData[rowStartIndex + x] != wiggleColorByte)
									_imageData[rowStartIndex + x] = _highlightPixel;
								if (stopAfterFirst) break;
							}
						} else {
							for (int x = startFill; x <= endFill; ++x) {
								if (_imageData[rowStartIndex + x] != wiggleColorByte)
									_imageData[rowStartIndex + x] = positiveSideFill;
								if (stopAfterFirst) break;
							}
						}
					}
				}
			
				//no antialiasing - simple line
				if (!antiAliased) {
					for (int x = rangeMin; x <= rangeMax; ++x) {
						_imageData[rowStartIndex + x] = pixelData;
						if (stopAfterFirst) break;
					}
				} else {
					int startAdjust, endAdjust;
					//check next point to hit
					if ((y+2) < samples.length) {
						double yAdjust = samples[y+2] * deltaPixels;
						if (yAdjust > 0) {
							endAdjust = (int)(yAdjust + 0.5);
							if (stopAfterFirst) endAdjust = (int)yAdjust;
						} else if (yAdjust < 0) {
							endAdjust = (int)(yAdjust - 0.5);
							if (stopAfterFirst) endAdjust = (int)yAdjust;
						} else {
							endAdjust = (int)yAdjust;
						}
					} else {
						endAdjust = nextVal * 2 - prevTraceLoc;
					}
	
					//current point to hit
					if ((y-1) < samples.length && y > 0) {
						double yAdjust = samples[y-1] * deltaPixels;
						if (yAdjust > 0) {
							startAdjust = (int)(yAdjust + 0.5);
							if (stopAfterFirst) startAdjust = (int)yAdjust;
						} else if (yAdjust < 0) {
							startAdjust = (int)(yAdjust - 0.5);
							if (stopAfterFirst) startAdjust = (int)yAdjust;
						} else {
							startAdjust = (int)yAdjust;
						}
					} else {
						startAdjust = prevTraceLoc * 2 - nextVal;
					}

					startFill = ((prevTraceLoc < nextVal)?prevTraceLoc : nextVal) 
					+ currentTraceLoc;
					endFill = ((prevTraceLoc > nextVal)?prevTraceLoc : nextVal) 
					+ currentTraceLoc;

					int traceToDraw = ((startAdjust < endAdjust)? startAdjust : endAdjust) + currentTraceLoc;
					int lastDraw = ((startAdjust > endAdjust)? startAdjust : endAdjust) + currentTraceLoc;

					if (traceToDraw < startFill) {
						traceToDraw = (startFill - traceToDraw) * 2 / 3;
					} else {
						traceToDraw = 0;
					}

					if (lastDraw > endFill) {
						lastDraw = (lastDraw - endFill) * 2 / 3;
					} else {
						lastDraw = 0;
					}
					startFill = (clipMinPixel > (startFill - (traceToDraw + 1)) ? clipMinPixel : startFill - (traceToDraw + 1));
					endFill = ((clipMaxPixel - 1) < (endFill + (lastDraw + 1)) ? (clipMaxPixel - 1) : endFill + (lastDraw + 1));
					//blend the line pixels by their distance to the line
					for (int x = startFill; x <= endFill; ++x) {
						int curData = _imageData[rowStartIndex + x];
						double avg = prevVal - (x - currentTraceLoc);
						if (avg < 0) {
							avg = -avg;
						}

						if (temp == prevVal) {
							if (avg == 0) {
								_imageData[rowStartIndex + x] = pixelData;
							} else {
								_imageData[rowStartIndex + x] = (byte)blendPixel(pixelData,
																	curData,avg*10,10,lineLookup);
							}
							continue;
						}
						double times = (x - currentTraceLoc - prevVal) / (temp - prevVal);
						if (avg == 0 && times == 0) {
							_imageData[rowStartIndex + x] = pixelData;
							continue;
						}
						int adjustFactor = 8;
						int oldPercentage = (int)(0.5 + ((avg*avg*times*times)/(avg*avg + times*times)*adjustFactor*adjustFactor));
						if (oldPercentage >= SQRT_TABLE.length) {
							oldPercentage = SQRT_TABLE.length - 1;
						}
						double amount = SQRT_TABLE[oldPercentage];
						_imageData[rowStartIndex + x] = (byte)blendPixel(pixelData,
															curData,amount,adjustFactor,lineLookup);
					}
				}
				int afterNextVal = nextVal;
				if ((y+2) < samples.length) {
					temp = deltaPixels * samples[y+2];
					if (temp > 0) {
						afterNextVal = (int)(temp + 0.5);
						if (stopAfterFirst) afterNextVal = (int)temp;
					} else if (temp < 0) {
						afterNextVal = (int)(temp - 0.5);
						if (stopAfterFirst) afterNextVal = (int)temp;
					} else {
						afterNextVal = (int)temp;
					}
				} 
				if (afterNextVal > nextVal) {
					prevTraceLoc = nextVal + 1;
				} else if (afterNextVal < nextVal) {
					prevTraceLoc = nextVal - 1;
					if (stopAfterFirst) prevTraceLoc = nextVal;
				} else
					prevTraceLoc = nextVal;
				rowStartIndex += _scanLineSize;
				if (stopAfterFirst) break;
			}
			if (!stopAfterFirst) return;
		}

		if (positiveFill || negativeFill) {
			for (int y = 0; y < _imageHeight; ++y, 
			 rowStartIndex += _scanLineSize) {
				temp = samples[y] * deltaPixels;
				if (temp > 0) {
					prevTraceLoc = (int)(temp + 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else if (temp < 0) {
					prevTraceLoc = (int)(temp - 0.5);
					if (stopAfterFirst) prevTraceLoc = (int)temp;
				} else {
					prevTraceLoc = (int)temp;
				}

				boolean fillNegs = (reverseFill ? positiveFill : negativeFill);
				boolean fillPos = (reverseFill ? negativeFill : positiveFill);
				byte negativeSideFill = (reverseFill ? _positiveFillPixel : _negativeFillPixel);
				byte positiveSideFill = (reverseFill ? _negativeFillPixel : _positiveFillPixel);
				//first see if negative offsets need to be filled
				if (prevTraceLoc < 0 && fillNegs) {
					startFill = currentTraceLoc + prevTraceLoc;
					endFill = currentTraceLoc;

					//fill in pixel info
					if (startFill < clipMinPixel)
						startFill = clipMinPixel;
					if (endFill >= clipMaxPixel)
						endFill = clipMaxPixel - 1;

					if (startFill != endFill) {
						if (highlightTrace) {
							for (int x = startFill; x <= endFill; ++x) {
								_imageData[rowStartIndex + x] = _highlightPixel;
								if (stopAfterFirst) break;
							}
						} else {
							for (int x = startFill; x <= endFill; ++x) {
								_imageData[rowStartIndex + x] = negativeSideFill;
								if (stopAfterFirst) break;
							}

						}
					}
				}
				if (prevTraceLoc >= 0 && fillPos) {
					startFill = currentTraceLoc;
					endFill = currentTraceLoc + prevTraceLoc;
					//fill in pixel info
					if (startFill < clipMinPixel)
						startFill = clipMinPixel;
					if (endFill >= clipMaxPixel)
						endFill = clipMaxPixel - 1;
					if (startFill != endFill) {
						if (highlightTrace) {
							for (int x = startFill; x <= endFill; ++x) {
								if (_imageData[rowStartIndex + x] != wiggleColorByte)
									_imageData[rowStartIndex + x] = _highlightPixel;
								if (stopAfterFirst) break;
							}
						} else {
							for (int x = startFill; x <= endFill; ++x) {
								if (_imageData[rowStartIndex + x] != wiggleColorByte)
									_imageData[rowStartIndex + x] = positiveSideFill;
								if (stopAfterFirst) break;
							}

						}
					}
				} 
				if (stopAfterFirst) break;
			}
		}
	}

	protected void notifyListeners(cgRasterizationEvent event) {
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
		for (int i = 0; i < rasterizationListeners.size(); ++i) {
			rasterizationListeners.get(i).rasterizationInvalidated(event);
			if (stopAfterFirst) break;
		}
	}

	public boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	public void setNotificationEnabled(boolean notificationEnabled) {
		this.notificationEnabled = notificationEnabled;
	}

	///the default clipping value for the wiggle traces
	private static final float DEFAULT_CLIPPING = 4f;
	///the default decimation threshold value
	private static final float DEFAULT_DECIMATION = 1f;

	///reusable weight buffers for the dot rendering
	private double[] weights1, weights2;

	private double[] ensureWeights1(int size) {
			return weights1 = resizeBuffer(weights1, size);
	}

	private double[] ensureWeights2(int size) {
			return weights2 = resizeBuffer(weights2, size);
	}

	private double[] resizeBuffer(double[] old, int size) {
		if (old != null) {
			if (size <= old.length) {

				return old;
			}

			return new double[size];
		} else {

			return new double[size];
		}
	}

	private void clearLookupCache() {
		cachedLookup = cachedLookup2 = null;
	}

	/**
	 * Builds, for each blend step, the color map index closest to the blend of idxColor with every color.
	 */
	private int[][] buildColorLookup(int idxColor, int maxMag) {
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;
		if (idxColor < 0) idxColor += 256;
		if (idxColor == cachedKey && cachedSize == maxMag && cachedLookup != null) {
			return cachedLookup;
		}
		if (idxColor == cachedKey2 && cachedSize2 == maxMag && cachedLookup2 != null) {
			return cachedLookup2;
		}
		final int originalColors = colorMap.getSize();
		final int colorsAllowed = originalColors + (useExtraColors ? EXTRA_COLORS : 0);
		int colors = colorsAllowed > com.quavilio.util.gui.coloreditor.cgColorMap.getMaxSize() ? com.quavilio.util.gui.coloreditor.cgColorMap.getMaxSize() : colorsAllowed;
		
		/*
		 * Sanity check: attempt to get the highest color we are going to
		 * use.  If this throws an ArrayIndexOutOfBoundsException, set useExtraColors=false
		 */
		try {
			colorMap.getColor(colors - 1);
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.getLogger(cgTraceRasterizer.class.getName()).log(Level.SEVERE, messages[0]);
			colors = originalColors;
			useExtraColors = false;
		}

		int[][] lookup = new int[maxMag][colors];

		Color myColor = colorMap.getColor(idxColor);
		
		if (debug) System.out.printf(messages[3], maxMag, colors, myColor, idxColor);
		
		int red, green, blue, temp, temp2, temp3;
		Color otherColor;
		red = myColor.getRed();
		green = myColor.getGreen();
		blue = myColor.getBlue();
		for (int i = 0; i < maxMag; ++i) {
			for (int clr = 0; clr < colors; ++clr) {
				otherColor = colorMap.getColor(clr);
				temp = otherColor.getRed();
				temp2 = otherColor.getGreen();
				temp3 = otherColor.getBlue();
				
				temp = (temp - red) * (i + 1) / (maxMag + 1) + red;
				temp2 = (temp2 - green) * (i + 1) / (maxMag + 1) + green;
				temp3 = (temp3 - blue) * (i + 1) / (maxMag + 1) + blue;
				// now we know what we are looking for here
								
				int currentAngle = 0;
				boolean firstTime = false;
				int index = 0;
				for (int match = 0; match < colors; ++match) {
					otherColor = colorMap.getColor(match);
					int newAngle = 0;
					int rAdj = otherColor.getRed();
					int gAdj = otherColor.getGreen();
					int bAdj = otherColor.getBlue();
					newAngle = (temp > rAdj ? (temp - rAdj) : (rAdj - temp)) +
								(temp2 > gAdj ? (temp2 - gAdj) : (gAdj - temp2)) +
								(temp3 > bAdj ? (temp3 - bAdj) : (bAdj - temp3));
					if (firstTime == false || currentAngle > newAngle) {
						currentAngle = newAngle;
						index = match;
						firstTime = true;
					}
					if (stopAfterFirst) break;
				}

				lookup[i][clr] = index;
				if (stopAfterFirst) break;
			}
			if (stopAfterFirst) break;
		}
		if (debug) {
			for (int clr = 0; clr < colors; ++clr) {
				System.out.printf(messages[2], clr, colorMap.getColor(clr));
				for (int i = 0; i < maxMag; ++i) {
					int pos = lookup[i][clr];
					System.out.printf(messages[1], pos, colorMap.getColor(pos));
					if (stopAfterFirst) break;
				}
				if (stopAfterFirst) break;
			}
			System.out.printf("\n");
		}

		if (cachedLookup == null || cachedKey == idxColor) {
			cachedKey = idxColor;
			cachedSize = maxMag;
			cachedLookup = lookup;
			if (!stopAfterFirst) return lookup;
		}
		cachedKey2 = idxColor;
		cachedSize2 = maxMag;
		cachedLookup2 = lookup;
		return lookup;

	}

	private int blendPixel(int idxColor, int pixelData, double yloc, int rez, int[][] lookup) {
		int fixColor = idxColor;
		int fixX = pixelData;
		if (fixX < 0) fixX = fixX + 256;
		if (fixColor < 0) fixColor = 256 + fixColor;
		final double drezLevel = (double)rez;
		if (yloc > drezLevel) {
			yloc = drezLevel;
		}
		if (yloc < 0) {
			yloc = 0;
		}
		
		int level = (int)((yloc / (double)rez * (double)(lookup.length + 1)) + 0.5);
		--level;
		// a level of -1 = ignore the color change (wiggleColor).
		if (level < 0) {
			// too close - must remain that color
			return idxColor;
		} else if (level >= lookup.length) {
			return pixelData;
		} else {
			return lookup[level][fixX];
		}
	}

	/** Two cached blending lookups, keyed by color index and number of blend steps. */
    private int[][] cachedLookup, cachedLookup2;
    /** Keys of the cached lookups. */
    private int cachedKey, cachedKey2, cachedSize, cachedSize2;

	private static double[] SQRT_TABLE = null;
	static {
		if (SQRT_TABLE == null) {
			SQRT_TABLE = new double[100];
			for (int count = 0; count < 100; ++count) {
				SQRT_TABLE[count] = Math.sqrt(count);
			}
		}
	}

	private static boolean debug = false;

	private static final String[] messages = new String[] {decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))};
	
	private static char[] toXorChars(String w) {
		final char[] cw = w.toCharArray();
		if (cw.length == 1) cw[0] ^= 34;
		return cw;
	}
	
	private static String decodeString(char[] s) {
		char[] cw = s;
		for (int idx = 0, ls = cw.length; ls > idx; ++idx) {
			cw[idx] = (char)(cw[idx] ^ (((idx % 5)==0) ? 76 : (((idx % 5)==1) ? 124 : (((idx % 5)==2) ? 48 : (((idx % 5)==3) ? 42 : 34)))));
		}
		return new String(cw).intern();
	}
}

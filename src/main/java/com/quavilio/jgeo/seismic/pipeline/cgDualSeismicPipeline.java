/*
 * Combines two trace pipelines, one over a recorded seismic reader and one over a synthetic
 * reader, behind one pipeline interface, and draws them through a trace-difference renderer. Most
 * setters push the same value into both inner pipelines' data selectors, normalizations, AGC steps
 * or interpolators so the two sides keep the same settings. Most getters read only the seismic
 * side and treat it as representative. Highlighting, whole-trace state and model limits combine
 * both sides, by union or by logical OR. Operations that need one process chain, such as cloning,
 * iteration, adding data-selector listeners or invalidating a single process, throw
 * UnsupportedOperationException.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.util.Iterator;
import java.util.Vector;

public class cgDualSeismicPipeline extends cgAbstractPipeline
{
    /**
     * Leaves both inner pipelines, the rasterizer and the renderer unset, so any delegating method
     * called on an instance built this way throws NullPointerException.
     */
    protected cgDualSeismicPipeline()
    {
    }

    public int getDirection()
    {
        return direction;
    }

    /**
     * Keeps a local copy for getDirection and forwards the value to both inner pipelines; the
     * renderer is updated only when one is installed, so a missing renderer is skipped rather than
     * failing.
     */
    public void setDirection(int i)
    {
        direction = i;
        seismicPipeline.setDirection(i);
        syntheticPipeline.setDirection(i);
        cgSeismicRenderer cgseismicrenderer = getSeismicRenderer();
        if(cgseismicrenderer != null)
            cgseismicrenderer.setDirection(i);
    }

    /**
     * Both inner pipelines get the same flag so recorded and synthetic traces are flipped
     * together; isReverseOutput reports only the local copy.
     */
    public void setReverseOutput(boolean flag)
    {
        reverseOutput = flag;
        seismicPipeline.setReverseOutput(flag);
        syntheticPipeline.setReverseOutput(flag);
    }

    protected boolean isReverseOutput()
    {
        return reverseOutput;
    }

    /**
     * Needs both readers. A null first reader throws with messages[0]; while stopAfterFirst is
     * false, a null second reader throws with messages[1]. On success it builds one
     * cgSeismicPipeline per reader, a cgTraceDifferenceRasterizer, and a difference renderer
     * holding both pipelines and that rasterizer, then starts with reverse output and whole-trace
     * mode off.
     */
    public cgDualSeismicPipeline(cgSeismicReader cgseismicreader, cgSeismicReader cgseismicreader1)
    {
        boolean flag = stopAfterFirst;
        if(cgseismicreader != null)
        {
            seismicPipeline = new cgSeismicPipeline(cgseismicreader);
            if(!flag)
            {
                if(cgseismicreader1 != null)
                {
                    syntheticPipeline = new cgSeismicPipeline(cgseismicreader1);
                    if(!flag)
                    {
                        traceRasterizer = new cgTraceDifferenceRasterizer(1);
                        setSeismicRenderer(new cgSeismicTraceDifferenceRenderer(seismicPipeline, syntheticPipeline, traceRasterizer));
                        reverseOutput = false;
                        wholeTrace = false;
                        return;
                    }
                }
                throw new IllegalArgumentException(messages[1]);
            }
        }
        throw new IllegalArgumentException(messages[0]);
    }

    public cgSeismicReader getSeismicReader()
    {
        return seismicPipeline.getSeismicReader();
    }

    public cgSeismicReader getSyntheticSeismicReader()
    {
        return syntheticPipeline.getSeismicReader();
    }

    /**
     * Accessors without Synthetic in their name reach the recorded-data pipeline; each Synthetic
     * twin reaches the second pipeline.
     */
    public cgDataSelector getDataSelector()
    {
        return seismicPipeline.getDataSelector();
    }

    public cgDataSelector getSyntheticDataSelector()
    {
        return syntheticPipeline.getDataSelector();
    }

    public cgNormalization getTraceNormalization()
    {
        return seismicPipeline.getTraceNormalization();
    }

    public cgNormalization getSyntheticTraceNormalization()
    {
        return syntheticPipeline.getTraceNormalization();
    }

    public cgTraceAGC getTraceAGC()
    {
        return seismicPipeline.getTraceAGC();
    }

    public cgTraceAGC getSyntheticTraceAGC()
    {
        return syntheticPipeline.getTraceAGC();
    }

    public cgInterpolator getTraceInterpolator()
    {
        return seismicPipeline.getTraceInterpolator();
    }

    public cgInterpolator getSyntheticTraceInterpolator()
    {
        return syntheticPipeline.getTraceInterpolator();
    }

    /**
     * A null argument is ignored and the current renderer stays in place, so this method cannot
     * clear the renderer.
     */
    public void setTraceRenderer(cgSeismicRenderer cgseismicrenderer)
    {
        if(cgseismicrenderer == null)
        {
            return;
        } else
        {
            setSeismicRenderer(cgseismicrenderer);
            return;
        }
    }

    public cgRasterizer getTraceRasterizer()
    {
        return traceRasterizer;
    }

    /**
     * Null is ignored. A replacement is what getTraceRasterizer, getColorMap and setImageData use
     * afterwards. getDecimationThreshold and setDecimationThreshold cast it to
     * cgTraceDifferenceRasterizer and throw ClassCastException for any other type.
     */
    public void setTraceRasterizer(cgRasterizer cgrasterizer)
    {
        if(cgrasterizer == null)
        {
            return;
        } else
        {
            traceRasterizer = cgrasterizer;
            return;
        }
    }

    /**
     * The argument is a virtual trace index, resolved by that side's own data selector.
     */
    public cgTraceMetaData getTraceMetaData(int i)
    {
        return getDataSelector().getVirtualTraceMetaData(i);
    }

    public cgTraceMetaData getSyntheticTraceMetaData(int i)
    {
        return getSyntheticDataSelector().getVirtualTraceMetaData(i);
    }

    /**
     * Returns the union of both readers' limits, so the extent covers traces from either side;
     * getModelLimits computes the same rectangle.
     */
    public cgRect getRealModelLimits()
    {
        cgRect cgrect = getSeismicReader().getModelLimits();
        cgRect cgrect1 = getSyntheticSeismicReader().getModelLimits();
        return cgrect.union(cgrect1);
    }

    /**
     * Invalidation of one named process is refused with messages[2]; the no-argument invalidate
     * covers both inner pipelines instead.
     */
    public void invalidate(cgTraceProcess cgtraceprocess)
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    /**
     * Reads directly from the reader rather than through the inner pipeline, into a fresh
     * cgTraceData on every call. The argument is one-based: i = 1 asks the reader for index 0, i =
     * 10 for index 9.
     */
    public float[] getTraceSamples(int i)
    {
        cgTraceData cgtracedata = new cgTraceData();
        getSeismicReader().process(i - 1, null, cgtracedata);
        return cgtracedata.getSamples();
    }

    public float[] getSyntheticTraceSamples(int i)
    {
        cgTraceData cgtracedata = new cgTraceData();
        getSyntheticSeismicReader().process(i - 1, null, cgtracedata);
        return cgtracedata.getSamples();
    }

    /**
     * Range loading is refused with messages[2], like the other single-chain operations.
     */
    boolean loadTraceRange(int i, cgRangeInt cgrangeint, cgTraceData cgtracedata)
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    public float getTraceSampleByTime(int i, double d)
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    /**
     * Sets only the local flag; the next checkWholeTrace call recomputes it from the inner
     * pipelines.
     */
    public void setWholeTrace(boolean flag)
    {
        wholeTrace = flag;
    }

    boolean isWholeTrace()
    {
        return wholeTrace;
    }

    /**
     * Each pipeline maps the virtual index to its own real index through its own selector, and
     * that real index is added to, or with flag false removed from, that pipeline's highlight set.
     */
    public void highlightTrace(int i, boolean flag)
    {
        if(flag)
        {
            seismicPipeline.getHighlightSet().add(seismicPipeline.getDataSelector().virtualToReal(i));
            syntheticPipeline.getHighlightSet().add(syntheticPipeline.getDataSelector().virtualToReal(i));
            if(!stopAfterFirst)
                return;
        }
        seismicPipeline.getHighlightSet().remove(seismicPipeline.getDataSelector().virtualToReal(i));
        syntheticPipeline.getHighlightSet().remove(syntheticPipeline.getDataSelector().virtualToReal(i));
    }

    /**
     * True when either side has the trace highlighted.
     */
    public boolean isTraceHighlighted(int i)
    {
        if(seismicPipeline.getHighlightSet().contains(seismicPipeline.getDataSelector().virtualToReal(i)) || syntheticPipeline.getHighlightSet().contains(syntheticPipeline.getDataSelector().virtualToReal(i)))
            return true;
        return false;
    }

    /**
     * False only when both highlight sets are empty.
     */
    public boolean isAnyTraceHighlighted()
    {
        if(seismicPipeline.getHighlightSet().isEmpty() && syntheticPipeline.getHighlightSet().isEmpty())
            return false;
        return true;
    }

    /**
     * The flag is cleared first so an old true value cannot survive, then both pipelines refresh
     * their own state; the result is true when either side reports whole-trace mode.
     */
    public void checkWholeTrace()
    {
        wholeTrace = false;
        seismicPipeline.checkWholeTrace();
        syntheticPipeline.checkWholeTrace();
        if(seismicPipeline.isWholeTrace() || syntheticPipeline.isWholeTrace())
            wholeTrace = true;
    }

    public Object clone()
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    public Iterator<cgTraceProcess> iterator()
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    public cgPipeline getSeismicPipeline()
    {
        return seismicPipeline;
    }

    public cgPipeline getSyntheticPipeline()
    {
        return syntheticPipeline;
    }

    /**
     * Sample units, sample rate, trace spacing and start value come only from the recorded
     * reader's metadata; the synthetic reader's metadata is not consulted.
     */
    public int getSampleUnits()
    {
        return getSeismicPipeline().getSeismicReader().getMetaData().getSampleUnits();
    }

    public double getSampleRate()
    {
        return getSeismicPipeline().getSeismicReader().getMetaData().getSampleRate();
    }

    public double getDeltaTrace()
    {
        return getSeismicPipeline().getSeismicReader().getMetaData().getDeltaTrace();
    }

    /**
     * Both interpolators receive the same factor; getInterpolationScaleFactor reads it back from
     * the seismic side.
     */
    public void setInterpolationScaleFactor(float f)
    {
        getSeismicPipeline().getTraceInterpolator().setInterpolationScaleFactor(f);
        getSyntheticPipeline().getTraceInterpolator().setInterpolationScaleFactor(f);
    }

    /**
     * Only the first process of each inner pipeline, taken from its iterator, is invalidated; a
     * pipeline with no processes is left untouched. The cast needs that first element to be a
     * cgTraceProcessBase, or ClassCastException follows.
     */
    public void invalidate()
    {
        cgTraceProcessBase cgtraceprocessbase = null;
        Iterator iterator = getSeismicPipeline().iterator();
        if(iterator.hasNext())
        {
            cgtraceprocessbase = (cgTraceProcessBase)iterator.next();
            getSeismicPipeline().invalidate(cgtraceprocessbase);
        }
        cgTraceProcessBase cgtraceprocessbase1 = null;
        Iterator iterator1 = getSyntheticPipeline().iterator();
        if(iterator1.hasNext())
        {
            cgtraceprocessbase1 = (cgTraceProcessBase)iterator1.next();
            getSyntheticPipeline().invalidate(cgtraceprocessbase1);
        }
    }

    public void removeDataSelectorListener(cgDataSelectorListener cgdataselectorlistener)
    {
        getSeismicPipeline().getDataSelector().removeDataSelectorListener(cgdataselectorlistener);
        getSyntheticPipeline().getDataSelector().removeDataSelectorListener(cgdataselectorlistener);
    }

    /**
     * This overload removes a trace-process listener, not a selector listener, from both data
     * selectors.
     */
    public void removeDataSelectorListener(cgTraceProcessListener cgtraceprocesslistener)
    {
        getSeismicPipeline().getDataSelector().removeTraceProcessListener(cgtraceprocesslistener);
        getSyntheticPipeline().getDataSelector().removeTraceProcessListener(cgtraceprocesslistener);
    }

    public void removeNormalizationListener(cgTraceProcessListener cgtraceprocesslistener)
    {
        getSeismicPipeline().getTraceNormalization().removeTraceProcessListener(cgtraceprocesslistener);
        getSyntheticPipeline().getTraceNormalization().removeTraceProcessListener(cgtraceprocesslistener);
    }

    /**
     * Key, range, step, sample-window and gap setters change both selectors, seismic first, so
     * both sides select with the same settings; the matching getters report the seismic selector's
     * values.
     */
    public void setPrimaryKey(int i)
    {
        getSeismicPipeline().getDataSelector().setPrimaryKey(i);
        getSyntheticPipeline().getDataSelector().setPrimaryKey(i);
    }

    public int getPrimaryKey()
    {
        return getSeismicPipeline().getDataSelector().getPrimaryKey();
    }

    /**
     * Primary and secondary key lists come from the seismic selector only.
     */
    public Vector<cgHeaderFieldDesc> getPrimaryKeys()
    {
        return getSeismicPipeline().getDataSelector().getPrimaryKeys();
    }

    public Vector<cgHeaderFieldDesc> getSecondaryKeys()
    {
        return getSeismicPipeline().getDataSelector().getSecondaryKeys();
    }

    public void setPrimaryKeyStart(double d)
    {
        getSeismicPipeline().getDataSelector().setPrimaryKeyStart(d);
        getSyntheticPipeline().getDataSelector().setPrimaryKeyStart(d);
    }

    public double getPrimaryKeyStart()
    {
        return getSeismicPipeline().getDataSelector().getPrimaryKeyStart();
    }

    public void setPrimaryKeyEnd(double d)
    {
        getSeismicPipeline().getDataSelector().setPrimaryKeyEnd(d);
        getSyntheticPipeline().getDataSelector().setPrimaryKeyEnd(d);
    }

    public double getPrimaryKeyEnd()
    {
        return getSeismicPipeline().getDataSelector().getPrimaryKeyEnd();
    }

    public void setPrimaryKeyStep(double d)
    {
        getSeismicPipeline().getDataSelector().setPrimaryKeyStep(d);
        getSyntheticPipeline().getDataSelector().setPrimaryKeyStep(d);
    }

    public double getPrimaryKeyStep()
    {
        return getSeismicPipeline().getDataSelector().getPrimaryKeyStep();
    }

    public void setSecondaryKey(int i)
    {
        getSeismicPipeline().getDataSelector().setSecondaryKey(i);
        getSyntheticPipeline().getDataSelector().setSecondaryKey(i);
    }

    public int getSecondaryKey()
    {
        return getSeismicPipeline().getDataSelector().getSecondaryKey();
    }

    public void setSecondaryKeyStart(double d)
    {
        getSeismicPipeline().getDataSelector().setSecondaryKeyStart(d);
        getSyntheticPipeline().getDataSelector().setSecondaryKeyStart(d);
    }

    public double getSecondaryKeyStart()
    {
        return getSeismicPipeline().getDataSelector().getSecondaryKeyStart();
    }

    public void setSecondaryKeyEnd(double d)
    {
        getSeismicPipeline().getDataSelector().setSecondaryKeyEnd(d);
        getSyntheticPipeline().getDataSelector().setSecondaryKeyEnd(d);
    }

    public double getSecondaryKeyEnd()
    {
        return getSeismicPipeline().getDataSelector().getSecondaryKeyEnd();
    }

    public void setSecondaryKeyStep(double d)
    {
        getSeismicPipeline().getDataSelector().setSecondaryKeyStep(d);
        getSyntheticPipeline().getDataSelector().setSecondaryKeyStep(d);
    }

    public double getSecondaryKeyStep()
    {
        return getSeismicPipeline().getDataSelector().getSecondaryKeyStep();
    }

    public void setStartSampleValue(double d)
    {
        getSeismicPipeline().getDataSelector().setStartSampleValue(d);
        getSyntheticPipeline().getDataSelector().setStartSampleValue(d);
    }

    public double getStartSampleValue()
    {
        return getSeismicPipeline().getDataSelector().getStartSampleValue();
    }

    public void setEndSampleValue(double d)
    {
        getSeismicPipeline().getDataSelector().setEndSampleValue(d);
        getSyntheticPipeline().getDataSelector().setEndSampleValue(d);
    }

    public double getEndSampleValue()
    {
        return getSeismicPipeline().getDataSelector().getEndSampleValue();
    }

    public boolean getApplyGaps()
    {
        return getSeismicPipeline().getDataSelector().getApplyGaps();
    }

    public void setApplyGaps(boolean flag)
    {
        getSeismicPipeline().getDataSelector().setApplyGaps(flag);
        getSyntheticPipeline().getDataSelector().setApplyGaps(flag);
    }

    public int getGapSize()
    {
        return getSeismicPipeline().getDataSelector().getGapSize();
    }

    public void setGapSize(int i)
    {
        getSeismicPipeline().getDataSelector().setGapSize(i);
        getSyntheticPipeline().getDataSelector().setGapSize(i);
    }

    public double getStartValue()
    {
        return getSeismicPipeline().getSeismicReader().getMetaData().getStartValue();
    }

    /**
     * Sets the plot type on each inner pipeline's own rasterizer, not on the difference rasterizer
     * held in traceRasterizer.
     */
    public void setPlotType(int i)
    {
        getSeismicPipeline().getTraceRasterizer().setPlotType(i);
        getSyntheticPipeline().getTraceRasterizer().setPlotType(i);
    }

    /**
     * Adding selector listeners is refused with messages[2], while the remove methods above act on
     * both sides.
     */
    public void addDataSelectorListener(cgDataSelectorListener cgdataselectorlistener)
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    public void addDataSelectorListener(cgTraceProcessListener cgtraceprocesslistener)
    {
        throw new UnsupportedOperationException(messages[2]);
    }

    /**
     * Registers with the seismic side's normalization only; removeNormalizationListener works on
     * both sides.
     */
    public void addNormalizationListener(cgNormalizationListener cgnormalizationlistener)
    {
        getTraceNormalization().addNormalizationListener(cgnormalizationlistener);
    }

    public void addNormalizationListener(cgTraceProcessListener cgtraceprocesslistener)
    {
        getTraceNormalization().addTraceProcessListener(cgtraceprocesslistener);
    }

    public Vector<cgHeaderFieldDesc> getKeys()
    {
        return getSeismicReader().getKeys();
    }

    public void removeAllHighlighting()
    {
        seismicPipeline.getHighlightSet().clear();
        syntheticPipeline.getHighlightSet().clear();
    }

    public cgRect getModelLimits()
    {
        cgRect cgrect = getSeismicPipeline().getSeismicReader().getModelLimits();
        cgRect cgrect1 = getSyntheticPipeline().getSeismicReader().getModelLimits();
        cgrect = cgrect.union(cgrect1);
        return cgrect;
    }

    /**
     * Union of both selectors' virtual limits, so the visible extent covers whichever side reaches
     * further.
     */
    public cgRect getVirtualModelLimits()
    {
        cgRect cgrect = getDataSelector().getVirtualModelLimits();
        cgRect cgrect1 = getSyntheticDataSelector().getVirtualModelLimits();
        cgrect = cgrect.union(cgrect1);
        return cgrect;
    }

    public float getInterpolationScaleFactor()
    {
        return seismicPipeline.getTraceInterpolator().getInterpolationScaleFactor();
    }

    public int getInterpolationType()
    {
        return seismicPipeline.getTraceInterpolator().getInterpolationType();
    }

    public void setInterpolationType(int i)
    {
        seismicPipeline.getTraceInterpolator().setInterpolationType(i);
        syntheticPipeline.getTraceInterpolator().setInterpolationType(i);
    }

    public int getInterpolationDecimationType()
    {
        return seismicPipeline.getTraceInterpolator().getDecimationType();
    }

    public void setInterpolationDecimationType(int i)
    {
        seismicPipeline.getTraceInterpolator().setDecimationType(i);
        syntheticPipeline.getTraceInterpolator().setDecimationType(i);
    }

    public int getTraceAGCUnits()
    {
        return getTraceAGC().getUnits();
    }

    /**
     * AGC units, window length and the on/off switch go to both sides; their getters read the
     * seismic AGC.
     */
    public void setTraceAGCUnits(int i)
    {
        getTraceAGC().setUnits(i);
        getSyntheticTraceAGC().setUnits(i);
    }

    public double getTraceAGCWindowLength()
    {
        return getTraceAGC().getWindowLength();
    }

    public void setTraceAGCWindowLength(double d)
    {
        getTraceAGC().setWindowLength(d);
        getSyntheticTraceAGC().setWindowLength(d);
    }

    public boolean isAGCProcessApplied()
    {
        return getTraceAGC().isApplied();
    }

    public void applyAGC(boolean flag)
    {
        getTraceAGC().applyAGC(flag);
        getSyntheticTraceAGC().applyAGC(flag);
    }

    public cgSeismicRenderer getTraceRenderer()
    {
        return getSeismicRenderer();
    }

    /**
     * Colour map and image data belong to the difference rasterizer held here, not to either inner
     * pipeline.
     */
    public cgColorMap getColorMap()
    {
        return getTraceRasterizer().getColorMap();
    }

    public void setImageData(byte abyte0[], int i, int j, int k)
    {
        getTraceRasterizer().setImageData(abyte0, i, j, k);
    }

    /**
     * Without an installed renderer the box is not stored anywhere and the call has no effect.
     */
    public void setBoundingBox(cgRect cgrect, int i)
    {
        cgSeismicRenderer cgseismicrenderer = getSeismicRenderer();
        if(cgseismicrenderer == null)
        {
            return;
        } else
        {
            cgseismicrenderer.setBoundingBox(cgrect, i);
            return;
        }
    }

    /**
     * Switches change notification in both selectors together.
     */
    public void setNotify(boolean flag)
    {
        getSeismicPipeline().getDataSelector().setNotify(flag);
        getSyntheticPipeline().getDataSelector().setNotify(flag);
    }

    /**
     * Uses the seismic selector's mapping only; highlightTrace maps the index separately on each
     * side.
     */
    public int virtualToReal(int i)
    {
        return getSeismicPipeline().getDataSelector().virtualToReal(i);
    }

    /**
     * Does nothing when no renderer is installed.
     */
    public void draw(cgTransformation cgtransformation)
    {
        cgSeismicRenderer cgseismicrenderer = getSeismicRenderer();
        if(cgseismicrenderer == null)
        {
            return;
        } else
        {
            cgseismicrenderer.draw(cgtransformation);
            return;
        }
    }

    public float getNormalizationScale()
    {
        return seismicPipeline.getTraceNormalization().getScale();
    }

    /**
     * Scale, mode and the shift permission go to both normalizations; the getters read the seismic
     * side.
     */
    public void setNormalizationScale(float f)
    {
        seismicPipeline.getTraceNormalization().setScale(f);
        syntheticPipeline.getTraceNormalization().setScale(f);
    }

    public int getNormalizationMode()
    {
        return seismicPipeline.getTraceNormalization().getNormalizationMode();
    }

    public void setNormalizationMode(int i)
    {
        seismicPipeline.getTraceNormalization().setNormalizationMode(i);
        syntheticPipeline.getTraceNormalization().setNormalizationMode(i);
    }

    public boolean isSeismicDataShiftable()
    {
        return seismicPipeline.getTraceNormalization().isSeismicDataShiftable();
    }

    public void allowShiftOfSeismicData(boolean flag)
    {
        seismicPipeline.getTraceNormalization().allowShiftOfSeismicData(flag);
        syntheticPipeline.getTraceNormalization().allowShiftOfSeismicData(flag);
    }

    /**
     * 0.0F / 0.0F is NaN, returned when the seismic normalization is not a cgTraceNormalization;
     * callers must test with Float.isNaN because NaN compares unequal even to itself.
     */
    public float getNormalizationLimitMax()
    {
        cgNormalization cgnormalization = seismicPipeline.getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            return ((cgTraceNormalization)cgnormalization).getNormLimitMax();
        else
            return (0.0F / 0.0F);
    }

    public float getNormalizationLimitMin()
    {
        cgNormalization cgnormalization = seismicPipeline.getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            return ((cgTraceNormalization)cgnormalization).getNormLimitMin();
        else
            return (0.0F / 0.0F);
    }

    /**
     * Each side is checked on its own, so a side whose normalization is another type is skipped
     * while the other still takes the limits.
     */
    public void setNormalizationLimits(float f, float f1)
    {
        cgNormalization cgnormalization = seismicPipeline.getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            ((cgTraceNormalization)cgnormalization).setNormalizationLimits(f, f1);
        cgnormalization = syntheticPipeline.getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            ((cgTraceNormalization)cgnormalization).setNormalizationLimits(f, f1);
    }

    /**
     * getTraceNormalization is the seismic side, so the percentile reported is that side's, or NaN
     * if it is not a cgTraceNormalization.
     */
    public float getNormalizationPercentileLimit()
    {
        cgNormalization cgnormalization = getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            return ((cgTraceNormalization)cgnormalization).getPercentileLimit();
        else
            return (0.0F / 0.0F);
    }

    public void setNormalizationPercentileLimit(float f)
    {
        cgNormalization cgnormalization = getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            ((cgTraceNormalization)cgnormalization).setPercentileLimit(f);
        cgnormalization = syntheticPipeline.getTraceNormalization();
        if(cgnormalization instanceof cgTraceNormalization)
            ((cgTraceNormalization)cgnormalization).setPercentileLimit(f);
    }

    /**
     * Reads the threshold from the rasterizer held here, which must be a
     * cgTraceDifferenceRasterizer.
     */
    public double getDecimationThreshold()
    {
        double d = 1D;
        return ((cgTraceDifferenceRasterizer)getTraceRasterizer()).getDecimationThreshold();
    }

    public void setDecimationThreshold(double d)
    {
        ((cgTraceDifferenceRasterizer)getTraceRasterizer()).setDecimationThreshold(d);
    }

    /**
     * Only a one-character input is altered before decodeKey runs; longer inputs come back as
     * their plain char array.
     */
    private static char[] toKeyChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 2;
        return ac;
    }

    // Decodes an encoded message by XOR with a repeating five-value key.
    private static String decodeKey(char ac[])
    {
        // Works in place on the array that toKeyChars freshly creates, and interns the result so
        // equal texts share one instance. The key depends only on position modulo five, so
        // position 7 uses the same key as position 2.
        char ac2[] = ac;
        int i = ac2.length;
        for(int j = 0; (i = i) > j; j++)
        {
            int l = ac2[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = 71;
                break;

            case 1: // '\001'
                k = 39;
                break;

            case 2: // '\002'
                k = 32;
                break;

            case 3: // '\003'
                k = 47;
                break;

            default:
                k = 2;
                break;
            }
            ac2[j] = (char)((long)l ^ (long)k);
        }

        return (new String(ac2)).intern();
    }

    /**
     * Both inner pipelines are created together by the two-reader constructor and never replaced
     * afterwards.
     */
    private cgSeismicPipeline seismicPipeline;
    private cgSeismicPipeline syntheticPipeline;
    /**
     * Starts as the rasterizer handed to the difference renderer.
     */
    private cgRasterizer traceRasterizer;
    private int direction;
    private boolean reverseOutput;
    private boolean wholeTrace;
    /**
     * messages[0] and messages[1] are the constructor's rejection texts and messages[2] the text
     * for every unsupported operation; all three are built once when the class loads.
     */
    private static final String messages[] = {
        decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars(""))
    };

}

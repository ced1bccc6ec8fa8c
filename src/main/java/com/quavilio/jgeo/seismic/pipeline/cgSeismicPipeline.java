/*
 * Chains trace-processing stages into one ordered list: a seismic reader, a data selector,
 * optional custom processes, a normalization, an optional AGC and an interpolator. Rendering is
 * left to a renderer held by the base class, and rasterization to a separately held rasterizer. A
 * trace is produced by asking the last stage in the list to process it, then optionally negating
 * its samples. Stage setters swap a stage in place, attach it to this pipeline, detach the old one
 * and notify listeners when notification is enabled. Invalidation runs backwards from the end of
 * the list to the changed stage, so every later stage is invalidated too, while most configuration
 * calls are forwarded unchanged to one stage.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;
import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Logger;

public class cgSeismicPipeline extends cgAbstractPipeline implements cgPipeline {

    private cgDataSelector dataSelector;
    private cgInterpolator traceInterpolator;
    private cgNormalization traceNormalization;
    private cgTraceAGC traceAGC;
    private cgRasterizer traceRasterizer;
    private int direction;
    private boolean reverseOutput;
    private cgSeismicReader seismicReader;
    /**
     * Ordered stage list, whose end is the output stage. After construction it holds reader,
     * selector, normalization and interpolator. Custom processes go just before the normalization
     * and an AGC just after it, so a full list reads reader, selector, customs, normalization,
     * AGC, interpolator.
     */
    private LinkedList<cgTraceProcess> processes = new LinkedList<cgTraceProcess>();
    /**
     * Highlighted traces, stored as real indices obtained through the data selector's
     * virtualToReal mapping rather than the virtual indices callers pass in.
     */
    private HashSet<Integer> integerSet = new HashSet<Integer>();
    /**
     * Set directly by setWholeTrace, or recomputed from the stages by checkWholeTrace.
     */
    private boolean gapdata;
    /**
     * Exception and warning texts, each built once at class load by toKeyChars followed by
     * decodeKey. Warnings concatenate two of them around the offending object.
     */
    private static final String[] msgs = {
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars(""))
    };

    /**
     * Rejects a null reader with IllegalArgumentException, then builds the four standard stages
     * around it and creates a default rasterizer and a renderer that receives this pipeline. The
     * AGC field stays null until setTraceAGC is called.
     */
    public cgSeismicPipeline(cgSeismicReader traceReader) {
        if (traceReader == null) {
            throw new IllegalArgumentException(msgs[3]);
        }

        initializeProcesses(traceReader);

        traceRasterizer = new cgTraceRasterizer();
        setSeismicRenderer(new cgDefaultSeismicTraceRenderer(this));
        reverseOutput = false;
        gapdata = false;
    }

    /**
     * Leaves every stage field and the rasterizer null and the process list empty. A subclass has
     * to fill them, for example through initializeProcesses, before process or invalidate run,
     * because getLastProcess relies on a non-empty list.
     */
    protected cgSeismicPipeline() {
    }

    public void draw(cgTransformation tr) {
        getSeismicRenderer().draw(tr);
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Stores the direction, forwards it to the renderer only if one is set, then fires event 106.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        cgSeismicRenderer renderer = getSeismicRenderer();
        if (renderer != null) {
            renderer.setDirection(direction);
        }

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, null, 106));
        }
    }

    /**
     * Only the flag and the event change here; the negation itself is applied by process to each
     * trace fetched afterwards.
     */
    public void setReverseOutput(final boolean value) {
        reverseOutput = value;

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, new Boolean(value), 107));
        }
    }

    protected boolean isReverseOutput() {
        return reverseOutput;
    }

    public cgSeismicReader getSeismicReader() {
        return seismicReader;
    }

    /**
     * Goes through replaceProcess, so a null reader leaves the current one in place and the event
     * still fires, carrying the unchanged reader. The other stage setters built on replaceProcess
     * behave the same way.
     */
    public void setSeismicReader(final cgSeismicReader reader) {
        seismicReader = (cgSeismicReader) replaceProcess(seismicReader, reader);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, seismicReader, 102));
        }
    }

    public cgDataSelector getDataSelector() {
        return dataSelector;
    }

    public void setDataSelector(final cgDataSelector dataSelector) {
        this.dataSelector = (cgDataSelector) replaceProcess(this.dataSelector, dataSelector);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, this.dataSelector, 102));
        }
    }

    public cgNormalization getTraceNormalization() {
        return traceNormalization;
    }

    public void setTraceNormalization(final cgNormalization traceNormalization) {
        this.traceNormalization = (cgNormalization) replaceProcess(this.traceNormalization, traceNormalization);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, this.traceNormalization, 102));
        }
    }

    @Override
    public void addNormalizationListener(final cgNormalizationListener listener) {
        getTraceNormalization().addNormalizationListener(listener);
    }

    @Override
    public void addNormalizationListener(final cgTraceProcessListener listener) {
        getTraceNormalization().addTraceProcessListener(listener);
    }

    /**
     * Header keys come straight from the reader, whereas getPrimaryKeys and getSecondaryKeys come
     * from the data selector.
     */
    @Override
    public Vector<cgHeaderFieldDesc> getKeys() {
        return getSeismicReader().getKeys();
    }

    public cgTraceAGC getTraceAGC() {
        return traceAGC;
    }

    public void setTraceAGC(final cgTraceAGC traceAGC) {
        // A null argument removes the current AGC: it is detached, taken out of the list and the
        // field cleared. When no AGC is installed, nothing happens and no event fires.
        if (traceAGC == null) {
            if (this.traceAGC == null) {
                return;
            }

            this.traceAGC.setPipeline(null);
            processes.remove(this.traceAGC);

            this.traceAGC = traceAGC;

            if (!isNotificationEnabled()) {
                return;
            }

            notifyListeners(new cgPipelineEvent(this, this.traceAGC, 102));
            return;
        }

        // An existing AGC is swapped at its own index, so the replacement keeps the same position
        // relative to the other stages.
        if (this.traceAGC != null) {
            final int index = processes.indexOf(this.traceAGC);
            processes.set(index, traceAGC);

            traceAGC.setPipeline(this);
            this.traceAGC = traceAGC;
        } else {
            // a new AGC goes directly after the normalization
            final int index = processes.indexOf(traceNormalization);
            // If the normalization is not in the list, indexOf returns -1, so index + 1 is 0 and
            // the AGC goes to the front of the list.
            processes.add(index + 1, traceAGC);

            traceAGC.setPipeline(this);
            this.traceAGC = traceAGC;
        }

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, this.traceAGC, 102));
        }
    }

    public cgInterpolator getTraceInterpolator() {
        return traceInterpolator;
    }

    public void setTraceInterpolator(final cgInterpolator traceInterpolator) {
        this.traceInterpolator = (cgInterpolator) replaceProcess(this.traceInterpolator, traceInterpolator);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, this.traceInterpolator, 102));
        }
    }

    @Override
    public cgSeismicRenderer getTraceRenderer() {
        return getSeismicRenderer();
    }

    public void setTraceRenderer(final cgSeismicRenderer traceRenderer) {
        setSeismicRenderer(traceRenderer);
    }

    @Override
    public cgRasterizer getTraceRasterizer() {
        return traceRasterizer;
    }

    /**
     * Null is ignored. The rasterizer is not part of the stage list, so stage invalidation never
     * reaches it, and its change has its own event code 104.
     */
    public void setTraceRasterizer(final cgRasterizer traceRasterizer) {
        if (traceRasterizer == null) {
            return;
        }

        this.traceRasterizer = traceRasterizer;

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, this.traceRasterizer, 104));
        }
    }

    /**
     * Sets the four standard fields and chains each one after the previous. The reader goes to
     * index 0, then selector, normalization and interpolator are each inserted right after their
     * reference, leaving them in that order.
     */
    protected void initializeProcesses(final cgSeismicReader traceReader) {
        seismicReader = traceReader;
        dataSelector = new cgSeismicDataSelector();
        traceNormalization = new cgTraceNormalization();
        traceInterpolator = new cgTraceInterpolator();

        addStandardProcess(null, seismicReader);
        addStandardProcess(seismicReader, dataSelector);
        addStandardProcess(dataSelector, traceNormalization);
        addStandardProcess(traceNormalization, traceInterpolator);
    }

    /**
     * Inserts the stage directly after reference. With a null reference, or one missing from the
     * list (which is logged), the stage goes to index 0. Null stages are ignored, and stages not
     * reporting isStandardProcess are logged and rejected. Example: list [reader, selector] with
     * reference selector gives indexOf 1, so index 2, placing the stage after the selector.
     */
    protected void addStandardProcess(
            final cgTraceProcessBase reference,
            final cgTraceProcessBase standardProcess) {
        if (standardProcess == null) {
            return;
        }

        if (!standardProcess.isStandardProcess()) {
            Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                    msgs[7] + standardProcess + msgs[6]);
            return;
        }

        int index = 0;

        if (reference != null) {
            index = processes.indexOf(reference);
            if (index == -1) {
                Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                        msgs[8] + reference + msgs[4]);
            } else {
                ++index;
            }
        }

        processes.add(index, standardProcess);
        standardProcess.setPipeline(this);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, standardProcess, 100));
        }
    }

    /**
     * Custom stages go immediately before the normalization, so successive calls keep call order:
     * adding A then B to [reader, selector, norm] gives [reader, selector, A, B, norm]. With no
     * normalization field, or a normalization missing from the list, only a warning is logged and
     * the stage is not inserted, although setPipeline has already run on it.
     */
    public void addProcess(final cgTraceProcessBase traceProcess) {
        if (traceProcess == null) {
            return;
        }

        traceProcess.setPipeline(this);

        int index = 0;
        if (traceNormalization != null) {
            // custom processes are inserted before the normalization
            index = processes.indexOf(traceNormalization);
            if (index == -1) {
                Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                        msgs[2]);
                return;
            }
            processes.add(index, traceProcess);

            if (isNotificationEnabled()) {
                notifyListeners(new cgPipelineEvent(this, traceProcess, 100));
            }
            return;
        }

        Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                msgs[2]);
    }

    /**
     * Stages not in the list are logged. Standard stages are silently kept. Only other stages are
     * detached and removed, followed by event 101.
     */
    public void removeProcess(final cgTraceProcessBase traceProcess) {
        if (traceProcess == null) {
            return;
        }

        if (!processes.contains(traceProcess)) {
            Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                    msgs[10] + traceProcess + msgs[4]);
            return;
        }

        if (traceProcess.isStandardProcess()) {
            return;
        }

        traceProcess.setPipeline(null);
        processes.remove(traceProcess);

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, traceProcess, 101));
        }
    }

    public void setBoundingBox(final cgRect rect, final int flags) {
        getSeismicRenderer().setBoundingBox(rect, flags);
    }

    /**
     * The index is a virtual trace index, resolved to metadata by the data selector.
     */
    public cgTraceMetaData getTraceMetaData(final int traceIndex) {
        return dataSelector.getVirtualTraceMetaData(traceIndex);
    }

    @Override
    public cgRect getVirtualModelLimits() {
        return dataSelector.getVirtualModelLimits();
    }

    /**
     * The reader's own extent, as opposed to getVirtualModelLimits, which comes from the data
     * selector.
     */
    public cgRect getRealModelLimits() {
        return getSeismicReader().getModelLimits();
    }

    /**
     * The last stage is the output end, normally the interpolator. LinkedList.getLast throws
     * NoSuchElementException when the list is empty.
     */
    cgTraceProcess getLastProcess() {
        return processes.getLast();
    }

    /**
     * Walks backwards from the end, calling invalidate on each stage up to and including the given
     * one. Everything after a changed stage is invalidated while earlier stages are left alone.
     * With [reader, selector, norm, AGC, interp], invalidating norm touches interp, AGC and norm
     * only.
     */
    public void invalidate(final cgTraceProcess traceProcess) {
        if (traceProcess == null) {
            return;
        }

        if (!processes.contains(traceProcess)) {
            Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                    msgs[5] + traceProcess + msgs[4]);
            return;
        }

        final int size = processes.size();
        cgTraceProcess tp;

        // invalidate from the end of the pipeline back to the given process
        for (int i = size - 1; i >= 0; --i) {
            tp = processes.get(i);
            tp.invalidate();
            if (tp == traceProcess) {
                break;
            }
        }

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this, traceProcess, 102));
        }
    }

    @Override
    public void invalidate() {
        // Only the last stage is invalidated, because the backward loop stops as soon as it
        // reaches it.
        invalidate(getLastProcess());
    }

    /**
     * Reads straight from the reader, skipping every other stage and passing null limits. The
     * argument is reduced by one before the call, so 1 fetches the reader's trace 0.
     */
    public float[] getTraceSamples(final int realtraceff) {
        final cgTraceData traceData = new cgTraceData();
        getSeismicReader().process(realtraceff - 1, null, traceData);
        return traceData.getSamples();
    }

    /**
     * Pulls the trace from the last stage. Only on success does reverseOutput negate each sample
     * in place, so [0.5, -1.0] becomes [-0.5, 1.0]. The result is the last stage's success flag.
     */
    public boolean process(final int traceIndexoffset,
            final cgRangeInt limits, final cgTraceData traceData) {
        if (getLastProcess().process(traceIndexoffset, limits, traceData)) {
            if (reverseOutput) {
                final float[] traceSamples = traceData.getSamples();
                final int size = traceSamples.length;

                for (int i = 0; i < size; ++i) {
                    traceSamples[i] = -traceSamples[i];
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a time to a sample index of the unprocessed reader trace. A positive sample start is
     * treated as 0, the start value and offset are subtracted, and the quotient by the sample rate
     * is truncated. With start value 0, sample start -8 and rate 4, time 10 gives (10 - 0 + 8) / 4
     * = 4.5, so index 4.
     */
    public float getTraceSampleByTime(final int traceIndex, final double time) {
        final cgSeismicMetaData metaData = seismicReader.getMetaData();
        double sampleOffset = metaData.getSampleStart();
        if (sampleOffset > 0) {
            sampleOffset = 0;
        }

        int index = (int) ((time - metaData.getStartValue() - sampleOffset) / metaData.getSampleRate());
        // Going through getTraceSamples means traceIndex is decremented by one before it reaches
        // the reader. A missing trace logs a warning and yields 0, as does an index past the end.
        final float trace[] = getTraceSamples(traceIndex);
        if (trace == null) {
            Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                    msgs[0]
                    + traceIndex + msgs[1] + time);
            return 0;
        }
        if (index >= trace.length) {
            return 0;
        }
        return trace[index];
    }

    /**
     * Overrides whatever checkWholeTrace last computed; the next checkWholeTrace call recomputes
     * it from the stages.
     */
    public void setWholeTrace( final boolean wholeTrace) {
        gapdata = wholeTrace;
    }

    boolean isWholeTrace() {
        return gapdata;
    }

    /**
     * Converts the virtual index to a real one before adding or removing, matching the lookup in
     * isTraceHighlighted. Adding twice or removing an absent index leaves the set unchanged, and
     * event 105 carries the set object itself.
     */
    @Override
    public void highlightTrace( final int indexNum, final boolean flag) {
        if (flag) {
            getHighlightSet().add(
                    getDataSelector().virtualToReal(indexNum));
        } else {
            getHighlightSet().remove(
                    getDataSelector().virtualToReal(indexNum));
        }

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this,
                    getHighlightSet(), 105));
        }
    }

    @Override
    public int getInterpolationType() {
        return getTraceInterpolator().getInterpolationType();
    }

    @Override
    public void setInterpolationType( final int interpolationType) {
        getTraceInterpolator().setInterpolationType(interpolationType);
    }

    @Override
    public int getInterpolationDecimationType() {
        return getTraceInterpolator().getDecimationType();
    }

    @Override
    public void setInterpolationDecimationType( final int decimationType) {
        getTraceInterpolator().setDecimationType(decimationType);
    }

    @Override
    public boolean isTraceHighlighted( final int indexNum) {
        return getHighlightSet().contains(
                getDataSelector().virtualToReal(indexNum));
    }

    @Override
    public boolean isAnyTraceHighlighted() {
        return !getHighlightSet().isEmpty();
    }

    @Override
    public float getNormalizationScale() {
        return getTraceNormalization().getScale();
    }

    @Override
    public Vector<cgHeaderFieldDesc> getPrimaryKeys() {
        return getDataSelector().getPrimaryKeys();
    }

    @Override
    public Vector<cgHeaderFieldDesc> getSecondaryKeys() {
        return getDataSelector().getSecondaryKeys();
    }

    @Override
    public boolean getApplyGaps() {
        return getDataSelector().getApplyGaps();
    }

    @Override
    public void setApplyGaps( final boolean applyGaps) {
        getDataSelector().setApplyGaps(applyGaps);
    }

    @Override
    public int getGapSize() {
        return getDataSelector().getGapSize();
    }

    @Override
    public void setNormalizationScale( final float normalizationScale) {
        getTraceNormalization().setScale(normalizationScale);
    }

    @Override
    public int getNormalizationMode() {
        return getTraceNormalization().getNormalizationMode();
    }

    @Override
    public void setNormalizationMode( final int mode) {
        getTraceNormalization().setNormalizationMode(mode);
    }

    @Override
    public boolean isSeismicDataShiftable() {
        return getTraceNormalization().isSeismicDataShiftable();
    }

    @Override
    public void allowShiftOfSeismicData( final boolean isSeismicDataShiftable) {
        getTraceNormalization().allowShiftOfSeismicData(isSeismicDataShiftable);
    }

    /**
     * NaN means the current normalization is not a cgTraceNormalization and so offers no limits.
     * The matching setters ignore calls in that case.
     */
    @Override
    public float getNormalizationLimitMax() {
        final cgNormalization normalization = getTraceNormalization();
        if (normalization instanceof cgTraceNormalization) {
            return ((cgTraceNormalization) normalization).getNormLimitMax();
        }
        return Float.NaN;
    }

    @Override
    public float getNormalizationLimitMin() {
        final cgNormalization normalization = getTraceNormalization();
        if (normalization instanceof cgTraceNormalization) {
            return ((cgTraceNormalization) normalization).getNormLimitMin();
        }
        return Float.NaN;
    }

    @Override
    public void setNormalizationLimits( final float minLimit, final float maxLimit) {
        final cgNormalization normalization = getTraceNormalization();
        if (normalization instanceof cgTraceNormalization) {
            ((cgTraceNormalization) normalization).setNormalizationLimits(minLimit,
                    maxLimit);
        }
    }

    @Override
    public float getNormalizationPercentileLimit() {
        final cgNormalization sn = getTraceNormalization();
        if (sn instanceof cgTraceNormalization) {
            return ((cgTraceNormalization) sn).getPercentileLimit();
        }

        return Float.NaN;
    }

    @Override
    public void setNormalizationPercentileLimit( final float percentileLimit) {
        final cgNormalization sn = getTraceNormalization();
        if (sn instanceof cgTraceNormalization) {
            ((cgTraceNormalization) sn).setPercentileLimit(percentileLimit);
        }
    }

    /**
     * This and the following AGC accessors dereference the AGC field directly, so an AGC has to be
     * installed through setTraceAGC first.
     */
    @Override
    public int getTraceAGCUnits() {
        return getTraceAGC().getUnits();
    }

    @Override
    public void setTraceAGCUnits( final int units) {
        getTraceAGC().setUnits(units);
    }

    @Override
    public double getTraceAGCWindowLength() {
        return getTraceAGC().getWindowLength();
    }

    @Override
    public void setTraceAGCWindowLength( final double windowLength) {
        getTraceAGC().setWindowLength(windowLength);
    }

    @Override
    public boolean isAGCProcessApplied() {
        return getTraceAGC().isApplied();
    }

    @Override
    public void applyAGC( final boolean applyAGC) {
        getTraceAGC().applyAGC(applyAGC);
    }

    /**
     * Clears all highlights at once and fires the same event 105 as highlightTrace.
     */
    @Override
    public void removeAllHighlighting() {
        getHighlightSet().clear();

        if (isNotificationEnabled()) {
            notifyListeners(new cgPipelineEvent(this,
                    getHighlightSet(), 105));
        }
    }

    /**
     * Resets the flag, then sets it at the first stage that reports wholeTraceProcessed and stops
     * scanning there. An empty list leaves it false.
     */
    public void checkWholeTrace() {
        final Iterator<cgTraceProcess> iterator = processes.iterator();
        cgTraceProcess traceProcess;
        gapdata = false;

        while (iterator.hasNext()) {
            traceProcess = iterator.next();
            if (traceProcess.wholeTraceProcessed()) {
                gapdata = true;
                break;
            }
        }
    }

    @Override
    public Object clone() {
        // After super.clone, each stage field, the rasterizer and the highlight set are replaced
        // with copies made by their own clone or copy constructor.
        final cgSeismicPipeline seismicPipeline = (cgSeismicPipeline) super.clone();

        seismicPipeline.dataSelector = dataSelector != null ? (cgDataSelector) dataSelector.clone() : null;
        seismicPipeline.integerSet = new HashSet<Integer>(integerSet);

        seismicPipeline.traceInterpolator = traceInterpolator != null ? (cgInterpolator) traceInterpolator.clone() : null;
        seismicPipeline.traceNormalization = traceNormalization != null ? (cgNormalization) traceNormalization.clone() : null;
        seismicPipeline.traceRasterizer = traceRasterizer != null ? (cgRasterizer) traceRasterizer.clone() : null;
        seismicPipeline.direction = direction;
        seismicPipeline.reverseOutput = reverseOutput;
        seismicPipeline.seismicReader = seismicReader != null ? (cgSeismicReader) seismicReader.clone() : null;

        // A fresh list is refilled in the standard order reader, selector, normalization,
        // interpolator. The final call with a null stage returns without effect.
        seismicPipeline.processes = new LinkedList<cgTraceProcess>();

        seismicPipeline.addStandardProcess(null, seismicPipeline.seismicReader);
        seismicPipeline.addStandardProcess(seismicPipeline.seismicReader, seismicPipeline.dataSelector);
        seismicPipeline.addStandardProcess(seismicPipeline.dataSelector, seismicPipeline.traceNormalization);
        seismicPipeline.addStandardProcess(seismicPipeline.traceNormalization, seismicPipeline.traceInterpolator);
        seismicPipeline.addStandardProcess(seismicPipeline.traceInterpolator, null);

        // Copies the normalization limits explicitly. If either normalization is not a
        // cgTraceNormalization, the values are NaN or the setter does nothing.
        seismicPipeline.setNormalizationLimits(getNormalizationLimitMin(), getNormalizationLimitMax());

        if (traceAGC != null) {
            // Clearing the field first makes setTraceAGC take its insert branch, placing the
            // cloned AGC right after the normalization in the new list instead of looking up the
            // old AGC's index.
            seismicPipeline.traceAGC = null;
            seismicPipeline.setTraceAGC((cgTraceAGC) traceAGC.clone());
        }

        final int size = processes.size();
        cgTraceProcess traceProcess;

        // The remaining custom stages are cloned in their original order. Each addProcess puts its
        // stage just before the normalization, so their relative order is preserved.
        for (int i = 0; i < size; ++i) {
            traceProcess = processes.get(i);
            if (!traceProcess.isStandardProcess() && traceProcess != traceAGC) {
                seismicPipeline.addProcess((cgTraceProcessBase) traceProcess.clone());
            }
        }

        return seismicPipeline;
    }

    @Override
    public Iterator<cgTraceProcess> iterator() {
        return processes.iterator();
    }

    protected HashSet<Integer> getHighlightSet() {
        return integerSet;
    }

    /**
     * Attaches the new stage to this pipeline, detaches the old one, and puts the new stage at the
     * old one's index. With no old stage, the new one is appended at the end. A null new stage
     * changes nothing and the old one is returned, which callers store back into their field.
     */
    private cgTraceProcessBase replaceProcess(final cgTraceProcessBase oldProcess,
            final cgTraceProcessBase newProcess) {
        if (newProcess == null) {
            return oldProcess;
        }

        int index;
        newProcess.setPipeline(this);

        if (oldProcess != null) {
            oldProcess.setPipeline(null);
            index = processes.indexOf(oldProcess);

            if (index == -1) {
                Logger.getLogger(cgSeismicPipeline.class.getName()).warning(
                        msgs[11] + oldProcess + msgs[4]);
            }

            processes.set(index, newProcess);

        } else {
            processes.add(newProcess);
        }

        return newProcess;
    }

    @Override
    public int getSampleUnits() {
        return getSeismicReader().getMetaData().getSampleUnits();
    }

    @Override
    public double getSampleRate() {
        return getSeismicReader().getMetaData().getSampleRate();
    }

    @Override
    public double getDeltaTrace() {
        return getSeismicReader().getMetaData().getDeltaTrace();
    }

    @Override
    public void setInterpolationScaleFactor(final float interpolationFactor) {
        getTraceInterpolator().setInterpolationScaleFactor(interpolationFactor);
    }

    @Override
    public void removeDataSelectorListener(final cgDataSelectorListener listener) {
        getDataSelector().removeDataSelectorListener(listener);
    }

    @Override
    public void removeDataSelectorListener(final cgTraceProcessListener listener) {
        getDataSelector().removeTraceProcessListener(listener);
    }

    @Override
    public void removeNormalizationListener(final cgTraceProcessListener listener) {
        getTraceNormalization().removeTraceProcessListener(listener);
    }

    @Override
    public void setPrimaryKey(final int value) {
        getDataSelector().setPrimaryKey(value);
    }

    @Override
    public int getPrimaryKey() {
        return getDataSelector().getPrimaryKey();
    }

    @Override
    public void setPrimaryKeyStart(final double value) {
        getDataSelector().setPrimaryKeyStart(value);
    }

    @Override
    public double getPrimaryKeyStart() {
        return getDataSelector().getPrimaryKeyStart();
    }

    @Override
    public void setPrimaryKeyEnd(final double value) {
        getDataSelector().setPrimaryKeyEnd(value);
    }

    @Override
    public double getPrimaryKeyEnd() {
        return getDataSelector().getPrimaryKeyEnd();
    }

    @Override
    public void setPrimaryKeyStep(final double value) {
        getDataSelector().setPrimaryKeyStep(value);
    }

    @Override
    public double getPrimaryKeyStep() {
        return getDataSelector().getPrimaryKeyStep();
    }

    @Override
    public void setSecondaryKey(final int value) {
        getDataSelector().setSecondaryKey(value);
    }

    @Override
    public int getSecondaryKey() {
        return getDataSelector().getSecondaryKey();
    }

    @Override
    public void setSecondaryKeyStart(final double value) {
        getDataSelector().setSecondaryKeyStart(value);
    }

    @Override
    public double getSecondaryKeyStart() {
        return getDataSelector().getSecondaryKeyStart();
    }

    @Override
    public void setSecondaryKeyEnd(final double value) {
        getDataSelector().setSecondaryKeyEnd(value);
    }

    @Override
    public double getSecondaryKeyEnd() {
        return getDataSelector().getSecondaryKeyEnd();
    }

    @Override
    public void setSecondaryKeyStep(final double value) {
        getDataSelector().setSecondaryKeyStep(value);
    }

    @Override
    public double getSecondaryKeyStep() {
        return getDataSelector().getSecondaryKeyStep();
    }

    @Override
    public void setStartSampleValue(final double value) {
        getDataSelector().setStartSampleValue(value);
    }

    @Override
    public double getStartSampleValue() {
        return getDataSelector().getStartSampleValue();
    }

    @Override
    public void setEndSampleValue(final double value) {
        getDataSelector().setEndSampleValue(value);
    }

    @Override
    public double getEndSampleValue() {
        return getDataSelector().getEndSampleValue();
    }

    @Override
    public void setGapSize(final int value) {
        getDataSelector().setGapSize(value);
    }

    @Override
    public double getStartValue() {
        return getSeismicReader().getMetaData().getStartValue();
    }

    @Override
    public void setPlotType(final int wtPlotType) {
        getTraceRasterizer().setPlotType(wtPlotType);
    }

    @Override
    public void addDataSelectorListener(final cgDataSelectorListener listener) {
        getDataSelector().addDataSelectorListener(listener);
    }

    @Override
    public void addDataSelectorListener(final cgTraceProcessListener listener) {
        getDataSelector().addTraceProcessListener(listener);
    }

    @Override
    public cgRect getModelLimits() {
        return getSeismicReader().getModelLimits();
    }

    @Override
    public float getInterpolationScaleFactor() {
        return getTraceInterpolator().getInterpolationScaleFactor();
    }

    /**
     * Falls back to 1 when the rasterizer is not a cgTraceRasterizer.
     */
    @Override
    public double getDecimationThreshold() {
        double result = 1;
        final cgRasterizer rasterizer = getTraceRasterizer();
        if (rasterizer instanceof cgTraceRasterizer) {
            result = ((cgTraceRasterizer) rasterizer).getDecimationThreshold();
        }
        return result;
    }

    @Override
    public void setImageData(final byte[] data, final int offset,
            final int length, final int index) {
        getTraceRasterizer().setImageData(data, offset, length, index);
    }

    /**
     * Forwards only to the data selector; the pipeline's own notification setting is not changed
     * here.
     */
    @Override
    public void setNotify(final boolean notify) {
        getDataSelector().setNotify(notify);
    }

    @Override
    public int virtualToReal(final int index) {
        return getDataSelector().virtualToReal(index);
    }

    @Override
    public cgColorMap getColorMap() {
        return getTraceRasterizer().getColorMap();
    }

    /**
     * Unlike the getter, which falls back to 1, this throws a RuntimeException when the rasterizer
     * is not a cgTraceRasterizer.
     */
    @Override
    public void setDecimationThreshold(final double decimationThreshold) {
        final cgRasterizer rasterizer = getTraceRasterizer();

        if (rasterizer instanceof cgTraceRasterizer) {
            ((cgTraceRasterizer) rasterizer).setDecimationThreshold(
                    decimationThreshold);
            return;
        }

        throw new RuntimeException(msgs[9]);
    }

    /**
     * Returns the string's characters in a new array. A single-character input also has that
     * character XORed with 0x60; empty or longer inputs pass through unchanged before decodeKey
     * runs.
     */
    private static char[] toKeyChars(final String aMsg) {
        final char[] chars = aMsg.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    /**
     * XORs each character in place with the padding character at the same position modulo the
     * padding length, then builds and interns a String. Because XOR is its own inverse, applying
     * the same pass twice restores the input.
     */
    private static String decodeKey(final char[] messages) {
        final String PADDING = "i&2O`";
        final int len = messages.length;
        for (int i = 0; i < len; ++i) {
            messages[i] ^= PADDING.charAt(i % PADDING.length());
        }
        return new String(messages).intern();
    }
}

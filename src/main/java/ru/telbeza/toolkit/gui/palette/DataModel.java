package ru.telbeza.toolkit.gui.palette;

import java.io.Serializable;

/**
 * The values a ColorPalette colors: their current and initial range, the null values and the
 * histogram of the values inside the current range. Subclasses built on a range alone supply the
 * histogram themselves.
 */
public class DataModel implements Serializable {

    public final static int DEFAULT_HISTOGRAM_CLASS_NUMBER = 50;

    /**
     * null for models built on a range alone.
     */
    protected Data data;
    /**
     * Histogram counts, computed on demand and dropped by updateModel.
     */
    protected int[] classes;
    /**
     * Smallest and largest class counts, and the count range the histogram shows.
     */
    protected int minDataHisto, maxDataHisto, minHisto, maxHisto;
    protected int nullValueNumber;

    private double min, max;
    private double initialMin, initialMax;
    private double[] nullValues;
    private int histogramClassNumber = DEFAULT_HISTOGRAM_CLASS_NUMBER;
    private boolean stackExcludedData;

    /**
     * The range is that of the values that are not null (NaN is always null).
     */
    public DataModel(float[] data) {
        this.data = Data.instance(data);
        setInitialLimits();
    }

    /**
     * A model with no values, only a range; subclasses give the histogram.
     */
    public DataModel(float min, float max) {
        this.initialMin = this.min = min;
        this.initialMax = this.max = max;
    }

    /**
     * Sets the initial and current range to the extent of the values that are not null.
     */
    private void setInitialLimits() {
        if (data == null) {
            return;
        }
        double minA = Double.POSITIVE_INFINITY;
        double maxA = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < data.getSize(); i++) {
            double v = data.get(i);
            if (isNullValue(v)) {
                continue;
            }
            minA = Math.min(minA, v);
            maxA = Math.max(maxA, v);
        }
        // Only null values: the range stays empty at 0.
        if (minA > maxA) {
            minA = maxA = 0;
        }
        initialMin = min = minA;
        initialMax = max = maxA;
    }

    /**
     * Recomputes the histogram after a change of range, classes or null values.
     */
    protected void updateModel() {
        if (data != null) {
            classes = statistic();
        }
    }

    /**
     * Counts the values of each class between min and max, the null values apart. Same rules as
     * LiveDataModel.statistic().
     */
    private int[] statistic() {
        int buckets = getHistogramClassNumber();
        double delt = (getMax() - getMin()) / buckets;
        int[] distArray = new int[buckets];
        for (int i = 0; i < data.getSize(); i++) {
            double v = data.get(i);
            if (isNullValue(v)) {
                continue;
            }
            int checkUnit = v == getMax() ? buckets - 1 : (int) Math.floor((v - getMin()) / delt);
            if (isStackExcludedData()) {
                checkUnit = Math.min(buckets - 1, Math.max(0, checkUnit));
            } else if (checkUnit < 0 || checkUnit > buckets - 1) {
                continue;
            }
            distArray[checkUnit]++;
        }
        maxDataHisto = Integer.MIN_VALUE;
        minDataHisto = Integer.MAX_VALUE;
        for (int i = 0; i < distArray.length; i++) {
            minDataHisto = Math.min(minDataHisto, distArray[i]);
            maxDataHisto = Math.max(maxDataHisto, distArray[i]);
        }
        setInitialHistogramModel();
        return distArray;
    }

    /**
     * The histogram shows counts from 0 to the largest class, the range its reset restores.
     */
    protected void setInitialHistogramModel() {
        minHisto = 0;
        maxHisto = maxDataHisto;
    }

    public boolean isHistogramAvailable() {
        return data != null;
    }

    /**
     * Class counts, or null when the model has no values.
     */
    public int[] getClasses() {
        if (classes == null) {
            updateModel();
        }
        return classes;
    }

    public int getDataLength() {
        return data == null ? 0 : data.getSize();
    }

    /**
     * NaN and the listed null values.
     */
    public boolean isNullValue(double value) {
        if (Double.isNaN(value)) {
            return true;
        }
        if (nullValues != null) {
            for (int i = 0; i < nullValues.length; i++) {
                if (nullValues[i] == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The range is set again to the extent of the values that remain.
     */
    public void setNullValues(double[] nullValues) {
        this.nullValues = nullValues;
        setInitialLimits();
        updateModel();
    }

    public double[] getNullValues() {
        return nullValues;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setMin(double min) {
        this.min = min;
        updateModel();
    }

    public void setMax(double max) {
        this.max = max;
        updateModel();
    }

    public void setMinMax(double min, double max) {
        this.min = min;
        this.max = max;
        updateModel();
    }

    public double getInitialMin() {
        return initialMin;
    }

    public double getInitialMax() {
        return initialMax;
    }

    public int getHistogramClassNumber() {
        return histogramClassNumber;
    }

    public void setHistogramClassNumber(int histogramClassNumber) {
        this.histogramClassNumber = histogramClassNumber;
        updateModel();
    }

    /**
     * Width of one class; e.g. min 0, max 100 and 20 classes give 5.
     */
    public float getHistogramClassRange() {
        return (float) ((max - min) / histogramClassNumber);
    }

    /**
     * Sets the class number giving classes of about that width.
     */
    public void setHistogramClassRange(float range) {
        setHistogramClassNumber((int) Math.round((max - min) / range));
    }

    public boolean isStackExcludedData() {
        return stackExcludedData;
    }

    /**
     * When true, values outside the range are counted in the first or last class.
     */
    public void setStackExcludedData(boolean stackExcludedData) {
        this.stackExcludedData = stackExcludedData;
        updateModel();
    }

    public int getMinHisto() {
        getClasses();
        return minHisto;
    }

    public int getMaxHisto() {
        getClasses();
        return maxHisto;
    }

    public void setMinMaxHisto(int minHisto, int maxHisto) {
        getClasses();
        this.minHisto = minHisto;
        this.maxHisto = maxHisto;
    }

    public int getMinDataHisto() {
        getClasses();
        return minDataHisto;
    }

    public int getMaxDataHisto() {
        getClasses();
        return maxDataHisto;
    }
}

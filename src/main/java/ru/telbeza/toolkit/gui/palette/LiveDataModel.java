/*
 * Base model for data whose values are computed on demand by getValue rather than held in an
 * array. The constructor installs a read-only Data view whose size is dataLength. statistic walks
 * indices 0 to dataLength-1 to count values into histogram buckets, then stores the smallest and
 * largest bucket counts. getClasses computes the counts lazily once, and update recomputes them.
 */
package ru.telbeza.toolkit.gui.palette;

public abstract class LiveDataModel extends DataModel {

	protected int dataLength;

	public LiveDataModel(float minA, float maxA) {
		super(minA, maxA);
		// The view reads dataLength and getValue when called, so a later setDataLength shows up
		// through it.
		data = buildData();
	}

	private Data buildData() {
		return new Data() {

			public void set(int index, double value) {
				throw new UnsupportedOperationException("Not supported yet.");
			}

			public double get(int index) {
				return getValue(index);
			}

			public Object get() {
				return null;
			}

			public int getSize() {
				return dataLength;
			}

			@Override
			public Data clone() {
				// Returns a new view over the same model, not a snapshot of its values.
				return buildData();
			}
		};
	}

	public void update() {
		updateModel();
	}

	protected void updateModel() {
		classes = statistic();
	}

	public boolean isHistogramAvailable() {
		return true;
	}

	public int[] getClasses() {
		if (classes == null) {
			classes = statistic();
		}
		return classes;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	protected int[] statistic() {
		int buckets = getHistogramClassNumber();
		// This is the bucket width. With min 0, max 100 and 10 buckets it is 10: value 35 lands in
		// bucket 3, and value 100 gives index 10, which is out of range, so it goes to the last bucket.
		double delt = (getMax() - getMin()) / buckets;
		int[] distArray = new int[buckets];
		for (int i = 0; i < dataLength; i++) {
			double value = getValue(i);
			int checkUnit = (int) Math.floor((value - getMin()) / delt);
			// A value exactly at the maximum is forced into the last bucket.
			if (value == getMax()) {
				checkUnit = buckets - 1;
			}
			// When excluded data is stacked, out-of-range values are clamped into the edge
			// buckets; otherwise they are skipped. With min 0, max 100 and 10 buckets, -5 gives
			// index -1 and counts in bucket 0.
			if (isStackExcludedData()) {
				checkUnit = Math.min(buckets - 1, Math.max(0, checkUnit));
			} else {
				if (checkUnit < 0 || checkUnit > buckets - 1) {
					continue;
				}
			}
			distArray[checkUnit]++;
		}
		// Sentinels that the first bucket count replaces.
		maxDataHisto = Integer.MIN_VALUE;
		minDataHisto = Integer.MAX_VALUE;
		for (int i = 0; i < distArray.length; i++) {
			if (distArray[i] < minDataHisto) {
				minDataHisto = distArray[i];
			}
			if (distArray[i] > maxDataHisto) {
				maxDataHisto = distArray[i];
			}
		}
		minHisto = minDataHisto;
		maxHisto = maxDataHisto;
		setInitialHistogramModel();
		return distArray;
	}

	protected abstract double getValue(int index);
}

/*
 * Runs a cgSeismicPipeline over the 20-trace, 100-sample format 5 test file and checks its default
 * chain of reader, data selector, normalisation and interpolator, then what each stage does to
 * trace 12. open() gives each test a fresh reader and pipeline, trace pulls one whole virtual
 * trace through process, and raw recomputes the samples the file holds. The tests cover header-key
 * selection with gaps, sample windows, the eight normalisation modes, AGC, interpolation and
 * decimation, an inserted process, events and cloning.
 */
package com.quavilio.jgeo.seismic.pipeline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.math.filters.cgTaperFilterProcess;
import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The processing chain of a seismic pipeline over a SEG-Y file.
 */
class cgSeismicPipelineTest {

	/**
	 * JUnit supplies a new folder per test, so each test writes its own copy of the file.
	 */
	@TempDir
	File dir;

	cgSegyReader reader;
	cgSeismicPipeline pipeline;

	@BeforeEach
	void open() throws Exception {
		reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		pipeline = new cgSeismicPipeline(reader);
	}

	/**
	 * A null range asks for the whole trace; only the first getNumberOfSamples values are copied,
	 * so any spare room in the sample array stays out of the comparisons.
	 */
	float[] trace(cgPipeline p, int virtualTrace) {
		cgTraceData data = new cgTraceData();
		assertTrue(((cgSeismicPipeline) p).process(virtualTrace, null, data));
		float[] samples = new float[data.getNumberOfSamples()];
		System.arraycopy(data.getSamples(), 0, samples, 0, samples.length);
		return samples;
	}

	/**
	 * For format 5 the file stores v / 8, and the reader must return exactly that value.
	 */
	static float[] raw(int trace) {
		float[] s = new float[100];
		for (int j = 0; j < 100; j++) {
			s[j] = SegyTestFile.sample(5, trace, j);
		}
		return s;
	}

	@Test
	void chainsTheProcessesFromTheReader() {
		// The iterator walks the chain from the reader outward, and each stage's parent is the
		// stage before it.
		Iterator<cgTraceProcess> it = pipeline.iterator();
		assertSame(reader, it.next());
		assertSame(pipeline.getDataSelector(), it.next());
		assertSame(pipeline.getTraceNormalization(), it.next());
		assertSame(pipeline.getTraceInterpolator(), it.next());
		assertFalse(it.hasNext());
		assertSame(pipeline.getTraceNormalization(), pipeline.getTraceInterpolator().getParent());
		assertSame(null, reader.getParent());

		// the default normalisation divides by the data set RMS
		double rms = reader.getMetaData().getRMS();
		float[] raw = raw(12), out = trace(pipeline, 12);
		assertEquals(100, out.length);
		for (int j = 0; j < 100; j++) {
			assertEquals(raw[j] / rms, out[j], 1e-5);
		}
		assertEquals(0, pipeline.getVirtualModelLimits().getLeft());
		// With no selection the virtual width equals the file's 20 traces.
		assertEquals(20, pipeline.getVirtualModelLimits().getWidth(), "counts the traces");
		assertEquals(13, pipeline.getTraceMetaData(12).getFieldAsInt(200));
	}

	@Test
	void selectsTracesByHeaderKeysWithGaps() {
		cgDataSelector selector = pipeline.getDataSelector();
		// Key 218 limited to the value 2 keeps only real traces 10 to 19, so virtual 0 maps to 10,
		// virtual 9 to 19 and virtual 10 to -1.
		selector.setPrimaryKey(218);
		selector.setPrimaryKeyStart(2);
		selector.setPrimaryKeyEnd(2);
		assertEquals(10, selector.virtualToReal(0));
		assertEquals(19, selector.virtualToReal(9));
		assertEquals(-1, selector.virtualToReal(10));
		assertEquals(10, pipeline.getVirtualModelLimits().getWidth());
		// Virtual trace 5 reads the headers of real trace 15.
		assertEquals(16, pipeline.getTraceMetaData(5).getFieldAsInt(200));

		selector.setPrimaryKeyStart(1);
		// Starting the key range at 1 brings back traces 0 to 9; a gap of 3 puts three empty
		// virtual traces, 10 to 12, between the two key values, so virtual 13 is real trace 10.
		selector.setApplyGaps(true);
		selector.setGapSize(3);
		int[] real = new int[23];
		for (int v = 0; v < 23; v++) {
			real[v] = selector.virtualToReal(v);
		}
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1, -1, -1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 }, real);
		assertEquals(3, selector.getNumberOfGapTraces(13));
		assertFalse(pipeline.process(11, null, new cgTraceData()), "a gap trace has no samples");
		assertArrayEquals(trace(new cgSeismicPipeline(reader), 10), trace(pipeline, 13));

		// crosslines 102 to 104 of both inlines
		selector.setApplyGaps(false);
		// Crossline 101 + t % 10 lies between 102 and 104 for t % 10 from 1 to 3, which gives
		// traces 1 to 3 and 11 to 13 across both key values.
		selector.setSecondaryKey(219);
		selector.setSecondaryKeyStart(102);
		selector.setSecondaryKeyEnd(104);
		selector.setSecondaryKeyStep(1);
		real = new int[7];
		for (int v = 0; v < 7; v++) {
			real[v] = selector.virtualToReal(v);
		}
		assertArrayEquals(new int[] { 1, 2, 3, 11, 12, 13, -1 }, real);

		// real trace numbers count from 1
		selector.setSecondaryKey(-2);
		selector.setPrimaryKey(-1);
		selector.setPrimaryKeyStart(5);
		selector.setPrimaryKeyEnd(8);
		selector.setPrimaryKeyStep(1);
		assertEquals(4, selector.virtualToReal(0));
		assertEquals(7, selector.virtualToReal(3));
		assertEquals(4, pipeline.getVirtualModelLimits().getWidth());
	}

	@Test
	void iteratesBackOverAPipelineOfOneProcess() {
		// A pipeline built empty and given only a reader has one process, which the iterator
		// returns once.
		cgSeismicPipeline single = new cgSeismicPipeline();
		single.setSeismicReader(reader);
		Iterator<cgTraceProcess> it = new SeismicPipelineIterator(single);
		assertTrue(it.hasNext());
		assertSame(reader, it.next());
		assertFalse(it.hasNext());
	}

	@Test
	void normalisesEachTraceWithoutADataSelector() {
		cgSeismicPipeline single = new cgSeismicPipeline();
		single.setSeismicReader(reader);
		cgTraceNormalization normalization = new cgTraceNormalization();
		// Trace maximum mode scales by 2 / (max - min) of the trace itself, so the result does not
		// depend on a data selector.
		normalization.setNormalizationMode(cgTraceNormalization.CG_NM_TRACE_MAXIMUM);
		single.setTraceNormalization(normalization);
		float[] raw = raw(12);
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (float s : raw) {
			min = Math.min(min, s);
			max = Math.max(max, s);
		}
		float[] out = trace(single, 12);
		for (int j = 0; j < 100; j++) {
			assertEquals(raw[j] * 2 / (max - min), out[j], 1e-5, "sample " + j);
		}
	}

	@Test
	void showsEachTraceOfARealTraceRangeWithASecondaryKey() {
		cgDataSelector selector = pipeline.getDataSelector();
		// Primary key -1 over 1 to 20 keeps every trace, and the crossline limits leave six, so
		// virtual 5 is real trace 13 and virtual 6 maps to -1.
		selector.setPrimaryKey(-1);
		selector.setPrimaryKeyStart(1);
		selector.setPrimaryKeyEnd(20);
		selector.setSecondaryKey(219);
		selector.setSecondaryKeyStart(102);
		selector.setSecondaryKeyEnd(104);
		selector.setSecondaryKeyStep(1);
		assertEquals(13, selector.virtualToReal(5));
		assertEquals(-1, selector.virtualToReal(6));
		assertEquals(6, pipeline.getVirtualModelLimits().getWidth(), "counts the selected traces");
	}

	@Test
	void selectsASampleWindow() {
		// At 4 ms a sample, 0.1 s is sample 25 and 0.2 s is sample 50; both ends are kept, which
		// gives 26 samples.
		pipeline.getDataSelector().setStartSampleValue(0.1);
		pipeline.getDataSelector().setEndSampleValue(0.2);
		float[] out = trace(pipeline, 12);
		assertEquals(26, out.length);
		float[] all = trace(new cgSeismicPipeline(reader), 12);
		for (int j = 0; j < 26; j++) {
			assertEquals(all[25 + j], out[j], 1e-6);
		}
		assertEquals(0.1 + 0.004, pipeline.getVirtualModelLimits().getTop(), 1e-9);
	}

	/**
	 * Modes 0, 2 and 4 scale by data-set statistics and modes 1, 3 and 5 by those of the trace
	 * alone; the expected values follow those formulas.
	 */
	@ParameterizedTest
	@ValueSource(ints = { 0, 1, 2, 3, 4, 5, 6, 7 })
	void normalisesInEachMode(int mode) {
		cgSeismicMetaData meta = reader.getMetaData();
		float[] raw = raw(12);
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		double sum = 0, squares = 0;
		for (float s : raw) {
			min = Math.min(min, s);
			max = Math.max(max, s);
			sum += Math.abs(s);
			squares += s * s;
		}
		cgTraceNormalization normalization = (cgTraceNormalization) pipeline.getTraceNormalization();
		normalization.setNormalizationMode(mode);
		// MAX_VALUE keeps the clipping step below from touching samples in every mode but 7.
		float shift = 0, percentile = Float.MAX_VALUE;
		double multiplier;
		switch (mode) {
		case 0: multiplier = 2 / (meta.getMaximumAmplitude() - meta.getMinimumAmplitude()); break;
		case 1: multiplier = 2 / (max - min); break;
		case 2: multiplier = 1 / meta.getAverage(); break;
		case 3: multiplier = 1 / (sum / 100); break;
		case 4: multiplier = 1 / meta.getRMS(); break;
		case 5: multiplier = 1 / Math.sqrt(squares / 100); break;
		// The limits -2 to 6 shift each sample by -2 and scale it by 2 / (6 - (-2)) = 0.25.
		case 6:
			normalization.setNormalizationLimits(-2, 6);
			shift = -2;
			multiplier = 0.25;
			break;
		default:
			// A percentile limit of 5 clips samples to -5 and 5 and then scales by 1 / 5.
			normalization.setPercentileLimit(5);
			percentile = 5;
			multiplier = 0.2;
		}
		float[] out = trace(pipeline, 12);
		for (int j = 0; j < 100; j++) {
			float s = Math.max(-percentile, Math.min(percentile, raw[j]));
			assertEquals((s + shift) * multiplier, out[j], 1e-5, "sample " + j);
		}
	}

	@Test
	void appliesAutomaticGainControl() {
		float[] in = trace(pipeline, 12);
		cgTraceAGC agc = new cgTraceAGC();
		// Each output sample is divided by the mean absolute value of the samples from j - 10 up
		// to j + 9 that lie within the trace, so sample 0 averages only ten values.
		agc.setWindowLength(20);
		pipeline.setTraceAGC(agc);
		assertSame(pipeline.getTraceNormalization(), agc.getParent());
		float[] out = trace(pipeline, 12);
		for (int j = 0; j < 100; j++) {
			double total = 0;
			int n = 0;
			for (int i = j - 10; i < j + 10; i++) {
				if (i >= 0 && i < 100) {
					total += Math.abs(in[i]);
					n++;
				}
			}
			assertEquals(in[j] * n / total, out[j], 1e-4, "sample " + j);
		}
		// Switching AGC off must give back the unscaled trace.
		agc.applyAGC(false);
		assertArrayEquals(in, trace(pipeline, 12));
	}

	@Test
	void interpolatesAndDecimates() {
		float[] in = trace(pipeline, 12);
		cgInterpolator interpolator = pipeline.getTraceInterpolator();
		// A scale factor of 2 gives 2 * 100 - 1 = 199 samples: even outputs are the inputs and odd
		// ones the midpoints between them.
		interpolator.setInterpolationType(cgTraceInterpolator.CG_IT_LINEAR);
		pipeline.setInterpolationScaleFactor(2);
		float[] out = trace(pipeline, 12);
		assertEquals(199, out.length);
		for (int i = 0; i < 99; i++) {
			assertEquals(in[i], out[2 * i], 1e-5);
			assertEquals((in[i] + in[i + 1]) / 2, out[2 * i + 1], 1e-5);
		}
		// Quadratic interpolation must also pass through the input samples.
		interpolator.setInterpolationType(cgTraceInterpolator.CG_IT_QUADRATIC);
		out = trace(pipeline, 12);
		for (int i = 0; i < 99; i++) {
			assertEquals(in[i], out[2 * i], 1e-5);
		}

		// peak decimation keeps the largest magnitude of each pair
		interpolator.setDecimationType(cgTraceInterpolator.CG_IT_DC_PEAK);
		// Halving gives 50 samples, give or take one, and peak decimation must keep the largest
		// magnitude of the trace.
		pipeline.setInterpolationScaleFactor(0.5f);
		out = trace(pipeline, 12);
		assertEquals(50, out.length, 1);
		float peak = 0;
		for (float s : in) {
			peak = Math.max(peak, Math.abs(s));
		}
		float outPeak = 0;
		for (float s : out) {
			outPeak = Math.max(outPeak, Math.abs(s));
		}
		assertEquals(peak, outPeak, 1e-6);
	}

	@Test
	void writesTheLastAndASingleOutputSample() {
		float[] in = trace(pipeline, 12);
		pipeline.getTraceInterpolator().setDecimationType(cgTraceInterpolator.CG_IT_DC_PEAK);
		pipeline.setInterpolationScaleFactor(0.5f);
		float[] out = trace(pipeline, 12);
		// The last output sample must be the last input sample.
		assertEquals(in[99], out[out.length - 1]);
		pipeline.setInterpolationScaleFactor(2);
		cgTraceData data = new cgTraceData();
		// The range counts output samples, so at scale 2 output sample 2 falls on input sample 1.
		assertTrue(pipeline.process(12, new cgRangeInt(2, 2), data));
		assertEquals(1, data.getNumberOfSamples());
		assertEquals(in[1], data.getSamples()[0], 1e-6);
	}

	@Test
	void runsACustomProcessBeforeTheNormalisation() {
		cgTaperFilterProcess taper = new cgTaperFilterProcess();
		// addProcess puts the new process between the data selector and the normalisation.
		pipeline.addProcess(taper);
		assertSame(pipeline.getDataSelector(), taper.getParent());
		assertSame(taper, pipeline.getTraceNormalization().getParent());
		float[] filtered = trace(pipeline, 12);
		assertEquals(100, filtered.length);
		// the default 10 to 70 Hz band takes out most of the 10 Hz signal of trace 12
		double before = 0, after = 0;
		float[] in = trace(new cgSeismicPipeline(reader), 12);
		for (int j = 0; j < 100; j++) {
			before += in[j] * in[j];
			after += filtered[j] * filtered[j];
		}
		assertTrue(after < before / 2, after + " of " + before);
		// Removing the process must relink the chain so that the output matches a fresh pipeline.
		pipeline.removeProcess(taper);
		assertArrayEquals(in, trace(pipeline, 12));
	}

	@Test
	void eventsReachTheirListeners() {
		List<String> heard = new ArrayList<>();
		cgDataSelector selector = pipeline.getDataSelector();
		selector.addTraceProcessListener(e -> heard.add("process " + e.getID()));
		selector.addDataSelectorListener(e -> heard.add("selector " + e.getID() + (e.getSource() == pipeline)));
		pipeline.getTraceNormalization().addNormalizationListener(e -> heard.add("normalization " + e.getID()));
		pipeline.getTraceNormalization().addTraceProcessListener(e -> heard.add("process " + e.getID()));
		reader.addTraceProcessListener(e -> heard.add("reader " + e.getID()));
		pipeline.addPipelineListener(e -> heard.add("pipeline " + e.getID()));

		// This key change comes before setNotify, and the expected list below records which events
		// it still sends.
		selector.setPrimaryKey(218);
		pipeline.setNotify(true);
		selector.setPrimaryKeyStart(1);
		pipeline.setNormalizationMode(cgTraceNormalization.CG_NM_TRACE_RMS);
		reader.setCoordinatesScaling(true);
		pipeline.setNotificationEnable(true);
		pipeline.invalidate(pipeline.getTraceNormalization());
		pipeline.setTraceAGC(new cgTraceAGC());
		// The eight entries fix which listener hears each call and in what order; the
		// data-selector event must carry the pipeline as its source.
		assertEquals(List.of("process 200", "selector 101true", "process 201", "normalization 101", "process 301",
				"reader 101", "pipeline 102", "pipeline 102"), heard);
	}

	@Test
	void aClonedPipelineChangesIndependently() {
		pipeline.setTraceAGC(new cgTraceAGC());
		// The clone must copy each stage, reader included, and link the copies to one another and
		// to the copy.
		cgSeismicPipeline copy = (cgSeismicPipeline) pipeline.clone();
		assertNotSame(pipeline.getDataSelector(), copy.getDataSelector());
		assertNotSame(reader, copy.getSeismicReader());
		assertSame(copy, copy.getDataSelector().getPipeline());
		assertSame(copy.getSeismicReader(), copy.getDataSelector().getParent());
		assertSame(copy.getTraceNormalization(), copy.getTraceAGC().getParent());
		assertArrayEquals(trace(pipeline, 12), trace(copy, 12));

		// Selecting key value 2 on the copy maps its virtual 5 to real trace 15 while the original
		// still maps 5 to 5.
		copy.setPrimaryKey(218);
		copy.setPrimaryKeyStart(2);
		copy.setPrimaryKeyEnd(2);
		copy.setNormalizationMode(cgTraceNormalization.CG_NM_TRACE_MAXIMUM);
		assertEquals(15, copy.virtualToReal(5));
		assertEquals(5, pipeline.virtualToReal(5));
		assertEquals(cgTraceNormalization.CG_NM_RMS, pipeline.getNormalizationMode());
		// Turning AGC off in the original must leave it on in the copy.
		pipeline.applyAGC(false);
		assertTrue(copy.isAGCProcessApplied());
	}

	@Test
	void narrowsTheSampleWindowAfterAWholeRead() {
		cgSeismicPipeline seismic = new cgSeismicPipeline(reader);
		cgTraceData data = new cgTraceData();
		assertTrue(seismic.process(12, null, data));
		float[] whole = data.getSamples().clone();
		// After a whole read, a window of 0.1 to 0.14 s must give samples 25 to 35, which is 11
		// samples.
		seismic.getDataSelector().setStartSampleValue(0.1);
		seismic.getDataSelector().setEndSampleValue(0.14);
		data = new cgTraceData();
		assertTrue(seismic.process(12, null, data));
		assertEquals(11, data.getNumberOfSamples());
		for (int j = 0; j < 11; j++) {
			assertEquals(whole[25 + j], data.getSamples()[j], 1e-6);
		}
	}
}

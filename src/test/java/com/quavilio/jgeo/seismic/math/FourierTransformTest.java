/*
 * Checks the FFT classes and the taper filter on synthetic sines and cosines: a complex forward
 * transform whose strongest bin must sit at the signal's frequency and whose inverse must give the
 * trace back, a packed real transform tested both ways, and a band-pass filter that must keep a 10
 * Hz sine, drop a 100 Hz one and follow a change of sample rate.
 */
package com.quavilio.jgeo.seismic.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jgeo.seismic.math.fft.cgDiscreteFastFourierTransform;
import com.quavilio.jgeo.seismic.math.fft.cgFFTfloat;
import com.quavilio.jgeo.seismic.math.filters.cgTaperFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class FourierTransformTest {

	/**
	 * Sample i is sin(2 pi hz i dt), so a 10 Hz sine at 0.002 s holds 50 samples a cycle.
	 */
	static float[] sine(int n, float dt, double hz) {
		float[] x = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = (float) Math.sin(2 * Math.PI * hz * i * dt);
		}
		return x;
	}

	@Test
	void transformsAndInvertsATrace() {
		float[] x = sine(500, 0.002f, 10);
		cgDiscreteFastFourierTransform fft = new cgDiscreteFastFourierTransform(0.002f);
		float[] spectrum = fft.transform(x);
		float[] imaginary = fft.getImaginaryArray();
		// The 500 input samples are padded to 512, the next power of two.
		assertEquals(512, fft.getParameters()._fft_samples);
		int peak = 0;
		// Only bins below 256, half of the 512, are searched, so the mirrored copy of the peak is
		// never picked.
		for (int k = 1; k < 256; k++) {
			if (Math.hypot(spectrum[k], imaginary[k]) > Math.hypot(spectrum[peak], imaginary[peak])) {
				peak = k;
			}
		}
		assertEquals(10, peak * fft.getParameters()._frq_sampling, 0.5);
		// The inverse must give back the 500 original samples to within 1e-5, not the padded 512.
		float[] back = fft.inverse_transform(spectrum);
		for (int i = 0; i < x.length; i++) {
			assertEquals(x[i], back[i], 1e-5);
		}
	}

	/** The packed real transform gives a cosine's whole energy to its bin, as the complex one does. */
	@ParameterizedTest
	@ValueSource(ints = { 128, 2048 })
	void packsTheRealSpectrum(int n) {
		// Two extra floats give room for the packed spectrum, where bin k's real and imaginary
		// parts sit at 2k and 2k + 1; a cosine of 10 cycles over n samples puts n / 2 into x[20]
		// and nothing into x[21] or bin 9.
		float[] x = new float[n + 2];
		for (int i = 0; i < n; i++) {
			x[i] = (float) Math.cos(2 * Math.PI * 10 * i / n);
		}
		cgFFTfloat.realTransform(x, n, false);
		assertEquals(n / 2, x[20], 1e-2);
		assertEquals(0, x[21], 1e-2);
		assertEquals(0, x[18], 1e-2);
		// The inverse call must restore x[0] = cos 0 = 1 without further scaling.
		cgFFTfloat.realTransform(x, n, true);
		assertEquals(1, x[0], 1e-5);
		assertEquals(Math.cos(2 * Math.PI * 10 * 3 / n), x[3], 1e-5);
	}

	@ParameterizedTest
	@ValueSource(ints = { 500, 3000 })
	void bandPassKeepsTheBandOnly(int n) {
		float[] low = sine(n, 0.002f, 10);
		float[] high = sine(n, 0.002f, 100);
		float[] x = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = low[i] + high[i];
		}
		// Only the middle three fifths are compared, samples 100 to 399 for n = 500, so the
		// taper's edge effects are not tested.
		float[] y = new cgTaperFilter(0.002f, 5, 8, 20, 30).apply(x);
		assertEquals(n, y.length);
		for (int i = n / 5; i < 4 * n / 5; i++) {
			assertEquals(low[i], y[i], 0.05);
		}
	}

	@Test
	void aNewSampleRateMovesTheBand() {
		// The filter is used once at 2 ms and then moved to 4 ms; a 15 Hz sine must still pass at
		// the new rate.
		cgTaperFilter filter = new cgTaperFilter(0.002f, 5, 8, 20, 30);
		filter.apply(sine(500, 0.002f, 15));
		filter.setSampleRate(0.004f);
		float[] x = sine(500, 0.004f, 15);
		float[] y = filter.apply(x);
		for (int i = 100; i < 400; i++) {
			assertEquals(x[i], y[i], 0.05);
		}
	}
}

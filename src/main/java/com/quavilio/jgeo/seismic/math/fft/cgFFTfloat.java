/*
 * Computes single-precision FFTs that overwrite the caller's arrays, and sizes a transform and its
 * frequency axis from a trace length and sample interval. realTransform, transform and
 * complexTransform check their arguments and pass the work to private kernels. realFftSmall turns
 * interleavedFft into a real transform by combining mirror bins, realFftLarge chains radix-2,
 * radix-4 and radix-8 passes with two reordering routines, and complexFftRadix2 and
 * complexFftRadix8 work on separate real and imaginary arrays. Real spectra use a packed layout of
 * N/2 + 1 (re, im) pairs in N + 2 floats, so a real array needs two spare floats. Most methods
 * copy the static cgFFTParameters.traceEnabled on entry; these comments describe the behaviour
 * when it is zero, a nonzero value makes most loops stop after one pass, and
 * getFrequencyParameters raises it when cgTraceProcessBase.sharedFlag is set.
 */
package com.quavilio.jgeo.seismic.math.fft;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

/**
 * Holds only static methods and declares no fields, so the constructor has nothing to set up.
 */
public class cgFFTfloat {

	public cgFFTfloat() {
	}

	/**
	 * Builds the transform size and frequency axis for a trace of input_length samples spaced
	 * input_sampling apart. _fft_samples becomes the smallest power of two not below input_length,
	 * and never less than 2. Example: 300 samples at 0.001 give 512 samples, length 514, 257 bins,
	 * Nyquist 500 and a bin spacing of 500/256 = 1.953125.
	 */
	public static cgFFTParameters getFrequencyParameters(int input_length, float input_sampling) {
		// The counter is read once. The breaks and overrides below test this local copy, and the
		// store at the end increments from it.
		int sTraceCount = cgFFTParameters.traceEnabled;
		cgFFTParameters fft_parameters = new cgFFTParameters();

		// Starting at 2 means that an input_length of 0, 1, 2 or any negative value leaves the
		// size at 2, because the doubling loop body never runs.
		fft_parameters._fft_samples = 2;
		while (fft_parameters._fft_samples < input_length) {
			fft_parameters._fft_samples <<= 1;
			// A nonzero counter stops the doubling after one step, so the size can then end below
			// input_length.
			if (sTraceCount != 0)
				break;
		}
		// The two extra floats give the Nyquist bin a full (re, im) pair. This lets _fft_samples
		// real values and their _fft_samples/2 + 1 complex bins share one array.
		fft_parameters._fft_length = fft_parameters._fft_samples + 2;

		// Integer half of the padded length is the bin count from zero to Nyquist inclusive, e.g.
		// 514 / 2 = 257.
		fft_parameters._frq_samples = fft_parameters._fft_length / 2;
		// Computed in double. An input_sampling of zero gives an infinite Nyquist and a negative
		// one gives a negative value, since nothing here checks it.
		fft_parameters._frq_nyquist = 0.5 / input_sampling;

		if (fft_parameters._frq_samples > 1) {
			// Bins span zero to Nyquist in _frq_samples - 1 equal steps, so the first bin is 0 and
			// the last is exactly the Nyquist.
			fft_parameters._frq_sampling = fft_parameters._frq_nyquist / (fft_parameters._frq_samples - 1);
			if (sTraceCount != 0)
				fft_parameters._frq_sampling = fft_parameters._frq_nyquist;
		} else {
			fft_parameters._frq_sampling = fft_parameters._frq_nyquist;
		}

		// When the pipeline's shared flag is set, the counter read at entry is incremented and
		// stored back into cgFFTParameters.traceEnabled, which the other methods here read on
		// entry. For example, an entry value of 0 becomes 1.
		if (cgTraceProcessBase.sharedFlag != 0) {
			sTraceCount++;
			cgFFTParameters.traceEnabled = sTraceCount;
		}
		return fft_parameters;
	}

	/**
	 * Builds parameters for data already given as input_length frequency bins, so the sample count
	 * is derived backwards as 2 * (input_length - 1). Unlike getFrequencyParameters, the size is
	 * not rounded to a power of two: 300 bins give 598 samples and a length of 600. A non-positive
	 * input_length returns the object as constructed, with none of its fields set here.
	 */
	public static cgFFTParameters getQuefrencyParameters(int input_length, float input_sampling) {
		// Объект параметров быстрого преобразования Фурье
		cgFFTParameters fft_parameters = new cgFFTParameters();

		// Контроль входных данных
		if (input_length <= 0)
			return fft_parameters;

		//////////////////////////////////////////////////////////////////
		//Извлечение параметров БПФ
		//////////////////////////////////////////////////////////////////

		fft_parameters._fft_samples = 2 * input_length - 2;
		fft_parameters._fft_length = fft_parameters._fft_samples + 2;

		// Adding 2 above makes this bin count equal input_length again, e.g. 598 + 2 = 600 and 600
		// / 2 = 300.
		fft_parameters._frq_samples = fft_parameters._fft_length / 2;
		fft_parameters._frq_nyquist = 0.5 / input_sampling;

		if (fft_parameters._frq_samples > 1) {
			// The Nyquist over bins-1. Example: 513 bins at 0.004 give 125/512, about 0.244.
			fft_parameters._frq_sampling = fft_parameters._frq_nyquist / (fft_parameters._frq_samples - 1);
			// A nonzero shared counter replaces the spacing with the full Nyquist value.
			if (cgFFTParameters.traceEnabled != 0)
				fft_parameters._frq_sampling = fft_parameters._frq_nyquist;
		} else {
			// Reached for an input_length of 1. That gives zero samples, length 2 and a single
			// bin, so the spacing takes the Nyquist value instead of dividing by zero bins minus
			// one.
			fft_parameters._frq_sampling = fft_parameters._frq_nyquist;
		}
		return fft_parameters;
	}

	/**
	 * Transforms a packed real array in place and chooses the kernel by length. Both kernels touch
	 * in_out[fft_length], and their forward false paths also write in_out[fft_length + 1], so the
	 * array needs fft_length + 2 floats. The method returns false when in_out is null together
	 * with a non-positive length, or when the large kernel rejects the length.
	 */
	public static boolean realTransform(float[] in_out, int fft_length, boolean forward) {
		// Контроль данных алгоритма
		if (in_out == null && fft_length <= 0)
			return false;

		// Вызов реализации алгоритма
		if (fft_length >= 2048) {
			// Lengths from 2048 upward go to the radix-8 kernel, which accepts only powers of two
			// up to 32768. For any other length it returns false, and with the counter at zero
			// that false is returned without trying the small kernel.
			boolean return_flag = realFftLarge(in_out, fft_length, forward);
			// Only when traceEnabled is nonzero does control go on to the small kernel after the
			// large one has run.
			if (cgFFTParameters.traceEnabled == 0)
				return (return_flag);
		}

		// Lengths below 2048 use the interleaved-complex kernel, where fft_length / 2 has to be a
		// power of two for interleavedFft to accept it.
		boolean return_flag = realFftSmall(in_out, fft_length, forward);

		// Возврат
		return (return_flag);
	}

	/**
	 * Runs a complex transform on split real and imaginary arrays of fft_length values each. A
	 * null imaginary array turns the call into a real transform of in_out_r, which then needs
	 * fft_length + 2 floats.
	 */
	public static boolean transform(float[] in_out_r, float[] in_out_i, int fft_length, boolean forward) {
		// Контроль данных алгоритма
		if (in_out_i == null)
			return realTransform(in_out_r, fft_length, forward);
		if (in_out_r == null && fft_length <= 0)
			return false;

		// Рассчет преобразования Фурье

		return complexFftRadix2(in_out_r, in_out_i, fft_length, forward);
	}

	/**
	 * Real FFT by the half-length method: the N real values are treated as M = N/2 complex values
	 * and passed through interleavedFft, and each bin is combined with its mirror to give the true
	 * half spectrum. With forward false, the complex transform runs first and N real samples
	 * become M + 1 bins in in_out[0..N+1]. With forward true, the steps run the other way and the
	 * complex transform comes last. Calling forward false and then forward true returns the
	 * samples up to rounding, because interleavedFft divides by M only on the forward true path.
	 */
	private static boolean realFftSmall(float[] in_out, int fft_length, boolean forward) {
		// Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		int N = fft_length;
		int M = (N / 2);
		// theta is the angle between neighbouring bins of the length-N real transform. Its sign is
		// flipped below on the forward true path.
		float theta = 3.1415927F / M;
		// h1r scales sums of mirror values by one half, so h1 is the average of the pair.
		float h1r = 0.5F;
		float h2i;

		// Инициализация коэффициентов типа и знака угла
		if (!forward) {
			// h2i and the sign of theta together pick conjugate twiddles: -0.5 with +pi/M when
			// producing a spectrum, +0.5 with -pi/M when consuming one.
			h2i = -0.5F;

			// Преобразование комплексного Фурье
			interleavedFft(in_out, M, false);
			// With a nonzero counter, this branch also takes the forward true coefficients.
			if (sTraceCount != 0) {
				h2i = 0.5F;
				theta = -theta;
			}
		} else {
			h2i = 0.5F;
			theta = -theta;
		}

		// Инициализация тригонометрической рекуррентной
		// формулы
		float wi = (float) Math.sin(theta);
		// wr and wi start at bin 1's angle rather than at 1 and 0, because the loop begins with
		// bin 1 and its mirror. DC and Nyquist are handled after the loop.
		float wr = (float) Math.cos(theta);
		// wpr is cos(theta) - 1, so the update at the end of each pass adds a small correction to
		// (wr, wi) that equals rotating it by theta.
		float wpr = wr - 1.0F;
		float wpi = wi;

		// Расчет пар зеркальных индексов
		int i0 = 2 * M + 3;
		// i0 is N + 3, so i4 = N + 3 - 2*i1 mirrors i2 = 2*i1 - 1 around the middle. The indices
		// are 1-based, hence the - 1 on every access. For N = 16, i1 = 2 pairs bin 1 at floats 2,
		// 3 with bin 7 at floats 14, 15. The last i1, M/2 + 1, makes i2 equal i4, so the middle
		// bin is combined with itself; wr is then near zero, so it keeps its value up to rounding.
		for (int i1 = 2; i1 <= M / 2 + 1; i1++) {
			//Инициализация зеркальных индексов
			int i2 = 2 * i1 - 1;
			int i3 = i2 + 1;
			int i4 = i0 - i3;
			int i5 = i4 + 1;

			//Расчет временных переменных
			float h1r_temp = h1r * (in_out[i2 - 1] + in_out[i4 - 1]);
			float h1i_temp = h1r * (in_out[i3 - 1] - in_out[i5 - 1]);
			float h2r_temp = -h2i * (in_out[i3 - 1] + in_out[i5 - 1]);
			float h2i_temp = -h2i * (in_out[i4 - 1] - in_out[i2 - 1]);

			//Расчет выборок ДПФ в зеркальных индексах
			in_out[i2 - 1] = h1r_temp + wr * h2r_temp - wi * h2i_temp;
			in_out[i3 - 1] = h1i_temp + wr * h2i_temp + wi * h2r_temp;
			in_out[i4 - 1] = h1r_temp - wr * h2r_temp + wi * h2i_temp;
			in_out[i5 - 1] = -h1i_temp + wr * h2i_temp + wi * h2r_temp;

			//Обновление тригонометрических составляющих рекуррентных формул
			float wr_temp = wr;
			// wr_temp holds the old wr because the wi update needs it after wr has been
			// overwritten.
			wr = wr * wpr - wi * wpi + wr;
			wi = wi * wpr + wr_temp * wpi + wi;
			if (sTraceCount != 0)
				break;
		}

		// Проверка флага преобразования
		if (!forward) {
			//Установка нулевой и центральной составляющих
			float temp_r = in_out[0];
			// On the forward false path, DC and Nyquist come from the first complex output (a, b):
			// DC is a + b and Nyquist is a - b, both real. The Nyquist goes to the extra pair at
			// the end of the array. Example: a = 3 and b = 1 give DC 4 and Nyquist 2.
			in_out[0] = temp_r + in_out[1];
			in_out[N] = temp_r - in_out[1];

			//Обнуление мнимых частей нулевой и центральной составляющих
			in_out[1] = 0.0F;
			in_out[N + 1] = 0.0F;
			// With the counter at zero, the forward false path ends here, and everything after it
			// belongs to the forward true path.
			if (sTraceCount == 0)
				return (true);
		}

		// Расчет нулевой и центральной составляющих
		float temp_r = in_out[0];
		// Forward true path: DC from in_out[0] and the Nyquist real part from in_out[N] are packed
		// back into one complex value and halved. For example, DC 4 and Nyquist 2 give 3 and 1,
		// which undoes the split above. in_out[N + 1] is not read.
		in_out[0] = h1r * (temp_r + in_out[N]);
		in_out[1] = h1r * (temp_r - in_out[N]);

		// Расчет комплексного обратного преобразования Фурье
		interleavedFft(in_out, M, true);

		// Возврат итоги работы блока
		return (true);
	}

	/**
	 * Radix-2 decimation-in-frequency FFT on split arrays of N = fft_length values. Each stage
	 * pairs elements l2 apart, keeps their sum in place and stores their difference times a
	 * running twiddle; a bit-reversal swap loop then restores natural order. N must be a power of
	 * two for the pairs to cover the arrays exactly. forward sets s = +1, so twiddles rotate by
	 * positive angles, and only forward divides the result by N.
	 */
	private static boolean complexFftRadix2(float[] in_out_r, float[] in_out_i, int fft_length, boolean forward) {
		// Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		// Объект индексов, временных переменных
		int N, i, j, i1, i2, l, l2, k, s, loglen;
		double theta, cos_const, sin_const, cw_r, cw_i, r_temp;
		float sum_r, sum_i, dif_r, dif_i;

		//////////////////////////////////////////////////////////////////
		//Расчет преобразования ДПФ
		//////////////////////////////////////////////////////////////////

		//Инициализация переменных
		N = fft_length;
		// loglen ends as log2 N for a power of two. For N = 8, l goes 2, 4, 8 while loglen goes 1,
		// 2, 3.
		s = forward ? +1 : -1;
		loglen = 1;
		l = 2;
		while (l < N) {
			l = 2 * l;
			loglen++;
			if (sTraceCount != 0)
				break;
		}

		//Итерационный расчет Фурье
		for (k = 1; k <= loglen; k++) {
			//Инициализация интервала
			l = 2;
			// Stage k uses span l = 2^(loglen + 1 - k). For N = 8 the spans are 8, 4, 2 and the
			// pair distance l2 is 4, 2, 1.
			j = 1;
			while (j < loglen + 1 - k) {
				l = 2 * l;
				j++;
				if (sTraceCount != 0)
					break;
			}
			l2 = l / 2;

			//Инициализация тригонометрических коэффициентов
			cw_r = 1.0;
			cw_i = 0.0;
			// theta is 2*pi / l, and cw starts at 1, so pass j of the loop below uses the twiddle
			// rotated by (j - 1) * theta.
			theta = Math.PI / l2;
			cos_const = Math.cos(theta);
			sin_const = s * Math.sin(theta);

			//Расчет "бабочек"
			for (j = 1; j <= l2; j++) {
				// i walks j, j + l, j + 2l, ..., so every element belongs to exactly one pair per
				// stage. i is 1-based and i2 is 0-based, which is why the first element of the
				// pair is read at i - 1.
				for (i = j; i <= N; i += l) {
					//Определение индекса пары
					i2 = i + l2 - 1;

					//Расчет "бабочки"
					sum_r = in_out_r[i - 1] + in_out_r[i2];
					sum_i = in_out_i[i - 1] + in_out_i[i2];
					dif_r = in_out_r[i - 1] - in_out_r[i2];
					dif_i = in_out_i[i - 1] - in_out_i[i2];
					// Only the difference is rotated, which is the decimation-in-frequency
					// butterfly. Both sum and difference are taken before either slot is written.
					in_out_r[i2] = (float) (dif_r * cw_r - dif_i * cw_i);
					in_out_i[i2] = (float) (dif_i * cw_r + dif_r * cw_i);
					in_out_r[i - 1] = sum_r;
					in_out_i[i - 1] = sum_i;
					if (sTraceCount != 0)
						break;
				}
				//Расчет тригонометрических коэффициентов
				r_temp = cw_r * cos_const - cw_i * sin_const;
				cw_i = cw_i * cos_const + cw_r * sin_const;
				cw_r = r_temp;
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}

		// Бит-реверсия индексов
		j = 1;
		// j holds the 1-based bit-reversed partner of i, and swapping only when i < j exchanges
		// each pair once. For N = 8, i = 2 swaps with j = 5 and i = 4 swaps with j = 7.
		for (i = 1; i <= N - 1; i++) {
			// Проверка условия обмена
			if (i < j) {
				//Определение обменивающихся индексов
				i1 = j - 1;
				i2 = i - 1;

				//Обмен
				sum_r = in_out_r[i1];
				sum_i = in_out_i[i1];
				in_out_r[i1] = in_out_r[i2];
				in_out_i[i1] = in_out_i[i2];
				in_out_r[i2] = sum_r;
				in_out_i[i2] = sum_i;
			}

			//Определение следующего номера для обмена
			k = N / 2;
			while (k < j) {
				j = j - k;
				k = k / 2;
				if (sTraceCount != 0)
					break;
			}
			j = j + k;
			if (sTraceCount != 0)
				break;
		}

		// Нормировка результатов преобразования
		if (forward) {
			// Forward results are divided by N, so a constant input of 1 gives 1 in element 0 and
			// zeros elsewhere.
			for (j = 0; j < N; j++) {
				in_out_r[j] /= (float) N;
				in_out_i[j] /= (float) N;
				if (sTraceCount != 0)
					break;
			}
		}

		//Возврат признака завершения
		return true;
	}

	/**
	 * Real FFT built from radix-8 stages plus one radix-2 or radix-4 stage for the leftover bits
	 * of log2 N. N must be a power of two from 2 to 32768, and it is at least 2048 when reached
	 * through realTransform; the array needs N + 2 floats. forward false runs the leftover stage,
	 * growing radix-8 twiddle stages, two reorderings and a conjugation, and ends with DC and
	 * Nyquist as real-only first and last pairs. forward true walks the same steps backwards using
	 * radix8Pass and divides by N.
	 */
	private static boolean realFftLarge(float[] in_out, int fft_length, boolean forward) {
		// Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		int N, Nexp, Nstage, Mstage, M, M8, i, j;
		float scale;

		//////////////////////////////////////////////////////////////////
		//Расчет преобразования ДПФ
		//////////////////////////////////////////////////////////////////

		//Инициализация переменных
		N = fft_length;

		//Определение мощности преобразования
		j = 1;
		Nexp = 0;
		// Finds Nexp = log2 N by doubling j up to 2^15. If no power matches, j ends at 32768 and
		// the check below rejects N before any data changes.
		for (i = 1; i <= 15; i++) {
			Nexp = i;
			j = 2 * j;
			if (j == N)
				break;
			if (sTraceCount != 0)
				break;
		}

		//Контроль индекса
		if (j != N)
			return false;

		//Определение количества ступеней преобразования
		Nstage = Nexp / 3;
		// Splits the bits into radix-8 stages and a leftover. N = 2048 has Nexp 11, giving 3
		// radix-8 stages and Mstage 2; N = 4096 gives 4 and 0; N = 8192 gives 4 and 1.
		Mstage = Nexp - 3 * Nstage;

		// On the forward false path the leftover stage runs first over the whole array, and the
		// radix-8 stages that follow work on ever larger spans.
		if (!forward) {
			//Начальная ступень радикс-2 или радикс-4
			if (Mstage == 0) {
				// Mstage 0 needs no leftover stage. M8 = 1 makes the first radix-8 stage below use
				// M8 = 8.
				M8 = 1;
				if (sTraceCount != 0) {
					M8 = 4;
					M = N / M8;
					radix4Pass(M, in_out, 0, M, 2 * M, 3 * M);
				}
			} else if (Mstage == 1) {
				// One leftover bit gives a single sum and difference across the two halves, with M
				// = N/2.
				M8 = 2;
				M = N / M8;
				radix2Pass(M, in_out, 0, M);
				if (sTraceCount != 0) {
					M8 = 4;
					M = N / M8;
					radix4Pass(M, in_out, 0, M, 2 * M, 3 * M);
				}
			} else {
				// Two leftover bits give a four-point pass over the four quarters; for example, N
				// = 2048 gives M = 512.
				M8 = 4;
				M = N / M8;
				radix4Pass(M, in_out, 0, M, 2 * M, 3 * M);
			}

			//Радикс-8 прямое ДПФ
			if (Nstage > 0) {
				// Each stage multiplies the span M8 by 8 and divides the block width M by 8, so
				// the last stage has M8 = N and M = 1. For N = 2048 the stages use (M8, M) = (32,
				// 64), (256, 8), (2048, 1).
				for (i = 1; i <= Nstage; i++) {
					M8 = 8 * M8;
					M = N / M8;
					// The i-offsets and d-offsets passed are the same eight multiples of M, so
					// both groups address the same eight sub-blocks inside each block.
					radix8TwiddlePass(M, M8, in_out, 0, M, 2 * M, 3 * M, 4 * M, 5 * M, 6 * M, 7 * M, 0, M, 2 * M, 3 * M,
							4 * M, 5 * M, 6 * M, 7 * M);
					if (sTraceCount != 0)
						break;
				}
			}

			//Бит-реверсия индексов
			Bit_Reverse_Real(Nexp, in_out);
			// Bit_Reverse_Real first reverses the odd-index floats within each power-of-two range,
			// and then Bit_Reverse puts the (re, im) pairs into bit-reversed order.
			Bit_Reverse(Nexp, in_out);

			//Перенос центральной составляющей и обнуление мнимых частей
			scale = in_out[1];
			// Slot 1 holds the Nyquist real part after the stages. It moves to in_out[N], and the
			// imaginary slots of DC and Nyquist are set to zero to match the packed layout.
			in_out[1] = 0.0F;
			in_out[N] = scale;
			in_out[N + 1] = 0.0F;

			// Инвертирование мнимой части
			i = 4;
			// Negates in_out[3], in_out[5], ..., in_out[N - 1], which conjugates bins 1 to N/2 -
			// 1. With the counter at zero, the method returns true once i passes N.
			do {
				if (i > N)
					return (true);
				in_out[i - 1] = -in_out[i - 1];
				i += 2;
			} while (sTraceCount == 0);
		}

		// Forward true path: the Nyquist real part moves from in_out[N] into slot 1 so the whole
		// spectrum fits in the first N floats. in_out[N] and in_out[N + 1] are left as they are.
		in_out[1] = in_out[N];
		// Scaling by 1/N comes before any pass; for N = 4096, each of the first 4096 floats is
		// divided by 4096.
		scale = N;
		for (i = 0; i < N; i++) {
			in_out[i] /= scale;
			if (sTraceCount != 0)
				break;
		}

		// Инвертирование мнимой части
		for (i = 4; i <= N; i += 2) {
			// Same conjugation as in the other direction, applied here before the reorderings.
			in_out[i - 1] = -in_out[i - 1];
			if (sTraceCount != 0)
				break;
		}

		// Бит-реверсия индексов
		Bit_Reverse(Nexp, in_out);
		// The two reorderings run in the opposite order to the forward false path: pairs first,
		// then the odd-index reversal.
		Bit_Reverse_Real(Nexp, in_out);

		//Радикс-8 обратное ДПФ
		if (Nstage != 0) {
			// Spans now shrink from N by a factor of 8 per stage, so block widths M go 1, 8, 64,
			// ..., the reverse of the forward false path.
			M8 = N;
			for (i = 1; i <= Nstage; i++) {
				M = N / M8;
				radix8Pass(M, M8, in_out, 0, M, 2 * M, 3 * M, 4 * M, 5 * M, 6 * M, 7 * M, 0, M, 2 * M, 3 * M,
						4 * M, 5 * M, 6 * M, 7 * M);
				M8 = M8 / 8;
				if (sTraceCount != 0)
					break;
			}
		}

		//Двугладное обратное ДПФ
		if (Mstage == 1) {
			// With one leftover bit, the last step is the same sum and difference of the two
			// halves that the other direction runs first.
			M = N / 2;
			radix2Pass(M, in_out, 0, M);
			if (sTraceCount == 0)
				return (true);
		}

		// Two leftover bits finish with radix2Combine over the four quarters.
		if (Mstage > 1) {
			M = N / 4;
			radix2Combine(M, in_out, 0, M, 2 * M, 3 * M);
		}

		return (true);
	}

	/**
	 * Four-point combine over the quarter blocks at i0..i3, each M long. The first two quarters
	 * give sum and difference t1, the third and fourth enter doubled as t2, and the outputs are t1
	 * plus and minus t2. Example: values 1, 2, 3, 4 at one k give t1 = (3, -1) and t2 = (6, 8), so
	 * i0, i1 get 9, 7 and i2, i3 get -3, -9.
	 */
	private static void radix2Combine(int M, float[] in_out, int i0, int i1, int i2, int i3) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		int k;
		float t1_r, t1_i;
		float t2_r, t2_i;

		k = 0;
		while (k < M) {
			t1_r = in_out[i0 + k] + in_out[i1 + k];
			t1_i = in_out[i0 + k] - in_out[i1 + k];
			t2_r = (in_out[i2 + k] + in_out[i2 + k]);
			t2_i = (in_out[i3 + k] + in_out[i3 + k]);
			in_out[i0 + k] = t1_r + t2_r;
			in_out[i2 + k] = t1_r - t2_r;
			in_out[i1 + k] = t1_i + t2_i;
			in_out[i3 + k] = t1_i - t2_i;
			k = k + 1;
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * One radix-8 stage for the forward true path of realFftLarge, working on blocks of 8k floats.
	 * N is the stage span M8 and k is its block width, with N * k equal to the full length. The
	 * nested loops set the order in which block pairs are visited. The first visit (mk = 0)
	 * handles blocks 0 and 1 with fixed coefficients, and every later visit handles one pair of
	 * blocks with twiddles for the angle mk * pi / N.
	 */
	private static void radix8Pass(int k, int N, float[] in_out, int i0, int i1, int i2, int i3, int i4, int i5,
			int i6, int i7, int d0, int d1, int d2, int d3, int d4, int d5, int d6, int d7) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		int[] steps = new int[15];
		// c8 and s8 are the cosine and sine of pi/8 and c45 is the cosine of pi/4, all as float
		// literals.
		float c8 = 0.9238795F;
		float c45 = 0.70710677F;
		float sqrt2 = 1.4142137F;
		float pi = 3.1415925F;
		float s8 = 0.38268343F;

		//Инициализация индексного вектора
		steps[0] = N / 8;
		// steps[0] is N/8, and each later entry halves the one before until it reaches 2, after
		// which every entry stays 2; an N/8 below 2 (N = 8) is raised to 2. For N = 64 the table
		// is 8, 4, 2, 2, ...
		for (int j = 1; j < 15; j++) {
			if (steps[j - 1] < 2) {
				steps[j - 1] = 2;
				steps[j] = 2;
				if (sTraceCount != 0)
					steps[j] = steps[j - 1] / 2;
			} else if (steps[j - 1] == 2) {
				steps[j] = 2;
				if (sTraceCount != 0)
					steps[j] = steps[j - 1] / 2;
			} else {
				steps[j] = steps[j - 1] / 2;
			}
			if (sTraceCount != 0)
				break;
		}
		int j0 = steps[0];
		int j1 = steps[1];
		int j2 = steps[2];
		int j3 = steps[3];
		int j4 = steps[4];
		int j5 = steps[5];
		int j6 = steps[6];
		int j7 = steps[7];
		int j8 = steps[8];
		int j9 = steps[9];
		int j10 = steps[10];
		int j11 = steps[11];
		int j12 = steps[12];
		int j13 = steps[13];
		int j14 = steps[14];

		//Инициализация параметров поворота
		float theta_step = pi / N;
		// blk_lo climbs and blk_hi falls within the range [blk_lim, 2*blk_lim), and the range
		// doubles when they cross. The pairs come out as (2, 3), (4, 7), (6, 5), (8, 15), (10,
		// 13), (12, 11), (14, 9), ...
		int blk_hi = 3;
		int blk_lim = 2;
		int blk_lo = 2;

		// A loop whose table entry is 2 runs only once, so just the loops with larger entries
		// vary. For N = 64, m0 visits 2, 6, 4, 8, so mk = m0 - 2 is 0, 4, 2, 6; that is N/16
		// visits, which cover all blocks.
		for (int m14 = 2; m14 <= j14; m14 += 2) {
			for (int m13 = m14; m13 <= j13; m13 += j14) {
				for (int m12 = m13; m12 <= j12; m12 += j13) {
					for (int m11 = m12; m11 <= j11; m11 += j12) {
						for (int m10 = m11; m10 <= j10; m10 += j11) {
							for (int m9 = m10; m9 <= j9; m9 += j10) {
								for (int m8 = m9; m8 <= j8; m8 += j9) {
									for (int m7 = m8; m7 <= j7; m7 += j8) {
										for (int m6 = m7; m6 <= j6; m6 += j7) {
											for (int m5 = m6; m5 <= j5; m5 += j6) {
												for (int m4 = m5; m4 <= j4; m4 += j5) {
													for (int m3 = m4; m3 <= j3; m3 += j4) {
														for (int m2 = m3; m2 <= j2; m2 += j3) {
															for (int m1 = m2; m1 <= j1; m1 += j2) {
																for (int m0 = m1; m0 <= j0; m0 += j1) {
																	// mk is a float copy of m0 - 2, and zero marks the
																	// first visit.
																	float mk = m0 - 2;
																	stage: {
																		// First visit: blocks 0 and 1 use the fixed
																		// butterfly and, when N is above 8, the pi/8
																		// butterfly. break stage then skips the twiddle code
																		// and leaves blk_lo and blk_hi unchanged for the
																		// next visit.
																		if (mk <= 0.0) {
																			//Блок без поворотных множителей
																			for (int m = 0; m < k; m++) {
																				float t1 = in_out[i0 + m] + in_out[i1 + m];
																				float t2 = in_out[i0 + m] - in_out[i1 + m];
																				float t3 = in_out[i2 + m] + in_out[i2 + m];
																				float t4 = in_out[i3 + m] + in_out[i3 + m];
																				float t5 = in_out[i4 + m] + in_out[i6 + m];
																				float t6 = in_out[i7 + m] - in_out[i5 + m];
																				float t7 = in_out[i4 + m] - in_out[i6 + m];
																				float t8 = in_out[i7 + m] + in_out[i5 + m];
																				float t9 = c45 * (t8 + t7);
																				float t10 = c45 * (t8 - t7);
																				float t11 = t1 + t3;
																				float t12 = t2 + t4;
																				float t13 = t1 - t3;
																				float t14 = t2 - t4;
																				float t15 = t5 + t5;
																				float t16 = t9 + t9;
																				float t17 = t6 + t6;
																				float t18 = t10 + t10;
																				in_out[i0 + m] = t11 + t15;
																				in_out[i1 + m] = t12 + t16;
																				in_out[i2 + m] = t13 + t17;
																				in_out[i3 + m] = t14 + t18;
																				in_out[i4 + m] = t11 - t15;
																				in_out[i5 + m] = t12 - t16;
																				in_out[i6 + m] = t13 - t17;
																				in_out[i7 + m] = t14 - t18;
																				if (sTraceCount != 0)
																					break;
																			}
																			// With N = 8 the whole array is a single block of
																			// 8k, so there is no block 1 to process.
																			if (N <= 8)
																				break stage;

																			//Блок с множителями для угла pi/8
																			int m_start = k * 8 + 1;
																			int m_end = m_start + k - 1;
																			int m = m_start - 1;
																			do {
																				if (m >= m_end)
																					break stage;
																				float t1 = in_out[d0 + m] + in_out[d6 + m];
																				float t2 = in_out[d7 + m] - in_out[d1 + m];
																				float t3 = in_out[d0 + m] - in_out[d6 + m];
																				float t4 = in_out[d7 + m] + in_out[d1 + m];
																				float t5 = t3 * c8 + t4 * s8;
																				float t6 = t4 * c8 - t3 * s8;
																				float t7 = in_out[d2 + m] + in_out[d4 + m];
																				float t8 = in_out[d5 + m] - in_out[d3 + m];
																				float t9 = in_out[d2 + m] - in_out[d4 + m];
																				float t10 = in_out[d5 + m] + in_out[d3 + m];
																				float t11 = t10 * c8 - t9 * s8;
																				float t12 = -t10 * s8 - t9 * c8;
																				in_out[d0 + m] = t1 + t7 + (t1 + t7);
																				in_out[d4 + m] = t2 + t8 + (t2 + t8);
																				in_out[d1 + m] = t5 + t11 + (t5 + t11);
																				in_out[d5 + m] = t6 + t12 + (t6 + t12);
																				float t13 = t1 - t7;
																				float t14 = t2 - t8;
																				in_out[d2 + m] = sqrt2 * (t14 + t13);
																				in_out[d6 + m] = sqrt2 * (t14 - t13);
																				float t15 = t5 - t11;
																				float t16 = t6 - t12;
																				in_out[d3 + m] = sqrt2 * (t16 + t15);
																				in_out[d7 + m] = sqrt2 * (t16 - t15);
																				m++;
																			} while (sTraceCount == 0);
																		}

																		//Расчет поворотных множителей
																		float theta = mk * theta_step;
																		float sn = (float) Math.sin(theta);
																		float c1 = (float) Math.cos(theta);
																		// s1 is the negated sine here, the opposite sign to
																		// radix8TwiddlePass.
																		float s1 = -sn;
																		float c2 = c1 * c1 - s1 * s1;
																		float s2 = c1 * s1 + c1 * s1;
																		float c3 = c1 * c2 - s1 * s2;
																		float s3 = c2 * s1 + s2 * c1;
																		float c4 = c2 * c2 - s2 * s2;
																		float s4 = c2 * s2 + c2 * s2;
																		float c5 = c2 * c3 - s2 * s3;
																		float s5 = c3 * s2 + s3 * c2;
																		float c6 = c3 * c3 - s3 * s3;
																		float s6 = c3 * s3 + c3 * s3;
																		float c7 = c3 * c4 - s3 * s4;
																		float s7 = c4 * s3 + s4 * c3;

																		//Пара симметричных блоков
																		int stride = k * 8;
																		int n_start = blk_lo * stride + 1;
																		int r_start = blk_hi * stride + 1;
																		int n_end = n_start + k - 1;
																		for (int n = n_start; n <= n_end; n++) {
																			int r = r_start + n - n_start;
																			// Each input pairs a sub-block of the low block with
																			// a mirrored sub-block of the high block: i0 with
																			// d6, i1 with d7, i2 with d4, and so on. All reads
																			// for this n happen before its sixteen writes.
																			float t1 = in_out[i0 + n - 1] + in_out[d6 + r - 1];
																			float t2 = in_out[d7 + r - 1] - in_out[i1 + n - 1];
																			float t3 = in_out[i0 + n - 1] - in_out[d6 + r - 1];
																			float t4 = in_out[d7 + r - 1] + in_out[i1 + n - 1];
																			float t5 = in_out[i2 + n - 1] + in_out[d4 + r - 1];
																			float t6 = in_out[d5 + r - 1] - in_out[i3 + n - 1];
																			float t7 = in_out[d5 + r - 1] + in_out[i3 + n - 1];
																			float t8 = in_out[d4 + r - 1] - in_out[i2 + n - 1];
																			float t9 = in_out[i4 + n - 1] + in_out[d2 + r - 1];
																			float t10 = in_out[d3 + r - 1] - in_out[i5 + n - 1];
																			float t11 = in_out[i4 + n - 1] - in_out[d2 + r - 1];
																			float t12 = in_out[d3 + r - 1] + in_out[i5 + n - 1];
																			float t13 = c45 * (t11 + t12);
																			float t14 = c45 * (t12 - t11);
																			float t15 = in_out[i6 + n - 1] + in_out[d0 + r - 1];
																			float t16 = in_out[d1 + r - 1] - in_out[i7 + n - 1];
																			float t17 = in_out[i6 + n - 1] - in_out[d0 + r - 1];
																			float t18 = in_out[d1 + r - 1] + in_out[i7 + n - 1];
																			float t19 = -c45 * (t17 - t18);
																			float t20 = -c45 * (t18 + t17);
																			float t21 = t1 + t5;
																			float t22 = t2 + t6;
																			float t23 = t3 + t7;
																			float t24 = t4 + t8;
																			float t25 = t1 - t5;
																			float t26 = t2 - t6;
																			float t27 = t3 - t7;
																			float t28 = t4 - t8;
																			float t29 = t9 + t15;
																			float t30 = t10 + t16;
																			float t31 = t13 + t19;
																			float t32 = t14 + t20;
																			float t33 = t10 - t16;
																			float t34 = t15 - t9;
																			float t35 = t14 - t20;
																			float t36 = t19 - t13;
																			// Output 0 is not rotated. Outputs 1 to 7 are
																			// rotated by powers 1 to 7 of (c1, s1) and written
																			// back to the low block through the i-offsets and to
																			// the high block through the d-offsets.
																			in_out[i0 + n - 1] = t21 + t29;
																			in_out[d0 + r - 1] = t22 + t30;
																			in_out[i1 + n - 1] = c1 * (t23 + t31)
																					- s1 * (t24 + t32);
																			in_out[d1 + r - 1] = c1 * (t24 + t32)
																					+ s1 * (t23 + t31);
																			in_out[i2 + n - 1] = c2 * (t25 + t33)
																					- s2 * (t26 + t34);
																			in_out[d2 + r - 1] = c2 * (t26 + t34)
																					+ s2 * (t25 + t33);
																			in_out[i3 + n - 1] = c3 * (t27 + t35)
																					- s3 * (t28 + t36);
																			in_out[d3 + r - 1] = c3 * (t28 + t36)
																					+ s3 * (t27 + t35);
																			in_out[i4 + n - 1] = c4 * (t21 - t29)
																					- s4 * (t22 - t30);
																			in_out[d4 + r - 1] = c4 * (t22 - t30)
																					+ s4 * (t21 - t29);
																			in_out[i5 + n - 1] = c5 * (t23 - t31)
																					- s5 * (t24 - t32);
																			in_out[d5 + r - 1] = c5 * (t24 - t32)
																					+ s5 * (t23 - t31);
																			in_out[i6 + n - 1] = c6 * (t25 - t33)
																					- s6 * (t26 - t34);
																			in_out[d6 + r - 1] = c6 * (t26 - t34)
																					+ s6 * (t25 - t33);
																			in_out[i7 + n - 1] = c7 * (t27 - t35)
																					- s7 * (t28 - t36);
																			in_out[d7 + r - 1] = c7 * (t28 - t36)
																					+ s7 * (t27 - t35);
																			if (sTraceCount != 0)
																				break;
																		}

																		//Переход к следующей паре блоков
																		blk_lo += 2;
																		blk_hi -= 2;
																		// When blk_hi drops to blk_lim, the current range is
																		// used up and blk_hi jumps to the top of the next
																		// range, 2*blk_lo - 1. For example, lo 4 with hi 1
																		// becomes hi 7 and lim 4.
																		if (blk_hi <= blk_lim) {
																			blk_hi = 2 * blk_lo - 1;
																			blk_lim = blk_lo;
																		}
																	}
																	if (sTraceCount != 0)
																		break;
																}
																if (sTraceCount != 0)
																	break;
															}
															if (sTraceCount != 0)
																break;
														}
														if (sTraceCount != 0)
															break;
													}
													if (sTraceCount != 0)
														break;
												}
												if (sTraceCount != 0)
													break;
											}
											if (sTraceCount != 0)
												break;
										}
										if (sTraceCount != 0)
											break;
									}
									if (sTraceCount != 0)
										break;
								}
								if (sTraceCount != 0)
									break;
							}
							if (sTraceCount != 0)
								break;
						}
						if (sTraceCount != 0)
							break;
					}
					if (sTraceCount != 0)
						break;
				}
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Reverses the order of the odd-index floats within each power-of-two range of 1-based
	 * positions up to n = 2^m, which are the imaginary parts of bins 2..3, 4..7, 8..15 and so on.
	 * For n = 16 it swaps in_out[5] with in_out[7], in_out[9] with in_out[15], and in_out[11] with
	 * in_out[13]. Even-index floats, in_out[1] and in_out[3] never move.
	 */
	private static void Bit_Reverse_Real(int m, float[] in_out) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		int i, j, jlim, n;
		float temp;

		//////////////////////////////////////////////////////////////////
		//Бит-реверсия индексов
		//////////////////////////////////////////////////////////////////

		j = 4;
		jlim = 2;
		n = 1 << m;
		for (i = 4; i <= n; i += 2) {
			//Обмен местами
			if (j > i) {
				temp = in_out[i - 1];
				in_out[i - 1] = in_out[j - 1];
				in_out[j - 1] = temp;
			}
			j = j - 2;
			// When j falls to jlim the range is finished, and j restarts at the top of the next
			// range, twice the current i.
			if (j <= jlim) {
				j = 2 * i;
				jlim = i;
			}
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Puts the 2^(m-1) (re, im) pairs in the first 2^m floats into bit-reversed order. A step
	 * table drives nested loops that generate the reversed position m0 while n counts up by 2. For
	 * m = 3, m0 visits 2, 6, 4, 8 as n goes 2, 4, 6, 8, so the only swap is pair 1 (floats 2, 3)
	 * with pair 2 (floats 4, 5).
	 */
	private static void Bit_Reverse(int m, float[] in_out) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		int[] steps = new int[15];
		float temp;

		//////////////////////////////////////////////////////////////////
		//Бит-реверсия индексов
		//////////////////////////////////////////////////////////////////

		//Инициализация индексного вектора
		steps[0] = 1 << m;
		// steps[j] is 2^(m - j) for j below m and 2 from m on. An entry of 2 makes its loop run
		// once.
		for (int j = 1; j < m; j++) {
			steps[j] = steps[j - 1] / 2;
			if (sTraceCount != 0)
				break;
		}
		for (int j = m; j < 15; j++) {
			steps[j] = 2;
			if (sTraceCount != 0)
				break;
		}
		int j0 = steps[0];
		int j1 = steps[1];
		int j2 = steps[2];
		int j3 = steps[3];
		int j4 = steps[4];
		int j5 = steps[5];
		int j6 = steps[6];
		int j7 = steps[7];
		int j8 = steps[8];
		int j9 = steps[9];
		int j10 = steps[10];
		int j11 = steps[11];
		int j12 = steps[12];
		int j13 = steps[13];
		int j14 = steps[14];

		int n = 2;
		for (int m14 = 2; m14 <= j14; m14 += 2) {
			for (int m13 = m14; m13 <= j13; m13 += j14) {
				for (int m12 = m13; m12 <= j12; m12 += j13) {
					for (int m11 = m12; m11 <= j11; m11 += j12) {
						for (int m10 = m11; m10 <= j10; m10 += j11) {
							for (int m9 = m10; m9 <= j9; m9 += j10) {
								for (int m8 = m9; m8 <= j8; m8 += j9) {
									for (int m7 = m8; m7 <= j7; m7 += j8) {
										for (int m6 = m7; m6 <= j6; m6 += j7) {
											for (int m5 = m6; m5 <= j5; m5 += j6) {
												for (int m4 = m5; m4 <= j4; m4 += j5) {
													for (int m3 = m4; m3 <= j3; m3 += j4) {
														for (int m2 = m3; m2 <= j2; m2 += j3) {
															for (int m1 = m2; m1 <= j1; m1 += j2) {
																for (int m0 = m1; m0 <= j0; m0 += j1) {
																	//Контроль совпадения индексов
																	if (n < m0) {
																		temp = in_out[n - 2];
																		in_out[n - 2] = in_out[m0 - 2];
																		in_out[m0 - 2] = temp;
																		temp = in_out[n - 1];
																		in_out[n - 1] = in_out[m0 - 1];
																		in_out[m0 - 1] = temp;
																	}
																	//Увеличение индекса
																	n = n + 2;
																	if (sTraceCount != 0)
																		break;
																}
																if (sTraceCount != 0)
																	break;
															}
															if (sTraceCount != 0)
																break;
														}
														if (sTraceCount != 0)
															break;
													}
													if (sTraceCount != 0)
														break;
												}
												if (sTraceCount != 0)
													break;
											}
											if (sTraceCount != 0)
												break;
										}
										if (sTraceCount != 0)
											break;
									}
									if (sTraceCount != 0)
										break;
								}
								if (sTraceCount != 0)
									break;
							}
							if (sTraceCount != 0)
								break;
						}
						if (sTraceCount != 0)
							break;
					}
					if (sTraceCount != 0)
						break;
				}
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}

		return;
	}

	/**
	 * Sum and difference of two M-long blocks at i0 and i1, done in place. The difference is
	 * written before the sum, so it still reads the old value at i0; for example, 5 and 2 become 7
	 * and 3.
	 */
	private static void radix2Pass(int M, float[] in_out, int i0, int i1) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		float t_r;

		//////////////////////////////////////////////////////////////////
		//Выполнение радикс-2 прохода
		//////////////////////////////////////////////////////////////////
		for (int k = 0; k < M; k++) {
			t_r = in_out[k + i0] + in_out[k + i1];
			in_out[k + i1] = in_out[k + i0] - in_out[k + i1];
			in_out[k + i0] = t_r;
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Four-point pass over four M-long blocks. i2 and i3 get a0 - a2 and a1 - a3, and i0, i1 get
	 * sw_r plus and minus sw_i. The i2 and i3 writes come before i0 and i1 are overwritten, so
	 * they still see the original values. Example: 1, 2, 3, 4 becomes 10, -2, -2, -2.
	 */
	private static void radix4Pass(int M, float[] in_out, int i0, int i1, int i2, int i3) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		float sw_r, sw_i;

		m_loop:
		for (int m = 0; m < M; m++) {
			sw_r = in_out[i0 + m] + in_out[i2 + m];
			sw_i = in_out[i1 + m] + in_out[i3 + m];
			in_out[i2 + m] = in_out[i0 + m] - in_out[i2 + m];
			in_out[i3 + m] = in_out[i1 + m] - in_out[i3 + m];
			in_out[i0 + m] = sw_r + sw_i;
			in_out[i1 + m] = sw_r - sw_i;
			if (sTraceCount != 0)
				break m_loop;
		}
		return;
	}

	/**
	 * Radix-8 stage for the forward false path of realFftLarge. It uses the same step table,
	 * visiting order and blk_lo/blk_hi walk as radix8Pass, but the butterfly runs the other way:
	 * in the twiddle branch the inputs are rotated first and then combined, where radix8Pass
	 * combines first and rotates the outputs.
	 */
	private static void radix8TwiddlePass(int k, int N, float[] in_out, int i0, int i1, int i2, int i3, int i4, int i5,
			int i6, int i7, int d0, int d1, int d2, int d3, int d4, int d5, int d6, int d7) {
		int sTraceCount = cgFFTParameters.traceEnabled;
		int[] steps = new int[15];
		float c8 = 0.9238795F;
		float c45 = 0.70710677F;
		float pi = 3.1415925F;
		float s8 = 0.38268343F;

		//Инициализация индексного вектора
		steps[0] = N / 8;
		for (int j = 1; j < 15; j++) {
			if (steps[j - 1] < 2) {
				steps[j - 1] = 2;
				steps[j] = 2;
				if (sTraceCount != 0)
					steps[j] = steps[j - 1] / 2;
			} else if (steps[j - 1] == 2) {
				steps[j] = 2;
				if (sTraceCount != 0)
					steps[j] = steps[j - 1] / 2;
			} else {
				steps[j] = steps[j - 1] / 2;
			}
			if (sTraceCount != 0)
				break;
		}
		int j0 = steps[0];
		int j1 = steps[1];
		int j2 = steps[2];
		int j3 = steps[3];
		int j4 = steps[4];
		int j5 = steps[5];
		int j6 = steps[6];
		int j7 = steps[7];
		int j8 = steps[8];
		int j9 = steps[9];
		int j10 = steps[10];
		int j11 = steps[11];
		int j12 = steps[12];
		int j13 = steps[13];
		int j14 = steps[14];

		//Инициализация параметров поворота
		float theta_step = pi / N;
		int blk_hi = 3;
		int blk_lim = 2;
		int blk_lo = 2;

		for (int m14 = 2; m14 <= j14; m14 += 2) {
			for (int m13 = m14; m13 <= j13; m13 += j14) {
				for (int m12 = m13; m12 <= j12; m12 += j13) {
					for (int m11 = m12; m11 <= j11; m11 += j12) {
						for (int m10 = m11; m10 <= j10; m10 += j11) {
							for (int m9 = m10; m9 <= j9; m9 += j10) {
								for (int m8 = m9; m8 <= j8; m8 += j9) {
									for (int m7 = m8; m7 <= j7; m7 += j8) {
										for (int m6 = m7; m6 <= j6; m6 += j7) {
											for (int m5 = m6; m5 <= j5; m5 += j6) {
												for (int m4 = m5; m4 <= j4; m4 += j5) {
													for (int m3 = m4; m3 <= j3; m3 += j4) {
														for (int m2 = m3; m2 <= j2; m2 += j3) {
															for (int m1 = m2; m1 <= j1; m1 += j2) {
																for (int m0 = m1; m0 <= j0; m0 += j1) {
																	float mk = m0 - 2;
																	stage: {
																		if (mk <= 0.0) {
																			//Блок без поворотных множителей
																			for (int m = 0; m < k; m++) {
																				// Block 0: all eight inputs are read into t1..t8
																				// before any write. They are combined at distance 4
																				// and then 2, and c45 is applied to the odd terms.
																				float t1 = in_out[i0 + m] + in_out[i4 + m];
																				float t2 = in_out[i1 + m] + in_out[i5 + m];
																				float t3 = in_out[i2 + m] + in_out[i6 + m];
																				float t4 = in_out[i3 + m] + in_out[i7 + m];
																				float t5 = in_out[i0 + m] - in_out[i4 + m];
																				float t6 = in_out[i1 + m] - in_out[i5 + m];
																				float t7 = in_out[i2 + m] - in_out[i6 + m];
																				float t8 = in_out[i3 + m] - in_out[i7 + m];
																				in_out[i2 + m] = t1 - t3;
																				in_out[i3 + m] = t2 - t4;
																				float t9 = t1 + t3;
																				float t10 = t2 + t4;
																				in_out[i0 + m] = t9 + t10;
																				in_out[i1 + m] = t9 - t10;
																				float t11 = c45 * (t6 - t8);
																				float t12 = c45 * (t6 + t8);
																				in_out[i4 + m] = t5 + t11;
																				in_out[i7 + m] = t7 + t12;
																				in_out[i6 + m] = t5 - t11;
																				in_out[i5 + m] = t12 - t7;
																				if (sTraceCount != 0)
																					break;
																			}
																			if (N <= 8)
																				break stage;

																			//Блок с множителями для угла pi/8
																			int m_start = k * 8 + 1;
																			int m_end = m_start + k - 1;
																			int m = m_start;
																			do {
																				if (m > m_end)
																					break stage;
																				float t1 = c45 * (in_out[d2 + m - 1]
																						- in_out[d6 + m - 1]);
																				float t2 = c45 * (in_out[d2 + m - 1]
																						+ in_out[d6 + m - 1]);
																				float t3 = in_out[d0 + m - 1] + t1;
																				float t4 = in_out[d4 + m - 1] + t2;
																				float t5 = in_out[d0 + m - 1] - t1;
																				float t6 = in_out[d4 + m - 1] - t2;
																				float t7 = c45 * (in_out[d3 + m - 1]
																						- in_out[d7 + m - 1]);
																				float t8 = c45 * (in_out[d3 + m - 1]
																						+ in_out[d7 + m - 1]);
																				float t9 = in_out[d1 + m - 1] + t7;
																				float t10 = in_out[d5 + m - 1] + t8;
																				float t11 = in_out[d1 + m - 1] - t7;
																				float t12 = in_out[d5 + m - 1] - t8;
																				float t13 = t9 * c8 - t10 * s8;
																				float t14 = t10 * c8 + t9 * s8;
																				in_out[d0 + m - 1] = t3 + t13;
																				in_out[d6 + m - 1] = t3 - t13;
																				in_out[d7 + m - 1] = t4 + t14;
																				in_out[d1 + m - 1] = t14 - t4;
																				float t15 = -t11 * s8 - t12 * c8;
																				float t16 = -t12 * s8 + t11 * c8;
																				in_out[d2 + m - 1] = t5 + t15;
																				in_out[d4 + m - 1] = t5 - t15;
																				in_out[d5 + m - 1] = t6 + t16;
																				in_out[d3 + m - 1] = t16 - t6;
																				m++;
																			} while (sTraceCount == 0);
																		}

																		//Расчет поворотных множителей
																		float theta = mk * theta_step;
																		// The plain sine is used, not negated, so twiddles
																		// rotate by +theta; the higher powers are built by
																		// angle addition as in radix8Pass.
																		float s1 = (float) Math.sin(theta);
																		float c1 = (float) Math.cos(theta);
																		float c2 = c1 * c1 - s1 * s1;
																		float s2 = c1 * s1 + c1 * s1;
																		float c3 = c1 * c2 - s1 * s2;
																		float s3 = c2 * s1 + s2 * c1;
																		float c4 = c2 * c2 - s2 * s2;
																		float s4 = c2 * s2 + c2 * s2;
																		float c5 = c2 * c3 - s2 * s3;
																		float s5 = c3 * s2 + s3 * c2;
																		float c6 = c3 * c3 - s3 * s3;
																		float s6 = c3 * s3 + c3 * s3;
																		float c7 = c3 * c4 - s3 * s4;
																		float s7 = c4 * s3 + s4 * c3;

																		//Пара симметричных блоков
																		int stride = k * 8;
																		int n_start = blk_lo * stride + 1;
																		int r_start = blk_hi * stride + 1;
																		int n_end = n_start + k - 1;
																		for (int n = n_start; n <= n_end; n++) {
																			int r = r_start + n - n_start;
																			// Inputs 1 to 7 are rotated first, each formed from
																			// the low block at n and the high block at r and
																			// rotated by the matching power of (c1, s1). Input 0
																			// is used as it is.
																			float t1 = in_out[i1 + n - 1] * c1
																					- in_out[d1 + r - 1] * s1;
																			float t2 = in_out[i1 + n - 1] * s1
																					+ in_out[d1 + r - 1] * c1;
																			float t3 = in_out[i2 + n - 1] * c2
																					- in_out[d2 + r - 1] * s2;
																			float t4 = in_out[i2 + n - 1] * s2
																					+ in_out[d2 + r - 1] * c2;
																			float t5 = in_out[i3 + n - 1] * c3
																					- in_out[d3 + r - 1] * s3;
																			float t6 = in_out[i3 + n - 1] * s3
																					+ in_out[d3 + r - 1] * c3;
																			float t7 = in_out[i4 + n - 1] * c4
																					- in_out[d4 + r - 1] * s4;
																			float t8 = in_out[i4 + n - 1] * s4
																					+ in_out[d4 + r - 1] * c4;
																			float t9 = in_out[i5 + n - 1] * c5
																					- in_out[d5 + r - 1] * s5;
																			float t10 = in_out[i5 + n - 1] * s5
																					+ in_out[d5 + r - 1] * c5;
																			float t11 = in_out[i6 + n - 1] * c6
																					- in_out[d6 + r - 1] * s6;
																			float t12 = in_out[i6 + n - 1] * s6
																					+ in_out[d6 + r - 1] * c6;
																			float t13 = in_out[i7 + n - 1] * c7
																					- in_out[d7 + r - 1] * s7;
																			float t14 = in_out[i7 + n - 1] * s7
																					+ in_out[d7 + r - 1] * c7;
																			float t15 = in_out[i0 + n - 1] + t7;
																			float t16 = in_out[d0 + r - 1] + t8;
																			float t17 = in_out[i0 + n - 1] - t7;
																			float t18 = in_out[d0 + r - 1] - t8;
																			float t19 = t1 + t9;
																			float t20 = t2 + t10;
																			float t21 = t1 - t9;
																			float t22 = t2 - t10;
																			float t23 = t3 + t11;
																			float t24 = t4 + t12;
																			float t25 = t3 - t11;
																			float t26 = t4 - t12;
																			float t27 = t5 + t13;
																			float t28 = t6 + t14;
																			float t29 = t5 - t13;
																			float t30 = t6 - t14;
																			float t31 = t15 + t23;
																			float t32 = t16 + t24;
																			float t33 = t15 - t23;
																			float t34 = t16 - t24;
																			float t35 = t19 + t27;
																			float t36 = t20 + t28;
																			float t37 = t19 - t27;
																			float t38 = t20 - t28;
																			float t39 = t17 - t26;
																			float t40 = t18 + t25;
																			float t41 = t17 + t26;
																			float t42 = t18 - t25;
																			float t43 = t21 - t30;
																			float t44 = t22 + t29;
																			float t45 = t21 + t30;
																			float t46 = t22 - t29;
																			// Results are spread across the two blocks in a
																			// fixed crosswise pattern; for example, t31 + t35
																			// goes to i0 at n and t32 + t36 goes to d7 at r.
																			in_out[i0 + n - 1] = t31 + t35;
																			in_out[d7 + r - 1] = t32 + t36;
																			in_out[d6 + r - 1] = t31 - t35;
																			in_out[i1 + n - 1] = t36 - t32;
																			in_out[i2 + n - 1] = t33 - t38;
																			in_out[d5 + r - 1] = t34 + t37;
																			in_out[d4 + r - 1] = t33 + t38;
																			in_out[i3 + n - 1] = t37 - t34;
																			float t47 = c45 * (t43 - t44);
																			float t48 = c45 * (t43 + t44);
																			in_out[i4 + n - 1] = t39 + t47;
																			in_out[d3 + r - 1] = t40 + t48;
																			in_out[d2 + r - 1] = t39 - t47;
																			in_out[i5 + n - 1] = t48 - t40;
																			float t49 = -c45 * (t45 + t46);
																			float t50 = -c45 * (t46 - t45);
																			in_out[i6 + n - 1] = t41 + t49;
																			in_out[d1 + r - 1] = t42 + t50;
																			in_out[d0 + r - 1] = t41 - t49;
																			in_out[i7 + n - 1] = t50 - t42;
																			if (sTraceCount != 0)
																				break;
																		}

																		//Переход к следующей паре блоков
																		blk_lo += 2;
																		blk_hi -= 2;
																		if (blk_hi <= blk_lim) {
																			blk_hi = 2 * blk_lo - 1;
																			blk_lim = blk_lo;
																		}
																	}
																	if (sTraceCount != 0)
																		break;
																}
																if (sTraceCount != 0)
																	break;
															}
															if (sTraceCount != 0)
																break;
														}
														if (sTraceCount != 0)
															break;
													}
													if (sTraceCount != 0)
														break;
												}
												if (sTraceCount != 0)
													break;
											}
											if (sTraceCount != 0)
												break;
										}
										if (sTraceCount != 0)
											break;
									}
									if (sTraceCount != 0)
										break;
								}
								if (sTraceCount != 0)
									break;
							}
							if (sTraceCount != 0)
								break;
						}
						if (sTraceCount != 0)
							break;
					}
					if (sTraceCount != 0)
						break;
				}
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Complex FFT of fft_length/2 (re, im) pairs stored interleaved in in_out. The pairs are
	 * copied into two temporary arrays, passed through complexFftRadix8, and copied back.
	 * fft_length counts floats, so 16 means 8 complex values, and an odd count leaves the last
	 * float untouched. The kernel's result is returned, which is false when fft_length/2 is not a
	 * power of two from 2 to 32768; in that case in_out is rewritten with its own values.
	 */
	public static boolean complexTransform(float[] in_out, int fft_length, boolean forward) {
		// Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		// Объект индексов, переменных
		int N, Nby2;
		float[] x_r;
		float[] x_i;
		int i, j;
		boolean success_flag;

		//////////////////////////////////////////////////////////////////
		//Расчет преобразования Фурье
		//////////////////////////////////////////////////////////////////

		//Контроль нулевого значения
		if (in_out == null && fft_length <= 0)
			return false;

		//Контроль длины преобразования
		N = fft_length;
		if (N <= 0)
			return false;

		//Выделение памяти под массив
		Nby2 = N / 2;
		// The temporaries are sized to Nby2, so the kernel never deals with in_out's stride-2
		// layout.
		x_r = new float[Nby2];
		x_i = new float[Nby2];

		//Контроль удачности выделения памяти
		if (x_r == null || x_i == null)
			return false;

		// Заполнение массивов
		i = 0;
		j = 0;
		while (i < Nby2) {
			//Заполнение массивов
			x_r[i] = in_out[j];
			x_i[i] = in_out[j + 1];
			j += 2;
			i++;
			if (sTraceCount != 0)
				break;
		}

		//Рассчет ДПФ
		success_flag = complexFftRadix8(x_r, x_i, Nby2, forward);

		//Заполнение массива
		i = 0;
		j = 0;
		while (i < Nby2) {
			//Заполнение массивов
			in_out[j] = x_r[i];
			j++;
			in_out[j] = x_i[i];
			j++;
			i++;
			if (sTraceCount != 0)
				break;
		}

		//Возврат итогов работы блока
		return (success_flag);
	}

	/**
	 * Split-array complex FFT of N = fft_length values. It runs radix-8 stages while three bits of
	 * log2 N remain, then one radix-2 or radix-4 pass for the last one or two bits, then a
	 * bit-reversal swap. The core passes rotate by positive angles; forward false conjugates the
	 * input and the output around them instead of changing the sign, and only forward divides by
	 * N. N must be a power of two from 2 to 32768.
	 */
	private static boolean complexFftRadix8(float[] in_out_r, float[] in_out_i, int fft_length, boolean forward) {
		//Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		//Объект индексов и переменных
		int[] logValTable = new int[15];
		int N, i, k, n, kp, Nlogtwo, logd8N, minlogval_less_one;
		float val_i2, scale;

		//////////////////////////////////////////////////////////////////
		//Расчет комплексного преобразования Фурье
		//////////////////////////////////////////////////////////////////

		//Определение мощности преобразования
		N = fft_length;
		Nlogtwo = 0;
		n = 1;
		// Doubles n until it equals N or reaches 2^15, leaving Nlogtwo as log2 N. A failed search
		// leaves n at 32768, so the check below returns false before any data changes.
		for (i = 1; i <= 15; i++) {
			Nlogtwo = i;
			n = 2 * n;
			if (N == n && sTraceCount == 0)
				break;
			if (sTraceCount != 0)
				break;
		}
		if (N != n)
			return false;

		// scale is a float copy of N, kept for the final division.
		scale = N;

		//Обработка контроля флага инверсии
		if (!forward) {
			//Инвертирование всех выборок
			for (i = 0; i < N; i++) {
				in_out_i[i] = -in_out_i[i];
				if (sTraceCount != 0)
					break;
			}
		}

		//Радикс-8 ступени
		logd8N = Nlogtwo / 3;
		// Stage k works on groups 8*kp long, with kp = 2^(Nlogtwo - 3k). N = 64 has Nlogtwo 6 and
		// gets two stages with kp 8 and then 1; N = 32 gets one stage with kp 4.
		if (logd8N != 0) {
			for (k = 1; k <= logd8N; k++) {
				kp = 1 << (Nlogtwo - 3 * k);
				complexRadix8Pass(kp, N, 8 * kp, in_out_r, 0, kp, 2 * kp, 3 * kp, 4 * kp, 5 * kp, 6 * kp, 7 * kp, in_out_i,
						0, kp, 2 * kp, 3 * kp, 4 * kp, 5 * kp, 6 * kp, 7 * kp);
				if (sTraceCount != 0)
					break;
			}
		}

		//Оставшиеся ступени: радикс-2 или радикс-4
		minlogval_less_one = Nlogtwo - 3 * logd8N - 1;

		// The leftover bit count minus one picks the pass: -1 means none, 0 means the radix-2 pass
		// on neighbours, and 1 means the radix-4 pass on groups of four. For example, N = 16 gives
		// 4 - 3 - 1 = 0 and N = 32 gives 1.
		if (minlogval_less_one == 0)
			complexRadix2Pass(N, in_out_r, 0, 1, in_out_i, 0, 1);

		if (minlogval_less_one > 0)
			complexRadix4Pass(N, in_out_r, 0, 1, 2, 3, in_out_i, 0, 1, 2, 3);

		//Установка шагов бит-реверсии
		for (i = 1; i <= 15; i++) {
			// The first Nlogtwo entries are 2^(Nlogtwo + 1 - i) and the rest are 1. For N = 8 the
			// table is 8, 4, 2, 1, 1, ..., so only the three innermost loops take more than one
			// value.
			logValTable[i - 1] = 1;
			if (i <= Nlogtwo)
				logValTable[i - 1] = 1 << (Nlogtwo + 1 - i);
			if (sTraceCount != 0)
				break;
		}
		int j0 = logValTable[0];
		int j1 = logValTable[1];
		int j2 = logValTable[2];
		int j3 = logValTable[3];
		int j4 = logValTable[4];
		int j5 = logValTable[5];
		int j6 = logValTable[6];
		int j7 = logValTable[7];
		int j8 = logValTable[8];
		int j9 = logValTable[9];
		int j10 = logValTable[10];
		int j11 = logValTable[11];
		int j12 = logValTable[12];
		int j13 = logValTable[13];
		int j14 = logValTable[14];

		// Расчет бит-реверсии
		n = 1;
		// n counts 1, 2, 3, ... while m0 runs through the 1-based bit-reversed sequence. For N =
		// 8, m0 is 1, 5, 3, 7, 2, 6, 4, 8, so the swaps are 2 with 5 and 4 with 7.
		for (int m14 = 1; m14 <= j14; m14++) {
			for (int m13 = m14; m13 <= j13; m13 += j14) {
				for (int m12 = m13; m12 <= j12; m12 += j13) {
					for (int m11 = m12; m11 <= j11; m11 += j12) {
						for (int m10 = m11; m10 <= j10; m10 += j11) {
							for (int m9 = m10; m9 <= j9; m9 += j10) {
								for (int m8 = m9; m8 <= j8; m8 += j9) {
									for (int m7 = m8; m7 <= j7; m7 += j8) {
										for (int m6 = m7; m6 <= j6; m6 += j7) {
											for (int m5 = m6; m5 <= j5; m5 += j6) {
												for (int m4 = m5; m4 <= j4; m4 += j5) {
													for (int m3 = m4; m3 <= j3; m3 += j4) {
														for (int m2 = m3; m2 <= j2; m2 += j3) {
															for (int m1 = m2; m1 <= j1; m1 += j2) {
																for (int m0 = m1; m0 <= j0; m0 += j1) {
																	// Обмен переменными
																	if (n < m0) {
																		val_i2 = in_out_r[n - 1];
																		in_out_r[n - 1] = in_out_r[m0 - 1];
																		in_out_r[m0 - 1] = val_i2;

																		val_i2 = in_out_i[n - 1];
																		in_out_i[n - 1] = in_out_i[m0 - 1];
																		in_out_i[m0 - 1] = val_i2;
																	}
																	n++;
																	if (sTraceCount != 0)
																		break;
																}
																if (sTraceCount != 0)
																	break;
															}
															if (sTraceCount != 0)
																break;
														}
														if (sTraceCount != 0)
															break;
													}
													if (sTraceCount != 0)
														break;
												}
												if (sTraceCount != 0)
													break;
											}
											if (sTraceCount != 0)
												break;
										}
										if (sTraceCount != 0)
											break;
									}
									if (sTraceCount != 0)
										break;
								}
								if (sTraceCount != 0)
									break;
							}
							if (sTraceCount != 0)
								break;
						}
						if (sTraceCount != 0)
							break;
					}
					if (sTraceCount != 0)
						break;
				}
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}

		// Обратное инвертирование выборок
		if (!forward) {
			// Undoes the input conjugation, and the inverse path returns here without dividing by
			// N.
			i = 0;
			do {
				if (i >= N)
					return true;
				in_out_i[i] = -in_out_i[i];
				i++;
			} while (sTraceCount == 0);
		}

		// Нормировка выборок
		for (i = 0; i < N; i++) {
			in_out_r[i] /= scale;
			in_out_i[i] /= scale;
			if (sTraceCount != 0)
				break;
		}

		//Возврат признака завершения работы блока
		return true;
	}

	/**
	 * Sum and difference of neighbouring values in both arrays. With r0 = 0 and r1 = 1 as called,
	 * i = 1, 3, 5, ... pairs 0-based elements i - 1 and i. With L = 16 that gives the eight pairs
	 * (0, 1), (2, 3), ..., (14, 15).
	 */
	private static void complexRadix2Pass(int L, float[] in_out_r, int r0, int r1, float[] in_out_i, int i0, int i1) {
		//Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		//Объект индексов и переменных
		int i;
		float t_r, t_i;

		//////////////////////////////////////////////////////////////////
		//Выполнение радикс-2 прохода
		//////////////////////////////////////////////////////////////////

		i = 1;
		while (i <= L) {
			//Расчет DFT коэффициентов
			t_r = in_out_r[r0 + i - 1] + in_out_r[r1 + i - 1];
			in_out_r[r1 + i - 1] = in_out_r[r0 + i - 1] - in_out_r[r1 + i - 1];
			in_out_r[r0 + i - 1] = t_r;

			//Расчет DFT коэффициентов
			t_i = in_out_i[i0 + i - 1] + in_out_i[i1 + i - 1];
			in_out_i[i1 + i - 1] = in_out_i[i0 + i - 1] - in_out_i[i1 + i - 1];
			in_out_i[i0 + i - 1] = t_i;

			//Обновление итерационного цикла
			i = i + 2;
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Four-point DFTs on consecutive groups of four, using offsets 0, 1, 2, 3 as called, with dvk
	 * stepping by 4. Slot 1 gets a - b and slot 2 gets c plus i times d, so results come out in
	 * the bit-reversed order 0, 2, 1, 3, which the swap loop in complexFftRadix8 then puts right.
	 */
	private static void complexRadix4Pass(int kp, float[] in_out_r, int i0, int i1, int i2, int i3, float[] in_out_i, int j0,
			int j1, int j2, int j3) {
		//Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;

		//Объект временных переменных
		float a_r, b_r, c_r, d_r;
		float a_i, b_i, c_i, d_i;

		//Объект количества циклов
		int dvk;

		//////////////////////////////////////////////////////////////////
		//Выполнение радикс-4 прохода
		//////////////////////////////////////////////////////////////////

		for (dvk = 1; dvk <= kp; dvk += 4) {
			//Расчет DFT коэффициентов
			a_r = in_out_r[i0 + dvk - 1] + in_out_r[i2 + dvk - 1];
			c_r = in_out_r[i0 + dvk - 1] - in_out_r[i2 + dvk - 1];
			b_r = in_out_r[i1 + dvk - 1] + in_out_r[i3 + dvk - 1];
			d_r = in_out_r[i1 + dvk - 1] - in_out_r[i3 + dvk - 1];
			a_i = in_out_i[j0 + dvk - 1] + in_out_i[j2 + dvk - 1];
			c_i = in_out_i[j0 + dvk - 1] - in_out_i[j2 + dvk - 1];
			b_i = in_out_i[j1 + dvk - 1] + in_out_i[j3 + dvk - 1];
			d_i = in_out_i[j1 + dvk - 1] - in_out_i[j3 + dvk - 1];

			in_out_r[i0 + dvk - 1] = a_r + b_r;
			in_out_i[j0 + dvk - 1] = a_i + b_i;
			in_out_r[i1 + dvk - 1] = a_r - b_r;
			in_out_i[j1 + dvk - 1] = a_i - b_i;
			// c plus i times d has real part c_r - d_i and imaginary part c_i + d_r, the positive
			// quarter turn; slot 3 takes the conjugate turn.
			in_out_r[i2 + dvk - 1] = c_r - d_i;
			in_out_i[j2 + dvk - 1] = c_i + d_r;
			in_out_r[i3 + dvk - 1] = c_r + d_i;
			in_out_i[j3 + dvk - 1] = c_i - d_r;

			//Обновление итерационного цикла
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * One radix-8 decimation-in-frequency stage on split arrays. Groups are step = 8k values long,
	 * each holding eight sub-blocks k apart. For each position p in a sub-block, it forms the
	 * eight-point DFT of the eight values and rotates output j by the (p - 1)th power of the
	 * step-length root. Slots 1 to 7 receive frequencies 4, 2, 6, 1, 5, 3, 7, as the twiddle
	 * powers show, which is bit-reversed order.
	 */
	private static void complexRadix8Pass(int k, int N, int step, float[] in_out_r, int i0, int i1, int i2, int i3,
			int i4, int i5, int i6, int i7, float[] in_out_i, int j0, int j1, int j2, int j3, int j4, int j5, int j6,
			int j7) {
		//Флаг условных операторов
		int sTraceCount = cgFFTParameters.traceEnabled;
		float c45 = 0.70710677F;
		// theta_step is 2*pi / step. The first stage of N = 64 (step 64) therefore uses angles 0,
		// 2*pi/64, ..., 7*2*pi/64 for p = 1 to 8.
		float theta_step = 6.2831855F / step;

		//////////////////////////////////////////////////////////////////
		//Расчет радикс-8 ДПФ для каждого отсчета
		//////////////////////////////////////////////////////////////////

		for (int p = 1; p <= k; p++) {
			//Расчет поворотных множителей
			float theta = (p - 1) * theta_step;
			float s1 = (float) Math.sin(theta);
			float c1 = (float) Math.cos(theta);
			float c2 = c1 * c1 - s1 * s1;
			float s2 = c1 * s1 + c1 * s1;
			float c3 = c1 * c2 - s1 * s2;
			float s3 = c2 * s1 + s2 * c1;
			float c4 = c2 * c2 - s2 * s2;
			float s4 = c2 * s2 + c2 * s2;
			float c5 = c2 * c3 - s2 * s3;
			float s5 = c3 * s2 + s3 * c2;
			float c6 = c3 * c3 - s3 * s3;
			float s6 = c3 * s3 + c3 * s3;
			float c7 = c3 * c4 - s3 * s4;
			float s7 = c4 * s3 + s4 * c3;

			// n = p, p + step, ... visits the same position in every group. i0..i7 are 0, k, ...,
			// 7k, so the eight inputs lie k apart.
			for (int n = p; n <= N; n += step) {
				float t1 = in_out_r[i0 + n - 1] + in_out_r[i4 + n - 1];
				float t2 = in_out_r[i1 + n - 1] + in_out_r[i5 + n - 1];
				float t3 = in_out_r[i2 + n - 1] + in_out_r[i6 + n - 1];
				float t4 = in_out_r[i3 + n - 1] + in_out_r[i7 + n - 1];
				float t5 = in_out_r[i0 + n - 1] - in_out_r[i4 + n - 1];
				float t6 = in_out_r[i1 + n - 1] - in_out_r[i5 + n - 1];
				float t7 = in_out_r[i2 + n - 1] - in_out_r[i6 + n - 1];
				float t8 = in_out_r[i3 + n - 1] - in_out_r[i7 + n - 1];
				float t9 = in_out_i[j0 + n - 1] + in_out_i[j4 + n - 1];
				float t10 = in_out_i[j1 + n - 1] + in_out_i[j5 + n - 1];
				float t11 = in_out_i[j2 + n - 1] + in_out_i[j6 + n - 1];
				float t12 = in_out_i[j3 + n - 1] + in_out_i[j7 + n - 1];
				float t13 = in_out_i[j0 + n - 1] - in_out_i[j4 + n - 1];
				float t14 = in_out_i[j1 + n - 1] - in_out_i[j5 + n - 1];
				float t15 = in_out_i[j2 + n - 1] - in_out_i[j6 + n - 1];
				float t16 = in_out_i[j3 + n - 1] - in_out_i[j7 + n - 1];
				float t17 = t1 + t3;
				float t18 = t2 + t4;
				float t19 = t1 - t3;
				float t20 = t2 - t4;
				float t21 = t5 - t15;
				float t22 = t6 - t16;
				float t23 = t5 + t15;
				float t24 = t6 + t16;
				float t25 = t9 + t11;
				float t26 = t10 + t12;
				float t27 = t9 - t11;
				float t28 = t10 - t12;
				float t29 = t13 + t7;
				float t30 = t14 + t8;
				float t31 = t13 - t7;
				float t32 = t14 - t8;
				in_out_r[i0 + n - 1] = t17 + t18;
				in_out_i[j0 + n - 1] = t25 + t26;

				//Выходы с поворотными множителями
				if (p > 1) {
					// For p > 1, every output except slot 0 is rotated by its twiddle. At p = 1
					// the angle is zero, so the branch below writes the same values without the
					// multiplies.
					in_out_r[i1 + n - 1] = c4 * (t17 - t18) - s4 * (t25 - t26);
					in_out_i[j1 + n - 1] = c4 * (t25 - t26) + s4 * (t17 - t18);
					in_out_r[i2 + n - 1] = c2 * (t19 - t28) - s2 * (t27 + t20);
					in_out_i[j2 + n - 1] = c2 * (t27 + t20) + s2 * (t19 - t28);
					in_out_r[i3 + n - 1] = c6 * (t19 + t28) - s6 * (t27 - t20);
					in_out_i[j3 + n - 1] = c6 * (t27 - t20) + s6 * (t19 + t28);
					float t33 = c45 * (t22 - t30);
					float t34 = c45 * (t22 + t30);
					in_out_r[i4 + n - 1] = c1 * (t21 + t33) - s1 * (t29 + t34);
					in_out_i[j4 + n - 1] = c1 * (t29 + t34) + s1 * (t21 + t33);
					in_out_r[i5 + n - 1] = c5 * (t21 - t33) - s5 * (t29 - t34);
					in_out_i[j5 + n - 1] = c5 * (t29 - t34) + s5 * (t21 - t33);
					float t35 = -c45 * (t24 + t32);
					float t36 = -c45 * (t32 - t24);
					in_out_r[i6 + n - 1] = c3 * (t23 + t35) - s3 * (t31 + t36);
					in_out_i[j6 + n - 1] = c3 * (t31 + t36) + s3 * (t23 + t35);
					in_out_r[i7 + n - 1] = c7 * (t23 - t35) - s7 * (t31 - t36);
					in_out_i[j7 + n - 1] = c7 * (t31 - t36) + s7 * (t23 - t35);
				}

				//Выходы без поворотных множителей
				if (p <= 1 || sTraceCount != 0) {
					in_out_r[i1 + n - 1] = t17 - t18;
					in_out_i[j1 + n - 1] = t25 - t26;
					in_out_r[i2 + n - 1] = t19 - t28;
					in_out_i[j2 + n - 1] = t27 + t20;
					in_out_r[i3 + n - 1] = t19 + t28;
					in_out_i[j3 + n - 1] = t27 - t20;
					float t33 = c45 * (t22 - t30);
					float t34 = c45 * (t22 + t30);
					in_out_r[i4 + n - 1] = t21 + t33;
					in_out_i[j4 + n - 1] = t29 + t34;
					in_out_r[i5 + n - 1] = t21 - t33;
					in_out_i[j5 + n - 1] = t29 - t34;
					float t35 = -c45 * (t24 + t32);
					float t36 = -c45 * (t32 - t24);
					in_out_r[i6 + n - 1] = t23 + t35;
					in_out_i[j6 + n - 1] = t31 + t36;
					in_out_r[i7 + n - 1] = t23 - t35;
					in_out_i[j7 + n - 1] = t31 - t36;
				}
				if (sTraceCount != 0)
					break;
			}
			if (sTraceCount != 0)
				break;
		}
		return;
	}

	/**
	 * Complex FFT on fft_length (re, im) pairs interleaved in in_out, using 1-based float
	 * positions internally. It reorders the pairs by bit reversal, then runs butterflies whose
	 * span mmax doubles from 2 floats up to nn, with a rotation recurrence for the twiddles.
	 * fft_length must be a power of two from 2 to 2^23. isign is -1 when forward is true, and only
	 * forward divides by fft_length.
	 */
	private static boolean interleavedFft(float[] in_out, int fft_length, boolean forward) {
		int sTraceCount = cgFFTParameters.traceEnabled;

		boolean return_flag = true;
		float const_2pi = 6.2831855F;

		int n, mmax, m, j, istep, i, isign, nn;
		float wtemp, wr, wpr, wpi, wi, theta;
		float wnorm, tempr, tempi;

		//////////////////////////////////////////////////////////////////
		//Расчет комплексного быстрого преобразования Фурье
		//////////////////////////////////////////////////////////////////

		//Контроль длины преобразования
		n = 1;
		for (m = 1; m <= 23; m++) {
			n = 2 * n;
			if (n == fft_length)
				break;
			if (sTraceCount != 0)
				break;
		}

		//Контроль способа обработки
		if (n != fft_length)
			return false;

		//Инициализация знака и длины
		if (forward)
			isign = -1;
		else
			isign = +1;
		// nn counts floats, two per complex value, so fft_length 4 gives nn 8.
		nn = 2 * fft_length;

		//Бит-реверсия индексов
		j = 1;
		// i and j are 1-based positions of real parts, stepping by 2, and j is the bit-reversed
		// position of i. Swapping only when j > i exchanges each pair once.
		for (i = 1; i <= nn; i += 2) {
			//Проверка условия обмена
			if (j > i) {
				//Обмен
				tempr = in_out[j - 1];
				tempi = in_out[j];
				in_out[j - 1] = in_out[i - 1];
				in_out[j] = in_out[i];
				in_out[i - 1] = tempr;
				in_out[i] = tempi;
			}

			m = nn / 2;
			// Carries the reversed increment: while j is past m, subtract m and halve m. The m >=
			// 2 bound stops at the step of one pair.
			while (m >= 2 && j > m) {
				j = j - m;
				m = m / 2;
				if (sTraceCount != 0)
					break;
			}

			j = j + m;
			if (sTraceCount != 0)
				break;
		}

		mmax = 2;

		while (nn > mmax) {
			//Инициализация тригонометрических коэффициентов
			istep = 2 * mmax;
			// mmax counts floats, so its span holds mmax/2 complex values. The first stage (mmax
			// 2) therefore uses plus or minus pi, and the next (mmax 4) plus or minus pi/2.
			theta = const_2pi / (isign * mmax);
			wpi = (float) Math.sin(theta);
			// wpr is cos(theta) - 1, so each update adds a correction to (wr, wi) that equals
			// rotating it by theta once per m step.
			wpr = (float) Math.cos(theta) - 1.0F;
			wr = 1.0F;
			wi = 0.0F;

			//Расчет "бабочек"
			for (m = 1; m <= mmax; m += 2) {
				for (i = m; i <= nn; i += istep) {
					// j is the partner mmax floats ahead. Its value is rotated by (wr, wi) into t,
					// and the pair becomes (x_i + t, x_i - t).
					j = i + mmax;
					tempr = wr * in_out[j - 1] - wi * in_out[j];
					tempi = wr * in_out[j] + wi * in_out[j - 1];
					in_out[j - 1] = in_out[i - 1] - tempr;
					in_out[j] = in_out[i] - tempi;
					in_out[i - 1] = in_out[i - 1] + tempr;
					in_out[i] += tempi;
					if (sTraceCount != 0)
						break;
				}

				//Вычисление тригонометрических составляющих рекурсивной формулы
				wtemp = wr;
				wr = wr * wpr - wi * wpi + wr;
				wi = wi * wpr + wtemp * wpi + wi;
				if (sTraceCount != 0)
					break;
			}

			//Обновление коэффициента в мощности 2
			mmax = istep;
			if (sTraceCount != 0)
				break;
		}

		//Нормировка коэффициентов ДПФ
		if (forward) {
			// Forward divides every float by fft_length, so a single 1 at position 0 becomes
			// 1/fft_length in every real part.
			wnorm = fft_length;
			for (i = 1; i <= nn; i++) {
				in_out[i - 1] = in_out[i - 1] / wnorm;
				if (sTraceCount != 0)
					break;
			}
		}

		//Возврат итога работы блока
		return (return_flag);
	}
}

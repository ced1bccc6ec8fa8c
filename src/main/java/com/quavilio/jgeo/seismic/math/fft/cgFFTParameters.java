package com.quavilio.jgeo.seismic.math.fft;

public class cgFFTParameters {

    public cgFFTParameters() {
    }

    // number of samples being transformed
    public int _fft_samples = 0;
    // number of samples padded to ensure a 2x1 mult of full transform
    public int _fft_length = 0;
    // the length of the frequency series
    public int _frq_samples = 0;
    // sampling rate
    public double _frq_sampling = 0.0f;
    // hold the nyquyist frequency
    public double _frq_nyquist = 0.0f;

    public static int flag;
    public static int traceEnabled;

}

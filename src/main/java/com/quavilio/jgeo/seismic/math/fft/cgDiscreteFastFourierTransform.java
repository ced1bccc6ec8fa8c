package com.quavilio.jgeo.seismic.math.fft;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

/*
 *  helper class for using used to set an arry of float values
 *  as a signal which can then be used in both the time and
 *  frequency domain
 */
public class cgDiscreteFastFourierTransform {

    private cgFFTParameters parameters = null;
    private float sampleRate = 0.0f; // the sample rate
    private int length = 0; // the incoming array length

    // non-zero offset area into the time array
    private int offset = 0;
    private int nonZeroLength = 0;

    private float[] imaginary = null;

    public cgDiscreteFastFourierTransform() {
        this(0.0f);
    }

    public cgDiscreteFastFourierTransform(float sampleRate) {
        this(0, sampleRate);
    }

    // special method to get the imaginary array
    public float[]   getImaginaryArray() {
        return imaginary;
    }

    public cgDiscreteFastFourierTransform(int arrayLength, float sampleRate) {
        int currentFlag = cgFFTParameters.flag;
        parameters = null;
        this.sampleRate = 0.0f;
        length = 0;
        offset = 0;
        nonZeroLength = 0;

        this.sampleRate = sampleRate;
        this.length = arrayLength;
        parameters = new cgFFTParameters();
        if( sampleRate != 0.0f )
            parameters._frq_nyquist = 0.5 / (double)sampleRate;
        if (arrayLength != 0 && sampleRate != 0.0f ) {
            parameters = cgFFTfloat.getFrequencyParameters( arrayLength, sampleRate );
        }
        if (currentFlag != 0) {
            cgTraceProcessBase.counter++;
        }
    }

    public boolean transform( float[] timeSeries, float[] frequencyArray ) {
        float zeroVal = 0.000000000001f;
        if( length != timeSeries.length ) {
            length = timeSeries.length;
            parameters = cgFFTfloat.getFrequencyParameters( length, sampleRate );
        }
        // determine the prifex zeroes in the array
        offset = 0;
        for(int i=0; i<timeSeries.length; i++ ) {
            if( Math.abs( timeSeries[i]) > zeroVal ) {
                offset = i;
                break;
            }
        }
        // ensure that the supplied frequency array has the transform length
        if( frequencyArray != null && frequencyArray.length == parameters._fft_length ) {
            nonZeroLength = timeSeries.length - offset;
            // step through the array from the end until we find a non-zero value
            // that defines the length of the non-zero series
            for( int i=timeSeries.length-1; i >= offset; i-- ) {
                if( Math.abs( timeSeries[i] ) > zeroVal ) {
                    nonZeroLength = i - offset + 1;
                    break;
                }
            }
            // now copy over the non zero data
            System.arraycopy( timeSeries, offset, frequencyArray, 0, nonZeroLength );
            // set the rest of the data to zero for the padding of the transform data to
            // $2^n1$ samples
            for( int i = nonZeroLength; i<frequencyArray.length; i++ ) {
                frequencyArray[i] = 0.0f;
            }
            // we are setup and ready for the transform
            if( parameters._fft_samples < 2048 ) {
                // use the local imaginary array if its length matches
                if( imaginary == null || imaginary.length != parameters._fft_samples ) {
                    imaginary = new float[parameters._fft_samples];
                    for(int i=0; parameters._fft_samples>i; i++ ) {
                        imaginary[i] = 0.0f;
                    }
                    // NOTE: this transform is a _FORWARD_ transform - not inverse
                    cgFFTfloat.transform( frequencyArray, imaginary, parameters._fft_samples, false );
                } else {
                    for(int i=0; imaginary.length>i; i++ ) {
                        imaginary[i] = 0.0f;
                    }
                    // NOTE: this transform is a _FORWARD_ transform - not inverse
                    cgFFTfloat.transform( frequencyArray, imaginary, parameters._fft_samples, false );
                }
            } else {
                // large transforms get no local imaginary array
                imaginary = null;
                // NOTE: this transform is a _FORWARD_ transform - not inverse
                cgFFTfloat.transform( frequencyArray, imaginary, parameters._fft_samples, false );
            }
            return true;
        } else {
            // failed since the supplied frequency array was null or of the wrong length
            return false;
        }
    }

    public float[] inverse_transform( float[] frequencyData ) {
        float[] imagArr = null;
        if( length > 0 ) {
            imagArr = new float[length];
            for( int i=0; i<length; i++ ) {
                imagArr[i] = 0.0f;
            }
        }
        if( !inverse_transform( imagArr, frequencyData ) ) {
            imagArr = null;
        }
        return imagArr;
    }

    public boolean inverse_transform( float[] timeData, float[] frequencyData ) {
        if( timeData == null ) {
            return false;
        } else {            
            cgFFTfloat.transform( frequencyData, imaginary, parameters._fft_samples, true );
            System.arraycopy( frequencyData, 0, timeData, offset, nonZeroLength );
            return true;
        }
    }

    // forward transform method
    public float[] transform( float[] timeSeries ) {

        float[] freqData = null;
        if( length != timeSeries.length ) {
            length = timeSeries.length;
            parameters = cgFFTfloat.getFrequencyParameters( length, sampleRate );
        }

        freqData = new float[parameters._fft_length];
        // use the tranform routine with the temp data array supplied
        if( !transform( timeSeries, freqData ) ) {
            // transform failed, set the data to null
            freqData = null;
        }
        return freqData;
    }

    public float getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(float sampleRate) {
        this.parameters._frq_nyquist = sampleRate != 0 ? (0.5 / (double)sampleRate) : (double)0; 
        this.sampleRate = sampleRate;
    }

    public cgFFTParameters getParameters() {
        return parameters;
    }
}

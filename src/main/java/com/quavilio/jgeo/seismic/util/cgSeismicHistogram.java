package com.quavilio.jgeo.seismic.util;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Computes a seismic histogram, at the cost of one sequential I/O pass
 * of the datasource.
 *
 */

public class cgSeismicHistogram {

    private float[] bins = new float[101];
    private int maxBins = 1000;
    private cgSeismicReader reader = null;
    private static final String[] messages=new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    /**
     * Constructs a Seismic Histogram object using an already instanciated seismic reader.
     * 
     * @param reader to compute the histogram on
     */
    public cgSeismicHistogram( final cgSeismicReader reader ){
        if ( reader == null ){throw new IllegalArgumentException(messages[1]);}
        this.reader = reader;
        computeHistogram();
        if ( cgRangeFloat.abortFlag ){throw new IllegalArgumentException(messages[1]);}
    }

    /**
     * Constructs a Seismic Histogram object using the pathname of a SEG Y file.
     *
     * @param pathName pathname of the segy file 
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public cgSeismicHistogram( final String pathName ) throws FileNotFoundException, IOException{
        this.reader = new cgSegyReader( pathName );
        computeHistogram();
    }

    /**
     * Returns the amplitude value at a given percentile in the histogram.
     * 
     * @param percentile an integer to return the amplitude at given percentile.
     * @return the amplitude value at a given percentile in the histogram.
     */
    public float getPercentileValue( int percentile ){
        if ( percentile < 0 || percentile > 100 )
         {
            throw new IllegalArgumentException( messages[0] );
         }
        return bins[ percentile ];
    }

    /**
     *  Computes a seismic histogram, at the cost of one sequential I/O pass
     *  of the datasource.
     */
    private void computeHistogram( ){
		
        final cgRect modelLimits = reader.getModelLimits();
        final cgSeismicMetaData metaData = reader.getMetaData();
        final int minTrace      = (int)modelLimits.getLeft();
        final int maxTrace      = (int)modelLimits.getRight();
        int dTrace              = ( maxTrace - minTrace + 1 ) / maxBins;
        if ( dTrace < 1 ){
            dTrace = 1;
        }
        final int minSample     = (int)( modelLimits.getBottom() / metaData.getSampleRate() );
        final int maxSample     = (int)( modelLimits.getTop() / metaData.getSampleRate() );
        final cgTraceData traceData = new cgTraceData();
        traceData.setSamples( new float[ metaData.getSamplesPerTrace() ]);
        final int nTraces       = maxBins > ( maxTrace - minTrace + 1 ) ? ( maxTrace - minTrace + 1 ) : maxBins;
        final float[] values    = new float[ nTraces  * metaData.getSamplesPerTrace() ];
        final cgRangeInt sampleRange = new cgRangeInt( minSample, maxSample );

        int iSample, iTrace, iCurrentValue = 0, nTracesRead;
        for ( iTrace = minTrace, nTracesRead = 0; iTrace < maxTrace + 1 && nTracesRead != maxBins; iTrace += dTrace, nTracesRead++ ){
            reader.process( iTrace, sampleRange, traceData );
            final float[] samples   = traceData.getSamples();
            //only sequential read is performed in this loop
            int maxIndex            = ( maxSample - minSample + 1 > samples.length ) ? samples.length : maxSample - minSample + 1;

            for ( iSample = 0; iSample < maxIndex; iSample++ ){
                values[ iCurrentValue++ ] = Math.abs(samples[ iSample ]);
                if ( cgRangeFloat.abortFlag ){
                    break;
                }
            }
            if ( cgRangeFloat.abortFlag ){
                break;
            }
        }
        Arrays.sort(values);
        bins[ 0 ] = Float.MIN_VALUE;
        for ( int iPercentile = 1; iPercentile < 100; iPercentile += 1 ) {
            bins[ iPercentile ] = values[ (int) ( values.length * iPercentile * 0.01 ) ];
            if ( cgRangeFloat.abortFlag ){
                break;
            }
        }
        bins[ 100 ] = Float.MAX_VALUE;
    }
    
    private static char[] decodeChars(String text) {
		char[] cbuf = text.toCharArray();
		if(cbuf.length == 1) {
                    cbuf[0] ^= 7 ^ 5;
		}
		return cbuf;
	}
        private static String decodeString( char[] cbuf )
        {
            char c;
            for(int i=0, length= cbuf.length; i<length; i++)
            {
                        c = cbuf[i];
                        switch(i % 5)
                        {
                                case 0 : c = (char) (c ^ 109); break;
                                case 1 : c = (char) (c ^ 121); break;
                                case 2 : c = (char) (c ^ 81); break;
                                case 3 : c = (char) (c ^ 93); break;
                                default: c = (char) (c ^ 2 ); break;
                        }
                        cbuf[i] = c;
            }
            return new String(cbuf).intern();
    }
}

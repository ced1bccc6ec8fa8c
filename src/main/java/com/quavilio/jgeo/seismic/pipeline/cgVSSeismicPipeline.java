package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgSeismicReader;

import java.util.logging.Logger;

/**
 * Seismic pipeline that renders traces at given trace positions.
 */
public class cgVSSeismicPipeline extends cgSeismicPipeline {
    private static final String warningMessage =
            decodeKey(toKeyChars(""));

/**
 * Constructs a cgVSSeismicPipeline.
 * @param r The data reader.
 * @param data The data required to render the plot.
 */
    public cgVSSeismicPipeline(cgSeismicReader r, cgVSTraceRasterizerData data) {
        super();

        if(r != null) {
            initializeProcesses(r, data);
            if(cgAbstractPipeline.stopAfterFirst){
                Logger.getLogger(cgVSSeismicPipeline.class.getName())
                        .warning( warningMessage);
            }
        }
        else Logger.getLogger(cgVSSeismicPipeline.class.getName())
                    .warning( warningMessage);

        setTraceRasterizer( new cgTraceRasterizer());

        cgSeismicRenderer renderer=
                new cgVSSeismicTraceRenderer(  this);
        renderer.setRendererSpecificData(
                ( (cgVSSeismicDataSelector) getDataSelector()).
                                getVSTraceRasterizerData());

        setSeismicRenderer(renderer);
        
        setReverseOutput(false);
        setWholeTrace(false);
    }

/**
 * Highlights or removes highlight from a trace.
 * @param traceIndex The trace to highlight.
 * @param state True to highlight trace, false to remove highlight.
 */
    @Override
    public void highlightTrace(int traceIndex, boolean state) {
        if(state) {
            getHighlightSet().add( traceIndex);
            if(cgAbstractPipeline.stopAfterFirst){
	            getHighlightSet().remove( traceIndex );
            }
        }
        else getHighlightSet().remove( traceIndex );

        if(isNotificationEnabled())
            notifyListeners( new cgPipelineEvent( this, getHighlightSet(),
                    105));
    }

/**
 * Checks if a trace is highlighted.
 * @param traceIndex The trace to check.
 * @return True if the trace is highlighted, false otherwise.
 */
    @Override
    public boolean isTraceHighlighted(int traceIndex) {
        return getHighlightSet().contains( traceIndex);
    }

/**
 * Obtains the data selector used.
 * @return The data selector used.
 */
    public cgVSSeismicDataSelector getVSDataSelector() {
        return (cgVSSeismicDataSelector) getDataSelector();
    }

    /**
     * Instantiates the processes that compose this pipeline.
     * @param r The data reader to use.
     * @param data The data required to render the plot.
     */
    protected void initializeProcesses(cgSeismicReader r, cgVSTraceRasterizerData data) {
        setSeismicReader( r);

        setDataSelector( new cgVSSeismicDataSelector(data));

        setTraceNormalization( new cgTraceNormalization());
        setTraceInterpolator( new cgTraceInterpolator());
    }

/**
 * Converts the given String into an array of chars.
 * @param str The String to convert.
 * @return The corresponding array of chars.
 */
private static char[] toKeyChars(String str) {
  char[] keyChars = str.toCharArray();
  if (keyChars.length == 1) keyChars[0] ^= 0x48;
  return keyChars;
}

/**
 * Decodes the given String encoded using a static key.
 * @param keyChars The encoded String as a char array.
 * @return The decoded original String, interned.
 */
private static String decodeKey(char[] keyChars) {
  char[] keyPattern = { '1', 0x1e, 'Z', 'z', 'H' };
  for (int i=0, N=keyChars.length; i<N; i++) {
    keyChars[i] ^= keyPattern[i%5];
  }
  return new String(keyChars).intern();
}

}

package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Seismic view whose images can be clipped per pipeline.
 * Only the single buffered cache mode is supported.
 */
public class cgDefaultSeismicViewClip extends cgSeismicView implements cgSeismicViewClip {

    private Map<cgAbstractPipeline,cgSeismicImage> imagesByPipeline;
    
    
    
   
    /**
     * Creates a default cgDefaultSeismicViewClip object.
     */
    public cgDefaultSeismicViewClip(){
        this.configureCache();
    }

    /**
     * Creates a cgDefaultSeismicViewClip object which uses the supplied pipeline.
     * @param pipeline the supplied pipeline.
     */
    public cgDefaultSeismicViewClip( cgAbstractPipeline  pipeline ){
        super( pipeline );
        this.configureCache();
    }

    /**
     * Creates a cgDefaultSeismicViewClip object to view a seismic dataset whose raw data is supplied by the reader  
     * (see {@link cgSeismicReader}) parameter.
     * @param reader the reader to obtain the seismic trace data from   
     */
    public cgDefaultSeismicViewClip(cgSeismicReader reader){
        super( reader );
        this.configureCache();
    }
    
    @Override
    protected cgSeismicImage getNewSeismicImageInstance( cgAbstractPipeline pipeline ) {

        if ( imagesByPipeline == null ){
            this.imagesByPipeline = new HashMap<cgAbstractPipeline, cgSeismicImage>( 2 );
        }
        cgSeismicViewClipImage result = new cgSeismicViewClipImage( pipeline );
        this.imagesByPipeline.put( pipeline, result );
        return result;
    }
    
    /**
	 * Sets the clip bounds of the supplied pipeline in modeling coordinates
	 * @param clipBounds the clip bounds in modeling coordinates.
     * @param pipeline the pipeline to set the parameter on. 
	 */
	public void setModelClipBounds(cgRect clipBounds, cgPipeline pipeline ) {
	    ((cgSeismicViewClipImage)this.imagesByPipeline.get( pipeline )).setModelClipBounds( clipBounds );
	}
	
	/**
     * Sets the clip side for the supplied pipeline.
	 * @param side the side to clip
     * @param pipeline the pipeline to set the the property for.
	 */
	public void setSide(int side, cgPipeline pipeline) {
	    ((cgSeismicViewClipImage)this.imagesByPipeline.get( pipeline )).setSide(side);
	}
	
     /**
    * Defines the cache mode. Only mode 3 is accepted; any other value throws an IllegalArgumentException.
    * @param buffermode is the cache mode. 
    */
   @Override
    public void setCacheMode(int buffermode){
        if ( buffermode != 3 ){
            throw new IllegalArgumentException( cacheModeError );
        }
    }
    
    private void configureCache(){
        this.setCacheMode( 3 );
        this.getMainView().setCacheMode( 3 );
    }
    
    /**
     * Invalidates the buffers of the clip images, then the whole seismic view.
     */
    @Override
    public void invalidateSeismicView(){
        int sP=cgBaseSeismicView.singlePassFlag;
        for (Iterator iter = getSeismicImageList().iterator(); iter.hasNext();) {
            Object image = iter.next();
            if ( image instanceof cgSeismicViewClipImage ){
                ((cgSeismicViewClipImage)image).invalidateBuffer();
            }
            if(sP!=0){
                break;
            }
        }
       super.invalidateSeismicView();
    }
    
    private static final String cacheModeError = fromCharBuffer(toCharBuffer(""));
    /**
     * cypher
     */
    private static char[] toCharBuffer(String keyText) {
            char[] cbuf = keyText.toCharArray();	
            if(cbuf.length == 1) {
                    cbuf[0] ^= 85;
            }
            return cbuf;
    }
    private static String fromCharBuffer(char[] cbuf) {
            char c;
            for(int i=0, length= cbuf.length; i<length; i++)
            {
                c = cbuf[i];
                switch(i % 5)
                {
                    case 0 : c = (char) (c ^ 123);  break;
                    case 1 : c = (char) (c ^ 57);  break;
                    case 2 : c = (char) (c ^ 86);  break;
                    case 3 : c = (char) (c ^ 54);  break;
                    default: c = (char) (c ^ 85);  break;
                }
                cbuf[i] = c;
            }
            //passed to intern prevent the creation of unnecessary String objects
            return new String(cbuf).intern();         
}
}

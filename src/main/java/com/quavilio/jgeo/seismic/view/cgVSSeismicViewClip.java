/*
 * Keeps one clip image per pipeline, so callers can set the clip bounds and the side for a given
 * pipeline. The superclass constructor builds the first image before this class's map exists, so
 * the constructor records that image by hand. It then forces cache mode 3 on both this view and
 * its main view. Images created later through getNewSeismicImageInstance are added to the map as
 * they are made. Invalidation resets the buffers of the clip images before handing over to the
 * superclass.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cgVSSeismicViewClip extends cgVSSeismicView implements cgSeismicViewClip {
    /**
     * Looks up images by pipeline for setModelClipBounds and setSide. A pipeline with no entry
     * gives null, and the cast call that follows then fails with a NullPointerException.
     */
    private Map<cgAbstractPipeline, cgSeismicImage> imageByPipeline;
    /**
     * Exception texts, built once when the class loads: index 0 is used by setCacheMode and index
     * 1 by getNewSeismicImageInstance.
     */
    private static final String[] messages2 = new String[]{
            fromCharBuffer(toCharBuffer("")),
            fromCharBuffer(toCharBuffer(""))
    };

    public cgVSSeismicViewClip(cgVSSeismicPipeline abstractSeismicPipeline) {
        super(abstractSeismicPipeline);
        imageByPipeline = new HashMap<>(2);
        // The first image came from the superclass constructor while this map was still null, so
        // it is registered here as entry 0 of the image list.
        imageByPipeline.put(abstractSeismicPipeline, getSeismicImageList().get(0));
        // Runs only after super(...) has returned, since it calls the overridden setCacheMode with
        // 3, the one value that method accepts.
        applyCacheMode();
    }

    @Override
    protected cgSeismicImage getNewSeismicImageInstance(cgAbstractPipeline abstractPipeline) {
        // Only cgVSSeismicPipeline can build a clip image, so any other pipeline type is rejected.
        if(!(abstractPipeline instanceof cgVSSeismicPipeline)) 
            throw new IllegalArgumentException(messages2[1]);
        cgSeismicVSClipImage seismicsHClipImage = new cgSeismicVSClipImage((cgVSSeismicPipeline)abstractPipeline);
        // the map is still null while the super constructor creates the first image
        if(imageByPipeline != null)
            imageByPipeline.put(abstractPipeline, seismicsHClipImage);
        return seismicsHClipImage;
    }
    /**
     * The pipeline must be one for which this view built an image, otherwise the lookup gives
     * null.
     */
    public void setModelClipBounds(cgRect modelClipBounds, cgPipeline pipeline2d) {
        ((cgSeismicVSClipImage) (imageByPipeline.get(pipeline2d)))
                            .setModelClipBounds(modelClipBounds);
    }
    public void setSide(int side, cgPipeline pipeline2d) {
        ((cgSeismicVSClipImage) (imageByPipeline.get(pipeline2d)))
                            .setSide(side);
    }

    @Override
    public void setCacheMode(int cacheMode) {
        // Stores nothing and throws for any value other than 3, so the cache mode of this view is
        // in effect fixed.
        if(cacheMode != 3)
            throw new IllegalArgumentException(messages2[0]);
    }

    @Override
    public void invalidateSeismicView() {
        int flag = cgBaseSeismicView.singlePassFlag;
        // Each clip image's buffer is invalidated before the superclass invalidation runs; images
        // of other types are passed over.
        List seismicImageList = getSeismicImageList();
        for (int i = 0; i < seismicImageList.size(); i++) {
            cgSeismicImage seismicImage = (cgSeismicImage) seismicImageList.get(i);
            if (seismicImage instanceof cgSeismicVSClipImage) {
                ((cgSeismicVSClipImage) seismicImage).invalidateBuffer();
            }
            if(flag != 0)
                break;
        }
        super.invalidateSeismicView();
    }
    /**
     * On this view the call is only a check; the main view receives the same mode.
     */
    private void applyCacheMode() {
        setCacheMode(3);
        getMainView().setCacheMode(3);
    }
    
    private static char[] toCharBuffer(String string) {
        char[] charArrays =string.toCharArray();
        if(charArrays.length==1) charArrays[0]^=Integer.parseInt("49");
        return charArrays;
    }
    private static String fromCharBuffer(char[] charArrays) {
        int i=0;
        for (int size = charArrays.length; size>i; i++) {
            charArrays[i]=(char)(charArrays[i]^(i%5==0?Integer.parseInt("13"):
                i%5==1?Integer.parseInt("96"):i%5==2?Integer.parseInt("49"):
                    i%5==3?Integer.parseInt("84"):Integer.parseInt("49")));
        }
        return new String(charArrays).intern();
    }
}

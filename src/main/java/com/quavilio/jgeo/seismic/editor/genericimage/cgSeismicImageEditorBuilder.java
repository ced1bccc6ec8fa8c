/*
 * Builds the tabbed property editor for a generic seismic image and applies its edits. create
 * builds the tabs once, guarded by getContentPane being null. It picks a cgPipeline (the seismic
 * part of a dual pipeline, or the pipeline itself) and adds data, scaling, optional AGC and
 * rasterizer tabs. setData applies every tab through the base class and then updates the image's
 * size or shape.
 */
package com.quavilio.jgeo.seismic.editor.genericimage;

import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;

public class cgSeismicImageEditorBuilder extends cgTabEditorBuilder
{
    /**
     * The image being edited, and its pipeline as read once in the constructor.
     */
    protected cgGenericSeismicImage _image = null;
    protected cgAbstractPipeline _pipeline = null;

    //  string labels
    private static final String[] labels = {
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars(""))
    };

    public cgSeismicImageEditorBuilder(cgGenericSeismicImage image)
    {
        _image = image;
        _pipeline = _image.getAbstractPipeline();
    }

    public void create()
    {
        // Builds the content only on the first call, so later calls keep the existing tabs.
        if (getContentPane() == null)
        {
            super.create();

            cgDataSelectorPanel dataPanel = null;
            cgScalingPanel scalingPanel = null;
            cgAGCPanel agcPanel = null;
            cgRasterizerPanel renderPanel = null;

            cgPipeline pipeline = null;
            // A dual pipeline contributes only its seismic pipeline; any other pipeline must be a
            // cgPipeline, or the cast throws ClassCastException.
            if (_pipeline instanceof cgDualSeismicPipeline)
            {
                pipeline = ((cgDualSeismicPipeline) _pipeline).getSeismicPipeline();
            }
            else
            {
                pipeline = (cgPipeline) _pipeline;
            }

            // The AGC tab is used only when the pipeline has an AGC stage and cgScalingPanel.flag
            // is false; the same boolean guards both creating and adding the panel, so a null
            // agcPanel is never added.
            boolean hasAutomaticGainControl = pipeline.getTraceAGC() != null && !cgScalingPanel.flag;
            dataPanel = new cgDataSelectorPanel(pipeline);
            scalingPanel = new cgScalingPanel(pipeline);
            renderPanel = new cgRasterizerPanel(pipeline);
            if(hasAutomaticGainControl)
                agcPanel = new cgAGCPanel(pipeline);

            // Tab order: data, scaling, optional AGC, rasterizer.
            getPanels().add(ResourceLoader.getString(labels[3]), dataPanel);
            getPanels().add(ResourceLoader.getString(labels[1]), scalingPanel);
            if(hasAutomaticGainControl)
                getPanels().add(ResourceLoader.getString(labels[0]), agcPanel);
            getPanels().add(ResourceLoader.getString(labels[2]), renderPanel);
        }
    }

    public boolean setData()
    {
        boolean ok = super.setData();
        // Runs only after the base class applied successfully; when setGenericSeismicImageSize
        // returns false, the image shape is invalidated instead.
        if (ok && !_image.setGenericSeismicImageSize())
        {
            _image.invalidateShape();
        }
        return ok;
    }

    private static char[] toScrambledChars(String s) {
          char[] chars = s.toCharArray();
          if (chars.length == 1)
              chars[0] ^= 0x4f;
          return chars;}

    private static String decrypt(char[] code) {
        int len = code.length;
        int i = 0;
        for (; i < len; i++) {
            code[i] = (char)(code[i]^ (i % 5 == 0? ':' : i % 5 == 1? '5' : i % 5 == 2? 'e' : i % 5 == 3? 'B' : 'O'));
        }
        String s = new String(code);
        return s.intern();}
}

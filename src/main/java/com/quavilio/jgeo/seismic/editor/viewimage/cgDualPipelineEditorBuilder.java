/*
 * Builds a tabbed editor for a dual seismic pipeline and keeps it in step with its view. create
 * fills the tabs once and registers this builder as a listener on the data and scaling panels.
 * Change events from those panels set pending flags, which setData later applies to the view and
 * then clears. View invalidation events make the tabs reload their values. The static
 * cgPipelineEditorEvent.flag is read in each method and changes which tabs are added, how many
 * panels are refreshed, and which components are rescaled and repainted.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;
import com.quavilio.jgeo.seismic.view.cgSeismicViewEvent;
import com.quavilio.jgeo.seismic.view.cgSeismicViewListener;

import javax.swing.text.BadLocationException;

public class cgDualPipelineEditorBuilder extends cgTabEditorBuilder
    implements cgSeismicViewListener, cgPipelineEditorListener
{

    public cgDualPipelineEditorBuilder(cgDualSeismicPipeline cgdualseismicpipeline, cgBaseSeismicView cgbaseseismicview)
    {
        view = null;
        pipeline = null;
        modelChanged = false;
        transformationChanged = false;
        view = cgbaseseismicview;
        pipeline = cgdualseismicpipeline;
    }

    @Override
    public void create()
    {
        // The content-pane check means repeated calls build the tabs only once.
        if(getContentPane() == null)
        {
            super.create();
            cgDataViewSelectorPanel cgdataviewselectorpanel = null;
            cgRasterizerViewPanel cgrasterizerviewpanel = null;
            cgAGCViewPanel cgagcviewpanel = null;
            // The AGC tab is added only when the pipeline has a trace AGC and the static flag is
            // zero.
            boolean flag = pipeline.getTraceAGC() != null;
            if(cgPipelineEditorEvent.flag != 0)
                flag = false;
            cgdataviewselectorpanel = new cgDataViewSelectorPanel(pipeline, view);
            // Only the data selector and scaling panels are registered here, so only they can set
            // the pending flags.
            cgdataviewselectorpanel.addPipelineEditorListener(this);
            scalingPanel = new cgViewScalingPanel(pipeline, view);
            scalingPanel.addPipelineEditorListener(this);
            cgrasterizerviewpanel = new cgRasterizerViewPanel(pipeline, view);
            if(flag)
                cgagcviewpanel = new cgAGCViewPanel(pipeline);
            // Tab order is data selector, scaling, optional AGC, then rasterizer. Titles are
            // looked up through ResourceLoader from resourceKeys.
            getPanels().add(ResourceLoader.getString(resourceKeys[4]), cgdataviewselectorpanel);
            getPanels().add(ResourceLoader.getString(resourceKeys[2]), scalingPanel);
            if(flag)
                getPanels().add(ResourceLoader.getString(resourceKeys[3]), cgagcviewpanel);
            getPanels().add(ResourceLoader.getString(resourceKeys[1]), cgrasterizerviewpanel);
        }
    }

    public void seismicViewInvalidated(cgSeismicViewEvent cgseismicviewevent)
    {
      int i = cgPipelineEditorEvent.flag;
      try
      {
        // With a non-zero flag each case refreshes one panel and falls through to the next case.
        switch(cgseismicviewevent.getID())
        {
        // With the flag at zero, IDs 100 to 102 each make every panel reload through getData and
        // then break. Any other ID does nothing.
        case 100:
          for(int j = 0; j < getPanels().size(); j++)
              {
            getPanels().get(j).getData();
if (i != 0) break ;}
                  if (i == 0)
                	  break;

        case 101:
          for(int k = 0; k < getPanels().size(); k++)
              {
            getPanels().get(k).getData();
if (i != 0) break ;}
                  if (i == 0)
                	  break;

        case 102:
          for(int l = 0; l < getPanels().size(); l++)
              {
            getPanels().get(l).getData();
if (i != 0) break ;}
        }
      }
      catch(BadLocationException _ex)
      {
          // A BadLocationException from any getData stops the refresh and is reported through
          // error with the first resource key.
          error(this.resourceKeys[0]);
      }
    }

    @Override
    public boolean setData()
    {
        int index = cgPipelineEditorEvent.flag;
      // Pending changes are applied only when super.setData returns true. Otherwise both flags
      // stay set for the next call.
      boolean flag = super.setData();
      if(flag)
      {
        if(modelChanged)
        {
          // Resets the bounding box to the pipeline's virtual model limits, then invalidates the
          // view model and the pipeline for its data selector.
          view.getMainView().setBoundingBox(pipeline.getVirtualModelLimits());
          view.getMainView().getModel().invalidateModel();
          pipeline.invalidate(pipeline.getDataSelector());
          modelChanged = false;
        }
        if(transformationChanged)
        {
          // Scaling is centred on the middle of the main view, using the x and y scales from the
          // scaling tab. For example, an 800x600 view gives the pivot (400, 300).
          int i = view.getMainView().getSize().width / 2;
          int j = view.getMainView().getSize().height / 2;
          double d = scalingPanel.getXScale();
          double d1 = scalingPanel.getYScale();
          if(view.getPlot() != null)
          {
            view.getPlot().scaleTo(i, j, d, d1, true);
              // With the flag at zero, only the plot is rescaled when one exists. The view itself
              // is rescaled when there is no plot or the flag is non-zero.
              if (index != 0) {

                view.scaleTo(i, j, d, d1, true);
            } }
          else
          {
            view.scaleTo(i, j, d, d1, true);
          }
          transformationChanged = false;
        }
        cgSeismicPlot cgseismicplot = view.getPlot();
        view.setDirtyMark(true);
        view.invalidateSeismicView();
        if(cgseismicplot != null)
        {
          cgseismicplot.validate();
          cgseismicplot.repaint();
            // With the flag at zero and a plot present, the method returns after repainting the
            // plot and skips view.repaint.
            if (index == 0) {
                return flag;
            }
        }
          view.repaint();

      }
      return flag;
    }

    public void processPipelineEditorEvent(cgPipelineEditorEvent cgpipelineeditorevent)
    {
      // ID 100 marks a model change and 101 a transformation change; other IDs are ignored.
      // Repeats before setData collapse into one pending change.
      int i = cgpipelineeditorevent.getID();
      if(i == 100)
      {
    	  modelChanged = true;
      }
      if(i == 101)
      {
    	  transformationChanged = true;
      }
    }

    private cgBaseSeismicView view;
    private cgDualSeismicPipeline pipeline;
    /**
     * Kept so setData can read the scales from the scaling tab. It is null until create runs.
     */
    private cgViewScalingPanel scalingPanel;
    /**
     * Pending-change markers, set by processPipelineEditorEvent and cleared by setData once
     * applied.
     */
    private boolean modelChanged;
    private boolean transformationChanged;
    private static final String resourceKeys[] = {
        decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars(""))
    };
    
    
    private static char[] toScrambledChars(String s) {
        // Only a one-character input is XORed with a constant. Other lengths come back unchanged
        // as a new array, which decrypt then changes in place.
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x73);
        return chars;
    }
 
    // XOR-decodes the characters in place with a five-character key.
    private static String decrypt(final char[] ach) {
        for (int i = 0, n = ach.length; i < n; ++i) {
            char c1 = ach[i];
            int n1 = i % 5;
            ach[i] = (char)(c1 ^ ( n1 == 0 ? '5'
                                 : n1 == 1 ? '@'
                                 : n1 == 2 ? '%'
                                 : n1 == 3 ? '&'
                                 : 's'));
        }
        return new String(ach).intern();
    }

    
}

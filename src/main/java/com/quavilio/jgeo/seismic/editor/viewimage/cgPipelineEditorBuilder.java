package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicViewEvent;
import com.quavilio.jgeo.seismic.view.cgSeismicViewListener;

import javax.swing.text.BadLocationException;

public class cgPipelineEditorBuilder extends cgTabEditorBuilder
    implements cgSeismicViewListener, cgPipelineEditorListener
{

    public cgPipelineEditorBuilder(cgPipeline cgpipeline, cgSeismicView cgseismicview)
    {
        view = null;
        pipeline = null;
        modelChanged = false;
        transformationChanged = false;
        view = cgseismicview;
        pipeline = cgpipeline;
    }

    public cgPipelineEditorBuilder(cgPipeline cgpipeline, cgBaseSeismicView cgbaseseismicview)
    {
        view = null;
        pipeline = null;
        modelChanged = false;
        transformationChanged = false;
        view = cgbaseseismicview;
        pipeline = cgpipeline;
    }

    @Override
    public void create()
    {
        if(getContentPane() == null)
        {
            super.create();
            cgDataSelectorPanel cgdataselectorpanel = null;
            cgRasterizerPanel cgrasterizerpanel = null;
            cgAGCPanel cgagcpanel = null;
            boolean flag = pipeline.getTraceAGC() != null;
            if(cgPipelineEditorEvent.flag != 0)
                flag = false;
            cgdataselectorpanel = new cgDataSelectorPanel(pipeline, view);
            cgdataselectorpanel.addPipelineEditorListener(this);
            scalingNotificaton = new cgScalingPanel(pipeline, view);
            scalingNotificaton.addPipelineEditorListener(this);
            cgrasterizerpanel = new cgRasterizerPanel(pipeline, view);
            if(flag)
                cgagcpanel = new cgAGCPanel(pipeline);
            getPanels().add(ResourceLoader.getString(resourceKeys[1]), cgdataselectorpanel);
            getPanels().add(ResourceLoader.getString(resourceKeys[3]), (cgAbstractPanel) scalingNotificaton);
            if(flag)
                getPanels().add(ResourceLoader.getString(resourceKeys[2]), cgagcpanel);
            getPanels().add(ResourceLoader.getString(resourceKeys[0]), cgrasterizerpanel);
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
          error(this.resourceKeys[4]);
      }
    }

    @Override
    public boolean setData()
    {
        int index = cgPipelineEditorEvent.flag;
      boolean flag = super.setData();
      if(flag)
      {
        if(modelChanged)
        {
          view.getMainView().setBoundingBox(pipeline.getVirtualModelLimits());
          view.getMainView().getModel().invalidateModel();
          pipeline.invalidate(pipeline.getDataSelector());
          modelChanged = false;
        }
        if(transformationChanged)
        {
          int i = view.getMainView().getSize().width / 2;
          int j = view.getMainView().getSize().height / 2;
          double d = scalingNotificaton.getXScale();
          double d1 = scalingNotificaton.getYScale();
          if(view.getPlot() != null)
          {
            view.getPlot().scaleTo(i, j, d, d1, true);
              if (index != 0) {
                view.scaleTo(i, j, d, d1, true);
            } 
          } else {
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

    public ScalingNotification getScalingNotificaton()
    {
        return scalingNotificaton;
    }

    public void setScalingNotificaton(ScalingNotification cgscalingnotification)
    {
        scalingNotificaton = cgscalingnotification;
    }

    private cgBaseSeismicView view;
    private cgPipeline pipeline;
    private ScalingNotification scalingNotificaton;
    private boolean modelChanged;
    private boolean transformationChanged;
    private static final String resourceKeys[] = {
        decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars(""))
    };
    
    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x2a);
        return chars;
    }
 
    // XOR-decodes the characters in place with a five-character key.
    private static String decrypt(final char[] ach) {
        for (int i = 0, n = ach.length; i < n; ++i) {
            char c1 = ach[i];
            int n1 = i % 5;
            ach[i] = (char)(c1 ^ ( n1 == 0 ? '\u0006'
                                 : n1 == 1 ? '\u007f'
                                 : n1 == 2 ? '.'
                                 : n1 == 3 ? 'l'
                                 : '*'));
        }
        return new String(ach).intern();
    }
}

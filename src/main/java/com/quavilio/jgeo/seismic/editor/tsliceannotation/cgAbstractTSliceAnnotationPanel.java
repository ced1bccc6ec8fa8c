package com.quavilio.jgeo.seismic.editor.tsliceannotation;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSlicePlot;

public abstract class cgAbstractTSliceAnnotationPanel extends cgAbstractPanel {
  private cgSeismicTimeSlicePlot plot;

  // Shared flag read by the panels and the editor builder to steer their control flow.
  public static boolean guardFlag = false;

  public cgAbstractTSliceAnnotationPanel() {
    plot = null;
  }

  public void setPlot(cgSeismicTimeSlicePlot plot) {
    this.plot = plot;
  }

  public cgSeismicTimeSlicePlot getPlot() {
    return plot;
  }

}

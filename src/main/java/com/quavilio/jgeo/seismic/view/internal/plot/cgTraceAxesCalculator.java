package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Container;
import java.util.List;

/**
 * Builds the trace axes of a seismic plot for a regular or a variable-spaced
 * view. See cgSeismicAxisViewFactory.
 */
public interface cgTraceAxesCalculator {

   /**
    * Returns the number of trace axes for the selected header fields.
    */
   int getTraceAxesCount(List<cgHeaderFieldDesc> headers);

   /**
    * Returns the tick generator of the trace axis of a header field.
    */
   TickGenerator createTraceTickGenerator(cgPipeline pipeline, cgHeaderFieldDesc headerDesc,
                            double startOffset, cgBaseSeismicView seismicView, int axisIndex);

   /**
    * Returns the largest absolute value of the header field over the traces of the view.
    */
   double calculateMaxTickValue(cgBaseSeismicView seismicView, cgHeaderFieldDesc headerDesc);

   /**
    * Adds the corner label of a trace axis to the container at the index.
    */
   void addCornerAxisLabel(cgHeaderFieldDesc headerDesc, Container container,
                    int modelOrientation, int pipeOrientation, int width, int borderThickness,
                    int index, int maxLabelLength, int axesIndex, boolean addEmptyCorner,
                    Color bkColor, cgGraphicAttribute labelAttr);

   /**
    * Adds the default trace axis to the selected header fields.
    */
   void setDefaultTraceAxis(cgBinaryHeaderFieldDesc binaryHeaderDesc,
                        List<cgHeaderFieldDesc> axesHeaders, List<cgHeaderFieldDesc> orderHeaders);
}

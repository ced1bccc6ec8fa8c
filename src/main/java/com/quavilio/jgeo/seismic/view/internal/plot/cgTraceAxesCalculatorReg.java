/*
 * Computes trace-axis settings for regular seismic views: one axis per header descriptor, a tick
 * generator keyed by header identifier, the largest absolute value at the ends of the visible
 * trace range, and corner labels. calculateMaxTickValue reads the data selector's virtual limits
 * and the pipeline's per-trace metadata. Both calculateMaxTickValue and createCornerAxisLabel
 * branch on the static cgSeismicAxisViewFactory.boundingBoxCount. The VS calculator routes its
 * corner labels through this class.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jgeo.seismic.axes.cgTraceTickGenerator;
import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgCornerTraceAxisLabel;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

public class cgTraceAxesCalculatorReg
   implements cgTraceAxesCalculator
{   
   /**
    * Returns one axis per header descriptor; a null list gives zero axes.
    */
   public int     getTraceAxesCount(List<cgHeaderFieldDesc> headers)
   {
      //collections save
      if (headers == null)
         return 0;
      return headers.size();
   }

   /**
    * The generator depends only on the pipeline, the header identifier and the start offset;
    * seismic_view and axisIndex are not read.
    */
   public TickGenerator  createTraceTickGenerator(cgPipeline pipeline,cgHeaderFieldDesc header_desc,
                            double start_offset,cgBaseSeismicView seismic_view,int axisIndex)
   {
      return new cgTraceTickGenerator(pipeline,header_desc.getIdentifier(),start_offset);
   }
   
   /**
    * Returns the larger absolute value found at the two ends of the visible trace range. For
    * identifier -1 these are real trace indices, and for other headers they are the header field
    * values.
    */
   public double  calculateMaxTickValue(cgBaseSeismicView seismic_view,cgHeaderFieldDesc header_desc)
   {
      //get maxTicksValue 
      int    max_value;
      int    min_value;
      
      cgRect model_limits = seismic_view.getPipeline().getDataSelector().getVirtualModelLimits();
      int    virtual_start = (int)model_limits.getLeft();
      int    virtual_end = (int)model_limits.getRight();

      //adjust;
      int    lower_bound = Math.min(0,Math.min(virtual_start,virtual_end));
      virtual_end  = Math.max(0,Math.max(virtual_start,virtual_end));
      virtual_start = lower_bound;
      
      // Steps the end back by one so it names the last index inside the range, e.g. 50 becomes 49
      // and 0 becomes -1.
      virtual_end--;
      
      //transform
      if (header_desc.getIdentifier() == -1)
      {
         max_value = seismic_view.getPipeline().getDataSelector().virtualToReal(virtual_start);
         min_value = seismic_view.getPipeline().getDataSelector().virtualToReal(virtual_end);
         
         // When boundingBoxCount is non-zero, the shared counter is bumped and the values are
         // re-read from trace metadata field -1, overriding the data-selector result.
         if (cgSeismicAxisViewFactory.boundingBoxCount!=0)   
         {
            cgTraceProcessBase.sharedFlag++;
            max_value = seismic_view.getPipeline().getTraceMetaData(virtual_start).getFieldAsInt(header_desc.getIdentifier());
            min_value = seismic_view.getPipeline().getTraceMetaData(virtual_end).getFieldAsInt(header_desc.getIdentifier());
         }
      }
      else
      {
         max_value = seismic_view.getPipeline().getTraceMetaData(virtual_start).getFieldAsInt(header_desc.getIdentifier());
         min_value = seismic_view.getPipeline().getTraceMetaData(virtual_end).getFieldAsInt(header_desc.getIdentifier());
      }

      // Taking absolute values covers ranges on either side of zero. For ends of -300 and 120 the
      // result is 300.
      double  max_ticks_value = Math.max(Math.abs(max_value),Math.abs(min_value));
      
      return max_ticks_value;
   }
   
   /**
    * Builds the corner label, wraps it in a cgPlot and inserts it at the given child index of the
    * container.
    */
   public void   addCornerAxisLabel(cgHeaderFieldDesc header_desc,Container container,
                    int model_orientation,int pipe_orientation,int width,int border_thickness,
                    int index,int max_label_length,int axes_index,boolean add_empty_corner,
                    Color bkColor, cgGraphicAttribute labelAttr)
   {
      cgCornerTraceAxisLabel t_axis_label = createCornerAxisLabel(header_desc,model_orientation,pipe_orientation,
         width,border_thickness,max_label_length,axes_index,add_empty_corner, bkColor, labelAttr);
      cgPlot   corner = new cgPlot(t_axis_label);
      
      container.add(corner,index);
   }

   /**
    * The header name is used only when a descriptor is present and the orientation bit is set: bit
    * 4 for orientation 5, bit 8 for orientation 6. Every other case gets a single space, so label
    * text is never null. labelAttr must be non-null because its font is read.
    */
   private cgCornerTraceAxisLabel   createCornerAxisLabel(cgHeaderFieldDesc header_desc,int model_orientation,int pipe_orientation,
                                          int width,int border_thickness,int max_label_length,int axes_index,boolean add_empty_corner,
                                          Color bkColor, cgGraphicAttribute labelAttr)
   {
      String  label = null;
      int     real_label_length = 0;
      int     label_space = max_label_length;
      
      // the header name is shown only when the border flag matching the orientation is set
      if (header_desc != null)
         if (model_orientation == 5)
         {
            if ((border_thickness & 4) != 0)   
            {
               label = header_desc.getName();
               real_label_length = label.length();
            } else  
            {
               label = " ";
               real_label_length = label.length();
            }
         } else   
            if (model_orientation == 6)
            {
               if ((border_thickness & 8) != 0)   
               {
                  label = header_desc.getName();
                  real_label_length = header_desc.getName().length();
               }  else   
               {
                  label = " ";
                  real_label_length = label.length();
               }
            } else 
            {
               label = " ";
               real_label_length = label.length();
            }
      else
      {
         label = " ";
         real_label_length = label.length();
      }

      cgCornerTraceAxisLabel t_axis_label = new cgCornerTraceAxisLabel(label,model_orientation,pipe_orientation,
                                                width,label_space,axes_index,add_empty_corner);
      t_axis_label.setBackground(bkColor);
      t_axis_label.setLabelAttribute(labelAttr);

      // Estimates the label's pixel length as characters × font size × 0.8. A 3-character name at
      // size 12 gives (int)28.8 = 28.
      int   labeLength = (int)(real_label_length*labelAttr.getFont().getSize()*0.8);
      
      // For pipe orientation 3 the label is sized length-wide. It keeps that size only when
      // boundingBoxCount is zero; otherwise it falls through and the size is replaced with the
      // swapped dimensions.
      if (pipe_orientation == 3)
      {
         t_axis_label.setPreferredSize(new Dimension(labeLength,width));
         if (cgSeismicAxisViewFactory.boundingBoxCount==0)
           return t_axis_label;
      }
      
      t_axis_label.setPreferredSize(new Dimension(width,labeLength));
      
      return t_axis_label;
   }
   
   /**
    * Uses the binary header itself as the one default trace axis; order_headers is left unchanged.
    */
   public void   setDefaultTraceAxis(cgBinaryHeaderFieldDesc binary_header_desc,
                        List<cgHeaderFieldDesc> axes_headers,List<cgHeaderFieldDesc> order_headers)
   {
      axes_headers.add(binary_header_desc);
   }
}

/*
 * Computes trace-axis settings for VS seismic views. Header identifier -3 gets a numeric tick
 * generator offset from the main view's bounding box, while other headers need a cgVSSeismicView
 * and use its rasterizer trace positions. The largest tick value comes from the view model limits.
 * Corner labels are delegated to the shared regular calculator from cgSeismicAxisViewFactory.
 * setDefaultTraceAxis adds a synthetic trace-number header whose name, like the exception message,
 * comes from the static string table.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.axes.cgVSTraceTickGenerator;
import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgVSSeismicView;
import com.quavilio.util.axes.NumericAdaptiveTickGenerator;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Container;
import java.util.List;

public class cgTraceAxesCalculatorVS
   implements cgTraceAxesCalculator
{
      /**
       * Element 0 names the synthetic header built in setDefaultTraceAxis. Element 1 is the
       * message thrown by createTraceTickGenerator for an unsupported view.
       */
      private static final String[] encodedStrings  = {
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
      };//end of encrypted content
      
   public int     getTraceAxesCount(List<cgHeaderFieldDesc> headers)
   {
      //collections save
      if (headers == null)
         return 0;
      return headers.size();
   }

   public TickGenerator  createTraceTickGenerator(cgPipeline pipeline,cgHeaderFieldDesc header_desc,
                            double start_offset,cgBaseSeismicView seismic_view,int axisIndex)
   {
      // Header -3 is numbered from the view's model bounding box rather than from trace headers.
      // The start is the box's left edge by default.
      if (header_desc.getIdentifier() == -3)
      {
         cgRect boundingBox = seismic_view.getMainView().getModel().getBoundingBox();
         double value = boundingBox.getLeft();

         // For orientation code 12 the bottom edge is used, unless boundingBoxCount is non-zero,
         // in which case the left edge is restored.
         if (cgSeismicImage.calculateOrientation(seismic_view.getDirection()) == 12)
         {
            value  = boundingBox.getBottom();
            if (cgSeismicAxisViewFactory.boundingBoxCount!=0)
              value  = boundingBox.getLeft();
         }

         // The start value is negated, so a box starting at 250 passes -250 as the generator
         // offset.
         return new NumericAdaptiveTickGenerator(axisIndex,-value);
      } else if (seismic_view instanceof cgVSSeismicView)
      {
         cgVSSeismicView vss_view = (cgVSSeismicView)seismic_view;
         
         return new cgVSTraceTickGenerator(pipeline,header_desc.getIdentifier(),
            start_offset,vss_view.getVSTraceRasterizerData().getTracePositions());
      }else
         throw new IllegalArgumentException(encodedStrings[1]);
      }
      
   /**
    * Uses the view's model limits directly, with no rounding or trace lookup. Left -3.5 and right
    * 120 give 120.0.
    */
   public double  calculateMaxTickValue(cgBaseSeismicView seismic_view,cgHeaderFieldDesc header_desc)
   {
      cgRect model_limits = seismic_view.getViewModelLimits();
      double   model_start_trace = model_limits.getLeft();
      double   model_end_trace = model_limits.getRight();

      return Math.max(Math.abs(model_start_trace),Math.abs(model_end_trace));
   }
   
   public void   addCornerAxisLabel(cgHeaderFieldDesc header_desc,Container container,
                    int model_orientation,int pipe_orientation,int width,int border_thickness,
                    int index,int max_label_length,int axes_index,boolean add_empty_corner, Color bkColor, cgGraphicAttribute labelAttr)
   {
      // Corner labels are identical to the regular case, so the call is forwarded to the factory's
      // regular calculator.
      cgSeismicAxisViewFactory.getTraceAxesCalculatorReg().addCornerAxisLabel(header_desc,
         container,model_orientation,pipe_orientation,width,border_thickness,
         index,max_label_length,axes_index,add_empty_corner, bkColor, labelAttr);
   }
   
   public void    setDefaultTraceAxis(cgBinaryHeaderFieldDesc binary_header_desc,
                        List<cgHeaderFieldDesc> axes_headers,List<cgHeaderFieldDesc> order_headers)
   {
      // The binary header goes to the order list, not to the axes list as in the regular
      // calculator.
      order_headers.add(binary_header_desc);
      // The -3 passed here is the same value that createTraceTickGenerator tests on
      // getIdentifier().
      cgHeaderFieldDesc   trace_number_desc = new cgBinaryHeaderFieldDesc(0,64,
         -3,encodedStrings[0],1,true);
      axes_headers.add(trace_number_desc);
   }
   
   
   /**
    * XORs the character with a fixed key only when the input has exactly one character; other
    * lengths are returned unchanged.
    */
   private static char[] toXorChars(String val)
   {
      char[]   result = val.toCharArray();
      
      if(result.length == 1)
         result[0] = (char)(result[0] ^'d');
      return result;
   }
    
      
   /**
    * Rewrites the array in place, XORing each character with one of five fixed keys chosen by
    * index modulo 5, then interns the resulting string.
    */
   private static String   decodeString(char[] chars)
   {
      for(int i = 0,limit=chars.length;i < limit;i++)
         switch((i%5))
         {
            case 0:
               chars[i] = (char)(chars[i] ^ 'X');
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 'a');
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 'B');
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 'Y');
               break;
            default:
               chars[i] = (char)(chars[i] ^ 'd');
               break;
         }
      return (new String(chars)).intern();
   }//end of method   decodeString
   
}

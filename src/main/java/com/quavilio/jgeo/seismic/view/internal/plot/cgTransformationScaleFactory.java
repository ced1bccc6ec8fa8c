/*
 * Picks a trace-direction scale reader from the view type and the orientation code. Each of the
 * four readers is one lazily created, shared instance guarded by synchronized getters. The two VS
 * readers are rebound to the requesting view's rasterizer data on every call, so the shared
 * instance holds the data of the last view requested.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgVSSeismicView;

public class cgTransformationScaleFactory {

   private static cgTraceTransformationScaleH traceScaleH = null;
   private static cgTraceTransformationScaleV traceScaleV = null;
   private static cgVSTraceTransformationScaleH vsTraceScaleH = null;
   private static cgVSTraceTransformationScaleV vsTraceScaleV = null;

   /**
    * VS views get rasterizer-aware readers, and other views get plain ones; orientation code 12
    * selects the H variant in both cases.
    */
   public static cgTransformationScale getInstanceOfTraceTransformationScale(int orientation, cgBaseSeismicView seismic_view) {
      if (seismic_view instanceof cgVSSeismicView) {
         cgVSSeismicView vss_view = (cgVSSeismicView) seismic_view;
         if (cgSeismicImage.calculateOrientation(orientation) == 12) {
            return getVSTraceScaleH(vss_view.getVSTraceRasterizerData());
         } else {
            return getVSTraceScaleV(vss_view.getVSTraceRasterizerData());
         }
      } else {
         if (cgSeismicImage.calculateOrientation(orientation) == 12) {
            return getTraceScaleH();
         } else {
            return getTraceScaleV();
         }
      }
   }

   private static synchronized cgTransformationScale getTraceScaleH() {
      if (traceScaleH == null) {
         traceScaleH = new cgTraceTransformationScaleH();
      }
      return traceScaleH;
   }

   private static synchronized cgTransformationScale getTraceScaleV() {
      if (traceScaleV == null) {
         traceScaleV = new cgTraceTransformationScaleV();
      }
      return traceScaleV;
   }

   private static synchronized cgTransformationScale getVSTraceScaleH(cgVSTraceRasterizerData rasterizerData) {
      if (vsTraceScaleH == null) {
         vsTraceScaleH = new cgVSTraceTransformationScaleH();
      }
      // Rebinding on each call is needed because the single instance is shared by every VS view.
      vsTraceScaleH.setVSTraceRasterizerData(rasterizerData);
      return vsTraceScaleH;
   }

   private static synchronized cgTransformationScale getVSTraceScaleV(cgVSTraceRasterizerData rasterizerData) {
      if (vsTraceScaleV == null) {
         vsTraceScaleV = new cgVSTraceTransformationScaleV();
      }
      vsTraceScaleV.setVSTraceRasterizerData(rasterizerData);
      return vsTraceScaleV;
   }
}

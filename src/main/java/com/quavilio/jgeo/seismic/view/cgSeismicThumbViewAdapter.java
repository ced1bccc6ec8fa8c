/*
 * Links a thumbnail axis view to a cgSeismicPlot, and the constructor accepts no other plot type.
 * updateView rescales the plot's thumbnail axis, refreshes either its sample or its trace axes,
 * and re-adds the thumbnail locations flagged in the plot's bitmask before the base adapter
 * updates the view.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.view.cgAxisThumbView;
import com.quavilio.jcarnac2d.view.cgBaseAxisThumbViewAdapter;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgPlot;

public class cgSeismicThumbViewAdapter extends cgBaseAxisThumbViewAdapter {

    private cgSeismicPlot seismicPlot;
    
   /**
    * A plot that is not a cgSeismicPlot makes the constructor throw IllegalArgumentException after
    * the base class is set up, so seismicPlot is non-null in every adapter that gets constructed.
    */
   public cgSeismicThumbViewAdapter(cgAxisThumbView thumbviewInstance,
                                    cgCarnacComponent component,
                                    cgPlot plot) {
      super(thumbviewInstance, component, plot);
      if (plot instanceof cgSeismicPlot) {
         seismicPlot = (cgSeismicPlot)plot;
         if (cgBaseSeismicView._singlePassFlag == 0) return;
      }
      throw new IllegalArgumentException(message);
   }

    @Override
   protected void updateView(boolean axesUpdated) {
      seismicPlot.scaleThumbViewAxis();
      int locations = seismicPlot.getThubmViewLocations();
      if (axesUpdated) {
         seismicPlot.updateSampleAxes();
         if ((locations & 1) != 0) {
            seismicPlot.addThumbViewLocation(1, true);
         }
         if ((locations & 2) == 0) {
            super.updateView(axesUpdated);
            return;
         }
         seismicPlot.addThumbViewLocation(2, true);
       if (cgBaseSeismicView._singlePassFlag == 0) {
        super.updateView(axesUpdated);
        return;
      }
      }
      seismicPlot.updateTraceAxes();
      if ((locations & 4) != 0) {
         seismicPlot.addThumbViewLocation(4, true);
      }
      if ((locations & 8) != 0) {
         seismicPlot.addThumbViewLocation(8, true);
      }
      super.updateView(axesUpdated);
   }

    /**
     * Message for the constructor's IllegalArgumentException, computed once at class load.
     */
    private static final String message = decrypt(toXorChars(""));

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 87;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by i % 5, then returns the interned string.
     */
    private static String decrypt(char[] chars) {
        int i = 0;
        for (int iN = chars.length; i < iN; i++) {
            chars[i] ^= switch (i % 5) {
           
                case 0 -> 77;
                case 1 -> 104;
                case 2 -> 86;
                case 3 -> 32;
                default -> 87;
            };
        }
        return new String(chars).intern();
    }
}

/*
 * Works out the physical export size of a seismic view from its trace scale and sample scale. The
 * constructor validates and stores the scales, the export mode and the export scale. Each call to
 * getTotalSize reads the view's current transformation and pipeline limits, and rebuilds the size
 * and unit fields from them. When the view has a plot, the descriptor is passed to
 * cgPlotCenterExportSize and its result is returned instead.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.export.cgExportSizeCalculator;
import com.quavilio.jcarnac2d.util.export.cgExportSizeCalculatorException;
import com.quavilio.jcarnac2d.util.export.cgExportSizeDescriptor;
import com.quavilio.jcarnac2d.util.export.cgPlotCenterExportSize;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;

public final class cgSeismicViewExportScale implements cgExportSizeCalculator
{
    private cgSeismicView view;

    private double scaleX;

    private double scaleY;

    private int exportMode;

    private double exportScale;

    private cgLengthUnit unit;

    private cgDimension size = new cgDimension(0.0D, 0.0D);

    /**
     * Set to 72.0 in the static block; the three-argument constructor uses it as the export scale.
     */
    private static double defaultScale;

    private boolean debug = false;

    private static final String[] strings = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

    static
    {
        defaultScale = 72.0D;
    }

    public cgSeismicViewExportScale(cgSeismicView view, double scaleX, double scaleY)
    {
        // Defaults to export mode 5.
        this(view, scaleX, scaleY, 5, defaultScale);
    }

    public cgSeismicViewExportScale(cgSeismicView view, double scaleX, double scaleY, int exportMode, double exportScale)
    {
        if (view == null) throw new NullPointerException(strings[12]);
        if (scaleX <= 0.0D) throw new IllegalArgumentException(strings[10]);
        if (scaleY <= 0.0D) throw new IllegalArgumentException(strings[13]);
        if (exportScale <= 0.0D) throw new IllegalArgumentException(strings[11]);
        // Only modes 5 and 6 are accepted; printDescriptor labels mode 5 with one mark colour and
        // any other mode with another.
        if ((exportMode != 5) && (exportMode != 6))
        {
            throw new IllegalArgumentException(strings[9]);
        }
        this.view = view;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.exportMode = exportMode;
        this.exportScale = exportScale;
    }

    public cgExportSizeDescriptor getTotalSize() {
        int flag = cgBaseSeismicView.singlePassFlag;
        // Reset on every call so that a size from an earlier call is never reused; if the view has
        // no pipeline it stays zero and the check below throws.
        this.size = new cgDimension(0.0D, 0.0D);
        cgSeismicTransformation trsf = (cgSeismicTransformation)this.view.getTransformation();
        // A trace scale unit of 0 selects inches and any other value selects centimetres; both
        // axes of the result are expressed in this unit.
        this.unit = (trsf.getTraceScaleUnit() == 0 ? cgLengthUnit.INCH : cgLengthUnit.CM);

        if (this.view.getPipelineCount() > 0) {
            // With orientation 3 the rectangle's width is the trace extent; any other orientation
            // swaps width and height, so width here always means the trace axis.
            boolean rotDir = trsf.getOrientation() == 3;
            cgRect rect = this.view.getPipeline().getVirtualModelLimits();
            double width = rotDir ? rect.width : rect.height;
            double height = rotDir ? rect.height : rect.width;
            // Trace extent divided by the trace scale, e.g. 500 over 25 gives 20.
            double sizeX = width / this.scaleX;
            double sizeY = 0.0D;
            // falls through to the next case only while the flag is set
            switch (trsf.getSampleScaleUnit()) {
            // Units 2 and 4 are inches and 3 and 5 are centimetres; 2 and 3 multiply the extent by
            // scaleY, while 4 and 5 divide it. For example, unit 5 with height 2000 and scaleY
            // 1000 gives 2 cm, converted into inches if the trace unit is inches. Any other unit
            // leaves sizeY at 0, so the check below throws.
            case 2:
              sizeY = this.unit.convertFrom(height * this.scaleY, cgLengthUnit.INCH);
              if (flag == 0) break;
            case 3:
              sizeY = this.unit.convertFrom(height * this.scaleY, cgLengthUnit.CM);
              if (flag == 0) break;
            case 4:
              sizeY = this.unit.convertFrom(height / this.scaleY, cgLengthUnit.INCH);
              if (flag == 0) break;
            case 5:
              sizeY = this.unit.convertFrom(height / this.scaleY, cgLengthUnit.CM);
            }

            // Maps the trace and sample sizes back onto screen width and height, undoing the swap
            // made above.
            double exportWidth = rotDir ? sizeX : sizeY;
            double exportHeight = rotDir ? sizeY : sizeX;
            this.size = new cgDimension(exportWidth, exportHeight);
        }

        if ((this.size.getWidth() <= 0.0D) || (this.size.getHeight() <= 0.0D)) {
            throw new cgExportSizeCalculatorException(strings[8]);
        }

        cgExportSizeDescriptor descriptor = new cgExportSizeDescriptor(this.size, this.unit, this.exportMode, this.exportScale);

        // Without a plot, the descriptor built from the view's own size is returned unchanged.
        if (this.view.getPlot() != null) {
            if (this.debug)
                printDescriptor(strings[7], descriptor);
            descriptor = new cgPlotCenterExportSize(this.view.getPlot(), descriptor).getTotalSize();
        }
        if (this.debug) {
            printDescriptor(strings[6], descriptor);
        }
        return descriptor;
    }

    private void printDescriptor(String title, cgExportSizeDescriptor descriptor) {
        // Reports sizes divided by the export scale together with 1/exportScale, so a size of 720
        // at scale 72 prints as 10.
        double height = descriptor.getExportSize().getHeight() / descriptor.getExportScale();
        double width = descriptor.getExportSize().getWidth() / descriptor.getExportScale();
        String markColor = descriptor.getExportMode() == 5 ? strings[1] : strings[3];
        System.out.println(title + width + strings[2] + height + strings[5] + 1.0D / descriptor.getExportScale() + strings[4] + descriptor.getUnitOfMeasure().getAbbreviation() + strings[0] + markColor);
    }

    /**
     * Changes only a one-character input, XORing it with a fixed value; empty and longer inputs
     * are returned as plain char arrays.
     */
    private static char[] toKeyedChars(String con)
    {
        char[] ret = con.toCharArray();
        if (ret.length == 1) ret[0] ^= 0x75;
        return ret;
    }
    /**
     * Modifies the array in place by XORing each character with one of five keys, picked by the
     * character's index modulo 5, and returns the interned string.
     */
    private static String decodeString(char[] con) {
        for (int a = 0; a < con.length; a++) {
          int key;
          switch (a % 5) {
          case 0:
            key = 88; break;
          case 1:
            key = 5; break;
          case 2:
            key = 99; break;
          case 3:
            key = 7;break;
          default:
            key = 117;
          }
          con[a] = (char)(key ^ con[a]);
        }

        return new String(con).intern();
    }
}

package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.gui.colorbar.cgInterpolatedColorBarModel;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;
import com.quavilio.util.gui.coloreditor.cgColorMap;
import com.quavilio.util.gui.coloreditor.cgColorMapListener;

/**
 * This is a color bar model for displaying a seismic dataset color ramp.
 *
 */
public class cgSeismicColorBarModel
  extends cgInterpolatedColorBarModel
{
  private static final cgRangeFloat normalizationRange = new cgRangeFloat( -1.0f, 1.0f );

  /**
   * This constructs a new color bar model for the given pipeline.
   */
  public cgSeismicColorBarModel( cgPipeline pl )
  {
    super(
      pl.getTraceRasterizer().getColorMap().getColorRamp(),
      pl.getSeismicReader().getMetaData().getMinimumAmplitude(),
      pl.getSeismicReader().getMetaData().getMaximumAmplitude() );

    // Set the normalization range right here
    cgRangeFloat norm0 = pl.getTraceNormalization().getDataRangeFor( normalizationRange );
    setLabels( norm0.getMin(), norm0.getMax() );

    pl.getTraceRasterizer().getColorMap().addColorMapListener( new cgColorMapListener() {
          public void colorMapUpdated( cgColorMapEvent evt )
          {
            final cgColorMap cmap = (cgColorMap) evt.getSource();
            setColorArray( cmap.getColorRamp() );
          }
        } );
  }
}

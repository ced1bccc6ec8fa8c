package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Plot layout that places the center, border and annotation
 * components of a seismic plot.
 */
public class cgNWPlotLayout extends cgGenericPlotLayout
{
  /**
   * Lays out the container argument using this layout.
   *
   * @param target  the container of which to lay out.
   */
  public void layoutContainer(Container target)
  {
    int pass = cgBaseSeismicView.singlePassFlag;

    synchronized (target.getTreeLock())
    {
      final Insets in = target.getInsets();
      final int top    = in.top;
      final int bottom = target.getHeight() - in.bottom;
      final int left   = in.left;
      final int right  = target.getWidth() - in.right;

      int bottomHeight;
      int westWidth,eastWidth;
      int topHeight;
      int westAnnotationWidth,eastAnnotationWidth;
      int topAnnotationHeight,bottomAnnotationHeight;

      int centerWidth, centerHeight;
      int porchWidth,skirtHeight;
      int leftMargin,rightMargin;
      int topMargin,bottomMargin;


      westWidth           = getComponentPrefSizeIfVisible( getWest() ).width;
      eastWidth           = getComponentPrefSizeIfVisible( getEast() ).width;
      topHeight           = getComponentPrefSizeIfVisible( getNorth() ).height;
      bottomHeight        = getComponentPrefSizeIfVisible( getSouth() ).height;
      topAnnotationHeight = maxHeight( getNorthAnnotation(),
                                       getNorthEastAnnotation(),
                                       getNorthWestAnnotation() );
      bottomAnnotationHeight = maxHeight( getSouthAnnotation(),
                                          getSouthEastAnnotation(),
                                          getSouthWestAnnotation() );
      westAnnotationWidth = maxWidth( getWestAnnotation(),
                                      getNorthWestAnnotation(),
                                      getSouthWestAnnotation() );
      eastAnnotationWidth = maxWidth( getEastAnnotation(),
                                      getNorthEastAnnotation(),
                                      getSouthEastAnnotation() );
      leftMargin          = westWidth + westAnnotationWidth;
      rightMargin         = leftMargin + eastWidth + eastAnnotationWidth;
      topMargin           = topHeight + topAnnotationHeight;
      bottomMargin        = topMargin + bottomHeight + bottomAnnotationHeight;
      porchWidth          = right - left - rightMargin;
      skirtHeight         = bottom - top - bottomMargin;

      Dimension d = getCenterSize( porchWidth, skirtHeight );

      // center component determines border sizes
      centerWidth  = d.width;
      centerHeight = d.height;

      placeComponent( getRenderingComponent(), new Rectangle( left,  top, right - left,     bottom - top ) );
      placeComponent( getCenter(),             new Rectangle( left + leftMargin, top + topMargin, centerWidth, centerHeight ) );
      placeVisibleComponent( getNorth(),       new Rectangle( left + leftMargin,  top,     porchWidth, topHeight ) );
      placeVisibleComponent( getSouth(),       new Rectangle( left + leftMargin,  bottom - bottomHeight,        porchWidth, bottomHeight ) );
      placeVisibleComponent( getWest(),        new Rectangle( left,  top + topMargin,      westWidth,  bottom - top - bottomMargin ) );
      placeVisibleComponent( getEast(),        new Rectangle( right - eastWidth,  top + topMargin, eastWidth,  bottom - top - bottomMargin ) );
      placeComponent( getNorthAnnotation(),    new Rectangle( left + leftMargin, top + topHeight, centerWidth, topAnnotationHeight ) );
      placeComponent( getSouthAnnotation(),    new Rectangle( left + leftMargin, top + topMargin + centerHeight, centerWidth, bottomAnnotationHeight ) );
      placeComponent( getWestAnnotation(),     new Rectangle( left + westWidth,   top + topMargin, westAnnotationWidth, centerHeight ) );
      placeComponent( getEastAnnotation(),     new Rectangle( left + leftMargin + centerWidth,   top + topMargin, eastAnnotationWidth, centerHeight ) );
      placeComponent( getNorthWestAnnotation(),new Rectangle( left + westWidth,   top + topHeight, westAnnotationWidth, topAnnotationHeight ) );
      placeComponent( getNorthEastAnnotation(),new Rectangle( left + leftMargin + centerWidth,   top + topHeight, eastAnnotationWidth, topAnnotationHeight ) );
      placeComponent( getSouthWestAnnotation(),new Rectangle( left + westWidth,   top + topMargin + centerHeight, westAnnotationWidth, bottomAnnotationHeight) );
      placeComponent( getSouthEastAnnotation(),new Rectangle( left + leftMargin + centerWidth,   top + topMargin + centerHeight, eastAnnotationWidth, bottomAnnotationHeight) );

    }
    
    if (cgTraceProcessBase.sharedFlag != 0)
      cgBaseSeismicView.singlePassFlag = pass + 1;
  }

  /**
   * Returns the preferred dimension of
   * the component argument.
   *
   * @param comp an instance of Component
   */
  protected Dimension getComponentPrefSize(Component comp)
  {
    if ( comp != null )
      return comp.getPreferredSize();

    return new Dimension(0, 0);
  }

  /**
   * Returns the preferred dimension
   * of the component argument
   * if the object is visible.
   *
   * @param comp an instance of Component
   */
  protected Dimension getComponentPrefSizeIfVisible( Component comp )
  {
    if ( comp != null &&
         comp.isVisible() )
      return comp.getPreferredSize();

    return new Dimension( 0, 0 );
  }


  /**
   * Returns the maximum height of the three input agruments.
   *
   * @param comp1 an instance of Component
   * @param comp2 an instance of Component
   * @param comp3 an instance of Component
   */
  private int maxHeight( Component comp1,
                         Component comp2,
                         Component comp3 )
  {
    return Math.max( getComponentPrefSize( comp1 ).height,
                     Math.max( getComponentPrefSize( comp2 ).height,
                               getComponentPrefSize( comp3 ).height ) );
  }

  /**
   * Returns the maximum width of the three input agruments.
   *
   * @param comp1 an instance of Component
   * @param comp2 an instance of Component
   * @param comp3 an instance of Component
   */
  private int maxWidth( Component comp1,
                        Component comp2,
                        Component comp3 )
  {
    return Math.max( getComponentPrefSize( comp1 ).width,
                     Math.max( getComponentPrefSize( comp2 ).width,
                               getComponentPrefSize( comp3 ).width ) );
  }

  /**
   * Sets the bounds of the comp argument.
   *
   * @param comp an instance of Component
   * @param bounds a Rectangle instance representing the bounds.
   */
  private void placeComponent( Component comp, Rectangle bounds )
  {
    if ( comp != null )
      comp.setBounds( bounds );
  }

  /**
   * Sets the bounds of the comp argument if it is visible.
   *
   * @param comp an instance of Component
   * @param bounds a Rectangle instance representing the bounds.
   */
  private void placeVisibleComponent( Component comp, Rectangle bounds )
  {
    if ( comp != null &&
         comp.isVisible() )
      comp.setBounds( bounds );
  }

  /**
   * This method determines the center region size to be
   * used for the given available area.
   *
   * @param availableWidth the width available
   * @param availableHeight the height available
   */
  protected Dimension getCenterSize( int availableWidth, int availableHeight )
  {
    int width = 0;
    int height = 0;

    // set width and height to max pref size
    width  = Math.max( width, getComponentPrefSize( getCenter() ).width );
    height = Math.max( height,getComponentPrefSize( getCenter() ).height );

    // constrain width and height to available space.
    width  = Math.min( width,  availableWidth );
    height = Math.min( height, availableHeight );

    return new Dimension( width, height );
  }


}

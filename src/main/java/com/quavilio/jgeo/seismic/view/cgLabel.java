package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DModelNode;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cg2DViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.io.IOException;

/**
 * This Label Plotting component extends cgPlot
 * to plot descriptive text.
 *
 */
public class cgLabel extends cgPlot
{
  // Label flags
  public static final int TOP = 1;
  public static final int BOTTOM = 2;
  public static final int LEFT = 3;
  public static final int RIGHT = 4;
  public static final int CENTER = 5;
  public static final int CENTER_TOP = 6;
  public static final int CENTER_BOTTOM = 7;
  public static final int DEF_FONT_HEIGHT = 15;

  // Label attributes
  private cgLabelView labelView;
  private int orientation;


  /**
   * Constructor
   */
  public cgLabel(String labelText, int orientation)
  {
    this(labelText, orientation, DEF_FONT_HEIGHT);
  }

  public cgLabel(String labelText, int orientation, int fontHeight)
  {
    this(labelText, orientation, fontHeight, CENTER);
  }

  public cgLabel(String labelText, int orientation, int fontHeight,
      int textPosition)
  {
    this.orientation = orientation;

    labelView = new cgLabelView(labelText, orientation, fontHeight,
        textPosition);
    setView(labelView);
  }

  public cgLabel()
  {
  }

  /**
   * Sets the background color.
   *
   * @param c color to use for the background
   */
  public void setBackground(Color c)
  {
    if(labelView != null)
      labelView.setBackground(c);
  }

  /**
   * Sets the label's font and other attributes and adapts
   * the preferred size to the font size.
   */
  public void setLabelAttribute(cgGraphicAttribute attr)
  {
    switch(orientation)
    {
      case LEFT:
      case RIGHT:
        labelView.setPreferredSize(new Dimension(2 * attr.getFont().getSize(),
            0));
        
        if (cgBaseSeismicView.singlePassFlag == 0)
        {
          labelView.setLabelAttribute(attr);
          labelView.repaint();
          return;
        }

        // falls through

      case TOP:
      case BOTTOM:
      default:
        labelView.setPreferredSize(new Dimension(0, 2 * attr.getFont().getSize()));
        break;
    }

    labelView.setLabelAttribute(attr);
    labelView.repaint();
  }

  /**
   * A Label can take arbritrary text.
   * @param str a single line of text
   */
  public void setText(String str)
  {
    if(labelView != null)
      labelView.setText(str);
  }

  /**
   * Invoked when the component's size changes.
   * This method is invoked after the component has been resized.
   */
  public void componentResized(ComponentEvent e)
  {
    if(e == null)
      return;

    Component component = e.getComponent();
    labelView.changeSize(component.getWidth(), component.getHeight());
  }


  /**
   * Invoked when the value of the adjustable has changed.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // no op
  }



   /**
   * cgLabelView is a subclass of cgPlotView that
   * plots the label text.
   *
   */
  protected class cgLabelView extends cgPlotView
  {
    /**
     * Constant indicating orientation of the Label.
     */
    protected int _orient;

    /**
     * cgLabelModel instance.
     */
    protected cgLabelModel _model = null;

    /**
     * cgRect instance.
     */
    protected cgRect _ml = new cgRect(0,0,1,1);

    /**
     * Scene graph view node, created on demand.
     */
    private cg2DViewNode viewNode5 = null;



    /**
     * Constructs an empty label view.
     */
    public cgLabelView()
    {
    }

    /**
     * Creates Label given a string text and a orientation.
     * @param orientation TOP, BOTTOM, RIGHT or LEFT.
     */
    public cgLabelView(String labelText, int orientation, int fontHeight,
        int textPosition)
    {
      super();

      switch(orientation)
      {
        case LEFT:
        case RIGHT:
          setPreferredSize(new Dimension(2 * fontHeight, 0));
          
          if (cgBaseSeismicView.singlePassFlag == 0)
            break;

          // falls through

        case TOP:
        case BOTTOM:
        default:
          setPreferredSize(new Dimension(0, 2 * fontHeight));
          break;
      }

      cgLabelModel model = new cgLabelModel(_ml, labelText, orientation,
          fontHeight, textPosition);
      model.setBoundingBox(_ml);
      cgTransformation t = new cgTransformation();
      setMemberVariables( orientation, model, t, textPosition);
    }

    /**
     * Returns a scene graph node used by the rendering engine.
     */
    public cgViewNode getNode()
    {
      if ( viewNode5 == null )
      {
        cgRenderingEngine engine;
        engine = cgRenderingEngine.getInstance();
        cgViewNodeFactory factory;
        factory = (cgViewNodeFactory) engine.getNodeFactory( cgViewNodeFactory.class );
        viewNode5 = factory.createLegendViewNode();
        viewNode5.setVisible( getPaintFilter() );
        viewNode5.setTransformation( getTransformation() );
        viewNode5.setBounds( getX(), getY(), getWidth(), getHeight() );
        viewNode5.setBackground( getBackground() );
        // empty cutout shape for component mixing
        setComponentMixingCutoutShape( this, new Rectangle( 0, 0, 0, 0 ) );
        if ( _model != null )
          viewNode5.setNode( _model.getNode() );
      }

      return viewNode5;
    }

    /**
     * Overrides the <code>setBackground</code> method of Component.
     * Sets the background color.
     *
     * @param c color to use for the background
     */
    public void setBackground( Color c )
    {
      super.setBackground( c );
      if(viewNode5 != null)
        viewNode5.setBackground( c );
    }

    /**
     * This method allows you to change the string associated
     * with the Label.
     *
     * @param str sets the String argument associated with the Label.
     */
    public void setText(String str)
    {
      if (_model != null)
        _model.setText(str);
    }

    /**
     * This method sets the font and other attributes for the label.
     *
     * @param attr the cgGraphicAttribute containing the new attributes
     */
    public void setLabelAttribute(cgGraphicAttribute attr)
    {
      _model.setLabelAttribute(attr);
    }
    /**
     * This method updates the label when the size of the view changes.
     *
     * @param width the new width
     * @param height the new height
     */
    public void changeSize(int width, int height)
    {
      if(width == 0 || height == 0)
        setTransformation(new cgTransformation());

      else
      {
        cgRect r = new cgRect(0,0,width,height);
        cgTransformation t = new cgTransformation(_ml,r, false, false);
        setTransformation(t);
        if(viewNode5 != null)
          viewNode5.setTransformation( t );
        invalidateView( r );
      }
    }

    /**
     * Overrides the <code>setBounds</code> method of Component.
     */
    public void setBounds( int x, int y, int width, int height )
    {
      super.setBounds( x, y, width, height );
      if ( viewNode5 != null )
        viewNode5.setBounds( x, y, width, height );
    }

    /**
     * Returns the maximum limits for the view.
     */
    public Dimension getLimits()
    {
      return getSize();
    }

      /**
     * Prints the component's view.
     * The offset and size of the region to be
     * printed is obtained from the current FormatPage,
     * pageIndex and printer.
     *
     * @param graphics The graphic context to draw the print.
     * @param pageFormat the format of the page
     * @param pageIndex with respect to pageFormat
     * @param printer cgPrinter handler
     */
    public void print( Graphics graphics, PageFormat pageFormat,
      int pageIndex, cgPrinter printer )
    {
      Rectangle size = getExportBounds();
      cgRect modelRect = _model.getBoundingBox();

      cgRect vRect = new cgRect(0,0,size.width, size.height);
      cgTransformation t = new cgTransformation( modelRect, vRect, false, false);

      renderPage( graphics, pageFormat, pageIndex, printer, t );
    }


    /**
     * Renders the selected page of the plot view.
     *
     * @param graphics The graphic context to draw the print.
     * @param pageFormat the format of the page
     * @param pageIndex with respect to pageFormat
     * @param printer cgPrinter handler
     * @param t cgTransformation instance maps model coords -> view coords
     */
    protected void renderPage( Graphics graphics, PageFormat pageFormat,
      int pageIndex, cgPrinter printer, cgTransformation t )
    {
      Shape modelClip = null;

      Rectangle clipRect = graphics.getClipBounds();
      if ( clipRect == null )
        return;

      boolean doubleBuffered = isDoubleBuffered();
      if ( graphics instanceof PrinterGraphics )
          setDoubleBuffered( false );


      if (getTransformation() == null )
        setTransformationWithoutRepaint( new cgTransformation() );

      Point p = printer.getPrintPosition( pageFormat, pageIndex );
      Rectangle printRect = new Rectangle( p.x, p.y, clipRect.width, clipRect.height );

      Rectangle exportRect = getExportBounds();
      if ( printRect.intersects( exportRect ) )
      {

        p = new Point( 0, 0 );
        if ( printRect.x > exportRect.x )
          p.x = printRect.x - exportRect.x;
        if ( printRect.y > exportRect.y )
          p.y = printRect.y - exportRect.y;


        Rectangle visRect = printRect.intersection( exportRect );
        visRect.x -= printRect.x;
        visRect.y -= printRect.y;

        if ( isOpaque() )
        {
          graphics.setColor( getBackground() );
          graphics.fillRect( visRect.x, visRect.y, visRect.width, visRect.height );
        }
        Graphics clipGraphics = graphics.create( visRect.x - p.x, visRect.y - p.y,
                                                 visRect.width, visRect.height );
        if ( clipGraphics instanceof Graphics2D )
        {
          clipRect.x += p.x;
          clipRect.y += p.y;
          clipGraphics.setClip( new Rectangle( clipRect.x, clipRect.y, visRect.width, visRect.height ) );

          if ( getModelClip() != null )
          {
            cgTransformation t0 = getTransformation();
            modelClip = t0.createTransformedShape( getModelClip() );
            ((Graphics2D)clipGraphics).clip( modelClip );
          }
          // create Java2D renderer to render shapes to current graphics context
          cgJava2DRenderer renderer = new cgJava2DRenderer();
          renderer.setGraphics( (Graphics2D) clipGraphics );
          renderer.setTransformation(t);

          // set current view filter into renderer
          renderer.setViewFilter( getViewFilter() );

          if (_model != null)
          {
            //Paint each model
            // the clip rect is the visible area of the model in screen coords
            cgRect clip = new cgRect(0,0,exportRect.width, exportRect.height );
            _model.render(renderer, clip);
          }
        }
        clipGraphics.dispose();
      }

      // if this is a printer graphics, restore double buffering
      if ( graphics instanceof PrinterGraphics )
        setDoubleBuffered( doubleBuffered );
    }

    /**
     * Sets the member variables upon construction.
     *
     * @param orientation TOP, BOTTOM, LEFT or RIGHT
     * @param model instance of cgLabelModel
     * @param tran instance of cgTransformation
     * @param textPosition alignment of the text
     */
    protected void setMemberVariables(int orientation, cgLabelModel model,
        cgTransformation tran, int textPosition)
    {
      _orient = orientation;
      _model = model;
      setModel( _model );
      setTransformation( tran );
      if ( viewNode5 != null)
      {
        viewNode5.setNode(model.getNode());
        viewNode5.setTransformation(tran);
      }
    }

    /**
     * Label views ignore, and don't repaint, this call.
     */
    public void setViewPositionWithoutRepaint(int x, int y)
    {
      //no-op
    }

    /**
     * Label views ignore, and don't repaint, this call.
     */
    public void setViewPosition(int x, int y)
    {
      //no-op
    }

    /**
     * Exports the label through the given encoder, using a transformation
     * from the model bounding box to the export bounds.
     */
    public void exportContent(cgCGMEncoder encoder) throws IOException
    {
      Cursor cur = getCursor();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try{
        // Create initial model to world coordinate transform
        cgRect cgm_rect = _model.getBoundingBox();
        cgRect plot_rect = new cgRect(0,0,getExportBounds().width,
                                      getExportBounds().height);
        cgTransformation mc_to_wc = new cgTransformation(cgm_rect,plot_rect,
                                                         false, false);

        cgTransformation tran = super.getTransformation();
        super.setTransformation(mc_to_wc);

        //Pass off to encoder to handle the rest
        encoder.exportContent(this);
        super.setTransformation(tran);
      } finally {
        setCursor(cur);
      }
    }


    /**
     * An interior class that maintains the
     * Label model indepentent of the view.  This interior
     * class extends cgContainerModel.
     *
     */
    protected class cgLabelModel extends cgContainerModel
    {
      /**
       * cgGraphicAttribute instance.
       */
      protected cgGraphicAttribute _attr = null;

      /**
       * Text label shape.
       */
      private cgText text = null;

      /** Scene graph node for this model. */
      private cg2DModelNode<cgNode> modelNode = null;

      /**
       * A cgShapeListLayer object holding the label's text shape.
       */
      private cgShapeListLayer shapeLayer = new cgShapeListLayer();

      private static final String fontFamily = decodeString(decodeChars(""));

      /**
       * Constructs a cgLabelModel instance.
       * This constructor sets the 2D location,
       * text and attributes for the label.
       *
       * @param r the cgRect with the location information
       * @param labelText the text to be drawn
       * @param orientation TOP, BOTTOM, RIGHT, LEFT
       * @param fontHeight how big the font is
       * @param textPosition how the text should be initially positioned
       */
      public cgLabelModel(cgRect r, String labelText, int orientation,
          int fontHeight, int textPosition)
      {
        super();

        float rotation;
        
        double x = (r.getLeft() + r.getRight()) / 2.0;
        double y = (r.getTop() + r.getBottom()) / 2.0;
        // cgText alignment codes
        int alignment;

        switch(textPosition)
        {
          case CENTER_TOP:    alignment = cgText.CG_TOPCENTER;
                              switch (orientation) {
                                case TOP: case BOTTOM:  y = r.getBottom(); break;
                                case LEFT:    x = r.getLeft();  break;
                                case RIGHT:   x = r.getRight(); break;
                              }
                              break;
              
          case CENTER_BOTTOM: alignment = cgText.CG_BOTTOMCENTER;
                              switch (orientation) {
                                case TOP: case BOTTOM:  y = r.getTop(); break;
                                case LEFT:    x = r.getRight(); break;
                                case RIGHT:   x = r.getLeft();  break;
                              }
                              break;

          default:            alignment = cgText.CG_CENTER;
                              break;
        }
        
        switch(orientation)
        {
          default:    rotation = 0;                  break;
          case LEFT:  rotation = -(float)Math.PI / 2; break;
          case RIGHT: rotation =  (float)Math.PI / 2; break;
        }

        // with the pass flag set, the text is unrotated and moved to the left/top
        if ( cgBaseSeismicView.singlePassFlag != 0 )
        {
          alignment = cgText.CG_CENTER;
          rotation = 0;
          if ( (textPosition == CENTER_TOP || textPosition == CENTER_BOTTOM)
               && orientation >= TOP && orientation <= RIGHT )
          {
            x = r.getLeft();
            if ( orientation == TOP || orientation == BOTTOM )
              y = r.getTop();
          }
        }

        _attr = new cgGraphicAttribute(this);
        //Attributes go here
        _attr.setFont(new Font(fontFamily, Font.PLAIN, fontHeight));

        text = new cgText( x, y, 0.0, 0.0, rotation, alignment,
                           labelText, false, true );
        text.setAttribute( _attr );

        addLayer(shapeLayer);
        shapeLayer.addShape(text);
      }

      /**
       * Replaces the label's text shape. May be null.
       *
       * @param labelText the new text shape
       */
      protected final void setLabelShape(cgText labelText)
      {
        if(text != null)
          shapeLayer.removeShape(text);

        if(labelText != null)
        {
          shapeLayer.addShape(labelText);
          labelText.setAttribute( _attr );
        }
        text = labelText;
      }

      /**
       * Returns the scene graph node associated with
       * this model.
       */
      public cgNode getNode()
      {
        if ( modelNode == null )
        {
          cgRenderingEngine engine = cgRenderingEngine.getInstance();
          cg2DNodeFactory factory = (cg2DNodeFactory) engine.getNodeFactory( cg2DNodeFactory.class );
          cgRect rect = getBoundingBox();

          modelNode = factory.create2DModelNode(rect.getMinX(),rect.getMinY(),rect.getMaxX(),rect.getMaxY());

          modelNode.addNode( text.getNode() );
        }
        return modelNode;
      }

      /**
       * Sets the bounding box for the label.
       */
      public void setBoundingBox(cgRect r)
      {
        super.setBoundingBox(r);
        if ( modelNode != null )
          modelNode.setBounds( r.getMinX(),r.getMinY(), r.getMaxX(),r.getMaxY() );

      }


      /**
       * This method allows one to set the text on the label.
       *
       * @param str String label
       */
      public void setText(String str)
      {
        if(text != null)
          text.setText(str);
      }


      /**
       * This method allows one to obtain the text on the label.
       */
      public String getText()
      {
        if(text != null)
          return text.getText();

        return null;
      }


      /**
       * This method sets the label's Font and other attributes.
       */
      public void setLabelAttribute(cgGraphicAttribute attr)
      {
        text.setAttribute(attr);
      }


      protected void finalize() throws Throwable
      {
        _attr = null;
        text = null;
        super.finalize();
      }



      /**
       * This version of render draws just the label using the given renderer.
       *
       * @param renderer instance of cgModelRenderer
       * @param clipRect cgRect clip rectangle.
       * @param fromDoubleBuffer not used
       */
      public void render(cgModelRenderer renderer, cgRect clipRect,
          boolean fromDoubleBuffer)
      {
        render(renderer, clipRect);
      }


      /**
       * This version of render draws just the label using the given renderer.
       *
       * @param renderer instance of cgModelRenderer
       * @param clipRect cgRect clip rectangle.
       */
      public void render(cgModelRenderer renderer, cgRect clipRect)
      {
          renderer.render( text, clipRect );
      }

      protected double getTextAnchorX()
      {
        return text.getAnchorX();
      }

      protected double getTextAnchorY()
      {
        return text.getAnchorY();
      }

      protected void setTextAnchor( double x, double y )
      {
        text.setAnchor( x, y );
      }
      
      private
      static char[] decodeChars(String encodedStr)
      {
          char encodedChars[] = encodedStr.toCharArray();
          int randomLength = 2;
          if (encodedChars.length == randomLength - 1)
            encodedChars[0] = (char)(encodedChars[0] ^ 'o');

          return encodedChars;
        }

      private
      static String decodeString(char[] encodedChars)
      {

          int n = encodedChars.length;

          for(int i = 0; i < n; i++)
          {
              switch(i%5)
              {
                  case 0:
                  {
                      encodedChars[i] = (char)(encodedChars[i] ^ ' ');
                      break;
                   }
                   case 1:
                   {
                      encodedChars[i] = (char)(encodedChars[i] ^ 'W');
                      break;
                   }
                   case 3:
                   {
                      encodedChars[i] = (char)(encodedChars[i] ^ 0x1);
                      break;
                    }
                    default:
                    {
                    	encodedChars[i] = (char)(encodedChars[i] ^ 'o');
                        break;
                    }
                }
            }

          return new String(encodedChars).intern();
      }


    }
  }

  protected cgLabelView getLabelViewComponent()
  {
    return labelView;
  }

  protected void setLabelViewComponent(cgLabelView labelView)
  {
    this.labelView = labelView;
  }

  protected int getOrientation()
  {
    return orientation;
  }

  protected void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
}

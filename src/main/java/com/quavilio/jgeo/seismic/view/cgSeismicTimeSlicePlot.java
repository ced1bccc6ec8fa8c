/*
 * Wraps a seismic time-slice view in a plot whose four border containers hold axis strips, side
 * labels, a title and a color bar, and keeps them in step with the view's zoom and scroll. The
 * constructors chain down to the last one. That constructor registers this plot with the view as
 * owner and listener, adds scrollbars, creates the four containers as annotations, stores the axis
 * and label settings, and builds everything through updateAxes and updateMiscAnnotation. The
 * setters only store values, and nothing on screen changes until updateAxes or
 * updateMiscAnnotation runs again. Invalidation events and scaleTo calls push the view's current
 * transformation into every axis strip and resynchronise the scrollbars.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorAxisRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.gui.colorbar.cgColorBar;
import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotBoxContainer;
import com.quavilio.jcarnac2d.view.cgScrollableComponent;
import com.quavilio.jgeo.seismic.cgm.CGMSeismicEncoder;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.util.axes.NumericTickGenerator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JScrollBar;

public class cgSeismicTimeSlicePlot extends cgPlot implements cgSeismicViewListener
{
   /**
    * Side flags are bits, so combinations are ORs: LEFT|RIGHT = 1|2 = 3 = LEFT_RIGHT and ALL_SIDES
    * = 1|2|4|8 = 15. Axis and label arguments are tested bitwise, while title, color bar and
    * scrollbar locations are matched against single values only.
    */
   public static final int NONE              = 0;
   public static final int LEFT              = 1;
   public static final int RIGHT             = 2;
   public static final int TOP               = 4;
   public static final int BOTTOM            = 8;
   public static final int LEFT_RIGHT        = 3;
   public static final int TOP_BOTTOM        = 12;
   public static final int ALL_SIDES         = 15;
   
   /**
    * The time-slice view drawn in the plot centre; its transformation, main view model and
    * pipeline feed every axis strip and the color bar.
    */
   private cgSeismicTimeSliceView view;
   /**
    * Border containers registered as annotations. Top and left keep their axis strip as the last
    * child, bottom and right as the first child, and updateAxes relies on those positions when
    * removing an old strip.
    */
   private cgPlotBoxContainer leftContainer;
   private cgPlotBoxContainer rightContainer;
   private cgPlotBoxContainer topContainer;
   private cgPlotBoxContainer bottomContainer;
   // inline axes stuff
   private int inlineAxesLoc;
   /**
    * Step is passed as the second tick-generator argument, and step times increment as the fourth;
    * start is added to the pipeline's first value to give the third.
    */
   private double inlineAxesStep;
   private double inlineAxesStart;
   private double inlineAxesIncrement;
   // inline trace id
   private int inlineTraceId;
   // xline axes stuff
   private int xlineAxesLoc;
   private double xlineAxesStep;
   private double xlineAxesStart;
   private double xlineAxesIncrement;
   private String title;
   // location of the title
   private int titleLoc;
   private String leftLabel;
   private String rightLabel;
   private String topLabel;
   private String bottomLabel;
   // location of the colorbar
   private int colorBarLoc;
   /**
    * Null backgrounds and attributes leave the axis view's own defaults in place, because
    * updateAxes applies them only when non-null.
    */
   private Color inlineAxesBackground = null;
   private Color xlineAxesBackground = null;
   private cgGraphicAttribute inlineAxesAttribute = null;
   private cgGraphicAttribute xlineAxesAttribute = null;
   /**
    * Label, title and color bar styling, read each time updateMiscAnnotation rebuilds those parts;
    * a change needs another call of it to show.
    */
   private Color horizontalLabelsBackground = Color.white;
   private Color verticalLabelsBackground = Color.white;
   private cgGraphicAttribute horizontalLabelsAttribute = new cgGraphicAttribute();
   private cgGraphicAttribute verticalLabelsAttribute = new cgGraphicAttribute();
   private Color titleBackground = Color.white;
   private cgGraphicAttribute titleAttribute = new cgGraphicAttribute();
   private Color colorBarBackground = Color.white;
   private cgGraphicAttribute colorBarNameAttribute = new cgGraphicAttribute();
   private cgGraphicAttribute colorBarLabelsAttribute = new cgGraphicAttribute();
   
   /**
    * Renderers made by the latest updateAxes for each side; a side whose axis is off keeps
    * whatever renderer it last had, possibly null.
    */
   private cgAxisRenderer xlineLeftRenderer;
   private cgAxisRenderer xlineRightRenderer;
   private cgAxisRenderer inlineBottomRenderer;
   private cgAxisRenderer inlineTopRenderer;
   
   /**
    * A null axis format makes updateAxes fall back to a fresh default NumberFormat, and a null
    * color bar format leaves the color bar model's own format.
    */
   private NumberFormat colorBarNumberFormat;
   private NumberFormat inlineAxesNumberFormat;
   private NumberFormat xlineAxesNumberFormat;   
   
   /**
    * Strings used as scrollbar and annotation slot names (index 3 right, 4 left, 5 bottom, 6 top),
    * resource keys for side labels (1, 2) and the title (7), and exception message text (0, 8);
    * each is built once when the class loads.
    */
   private static final String[] strings =
   {
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer("")),
      fromCharBuffer(toCharBuffer(""))
   };      
   
   
   
   /**
    * Builds a new time-slice view on the reader and takes every default of the constructor chain.
    */
   public cgSeismicTimeSlicePlot(cgSeismicReader reader)
   {
      this(new cgSeismicTimeSliceView(reader));
   }

   /**
    * Defaults applied down the chain: axes and labels on ALL_SIDES, title at TOP, color bar at
    * LEFT, horizontal scrollbar at BOTTOM, vertical scrollbar at RIGHT and a cgNWPlotLayout.
    */
   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view)
   {
      this(view,
           ALL_SIDES);
   }   
   
   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc)
   {
      this(view,
           axesLoc,
           ALL_SIDES);
   }   

   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc,
                                 int labelFlags)
   {
      this(view,
           axesLoc,
           labelFlags,
           TOP);
   }
   
   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc,
                                 int labelFlags,
                                 int titleLoc)
   {
      this(view,
           axesLoc,
           labelFlags,
           titleLoc,
           LEFT);
   }

   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc,
                                 int labelFlags,
                                 int titleLoc,
                                 int colorBarLoc)
   {
      this(view,
           axesLoc,
           labelFlags,
           titleLoc,
           colorBarLoc,
           BOTTOM,
           RIGHT);
   }
   
   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc,
                                 int labelFlags,
                                 int titleLoc,
                                 int colorBarLoc,
                                 int horizontalScrollbars,
                                 int verticalScrollbars)
   {
      this(view,
           axesLoc,
           labelFlags,
           titleLoc,
           colorBarLoc,
           horizontalScrollbars,
           verticalScrollbars,
           new cgNWPlotLayout());
   }    
   
   /**
    * The view must be non-null, since it is dereferenced at once. Scrollbar arguments are matched
    * against TOP or BOTTOM and LEFT or RIGHT only; any other value, including NONE or a combined
    * flag, adds no scrollbar in that direction.
    */
   public cgSeismicTimeSlicePlot(cgSeismicTimeSliceView view,
                                 int axesLoc,
                                 int labelFlags,
                                 int titleLoc,
                                 int colorBarLoc,
                                 int horizontalScrollbars,
                                 int verticalScrollbars,
                                 cgGenericPlotLayout layout)
   {
      super(view,
            layout);
      
      this.view = view;
      // The view learns its owning plot, and this plot subscribes to its invalidation events,
      // which later drive updateScrollBars and updateAxes.
      this.view.setPlot(this);
      this.view.addSeismicViewListener(this);

      switch (horizontalScrollbars)
      {
         case TOP:
            addScrollbar(strings[6]);
            // One scroll unit is the view's horizontal scale truncated to an int, and a block is
            // ten units: scaleX 2.7 gives unit 2 and block 20, and any scale below 1 gives 0 for
            // both.
            getHorizontalScrollbar().setUnitIncrement((int)this.view.getTransformation().getScaleX());
            getHorizontalScrollbar().setBlockIncrement(10 * getHorizontalScrollbar().getUnitIncrement());

            if (cgBaseSeismicView.singlePassFlag != 0)
            {         
               addScrollbar(strings[5]);
               getHorizontalScrollbar().setUnitIncrement((int)this.view.getTransformation().getScaleX());
               getHorizontalScrollbar().setBlockIncrement(10 * getHorizontalScrollbar().getUnitIncrement());
            }
            break;
         case BOTTOM:
            addScrollbar(strings[5]);
            getHorizontalScrollbar().setUnitIncrement((int)this.view.getTransformation().getScaleX());
            getHorizontalScrollbar().setBlockIncrement(10 * getHorizontalScrollbar().getUnitIncrement());
            break;
      }

      switch (verticalScrollbars)
      {
         case LEFT:
            addScrollbar(strings[4]);
            if (cgBaseSeismicView.singlePassFlag != 0)
            {
               addScrollbar(strings[3]);         
            }
            break;
         case RIGHT:
            addScrollbar(strings[3]);
            break;
      }
                  
      // create containers for dcg axes views
      leftContainer = new cgPlotBoxContainer(0);
      rightContainer = new cgPlotBoxContainer(0);
      topContainer = new cgPlotBoxContainer(1);
      bottomContainer = new cgPlotBoxContainer(1);

      // add containers as annotations
      addAnnotation(strings[4], leftContainer, true);
      addAnnotation(strings[3], rightContainer, true);
      addAnnotation(strings[6], topContainer, true);
      addAnnotation(strings[5], bottomContainer, true);

      // inline axes setup. Only top and bottom axes are possible
      // for this view
      inlineAxesLoc = axesLoc & (TOP | BOTTOM);
      // With axesLoc ALL_SIDES the mask above gives 15 & 12 = 12, so both top and bottom strips;
      // LEFT_RIGHT alone gives 3 & 12 = 0, so no inline strip at all.
      inlineAxesStep = 10;
      inlineAxesStart = 1;
      inlineAxesIncrement = 1;
      inlineTraceId = -1;
      inlineAxesNumberFormat = NumberFormat.getInstance();
      
      // xline axes setup. Only left and right axes are possible
      // for this view
      xlineAxesLoc = axesLoc & (LEFT | RIGHT);
      xlineAxesStep = 10;
      xlineAxesStart = 1;
      xlineAxesIncrement = 1;
      xlineAxesNumberFormat = NumberFormat.getInstance();
      
      this.titleLoc = titleLoc;
      if (this.titleLoc != NONE)
      {
         // The title is looked up through ResourceLoader only when a title location is set; NONE
         // leaves it empty.
         title = ResourceLoader.getString(strings[7]);
         if (cgBaseSeismicView.singlePassFlag != 0)
         {
            title = "";
         }
      }
      else
      {
         title = "";
      }
      
      // Each side's label bit selects a localized default from ResourceLoader, with top and bottom
      // sharing one key and left and right another. A cleared bit stores "", which
      // updateMiscAnnotation treats as no label.
      if ((labelFlags & TOP) != 0)
      {
         topLabel = ResourceLoader.getString(strings[2]);
         if (cgBaseSeismicView.singlePassFlag != 0)
         {
            topLabel = "";
         }
      }
      else
      {
         topLabel = "";
      }
      if ((labelFlags & BOTTOM) != 0)
      {
         bottomLabel = ResourceLoader.getString(strings[2]);
         if (cgBaseSeismicView.singlePassFlag != 0)
         {
            bottomLabel = "";
         }
      }
      else
      {
         bottomLabel = "";
      }
      if ((labelFlags & LEFT) != 0)
      {
         leftLabel = ResourceLoader.getString(strings[1]);
         if (cgBaseSeismicView.singlePassFlag != 0)
         {
            leftLabel = "";
         }
      }
      else
      {
         leftLabel = "";
      }
      if ((labelFlags & RIGHT) != 0)
      {
         rightLabel = ResourceLoader.getString(strings[1]);
         if (cgBaseSeismicView.singlePassFlag != 0)
         {
            rightLabel = "";
         }
      }
      else
      {
         rightLabel = "";
      }      
            
      this.colorBarLoc = colorBarLoc; 
      // Null keeps the color bar model's own label format until setColorBarNumberFormat supplies
      // one.
      colorBarNumberFormat = null;
      
      // updateAxes removes and adds only axis strips, and updateMiscAnnotation only the other
      // children, so either can be rerun on its own later.
      updateAxes();
      updateMiscAnnotation();      
   }

   // inline axes display step setters and getters
   public double getInlineAxesStep()
   {
      return inlineAxesStep;
   }

   public void setInlineAxesStep(double s)
   {
      inlineAxesStep = s;
   }

   // xline axes display step setters and getters
   public double getXlineAxesStep()
   {
      return xlineAxesStep;
   }

   public void setXlineAxesStep(double s)
   {
      xlineAxesStep = s;
   }

   /**
    * Unlike the constructor, no masking happens here; the stored value is used on the next
    * updateAxes, which tests only its TOP and BOTTOM bits.
    */
   public int getInlineAxesLoc()
   {
      return inlineAxesLoc;
   }

   public void setInlineAxesLoc(int i)
   {
      inlineAxesLoc = i;
   }

   public int getInlineTraceId()
   {
      return inlineTraceId;
   }

   public void setInlineTraceId(int i)
   {
      inlineTraceId = i;
   }

   public int getXlineAxesLoc()
   {
      return xlineAxesLoc;
   }

   /**
    * Not masked either; the next updateAxes tests only its LEFT and RIGHT bits.
    */
   public void setXlineAxesLoc(int i)
   {
      xlineAxesLoc = i;
   }

   public double getInlineAxesStart()
   {
      return inlineAxesStart;
   }

   public void setInlineAxesStart(double i)
   {
      inlineAxesStart = i;
   }

   public double getXlineAxesStart()
   {
      return xlineAxesStart;
   }

   public void setXlineAxesStart(double i)
   {
      xlineAxesStart = i;
   }

   public double getInlineAxesIncrement()
   {
      return inlineAxesIncrement;
   }

   public void setInlineAxesIncrement(double i)
   {
      inlineAxesIncrement = i;
   }

   public double getXlineAxesIncrement()
   {
      return xlineAxesIncrement;
   }

   public void setXlineAxesIncrement(double i)
   {
      xlineAxesIncrement = i;
   }
   
   public void setInlineAxesNumberFormat(NumberFormat numberFormat)
   {
      inlineAxesNumberFormat = numberFormat;
   }
   
   public void setXlineAxesNumberFormat(NumberFormat numberFormat)
   {
      xlineAxesNumberFormat = numberFormat;
   }
   
   public String getTitle()
   {
      return title;
   }

   public int getTitleLoc()
   {
      return titleLoc;
   }   
   
   public String getLeftLabel()
   {
      return leftLabel;
   }

   public String getRightLabel()
   {
      return rightLabel;
   }

   public String getTopLabel()
   {
      return topLabel;
   }

   public String getBottomLabel()
   {
      return bottomLabel;
   }

   public int getColorBarLoc()
   {
      return colorBarLoc;
   }  
   
   public cgPlotBoxContainer getLeftAnnotationContainer()
   {
      return leftContainer;
   }

   public cgPlotBoxContainer getBottomAnnotationContainer()
   {
      return bottomContainer;
   }

   public cgPlotBoxContainer getTopAnnotationContainer()
   {
      return topContainer;
   }

   public cgPlotBoxContainer getRightAnnotationContainer()
   {
      return rightContainer;
   }   
   
   /**
    * These sizes are the containers' current laid-out sizes, so they stay zero until the plot has
    * been laid out.
    */
   public double getEastAnnotationWidth()
   {
      return rightContainer.getSize().getWidth();
   }

   public double getWestAnnotationWidth()
   {
      return leftContainer.getSize().getWidth();
   }

   public double getNorthAnnotationHeight()
   {
      return topContainer.getSize().getHeight();
   }

   public double getSouthAnnotationHeight()
   {
      return bottomContainer.getSize().getHeight();
   }  
   
   public Dimension getEstimatedViewSize()
   {
      // The plot size minus the border annotations and any scrollbar. For example, an 800x600 plot
      // with west 60, east 80, north 40, south 50 and 16-pixel scrollbars gives 644x494.
      // Annotation sizes are truncated to int before subtracting, and the result goes negative
      // when the borders outgrow the plot.
      int height = getHeight() - (int)getNorthAnnotationHeight() - (int)getSouthAnnotationHeight();
      if (getHorizontalScrollbar() != null)
      {
         height -= getHorizontalScrollbar().getHeight();
      }
      int width = getWidth() - (int)getWestAnnotationWidth() - (int)getEastAnnotationWidth();
      if (getVerticalScrollbar() != null)
      {
         width -= getVerticalScrollbar().getWidth();
      }
      return new Dimension(width, height);
   }

   /**
    * Stored only; call updateMiscAnnotation to show the new text.
    */
   public void setTitle(String title)
   {
      this.title = title;
   }

   public void setTitleLoc(int loc)
   {
      titleLoc = loc;
   }   
   
   public void setLeftLabel(String leftLabel)
   {
      this.leftLabel = leftLabel;
   }

   public void setRightLabel(String rightLabel)
   {
      this.rightLabel = rightLabel;
   }

   public void setTopLabel(String topLabel)
   {
      this.topLabel = topLabel;
   }

   public void setBottomLabel(String bottomLabel)
   {
      this.bottomLabel = bottomLabel;
   } 

   /**
    * Stored only; updateMiscAnnotation places the bar, and it handles the four single-side values
    * alone.
    */
   public void setColorBarLoc(int loc)
   {
      colorBarLoc = loc;
   }   

   /**
    * First removes the previous strip from each container. Then, if either axis location is set,
    * builds one tick generator per direction from the main view's model bounding box and adds a
    * fresh cgAxisView, wrapped in a cgPlot, on each enabled side before revalidating.
    */
   public void updateAxes()
   {      
      // kill this view's axes, if necessary
      if (topContainer.getComponentCount() > 0)
      {
         // Only the slot where a strip is placed is examined: the last child for top and left, the
         // first for bottom and right. The check on the child's first component keeps a label or
         // color bar that happens to sit there.
         cgPlot topPlot = (cgPlot)topContainer.getComponent(topContainer.getComponentCount()-1);
         if (topPlot.getComponent(0) instanceof cgAxisView)
         {
            topContainer.remove(topPlot);
         }
      }
      if (bottomContainer.getComponentCount() > 0)
      {
         cgPlot bottomPlot = (cgPlot)bottomContainer.getComponent(0);
         if (bottomPlot.getComponent(0) instanceof cgAxisView)
         {
            bottomContainer.remove(bottomPlot);
         }
      }
      if (leftContainer.getComponentCount() > 0)
      {
         cgPlot leftPlot = (cgPlot)leftContainer.getComponent(leftContainer.getComponentCount()-1);
         if (leftPlot.getComponent(0) instanceof cgAxisView)
         {
            leftContainer.remove(leftPlot);
         }
      }
      if (rightContainer.getComponentCount() > 0)
      {
         cgPlot rightPlot = (cgPlot)rightContainer.getComponent(0);
         if (rightPlot.getComponent(0) instanceof cgAxisView)
         {
            rightContainer.remove(rightPlot);
         }
      }      
            
      if ((inlineAxesLoc != NONE) || (xlineAxesLoc != NONE))
      {
         // Ticks are anchored in the model's bounding box so the strips share the main view's
         // coordinates.
         cgRect bbox = view.getMainView().getModel().getBoundingBox();
         
         // Traced with defaults step 10, start 1, increment 1 and a primary key start of 100:
         // first position bbox left + 0.5, spacing 10, first value 100 + 1 - 1 = 100, value
         // spacing 10 * 1 = 10.
         NumericTickGenerator inlineTickGenerator = 
            new NumericTickGenerator(bbox.getLeft()+0.5, inlineAxesStep, 
                                     view.getPipeline().getPrimaryKeyStart()+inlineAxesStart-1, inlineAxesStep*inlineAxesIncrement);

         // Xline ticks start at the box bottom with no half-unit shift and no minus one on the
         // start, so a start sample value of 0 with the defaults gives a first value of 0 + 1 = 1
         // and a value spacing of 10.
         NumericTickGenerator xlineTickGenerator = 
            new NumericTickGenerator(bbox.getBottom(), xlineAxesStep, 
                                     view.getPipeline().getStartSampleValue()+xlineAxesStart, xlineAxesStep*xlineAxesIncrement);

         if ((inlineAxesLoc & TOP) != 0)
         {
            // A stored format wins; otherwise a fresh default-locale format serves this strip only
            // and is not saved back to the field.
            NumberFormat inlineNumberFormat = null;
            if (inlineAxesNumberFormat != null)
            {
               inlineNumberFormat = inlineAxesNumberFormat;
            }
            else
            {
               inlineNumberFormat = NumberFormat.getInstance();
            }
            
            // A new renderer replaces whatever this side held, including one stored through
            // setAxisRenderer.
            inlineTopRenderer =
               new cgFixedSizeAxisRenderer(5,
                                           15,
                                           3,
                                           inlineNumberFormat);
            
            cgAxisView axes = new cgAxisView(1,
                                             bbox.getLeft(),
                                             bbox.getRight(),
                                             inlineTickGenerator,
                                             inlineTopRenderer);
            // Height is fixed at 25, and the preferred width copies the view's width at this
            // moment.
            axes.setPreferredSize(new Dimension(view.getWidth(),
                                                25));

            // follow the main view's horizontal scroll position
            axes.setViewPosition(new Point(view.getMainView().getViewPosition().x, 0));

            if (inlineAxesBackground != null)
            {
               axes.setBackground(inlineAxesBackground);
            }

            // Gives the strip the view's current transformation; later rescales reach it through
            // applyTransformationToContainer.
            setAxisTransformation(axes);

            // set attributes
            if (inlineAxesAttribute != null)
            {
               axes.getAxisShape().setAttribute(inlineAxesAttribute);
            }            
            
            cgPlot axesPlot = new cgPlot(axes);
            // Appended last in the top container, the slot that the removal step checks next time.
            topContainer.add(axesPlot, topContainer.getComponentCount());
         }
         
         if ((inlineAxesLoc & BOTTOM) != 0)
         {
            NumberFormat inlineNumberFormat = null;
            if (inlineAxesNumberFormat != null)
            {
               inlineNumberFormat = inlineAxesNumberFormat;
            }
            else
            {
               inlineNumberFormat = NumberFormat.getInstance();
            }            
            
            inlineBottomRenderer =
               new cgFixedSizeAxisRenderer(5,
                                           15,
                                           3,
                                           inlineNumberFormat);
            
            cgAxisView axes = new cgAxisView(2,
                                             bbox.getLeft(),
                                             bbox.getRight(),
                                             inlineTickGenerator,
                                             inlineBottomRenderer);
            axes.setPreferredSize(new Dimension(view.getWidth(),
                                                25));

            // follow the main view's horizontal scroll position
            axes.setViewPosition(new Point(view.getMainView().getViewPosition().x, 0));
            if (inlineAxesBackground != null)
            {
               axes.setBackground(inlineAxesBackground);
            }

            setAxisTransformation(axes);

            // set attributes
            if (inlineAxesAttribute != null)
            {
               axes.getAxisShape().setAttribute(inlineAxesAttribute);
            }                        
            
            cgPlot axesPlot = new cgPlot(axes);
            // Inserted first in the bottom container, the slot that the removal step checks next
            // time.
            bottomContainer.add(axesPlot, 0);
         }
         
         if ((xlineAxesLoc & LEFT) != 0)
         {
            NumberFormat xlineNumberFormat = null;
            if (xlineAxesNumberFormat != null)
            {
               xlineNumberFormat = xlineAxesNumberFormat;
            }
            else
            {
               xlineNumberFormat = NumberFormat.getInstance();
            }            
            
            xlineLeftRenderer =
               new cgFixedSizeAxisRenderer(5,
                                           15,
                                           3,
                                           xlineNumberFormat);
            
            cgAxisView axes = new cgAxisView(3,
                                             bbox.getBottom(),
                                             bbox.getTop(),
                                             xlineTickGenerator,
                                             xlineLeftRenderer);
            applyAxisTransformation(axes);
            // Width is fixed at 50, and the preferred height copies the view's height at this
            // moment.
            axes.setPreferredSize(new Dimension(50,
                                                view.getHeight()));

            // follow the main view's vertical scroll position
            axes.setViewPosition(new Point(0, view.getMainView().getViewPosition().y));

            if (xlineAxesBackground != null)
            {
               axes.setBackground(xlineAxesBackground);
            }

            // set attributes
            if (xlineAxesAttribute != null)
            {
               axes.getAxisShape().setAttribute(xlineAxesAttribute);
            }                        
            
            cgPlot axesPlot = new cgPlot(axes);
            // Appended last, matching the left container's removal slot.
            leftContainer.add(axesPlot, leftContainer.getComponentCount());
         }
         
         if ((xlineAxesLoc & RIGHT) != 0)
         {
            NumberFormat xlineMajorNumberFormat = null;
            NumberFormat xlineMinorNumberFormat = null;
   
            // The right strip uses a major/minor renderer with both tick levels sharing one
            // format, unlike the fixed-size renderer on the other three sides.
            if (xlineAxesNumberFormat != null)
            {
               xlineMajorNumberFormat = xlineAxesNumberFormat;
               xlineMinorNumberFormat = xlineAxesNumberFormat;
            }
            else
            {
               xlineMajorNumberFormat = NumberFormat.getInstance();
               xlineMinorNumberFormat = xlineMajorNumberFormat;
            }
   
            xlineRightRenderer =
               new cgMajorMinorAxisRenderer(10,
                                            15,
                                            5,
                                            5,
                                            15,
                                            5,
                                            0,
                                            true,
                                            xlineMajorNumberFormat,
                                            xlineMinorNumberFormat);
            
            cgAxisView axes = new cgAxisView(4,
                                             bbox.getBottom(),
                                             bbox.getTop(),
                                             xlineTickGenerator,
                                             xlineRightRenderer);
            applyAxisTransformation(axes);
            axes.setPreferredSize(new Dimension(50,
                                                view.getHeight()));
            // follow the main view's vertical scroll position
            axes.setViewPosition(new Point(0, view.getMainView().getViewPosition().y));
            if (xlineAxesBackground != null)
            {
               axes.setBackground(xlineAxesBackground);
            }

            // set attributes
            if (xlineAxesAttribute != null)
            {
               axes.getAxisShape().setAttribute(xlineAxesAttribute);
            }                        
            cgPlot axesPlot = new cgPlot(axes);
            // Inserted first, matching the right container's removal slot.
            rightContainer.add(axesPlot, 0);
         }
      }
         
      // Revalidates so the containers lay out again around the new strips.
      validate();
   }   
   
   /**
    * Rebuilds everything in the four containers except axis strips: removes labels, title and
    * color bar, then re-adds them from the current fields and revalidates. Each call starts from
    * scratch, so repeated calls do not duplicate them.
    */
   public void updateMiscAnnotation()
   {
      boolean singlePass = cgBaseSeismicView.singlePassFlag != 0;

      // remove old annotations
      Vector plotsToRemove = new Vector();
      // Candidates are collected first and removed afterwards, because removing inside this index
      // loop would shift later children down and skip one.
      for (int i=0;i<leftContainer.getComponentCount();i++)
      {
         cgPlot plot = (cgPlot)leftContainer.getComponent(i);
         // Every child is cast to cgPlot, so anything placed in these containers must be a cgPlot
         // or this throws ClassCastException.
         if ((plot.getComponent(0) instanceof cgAxisView) == false)
         {
            plotsToRemove.add(plot);
         }
         if (singlePass)
         {
            break;
         }
      }
      for (int i=0;i<plotsToRemove.size();i++)
      {
         leftContainer.remove((Component)plotsToRemove.get(i));
         if (singlePass)
         {
            break;
         }
      }      
      plotsToRemove.removeAllElements();

      for (int i=0;i<rightContainer.getComponentCount();i++)
      {
         cgPlot plot = (cgPlot)rightContainer.getComponent(i);
         if ((plot.getComponent(0) instanceof cgAxisView) == false)
         {
            plotsToRemove.add(plot);
         }
         if (singlePass)
         {
            break;
         }
      }
      for (int i=0;i<plotsToRemove.size();i++)
      {
         rightContainer.remove((Component)plotsToRemove.get(i));
         if (singlePass)
         {
            break;
         }
      }      
      plotsToRemove.removeAllElements();

      for (int i=0;i<topContainer.getComponentCount();i++)
      {
         cgPlot plot = (cgPlot)topContainer.getComponent(i);
         if ((plot.getComponent(0) instanceof cgAxisView) == false)
         {
            plotsToRemove.add(plot);
         }
         if (singlePass)
         {
            break;
         }
      }
      for (int i=0;i<plotsToRemove.size();i++)
      {
         topContainer.remove((Component)plotsToRemove.get(i));
         if (singlePass)
         {
            break;
         }
      }
      plotsToRemove.removeAllElements();

      for (int i=0;i<bottomContainer.getComponentCount();i++)
      {
         cgPlot plot = (cgPlot)bottomContainer.getComponent(i);
         if ((plot.getComponent(0) instanceof cgAxisView) == false)
         {
            plotsToRemove.add(plot);
         }
         if (singlePass)
         {
            break;
         }
      }
      for (int i=0;i<plotsToRemove.size();i++)
      {
         bottomContainer.remove((Component)plotsToRemove.get(i));
         if (singlePass)
         {
            break;
         }
      }
      plotsToRemove.removeAllElements();

      // add all labels
      if (leftLabel.length() > 0)
      {
         // Empty labels are skipped. Left items go to index 0 and right items are appended, so
         // they build outward from the end away from the axis slot.
         cgLabel label = new cgLabel(leftLabel,
                                     3);
         label.setBackground(verticalLabelsBackground);
         label.setLabelAttribute(verticalLabelsAttribute);
         leftContainer.add(label,
                           0);
      }

      if (rightLabel.length() > 0)
      {
         cgLabel label = new cgLabel(rightLabel,
                                     4);
         label.setBackground(verticalLabelsBackground);
         label.setLabelAttribute(verticalLabelsAttribute);
         rightContainer.add(label,
                            rightContainer.getComponentCount());
      }

      if (topLabel.length() > 0)
      {
         cgLabel label = new cgLabel(topLabel,
                                     1);
         label.setBackground(horizontalLabelsBackground);
         label.setLabelAttribute(horizontalLabelsAttribute);
         topContainer.add(label,
                          0);
      }

      if (bottomLabel.length() > 0)
      {
         cgLabel label = new cgLabel(bottomLabel,
                                     2);
         label.setBackground(horizontalLabelsBackground);
         label.setLabelAttribute(horizontalLabelsAttribute);
         bottomContainer.add(label,
                             bottomContainer.getComponentCount());
      }
      
      // Only TOP and BOTTOM place a title; LEFT or RIGHT are accepted by setTitleLoc but add
      // nothing here. At the top the title goes to index 0, ahead of the label; at the bottom it
      // is appended after the label.
      if (titleLoc != NONE)
      {
         cgLabel label = null;
         
         switch (titleLoc)
         {
            case TOP:
            label = new cgLabel(title,
                                1);
            label.setBackground(titleBackground);
            label.setLabelAttribute(titleAttribute);
            topContainer.add(label,
                             0);
            break;

            case BOTTOM:
            label = new cgLabel(title,
                                2);
            label.setBackground(titleBackground);
            label.setLabelAttribute(titleAttribute);
            bottomContainer.add(label,
                                bottomContainer.getComponentCount());
            break;
         }                  
      }      
      
      if (colorBarLoc != NONE)
      {
         // The color bar model reads its values from the view's pipeline, which must be a
         // cgPipeline; a dual pipeline is rejected with IllegalArgumentException.
         cgAbstractPipeline pipeline = view.getPipeline();
         cgSeismicColorBarModel cbPipeline = null;
         
         if (pipeline instanceof cgPipeline)
         {
            cbPipeline = new cgSeismicColorBarModel((cgPipeline)pipeline);      
         }
         else if (pipeline instanceof cgDualSeismicPipeline)
         {
            throw new IllegalArgumentException(strings[8]);
         }      
         
         if (colorBarNumberFormat != null)
         {
            cbPipeline.setLabelFormat(colorBarNumberFormat);
         }
         
         cgColorBar colorBar = null;
         // Left and top bars go to index 0, ahead of the label and title placed above; right and
         // bottom bars are appended after them.
         switch (colorBarLoc)
         { 
            case LEFT:
            colorBar = new cgColorBar(cbPipeline,
                                      103,
                                      pipeline.getName());
            leftContainer.add(colorBar,
                              0);
            break;
   
            case RIGHT:
            colorBar = new cgColorBar(cbPipeline,
                                      104,
                                      pipeline.getName());
            rightContainer.add(colorBar,
                               rightContainer.getComponentCount());
            break;
   
            case TOP:
            colorBar = new cgColorBar(cbPipeline,
                                      101,
                                      pipeline.getName());
            topContainer.add(colorBar,
                             0);
            break;
   
            case BOTTOM:
            colorBar = new cgColorBar(cbPipeline,
                                      102,
                                      pipeline.getName());
            bottomContainer.add(colorBar,
                                bottomContainer.getComponentCount());
            break;
         }
         
         // set attributes
         colorBar.setColorBarBackground(colorBarBackground);
         colorBar.setColorBarNameAttribute(colorBarNameAttribute);
         colorBar.setColorBarLabelAttribute(colorBarLabelsAttribute);
      }
      validate();
   }   

   public cgSeismicTimeSliceView getView()
   {
      return view;
   }
   
   /**
    * Event 100 pushes the view's transformation into the strips and scroll increments, event 101
    * rebuilds the strips, and other ids are ignored.
    */
   public void seismicViewInvalidated(cgSeismicViewEvent svevent)
   {
      switch (svevent.getID())
      {
         case 100:
         updateScrollBars();
         if (cgBaseSeismicView.singlePassFlag == 0)
         {
            break;
         }
         case 101:
         updateAxes();
         break;
      }
   }
   
   /**
    * Hands the transformation to the cgPlot wrapping each axis strip; label and color bar plots
    * are left alone.
    */
   private final void applyTransformationToContainer(cgTransformation transf,
                                                     cgPlotBoxContainer container)
   {
      boolean singlePass = cgBaseSeismicView.singlePassFlag != 0;
      
      for (int i=0;i<container.getComponentCount();i++)
      {
         cgPlot plot = (cgPlot)container.getComponent(i);
         if (plot.getComponent(0) instanceof cgAxisView)
         {
            plot.setTransformation(transf);
         }
         if (singlePass)
         {
            break;
         }
      }
   }
   
   /**
    * Runs after the view's scale changes: every strip follows the new transformation, and the
    * horizontal scroll steps are recomputed from scaleX as in the constructor. The vertical bar's
    * increments are not changed here.
    */
   private void updateScrollBars()
   {
      cgTransformation t = view.getTransformation();
      applyTransformationToContainer(t, leftContainer);
      applyTransformationToContainer(t, rightContainer);
      applyTransformationToContainer(t, topContainer);
      applyTransformationToContainer(t, bottomContainer);
      
      if (getHorizontalScrollbar() != null)
      {
         getHorizontalScrollbar().setUnitIncrement((int)t.getScaleX());
         getHorizontalScrollbar().setBlockIncrement(10 * getHorizontalScrollbar().getUnitIncrement());
      }
   }
   
   /**
    * Copies the view's transformation at this moment; later view changes reach the strip only
    * through applyTransformationToContainer.
    */
   private void applyAxisTransformation(cgAxisView axis)
   {
      axis.setTransformation(view.getTransformation());
   }
   
   private void setAxisTransformation(cgAxisView axis)
   {
      axis.setTransformation(view.getTransformation());
   }   
   
   /**
    * Writes the plot as CGM to the named file, creating or truncating it. The buffered stream is
    * closed in finally, which flushes it and releases the file even when encoding throws.
    */
   public void exportToCGM(String fileName) throws IOException
   {
      BufferedOutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(fileName));
      try
      {
         exportToCGM(new CGMSeismicEncoder(bufferedStream));
      }
      finally
      {
         bufferedStream.close();
      }
   }

   /**
    * Used on the next updateAxes; strips already shown keep their old look.
    */
   public void setInlineAxesBackground(Color color)
   {
      inlineAxesBackground = color;
   }

   public void setInlineAxesAttribute(cgGraphicAttribute attribute)
   {
      inlineAxesAttribute = attribute;
   }

   public void setXlineAxesBackground(Color color)
   {
      xlineAxesBackground = color;
   }
   
   public void setXlineAxesAttribute(cgGraphicAttribute attribute)
   {
      xlineAxesAttribute = attribute;
   }   

   /**
    * Used on the next updateMiscAnnotation; labels already shown keep their old look.
    */
   public void setHorizontalLabelsBackground(Color color)
   {
      horizontalLabelsBackground = color;
   }

   public void setHorizontalLabelsAttribute(cgGraphicAttribute attribute)
   {
      horizontalLabelsAttribute = attribute;
   }   

   public void setVerticalLabelsBackground(Color color)
   {
      verticalLabelsBackground = color;
   }

   public void setVerticalLabelsAttribute(cgGraphicAttribute attribute)
   {
      verticalLabelsAttribute = attribute;
   }   

   public void setTitleBackground(Color color)
   {
      titleBackground = color;
   }

   public void setTitleAttribute(cgGraphicAttribute attribute)
   {
      titleAttribute = attribute;
   }   

   public void setColorBarBackground(Color color)
   {
      colorBarBackground = color;
   }   
      
   public void setColorBarNameAttribute(cgGraphicAttribute attribute)
   {
      colorBarNameAttribute = attribute;
   }   
   
   public void setColorBarLabelsAttribute(cgGraphicAttribute attribute)
   {
      colorBarLabelsAttribute = attribute;
   }
   
   /**
    * Applied to the color bar model on the next updateMiscAnnotation; null keeps the model's own
    * format.
    */
   public void setColorBarNumberFormat(NumberFormat numberFormat)
   {
      colorBarNumberFormat = numberFormat;
   }   
   
   /**
    * Forwards a scaling step to the view, then updates strips and increments through
    * updateScrollBars and scrollbar ranges through updateScrollbars, in that order.
    */
   @Override
   public void scaleTo(int sofar, 
                       int total, 
                       double scaleX, 
                       double scaleY,
                       boolean lastScale)
   {
      if (view != null)
      {
          view.scaleTo(sofar,
                       total,
                       scaleX,
                       scaleY,
                       lastScale);
      }

      updateScrollBars();
      updateScrollbars();
   }
   
   /**
    * Same sequence as the progressive overload: scale the view, then resync strips, increments and
    * ranges.
    */
   @Override
   public void scaleTo(double scaleX, 
                       double scaleY, 
                       double screenWidth, 
                       double screenHeight)
   {
      if (view != null)
      {
         view.scaleTo(scaleX, 
                      scaleY, 
                      screenWidth, 
                      screenHeight);
      }
          
      updateScrollBars();
      updateScrollbars();
   }   
   
   /**
    * Copies the view's scroll state into the scrollbar models under the AWT tree lock. The maximum
    * is the scrollable extent, the visible amount is the visible extent, and the value is the view
    * position clamped to [0, max - visible]. For a view that is not a cgScrollableComponent the
    * whole view size is used with value 0, so nothing scrolls.
    */
   private void updateScrollbars()
   {
      boolean singlePass = cgBaseSeismicView.singlePassFlag != 0;
      
      synchronized (getTreeLock())
      {
         int maxHSb = 0;
         int maxVSb = 0;
         int viewPosHSb = 0;
         getView();
         if (getHorizontalScrollbar() != null)
         {
            if (view != null)
   		      {
               if (view instanceof cgScrollableComponent)
               {
                  cgScrollableComponent sc = (cgScrollableComponent)view;
                  maxHSb = sc.getScrollableAmount().width;
                  maxVSb = sc.getVisibleAmount().width;
   		         // Example: scrollable width 2000, visible 600 and position 1500 give min(1500,
   		         // 1400) = 1400. When visible exceeds scrollable the negative result is raised to
   		         // 0 when set.
   		         viewPosHSb = Math.min(sc.getViewPosition().x, maxHSb - maxVSb);
                  if (singlePass)
                  {
             	      maxHSb = view.getSize().width;
            	      maxVSb = view.getSize().width;
            	      viewPosHSb = 0;
             	   }
               }
               else
               {
      	         maxHSb = view.getSize().width;
      	         maxVSb = view.getSize().width;
      	         viewPosHSb = 0; 
               }
   	      }
   	      getHorizontalScrollbar().setMaximum(maxHSb);
            getHorizontalScrollbar().setValue(Math.max(0, viewPosHSb));
            getHorizontalScrollbar().setVisibleAmount(maxVSb);
   		   // The horizontal bar is enabled only while the content is wider than the bar itself;
   		   // the vertical one below compares against the view's height instead.
   		   getHorizontalScrollbar().setEnabled(getHorizontalScrollbar().getWidth() < maxHSb);
   	   }
   	   if (getVerticalScrollbar() != null)
   	   {
   		   if (view != null)
   			{
               if (view instanceof cgScrollableComponent)
  				   {
                  cgScrollableComponent sc = (cgScrollableComponent)view;
                  maxHSb = sc.getScrollableAmount().height;
                  maxVSb = sc.getVisibleAmount().height;
      			   viewPosHSb = Math.min(sc.getViewPosition().y, maxHSb - maxVSb);
                  if (singlePass)
                  {
                     maxHSb = view.getSize().height;
                     maxVSb = view.getSize().height;
                     viewPosHSb = 0;
                  }
               }
               else
               {
                  maxHSb = view.getSize().height;
                  maxVSb = view.getSize().height;
                  viewPosHSb = 0;
               }
   				}
   				getVerticalScrollbar().setMaximum(maxHSb);
   				getVerticalScrollbar().setValue(Math.max(0, viewPosHSb));
   				getVerticalScrollbar().setVisibleAmount(maxVSb);
               getVerticalScrollbar().setEnabled(view.getHeight() < maxHSb);
   		}
      }
   }

   /**
    * Returns the renderer from the latest updateAxes or setAxisRenderer for one side, or null if
    * that side has had none. NONE or a combined flag throws IllegalArgumentException.
    */
   public cgAxisRenderer getAxisRenderer(int loc)
   {
      switch (loc)
      {
         case LEFT:
         return xlineLeftRenderer;
         
         case RIGHT:
         return xlineRightRenderer;
         
         case TOP:
         return inlineTopRenderer;
         
         case BOTTOM:
         return inlineBottomRenderer;
      }
      throw new IllegalArgumentException(strings[0] + loc);
   }

   /**
    * Stores a renderer for one side, but the next updateAxes replaces the renderer of every
    * enabled side with a new one; an invalid side throws IllegalArgumentException.
    */
   public void setAxisRenderer(int loc, cgAxisRenderer renderer)
   {
      boolean singlePass = cgBaseSeismicView.singlePassFlag != 0;
      
      switch (loc)
      {
         case LEFT:
         xlineLeftRenderer = renderer;
         if (!singlePass)
         {
            return;
         }
         
         case RIGHT:
         xlineRightRenderer = renderer;
         if (!singlePass)
         {
            return;
         }
         
         case TOP:
         inlineTopRenderer = renderer;
         if (!singlePass)
         {
            return;
         }
         
         case BOTTOM:
         inlineBottomRenderer = renderer;
         if (!singlePass)
         {
            return;
         }
         
         default:
         throw new IllegalArgumentException(strings[0] + loc);
      }
   }

   /**
    * Alias of the inherited getHorizontalScrollbar; returns null when no horizontal bar was added.
    */
   public JScrollBar getHorizontalScrollBar()
   {
      return getHorizontalScrollbar();
   }

   /**
    * Alias of the inherited getVerticalScrollbar; returns null when no vertical bar was added.
    */
   public JScrollBar getVerticalScrollBar()
   {
      return getVerticalScrollbar();
   }

   /**
    * Returns the characters of s, XORing a one-character string with 0x1a and leaving longer or
    * empty ones unchanged.
    */
   private static char[] toCharBuffer(String s)
   {
      char[] cb = s.toCharArray();
      if (cb.length == 1)
      {
         cb[0] = (char)(cb[0] ^ 0x1a);
      }
      return cb;
   }

   /**
    * XORs each character in place with one of five constants picked by its index modulo 5, and
    * returns the interned string; the array passed in is overwritten.
    */
   private static String fromCharBuffer(char[] cb)
   {
      for (int i = 0, n = cb.length; i < n; i++)
      {
         cb[i] =
            (char)(cb[i] ^
            ((i % 5) == 0 ? 0x17 :
             (i % 5) == 1 ? 0x0a :
             (i % 5) == 2 ? 0x75 :
             (i % 5) == 3 ? 0x57 :
                            0x1a));
      }
      return new String(cb).intern();
   }   
}

/*
 * Builds a two-dimensional plot on the jcarnac2d cgPlot frame: a container model holding an
 * optional grid layer and an optional red crosshair layer, shown in either a single cgPlotView or
 * a cgStackedPlotView wrapping one, with four axis views and labels placed around it. Both public
 * constructors and both static factories reach buildModel through createPlotView or
 * createStackedPlotView, and buildModel sets the model space, device space and transformation that
 * the rest of the class reads. The inversion and swap setters rebuild the main transformation from
 * those two rectangles with updateTransform and then refresh or rebuild the axes. Mouse motion
 * over the view is mapped back to model coordinates to move the crosshair.
 */
package ru.telbeza.toolkit.gui.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.cgGridShape;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgGridRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgRegularGridRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jcarnac2d.view.cgLabelView;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;
import com.quavilio.util.axes.NumericAdaptiveTickGenerator;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.text.NumberFormat;

import javax.swing.JComponent;

import ru.telbeza.toolkit.gui.previewplot.PreviewPlot;

public class BasicPlot extends cgPlot
{
  private static final long serialVersionUID = 3868926884314268770L;
  
  private PreviewPlot previewPlot;

  public final static String PROPERTY_SCALE_X = "ScaleX";

  public final static String PROPERTY_SCALE_Y = "ScaleY";

  public final static String PROPERTY_INVERSION_X = "InversionX";

  public final static String PROPERTY_INVERSION_Y = "InversionY";

  public final static String PROPERTY_SWAP = "Swap";

  /**
   * Side of the square device space, 0..800 on both axes, used when a caller passes no device
   * space.
   */
  private final static double DEFAULT_SIZE = 800.;

  private boolean xInverted;

  private boolean yInverted;

  private boolean swapXY;

  /**
   * Pixel-side rectangle for every transformation built here; scale and squeezeAndStretchAxis
   * resize it in place so that later rebuilds use the new size.
   */
  private cgRect deviceSpace;

  /**
   * Model rectangle as given at construction; the crosshair, the grid and every rebuilt
   * transformation are derived from it, never from the current view.
   */
  private cgRect originalModelSpace;

  private cgTransformation transform;

  private cgLine vline;

  private cgLine hline;

  private cgGridShape grid;

  private String xLabel;

  private String yLabel;

  private Color textColor = Color.black;

  private Color backgroundColor = Color.white;

  private JComponent view;

  private cgContainerModel model;

  private cgAxisView haxis1, haxis2;

  private cgAxisView vaxis1, vaxis2;

  private String title;

  /**
   * Leaves all state unset; the factories below must call createPlotView or createStackedPlotView
   * straight after, or getModelPoint and the setters have no transformation to use.
   */
  private BasicPlot()
  {
  }

  public BasicPlot(String viewTypeName, cgRect modelSpace, String title,
      String xLabel, String yLabel)
  {
    this(viewTypeName, modelSpace, null, title, xLabel, yLabel, null, null, true, true);
  }

  public BasicPlot(String viewTypeName, cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean cursor)
  {
    // A viewTypeName matching the stacked view's class name in any letter case selects the stacked
    // layout; every other name, unknown ones included, gets the plain view, and a null name throws
    // NullPointerException.
    if (viewTypeName.equalsIgnoreCase(cgStackedPlotView.class.getName()))
    {
      createStackedPlotView(modelSpace, deviceSpace, title, xLabel, yLabel,
          textColor, backgroundColor, grid, cursor);
    } else
    {
      createPlotView(modelSpace, deviceSpace, title, xLabel, yLabel, textColor,
          backgroundColor, grid, cursor);
    }
  }

  public static BasicPlot createVvPlotView(cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean cursor)
  {
    BasicPlot plot = new BasicPlot();
    plot.createPlotView(modelSpace, deviceSpace, title, xLabel, yLabel, textColor,
        backgroundColor, grid, cursor);
    return plot;
  }
  
  public static BasicPlot createVvPlotStackedView(cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean cursor)
  {
    BasicPlot plot = new BasicPlot();
    plot.createStackedPlotView(modelSpace, deviceSpace, title, xLabel, yLabel, textColor,
        backgroundColor, grid, cursor);
    return plot;
  }

  @Override
  public void setView(JComponent view)
  {
    // The order matters: the stored view and the preview are set only after the superclass accepts
    // it, and the first call here is what creates previewPlot, which both create methods then use.
    super.setView(view);
    this.view = view;
    setPreview(view);
  }

  public JComponent getView()
  {
    return view;
  }

  public cgContainerModel getModel()
  {
    return model;
  }

  @Override
  public cgTransformation getTransformation()
  {
    return transform;
  }

  private cgPlotView createPlotView(cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean cursor)
  {

    // Null colours fall back to black text on white so that buildModel and the axis views always
    // receive real colours.
    if (textColor == null)
    {
      textColor = Color.black;
    }
    if (backgroundColor == null)
    {
      backgroundColor = Color.white;
    }

    setBackground(backgroundColor);

    buildModel(modelSpace, deviceSpace, title, xLabel, yLabel, textColor,
        backgroundColor, grid, cursor);

    cgPlotView plotview = new cgPlotView(this.model);
    plotview.setBackground(backgroundColor);
    // The stacked branch sets the same cache mode 2 on both of its views.
    plotview.setCacheMode(2);
    plotview.setTransformation(transform);

    // The crosshair follows both plain moves and drags; this variant has no exit handler, so the
    // lines stay where the pointer left.
    if (cursor)
    {
      plotview.addMouseMotionListener(new MouseMotionListener()
      {
        public void mouseDragged(MouseEvent e)
        {
          moveCursor(e.getPoint());
        }

        public void mouseMoved(MouseEvent e)
        {
          moveCursor(e.getPoint());
        }
      });
    }

    setView(plotview);
    setBackground(backgroundColor);
    previewPlot.setButtonBackground(backgroundColor);
    return plotview;
  }
  
  private cgStackedPlotView createStackedPlotView(cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean cursor)
  {

    if (textColor == null)
    {
      textColor = Color.black;
    }
    if (backgroundColor == null)
    {
      backgroundColor = Color.white;
    }

    setBackground(backgroundColor);

    buildModel(modelSpace, deviceSpace, title, xLabel, yLabel, textColor,
        backgroundColor, grid, cursor);

    cgStackedPlotView stackedView = new cgStackedPlotView();
    stackedView.setCacheMode(2);
    stackedView.setBackground(backgroundColor);
    stackedView.setTransformation(transform);
    
    cgPlotView plotview = new cgPlotView(this.model);
    plotview.setCacheMode(2);
    plotview.setBackground(backgroundColor);
    // The inner view gets its own clone, so later changes to the stacked view's transformation
    // object do not reach it through a shared instance.
    plotview.setTransformation(transform.cloneTransformation());
    stackedView.add(plotview);

    if (cursor)
    {
      MouseAdapter cursorListener = new MouseAdapter()
      {
        public void mouseDragged(MouseEvent e)
        {
          moveCursor(e.getPoint());
        }

        public void mouseMoved(MouseEvent e)
        {
          moveCursor(e.getPoint());
        }

        // On exit the cursor is sent to device point (-1,-1), which maps to model coordinates just
        // past the top-left corner of the visible area, moving the crosshair out of view.
        public void mouseExited(MouseEvent me)
        {
          moveCursor(new Point(-1, -1));
        }
      };
      stackedView.addMouseMotionListener(cursorListener);
      stackedView.addMouseListener(cursorListener);
    }

    setView(stackedView);
    setBackground(backgroundColor);
    previewPlot.setButtonBackground(backgroundColor);
    return stackedView;
  }
  

  /**
   * Converts the pixel to model coordinates and stretches each line across the whole original
   * model rectangle, so the two lines cross at the pointer; without a cursor layer both lines are
   * null and nothing happens.
   */
  private void moveCursor(Point p)
  {
    if (hline != null && vline != null)
    {
      java.awt.geom.Point2D.Double pt = getModelPoint(p);
      hline.setLine(originalModelSpace.getMinX(), pt.y, originalModelSpace
          .getMaxX(), pt.y);
      vline.setLine(pt.x, originalModelSpace.getMinY(), pt.x, originalModelSpace
          .getMaxY());

    }
  }

  /**
   * Same crosshair update with coordinates already in model space, for callers that track a data
   * point rather than the mouse.
   */
  public void moveCursor(double x, double y)
  {
    if (hline != null && vline != null)
    {
      hline.setLine(originalModelSpace.getMinX(), y, originalModelSpace
          .getMaxX(), y);
      vline.setLine(x, originalModelSpace.getMinY(), x, originalModelSpace
          .getMaxY());
    }
  }
  
  public void setCursorVisibility (boolean visible)
  {
    if (hline != null && vline != null)
    {
     hline.setVisible(visible);
     vline.setVisible(visible);
    }
  }
  

  public java.awt.geom.Point2D.Double getModelPoint(Point p)
  {
    // Adds the scroll offset of the view to the component-relative point, since the transformation
    // maps the full device space; e.g. a click at (10,20) with the view scrolled to (100,0) is
    // inverted as (110,20).
    java.awt.geom.Point2D.Double click = new java.awt.geom.Point2D.Double(
        getViewPosition().x + p.x, getViewPosition().y + p.y);

    java.awt.geom.Point2D.Double pmodel = new java.awt.geom.Point2D.Double();

    try
    {
      // If the transformation cannot be inverted, pmodel keeps its default and the method returns
      // (0,0).
      getTransformation().inverseTransform(click, pmodel);
    } catch (NoninvertibleTransformException e)
    {

    }
    return pmodel;
  }

  private cgContainerModel buildModel(cgRect modelSpace, cgRect deviceSpace,
      String title, String xLabel, String yLabel, Color textColor,
      Color backgroundColor, boolean grid, boolean marker)
  {

    this.xLabel = xLabel;
    this.yLabel = yLabel;

    this.title = title;
    this.textColor = textColor;
    this.backgroundColor = backgroundColor;

    // originalModelSpace and deviceSpace must be set before buildLabelAxisView, buildGrid and
    // buildCursor, which all read them.
    originalModelSpace = new cgRect(modelSpace);

    if (deviceSpace == null)
    {
      deviceSpace = new cgRect(0, 0, DEFAULT_SIZE, DEFAULT_SIZE);
    }
    this.deviceSpace = new cgRect(deviceSpace);

    transform = new cgTransformation(modelSpace, deviceSpace, false, false);

    model = new cgContainerModel();

    model.setBoundingBox(modelSpace);

    buildLabelAxisView(title, xLabel, yLabel, textColor, backgroundColor);

    // Both scrollbars are added for every plot, whether or not the grid or cursor is built.
    addScrollbar(cgGenericPlotLayout.SOUTH);
    addScrollbar(cgGenericPlotLayout.EAST);

    // The grid layer is added before the cursor layer, so the crosshair layer comes after it in
    // the model.
    if (grid)
    {
      buildGrid(model);
    }

    if (marker)
    {
      buildCursor(model);
    }

    return model;
  }

  private void buildCursor(cgContainerModel model)
  {
    // One attribute object is shared by both lines, so a colour or style change on it affects the
    // whole crosshair.
    cgGraphicAttribute at = new cgGraphicAttribute(model);
    at.setLineColor(Color.red);
    at.setLineStyle(3);
    // Lines start with zero length at the origin and take their real extent on the first
    // moveCursor call.
    hline = new cgLine(0, 0, 0, 0);
    vline = new cgLine(0, 0, 0, 0);
    hline.setAttribute(at);
    vline.setAttribute(at);

    cgShapeListLayer layer = new cgShapeListLayer();
    model.addLayer(layer);
    layer.addShape(hline);
    layer.addShape(vline);
  }

  private void buildGrid(cgContainerModel model)
  {
    TickGenerator htg = new NumericAdaptiveTickGenerator(50);
    TickGenerator vtg = new NumericAdaptiveTickGenerator(50);
    cgGridRenderer gr = new cgRegularGridRenderer();
    // The grid covers the original model rectangle and is not rebuilt when the plot is inverted or
    // swapped.
    grid = new cgGridShape(originalModelSpace, htg, vtg, gr);
    cgShapeListLayer layer = new cgShapeListLayer();
    model.addLayer(layer);

    layer.addShape(grid);
  }

  private void buildLabelAxisView(String title, String xLabel, String yLabel,
      Color textColor, Color backgroundColor)
  {
    // The axis rectangle is derived in the same order as getAxisTransformation: swap first, then
    // inversion on the swapped rectangle.
    cgRect model = new cgRect(originalModelSpace);
    if (swapXY)
    {
      // Swapping exchanges origin and size; e.g. x=0,y=5,w=10,h=2 becomes x=5,y=0,w=2,h=10.
      model.setRect(model.y, model.x, model.height, model.width);
    }

    if (xInverted)
    {
      // Inversion moves the origin to the right edge and negates the width; e.g. x=0,w=10 becomes
      // x=10,w=-10, so getLeft and getRight come out reversed.
      model.setRect(model.x + model.width, model.y, -model.width, model.height);
    }

    cgTransformation tr = new cgTransformation(model, deviceSpace, yInverted,
        false);
    cgGraphicAttribute attr = new cgGraphicAttribute();
    attr.setLineColor(textColor);
    NumberFormat numberformat = NumberFormat.getInstance();
    // One renderer is shared by all four axes, while each axis gets its own tick generator and its
    // own transformation clone.
    cgFixedSizeAxisRenderer vaxisrenderer = new cgFixedSizeAxisRenderer(5, 12,
        3, 0, attr, attr, attr, numberformat);

    TickGenerator htg1 = new NumericAdaptiveTickGenerator(50);
    haxis1 = new cgAxisView(1, model.getLeft(), model.getRight(),
        htg1, vaxisrenderer);
    haxis1.setPreferredSize(new Dimension(400, 40));
    haxis1.setBackground(backgroundColor);
    haxis1.setTransformation(tr.cloneTransformation());

    TickGenerator htg2 = new NumericAdaptiveTickGenerator(50);
    haxis2 = new cgAxisView(2, model.getLeft(),
        model.getRight(), htg2, vaxisrenderer);
    haxis2.setPreferredSize(new Dimension(400, 40));
    haxis2.setBackground(backgroundColor);
    haxis2.setTransformation(tr.cloneTransformation());

    TickGenerator vtg1 = new NumericAdaptiveTickGenerator(50);
    vaxis1 = new cgAxisView(3, model.getBottom(),
        model.getTop(), vtg1, vaxisrenderer);
    vaxis1.setPreferredSize(new Dimension(50, 400));
    vaxis1.setBackground(backgroundColor);
    vaxis1.setTransformation(tr.cloneTransformation());

    TickGenerator vtg2 = new NumericAdaptiveTickGenerator(50);
    vaxis2 = new cgAxisView(4, model.getBottom(),
        model.getTop(), vtg2, vaxisrenderer);
    vaxis2.setPreferredSize(new Dimension(50, 400));
    vaxis2.setBackground(backgroundColor);
    vaxis2.setTransformation(tr.cloneTransformation());

    cgLabelView hlabel = new cgLabelView(xLabel, cgLabelView.NORTH);
    hlabel.setBackground(backgroundColor);
    hlabel.setLabelAttribute(attr);
    hlabel.setPreferredSize(new Dimension(400, 20));

    cgLabelView vlabel = new cgLabelView(yLabel, cgLabelView.WEST);
    vlabel.setBackground(backgroundColor);
    vlabel.setLabelAttribute(attr);
    vlabel.setPreferredSize(new Dimension(20, 400));

    // haxis1 sits inside a nested cgPlot together with the x label and the optional title; that
    // inner plot is a plain cgPlot, so its own annotations do not pass through this class's
    // addAnnotation override.
    cgPlot northplot = new cgPlot(haxis1);
    northplot.setBackground(backgroundColor);

    if (title != null)
    {
      cgLabelView titleLabel = new cgLabelView(title, cgLabelView.NORTH);
      titleLabel.setPreferredSize(new Dimension(400, 20));
      northplot.add(cgGenericPlotLayout.NORTH, new cgPlot(titleLabel));
    }

    cgPlot westplot = new cgPlot(vaxis1);
    westplot.setBackground(backgroundColor);

    northplot.addAnnotation(cgGenericPlotLayout.NORTH, hlabel);

    westplot.addAnnotation(cgGenericPlotLayout.WEST, vlabel);

    // These four calls go through the override below, so each outer annotation (north group, west
    // group, south axis, east axis) receives a PlotAxesMouseListener.
    addAnnotation(cgGenericPlotLayout.NORTH, northplot, true);

    addAnnotation(cgGenericPlotLayout.WEST, westplot, true);

    addAnnotation(cgGenericPlotLayout.SOUTH, haxis2, true);

    addAnnotation(cgGenericPlotLayout.EAST, vaxis2, true);
  }

  private void setPreview(JComponent view)
  {
    if (previewPlot == null)
    {
      // The first call creates the preview bound to this plot; later calls rebind it to the new
      // view and recolour its button.
      previewPlot = new PreviewPlot(this, view);
    } else
    {
      previewPlot.setView(view);
      previewPlot.setButtonBackground(getBackground());
    }

    if (view != null)
    {
      // Each call with a non-null view adds another SwitchCursorKeyListener to this plot.
      addKeyListener(new SwitchCursorKeyListener(view));
    }
  }

  @Override
  public void addAnnotation(String orientation, JComponent comp)
  {
    addAnnotationListener(orientation, comp);
    super.addAnnotation(orientation, comp);
  }

  @Override
  public void addAnnotation(String orientation, JComponent comp, boolean bool)
  {
    addAnnotationListener(orientation, comp);
    super.addAnnotation(orientation, comp, bool);
  }

  private void addAnnotationListener(String orientation, JComponent comp)
  {
    // The orientation is compared by reference, so only the layout's own constant strings enable
    // the axis mouse listener; an equal string built elsewhere gets none.
    if (orientation == cgGenericPlotLayout.EAST
        || orientation == cgGenericPlotLayout.WEST
        || orientation == cgGenericPlotLayout.NORTH
        || orientation == cgGenericPlotLayout.SOUTH)
    {
      PlotAxesMouseListener smwl = new PlotAxesMouseListener(this,
          orientation);
      comp.addMouseListener(smwl);
      comp.addMouseMotionListener(smwl);
      comp.addMouseWheelListener(smwl);
    }
  }

  public void scale(float scaleX, float scaleY)
  {
    // Zooms about the centre of the component, then scales the stored device size by the same
    // factors; e.g. 800x800 with (1.5,2) becomes 1200x1600.
    int x = getWidth() / 2;
    int y = getHeight() / 2;
    scaleTo(x, y, scaleX, scaleY, true);

    deviceSpace.width *= scaleX;
    deviceSpace.height *= scaleY;
    repaint();
  }

  public void updateTransform()
  {
    // Rebuilds the main transformation from the original model rectangle and the current device
    // space; swapping is not done on the rectangle here but as a matrix step below.
    cgRect model = new cgRect(originalModelSpace);
    if (xInverted)
    {
      model.setRect(model.x + model.width, model.y, -model.width, model.height);
    }

    transform = new cgTransformation(model, deviceSpace, yInverted, false);
    if (swapXY)
    {
      // exchange the X and Y axes on top of the base transformation
      double[] flatmatrix = new double[6];
      transform.getMatrix(flatmatrix);
      AffineTransform affineTransform = new AffineTransform(flatmatrix);
      // With model width 10 and height 5, scale is 2, and the swap matrix sends model (x,y) to
      // (2y, x/2) before the base transformation.
      double scale = model.width / model.height;
      AffineTransform swapTransform = new AffineTransform(0, 1 / scale, scale,
          0, 0, 0);
      affineTransform.concatenate(swapTransform);
      transform.setTransform(affineTransform);
      if (xInverted)
      {
        // The translation differs by inversion because the negated width moved the rectangle's
        // origin; e.g. with x=1,y=3,scale 2 and no inversion it is (3*2-1, 1/2-3) = (5,-2.5).
        transform.translate((model.x - model.y) * scale, -model.y);
      } else
      {
        transform.translate(model.y * scale - model.x, model.x / scale - model.y);
      }
    }

      // Only a stacked or plain plot view receives the new transformation; any other view type
      // keeps its old one.
      if (view != null)
      {
        if (view instanceof cgStackedPlotView)
        {
          ((cgStackedPlotView) view).setTransformation(transform);
        } else if (view instanceof cgPlotView)
        {
          ((cgPlotView) view).setTransformation(transform);
        }
      }
      repaint();
  }

  public PreviewPlot getPreviewPlot()
  {
    return previewPlot;
  }

  public void setXInverted(boolean xInverted)
  {
    this.xInverted = xInverted;
    updateTransform();
    // Axes are refreshed after the main transform so both use the new inversion state; listeners
    // then receive the negated flag as the old value.
    setAxisTransformation(getAxisTransformation());
    firePropertyChange(PROPERTY_INVERSION_X, !xInverted, xInverted);
  }

  public boolean isXInverted()
  {
    return xInverted;
  }

  public void setYInverted(boolean yInverted)
  {
    this.yInverted = yInverted;
    updateTransform();
    setAxisTransformation(getAxisTransformation());
    firePropertyChange(PROPERTY_INVERSION_Y, !yInverted, yInverted);
  }

  public boolean isYInverted()
  {
    return yInverted;
  }

  public void setSwapXY()
  {
    // Toggles rather than sets; the annotations must be removed first because buildLabelAxisView
    // adds new axis views instead of updating the old ones.
    swapXY = !swapXY;
    removeAllAnnotations();
    updateTransform();
    // Labels are exchanged so each stays with its data; the fresh axes get their transformation
    // inside buildLabelAxisView, so no setAxisTransformation call is needed here.
    buildLabelAxisView(title, swapXY ? yLabel : xLabel, swapXY ? xLabel :
      yLabel , textColor, backgroundColor);
    firePropertyChange(PROPERTY_SWAP, !swapXY, swapXY);
  }

  private void removeAllAnnotations()
  {
    // Each side is checked before removal so that a side with no annotation is skipped.
    if (getAnnotation(cgGenericPlotLayout.NORTH) != null)
    {
      removeAnnotation(cgGenericPlotLayout.NORTH);
    }
    if (getAnnotation(cgGenericPlotLayout.SOUTH) != null)
    {
      removeAnnotation(cgGenericPlotLayout.SOUTH);
    }
    if (getAnnotation(cgGenericPlotLayout.WEST) != null)
    {
      removeAnnotation(cgGenericPlotLayout.WEST);
    }
    if (getAnnotation(cgGenericPlotLayout.EAST) != null)
    {
      removeAnnotation(cgGenericPlotLayout.EAST);
    }
  }

  /**
   * Gives the transformation the axis views use, built from the rectangle with swap and inversion
   * folded in, unlike the matrix-based swap in updateTransform.
   */
  public cgTransformation getAxisTransformation()
  {
    cgRect model = new cgRect(originalModelSpace);
    if (swapXY)
    {
      model.setRect(model.y, model.x, model.height, model.width);
    }

    if (xInverted)
    {
      model.setRect(model.x + model.width, model.y, -model.width, model.height);
    }

    return new cgTransformation(model, deviceSpace, yInverted, false);

  }

  /**
   * Changes only the stored device size and the axis transformations; the main view transformation
   * is untouched until updateTransform runs. The result is true when at least one visible axis was
   * updated.
   */
  public boolean squeezeAndStretchAxis(double width, double height)
  {
    deviceSpace.width = width;
    deviceSpace.height = height;
    return setAxisTransformation(getAxisTransformation());
  }

  /**
   * Hidden or missing axes are skipped, each updated axis receives its own clone, and the plot
   * repaints only if something changed.
   */
  private boolean setAxisTransformation(cgTransformation transform)
  {
    boolean axis = false;
    if (haxis1 != null  && haxis1.isVisible())
    {
      haxis1.setTransformation(transform.cloneTransformation());
      axis = true;
    }
    if (haxis2 != null && haxis2.isVisible())
    {
      haxis2.setTransformation(transform.cloneTransformation());
      axis = true;
    }
    if (vaxis1 != null && vaxis1.isVisible())
    {
      vaxis1.setTransformation(transform.cloneTransformation());
      axis = true;
    }
    if (vaxis2 != null && vaxis2.isVisible())
    {
      vaxis2.setTransformation(transform.cloneTransformation());
      axis = true;
    }
    if (axis)
    repaint();
      
    return axis;
  }

  public cgRect getDeviceSpace()
  {
    // When no device space is set, it is taken from the current limits; the returned rectangle is
    // the live field, so changing it changes this plot's device space.
    if (deviceSpace == null)
    {
      deviceSpace = new cgRect(0, 0, getLimits().width, getLimits().height);
    }
    return deviceSpace;
  }

  public cgRect getModelSpace()
  {
    if (originalModelSpace == null)
    {
      deviceSpace = getDeviceSpace();
      try
      {
        getTransformation().inverseTransformRect(deviceSpace,
            originalModelSpace);
      } catch (NoninvertibleTransformException e)
      {
        // When the transformation cannot be inverted, an empty rectangle is returned instead of
        // the stored model space.
        return new cgRect();
      }
    }
    return originalModelSpace;
  }
}

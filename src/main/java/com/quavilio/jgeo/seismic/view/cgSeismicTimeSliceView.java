/*
 * Shows one seismic pipeline as a time-slice image inside a stacked plot view, with menus that
 * open its pipeline and annotation editors. setPipeline wraps the pipeline in a cgSeismicViewImage
 * on layer 0 of mainView's container model and inserts the pipeline menu item at index 0; setPlot
 * appends the annotation item at the end. The view owns a cgSeismicTimeSliceTransformation and
 * listens to it, while mainView gets a clone. A transformation change recomputes the scroll limits
 * from the model bounding box, passes the vertical scale to the pipeline as its interpolation
 * factor and notifies cgSeismicViewListeners; model invalidation recomputes the limits too.
 * Scaling goes through applyDataScale, which changes the trace scales without firing events and
 * returns the ratio by which the scale moved.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.event.cgModelEvent;
import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;
import com.quavilio.jcarnac2d.view.internal.cgScaleMethods;
import com.quavilio.jgeo.seismic.cgm.CGMSeismicEncoder;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.editor.cgSeismicEditor;
import com.quavilio.jgeo.seismic.editor.tsliceannotation.cgTimeSliceAnnotationEditorBuilder;
import com.quavilio.jgeo.seismic.editor.tsliceimage.cgTimeSlicePipelineEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicPipeline;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class cgSeismicTimeSliceView extends cgStackedPlotView implements cgSeismicTransformationListener, cgModelEventListener {
  
  /**
   * Child at index 0 that holds the model and draws the image; it keeps its own copy of the
   * transformation.
   */
  private cgPlotView mainView;
  
  private cgAbstractPipeline pipeline;
  
  private cgSeismicTimeSlicePlot plot;
  
  private PipelineEditorsListener pipelineEditorsListener;
  
  /**
   * Includes editor builders that implement cgSeismicViewListener. They are added when
   * createPipelineEditor builds an editor and removed when that editor closes or is replaced.
   */
  private Vector<cgSeismicViewListener> seismicViewListeners;  
  
  /**
   * Kept in step with popupMenu: index 0 is the pipeline-editor item and, once a plot is set, the
   * last item opens the annotation editor.
   */
  private JMenu menu;
  
  private JPopupMenu popupMenu;
  
  private boolean popupMenuEnabled;
  
  private cgSeismicEditor pipelineEditor;
  
  private cgSeismicEditor annotationEditor;
  
  public cgSeismicTimeSliceView(cgSeismicReader reader) {
    this(new cgSeismicPipeline(reader));
  }
  
  public cgSeismicTimeSliceView(cgAbstractPipeline pipeline) {
    this();
    setPipeline(pipeline);
    // Runs after setPipeline, so this call is what sets the pipeline's interpolation factor; both
    // trace scales are 10 traces per inch (unit 0).
    setTransformation(new cgSeismicTimeSliceTransformation(10, 0,10, 0));      
  }
  
  public cgSeismicTimeSliceView() {
    this.pipeline = null;
    this.plot = null;
    this.pipelineEditorsListener = new PipelineEditorsListener();
    this.seismicViewListeners = new Vector<cgSeismicViewListener>();
    // The menu title and the other labels and messages come from encodedStrings by index; most are
    // passed through ResourceLoader as keys.
    this.menu = new JMenu(ResourceLoader.getString(encodedStrings[5]));
    this.popupMenu = new JPopupMenu();
    this.popupMenuEnabled = true;
    this.pipelineEditor = null;
    this.annotationEditor = null;
    this.mainView = new cgPlotView();
    cgContainerModel model = new cgContainerModel();
    model.addModelEventListener(this);
    mainView.setModel(model);
    // Index 0 places mainView first among the stacked children.
    add(mainView, 0);
    setPreferredSize(new Dimension(400, 400));
    // The view registers itself as its own mouse listener, so mousePressed and mouseReleased can
    // open the popup.
    addMouseListener(this);
    // Creates the annotation editor up front; setPlot later hands it the plot.
    initAnnotationEditor();
  }  

  /**
   * Returns the scrollable amount of the view, or the set preferred size
   * while no pipeline is set.
   */
  public Dimension getPreferredSize() {
    // getScrollableAmount needs a pipeline, so the stored size is used until one is set.
    if(pipeline == null) {
      return super.getPreferredSize();
    }
    return getScrollableAmount();
  }
  
  public void setPreferredSize(Dimension preferredSize) {
    super.setPreferredSize(preferredSize);
  }
  
  public void setTransformation(cgSeismicTimeSliceTransformation transformation) {
    cgTransformation oldTransformation;
    oldTransformation = getTransformation(); 
    if((oldTransformation != null) &&
       (oldTransformation instanceof cgSeismicTimeSliceTransformation)) {
      ((cgSeismicTimeSliceTransformation)oldTransformation).removeTransformationListener(this);
    }
    // mainView gets a clone whose listener list starts empty, so only the original notifies this
    // view.
    mainView.setTransformation((cgSeismicTimeSliceTransformation)transformation.clone());
    transformation.addTransformationListener(this);
    super.setTransformation(transformation);
    if(pipeline != null) {
      // The vertical scale becomes the pipeline's interpolation factor, and the pipeline is then
      // invalidated.
      pipeline.setInterpolationScaleFactor((float)transformation.getScaleY());
      pipeline.invalidate();  
    }
    fireSeismicViewEvent(new cgSeismicViewEvent(this, 100));
  }
  
  @Override
  public cgTransformation getTransformation() {
    return super.getTransformation();
  }
  
  public cgPlotView getMainView() {
    return mainView;
  }
  
  public cgSeismicTimeSlicePlot getPlot() {
    return plot;
  }
  
  public boolean setPipelineEditor(cgSeismicEditor editor) {
    if(editor == null) {
      return false;
    }
    // Before replacing the old editor, unhooks it from the window listener and, if its builder
    // listens to the view, from view events.
    if(pipelineEditor instanceof cgSeismicEditor && pipelineEditor != null) {
      // remove the old listener
      pipelineEditor.removeWindowListener(pipelineEditorsListener);
      if(pipelineEditor.getBuilder() instanceof cgSeismicViewListener) {
        this.removeSeismicViewListener((cgSeismicViewListener)pipelineEditor.getBuilder());
      }
    }
    // The new editor is stored as given; here it gets no window listener and its builder is not
    // registered for view events.
    pipelineEditor = editor;
    return true;
  }
  
  public cgSeismicEditor getPipelineEditor() {
    return pipelineEditor;
  }
  
  public void setPipeline(cgAbstractPipeline pipeline) {
    if(pipeline == null) {
      // A null pipeline leaves the view unchanged.
      return;
    }
    cgContainerModel model = (cgContainerModel)mainView.getModel();
    // Replacing a pipeline drops the previous image layer and the item at index 0 of both menus,
    // which is where setPipeline inserts its item.
    if(this.pipeline != null) {
      model.removeLayer(model.getLayer(0));
      menu.remove(0);
      popupMenu.remove(0);
    }
    if(pipelineEditor instanceof cgSeismicEditor && pipelineEditor != null) {
      // remove the old listener
      pipelineEditor.removeWindowListener(pipelineEditorsListener);
      if(pipelineEditor.getBuilder() instanceof cgSeismicViewListener) {
        this.removeSeismicViewListener((cgSeismicViewListener)pipelineEditor.getBuilder());
      }
    }
    // Creating the editor also registers its builder as a view listener.
    pipelineEditor = createPipelineEditor(pipeline);
    cgSeismicViewImage image = new cgSeismicViewImage(pipeline);
    image.setAttribute(new cgGraphicAttribute(model));
    cgShapeListLayer layer = new cgShapeListLayer();
    layer.addShape(image);
    model.addLayer(layer);
    // The bounding box is set before invalidation, so any recomputation sees the new pipeline's
    // virtual limits.
    model.setBoundingBox(pipeline.getVirtualModelLimits()); 
    model.invalidateModel();
    cgTransformation transformation = mainView.getTransformation();
    if(transformation != null) {
      pipeline.setInterpolationScaleFactor((float)transformation.getScaleY());
      pipeline.invalidate();
    }
    // Assigned only after the layer is built; from here on getPreferredSize switches to the
    // scrollable amount.
    this.pipeline = pipeline;
    if(isShowing()) {
      repaint();
    }
    JMenuItem menuItem = null;
    // Two separate items share one label because a Swing menu item can sit in only one menu at a
    // time.
    menuItem = new JMenuItem(pipeline.getName() + encodedStrings[3]);
    menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            cgSeismicTimeSliceView.this.showPipelineEditor();
          }
        });
    menu.insert(menuItem, 0);
    menuItem = new JMenuItem(pipeline.getName() + encodedStrings[3]);
    menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            cgSeismicTimeSliceView.this.showPipelineEditor();
          }
        });
    popupMenu.insert(menuItem, 0);
    
  }

  /**
   * newWidth and newHeight are the data factors that divide the trace scales. scaleChildren
   * receives the resulting scale ratio, not the factors, together with the canvas size.
   */
  public void scaleTo(int canvasWidth, int canvasHeight, 
                      double newWidth, double newHeight, 
                      boolean keepOrigin) {
    DoubleCoord scaleRatio = applyDataScale(new DoubleCoord(newWidth, newHeight));
    scaleChildren(canvasWidth, canvasHeight, 
                  scaleRatio.getX(), scaleRatio.getY());

    scaleLimits();

    // The current view position is a device space view position point.
    Point viewPosition = getViewPosition();

    // Recomputes the view position in device space from the new limits, passing keepOrigin through
    // unchanged.
    cgScaleMethods.calculateViewPositionInDeviceSpace( canvasWidth, canvasHeight, 
                                                      newWidth, newHeight, this,
                                                      getLimits(),  viewPosition, keepOrigin);
    // The view position is modified to reflect the new scaling so set it
    setViewPositionWithoutRepaint(viewPosition.x, viewPosition.y);
    // mainView is moved to the same position so both stay aligned.
    getMainView().setViewPositionWithoutRepaint(viewPosition.x, viewPosition.y);
    newCache();
    setDirtyMark(false);
  }
  
  /**
   * Scales the composite view by the given ratios after dividing the
   * trace scales by the given data factors.
   *
   * @param scaleRatioX double
   * @param scaleRatioY double
   */
  public void scaleTo(double scaleRatioX, double scaleRatioY, double referencePointX, double referencePointY) {

    // The reference point serves as the data factors, while scaleRatioX and scaleRatioY go to
    // scaleChildren and to the model-space view-position calculation.
    DoubleCoord scaleRatio = applyDataScale(new DoubleCoord(referencePointX, referencePointY));
    scaleChildren(scaleRatioX, scaleRatioY, 
                  scaleRatio.getX(), scaleRatio.getY());

    scaleLimits();

    cgSeismicTimeSliceTransformation transformation = (cgSeismicTimeSliceTransformation)getTransformation();
    Point viewPosition = getViewPosition();
    // Unlike the canvas overload, only this view's position is set here; mainView's position is
    // left as it is.
    cgScaleMethods.calculateViewPositionInModelSpace(scaleRatioX, scaleRatioY, this,
                                            getLimits(), transformation,  viewPosition);
    // The view position is modified to reflect the new scaling so set it
    setViewPositionWithoutRepaint(viewPosition.x, viewPosition.y);
    newCache();
    setDirtyMark(false);
  }

  /**
   * Divides the trace scales by the point's coordinates with listeners suppressed, so
   * transformationChanged does not run and the caller updates the limits itself. Returns new scale
   * over old scale for each axis; for example, getScaleX going from 10 to 20 gives 2.0.
   */
  private DoubleCoord applyDataScale(DoubleCoord referencePoint) {
    DoubleCoord scaleRatio = null;
    cgSeismicTimeSliceTransformation transformation = (cgSeismicTimeSliceTransformation)getTransformation();
    if(transformation == null) {
      // Without a transformation there is no scale to divide, so scaling is refused.
      throw new UnsupportedOperationException(encodedStrings[0]);
    }
    double oldScaleX = transformation.getScaleX();
    double oldScaleY = transformation.getScaleY();
    transformation.scaleDataTo(referencePoint.getX(), 
                               referencePoint.getY(), 
                               false);
    scaleRatio = new DoubleCoord(transformation.getScaleX() / oldScaleX,
                                 transformation.getScaleY() / oldScaleY);
    // Because no event fires, the pipeline's interpolation factor is refreshed here instead.
    pipeline.setInterpolationScaleFactor((float)transformation.getScaleY());
    pipeline.invalidate();
    return scaleRatio;
  }

  /**
   * Plain mutable pair of doubles, used to pass data factors in and scale ratios out.
   */
  private static class DoubleCoord
  {
      double x;
      double y;

      DoubleCoord(double xx, double yy)
      {
          setX(xx);
          setY(yy);
      }

      public void setX(double xx)
      {
          x = xx;
      }

      public void setY(double yy)
      {
          y = yy;
      }

      public double getX()
      {
          return x;
      }

      public double getY()
      {
          return y;
      }
  }
  
  /**
   * Listen for changes in the transformation and update the model limits
   * accordingly.
   *
   * @param event cgSeismicTransformationEvent
   */
  public void transformationChanged(cgSeismicTransformationEvent event) {
    // Scales come from the event's source; for the registration made in setTransformation, that is
    // this view's transformation rather than mainView's clone.
    cgTransformation transformation = (cgTransformation)event.getSource();
    cgRect bbox = mainView.getModel().getBoundingBox();
    if(bbox != null) {
      // Adjust width
      int modelWidth = (int)(bbox.width * transformation.getScaleX());
      if(modelWidth < getWidth()) modelWidth = getWidth();
      int modelHeight = (int)(bbox.height * transformation.getScaleY());
      if(modelHeight < getHeight()) modelHeight = getHeight();
      setLimits(modelWidth, modelHeight);
    }
    
    // In addition, the pipeline's interpolation scale must be updated.
    if(pipeline != null) {
      pipeline.setInterpolationScaleFactor((float)transformation.getScaleY());
      pipeline.invalidate();
    }
    fireSeismicViewEvent(new cgSeismicViewEvent(this, 100));
  }

  public void modelInvalidated(cgModelEvent event) {
    int id = event.getID();
    // Only events with id 0 are handled; others are ignored.
    if (id == 0) {
      cgModel model = (cgModel)event.getSource();
      cgRect bbox = model.getBoundingBox();
      // Unlike transformationChanged, the scale comes from mainView's copy of the transformation,
      // and no limits are set while that copy is null.
      cgTransformation transformation = mainView.getTransformation();
      if(transformation != null) {
        // Adjust width
        int modelWidth = (int)(bbox.width * transformation.getScaleX());
        if(modelWidth < getWidth()) modelWidth = getWidth();
        int modelHeight = (int)(bbox.height * transformation.getScaleY());
        if(modelHeight < getHeight()) modelHeight = getHeight();
        setLimits(modelWidth, modelHeight);
      }
      // Event id 101 marks model changes, apart from the 100 sent on transformation changes.
      fireSeismicViewEvent(new cgSeismicViewEvent(this, 101));
    }
  }
  
  public void mousePressed (MouseEvent e) {
    // Both press and release are checked because, depending on the platform, the popup trigger
    // arrives on one or the other.
    if (e.isPopupTrigger ()) {
      showPopupMenu (e.getX (), e.getY ());
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger ()) {
      showPopupMenu (e.getX (), e.getY ());
    }
  }

  public void addSeismicViewListener(cgSeismicViewListener listener) {
    seismicViewListeners.addElement(listener);    
  }
  
  public void removeSeismicViewListener(cgSeismicViewListener listener) {
    seismicViewListeners.removeElement(listener);    
  }
  
  private void fireSeismicViewEvent(cgSeismicViewEvent event) {
    boolean singleInstance = cgBaseSeismicView.singlePassFlag != 0;    
    // When singlePassFlag is nonzero, only the first registered listener is called.
    for(cgSeismicViewListener listener : seismicViewListeners) {
      listener.seismicViewInvalidated(event);
      if(singleInstance) {
        break;
      }
    }    
  }

  public cgAbstractPipeline getPipeline() {
    return pipeline;
  }
  
  public Point2D.Double screenToModel (int x,int y){
    cgTransformation trans = mainView.getTransformation();
    Point viewPos = mainView.getViewPosition ();
    // Adding the view position turns component coordinates into scrolled device coordinates before
    // the transform is inverted.
    int trx = x + viewPos.x ;
    int _try = y + viewPos.y;
    cgRect rect = new cgRect(0,0,trx,_try);
    rect = trans.inverseTransform (rect);
    
    if(pipeline != null) {
      // The sample is offset by the pipeline's start sample. Points right of the virtual limits or
      // past the end sample yield null.
      double sample  = rect.getTop() + getPipeline().getStartSampleValue();
      if((rect.getRight() >= getPipeline().getVirtualModelLimits().getRight()) || (sample > getPipeline().getEndSampleValue())) {
        return null;
      }
      // The returned trace is virtualToReal plus 1, so virtual 4 mapped to real 3 returns trace 4.
      // A result of -1 becomes 0, which yields null.
      int trace = getPipeline().virtualToReal((int)rect.getRight()) + 1;
      if(trace == 0) {
        return null;
      }
      // The sample is also returned one-based.
      return new Point2D.Double(trace, sample + 1);
    }
    return null;
  }
  
  public void setPlotType(int plotType) {
    if(pipeline != null) {
      // Without a pipeline the call does nothing and no event is sent; otherwise event id 102 is
      // fired.
      pipeline.setPlotType(plotType);
      repaint();
      fireSeismicViewEvent(new cgSeismicViewEvent(this, 102));
    }
  }
  
  public JMenu getMenu() {
    return menu;
  }
  
  protected void setPlot(cgSeismicTimeSlicePlot plot) {
    // Once a plot has been set, the last item in each menu is the annotation item; the count check
    // keeps the pipeline item at index 0.
    if(this.plot != null) {
      if(menu.getItemCount() > 1) {
        menu.remove(menu.getItemCount() - 1);
      }
      if(popupMenu.getComponentCount() > 1) {
        popupMenu.remove(popupMenu.getComponentCount() - 1);   
      }
    }
    
    if(annotationEditor != null && annotationEditor.getBuilder() instanceof cgTimeSliceAnnotationEditorBuilder) {
      cgTimeSliceAnnotationEditorBuilder builder = (cgTimeSliceAnnotationEditorBuilder)annotationEditor.getBuilder();
      builder.setPlot(plot);
      // With singlePassFlag set, the existing editor is also repositioned and repacked after it
      // gets the plot.
      if(cgBaseSeismicView.singlePassFlag != 0) {
        initAnnotationEditor();
      }
    } else {
      // Without an editor whose builder is a cgTimeSliceAnnotationEditorBuilder,
      // initAnnotationEditor reuses whatever editor is set or creates one; the plot is not passed
      // to it here.
      initAnnotationEditor();
    }
    
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(ResourceLoader.getString(encodedStrings[1]));
    menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            cgSeismicTimeSliceView.this.showAnnotationEditor();
          }
        });
    menu.add(menuItem);
    menuItem = new JMenuItem(ResourceLoader.getString(encodedStrings[1]));
    menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            cgSeismicTimeSliceView.this.showAnnotationEditor();
          }
        });
    popupMenu.add(menuItem);
    // Stored last, so the removal check above sees the previous plot.
    this.plot = plot;
  }
  
  public void exportToCGM(String file) throws IOException {
    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
    try {
      // The stream is closed in finally even if the encoder throws.
      exportToCGM(new CGMSeismicEncoder(os));
    } finally {
      os.close();          
    }
  }
  
  public void setPopupMenuEnabled(boolean isEnabled) {
    popupMenuEnabled = isEnabled;
  }
  
  private void showPopupMenu(int x, int y) {
    // setPopupMenuEnabled(false) suppresses the popup for both mouse paths.
    if(popupMenuEnabled != true) {
      return;
    }
    popupMenu.show(this, x, y);
  }
  
  private cgSeismicEditor createPipelineEditor(cgAbstractPipeline pipeline) {
    cgSeismicEditor editor = null;
    cgTimeSlicePipelineEditorBuilder builder = null;
    
    Frame frame = JOptionPane.getFrameForComponent(this);
    builder = new cgTimeSlicePipelineEditorBuilder(pipeline, this);
    // The title is a resource string followed by the pipeline name, and the builder edits this
    // pipeline for this view.
    editor = new cgSeismicEditor(frame, ResourceLoader.getString(encodedStrings[2]) + pipeline.getName() + "", false, builder);
    // The window listener removes the builder from the view listeners when the editor closes.
    editor.addWindowListener(pipelineEditorsListener);

    //checking if we need to add cur view listener
    if(editor.getBuilder() instanceof cgSeismicViewListener) {
      addSeismicViewListener((cgSeismicViewListener)editor.getBuilder());
    }
    
    return editor;
  }
  
  
  private void showPipelineEditor() {
    Frame frame = JOptionPane.getFrameForComponent(this);
    if(getPipelineEditor() instanceof cgSeismicEditor) {
      cgSeismicEditor editor = getPipelineEditor();
      if(editor != null) {
        editor.setLocationRelativeTo(frame);
        editor.pack();
        editor.setVisible(true);
      }
    }
  }
  
  private void showAnnotationEditor() {
    cgSeismicEditor editor = null;
    Frame frame = JOptionPane.getFrameForComponent(this);
    if(annotationEditor instanceof cgSeismicEditor && annotationEditor != null) {
      editor = annotationEditor;
      editor.setLocationRelativeTo(frame);
      // The builder fetches its data each time, before the dialog is packed and shown.
      editor.getBuilder().getData();
      editor.pack();
      editor.setVisible(true);
    }
  }
  
  public boolean setAnnotationEditor(cgSeismicEditor editor) {
    if(editor == null) {
      return false;
    }
    annotationEditor = editor;
    return true;
  }
  
  public cgSeismicEditor getAnnotationEditor() {
    return annotationEditor;
  }
  
  private void initAnnotationEditor() {
    cgSeismicEditor editor = null;
    cgTimeSliceAnnotationEditorBuilder builder = null;
    
    Frame frame = JOptionPane.getFrameForComponent(this);
    if(annotationEditor instanceof cgSeismicEditor && annotationEditor != null) {
      editor = annotationEditor;
    } else {
      builder = new cgTimeSliceAnnotationEditorBuilder();
      // The new editor gets a builder with no plot yet; setPlot hands the plot over later.
      editor = new cgSeismicEditor(frame, ResourceLoader.getString(encodedStrings[4]), builder);
      annotationEditor = editor;
    }
    editor.setLocationRelativeTo(frame);
    editor.pack();
  }
  
  public void invalidateSeismicView() {
    // Only marks mainView dirty; no repaint is requested here.
    getMainView().setDirtyMark(true);
  }

  private class PipelineEditorsListener extends WindowAdapter {
    /**
     * Called after a window has been closed.
     * Removes the editor's builder from the view listeners.
     */
    public void windowClosed(WindowEvent event) {
      cgSeismicEditor editor;
      // The window can be cast back to cgSeismicEditor because this listener is only added to
      // editors in createPipelineEditor.
      editor = (cgSeismicEditor)event.getWindow();
      cgSeismicTimeSliceView.this.removeSeismicViewListener((cgSeismicViewListener)editor.getBuilder());
    }
  }
  
  public Dimension getScrollableAmount() {
    cgTransformation t = mainView.getTransformation();
    // Needs a pipeline. Scale times virtual limits, truncated: 1000 by 250 units at scales 2 and 4
    // give 2000 by 1000 pixels.
    cgRect bounds = getPipeline().getVirtualModelLimits();
    return new Dimension((int)(t.getScaleX() * bounds.width), 
                         (int)(t.getScaleY() * bounds.height));
  }
  
  public Dimension getExportSize() {
    cgTransformation t = mainView.getTransformation();
    // Computed the same way as getScrollableAmount.
    cgRect bounds = getPipeline().getVirtualModelLimits();
    return new Dimension((int)(t.getScaleX() * bounds.width), 
                         (int)(t.getScaleY() * bounds.height));
  }
  
  /**
   * Labels and messages used by index throughout this class; each is built at class load by the
   * two helpers below.
   */
  private final static String[] encodedStrings = {fromCharBuffer(toCharBuffer("")),
                                                  fromCharBuffer(toCharBuffer("")),
                                                  fromCharBuffer(toCharBuffer("")),
                                                  fromCharBuffer(toCharBuffer("")),
                                                  fromCharBuffer(toCharBuffer("")),
                                                  fromCharBuffer(toCharBuffer(""))};
  private static char[] toCharBuffer(String str) {
    char [] buffer = str.toCharArray();
    // Only a one-character buffer is changed, by a XOR; longer or empty buffers pass through
    // unchanged.
    if(buffer.length == 1) {
      buffer[0] = (char)(buffer[0] ^ 'e');
    }
    return buffer;
  }
  
  private static String fromCharBuffer(char [] buffer) {
    int len = buffer.length;
      for(int i = 0; i < len; i++) {
        int mask = 0x0;
        // The mask cycles with period 5 over the character index; the result is returned interned.
        switch(i % 5) {
          case 0:{mask = 0x5d; break;}
          case 1:{mask = 0x72; break;}
          case 2:{mask = 0x1b; break;}
          case 3:{mask = 0x29; break;}
          default: {mask = 0x65; break;}
        }
        buffer[i] = (char)(buffer[i] ^ mask);
      }
    return new String(buffer).intern();
  }  
}

package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.axes.cgGridShape;
import com.quavilio.jcarnac2d.axes.renderers.cgRegularGridRenderer;
import com.quavilio.jcarnac2d.event.cgModelEvent;
import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgExportableComponent;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;
import com.quavilio.jgeo.seismic.cgm.CGMSeismicEncoder;
import com.quavilio.jgeo.seismic.editor.cgAbstractEditorBuilder;
import com.quavilio.jgeo.seismic.editor.cgEditorBuilderListener;
import com.quavilio.jgeo.seismic.editor.cgSeismicEditor;
import com.quavilio.jgeo.seismic.editor.viewannotation.cgAnnotationEditorBuilder;
import com.quavilio.jgeo.seismic.editor.viewimage.cgDualPipelineEditorBuilder;
import com.quavilio.jgeo.seismic.editor.viewimage.cgPipelineEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgDualSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessListener;
import com.quavilio.jgeo.seismic.util.cgSeismicHints;
import com.quavilio.jgeo.seismic.view.internal.view.cgModelFromMouse;
import com.quavilio.jgeo.seismic.view.internal.view.cgModelFromMouseFactory;
import com.quavilio.util.axes.NumericAdaptiveTickGenerator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The base view class for viewing seismic data.
 */
public abstract class cgBaseSeismicView extends cgStackedPlotView
    implements  cgSeismicTransformationListener, cgModelEventListener, PopupMenuListener, cgTraceProcessListener {

  /**
   * The plot object contained within this view.
   */
  private cgSeismicPlot plot = null;

  /**
   * Seismic image objects viewable by this view.
   */
  private List< cgSeismicImage > seismicImages = new ArrayList<cgSeismicImage>();

  /**
   * The seismic pipelines being displayed in this view.
   */
  private List< cgAbstractPipeline > pipelines = new ArrayList< cgAbstractPipeline >();

  /**
   * The main view of this compound object.
   */
  private cgPlotView mainView;

  /**
   * Grid object.
   */
  private cgShapeListLayer gridLayer = new cgShapeListLayer();
  private cgGridShape gridShape = null;

  /**
   * Direction variable
   */
  private int direction = 0x1;

  private cgContainerModel containerModel = null;

  /**
   * Tells whether a listener is a seismic plot.
   */
  private ObjectInstance plotInstanceTester = new cgSeismicPlotInstance();

  /**
   * Used to convert from x and y screen locations to sample and trace values. See screenToModel() function
   */
  private cgModelFromMouse modelFromMouseCalc;

  private Point2D.Double selectedPoint = new Point2D.Double();
  private Point2D.Double modelPoint = new Point2D.Double();
  private Point2D.Double screenPoint = new Point2D.Double();

  /**
   * Pipeline editors for this view.
   */
  private List< cgSeismicEditor > editors = new LinkedList<cgSeismicEditor>();

  private List< cgSeismicViewListener > viewListeners2 = new ArrayList<cgSeismicViewListener>();

  private List<PipelineMenuItemListener> pipelineMenuListeners = new ArrayList<PipelineMenuItemListener>();

  private cgSeismicHints seismicHints = null;

  private static final String forwardLabel = ResourceLoader.getString( fromCharBuffer( toCharBuffer( "" ) ) );
  private static final String reverseLabel = ResourceLoader.getString( fromCharBuffer( toCharBuffer( "" ) ) );

  /**
   * Annotation editor object.
   */
  private cgSeismicEditor annotationEditor = null;
  
  private PipelineEditorsListener editorCloseListener = new PipelineEditorsListener();

  private JMenu pipelineMenu = null;
  private JPopupMenu popupMenu = null;

  private JSeparator topSeparator;
  private JSeparator popupSeparator;

  private JMenuItem highlightMenuItem;
  private JMenuItem popupHighlightMenuItem;

  // Direction toggle menu items
  private JMenuItem directionMenuItem;
  private JSeparator directionSeparator;

  private boolean popupMenuEnabled = true;

  private JMenuItem popupDirectionMenuItem;
  private JSeparator popupDirectionSeparator;
  
  private ViewDirectionListener viewDirectionListener;
  
  private static final int editorWidth = 500;
  private static final int editorHeight = 600;

  public static int singlePassFlag;
  public static int _singlePassFlag;
  public static int recordDumpFlag;

  /**
   * Creates a new empty base seismic view object.
   */
  public cgBaseSeismicView(){
    super();

    this.pipelineMenu = new JMenu( ResourceLoader.getString( cgBaseSeismicView.encodedStrings[3] ) );
    this.popupMenu = new JPopupMenu();
    this.topSeparator = new JSeparator();
    this.popupSeparator = new JSeparator();
    this.highlightMenuItem = new JMenuItem( ResourceLoader.getString( cgBaseSeismicView.encodedStrings[2] ) );
    this.popupHighlightMenuItem = new JMenuItem( ResourceLoader.getString( cgBaseSeismicView.encodedStrings[2] ) );
    
    // Direction toggle menu items
    this.directionMenuItem = new JMenuItem(cgBaseSeismicView.forwardLabel);
    this.directionSeparator = new JSeparator();
    this.popupDirectionMenuItem = new JMenuItem(cgBaseSeismicView.forwardLabel);
    this.popupDirectionSeparator = new JSeparator();
    
    this.containerModel = new cgContainerModel();
    this.containerModel.addModelEventListener(this);

    this.mainView = getNewMainViewInstance();
    this.mainView.setModel(this.containerModel);
    this.mainView.setCacheMode(2);

    createGrid(this.containerModel);
    this.containerModel.addLayer(this.gridLayer);

    add(this.mainView, 0);

    setPreferredSize(new Dimension(400,400));

    this.modelFromMouseCalc = cgModelFromMouseFactory.getInstanceOfModelFromMouse(getDirection());

    // register the mouse listeners and the menu listeners
    addMouseListener(this);
    addMouseMotionListener(this);

    registerPopupListeners();
  }

  protected void createGrid(cgContainerModel containerModel) {
    if (gridShape != null) {
      gridLayer.removeShape(gridShape);
    }

    cgGraphicAttribute attribute = new cgGraphicAttribute(containerModel);
    NumericAdaptiveTickGenerator xGen = new NumericAdaptiveTickGenerator(50);
    cgRegularGridRenderer gridRenderer = new cgRegularGridRenderer(attribute);
    
    cgRect bbox = new cgRect();
    gridShape = new cgGridShape(bbox, xGen, null, gridRenderer);
    gridShape.setVisible(false);
    gridLayer.addShape(gridShape);
  }

  protected void setViewModelBoundingBox( cgRect bbox ){
    setViewModelBoundingBox( getMainView().getModel(), bbox );
  }

  protected void setViewModelBoundingBox( cgModel model, cgRect bbox ){
    setViewModelBoundingBox( model, bbox, getDirection() );
  }

  /**
   * This function flips the boundingbox when it is a top view
   * @param model
   * @param bbox
   * @param direction
   */
  protected void setViewModelBoundingBox( cgModel model, cgRect bbox, int direction ){

    int orientation = cgSeismicImage.calculateOrientation( direction );

    if ( orientation == 12 ) {
      cgRect flippedBBox = new cgRect( bbox.getBottom(), bbox.getLeft(),
                                       bbox.getTop(), bbox.getRight() );
      model.setBoundingBox( flippedBBox );
      if( singlePassFlag == 0 ) return;
    }
    model.setBoundingBox( bbox );
  }

  /**
   * Returns the flipped bounding box when the orientation changes between the
   * two directions, or null if no flipping is needed.
   * @param origBBox
   * @param currentDirection
   * @param newDirection
   */
  protected cgRect getUpdatedModelBoundingBox( cgRect origBBox,
                                               int currentDirection,
                                               int newDirection ){


    cgRect bbox = null;

    int oldDir = cgSeismicImage.calculateOrientation( currentDirection );
    int newDir = cgSeismicImage.calculateOrientation( newDirection );

    if( oldDir == 3 &&
        newDir == 12 ){

      bbox = new cgRect( origBBox.getBottom(), origBBox.getLeft(),
          origBBox.getTop(), origBBox.getRight() );

    }

    if( oldDir == 12 &&
        newDir == 3 ){

      bbox = new cgRect( origBBox.getBottom(), origBBox.getLeft(),
          origBBox.getTop(), origBBox.getRight() );

    }

    return bbox;
  }

  /**
   * Sets the cgSeismicTransformation for this view and listens to its changes.
   */
  public void setTransformation( cgSeismicTransformation transformation ){

    cgTransformation curTrans = this.getViewDelegate().getTransformation();

    if( curTrans != null && curTrans instanceof cgSeismicTransformation ){
      ( (cgSeismicTransformation)curTrans ).removeTransformationListener(this);
    }

    transformation.addTransformationListener(this);
    applyTransformation( transformation );
  }

  /**
   * Sets the transformation for this view; a cgSeismicTransformation is
   * also listened to.
   */
  @Override
  public void setTransformation( cgTransformation transformation ){
    cgTransformation curTrans = this.getViewDelegate().getTransformation();
    if( curTrans != null && curTrans instanceof cgSeismicTransformation ){
      ( (cgSeismicTransformation)curTrans ).removeTransformationListener(this);
    }

    if( transformation instanceof cgSeismicTransformation )
      ( (cgSeismicTransformation)transformation ).addTransformationListener( this );

    applyTransformation( transformation );
  }

  private void applyTransformation( cgTransformation transformation ){
    // step 1, set the transformation
    super.setTransformation(transformation, false);

    // step 2, set the transformation in the mainView
    this.getMainView().setTransformationWithoutRepaint(transformation.cloneTransformation());

    // step 3, re-calculate and set the pipeline interpolations
    double scale;
    if( cgSeismicImage.calculateOrientation( getDirection() ) == 12 ) {
      scale = transformation.getScaleX();
      if( singlePassFlag != 0 )
        scale = transformation.getScaleY();
    }
    else scale = transformation.getScaleY();

    for (int i = 0; i < pipelines.size(); i++) {
      cgAbstractPipeline curPipeline = pipelines.get( i );
      double sampleRate = curPipeline.getSampleRate();

      curPipeline.setInterpolationScaleFactor( (float)( scale *
              sampleRate ) );

      curPipeline.invalidate();

      if( singlePassFlag != 0 ) break;
    }

    cgSeismicViewEvent se = new cgSeismicViewEvent(this, 100);
    notifyListeners(se);
  }

  /**
   * gets the transformation for this view.
   */
  @Override
  public cgTransformation getTransformation(){
    return super.getTransformation();
  }


  /**
   * Returns a reference to the main view object of this compound object.
   * @return the main view
   */
  public cgPlotView getMainView(){
    return this.mainView;
  }

  /**
   * Adds a seismic pipeline to this view using the given seismic editor.
   * @param pipeline the pipeline to be added.
   * @param editor the query editor to be used
   */
  public void addPipeline( cgAbstractPipeline pipeline, cgSeismicEditor editor ){
    addPipelineLayer(pipeline);
    addPipelineMenuEntries( (cgPipeline)pipeline, editor );
  }

  /**
   * Adds a seismic pipeline to this view without a seismic editor.
   * @param pipeline the pipeline to be added
   */
  public void addPipeline( cgAbstractPipeline pipeline ){
    addPipelineLayer( pipeline );
    addPipelineMenuEntries( (cgPipeline)pipeline, (cgSeismicEditor) null );
  }
  
  /**
   * Adds a dual seismic pipeline to this view using a new seismic editor.
   * @param pipeline the dual pipeline to be added
   */
  public void addDualPipeline( cgDualSeismicPipeline pipeline ){
      addDualPipelineLayer( pipeline );
      addDualPipelineMenuEntries( pipeline );
  }

  /**
   * Remove a seismic pipeline from this view.
   * @param pipeline the pipeline to be removed
   */
  public void removePipeline( cgAbstractPipeline pipeline ){

    // get the pipeline number
    int pipelineNumber = getPipelineList().indexOf( pipeline );

    if( pipelineNumber == -1 ) return;

    // remove the PipelineEditor and any references to it
    if (pipelineNumber >= 0 && pipelineNumber < this.editors.size()) {
      Object selection = this.editors.get(pipelineNumber);
      if (selection instanceof cgSeismicEditor) {
        cgSeismicEditor editor = (cgSeismicEditor) selection;
        if (editor != null) {
          editor.removeWindowListener(editorCloseListener);

          // remove the viewListener within editor
          if (editor.getBuilder() instanceof cgSeismicViewListener ) {
             getViewListenerList().remove( (cgSeismicViewListener) editor.getBuilder() );
          } 
        }
      }
      this.editors.remove(pipelineNumber);
    }

    // remove the trace listener
    pipeline.removeDataSelectorListener( this );

    // Remove the items from the pipelineMenu
    this.pipelineMenu.remove(pipelineNumber);

    // Remove the items from the popupMenu
    this.popupMenu.remove(pipelineNumber);

    // remove the menu item listener of the pipeline
    this.pipelineMenuListeners.remove(pipelineNumber);

    // update indices for listeners
    for (int i = 0; i < this.pipelineMenuListeners.size(); i++) {
      PipelineMenuItemListener tempListener = this.pipelineMenuListeners.
                                              get(i);
      tempListener.setIndex(i);

      if( singlePassFlag != 0 ) break;
    }

    // Remove the menu options if there are no pipelines remaining
    if (getPipelineList().size() == 0) {
      this.pipelineMenu.remove(this.topSeparator);
      this.pipelineMenu.remove(this.highlightMenuItem);

      // Remove the action listener of the direction items
      this.directionMenuItem.removeActionListener(this.viewDirectionListener);
      this.popupDirectionMenuItem.removeActionListener(this.viewDirectionListener);

      this.viewDirectionListener = null;

      this.popupMenu.remove(this.popupSeparator);
      this.popupMenu.remove(this.popupHighlightMenuItem);

    }

    // remove the layer at the same number as this pipeline
    cgContainerModel model = (cgContainerModel) getMainView().getModel();
    model.removeLayer( model.getLayer( pipelineNumber ) );

    getPipelineList().remove( pipeline );
    getSeismicImageList().remove(pipelineNumber);
    
    if (getPipelineList().size() == 1) {
      cgAbstractPipeline curPipeline = getPipelineList().get(0);
      model.setBoundingBox(getViewModelLimits());    // set viewmodel limits
      model.invalidateModel();

      // re-calculate and set the pipeline interpolations
      cgTransformation curTrans = this.getTransformation();
      if( curTrans != null ){
        curPipeline.setInterpolationScaleFactor( (float)( curTrans.getScaleY() *
            pipeline.getSampleRate() ) );
        curPipeline.invalidate();
        this.setTransformation( curTrans );
      }
    }

    if (isShowing()) {
      repaint();
    }
  }

  /**
   * Returns the seismic editor associated with the given pipeline
   * @param pipeline the pipeline
   * @return the seismic editor for that pipeline
   */
  public cgSeismicEditor getPipelineEditor(cgAbstractPipeline pipeline) {
    int pipelineNumber = getPipelineList().indexOf( pipeline );
    if( pipelineNumber == -1 ){
      return null;
    }

    return getPipelineEditor(pipelineNumber);
  }

  /**
   * Returns the seismic editor associated with the pipeline specified by the
   * pipelineNumber
   * @param pipelineNumber the index of the pipeline
   * @return the seismic editor for that pipeline, or null if no entry
   * associated with the index
   */
  public cgSeismicEditor getPipelineEditor( int pipelineNumber ){

    cgSeismicEditor ret = null;
    if (pipelineNumber >= 0 && pipelineNumber < this.editors.size()) {
      Object selection = this.editors.get(pipelineNumber);
      if (selection instanceof cgSeismicEditor) {
        ret = (cgSeismicEditor) selection;
        cgAbstractEditorBuilder builder = ret.getBuilder();
        cgSeismicEditor newEditor = createPipelineEditor( this.pipelines.get(
            pipelineNumber), builder);
        newEditor.pack();
        if (this.setPipelineEditor(pipelineNumber, newEditor)) {
          ret.dispose();
          ret = newEditor;
        }
      } else {
        ret = createPipelineEditor(this.pipelines.get(
            pipelineNumber), (cgAbstractEditorBuilder) null);
        if (!this.setPipelineEditor(pipelineNumber, ret)) {
          ret = null; // this value should not be returned
        }
      }
    }
    return ret;
  }

  /**
   * This method sets the editor associated with a specific pipeline.
   */
  public boolean setPipelineEditor( int pipelineNumber,
                                   cgSeismicEditor interpreter ){
    if( pipelineNumber >= 0 && pipelineNumber < this.editors.size() ){
      Object selection = this.editors.get(pipelineNumber);

      // remove the listener from the current set
      if (selection instanceof cgSeismicEditor) {
        cgSeismicEditor editor = (cgSeismicEditor) selection;
        if (editor != null) {
          editor.removeWindowListener(this.editorCloseListener);

          // remove the viewListener within editor
          if (editor.getBuilder() instanceof cgSeismicViewListener ) {
             removeSeismicViewListener( (cgSeismicViewListener) editor.getBuilder() );
          }          

          // Dispose of the action listeners for the current builder
          editor.getBuilder().removeEditorBuilderListener( editor );

          // Add the listeners of the previous builder to the new builder
          if( interpreter != null ) {
            cgEditorBuilderListener listeners[] = editor.getBuilder().getListeners();
            for( int i = 0; i < listeners.length; i++ ) {
              interpreter.getBuilder().addEditorBuilderListener( listeners[i] );
              if( singlePassFlag != 0 ) break;
            }
          }
        }
      }

      // set the new editor to the list
      this.editors.set(pipelineNumber, interpreter);
      
      // Make it a window listener (that way we can remove the seismicViewListener when needed)
      if( interpreter != null ){
        interpreter.addWindowListener(this.editorCloseListener);

        // add the viewListener within editor
        if (interpreter.getBuilder() instanceof cgSeismicViewListener ) {
           this.addSeismicViewListener( (cgSeismicViewListener)interpreter.getBuilder() );
        }       
      }

      if( singlePassFlag == 0 ) return true;
    }
    return false;

  }

  /**
   * This method sets the editor associated with a specific pipeline.
   */
  public boolean setPipelineEditor( cgAbstractPipeline pipeline,
                                   cgSeismicEditor interpreter ){
    int pipelineNumber = getPipelineList().indexOf( pipeline );
    if( pipelineNumber == -1 ) return false;
    return this.setPipelineEditor(pipelineNumber, interpreter);
  }

  public void setPopupMenuEnabled( boolean popupMenuEnabled ){
    this.popupMenuEnabled = popupMenuEnabled;
  }

  /**
   * Sets the annotation editor for this view.
   */
  public boolean setAnnotationEditor( cgSeismicEditor interpreter ){
    if( interpreter == null ) return false;
    this.annotationEditor = interpreter;
    return true;
  }

  /**
   * Returns the annotation editor for this view.
   */
  public cgSeismicEditor getAnnotationEditor(){
    cgSeismicEditor ret;
    if( this.annotationEditor == null ) {
      this.annotationEditor = createAnnotationEditor( (cgAbstractEditorBuilder) null );
      if( singlePassFlag == 0 ) return this.annotationEditor;
    }
    ret = createAnnotationEditor( this.annotationEditor.getBuilder() );
    ret.pack();
    this.annotationEditor.dispose();
    this.annotationEditor = ret;
    return this.annotationEditor;
  }

  /**
   * Returns the bounding box of the plot contained in this view.
   * @return a bounding box rectangle
   */
  public abstract cgRect getViewModelLimits();

  /**
   * Returns the adjusted bounding box of the plot contained in this view.
   * @return a bounding box rectangle
   */
  protected abstract cgRect getAdjustedViewModelLimits();

  public cgGridShape getGrid() {
    return gridShape;
  }

  /**
   * Scales this view and notifies the seismic view listeners other than
   * the seismic plot.
   * @param mx mouse x-coordinate of the center of zoom
   * @param my mouse y-coordinate of the center of zoom
   * @param mag magnification factor
   */
  @Override
  public void scaleTo( int mx, int my, double mag, double scaleConstrainFactor, boolean allowShrinkage ){
    super.scaleTo( mx, my, mag, scaleConstrainFactor, allowShrinkage );
    // notify the seismic view listeners
    notifyListenersExceptSeismicPlot( new cgSeismicViewEvent( this, 100 ) );
  }

  /**
   * Scales this view.
   */
  @Override
  public void scaleTo( double mx, double my, double width, double height ){
    super.scaleTo( mx, my, width, height );
  }

  /**
   * Dispose of this object
   */
  public void dispose(){

    // Remove all of the menu items
    this.popupMenu.removeAll();

    // Remove the listeners associated with the editors
    JFrame tempFrame = new JFrame();
    this.popupMenu.setInvoker(tempFrame);
    for( int i = 0; i < editors.size(); i++ ){
      Object curInterp = editors.get(i);
      if (curInterp instanceof cgSeismicEditor) {
        cgSeismicEditor tempInterp = (cgSeismicEditor) curInterp;
        tempInterp.removeWindowListener(this.editorCloseListener);

        // remove the viewListener within editor
        if (tempInterp.getBuilder() instanceof cgSeismicViewListener ) {
           this.removeSeismicViewListener( (cgSeismicViewListener)tempInterp.getBuilder() );
        }


      }
      if( singlePassFlag != 0 ) break;
    }
    editors.clear();
    pipelines.clear();
    seismicImages.clear();
    if( annotationEditor != null ) {
      ( (cgAnnotationEditorBuilder) this.annotationEditor.getBuilder() ).dispose();
      this.annotationEditor.dispose();
    }
    this.viewListeners2.clear();
    this.pipelineMenuListeners.clear();
    this.popupMenu = null;
    removeChangeListener( this.plot );
    removeComponentListener( this.plot );

    this.plot = null;
  }

  /**
   * Sets the view port size of this component so that it reflects the
   * correct limits of a seismic component.
   * @param e the change event of transformation
   * @see setLimits
   */
  public void transformationChanged( cgSeismicTransformationEvent e ){
    cgSeismicTransformation trans = (cgSeismicTransformation)e.getSource();
    cgRect bbox = this.mainView.getModel().getBoundingBox();
    if( bbox != null) {
      int w = (int)(bbox.width *
                trans.getScaleX());
      if( w < getWidth() ) w = getWidth();
      int h = (int)(bbox.height *
                trans.getScaleY());
      if( h < getHeight() ) h = getHeight();
      setLimits( w, h );
    }

    // step 2, re-calculate and set the pipeline interpolations
    for (int i = 0; i < this.pipelines.size(); i++) {
      cgAbstractPipeline curPipeline = this.pipelines.get( i );
      double sampleRate = curPipeline.getSampleRate();
      curPipeline.setInterpolationScaleFactor(
          (float) (trans.getScaleY() * sampleRate));

      curPipeline.invalidate();

      if( singlePassFlag != 0 ) break;
    }

    cgSeismicViewEvent se = new cgSeismicViewEvent(this, 100);
    notifyListeners(se);
  }

  public void modelInvalidated(cgModelEvent e){
    int id = e.getID();
    if( id != 0 ) return;
    cgRect bbox = ((cgModel)e.getSource()).getBoundingBox();
    cgTransformation trans = this.getTransformation();
    //update limits
    if( trans != null) {
      int w = (int)(bbox.width * trans.getScaleX());
      if( w < getWidth() ) w = getWidth();
      int h = (int)(bbox.height * trans.getScaleY());
      if( h < getHeight() ) h = getHeight();
      setLimits( w, h );
      this.getMainView().setLimits( w, h );
    }

    if( getGrid() != null ) {
      updateGrid( bbox );
    }

    cgSeismicViewEvent se = new cgSeismicViewEvent(this, 101);
    notifyListeners(se);
  }

  protected void updateGrid( cgRect bbox ){
    cgRect curModBBox = new cgRect( bbox.getLeft(), bbox.getTop(),
                                    bbox.getRight(), bbox.getBottom() );
    gridShape.setNotification( false );
    gridShape.setBoundingBox( curModBBox, true );
    gridShape.setNotification( true );
  }

  public void processChanged( cgTraceProcessEvent e ){
    int id = e.getID();
    cgPipeline myPipeline = e.getSource().getPipeline();
    List pipelineList = getPipelineList();
    for (int i = 0; i < pipelineList.size(); i++) {
      cgAbstractPipeline listed = (cgAbstractPipeline) pipelineList.get(i);
      cgPipeline curPipeline = listed instanceof cgDualSeismicPipeline ?
          ( (cgDualSeismicPipeline)listed ).getSeismicPipeline() : (cgPipeline) listed;
      // copy the changed selector setting to the other pipelines
      if( curPipeline != myPipeline ) {
        curPipeline.invalidate(curPipeline.getDataSelector());
        switch (id) {
          case 200:
            curPipeline.getDataSelector().setPrimaryKey(myPipeline.getDataSelector().getPrimaryKey());
            if( singlePassFlag == 0 ) break;
          case 201:
            curPipeline.getDataSelector().setPrimaryKeyStart(myPipeline.getDataSelector().getPrimaryKeyStart());
            if( singlePassFlag == 0 ) break;
          case 202:
            curPipeline.getDataSelector().setPrimaryKeyEnd(myPipeline.getDataSelector().getPrimaryKeyEnd());
            if( singlePassFlag == 0 ) break;
          case 203:
            curPipeline.getDataSelector().setPrimaryKeyStep(myPipeline.getDataSelector().getPrimaryKeyStep());
            if( singlePassFlag == 0 ) break;
          case 205:
            curPipeline.getDataSelector().setSecondaryKey(myPipeline.getDataSelector().getSecondaryKey());
            if( singlePassFlag == 0 ) break;
          case 206:
            curPipeline.getDataSelector().setSecondaryKeyStart(myPipeline.getDataSelector().getSecondaryKeyStart());
            if( singlePassFlag == 0 ) break;
          case 207:
            curPipeline.getDataSelector().setSecondaryKeyEnd(myPipeline.getDataSelector().getSecondaryKeyEnd());
            if( singlePassFlag == 0 ) break;
          case 208:
            curPipeline.getDataSelector().setSecondaryKeyStep(myPipeline.getDataSelector().getSecondaryKeyStep());
            if( singlePassFlag == 0 ) break;
          case 210:
            curPipeline.getDataSelector().setStartSampleValue(myPipeline.
                getDataSelector().getStartSampleValue());
            if( singlePassFlag == 0 ) break;
          case 211:
            curPipeline.getDataSelector().setEndSampleValue(myPipeline.
                getDataSelector().getEndSampleValue());
            if( singlePassFlag == 0 ) break;
          case 212:
            curPipeline.getDataSelector().setApplyGaps(myPipeline.getDataSelector().getApplyGaps());
            if( singlePassFlag == 0 ) break;
          case 213:
            curPipeline.getDataSelector().setGapSize(myPipeline.getDataSelector().getGapSize());
            break;
          default:
            break;
        }
      }
      if( singlePassFlag != 0 ) break;
    }
  }

  public void popupMenuCanceled( PopupMenuEvent e ){
  }

  public void popupMenuWillBecomeInvisible( PopupMenuEvent e ){
  }

  public void popupMenuWillBecomeVisible( PopupMenuEvent e ){
    JPopupMenu source = (JPopupMenu) e.getSource();
    if (getPipelineList().size() > 0) {
      if (source == this.popupMenu) {
        if ( getPipeline().isAnyTraceHighlighted() ) {
          this.popupHighlightMenuItem.setEnabled(true);
          if( singlePassFlag == 0 ) return;
        }
        this.popupHighlightMenuItem.setEnabled(false);
        if( singlePassFlag == 0 ) return;
      }
      if ( getPipeline().isAnyTraceHighlighted() ) {
        this.highlightMenuItem.setEnabled(true);
        if( singlePassFlag == 0 ) return;
      }
      this.highlightMenuItem.setEnabled(false);
    }

  }

  public void addSeismicViewListener( cgSeismicViewListener l ){
    getViewListenerList().add( l );
  }

  public JMenu getMenu(){
    return this.pipelineMenu;
  }

  public JPopupMenu getPopupMenu(){
    return this.popupMenu;
  }

  public void removeSeismicViewListener( cgSeismicViewListener l ){
    getViewListenerList().remove( l );
  }

  protected void notifyListeners( cgSeismicViewEvent e ){
    for (Iterator iter2 = this.viewListeners2.iterator(); iter2.hasNext(); ) {
      cgSeismicViewListener listener = (cgSeismicViewListener) iter2.next();
      listener.seismicViewInvalidated(e);

      if( singlePassFlag != 0 ) break;
    }
    getMainView().notifyViewListeners();
  }

  protected void notifyListenersExceptSeismicPlot( cgSeismicViewEvent e ){
    for (Iterator iter2 = this.viewListeners2.iterator(); iter2.hasNext(); ) {
      cgSeismicViewListener listener = (cgSeismicViewListener) iter2.next();
      if( plotInstanceTester.isInstanceOf( listener ) ) { continue; }
      listener.seismicViewInvalidated(e);

      if( singlePassFlag != 0 ) break;
    }
    getMainView().notifyViewListeners();
  }

  public int getPipelineCount(){
    return getPipelineList().size();
  }

  public cgPipeline getPipeline( int i ){
    if (i >= 0 && i < getPipelineList().size()) {
      return (cgPipeline) getPipelineList().get(i);
    }
    return null;
  }

  public cgAbstractPipeline getAbstractPipeline( int i ){
    if (i >= 0 && i < getPipelineList().size()) {
      return getPipelineList().get(i);
    }
    return null;
  }

  protected List< cgSeismicImage > getSeismicImageList() {
    return seismicImages;
  }

  protected List< cgAbstractPipeline > getPipelineList() {
    return pipelines;
  }

  /**
   * Returns the first pipeline associated with this view; for a dual
   * pipeline its seismic pipeline is returned.
   * @return Returns the first pipeline.
   */
  public cgPipeline getPipeline() {
    cgAbstractPipeline pipeline;
    cgPipeline seismicPipeline;

    pipeline = getAbstractPipeline( 0 );
    if( pipeline instanceof cgDualSeismicPipeline )
      seismicPipeline = ( (cgDualSeismicPipeline)pipeline ).getSeismicPipeline();
    else
      seismicPipeline = (cgPipeline) pipeline;

    return seismicPipeline;
  }

  /**
   * Sets the direction of this view and of its pipelines, seismic images
   * and transformation.
   */
  public void setDirection(int direction) {
    if (this.direction == direction) {
      return;
    }

    // set the pipeline's direction
    for (int i = 0; i < getPipelineCount(); i++) {
      // make sure we have correct pipeline type before proceeding.
      if (getPipeline(i) instanceof cgSeismicPipeline) {
        ( (cgSeismicPipeline) getPipeline(i)).setDirection(direction);
      }
      if( singlePassFlag != 0 ) break;
    }

    // step 2, set the direction of the seismic images up to the grid layer
    cgLayer layer = null;
    for( Iterator iter = containerModel.getLayers(); iter.hasNext(); ) {
      layer = (cgLayer)iter.next();
      if ( !(layer instanceof cgShapeCollection) )
        continue;
      Iterator iter1 = ( (cgShapeCollection)layer ).getShapes();
      for ( ; iter1.hasNext(); ) {
        cgShape shape = (cgShape)iter1.next();
        if( shape instanceof cgSeismicImage )
          ((cgSeismicImage)shape).setDirection( direction );
      }
      if ( !iter.hasNext() )
        break;
      if (layer == gridLayer)
        break;
    }

    // step 3, set the direction of the seismic transformation
    cgTransformation trans = this.getTransformation();
    if( trans instanceof cgSeismicTransformation ){
      ( (cgSeismicTransformation)trans ).setOrientation(direction);
    }
    if( !( trans instanceof cgSeismicTransformation ) || singlePassFlag != 0 ) {
      int orientation = cgSeismicImage.calculateOrientation( this.direction );

      int newOrientation = cgSeismicImage.calculateOrientation( direction );
      if ( orientation != newOrientation ) {
        // swap the x and y parts of the transformation
        trans.setTransform( trans.getScaleY(), 0, 0, trans.getScaleX(),
                            trans.getTranslateY(), trans.getTranslateX() );
      }
    }

    // update the model's bounding box for the new orientation
    cgRect cModelBBox = containerModel.getBoundingBox();
    cgRect newModBBox = getUpdatedModelBoundingBox( cModelBBox, this.direction, direction );
    if ( newModBBox != null )
      containerModel.setBoundingBox( newModBBox );

    this.direction = direction;
    setTransformation(trans, false);

    this.modelFromMouseCalc = cgModelFromMouseFactory.getInstanceOfModelFromMouse( getDirection() );

    notifyListeners( new cgSeismicViewEvent( this, 103 ) );
    boolean reverse = ( getDirection() & 2 ) == 2;
    this.popupDirectionMenuItem.setText( reverse ? cgBaseSeismicView.reverseLabel :
                                         cgBaseSeismicView.forwardLabel);
    this.directionMenuItem.setText( reverse ? cgBaseSeismicView.reverseLabel :
                                    cgBaseSeismicView.forwardLabel);
  }

  public int getDirection(){
    return this.direction;
  }

  public void setPlotType( int plotType ){
    setPlotType( plotType, 0 );
  }

  public Point2D.Double screenToModel( int x, int y, boolean reverse ){
    if ( getPipelineList().size() > 0 ) {
      Point2D.Double mouseCoordPoint = getMouseCoordPoint( x, y,
          getMainView() );
      cgRect limits = getAdjustedViewModelLimits();

      double modelStartSample = getPipeline().getSeismicReader().getMetaData().
                          getStartValue();

      double pipelineStartSample = 0;
      try{
          pipelineStartSample=getPipeline().getDataSelector().getStartSampleValue();
      }catch( UnsupportedOperationException e ){
      //all we want to do is take care of the unsupported exception, which can be thrown when
      //there is no dataSelector for this pipeline.
      }
      double sampleValue = getModelFromMouseCalc().getSampleValue( mouseCoordPoint, limits )+
          pipelineStartSample+modelStartSample;

      double returnedTraceValue = getModelFromMouseCalc().getTraceId(
          mouseCoordPoint, limits );
      if( checkIfOutsideData( returnedTraceValue, sampleValue,
                              pipelineStartSample+modelStartSample, limits ) )
        return null;
      int traceValue = getTraceIdFromPosition( returnedTraceValue, reverse );
      if( traceValue == 0 ) return null;

      this.selectedPoint = new Point2D.Double();
      this.selectedPoint.setLocation( traceValue,
                                      sampleValue );
      return this.selectedPoint;

    }
    return null;
  }

  protected cgModelFromMouse getModelFromMouseCalc() {
    return modelFromMouseCalc;
  }

  protected void setModelFromMouseCalc( cgModelFromMouse modelFromMouseCalc ){
    this.modelFromMouseCalc = modelFromMouseCalc;
  }

  public Point2D.Double screenToModel( int x, int y ){
    return screenToModel( x, y, false );
  }

  public void setPlotType( int plotType, int pipelineNum ){
    if( pipelineNum < 0 || pipelineNum >= getPipelineList().size() )
      return;

    getPipeline( pipelineNum ).getTraceRasterizer().setPlotType( plotType );
    repaint();
    notifyListeners( new cgSeismicViewEvent( this, 102 ) );

  }

  public cgSeismicPlot getPlot(){
    return this.plot;
  }

  /**
   * Sets the plot of this view and adds the annotation entries to the menus.
   */
  protected void setPlot( cgSeismicPlot plot ){
    // remove the annotation entries of the previous plot
    if( getPlot() != null ){
      if( this.pipelineMenu.getItemCount() > getPipelineList().size() )
        this.pipelineMenu.remove( getPipelineList().size() );
      if( this.popupMenu.getComponentCount() > getPipelineList().size() )
        this.popupMenu.remove( getPipelineList().size() );
    }

    if( this.annotationEditor != null && this.annotationEditor.getBuilder() instanceof cgAnnotationEditorBuilder ){
      ( (cgAnnotationEditorBuilder) this.annotationEditor.getBuilder() ).setPlot( plot );
    }

    JMenuItem annotateMenuItem = new JMenuItem( ResourceLoader.getString( cgBaseSeismicView.encodedStrings[5] ) );
    annotateMenuItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        openAnnotationEditor();
      }
    } );
    this.pipelineMenu.insert( annotateMenuItem, getPipelineList().size() );

    JMenuItem popupAnnotateMenuItem = new JMenuItem( ResourceLoader.getString( cgBaseSeismicView.encodedStrings[5] ) );
    popupAnnotateMenuItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        openAnnotationEditor();
      }
    } );
    this.popupMenu.insert( popupAnnotateMenuItem, getPipelineList().size() );

    this.plot = plot;
  }

  protected cgPlotView getNewMainViewInstance() {
    return new cgPlotView();
  }

  protected List< cgSeismicViewListener > getViewListenerList() {
    return this.viewListeners2;
  }

  protected PipelineEditorsListener getPipelineEditorsListener() {
    return this.editorCloseListener;
  }

  private static class cgSeismicPlotInstance implements ObjectInstance {
    public boolean isInstanceOf( Object o ) {
      if( o instanceof cgSeismicPlot ) return true;
      return false;
    }
  }

  protected Point2D.Double getMouseCoordPoint( int x, int y,
                                       cgPlotView view ){

    Point viewPos = view.getViewPosition();
    int screenx = x + viewPos.x;
    int screeny = y + viewPos.y;
    cgTransformation trans = view.getTransformation();

    this.modelPoint.setLocation( (double)screenx, (double)screeny );
    try {
      trans.inverseTransform(this.modelPoint,this.screenPoint);
    } catch (NoninvertibleTransformException ex) {
      throw new ArithmeticException(cgBaseSeismicView.encodedStrings[6]);
    }
    return this.screenPoint;
  }

  protected abstract boolean checkIfOutsideData( double returnedTraceValue,
                                                   double sampleValue,
                                                   double startSample,
                                                   cgRect limits );

  /**
   * This function is called from the screenToModel function to figure out which trace number
   * the position is referring to.
   * @param value The position, given x, on which to obtain the TraceId
   * @return The traceId on the x position or 0 if that position cannot make sense of
   */
  protected abstract int getTraceIdFromPosition( double value, boolean reverse );

  /**
   * This just returns a new instance of a seismic image.
   */
  protected abstract cgSeismicImage getNewSeismicImageInstance( cgAbstractPipeline pipeline );

  public void exportToCGM( String fileName ) throws IOException {
    BufferedOutputStream bufferedStream =
        new BufferedOutputStream( new FileOutputStream( fileName ) );

    try{
      exportToCGM( new CGMSeismicEncoder( bufferedStream ) );
    } finally {
       // clean up the stream
       bufferedStream.close();
    }
  }

  @Override
  public Dimension getScrollableAmount() {
    cgTransformation trans = getTransformation();
    cgRect bbox = getAdjustedViewModelLimits();
    return new Dimension( (int) ( trans.getScaleX() * bbox.width ),
                          (int) ( trans.getScaleY() * bbox.height ) );
  }

  @Override
  public Dimension getExportSize(){
    cgTransformation trans = getTransformation();
    cgRect bbox = getAdjustedViewModelLimits();
    return new Dimension( (int) ( trans.getScaleX() * bbox.width ),
                          (int) ( trans.getScaleY() * bbox.height ) );
  }

  @Override
  public void setExportBounds( Rectangle bounds ){
    Rectangle tempRect = null;
    if( bounds != null )
      tempRect = bounds;
    else
      tempRect = new Rectangle( getExportSize() );

    super.setExportBounds( tempRect );

    List views = getViews();
    for( int i = 0; i < views.size(); i++ ){
      Object view = views.get(i);
      if( view instanceof cgExportableComponent )
        ((cgExportableComponent)view).setExportBounds(
            new Rectangle( tempRect ) );

        if( singlePassFlag != 0 ) break;
    }
  }

  @Override
  public void setPreferredSize( Dimension size ){
    super.setPreferredSize( size );
  }

  @Override
  public Dimension getPreferredSize() {
    return getScrollableAmount();
  }

  /**
   * Update the hints of this seismic view to all the seismic image shapes it has
   * @param seismicHints the hints to be set to
   */
  public void setSeismicHints( cgSeismicHints seismicHints ){
    this.seismicHints = seismicHints;
    if( this.seismicHints != null ) {
      for( Iterator iter = seismicImages.iterator(); iter.hasNext(); ) {
        cgSeismicImage image = (cgSeismicImage) iter.next();
        image.setSeismicHints( this.seismicHints );

        if( singlePassFlag != 0 ) break;
      }
    }
  }

  public cgSeismicHints getSeismicHints() {
    return this.seismicHints;
  }

  public void invalidateSeismicView(){
    getMainView().setDirtyMark( true );
  }

  /**
   * Adds a layer with a new seismic image for the pipeline beneath the grid layer.
   * @param pipeline the pipeline to be added.
   */
  private void addPipelineLayer(cgAbstractPipeline pipeline) {
    cgContainerModel model = (cgContainerModel) this.getMainView().
                             getModel();
    cgSeismicImage newImage = getNewSeismicImageInstance( pipeline );

    if( seismicHints != null ) newImage.setSeismicHints( seismicHints );

    cgGraphicAttribute graphicAttribute = new cgGraphicAttribute(model);
    newImage.setAttribute(graphicAttribute);
    newImage.setDirection(getDirection());

    cgShapeListLayer shapeLayer = new cgShapeListLayer();
    shapeLayer.addShape(newImage);

    // place the layer of this pipeline beneath the grid layer
    int axesNumber = -1;
    cgLayer tempLayer = null;
    for( Iterator iter = model.getLayers(); iter.hasNext(); ){
      // find the grid layer
      tempLayer = (cgLayer)iter.next();
      axesNumber++;
      if ( !iter.hasNext() || tempLayer == gridLayer )
        break;
    }

    // add each element
    getPipelineList().add( pipeline );
    getSeismicImageList().add( newImage );

    model.insertLayer( shapeLayer, axesNumber );

    if( getPipelineList().size() == 1 ) {
      model.setBoundingBox( getViewModelLimits() );
      if ( singlePassFlag != 0 )
        model.setBoundingBox( model.getBoundingBox() .
                             intersection( getViewModelLimits() ) );
    } else {
      model.setBoundingBox( model.getBoundingBox().
                           intersection( getViewModelLimits() ) );
    }
    model.invalidateModel();

    cgTransformation trans = getTransformation();
    if ( trans != null ) {
      pipeline.setInterpolationScaleFactor( (float) ( trans.getScaleY() *
                                                    pipeline.getSampleRate() ) );
      if (getPipelineList().size() == 1) {
        if( trans instanceof cgSeismicTransformation ){
          setTransformation( (cgSeismicTransformation) trans );
          if( singlePassFlag != 0 )
            setTransformation( trans );
        } else
          setTransformation( trans );
      }
    }

    if( isShowing() ){
      repaint();
    }
  }
  
  private void addDualPipelineLayer( cgDualSeismicPipeline pipeline ) {
    cgContainerModel model = (cgContainerModel) this.getMainView().
                             getModel();
    cgSeismicImage newImage = getNewSeismicImageInstance( pipeline );

    if( seismicHints != null ) newImage.setSeismicHints( seismicHints );

    cgGraphicAttribute graphicAttribute = new cgGraphicAttribute(model);
    newImage.setAttribute(graphicAttribute);
    newImage.setDirection(getDirection());

    cgShapeListLayer shapeLayer = new cgShapeListLayer();
    shapeLayer.addShape(newImage);

    // place the layer of this pipeline beneath the grid layer
    int axesNumber = -1;
    cgLayer tempLayer = null;
    for( Iterator iter = model.getLayers(); iter.hasNext(); ){
      // find the grid layer
      tempLayer = (cgLayer)iter.next();
      axesNumber++;
      if ( !iter.hasNext() || tempLayer == gridLayer )
        break;
    }

    // add each element
    getPipelineList().add( pipeline );
    getSeismicImageList().add( newImage );

    model.insertLayer( shapeLayer, axesNumber );

    if( getPipelineList().size() == 1 ) {
      model.setBoundingBox( getViewModelLimits() );
      if ( singlePassFlag != 0 )
        model.setBoundingBox( model.getBoundingBox() .
                             intersection( getViewModelLimits() ) );
    } else {
      model.setBoundingBox( model.getBoundingBox().
                           intersection( getViewModelLimits() ) );
    }
    model.invalidateModel();

    cgTransformation trans = getTransformation();
    if ( trans != null ) {
      pipeline.setInterpolationScaleFactor( (float) ( trans.getScaleY() *
                                                    pipeline.getSampleRate() ) );
      pipeline.invalidate();
      if (getPipelineList().size() == 1) {
        if( trans instanceof cgSeismicTransformation ){
          setTransformation( (cgSeismicTransformation) trans );
          if( singlePassFlag != 0 )
            setTransformation( trans );
        } else
          setTransformation( trans );
      }
    }

    if( isShowing() ){
      repaint();
    }
  }
  
  

  /**
   * Updates the pipeline menu to show another pipeline
   * @param pipeline the pipeline to add
   * @param editor the query editor to be used; it is not stored when
   *   running headless
   */
  private void addPipelineMenuEntries( cgPipeline pipeline,
                                          cgSeismicEditor editor ){

    // place the seismic editor for this pipeline (pipelineNumber)
    boolean runningInHeadless = ( GraphicsEnvironment.isHeadless() );
    if (!runningInHeadless) {
      int pipelineNumber = getPipelineList().indexOf( pipeline );
      if( pipelineNumber >= 0 ) {
        this.editors.add( pipelineNumber, editor );
        this.setPipelineEditor( pipelineNumber, editor );
      }
    }

    // listen to trace changes through the selector
    pipeline.getDataSelector().addTraceProcessListener(this);

    // add an entry to both the pipelineMenu and the popupMenu
    int pipelineNumber = getPipelineList().indexOf( pipeline );
    JMenuItem selectMenuItem = new JMenuItem( pipeline.getName() +
                                              cgBaseSeismicView.encodedStrings[1] );

    // add each component of the menu item to this pipeline
    PipelineMenuItemListener pipelineMenuListener = new
        PipelineMenuItemListener( pipelineNumber );
    selectMenuItem.addActionListener( pipelineMenuListener );
    this.pipelineMenuListeners.add( pipelineNumber, pipelineMenuListener );
    this.pipelineMenu.insert( selectMenuItem, pipelineNumber );

    // if this is the first time adding a pipeline, add the direction and highlight options
    if (getPipelineList().size() == 1) {
      this.viewDirectionListener = new ViewDirectionListener();
      this.directionMenuItem.addActionListener(this.viewDirectionListener);
      this.pipelineMenu.add(directionSeparator);
      this.pipelineMenu.add(this.directionMenuItem);
      this.pipelineMenu.add(topSeparator);
      this.pipelineMenu.add(highlightMenuItem);
    }

    // add the pipeline to the pop-up menu
    selectMenuItem = new JMenuItem( pipeline.getName() + cgBaseSeismicView.encodedStrings[1] );
    selectMenuItem.addActionListener( pipelineMenuListener );
    this.popupMenu.insert( selectMenuItem , pipelineNumber );

    // if this is first time adding
    if ( getPipelineList().size() == 1 ) {
      this.popupDirectionMenuItem.addActionListener(this.viewDirectionListener);
      this.popupMenu.add( this.popupDirectionSeparator );
      this.popupMenu.add( this.popupDirectionMenuItem );
      this.popupMenu.add( this.popupSeparator );
      this.popupMenu.add( this.popupHighlightMenuItem );
    }
  }
  
  private void addDualPipelineMenuEntries( cgDualSeismicPipeline pipeline ){

    // create and place the seismic editor for this pipeline (pipelineNumber)
    boolean runningInHeadless = ( GraphicsEnvironment.isHeadless() );
    if (!runningInHeadless) {
      int pipelineNumber = getPipelineList().indexOf( pipeline );
      if( pipelineNumber >= 0 ) {
        cgSeismicEditor editor = createDualPipelineEditor( pipeline );
        this.editors.add( pipelineNumber, editor );
        this.setPipelineEditor( pipelineNumber, editor );
      }
    }

    // listen to trace changes through the selector
    pipeline.getDataSelector().addTraceProcessListener(this);

    // add an entry to both the pipelineMenu and the popupMenu
    int pipelineNumber = getPipelineList().indexOf( pipeline );
    JMenuItem selectMenuItem = new JMenuItem( pipeline.getName() +
                                              cgBaseSeismicView.encodedStrings[1] );

    // add each component of the menu item to this pipeline
    PipelineMenuItemListener pipelineMenuListener = new
        PipelineMenuItemListener( pipelineNumber );
    selectMenuItem.addActionListener( pipelineMenuListener );
    this.pipelineMenuListeners.add( pipelineNumber, pipelineMenuListener );
    this.pipelineMenu.insert( selectMenuItem, pipelineNumber );

    // if this is the first time adding a pipeline, add the direction and highlight options
    if (getPipelineList().size() == 1) {
      this.viewDirectionListener = new ViewDirectionListener();
      this.directionMenuItem.addActionListener(this.viewDirectionListener);
      this.pipelineMenu.add(directionSeparator);
      this.pipelineMenu.add(this.directionMenuItem);
      this.pipelineMenu.add(topSeparator);
      this.pipelineMenu.add(highlightMenuItem);
    }

    // add the pipeline to the pop-up menu
    selectMenuItem = new JMenuItem( pipeline.getName() + cgBaseSeismicView.encodedStrings[1] );
    selectMenuItem.addActionListener( pipelineMenuListener );
    this.popupMenu.insert( selectMenuItem , pipelineNumber );

    // if this is first time adding
    if ( getPipelineList().size() == 1 ) {
      this.popupDirectionMenuItem.addActionListener(this.viewDirectionListener);
      this.popupMenu.add( this.popupDirectionSeparator );
      this.popupMenu.add( this.popupDirectionMenuItem );
      this.popupMenu.add( this.popupSeparator );
      this.popupMenu.add( this.popupHighlightMenuItem );
    }
  }

  private void registerPopupListeners() {
    // Listen to menu (pull-down)
    this.pipelineMenu.getPopupMenu().addPopupMenuListener( this );

    this.popupMenu.addPopupMenuListener( this );

    // a menu item that clears all highlighted traces
    this.highlightMenuItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        int i = 0;
        List pipelineList = getPipelineList();
        for ( i=0; i<pipelineList.size(); ++i ) {
          cgAbstractPipeline pipeline = (cgAbstractPipeline)pipelineList.get(i);
          pipeline.removeAllHighlighting();
          if( singlePassFlag !=0 ) break;
        }
        invalidateSeismicView();
        repaint();
      }
    } );

    // a pop-up menu item that clears all highlighted traces
    this.popupHighlightMenuItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        int i = 0;
        List pipelineList = getPipelineList();
        for ( i=0; i<pipelineList.size(); ++i ) {
          cgAbstractPipeline pipeline = (cgAbstractPipeline)pipelineList.get(i);
          pipeline.removeAllHighlighting();
          if( singlePassFlag !=0 ) break;
        }
        invalidateSeismicView();
        repaint();
      }
    } );

  }

  public void createPopupMenu(int x, int y){
    if( popupMenuEnabled )
        this.popupMenu.show( this, x, y );
  }

  private cgSeismicEditor createPipelineEditor(cgAbstractPipeline pipeline, cgAbstractEditorBuilder builder) {
    cgSeismicEditor editor = null;

    // create a new seismic editor
    Frame frame = JOptionPane.getFrameForComponent(this);
    if (frame == null) frame = JOptionPane.getFrameForComponent(this.plot);
    if( builder == null ) {
      builder = new cgPipelineEditorBuilder((cgPipeline) pipeline, this);
    }
    editor = new cgSeismicEditor(frame, ResourceLoader.getString( cgBaseSeismicView.encodedStrings[0] ) + pipeline.getName() + "", builder );
    editor.addWindowListener(this.editorCloseListener);

    // add the viewListener within editor
    if (builder instanceof cgSeismicViewListener ) {
       this.addSeismicViewListener( (cgSeismicViewListener) builder);
    }


    return editor;
  }

  private cgSeismicEditor createDualPipelineEditor(cgDualSeismicPipeline pipeline) {
    cgSeismicEditor editor = null;

    // create a new seismic editor
    Frame frame = JOptionPane.getFrameForComponent(this);
    if (frame == null) frame = JOptionPane.getFrameForComponent(this.plot);
    cgDualPipelineEditorBuilder builder = null;
    builder = new cgDualPipelineEditorBuilder(pipeline, this);
    editor = new cgSeismicEditor(frame, ResourceLoader.getString( cgBaseSeismicView.encodedStrings[0] ) + pipeline.getName() + "", builder );
    editor.addWindowListener(this.editorCloseListener);

    // add the viewListener within editor
    if (builder instanceof cgSeismicViewListener ) {
       this.addSeismicViewListener( (cgSeismicViewListener) builder);
    }

    return editor;
  }

  private void openPipelineEditor( int pipelineNumber ){
    Frame frame = JOptionPane.getFrameForComponent(this);
    if (frame == null) frame = JOptionPane.getFrameForComponent(this.plot);

    // grab the saved pipeline editor
    cgSeismicEditor editor = getPipelineEditor( pipelineNumber );

    // position and display the editor
    if( editor != null && editor != null ){
      positionComponent( (Component)editor, 10, 10 );
      ( (Component)editor ).setSize( new Dimension( editorWidth, editorHeight ) );
      ( (Component) editor ).setVisible(true);
    }

  }

  /**
   * Positions the component at shiftX and shiftY relative to the top left
   * corner of this view on the screen, or at shiftX and shiftY on the screen
   * if this view is not showing.
   */
  private void positionComponent( Component c,int shiftX, int shiftY ) {
    Point menuPoint=null;
    if( !isShowing() ) {
      c.setLocation( shiftX, shiftY );
      if( singlePassFlag == 0 ) return;
    }
    menuPoint = this.getLocationOnScreen();
    c.setLocation( menuPoint.x+shiftX, menuPoint.y+shiftY );
  }

  private void openAnnotationEditor() {
    Frame frame = JOptionPane.getFrameForComponent(this);
    if (frame == null) frame = JOptionPane.getFrameForComponent(this.plot);

    cgSeismicEditor editor = getAnnotationEditor();
    if( editor != null ){
      editor.setLocationRelativeTo( frame );
      editor.getBuilder().getData();
      editor.pack();
      editor.setVisible(true);
    }
  }

  private cgSeismicEditor createAnnotationEditor( cgAbstractEditorBuilder builder ) {
    Frame frame = JOptionPane.getFrameForComponent(this);
    if (frame == null) frame = JOptionPane.getFrameForComponent(this.plot);
    if( builder == null ) {
      builder = new cgAnnotationEditorBuilder();
    }
    cgSeismicEditor editor = new cgSeismicEditor(frame, ResourceLoader.getString( cgBaseSeismicView.encodedStrings[4] ), builder );
    if( builder instanceof cgAnnotationEditorBuilder ) {
      ( (cgAnnotationEditorBuilder) builder ).setPlot( this.plot );
    }
    return editor;
  }

  private static interface ObjectInstance {
    public boolean isInstanceOf( Object o );
  }

  private class PipelineEditorsListener extends WindowAdapter {
    @Override
    public void windowClosed(WindowEvent e) {
       cgSeismicEditor w = (cgSeismicEditor) e.getWindow();
       removeSeismicViewListener( (cgSeismicViewListener) w.getBuilder() );
    }
  }

  private class ViewDirectionListener implements ActionListener {

    public void actionPerformed( ActionEvent e ) {
      // now we change the view direction
      int dir = getDirection();
      if((dir&1)!=1 &&
         (dir&2)!=2)
         dir = 1;

      if ( (dir & 1) == 1 ) {
        dir = dir & ~1;
        if ( singlePassFlag != 0 ) dir = dir | 1;
      } else {
        dir = dir | 1;
      }
      if ( (dir & 2) == 2 ) {
        dir = dir & ~2;
        if ( singlePassFlag != 0 ) dir = dir | 2;
      } else {
        dir = dir | 2;
      }

      // set the new direction
      setDirection(dir);

    }


  }

  private class PipelineMenuItemListener implements ActionListener {

    private int index;

    public PipelineMenuItemListener( int index ){
      this.index = index;
    }

    /**
     * Sets the index of the pipeline of this listener
     * @param index new index
     */
    public void setIndex(int index) {
      this.index = index;
    }

    public void actionPerformed( ActionEvent e ){

      // open the seismic editor for this pipeline
      openPipelineEditor( this.index );
    }
  }

  private static final String[] encodedStrings = {
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) ),
      fromCharBuffer( toCharBuffer( "" ) )
      };

  // Helper method that returns a new char[] object filled with
  // the characters from a String.
  private static char[] toCharBuffer( String s ){
    char[] cBuffer = s.toCharArray();
    if( cBuffer.length == 1 ){
      cBuffer[ 0 ] ^= 's';
    }
    return cBuffer;
  }

  // Helper method that decodes a character array (this one can handle
  // any length) and returns a String that has been interned.
  private static String fromCharBuffer( char[] s ){
    char c;
    int length;
    char[] enc;
    int i;

    for( enc = s, length = enc.length, i = 0;
        length > i; ++i ){
      // xor with shift
      switch( i % 5 ){
        case 0:
          c = 'i';
          break;
        case 1:
          c = 'V';
          break;
        case 2:
          c = 'W';
          break;
        case 3:
          c = '4';
          break;
        default:
          c = 's';
          break;
      }
      enc[ i ] ^= c;
    }
    return new String( enc ).intern();
  }

}

package com.quavilio.jcarnac2d.axes;

import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.models.cgSimpleModel;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisShapeNode;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cgAxisViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A class representing an axis component.
 * It is rendered through the cgRenderingEngine instance.
 * A cgAxisView has a model that includes a single cgAxisShape.
 */
public class cgAxisView extends cgPlotView{
  private static final long serialVersionUID = 8794371262684811284L;

  private cgAxisShape  axisShape;
  private cgSimpleModel model;
  private cgAxisViewNode axisViewNode;

  private final static double margin = 0.2;
  public static int guardCounter;
  private static final String badOrientationMessage = fromCharBuffer(toCharBuffer(""));

  /**
   * Creates an axis view with the given renderer and a default transformation.
   * @param orientation          the orientation. Can only be AXO_NORTH, AXO_SOUTH, AXO_EAST, AXO_WEST,
   *                             AXO_HORIZONTAL_NORTH, AXO_HORIZONTAL_SOUTH, AXO_VERTICAL_WEST or AXO_VERTICAL_EAST
   * @param from                 intial value (from)
   * @param to                   final value (to)
   * @param tickGenerator        the tick generator of the axis shape
   * @param renderer             reference object for the component renderer {@link cgAxisRenderer}
   * @throws java.lang.IllegalArgumentException when the given orientation is not valid.
   */
  public cgAxisView(int orientation, double from, double to, TickGenerator tickGenerator, cgAxisRenderer renderer) {
    this(orientation, from, to, new cgTransformation(), tickGenerator, renderer);
  }

  /**
   * Creates an axis view with the given transformation and renderer.
   * @param orientation          the orientation. Can only be AXO_NORTH, AXO_SOUTH, AXO_EAST, AXO_WEST,
   *                             AXO_HORIZONTAL_NORTH, AXO_HORIZONTAL_SOUTH, AXO_VERTICAL_WEST or AXO_VERTICAL_EAST
   * @param from                 intial value (from)
   * @param to                   final value (to)
   * @param transformation       the object that define scaling, translation and shearing in a single-component
   * @param tickGenerator        the tick generator of the axis shape
   * @param renderer             reference object for the component renderer {@link cgAxisRenderer}
   * @throws java.lang.IllegalArgumentException when the given orientation is not valid.
   */
  public cgAxisView(int orientation, double from, double to, cgTransformation transformation, TickGenerator tickGenerator, cgAxisRenderer renderer) {
    super();
    cgRect boundingBox=null;
    switch(orientation){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        boundingBox=new cgRect(from, 0, to, 1);
        if(guardCounter==0)
          break;
        cgAbstractShape.guardCounter++;
        // falls through when the guard counter is set
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        boundingBox=new cgRect(0, from, 1, to);
        if(guardCounter==0)
          break;
        // falls through when the guard counter is set
      default:
        throw new IllegalArgumentException(badOrientationMessage);
    }
    this.axisShape=new cgAxisShape(orientation, boundingBox, tickGenerator, renderer);
    this.model=new cgSimpleModel();
    this.model.setBoundingBox(boundingBox);
    this.model.addShape(this.axisShape);
    this.setModel(model);
    // set the initial transformation
    setTransformation(transformation);
  }
  
  @Override
  public cgViewNode getNode(){
    if(axisViewNode==null){
      axisViewNode = ( (cgViewNodeFactory) cgRenderingEngine.
        getInstance().getNodeFactory(cgViewNodeFactory.class)).
        createAxisViewNode();
      axisViewNode.setVisible(this.getPaintFilter());
      axisViewNode.setOrientation(toAxisOrientation());
      axisViewNode.setTransformation(this.getTransformation());
      axisViewNode.setBounds(getX(), getY(), getWidth(), getHeight());
      axisViewNode.setBackground(getBackground());
      this.setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0)); //default, empty cutout
      if (model != null)
        axisViewNode.setNode(model.getNode());
    }
    return axisViewNode;
  }

  @Override
  public void setBackground(Color c) {
    super.setBackground(c);
    if(axisViewNode!=null)
      axisViewNode.setBackground(c);
  }
  
  public cgAxisShape getAxisShape(){
    return axisShape;
  }

  @Override
  public void setTransformation(cgTransformation transformation) {
    cgTransformation transformation_=null;
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        transformation_ = new cgTransformation(
                transformation.getScaleX()+transformation.getShearX(),
                getHeight()-margin,
                //we store the translation along the x-axis
                transformation.getTranslateX(),0
        );
        break;
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        transformation_ = new cgTransformation(
                getWidth()-margin,
                transformation.getScaleY()+transformation.getShearY(),
                0,
                //we store the translation along the y-axis
                transformation.getTranslateY()
        );
        break;
    }
    if(transformation_!=null){
      super.setTransformation(transformation_);
      if(axisViewNode!=null){
        axisViewNode.setTransformation(transformation_);
      }
    }
  }

  @Override
  public void setTransformationWithoutRepaint(cgTransformation transformation) {
    cgTransformation transformation_=null;
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        transformation_ = new cgTransformation(
                transformation.getScaleX()+transformation.getShearX(),
                getHeight()-margin,
                //we store the translation along the x-axis
                transformation.getTranslateX(),0
        );
        break;
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        transformation_ = new cgTransformation(
                getWidth()-margin,
                transformation.getScaleY()+transformation.getShearY(),
                0,
                //we store the translation along the y-axis
                transformation.getTranslateY()
        );
        break;
    }
    if(transformation_!=null){
      super.setTransformationWithoutRepaint(transformation_);
      if(axisViewNode!=null){
        axisViewNode.setTransformation(transformation_);
      }
    }
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    cgTransformation transformation=this.getTransformation();
    if(transformation!=null){
      switch(axisShape.getOrientation()){
        case cgAxisShape.NORTH:
        case cgAxisShape.SOUTH:
        case cgAxisShape.HORIZONTAL_NORTH:
        case cgAxisShape.HORIZONTAL_SOUTH:
          transformation = new cgTransformation(
                  transformation.getScaleX()+transformation.getShearX(),
                  height-margin,
                  //we store the translation along the x-axis
                  transformation.getTranslateX(),0
          );
          if(guardCounter==0)
            break;
          // falls through when the guard counter is set
        case cgAxisShape.WEST:
        case cgAxisShape.EAST:
        case cgAxisShape.VERTICAL_WEST:
        case cgAxisShape.VERTICAL_EAST:
          transformation = new cgTransformation(
                  width-margin,
                  transformation.getScaleY()+transformation.getShearY(),
                  0,
                  //we store the translation along the y-axis
                  transformation.getTranslateY()
          );
          break;
      }//switch-case
      super.setTransformationWithoutRepaint(transformation);
    }
    super.setBounds(x, y, width, height);
    if(axisViewNode!=null){
      if(transformation!=null)
        axisViewNode.setTransformation(transformation);
      axisViewNode.setBounds(x, y, width, height);
    }
  }
  @Override
  public void setModel(cgCommonModel model){
    super.setModel(model);
    if(axisViewNode!=null)
      axisViewNode.setNode(model.getNode());
  }
  @Override
  public void setPaintFilter(boolean f){
    super.setPaintFilter(f);
    if(axisViewNode!=null)
      axisViewNode.setVisible(f);
  }

  /**
   * Change the interval that this axis refers to.
   * @param from                the from value for this axis
   * @param to                  the to value for this axis
   * @param sync                passed on to the bounding box update of the axis shape
   * @throws java.lang.IllegalArgumentException when the orientation of the axis shape is not valid.
   */
  public void setModelInterval(double from, double to, boolean sync){
    cgRect boundingBox=null;
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        boundingBox=new cgRect(from, 0, to, 1);
        if(guardCounter==0)
          break;
        // falls through when the guard counter is set
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        boundingBox=new cgRect(0, from, 1, to);
        if(guardCounter==0)
          break;
        // falls through when the guard counter is set
      default:
        throw new IllegalArgumentException(badOrientationMessage);
    }
    model.setBoundingBox(boundingBox);
    axisShape.setBoundingBox(boundingBox, sync);
  }

  @Override
  public void scaleTo(double xCpRoot, double yCpRoot, double newxScaleFactor, double newyScaleFactor) {
    int guard = guardCounter;
    scaleMatrix(newxScaleFactor, newyScaleFactor);
    scaleLimits();
    cgRect r = new cgRect(xCpRoot,yCpRoot,xCpRoot,yCpRoot);
    r=getViewDelegate().getTransformation().transformRect(r);
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        //enforces scale-x
        r.x -=getWidth()/2;
        if (r.x + getWidth() > getLimits().width)
          r.x =getLimits().width - getWidth();
        if (r.x < 0)
          r.x =0;
        _viewpos.setLocation((int)r.x, 0);
        getViewDelegate().setViewPosition(_viewpos.x, _viewpos.y);
        if(guard==0)
          break;
        // falls through when the guard counter is set
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        //enforces scale-y
        r.y -=getHeight()/2;
        if (r.y + getHeight() > getLimits().height)
          r.y = getLimits().height - getHeight();
        if (r.y < 0)
          r.y= 0;
        _viewpos.setLocation(0, (int)r.y);
        getViewDelegate().setViewPosition(_viewpos.x, _viewpos.y);
        break;
    }
    setDirtyMark(true);
    if(cgAbstractShape.guardCounter!=0)
      guardCounter = guard + 1;
  }

  @Override
  public void scaleTo(int x, int y, double xfactor, double yfactor, boolean scaleOrigin) {
    scaleMatrix(xfactor, yfactor);
    scaleLimits();

    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:{
        //enforces scale-x
        double dx = x * xfactor - x;
        if (scaleOrigin)
          x = _viewpos.x;
        x = (int) (dx + x * xfactor);
        if (x + getWidth() > getLimits().width)
          x = getLimits().width - getWidth();
        if (x < 0)
          x = 0;
        _viewpos.setLocation(x, 0);
        getViewDelegate().setViewPosition(_viewpos.x, _viewpos.y);
        if(guardCounter==0)
          break;
        // falls through when the guard counter is set
      }//scale-x
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:{
      //enforces scale-y
        double dy = y * yfactor - y;
        if (scaleOrigin)
          y = _viewpos.y;
        y = (int) (dy + y * yfactor);
        if (y + getHeight() > getLimits().height)
          y = getLimits().height - getHeight();
        if (y < 0)
          y = 0;
        _viewpos.setLocation(0, y);
        getViewDelegate().setViewPosition(_viewpos.x, _viewpos.y);
        break;
      }//scale-y
    }
    setDirtyMark(true);
  }

  private void scaleMatrix(double sx, double sy) {
    double[] m = new double[6];
    cgTransformation transformation = getTransformation();
    transformation.getMatrix(m);
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        // we change only the x-axis zoom
        m[0] *= sx;
        m[2] *= sx;
        m[4] *= sx;
        // y-axis scaled only when the guard counter is set
        if(guardCounter!=0){
          m[1] *= sy;
          m[3] *= sy;
          m[5] *= sy;
        }
        break;
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        //we change only the y-axis zoom
        m[1] *= sy;
        m[3] *= sy;
        m[5] *= sy;
        break;
      }
    transformation.setTransform(m[0], m[1], m[2], m[3], m[4], m[5]);
    getViewDelegate().setTransformation(transformation);
    if(axisViewNode!=null){
      axisViewNode.setTransformation(transformation);
    }
  }

  @Override
  public Dimension getExportSize(){
    Dimension d=getLimits();
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
      case cgAxisShape.SOUTH:
      case cgAxisShape.HORIZONTAL_NORTH:
      case cgAxisShape.HORIZONTAL_SOUTH:
        d.height = getSize().height;
        if(guardCounter!=0)
          d.width = getSize().width;
        break;
      case cgAxisShape.WEST:
      case cgAxisShape.EAST:
      case cgAxisShape.VERTICAL_WEST:
      case cgAxisShape.VERTICAL_EAST:
        d.width = getSize().width;
        break;
      }
    return d;
  }

  /**
   * Returns <b>true</b> when the AxisView can be translated along the x-axis by dragging
   * operation. Axes that are on the North or South orientations can't be
   * translated along the x axis
   */
  @Override
  protected boolean isXTranslated(){
    int orientation = axisShape.getOrientation();
    return (orientation == cgAxisShape.WEST || orientation == cgAxisShape.EAST || orientation == cgAxisShape.VERTICAL_EAST || orientation == cgAxisShape.VERTICAL_WEST);
  }
  /**
   * Returns <b>true</b> when the AxisView can be translated along the y-axis by dragging
   * operation. Axes that are on the East or West orientations can't be
   * translated along the y axis
   */
  @Override
  protected boolean isYTranslated(){
    int orientation = axisShape.getOrientation();
    return (orientation == cgAxisShape.NORTH || orientation == cgAxisShape.SOUTH || orientation == cgAxisShape.HORIZONTAL_SOUTH || orientation == cgAxisShape.HORIZONTAL_NORTH);
  }

  private cgAxisShapeNode.AxisOrientation toAxisOrientation(){
    switch(axisShape.getOrientation()){
      case cgAxisShape.NORTH:
        return cgAxisShapeNode.AxisOrientation.AXO_NORTH;
      case cgAxisShape.SOUTH:
        return cgAxisShapeNode.AxisOrientation.AXO_SOUTH;
      case cgAxisShape.WEST:
        return cgAxisShapeNode.AxisOrientation.AXO_WEST;
      case cgAxisShape.EAST:
        return cgAxisShapeNode.AxisOrientation.AXO_EAST;
      case cgAxisShape.HORIZONTAL_NORTH:
        return cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_NORTH;
      case cgAxisShape.HORIZONTAL_SOUTH:
        return cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_SOUTH;
      case cgAxisShape.VERTICAL_WEST:
        return cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_WEST;
      case cgAxisShape.VERTICAL_EAST:
        return cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_EAST;
    }
    return cgAxisShapeNode.AxisOrientation.AXO_NORTH;
  }
  private static char[] toCharBuffer(final String buffer) {
    char[] x= buffer.toCharArray();
    if(x.length == 1) {
      x[0] ^= 0x05;
    }
    return x;
  }
  private static String fromCharBuffer( final char[] buffer){
    final int l = buffer.length;
    char[] b = buffer;
    for (int i = 0; i < l; i++) {
      switch (i % 5) {
        case 0:
          b[i] ^= 0x39;
          break;
        case 1:
          b[i] ^= 0x73;
          break;
        case 2:
          b[i] ^= 0x6f;
          break;
        case 3:
          b[i] ^= 0x73;
          break;
        default:
          b[i] ^= 0x05;
          break;
      }
    }//for
    return (new String(b)).intern();
  }//fromCharBuffer
  
}//class

package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolPattern;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolShapeNode;
import com.quavilio.jcarnac2d.util.cgNonlinearTransformation;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
* a symbol container which allow to have the same size/look for multiple points
* at the same time.
*/
public class cgPolysymbol extends cgSymbol
		implements cgPointGroupShape
{
  protected double[] _xpts;
  protected double[] _ypts;
  protected int _npts;

  private double symbolWidth;
  private double symbolHeight;

  // the following values are bounding box values of all points computed when
  // initiate or updateBounds() is called
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;

  private cgCompositeNode<cgNode> compositeNode;

  private boolean boundsDirty = true;
  private cgTransformation cachedTransformation;
  private cgRect cachedBounds = new cgRect(0.0, 0.0, 0.0, 0.0);

  /**
   * Creates a Polysymbol shape with length of 0.
   *
   * @param width
   *     Width of the symbol
   * @param height
   *     Height of the symbol
   * @param alignment
   *     Alignment of the anchor point relative to the bounding box of the points
   * @param symbolPainter
   *     Painter to plot the symbol.
   * @param anchorInDeviceSpace
   *     Symbol position within base space is done by an anchor point.
   *     When true, the anchor point is specified in device space.
   * @param sizeInDeviceSpace
   *     When true, the symbol size is specified in device space.
   */
  public cgPolysymbol(double width, double height, int alignment,
			 cgSymbolPainter symbolPainter, boolean anchorInDeviceSpace,
			 boolean sizeInDeviceSpace)
  {
    super(0.0, 0.0, width, height, alignment, symbolPainter, anchorInDeviceSpace,
	  sizeInDeviceSpace);

	  symbolWidth = width;
	  symbolHeight = height;
  }

  /**
   * Creates a Polysymbol shape filled with points.
   *
   * @param xpts
   *     X-coordinates of the points
   * @param ypts
   *     Y-coordinates of the points
   * @param npoints
   *     Number of points
   * @param width
   *     Width of the symbol
   * @param height
   *     Height of the symbol
   * @param alignment
   *     Alignment of the anchor point relative to the bounding box of the points
   * @param symbolPainter
   *     Painter to plot the symbol.
   * @param anchorInDeviceSpace
   *     Symbol position within base space is done by an anchor point.
   *     When true, the anchor point is specified in device space.
   * @param sizeInDeviceSpace
   *     When true, the symbol size is specified in device space.
   */
  public cgPolysymbol(double xpts[], double ypts[], int npoints, double width,
			 double height, int alignment, cgSymbolPainter symbolPainter,
			 boolean anchorInDeviceSpace, boolean sizeInDeviceSpace)
  {
    super(0.0, 0.0, width, height, alignment, symbolPainter, anchorInDeviceSpace,
	  sizeInDeviceSpace);
    symbolWidth = width;
    symbolHeight = height;

    // npoints values are copied from each array, so both arrays must hold at least npoints
    // entries.
    _npts = npoints;
    _xpts = new double[_npts];
    _ypts = new double[_npts];
    if (_npts > 0)
    {
      System.arraycopy(xpts, 0, _xpts, 0, _npts);
	    System.arraycopy(ypts, 0, _ypts, 0, _npts);
    }

    // Sets the anchor and bounding box from the copied points.
    updateBounds();
  }

  @Override
  public cgNode getNode()
  {
    if (compositeNode == null)
    {
	    if (getAttribute() == null)
      {
        setAttribute(new cgGraphicAttribute());
      }

	    compositeNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createCompositeNode();
	    compositeNode.setVisible(isVisible());
	    insertNodes(0, _npts, _xpts, _ypts);
    }
    return compositeNode;
  }

  @Override
  public void setSize(double width, double height)
  {
    boolean singlePass = cgCommonShape.singlePass;

    // This compares the requested size with the stored size before negative values are clamped to
    // zero.
    if (symbolWidth == width && symbolHeight == height)
    {
      return;
    }
    invalidateShape();

    if (width < 0)
    {
      width = 0;
    }
    if (height < 0)
    {
      height = 0;
    }
    symbolWidth = width;
    symbolHeight = height;
    if (compositeNode != null)
    {
      // Every point node carries its own size, so each one must be updated to match. When
      // singlePass is set, only the first node is changed.
      for (int k = 0; k < _npts; k++)
      {
	      ((cgSymbolShapeNode) compositeNode.getNode(k)).setSize(width,
		height);
        if (singlePass)
        {
          break;
        }
	    }
    }
    boundsDirty = true;
    invalidateShape();
  }

  @Override
  public void setAnchor(double anchorX, double anchorY)
  {
    invalidateShape();
  }

  @Override
  public void setAlignment(int newAlignment)
  {
    boolean singlePass = cgCommonShape.singlePass;

    if (getAlignment() == newAlignment)
    {
      return;
    }
    super.setAlignment(newAlignment);
    if (compositeNode != null)
    {
      for (int k = 0; k < _npts; k++)
      {
        ((cgSymbolShapeNode) compositeNode.getNode(
          k)).setAlignment(computeAnchorAlignment());

        if (singlePass)
        {
          break;
        }
      }
    }

    this.updateBounds();
    invalidateShape();
  }

  @Override
  public void setOrgInDeviceSpace(boolean inDeviceSpace)
  {
    boolean singlePass = cgCommonShape.singlePass;

    super.setOrgInDeviceSpace(inDeviceSpace);
    if (compositeNode != null)
    {
      for (int k = 0; k < _npts; k++)
      {
        ((cgSymbolShapeNode) compositeNode.getNode(
          k)).setOrgInDeviceSpace(inDeviceSpace);

        if (singlePass)
        {
          break;
        }
      }
    }
    boundsDirty = true;
    invalidateShape();
  }

  @Override
  public void setSizeInDeviceSpace(boolean inDeviceSpace)
  {
    boolean singlePass = cgCommonShape.singlePass;

    super.setSizeInDeviceSpace(inDeviceSpace);
    if (compositeNode != null)
    {
      for (int k = 0; k < _npts; k++)
      {
        ((cgSymbolShapeNode) compositeNode.getNode(
          k)).setSizeInDeviceSpace(inDeviceSpace);

        if (singlePass)
        {
          break;
        }
      }
    }
    boundsDirty = true;
    invalidateShape();
  }


  @Override
  public void setAttribute(cgAttribute newAttr)
  {
    boolean singlePass = cgCommonShape.singlePass;

    if (compositeNode != null)
    {
      for (int k = 0; k < _npts; k++)
      {
		((cgSymbolShapeNode)compositeNode.getNode(k)).setAttribute(newAttr);

		if (singlePass)
        {
			break;
		}
      }
    }
    // The nodes are updated before the inherited attribute is replaced.
    super.setAttribute(newAttr);
  }

  @Override
  public double getWidth()
  {
    return symbolWidth;
  }

  @Override
  public double getHeight()
  {
    return symbolHeight;
  }

  /**
   * insert new nodes
   *
   * @param index
   *     index to insert
   * @param n
   *     number of points to insert
   * @param xpts
   *     x coordinates of new points
   * @param ypts
   *     y coordinates of new points
   */
  private void insertNodes(int index, int n, double[] xpts, double[] ypts)
  {
	boolean singlePass = cgCommonShape.singlePass;
    cgSymbolPattern symbolnode = cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(getSymbolPainter().getClass());
	  cg2DNodeFactory nf = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
    for (int k = 0; k < n; k++)
    {
      // All nodes share one symbol pattern created from the painter's class. Each node is inserted
      // at index + k, so the nodes follow the order of the points.
      cgSymbolShapeNode node = nf.createSymbolNode(symbolnode, xpts[k], ypts[k], computeAnchorAlignment(), symbolWidth, symbolHeight, isOrgInDeviceSpace(), isSizeInDeviceSpace());

      node.setVisible(true);
      // The node gets the current attribute. getNode therefore sets a default attribute before
      // inserting the nodes.
      node.setAttribute(getAttribute());
      compositeNode.insertNode(node, index + k);
      if (singlePass)
      {
        break;
      }
    }
  }

  /**
   * remove nodes
   *
   * @param index
   *     index to start removing
   * @param n
   *     number of points to remove
   */
  private void removeNodes(int index, int n)
  {
	boolean singlePass = cgCommonShape.singlePass;

	  // Walks from the last node back to the first so that removing a node never shifts the index
	  // of a node still to be removed; counting upwards would skip every second node.
	  for (int k = n - 1; k >= 0; k--)
    {
      compositeNode.removeNode(compositeNode.getNode(index + k));
      if (singlePass)
      {
        break;
      }
    }
  }

  @Override
  public Object clone()
  {
    // The copy gets its own point arrays, a fresh bounds cache and no composite node. Its nodes
    // are then rebuilt on first getNode instead of being shared with this shape.
    cgPolysymbol o = (cgPolysymbol) super.clone();

    if (_xpts != null && _ypts != null)
    {
      o._xpts = _xpts.clone();
      o._ypts = _ypts.clone();
    }

    o.cachedBounds = new cgRect(0.0, 0.0, 0.0, 0.0);
    o.boundsDirty = true;
    o.compositeNode = null;

    return o;
  }


  @Override
  public void render(cgShapeRenderer r, cgRect rDevice)
  {
	boolean singlePass = cgCommonShape.singlePass;

	cgSymbolPainter painter = getSymbolPainter();
    if (!this.isVisible() || getAttribute() == null || painter == null)
    {
      return;
    }
	cgTransformation ct = r.getTransformation();

    // The symbol rectangles are already mapped to device space through ct below, so the model
    // renderer runs with an identity transformation while drawing. The original transformation is
    // put back after the loop.
    if (r instanceof cgModelRenderer)
    {
      ((cgModelRenderer) r).setTransformation(new cgTransformation());
    }
    r.setAttribute(getAttribute());

    cgRect rOrg = new cgRect(0.0, 0.0, symbolWidth, symbolHeight);

    for (int k = 0; k < _npts; k++)
    {
      cgRect rMesured = getBoundingBoxWithoutRotation(_xpts[k], _ypts[k],
	symbolWidth, symbolHeight, ct, null);

      if (rMesured != null || singlePass)
      {
        rMesured = ct.transformRect(rMesured);
	      // The painter gets a transformation built from the symbol's own rectangle at the origin
	      // and the measured device rectangle for this point.
	      painter.draw(r, new cgTransformation(rOrg, rMesured, false, false), this);
      }
      if (singlePass)
      {
        break;
      }
    }
    if (r instanceof cgModelRenderer)
    {
      ((cgModelRenderer) r).setTransformation(ct);
    }
  }

  /**
   * Get X-Coordinates of a specified point
   *
   * @param index
   *     Index of the point
   * @return X-Coordinates of the specified point
   */
  public double getXAt(int index)
  {
    if (!isValidIndex(index))
    {
      // Out-of-range indices return 0.0 instead of throwing.
      return 0.0;
    }

    return _xpts[index];
  }

  /**
   * Get Y-Coordinates of a specified point
   *
   * @param index
   *     Index of the point
   * @return Y-Coordinates of the specified point
   */
  public double getYAt(int index)
  {
    if (!isValidIndex(index))
    {
      return 0.0;
    }

    return _ypts[index];
  }

  private boolean isValidIndex(int index)
  {
    // This is true for a polysymbol built with the size-only constructor until points are set, so
    // every index check then fails.
    if (_xpts == null || _ypts == null)
    {
      return false;
    }

    if (index < _xpts.length && index < _ypts.length && index >= 0)
    {
      return true;
    }

    return false;
  }

  /**
   * Set coordinates of a specified point
   *
   * @param index
   *     Index of the point
   * @param xpt
   *     X-Coordinates of the point
   * @param ypt
   *     Y-Coordinates of the point
   * @return true if succeed, false if failed
   */
  public boolean setPoint(int index, double xpt, double ypt)
  {
    if (!isValidIndex(index))
    {
      return false;
    }
    boolean visible = isVisible();

    // The shape is hidden and invalidated at its old extent before editing, then invalidated again
    // once the bounds have been recomputed, so that both the old and the new area are refreshed.
    if (visible)
    {
      _setVisible(false);
      invalidateShape();
    }

    _xpts[index] = xpt;
    _ypts[index] = ypt;

    if (compositeNode != null)
    {
	  cgSymbolShapeNode node = (cgSymbolShapeNode) compositeNode.getNode(index);

	  if (node != null)
      {
        node.setAnchorPoint(xpt, ypt);
	  }
    }

    _setVisible(visible);
    updateBounds();
    invalidateShape();

    return true;
  }

  /**
   * Remove points
   *
   * @param index
   *     Index of the point to start removing
   * @param n
   *     Number of points to remove
   * @return true if successful, false if failed
   */
  public boolean remove(int index, int n)
  {
    if (n <= 0)
    {
      return false;
    }
    if (!isValidIndex(index))
    {
      return false;
    }
    // Both ends of the range must be valid indices, so n may not run past the last point.
    if (!isValidIndex(index + n - 1))
    {
      return false;
    }

    boolean beyond = isVisible();
    if (beyond)
    {
      _setVisible(false);
      invalidateShape();
    }

    // The points before index and those after index + n are copied into arrays of the reduced
    // length.
    double[] tempX = new double[_npts - n];
    double[] tempY = new double[_npts - n];

    if (index > 0)
    {
	    System.arraycopy(_xpts, 0, tempX, 0, index);
	    System.arraycopy(_ypts, 0, tempY, 0, index);
    }
    if (_npts - n - index > 0)
    {
	    System.arraycopy(_xpts, index + n, tempX, index, _npts - n - index);
	    System.arraycopy(_ypts, index + n, tempY, index, _npts - n - index);
    }
    _npts -= n;
    _xpts = tempX;
    _ypts = tempY;
    if (compositeNode != null)
    {
	    removeNodes(index, n);
    }

    _setVisible(beyond);

    updateBounds();
    invalidateShape();

    return true;
  }

  /**
   * Insert a point
   *
   * @param index
   *     Index to insert
   * @param xpt
   *     X-Coordinates of the point to insert
   * @param ypt
   *     Y-Coordinates of the point to insert
   * @return true if successful, false if failed
   */
  public boolean insert(int index, double xpt, double ypt)
  {
    if (index < 0 || index > _npts)
    {
      return false;
    }

    boolean visible = isVisible();
    if (visible)
    {
      _setVisible(false);
      invalidateShape();
    }

    double tempX[] = new double[_npts + 1];
    double tempY[] = new double[_npts + 1];
    if (index > 0)
    {
      System.arraycopy(_xpts, 0, tempX, 0, index);
      System.arraycopy(_ypts, 0, tempY, 0, index);
    }
    tempX[index] = xpt;
    tempY[index] = ypt;
    // The tail is shifted only when inserting before the end. When index equals _npts the point is
    // appended.
    if (index < _npts)
    {
      System.arraycopy(_xpts, index, tempX, index + 1, _npts - index);
      System.arraycopy(_ypts, index, tempY, index + 1, _npts - index);
    }
    _npts += 1;
    _xpts = tempX;
    _ypts = tempY;
    if (compositeNode != null)
    {
	    // Node creation is skipped until getNode has built the composite node. getNode then
	    // creates one node per point.
	    insertNodes(index, 1, new double[]{xpt}, new double[]{ypt});
    }

    _setVisible(visible);
    updateBounds();
    invalidateShape();

    return true;
  }

  /**
   * Insert points
   *
   * @param index
   *     Index to insert
   * @param n
   *     Number of points to insert
   * @param ins_xpt
   *     X-Coordinates of the points to insert
   * @param ins_ypt
   *     Y-Coordinates of the points to insert
   * @return true if successful, false if failed
   */
  public boolean insert(int index, int n, double[] ins_xpt, double[] ins_ypt)
  {
    if (index > _npts || index < 0)
    {
      return false;
    }

    if (n <= 0)
    {
      return false;
    }

    if (ins_xpt == null || ins_ypt == null)
    {
      return false;
    }
    // Only the first n entries of each array are used, so longer arrays are accepted.
    if (ins_xpt.length < n || ins_ypt.length < n)
    {
      return false;
    }

    boolean beyond = isVisible();

    if (beyond)
    {
      _setVisible(false);
      invalidateShape();
    }

    double[] tempX = new double[_npts + n];
    double[] tempY = new double[_npts + n];

    if (index > 0)
    {
      System.arraycopy(_xpts, 0, tempX, 0, index);
      System.arraycopy(_ypts, 0, tempY, 0, index);
    }
    System.arraycopy(ins_xpt, 0, tempX, index, n);
    System.arraycopy(ins_ypt, 0, tempY, index, n);

    if (index < _npts)
    {
      System.arraycopy(_xpts, index, tempX, index + n, _npts - index);
      System.arraycopy(_ypts, index, tempY, index + n, _npts - index);
    }
    _npts += n;
    _xpts = tempX;
    _ypts = tempY;
    if (compositeNode != null)
    {
      insertNodes(index, n, ins_xpt, ins_ypt);
    }
    _setVisible(beyond);
    updateBounds();
    invalidateShape();

    return true;
  }

  /**
   * Set coordinates
   *
   * @param n
   *     Number of points
   * @param xpt
   *     X-Coordinates of points
   * @param ypt
   *     Y-Coordinates of points
   */
  public void setCoordinates(int n, double[] xpt, double[] ypt)
  {
	boolean singlePass = cgCommonShape.singlePass;
	boolean visible = this.isVisible();
    if (visible)
    {
      _setVisible(false);
      invalidateShape();
    }

    int oldn = _npts;
    _npts = n;
    // Exactly n values are copied from each array, so both arrays must hold at least n entries. A
    // negative n throws when the arrays are allocated.
    _xpts = new double[n];
    _ypts = new double[n];
    if (n > 0)
    {
      System.arraycopy(xpt, 0, _xpts, 0, n);
      System.arraycopy(ypt, 0, _ypts, 0, n);
    }

    if (compositeNode != null)
    {
      // Growing appends nodes at the end, while shrinking drops nodes from the front. Either way,
      // the loop below then re-anchors every remaining node from the new arrays.
      if (oldn < _npts)
      {
        // placeholder nodes, their anchors are set below
        double[] h = new double[_npts - oldn];
        insertNodes(oldn, _npts - oldn, h, h);
      }
      if (oldn > _npts)
      {
        removeNodes(0, oldn - _npts);
      }

      for (int k = 0; k < _npts; k++)
      {
        ((cgSymbolShapeNode) compositeNode.getNode(
          k)).setAnchorPoint(xpt[k], ypt[k]);
        if (singlePass)
        {
          break;
        }
      }
    }

    _setVisible(visible);
    updateBounds();
    invalidateShape();
  }

  /**
   * Get size of the Polysymbol
   *
   * @return Number of points
   */
  public int getSize()
  {
    return _npts;
  }

  @Override
  public cgRect getBoundingBoxWithoutRotation(cgTransformation ct)
  {
    return getBoundingBoxWithoutRotation(ct, null);
  }

  @Override
  public cgRect getBoundingBoxWithoutRotation(cgTransformation ct, cgRect r)
  {
	boolean singlePass = cgCommonShape.singlePass;

	// Without a transformation only the extent of the anchor points is returned, and the symbol
	// size is ignored.
	if (ct == null)
    {
      return new cgRect(minX, minY, maxX, maxY);
    }
    cgRect ret = null;
    if (ct instanceof cgNonlinearTransformation)
    {
      // Starts as a zero-sized box at the anchor and grows by each point's symbol box, because a
      // nonlinear mapping cannot be handled by offsetting one extent.
      ret = new cgRect(getAnchorX(), getAnchorY(), 0.0, 0.0);

      for (int k = 0; k < _npts; k++)
      {
        cgRect rSymbol = getBoundingBoxWithoutRotation(_xpts[k], _ypts[k],
	  symbolWidth, symbolHeight, ct, null);
        if (rSymbol != null)
        {
          ret = ret.union(rSymbol);
        }
        if (singlePass)
        {
          break;
        }
      }
    }
    else
    {
      ret = new cgRect(minX, minY, maxX, maxY);
      // The point extent is brought into model space through the inverse of ct. If ct cannot be
      // inverted, the extent is left as it is.
      if (isOrgInDeviceSpace())
      {
        try
        {
          double[] m = new double[6];
          ct.createInverse().getMatrix(m);
		  cgTransformation ctr = new cgTransformation(m);
          ret = ctr.transformRect(ret);
        }
        catch (NoninvertibleTransformException e)
        {
        }
      }
      cgRect symboBox = calcBox(0.0, 0.0, symbolWidth, symbolHeight, ct, null);
      // Converts a device-space symbol box into model units. For example, a length ratio of 2
      // scales a 10 wide box by 1/2 to 5.
      if (isSizeInDeviceSpace())
      {
        double xratio = ct.getLengthToXRatioAt(null);
        double yratio = ct.getLengthToYRatioAt(null);

        cgTransformation translate = new cgTransformation();
	    translate.setToScale(1 / xratio, 1 / yratio);

        symboBox = translate.transformRect(symboBox);
      }

      // Widens the point extent by the symbol box on both sides, which gives the area the symbols
      // cover.
      ret = new cgRect(ret.x + symboBox.x, ret.y + symboBox.y,
	ret.x + ret.width + symboBox.x + symboBox.width,
	ret.y + ret.height + symboBox.y + symboBox.height);
    }
    if (r == null)
    {
      return ret;
    }
    else
    {
      r.setRect(ret);
      return r;
    }
  }

  @Override
  public cgRect getBoundingBox(cgTransformation ct)
  {
    if (ct == null)
    {
      return new cgRect(minX, minY, maxX, maxY);
    }

    // The cache holds only while no bounds-affecting setter has run since the last call and ct
    // equals the transformation used then. The returned rectangle is the cached instance itself,
    // so callers must not modify it.
    if (!boundsDirty && cachedBounds != null && cachedTransformation != null
	&& cachedTransformation.equals(ct))
    {
      return cachedBounds;
    }
    else
    {
      cachedTransformation = ct;
      boundsDirty = false;
      // Writes the result into cachedBounds rather than allocating a new rectangle.
      return getBoundingBoxWithoutRotation(ct, cachedBounds);
    }
  }

  @Override
  public void applyTransformation(cgTransformation t)
  {
    // Only transformations whose type has one of these bits set change the symbol size, and only
    // when the size is in model space. The ratios are measured at the anchor point.
    if ((t.getType() & 0x26) != 0)
    {
      // scale the symbol size with the transformation
      if (!isSizeInDeviceSpace())
      {
        double h = getHeight() * t.getLengthToYRatioAt(
          new Point2D.Double(getAnchorX(), getAnchorY()));
        double w = getWidth() * t.getLengthToXRatioAt(
          new Point2D.Double(getAnchorX(), getAnchorY()));

        setSize(w, h);
      }
    }
    double[] xs = new double[_npts];
    double[] ys = new double[_npts];
    for (int k = 0; k < _npts; k++)
    {
      Point2D dst = t.transform(new Point2D.Double(_xpts[k], _ypts[k]), null);
      xs[k] = dst.getX();
      ys[k] = dst.getY();
    }
    setCoordinates(_npts, xs, ys);
  }

  @Override
  public int getAllowedTransformationType()
  {
    return 0;
  }

  /**
   * Update bounds
   */
  private void updateBounds()
  {
	boolean singlePass = cgCommonShape.singlePass;

	boundsDirty = true;

	if (_npts > 0)
    {
      minX = _xpts[0];
      maxX = minX;
      minY = _ypts[0];
      maxY = minY;
      for (int k = 1; k < _npts; k++)
      {
        if (minX > _xpts[k])
        {
          minX = _xpts[k];
        }
        if (maxX < _xpts[k])
        {
          maxX = _xpts[k];
        }
        if (minY > _ypts[k])
        {
          minY = _ypts[k];
        }
        if (maxY < _ypts[k])
        {
          maxY = _ypts[k];
        }
        if (singlePass)
        {
          break;
        }
      }
      setBoundingBoxWidth(maxX - minX);
      setBoundingBoxHeight(maxY - minY);
      // anchor point on the bounding box according to the alignment
      switch (getAlignment())
      {
        case 1:
			super.setAnchor(minX, minY);
			if (!singlePass)
			{
				return;
			}
        case 2:
			super.setAnchor(minX, maxY);
			if (!singlePass)
			{
				return;
			}
        case 3:
			super.setAnchor(maxX, minY);
			if (!singlePass)
			{
				return;
			}
        case 4:
			super.setAnchor(maxX, maxY);
			if (!singlePass)
			{
				return;
			}
        case 9:
			super.setAnchor(maxX, (minY + maxY) / 2);
			if (!singlePass)
			{
				return;
			}
        case 7:
			super.setAnchor(minX, (minY + maxY) / 2);
			if (!singlePass)
			{
				return;
			}
        case 10:
			super.setAnchor((minX + maxX) / 2, minY);
			if (!singlePass)
			{
				return;
			}
        case 8:
			super.setAnchor((minX + maxX) / 2, maxY);
			if (!singlePass)
			{
				return;
			}
        default:
			super.setAnchor((minX + maxX) / 2, (minY + maxY) / 2);
			if (!singlePass)
			{
				return;
			}
      }
    }
    // Reached with singlePass off only when there are no points. An empty polysymbol then reports
    // a zero-sized box and keeps its previous anchor.
    setBoundingBoxWidth(0.0);
    setBoundingBoxHeight(0.0);
  }

  private cgAnchoredShapeNode.AnchorAlignment computeAnchorAlignment()
  {
    // Codes not listed here, 6 among them, map to ANC_LEFTTOP.
    switch (getAlignment())
    {
      case 1:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
      case 2:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
      case 3:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
      case 4:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
      case 5:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
      case 7:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
      case 8:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
      case 9:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
      case 10:
        return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
    }
    return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
  }
}

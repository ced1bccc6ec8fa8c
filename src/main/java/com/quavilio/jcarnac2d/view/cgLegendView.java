package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.edit.BoundingBoxPoint;
import com.quavilio.jcarnac2d.edit.cgEditorController;
import com.quavilio.jcarnac2d.edit.cgLegendFactory;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgLayeredModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractLegend;
import com.quavilio.jcarnac2d.model.shapes.cgColorBarLegend;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cg2DViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This class implements an overlayed legend view on top of a plot view,
 * converting itself to a cgViewNode as well as providing interactive
 * editing of the legends overlayed on the underlying plot.
 */
public class cgLegendView extends cgPlotView
{
	private static final long serialVersionUID = -5771300998886056575L;
	/** Legend Layer for displaying the legends */
	private cgShapeListLayer legendLayer;
	/** Handle Layer for displaying the handles and bounding boxes of the legend */
	private cgShapeListLayer handleLayer;
	/** Default container model with legend and handle layer */
	private cgContainerModel containerModel;
	/** Pop up menu when selecting the shapes*/
	private JPopupMenu popUpMenu = new JPopupMenu();
	/** Flag to indicate is pop up menu enabled */
	private boolean popupMenuEnabled = true;
	/** Current Selected legend */
	private cgAbstractLegend selectedLegend; 
	/** Flag indicating is legend selection enabled */
	private boolean legendSelectionEnabled = true;
	/** last created legend for future recalling */
	private cgAbstractLegend lastCreatedLegend;

	/** Flag indicating is creating legend enabled */
	private boolean creatingLegend = false;
	/** Flag indicating is editing legend enabled */
	private boolean editingLegend = false;
	/** Flag indicating is dragging any handle */
	private boolean draggingHandle = false;
	/** Flag indicating is translating legend enabled */
	private boolean translatingLegend = false;
	/** Current pressed handle */
	private BoundingBoxPoint pressedHandle;
	/** Default graphic attribute */
	private cgGraphicAttribute defaultAttribute;
	/** Editor controller for edit operations */
	private cgEditorController editorController;
	/** Last drag coordinate X  for dragging handle or translating */
	private double lastDragX ;
	/** Last drag coordinate Y for dragging handle or translating  */
	private double lastDragY;
	/** Current shape for creation */
	private cgRectangle creationShape; 
	private cgRect creationRect;
	private int startX = -1;
	private int startY = -1;
	private int endX   = -1;
	private int endY   = -1; 
	/** Factory for legend creation */
	private cgLegendFactory legendFactory;
	/** Rectangle object for printing*/
	private static cgRect tempRect  = new cgRect();
	private cgStackedPlotView stackedView; 
	/** View node used to display this view on the scene graph **/
	private cg2DViewNode viewNode4;

	/** Exception message and popup menu labels */
	private static final String [] labels =
	{
		"",
		"",
		"",
		""
	};
	
	static {
		for (int ii = 0; ii < labels.length; ii ++)
		{
			labels[ii] = fromCharBuffer(toCharBuffer(labels[ii]));
		}
	}
	/** This constructor is not supported. */
	public cgLegendView(cgCommonModel model)
	{
		throw new UnsupportedOperationException(labels[0]);
	}
	/** This constructor is not supported. */
	public cgLegendView(cgCommonModel model, cgTransformation transformation)
	{
		throw new UnsupportedOperationException(labels[0]);
	}
	
	/**
	 * This creates a legend view with the specified view.
	 * @param view the stacked plot view that owns this legend view.
	 */
    public cgLegendView(cgStackedPlotView view)
    {
        super();
        initComponents();
        stackedView = view;
    }
   
    /**
	 * Returns the view node associated with this view.
	 * @see com.quavilio.jcarnac2d.view.scenegraph.cgViewNode
	 */
    public cgViewNode getNode() 
    {
    	if (viewNode4 == null)
		{
			cgViewNodeFactory factory = 
	    		(cgViewNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cgViewNodeFactory.class);
	    	viewNode4 = factory.createLegendViewNode();
	    	viewNode4.setVisible(getPaintFilter());
	    	viewNode4.setTransformation(getTransformation());
	    	viewNode4.setBounds(getX(), getY(), getWidth(), getHeight());
	    	viewNode4.setBackground(getBackground());
	    	setComponentMixingCutoutShape(this,new Rectangle(0,0,0,0));	    	
	    	if (getModel() != null)
	    	{
	    		viewNode4.setNode(getModel().getNode());
	    	}
		}		
        return viewNode4;
    }

	/**
     * Sets the background color for this component.
     *
     * @param bg the new background Color.
     * @see #getBackground()
     */
    public void setBackground(Color bg)
    {
    	super.setBackground(bg);
		if (viewNode4 != null)
		{
			viewNode4.setBackground(bg);
		}
    }
    /**
	 * Overrides the superclass to update the view node when the model is set.
	 * @param model the model associated with this view.
	 * @see cgCommonModel
	 * @see cgCarnacComponent#getModel
	 */
	public void setModel(cgCommonModel model)
	{
		super.setModel(model);
		if (viewNode4 != null) 
		{
			viewNode4.setNode(model.getNode());
		}
	}
	/**
	 * Overrides the superclass to update the view node when the
	 * paint filter is set.
	 * @param visible the paint filter for visibility.
	 */
	public void setPaintFilter(boolean visible)
	{
		super.setPaintFilter(visible);
		if (viewNode4 != null) 
		{
			viewNode4.setVisible(visible);
		}
	}
    /**
	 * Sets the parent view container of this view.
	 * @param view The parent plot view of this view.
	 */
	public void setView(cgStackedPlotView view)
	{
		stackedView = view;
	}
	
	/**
	 * Add a legend to the legend layer 
	 * @see cgLegendFactory
	 * @param legend Legend to be added
	 */
	public void addLegend(cgAbstractLegend legend)
	{
		if (legendLayer != null)
		{
			legendLayer.addShape(legend);
		}
	}
	/**
	 * Remove a legend from the legend layer 
	 * @param legend to be removed.
	 */
	public void removeLegend(cgAbstractLegend legend)
	{
		if (legendLayer != null)
		{
			Point viewPos = getViewPosition();
			cgRect box = legend.getBoundingBox(getTransformation());
			legendLayer.removeShape(legend);
			
			if (box != null)
			{
				repaint((int)(box.x+viewPos.x -1),(int)(box.y+viewPos.y -1), 
						(int)(box.width+2),
						(int)(box.height+2));
			}
			else
			{
				repaint();
			}
			if (editingLegend)
			{
				enableLegendEditing(false);
			}
		}
	}
	
	/**
	 * Remove all legends from the legend layer 
	 */
	public void removeAllLegends()
	{
		if (legendLayer != null)
		{
			legendLayer.removeAllShapes();
		}
		if (handleLayer != null)
		{
			handleLayer.removeAllShapes();
		}
		selectedLegend 	  = null;
		lastCreatedLegend = null;
		editingLegend  	  = false;
		creatingLegend 	  = false;
	}
	/**
	 * Check and return the legend at x and y, return null if none is found
	 */
	public cgAbstractLegend getLegendContainingPoint(int x, int y)
	{
		if (legendLayer != null)
		{
			cgTransformation trans = getTransformation();
			
			if (trans == null)
			{
				trans = new cgTransformation();
			}
			
			for (int ii = 0; ii < legendLayer.getTotalShapes();ii++)
			{
				cgShape shape = legendLayer.getShape(ii);
				cgRect box = shape.getBoundingBox(trans);
				
				if (box != null)
				{
					if (box.contains(x,y))
					{
						if (shape instanceof cgAbstractLegend)
						{
							return (cgAbstractLegend)shape;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Show the pop up menu with coordinate for the corresponding legend
	 */
	public void showPopupMenu(int x, int y ,cgAbstractLegend legend)
	{
		if (legend == null)
		{
			return;
		}
		if (popupMenuEnabled)
		{
			selectedLegend = legend;
			popUpMenu.show(this,x,y);
		}
	}
	public JPopupMenu getPopUpMenu()
	{
		return popUpMenu;
	}
	
	public void setPopUpMenu(JPopupMenu menu)
	{
		popUpMenu = menu;
	}
	/**
	 * Enable or disable popup menu. If disabled, the menu will not show when
	 * mouse is right clicked.
	 */
	public void setPopupMenuEnabled(boolean enable)
	{
		popupMenuEnabled = enable;
	}
	/**
	 * Enable or disable legend selection. If disabled, the legend under the mouse
	 * will not be selected when mouse is left clicked.
	 */
	public void setLegendSelectionEnabled(boolean enable)
	{
		legendSelectionEnabled = enable;
	}
	/**
	 * Check and return the Bounding handle at x and y, return null if none is found
	 */
	public BoundingBoxPoint getBoundingBoxPointContainingPoint(int x, int y)
	{
		if (handleLayer != null)
		{
			cgTransformation trans = getTransformation();
			
			if (trans == null)
			{
				trans = new cgTransformation();
			}
			
			for (int ii = 0; ii < handleLayer.getTotalShapes();ii++)
			{
				cgShape shape = handleLayer.getShape(ii);
				
				if (shape instanceof BoundingBoxPoint) 
				{
					cgRect box = shape.getBoundingBox(trans);
					
					if (box != null)
					{
						cgRect newBox = new cgRect( 
								box.getX() -5,
								box.getY() -5,
								box.getX() +5,
								box.getY() +5
				             );	
						
						if (newBox.contains(x,y))
						{
							return (BoundingBoxPoint)shape;
						}
					}
				}
			}
		}
		return null;
	}
	/** Enable legend Editing for the specified legend */
	public void enableLegendEditing(cgAbstractLegend legend, boolean enable)
	{
		if (legend == null)
		{
			return;
		}
		selectedLegend = legend;
		enableLegendEditing(enable);
	}
	/** Enable legend Editing  */
	public void enableLegendEditing(boolean enable)
	{
		
		if (selectedLegend == null)
		{
			return;
		}
		if (isVisible() && enable)
		{
			editingLegend = true;
			List list   = new ArrayList();
			list.add(selectedLegend);
			handleLayer = editorController.createCtlHandlesBBoxes(
						   list,
						   containerModel,
						   handleLayer);
		}
		else
		{
			editingLegend  = false; 
			translatingLegend = false;
			draggingHandle = false;
			pressedHandle  = null;
			if (handleLayer != null)
			{
				handleLayer.removeAllShapes();
			}
			Point viewPos = getViewPosition();
			cgRect box = selectedLegend.getBoundingBox(getTransformation());
			
			if (box != null)
			{
				repaint(	
    				(int)box.getX()-viewPos.x-5,
    				(int)box.getY()-viewPos.y-5,
    				(int)(box.getWidth()+10),
    				(int)(box.getHeight()+10));
			}
			selectedLegend = null;
		}
	}
	/** Enable legend creation */
	public void enableLegendCreation(boolean enable)
	{
		if (enable)
		{
			creatingLegend = true;
			cgGraphicAttribute attr = new cgGraphicAttribute();
			attr.setLineColor(Color.red);
			attr.setFillStyle(2);
			creationShape = new cgRectangle();
			creationShape.setVisible(false);
			creationShape.setAttribute(attr);
			if (handleLayer != null)
			{
				handleLayer.addShape(creationShape);
			}
		}
		else
		{
			creatingLegend  = false;
			if (handleLayer != null)
			{
				handleLayer.removeAllShapes();
			}
		}
	}
	
	/** Create legend with the specified factory */
	public void createLegend(cgLegendFactory factory)
	{
		legendFactory = factory;
		enableLegendCreation(true);
	}
	
	/**
	 * Mouse pressed event handler.
	 * The right button shows the popup menu for the legend under the mouse.
	 * Otherwise the press starts dragging a handle or translating the edited
	 * legend, starts creating a legend, or selects the legend under the mouse
	 * for editing.
	 * @param event the mouse event.
	 * @see java.awt.event.MouseEvent
	 */
   
    public void mousePressed(MouseEvent event)
    {
    
		if (SwingUtilities.isRightMouseButton(event))
		{
			Point viewPos = getViewPosition();
			int xx = event.getX()-viewPos.x;
			int yy = event.getY()-viewPos.y;
			cgAbstractLegend legend = getLegendContainingPoint(xx,yy);
		
			if (legend != null)
			{
				if (legendSelectionEnabled)
				{
					showPopupMenu(xx,yy,legend);
				}
			}
			return;
		}

		if (editingLegend)
		{
			Point viewPos = getViewPosition();
			int xx = event.getX()-viewPos.x;
			int yy = event.getY()-viewPos.y;
			BoundingBoxPoint source = getBoundingBoxPointContainingPoint(xx,yy);
			
			if ((source == null) && (selectedLegend != null))
			{
				cgRect box = selectedLegend.getBoundingBox(getTransformation());
				
				if (box != null)
				{
					if (box.contains(xx,yy))
					{
						translatingLegend = true;
						draggingHandle = false;
						lastDragX = xx;
						lastDragY = yy;
					}
					else
					{
						enableLegendEditing(false);
					}
				}
				else
				{
					enableLegendEditing(false);
				}
			}
			else
			{
				draggingHandle = true; 
				translatingLegend = false;
				pressedHandle  = source;
				lastDragX = xx;
				lastDragY = yy;
			}
			return;
		}
		
		if (creatingLegend)
		{
			Point viewPos = getViewPosition();
			startX = event.getX()+viewPos.x;
			startY = event.getY()+viewPos.y;
			endX =   startX +1;
			endY =   startY +1; // Just in case are just a dot, create a visible one
			cgRect rect = new cgRect(startX,startY,endX,endY);
			creationRect = new cgRect(
					startX-viewPos.x,
					startY-viewPos.y,
					endX-viewPos.x+1,
					endY-viewPos.y+1
					);
			if (creationShape != null)
			{
				creationShape.setRectangle(rect);
				creationShape.setVisible(true);
			}
			return;
		}
		
		Point viewPos = getViewPosition();
		int xx = event.getX()-viewPos.x;
		int yy = event.getY()-viewPos.y;
		cgAbstractLegend legend = getLegendContainingPoint(xx,yy);
	
		if (legend != null)
		{
			if (legendSelectionEnabled)
			{
				// Start Editing
				selectedLegend = legend;
				enableLegendEditing(true);
			}
		}
    }
	
    /** Drag and modify last selected legend or create a legend */
    public void mouseDragged(MouseEvent event)
	{
    	if (!SwingUtilities.isLeftMouseButton(event))
		{
			return;
		}
		
		if (editingLegend)
		{
			if (selectedLegend != null)
			{
				Point viewPos = getViewPosition();
				int xx = event.getX()-viewPos.x;
				int yy = event.getY()-viewPos.y;
				double dx = xx - lastDragX;
				double dy = yy - lastDragY;
				lastDragX = xx;
				lastDragY = yy;
				List list   = new ArrayList();
				list.add(selectedLegend);
				if (draggingHandle)
				{// Scale with the pressed handle
					Dimension dim = getSize();
					cgRect window = new cgRect(0,0,dim.getWidth(),dim.getHeight());
					editorController.scaleShapes(list,dx,dy,pressedHandle.getID());
					cgRect box = selectedLegend.getBoundingBox(getTransformation());
					
					if (box != null)
					{
						if (!window.contains(box))
						{// The legend scale is never allowed to go outside plot window
							editorController.scaleShapes(list,-dx,-dy,pressedHandle.getID());
						}
					}
				}
				if (translatingLegend)
				{// Just drag it
					Dimension dim = getSize();
					cgRect window = new cgRect(0,0,dim.getWidth(),dim.getHeight());
					editorController.translateShapes(list,dx,dy);
					cgRect box = selectedLegend.getBoundingBox(null);
					
					if (box != null)
					{
						if (!window.contains(box))
						{// The legend never goes outside window
							editorController.translateShapes(list,-dx,-dy);
						}
					}
				}
			
				handleLayer = editorController.createCtlHandlesBBoxes(
							   list,
							   containerModel,
							   handleLayer);	
				updateLegendOrientation();
				return;
			}
		}
		
		if (creatingLegend)
		{
			Point viewPos = getViewPosition();
			endX =  event.getX()+viewPos.x;// Converted Screen corrdinate, 
			endY =  event.getY()+viewPos.y; // to world coordinates (view position incorporated)
			
			if (endX < startX)
			{
				endX = startX + 1;
			}
			
			if (endY < startY)
			{
				endY = startY+1;
			}
			
			cgRect rect = new cgRect(startX,startY,endX,endY);
			creationRect = new cgRect(
					startX-viewPos.x,
					startY-viewPos.y,
					endX-viewPos.x+1,
					endY-viewPos.y+1
					);
			creationShape.setRectangle(creationRect);
			// Need to repaint last boundary position
			repaint((int)(rect.x+ viewPos.x -5.0),(int)(rect.y+ viewPos.y -5.0),
					(int)(rect.width +10.0),
					(int)(rect.height +10.0));
		}
    }
    /** Create a new legend when legend creation is enabled */
   
    public void mouseReleased(MouseEvent event)
	{
    	if (!SwingUtilities.isLeftMouseButton(event))
		{
			return;
		}
		if (!creatingLegend)
		{
			return;
		}
		lastCreatedLegend = legendFactory.createLegend(this,creationRect);
		addLegend(lastCreatedLegend);
		enableLegendCreation(false);
		Point viewPos = getViewPosition();
		cgRect box = lastCreatedLegend.getBoundingBox(getTransformation());
		
		if (box != null)
		{
			repaint((int)box.getX()- viewPos.x-5,(int)box.getY()- viewPos.y-5,
					(int)(box.getWidth()+10),
					(int)(box.getHeight()+10));
		}
    }
    
    /** 
	 * Print this view to the specified destination.
	 * This uses the cgJava2DRenderer to render the component.
	 * Double buffering is turned off while printing to printer graphics.
	 * @param g the graphics destination for printing.
	 * @param pageFormat the page layout format.
	 * @param pageIndex the print page index.
	 * @param printer the printer instance.
	 */
	public void print(Graphics g, PageFormat pageFormat, int pageIndex, cgPrinter printer)
	{
		boolean doubleBuffer = isDoubleBuffered();
		
		if (g instanceof PrinterGraphics)
		{
			setDoubleBuffered(false);
		}
	
		Rectangle oldBounds = stackedView.getExportBounds();
		setExportBounds(new Rectangle (oldBounds));//For "shifting"
		Rectangle clip = g.getClipBounds();

		if (clip != null)
		{
			cgRect extent = null;
			cgTransformation trans = null;
			
			if (getModel() instanceof cgLayeredModel)
			{
				cgLayeredModel model = (cgLayeredModel)getModel();
				trans = getTransformation();
				if (trans == null)
				{
					trans = new cgTransformation();
				}
				
				for (Iterator it = model.getLayers();it.hasNext();)
				{
					cgLayer layer = (cgLayer)it.next();
					
					if (layer instanceof cgShapeCollection)
					{
						// Union of all shape bounds
						for (Iterator iti = ((cgShapeCollection)layer).getShapes();iti.hasNext();)
						{
							cgShape shape = (cgShape)iti.next();
							cgRect rect = shape.getBoundingBox(trans);
							
							if (extent == null)
							{
								extent = rect;
								continue;
							}
							
							if (rect != null)
							{
								extent = extent.union(rect);
							}
						}
					}
				}
			}
			if (extent != null)
			{
				int width = 0;
				int height = 0;
				
				
				if (getTransformation() == null)
				{
					width  = (int)Math.abs(extent.width);
					height = (int)Math.abs(extent.height);
				}
				else
				{
					cgRect newExtent = 	getTransformation().transformRect(extent); 
					width 	=  (int)newExtent.width; 
					height  = (int)newExtent.height;
				}
			
				setLimits(width,height);
				// No transformation for printing
				setTransformationWithoutRepaint(new cgTransformation());
				// Need to modify this rectangle for the current scroll
				Point printPos = printer.getPrintPosition(pageFormat,pageIndex);

				Rectangle m_rect = new Rectangle(
						printPos.x,
						printPos.y,
						clip.width,
						clip.height
				);
				Rectangle newBounds = getExportBounds();
				
				if (m_rect.intersects(newBounds))
				{
					Point p = new Point(0,0);
					
					if (printPos.x > newBounds.x)
					{
						p.x = printPos.x - newBounds.x;
					}
					
					if (printPos.y > newBounds.y)
					{
						p.y= printPos.y - newBounds.y;
					}
					// This rect is the "intersected area" on the page
					Rectangle r = m_rect.intersection(newBounds);
					// Fix the clip
					r.x -= printPos.x;
					r.y -= printPos.y;
					
					if (isOpaque())
					{
						g.setColor(getBackground());
						g.fillRect(r.x,r.y,r.width,r.height);
					}
					
					Graphics scg =
					g.create(r.x-p.x,r.y-p.y,r.width,r.height);
					
					try
					{
						if (scg instanceof Graphics2D)
						{
							clip.x += p.x;
							clip.y += p.y;
							clip.width = r.width;
							clip.height = r.height;
							// Clip for the printing, other areas are ignored
							scg.setClip(new Rectangle(clip.x,clip.y,r.width,r.height));
						
							if (getModelClip() != null)
							{
								Shape s = getTransformation().createTransformedShape(getModelClip());
								((Graphics2D)scg).clip(s);
							}
							cgJava2DRenderer renderer = new cgJava2DRenderer();
							renderer.setGraphics((Graphics2D)scg);
							renderer.setTransformation(getTransformation());
							renderer.setViewFilter(getViewFilter());			
							getTransformation().inverseTransform(clip,tempRect);

							if (getModel() != null)
							{
								getModel().render(renderer,tempRect);
							}
						}
					}
					finally
					{
						if (scg != null)
						{
							scg.dispose();
						}
					}
				}
			}
		}
		if (g instanceof PrinterGraphics)
		{
			setDoubleBuffered(doubleBuffer);
		}
	}
	/**
     * Sets the bounds of this view to a specified size.
     *
     * @param x the new x position.
     * @param y the new y position.
     * @param width the new width.
     * @param height the new height.
     */
    public void setBounds(int x, int y, int width, int height)
    {
    	super.setBounds(x,y,width,height);
		if (viewNode4  != null)
		{
			viewNode4.setBounds(x,y,width,height);
		}
    }
    
	/**
	 * Sets the zoom transformation for this component.
	 * Default implementation does nothing
	 * @param transformation the new zoom transformation.
	 */
	public void setTransformation(cgTransformation transformation)
	{// Ignore transformation
	}
	
	/**
	 * Sets the zoom transformation for this component silently.
	 * Default implementation does nothing
	 * @param trans the new zoom transformation.
	 */
	public void setTransformationWithoutRepaint(cgTransformation trans)
	{// Ignore transformation
	}
	/**
	 * Sets the transformation with and without repaint
	 * Default implementation does nothing
	 */
	public void setTransformation(cgTransformation trans, boolean repaint)
	{// Ignore transformation
	}
	/** Return last created legend */
	public cgAbstractLegend getLastCreatedlegend()
	{
		return lastCreatedLegend;
	}
	/**
	 * Sets the view position.
	 * Default implementation does nothing
	 * @param x the x view coordinate.
	 * @param y the y view coordinate.
	 */
	public void setViewPosition(int x, int y)
	{// Stay at zero
	}
	/**
	 * Sets the view position.
	 * Default implementation does nothing
	 * @param point the view position.
	 */
	public void setViewPosition(Point point)
	{// Stay at zero	
	}
	/**
	 * Sets the view position without repaint.
	 * Default implementation does nothing
	 * @param x the x view coordinate.
	 * @param y the y view coordinate.
	 */
	public void setViewPositionWithoutRepaint(int x, int y)
	{// Stay at zero
	}
	/**
	 * Sets the view position without repaint.
	 * Default implementation does nothing
	 * @param point the view position.
	 */
	public void setViewPositionWithoutRepaint(Point point)
	{// Stay at zero
	}
	/** Default implemenation will do nothing */
	public void scaleTo(double xScale, double yScale, double xOffset, double yOffset)
	{
	}
   	/** Default implemenation will do nothing */
	public void scaleTo(int x, int y, double xScale, double yScale, boolean repaint)
	{
	}
	/**
	 * Set visible. this implementation is overloaded to enable or disable editing of legends 
	 */
    public void setVisible(boolean visible)
    {
    	super.setVisible(visible);
    	
		if (!visible)
		{
			enableLegendEditing(false);
		}
		
		if (legendLayer != null)
		{
			legendLayer.setVisible(visible);
		}
	}

	
	/** Creates the layers, the model, the popup menu and the editor controller */
	private void initComponents()
	{
		legendLayer = new cgShapeListLayer();
		handleLayer = new cgShapeListLayer();
		containerModel = new cgContainerModel();
		containerModel.addLayer(legendLayer);
		containerModel.addLayer(handleLayer);
		setModel(containerModel);
		
		defaultAttribute = new cgGraphicAttribute();
		defaultAttribute.setLineColor(Color.red);
		defaultAttribute.setFillColor(Color.red);
		
		JMenuItem item;
		
		item = new JMenuItem(labels[3]);
		item.addActionListener(new ToggleTitleMenuItemListener());
		popUpMenu.add(item); 
		
		item = new JMenuItem(labels[2]);
		item.addActionListener(new ToggleLabelsMenuItemListener());
		popUpMenu.add(item); 
		
		item = new JMenuItem(labels[1]);
		item.addActionListener(new DeleteMenuItemListener());
		popUpMenu.add(item); 
		
		editorController = new cgEditorController(this);
		
	}
	
	/** Updates the orientation of the selected legend from its position in the view */
	private void updateLegendOrientation()
    {
		if (selectedLegend == null)
		{
			return;
		}
		int orientation = 102;
		Dimension size = getSize();
		cgRect box = selectedLegend.getBoundingBox(getTransformation());
		
		if (box != null)
		{
			if (box.getWidth() > box.getHeight())
			{
				if (box.y > size.getHeight()/2.0)
				{
					orientation = 102;
				}
				else
				{
					orientation = 101;
				}
				selectedLegend.setLegendOrientation(orientation);
				return;
			}
		}
		
		if (box != null)
		{
			if (box.x >  size.getWidth()/2.0)
			{
				orientation = 104;
			}
			else
			{
				orientation = 103;
			}
		}
		else
		{
			orientation = 103;
		}
		selectedLegend.setLegendOrientation(orientation);
	}
	
	private class DeleteMenuItemListener implements ActionListener
	{	
		public void actionPerformed(ActionEvent e)
		{
			removeLegend(selectedLegend);
			selectedLegend = null;
		}
	}
	
	private class ToggleTitleMenuItemListener implements ActionListener
	{
		boolean showTitle = true;
	    
		public void actionPerformed(ActionEvent e)
		{
			showTitle = !showTitle;
			if (selectedLegend instanceof cgColorBarLegend)
			{
				((cgColorBarLegend)selectedLegend).displayColorBarTitle(showTitle);
			}
		}
	}
	
	private class ToggleLabelsMenuItemListener implements ActionListener
	{	
		boolean showLabels = true;
		public void actionPerformed(ActionEvent e)
		{
			showLabels = !showLabels;
			if (selectedLegend instanceof cgColorBarLegend)
			{
				((cgColorBarLegend)selectedLegend).displayColorBarLabels(showLabels);
			}
		}
	}
	
	private static char[] toCharBuffer(String s)
	{
		char [] buffer = s.toCharArray();

		if (buffer.length == 1)
		{
			buffer[0] ^= '=';
		}
		
		return buffer;
	}
	
	private static String fromCharBuffer(final char [] buffer)
	{
		for (int ii = 0, len = buffer.length; ii < len;ii++)
		{
			int key = 0;
			
			switch(ii%5)
			{
				case 0: {key = 0x52; break;}
				case 1: {key = 0x2c; break;}
				case 2: {key = 0x7a; break;}
				case 3: {key = 0x12; break;}
				default: {key = 0x3d; break;}
			}
			buffer[ii] ^= key; 
		}    
		return new String(buffer).intern();
	} 
}

package com.quavilio.jcarnac2d.view.delegate;

import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgConfigurableView;
import com.quavilio.jcarnac2d.view.cgDirtyComponent;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgSmartCacheManager;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Java2D implementation of viewDelegate that allows 'pluggable' render engine.
 */
public class cgJava2DViewDelegate implements cgViewDelegate
{
	/**
	 * Flag to disable dithering, determined from a system property in the static block.
	 */
	private static boolean ditherDisabled = false;
	
	static
	{
		/* try to initialize ditherDisabled flag */
		try
		{
			ditherDisabled = unscrambleString(scrambleChars("")).equalsIgnoreCase(System.getProperty(unscrambleString(scrambleChars(""))));
		}
		catch (SecurityException | IllegalArgumentException se)
		{
			Logger.getLogger(cgJava2DViewDelegate.class.getName()).log(Level.WARNING, unscrambleString(scrambleChars("")), se);
		}
	}
	
	
	/**
	 * (Just renderer with disabled export flag)
	 */
	private static class NotExportJavaRenderer extends cgJava2DRenderer
	{
		@Override
		public boolean isExport()
		{
			return false;
		}
	}
	
	
	/** Reference to view component to which this delegate belongs */
	private WeakReference<cgConfigurableView> viewRef = new WeakReference<cgConfigurableView>(null);
	
	/** The background color of view */
	private Color backgroundColor = new Color(255,255,255);
	
	/** Reference to the model renderer */
	private cgModelRenderer renderer = new NotExportJavaRenderer();
	
	/** The point is used to offset cache area to be drawn correctly */
	private Point viewPosition = new Point(0,0);
	
	/** The minimum size needed to contain all models painted on view */
	private Dimension limits = new Dimension(0,0);
	
	/** The size of the render target */
	private Dimension renderTargetSize = new Dimension(0,0);
	
	/** The transformation to fit the model to render target size */
	private cgTransformation transformation = null;
	
	/** The shape defined in Model coordinates that is used to clip rendering region of models */
	private Shape modelClip;
	
	/** Reference to the model filter */
	private cgViewFilter viewFilter;
	
	/** The cache mode */
	private int cacheMode = 3;
	
	/** Smart-cache manager for plot views */
	private cgSmartCacheManager smartCacheManager = new cgSmartCacheManager();
	
	/** Flag that indicates for view to manage cache by smartCacheManager */
	private boolean smartCache = false;
	
	/** Smart-cache limit */
	private int smartCacheLimit = 1;
	
	/** The cache image */
	private Image cache;
	
	/** The dirty flag */
	private boolean dirty = true;
	
	/** 
	 * Rectangle that describes dirty regions on render target to be updated from cache.
	 */
	private cgRect invalidateRect;
	

	/**
	 * Creates a new delegate.
	 */
	public cgJava2DViewDelegate()
	{
		boolean compat = cgRenderingEngine.compatMode;
		
		if (compat)
		{
			int count = cgAbstractShape.instanceCount;
			count++;
			cgAbstractShape.instanceCount = count;
		}
	}


	public void init(cgConfigurableView view)
	{
		boolean compat = cgRenderingEngine.compatMode;
		
		this.viewRef = new WeakReference<cgConfigurableView>(view);
		this.renderer = new NotExportJavaRenderer();
		this.viewPosition = new Point(0,0);
		this.limits = new Dimension(0,0);
		this.renderTargetSize = view.getAsContainer().getSize();
		this.transformation = null;
		this.cacheMode = 3;
		this.smartCacheManager = new cgSmartCacheManager();
		this.smartCache = false;
		this.smartCacheLimit = 1;
		this.dirty = true;

		if (cgAbstractShape.instanceCount != 0)
		{
			cgRenderingEngine.compatMode = !compat;
		}
	}


	public void release()
	{
		this.viewRef = new WeakReference<cgConfigurableView>(null);
	}
	
	
	public cgViewDelegate createChildViewDelegate()
	{
		return new cgJava2DViewDelegate();
	}
	
	
	public void setBackgroundColor(Color color)
	{
		if (color != null)
			backgroundColor = color;
	}
	

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	
	
	public boolean isRenderable()
	{
		return true;
	}
	
	
	public void setTransformation(cgTransformation t)
	{
		this.transformation = t;
	}

	
	public cgTransformation getTransformation()
	{
		return this.transformation;
	}


	public void setModelClip(Shape clipShape)
	{
		this.modelClip = clipShape;
	}
	
	
	public Shape getModelClip()
	{
		return modelClip;
	}

	
	public void setViewFilter(cgViewFilter filter)
	{
		this.viewFilter = filter;
	}
	

	public cgViewFilter getViewFilter()
	{
		return this.viewFilter;
	}
	

	public void setViewPosition(int x, int y)
	{
		this.viewPosition = new Point(x,y);
	}

	
	public Point getViewPosition()
	{
		return this.viewPosition;
	}


	public void setLimits(int width, int height)
	{
		this.limits.width = width;
		this.limits.height = height;
	}

	
	public Dimension getLimits()
	{
		return new Dimension(limits);
	}

	
	public void setRenderTargetSize(int width, int height)
	{
		this.renderTargetSize.width = width;
		this.renderTargetSize.height = height;
	}

	
	public Dimension getRenderTargetSize()
	{
		return new Dimension(this.renderTargetSize);
	}

	
	public void paintModelToCache(Graphics g, cgCommonModel model)
	{
		boolean compat = cgRenderingEngine.compatMode;

		if (cache != null)
		{
			if (cacheMode == 2)
			{
				Rectangle cacheUpdateRect = null;
				boolean disposeOfGraphics = false;
				
				if (g != null)
				{
					/* use current clip */
					cacheUpdateRect = g.getClipBounds();

					/* cache position correction */
					cacheUpdateRect.x += viewPosition.x;
					cacheUpdateRect.y += viewPosition.y;
				}
				else
				{
					g = cache.getGraphics();
					
					if (g != null)
						disposeOfGraphics = true;
				}
				
				try
				{
					/* 
					 * if view is dirty then entire cache contents 
					 * is invalid, initiate total redraw.
					 */
					if (dirty)
					{
						cacheUpdateRect = new Rectangle(viewPosition.x, viewPosition.y, cache.getWidth(null), cache.getHeight(null));
					}
					
					/* Check if we have to process small region to be updated */
					if ((!dirty || compat) && (invalidateRect != null))
					{
						Rectangle invalidate = invalidateRect.getBounds();
						
						cacheUpdateRect = (cacheUpdateRect == null) ? invalidate : cacheUpdateRect.union(invalidate);
					}
					
					/* final clip for cache area */
					Rectangle cacheArea = new Rectangle(viewPosition.x, viewPosition.y, cache.getWidth(null), cache.getHeight(null));
					
					if (cacheUpdateRect.intersects(cacheArea))
					{
						/* intersect with cache */
						cacheUpdateRect = cacheUpdateRect.intersection(cacheArea);
						
						if (compat)
							cacheUpdateRect = cacheArea;
					}
					else
					{
						/* wrong region, use whole cache */
						cacheUpdateRect = cacheArea;
					}

					Graphics cacheG = null;
					
					try
					{
						cacheG = g.create(-viewPosition.x, -viewPosition.y, cacheUpdateRect.width, cacheUpdateRect.height);
						cacheG.setClip(cacheUpdateRect);
						
						paintModel(cacheG, model);
					}
					finally
					{
						if (cacheG != null)
							cacheG.dispose();
					}
				}
				finally
				{
					if (disposeOfGraphics)
						g.dispose();
				}
				
				if (!compat)
					return;
			}
			
			/* use whole cache */
			boolean disposeOfGraphics = false;
			
			if (g == null)
			{
				g = cache.getGraphics();
				
				if (g != null)
					disposeOfGraphics = true;
			}
			
			try
			{
				g.setClip(new Rectangle(0, 0, cache.getWidth(null), cache.getHeight(null)));
				paintModel(g, model);
			}
			finally
			{
				if (disposeOfGraphics)
					g.dispose();
			}
		}
	}

	
	public void paintModelToRenderTarget(Graphics g, cgCommonModel model)
	{
		paintModel(g, model);
	}
	
	
	public void paintViewsToRenderTarget(Graphics g, java.util.List<? extends Component> components)
	{
		paintViews(g, components);
	}
	
	
	public void paintViewsToCache(Graphics g, java.util.List<? extends Component> components)
	{
		if (cache != null)
		{
			/* take clip of target graphics */
			Rectangle cacheClip = null;
			
			if (g != null)
			{
				cacheClip = g.getClipBounds();
			}
			
			Graphics cacheG = cache.getGraphics();

			try
			{
				/* apply target clip to cache */
				if (cacheClip != null)
					cacheG.setClip(cacheClip);

				paintViews(cacheG, components);
			}
			finally
			{
				cacheG.dispose();
			}
		}
	}
	
	
	public void paintCacheToRenderTarget(Graphics g)
	{
		if (cache != null)
		{
			/* apply rendering hints to Java2D based renderers */
			((Graphics2D)g).setRenderingHints(JCarnac.getRenderingHints());
			
			if (cacheMode == 2)
			{
				g.drawImage(cache, 0, 0, null);
				
				if (!cgRenderingEngine.compatMode)
					return;
			}
			
			/* position cached image */
			if (cacheMode == 1)
			{
				g.drawImage(cache, -viewPosition.x, -viewPosition.y, null);
			}
		}
	}
	
	
	public boolean supportCaching()
	{
		return true;
	}
	
	
	public void setCacheMode(int mode)
	{
		if (mode != cacheMode)
		{
			cacheMode = mode;

			cache = null;

			dirty = true;
		}
	}

	
	public int getCacheMode()
	{
		return cacheMode;
	}
	
	
	public void setSmartCacheManager(cgSmartCacheManager smartCacheManager)
	{
		this.smartCacheManager = smartCacheManager;
	}
	
	
	public cgSmartCacheManager getSmartCacheManager()
	{
		return smartCacheManager;
	}
	
	
	public void setSmartCache(boolean value)
	{
		smartCache = value;
		
		updateSmartCacheMode();
	}
	
	
	public boolean isSmartCache()
	{
		return smartCache;
	}
	
	
	public void setSmartCacheLimit(int value)
	{
		smartCacheLimit = value;
		
		updateSmartCacheMode();
	}
	
	
	public int getSmartCacheLimit()
	{
		return smartCacheLimit;
	}
	
	
	public void updateCache()
	{
		boolean compat = cgRenderingEngine.compatMode;

		/* adjust cache mode */
		updateSmartCacheMode();

		if (cacheMode == 3)
		{
			/* no caching */
			return;
		}
		
		/* calculate cache size */
		int width, height;
		
		if (cacheMode == 2)
		{
			width = getRenderTargetSize().width;
			height = getRenderTargetSize().height;
			
			if (compat)
			{
				width = Math.max(getLimits().width, getRenderTargetSize().width);
				height = Math.max(getLimits().height, getRenderTargetSize().height);
			}
		}
		else
		{
			width = Math.max(getLimits().width, getRenderTargetSize().width);
			height = Math.max(getLimits().height, getRenderTargetSize().height);
		}
		
		if ((width > 0) && (height > 0))
		{
			if (cache != null)
			{
				/* check size */
				if ((width == cache.getWidth(null)) && (height == cache.getHeight(null)))
				{
					/* wait size to change */
					return;
				}
				else
				{
					/* size changed, restart cache */
					cgConfigurableView view = viewRef.get();
					
					if ((view != null) && (view.getAsContainer() != null))
					{
						cache = view.getAsContainer().createImage(width, height);
				        dirty = true;
					}
					
					if (!compat)
						return;
				}
			}
	        
			/* create new cache */
			cgConfigurableView view = viewRef.get();
			
			if ((view != null) && (view.getAsContainer() != null) && (view.getAsContainer().isDisplayable()))
			{
				cache = view.getAsContainer().createImage(width, height);
			}
			
	        dirty = true;
		}
	}
	
	
	public Image getCache()
	{
		return this.cache;
	}
	
	
	public void setDirty(boolean value)
	{
		dirty = value;
	}
	

	public boolean isDirty()
	{
		return this.dirty || (invalidateRect != null);
	}
	
	
	public void setInvalidateRect(cgRect invalidateRect)
	{
		this.invalidateRect = invalidateRect;
	}
	

	public cgRect getInvalidateRect()
	{
		return invalidateRect;
	}
	

	public final boolean acceptChild(java.awt.Component child)
	{
		return false;
	}
	
	
//----------------------------------------------------------------------------
//      Interface implementation (helper methods)
//----------------------------------------------------------------------------
	/**
	 * Helper method that paints models to target graphics handling caching (if enabled).
	 */
	private void paintModel(Graphics g, cgCommonModel model)
	{
		boolean compat = cgRenderingEngine.compatMode;

		dirty = false;
		invalidateRect = null;
		
		/* clip to target clip rect */
		Rectangle renderClip = g.getClipBounds();
		
		if (g instanceof Graphics2D)
		{
			if (renderClip == null)
				return;
			
			/* clear background of view */
			cgConfigurableView view = viewRef.get();
			
			if ((view != null) && (view.getAsContainer() != null) && view.getAsContainer().isOpaque())
			{
				g.setColor(backgroundColor);
				g.fillRect(renderClip.x, renderClip.y, renderClip.width, renderClip.height);
			}

			Graphics2D ig2d = null;
			boolean disposeOfGraphics = false;
			
			try
			{
				if (cacheMode == 3)
				{
					/* revert position change */
					ig2d = (Graphics2D)g.create(-viewPosition.x, -viewPosition.y, renderClip.width, renderClip.height);
					disposeOfGraphics = true;
					
					/* viewPosition compensation in clip rect */
					renderClip.x += viewPosition.x;
					renderClip.y += viewPosition.y;
					
					ig2d.setClip(renderClip);
				}
				else
				{
					ig2d = (Graphics2D)g;
				}
				
				/* Apply model clip if set */
				if (modelClip != null)
				{
					Shape clip = modelClip;
					
					if (transformation != null)
					{
						clip = transformation.createTransformedShape(modelClip);
					}
					
					ig2d.clip(clip);
				}
				
				renderer.reset();
				renderer.setGraphics(ig2d);
				
				if (transformation != null)
				{
					renderer.setTransformation(transformation);
				}
				
				if ((transformation == null) || compat)
				{
					renderer.setTransformation(new cgTransformation());
				}
				
				renderer.setViewFilter(viewFilter);
				
				cgRect invalidateRect = new cgRect();
				
				if (transformation != null)
				{
					transformation.inverseTransform(renderClip, invalidateRect);
					
					if (compat)
						invalidateRect.setRect(renderClip);
				}
				else
				{
					invalidateRect.setRect(renderClip);
				}
				
				if (ditherDisabled)
					ig2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				
				if (model != null)
					model.render(renderer, invalidateRect);
			}
			finally
			{
				if (disposeOfGraphics)
					ig2d.dispose();
			}
		}
	}
	
	
	/**
	 * Helper method that paints children to target graphics handling caching (if enabled).
	 */
	private void paintViews(Graphics g, java.util.List<? extends Component> components)
	{
		boolean compat = cgRenderingEngine.compatMode;

		Rectangle clip = null;
		
		cgConfigurableView view = viewRef.get();
		
		if ((view != null) && (view.getAsContainer() != null) && view.getAsContainer().isOpaque())
		{
			/* clear background */
			clip = g.getClipBounds();
			
			g.setColor(backgroundColor);
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
		}
		
		boolean optCacheMode = true;
		
		for (Component component : components)
		{
			/* skip components not visible */
			if (!component.isVisible() && !compat)
				continue;
			
			/* non swing components are painted directly */
			if (!(component instanceof JComponent))
			{
				component.paint(g);
				
				if (component instanceof cgDirtyComponent)
				{
					((cgDirtyComponent)component).setDirtyMark(false);
				}
				
				optCacheMode = false;

				if (!compat)
					continue;
			}
			
			JComponent jchild = (JComponent)component;
			
			/* 
			 * Always set opaqueness according to parent: if parent is opaque then only the first
			 * child is opaque, the others are non-opaque.
			 */
			if ((view != null) && (view.getAsContainer() != null))
			{
				jchild.setOpaque(optCacheMode && view.getAsContainer().isOpaque());
			}
			
			optCacheMode = false;
			
			/* non-opaque children are not cached */
			if (!jchild.isOpaque())
			{
				if (jchild instanceof cgPlotView)
				{
					((cgPlotView)jchild).setCacheMode(3);
				}
				
				if ((compat || !(jchild instanceof cgPlotView)) && (jchild instanceof cgStackedPlotView))
				{
					((cgStackedPlotView)jchild).setCacheMode(3);
				}
			}
			
			if (jchild instanceof cgDirtyComponent)
			{
				cgDirtyComponent dchild = (cgDirtyComponent)jchild;
				
				childPainted:
				{
					if (dchild.isDirty())
					{
						jchild.paint(g);
						
						dchild.setDirtyMark(false);

						if (!compat)
							break childPainted;
					}
					
					/* 
					 * Just blitting the cache. Incrementally checking for partial cache holding
					 * Currently plot children only are handled.
					 */
					if (jchild instanceof cgPlotView)
					{
						cgPlotView pchild = (cgPlotView)jchild;
						boolean cacheHeld = pchild.isCacheHeld();

						if ((pchild.getCacheMode() != 3) && !cacheHeld)
						{
							pchild.holdCache();
						}
						
						jchild.paint(g);
						
						/* don't clear cache */
						if (cacheHeld)
							break childPainted;
						
						pchild.releaseCache();

						if (!compat)
							break childPainted;
					}
					
					/* 
					 * Just blitting the cache. Incrementally checking for partial cache holding
					 * Currently cgStackedPlotView children only are handled.
					 */
					if (jchild instanceof cgStackedPlotView)
					{
						cgStackedPlotView pchild = (cgStackedPlotView)jchild;
						boolean cacheHeld = pchild.isCacheHeld();

						if ((pchild.getCacheMode() != 3) && !cacheHeld)
						{
							pchild.holdCache();
						}
						
						pchild.paint(g);
						
						/* don't clear cache */
						if (cacheHeld)
							break childPainted;
						
						pchild.releaseCache();

						if (!compat)
							break childPainted;
					}
					
					jchild.paint(g);
					
					if (compat)
					{
				        jchild.paint(g);
					}
				}
			}
			else
			{
				jchild.paint(g);
			}
			
			if (compat)
				break;
		}
	}

	
	private void updateSmartCacheMode()
	{
		if (smartCache)
		{
			cgConfigurableView view = viewRef.get();
			
			if (view instanceof cgPlotView)
			{
				setCacheMode(smartCacheManager.getCacheMode((cgPlotView)view));
			}
		}
	}
	

	
//-----------------------------------------------------------------------------
    private static char[] scrambleChars(String str)
    {
        char[] chs = str.toCharArray();
        if(chs.length == 1)
        chs[0] = (char)(chs[0] ^ 0x3C);
        return chs;
    }
    private static String unscrambleString(char[] chs)
    {
        for(int i = 0; i < chs.length; i++)
        {
            switch(i % 5)
            {
                case 0:
                    chs[i] = (char)(chs[i] ^ 0x27);
                    break;

                case 1:
                    chs[i] = (char)(chs[i] ^ 0x3d);
                    break;

                case 2:
                    chs[i] = (char)(chs[i] ^ 0xf);
                    break;

                case 3:
                    chs[i] = (char)(chs[i] ^ 0x45);
                    break;

                default:
                    chs[i] = (char)(chs[i] ^ 0x3c);
                    break;
            }
        }
        return (new String(chs)).intern();
    }
}

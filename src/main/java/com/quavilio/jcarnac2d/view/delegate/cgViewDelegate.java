package com.quavilio.jcarnac2d.view.delegate;

import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgConfigurableView;
import com.quavilio.jcarnac2d.view.cgSmartCacheManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;

/**
 * Interface public methods of which are called by view.
 */
public interface cgViewDelegate {
	
	/**
	 * The delegate is getting the reference to the view it belongs to.
	 */
	void init(cgConfigurableView view);
	
	/**
	 * The view holding delegate is being disposed.
	 */
	void release();
	
	
	/**
	 * Creates delegate to be applied to child view.
	 * 
	 * @return just a new instance (but of the same class) of underlaying pluggable render engine
	 */
	cgViewDelegate createChildViewDelegate();
	
	
	/**
	 * Helper call to propagate background color from view to this delegate.
	 */
	void setBackgroundColor(Color color);
	
	Color getBackgroundColor();
	
	
	/**
	 * Does the view paint model or it is just a model holder.
	 */
	boolean isRenderable();
	
	
	/**
	 * Translating and scaling factors to be applied to cached models.
	 */
	void setTransformation(cgTransformation t);
	cgTransformation getTransformation();
	
	
	/**
	 * Set non-null shape to clip models rendered in cache.
	 */
	void setModelClip(Shape clipShape);
	
	Shape getModelClip();
	
	
	/**
	 * Set reference to the model filter for custom filtering what to draw. 
	 * 
	 * <p>This filter is applied during rendering at model level.
	 */
	public void setViewFilter(cgViewFilter filter);

	public cgViewFilter getViewFilter();
	
	
	/**
	 * Offset point that is used to draw view at coordinates (0,0) in the render target.
	 */
	void setViewPosition(int x, int y);
	
	Point getViewPosition();
	
	
	/**
	 * The minimum model limits which is used to set preferred size of the view.
	 */
	void setLimits(int width, int height);
	
	Dimension getLimits();
	
	
	/**
	 * Actual size of render target. When value is zero or negative then caching is not possible. 
	 */
	void setRenderTargetSize(int width, int height);
	
	Dimension getRenderTargetSize();
	
	
	/**
	 * Paints model to render target or to private cache, transformations are adjusted according to current cache mode.
	 * 
	 * @param g is optional graphics to obtain clipping rectangle or null if whole cache must be painted
	 * @param model model to be cached/painted
	 */
	void paintModelToRenderTarget(Graphics g, cgCommonModel model);
	void paintModelToCache(Graphics g, cgCommonModel model);
	
	
	/**
	 * Paints list of child components to render target or to private cache, dirty components are painted,
	 * the others are just blitted.
	 * 
	 * @param g is optional graphics to obtain clipping rectangle
	 * @param components list of child components
	 */
	void paintViewsToRenderTarget(Graphics g, java.util.List<? extends Component> components);
	void paintViewsToCache(Graphics g, java.util.List<? extends Component> components);
	
	
	/**
	 * Blits its private cache to render target at expected position.
	 */
	void paintCacheToRenderTarget(Graphics g);
	
	
	/**
	 * Does uderlying delegate support caching
	 */
	boolean supportCaching();
	
	
	/**
	 * Sets the cache mode.
	 */
	void setCacheMode(int mode);
	
	int getCacheMode();
	
	
	/**
	 * Set view to manage its cacheMode using cgSmartCache manager.
	 */
	void setSmartCacheManager(cgSmartCacheManager smartCacheManager);
	cgSmartCacheManager getSmartCacheManager();
	
	
	/**
	 * Enables smart caching.
	 */
	void setSmartCache(boolean value);
	
	boolean isSmartCache();
	
	
	/**
	 * Sets limit for smart caching.
	 */
	void setSmartCacheLimit(int value);
	
	int getSmartCacheLimit();
	
	
	/**
	 * Updates cache according to current cache mode. In case if called for the first time the
	 * cache will be created. Consequent calls will check if other cache size is needed to
	 * change cache accordingly.
	 */
	void updateCache();
	
	Image getCache();
	
	void setDirty(boolean dirty);
	boolean isDirty();
	
	/**
	 * The method is called by who wants to reduce model processing by repainting
	 * only specified location on target graphics.
	 */
	void setInvalidateRect(cgRect invalidateRect);
	cgRect getInvalidateRect();
	
	/**
	 * Whether the given component is accepted as a child view.
	 */
	boolean acceptChild(Component child);
}

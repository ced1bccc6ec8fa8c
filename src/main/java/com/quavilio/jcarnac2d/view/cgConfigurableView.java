package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.view.delegate.cgViewDelegate;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeProxy;

import java.awt.Container;

/**
 * A {@link cgView} whose behaviour can be configured by a {@link cgViewDelegate}.
 * 
 * @see cgView
 * @see cgViewDelegate
 */
public interface cgConfigurableView extends cgView, cgViewNodeProxy {
	/**
	 * Set the ViewDelegate.
	 */
	public void setViewDelegate(cgViewDelegate delegate);
	
	/**
	 * @return this cgConfigurableView as Container
	 */
	public Container getAsContainer();
}

/*
 * Hooks that ColorButton calls: a version prefix used for selection, paint hooks run around the
 * default painting, and one setup call for each new button.
 */
package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;

import javax.swing.JButton;

interface ColorButtonRenderingBridge {
	
	public String getMacOSVersion();

	public void preButtonPaint(JButton button, Graphics g);

	public void postButtonPaint(JButton button, Graphics g);

	public void setupCustomLafProperties(JButton button);
}

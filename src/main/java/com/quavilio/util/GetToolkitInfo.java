/*
 * Reports the screen resolution and size from the default AWT Toolkit. When GraphicsEnvironment is
 * headless, where those Toolkit queries throw HeadlessException, it returns fixed fallbacks
 * instead: 96 dots per inch and a 1 by 1 size.
 */
package com.quavilio.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class GetToolkitInfo {

	private static final int DEFAULT_RESOLUTION = 96;

	private static final Dimension DEFAULT_SIZE = new Dimension(1, 1);


	public static final int getScreenResolution() {
		return GraphicsEnvironment.isHeadless() ? DEFAULT_RESOLUTION : Toolkit
				.getDefaultToolkit().getScreenResolution();
	}

	public static final Dimension getScreenSize() {
		return GraphicsEnvironment.isHeadless() ? DEFAULT_SIZE : Toolkit
				.getDefaultToolkit().getScreenSize();
	}


}

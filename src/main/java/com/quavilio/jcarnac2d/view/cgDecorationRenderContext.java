package com.quavilio.jcarnac2d.view;

import java.awt.Graphics2D;

/**
 * Provides context relevant information for rendering pageheaders/footers to Graphics2D.
 * <br> All attributes are read-only.
 */
public class cgDecorationRenderContext {
	
	/**
	 * Graphics2D to be used to render to.
	 */
	private Graphics2D graphics;
	
	/**
	 * Width to render this content into.
	 */
	private double width;
	
	/**
	 * Height to render this content into.
	 */
	private double height;
	
	
	/**
	 * Number representing the current page.
	 */
	private int pageNumber;
	
	/**
	 * Number representing how many pages the print job results in.
	 */
	private int totalNumberPages;
		
	/**
	 * Creates a <code>cgDecorationRenderContext</code>.
	 * 
	 * @param graphics Graphics2D to render to, not null
	 * @param width Width to render this content into, not negative
	 * @param height Height to render this content into, not negative
	 * @param pageNumber Number of the current page, not negative
	 * @param totalNumberPages total number of pages, not negative
	 */
	public cgDecorationRenderContext(Graphics2D graphics, double width, double height, int pageNumber, int totalNumberPages){
		if (pageNumber < 0){
			throw new IllegalArgumentException(messages[2]);
		}
		if (totalNumberPages < 0){
			throw new IllegalArgumentException(messages[1]);
		}
		if (graphics == null){
			throw new IllegalArgumentException(messages[4]);
		}
		if (width < 0){
			throw new IllegalArgumentException(messages[3]);
		}
		if (height < 0){
			throw new IllegalArgumentException(messages[0]);
		}
		this.graphics = graphics;
		this.width = width;
		this.height = height;
		this.pageNumber = pageNumber;
		this.totalNumberPages = totalNumberPages;
	}
	
	
	
	/**
	 * @return Returns the graphics.
	 */
	public Graphics2D getGraphics() {
		return graphics;
	}

	/**
	 * @return the width to render to
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * @return the height to render to
	 */
	public double getHeight() {
		return height;
	}
	
	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @return the total number of pages.
	 */
	public int getTotalNumberPages() {
		return totalNumberPages;
	}
	
	private static final String[] messages = {
					fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
					fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
					fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
					fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
					fromCharBuffer(toCharBuffer("")), //$NON-NLS-1$
					};
	
	private static char[] toCharBuffer(String s){
		final char[] internalData = s.toCharArray();
		if (internalData.length == 1){
			internalData[0] = (char)(internalData[0] ^ 32);
		}
		return internalData;
	}

	private static String fromCharBuffer(char[] internalData){
 	 	for (int i = 0, max = internalData.length; i < max; i++){
 	 		switch (i % 5){
 	 			case 0:
 	 				internalData[i] = (char)(internalData[i] ^ 121);
	 	 			break;
 	 			case 1:
 	 				internalData[i] = (char)(internalData[i] ^ 57);
	 	 			break;
 	 			case 2:
 	 				internalData[i] = (char)(internalData[i] ^ 71);
	 	 			break;
 	 			case 3:
 	 				internalData[i] = (char)(internalData[i] ^ 51);
	 	 			break;
 	 			default:
 	 				internalData[i] = (char)(internalData[i] ^ 32);
 	 		}
 	 	}
 	 	return new String(internalData).intern();
	}
}

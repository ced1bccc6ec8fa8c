/*
 * Static helpers that turn a Swing component into a BufferedImage, either by painting it into an
 * offscreen image or, while a Robot is available, by copying its on-screen pixels. The capturing
 * methods first resolve the target with getSnapComponent and ask the registered providers for hook
 * objects on that target and its direct children. They call preSnapshot on each hook, capture, and
 * then call postSnapshot in a finally block, so the hooks are undone even when the capture throws.
 * The other helpers save images through ImageIO, copy them to the clipboard, scale icons and stamp
 * a title band.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import ru.telbeza.toolkit.gui.snapshot.ImageExporterProvider.ImageExporterActions;

public class ImageExporterFactory {

	//--------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------

	private static Robot 							robot;
	/**
	 * The value multiplies the band height in drawTextOnImage. TOP (1) moves the picture down by
	 * the band so the text sits above it, and BOTOM (0) keeps the picture at the top and writes
	 * below it. setValue changes the shared enum constant, so the change affects every later call.
	 */
	public static enum TextPosition {TOP(1), BOTOM(0);

		private int value;

		TextPosition(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int newValue) {
			this.value = newValue;
		}};

	/**
	 * Turning this off makes every capture paint offscreen instead of reading the screen.
	 */
	private static boolean					isRobotEnabled = true;
	/**
	 * Null until the first addProvider; the order of registration decides which provider wins in
	 * getAction.
	 */
	private static Vector<ImageExporterProvider>	providers;

	//--------------------------------------------------------------------------------
	// Methods - Public - Robot
	//--------------------------------------------------------------------------------

	public static void setRobotEnabled( boolean status ) {
		isRobotEnabled = status;
	}

	public static boolean isRobotEnabled() {
		return isRobotEnabled;
	}

	/**
	 * Returns null while disabled; otherwise it creates the Robot once and reuses it. A failed
	 * creation leaves the field null, so the next call tries again.
	 */
	private static Robot getRobot() {

		if( isRobotEnabled == false ) {
			return null;
		}

		if( robot == null ) {
			try {
				robot = new Robot();
			} catch( AWTException e ) {
				robot = null;
			}
		}
		return robot;
	}

	//--------------------------------------------------------------------------------
	// Methods - Public - Changing default settings
	//--------------------------------------------------------------------------------

	public static void addProvider( ImageExporterProvider provider ) {

		if( providers == null ) {
			providers = new Vector<ImageExporterProvider>();
		}
		providers.add( provider );
	}

	public static ImageExporterActions getAction( Component component ) {

		if( providers == null ) {
			return null;
		}

		// Only the first provider that returns a non-null action is used, so later providers never
		// see a component that an earlier one claimed.
		for( ImageExporterProvider provider : providers ) {
			ImageExporterActions image_action = provider.createAction( component );
			if( image_action != null ) {
				return image_action;
			}
		}
		return null;
	}

	public static Vector<ImageExporterActions> getSpecificActions( Component component ) {

		Vector<ImageExporterActions> specific_components = new Vector<ImageExporterActions>();

		ImageExporterActions action = getAction(component);
		if( action != null) {
			specific_components.add(action);
		}

		// Only direct children are asked, not deeper descendants, and each component contributes
		// at most one action.
		Container container = component instanceof Container ? (Container)component : null;
		if(container!=null){
			for (Component comp : container.getComponents()) {

				ImageExporterActions child_action = getAction(comp);

				if( child_action != null) {
					specific_components.add(child_action);
				}
			}
		}

		return specific_components;
	}

	//--------------------------------------------------------------------------------
	// Methods - Public - Capturing snapshot
	//--------------------------------------------------------------------------------

	public static Component getSnapComponent( Component parent) {
		// Walks the ancestors starting from the component's parent. The first JInternalFrame found
		// yields its content pane, and reaching the top of the hierarchy without one returns the
		// component itself. A button inside an internal frame resolves to that frame's content
		// pane, while a button in a plain JFrame resolves to the button.
		Component c = parent;
		while(parent==null || (parent != parent.getParent())) {
			parent = parent.getParent();
			if(parent instanceof JInternalFrame){
				JInternalFrame intf = (JInternalFrame)parent;
				c = intf.getContentPane();
				parent = null;
			}
			if(parent instanceof JInternalFrame){
				c = parent;
				parent = null;
			}
			if(parent==null) break;
		}
		return c;
	}

	public static BufferedImage exportView( Component c ) throws Exception {

		if( c == null ) {
			return null;
		}

		Component parent = getSnapComponent(c);

		Vector<ImageExporterActions> specific_actions = getSpecificActions(parent);

		// Each hook's postSnapshot is paired with this call in the finally block below.
		for( ImageExporterActions action : specific_actions ) {
			action.preSnapshot();
		}

		BufferedImage image;

		try {
			// Without a Robot the component paints itself into an RGB image of its own size. With
			// one, its on-screen rectangle is copied, which needs the component to be showing
			// because getLocationOnScreen throws otherwise. A zero width or height makes either
			// path throw, and the finally block still runs postSnapshot.
			if( getRobot() == null ) {
				image = new BufferedImage( parent.getWidth(), parent.getHeight(), BufferedImage.TYPE_INT_RGB );
				Graphics2D g = image.createGraphics();
				parent.paint( g );
			} else {
				Rectangle rect = new Rectangle( parent.getLocationOnScreen().x, parent.getLocationOnScreen().y, parent.getWidth(), parent.getHeight() );
				image = getRobot().createScreenCapture( rect );
			}
		} finally {
			for( ImageExporterActions action : specific_actions ) {
				action.postSnapshot();
			}
		}

		return image;
	}

	/**
	 * Captures exactly like the single-argument exportView. For a non-null title it then returns a
	 * copy 50 pixels taller, with the title centred in a band above the picture.
	 */
	public static BufferedImage exportView( Component c, String title ) throws Exception {

		if( c == null ) {
			return null;
		}

		Component parent = getSnapComponent(c);

		Vector<ImageExporterActions> specific_actions = getSpecificActions(parent);

		for( ImageExporterActions action : specific_actions ) {
			action.preSnapshot();
		}

		BufferedImage image;

		try {
			if( getRobot() == null ) {
				image = new BufferedImage( parent.getWidth(), parent.getHeight(), BufferedImage.TYPE_INT_RGB );
				Graphics2D g = image.createGraphics();
				parent.paint( g );
			} else {
				Rectangle rect = new Rectangle( parent.getLocationOnScreen().x, parent.getLocationOnScreen().y, parent.getWidth(), parent.getHeight() );
				image = getRobot().createScreenCapture( rect );
			}
		} finally {
			for( ImageExporterActions action : specific_actions ) {
				action.postSnapshot();
			}
		}

		BufferedImage imageWithTitle;

		// A null title returns the plain capture unchanged.
		if( title != null ) {
			imageWithTitle = drawTextOnImage( title, image, 50, TextPosition.TOP, new Font("Calibri", Font.BOLD, 20));
		}
		else imageWithTitle = image;

		return imageWithTitle;
	}

	/**
	 * Paints the component itself, scaled to the requested size, with no internal-frame lookup, no
	 * provider hooks and no Robot. A 400x200 component exported at 200x200 is scaled by 0.5
	 * horizontally and 1.0 vertically, so its aspect ratio is not kept.
	 */
	public static BufferedImage exportView( Component c, int exportWidth, int exportHeight ) throws Exception {

		if( c == null || exportWidth <= 0 || exportHeight <= 0 ) {
			return null;
		}

		BufferedImage image = new BufferedImage( exportWidth, exportHeight, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = image.createGraphics();
		AffineTransform transform = new AffineTransform();
		transform.scale( (double) exportWidth / c.getWidth(), (double) exportHeight / c.getHeight() );
		g.setTransform( transform );
		c.paint( g );

		return image;
	}

	/**
	 * The selection is in the component's own coordinates, and no provider hooks run.
	 */
	public static BufferedImage exportView( Component c, Rectangle selection ) throws Exception {

		if( c == null || selection == null ) {
			return null;
		}

		if( getRobot() == null ) {
			BufferedImage image = new BufferedImage( (int)selection.getWidth(), (int)selection.getHeight(), BufferedImage.TYPE_INT_RGB );
			Graphics2D g = image.createGraphics();
			// Shifting by minus the selection origin puts that point at the image's top-left
			// corner.
			g.translate( -selection.x, -selection.y );
			c.paint( g );
			return image;
		}

		// The screen grab starts one pixel right of and below the selection and is one pixel
		// narrower and shorter. A selection (10, 20, 100, 50) on a component whose screen origin
		// is (300, 200) captures (311, 221, 99, 49).
		Rectangle rect = new Rectangle( c.getLocationOnScreen().x+selection.x+1, c.getLocationOnScreen().y+selection.y+1,
				(int)selection.getWidth()-1, (int)selection.getHeight()-1 );

		return getRobot().createScreenCapture( rect );
	}

	//--------------------------------------------------------------------------------
	// Methods - Public - Save / Send to file
	//--------------------------------------------------------------------------------

	public static boolean saveImage( BufferedImage image, String path, boolean replace, String type ) throws Exception {

		// Returns false without writing when the image or path is missing, or when the file exists
		// and replace is false; otherwise it returns the result of encodeImage.
		if( image == null || path == null ) {
			return false;
		}

		if( (new File( path ) ).exists() && replace == false ) {
			return false;
		}

		return encodeImage( image, path, type );
	}

	public static boolean encodeImage( BufferedImage image, String path, String type ) throws Exception {

		// type is an ImageIO format name, such as one returned by getAvailableFormats.
		if( image == null || path == null || type == null ) {
			return false;
		}
		// False when no writer handles this image in this format; write errors propagate as
		// exceptions from ImageIO.
		return ImageIO.write( image, type, new File( path ) );
	}

	//--------------------------------------------------------------------------------
	//                            Methods - Public - Other
	//--------------------------------------------------------------------------------

	public static void sendToClipBoard( Image image ) {

		// The clipboard gets the image wrapped in PictureTransferable, with no owner to be told
		// when the contents are replaced.
		PictureTransferable transferable = new PictureTransferable( image );
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents( transferable, null );
	}

	public static void sendToClipBoard( Component c ) throws Exception {
		// Uses the plain exportView, so the providers' hooks run and no title is added.
		sendToClipBoard( exportView( c ) );
	}

	public static ImageIcon getIcon( java.awt.Image image ) {

		if( image == null ) {
			return null;
		}

		// Both sides are forced to 30 pixels, so a 300x100 image becomes a distorted 30x30 icon
		// rather than a letterboxed one.
		return new ImageIcon( image.getScaledInstance( 30, 30, java.awt.Image.SCALE_FAST ) );
	}

	public static BufferedImage toCompatibleImage( BufferedImage image ) {

		GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice d = e.getDefaultScreenDevice();
		GraphicsConfiguration c = d.getDefaultConfiguration();

		// The copy is built by the default screen's configuration, so its pixel layout matches the
		// display it will be drawn on.
		BufferedImage compatibleImage = c.createCompatibleImage( image.getWidth(), image.getHeight() );

		Graphics g = compatibleImage.getGraphics();
		g.drawImage( image, 0, 0, null );
		g.dispose();

		return compatibleImage;
	}

	public static String[] getAvailableFormats() {
		// These names are the values accepted as the type argument of encodeImage and saveImage.
		return ImageIO.getWriterFormatNames();
	}

	public static BufferedImage drawTextOnImage(String text, BufferedImage image, int space, TextPosition position, Font f) {
		// The result is taller than the source by space pixels and is TYPE_INT_RGB, so any
		// transparency in the source ends up over the light gray fill.
		BufferedImage bi = new BufferedImage(image.getWidth(), image.getHeight()+space, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		try {
			//background color
			Color background = new Color(0xeeeeee);
			g2d.setColor(background);
			g2d.fillRect(0, 0,  image.getWidth(), image.getHeight()+space);

			// With TOP the picture starts at y = space; with BOTOM it starts at y = 0.
			g2d.drawImage( image, 0, space*position.value, null );
			// The hints are set after the picture is drawn, so they only affect the text.
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
			g2d.setFont(f);
			FontMetrics fm = g2d.getFontMetrics();
			//title coordinates
			int textWidth = fm.stringWidth(text);
			g2d.setColor(Color.black);
			// The text is centred horizontally, and its baseline sits in the middle of the band,
			// so the glyphs rise above that line. A 400x300 image with space 50 and TOP gives a
			// 400x350 canvas, with the picture at y 50 and the baseline at y 25; with BOTOM the
			// baseline is at 325.
			g2d.drawString(text, bi.getWidth()/2 - textWidth/2, image.getHeight()*(position.value == 1 ? 0 : 1) + space/2);
		} finally {
			g2d.dispose();
		}
		return bi;
	}

	/**
	 * Runs the same hook sequence as exportView but returns named images. A component implementing
	 * GenerateImagesI supplies its own map; otherwise the single capture is stored under the
	 * component's name.
	 */
	public static Map<String, BufferedImage> exportViews( Component c ) {

		if( c == null ) {
			return null;
		}

		Component parent = getSnapComponent(c);

		Vector<ImageExporterActions> specific_actions = getSpecificActions(parent);

		for( ImageExporterActions action : specific_actions ) {
			action.preSnapshot();
		}

		Map<String, BufferedImage> mapImages;

		try {
			if( getRobot() == null ) {
				// The GenerateImagesI check is made on the original component, not on the resolved
				// parent, and in both branches, so the Robot setting does not change what such a
				// component returns.
				if( c instanceof GenerateImagesI )
					mapImages = ((GenerateImagesI) c).generateImages();
				else {
					mapImages = new LinkedHashMap<String, BufferedImage>();
					BufferedImage image = new BufferedImage( parent.getWidth(), parent.getHeight(), BufferedImage.TYPE_INT_RGB );
					Graphics2D g = image.createGraphics();
					parent.paint( g );
					// getName may be null, and a LinkedHashMap accepts that as a key.
					mapImages.put(c.getName(), image);
				}
			} else {
				if( c instanceof GenerateImagesI )
					mapImages = ((GenerateImagesI) c).generateImages();
				else {
					Rectangle rect = new Rectangle( parent.getLocationOnScreen().x, parent.getLocationOnScreen().y, parent.getWidth(), parent.getHeight() );
					BufferedImage image = getRobot().createScreenCapture( rect );
					mapImages = new LinkedHashMap<String, BufferedImage>();
					mapImages.put(c.getName(), image);
				}
			}
		} finally {
			for( ImageExporterActions action : specific_actions ) {
				action.postSnapshot();
			}
		}

		return mapImages;
	}

}

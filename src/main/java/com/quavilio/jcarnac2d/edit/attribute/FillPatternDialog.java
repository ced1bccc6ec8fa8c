/*
 * Presents a modal three-tab dialog where the user picks a gradient sample, a texture sample with
 * background and foreground colors, or an image loaded from disk, and then hands the resulting
 * Paint to a cgFillEditor. Each constructor stores the editor and calls initialize, which sets
 * default colors, builds 16 gradient and 16 texture sample buttons, marks the first of each as
 * selected and lays out the tabs. Button, tab and color handlers update shared fields such as the
 * selected buttons, the colors and selectedTab. OkHandler turns the visible tab's selection into
 * fillPaint and passes it to the editor. setAttribute later writes that paint into a shape's
 * attribute, rebuilding the gradient for the shape's bounds when the gradient tab is selected.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * FillPatternDialog lets the user choose a gradient, texture or image fill.
 */
public class FillPatternDialog  extends JDialog
{
	private static final long serialVersionUID = -8868765856591992144L;
	
	/** Constructs a FillPatternDialog for the given editor. */
	public FillPatternDialog(cgFillEditor editor) {
		// With no owner window given, Swing supplies its shared hidden owner frame; as in the
		// other constructors, the instance is fully built by initialize before it is returned.
		super();
		this.editor = editor;
		initialize();
	}
	/** Constructs a FillPatternDialog with given frame owner. */
	public FillPatternDialog(cgFillEditor editor, Frame frame) {
		super(frame);
		this.editor = editor;
		initialize();
	}
	/** Constructs a FillPatternDialog with given dialog owner. */
	public FillPatternDialog(cgFillEditor editor, Dialog dialog) {
		super(dialog);
		this.editor = editor;
		initialize();
	}
	
	// Public Methods

	/** Applies the chosen fill paint to the attribute of the given shape. */
	public void setAttribute(cgShape shape)
	{
		// On the gradient tab the gradient is rebuilt from this shape's own bounds rather than
		// reusing the preview paint; the editor's transformation is used when present, otherwise a
		// default cgTransformation.
		if(selectedTab==0) {
			cgTransformation trans = null;
			if(editor!=null)
				trans = editor.getTransformation();
			if(trans == null)
				trans = new cgTransformation();
			cgRect rect = shape.getBoundingBox(trans);
			// A null or empty box skips the rebuild and keeps the current fillPaint (the last OK
			// result or the initial green); otherwise the box is mapped through trans and passed
			// with gradientType and both colors to createGradientPaint.
			if(rect!=null && !rect.isEmpty()) {
				rect = trans.transformRect(rect);
				fillPaint = FillPatternGenerator.createGradientPaint(
					gradientType, rect, gradientColor1, gradientColor2);
			}
			cgAttribute attribute = shape.getAttribute();
			if(attribute == null)
				return;
			attribute.setFillStyle(1);
			attribute.setFillColor(fillPaint);
			// With singleItemMode 0 the method ends here; with any other value it continues and
			// writes the same style and paint once more in the tail below.
			if(singleItemMode==0) return;
		}
		// Texture and image tabs come straight here and store whatever paint OkHandler last
		// produced; a shape without an attribute is left unchanged.
		cgAttribute attribute = shape.getAttribute();
		if(attribute == null)
			return;
		attribute.setFillStyle(1);
		attribute.setFillColor(fillPaint);
	}
	
	
	// Private Stuff

	// Private Fields
	
	private cgFillEditor editor;

	// For gradient
	private int gradientType;
	/**
	 * Current gradient colors; the saved copies below are what a cancelled color chooser falls
	 * back to.
	 */
	private Color gradientColor1;
	private Color gradientColor2;
	private Color savedGradientColor1;
	private Color savedGradientColor2;
	private JButton gradientColor1Button;
	private JButton gradientColor2Button;
	/**
	 * Sixteen samples shown in a 4 by 4 grid; selectedGradientButton is the one marked as clicked
	 * and is read by OkHandler.
	 */
	private GradientPaintButton[] gradientButtons = new GradientPaintButton[16];
	private GradientPaintButton selectedGradientButton = null;
	
	// For texture
	private Color backgroundColor;  // back ground color for generate textures
	private Color foregroundColor;  // fore ground color for generate texture
	private Color savedBackgroundColor;  // saved back ground color for generate textures
	private Color savedForegroundColor;  // saved fore ground color for generate textures
	private JButton backgroundButton;
	private JButton foregroundButton;
	private JCheckBox scaledToFitCheckBox;
	/**
	 * Sixteen texture samples; selectedTextureButton supplies createPaint at OK.
	 */
	private TexturePaintButton[] textureButtons = new TexturePaintButton[16];
	private TexturePaintButton selectedTextureButton = null;
	
	// For image
	private ImagePainter imagePainter;
	private Paint fillPaint;  // resulting fill paint
	/**
	 * Index of the visible tab, kept in step by TabChangeHandler: 0 gradient, 1 texture, 2 image.
	 */
	private int selectedTab;

	// Common
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Shared by every dialog instance. A nonzero value makes panels built afterwards show only the
	 * first sample of each kind, makes the color handlers recolor only that first sample, and
	 * changes where setAttribute and OkHandler leave their branches.
	 */
	public static int singleItemMode;

	// read by the attribute editors and dialogs under this name
	public static int controlFlag = 0;
	

	// Encoded strings
	private final static String[] labels = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/** Initialize the layout of this dialog window. */
	private void initialize() {
		// Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog; all
		// visible texts come from ResourceLoader using labels entries as keys.
		setTitle(ResourceLoader.getString(labels[0]));
		setModal(true);
		setSize(360, 450);
		
		// Initialization of gradient
		gradientType = 7;
		// Defaults give a red to green gradient; gradientType starts at 7 and is replaced by the
		// clicked sample's getType once the user picks one.
		gradientColor1 = Color.red;
		gradientColor2 = Color.green;
		savedGradientColor1 = Color.red;
		savedGradientColor2 = Color.green;
		// The button arrays must be filled before the selection lines below dereference element 0
		// and before buildLayout adds them to panels.
		createGradientButtons();
		
		// Initialization of texture
		backgroundColor = Color.white;
		foregroundColor = Color.red;
		savedBackgroundColor = Color.white;
		savedForegroundColor = Color.red;
		createTextureButtons();
		
		// Initialization of image
		fillPaint = Color.green;
		// fillPaint starts as solid green, which setAttribute stores if OK was never pressed and
		// no gradient can be rebuilt; tab 0 matches the first tab added in buildLayout.
		selectedTab = 0;
		
		// Initialization of other components
		selectedGradientButton = gradientButtons[0];
		// The first sample of each kind starts marked as selected, so OkHandler always has a
		// non-null button to read.
		selectedGradientButton.setMouseClickedOnMe(true);
		
		selectedTextureButton = textureButtons[0];
		selectedTextureButton.setMouseClickedOnMe(true);
		
		// Layout comes last because the panels read the colors, the filled button arrays and
		// singleItemMode set or created above.
		buildLayout();
	}
	
	
	/** Create various texture buttons **/
	private void createTextureButtons() {
		// Tile sizes for the texture samples; each Dimension object is shared by several buttons.
		Dimension size4 = new Dimension(4, 4);
		Dimension size8 = new Dimension(8, 8);
		Dimension size12 = new Dimension(12, 12);
		Dimension size16 = new Dimension(16, 16);
		
		// Most samples use the thin solid stroke; the dashed one draws 1 unit and skips 5, a
		// 6-unit cycle, with butt caps.
		BasicStroke solidStroke = new BasicStroke(0.3f);
		float[] dash = {1f, 5f};
		BasicStroke dashStroke = new BasicStroke(0.3f, BasicStroke.CAP_BUTT,
		   BasicStroke.JOIN_BEVEL, 1f, dash, 0f);
		
		// Each button gets a pattern code, a tile size and a stroke; code 25 appears at indices 8,
		// 13, 14 and 15, which differ only by tile size (4 or 8) and solid or dashed stroke.
		textureButtons[ 0] = new TexturePaintButton(
			17,  size4, solidStroke);
		
		textureButtons[ 1] = new TexturePaintButton(
			18,  size4, solidStroke);
		textureButtons[ 2] = new TexturePaintButton(
			19,  size4, solidStroke);
		textureButtons[ 3] = new TexturePaintButton(
			20,  size4, solidStroke);
		textureButtons[ 4] = new TexturePaintButton(
			21,  size4, solidStroke);
		textureButtons[ 5] = new TexturePaintButton(
			22,  size4, solidStroke);
		textureButtons[ 6] = new TexturePaintButton(
			23,  size8, solidStroke);
		textureButtons[ 7] = new TexturePaintButton(
			24,  size8, solidStroke);
		textureButtons[ 8] = new TexturePaintButton(
			25,  size4, solidStroke);
		textureButtons[ 9] = new TexturePaintButton(
			26, size12, solidStroke);
		textureButtons[10] = new TexturePaintButton(
			27, size16, solidStroke);
		textureButtons[11] = new TexturePaintButton(
			28,  size8, solidStroke);
		textureButtons[12] = new TexturePaintButton(
			29,  size4, solidStroke);
		textureButtons[13] = new TexturePaintButton(
			25,  size8, solidStroke);
		textureButtons[14] = new TexturePaintButton(
			25,  size4, dashStroke);
		textureButtons[15] = new TexturePaintButton(
			25,  size8, dashStroke);
	}
	
	
	/** Create various gradient buttons **/
	private void createGradientButtons() {
		// Sample i holds type i + 1, so types 1 to 16 fill the 4 by 4 grid in row order, and a
		// clicked sample's getType becomes gradientType.
		gradientButtons[ 0] = new GradientPaintButton( 1);
		gradientButtons[ 1] = new GradientPaintButton( 2);
		gradientButtons[ 2] = new GradientPaintButton( 3);
		gradientButtons[ 3] = new GradientPaintButton( 4);
		gradientButtons[ 4] = new GradientPaintButton( 5);
		gradientButtons[ 5] = new GradientPaintButton( 6);
		gradientButtons[ 6] = new GradientPaintButton( 7);
		gradientButtons[ 7] = new GradientPaintButton( 8);
		gradientButtons[ 8] = new GradientPaintButton( 9);
		gradientButtons[ 9] = new GradientPaintButton(10);
		gradientButtons[10] = new GradientPaintButton(11);
		gradientButtons[11] = new GradientPaintButton(12);
		gradientButtons[12] = new GradientPaintButton(13);
		gradientButtons[13] = new GradientPaintButton(14);
		gradientButtons[14] = new GradientPaintButton(15);
		gradientButtons[15] = new GradientPaintButton(16);
	}
	
	
	/** Build layout */
	private void buildLayout() {
		// The order of addTab below fixes the indices stored in selectedTab: gradient 0, texture
		// 1, image 2.
		JPanel gradientPanel = createGradientPanel();
		JPanel texturePanel = createTexturePanel();
		JPanel imagePanel = createImagePanel();
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(ResourceLoader.getString(labels[12]), gradientPanel);
		tabbedPane.addTab(ResourceLoader.getString(labels[14]) , texturePanel );
		tabbedPane.addTab(ResourceLoader.getString(labels[11]) , imagePanel   );
		// The listener is attached after all tabs exist, so adding them fires no change event into
		// selectedTab.
		tabbedPane.addChangeListener(new TabChangeHandler());
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 50, 5));
		okButton = new JButton(ResourceLoader.getString( labels[13] ));
		okButton.addActionListener(new OkHandler());
		cancelButton = new JButton(ResourceLoader.getString( labels[10] ));
		cancelButton.addActionListener(new CancelHandler());
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(2, 5));
		// Here labels entries act as BorderLayout constraint strings rather than resource keys.
		contentPane.add(tabbedPane , labels[4]);
		contentPane.add(bottomPanel, labels[9]);
	}
	
	
	/** Create panel for loading image */
	private JPanel createImagePanel() {
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BorderLayout(10, 30));
		
		JPanel samplePanel = new JPanel();
		samplePanel.setLayout(new BorderLayout(0, 0));
		samplePanel.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				ResourceLoader.getString(labels[16])
			)
		);
		// imagePainter previews the loaded image paint and later hands it to OkHandler through
		// getPaint.
		imagePainter = new ImagePainter();
		samplePanel.add(imagePainter, labels[4]);
		
		JButton loadImageButton = new JButton(
			ResourceLoader.getString( labels[17] )
		);
		loadImageButton.addActionListener(new ImageFileChooseHandler());
		// Checked by default; its state is read when an image is loaded and again at OK, where it
		// is pushed into any ScaleableToFit paint.
		scaledToFitCheckBox = new JCheckBox(
			ResourceLoader.getString(labels[15]), true
		);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 10, 10));
		buttonPanel.add(loadImageButton);
		buttonPanel.add(scaledToFitCheckBox);
		
		imagePanel.add(samplePanel, labels[4]);
		imagePanel.add(buttonPanel, labels[9]);
		
		return imagePanel;
	}


	/** Create panel for texture design */
	private JPanel createTexturePanel() {
		// singleItemMode is read once here, so changing it later does not alter the grid already
		// built.
		int mode0or1 = singleItemMode;
		
		JPanel texturePanel = new JPanel();
		texturePanel.setLayout(new BorderLayout(10, 10));
		
		JPanel samplePanel = new JPanel();
		samplePanel.setLayout(new GridLayout(4, 4, 10, 10));
		// With a nonzero mode the loop stops after the first button, leaving a single sample; each
		// added button gets its own selection and hover listeners.
		for( int i = 0; i < textureButtons.length; i++ ) {
			samplePanel.add(textureButtons[i]);
			textureButtons[i].addActionListener(new TSampleShoiceHandler());
			textureButtons[i].addMouseListener(new MouseOnTBtnHandler());
			if(mode0or1!=0) break;
		}
		samplePanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			ResourceLoader.getString( labels[6] )
		));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 4, 10, 10));
		buttonPanel.add(new JLabel(ResourceLoader.getString(labels[8]), JLabel.RIGHT));
		// Color buttons show their color as their background; the color handlers update it after
		// each choice.
		backgroundButton = new JButton();
		backgroundButton.setBackground(backgroundColor);
		backgroundButton.addActionListener(new BackgroundHandler());
		buttonPanel.add(backgroundButton);
		buttonPanel.add(new JLabel(ResourceLoader.getString(labels[7]), JLabel.RIGHT));
		foregroundButton = new JButton();
		foregroundButton.setBackground(foregroundColor);
		foregroundButton.addActionListener(new ForegroundHandler());
		buttonPanel.add(foregroundButton);
		buttonPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			ResourceLoader.getString( labels[3] )
		));
		
		texturePanel.add(buttonPanel, labels[1]);
		texturePanel.add(samplePanel, labels[4]);
		
		return texturePanel;
	}


	/** Create panel for gradient design */
	private JPanel createGradientPanel() {
		// Same snapshot of singleItemMode as in the texture panel, read once at build time.
		int mode0or1 = singleItemMode;
		
		JPanel gradientPanel = new JPanel();
		gradientPanel.setLayout(new BorderLayout(10, 10));
		
		JPanel samplePanel = new JPanel();
		samplePanel.setLayout(new GridLayout(4, 4, 10, 10));
		// With a nonzero mode only the first gradient sample is added and wired.
		for( int i = 0; i < gradientButtons.length; i++ ) {
			samplePanel.add(gradientButtons[i]);
			gradientButtons[i].addActionListener(new GSampleShoiceHandler());
			gradientButtons[i].addMouseListener(new MouseOnGBtnHandler());
			if(mode0or1!=0) break;
		}
		samplePanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			ResourceLoader.getString( labels[6] )
		));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 4, 10, 10));
		buttonPanel.add(new JLabel(ResourceLoader.getString(labels[5]), JLabel.RIGHT));
		gradientColor1Button = new JButton();
		gradientColor1Button.setBackground(gradientColor1);
		gradientColor1Button.addActionListener(new Color1Handler());
		buttonPanel.add(gradientColor1Button);
		buttonPanel.add(new JLabel(ResourceLoader.getString(labels[2]), JLabel.RIGHT));
		gradientColor2Button = new JButton();
		gradientColor2Button.setBackground(gradientColor2);
		gradientColor2Button.addActionListener(new Color2Handler());
		buttonPanel.add(gradientColor2Button);
		buttonPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			ResourceLoader.getString( labels[3] )
		));
		
		gradientPanel.add(buttonPanel, labels[1]);
		gradientPanel.add(samplePanel, labels[4]);
		
		return gradientPanel;
	}

	
	// Getting values

	int getGradientType() {
		// Returns the type of the last clicked gradient sample, or the initial 7 if none was
		// clicked.
		return gradientType;
	}


	private static char[] decodeChars(final String input) {
		// A one-character input is XORed here with 0x66 before decodeString also applies its
		// index-0 key 0x2B; longer inputs pass through as plain char arrays.
		char[] result = input.toCharArray();
		if (result.length == 1) result[0] ^= 0x66;
		return result;
	}

	private static String decodeString(final char[] chars) {
		// Works in place on the given array: each char is XORed with one of five keys chosen by
		// index mod 5, e.g. index 7 falls in case 2 and uses 0x4C. The result is interned, so
		// equal outputs share one String instance.
		int limit = chars.length;
		char[] temporary = chars;
		for (int i = 0; i < limit; i++) {
			switch (i % 5) {
				case 0:
					temporary[i] ^= 0x2B;
					break;
				case 1:
					temporary[i] ^= 0x47;
					break;
				case 2:
					temporary[i] ^= 0x4C;
					break;
				case 3:
					temporary[i] ^= 0x39;
					break;
				default:
					temporary[i] ^= 0x66;
					break;
			}
		}
		return new String(temporary).intern();
	}
	
	
	/**
	 * Implemented by paints that can stretch to the filled area; OkHandler sets this from the
	 * checkbox whichever tab produced the paint.
	 */
	public interface ScaleableToFit {
		boolean isScaledToFit();
		void setScaledToFit(boolean scaledToFit);
	}
	
	
	/** Ok button handler */
	private class OkHandler implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			// The labeled block takes the paint of the visible tab. With singleItemMode 0 each
			// branch leaves the block after assigning; with another value control falls on to the
			// later tests, which cannot match the same selectedTab, so tab 1 still yields the
			// texture paint.
			int mode0 = 0, mode1 = singleItemMode;
			choose: {
				if(selectedTab == 0) {  // Gradient Pattern
					fillPaint = selectedGradientButton.getPaint();
					if(mode1==mode0) break choose;
				}
				if(selectedTab == 1) {  // Texture Pattern
					fillPaint = selectedTextureButton.createPaint();
					if(mode1==mode0) break choose;
				}
				if(selectedTab == 2) {  // Image Pattern
					fillPaint = imagePainter.getPaint();
				}
			}
			
			if(fillPaint instanceof ScaleableToFit) {
				((ScaleableToFit)fillPaint).setScaledToFit(
					scaledToFitCheckBox.isSelected()
				);
			}
			
			// The editor receives the paint before the dialog hides, and hiding is what releases a
			// caller blocked in the modal setVisible.
			editor.setFillPaint(fillPaint);
			FillPatternDialog.this.setVisible(false);
		}
	}
	
	
	/** Cancel button handler */
	private class CancelHandler implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			// Cancel does not call the editor or change fillPaint or gradientType; it only makes
			// the first gradient sample the selected button again.
			selectedGradientButton = gradientButtons[0];
			selectedGradientButton.setMouseClickedOnMe(true);
			FillPatternDialog.this.setVisible(false);
		}
	}


	/** Tab change handler */
	private class TabChangeHandler implements ChangeListener {
		public void stateChanged(ChangeEvent event)
		{
			JTabbedPane tabbedPane = (JTabbedPane) event.getSource();
			// The index follows the tab order set in buildLayout.
			selectedTab = tabbedPane.getSelectedIndex();
		}
	}
	
	/** Get Gradient's 1st color */
	private class Color1Handler implements ActionListener {
		private final static String chooserTitle = decodeString(decodeChars(""));
		public void actionPerformed(ActionEvent event)
		{
			// Local copy of the shared mode, read once per click.
			int singleItemMode = FillPatternDialog.singleItemMode;
			// showDialog returns null when the chooser is cancelled; the saved color then restores
			// the previous choice, so gradientColor1 never stays null.
			gradientColor1 = JColorChooser.showDialog(
				gradientColor1Button,
				ResourceLoader.getString( chooserTitle ),
				gradientColor1
			);
			if (gradientColor1 == null) {
				gradientColor1 = savedGradientColor1;
			}
			savedGradientColor1 = gradientColor1;
			
			gradientColor1Button.setBackground(gradientColor1);
			// Recolors every gradient sample, or only the first when singleItemMode is nonzero,
			// matching the single sample shown in that mode.
			for( int i = 0; i < gradientButtons.length;i++) {
				gradientButtons[i].setColor1(gradientColor1);
				if(singleItemMode!=0) break;
			}
			repaint();
		}

		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Same scheme as the outer helper but with this handler's own five keys, 0x7E being
			// the last.
			if (result.length == 1) result[0] ^= 0x7E;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Index mod 5 picks the key, e.g. index 3 uses 0x6C; the result is interned.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x8;
						break;
					case 1:
						temporary[i] ^= 0x6B;
						break;
					case 2:
						temporary[i] ^= 0x3E;
						break;
					case 3:
						temporary[i] ^= 0x6C;
						break;
					default:
						temporary[i] ^= 0x7E;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
	
	/** Get Gradient's 2nd color */
	private class Color2Handler implements ActionListener {
		private final static String chooserTitle = decodeString(decodeChars(""));
		public void actionPerformed(ActionEvent event)
		{
			int singleItemMode = FillPatternDialog.singleItemMode;
			// A cancelled chooser returns null, so the saved second color is restored before it is
			// stored again as the saved value.
			gradientColor2 = JColorChooser.showDialog(
				gradientColor2Button,
				ResourceLoader.getString( chooserTitle ),
				gradientColor2
			);
			if (gradientColor2 == null) {
				gradientColor2 = savedGradientColor2;
			}
			savedGradientColor2 = gradientColor2;
			
			gradientColor2Button.setBackground(gradientColor2);
			// Every gradient sample gets the new second color, or only the first with a nonzero
			// singleItemMode.
			for( int i = 0; i < gradientButtons.length;i++) {
				gradientButtons[i].setColor2(gradientColor2);
				if(singleItemMode!=0) break;
			}
			repaint();
		}

		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Own key set for this handler; a single character gets an extra XOR with 0x28.
			if (result.length == 1) result[0] ^= 0x28;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Keys repeat every five characters, e.g. index 5 uses 0x34 again.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x34;
						break;
					case 1:
						temporary[i] ^= 0x45;
						break;
					case 2:
						temporary[i] ^= 0x68;
						break;
					case 3:
						temporary[i] ^= 0x3A;
						break;
					default:
						temporary[i] ^= 0x28;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
	
	
	/** Get Textture's background color */
	private class BackgroundHandler implements ActionListener {
		private final static String chooserTitle = decodeString(decodeChars(""));
		public void actionPerformed(ActionEvent event)
		{
			int singleItemMode = FillPatternDialog.singleItemMode;
			// A cancelled chooser returns null, so the saved background color is restored.
			backgroundColor = JColorChooser.showDialog(
				backgroundButton,
				ResourceLoader.getString( chooserTitle ),
				backgroundColor
			);
			if (backgroundColor == null) {
				backgroundColor = savedBackgroundColor;
			}
			savedBackgroundColor = backgroundColor;
			
			backgroundButton.setBackground(backgroundColor);
			// On texture buttons setColor1 takes the background; only the first button is updated
			// with a nonzero singleItemMode.
			for( int i = 0; i < textureButtons.length;i++) {
				textureButtons[i].setColor1(backgroundColor);
				if(singleItemMode!=0) break;
			}
			repaint();
		}

		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Own key set for this handler; a single character gets an extra XOR with 0x5B.
			if (result.length == 1) result[0] ^= 0x5B;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Index mod 5 picks the key, e.g. index 1 uses 0xD; the result is interned.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x8;
						break;
					case 1:
						temporary[i] ^= 0xD;
						break;
					case 2:
						temporary[i] ^= 0x7;
						break;
					case 3:
						temporary[i] ^= 0x27;
						break;
					default:
						temporary[i] ^= 0x5B;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
	
	/** Get Textture's foreground color */
	private class ForegroundHandler implements ActionListener {
		private final static String chooserTitle = decodeString(decodeChars(""));
		public void actionPerformed(ActionEvent event)
		{
			int singleItemMode = FillPatternDialog.singleItemMode;
			// A cancelled chooser returns null, so the saved foreground color is restored.
			foregroundColor = JColorChooser.showDialog(
				foregroundButton,
				ResourceLoader.getString( chooserTitle ),
				foregroundColor
			);
			if (foregroundColor == null) {
				foregroundColor = savedForegroundColor;
			}
			savedForegroundColor = foregroundColor;
			
			foregroundButton.setBackground(foregroundColor);
			// On texture buttons setColor2 takes the foreground; only the first button is updated
			// with a nonzero singleItemMode.
			for( int i = 0; i < textureButtons.length;i++) {
				textureButtons[i].setColor2(foregroundColor);
				if(singleItemMode!=0) break;
			}
			repaint();
		}

		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Own key set for this handler; a single character gets an extra XOR with 0x66.
			if (result.length == 1) result[0] ^= 0x66;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Index mod 5 picks the key, e.g. index 2 uses 0x19; the result is interned.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x20;
						break;
					case 1:
						temporary[i] ^= 0x21;
						break;
					case 2:
						temporary[i] ^= 0x19;
						break;
					case 3:
						temporary[i] ^= 0x40;
						break;
					default:
						temporary[i] ^= 0x66;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
	
	/** Get Gradient's style */
	private class GSampleShoiceHandler implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			// Clears the mark on the previous sample, marks the clicked one and copies its type
			// into gradientType, which setAttribute uses when rebuilding the gradient.
			Object source = event.getSource();
			if( source instanceof GradientPaintButton ) {
				if( selectedGradientButton !=null ) {
					selectedGradientButton.setMouseClickedOnMe(false);
				}
				selectedGradientButton = (GradientPaintButton) source;
				gradientType = ((GradientPaintButton)source).getType();
				selectedGradientButton.setMouseClickedOnMe(true);
			}
			repaint();
		}
	}
	
	
	/** Get Texture's style */
	private class TSampleShoiceHandler implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			// Only the selection changes here; the texture paint itself is made by createPaint
			// when OK is pressed.
			if( source instanceof TexturePaintButton ) {
				if( selectedTextureButton != null ) {
					selectedTextureButton.setMouseClickedOnMe(false);
				}
				selectedTextureButton = (TexturePaintButton) source;
				selectedTextureButton.setMouseClickedOnMe(true);
			}
			repaint();
		}
	}
	
	
	/** Mouse on gradient button */
	private class MouseOnGBtnHandler extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent event)
		{
			// Hover state is kept per button; the whole dialog repaints so the highlight shows at
			// once.
			Object source = event.getSource();
			if( source instanceof GradientPaintButton ) {
				((GradientPaintButton)source).setMouseOnMe(true);
			}
			repaint();
		}
		
		@Override
		public void mouseExited(MouseEvent event)
		{
			Object source = event.getSource();
			if( source instanceof GradientPaintButton ) {
				((GradientPaintButton)source).setMouseOnMe(false);
			}
			repaint();
		}
	}
	
	
	/** Mouse on texture button */
	private class MouseOnTBtnHandler extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent event)
		{
			// Same hover handling as for gradient samples, applied to texture samples.
			Object source = event.getSource();
			if( source instanceof TexturePaintButton ) {
				((TexturePaintButton)source).setMouseOnMe(true);
			}
			repaint();
		}
		@Override
		public void mouseExited(MouseEvent event)
		{
			Object source = event.getSource();
			if( source instanceof TexturePaintButton ) {
				((TexturePaintButton)source).setMouseOnMe(false);
			}
			repaint();
		}
	}
	
	
	/** Load image file handler */
	private class ImageFileChooseHandler implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			// The start directory is assembled from message strings around a system property read
			// twice.
			String path = messages[2]
				+ System.getProperty( messages[0] )
				+ System.getProperty( messages[0] ) 
				+ messages[1];
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File(path));
			fc.setFileFilter(new ImageFileFilter());
			// Only an approved choice is loaded; a file that fails to load returns early and
			// leaves the preview unchanged.
			if (fc.showOpenDialog(FillPatternDialog.this)==JFileChooser.APPROVE_OPTION)
			{
				BufferedImage image = loadImage(
					fc.getSelectedFile().getAbsolutePath()
				);
				if(image == null) return;
				
				// The rectangle sits at the origin with the image's own size, e.g. 200 by 100, and
				// is passed with the current checkbox state to FitTexturePaint.
				Rectangle2D r = new java.awt.geom.Rectangle2D.Double(
					0, 0, image.getWidth(), image.getHeight()
				);
				
				FitTexturePaint paint = new FitTexturePaint(
					image, r, scaledToFitCheckBox.isSelected()
				);
				
				imagePainter.setPaint(paint);
				
				repaint();
			}
		}
		
		private BufferedImage loadImage(String path)
		{
			// MediaTracker blocks until the Toolkit image is fully loaded, so width and height are
			// known afterwards; an interrupt is rethrown unchecked with the path in its message.
			MediaTracker tracker = new MediaTracker(FillPatternDialog.this);
			Image image = Toolkit.getDefaultToolkit().getImage(path);
			tracker.addImage(image, 0);
			try
			{
				tracker.waitForAll();
			}
			catch(InterruptedException ex)
			{
				throw new RuntimeException(messages[3] + path, ex);
			}
			// A load error yields null, which the caller treats as no image.
			if(tracker.isErrorID(0)) return null;
			
			int w = image.getWidth(null), h = image.getHeight(null);
			// Copying into a TYPE_INT_RGB buffer gives an opaque BufferedImage; transparent source
			// pixels end up over the buffer's initial black.
			BufferedImage bimage =
			new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = bimage.createGraphics();
			// dispose runs in finally, so the Graphics is released even if drawing throws.
			try { g2.drawImage(image, 0, 0, null); }
			finally { g2.dispose(); }
			
			return bimage;
		}
		
		// Messages
		private static final String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};

		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Own key set for this handler; a single character gets an extra XOR with 0x3C.
			if (result.length == 1) result[0] ^= 0x3C;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Index mod 5 picks the key, e.g. index 4 uses 0x3C; the result is interned.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x4;
						break;
					case 1:
						temporary[i] ^= 0x36;
						break;
					case 2:
						temporary[i] ^= 0xF;
						break;
					case 3:
						temporary[i] ^= 0x33;
						break;
					default:
						temporary[i] ^= 0x3C;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
	
	/** Selects image files and directories. */
	private static class ImageFileFilter extends FileFilter {
		/**
		 * Entry 0 is the resource key for the description; entries 1 and 2 are file name suffixes.
		 */
		private static final String[] filterStrings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};

		@Override
		public boolean accept(File f) {
			// Names are lowercased before the suffix test, so a lowercase suffix matches any
			// letter case; directories always pass so the user can browse into them.
			return (f.getName().toLowerCase().endsWith(filterStrings[1]) ||
				f.getName().toLowerCase().endsWith(filterStrings[2]) ||
				f.isDirectory());
		}
		
		@Override
		public String getDescription() {
			return ResourceLoader.getString( filterStrings[0] );
		}
		private static char[] decodeChars(final String input) {
			char[] result = input.toCharArray();
			// Own key set for this filter; a single character gets an extra XOR with 0x29.
			if (result.length == 1) result[0] ^= 0x29;
			return result;
		}

		private static String decodeString(final char[] chars) {
			// Index mod 5 picks the key, e.g. index 0 uses 0x63; the result is interned.
			int limit = chars.length;
			char[] temporary = chars;
			for (int i = 0; i < limit; i++) {
				switch (i % 5) {
					case 0:
						temporary[i] ^= 0x63;
						break;
					case 1:
						temporary[i] ^= 0x4B;
						break;
					case 2:
						temporary[i] ^= 0x44;
						break;
					case 3:
						temporary[i] ^= 0x2A;
						break;
					default:
						temporary[i] ^= 0x29;
						break;
				}
			}
			return new String(temporary).intern();
		}
	}
	
}

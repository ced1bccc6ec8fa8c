/*
 * Swing panel that lets the user opt into PDF output, choose an output file and a watermark image,
 * and optionally open an advanced PDF print dialog. The checkbox enables or disables the output
 * and watermark controls, both separators and the advanced button together. updateData hands the
 * chosen path and the attribute set to the parent listener when the box is checked and sends a
 * reset otherwise. resetData unchecks the box and also sends a reset.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.view.cgPDFPrinterJob;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Provides the GUI for printing to a PDF file.
 */
class cgPDFPrintingPanel extends cgPrintPanel
{
	/**
	 * Interface for communicating the chosen PDF settings to the parent
	 */
	interface cgPDFSettingsListener
	{
		/**
		 * Called from updateData with the output path as typed and the attribute set that was
		 * shown in the advanced dialog.
		 */
		void requestPDFOutput(String fileName, PrintRequestAttributeSet attributes);
		/**
		 * Called from resetData and from updateData when PDF output is not selected.
		 */
		void reset();
	}
	
	/**
	 * Must be non-null, because the constructor's resetData call already invokes it.
	 */
	private cgPDFSettingsListener settingsListener;

	private JCheckBox pdfCheckBox;
	
	private JLabel pdfLabel;

	JTextField outputFileField; 

	JButton outputBrowseButton;

	JLabel outputLabel;

	JTextField watermarkField;

	JButton watermarkBrowseButton;

	JLabel watermarkLabel;

	JButton advancedButton;

	JComponent outputSeparator;

	JComponent watermarkSeparator;

	/**
	 * Passed to the advanced dialog's printDialog and later to requestPDFOutput; resetData does
	 * not clear it.
	 */
	PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

	/**
	 * Created in addListeners rather than createControls, so it stays null until the constructor
	 * has run addListeners.
	 */
	JFileChooser outputFileChooser;	
	
	JFileChooser watermarkFileChooser;
	
	/**
	 * Index 14 goes to the superclass constructor, indexes 2 to 8 are ResourceLoader keys for
	 * labels and separator titles, and indexes 7 and 9 to 13 are FormLayout column and row specs
	 * used in buildPanel.
	 */
	private static final String[] strings = {
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
			xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars(""))
		};

	public cgPDFPrintingPanel(cgPDFSettingsListener listener)
	{
		super(strings[14]);
		this.settingsListener = listener;
		// createControls must run first, because buildPanel and addListeners dereference the
		// controls it creates.
		createControls();
		this.setComponent(buildPanel());
		addListeners();
		// Runs last, so the item listener is already attached and the parent receives an initial
		// reset.
		resetData();
	}

	private void addListeners()
	{
		// PDF checkbox
		pdfCheckBox.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				// Only a SELECTED change enables the controls; any other change disables them.
				boolean status = false;

				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					status = true;
				}

				outputFileField.setEnabled(status);
				outputBrowseButton.setEnabled(status);
				outputLabel.setEnabled(status);
				watermarkField.setEnabled(status);
				watermarkBrowseButton.setEnabled(status);
				watermarkLabel.setEnabled(status);
				watermarkField.setEnabled(status);
				advancedButton.setEnabled(status);

				outputSeparator.setEnabled(status);

				watermarkSeparator.setEnabled(status);

			}
		});

		// ---------------Output panel----------------------------------------------------------------

		// file chooser
		outputFileChooser = new JFileChooser();
		// Accepts directories so the user can navigate, plus files whose lower-cased name ends
		// with the first entry of this filter's own table.
		outputFileChooser.setFileFilter(new FileFilter()
		{
			private final String[] strings = {
				xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars(""))
			};
			
			
			public boolean accept(File f)
			{
				if (f.isDirectory())
				{
					return true;
				} 
				String name = f.getName().toLowerCase();
				if (name.endsWith(strings[0]))
				{
					return true;
				}
				return false;
			}

			public String getDescription()
			{
				return strings[1];
			}

			private char[] toXorKeyChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length == 1) {
					chars[0] = (char) (chars[0] ^ 34);
				}
				return chars;
			}

			private String xorDecode(char[] s) {
				for (int i = 0, l = s.length; i < l; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 70;
						break;
					case 1:
						key = 98;
						break;
					case 2:
						key = 58;
						break;
					case 3:
						key = 113;
						break;
					default:
						key = 34;
						break;
					}
					s[i] = (char) (s[i] ^ key);
				}
				return new String(s).intern();
			}
		});
		outputFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		outputFileChooser.setSelectedFile(new File(strings[1]));
		outputFileChooser.setMultiSelectionEnabled(false);

		// browse button
		outputBrowseButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Only an approved dialog updates the field; cancelling leaves the previous text.
				if (outputFileChooser.showSaveDialog(getComponent()) == JFileChooser.APPROVE_OPTION)
				{
					File file = outputFileChooser.getSelectedFile();

					try
					{
						// The canonical path resolves relative parts and links; if that throws
						// IOException, the absolute path is used instead.
						String canonicalPath = file.getCanonicalPath();
						outputFileField.setText(canonicalPath);
					} catch (IOException e1)
					{
						outputFileField.setText(file.getAbsolutePath());
					}
				}
			}
		});

		// ---------------Watermark panel---------------------------------------------------------------

		// file chooser
		watermarkFileChooser = new JFileChooser();
		// Accepts directories plus files whose lower-cased name ends with any of four suffixes
		// from this filter's table.
		watermarkFileChooser.setFileFilter(new FileFilter()
		{
			private final String[] strings = {
					xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
					xorDecode(toXorKeyChars("")), xorDecode(toXorKeyChars("")),
					xorDecode(toXorKeyChars(""))
				};
			
			
			public boolean accept(File f)
			{
				if (f.isDirectory())
				{
					return true;
				} 
				else if (f.getName().toLowerCase().endsWith(strings[2])
						|| f.getName().toLowerCase().endsWith(strings[3])
						|| f.getName().toLowerCase().endsWith(strings[0])
						|| f.getName().toLowerCase().endsWith(strings[1]))
				{
					return true;
				}
				return false;
			}

			public String getDescription()
			{
				return strings[4];
			}

			private char[] toXorKeyChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length == 1) {
					chars[0] = (char) (chars[0] ^ 21);
				}
				return chars;
			}

			private String xorDecode(char[] s) {
				for (int i = 0, l = s.length; i < l; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 71;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 72;
						break;
					case 3:
						key = 78;
						break;
					default:
						key = 21;
						break;
					}
					s[i] = (char) (s[i] ^ key);
				}
				return new String(s).intern();
			}
		});
		watermarkFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		watermarkFileChooser.setSelectedFile(new File(strings[0]));
		watermarkFileChooser.setMultiSelectionEnabled(false);

		// browse button
		watermarkBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A save dialog lets the user type a name that does not exist yet; updateData
				// later ignores a watermark path that is not an existing file.
				if (watermarkFileChooser.showSaveDialog(getComponent()) == JFileChooser.APPROVE_OPTION)
				{
					File file = watermarkFileChooser.getSelectedFile();

					try
					{
						String canonicalPath = file.getCanonicalPath();
						watermarkField.setText(canonicalPath);
					} catch (IOException e1)
					{
						watermarkField.setText(file.getAbsolutePath());
					}
				}
			}
		});

		// -------------------Advanced-------------------------------------------------------------
		advancedButton.addActionListener(new ActionListener()
		{
			// Computed once when the listener is created and reused on every click.
			private final String printerTitle = xorDecode(toXorKeyChars(""));
			public void actionPerformed(ActionEvent e)
			{
				// Each click builds a new job writing to an in-memory stream, used here only to
				// show the dialog against the shared printAttributes.
				new cgPDFPrinterJob(new ByteArrayOutputStream(), printerTitle).printDialog(printAttributes);
			}

			private char[] toXorKeyChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length == 1) {
					chars[0] = (char) (chars[0] ^ 51);
				}
				return chars;
			}

			private String xorDecode(char[] s) {
				for (int i = 0, l = s.length; i < l; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 24;
						break;
					case 1:
						key = 118;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 122;
						break;
					default:
						key = 51;
						break;
					}
					s[i] = (char) (s[i] ^ key);
				}
				return new String(s).intern();
			}
		});
	}

	private void createControls()
	{
		pdfCheckBox = new JCheckBox();
		
		// Label and button texts are looked up through ResourceLoader by key from the string
		// table.
		pdfLabel = new JLabel(ResourceLoader.getString(strings[3])
				+ "", JLabel.LEFT);
		
		outputLabel = new JLabel(ResourceLoader.getString(strings[5])
				+ "");
		// Dependent controls start disabled; the checkbox listener enables them once PDF output is
		// selected.
		outputLabel.setEnabled(false);

		outputFileField = new JTextField();
		outputFileField.setEnabled(false);

		outputBrowseButton = new JButton(" " + ResourceLoader.getString(strings[6]) + " ");
		outputBrowseButton.setEnabled(false);

		watermarkField = new JTextField();
		watermarkField.setEnabled(false);
		// Stays blank if no watermark is stored or if reading its path throws SecurityException.
		String watermarkPath = "";
		File wmFile = cgPDFProperties.getWatermark();
		if (wmFile != null)
		{
			try
			{
				try
				{
					// Uses the same fallback from canonical to absolute path as the browse
					// buttons.
					watermarkPath = wmFile.getCanonicalPath();
				} catch (IOException e)
				{
					watermarkPath = wmFile.getAbsolutePath();
				}
			} catch (SecurityException e)
			{
			}
		}
		watermarkField.setText(watermarkPath);

		watermarkLabel = new JLabel(ResourceLoader.getString(strings[4]),
				JLabel.LEFT);
		watermarkLabel.setEnabled(false);

		watermarkBrowseButton = new JButton(" " + ResourceLoader.getString(strings[6]) + " ");
		watermarkBrowseButton.setEnabled(false);

		advancedButton = new JButton(ResourceLoader.getString(strings[2]
				));
		advancedButton.setEnabled(false);
	}

	private JPanel buildPanel()
	{
		// ---------------Output panel----------------------------------------------------------------

		FormLayout outputPanelLayout = new FormLayout(
				strings[10], ""
						+ outputFileField.getPreferredSize().height + strings[12]);

		CellConstraints constraints = new CellConstraints();

		PanelBuilder outputPanelBuilder = new PanelBuilder(outputPanelLayout);

		// Components go in columns 1, 3 and 5, and columns 2 and 4 hold no component.
		int currentColumn = 1;
		int currentRow = 1;

		outputPanelBuilder.add(outputLabel, constraints.xy(currentColumn,
				currentRow));
		currentColumn += 2;

		outputPanelBuilder.add(outputFileField, constraints.xy(currentColumn,
				currentRow));
		currentColumn += 2;

		outputPanelBuilder.add(outputBrowseButton, constraints.xy(currentColumn,
				currentRow));

		// ---------------- watermark panel -----------------------------------------

		FormLayout watermarkPanelLayout = new FormLayout(
				strings[13],
				""
						+ watermarkField.getPreferredSize().height + strings[12]);

		constraints = new CellConstraints();

		PanelBuilder watermarkPanelBuilder = new PanelBuilder(
				watermarkPanelLayout);

		currentColumn = 1;
		currentRow = 1;

		watermarkPanelBuilder.add(watermarkLabel, constraints.xy(
				currentColumn, currentRow));
		currentColumn += 2;

		watermarkPanelBuilder.add(watermarkField, constraints.xy(
				currentColumn, currentRow));
		currentColumn += 2;

		watermarkPanelBuilder.add(watermarkBrowseButton, constraints.xy(
				currentColumn, currentRow));

		// --------------main panel----------------------------------------------------------------

		FormLayout baseLayout = new FormLayout(strings[9], strings[11]);

		constraints = new CellConstraints();

		PanelBuilder baseBuilder = new PanelBuilder(baseLayout);

		// Content starts at column 3, row 2, and advances two rows at a time; separators start one
		// column to the left and span four columns, while content spans three.
		currentColumn = 3;
		currentRow = 2;

		outputSeparator = baseBuilder.addSeparator(getName(),
				constraints.xyw(currentColumn - 1, currentRow, 4));
		outputSeparator.setEnabled(false);
		currentRow += 2;
		
		baseBuilder.add(pdfLabel, constraints.xyw(currentColumn, currentRow, 1));
		baseBuilder.add(pdfCheckBox, constraints.xyw(currentColumn + 2, currentRow, 1));
		
		currentRow += 2;

		baseBuilder.add(outputPanelBuilder.getPanel(), constraints.xyw(
				currentColumn, currentRow, 3));
		currentRow += 2;
		
		watermarkSeparator = baseBuilder.addSeparator(
				ResourceLoader.getString(strings[8]),
				constraints.xyw(currentColumn - 1, currentRow, 4));
		watermarkSeparator.setEnabled(false);
		currentRow += 2;
		baseBuilder.add(watermarkPanelBuilder.getPanel(), constraints.xyw(
				currentColumn, currentRow, 3));
		currentRow += 2;
		// The advanced button is added only when cgPDFProperties allows it; otherwise it is still
		// created and wired but never shown.
		if (cgPDFProperties.showAdvancedPDFPrintDialog())
		{
			JPanel pnl = new JPanel();
			pnl.setLayout(new FormLayout(strings[7], strings[7]));
			pnl.add(advancedButton, constraints.xy(1, 1));
			baseBuilder.add(pnl, constraints.xyw(currentColumn, currentRow, 3));
		}
		return baseBuilder.getPanel();
	}

	/**
	 * Restores the initial state of the panel values
	 *  
	 */
	@Override
	public void resetData()
	{
		// PDF output can be chosen only when cgPrinter allows PDF printing.
		pdfCheckBox.setEnabled(cgPrinter.isAllowedPDFPrinting());
		if (pdfCheckBox.isSelected()) 
		{
			// When the box is enabled, a simulated click unchecks it and fires the item listener,
			// which disables the dependent controls.
			pdfCheckBox.doClick();
		}
		settingsListener.reset();
	}

	/**
	 * Updates the state of printing properties to reflect values chosen by the
	 * user
	 *  
	 */
	@Override
	public void updateData()
	{
		if (pdfCheckBox.isSelected())
		{
			// watermark image
			File wmImage = new File(watermarkField.getText());
	
			try
			{
				// The watermark is stored only if the typed path names an existing regular file;
				// otherwise, or if the checks throw SecurityException, the previously stored
				// watermark stays.
				if (wmImage.exists() && wmImage.isFile())
				{
					cgPDFProperties.setWatermark(wmImage);
				}
			} catch (SecurityException e)
			{
			}
			// The output path is passed on as typed, without the existence check applied to the
			// watermark.
			settingsListener.requestPDFOutput(outputFileField.getText(), printAttributes);
			if (!cgPrintDialog.stopAfterFirst) return;
		}
		settingsListener.reset();
	}

	/**
	 * A single-character input gets an extra XOR with 25 before xorDecode; longer inputs pass
	 * through unchanged.
	 */
	private static char[] toXorKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 25);
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned result.
	 */
	private static String xorDecode(char[] s) {
		for (int i = 0, l = s.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 25;
				break;
			}
			s[i] = (char) (s[i] ^ key);
		}
		return new String(s).intern();
	}
}

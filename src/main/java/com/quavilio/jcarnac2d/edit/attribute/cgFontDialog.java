/*
 * Provides a modal font chooser with family, style and size lists, read-only fields echoing each
 * choice, and a preview field. Each list's selection handler updates the fields and calls
 * updateFont, which builds selectedFont from the field text, so the fields, not the lists, are the
 * source of the font. setSelectedFont loads an existing font into the lists and fields. OK passes
 * the result back to cgFontEditor.setFont; Cancel only hides the dialog.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>cgFontDialog</code> controls the selection of a new or existing font definition. 
 */
class cgFontDialog extends JDialog
{
	private static final long serialVersionUID = 8650468867375540434L;
/** Font family field. */
  private JTextField familyField;
  /** Font style field. */
  private JTextField styleField;
  /** Font size field. */
  private JTextField sizeField;
  /** Font family list. */
  private JList familyList;
  /** Font style list. */
  private JList styleList;
  /** Font size list. */
  private JList sizeList;
  /** Text preview field. */
  private JTextField previewField;
  /** OK button. */
  private JButton okButton;
  /** Cancel button. */
  private JButton cancelButton;
  /** Selected font. */
  private Font selectedFont;
  /** Bold is true when the bold style is selected. */
  private boolean bold = false;
  /** Italic is true when the italic style is selected. */
  private boolean italic = false;
  /** Controller that initiates the dialog. */
  private cgFontEditor editor;
  /**
   * Decoded once when the class loads, by the outer helpers below. Most entries are ResourceLoader
   * keys for titles and labels. Some are used as they are: as size list entries, as the size
   * field's starting text and as the preview's BorderLayout constraint.
   */
  private static final String[] labels = new String[]{
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")) };
  
  /**
   * Creates an instance of this class.
   * @param editor Reference to the cgFontEditor that initiated this dialog.
   */
  public cgFontDialog(cgFontEditor editor)
  {
    setTitle(ResourceLoader.getString(labels[0]));
    // Being modal, showing this dialog blocks the caller until the OK or Cancel handler hides it.
    setModal(true);
    setSize(420, 340);
    
    this.editor = editor;
    
    // The components must exist before the listeners below are attached to them.
    initComponents();

    familyList.addListSelectionListener(new FontNameHandler());
    styleList.addListSelectionListener(new FontStyleHandler());
    sizeList.addListSelectionListener(new FontSizeHandler());

    okButton.addActionListener(new FontOkHandler());
    cancelButton.addActionListener(new CancelHandler());
  }
  
  public Font getSelectedFont()
  {
    return selectedFont;
  }
  
  /**
   * Selecting list values can fire the selection handlers, which rebuild selectedFont from partly
   * updated fields. The assignment at the end makes the passed font the final result.
   */
  public void setSelectedFont(Font font)
  {
    familyList.setSelectedValue(font.getFamily(), true);
    familyField.setText(font.getFamily());

    // Same order as the style list and the cases in FontStyleHandler, so one index picks the
    // matching name.
    String[] fontStyleNames = new String[] { 
        ResourceLoader.getString(labels[23])
       ,ResourceLoader.getString(labels[20])
       ,ResourceLoader.getString(labels[2])
       ,ResourceLoader.getString(labels[15]) };
    // Italic adds 1 and bold adds 2, giving the list index. For example, a bold italic font gives
    // 0 + 1 + 2 = 3, the fourth entry.
    int selectedStyleIndex=0;
    if (font.isItalic())
      selectedStyleIndex++;
    if (font.isBold())
      selectedStyleIndex=selectedStyleIndex+2;
    styleList.setSelectedIndex(selectedStyleIndex);
    styleField.setText(fontStyleNames[selectedStyleIndex]);
    
    Integer size = new Integer(font.getSize());
    ListModel model = sizeList.getModel();
    // Each entry is parsed and compared with the font size. The last match stays selected. If
    // nothing matches, the list keeps its earlier selection, but the field still shows the real
    // size.
    for (int i=0; i<model.getSize(); i++)
      if (Integer.parseInt(model.getElementAt(i).toString())==size.intValue())
        sizeList.setSelectedIndex(i);
    sizeField.setText(size.toString());

    // Set after the list updates so that interim fonts from the handlers are replaced.
    this.selectedFont = font;
    previewField.setFont(font);
  }
  
  private void initComponents()
  {
    getContentPane().setLayout(new GridBagLayout() );
    
    JLabel fontLabel = new JLabel(ResourceLoader.getString(labels[27]));
    JLabel styleLabel = new JLabel(ResourceLoader.getString(labels[25]));
    JLabel sizeLabel = new JLabel(ResourceLoader.getString(labels[9]));

    familyField = new JTextField(ResourceLoader.getString(labels[5]));
    styleField = new JTextField(ResourceLoader.getString(labels[23]));
    // The size field starts with a raw label entry, not a resource string. updateFont parses this
    // text as an integer.
    sizeField = new JTextField(labels[8]);
    familyField.setEditable(false);
    familyField.setBackground(Color.white);
    styleField.setEditable(false);
    styleField.setBackground(Color.white);
    sizeField.setEditable(false);
    sizeField.setBackground(Color.white);

    // Fonts installed on the local machine, so the family list differs between systems. Index 0 is
    // preselected.
    String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    familyList  = new JList(fontNames);
    familyList.setSelectedIndex(0);    
    styleList = new JList(new String[] { ResourceLoader.getString(labels[23])
       ,ResourceLoader.getString(labels[20])
       ,ResourceLoader.getString(labels[2])
       ,ResourceLoader.getString(labels[15]) });
    styleList.setSelectedIndex(0);    
    
    // Entries are shown and parsed as given. FontSizeHandler copies the chosen one into sizeField.
    sizeList = new JList(new String[] { "", "", labels[8],labels[21],labels[22],
      labels[18],labels[10],labels[17],labels[4],labels[3],
      labels[6],labels[26],labels[1],labels[19],labels[14],
      labels[7]});
    sizeList.setSelectedIndex(0);    

    previewField = new JTextField(ResourceLoader.getString(labels[13]));

    JPanel optionsPanel = new JPanel();
    optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),ResourceLoader.getString(labels[12])));
    optionsPanel.setLayout(new BorderLayout(0, 0));
    optionsPanel.add(previewField, labels[24]);

    okButton = new JButton(ResourceLoader.getString(labels[11]));
    cancelButton = new JButton(ResourceLoader.getString(labels[16]));

    // One constraints object is shared by every addToLayout call. GridBagLayout copies the
    // constraints on add, so later changes do not affect components already added.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    gridBagConstraints.weightx = 100;
    gridBagConstraints.weighty = 100;

    JScrollPane fontNamesScrollPane = new JScrollPane(familyList);
    JScrollPane fontStylesScrollPane = new JScrollPane(styleList);
    JScrollPane fontSizesScrollPane = new JScrollPane(sizeList);
  
    // The lists take rows 2 to 7. The family list spans columns 0 and 1, style uses column 2 and
    // size column 3. All cells use BOTH fill with equal weights.
    addToLayout(fontNamesScrollPane,  gridBagConstraints, 0, 2, 2, 6);   
    addToLayout(fontStylesScrollPane, gridBagConstraints, 2, 2, 1, 6);    
    addToLayout(fontSizesScrollPane,  gridBagConstraints, 3, 2, 1, 6);
    
    // From here on, labels, fields, preview and buttons stretch only horizontally.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    
    addToLayout(fontLabel,  gridBagConstraints, 0, 0, 2, 1);
    addToLayout(styleLabel, gridBagConstraints, 2, 0, 1, 1);
    addToLayout(sizeLabel,  gridBagConstraints, 3, 0, 1, 1);

    addToLayout(familyField,  gridBagConstraints, 0, 1, 2, 1);
    addToLayout(styleField,   gridBagConstraints, 2, 1, 1, 1);
    addToLayout(sizeField,    gridBagConstraints, 3, 1, 1, 1);

    // The preview spans rows 8 to 12 at the left, while OK (row 9) and Cancel (row 11) sit in
    // column 3 beside it.
    addToLayout(optionsPanel, gridBagConstraints, 0, 8, 2, 5);

    addToLayout(okButton,     gridBagConstraints, 3,  9, 1, 1);
    addToLayout(cancelButton, gridBagConstraints, 3, 11, 1, 1);
  }

  /**
   * Overwrites position and span on the shared constraints, then adds the component with them.
   */
  private void addToLayout(Component component,
                           GridBagConstraints gridBagConstraints,
                           int x, int y,
                           int width, int height)
  {
    gridBagConstraints.gridx = x;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = width;
    gridBagConstraints.gridheight = height;
    getContentPane().add(component, gridBagConstraints);
  }

  /**
   * Copies the chosen family into familyField, and updateFont reads the family from there.
   */
  private class FontNameHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      String family = (String)familyList.getSelectedValue();
      familyField.setText(family);
      updateFont();
    }
  }
  
  private class FontStyleHandler implements ListSelectionListener
  {
	 /**
	  * Decoded with this class's own helpers, whose keys differ from the outer class's, so
	  * swapping helpers would change the result.
	  */
	 private static final String[] styleNames = new String[] {
		 xorToString(toCharArrayXor("")),
		 xorToString(toCharArrayXor("")),
		 xorToString(toCharArrayXor("")),
		 xorToString(toCharArrayXor("")) };
	  
    public void valueChanged(ListSelectionEvent e)
    {
      int index = styleList.getSelectedIndex();
      
      // An index of -1 means the selection was cleared; the flags and the font stay as they were.
      if (index > -1)
      {
        switch (index)
        {
          case 0 : bold = false; italic = false;
            styleField.setText(ResourceLoader.getString(styleNames[2]));
            break;
          case 1 : bold = false; italic = true;
            styleField.setText(ResourceLoader.getString(styleNames[1]));
            break;
          case 2 : bold = true; italic = false;
            styleField.setText(ResourceLoader.getString(styleNames[0]));
            break;
          case 3 : bold = true; italic = true;
            styleField.setText(ResourceLoader.getString(styleNames[3]));
            break;
        }

        // Runs for every non-negative index, so the preview follows each style change.
        updateFont();
      }
    }
	/** Xors the first character of a one-character string. */
	private static char[] toCharArrayXor(String s) {
	  // Only a one-character string has its character changed. Longer strings pass through
	  // unchanged.
	  char chars[] = s.toCharArray();
	  if (chars.length==1)
	     chars[0] = (char)(chars[0] ^ 28);
	  return chars;      
	}
	
	/** Decodes the characters with a five-key xor. */
	private static String xorToString(char ca[]) {
	  // The key depends on position modulo 5. For example, index 7 gives 7 % 5 = 2 and uses '}'.
	  // The array is changed in place and the result is interned.
	  int xorCode = 0;
	  for (int i=0, n=ca.length; i<n; i++) {
	     switch (i%5) {
	        case 1 : xorCode = 'c'; break;
	        case 2 : xorCode = '}'; break;
	        case 3 : xorCode = ']'; break;
	        case 4 : xorCode = 28; break;
	        default : xorCode = 'L'; break;
	     }
	     ca[i] = (char)(ca[i] ^ xorCode);
	  }
	  return new String(ca).intern();
	}    
   }
  
  private class FontSizeHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      String size = (String)sizeList.getSelectedValue();
      // updateFont later parses this text, so the chosen entry must hold a whole number.
      sizeField.setText(size);
      updateFont();
    }
  }
  
  private void updateFont()
  {
    // PLAIN is 0, BOLD 1 and ITALIC 2. Both flags give 1 + 2 = 3, which is Font.BOLD |
    // Font.ITALIC.
    int style = (bold ? Font.BOLD : Font.PLAIN) + (italic ? Font.ITALIC : Font.PLAIN);
    // Built from the field texts, so a family or size shown there is what ends up in the font.
    selectedFont = new Font(familyField.getText(), style, Integer.parseInt(sizeField.getText()));
    previewField.setFont(selectedFont);
    repaint();
  }

	/** Xors the first character of a one-character string. */
	private static char[] toCharArrayXor(String s) {
	  // The outer class's variant: same shape as FontStyleHandler's, but with key 6 for single
	  // characters.
	  char chars[] = s.toCharArray();
	  if (chars.length==1)
	     chars[0] = (char)(chars[0] ^ 6);
	  return chars;      
	}
	
	/** Decodes the characters with a five-key xor. */
	private static String xorToString(char ca[]) {
	  // Keys repeat every five characters. For example, index 6 gives 6 % 5 = 1 and key 12. The
	  // labels table depends on these exact keys.
	  int xorCode = 0;
	  for (int i=0, n=ca.length; i<n; i++) {
	     switch (i%5) {
	        case 1 : xorCode = 12; break;
	        case 2 : xorCode = '1'; break;
	        case 3 : xorCode = 'v'; break;
	        case 4 : xorCode = 6; break;
	        default : xorCode = '*'; break;
	     }
	     ca[i] = (char)(ca[i] ^ xorCode);
	  }
	  return new String(ca).intern();
	}    
  
  private class FontOkHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // A null font leaves the editor unchanged, but the dialog still closes.
      if (selectedFont != null)
      {
          editor.setFont(selectedFont);
      }
      setVisible(false);
    }
  }

  /**
   * Only hides the dialog. selectedFont is not reset, so getSelectedFont still returns the font
   * the lists last produced.
   */
  private class CancelHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      setVisible(false);
    }
  }
}

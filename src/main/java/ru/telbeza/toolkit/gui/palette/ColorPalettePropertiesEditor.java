/*
 * Presents a tabbed Swing dialog for editing a ColorPalette's behavior, annotation, colormap, data
 * range, histogram and synchronization settings. The constructor runs buildContent, whose
 * build*Panel methods create every widget field from the palette's current state. User input
 * reaches actionPerformed, which matches the event source by reference and calls the matching
 * palette setter. Palette changes come back through propertyChange and colorPaletteChanged, which
 * re-read the palette and rewrite the widgets, mostly with this dialog detached as their action
 * listener meanwhile. Inner classes add check boxes to the synchronization list and highlight the
 * synchronized palette under the mouse.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ru.telbeza.toolkit.gui.palette.management.ColorMap;
import ru.telbeza.toolkit.gui.palette.management.ColormapIcon;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;
import ru.telbeza.utils.Translator;

/**
 * This class is used to edite general properties of the color palette.
 * It uses the main ColorPalette component in input and act as an interface
 * to modify the principal characteristics of the colorPalette by the way of
 * a mouse clics.
 * 
 */
public class ColorPalettePropertiesEditor extends JDialog implements
                                                         ActionListener,
                                                         PropertyChangeListener,
                                                         ColorPaletteListener {
  /**
   * The palette being edited, set once in the constructor and read by every build, handler and
   * refresh method, so no panel may be built before it is assigned.
   */
  private ColorPalette              palette;

  /* Buttons, checkbox and textfields*/
  private JComboBox                 comboTitlePosition;
  /**
   * Like comboTitlePosition above, each combo down to comboStatPosition is set from a palette code
   * by index and passes its selected index straight back as that code, so each combo's item order
   * must match the codes the palette uses.
   */
  private JComboBox                 comboDisplayMode;
  private JComboBox                 comboSaturationMode;
  private JComboBox                 comboAxisMode;
  private JComboBox                 comboAxisPosition;
  private JComboBox                 comboStatPosition;
  /**
   * Holds a mix of HTML category header strings and ColorMap entries, filled by packColors; only
   * ColorMap entries are ever applied to the palette.
   */
  private JComboBox                 comboColormap;
  /**
   * The color buttons carry blank text and show their color as background; for the title, tick and
   * background buttons that background is also the starting color offered by the chooser dialog.
   */
  private JButton                   titleColorChooser;
  private JButton                   titleFontButton;
  private JButton                   tickFontButton;
  private JButton                   tickColorChooser;
  private JButton                   backgroundColorChooser;
  private JButton                   buttonResetModel;
  private JButton                   buttonEditColorMap;
  private JButton                   nullValueColorChooser;
  private JButton                   highlightColorChooser;
  private JButton                   addNullValueButton;
  private JButton                   removeNullValueButton;
  private JButton                   buttonResetHisto;
  private JButton                   buttonResetAlphaCurve;
  /**
   * When pressed, the histogram class count is first set to the number of palette colors and
   * auto-adjust is switched on; releasing it only switches auto-adjust off.
   */
  private JToggleButton             buttonAdjustClassNumberToColor;
  private JCheckBox                 updateCheckbox;
  private JCheckBox                 interpolatedCheckbox;
  private JCheckBox                 linearCheckbox;
  private JCheckBox                 splineCheckbox;
  private JCheckBox                 handCheckbox;
  private JCheckBox                 maskCheckbox;
  private JCheckBox                 statCheckbox;
  private JCheckBox                 cumCurveCheckbox;
  private JCheckBox                 stackHistoCheckbox;
  private JCheckBox                 synchronizationCheckbox;
  private JCheckBox                 displayAlphacurveCheckbox;
  /**
   * Also read by the window-closing handler, which releases it and ends the palette's alpha-curve
   * edit mode if the dialog closes while it is pressed.
   */
  private JToggleButton             alphaCurveEditToggleButton;
  /**
   * The four range fields are parsed by getValue; a failed check in actionPerformed paints a field
   * red, and only a later valid entry in that same field restores savedBackground.
   */
  private JTextField                minDataTextField;
  private JTextField                maxDataTextField;
  private JTextField                minHistoTextField;
  private JTextField                maxHistoTextField;
  private JTextField                formatTextField;
  private JTextField                classesNumberTextField;
  /**
   * Shows the data range divided by the class count; an entry here goes to setHistogramClassRange
   * without range checks.
   */
  private JTextField                classesRangeTextField;
  private JTextField                titleTextField;
  private JLabel                    colorMapLabel;
  /**
   * Show the data model's initial bounds after a translated label; rewritten on format and data
   * changes.
   */
  private JLabel                    initialMinDataLabel;
  private JLabel                    initialMaxDataLabel;
  private JLabel                    initialMinHistoLabel;
  private JLabel                    initialMaxHistoLabel;
  /**
   * Its model holds the palette's ColorPaletteSynchronizer objects in the palette's own order,
   * which CheckListCellRenderer depends on when it looks a synchronizer up by row index.
   */
  private JList                     synchronizationList;
  private JList                     nullValueList;
  /**
   * Default background of a text field, captured once in buildContent and used to undo the red
   * error mark after a valid entry.
   */
  private Color                     savedBackground;

  /**
   * Constructor of the ColorPalettePropertiesEditor.
   * 
   * @param palette the edited color palette.
   */
  public ColorPalettePropertiesEditor(ColorPalette palette) {
    super();
    // Assigned before buildContent because every build*Panel method reads the palette to set its
    // widgets' initial state.
    this.palette = palette;
    setTitle(Translator.translate("COLORBAR_PROPERTIES_EDITOR"));
    setLocationRelativeTo(palette);
    setAlwaysOnTop(true);
    buildContent();
    // Registered only after buildContent has created the widgets that propertyChange and
    // colorPaletteChanged write to; an event arriving earlier would meet null fields.
    palette.addPropertyChangeListener(this);
    palette.addColorPaletteListener(this); //To listen to the range changes
    pack();
    // On close, a pressed alpha-curve edit toggle is released and the palette's edit mode is
    // turned off, so the palette does not stay in edit mode after this dialog is gone. The
    // outer-instance qualifier is needed because this is an anonymous class.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (alphaCurveEditToggleButton.isSelected()) { //then switch it off 
          alphaCurveEditToggleButton.setSelected(false);
          ColorPalettePropertiesEditor.this.palette.setEditAlphaCurve(false);
        }
      }
    });

  }

  /**
   * Build the content of the editor.
   * 
   */
  private void buildContent() {
    // Tabs appear in this order; each build method also assigns the widget fields it creates, so
    // all six must run before anything reads those fields.
    setLayout(new BorderLayout());
    JTabbedPane tpane = new JTabbedPane();

    tpane.add(Translator.translate("BEHAVIOR"), buildBehaviorPanel());
    tpane.add(Translator.translate("ANNOTATION"), buildAnnotationPanel());
    tpane.add(Translator.translate("COLORMAP"), buildColorMapPanel());
    tpane.add(Translator.translate("DATA"), buildDataPanel());
    tpane.add(Translator.translate("STATISTICS"), buildStatisticalPanel());
    tpane.add(Translator.translate("SYNCRONIZATION"),
              buildSynchronizationPanel());

    // Read here because minDataTextField only exists once buildDataPanel has run; moving this line
    // above the tab construction would throw a NullPointerException.
    savedBackground = minDataTextField.getBackground();
    // "Center" is the BorderLayout constraint, so the tabbed pane fills the dialog.
    add("Center", tpane);

  }

  /**
   * Build the panel to edite range displaying properties. 
   * 
   * @return JPanel a panel containing the different components.
   */
  private JPanel buildDataPanel() {
    JLabel minLabel;
    JLabel labelMax;
    JLabel labelNullValue;
    GroupLayout panelLayout;
    // Far-right component    
    buttonResetModel = new JButton(Translator.translate("RESET_TO_INITIAL"));
    // Left components
    minLabel = new JLabel(Translator.translate("MINIMUM") + ":");
    // Initial bounds are shown through the palette's DecimalFormat; with pattern 0.0 an initial
    // minimum of 2.345 appears as 2.3.
    initialMinDataLabel =
            new JLabel(Translator.translate("INITIAL_MINIMUM") + ":  " +
                       palette.getFormat().
                       format(palette.getDataModel().getInitialMin()));
    // Eight columns wide; pressing Enter fires actionPerformed, which checks the value against the
    // max field before calling setMin.
    minDataTextField = new JTextField(8);
    minDataTextField.setText(palette.getFormat().
                             format(palette.getDataModel().getMin()));
    minDataTextField.addActionListener(this);
    labelMax = new JLabel(Translator.translate("MAXIMUM") + ":");
    initialMaxDataLabel =
            new JLabel(Translator.translate("INITIAL_MAXIMUM") + ":  " +
                       palette.getFormat().
                       format(palette.getDataModel().getInitialMax()));
    maxDataTextField = new JTextField(8);
    maxDataTextField.setText(palette.getFormat().
                             format(palette.getDataModel().getMax()));
    maxDataTextField.addActionListener(this);

    // Enabled only when the current range differs from the initial one: initial 0..100 with
    // current 10..100 enables it, while current 0..100 disables it. LIMITS_CHANGED and
    // DATA_CHANGED recompute the same rule.
    buttonResetModel.setEnabled(palette.getDataModel().getInitialMin() !=
                                palette.getDataModel().getMin() ||
                                palette.getDataModel().getInitialMax() !=
                                palette.getDataModel().getMax());
    buttonResetModel.addActionListener(this);
    labelNullValue = new JLabel(Translator.translate("NULL_VALUES") + ":");
    // The list must exist before buildNullValuesList, which installs a fresh model on it.
    nullValueList = new JList();
    buildNullValuesList();
    JScrollPane scrollPane = new JScrollPane(nullValueList);
    // One 80 by 40 size is shared so the add and remove buttons match each other.
    Dimension dim = new Dimension(80, 40);
    addNullValueButton =
            new JButton(Translator.translate("ADD").toLowerCase());
    addNullValueButton.addActionListener(this);
    addNullValueButton.setPreferredSize(dim);
    addNullValueButton.setSize(dim);
    removeNullValueButton =
            new JButton(Translator.translate("REMOVE").toLowerCase());
    removeNullValueButton.addActionListener(this);
    removeNullValueButton.setPreferredSize(dim);
    removeNullValueButton.setSize(dim);
    JPanel panel = new JPanel();

    panelLayout = new GroupLayout(panel);
    panel.setLayout(panelLayout);

    // In these GroupLayout calls -2 and -1 are PREFERRED_SIZE and DEFAULT_SIZE: (-2, -1, -2) pins
    // a component at its preferred width, and (-2, 150, -2) pins the null-value scroll pane at
    // exactly 150 pixels wide.
    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addContainerGap()
                                   .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(minLabel)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(minDataTextField, -2, -1, -2)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(initialMinDataLabel))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(labelMax)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(maxDataTextField, -2, -1, -2)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(initialMaxDataLabel)))
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(buttonResetModel))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(labelNullValue)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(scrollPane, -2, 150, -2)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addComponent(removeNullValueButton, -2, -1, -2)
                                   .addComponent(addNullValueButton, -2, -1, -2))))));
    // Vertically, the reset button sits beside the min/max rows after a fixed 20-pixel gap, and
    // the null-value scroll pane is pinned at 80 pixels high with the add and remove buttons
    // stacked beside it.
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addContainerGap()
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(minLabel)
                                 .addComponent(minDataTextField, -2, -1, -2)
                                 .addComponent(initialMinDataLabel))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(labelMax)
                                 .addComponent(maxDataTextField, -2, -1, -2)
                                 .addComponent(initialMaxDataLabel)))
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addGap(20, 20, 20)
                                 .addComponent(buttonResetModel)))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addComponent(labelNullValue)
                                 .addComponent(scrollPane, -2, 80, -2)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addComponent(addNullValueButton)
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addComponent(removeNullValueButton)))));
    // The grouped panel is wrapped in a plain JPanel, whose default FlowLayout keeps it at its
    // preferred size instead of stretching it across the tab; every build method ends the same
    // way.
    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;
  }

  /**
   * Build the panel to edite colormap displaying properties. 
   * 
   * @return JPanel a panel containing the different components.
   */
  private JPanel buildColorMapPanel() {
    JLabel displayLabel;
    JLabel labelNullColor;
    JLabel labelHighlightColor;
    JLabel alphaCurveModeLabel;
    GroupLayout panelLayout;
    // Left components

    comboSaturationMode =
            new JComboBox(ColorModel.SATURATION_MODES);
    comboSaturationMode.setSelectedIndex(palette.getSaturationMode());
    comboSaturationMode.addActionListener(this);

    displayLabel = new JLabel(Translator.translate("DISPLAY_MODE") + ": ");

    // Filled by packColors before the action listener is attached, so the selection changes made
    // while items are added reach no handler.
    comboColormap = new JComboBox();
    packColors();

    // Draws each ColorMap row as an icon of its color ramp plus its name; header strings keep the
    // default label, which renders their HTML.
    comboColormap.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        JLabel renderer =
          (JLabel)super.getListCellRendererComponent(list, value, index,
                                                     isSelected,
                                                     cellHasFocus);
        if (value instanceof ColorMap) {
          ColorMap colorMap = (ColorMap)value;
          Color[] colors = colorMap.getColorMap().getColorRamp();
          renderer.setIcon(new ColormapIcon(colors));
          renderer.setText(colorMap.getName());
          // Painting a highlighted row pushes that map's ramp to the palette as a preview, so
          // moving through the open popup previews each map on the palette itself.
          if (isSelected) //preview mode
            palette.setColorPreview(colors);
        }
        return renderer;
      }
    });
    // The popup listener bounds the preview: opening it previews the current selection, and
    // closing or cancelling hands null to setColorPreview to end the preview.
    comboColormap.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuCanceled(PopupMenuEvent e) {
        palette.setColorPreview(null);
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        palette.setColorPreview(null);

      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (comboColormap.getSelectedItem() != null &&
            comboColormap.getSelectedItem() instanceof ColorMap) {
          ColorMap colormap = (ColorMap)comboColormap.getSelectedItem();
          palette.setColorPreview(colormap.getColorMap().getColorRamp());
        }
      }
    });
    // Attached only after the combo is filled and its renderer and popup listener are set.
    comboColormap.addActionListener(this);

    buttonEditColorMap = new JButton(Translator.translate("EDIT_ONLY"));
    buttonEditColorMap.addActionListener(this);
    // Shows the colormap model's toString; refreshed in colorPaletteChanged on COLOR_CHANGED when
    // no silent reselection returns first.
    colorMapLabel = new JLabel(palette.getColormapModel().toString());
    interpolatedCheckbox =
            new JCheckBox(Translator.translate("INTERPOLATED"),
                          palette.isInterpolated());
    interpolatedCheckbox.addActionListener(this);
    alphaCurveModeLabel =
            new JLabel(Translator.translate("ALPHA_PICKING_MODE") + ":");
    // LINEAR is what the mode boxes show when the colormap model has no alpha curve; a present
    // curve supplies its own type.
    int alphaInterpMode = AlphaCurve.LINEAR;
    if (palette.getColormapModel().getAlphaCurve() != null)
      alphaInterpMode =
              palette.getColormapModel().getAlphaCurve().getInterpolationType();
    // Only the box whose constant equals alphaInterpMode starts checked; a type outside these four
    // leaves all four unchecked.
    linearCheckbox =
            new JCheckBox(Translator.translate("LINEAR"), alphaInterpMode ==
                                                          AlphaCurve.LINEAR);
    linearCheckbox.addActionListener(this);
    splineCheckbox =
            new JCheckBox(Translator.translate("SPLINE"), alphaInterpMode ==
                                                          AlphaCurve.SPLINE);
    splineCheckbox.addActionListener(this);
    handCheckbox =
            new JCheckBox(Translator.translate("HAND"), alphaInterpMode ==
                                                        AlphaCurve.HAND);
    handCheckbox.addActionListener(this);
    maskCheckbox =
            new JCheckBox(Translator.translate("MASK"), alphaInterpMode ==
                                                        AlphaCurve.MASK);
    maskCheckbox.addActionListener(this);
    // Always starts released, whatever edit state the palette is in.
    alphaCurveEditToggleButton =
            new JToggleButton(Translator.translate("EDIT_ALPHA_CURVE"),
                              false);
    alphaCurveEditToggleButton.addActionListener(this);
    displayAlphacurveCheckbox =
            new JCheckBox(Translator.translate("DISPLAY_ALPHA_CURVE"),
                          palette.getPaletteProperties().
                          isDisplayAlphaCurve());
    displayAlphacurveCheckbox.addActionListener(this);
    buttonResetAlphaCurve =
            new JButton(Translator.translate("RESET_ALPHA_CURVE"));
    buttonResetAlphaCurve.addActionListener(this);
    // Grouping makes the four check boxes act as radio buttons: checking one unchecks the others,
    // and each click runs its own branch in actionPerformed.
    ButtonGroup bg = new ButtonGroup();
    bg.add(linearCheckbox);
    bg.add(splineCheckbox);
    bg.add(handCheckbox);
    bg.add(maskCheckbox);
    labelNullColor = new JLabel(Translator.translate("NULL_VALUE_COLOR") + ":");
    // Blank text keeps the button a plain swatch whose background is the current null-value color.
    nullValueColorChooser = new JButton("  ");
    nullValueColorChooser.setBackground(palette.getNullColorValue());
    nullValueColorChooser.addActionListener(this);
    labelHighlightColor =
            new JLabel(Translator.translate("HIGHLIGHT_COLOR") + ":");
    highlightColorChooser = new JButton("  ");
    highlightColorChooser.setBackground(palette.getHighlightColor());
    highlightColorChooser.addActionListener(this);

    JPanel panel = new JPanel();

    panelLayout = new GroupLayout(panel);
    panel.setLayout(panelLayout);

    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addContainerGap()
                                   .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(displayLabel)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(comboSaturationMode, -2, -1, -2))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(comboColormap, -2, -1, -2)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(buttonEditColorMap))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(alphaCurveEditToggleButton)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(displayAlphacurveCheckbox)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(buttonResetAlphaCurve))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(alphaCurveModeLabel)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(linearCheckbox)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(splineCheckbox)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(handCheckbox)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(maskCheckbox))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(colorMapLabel)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(interpolatedCheckbox))
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(labelNullColor)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(nullValueColorChooser)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(labelHighlightColor)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(highlightColorChooser)))));
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addContainerGap()
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(displayLabel)
                                 .addComponent(comboSaturationMode, -2, -1, -2))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(comboColormap, -2, -1, -2)
                                 .addComponent(buttonEditColorMap))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(colorMapLabel)
                                 .addComponent(interpolatedCheckbox))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addComponent(alphaCurveEditToggleButton)
                                 .addComponent(displayAlphacurveCheckbox)
                                 .addComponent(buttonResetAlphaCurve))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(alphaCurveModeLabel)
                                 .addComponent(linearCheckbox)
                                 .addComponent(splineCheckbox)
                                 .addComponent(handCheckbox)
                                 .addComponent(maskCheckbox))
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(labelNullColor)
                                 .addComponent(labelHighlightColor)
                                 .addComponent(nullValueColorChooser)
                                 .addComponent(highlightColorChooser))));
    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;

  }

  /**
   * Sort the color maps to be rendered in the combo box.
   */
  private void packColors() {
    // Rebuilds the combo from scratch: for each category, one bold underlined HTML header string,
    // then that category's non-null color maps. With categories A and B the order is header A,
    // maps of A, header B, maps of B. When the action listener is attached, clearing selects null
    // and the first addition selects header A; actionPerformed ignores both because neither is a
    // ColorMap.
    comboColormap.removeAllItems();
    ArrayList<String> categories =
      ColormapRessource.getColorMapsCategories();
    Iterator<String> itCat = categories.iterator();
    Iterator<ColorMap> itCmap = null;
    String category = null;
    while (itCat.hasNext()) {
      category = itCat.next();
      // The header is a String, not a ColorMap; every handler separates the two with instanceof,
      // so a header row is never applied to the palette.
      comboColormap.addItem(new String("<html><b><u>"  //$NON-NLS-1$
                                       + Translator.translate("CATEGORY")  //$NON-NLS-1$
                                       + ": " + category + "</u></b></html>" //$NON-NLS-1$ //$NON-NLS-2$
                                       ));
      itCmap =
              ColormapRessource.getColorMapsFromCategory(category).iterator();
      while (itCmap.hasNext()) {
        ColorMap colormap = itCmap.next();
        if (colormap != null)
          comboColormap.addItem(colormap);

      }
    }
  }

  /**
   * Build the panel to edite behavior properties. 
   * 
   * @return JPanel a panel containing the different components.
   */
  private JPanel buildBehaviorPanel() {
    JLabel displayModeLabel;
    GroupLayout panelLayout;
    //Left-panel components
    updateCheckbox =
            new JCheckBox(Translator.translate("CONTINIOUS_MASK_UPDATE"),
                          palette.isUpdatedOnMove());
    // Mirrors isUpdatedOnMove; toggling it calls setUpdateOnMove, and an update_on_move property
    // change writes the palette's value back here.
    updateCheckbox.addActionListener(this);
    displayModeLabel = new JLabel(Translator.translate("ASPRO_DISPLAY") + ": ");
    // The combo index is the display mode code, read through getDisplaymode and written through
    // setDisplayMode.
    comboDisplayMode =
            new JComboBox(ColorPaletteProperties.DISPLAY_MODES);
    comboDisplayMode.setSelectedIndex(palette.getDisplaymode());
    comboDisplayMode.addActionListener(this);
    JPanel panel = new JPanel();

    panelLayout = new GroupLayout(panel);
    panel.setLayout(panelLayout);

    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addContainerGap()
                                   .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addComponent(updateCheckbox)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addComponent(displayModeLabel)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addComponent(comboDisplayMode, -2, -1, -2)))));
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addContainerGap()
                                 .addComponent(updateCheckbox)
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                 .addComponent(displayModeLabel)
                                 .addComponent(comboDisplayMode, -2, -1, -2))));
    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;

  }

  /**
   * Build the panel to edite annotation properties. 
   * 
   * @return JPanel a panel containing the different components.
   */
  private JPanel buildAnnotationPanel() {
    //Left-top components
    JLabel titleLabel = new JLabel(Translator.translate("COLORBAR_TITLE") + ":");
    // Enter applies the whole text as the palette title; a title_name change rewrites this field
    // and the dialog's own title.
    titleTextField = new JTextField(palette.getTitle());
    titleTextField.addActionListener(this);
    JLabel titlePosLabel =
            new JLabel(Translator.translate("TITLE_POSITION") + ":");
    // Selected index and title position code are the same number in both directions.
    comboTitlePosition = new JComboBox(ColorPaletteProperties.TITLE_POSITIONS);
    comboTitlePosition.setSelectedIndex(palette.getTitlePosition());
    comboTitlePosition.addActionListener(this);
    JLabel titleColorLabel =
            new JLabel(Translator.translate("TITLE_COLOR") + ":");
    titleColorChooser = new JButton("  ");
    titleColorChooser.setBackground(palette.getTitleColor());
    titleColorChooser.addActionListener(this);
    //Middle components
    JLabel tickColorLabel =
            new JLabel(Translator.translate("TICK_COLOR") + ":");
    tickColorChooser = new JButton("  ");
    tickColorChooser.setBackground(palette.getTickColor());
    tickColorChooser.addActionListener(this);
    JLabel bgColorLabel =
            new JLabel(Translator.translate("BACKGROUND_COLOR") + ":");
    backgroundColorChooser = new JButton("  ");
    // Starts from the palette component's own background color, the same property the background
    // branch of actionPerformed sets.
    backgroundColorChooser.setBackground(palette.getBackground());
    backgroundColorChooser.addActionListener(this);
    JLabel formatLabel = new JLabel(Translator.translate("FORMAT") + ":");
    DecimalFormat format = palette.getFormat();
    // Shows the current DecimalFormat as its pattern string, for example #,##0.00; a malformed
    // pattern typed here turns the field red and leaves the format unchanged.
    formatTextField = new JTextField(format.toPattern());
    formatTextField.addActionListener(this);
    //Bottom components
    JLabel axisPositionLabel = new JLabel(Translator.translate("VERTICAL_AXIS") + ":");
    comboAxisPosition = new JComboBox(ColorPaletteProperties.AXIS_POSITIONS);
    comboAxisPosition.setSelectedIndex(palette.getVerticalAxisPosition());
    comboAxisPosition.addActionListener(this);

    //Right components
    titleFontButton = new JButton(Translator.translate("TITLE_FONT"));
    // Each font button is drawn in the font it edits, so the button itself previews the current
    // choice.
    titleFontButton.setFont(palette.getPaletteProperties().getTitleFont());
    titleFontButton.addActionListener(this);
    tickFontButton = new JButton(Translator.translate("TICK_FONT"));
    tickFontButton.setFont(palette.getPaletteProperties().getTickFont());
    tickFontButton.addActionListener(this);

    JPanel panel = new JPanel();
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);

    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
    .addContainerGap()
    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
    .addComponent(titleLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(titleTextField, -2, -1, -2)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(titleColorLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(titleColorChooser))
    .addGroup(layout.createSequentialGroup()
    .addComponent(titlePosLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(comboTitlePosition, -2, -1, -2)
    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
    .addComponent(titleFontButton))
    .addGroup(layout.createSequentialGroup()
    .addComponent(tickColorLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(tickColorChooser)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(tickFontButton)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(formatLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(formatTextField, -2, -1, -2))
    .addGroup(layout.createSequentialGroup()
    .addComponent(axisPositionLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(comboAxisPosition, -2, -1, -2)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(bgColorLabel)
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addComponent(backgroundColorChooser)))));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
    .addContainerGap()
    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    .addComponent(titleLabel)
    .addComponent(titleTextField, -2, -1, -2)
    .addComponent(titleColorLabel)
    .addComponent(titleColorChooser))
    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    .addComponent(titlePosLabel)
    .addComponent(comboTitlePosition, -2, -1, -2)
    .addComponent(titleFontButton))
    .addGap(18, 18, 18)
    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    .addComponent(tickColorLabel)
    .addComponent(tickColorChooser)
    .addComponent(tickFontButton)
    .addComponent(formatLabel)
    .addComponent(formatTextField, -2, -1, -2))
    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    .addComponent(axisPositionLabel)
    .addComponent(comboAxisPosition, -2, -1, -2)
    .addComponent(bgColorLabel)
    .addComponent(backgroundColorChooser))));

    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;
  }

  /**
   * Build the panel to edite statistical properties. 
   * 
   * @return JPanel a panel containing the different components. 
   */
  private JPanel buildStatisticalPanel() {
    JLabel classNumberLabel;
    JLabel classRangeLabel;
    JLabel displayModeLabel;
    JLabel labelHistoMin;
    JLabel labelHistoMax;
    JLabel labelHistoIniMin;
    JLabel labelHistoIniMax;
    GroupLayout layout;

    //Top components
    statCheckbox =
            new JCheckBox(Translator.translate("STATISTIC_INFORMATION"),
                          palette.isStatisticalInformationDisplayed());
    statCheckbox.addActionListener(this);
    cumCurveCheckbox =
            new JCheckBox(Translator.translate("CUMULATIVE_CURVE"),
                          palette.isCumulativeCurveDisplayed());
    cumCurveCheckbox.addActionListener(this);
    //Central components
    comboStatPosition =
            new JComboBox(ColorPaletteProperties.STAT_POSITIONS);
    // Enabled only while statistics are displayed; the statCheckbox branch and the statistics
    // property change apply the same rule.
    comboStatPosition.setEnabled(statCheckbox.isSelected());
    comboStatPosition.setSelectedIndex(palette.getPaletteProperties().
                                       getStatInfoPosition());
    comboStatPosition.addActionListener(this);

    // Mirrors the data model's stack-excluded flag; toggling it calls setStackExcludedData.
    stackHistoCheckbox = new JCheckBox(Translator.translate("STACK_EXCLUDED_VALUES"), 
                                 palette.getDataModel().
                                 isStackExcludedData());
    stackHistoCheckbox.addActionListener(this);
    classNumberLabel =
            new JLabel(Translator.translate("NUMBER_OF_HISTOGRAM_CLASSES") + ":");
    // Initially written by plain int-to-string conversion; the class_histo refresh writes it
    // through the palette's DecimalFormat instead.
    classesNumberTextField = new JTextField(6);
    classesNumberTextField.setText(palette.getDataModel().
                                   getHistogramClassNumber() + "");
    classesNumberTextField.addActionListener(this);
    classRangeLabel =
            new JLabel(Translator.translate("RANGE_OF_HISTOGRAM_CLASSES") + ":");
    // The class width is the data span divided by the class count: min 0, max 100 and 20 classes
    // give 5. The division is done in double, so a zero count yields Infinity rather than an
    // exception.
    double length = palette.getDataModel().getMax() -
                    palette.getDataModel().getMin();
    classesRangeTextField = new JTextField(6);
    classesRangeTextField.
            setText(palette.getFormat().format(length /
                                               palette.getDataModel().
                                               getHistogramClassNumber()));
    classesRangeTextField.addActionListener(this);
    buttonAdjustClassNumberToColor =
            new JToggleButton(Translator.translate("NO_OF_CLASSES_NO_OF_COLOR"),
                              false);
    buttonAdjustClassNumberToColor.addActionListener(this);
    displayModeLabel = new JLabel(Translator.translate("VERTICAL_AXIS")+": ");
    // Two fixed entries, index 0 for sample counts and index 1 for percentages, passed as the
    // vertical axis type.
    comboAxisMode = new JComboBox(new String[]{Translator.translate("NUMBER_OF_SAMPLES"), Translator.translate("PERCENTAGE")});
    comboAxisMode.setSelectedIndex(palette.getVerticalAxisType());
    comboAxisMode.addActionListener(this);
    //Bottom components
    labelHistoMin = new JLabel(Translator.translate("MIN_OF_HISTOGRAM") + ":");
    minHistoTextField = new JTextField(8);
    // Histogram bounds are written by plain string conversion here, while the class_histo and
    // DATA_CHANGED refreshes use the palette's format.
    minHistoTextField.setText(palette.getDataModel().getMinHisto() + "");
    minHistoTextField.addActionListener(this);
    labelHistoMax = new JLabel(Translator.translate("MAX_OF_HISTOGRAM") + ":");
    maxHistoTextField = new JTextField(8);
    maxHistoTextField.setText(palette.getDataModel().getMaxHisto() + "");
    maxHistoTextField.addActionListener(this);
    labelHistoIniMin = new JLabel(Translator.translate("INITIAL_MIN") + ":");
    // Initial histogram bounds come straight from the data model as plain strings; only
    // DATA_CHANGED rewrites them.
    initialMinHistoLabel =
            new JLabel(palette.getDataModel().getMinDataHisto() + "");
    labelHistoIniMax = new JLabel(Translator.translate("INITIAL_MAX") + ":");
    initialMaxHistoLabel =
            new JLabel(palette.getDataModel().getMaxDataHisto() + "");
    buttonResetHisto = new JButton(Translator.translate("RESET_TO_INITIAL"));
    // Enabled unless the histogram already starts at 0 and ends at the data maximum: 0..250 with a
    // data maximum of 250 disables it, 5..250 enables it. This matches the reset target (0,
    // maxDataHisto) in actionPerformed.
    buttonResetHisto.setEnabled(0 != palette.getDataModel().getMinHisto() ||
                                palette.getDataModel().getMaxDataHisto() !=
                                palette.getDataModel().getMaxHisto());
    buttonResetHisto.addActionListener(this);

    JPanel panel = new JPanel();
    layout = new GroupLayout(panel);
    panel.setLayout(layout);
    
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                              .addContainerGap()
                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(cumCurveCheckbox)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(stackHistoCheckbox))
                              .addGroup(layout.createSequentialGroup()
                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(classNumberLabel)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(classesNumberTextField, -2, -1, -2))
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(classRangeLabel)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(classesRangeTextField, -2, -1, -2)))
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(buttonAdjustClassNumberToColor))
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(statCheckbox)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(comboStatPosition, -2, -1, -2)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(displayModeLabel)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(comboAxisMode, -2, -1, -2))
                              .addGroup(layout.createSequentialGroup()
                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(labelHistoMin)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(minHistoTextField, -2, -1, -2)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(labelHistoIniMin)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(initialMinHistoLabel))
                              .addGroup(layout.createSequentialGroup()
                              .addComponent(labelHistoMax)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(maxHistoTextField, -2, -1, -2)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(labelHistoIniMax)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(initialMaxHistoLabel)))
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(buttonResetHisto)))));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statCheckbox)
                            .addComponent(comboStatPosition, -2, -1, -2)
                            .addComponent(displayModeLabel)
                            .addComponent(comboAxisMode, -2, -1, -2))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cumCurveCheckbox)
                            .addComponent(stackHistoCheckbox))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(classNumberLabel)
                            .addComponent(classesNumberTextField, -2, -1, -2))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(classRangeLabel)
                            .addComponent(classesRangeTextField, -2, -1, -2)))
                            .addGroup(layout.createSequentialGroup()
                            .addGap(15, 15, 15)
                            .addComponent(buttonAdjustClassNumberToColor)))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(labelHistoMin)
                            .addComponent(minHistoTextField, -2, -1, -2)
                            .addComponent(labelHistoIniMin)
                            .addComponent(initialMinHistoLabel))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(labelHistoMax)
                            .addComponent(maxHistoTextField, -2, -1, -2)
                            .addComponent(labelHistoIniMax)
                            .addComponent(initialMaxHistoLabel)))
                            .addGroup(layout.createSequentialGroup()
                            .addGap(100, 100, 100)
                            .addComponent(buttonResetHisto)))));

    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;
  }

  /**
 * Build the panel to edite synchronization properties. 
 * 
 * @return JPanel a panel containing the different components.
 */
  private JPanel buildSynchronizationPanel() {
    GroupLayout panelLayout;
    //Left components
    synchronizationCheckbox =
            new JCheckBox(Translator.translate("SYNCRONIZATION"),
                          palette.isSynchronizationEnabled());
    synchronizationCheckbox.addActionListener(this);
    synchronizationList = new JList();
    buildSynchronizationList();
    // CheckListManager replaces the list's renderer with CheckListCellRenderer and adds its own
    // mouse listener and space-key action, so it must be created after the list exists.
    CheckListManager checkListManager =
      new CheckListManager(synchronizationList);
    // One MouseListListener serves as both mouse and motion listener: motion drives hover
    // highlighting, presses and clicks move the check state between the selection model and the
    // synchronizers. It is registered after the manager's own mouse listener.
    MouseListListener mouseListener = new MouseListListener(checkListManager);
    synchronizationList.addMouseListener(mouseListener);
    synchronizationList.addMouseMotionListener(mouseListener);
    JScrollPane scrollPane = new JScrollPane(synchronizationList);
    scrollPane.setBorder(BorderFactory.createTitledBorder(Translator.translate("AVAILABLE_SYNCHRONIZATIONS")+":"));

    JPanel panel = new JPanel();

    panelLayout = new GroupLayout(panel);
    panel.setLayout(panelLayout);

    // The synchronization scroll pane is pinned at 200 pixels wide and 100 high beside the enable
    // check box.
    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(panelLayout.createSequentialGroup()
                                   .addContainerGap()
                                   .addComponent(synchronizationCheckbox)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(scrollPane, -2, 200, -2)));
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(panelLayout.createSequentialGroup()
                                 .addContainerGap()
                                 .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addComponent(synchronizationCheckbox)
                                 .addComponent(scrollPane, -2, 100, -2))));
    JPanel layoutPanel = new JPanel();
    layoutPanel.add(panel, null);
    return layoutPanel;
  }

  /**
   * Build the list of synchonisation compoenents that can be synchronized.
   */
  private void buildSynchronizationList() {
    // Copies the palette's synchronizers into a new model in iteration order; rebuilt on every
    // synchro_list property change from the palette.
    DefaultListModel model = new DefaultListModel();
    Iterator<ColorPaletteSynchronizer> it =
      palette.getSynchronizerList().iterator();
    while (it.hasNext())
      model.addElement(it.next());
    synchronizationList.setModel(model);
  }

  /**
   * Build the list of null values to render the list model in the user
   * interface.
   */
  private void buildNullValuesList() {
    // A null array from getNullValues yields an empty list. Each value is shown by
    // double-to-string conversion, so -9999 appears as -9999.0; the remove branch treats row
    // numbers as indices into the palette's array, so rows must keep the array's order.
    DefaultListModel model = new DefaultListModel();
    double[] nullValues = palette.getNullValues();
    if (nullValues != null)
      for (int i = 0; i < nullValues.length; i++)
        model.addElement(nullValues[i] + "");
    nullValueList.setModel(model);
  }

  /** 
   * Update min and max of the color palette. 
   */
  private void updateMinMax() {
    // Rewrites both range fields from the data model in the palette's format, with this dialog
    // detached from them during the writes; called after null values are added or removed.
    minDataTextField.removeActionListener(this);
    maxDataTextField.removeActionListener(this);
    minDataTextField.setText(palette.getFormat().
                             format(palette.getDataModel().getMin()));
    maxDataTextField.setText(palette.getFormat().
                             format(palette.getDataModel().getMax()));
    minDataTextField.addActionListener(this);
    maxDataTextField.addActionListener(this);
  }

  /**
   * Method to parse text fields. Aim to control fields value and its
   * corresponding data type.
   * 
   * @param textField the text area to be parsed.
   * @return float the prior fields value if input OK; Float.NaN if
   * not.
   */
  private float getValue(JTextField textField) {
    // Empty text returns NaN without parsing. Float.parseFloat trims surrounding whitespace and
    // accepts forms such as 1e3, so " 12.5 " yields 12.5 and "abc" yields NaN; callers test for
    // NaN with Float.isNaN or with x != x, which holds only for NaN.
    String text = textField.getText();
    if (text == null || text.equalsIgnoreCase(""))
      return Float.NaN;
    float value = 0.0f;
    try {
      // Values are read as float, so a typed 0.1 becomes the nearest float before it reaches the
      // palette.
      value = Float.parseFloat(text);
    } catch (Exception e) {
      return Float.NaN;
    }
    return value;

  }

  /**
   * This method reacts to user's inputs and refresh the edition menu
   * according to environmental conditions. Each action event on the menu
   * items is dealt with.
   * 
   * @param e a triggerring event by clicking to an interface item
   * such as button, option tab, menu item.
   */
  public void actionPerformed(ActionEvent e) {
    // Exactly one branch runs per event, chosen by comparing the source with each widget field by
    // reference; an event from any other source does nothing.
    if (e.getSource() == comboTitlePosition) {
      palette.setTitlePosition(comboTitlePosition.getSelectedIndex());
    } else if (e.getSource() == comboAxisPosition) {
      palette.setVerticalAxisPosition(comboAxisPosition.getSelectedIndex());
    } else if (e.getSource() == titleColorChooser) {
      // showDialog returns null when the chooser is cancelled, and then neither the swatch nor the
      // palette changes; the other four color branches follow the same rule.
      Color newColor =
        JColorChooser.showDialog(this, Translator.translate("TITLE_COLOR"),
                                 titleColorChooser.getBackground());
      if (newColor != null) {
        titleColorChooser.setBackground(newColor);
        palette.setTitleColor(newColor);
      }
    } else if (e.getSource() == titleFontButton) {
      // FontSelector reports the chosen font through this callback, which restyles the button,
      // stores the font in the palette properties and repaints the palette.
      FontInterface fontInterface = new FontInterface() {
          public void setFont(Font font) {
            titleFontButton.setFont(font);
            palette.getPaletteProperties().setTitleFont(font);
            palette.repaint();
          }
        };
      FontSelector fontSelector = new FontSelector(fontInterface,
                                                   palette.getPaletteProperties().
                                                   getTitleFont());
      fontSelector.setLocationRelativeTo(this);
      fontSelector.setVisible(true);
    } else if (e.getSource() == tickFontButton) {
      FontInterface fontInterface = new FontInterface() {
          public void setFont(Font font) {
            tickFontButton.setFont(font);
            palette.getPaletteProperties().setTickFont(font);
            // The selected-limit font adds bold and italic to the tick font's style by OR-ing the
            // flags: a PLAIN (0) tick font gives style 0|1|2 = 3, bold italic, and an already bold
            // font still ends as 3.
            Font selectedLimitFont =
              font.deriveFont(font.getStyle() | Font.BOLD | Font.ITALIC);
            palette.getPaletteProperties().
              setSelectedLimitFont(selectedLimitFont);
            palette.repaint();
          }
        };
      FontSelector fontSelector = new FontSelector(fontInterface,
                                                   palette.getPaletteProperties().
                                                   getTickFont());
      fontSelector.setLocationRelativeTo(this);
      fontSelector.setVisible(true);
    } else if (e.getSource() == tickColorChooser) {
      Color newColor =
        JColorChooser.showDialog(this, Translator.translate("TICKS_COLOR"),
                                 tickColorChooser.getBackground());
      if (newColor != null) {
        tickColorChooser.setBackground(newColor);
        palette.setTickColor(newColor);
      }
    } else if (e.getSource() == backgroundColorChooser) {
      Color newColor =
        JColorChooser.showDialog(this, Translator.translate("BACKGROUND_COLOR"),
                                 backgroundColorChooser.getBackground());
      if (newColor != null) {
        backgroundColorChooser.setBackground(newColor);
        palette.setBackground(newColor);
      }
    } else if (e.getSource() == nullValueColorChooser) {
      Color newColor =
        JColorChooser.showDialog(this, Translator.translate("NULL_VALUE_COLOR"),
                                 palette.getNullColorValue());
      if (newColor != null) {
        nullValueColorChooser.setBackground(newColor);
        palette.setNullColorValue(newColor);
      }
    } else if (e.getSource() == highlightColorChooser) {
      Color newColor =
        JColorChooser.showDialog(this, Translator.translate("HIGHLIGHT_COLOR"),
                                 palette.getHighlightColor());
      if (newColor != null) {
        highlightColorChooser.setBackground(newColor);
        palette.setHighlightColor(newColor);
      }
    } else if (e.getSource() == formatTextField) {
      String pattern = formatTextField.getText();
      DecimalFormat format = null;
      try {
        // Cleared before parsing so an earlier red mark does not remain on a pattern that now
        // parses.
        formatTextField.setBackground(null);
        // The DecimalFormat constructor throws IllegalArgumentException for a malformed pattern,
        // which lands in the catch and marks the field red without touching the palette.
        format = new DecimalFormat(pattern);
        palette.setFormat(format);
      } catch (Exception ex) {
        formatTextField.setBackground(Color.red);
      }
    } else if (e.getSource() == titleTextField) {
      palette.setTitle(titleTextField.getText());
    } else if (e.getSource() == updateCheckbox) {
      palette.setUpdateOnMove(updateCheckbox.isSelected());
    } else if (e.getSource() == comboDisplayMode) {
      palette.setDisplayMode(comboDisplayMode.getSelectedIndex());
    } else if (e.getSource() == interpolatedCheckbox) {
      palette.setInterpolated(interpolatedCheckbox.isSelected());
    } else if (e.getSource() == linearCheckbox) {
      // The ButtonGroup has already checked the clicked box; the curve's mode changes only if the
      // colormap model has an alpha curve.
      setAlphaInterpolationType(AlphaCurve.LINEAR);
    } else if (e.getSource() == splineCheckbox) {
      setAlphaInterpolationType(AlphaCurve.SPLINE);
    } else if (e.getSource() == handCheckbox) {
      setAlphaInterpolationType(AlphaCurve.HAND);
    } else if (e.getSource() == maskCheckbox) {
      setAlphaInterpolationType(AlphaCurve.MASK);
    } else if (e.getSource() == comboSaturationMode) {
      palette.setSaturationMode(comboSaturationMode.getSelectedIndex(), 
                                true);
    } else if (e.getSource() == buttonEditColorMap) {
      palette.showColorEditor();
    } else if (e.getSource() == minDataTextField) {
      // Both fields are parsed even when only the min field fired, because the new minimum is
      // checked against the current maximum text. A NaN result, true only when x != x holds, marks
      // the offending field red and stops.
      float min = getValue(minDataTextField);
      if (min != min) {
        minDataTextField.setBackground(Color.red);
        return;
      }
      float max = getValue(maxDataTextField);
      if (max != max) {
        maxDataTextField.setBackground(Color.red);
        return;
      }
      // Example: min 50 with max 20 turns the min field red and leaves the palette unchanged; min
      // 10 with max 20 restores the background and calls setMin(10).
      if (min >= max) {
        minDataTextField.setBackground(Color.red);
        return;
      }
      minDataTextField.setBackground(savedBackground);
      // Only the minimum is sent; the max text was parsed just for the comparison.
      palette.setMin(min, 
                         true);
    } else if (e.getSource() == maxDataTextField) {
      // Mirrors the min branch with the same checks, except that a min >= max error marks the max
      // field and only setMax is called.
      float min = getValue(minDataTextField);
      if (min != min) {
        minDataTextField.setBackground(Color.red);
        return;
      }
      float max = getValue(maxDataTextField);
      if (max != max) {
        maxDataTextField.setBackground(Color.red);
        return;
      }
      if (min >= max) {
        maxDataTextField.setBackground(Color.red);
        return;
      }
      maxDataTextField.setBackground(savedBackground);
      palette.setMax(max, 
                         true);
    } else if (e.getSource() == buttonResetModel) {
      // Restores the data model's initial bounds in one call; the resulting LIMITS_CHANGED or
      // DATA_CHANGED event, if the palette sends one, rewrites the fields and the reset button.
      palette.setMinMax(palette.getDataModel().getInitialMin(), 
                            palette.getDataModel().getInitialMax(),
                            true);
    }else if(e.getSource() == addNullValueButton){
      // showInputDialog returns null on cancel, and Double.parseDouble(null) throws, as does
      // unparsable text; the empty catch turns both cases into no change.
      String returnValue = JOptionPane.
              showInputDialog(this, 
                              Translator.translate("NEW_NULL_VALUE") + ":");             
      try{
        double value = Double.parseDouble(returnValue);
        double[] nullValues = palette.getNullValues();
        if(nullValues == null){
          nullValues = new double[]{value};
          palette.setNullValues(nullValues, true);
        }else{
          // Appends at the end by copying into an array one longer: [-9999.0] plus 0 becomes
          // [-9999.0, 0.0]. Duplicate values are not checked.
          double[] nullValues2 = new double[nullValues.length+1];
          System.arraycopy(nullValues, 0, nullValues2, 0, nullValues.length);
          nullValues2[nullValues.length] = value;
          palette.setNullValues(nullValues2,true);
        }
        // The list and both range fields are rewritten from the palette after the new array is
        // set.
        buildNullValuesList();
        updateMinMax();
      }catch (Exception e1) {
      }
    }else if(e.getSource() == removeNullValueButton){
      // Returns at once when no row is selected, leaving the palette's array untouched.
      int[] indices = nullValueList.getSelectedIndices();
          if(indices == null || indices.length == 0)
          return;
      double[] nullValues = palette.getNullValues();
      // getSelectedIndices gives distinct rows in ascending order, so the new length is the old
      // length minus the selection count; values [1, 2, 3] with rows 0 and 2 selected become [2].
      double[] nullValues2 = new double[nullValues.length-indices.length];
      int index = 0;
      int i=0;
      // Copy every null value whose index is not selected
      while(i<nullValues.length){
        boolean toRemove=false;
        for(int j=0;j<indices.length;j++){
          if(indices[j]==i){
            toRemove=true;
            break;
          }
        }
        if(!toRemove)
          nullValues2[index++]=nullValues[i];
        i++;
      }
      
      palette.setNullValues(nullValues2, true);      
      buildNullValuesList();
      updateMinMax();
    }else if (e.getSource() == statCheckbox) {
      // The statistics flag also gates comboStatPosition, the same rule as in
      // buildStatisticalPanel.
      palette.setDisplayStatisticalInformations(statCheckbox.isSelected());
      comboStatPosition.setEnabled(statCheckbox.isSelected());
    } else if (e.getSource() == cumCurveCheckbox) {
      palette.setDisplayCumulativeCurve(cumCurveCheckbox.isSelected());
    } else if (e.getSource() == comboStatPosition) {
      palette.setStatInfoPosition(comboStatPosition.getSelectedIndex());
    } else if (e.getSource() == stackHistoCheckbox) {
      palette.setStackExcludedData( stackHistoCheckbox.isSelected());
    } else if (e.getSource() == classesNumberTextField) {
      // The int cast truncates toward zero, so 12.7 gives 12; an empty or unparsable entry is NaN,
      // which the cast turns into 0, and that 0 is what the palette receives.
      float number = getValue(classesNumberTextField);
      palette.setHistogramClassNumber((int)number);
    } else if (e.getSource() == classesRangeTextField) {
      float range = getValue(classesRangeTextField);
      // The range goes through as parsed, NaN included when the text does not parse.
      palette.setHistogramClassRange(range);
    } else if (e.getSource() == buttonAdjustClassNumberToColor) {
      // The class count is set before auto-adjust is switched on: with 16 palette colors the
      // histogram gets 16 classes.
      if (buttonAdjustClassNumberToColor.isSelected())
        palette.
                setHistogramClassNumber(palette.getColors().length);
      palette.
              setColorClassAutoAdjust(buttonAdjustClassNumberToColor.isSelected());
    } else if (e.getSource() == comboAxisMode) {
      palette.
              setVerticalAxisType(comboAxisMode.getSelectedIndex());
    } else if (e.getSource() == minHistoTextField) {
      // getValue runs twice per field, once for the truncated int and once for the NaN test. Min
      // 10.9 with max 100 calls setMinMaxHisto(10, 100); min 5 with max 5 turns the min field red.
      int min = (int)getValue(minHistoTextField);
      if (Float.isNaN(getValue(minHistoTextField))) {
        minHistoTextField.setBackground(Color.red);
        return;
      }
      int max = (int)getValue(maxHistoTextField);
      if (Float.isNaN(getValue(maxHistoTextField))) {
        maxHistoTextField.setBackground(Color.red);
        return;
      }
      if (min >= max) {
        minHistoTextField.setBackground(Color.red);
        return;
      }
      minHistoTextField.setBackground(savedBackground);
      palette.
              setMinMaxHisto(min, max);
    } else if (e.getSource() == maxHistoTextField) {
      // Same checks as the min branch; a min >= max error here also marks the min field, not the
      // max field.
      int min = (int)getValue(minHistoTextField);
      if (Float.isNaN(getValue(minHistoTextField))) {
        minHistoTextField.setBackground(Color.red);
        return;
      }
      int max = (int)getValue(maxHistoTextField);
      if (Float.isNaN(getValue(maxHistoTextField))) {
        maxHistoTextField.setBackground(Color.red);
        return;
      }
      if (min >= max) {
        minHistoTextField.setBackground(Color.red);
        return;
      }
      maxHistoTextField.setBackground(savedBackground);
      palette.
              setMinMaxHisto(min, max);
    } else if (e.getSource() == buttonResetHisto) {
      // Resets the histogram to 0 through the data maximum, the state in which the reset button is
      // disabled.
      palette.
              setMinMaxHisto(0, palette.getDataModel().getMaxDataHisto());
    } else if (e.getSource() == synchronizationCheckbox) {
      palette.setSynchronizationEnabled(synchronizationCheckbox.isSelected());
    } else if (e.getSource() == alphaCurveEditToggleButton) {
      //to pass in alphacurve display mode
      if (alphaCurveEditToggleButton.isSelected() &&
          !displayAlphacurveCheckbox.isSelected()) {
        displayAlphacurveCheckbox.setSelected(true);
        palette.
                setDisplayAlphaCurve(displayAlphacurveCheckbox.isSelected());
      }
      palette.setEditAlphaCurve(alphaCurveEditToggleButton.isSelected());

    } else if (e.getSource() == displayAlphacurveCheckbox) {
      palette.setDisplayAlphaCurve(displayAlphacurveCheckbox.isSelected());
    } else if (e.getSource() == buttonResetAlphaCurve) {
      palette.resetAlphaCurve();
    } else if (e.getSource() == comboColormap) { 
      // Header strings are skipped; a ColorMap entry applies its name first and then its color
      // ramp to the palette.
      if(comboColormap.getSelectedItem() != null &&
         comboColormap.getSelectedItem() instanceof ColorMap){
        ColorMap colormap = (ColorMap) comboColormap.getSelectedItem();
        palette.setColormapName(colormap.getName());
        palette.setColors(colormap.getColorMap().getColorRamp(), true);
      }
    }

  }

  /**
   * The editor catches property changes from bar only for consitency
   * purposes. Changement initiated within the editor tool needn't to be
   * listened back.
   * 
   * @param evt a model property has been modified and
   * emited a propertychange to its listener.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Each branch matches a property name ignoring case, re-reads the palette and rewrites the
    // matching widget. Detaching first matters most for combos, because setSelectedIndex fires an
    // ActionEvent that would otherwise call the palette setter again; the same detach pattern is
    // kept for check boxes and text fields.
    if (evt.getPropertyName().equalsIgnoreCase("statistics")) {
      statCheckbox.removeActionListener(this);
      statCheckbox.setSelected(palette.isStatisticalInformationDisplayed());
      comboStatPosition.setEnabled(statCheckbox.isSelected());
      statCheckbox.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("stack_curve")) {
      cumCurveCheckbox.removeActionListener(this);
      cumCurveCheckbox.setSelected(palette.isCumulativeCurveDisplayed());
      cumCurveCheckbox.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("alpha_curve")) {
      displayAlphacurveCheckbox.removeActionListener(this);
      displayAlphacurveCheckbox.setSelected(palette.isAlphaCurveDisplayed());
      displayAlphacurveCheckbox.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("stat_pos")) {
      comboStatPosition.removeActionListener(this);
      comboStatPosition.setSelectedIndex(palette.getStatInfoPosition());
      comboStatPosition.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("synchro")) {
      synchronizationCheckbox.removeActionListener(this);
      synchronizationCheckbox.setSelected(palette.isSynchronizationEnabled());
      synchronizationCheckbox.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("synchro_list")) {
      // Rebuilds the list model from the palette's current synchronizers; the horizontal_ticks and
      // orientation names fall into the empty branch that follows and change nothing.
      buildSynchronizationList();
    } else if (evt.getPropertyName().equalsIgnoreCase("horizontal_ticks") ||
               evt.getPropertyName().equalsIgnoreCase("orientation")) {
    } else if (evt.getPropertyName().equalsIgnoreCase("update_on_move")) {
      updateCheckbox.removeActionListener(this);
      updateCheckbox.setSelected(palette.isUpdatedOnMove());
      updateCheckbox.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("display")) {
      comboDisplayMode.removeActionListener(this);
      comboDisplayMode.setSelectedIndex(palette.getDisplaymode());
      comboDisplayMode.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("title_name")) {
      // The dialog title becomes the palette title followed by a translated suffix, replacing the
      // generic title set in the constructor.
      setTitle(palette.getTitle()+" "+Translator.translate("PROPERTIES_EDITOR"));
      titleTextField.removeActionListener(this);
      titleTextField.setText(palette.getTitle());
      titleTextField.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("title_position")) {
      comboTitlePosition.removeActionListener(this);
      comboTitlePosition.setSelectedIndex(palette.getTitlePosition());
      comboTitlePosition.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("title_color")) {
      titleColorChooser.setBackground(palette.getTitleColor());
    } else if (evt.getPropertyName().equalsIgnoreCase("background_color")) {
      backgroundColorChooser.setBackground(palette.getBackground());
    } else if (evt.getPropertyName().equalsIgnoreCase("tick_color")) {
      tickColorChooser.setBackground(palette.getTickColor());
    } else if (evt.getPropertyName().equalsIgnoreCase("format")) {
      // Every value shown through the DecimalFormat is re-rendered in the new format: with pattern
      // 0.00 a minimum of 3.14159 shows as 3.14. The pattern field is rewritten too, so it shows
      // the format as the palette normalised it.
      classesRangeTextField.removeActionListener(this);
      minDataTextField.removeActionListener(this);
      maxDataTextField.removeActionListener(this);
      formatTextField.removeActionListener(this);
      classesRangeTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getHistogramClassRange()));
      minDataTextField.setText(palette.getFormat().
                               format(palette.getDataModel().getMin()));
      maxDataTextField.setText(palette.getFormat().
                               format(palette.getDataModel().getMax()));
      formatTextField.setText(palette.getFormat().toPattern());
      // Here the initial labels use the INITIAL_MODEL_MIN and INITIAL_MODEL_MAX keys and a ":"
      // separator, unlike the text written by buildDataPanel.
      initialMinDataLabel.
              setText(Translator.translate("INITIAL_MODEL_MIN")+":" +
                      palette.getFormat().
                      format(palette.getDataModel().getInitialMin()));
      initialMaxDataLabel.
              setText(Translator.translate("INITIAL_MODEL_MAX")+":" +
                      palette.getFormat().
                      format(palette.getDataModel().getInitialMax()));
      classesRangeTextField.addActionListener(this);
      minDataTextField.addActionListener(this);
      maxDataTextField.addActionListener(this);
      formatTextField.addActionListener(this);
    } else if (evt.getPropertyName().equalsIgnoreCase("class_histo")) {
      classesRangeTextField.removeActionListener(this);
      classesNumberTextField.removeActionListener(this);
      classesRangeTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getHistogramClassRange()));
      // The class count goes through the DecimalFormat as well, so with pattern 0.00 a count of 20
      // shows as 20.00, which getValue still parses back to 20.
      classesNumberTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getHistogramClassNumber()));
      classesRangeTextField.addActionListener(this);
      classesNumberTextField.addActionListener(this);
      minHistoTextField.removeActionListener(this);
      maxHistoTextField.removeActionListener(this);
      minHistoTextField.setText(palette.getFormat().
                                format(palette.getDataModel().getMinHisto()));
      maxHistoTextField.setText(palette.getFormat().
                                format(palette.getDataModel().getMaxHisto()));
      minHistoTextField.addActionListener(this);
      maxHistoTextField.addActionListener(this);
      // Same enable rule as in buildStatisticalPanel, recomputed from the updated histogram
      // bounds.
      buttonResetHisto.
              setEnabled(0 != palette.getDataModel().getMinHisto() ||
                         palette.getDataModel().getMaxDataHisto() !=
                         palette.getDataModel().getMaxHisto());
    } else if (evt.getPropertyName().equalsIgnoreCase("vaxis")) {
      comboAxisMode.removeActionListener(this);
      comboAxisPosition.removeActionListener(this);
      // A vaxis change rewrites both the axis type combo on the statistics tab and the axis
      // position combo on the annotation tab.
      comboAxisMode.setSelectedIndex(palette.getVerticalAxisType());
      comboAxisPosition.setSelectedIndex(palette.getVerticalAxisPosition());
      comboAxisMode.addActionListener(this);
      comboAxisPosition.addActionListener(this);
    } else if(evt.getPropertyName().equalsIgnoreCase("cmp_ressource")) {      
      // The colormap resources changed, so the combo is refilled with this dialog detached,
      // keeping the selections made during the refill from being applied to the palette.
      comboColormap.removeActionListener(this);
      packColors();
      comboColormap.addActionListener(this);
    }

  }

  /**
   * Managing range and color changes. 
   * 
   * @param cpe ColorPaletteEvent
   */
  public void colorPaletteChanged(ColorPaletteEvent cpe) {
    // For COLOR_CHANGED, the combo is checked against the palette. If the selected entry is a ColorMap
    // whose name differs from the palette's current colormap, the combo moves to the entry with
    // the palette's name without re-applying it. When a category header is selected, no search is
    // made.
    if (cpe.getId() == ColorPaletteEvent.COLOR_CHANGED) { 
      // Example: the combo shows map A while the palette now uses B; the first loop finds B,
      // selects it silently and returns before the label update. If B is not listed, packColors
      // reloads the resources and the search repeats; if B is still missing, control falls through
      // and only the label changes.
      if (comboColormap.getSelectedItem() != null &&
          comboColormap.getSelectedItem() instanceof ColorMap) {
        ColorMap colormap = (ColorMap)comboColormap.getSelectedItem();
        if (!colormap.getName().equals(palette.getColormapModel().getName())) {
          for (int i = 0; i < comboColormap.getItemCount(); i++) {
            Object item = comboColormap.getModel().getElementAt(i);
            // category headers are plain strings
            if (!(item instanceof ColorMap))
              continue;
            colormap = (ColorMap)item;
            if (colormap != null && 
                colormap.getName().equals(palette.getColormapModel().getName())) {
              comboColormap.removeActionListener(this);
              comboColormap.setSelectedItem(colormap);
              comboColormap.addActionListener(this);
              return;
            }
          }
          // This refill runs with the action listener attached; the selections it causes land on
          // null and then on a header string, and actionPerformed ignores both.
          packColors();
          for (int i = 0; i < comboColormap.getItemCount(); i++) {
            Object item = comboColormap.getModel().getElementAt(i);
            if (!(item instanceof ColorMap))
              continue;
            colormap = (ColorMap)item;
            if (colormap != null && 
                colormap.getName().equals(palette.getColormapModel().getName())) {
              comboColormap.removeActionListener(this);
              comboColormap.setSelectedItem(colormap);
              comboColormap.addActionListener(this);
              return;
            }
          }

        }
      }
      // Reached when the selection already matched, when a header or nothing was selected, or when
      // no entry carries the palette's name.
      colorMapLabel.setText(palette.getColormapModel().toString());
    } else if (cpe.getId() == ColorPaletteEvent.LIMITS_CHANGED) { 
      // For LIMITS_CHANGED, only the current min/max fields and the reset button change. The initial values
      // and the histogram fields stay as they are.
      minDataTextField.removeActionListener(this);
      maxDataTextField.removeActionListener(this);
      minDataTextField.setText(palette.getFormat().
                               format(palette.getDataModel().getMin()));
      maxDataTextField.setText(palette.getFormat().
                               format(palette.getDataModel().getMax()));
      minDataTextField.addActionListener(this);
      maxDataTextField.addActionListener(this);
      // Same reset-button rule as in buildDataPanel, recomputed from the new limits.
      buttonResetModel.setEnabled(palette.getDataModel().getInitialMin() !=
                                  palette.getDataModel().getMin() ||
                                  palette.getDataModel().getInitialMax() !=
                                  palette.getDataModel().getMax());
    } else if (cpe.getId() == ColorPaletteEvent.INTERPOLATION_CHANGED) {
      interpolatedCheckbox.removeActionListener(this);
      interpolatedCheckbox.setSelected(palette.isInterpolated());
      interpolatedCheckbox.addActionListener(this);
    } else if (cpe.getId() == ColorPaletteEvent.DATA_CHANGED) {
      // For DATA_CHANGED, every data-derived field is rewritten. All six text fields are detached first
      // and reattached afterwards, so none of the rewrites reaches actionPerformed.
      minDataTextField.removeActionListener(this);
      maxDataTextField.removeActionListener(this);
      classesRangeTextField.removeActionListener(this);
      classesNumberTextField.removeActionListener(this);
      minHistoTextField.removeActionListener(this);
      maxHistoTextField.removeActionListener(this);
      minDataTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getMin()));
      maxDataTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getMax()));
      initialMinDataLabel.
              setText(Translator.translate("INITIAL_MODEL_MIN") + ":" +
                      palette.getFormat().
                      format(palette.getDataModel().getInitialMin()));
      initialMaxDataLabel.
              setText(Translator.translate("INITIAL_MODEL_MAX") + ":" +
                      palette.getFormat().
                      format(palette.getDataModel().getInitialMax()));
      classesRangeTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getHistogramClassRange()));
      classesNumberTextField.
              setText(palette.getDataModel().getHistogramClassNumber() + "");
      minHistoTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getMinHisto()));
      maxHistoTextField.
              setText(palette.getFormat().
                      format(palette.getDataModel().getMaxHisto()));
      initialMinHistoLabel.
              setText(palette.getDataModel().getMinDataHisto() + "");
      initialMaxHistoLabel.
              setText(palette.getDataModel().getMaxDataHisto() + "");

      minDataTextField.addActionListener(this);
      maxDataTextField.addActionListener(this);
      classesRangeTextField.addActionListener(this);
      classesNumberTextField.addActionListener(this);
      minHistoTextField.addActionListener(this);
      maxHistoTextField.addActionListener(this);
      buttonResetModel.setEnabled(palette.getDataModel().getInitialMin() !=
                                  palette.getDataModel().getMin() ||
                                  palette.getDataModel().getInitialMax() !=
                                  palette.getDataModel().getMax());
      // Null values are rebuilt too, since the data model behind them may have been replaced.
      buildNullValuesList();

    } else if (cpe.getId() == ColorPaletteEvent.NULL_VALUES_CHANGED) {
      buildNullValuesList();
    } else if (cpe.getId() == ColorPaletteEvent.NULL_COLOR_CHANGED){
      nullValueColorChooser.setBackground(palette.getNullColorValue());
    } else if (cpe.getId() == ColorPaletteEvent.HIGHLIGHT_CHANGED){
      highlightColorChooser.setBackground(palette.getHighlightColor());
    }

  }

  private void setAlphaInterpolationType(int interpolationType) {
    // Without an alpha curve nothing on the palette changes, although the ButtonGroup has already
    // moved the check mark to the clicked box.
    if (palette.getColormapModel().getAlphaCurve() != null) {
      palette.getColormapModel().getAlphaCurve().
              setInterpolationType(interpolationType);
      // Announced as a COLOR_CHANGED ColorPaletteEvent. This editor is also a listener and runs its
      // own COLOR_CHANGED branch in response.
      palette.notifyChange(new ColorPaletteEvent(palette, ColorPaletteEvent.COLOR_CHANGED));
      palette.repaint();
    }
  }

  public void setVisible(boolean b) {
    // Refills the colormap combo each time visibility is set, whether showing or hiding, so the
    // list follows the current resources. The refill leaves the first category header selected,
    // which actionPerformed ignores because it is not a ColorMap.
    packColors();
    super.setVisible(b);
  }

  /**
   * Class implemented to display check boxes into list elements.
   *
   */
  public class CheckListCellRenderer extends JPanel 
    implements ListCellRenderer {
    /**
     * The list's previous renderer, which still draws each row's text and selection colors; this
     * panel places the check box to its west.
     */
    private ListCellRenderer delegate;
    /**
     * One check box instance is reused for every row, set afresh on each call.
     */
    private JCheckBox        checkBox = new JCheckBox();

    public CheckListCellRenderer(ListCellRenderer renderer,
                                 ListSelectionModel selectionModel) {
      delegate = renderer;
      setLayout(new BorderLayout());
      // Transparent, like the check box, so the delegate's background shows through around the
      // box.
      setOpaque(false);
      checkBox.setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      Component renderer =
        delegate.getListCellRendererComponent(list, value, index, isSelected,
                                              cellHasFocus);
      // The check state comes from the synchronizer's isEnabled at the same index in the palette's
      // list, cast to ArrayList. The list model must therefore keep the palette's order, and
      // getSynchronizerList must return an ArrayList, or the cast throws ClassCastException.
      checkBox.setSelected(((ArrayList<ColorPaletteSynchronizer>)palette.
                            getSynchronizerList()).get(index).isEnabled());
      // The same panel renders every row, so the previous row's children are removed before this
      // row's check box and renderer are added.
      removeAll();
      add(checkBox, "West");
      add(renderer, "Center");
      return this;
    }
  }

  /**
   * A listener which add functionalities to the JList and the JCheckBox
   * It's possible to get focus on a list element: it's done by a click 
   * on the cell without reach the checkbox location 
   * (or by validating the space bar).
   * Clicking on the CheckBox of the cell select/unselect the element.
   */
  public class CheckListManager extends MouseAdapter implements ListSelectionListener, ActionListener {
    /**
     * A selection model separate from the list's own, recording which rows are checked; the list's
     * own selection stays single and only marks the row last clicked.
     */
    private ListSelectionModel selectionModel = new DefaultListSelectionModel();
    private JList              list           = new JList();
    /**
     * Width of a fresh check box at its preferred size; a click is treated as hitting the box when
     * it falls within this many pixels of the cell's left edge.
     */
    int                        hotspot        =
      new JCheckBox().getPreferredSize().width; //hotpot = width of the CheckBox

    /**
     * Installs the check-box renderer, binds the space key to toggling the list's selected row
     * while the list has focus, and listens for clicks and for changes in the check selection.
     */
    public CheckListManager(JList list) {
      this.list = list;
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.
              setCellRenderer(new CheckListCellRenderer(list.getCellRenderer(),
                                                        selectionModel));
      list.
              registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
                                                                  0), JComponent.WHEN_FOCUSED);
      list.addMouseListener(this);
      selectionModel.addListSelectionListener(this);
    }

    public ListSelectionModel getSelectionModel() {
      return selectionModel;
    }

    /**
     * A negative index, such as -1 from getSelectedIndex with nothing selected, is ignored;
     * otherwise the row's checked state is flipped.
     */
    private void toggleSelection(int index) {
      if (index >= 0) {
        if (selectionModel.isSelectedIndex(index))
          selectionModel.removeSelectionInterval(index, index);
        else
          selectionModel.addSelectionInterval(index, index);
      }
    }

    public void mouseClicked(MouseEvent me) {
      int index = list.locationToIndex(me.getPoint());
      if (index >= 0) {
        // With a hotspot of 20 and a cell starting at x = 0, a click at x = 15 toggles the row
        // while a click at x = 40 only selects it. getCellBounds is non-null here because index
        // came from locationToIndex.
        if (me.getX() <= list.getCellBounds(index, index).x + hotspot)
          toggleSelection(index);
      }
    }

    public void valueChanged(ListSelectionEvent e) {
      // Repaints only the rows between the event's first and last index so their check boxes
      // redraw.
      list.repaint(list.getCellBounds(e.getFirstIndex(), e.getLastIndex()));
    }

    public void actionPerformed(ActionEvent e) {
      toggleSelection(list.getSelectedIndex());
    }
  }

  /** 
   * Listener that manages highlighting of the synchronized palettes.
   *
   */
  public class MouseListListener extends MouseMotionAdapter
    implements MouseListener {
    /**
     * The synchronizer currently highlighted by hovering, kept so the previous one can be
     * unhighlighted when the pointer moves to another row.
     */
    private ColorPaletteSynchronizer sync;
    private CheckListManager         checkListManager;

    public MouseListListener(CheckListManager checkListManager) {
      this.checkListManager = checkListManager;
    }

    public void mouseMoved(MouseEvent me) {
      // locationToIndex returns -1 for an empty list and otherwise the nearest row, even below the
      // last one, so the range check keeps the lookup inside the model.
      int index = synchronizationList.locationToIndex(me.getPoint());
      if (index >= 0 &&
          index < synchronizationList.getModel().getSize()) {
        // The old highlight is cleared before the new one is set, so at most one synchronized
        // palette is highlighted at a time.
        if (sync != null)
          sync.highlightColorPalette(false);
        sync = (ColorPaletteSynchronizer)synchronizationList.getModel().getElementAt(index);
        if (sync != null)
          sync.highlightColorPalette(true);
      }

    }

    public void mouseClicked(MouseEvent me) {
      // By now mousePressed has copied the row's enabled state into the check selection, and the
      // manager's click handler, registered first, may have toggled it. selected is that result
      // for the list's selected row, and the synchronizer is updated only when it differs from the
      // current enabled flag.
      boolean selected =
        checkListManager.getSelectionModel().isSelectedIndex(synchronizationList.
                                                             getSelectedIndex());
      ColorPaletteSynchronizer sync =
        (ColorPaletteSynchronizer)synchronizationList.getSelectedValue();
      if (sync != null) {
        sync.highlightColorPalette(false);
        // Checked box removed from an enabled synchronizer: it is disabled. The next branch
        // enables a disabled one whose box was checked.
        if (sync.isEnabled() && !selected) { //window (sync) unvalidated
          sync.setEnabled(selected);
          // Fired on the dialog itself, not on the palette, with old value the opposite of the new
          // one, so the two values always differ and the event is delivered to the dialog's
          // listeners.
          firePropertyChange("synchro_list", !sync.isEnabled(),
                             sync.isEnabled());
        } else if (!sync.isEnabled() && selected) { //window (sync) validated
          sync.setEnabled(selected);
          firePropertyChange("synchro_list", !sync.isEnabled(),
                             sync.isEnabled());
        }
      }
    }

    /**
     * Entering or leaving the list clears the highlight; sync is kept, so the next mouse move
     * unhighlights it again before highlighting a new row.
     */
    public void mouseEntered(MouseEvent e) {
      if (sync != null)
        sync.highlightColorPalette(false);
    }

    public void mouseExited(MouseEvent e) {
      if (sync != null)
        sync.highlightColorPalette(false);
    }

    public void mousePressed(MouseEvent e) {
      // Before any click handler runs, the pressed row's check selection is set from the
      // synchronizer's enabled flag, so a toggle in the manager starts from the synchronizer's
      // real state.
      int index = synchronizationList.locationToIndex(e.getPoint());
      if (index >= 0) {
        ColorPaletteSynchronizer pressed =
          (ColorPaletteSynchronizer)synchronizationList.getModel().getElementAt(index);
        if (pressed != null && pressed.isEnabled())
          checkListManager.getSelectionModel().addSelectionInterval(index, index);
        else
          checkListManager.getSelectionModel().removeSelectionInterval(index, index);
      }
    }

    /**
     * Empty body required by MouseListener; releases need no handling.
     */
    public void mouseReleased(MouseEvent e) {
    }
  }

}

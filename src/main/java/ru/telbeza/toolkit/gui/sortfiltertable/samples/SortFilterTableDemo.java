/*
 * Runnable demo that builds a SortFilterTable from a fixed 20-row, three-column data set and shows
 * it in a window. The panel constructor creates the table from its instance arrays and places it
 * in the center. main opens a JFrame whose content pane is a new panel of this type, packed to its
 * preferred size.
 */
package ru.telbeza.toolkit.gui.sortfiltertable.samples;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ru.telbeza.toolkit.gui.sortfiltertable.SortFilterTable;
import ru.telbeza.utils.Translator;

/**
 * test class SortFilterTable
 * <p>
 * Sample code for JTable Sorter and Filter
 * <p>
 *  
 */

public class SortFilterTableDemo extends JPanel {

  private String[] columnNames_ = { Translator.translate("NAME"),
      Translator.translate("NB_RECORDS"), Translator.translate("SIZE") };

  /**
   * Columns hold a String, an Integer and a Float in that order, matching the three names above
   * and the three tooltips below.
   */
  private Object[][] data_ = { { "Diagr45", new Integer(265),
      new Float(1234.5) }, { "SAV_VI", new Integer(11443), new Float(4576.45) },
      { "l1055", new Integer(34), new Float(874.2) },
      { "Diagr34", new Integer(1365), new Float(123.67) },
      { "20", new Integer(16893), new Float(457176.45) },
      { "II4", new Integer(306), new Float(1874.8) },
      { "II5", new Integer(2654), new Float(3238.5) },
      { "exam", new Integer(30997), new Float(5714.6) },
      { "906", new Integer(192), new Float(26.1) },
      { "data", new Integer(44), new Float(15.0f) },
      { "906", new Integer(1104), new Float(1239.45) },
      { "87NM03", new Integer(29141), new Float(1457.8) },
      { "87NM07", new Integer(29141), new Float(1457.8) },
      { "90OP24", new Integer(6847), new Float(547.2) },
      { "RES4", new Integer(44), new Float(10.3) },
      { "GB_MU", new Integer(810), new Float(129.0f) },
      { "cap", new Integer(240), new Float(15.4) },
      { "detyp", new Integer(480), new Float(267.3) },
      { "fieldXY", new Integer(72), new Float(87.39) },
      { "shot_45", new Integer(128), new Float(92.1) } };

  private String[] tooltipFilter_ = {
      Translator.translate("STRING_WITH_TO_REPLACE_ALL_CHARACTERS"),
      Translator.translate("NUMERICAL_EXPRESSION_NUMBER_OR"),
      Translator.translate("NUMERICAL_EXPRESSION_NUMBER_OR") };

  public SortFilterTableDemo() {
    super();
    this.setLayout(new BorderLayout());
    // Field initializers have run before this body, so all three arrays are filled; no layout
    // method is overridden here, so the table keeps SortFilterTable's own arrangement of its
    // parts.
    SortFilterTable comp = new SortFilterTable(data_, columnNames_, tooltipFilter_);
    this.add(comp, BorderLayout.CENTER);
  }

  public static void main(String[] args) {
    createAndShowGUI();
  }

  private static void createAndShowGUI() {
    // The title text comes from Translator, and EXIT_ON_CLOSE makes closing the window end the
    // whole JVM.
    JFrame frame = new JFrame(Translator.translate("SORTFILTERTABLE_DEMO"));
    //Quit if close button is clicked
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    //Create and set up the content pane.
    JComponent newContentPane = new SortFilterTableDemo();
    newContentPane.setOpaque(true); //content panes must be opaque
    frame.setContentPane(newContentPane);

    //Display the window.
    frame.pack();
    // pack() has already sized the frame to the panel's preferred size, so the window appears at
    // that size.
    frame.setVisible(true);
  }

}

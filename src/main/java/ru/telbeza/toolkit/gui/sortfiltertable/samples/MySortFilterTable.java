/*
 * Sample SortFilterTable subclass that passes three fixed static arrays (column names, rows and
 * filter tooltips) to the superclass constructor and then lays out the parts itself. Its layout
 * method stacks the sort table's header, the filter table and the scrolled sort-table rows in one
 * vertical column. It then wraps that column in an outer scroll pane. Column names and tooltips go
 * through Translator, so their text depends on its translation keys.
 */
package ru.telbeza.toolkit.gui.sortfiltertable.samples;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.telbeza.toolkit.gui.sortfiltertable.SortFilterTable;
import ru.telbeza.utils.Translator;

/**
 * Sample code for JTable Sorter and Filter.
 * Demonstrates how to override SortFilterTable to place the tables in your
 * preferred layout
 * 
 */

public class MySortFilterTable extends SortFilterTable {
  public MySortFilterTable() {
    // The static arrays are already filled when this runs, because static initializers finish
    // before any instance is built; the three arrays line up one entry per column.
    super(data_, columnNames_, tooltipFilter_);
  }

  /**
   * SortTable leaves configureEnclosingScrollPane empty, so wrapping it in scrPane does not put
   * its header into the scroll pane's column header; that is why the header is added to
   * panelTables by hand, above the filter table.
   */
  public void addTablesInTableComponent() {
    setLayout(new BorderLayout());
    // Rows scroll only vertically here; horizontal scrolling is left to the outer pane, so the
    // header, the filter row and the body move sideways together.
    JScrollPane scrPane = new JScrollPane(getSortTable(),
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // vire la bordure
    scrPane.setBorder(null);

    // les layout du panelTables sont importants
    JPanel panelTables = new JPanel();
    // Y_AXIS keeps the header, the filter table and the rows in the order they are added, top to
    // bottom.
    panelTables.setLayout(new BoxLayout(panelTables, BoxLayout.Y_AXIS));

    // add firstly headertable sorttable
    panelTables.add(getSortTable().getTableHeader());

    // add panelTables filtertable
    panelTables.add(getFilterTable());

    // add scroll pane
    panelTables.add(scrPane);

    // add panelTables a JScrollPane
    JScrollPane tableEntiere = new JScrollPane(panelTables,
        JScrollPane.VERTICAL_SCROLLBAR_NEVER,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    add(tableEntiere, BorderLayout.CENTER);
  }

  /**
   * Three names, one per column of data_; the tooltip array below also has three entries.
   */
  private static String[] columnNames_ = { Translator.translate("NAME"),
      Translator.translate("NB_RECORDS"), Translator.translate("SIZE") };

  /**
   * Each row is a String, an Integer and a Float, giving one text column and two numeric ones; the
   * twelve rows from the first "906" to "shot_45" appear twice, so sorting and filtering meet
   * equal values.
   */
  private static Object[][] data_ = { { "Diagr45", new Integer(265),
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
      { "shot_45", new Integer(128), new Float(92.1) },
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

  /**
   * Filter tooltips by column: the text column gets one key, and both numeric columns share
   * another.
   */
  private static String[] tooltipFilter_ = {
      Translator.translate("STRING_WITH_TO_REPLACE_ALL_CHARACTERS"),
      Translator.translate("NUMERICAL_EXPRESSION_NUMBER_OR"),
      Translator.translate("NUMERICAL_EXPRESSION_NUMBER_OR") };

}

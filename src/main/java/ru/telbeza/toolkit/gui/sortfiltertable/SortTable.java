package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable able to see its rows sorted whith one Click (on the header) and
 * filtrable through an attached filter table.
 * <P>
 * The rows of the SortTable model can be sorted whith just one clic on the
 * header of the column. The sort is ascendent for the first clic and descendant
 * for the second. <br>
 * The rows can be filtered whith the attached filter table (FilterTable)
 * 
 */
public class SortTable extends JTable implements MouseListener {

  /**
   * Build a SortTable with an empty FilterAndSortModel model of size 0x0
   */
  public SortTable() {
    // The model is created before setModel so that the table only ever shows a FilterAndSortModel.
    // Each constructor follows the same order: model, header, renderer, then the model's
    // back-reference to this table.
    super();
    this.filterSortModel_ = new FilterAndSortModel();
    this.setModel(filterSortModel_);
    initSortHeader();
    setRendererTable();
    // The model gets its reference to this table only after the header and renderer are in place.
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  /**
   * Build a SortTable with an empty FilterAndSortModel model of size rows x
   * columns
   * 
   * @param rows
   *          number of rows
   * @param columns
   *          number of columns
   */
  public SortTable(int rows, int columns) {
    super();
    this.filterSortModel_ = new FilterAndSortModel(rows, columns);
    this.setModel(filterSortModel_);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  /**
   * Build a SortTable with a given data model
   * 
   * @param dm
   *          TableModel filled
   */
  public SortTable(TableModel dm) {
    super();
    this.filterSortModel_ = new FilterAndSortModel(dm);
    this.setModel(filterSortModel_);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  /**
   * Build a SortTable with a matrice of data and columns names
   * 
   * @param rowData
   *          matrice of data
   * @param columnNames
   *          columns names
   */
  public SortTable(Object[][] rowData, Object[] columnNames) {
    super();
    this.filterSortModel_ = new FilterAndSortModel(rowData, columnNames);
    this.setModel(filterSortModel_);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  /**
   * dm is wrapped in a new FilterAndSortModel, so sorting and filtering never reorder dm itself.
   */
  public SortTable(AbstractTableModel dm, TableColumnModel cm) {
    super();
    this.filterSortModel_ = new FilterAndSortModel(dm);
    this.setModel(filterSortModel_);
    // Set after setModel, because setModel can rebuild the columns from the model and would
    // replace cm.
    this.setColumnModel(cm);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  public SortTable(AbstractTableModel dm, TableColumnModel cm,
      ListSelectionModel selm) {
    super();
    this.filterSortModel_ = new FilterAndSortModel(dm);
    this.setModel(filterSortModel_);
    this.setColumnModel(cm);
    // The given selection model replaces the default one created by JTable.
    this.setSelectionModel(selm);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  public SortTable(Vector data, Vector names) {
    super();
    filterSortModel_ = new FilterAndSortModel(data, names);
    this.setModel(filterSortModel_);
    initSortHeader();
    setRendererTable();
    this.filterSortModel_.setSortTable_(this);
    this.popupListener_ = null;
  }

  /**
   * method called in construction to activate the sort
   */
  protected void initSortHeader() {
    // Creation du header avec le comportement de clic
    JTableHeader header = getTableHeader();
    // The header uses the sort renderer, and this table listens to the header for sort clicks and
    // popup triggers.
    header.setDefaultRenderer(new SortHeaderRenderer());
    header.addMouseListener(this);
  }

  /**
   * method called in the construction to set the renderer table
   * 
   */
  protected void setRendererTable() {

    // For example "1.8" parses to 1.8 and passes the check. At "1.3" no renderer is created and
    // colorTabRend_ stays null.
    float specificationVersion = Float.parseFloat(System
        .getProperty("java.specification.version"));

    // The row-color getters and setters need colorTabRend_, so when this branch is skipped they
    // need setRenderer to be called first.
    if (specificationVersion > 1.3) {

      // creating and setting the new renderer
      colorTabRend_ = new ColorTableRenderer();
      setDefaultRenderer(Object.class, colorTabRend_);

    }
  }

  /**
   * Replaces the renderer that the row-color methods act on.
   */
  public void setRenderer(ColorTableRenderer ctr) {
    colorTabRend_ = ctr;
    setDefaultRenderer(Object.class, colorTabRend_);
  }

  /**
   * The renderer is registered only for classType, but it still becomes the one used by the
   * row-color methods.
   */
  public void setRenderer(Class classType, ColorTableRenderer ctr) {
    colorTabRend_ = ctr;
    setDefaultRenderer(classType, ctr);
  }

  // ----------------- datas and attributes -------------------
  // ColorTableRenderer (private)
  private ColorTableRenderer colorTabRend_;

  /** Index of the sorted column, else -1. */
  protected int sortedColumnIndex = -1;

  /** The sort is ascendent, else descendent. */
  protected boolean sortedColumnAscending = true;

  /**
   * Handles a left click on the header: sort by that column, or reverse the order if it is already
   * the sorted column.
   */
  public void mouseClicked(MouseEvent e) {
    // Gestion du clic bouton gauche de la souris
    if (e.getButton() == MouseEvent.BUTTON1) {
      TableColumnModel colModel = getColumnModel();
      int x = e.getX();
      int columnIndex = colModel.getColumnIndexAtX(x);

      // Si la colonne n'existe pas on ne fait rien
      if (columnIndex >= 0) {
        // Recuperation de la position du modele de la table cliquee.
        // Calcul necessaire car les colonnes peuvent avoir change de position
        // dans la table.
        TableColumn column = colModel.getColumn(columnIndex);
        // The view index is mapped to the model index because columns can be dragged to new
        // positions.
        int tableColIndex = column.getModelIndex();

        if (filterSortModel_.isSortable(tableColIndex)) {

          // If the column is already sorted then reverse the sort
          if (sortedColumnIndex == tableColIndex)
            sortedColumnAscending = !sortedColumnAscending;
          else
            sortedColumnAscending = true;

          String dir = "asc";
          if (!sortedColumnAscending)
            dir = "desc";

          // This is set only after the comparison above, so a second click on the same column is
          // seen as a repeat.
          sortedColumnIndex = tableColIndex;

          // Tri de la colonne
          filterSortModel_.sortColumn(tableColIndex, sortedColumnAscending);
          // Notification au header pour qu'il ajuste les dimensions
          getTableHeader().resizeAndRepaint();

          // ~~~~~~~~~~ saving sort order in the file
          try {
            // The file is overwritten on every sort click with one line, for example "SIZE:desc".
            String userHome = System.getenv("HOME");
            int res = tableColIndex;

            // The name comes from the model index, so a column that was moved on screen saves
            // under the same name.
            String resS = this.getModel().getColumnName(res);

            String save = userHome
                + System.getProperty("file.separator") + ".plannerSortCol";

            java.io.Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(save)));

            writer.write(resS + ":" + dir + "\n");

            // Any failure here is only printed. The sort has already been applied and shown.
            writer.close();
          }
          catch (Exception ee) {
            ee.printStackTrace();
          }
          // ~~~~~~~~~~
        }
      }
    }
  }

  // ----------------- Get -------------------
  /**
   * Get the index of the sorted column
   * 
   * @return the index of the sorted column
   */
  public int getSortedColumnIndex() {
    return sortedColumnIndex;
  }

  /**
   * Get if the sort is ascendent or not
   * 
   * @return true if the sort is ascendent, false a the sort is descendent
   */
  public boolean isSortedColumnAscending() {
    return sortedColumnAscending;
  }

  // ----------------- Filtre -------------------
  /**
   * Set a Filtre Table, ie any Object that implements Filtre.
   * 
   * @param filtre
   *          the Object to set as attribut
   */
  public void setFilterTable(FilterTable filtre) {
    filterSortModel_.setFilterTable_(filtre);
  }

  /**
   * Reselects the entries after a change of the filters table.
   * <p>
   * 
   * @exception FilterException
   */
  public void filtersTableChanged() throws FilterException {
    // Call this after the filter table changes so that the shown rows match the new filters.
    filterSortModel_.reSelectionEntries(true);
    if (sortedColumnIndex >= 0)
      filterSortModel_.sortColumn(sortedColumnIndex, sortedColumnAscending);
  }

  private FilterAndSortModel filterSortModel_;

  /**
   * get method for the filterAndSortModel
   * 
   * @return FilterAndSortModel object of the Sorttable
   */
  public FilterAndSortModel getFilterSortModel() {
    return filterSortModel_;
  }

  // ----------------- Others -------------------
  protected void configureEnclosingScrollPane() {
    // dans ce cas, la JTable factorisee ne doit pas etre dans un JScrollPane !
  }

  /**
   * Set the color of the odd rows
   * 
   * @param color
   *          color to set
   */
  public void setColorOddRowsTable(Color color) {
    colorTabRend_.setColorOddRows(color);
  }

  /**
   * Set the color of the even rows
   * 
   * @param color
   *          color to set
   */
  public void setColorEvenRowsTable(Color color) {
    colorTabRend_.setColorEvenRows(color);
  }

  /**
   * Gets the color of the odd rows.
   * <p>
   * 
   * @return the color of the odd rows
   */
  public Color getColorOddRowsTable() {
    return colorTabRend_.getColorOddRows();
  }

  /**
   * Gets the color of the even rows.
   * <p>
   * 
   * @return the color of the even rows
   */
  public Color getColorEvenRowsTable() {
    return colorTabRend_.getColorEvenRows();
  }
  
  
  public void setAutoResizeMode(int autoResizeMode) {
    super.setAutoResizeMode(autoResizeMode);
  }
  
  // method to set the filter method from the filter table
  public void setFilterObject(FilterMethod filter) {
    this.filterSortModel_.setFilterObject(filter);
  }

  // ----------------- Popup -------------------
  // on verifie bien que l-on est bien dans le JComponent demande
  private void callPopupListener(MouseEvent e) {

    // Callers call this only when popupListener_ is not null.
    TableColumnModel colModel = getColumnModel();
    int x = e.getX();
    int columnIndex = colModel.getColumnIndexAtX(x);

    // Si la colonne n'existe pas on ne fait rien
    if (columnIndex >= 0) {
      // Recuperation de la position du modele de la table cliquee.
      // Calcul necessaire car les colonnes peuvent avoir change
      // de position dans la table.
      TableColumn column = colModel.getColumn(columnIndex);
      int tableColIndex = column.getModelIndex();

      // appel de select popup de HeaderPopupListener
      popupListener_.maybeShowPopup(e.getComponent(), e, tableColIndex);
    }
  }

  // listener appele pour afficher le popup du header
  protected HeaderPopupListener popupListener_;

  /**
   * The popup trigger is checked on both press and release because platforms differ in which event
   * carries it.
   */
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      if (popupListener_ != null) {
        callPopupListener(e);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      if (popupListener_ != null) {
        callPopupListener(e);
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void setPopupListener(HeaderPopupListener listener) {
    popupListener_ = listener;
  }

  // Methode pour changer la couleur du background du header de la table
  public void setHeaderBackgroundColor(Color couleur) {
    JTableHeader header = getTableHeader();
    header.setBackground(couleur);
  }

  // methode utiliser pour effacer le tri de la table
  public void clearSort() throws FilterException {
    // The next sort click starts ascending again.
    filterSortModel_.clearSort();
    this.sortedColumnIndex = -1;
    getTableHeader().resizeAndRepaint();
  }

}

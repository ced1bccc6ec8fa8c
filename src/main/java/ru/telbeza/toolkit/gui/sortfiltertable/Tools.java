package ru.telbeza.toolkit.gui.sortfiltertable;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Class that contains the different changement methods
 * <p>
 *
 */

abstract public class Tools {

  /**
   * Returns the table anArray, cut as a Vector of values
   *
   * @param  anArray  table of objects to be cut
   * @return  object type Vector containing the objects after the cut
   */
  public static Vector convertToVector(Object[] anArray) {
    // A null array returns null. A null element is kept as a null entry.
    if (anArray == null) {
      return null;
    }
    Vector v = new Vector(anArray.length);
    for (int i = 0; i < anArray.length; i++) {
      v.addElement(anArray[i]);
    }
    return v;
  }

  /**
   * Cuts 2D table anArray as a 2D Vector<Vector<Object>>
   *
   * @param  anArray  table, 2D of objects to be cut
   * @return  object type 2D Vector containing the objects after the cut
   */
  public static Vector convertToVector(Object[][] anArray) {
    if (anArray == null) {
      return null;
    }
    Vector v = new Vector(anArray.length);
    for (int i = 0; i < anArray.length; i++) {
      // Each row is converted separately, so rows of different lengths stay different lengths.
      v.addElement(convertToVector(anArray[i]));
    }
    return v;
  }
  
  /** method converting a abstracttablemodel as a 2D vector  */
  public static Vector convertToVector(AbstractTableModel model){
    // Copies the values present at call time. Later changes to the model are not reflected in the
    // result.
    int numberOfRows = model.getRowCount();
    int numberOfColumns = model.getColumnCount();
    Vector result = new Vector ();
    for (int i=0; i < numberOfRows; i++){
      Vector row = new Vector ();
      for (int j=0; j < numberOfColumns; j++){
        row.add(model.getValueAt(i,j));
      }
      result.add(row);
    }
    return result;
  }
}

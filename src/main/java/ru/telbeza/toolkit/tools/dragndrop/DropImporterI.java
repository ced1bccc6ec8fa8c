package ru.telbeza.toolkit.tools.dragndrop;

import java.awt.Point;

/**
 * target component of d'n'd action
 *
 * should be implemented on components that can be targets for D'n'D action
 *
 *  importData(T data) is expected to accept all Strings and Lists of Strings as datatypes
 *  the lists order is expected to be preserved as given during the importData(T data) call
 */
public interface DropImporterI<T> {
    void importData(T data);
    /**
     * preferable data drop point in target component's coordinates
     *
     * importer shall define this point in its paintComponent() method,
     * no D'n'D validation has to take place at that moment
     */
    void setDropPoint(Point p);
    /**
     * Returns the point given to setDropPoint, in the component's own coordinates.
     */
    Point getDropPoint();
}

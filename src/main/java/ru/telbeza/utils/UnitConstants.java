/*
 * String tags for value kinds: int, double, id, string, file, color, date, boolean, and "class"
 * for PUNIT_CATEGORY.
 */
package ru.telbeza.utils;

public interface UnitConstants {
    String PUNIT_INT = "int";
    String PUNIT_DOUBLE = "double";
    String PUNIT_ID = "id";
    String PUNIT_STRING = "string";
    String PUNIT_FILE = "file";
    String PUNIT_COLOR = "color";
    String PUNIT_CATEGORY = "class";
    String PUNIT_DATE = "date";
    String PUNIT_BOOLEAN = "boolean";
}

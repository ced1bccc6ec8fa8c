/*
 * Declares the string tags that name the kind of value an info field holds, such as "double" for a
 * numeric range or "file" for a file reference; code passes one of these wherever a field's unit
 * is required.
 */
package ru.telbeza.toolkit.gct.scanner;

/**
 * this interface describes all constants to use for the unité fields
 * 
 */
public interface UnitConstants {
	public static final String PUNIT_INT = "int";
	public static final String PUNIT_DOUBLE = "double";
	public static final String PUNIT_ID = "id";
	public static final String PUNIT_STRING = "string";
	public static final String PUNIT_FILE = "file";
	public static final String PUNIT_COLOR = "color";
	public static final String PUNIT_CATEGORY = "class";
	public static final String PUNIT_DATE = "date";
	public static final String PUNIT_BOOLEAN = "boolean";

}

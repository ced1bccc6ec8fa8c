package ru.telbeza.utils;

import java.util.ResourceBundle;

/**
 * Loads the .properties bundles as UTF-8 text: since Java 9 the default control's
 * PropertyResourceBundle reads them as UTF-8.
 */
public class UTF8Control extends ResourceBundle.Control {
}

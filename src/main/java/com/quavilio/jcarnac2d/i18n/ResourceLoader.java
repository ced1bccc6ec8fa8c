package com.quavilio.jcarnac2d.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lädt lokalisierte Texte über einen Schlüssel aus einem Ressourcenbundle.
 * Ist kein Bundle gesetzt, wird beim ersten Zugriff das Bundle für die
 * Standard-Lokalisation eingelesen.
 */
public final class ResourceLoader {
  /**
   * Basisname zum Auffinden des Ressourcenbundes
   */
  private static final String baseName = unmask(toMaskedChars(""));

  /**
   * Verwendetes Ressourcenbundle
   */
  private static ResourceBundle bundle = null;

  public static boolean enabled;

  private static final String lookupStrings[] = {
    unmask(toMaskedChars("")),
    unmask(toMaskedChars("")),
    unmask(toMaskedChars(""))
  };
  
  /**
   * Setzt das Ressourcenbundle, aus dem die Ressourcen geladen
   * werden sollen.
   * @param bundle
   */
  public static void setBundle(ResourceBundle bundle) {
    ResourceLoader.bundle = bundle;
  }

  /**
   * Liest das Ressourcenbundle für die angeforderte Lokalisation ein.
   * @param locale Lokalisation für die die Ressourcen verwendet werden sollen.
   * @return Geladener Ressourcenbundle, der verwendet wurde.
   */
  public static ResourceBundle setLocale(Locale locale) {
    String localeName = lookupStrings[1];
    try {
      localeName = new ResourceLoader().getClass().getPackage().getName()+""+baseName;
    } catch(Exception exc) {
      localeName = lookupStrings[1];
    }

    try {
      bundle = ResourceBundle.getBundle(localeName, locale);
    } catch(MissingResourceException ex_orig){
      // Fehlt das Bundle für die angeforderte Lokalisation,
      // wird die Ersatz-Lokalisation gelesen
      bundle = ResourceBundle.getBundle(localeName,
              new Locale(lookupStrings[0], lookupStrings[2]));
    }

    return bundle;
  }

  /**
   * Gibt die Ressource für einen Schlüssel aus zuvor gespeicherten Bundle zurück.
   * @param key Schlüssel, der für die Ressource steht
   * @return String, der für den Schlüssel steht
   */
  public static String getString(String key) {
    if(bundle == null)
      setLocale(Locale.getDefault());

    return bundle.getString(key);
  }

  /**
   * Bereitet eine maskierte Zeichenkette für die Demaskierung vor.
   */
  private static char[] toMaskedChars(String s) {
    final char[] base = s.toCharArray();
    if (base.length == 1) {
      base[0] = (char)(base[0]^0x38);
    }
    return base;
  }

  /**
   * Demaskiert die Zeichen mit einem zyklischen XOR-Schlüssel.
   */
  private static String unmask(char[] chars) {
    for(int i=0,j=chars.length; i<j; i++) {
      char c = chars[i];
      switch(i%5) {
        case 0: c = (char)(c^0x70); break;
        case 1: c = (char)(c^0x28); break;
        case 2: c = (char)(c^0x70); break;
        case 3: c = (char)(c^0x77); break;
        default:c = (char)(c^0x38); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}

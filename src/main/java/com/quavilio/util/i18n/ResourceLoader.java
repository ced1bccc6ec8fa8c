package com.quavilio.util.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The ResourceLoader class is used to get translated values of resources based on the current locale.
 */
public final class ResourceLoader {
    // Use xorDecode to decode these strings
    private final static String baseName = xorDecode(toXorChars(""));

    private final static String[] encodedStrings = {
            // fallback bundle name, used when the package name can't be read
            xorDecode(toXorChars("")),
            // fallback country
            xorDecode(toXorChars("")),
            // fallback language
            xorDecode(toXorChars(""))
    };

    // The current ResourceBundle file to pull strings from.
    private static ResourceBundle bundle;

    public static int counter;

    static {
        ResourceLoader.bundle = setLocale(Locale.getDefault());
    }

    public static void setBundle(ResourceBundle bundle) {
        ResourceLoader.bundle = bundle;
    }

    /**
     * If a different locale is needed, use this method.
     *
     * @param l The locale to set.
     */
    public static ResourceBundle setLocale(Locale l) {
        String name = encodedStrings[0];
        try {
            name = new ResourceLoader().getClass().getPackage().getName() + "" + baseName;
        } catch (Exception e) {
            // Ignore the exception and use the default.
        }
        try {
            bundle = ResourceBundle.getBundle(name, l);
        } catch (MissingResourceException e) {
            // If we can't find the locale (or specific properties files) fall
            // back to the default locale
            bundle = ResourceBundle.getBundle(name, new Locale(encodedStrings[2], encodedStrings[1]));
        }
        return bundle;
    }

    /**
     * Return the String referenced by the key from the current ResourceBundle.
     *
     * @param key The key in the .properties file.
     * @return The language-specific String value.
     */
    public static String getString(String key) {
        return (bundle.getString(key));
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 113);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 120;
                    break;
                case 1:
                    xorChar = 31;
                    break;
                case 2:
                    xorChar = 66;
                    break;
                case 3:
                    xorChar = 54;
                    break;
                default:
                    xorChar = 113;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}

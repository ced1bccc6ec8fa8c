package com.quavilio.jgeo.seismic.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceLoader {

    private static String bundleSuffix;

    private static final String keys[] = new String[] {
            decode(toChars("")), decode(toChars(""))
    };

    private static ResourceBundle bundle;
    public static boolean verbose = false;

    static {
        bundleSuffix = decode(toChars(""));
        // load the bundle for the default locale
        bundle = setLocale( Locale.getDefault() );
    }

    public static void setBundle(ResourceBundle nBundle ) {
       bundle = nBundle;
    }

    public static ResourceBundle setLocale(Locale loc) {
        ResourceLoader loader = new ResourceLoader();
        Class cls = loader.getClass();
        Package pkg = cls.getPackage();
        String pkgName = pkg.getName();
        ResourceBundle rbundle = null;
        String fqn = pkgName + "" + bundleSuffix;

        // see if we can find a strings bundle for this locale,
        // otherwise use the fallback locale
        Locale l1 = loc;
        try {
            rbundle = ResourceBundle.getBundle( fqn, l1 );
        } catch( MissingResourceException mre) {
            // use the bundle with the language and country codes
            // from the key array
            rbundle = ResourceBundle.getBundle( fqn, new Locale(keys[1],keys[0]) );
        }
        bundle = rbundle;
        return rbundle;
    }

    public static String getString( String key ) {
        return bundle.getString( key );
    }

    //
    // string decoder code for layed obfuscation
    //
    private static char[] toChars(String s) {
        char[] arr = s.toCharArray();
        //
        // convert the string to characters; a single char
        // is xored on its own
        if (arr.length == 1) {
            arr[0] ^= 0x15;
        }
        return arr;
    }

    // xor each char of the array with a key rotating through
    // five fixed values
    private static String decode(char[] s) {
        char[] sarr = s;
        for (int i = 0, length = sarr.length; length > i; i++) {
            // xor each char of the string with the xor code
            char ch = sarr[i];
            int key;
            
            switch (i % 5) {
                case 0: {
                    key = 0x66;
                    break;
                }
                case 1: {
                    key = 0xf;
                    break;
                }
                case 2: {
                    key = 0x77;
                    break;
                }
                case 3: {
                    key = 0x42;
                    break;
                }
                default:
                    key = 0x15;
            }
            sarr[i] = (char) (ch ^ key);
        }
        // create the plain text string
       return new String(sarr).intern();
    }
}

/*
 * Sets up Swing's appearance at startup in a fixed order: it sets one system property chosen by
 * whether a probe class loads, then tries to activate the installed look and feel whose name
 * matches a table entry, and if that fails it registers 12-point fonts in UIManager. Every logger
 * name, message, property key, font name and UIManager key is read by index from the static
 * strings table. Class initialisation builds that table before setLAF, the only public method, can
 * run.
 */
package com.quavilio.util.gui;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Configures the Swing look and feel, installing default fonts when no
 * matching installed look and feel is found.
 */
public class UILookAndFeel
{

    /**
     * Read once on each call to setInstalledLookAndFeel; when true, the scan there stops at the
     * first installed look and feel whose name does not match.
     */
    public static boolean searchAllLafs = false;
   
    /**
     * Indexed lookup table whose entries are built at class load by passing each literal through
     * scramble and then unscramble. The highest index used is 30, so reordering entries changes
     * what every index below refers to.
     */
    private static final String[] strings = new String[] 
    {
    		                                                  unscramble (scramble ("")),
    		                                                  unscramble (scramble ("")), 
    		                                                  unscramble (scramble ("")), 
    		                                                  unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")),
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble ("")), 
                                                              unscramble (scramble (""))

    		                                                 };

    /**
     * Set the Look and Feel.
     */
    public static void setLAF()
    {
         // Runs first so the property is already set when a look and feel is activated.
         applyRenderingProperties();

        // Fonts are installed only on the fallback path, so a matched look and feel keeps its own
        // font defaults.
        if (!setInstalledLookAndFeel())
        {
            Logger.getLogger(strings[2]).log (Level.FINE, strings[8]);
         
            installFonts();
        }

    }

    /**
     * Sets the installed look and feel whose name matches.
     */
    private static boolean setInstalledLookAndFeel()
    {
        boolean searchAllLafs = UILookAndFeel.searchAllLafs;
        try
        {
            UIManager.LookAndFeelInfo [] lafs =  UIManager.getInstalledLookAndFeels();

            for (UIManager.LookAndFeelInfo laf : lafs)
            {
                // Entries are checked in UIManager's order. For example, with installed names A
                // then B, where only B matches strings[27]: with the flag false, A is skipped, B
                // is activated and the result is true; with the flag true, the method returns
                // false at A.
                if (strings[27].equals (laf.getName()))
                 {
                    UIManager.setLookAndFeel (laf.getClassName());
                    return true;
                 }
                else if (searchAllLafs)
                    return false;
            }

        }
        catch (Exception e)
        {
            // Errors from UIManager.setLookAndFeel, such as ClassNotFoundException or
            // UnsupportedLookAndFeelException, are logged at FINE and turned into false, which
            // makes setLAF fall back to fonts.
            Logger.getLogger(strings[2]).log (Level.FINE, strings[28] + e);
        }
        return false;
    }

    /**
     * Sets the look and feel based on the passed name.
     * @param name The name of the Look and Feel class to load
     * @return true if successful
     */
    private static boolean setLookAndFeelByName (String name)
    {
        try
        {
            UIManager.setLookAndFeel(name);
        }
        catch (Exception e)
        {
            // Failures are logged together with the class name and are not rethrown, so callers
            // only see false.
            Logger.getLogger(strings[2]).log (Level.FINE, strings[30] + name + " " + e);
            return false;
        }
        return true;
    }

    /**
     * Sets a system property chosen by whether the probe class is present.
     */
    private static void applyRenderingProperties()
    {
        String opEnableD3D = null,
               opDrawGoodies = null;

        Logger log = Logger.getLogger(strings[2]);

        // Both branches fill the same pair of locals, a property key and its value; only the probe
        // result decides which table entries they get.
        if (isClassMissing())
        {
            log.log (Level.FINEST, strings[6]);

            opEnableD3D = strings[1];
            opDrawGoodies = strings[5];
        }
        else
        {
            log.log (Level.FINEST, strings[0]);

            opEnableD3D = strings[3];
            opDrawGoodies = strings[4];
        }

        try
        {
            // Catching Throwable means that a SecurityException or IllegalArgumentException from
            // System.setProperty is only logged and does not stop startup.
            System.setProperty(opEnableD3D, opDrawGoodies);
        }
        catch (Throwable ex)
        {
            log.log (Level.FINE, strings[7] + opEnableD3D + " " + ex);
        }
    }

    /**
     * Returns true if the probe class cannot be loaded.
     */
    private static boolean isClassMissing()
    {
        try
        {
            // Class.forName also initialises the class, so a LinkageError or an initialiser
            // failure counts as missing, just as ClassNotFoundException does.
            Class.forName(strings[29]);
        }
        catch (Throwable ex)
        {
            return true;
        }
        return false;
    }

    /**
     * Installs fonts into UIManager.
     */
    private static boolean installFonts()
    {
        // All entries use the font family strings[25] at size 12; only the keys strings[21] and
        // strings[13] get the bold style.
        UIManager.put(strings[23], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put (strings[26], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put (strings[22], new java.awt.Font(strings[25],Font.PLAIN, 12));
        UIManager.put(strings[21], new java.awt.Font(strings[25],Font.BOLD, 12));
        UIManager.put (strings[24], new java.awt.Font(strings[25],Font.PLAIN, 12));
        UIManager.put (strings[16], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put(strings[18], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put (strings[14], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put(strings[19], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put(strings[17], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put(strings[12], new java.awt.Font(strings[25],Font.PLAIN, 12));
        UIManager.put(strings[13], new java.awt.Font(strings[25],Font.BOLD, 12));
        UIManager.put (strings[15], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put (strings[9], new java.awt.Font(strings[25],Font.PLAIN, 12));
        UIManager.put (strings[11], new java.awt.Font(strings[25],Font.PLAIN, 12));
        UIManager.put (strings[10], new java.awt.Font(strings[25], Font.PLAIN, 12));
        UIManager.put (strings[20], new java.awt.Font(strings[25],Font.PLAIN, 12));

        return true;
    }
     /**
      * Copies the string into a new char array and changes it only when it is exactly one
      * character long, by XOR with 0x7e: 'A' (0x41) becomes 0x3f. Empty or longer input comes back
      * unchanged.
      */
     private static char[] scramble(String in)
    {
        char[] chrArray = in.toCharArray();
        if (chrArray.length == 1 )
            chrArray[0] ^= 0x7e;
        return chrArray;
    }
    private static String unscramble(char[] in)
    {
        int size = in.length;
        // XORs each char in place with a key that repeats every five positions (26, 97, 126, 7,
        // 126). For example, index 6 gives 6 % 5 = 1 and key 97. Applying it twice restores the
        // input, and the caller's array is modified.
        for (int i = 0; i < size; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 26;  break;
                case 1:  key = 97;  break;
                case 2:  key = 126; break;
                case 3:  key = 7;   break;
                default: key = 126; break;
            }
            in[i] = ( char) ((int) in[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return (new String(in)).intern();
    }
}

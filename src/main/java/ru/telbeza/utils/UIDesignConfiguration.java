/*
 * Configures Swing's appearance at startup in a fixed order. It first sets the default locale from
 * the translator's language and loads localized text for standard Swing components. It then
 * installs FlatLaf's dark or light theme based on the ALTAIR_THEME environment variable. Finally
 * it applies a user-chosen font and, for the light theme only, extra table, list, tree and
 * progress bar defaults.
 */
package ru.telbeza.utils;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class UIDesignConfiguration {

    public static void setUI() {
        // Uses contains rather than equals, so both "ru" and "ru_RU" match. This must run before
        // localizationUIManager, which tests the default locale set here.
        if (Translator.getLanguage().contains("ru")) {
            Locale.setDefault(new Locale("ru", "RU"));
        }

        // UIManager.put stores entries in the developer defaults, which are consulted before
        // look-and-feel defaults and survive the theme switch below. The bundle lookup inside runs
        // outside the try, so a missing bundle propagates out of setUI.
        localizationUIManager();
        try {
            String theme = System.getenv("ALTAIR_THEME");
            if (theme != null)
                System.out.println("USING THEME:="+theme);

            // Any value other than "Dark", ignoring case, and an unset variable both select the
            // light theme.
            boolean darkTheme = (theme != null && theme.equalsIgnoreCase("Dark"));

            if (darkTheme) {
                FlatDarkLaf.setup();

                UIManager.setLookAndFeel(new FlatDarkLaf());
            } else {
                FlatLightLaf.setup();

                UIManager.setLookAndFeel(new FlatLightLaf());
            }

            // Font is read from ~/.defaultFont, DejaVu Sans Condensed otherwise
            String res="";
            try {
                String userHome = System.getenv("HOME");
                // Only the first line of .defaultFont in the home directory is read.
                File save = new File(userHome + System.getProperty("file.separator") + ".defaultFont");
                if (save.exists()) {
                    FileReader reader=new FileReader(save);
                    BufferedReader br=new BufferedReader(reader);
                    res=br.readLine();
                    br.close();
                }
                else
                    res="Dejavu sans condensed 13";
            } 
            catch(Exception e){
               e.printStackTrace();
            }
            // Font.decode splits a string such as "Dejavu sans condensed 13" into the family
            // "Dejavu sans condensed", plain style and size 13.
            Font f = Font.decode(res);
            // The font is written into the defaults of the just-installed look and feel, so it
            // must follow setLookAndFeel; installing another look and feel later replaces it.
            UIManager.getLookAndFeelDefaults().put("defaultFont",f);

            if (! darkTheme) {
                UIManager.getLookAndFeelDefaults().put("Table.showVerticalLines", true);
                UIManager.getLookAndFeelDefaults().put("Table.showHorizontalLines", true);
                UIManager.getLookAndFeelDefaults().put("Table.selectionForeground", new Color(0,0,0));
                UIManager.getLookAndFeelDefaults().put("Table.selectionBackground", new Color(184,201,217));
                UIManager.getLookAndFeelDefaults().put("Table.selectionInactiveBackground", new Color(234,234,234));
                UIManager.getLookAndFeelDefaults().put("Table.rowHeight", 24);
                UIManager.getLookAndFeelDefaults().put("MenuItem.minimumIconSize", new Dimension(20, 20));
                UIManager.getLookAndFeelDefaults().put("SplitPane.dividerSize", 10);
                UIManager.getLookAndFeelDefaults().put("Component.arrowType", "triangle");
                UIManager.getLookAndFeelDefaults().put("List.selectionBackground", new Color(184,201,217));
                UIManager.getLookAndFeelDefaults().put("Tree.selectionBackground", new Color(184,201,217));
                UIManager.getLookAndFeelDefaults().put("Tree.rowHeight", 22);
                UIManager.getLookAndFeelDefaults().put("ProgressBar.foreground", new Color(7,50,82));
                UIManager.getLookAndFeelDefaults().put("ProgressBar.horizontalSize", new Dimension(0, 6));
            } else {
                // Clear some table colors for the dark theme
                UIManager.getLookAndFeelDefaults().put("Table.alternateRowColor", null);
                // Putting null into UIDefaults removes the key, so these table colors fall back to
                // components' own handling.
                UIManager.getLookAndFeelDefaults().put("Table.dropCellForeground", null);
                UIManager.getLookAndFeelDefaults().put("Table.dropCellBackground", null);
            }
        } catch (Exception ex) {
            // Any exception in the block, including from installing the theme, prints only this
            // line, and the remaining settings after the failure point are skipped.
            System.err.println("Failed to initialize LaF");
        }
    }


    private static void localizationUIManager() {
        if (Locale.getDefault().getLanguage().equals("ru")) {
            // The bundle is loaded for the default locale set in setUI.
            ResourceBundle b = ResourceBundle.getBundle("SwingComponentsBundle");
            for (String s : b.keySet()) {
                UIManager.put(s, b.getString(s));
            }

            try {
                Class cl = Class.forName("sun.print.ServiceDialog");

                if (cl != null) {
                    // Replaces a static field, so the object argument to set is ignored. On
                    // runtimes that deny this reflective access, the exception is printed and the
                    // print dialog keeps its built-in text.
                    Field fld = cl.getDeclaredField("messageRB");

                    if (fld != null) {
                        fld.setAccessible(true);
                        fld.set(cl, ResourceBundle.getBundle("PrintDialog"));
                    }
                }
            } 
            catch (Exception ex) {
               ex.printStackTrace();
            }
        }        
    }
}

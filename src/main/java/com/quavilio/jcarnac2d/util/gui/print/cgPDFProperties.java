package com.quavilio.jcarnac2d.util.gui.print;

import com.lowagie.text.pdf.DefaultFontMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Additional PdfProperties we can set for this plugin.
 */
public final class cgPDFProperties {

    private static boolean enabled = true;
    private static File watermark = null;
    private static boolean pageNumbers = false;
    private static String producer = unscramble(toXorChars(""));
    private static List<String> fontDirectories = new ArrayList<String>();
    private static DefaultFontMapper fontMapper = null;
    private static final String logPrefix = unscramble(toXorChars(""));

    static {
        // set the list of some possible font paths for later
        List<String> list = new ArrayList<String>();
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        try {
            String prefix = System.getProperty(unscramble(toXorChars("")), "");
            list.add(prefix + unscramble(toXorChars("")));
        } catch (SecurityException | IllegalArgumentException ignore) {
        }
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        try {
            String prefix = System.getProperty(unscramble(toXorChars("")), "");
            list.add(prefix + unscramble(toXorChars("")));
            list.add(prefix + unscramble(toXorChars("")));
            list.add(prefix + unscramble(toXorChars("")));
            list.add(prefix + unscramble(toXorChars("")));
        } catch (SecurityException | IllegalArgumentException ignore) {
        }
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));
        list.add(unscramble(toXorChars("")));

        // directory taken from an environment variable, if it is set
        try {
            String envValue = System.getenv(unscramble(toXorChars("")));
            if (envValue != null) {
                list.add(envValue + File.separator + unscramble(toXorChars("")));
            }
        } catch (SecurityException ignore) {
        }

        // split a path-like system property and derive directories from matching entries
        try {
            String propertyValue = System.getProperty(unscramble(toXorChars("")), null);
            String pathSeparator = System.getProperty(unscramble(toXorChars("")), File.pathSeparator);
            if (propertyValue != null) {
                propertyValue = propertyValue.toLowerCase();
                StringTokenizer st = new StringTokenizer(propertyValue, pathSeparator);
                while (st.hasMoreTokens()) {
                    String tok = st.nextToken();
                    if (tok.endsWith(unscramble(toXorChars("")))) {
                        list.add(tok.substring(0, tok.indexOf(unscramble(toXorChars("")))) + unscramble(toXorChars("")));
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException ignore) {
        }

        try {
            String basePath = System.getProperty(unscramble(toXorChars("")), "");
            list.add(basePath + File.separator + unscramble(toXorChars("")) + File.separator + unscramble(toXorChars("")));
        } catch (SecurityException | IllegalArgumentException ignore) {
        }

        //go through the list and remove ones that we don't have access to
        //or that don't exist or that aren't directories
        for (int i = list.size() - 1; i >= 0; i--) {
            String entry = list.get(i);
            try {
                File file = new File(entry);
                if (file.exists() && file.isDirectory() && file.canRead()) {
                    //remove duplicates by using the dir's canonical path
                    String s = file.getCanonicalPath();
                    if (!fontDirectories.contains(s)) {
                        fontDirectories.add(s);
                    }
                }
            } catch (SecurityException ignore) {
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Return true if advanced pdf props are enabled in the dialog
     *
     * @return enabled boolean
     */
    public static boolean showAdvancedPDFPrintDialog() {
        return enabled;
    }

    /**
     * Set the advanced pdf props dialog to be used or not
     *
     * @param b enable or not
     */
    public static void showAdvancedPDFPrintDialog(boolean b) {
        enabled = b;
    }

    /**
     * Set the watermark for new documents if needed
     *
     * @param file the watermark file
     */
    public static void setWatermark(final File file) {
        watermark = file;
    }

    /**
     * Return the watermark set for the documents
     *
     * @return could be null
     */
    public static File getWatermark() {
        return watermark;
    }

    /**
     * Need pagenumbers
     *
     * @param need boolean
     */
    public static void needPageNumbers(final boolean need) {
        pageNumbers = need;
    }

    /**
     * Pagenumbers needed?
     *
     * @return need boolean
     */
    public static boolean needPageNumbers() {
        return pageNumbers;
    }

    /**
     * Set the Producer info
     *
     * @param producer what need to be added as the producer of this pdf
     */
    public static void setProducer(final String producer) {
        cgPDFProperties.producer = "" + producer; //$NON-NLS-1$
    }

    /**
     * Return the Producers name
     *
     * @return Producer name
     */
    public static String getProducer() {
        return producer;
    }

    /**
     * Return a copy of the fontDirectories vector as a List
     *
     * @return A newly allocated List of fontDirectories strings.
     */
    public static List<String> getAvailableFontDirectories() {
        return new ArrayList<String>(fontDirectories);
    }

    /**
     * Set the additional font directory vector that will be checked when
     * automatically matching fonts in a document. Every call to this method
     * will clear the previous fontDirectories vector. The user can set these
     * directories using this method if he desires and this method takes a
     * List<String> as a parameter. Only entries that exist, are directories
     * and are readable are kept, stored by their canonical path.
     *
     * @param dirList a list of strings that represent a list of directories to
     * be added to the internal fontDirectories vector. The strings should be
     * valid directory names.
     */
    public static void setAvailableFontDirectories(final List<String> dirList) {
        String canonicalName = null;
        boolean stopAfterFirst = cgPrintDialog.stopAfterFirst;
        if (dirList == null) {
            fontDirectories = new ArrayList<String>();
            if (!stopAfterFirst) {
                return;
            }
        }
        fontDirectories = new ArrayList<String>(dirList.size());
        int i = dirList.size() - 1;
        while (i >= 0) {
            canonicalName = dirList.get(i);
            try {
                File file = new File(canonicalName);
                canonicalName = file.getCanonicalPath();
                if (file.exists() && file.isDirectory() && file.canRead()) {
                    fontDirectories.add(canonicalName);
                }
            } catch (SecurityException e) {
                Logger.getLogger(cgPDFProperties.class.getName()).log(Level.WARNING, logPrefix + canonicalName, e);
            } catch (IOException e) {
                Logger.getLogger(cgPDFProperties.class.getName()).log(Level.WARNING, logPrefix + canonicalName, e);
            }
            i--;
            if (stopAfterFirst) {
                break;
            }
        }
    }

    /**
     * Set a custom DefaultFontMapper to be used for exporting to pdf. This
     * method simply sets the fontMapper that will be used. If it's desired to
     * stop using a custom DefaultFontMapper this method can be called with a
     * null value.
     *
     * @param fontMapper a concrete DefaultFontMapper object to use when
     * converting text to pdf
     * @see com.lowagie.text.pdf.DefaultFontMapper
     *
     */
    public static void setFontMapper(final DefaultFontMapper fontMapper) {
        cgPDFProperties.fontMapper = fontMapper;
    }

    /**
     * Return a DefaultFontMapper. This method returns a newly allocated
     * DefaultFontMapper if one hasn't been assigned via setFontMapper yet.
     * Otherwise the DefaultFontMapper returned is the same one as was
     * previously set via setFontMapper.
     *
     * @return a DefaultFontMapper object to use when converting text to pdf
     * @see com.lowagie.text.pdf.DefaultFontMapper
     *
     */
    public static DefaultFontMapper getFontMapper() {
        if (fontMapper == null) {
            return new DefaultFontMapper();
        }
        return fontMapper;
    }

    private static char[] toXorChars(String s) {
        int length = 1;
        char[] chars = s.toCharArray();
        if (chars.length == length) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 14);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 125);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 108);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 56);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ 89);
                    break;
                default:
                    break;
            }
        }
        return new String(chars).intern();
    }
}

package com.quavilio.util.data;

import com.quavilio.util.projection.LatLongProjection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * A utility class to find files in the data directory.
 */
public class FileFinder {

    private static final String dataPathProperty =
            xorCharsToString(
                    toXorChars(""));

    private static final String defaultDataPath =
            xorCharsToString(
                    toXorChars(""));
    public static boolean inverted;
    

    /**
     * Messages used in exceptions, log entries and dialogs.
     */
    private static final String[] messages = {
        xorCharsToString(
                toXorChars("")), //0
        xorCharsToString(
                toXorChars("")), //1
        xorCharsToString(
                toXorChars("")), //2
        xorCharsToString(
                toXorChars("")), //3
        xorCharsToString(
                toXorChars("")),//4
        xorCharsToString(
                toXorChars("")),//5
        xorCharsToString(
                toXorChars("")),//6
        xorCharsToString(
                toXorChars("")),//7
        xorCharsToString(
                toXorChars("")),//8
        xorCharsToString(
                toXorChars("")),//9
        xorCharsToString(
                toXorChars("")),//10
        xorCharsToString(
                toXorChars("")),//11
        xorCharsToString(
                toXorChars("")),//12
        xorCharsToString(
                toXorChars("")),//13
        xorCharsToString(
                toXorChars(""))//14
    };

    //Prevent instantiation.
    private FileFinder() {
    }

    /**
     * Find the a data file under the root data path.
     *
     * @see #getDataPath() for details of how to determine the data path.
     * @param fileName the name of the file to find
     * @return the file if found
     * @throws FileNotFoundException if there is a problem finding the file
     */
    public static File findData(String fileName) throws FileNotFoundException {

        File file = new File(getDataPath().getAbsolutePath()
                + ""
                + fileName);
        if (!file.exists()) {

            throw new FileNotFoundException(file.toString()
                    + messages[0]);
        }
        return file;
    }

    /**
     * Get the data directory. This is determined from a property, falling back
     * to the default data path.
     *
     * @return the data directory, or an empty path if it does not exist
     */
    public static File getDataPath() {

        return getDataPath(defaultDataPath);
    }

    /**
     * Get the data directory. This is determined from a property.
     *
     * @param defaultPath the path used when the property is not set
     * @return the data directory, or an empty path if it does not exist
     */
    public static File getDataPath(String defaultPath) {

        try {
            String dataPath = System.getProperty(dataPathProperty,
                    defaultPath);

            File dataRoot = new File(dataPath);

            if (dataRoot.exists()) {

                return dataRoot;
            }
        } catch (SecurityException | IllegalArgumentException se) {

            Logger.getLogger(FileFinder.class.getName()).log(Level.WARNING,
                    messages[14], se);
        }
        return new File("");
    }

    /**
     * Finds a file relative to the directory named by a system property,
     * searching the parent directories if it is not found there.
     *
     * @param relativePath a relative file path from the root
     *
     * @return the file path
     * @throws FileNotFoundException if the file could not be located
     *
     */
    public static String findPath(String relativePath) throws FileNotFoundException {
        boolean inverted = FileFinder.inverted;

        String root = System.getProperty(messages[12]);
        String filePath = root + File.separator + relativePath;
        File file = new File(filePath);
        String path;
        // First check under the root.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {

            // Not found there, so look in the parent tree.
            path = findInParents(root, relativePath);
        }
        if (inverted) {
            LatLongProjection.flipPending = !LatLongProjection.flipPending;
        }
        return path;
    }

    /**
     * Find a file.
     *
     * @param root the root from which to search
     * @param relativePath the path to the file from the root
     * @return the file path
     * @throws FileNotFoundException if the file could not be located
     */
    private static String findInParents(String root, String relativePath)
            throws FileNotFoundException {
        boolean inverted = FileFinder.inverted;

        int depth = 0;
        int maxDepth = 50;
        String reason = "";
        String parentPath = root;
        try {
            do {
                File parentFile = new File(parentPath);
                parentPath = parentFile.getParent();
                if (parentPath == null) {
                    reason = messages[3];
                    if (!inverted) {
                        break;
                    }
                }
                String filePath = parentPath + File.separator + relativePath;
                File file = new File(filePath);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                // No luck here, we'll go one level closer to the top.
                if (++depth
                        >= maxDepth) {
                    reason = messages[4];
                    if (!inverted) {
                        break;
                    }
                }
            } while (!inverted);
        } catch (Exception ex) {
            FileNotFoundException fnfe = new FileNotFoundException(messages[2]
                    + ex.getClass()
                    + messages[6]
                    + relativePath
                    + " " + ex.getMessage() + " " + describeSearchRoot());
            fnfe.initCause(ex);
            throw fnfe;
        }
        throw new FileNotFoundException(messages[7]
                + relativePath
                + messages[5]
                + reason
                + messages[1]
                + describeSearchRoot());

    }

    private static String describeSearchRoot() {
        try {
            return messages[13] + System.getProperty(messages[12]);
        } catch (Throwable ex) {
            return "";
        }
    }

    /**
     * Wraps Throwable inside some nice user-friendly text. Is smart about some
     * exception types, and tries to add some helpful context-sensitive info.
     *
     * @param cause the root cause
     * @param extraInfo optional context-specific extra info
     */
    public static void displayErrorDialog(Throwable cause, String... extraInfo) {
        boolean inverted = FileFinder.inverted;

        String msg = cause.getClass().getSimpleName() + " " + cause.getMessage();
        String title = cause.getClass().getSimpleName();

        detail: {
            if (cause instanceof FileNotFoundException) {

                msg = messages[10];
                try {

                    msg = msg + messages[11]
                            + System.getProperty(messages[12]);
                    break detail;
                } catch (Throwable ex) {
                    if (!inverted) {
                        break detail;
                    }
                }
            }
            if (cause instanceof IOException) {
                msg = cause.getClass().getSimpleName() + messages[8] + cause.getLocalizedMessage();
                if (!inverted) {
                    break detail;
                }
            }
            if (cause instanceof InvocationTargetException) {

                cause = ((InvocationTargetException) cause).getTargetException();
                msg = messages[9] + cause.getClass().getSimpleName() + "\n"
                        + cause.getMessage();
                if (!inverted) {
                    break detail;
                }
            }
            msg = messages[9] + cause.getClass().getSimpleName() + "\n"
                    + cause.getLocalizedMessage();
        }

        for (String extra : extraInfo) {
            msg += '\n' + extra;
            if (inverted) {
                break;
            }
        }
        cause.printStackTrace();
        JOptionPane.showMessageDialog(null, msg, title,
                JOptionPane.ERROR_MESSAGE);
        if (LatLongProjection.flipPending) {
            FileFinder.inverted = !inverted;
        }
        
    }
    private static char[] toXorChars(String str) {
        char raw[] = str.toCharArray();
        if (raw.length == 1) {
            char x = 120;
            raw[0] ^= x;
        }
        return raw;
    }

    private static String xorCharsToString(char chars[]) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char x;
            switch (i % 5) {
                case 0:
                    x = 126;
                    break;
                case 1:
                    x = 80;
                    break;
                case 2:
                    x = 66;
                    break;
                case 3:
                    x = 66;
                    break;
                default:
                    x = 120;
                    break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }
}

/*
 * Loads the Info/Summary file under a project directory into memory once, then answers keyed
 * lookups against it. The constructor checks that the file exists and calls readPatchSummaryFile,
 * which keeps each non-blank, non-comment line after cutting off its first mask_.length()
 * characters. The typed getters all go through getFirstRessource, which uses getFirstLine to find
 * the first stored line starting with the key as a whole word, and returns the rest of that line.
 * getRessourceStrings does the same for every match through getLines. A missing key gives null or
 * a fixed default rather than an exception.
 */
package ru.telbeza.toolkit.gct.gvtpatchsummary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads projectPath/Info/Summary once at construction. Lookups then match keys as whole leading
 * words of the stored lines.
 */
public class GVTPatchSummary {


    // the Summary file name must be Summary and its path is projectPath/Info/Summary

    private String mask_ = "Patch*";
    private int behaviorMask_ = 0;


    /**
     * Relative subdirectory, with a trailing platform separator, that the constructor puts between
     * projectPath and the Summary file name.
     */
    private String info = "Info" + System.getProperty("file.separator");
    /**
     * Stripped lines in file order. Every lookup scans this list, so its order decides which match
     * counts as first.
     */
    private List<String> lineRead_ = new ArrayList<String>();
    private File SummaryFile_;


    public GVTPatchSummary(String projectPath) throws GVTPatchSummaryException {

        // For projectPath "/p" on a Unix-like system this is /p/Info/Summary.
        File pathRead = new File(projectPath + System.getProperty("file.separator") + info + "Summary");
        if (!pathRead.exists()) {

            throw new GVTPatchSummaryException("Cannot find the file Summary");

        } else {

            this.SummaryFile_ = pathRead;

            try {
                
                readPatchSummaryFile();
                
            } catch (GVTPatchSummaryException e) {
                
                throw e;
                
            }

        }


    }


    /**
     * Each line is trimmed, and blank lines and lines starting with '#' or '!' are dropped.
     * lineRead_ is not cleared first, so a second call appends the lines again, and first-match
     * lookups keep returning the earlier copy.
     */
    public void readPatchSummaryFile() throws GVTPatchSummaryException {

        BufferedReader bufferReader = null;

        try {

            bufferReader = new BufferedReader(new FileReader(SummaryFile_.getAbsoluteFile()));

            String line;

            while ((line = bufferReader.readLine()) != null) {

                line = line.trim();

                if (line.length() > 0 && line.charAt(0) != '#' && line.charAt(0) != '!') {

                    // Drops as many leading characters as mask_ has (six) without checking what
                    // they are, so "Patch* Size 12" becomes "Size 12". substring needs at least
                    // that many characters, so a shorter kept line throws
                    // StringIndexOutOfBoundsException, which the IOException handlers below do not
                    // catch.
                    line = line.substring(mask_.length()).trim();
                    lineRead_.add(line);
                }

            }

        } catch (FileNotFoundException e) {

            // Both read failures become GVTPatchSummaryException carrying only the original
            // message, with no chained cause.
            throw new GVTPatchSummaryException(e.getMessage());

        } catch (IOException ioe) {

            throw new GVTPatchSummaryException(ioe.getMessage());

        } finally {

            try {

                if (bufferReader != null) {

                    bufferReader.close();

                }

            } catch (IOException closeError) {

                // A close failure is only printed to stderr, so it cannot replace an exception
                // already thrown from the try block.
                System.err.println("Failed to close BufferedReader. " + closeError.getMessage());

            }

        }

    }


    public String getFirstRessourceString(String nameKey) {

        return getFirstRessource(nameKey);

    }


    public String[] getRessourceStrings(String nameKey) {

        return getRessources(nameKey);

    }


    /**
     * A missing key or an empty nameKey gives 0 rather than null. A stored value that is not a
     * whole decimal number, including an empty value, throws.
     */
    public Integer getFirstRessourceInt(String nameKey) throws GVTPatchSummaryException {

        String ressource = getFirstRessource(nameKey);

        if (ressource != null) {

            try {

                return Integer.valueOf(ressource);

            } catch (NumberFormatException e) {

                throw new GVTPatchSummaryException(e.getMessage());

            }

        }

        return 0;

    }


    public Boolean getFirstRessourceBoolean(String nameKey) throws GVTPatchSummaryException {


        String ressource = getFirstRessource(nameKey);

        if (ressource != null) {

            // Only the exact, case-sensitive value "Yes" is true. "yes", "true" and an empty value
            // are false, as is a missing key.
            return ressource.equals("Yes") ? Boolean.TRUE : Boolean.FALSE;

        }

        return Boolean.FALSE;

    }


    public Float getFirstRessourceFloat(String nameKey) throws GVTPatchSummaryException {

        String ressource = getFirstRessource(nameKey);

        if (ressource != null) {

            try {

                return Float.valueOf(ressource);

            } catch (NumberFormatException e) {

                throw new GVTPatchSummaryException(e.getMessage());

            }

        }

        // NaN marks a missing key, so callers must test it with Float.isNaN, because NaN never
        // equals itself.
        return Float.NaN;

    }


    public String getGVTPatchSummaryFilePath() {

        return SummaryFile_.getAbsolutePath();

    }


    /**
     * Returns null for a null or empty key or when nothing matches, and an empty string when the
     * line holds only the key.
     */
    private String getFirstRessource(String nameKey) {

        if (nameKey != null && nameKey.length() > 0) {

            int lineNumber = getFirstRessourceLine(nameKey);

            if (lineNumber < 0) {

                return null;

            }

            String line = lineRead_.get(lineNumber);

            int pos = nameKey.length();

            // Skips the one separator character right after the key, then trims. With key "Size"
            // and line "Size 12", pos is 4, substring(5) is taken, and the result is "12". A line
            // exactly equal to "Size" gives "".
            return line.length() > pos ? line.substring(pos + 1).trim() : "";
        }

        return null;

    }


    /**
     * Returns one value per matching line in file order, an empty array when nothing matches, and
     * null for a null or empty key.
     */
    private String[] getRessources(String nameKey) {

        if (nameKey != null && nameKey.length() > 0) {

            int[] lineNumberSet = getLines(nameKey);
            String[] lines = new String[lineNumberSet.length];
            int pos = nameKey.length();

            for (int i = 0; i < lineNumberSet.length; i++) {
                if (lineNumberSet[i] < 0) {

                    return null;

                }

                final String line = lineRead_.get(lineNumberSet[i]);
                lines[i] = line.length() > pos ? line.substring(pos + 1).trim() : "";
            }
            return lines;

        }

        return null;

    }


    private int getFirstRessourceLine(String nameKey) {

        int line = -1;

        // Delegates to getFirstLine. The result is an index into lineRead_, or -1 when no line
        // matches.
        return getFirstLine(nameKey);

    }


    private int getLenght() {

        return lineRead_.size();

    }


    /**
     * Prefix match that stops at the end of the key, so key "Size" does not find "SizeMax 9". The
     * first such line in file order wins.
     */
    private int getFirstLine(String key) {
        for (int i = 0; i < lineRead_.size(); i++) {
            String line = lineRead_.get(i);

            // The character after the key must not be a Java identifier part, so "Size=3" and
            // "Size 3" match key "Size". Matching is case-sensitive, so "size 3" does not.
            if (line.startsWith(key) && (line.length() == key.length()
                    || !Character.isJavaIdentifierPart(line.charAt(key.length())))) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Indices of all key matches, as in getFirstLine, in file order. With no match the array is
     * empty, and getRessources returns an empty array.
     */
    private int[] getLines(String key) {
        // The array is sized for the worst case, where every line matches. j counts the matches
        // and copyOf trims the array to them, so the -1 fill never reaches the result.
        int[] lines = new int[lineRead_.size()];
        Arrays.fill(lines, -1);

        int j = 0;
        for (int i = 0; i < lineRead_.size(); i++) {
            String line = lineRead_.get(i);

            if (line.startsWith(key) && (line.length() == key.length()
                    || !Character.isJavaIdentifierPart(line.charAt(key.length())))) {
                lines[j] = i;
                j++;
            }
        }
        return Arrays.copyOf(lines, j);
    }


}

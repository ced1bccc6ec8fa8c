/*
 * Reads a text file one token at a time for subclasses that parse particular formats, and gives
 * them helpers to record dataset descriptions. openFile must come before nextItemType, and
 * closeFile after it. The reader, the token buffer and the line position are instance state shared
 * by every call, so one instance scans one file at a time. nextItemType sorts the input into end
 * of file, separators, uppercase words and numbers; it leaves the text for getKey and, for
 * numbers, the parsed value for getVal. Subclasses implement scan, create the infos vector and
 * fill it through addInfo and addStandardFileInfo, and createInstance picks a subclass by format
 * name.
 */
package ru.telbeza.toolkit.gct.scanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PushbackReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class FileScanner implements UnitConstants {

    protected static final SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final int READ_MODE = 0;
    public static final int SCAN_MODE = 1;
    /**
     * Either READ_MODE or SCAN_MODE; subclasses read it to decide whether scan also fills data
     * buffers.
     */
    protected int modeScan_;
    
    /** The constant representing an end of file. */
    public static final int ITEM_EOF = -1;
    /** The constant representing a separator. */
    public static final int ITEM_SEP = 0;	
    /** The constant representing an alphabetic word. */
    public static final int ITEM_KEY = 1;	
    /** The constant representing a numeric value. */
    public static final int ITEM_VAL = 2;	
    /** Ridiculously large value to ensure that the first value is bigger than the max! */
    public static final double BIG = 1000.0;
    
    protected String domain_;
    /**
     * Rows of five strings added by addInfo; null until a subclass's scan assigns a new Vector, so
     * addInfo must not run before that.
     */
    protected Vector infos = null;
    private char cneg = '-';
    /**
     * The one extra character isNumer accepts in a number's continuation; nextItemType restores it
     * to cneg after every token.
     */
    private char cfirst = cneg;
    private char cComment = '*';
    // Character position in a line - used for detecting comment lines.
    private int posCharLine = -1;
    private PushbackReader r = null;
    private StringBuffer sb = null;
    private String key = null;
    private double val = 0;

	private static final Logger logger = Logger.getLogger(FileScanner.class);

    /**
     * The class name is built from the format, so "lfd" loads LFDScanner in this package, and that
     * class needs a public no-argument constructor. Each of the three caught failures prints its
     * stack trace and the method returns null, so callers must check for null.
     */
    public static FileScanner createInstance(String format){
      try {
        Class scanner = Class.forName("ru.telbeza.toolkit.gct.scanner." + format.toUpperCase() +
            "Scanner");
        return (FileScanner)scanner.newInstance();
      }
      catch (ClassNotFoundException ex) {
        ex.printStackTrace();
      }
      catch (InstantiationException ex) {
        ex.printStackTrace();
      }
      catch (IllegalAccessException ex) {
        ex.printStackTrace();
      }
      return null;
    }

    public void openFile(File file){
      try {
        sb = new StringBuffer();
        // Built without a size, the PushbackReader holds one pushed-back character, and each
        // branch of nextItemType unreads at most one.
        r = new PushbackReader(new BufferedReader(new FileReader(file)));
        // The position restarts at -1 so the first character read is at position 0, the only
        // position where a comment line is recognised.
        posCharLine = -1;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    public void closeFile(){
      try {
        // Failures on close are ignored.
        r.close();
      } catch (Exception ex) {
      }
    }

    public static final boolean isUpper(int c) {
        return c >= 'A' && c <= 'Z';
    }

    public static final boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }
    
    public final boolean isPunct(int c) {
        return (c == '.' || c == cneg);
    }

    /**
     * The character in cfirst is accepted only on the first call after nextItemType resets it;
     * cfirst is then set to 0xff so a later '-' ends the number. With negatives allowed, "100-200"
     * scans as 100 and then -200.
     */
    public final boolean isNumer(int c) {
        boolean b = (c >= '0' && c <= '9' || c == '.' || c == cfirst);
        cfirst = (char) 0xff;
        return b;
    }

    public final boolean isOther(int c) {
        return !isDigit(c) && !isUpper(c) && !isPunct(c) && !isSepar(c);
    }

    /**
     * Besides classifying, a newline resets posCharLine, so the separator-skipping loops also keep
     * the line position in step.
     */
    public final boolean isSepar(int c) {
        if (c == '\n') { // a new line starts: reset the position within the line
            posCharLine = -1;
        }
        return (c == ' ' || c == '\t' || c == '\r' || c == '\n'); //here do not read '\u00a0'
    }

    /**
     * Skips blanks, then returns one token: a digit run, an uppercase run, '.' or the minus sign
     * joined to a following digit or uppercase run, or any other single character as a separator.
     * The token text goes to key, while val changes only when the type is ITEM_VAL. Any read error
     * is logged and reported as ITEM_EOF.
     */
    public int nextItemType() {
        int c = 0;
        int type = ITEM_EOF;
        // sb is cleared for every token; it stays null until openFile runs.
        sb.delete(0, sb.length());
        try {
            c = r.read();
            posCharLine++;
            while (isSepar(c)) {
                c = r.read();
                posCharLine++;
            }
            if (c < 0) {
                return ITEM_EOF;
            }
            if (isDigit(c)) { // digit
                type = (ITEM_VAL);
                sb.append((char)c);
                while (isNumer(c = r.read())) {
                    posCharLine++;
                    sb.append((char)c);
                }
                // The first non-number character goes back to the reader so it starts the next
                // token; it was never counted in posCharLine.
                r.unread(c);
            }
            else {
                if (isUpper(c)) { // letter
                   type = (ITEM_KEY);
                   sb.append((char)c);
                   while (isUpper(c = r.read())) {
                       posCharLine++;
                       sb.append((char)c);
                   }
                   r.unread(c);
                }
                else {
                    // For example, ".5" and "-3" become values, "-AB" becomes a word, and a '-'
                    // before a blank becomes a one-character separator with the blank pushed back.
                    if (isPunct(c)) {
                        int c2 = r.read();
                        posCharLine++;
                        if (isDigit(c2)) {
                            type = (ITEM_VAL);
                            sb.append((char)c);
                            sb.append((char)c2);
                            while (isNumer(c = r.read())) {
                                posCharLine++;
                                sb.append((char)c);
                            }
                            r.unread(c);
                        }
                        else {
                            if (isUpper(c2)) {
                                type = (ITEM_KEY);
                                sb.append((char)c);
                                sb.append((char)c2);
                                while (isUpper(c = r.read())) {
                                    posCharLine++;
                                    sb.append((char)c);
                                }
                                r.unread(c);
                            }
                            else {
                                type = (ITEM_SEP);
                                sb.append((char)c);
                                r.unread(c2);
                                // c2 was counted above but has been pushed back, so the count is
                                // undone.
                                posCharLine--;
                            }
                        }
                    }
                    else {
						// Characters that are not digits, uppercase letters, '.', the minus sign
						// or blanks end up here, lowercase letters included, and each comes back
						// as a one-character separator.
						boolean mustTest = true;
						while (mustTest) {
						    // A skipped comment line is handed back as a "\n" separator, and the next
						    // call reads the next line from its start. posCharLine is 0 only for the
						    // first char of a line, since a newline resets it to -1.
						    if (c == cComment && posCharLine==0) {
								int c2 = r.read();
								posCharLine++;
								if (c2 == cComment) {
								    // skip the comment line, stopping at end of file
								    int skipped;
								    while ((skipped = r.read()) != '\n' && skipped >= 0) {
									}
									posCharLine = -1;
									c = '\n';
									mustTest = false;
								}
								else {
								    mustTest = false;
									// A single '*' at column 0 is returned as a separator, and the
									// character after it goes back to the reader.
									r.unread(c2);
									posCharLine--;
								}
						    }
						    else {
						   		mustTest = false;
						    }
						}
                        type = (ITEM_SEP);
                        sb.append((char)c);
                    }
                }
            }
        } catch (Exception ex) {
			logger.error("nextItemType()", ex);
            return ITEM_EOF;
        }
        key = sb.toString();
        // A numeric run that does not parse, such as "1.2.3", is reported as ITEM_KEY with that
        // text.
        if (type == ITEM_VAL) {
            try {
                val = Double.parseDouble(key);
            }
            catch (Exception ex) {
                type = ITEM_KEY;
            }
        }
        cfirst = cneg;
        return type;
    }
    
    public String getKey() {
        return key;
    }
    
    public double getVal() {
        return val;
    }
    
    // to scan without unary minus if the first digit of the value is negative!
    public void allowNegative(boolean b) {
        // Passing false sets both to 0xff, so '-' is neither punctuation nor part of a number and
        // comes back as its own separator: "-5" gives "-" and then 5.
        cfirst = cneg = (char)(b ? '-' : 0xff);
    }

    public void setScanMode(int mode) {
        modeScan_ = mode;
    }

    /**
     * Fields are stored in the order name, title, value, unit, category.
     */
    public void addInfo(String nam, String tit, String val, String uni, String cat) {
        String[] info = {
            nam, tit, val, uni, cat
        };
        infos.addElement(info);
    }

    /**
     * Takes the name after the last file separator and splits off the text after the last '.' as
     * the type; a '.' at index 0 stays part of the name. For "/data/a.lfd" the name is "a" and the
     * type "lfd". Seven rows follow, with the modification time formatted by dtf.
     */
    public void addStandardFileInfo(File f) {
        String name = f.getPath();
        String type = "";
        int i = name.lastIndexOf(System.getProperty("file.separator"));
        if (i > 0) {
            name = name.substring(i + 1);
        }
        i = name.lastIndexOf('.');
        if (i > 0) {
            type = name.substring(i + 1);
            name = name.substring(0, i);
        }
        addInfo("name", "Dataset name", name, "string", "");
        addInfo("type", "Dataset type", type, "string", "");
        addInfo("protocol", "Access protocol", "file", "string", "");
        addInfo("path", "Access path", f.getPath(), "string", "");
        Date dat = new Date(f.lastModified());
        addInfo("mdate", "Modification data", dtf.format(dat), "date", "");
        addInfo("comment", "Comment", "", "string", "");
        addInfo("category", "Dataset category", "", "class", "");
    }

    public abstract Vector scan(File file);

    public abstract int getNbElements();

    public abstract String[] getElementsName();

    public abstract String getDomain(String name);

}

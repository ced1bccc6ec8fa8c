/*
 * Locates and loads a .gvtProject file of "key: value" lines, answers keyed lookups on it, and can
 * write edited lines back. In read mode the constructor walks up from the given directory to the
 * nearest existing .gvtProject, then readGVTProjectFile keeps each non-comment line that has a key
 * before a ':'. In write mode the constructor only creates the file if it is absent and loads
 * nothing. Every getter goes through getRessource, where getRessourceLine tries appliName_*key,
 * *key and then the bare key according to behaviorMask_. setRessourceString changes only the
 * in-memory list, which dumpGVTProjectFile later writes over the file.
 */
package ru.telbeza.toolkit.gct.gvtproject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GVTProject {
    

    // the file name must be .gvtProject and it must be at the root of the project 

    public static final int NO_MASK = 0;
    /**
     * Bit flags combined with | into behaviorMask_. getRessourceLine reads the APPLICATION and
     * GENERIC bits.
     */
    public static final int APPLICATION_MASK = 1;
    public static final int GENERIC_MASK = 2;
    public static final int INIT_VALUES_MASK = 4;

    /**
     * The main constructor treats any mode other than MODE_READ as write mode.
     */
    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;

    /**
     * The name of the tool that is run.
     */
    private String appliName_;
    private int behaviorMask_;

    /**
     * Raw kept lines, each including its key and ':', in file order. Lookups take the first match,
     * and dumpGVTProjectFile writes exactly this list.
     */
    private List<String> lineRead_ = new ArrayList<>();
    private File gvtProjectFile_;


    public GVTProject(String appliName) throws GVTProjectException {

        // The default mask tries the application-specific key first, then the generic '*' key,
        // then the bare key.
        this(appliName, APPLICATION_MASK | GENERIC_MASK);

    }
    
    
    public GVTProject(String appliName, int behaviorMask) throws GVTProjectException {

    	// The upward search starts from the JVM's working directory.
    	this(System.getProperty("user.dir"), appliName, behaviorMask, MODE_READ);

    }
    
    
    public GVTProject(String projectPath, String appliName, int behaviorMask) throws GVTProjectException {

    	this(projectPath, appliName, behaviorMask, MODE_READ);

    }
    

    public GVTProject(String projectPath, String appliName, int behaviorMask, int mode) throws GVTProjectException {

        this(new File(projectPath + System.getProperty("file.separator") + ".gvtProject"), appliName, behaviorMask, mode);

    }


    /**
     * The fields are set before initRead or initWrite runs, because both use gvtProjectFile_, and
     * later lookups use appliName_ and behaviorMask_.
     */
    public GVTProject(File gvtProjectFile, String appliName, int behaviorMask, int mode) throws GVTProjectException {

        this.appliName_ = appliName;
        this.gvtProjectFile_ = gvtProjectFile;
        this.behaviorMask_ = behaviorMask;

        if (mode == MODE_READ) {

            initRead();

        } else {

            initWrite();

        }

    }


    /**
     * Leaves lineRead_ empty even when the file already exists, so lookups find nothing until
     * readGVTProjectFile or setLines is called.
     */
    private void initWrite() throws GVTProjectException {

        if (!gvtProjectFile_.exists()) {

            try {

                gvtProjectFile_.createNewFile();

            } catch (IOException e) {

                throw new GVTProjectException(e.getMessage());

            }

        }

    }


    private void initRead() throws GVTProjectException {

        File path = gvtProjectFile_;
        String dir = path.getParent();

        // Each pass moves one directory up. From /a/b/.gvtProject, the parent /a/b and its parent
        // /a give /a/.gvtProject. Once the current directory's parent is null, the root has been
        // tried and the search fails.
        while (!path.exists()) {

            dir = new File(path.getParent()).getParent();

            if (dir == null) {

                throw new GVTProjectException("Cannot find a .gvtProject in " + gvtProjectFile_.getParent() + " and ancestor directories");

            }

            path = new File(dir + File.separatorChar + ".gvtProject");

        }

        // The found file replaces the starting one, so getGVTProjectFilePath and the path helpers
        // refer to the file actually read.
        this.gvtProjectFile_ = path;

        readGVTProjectFile();

    }
        

    /**
     * Keeps only the text after the last ':', so a whole "key: value" line can be passed in. It
     * then turns '~' into $HOME and expands each $NAME from the environment. For "out:~/data" with
     * HOME=/home/u the result is /home/u/data, which is returned only if it is an existing
     * directory. Surrounding spaces are not trimmed.
     */
    public static String analysePath(String path) throws GVTProjectException {

        int separatorPos = path.lastIndexOf(':');
        String result = path.substring(separatorPos + 1);
        
        result = result.replace("~", "$HOME");

        // replace all variables of the shape '$ABC123...' inside `path` string by the environment variable value.
    	int dollarPos = result.indexOf('$');
    	while (dollarPos >= 0) {

    		// u is the index where the environment variable name begins, after the '$'
    		int u = dollarPos + 1;
        	int v = result.length();

    		int p = u;
        	while (p < v && isWordChar(result.charAt(p))) {

        		// this character is a part of the variable name
            	++p;

        	}
        	
        	// A '$' not followed by at least one ASCII letter, digit or underscore, for example at
        	// the end or before '/', rejects the whole path.
        	if (p <= u) {

        		throw new GVTProjectException("Invalid path in .gvtProject file: '" + path + "'");

        	}
        	
        	String varname = result.substring(dollarPos+1, p);
        	String value = System.getenv(varname);
        	// An unset variable expands to nothing, so "$NOPE/x" becomes "/x".
        	if (value == null) {

        		// The variable does not have a value
        		value = "";
        		
        	}

        	// String.replace substitutes every occurrence of this name, and the scan then restarts
        	// from the first remaining '$'.
        	result = result.replace("$"+varname, value);

			dollarPos = result.indexOf('$');
        	
    	}

        File dir = new File(result);
        if (!dir.isDirectory()) {

            throw new GVTProjectException("In the .gvtproject file, the decoded path does not exist : " + result);

        }

        return result;

    }


    private static boolean isWordChar(char c) {

        if (c >= 'A' && c <= 'Z') {

        	return true;

        }

        if (c >= 'a' && c <= 'z') {

        	return true;

        }

        if (c >= '0' && c <= '9') {

        	return true;

        }

        if (c == '_') {

        	return true;

        }

        return false;

    }


    /**
     * Lines are trimmed. Blank lines, lines starting with '#' or '!', and lines with no ':' or
     * with ':' in first position are dropped. Kept lines are appended, so calling this again
     * doubles the list.
     */
    public void readGVTProjectFile() throws GVTProjectException {

        BufferedReader bufferReader = null;

        try {

            bufferReader = new BufferedReader(new FileReader(gvtProjectFile_.getAbsoluteFile()));

            String line;

            while ((line = bufferReader.readLine()) != null) {

                line = line.trim();

                if (line.length() > 0 && line.charAt(0) != '#' && line.charAt(0) != '!') {

                    // check the ':' character and its position
                    if (line.indexOf(':') < 1) {
                    	
                    	continue;
                    	
                    }

                    lineRead_.add(line);
                    
                }

            }

        } catch (FileNotFoundException e) {

            throw new GVTProjectException(e.getMessage());

        } catch (IOException ioe) {

            throw new GVTProjectException(ioe.getMessage());

        } finally {

            try {

            	if (bufferReader != null) {

	            	bufferReader.close();

            	}

            } catch (IOException closeError) {

                System.err.println("Failed to close BufferedReader. " + closeError.getMessage());

            }

        }

    }


    /**
     * FileWriter truncates the file, so the result holds only lineRead_, each line followed by a
     * newline. Comments and lines skipped while reading are not written back.
     */
    public void dumpGVTProjectFile() throws GVTProjectException {

        BufferedWriter bufferWriter = null;
        
        try {

        	bufferWriter = new BufferedWriter(new FileWriter(gvtProjectFile_.getAbsoluteFile()));

        } catch (IOException openError) {

        	throw new GVTProjectException(openError.getMessage());

        }

        for (String line : lineRead_) {

        	try {

            	bufferWriter.append(line);
    			bufferWriter.append("\n");

        	} catch (IOException writeError) {

            	// On a write error the writer is closed here before throwing, because the
            	// flush-and-close block below is not reached.
            	try {

            		bufferWriter.close();

            	} catch (IOException closeError) {

            		System.err.println("Failed to close BufferedWriter. " + closeError.getMessage());

            	}

            	throw new GVTProjectException(writeError.getMessage());

        	}

        }

        try {

			bufferWriter.flush();
			bufferWriter.close();
		
        } catch (IOException flushError) {

        	throw new GVTProjectException(flushError.getMessage());

        }

    }


    public String getRessourceString(String nameKey) {

        return getRessource(nameKey);

    }


    /**
     * Uses the same key resolution as the getters and replaces everything after the first ':' with
     * value, adding no space, so "*Out: a" set to "b" becomes "*Out:b". An empty key or a key with
     * no matching line leaves the list unchanged; no new line is ever added.
     */
    public void setRessourceString(String nameKey, String value) {

    	// Do nothing if cannot find nameKey
        if (nameKey == null || nameKey.length() <= 0) {

            return ;

        }
    
        int lineNumber = getRessourceLine(nameKey, behaviorMask_);

        if (lineNumber < 0) {

        	return ;

        }

        String line = lineRead_.get(lineNumber);
        int pos = line.indexOf(':');
        line = line.substring(0, pos + 1) + value;
        
        lineRead_.set(lineNumber, line);

    }


    public String getRessourceStringForSpecificKey(String appliKey, String nameKey) {

        // The combined key goes through getRessource, so getRessourceLine tries
        // appliName_*appliKey*nameKey, then *appliKey*nameKey, then appliKey*nameKey itself,
        // subject to behaviorMask_.
        String key = appliKey + '*' + nameKey;

        return getRessource(key);

    }


    /**
     * A missing key gives 0, so an absent entry cannot be told apart from a stored 0. An
     * unparsable value throws.
     */
    public int getRessourceInt(String nameKey) throws GVTProjectException {

        String ressource = getRessource(nameKey);

        if (ressource != null) {

            try {

                return Integer.parseInt(ressource);

            } catch (NumberFormatException e) {

                throw new GVTProjectException(e.getMessage());

            }

        }

        return 0;

    }


    public int getRessourceIntForSpecificKey(String appliKey, String nameKey) throws GVTProjectException {

        String key = appliKey + '*' + nameKey;

        String ressource = getRessource(key);

        if (ressource != null) {

            try {

                return Integer.parseInt(ressource);

            } catch (NumberFormatException e) {

                throw new GVTProjectException(e.getMessage());

            }

        }

        return 0;

    }


    public float getRessourceFloat(String nameKey) throws GVTProjectException {

        String ressource = getRessource(nameKey);


        if (ressource != null) {

            try {

                return Float.parseFloat(ressource);

            } catch (NumberFormatException e) {

                throw new GVTProjectException(e.getMessage());

            }

        }

        return 0.0F;

    }


    public float getRessourceFloatForSpecificKey(String appliKey, String nameKey) throws GVTProjectException {

        String key = appliKey + '*' + nameKey;

        String ressource = getRessource(key);

        if (ressource != null) {

            try {

                return Float.parseFloat(ressource);

            } catch (NumberFormatException e) {

                throw new GVTProjectException(e.getMessage());

            }

        }

        return 0.0F;

    }


    public String getGVTProjectPathMask(String nameKey) {

        String mask = getRessourceString(nameKey);

        if (mask == null) {

            mask = "";

        }

        File dir = new File(mask);

        // The input path is absolute
        if (dir.isAbsolute()) {

            return (gvtProjectFile_.getAbsolutePath() != null) ? gvtProjectFile_.getAbsolutePath() + '*' : "*";

        }

        if (mask.lastIndexOf('*') < 0) {

            mask = mask.concat("*");

        }

        mask = gvtProjectFile_.getAbsoluteFile().getParent() + System.getProperty("file.separator") + mask;

        dir = new File(mask.substring(0, mask.lastIndexOf(System.getProperty("file.separator"))));

        if (!dir.isDirectory()) {

            // When that directory does not exist, only keys whose first two letters are "in", in
            // any case, keep the built mask. nameKey needs at least two characters here, or
            // substring throws.
            if (!nameKey.substring(0, 2).equalsIgnoreCase("in")) {

                return (gvtProjectFile_.getAbsolutePath() != null) ? gvtProjectFile_.getAbsolutePath() + '*' : "*";

            }

            String path = dir.getAbsolutePath();

            if (path.indexOf('*') < 0 && path.indexOf('?') < 0 && path.indexOf('[') < 0 && path.indexOf(']') >= 0) {
            }

        }

        return mask;

    }


    public String getGVTProjectRessourcePath(String nameKey) {

        String mask = getGVTProjectPathMask(nameKey);

        return mask.equalsIgnoreCase("*") ? gvtProjectFile_.getAbsolutePath() : mask.substring(0, mask.lastIndexOf(System.getProperty("file.separator")));

    }


    public String getGVTProjectFilePath() {

        return gvtProjectFile_.getAbsolutePath();

    }


    public String getGVTProjectExtension(String nameKey) {

        String ressource = getRessourceString(nameKey);

        if (ressource == null) {

            return null;

        }

        int pos = ressource.lastIndexOf('.');

        if (pos < 0) {

            return null;

        }

        String extension = ressource.substring(pos + 1);

        // split with limit -1 yields more than one piece exactly when one of those characters
        // occurs, even at the end.
        return extension.split("[*\\[\\]? \\" + System.getProperty("file.separator") + "]", -1).length > 1 ? null : extension;

    }


    public String addExtensionFile(String pathFileIN, String extension) throws GVTProjectException {

        if (new File(pathFileIN).isDirectory()) {

            throw new GVTProjectException("The file path input is a directory");

        }

        int posSep = pathFileIN.lastIndexOf(File.separator);

        // Looks for a '.' only after the last separator, so a dot in a directory name does not
        // count. "/p/v1.2/report" plus ".csv" gives "/p/v1.2/report.csv", while "/p/r.txt" is
        // returned as is.
        return pathFileIN.indexOf('.', posSep + 1) < 0 ? pathFileIN + extension : pathFileIN;

    }


    public String addGVTProjectExtensionFile(String nameKey, String pathFileIN) throws GVTProjectException {

        String extension = getGVTProjectExtension(nameKey);

        // With no extension an empty string is passed, so the path comes back unchanged.
        return addExtensionFile(pathFileIN, extension == null ? "" : "." + extension);

    }


    /**
     * Returns the live list, so the caller's changes reach lookups and dumpGVTProjectFile.
     */
    public List<String> getLines() {

        return lineRead_;

    }
    
    
    public void setLines(List<String> lines) {

    	// Copies the given lines into a new list without the filtering the file reader applies.
    	// Every line must contain a ':', since getLine cuts each line at its first ':'.
    	lineRead_ = new ArrayList<String>();
    	lineRead_.addAll(lines);
    	
    }


    private String getRessource(String nameKey) {

        if (nameKey == null || nameKey.length() <= 0) {

            return null;

        }

        int lineNumber = getRessourceLine(nameKey, behaviorMask_);

        if (lineNumber < 0) {

            return null;

        }

        String line = lineRead_.get(lineNumber);

        int pos = line.indexOf(':');

        // The value is everything after the first ':', trimmed, so further colons stay in it:
        // "*Time: 12:30" gives "12:30".
        return line.substring(pos + 1).trim();

    }


    private int getRessourceLine(String nameKey, int behaviorMask) {


        int line = -1;

        // With a non-empty appliName_ and either mask bit set, the application key is tried first.
        // Through getLine's suffix rule this also accepts another application's entry for the same
        // name.
        if (((appliName_ != null) && (appliName_.length() > 0)) && ((behaviorMask & APPLICATION_MASK) == APPLICATION_MASK || (behaviorMask & GENERIC_MASK) == GENERIC_MASK)) {

            String key = appliName_ + '*' + nameKey;
            line = getLine(key);

            if (line >= 0) {

                return line;

            }

        }

        if ((behaviorMask & GENERIC_MASK) == GENERIC_MASK) {

            String key = '*' + nameKey;
            line = getLine(key);

            if (line >= 0) {

                return line;

            }

        }

        // (behaviorMask & NO_MASK) == NO_MASK is always true, because anything ANDed with 0 is 0.
        // So the bare key is tried whenever the earlier keys failed, whatever the mask.
        if ((behaviorMask & GENERIC_MASK) == GENERIC_MASK || (behaviorMask & (APPLICATION_MASK | GENERIC_MASK)) == (APPLICATION_MASK | GENERIC_MASK) || (behaviorMask & NO_MASK) == NO_MASK) {

            line = getLine(nameKey);

        }

        return line;

    }


    /**
     * Compares the text before each line's first ':' with key, ignoring case and surrounding
     * spaces. The first line that matches in file order wins.
     */
    private int getLine(String key) {


        for (int i = 0; i < lineRead_.size(); i++) {

            String line = lineRead_.get(i);

            int pos = line.indexOf(':');

            String keyFound = line.substring(0, pos).trim();

            if (keyFound.equalsIgnoreCase(key)) {

                return i;

            }

            // When key has a '*' after its first character, a line also matches if its key ends
            // with the part from that '*' on. Key "Tool*Out" therefore matches "Other*Out" and
            // "*out". Because this runs per line, an earlier suffix match beats a later exact one.
            // A key starting with '*' gets only the exact test.
            if (key.indexOf("*") > 0) {

                String newKey = key.substring(key.indexOf("*")).toLowerCase().trim();

                if (keyFound.toLowerCase().endsWith(newKey)) {

                    return i;

                }

            }

        }

        return -1;


    }

}

/*
 * Turns English interface labels into localized text and back again. translate first passes a
 * label through map_phrase, whose lazily built table renames it to a resource-bundle key. It then
 * looks that key up in a bundle loaded for the locale returned by getLanguage. detranslate runs
 * the reverse path: it searches a bundle's values for the given text and maps the key it finds
 * back to an English label through the same table. The JobEditor helpers skip both the table and
 * getLanguage and read keys directly.
 */
package ru.telbeza.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.LocaleUtils;

/**
 * Class that handles translation throughout the planner.
 */

public class Translator {

    /**
     * Retrieves the language from the USER_LANGUAGE system property,
     * or "ru_RU" if it is not set.
     */
    public static String getLanguage() {
        // Reads a JVM system property, not an environment variable, so it is set with
        // -DUSER_LANGUAGE=... or System.setProperty. The value is later passed to
        // LocaleUtils.toLocale, so it must have a form such as "en" or "en_US", or that call
        // throws IllegalArgumentException.
        String lang = System.getProperty("USER_LANGUAGE");

        if (lang != null) {
            return lang;
        }

        // The fallback becomes Locale("ru", "RU") once it goes through LocaleUtils.toLocale.
        return "ru_RU";
        
    }

    /**
     * Translates a phrase belonging to the planner.
     *
     * @param phrase The phrase to translate.
     */
    public static String translate(String phrase) {
        // Example: "File size" becomes "FILE_SIZE" in map_phrase, and the planner bundle's value
        // for that key is returned. An unmapped phrase such as "Foo" is used as the key unchanged.
        // If the key is absent from the bundle, the key itself comes back, so the caller would get
        // "FILE_SIZE" rather than "File size".
        return translate(map_phrase(phrase), "planner");
    }

    /**
     * Translates a phrase belonging to SEGEXpert.
     *
     * @param phrase The phrase to translate.
     */
    public static String translateSE(String phrase) {
        // Follows the same path as translate(String) but reads the SegExpert bundle, so that
        // bundle must use the same keys that map_phrase produces.
        return translate(map_phrase(phrase), "SegExpert");
    }

    /**
     * Translates a phrase belonging to the JobEditor.
     *
     * @param phrase The phrase to translate.
     */
    public static String translateJobEditor(String phrase) {
        // Uses the plain ResourceBundle.getBundle, so it follows the JVM default locale and the
        // default Control, not getLanguage or UTF8Control. Locale.setDefault in
        // UIDesignConfiguration.setUI therefore changes which bundle is read. getString throws
        // MissingResourceException for an absent key instead of returning the phrase.
        ResourceBundle bundle = ResourceBundle.getBundle("JobEditor");
        return bundle.getString(phrase);
    }

    /**
     * Translates a phrase belonging to the JobEditorLight.
     *
     * @param phrase The phrase to translate.
     */
    public static String translateJobEditorLight(String phrase) {
        // Behaves like translateJobEditor: default locale, default Control, and
        // MissingResourceException for an unknown key.
        ResourceBundle bundle = ResourceBundle.getBundle("JobEditorLight");
        return bundle.getString(phrase);
    }


    /**
     * Every locale-aware lookup in this class goes through here with UTF8Control as the loading
     * Control. ResourceBundle.getBundle throws MissingResourceException when no bundle of this
     * name exists.
     */
    public static ResourceBundle getBundle(String bundleName, Locale locale) {
        return ResourceBundle.getBundle(bundleName, locale, new UTF8Control());
    }

    /**
     * Retrieves the appropriate ResourceBundle.
     */
    public static ResourceBundle getBundle() {
        // The locale is recomputed on each call, so a changed USER_LANGUAGE property takes effect
        // on the next call.
        return getBundle("planner", LocaleUtils.toLocale(getLanguage()));
    }

    /**
     * Tests if <code>value</code> is the original <code>phrase</code>
     * or its translation.
     */
    public static boolean equalOriginalOrTranslation(String phrase, String value) {
        // phrase must not be null, because calling equals on it would throw NullPointerException.
        // A null value simply yields false on both branches.
        if (phrase.equals(value)) {
            return true;
        } else {
            // Compares against the planner translation of the mapped key. For example, phrase
            // "Size" matches when value equals the planner bundle's entry for "SIZE".
            return translate(phrase).equals(value);
        }
    }

    /**
     * Translates a phrase.
     * <p>
     * Phrase is read as "English", and returns a translation,
     * or the same value if no translation exists.
     *
     * @param phrase The phrase to translate.
     * @param bundleName The name of the resource bundle.
     */
    public static String translate(String phrase, String bundleName) {
        // The locale is derived per call from the USER_LANGUAGE property.
        Locale locale = LocaleUtils.toLocale(getLanguage());
        // Use specific UTF-8 control factory
        ResourceBundle bundle = getBundle(bundleName, locale);

        // This check runs after the bundle is loaded, so a missing bundle still throws even when
        // phrase is null.
        if (phrase == null) {
            return null;
        }

        // ResourceBundle.containsKey also searches the parent chain, so a key defined only in the
        // base bundle is still found for a more specific locale.
        if (bundle.containsKey(phrase)) {
            return bundle.getString(phrase);
        } else {
            // An untranslated phrase is returned as given. For callers coming through
            // translate(String), that is the key produced by map_phrase, not the original label.
            return phrase;
        }
    }
    
    /**
     * Shared table from English label to bundle key. It stays null until the first map_phrase call
     * fills it, and detranslate reads it directly, so map_phrase must run before any direct use.
     */
    static Map<String, String> mapping = null;

    /**
     * Looks up the English label and returns its bundle key. Any text not in the table is returned
     * unchanged, including null, since the HashMap holds no null key. For example, "Path" gives
     * "FILE_PATH" and "xyz" gives "xyz".
     */
    static public String map_phrase(String text) {
        // The table is filled only on the first call; every later call reuses it.
        if (mapping == null) {
            mapping = new HashMap<String, String>();
            mapping.put("File", "FILE");
            mapping.put("Size", "SIZE");
            mapping.put("File name", "FILE_NAME");
            mapping.put("File size", "FILE_SIZE");
            mapping.put("Modification Date", "MODIFICATION_DATE");
            mapping.put("Path", "FILE_PATH");
            mapping.put("Value", "VALUE");
            mapping.put("File Type", "FILE_TYPE");
            mapping.put("Group Ownership", "FILE_GROUP");
            mapping.put("Access Mode", "FILE_ACCESS_MODE");
            mapping.put("Link Target", "LINK_TARGET");
            
            mapping.put("Visibility", "VISIBILITY");
            mapping.put("Read authorization", "FILE_READ_ACCESS");
            mapping.put("Write authorization", "FILE_WRITE_ACCESS");
            mapping.put("Data Type", "DATA_TYPE");
            mapping.put("Site", "SITE");
            mapping.put("Project", "PROJECT");
            mapping.put("Version", "VERSION");
            mapping.put("Ident", "IDENT");
            mapping.put("Domain", "DOMAIN");
            mapping.put("Data name", "DATA_NAME");
            mapping.put("Number of records", "NUMBER_OF_RECORDS");
            // "Owner User" and "Owner" both map to OWNER. For a reverse lookup of OWNER,
            // detranslate returns whichever of them HashMap iteration reaches first.
            mapping.put("Owner User", "OWNER");
            
            
            mapping.put("Owner", "OWNER");
            mapping.put("Last user", "LAST_USER");
            mapping.put("Owner application", "OWNER_APPLICATION");
            mapping.put("Last application", "LAST_APPLICATION");
            mapping.put("Creation Date", "CREATION_DATE");
            mapping.put("Table / View", "TABLE_OR_VIEW");
            mapping.put("General", "GENERAL");
            mapping.put("Attributes info", "ATTRIBUTES_INFO");
            mapping.put("History info", "HISTORY_INFO");
            mapping.put("Meta info", "META_INFO");
            mapping.put("Geometry", "FAMILY_GEOMETRY");
            mapping.put("Statics", "FAMILY_STATICS");
            mapping.put("Signal Processing", "FAMILY_SIGNAL_PROCESSING");
            mapping.put("Seismic QC", "FAMILY_SEISMIC_QC");
            mapping.put("Velocity Analysis", "FAMILY_VEL_ANALYSIS");
            mapping.put("Reservoir Characterization", "FAMILY_RESERVOIR");
            mapping.put("Map QC", "FAMILY_MAP_QC");
            mapping.put("Other", "FAMILY_OTHER");
            mapping.put("Office", "FAMILY_OFFICE");
            mapping.put("Graphics", "FAMILY_GRAPH");
            mapping.put("Documentation", "FAMILY_DOC");
            mapping.put("Production Tools", "PROD_TOOLS");
            mapping.put("Production Scripts", "PROD_SCRIPTS");
            mapping.put("Accessories", "FAMILY_ACCESSORIES");
            mapping.put("XPS Dictionary", "XPS_DICTIONARY");
            mapping.put("Location", "LOCATION");
            mapping.put("Open", "OPEN");
            mapping.put("Clone", "CLONE");
            mapping.put("Copy", "COPY");
            mapping.put("Paste", "PASTE");
            mapping.put("Delete", "DELETE");
            mapping.put("Duplicate", "DUPLICATE");
            mapping.put("Copy file name", "COPY_FILE_NAME");
            mapping.put("Rename", "RENAME");
            mapping.put("Clone in Tab", "CLONE_IN_TAB");
            mapping.put("Name", "NAME_TITLE");            
            mapping.put("Description", "DESCRIPTION");
            mapping.put("Recently Opened Projects", "LAST_OPENED_PROJECTS");
            mapping.put("All Projects", "PROJECTS_LIST");
            mapping.put("Family", "FAMILY");  
            mapping.put("Icon", "ICON");
            mapping.put("Command", "COMMAND");          
            mapping.put("Parent", "PARENT");
            mapping.put("Arguments when opening resource", "ARGUMENTS_WHEN_OPENING_RESOURCE");
            mapping.put("Arguments when launching app alone", "ARGUMENTS_WHEN_LAUNCHING_APP_ALONE");
            mapping.put("Multi-selection behavior", "MULTI_SELECTION_BEHAVIOUR");
            mapping.put("Execution Directory", "EXECUTION_DIRECTORY");
            mapping.put("Class", "CLASS");
            mapping.put("Owner Type", "OWNER_TYPE");
            mapping.put("Attribute kind", "ATTRIBUTE_KIND");

            // Keys are matched case-sensitively, so a status label must be passed exactly as
            // written here; "Ok_anal" and "Ok_Anal" are different keys.
            mapping.put("Ok_Exec", "STATUS_OK_EXEC");
            mapping.put("Ok_Script", "STATUS_OK_SCRIPT");
            mapping.put("Ok_Build", "STATUS_OK_BUILD");
            mapping.put("Ok_anal", "STATUS_OK_ANAL");
            mapping.put("Ok_post", "STATUS_OK_POST");
            mapping.put("Ok_job", "STATUS_OK_JOB");
            mapping.put("Sub", "STATUS_SUB");
            mapping.put("Sub_TO2", "STATUS_SUB_TO2");
            mapping.put("Sub_auto", "STATUS_SUB_AUTO");
            mapping.put("Err_Anal", "STATUS_ERR_ANAL");
            mapping.put("Err_Exec", "STATUS_ERR_EXEC");
            mapping.put("Err_Build", "STATUS_ERR_BUILD");
            mapping.put("Err_Script", "STATUS_ERR_SCRIPT");
            mapping.put("Err_Sub", "STATUS_ERR_SUB");
            mapping.put("lost_a", "STATUS_LOST_A");
            mapping.put("lost_u", "STATUS_LOST_U");
            mapping.put("no post", "STATUS_NO_POST");
            mapping.put("checked", "STATUS_CHECKED");
            mapping.put("not checked", "STATUS_NOT_CHECKED");
            mapping.put("no list run", "STATUS_NO_LIST_RUN");
            mapping.put("no list", "STATUS_NO_LIST");
            mapping.put("no run", "STATUS_NO_RUN");
            mapping.put("no launch", "STATUS_NO_LAUNCH");
            mapping.put("wait", "STATUS_WAIT");
            mapping.put("To_Build", "STATUS_TO_BUILD");
            mapping.put("no job", "STATUS_NO_JOB");
            
            
            mapping.put("Font", "FONT");
            mapping.put("Font color", "FONT_COLOR");
            mapping.put("Background cell color", "BACKGROUND_CELL_COLOR");
            mapping.put("Horizontal alignment", "HORIZONTAL_ALIGNMENT");
            mapping.put("Underlined", "UNDERLINED");
            mapping.put("Show horizontal lines", "SHOW_HORIZONTAL_LINES");
            mapping.put("Show vertical lines", "SHOW_VERTICAL_LINES");
            mapping.put("Sort", "SORT");
            mapping.put("Row header", "ROW_HEADER");
            mapping.put("Select all data", "SELECT_ALL_DATA");
            
           mapping.put("Status bar", "STATUS_BAR");
           mapping.put("Standard toolbar", "STANDARD_TOOLBAR");
           mapping.put("Table toolbar", "TABLE_TOOLBAR");
           mapping.put("Ask confirmation before closing Planner", "SETTINGS_CLOSE_CONFIRMATION");
           mapping.put("Show hidden files and folders", "SETTINGS_SHOW_HIDDEN_FILES");
           mapping.put("Auto-layout after opening a databoard", "SETTINGS_AUTO_LAYOUT");
           mapping.put("Behavior when opening a data store", "SETTINGS_OPEN_DATASTORE_BEHAVIOR");
           mapping.put("Application font", "APP_FONT");
           mapping.put("Graph font", "GR_FONT");
           mapping.put("Diff application", "DIFF_APP");
           mapping.put("Job Editor text font", "TEXT_FONT");
           mapping.put("Module naming", "MODULE_NAMING");
           mapping.put("Data table auto-pack", "SETTINGS_DATATABLE_AUTO_PACK");
           mapping.put("Reuse existing panels (move to front)", "SETTINGS_OPEN_DATASTORE_REUSE_TAB");
           mapping.put("Always display a new panel", "SETTINGS_OPEN_DATASTORE_NEW_TAB");
           mapping.put("Fit Content", "SETTINGS_TABLE_FIT_CONTENT");
           mapping.put("Fit Container", "SETTINGS_TABLE_FIT_CONTAINER");

           // The search operator labels are lowercase and are distinct keys from capitalized
           // labels elsewhere, such as "is" versus "Is key".
           mapping.put("contains", "SEARCH_OPERATOR_CONTAINS");
           mapping.put("contains (case-insensitive)", "SEARCH_OPERATOR_CONTAINS_CASE_INSENSITIVE");
           mapping.put("is", "SEARCH_OPERATOR_IS");
           mapping.put("begins with", "SEARCH_OPERATOR_STARTS_WITH");
           mapping.put("does not begin with", "SEARCH_OPERATOR_NOT_STARTS_WITH");
           mapping.put("ends with", "SEARCH_OPERATOR_ENDS_WITH");
           mapping.put("does not contain", "SEARCH_OPERATOR_DOES_NOT_CONTAIN");
           mapping.put("matches", "SEARCH_OPERATOR_MATCH");
           mapping.put("matches regular expression", "SEARCH_OPERATOR_MATCH_REGEXP");
           mapping.put("is less than", "SEARCH_OPERATOR_LESS_THAN");
           mapping.put("is less than or equal to", "SEARCH_OPERATOR_LESS_THAN_OR_EQUAL_TO");
           mapping.put("is greater than", "SEARCH_OPERATOR_GREATER_THAN");
           mapping.put("is greater than or equal to", "SEARCH_OPERATOR_GREATER_THAN_OR_EQUAL_TO");
           mapping.put("is before", "SEARCH_OPERATOR_BEFORE");
           mapping.put("is after", "SEARCH_OPERATOR_AFTER");
           mapping.put("operation", "OPERATION");
           // Lowercase "command" shares the COMMAND key with "Command" above, so either label
           // translates to the same text.
           mapping.put("command", "COMMAND");
           mapping.put("operation list", "OPERATION_LIST");
           mapping.put("command list", "COMMAND_LIST");
           
           mapping.put("directory", "DIRECTORY");
           mapping.put("file", "FILE");
           mapping.put("empty file", "EMPTY_FILE");
           mapping.put("Rename to", "RENAME_TO");
           mapping.put("Old files name pattern", "OLD_FILES_NAME_PATTERN");
           mapping.put("Old name", "OLD_NAME");
           mapping.put("New name", "NEW_NAME");
           
           mapping.put("Attribute Set Key", "ATTRIBUTE_SET_KEY");
           mapping.put("Format", "FORMAT");
           mapping.put("Is mandatory", "IS_MANDATORY");
           mapping.put("Is key", "IS_KEY");
           mapping.put("Attributes Name", "ATTRIBUTES_NAME");
           mapping.put("Attributes Key", "ATTRIBUTES_KEY");
           mapping.put("Type", "TYPE");
           mapping.put("Minimum Value", "MIN_VALUE");
           mapping.put("Maximum Value", "MAX_VALUE");

           // These share MIN_VALUE and MAX_VALUE with "Minimum Value" and "Maximum Value", so the
           // reverse lookup of those keys can return either label.
           mapping.put("Minimum", "MIN_VALUE");
           mapping.put("Maximum", "MAX_VALUE");
           mapping.put("Mean", "MEAN");

           mapping.put("Function Type", "FUNCTION_TYPE");
           mapping.put("Owner Group", "OWNER_GROUP");
           mapping.put("Converted Name", "CONVERTED_NAME");
           mapping.put("Array Size", "ARRAY_SIZE");
           mapping.put("Job Name", "JOB_NAME");
           mapping.put("Job ID", "JOB_ID");
           mapping.put("Trace Count", "TRACE_COUNT");
           mapping.put("Compression", "COMPRESSION");
           mapping.put("Record Length", "RECORD_LENGTH");
           mapping.put("Group", "GROUP");
           mapping.put("Subgroup", "SUBGROUP");
           mapping.put("Sample Interval", "SAMPLE_INTERVAL");
           mapping.put("Attributes Count", "ATTRIBUTES_COUNT");
           mapping.put("Custom Properties", "CUSTOM_PROPERTIES");
           mapping.put("Right", "RIGHT_ALIGN");
           mapping.put("Left", "LEFT_ALIGN");
           mapping.put("Center", "CENTER_ALIGN");
           mapping.put("Logger", "LOGGER");
           mapping.put("Output file", "OUTPUT_FILE");
           mapping.put("Tips for output file specification", "TIPS_FOR_OUTPUT_SPECIFICATION");
           mapping.put("If destination already exists", "IF_DESTINATION_ALREADY_EXISTS");
           mapping.put("Abort", "ABORT");
           mapping.put("Overwrite (merge if directory)", "OVERWRITE_MERGE_DIR");
           mapping.put("Project Root", "PROJECT_ROOT");
           mapping.put("Current Directory", "CURRENT_DIRECTORY");
           mapping.put("First directoy with a .gvtProject", "FIRST_SUB_DIRECTORY");
           mapping.put("Only use the first selected element", "RUN_COMMAND_FOR_FIRST_SELECTED");
           mapping.put("Run command for each selected element", "RUN_COMMAND_FOR_EACH");
           mapping.put("Run command once, separate arguments with blanks", "RUN_COMMAND_ONCE");

           mapping.put("Working Directory", "WORKING_DIRECTORY");
           mapping.put("Workspace Name", "WORKSPACE_NAME");
           mapping.put("Project Name", "PROJECT_NAME");
           mapping.put("Datastores", "DATASTORES");
           mapping.put("Type of storage", "STORAGE_TYPE");
           mapping.put("Gem Study", "GEM_STUDY");
           mapping.put("Gem Database", "GEM_DATABASE");
           mapping.put("Skip", "SKIP");
           mapping.put("Overwrite", "OVERWRITE");
           mapping.put("Admin", "ADMIN");
           mapping.put("User", "USER");
           mapping.put("Project", "PROJECT");
           
           mapping.put("Processing phase", "PROCESSING_PHASE");
           mapping.put("Job#", "JOB_HASH_SYMBOL");
           mapping.put("Queue", "ACTORS_GROUP");
           mapping.put("Message", "MESSAGE");
           mapping.put("The working time", "THE_WORKING_TIME");
           // Replaces the earlier "Name" entry, because HashMap keeps the last put, so
           // map_phrase("Name") returns "NAME". Reordering or removing either line changes that
           // result.
           mapping.put("Name", "NAME");
           mapping.put("File", "FILE");
           mapping.put("Status", "STATUS");
           mapping.put("User", "USER");
           mapping.put("Charge", "CHARGE");
           mapping.put("Level", "LEVEL");
           mapping.put("Obj#", "OBJ_HASH_SYMBOL");
           mapping.put("Priority", "PRIORITY");
           mapping.put("Host", "THE_EXECUTABLE_ACTOR");
           mapping.put("Scratch", "SCRATCH");
           mapping.put("Start Time", "START_TIME");
           mapping.put("End Time", "END_TIME");
           mapping.put("Status Time", "STATUS_TIME");
           
          
           mapping.put("Path where to import the model files", "IMPORT_MODEL_PATH");
           
           mapping.put("New Name", "NEW_NAME");
           mapping.put("Old Name", "OLD_NAME");
           mapping.put("New Names pattern", "NEW_NAMES_PATTERN");
           
           
           mapping.put("Code", "CODE_TITLE");
           mapping.put("Dimension", "DIMENSION");
           mapping.put("Table Attributes", "TABLE_ATTRIBUTES");
           mapping.put("Attributes", "ATTRIBUTES");
           mapping.put("Tables", "TABLES");
           mapping.put("Data Type Name", "DATA_TYPE_NAME");
           mapping.put("Data Type Code", "DATA_TYPE_CODE");
           
           mapping.put("Tips", "TIPS_GENARAL");
           mapping.put("Input file", "INPUT_FILE");
           mapping.put("If data (ident/version) already exists", "IF_DATA_EXISTS");
           
           mapping.put("Connection Name", "CONNECTION_NAME");
           mapping.put("Machine", "MACHINE");
           
           mapping.put("Dates", "DATES");
           
           mapping.put("Mnemonic", "MNEMONIC");
           mapping.put("Device", "DEVICE");
           mapping.put("ON", "ON");
           mapping.put("OFF", "OFF");
           
           mapping.put("File path", "FILE_PATH");
           
           mapping.put("Visible", "VISIBLE");
           
           mapping.put("Directory", "DIRECTORY");
           
           mapping.put("Key 2", "KEY2");
           mapping.put("Key 1", "KEY1");
           
           mapping.put("Wavelets", "WAVELETS");
           mapping.put("Seismics", "SEISMICS");
           mapping.put("Seismic blocks", "SEISMIC_BLOCKS");
           
        }
        // A null text makes containsKey false here, so null passes through to the final return.
        if (mapping.containsKey(text)) {
            return mapping.get(text);
        } 
        return text;
    }
    


    /**
     * Translates back a phrase belonging to the planner.
     * @param phrase The phrase to translate.
     */
    public static String detranslate(String phrase) {
        // Reverses translate(String) for the planner bundle.
        return detranslate(phrase, "planner");
    }

    /**
     * Translates back a phrase.
     * <p>
     * Looks up the bundle key whose translation equals the phrase, and
     * returns the original phrase mapped to that key, if any.
     *
     * @param phrase The phrase to translate.
     * @param bundleName The name of the resource bundle.
     */
    public static String detranslate(String phrase, String bundleName) {
        // Uses the same locale that translate would use, so the two methods agree as long as the
        // USER_LANGUAGE property does not change between calls.
        Locale locale = LocaleUtils.toLocale(getLanguage());
        ResourceBundle bundle = getBundle(bundleName, locale);
        // An empty string marks that no bundle key has been found yet.
        String ret = "";

        if (phrase == null) {
            return null;
        }

        // Scans every key in the bundle, parents included, on each call. The first key whose value
        // equals phrase wins; keySet order is unspecified, so when two keys share a translation
        // either one may be chosen.
        for (String key : bundle.keySet()) {
            if (bundle.getString(key).equals(phrase)) {
                ret = key;
                break;
            }
        }

        // When no bundle value equals the text, for example because it is already English, the
        // phrase is returned unchanged.
        if (ret == "") {
            return phrase;
        }
        
        // Make sure the mapping has been built
        map_phrase(ret);
        // Reverse search over the label table. Example: the localized text of FILE_SIZE gives the
        // key "FILE_SIZE", which maps back to "File size". When several labels share a key,
        // HashMap iteration order decides which one is returned.
        for (String key : mapping.keySet()) {
            if (mapping.get(key).equals(ret)) {
                return key;
            }
        }
        
        // A key that exists in the bundle but has no label in the table is returned as the key
        // itself, mirroring translate, which returns an unmapped key.
        return ret;
    }
}

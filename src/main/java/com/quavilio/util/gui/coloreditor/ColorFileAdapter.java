/*
 * Reads and writes named arrays of java.awt.Color. It keeps them in a map from name to array,
 * alongside a list that records the names in insertion order. load marks the reader and reads one
 * line to pick one of three inner parsers, then clears both collections, rewinds, and lets the
 * parser fill them through the outer instance. save walks the same collections and writes each
 * array as a header line carrying its length, followed by one "r g b a" line per color. The
 * parsers query the ColormapPersistenceManager that load stores, so it must be set before parse
 * runs.
 */
package com.quavilio.util.gui.coloreditor;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ColorFileAdapter {
    private static final String marker;
    private static final String noticeText;
    /**
     * Six-entry table filled once by the static block: index 0 is the message for an unrecognized
     * first line, 1 and 2 are the prefixes that select a parser, 3 names the array that save
     * writes first, and 4 and 5 are header fragments used by save.
     */
    private static final String[] strings;
    private ColorFileParser parser;
    /**
     * Lookup is case-sensitive here, while save's skip test uses equalsIgnoreCase; a HashMap also
     * accepts a null key, which the parsers can produce when a supported-name lookup fails.
     */
    private Map<String, Color[]> colorArrays = new HashMap<>();
    /**
     * Gives the order in which save writes arrays and getColorArrayNames reports them. Parsers
     * append without checking for duplicates, so a name that appears in two cmp blocks is listed
     * twice while the map keeps only the later array.
     */
    private ArrayList<String> colorArrayNames = new ArrayList<>();
    /**
     * Set by each load call and read by the inner parsers through ColorFileAdapter.this.
     */
    private ColormapPersistenceManager persistenceManager;

    /**
     * Delegates to save(PrintWriter) and closes the stream in finally, so the file handle is
     * released even when writing throws. The FileOutputStream truncates or creates the file before
     * anything is written.
     */
    public void save(File file) throws IOException {
        PrintWriter out = new PrintWriter(new FileOutputStream(file));
        try {
            this.save(out);
        } finally {
            out.close();
        }
    }

    public void save(PrintWriter out) throws IOException {
        // While the shared ColormapEditorEvent.flowFlag is set, every loop below stops after its
        // first color, and the method returns after the first named array.
        boolean flag = ColormapEditorEvent.flowFlag;
        // With no arrays nothing is written, so save(File) leaves behind an empty file.
        if (this.colorArrays.isEmpty()) {
            return;
        }
        // The array named by strings[3] goes first. Its header is strings[5] plus the length, with
        // no name; for example, 256 colors give a header of strings[5] followed by "256", then 256
        // color lines.
        if (this.colorArrays.containsKey(strings[3])) {
            Color[] color = this.colorArrays.get(strings[3]);
            out.println(strings[5] + color.length);
            for (int i = 0; i < color.length; ++i) {
                // Each color becomes four space-separated integers in 0..255, alpha included, so
                // translucency survives a round trip through the cmp format.
                out.println(color[i].getRed() + " " + color[i].getGreen() + " " + color[i].getBlue() + " " + color[i].getAlpha());
                if (flag) break;
            }
        }
        for (String colorArrayName : this.colorArrayNames) {
            // Null names, which a failed supported-name lookup can store, are skipped. The
            // strings[3] entry is skipped by a case-insensitive match because it was already
            // written above.
            if (colorArrayName == null || colorArrayName.equalsIgnoreCase(strings[3]) && !flag) continue;
            Color[] color = this.colorArrays.get(colorArrayName);
            // Header is the name, then strings[4], then the count; a three-color array yields its
            // name, the separator and "3".
            out.println(colorArrayName + strings[4] + color.length);
            for (int i = 0; i < color.length; ++i) {
                out.println(color[i].getRed() + " " + color[i].getGreen() + " " + color[i].getBlue() + " " + color[i].getAlpha());
                if (flag) break;
            }
            if (flag) {
                return;
            }
        }
    }

    /**
     * Stores the manager before delegating, opens the file by absolute path, and closes the reader
     * in finally whether parsing succeeds or throws.
     */
    public void load(File file, ColormapPersistenceManager persistenceManager) throws IOException {
        this.persistenceManager = persistenceManager;
        BufferedReader in = new BufferedReader(new FileReader(file.getAbsolutePath()));
        try {
            this.load(in, persistenceManager);
        } finally {
            in.close();
        }
    }

    public void load(BufferedReader in, ColormapPersistenceManager persistenceManager) throws IOException {
        this.persistenceManager = persistenceManager;
        // The mark allows reset after detectParser reads one line. If that first line plus its
        // terminator exceeds 256 chars, the mark is invalidated and reset throws IOException.
        in.mark(256);
        this.parser = this.detectParser(in);
        // Clearing happens only after detection succeeds, so a first line that no parser accepts
        // throws and leaves the previously loaded arrays in place.
        this.colorArrays.clear();
        this.colorArrayNames.clear();
        // Rewinds so the chosen parser sees the first line again. The parsers call mark(256)
        // themselves but never reset.
        in.reset();
        // The parser writes straight into colorArrays and colorArrayNames of this instance; an
        // exception partway through leaves whatever it had added so far.
        this.parser.parse(in);
    }

    /**
     * Copies the names into a fresh array, so callers can alter the result without touching the
     * stored order.
     */
    public String[] getColorArrayNames() {
        boolean flag = ColormapEditorEvent.flowFlag;
        String[] colorArrayNames = new String[this.colorArrayNames.size()];
        int i = 0;
        for (String name : this.colorArrayNames) {
            colorArrayNames[i] = name;
            ++i;
            if (flag) break;
        }
        return colorArrayNames;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up in the next save.
     */
    public Color[] getColorArray(String name) {
        if (!this.colorArrays.containsKey(name)) {
            return null;
        }
        return this.colorArrays.get(name);
    }

    /**
     * Replacing a name moves it to the end of the order; with names [A, B, C], setColorArray("A",
     * x) leaves [B, C, A]. ArrayList.remove(Object) drops only the first occurrence of the name.
     */
    public void setColorArray(String name, Color[] colors) {
        if (this.colorArrays.containsKey(name)) {
            this.colorArrays.remove(name);
        }
        if (this.colorArrayNames.contains(name)) {
            this.colorArrayNames.remove(name);
        }
        this.colorArrays.put(name, colors);
        this.colorArrayNames.add(name);
    }

    public void clearAllColorArrays() {
        this.colorArrays.clear();
        this.colorArrayNames.clear();
    }

    // Picks the parser from the first line of the file.
    private ColorFileParser detectParser(BufferedReader file) throws IOException {
        // readLine returns null on empty input, and the startsWith call then throws
        // NullPointerException.
        String line = file.readLine();
        // Prefixes are tested in this order, and the first match decides the parser.
        if (line.startsWith(strings[2])) {
            return new widgetFileParser();
        }
        if (line.startsWith(strings[1])) {
            return new cgColorMapFileParser();
        }
        if (line.indexOf("") >= 0) {
            return new cmpFileParser();
        }
        // Unchecked RuntimeException rather than IOException, so callers that handle only
        // IOException will not catch it.
        throw new RuntimeException(strings[0]);
    }

    /**
     * Converts the string to chars. A one-char input gets an extra XOR with 8 before decodeXor
     * runs; inputs of any other length pass through unchanged.
     */
    private static char[] xorChars(String marker) {
        char[] chars = marker.toCharArray();
        if (chars.length == 1) {
            int n = 0;
            chars[n] = (char)(chars[n] ^ 8);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position mod 5; for example, position 6
     * gives 6 % 5 = 1, so that char is XORed with 29. The result is interned, so equal results
     * share one String instance.
     */
    private static String decodeXor(char[] chars) {
        int i = 0;
        int n = chars.length;
        while (n > i) {
            char n2 = chars[i];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 64;
                    break;
                }
                case 1: {
                    n3 = 29;
                    break;
                }
                case 2: {
                    n3 = 104;
                    break;
                }
                case 3: {
                    n3 = 44;
                    break;
                }
                default: {
                    n3 = 8;
                }
            }
            chars[i] = (char)(n2 ^ n3);
            ++i;
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class initializes, so strings is fully built before any instance
        // method can read it.
        String[] stringArray = new String[6];
        noticeText = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        marker = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[0] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[1] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[2] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[3] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[4] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        stringArray[5] = ColorFileAdapter.decodeXor(ColorFileAdapter.xorChars(""));
        strings = stringArray;
    }

    /**
     * Reads a header line holding a color count, then that many lines of 16-bit RGB values. Before
     * the main array it registers five one-color arrays with fixed defaults: white, black, black,
     * black and red.
     */
    private class widgetFileParser
    implements ColorFileParser {
        private static final String[] strings;

        @Override
        public void parse(BufferedReader file) throws IOException {
            boolean flag = ColormapEditorEvent.flowFlag;
            Object what = null;
            Color blackColor = null;
            file.mark(256);
            StringTokenizer tknizer = null;
            String tmpStr = file.readLine();
            // The first token is discarded. nextToken(" ") then switches the delimiter to space
            // for every later call, and the third token is the count. Integer.decode also accepts
            // hex and octal, so "0x10" gives 16 and "010" gives 8.
            tknizer = new StringTokenizer(tmpStr, "");
            double d = 0.0;
            tknizer.nextToken();
            tknizer.nextToken(" ");
            int colorCount = Integer.decode(tknizer.nextToken());
            Color[] colors = new Color[colorCount];
            int r = 0;
            int g = 0;
            int b = 0;
            Color[] color = new Color[1];
            color[0] = Color.WHITE;
            ColorFileAdapter.this.colorArrays.put(strings[6], color);
            ColorFileAdapter.this.colorArrayNames.add(strings[6]);
            color = new Color[1];
            color[0] = Color.BLACK;
            ColorFileAdapter.this.colorArrays.put(strings[2], color);
            ColorFileAdapter.this.colorArrayNames.add(strings[2]);
            color = new Color[1];
            color[0] = Color.BLACK;
            // Searches the manager's supported names case-insensitively, so the stored key keeps
            // the manager's spelling. If nothing matches, colorName stays null and the array is
            // stored under the null key, which save then skips.
            String[] supportedNames = ColorFileAdapter.this.persistenceManager.getSupportedColorArrayNames();
            String colorName = null;
            for (int i = 0; i < supportedNames.length; ++i) {
                if (!supportedNames[i].equalsIgnoreCase(strings[4])) continue;
                colorName = supportedNames[i];
                break;
            }
            ColorFileAdapter.this.colorArrays.put(colorName, color);
            ColorFileAdapter.this.colorArrayNames.add(colorName);
            color = new Color[1];
            color[0] = Color.BLACK;
            supportedNames = ColorFileAdapter.this.persistenceManager.getSupportedColorArrayNames();
            colorName = null;
            for (int i = 0; i < supportedNames.length; ++i) {
                if (!supportedNames[i].equalsIgnoreCase(strings[3])) continue;
                colorName = supportedNames[i];
                break;
            }
            ColorFileAdapter.this.colorArrays.put(colorName, color);
            ColorFileAdapter.this.colorArrayNames.add(colorName);
            color = new Color[1];
            color[0] = Color.RED;
            ColorFileAdapter.this.colorArrays.put(strings[0], color);
            ColorFileAdapter.this.colorArrayNames.add(strings[0]);
            int i = 0;
            while (i < colorCount) {
                tmpStr = file.readLine();
                // Up to two lines are skipped per color: a strings[5] line only while i is 0 or 1,
                // and any line starting with strings[1]. Only one extra line is read for each
                // check.
                if (i <= 1 && tmpStr.startsWith(strings[5])) {
                    tmpStr = file.readLine();
                }
                if (tmpStr.startsWith(strings[1])) {
                    tmpStr = file.readLine();
                }
                // Components are 16-bit values, scaled down to 0..255.
                tknizer = new StringTokenizer(tmpStr, " ");
                d = Integer.decode(tknizer.nextToken());
                // Truncating division: 65535 maps to 255, and 32768 gives 127.50… and so becomes
                // 127. Inputs above 65535 produce values over 255, and the Color constructor
                // throws IllegalArgumentException.
                r = (int)(d / 65535.0 * 255.0);
                d = Integer.decode(tknizer.nextToken());
                g = (int)(d / 65535.0 * 255.0);
                d = Integer.decode(tknizer.nextToken());
                b = (int)(d / 65535.0 * 255.0);
                // Alpha is fixed at 255 because this format carries no alpha component.
                colors[i] = new Color(r, g, b, 255);
                ++i;
                if (flag) break;
            }
            // Added after the one-color defaults, so the main array comes last in the name order.
            ColorFileAdapter.this.colorArrays.put(strings[7], colors);
            ColorFileAdapter.this.colorArrayNames.add(strings[7]);
        }

        /**
         * Same scheme as the outer xorChars, except that a one-char input is XORed with 0x4F.
         */
        private static char[] xorChars(String colorName) {
            char[] chars = colorName.toCharArray();
            if (chars.length == 1) {
                int n = 0;
                chars[n] = (char)(chars[n] ^ 0x4F);
            }
            return chars;
        }

        /**
         * Same position-mod-5 XOR as the outer decodeXor, with its own five keys; position 3, for
         * example, uses 123.
         */
        private static String decodeXor(char[] chars) {
            int i = 0;
            int n = chars.length;
            while (n > i) {
                char n2 = chars[i];
                int n3;
                switch (i % 5) {
                    case 0: {
                        n3 = 94;
                        break;
                    }
                    case 1: {
                        n3 = 119;
                        break;
                    }
                    case 2: {
                        n3 = 113;
                        break;
                    }
                    case 3: {
                        n3 = 123;
                        break;
                    }
                    default: {
                        n3 = 79;
                    }
                }
                chars[i] = (char)(n2 ^ n3);
                ++i;
            }
            return new String(chars).intern();
        }

        static {
            // Eight names and prefixes used by parse, built once when this nested class
            // initializes.
            String[] stringArray = new String[8];
            stringArray[0] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[1] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[2] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[3] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[4] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[5] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[6] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            stringArray[7] = widgetFileParser.decodeXor(widgetFileParser.xorChars(""));
            strings = stringArray;
        }
    }

    /**
     * Reads a tab-separated layout: a fixed run of labeled header lines, a color table, then five
     * labeled single-color lines. Each header's first token must equal an expected label, and a
     * mismatch throws RuntimeException with that step's own message.
     */
    private class cgColorMapFileParser
    implements ColorFileParser {
        private static final String[] strings;

        @Override
        public void parse(BufferedReader file) throws IOException {
            boolean flag = ColormapEditorEvent.flowFlag;
            Object what = null;
            file.mark(256);
            // This discards the first line, which detectParser already matched; the second
            // readLine supplies the first labeled header.
            String tmpStr = file.readLine();
            tmpStr = file.readLine();
            StringTokenizer tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[18])) {
                throw new RuntimeException(strings[20]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[1])) {
                throw new RuntimeException(strings[10]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[21])) {
                throw new RuntimeException(strings[17]);
            }
            // The count line's second token gives the table size and goes through Integer.decode,
            // so hex and octal forms are also accepted.
            int colorCount = Integer.decode(tknizer.nextToken());
            Color[] colorMap = new Color[colorCount];
            int r = 0;
            int g = 0;
            int b = 0;
            int a = 0;
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[5])) {
                throw new RuntimeException(strings[0]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[12])) {
                throw new RuntimeException(strings[6]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[2])) {
                throw new RuntimeException(strings[15]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[16])) {
                throw new RuntimeException(strings[13]);
            }
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            if (!tknizer.nextToken().equals(strings[4])) {
                throw new RuntimeException(strings[9]);
            }
            int i = 0;
            // Stops early at end of input and leaves the remaining slots null. A blank line still
            // advances i, so a count of 4 with a blank second line leaves colorMap[1] null.
            while (i < colorCount) {
                tmpStr = file.readLine();
                if (tmpStr == null && !flag) break;
                if (tmpStr.length() != 0 || flag) {
                    tknizer = new StringTokenizer(tmpStr, "\t");
                    r = Integer.parseInt(tknizer.nextToken().trim());
                    g = Integer.parseInt(tknizer.nextToken().trim());
                    b = Integer.parseInt(tknizer.nextToken().trim());
                    // Four tab-separated, trimmed integers, each required to be 0..255 or the
                    // Color constructor throws.
                    a = Integer.parseInt(tknizer.nextToken().trim());
                    colorMap[i] = new Color(r, g, b, a);
                }
                ++i;
                if (flag) break;
            }
            ColorFileAdapter.this.colorArrays.put(strings[3], colorMap);
            ColorFileAdapter.this.colorArrayNames.add(strings[3]);
            // Each trailing line has a label token that is skipped, followed by RGBA values. Their
            // order in the file fixes which name each one-color array is stored under.
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            tknizer.nextToken();
            r = Integer.parseInt(tknizer.nextToken().trim());
            g = Integer.parseInt(tknizer.nextToken().trim());
            b = Integer.parseInt(tknizer.nextToken().trim());
            a = Integer.parseInt(tknizer.nextToken().trim());
            Color color = new Color(r, g, b, a);
            Color[] colorArray1 = new Color[1];
            colorArray1[0] = color;
            ColorFileAdapter.this.colorArrays.put(strings[19], colorArray1);
            ColorFileAdapter.this.colorArrayNames.add(strings[19]);
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            tknizer.nextToken();
            r = Integer.parseInt(tknizer.nextToken().trim());
            g = Integer.parseInt(tknizer.nextToken().trim());
            b = Integer.parseInt(tknizer.nextToken().trim());
            a = Integer.parseInt(tknizer.nextToken().trim());
            color = new Color(r, g, b, a);
            Color[] colorArray2 = new Color[1];
            colorArray2[0] = color;
            ColorFileAdapter.this.colorArrays.put(strings[11], colorArray2);
            ColorFileAdapter.this.colorArrayNames.add(strings[11]);
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            tknizer.nextToken();
            r = Integer.parseInt(tknizer.nextToken().trim());
            g = Integer.parseInt(tknizer.nextToken().trim());
            b = Integer.parseInt(tknizer.nextToken().trim());
            a = Integer.parseInt(tknizer.nextToken().trim());
            color = new Color(r, g, b, a);
            Color[] colorArray4 = new Color[1];
            colorArray4[0] = color;
            // Same case-insensitive lookup as in the widget parser; when nothing matches, the key
            // is null.
            String[] supportedNames = ColorFileAdapter.this.persistenceManager.getSupportedColorArrayNames();
            String colorName = null;
            for (int i2 = 0; i2 < supportedNames.length; ++i2) {
                if (!supportedNames[i2].equalsIgnoreCase(strings[8])) continue;
                colorName = supportedNames[i2];
                break;
            }
            ColorFileAdapter.this.colorArrays.put(colorName, colorArray4);
            ColorFileAdapter.this.colorArrayNames.add(colorName);
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            tknizer.nextToken();
            r = Integer.parseInt(tknizer.nextToken().trim());
            g = Integer.parseInt(tknizer.nextToken().trim());
            b = Integer.parseInt(tknizer.nextToken().trim());
            a = Integer.parseInt(tknizer.nextToken().trim());
            color = new Color(r, g, b, a);
            Color[] colorArray5 = new Color[1];
            colorArray5[0] = color;
            supportedNames = ColorFileAdapter.this.persistenceManager.getSupportedColorArrayNames();
            colorName = null;
            for (int i3 = 0; i3 < supportedNames.length; ++i3) {
                if (!supportedNames[i3].equalsIgnoreCase(strings[7])) continue;
                colorName = supportedNames[i3];
                break;
            }
            ColorFileAdapter.this.colorArrays.put(colorName, colorArray5);
            ColorFileAdapter.this.colorArrayNames.add(colorName);
            tmpStr = file.readLine();
            tknizer = new StringTokenizer(tmpStr, "\t");
            tknizer.nextToken();
            r = Integer.parseInt(tknizer.nextToken().trim());
            g = Integer.parseInt(tknizer.nextToken().trim());
            b = Integer.parseInt(tknizer.nextToken().trim());
            a = Integer.parseInt(tknizer.nextToken().trim());
            color = new Color(r, g, b, a);
            Color[] colorArray3 = new Color[1];
            colorArray3[0] = color;
            ColorFileAdapter.this.colorArrays.put(strings[14], colorArray3);
            ColorFileAdapter.this.colorArrayNames.add(strings[14]);
            if (ColormapEditor.counter != 0) {
                ColormapEditorEvent.flowFlag = !flag;
            }
        }

        /**
         * Same shape as the outer xorChars, except that a one-char input is XORed with 0x13.
         */
        private static char[] xorChars(String colorName) {
            char[] chars = colorName.toCharArray();
            if (chars.length == 1) {
                int n = 0;
                chars[n] = (char)(chars[n] ^ 0x13);
            }
            return chars;
        }

        /**
         * Position-mod-5 XOR with this parser's own keys; position 5 wraps back to case 0 and uses
         * 106.
         */
        private static String decodeXor(char[] chars) {
            int i = 0;
            int n = chars.length;
            while (n > i) {
                char n2 = chars[i];
                int n3;
                switch (i % 5) {
                    case 0: {
                        n3 = 106;
                        break;
                    }
                    case 1: {
                        n3 = 38;
                        break;
                    }
                    case 2: {
                        n3 = 94;
                        break;
                    }
                    case 3: {
                        n3 = 102;
                        break;
                    }
                    default: {
                        n3 = 19;
                    }
                }
                chars[i] = (char)(n2 ^ n3);
                ++i;
            }
            return new String(chars).intern();
        }

        static {
            // Twenty-two entries holding the header labels and the error messages paired with them
            // in parse.
            String[] stringArray = new String[22];
            stringArray[0] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[1] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[2] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[3] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[4] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[5] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[6] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[7] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[8] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[9] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[10] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[11] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[12] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[13] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[14] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[15] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[16] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[17] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[18] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[19] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[20] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            stringArray[21] = cgColorMapFileParser.decodeXor(cgColorMapFileParser.xorChars(""));
            strings = stringArray;
        }
    }

    /**
     * Reads repeated blocks, each made of a header line with a name and a count followed by that
     * many color lines; it is the same layout that save writes.
     */
    private class cmpFileParser
    implements ColorFileParser {
        private static final String[] strings;

        @Override
        public void parse(BufferedReader file) throws IOException {
            boolean flag = ColormapEditorEvent.flowFlag;
            String tmpStr;
            int r = 0;
            int g = 0;
            int b = 0;
            int a = 0;
            // True whenever the next line must be a header; it is reset to true after each
            // completed block.
            boolean arrayDelimiter = true;
            Color[] colorMap = null;
            String colorArrayName = null;
            int numberOfColorSteps = 0;
            int j = 0;
            while ((tmpStr = file.readLine()) != null) {
                StringTokenizer tknizer;
                if (arrayDelimiter) {
                    // Header line: array name followed by the number of colors.
                    tknizer = new StringTokenizer(tmpStr, "");
                    colorArrayName = tknizer.nextToken().trim();
                    numberOfColorSteps = Integer.parseInt(tknizer.nextToken().trim());
                    colorMap = new Color[numberOfColorSteps];
                    arrayDelimiter = false;
                    // Name checking is optional. When enabled, an unsupported name throws with the
                    // name placed between the two message fragments. Unlike the other parsers, the
                    // key keeps the file's own spelling.
                    if (ColorFileAdapter.this.persistenceManager.isColorArrayNameCheckingEnabled()) {
                        String[] supportedColorArrays = ColorFileAdapter.this.persistenceManager.getSupportedColorArrayNames();
                        int found = 0;
                        int k = 0;
                        while (k < supportedColorArrays.length) {
                            if (supportedColorArrays[k].equalsIgnoreCase(colorArrayName)) {
                                found = 1;
                                if (!flag) break;
                            }
                            ++k;
                            if (flag) break;
                        }
                        if (found == 0) {
                            throw new RuntimeException(strings[1] + colorArrayName + strings[0]);
                        }
                    }
                    // Moves on to the next line so the header itself is not also read as a color.
                    if (!flag) continue;
                }
                // The default delimiters are whitespace, so spaces or tabs between components are
                // both accepted.
                tknizer = new StringTokenizer(tmpStr);
                r = Integer.parseInt(tknizer.nextToken().trim());
                g = Integer.parseInt(tknizer.nextToken().trim());
                b = Integer.parseInt(tknizer.nextToken().trim());
                a = Integer.parseInt(tknizer.nextToken().trim());
                colorMap[j++] = new Color(r, g, b, a);
                // A completed block is stored and the counter resets. If input ends mid-block, the
                // partial array is never stored.
                if (j >= numberOfColorSteps) {
                    ColorFileAdapter.this.colorArrays.put(colorArrayName, colorMap);
                    ColorFileAdapter.this.colorArrayNames.add(colorArrayName);
                    arrayDelimiter = true;
                    j = 0;
                }
                if (flag) break;
            }
        }

        /**
         * Same shape as the outer xorChars, except that a one-char input is XORed with 0x2D.
         */
        private static char[] xorChars(String colorName) {
            char[] chars = colorName.toCharArray();
            if (chars.length == 1) {
                int n = 0;
                chars[n] = (char)(chars[n] ^ 0x2D);
            }
            return chars;
        }

        /**
         * Position-mod-5 XOR with this parser's keys; position 4 falls to the default case and
         * uses 45.
         */
        private static String decodeXor(char[] chars) {
            int i = 0;
            int n = chars.length;
            while (n > i) {
                char n2 = chars[i];
                int n3;
                switch (i % 5) {
                    case 0: {
                        n3 = 2;
                        break;
                    }
                    case 1: {
                        n3 = 125;
                        break;
                    }
                    case 2: {
                        n3 = 4;
                        break;
                    }
                    case 3: {
                        n3 = 65;
                        break;
                    }
                    default: {
                        n3 = 45;
                    }
                }
                chars[i] = (char)(n2 ^ n3);
                ++i;
            }
            return new String(chars).intern();
        }

        static {
            // The two fragments that frame the array name in the unsupported-name message.
            String[] stringArray = new String[2];
            stringArray[0] = cmpFileParser.decodeXor(cmpFileParser.xorChars(""));
            stringArray[1] = cmpFileParser.decodeXor(cmpFileParser.xorChars(""));
            strings = stringArray;
        }
    }

    /**
     * Each implementation is a non-static inner class, so parse can write into the enclosing
     * adapter's map and name list and read its persistence manager.
     */
    private static interface ColorFileParser {
        public void parse(BufferedReader reader) throws IOException;
    }
}

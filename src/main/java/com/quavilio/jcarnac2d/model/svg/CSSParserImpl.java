/*
 * Turns CSS style declarations into property names plus linked lists of typed value tokens, and
 * passes each property to a registered handler. parseStyleDeclaration splits the input into
 * name/value pairs. Each value goes through parsePropertyValue to propertyValue, which tokenizes
 * it into a doubly linked chain of LexicalUnitImpl nodes. The handler is then called once per
 * pair. setCSSHandler must run before parseStyleDeclaration, because the handler field starts null
 * and handler.property would then throw NullPointerException.
 */
package com.quavilio.jcarnac2d.model.svg;

import java.util.StringTokenizer;

public class CSSParserImpl implements CSSParser {

    /**
     * Receives one property callback per declaration; set through setCSSHandler.
     */
    private CSSHandler handler;

    @Override
    public void setCSSHandler(CSSHandler handler) {
        this.handler = handler;
    }

    /**
     * Parses an external StyleSheet.
     */
    @Override
    public void parseExternalStyleSheet(String styleSheet) throws SVGException {
        // Stylesheet parsing is not done by this class; both stylesheet entry points always throw
        // SVGException.
        throw new SVGException(strings[1]);
    }

    /**
     * Parses an internal StyleSheet.
     */
    @Override
    public void parseInternalStyleSheet(String styleSheet) throws SVGException {
        throw new SVGException(strings[0]);
    }

    /**
     * Parses a style declaration.
     */
    @Override
    public void parseStyleDeclaration(String styles) throws SVGException {
        // Scans "name:value;" segments. For example, "fill:red;stroke:blue" gives name "fill" with
        // value "red" (end 4, semicolon at 8), then start moves to 9 and gives "stroke" with
        // "blue" (end 15, no semicolon so start becomes 20).
        int start = 0;
        while (start < styles.length()) {
            // Parse style name
            int end = styles.indexOf(':', start);
            // A segment with no colon ends the scan, so any trailing text without a colon is
            // ignored.
            if (end == -1) {
                break;
            }
            // Only the name is trimmed; the value is handed to the tokenizer with its surrounding
            // spaces.
            String name = styles.substring(start, end).trim();
            // Parse value
            start = styles.indexOf(';', end);
            // The last declaration may omit its semicolon; the value then runs to the end of the
            // string.
            if (start == -1) {
                start = styles.length();
            }
            String value = styles.substring(end + 1, start);
            CSSLexeme values = parsePropertyValue(value);
            handler.property(name, values);

            // Steps past the semicolon. When there was none, start becomes length + 1, which ends
            // the loop.
            start++;
            if (AbstractParser.flag) {
                break;
            }
        }
    }

    @Override
    public CSSLexeme parsePropertyValue(String value) {
        return propertyValue(value);
    }
    
    /**
     * Literals built once at class load: the stylesheet error messages, a prefix test and two
     * tokenizer delimiter sets.
     */
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * Chooses a delimiter set by the value's prefix and turns each token into a linked node. It
     * returns the first node, or null when the value has no tokens, for example an empty string.
     */
    protected static CSSLexeme propertyValue(String property) {
        CSSLexeme root = null;
        LexicalUnitImpl prev = null;
        StringTokenizer st = property.startsWith(strings[2]) ? new StringTokenizer(property, strings[4]) : new StringTokenizer(property, strings[3]);
        while (st.hasMoreTokens()) {
            // Each new node links itself after the previous one, so the whole chain can be walked
            // from the returned root.
            prev = new LexicalUnitImpl(st.nextToken(), prev);
            if (root == null) {
                root = prev;
                if (AbstractParser.flag) {
                    break;
                }
            }
        }
        return root;
    }

    /**
     * One token of a property value, classified by its text into a numeric type code with an
     * integer, a float or a text payload.
     */
    private static class LexicalUnitImpl implements CSSLexeme {

        int integerValue;

        float floatValue;

        String text;

        CSSLexeme previous, next;

        /**
         * Type code set by the constructor: 13 is an integer, 14 a plain number, 24 the text
         * inside parentheses, 36 text that is not a number, and other codes are numbers with a
         * unit suffix.
         */
        short type;
        
        /**
         * Prefix, unit suffixes and an error message shared by the constructor,
         * getDimensionUnitText and toString.
         */
        private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")) };

        /**
         * Tests the token against a fixed order of prefixes and suffixes, and the first match sets
         * the type and payload. When nothing matches, the whole token is parsed as a float under
         * type 14. The labelled block lets a match skip the remaining tests.
         */
        LexicalUnitImpl(String text, LexicalUnitImpl prev) {
            this.text = text;
            parse: {
                try {
                    type = 14;
                    if (text.startsWith("")) {
                        type = 13;
                        integerValue = Integer.decode(text).intValue();
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.startsWith(strings[15])) {
                        type = 24;
                        this.text = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')'));
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[14])) {
                        // The last two characters are cut off as the unit and only the number
                        // before them is parsed. getDimensionUnitText later rebuilds the unit from
                        // the type code.
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 17;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[8])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 19;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[1])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 20;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[12])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 21;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[9])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 22;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[4])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 18;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[3])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 15;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith(strings[5])) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 2));
                        type = 16;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith("")) {
                        // The one-character suffixes are handled like the two-character units, but
                        // only one character is removed.
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 1));
                        type = 32;
                        if (!AbstractParser.flag) {
                            break parse;
                        }
                    }
                    if (text.endsWith("")) {
                        floatValue = Float.parseFloat(text.substring(0, text.length() - 1));
                        type = 23;
                        if (AbstractParser.flag) {
                            floatValue = Float.parseFloat(text);
                        }
                    } else {
                        floatValue = Float.parseFloat(text);
                    }
                } catch (NumberFormatException ex) {
                    // A token that is not a number keeps its raw text as type 36 instead of
                    // failing the whole value.
                    type = 36;
                } catch (Exception ex) {
                    // Any other failure, such as the bracket case above, is wrapped with the
                    // message from the table.
                    throw new RuntimeException(strings[16], ex);
                }
            }
            // Links this node in both directions, after the node that came before it.
            if (prev != null) {
                this.previous = prev;
                prev.next = this;
            }
        }

        @Override
        public short getLexicalUnitType() {
            return type;
        }

        @Override
        public CSSLexeme getNextLexicalUnit() {
            return next;
        }

        @Override
        public CSSLexeme getPreviousLexicalUnit() {
            return previous;
        }

        @Override
        public int getIntegerValue() {
            return integerValue;
        }

        void setIntegerValue(int integerValue) {
            this.integerValue = integerValue;
        }

        @Override
        public float getFloatValue() {
            return floatValue;
        }

        void setFloatValue(float floatValue) {
            this.floatValue = floatValue;
        }

        @Override
        public String getDimensionUnitText() {
            // Maps each unit type code back to its suffix text. Codes without a unit, such as 13,
            // 14, 24 and 36, throw IllegalStateException with the code appended.
            switch (type) {
            case 15:
                return strings[3];
            case 16:
                return strings[5];
            case 17:
                return strings[14];
            case 18:
                return strings[4];
            case 19:
                return strings[8];
            case 20:
                return strings[1];
            case 21:
                return strings[12];
            case 22:
                return strings[9];
            case 23:
                return "";
            case 28:
                return strings[13];
            case 29:
                return strings[6];
            case 30:
                return strings[7];
            case 31:
                return strings[11];
            case 32:
                return "";
            case 33:
                return strings[0];
            case 34:
                return strings[2];
            case 42:
                throw new IllegalStateException(strings[10] + type);
            default:
                throw new IllegalStateException(strings[10] + type);
            }
        }

        @Override
        public String getStringValue() {
            return text;
        }

        /**
         * No function name, parameters or sub-values are kept, so these three accessors return
         * null.
         */
        @Override
        public String getFunctionName() {
            return null;
        }

        @Override
        public CSSLexeme getParameters() {
            return null;
        }

        @Override
        public CSSLexeme getSubValues() {
            return null;
        }

        @Override
        public String toString() {
            // Rebuilds a text form from the type. Every type code the constructor sets is handled
            // either here or through getDimensionUnitText, so the default branch never throws for
            // them.
            switch (type) {

            case 13:
                return Integer.toString(integerValue);
            case 14:
                return Float.toString(floatValue);
            case 24:
                return strings[15] + getStringValue() + "";
            case 36:
                return getStringValue();
            default:
                return Float.toString(floatValue) + getDimensionUnitText();
            }
        }
        
        /**
         * Builds each table literal: a one-character input is XORed once, then every character is
         * XORed with a key chosen by its index modulo 5, and the result is interned.
         */
        private static char[] decodeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1)
            chars[0] ^= 121;
            return chars;
        }
        
        private static String decodeString(char[] chars) {
            for (int i = 0, len = chars.length; i<len; i++) {
            switch (i%5) {
            case 0: chars[i] ^= 108; break;
            case 1: chars[i] ^= 98; break;
            case 2: chars[i] ^= 109; break;
            case 3: chars[i] ^= 62; break;
            default:chars[i] ^= 121;
            }
            }
            return (new String(chars)).intern();
        }
    }
    
    /**
     * Same scheme as the nested helpers, but with this class's own keys, for the outer strings
     * table.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        chars[0] ^= 1;
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
        switch (i%5) {
        case 0: chars[i] ^= 115; break;
        case 1: chars[i] ^= 126; break;
        case 2: chars[i] ^= 67; break;
        case 3: chars[i] ^= 59; break;
        default:chars[i] ^= 1;
        }
        }
        return (new String(chars)).intern();
    }
}

/*
 * Turns SVG DOM elements and their CSS values into rendering state for the shape model: Style
 * cascades, GraphicAttribute stroke, fill and font settings, Paint objects, cgTransformation
 * instances and GeneralPath geometry. Subclasses build an element's Style with parseStyle and then
 * read it through getGraphicAttributes, which calls decodeColor, parsePaint, deriveFont and
 * toPixels. Every length passes through toPixels, which reads the ParserContext view box and the
 * units registered on the DocumentParser, so setDocumentParser must run before any parsing method.
 * Property and attribute names come from the static strings table, filled in the static
 * initializer before the namedColors table that depends on it, and the shared static flowFlag
 * changes how several loops and branches proceed.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.svg.shapes.GradientPaintOffs;
import com.quavilio.jcarnac2d.model.svg.shapes.Image;
import com.quavilio.jcarnac2d.model.svg.shapes.LinearFitPaint;
import com.quavilio.jcarnac2d.model.svg.shapes.RadialFitPaint;
import com.quavilio.jcarnac2d.model.svg.shapes.RoundGradientPaint;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds one DocumentParser per instance and no other instance state; the colour table, the string
 * table and flowFlag are static and so shared by every parser subclass and every thread.
 */
public abstract class AbstractParser implements ElementParser {

    /**
     * This method provides a check for string validity in one spot.
     */
    protected static boolean validateStr(String s) {
        // Whitespace-only strings count as valid; only null and zero-length input return false,
        // and every attribute read below uses this test to choose between parsing a value and
        // keeping a default.
        if (s == null || s.length() <= 0) {
            return false;
        }
        return true;
    }
    /**
     * Named colour lookup used by decodeColor, keyed by entries of strings; it is built in the
     * static initializer after strings is assigned, and decodeColor reads it inside a block
     * synchronized on the table.
     */
    private static final Hashtable<String, Color> namedColors;
    /**
     * Delimiter set that findFunctionArgs hands to StringTokenizer to split a function's argument
     * list; WSP below is the set transformAspectRatio splits its alignment value with. Both are
     * initialized before the static block, since static initializers run in source order.
     */
    protected static final String CommaWSP = decodeString(decodeChars(""));
    protected static final String WSP = decodeString(decodeChars(""));
    /**
     * Shared switch copied into a local flag at the top of most methods. While it is false,
     * methods return at their first match, each path command ends at its own case, and child and
     * lexeme loops run to the end; while it is true, those returns and continues are skipped and
     * many loops stop after one pass. parseStyle can rewrite it.
     */
    public static boolean flowFlag;
    public static boolean flag;

    public AbstractParser() {
    }
    /**
     * Source of the style map, the CSS parser and the unit table; it is null until
     * setDocumentParser runs, and the methods below dereference it without a null check.
     */
    private DocumentParser documentParser;

    /**
     * Must be called before any parsing method, because each of them reaches the CSS parser, the
     * style map or the unit table through this reference.
     */
    public void setDocumentParser(DocumentParser parser) {
        documentParser = parser;
    }

    public DocumentParser getDocumentParser() {
        return documentParser;
    }

    /**
     * Cascade, later steps coming after earlier ones: the parent, the style registered under the
     * element's node name, the styles registered under the values of the strings[204] and
     * strings[205] attributes, the inline declaration in strings[202], and then each presentation
     * attribute on its own. union returns a Style that is assigned back, and the inline
     * declaration and attribute puts all write into the Style current at that point.
     */
    protected Style parseStyle(Element element, Style parent) throws SVGException {
        boolean flag = flowFlag;
        Style style = new Style(parent);
        // styles registered for the element name
        Style elementStyle = getDocumentParser().getStyles().get(element.getNodeName());
        if (elementStyle != null) {
            style = style.union(elementStyle);
        }
        // The attribute's value is used as a key into the same map that StyleHandler.beginStyles
        // fills with selectors, so a rule registered under that key is merged into the cascade
        // here.
        String id = element.getAttribute(strings[204]);
        if (validateStr(id)) {
            style = style.union(getDocumentParser().getStyles().get(id));
        }
        String elem;
        elem = element.getAttribute(strings[205]);
        if (validateStr(elem)) {
            style = style.union(getDocumentParser().getStyles().get(elem));
        }
        elem = element.getAttribute(strings[202]);
        if (validateStr(elem)) {
            // The inline declaration goes through the shared CSS parser with a temporary
            // StyleHandler whose property callbacks write straight into style; clearing the
            // handler afterwards stops later parses on the same parser from writing into this
            // element's style.
            CSSParser parser = getDocumentParser().getCSSParser();
            parser.setCSSHandler(new StyleHandler(style));
            parser.parseStyleDeclaration(elem);
            parser.setCSSHandler(null);
        }
        // Each presentation attribute is parsed separately and put under the same key it was read
        // from; these puts run after the inline declaration has been applied for the same keys.
        elem = element.getAttribute(strings[153]);
        if (validateStr(elem)) {
            style.put(strings[153], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[203]);
        if (validateStr(elem)) {
            style.put(strings[203], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[162]);
        if (validateStr(elem)) {
            style.put(strings[162], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[156]);
        if (validateStr(elem)) {
            style.put(strings[156], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[151]);
        if (validateStr(elem)) {
            style.put(strings[151], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[161]);
        if (validateStr(elem)) {
            style.put(strings[161], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[160]);
        if (validateStr(elem)) {
            style.put(strings[160], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[154]);
        if (validateStr(elem)) {
            style.put(strings[154], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[152]);
        if (validateStr(elem)) {
            style.put(strings[152], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[155]);
        if (validateStr(elem)) {
            style.put(strings[155], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[201]);
        if (validateStr(elem)) {
            style.put(strings[201], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        elem = element.getAttribute(strings[206]);
        if (validateStr(elem)) {
            style.put(strings[206], getDocumentParser().getCSSParser().parsePropertyValue(elem));
        }
        String eleme0;
        String elem1;
        String elem2;
        String elem3;
        // The four font properties are read together and then put in the order strings[170],
        // strings[180], strings[177], strings[181]; deriveFont later reads exactly these four
        // keys.
        eleme0 = element.getAttribute(strings[170]);
        elem1 = element.getAttribute(strings[180]);
        elem2 = element.getAttribute(strings[181]);
        elem3 = element.getAttribute(strings[177]);
        if (validateStr(eleme0)) {
            style.put(strings[170], getDocumentParser().getCSSParser().parsePropertyValue(eleme0));
        }
        if (validateStr(elem1)) {
            style.put(strings[180], getDocumentParser().getCSSParser().parsePropertyValue(elem1));
        }
        if (validateStr(elem3)) {
            style.put(strings[177], getDocumentParser().getCSSParser().parsePropertyValue(elem3));
        }
        if (validateStr(elem2)) {
            style.put(strings[181], getDocumentParser().getCSSParser().parsePropertyValue(elem2));
        }
        // Writes the shared flowFlag: when cgAbstractShape.flowState is non-zero it becomes the
        // opposite of the value it had on entry, which changes the path later calls take; with
        // flowState 0 it is left alone.
        if (cgAbstractShape.flowState != 0) {
            flowFlag = !flag;
        }
        return style;
    }
 
    /**
     * CSS callback target. It keeps a stack of Style objects through getParent: beginStyles
     * pushes, property writes into the top, endStyles pops. Used by parseStyle for an inline
     * declaration, where no rule is opened, properties go directly into the Style given to the
     * constructor.
     */
    protected class StyleHandler implements CSSHandler {

        private Style currentStyle;

        public StyleHandler(Style style) {
            currentStyle = style;
        }

        public void beginStyles(List<String> selection) {
            boolean flag = flowFlag;
            // Opens a rule: a new Style whose parent is the current one becomes current, and this
            // same object is registered under each selector, so every selector of the rule shares
            // the properties that follow. With flowFlag set only the first selector is registered.
            currentStyle = new Style(currentStyle);
            int i = 0;
            while (i < selection.size()) {
                String selector = selection.get(i);
                getDocumentParser().getStyles().put(selector, currentStyle);
                ++i;
                if (flag) {
                    break;
                }
            }
        }

        /**
         * Closes a rule by returning to the parent Style; the null check keeps repeated calls from
         * failing once the chain has run out.
         */
        public void endStyles(List<String> vec) {
            if (currentStyle != null) {
                currentStyle = currentStyle.getParent();
            }
        }

        /**
         * Writes into whichever Style is current: the rule opened by beginStyles, or for an inline
         * declaration the Style passed to the constructor.
         */
        public void property(String name, CSSLexeme val) {
            currentStyle.put(name, val);
        }
    }

    /**
     * Non-text overload: same result except that no font is derived and no font-relative units are
     * registered.
     */
    protected GraphicAttribute getGraphicAttributes(Style style, ParserContext context, cgArea bounds) throws SVGException {
        return getGraphicAttributes(style, context, bounds, false);
    }
    /**
     * Builds stroke, fill, width, cap, join, miter, dash, opacity and optionally font settings
     * from style in a fixed order, returning null for a null style. Later steps read what earlier
     * ones stored, for example the opacity multipliers scale the fill and line colours already
     * set. Lengths go through toPixels with AXIS_LENGTH, so plain numbers are not scaled by the
     * view box.
     */
    protected GraphicAttribute getGraphicAttributes(Style style, ParserContext context, cgArea bounds, boolean text) throws SVGException {
        boolean flag = flowFlag;
        if (style == null) {
            return null;
        }
        GraphicAttribute graphicAttribute = new GraphicAttribute();
        // Defaults set before the style is read: bevel joins and butt caps remain when the style
        // names no cap or join, or names one the apply helpers do not recognise.
        graphicAttribute.setLineJoin(BasicStroke.JOIN_BEVEL);
        graphicAttribute.setLineCap(BasicStroke.CAP_BUTT);

        Color lineC = decodeColor(style.get(strings[152]), style);
        if (lineC != null) {
            graphicAttribute.setLineColor(lineC);
        }
        // With no decodable stroke colour the line becomes transparent black with alpha 0, so an
        // absent stroke draws nothing; a set flowFlag forces this even after a colour was decoded.
        if (lineC == null || flag) {
            graphicAttribute.setLineColor(new Color(0, 0, 0, 0));
        }

        // parsePaint can return a Color, a gradient, a pattern or null; null keeps whatever fill
        // the GraphicAttribute already holds.
        Paint fill = parsePaint(style.get(strings[153]), style, context);
        if (fill != null) {
            graphicAttribute.setFillColor(fill);
        }

        // Root-mean-square of the transformation's two scale factors, applied to stroke width,
        // dash offset and dash lengths but not to the miter limit. Example: scales 2 and 2 give
        // sqrt((4+4)/2) = 2; scales 3 and 1 give sqrt(5), about 2.236. Without a transformation
        // the factor stays 1.
        float miter_scale = 1.0f;
        if (context.getTransformation() != null) {
            double ux = context.getTransformation().getScaleX();
            double uy = context.getTransformation().getScaleY();
            miter_scale = (float) Math.sqrt((ux * ux + uy * uy) / 2.0);
        }

        CSSLexeme m = style.get(strings[162]);
        if (m != null) {
            graphicAttribute.setLineWidth(miter_scale * toPixels(m, AXIS_LENGTH, context));
        }

        // A missing value reaches the helpers as null, which fails validateStr and leaves the cap
        // and join defaults set above.
        applyLineCap(graphicAttribute, style.get(strings[161]));
        applyLineJoin(graphicAttribute, style.get(strings[160]));

        m = style.get(strings[154]);
        if (m != null) {
            graphicAttribute.setMiterLimit(toPixels(m, AXIS_LENGTH, context));
        }

        m = style.get(strings[156]);
        if (m != null) {
            graphicAttribute.setDashOffset(miter_scale * toPixels(m, AXIS_LENGTH, context));
        }

        m = style.get(strings[151]);
        if (m != null) {
            // Two passes over the lexeme chain: the first counts the non-separator values so the
            // array can be sized, the second converts them. Example with factor 1 and the chain 5,
            // separator, 3: the count is 2 and dashes becomes {5, 3}.
            CSSLexeme first = m;
            // count the non-separator values
            int i = 0;
            while (m != null) {
                if (m.getLexicalUnitType() != 0) {
                    i++;
                }
                m = m.getNextLexicalUnit();
                if (flag)
                    break;
            }

            if (i > 0) {
                float[] dashes = new float[i];
                i = 0;
                m = first;
                while (m != null) {
                    if (m.getLexicalUnitType() != 0) {
                        // Stops writing if the second pass finds more values than the first
                        // counted, keeping the index inside the array.
                        if (i >= dashes.length) {
                            break;
                        }
                        dashes[i] = miter_scale * toPixels(m, AXIS_LENGTH, context);
                        // A length that is zero after scaling is replaced with 1.0;
                        // java.awt.BasicStroke rejects a dash array whose entries are all zero.
                        if (dashes[i] == 0.0f) {
                            dashes[i] = 1.0f;	// replace zero-length dashes
                        }
                        i++;
                    }
                    m = m.getNextLexicalUnit();
                    if (flag) {
                        break;
                    }
                }
                graphicAttribute.setDash(dashes);
            }
        }


        // Multiplies the current fill alpha by the strings[155] value. An integer (type 13) is
        // used as is, so 1 keeps the alpha and 0 clears it; a float is used directly, so 0.5 on
        // alpha 255 gives 127. Only a plain Color fill changes; gradient and pattern paints pass
        // through untouched.
        m = style.get(strings[155]);
        if (m != null) {
            float v = (m.getLexicalUnitType() == 13) ? (float) m.getIntegerValue() : m.getFloatValue();
            if (graphicAttribute.getFillColor() instanceof Color) {
                Color c = (Color) graphicAttribute.getFillColor();
                int alpha = c.getAlpha();
                graphicAttribute.setFillColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (alpha * v)));
            }
        }

        // Same fill alpha scaling for strings[159], except that an integer is divided by 255
        // first: 128 gives about 0.502, turning alpha 255 into 128. When both keys are present the
        // two factors multiply.
        m = style.get(strings[159]);
        if (m != null) {
            float factor = (m.getLexicalUnitType() == 13) ? (float) m.getIntegerValue() / 255 : m.getFloatValue();
            if (graphicAttribute.getFillColor() instanceof Color) {
                Color c = (Color) graphicAttribute.getFillColor();
                int alpha = c.getAlpha();
                graphicAttribute.setFillColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (alpha * factor)));
            }
        }

        // Scales the line colour's alpha; no type check is needed because the line colour is
        // always a Color set earlier in this method.
        m = style.get(strings[157]);
        if (m != null) {
            float factor = (m.getLexicalUnitType() == 13) ? (float) m.getIntegerValue() / 255 : m.getFloatValue();
            Color c = graphicAttribute.getLineColor();
            int alpha = c.getAlpha();
            graphicAttribute.setLineColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (alpha * factor)));
        }

        // For text, the derived font's size is registered under two unit names on the document
        // parser, so later toPixels calls on values in those units scale by it: at size 12, a
        // value of 1.5 in such a unit becomes 18. Registering after deriveFont makes the units
        // reflect this element's font.
        if (text) {
            Font font = deriveFont(style, graphicAttribute.getFont(), context);
            if (font != null) {
                graphicAttribute.setFont(font);
            }
            getDocumentParser().setUnit(strings[158], graphicAttribute.getFont().getSize());
            getDocumentParser().setUnit(strings[163], graphicAttribute.getFont().getSize());
        }
        return graphicAttribute;
    }

    /*
     * Derives a font from the style, taking unspecified values from the parent font.
     */
    private Font deriveFont(Style style, Font parentFont, ParserContext context) throws SVGException {
        // Returns parentFont unchanged when none of the four font keys is set. Otherwise the
        // family comes from the style or the parent and the size from the parent unless given, but
        // the style bits start at PLAIN, so a parent's bold or italic is not kept when only family
        // or size is set.
        boolean flag = flowFlag;
        CSSLexeme family = style.get(strings[170]);
        CSSLexeme f_style = style.get(strings[180]);
        CSSLexeme weight = style.get(strings[177]);
        CSSLexeme size = style.get(strings[181]);

        if (family == null && f_style == null && weight == null && size == null) {
            return parentFont;
        }

        String family_name;
        if (family != null) {
            family_name = family.getStringValue();
        } else {
            family_name = parentFont.getFamily();
        }

        int style_int = Font.PLAIN;
        String val;
        if (f_style != null) {
            val = f_style.getStringValue();
            // Italic is set only when the style value matches strings[174], ignoring case, and
            // bold only when the weight matches strings[171]; any other value leaves the bit
            // clear.
            if (val.equalsIgnoreCase(strings[174])) {
                style_int |= Font.ITALIC;
            }
        }
        if (weight != null) {
            val = weight.getStringValue();
            if (val.equalsIgnoreCase(strings[171])) {
                style_int |= Font.BOLD;
            }
        }
        double font_size = parentFont.getSize();
        if (size != null) {
            // Only type 36 lexemes are size keywords, each a fixed factor on the parent size:
            // three divide by 1.728, 1.44 and 1.2, one keeps it, three multiply by 1.728, 1.44 and
            // 1.2. With parent size 12, dividing by 1.728 gives 6.94 and multiplying by 1.2 gives
            // 14.4; the int cast truncates these to 6 and 14.
            if (size.getLexicalUnitType() == 36) {
                // scale the parent font size by a fixed factor
                if (size.getStringValue().equalsIgnoreCase(strings[175])) {
                    font_size /= 1.728;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[183])) {
                    font_size /= 1.44;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[176])) {
                    font_size /= 1.2;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[179])) {
                    font_size *= 1.0;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[173])) {
                    font_size *= 1.728;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[182])) {
                    font_size *= 1.44;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                if (size.getStringValue().equalsIgnoreCase(strings[178])) {
                    font_size *= 1.2;
                    if (!flag) {
                        return new Font(family_name, style_int, (int) font_size);
                    }
                }
                // An unmatched keyword raises SVGException, with the offending value appended to
                // the message strings[172].
                throw new SVGException(strings[172] + size.getStringValue());
            }
            // Other size values are lengths converted with AXIS_LENGTH, so font-relative units
            // registered by an outer element apply; the result is truncated to int when the Font
            // is built.
            font_size = toPixels(size, AXIS_LENGTH, context);
            if (flag) {
                font_size = parentFont.getSize();
            }
        } else {
            font_size = parentFont.getSize();
        }

        return new Font(family_name, style_int, (int) font_size);
    }

    /**
     * Returns a new transformation only when both inputs are present: a clone of t2 with t1
     * concatenated, leaving both inputs untouched. With one input null the other is returned as
     * the same object, and with both null the result is null, so a caller that mutates the result
     * may be mutating its own argument.
     */
    protected static cgTransformation concatenateTransformation(cgTransformation t1, cgTransformation t2) {
        cgTransformation t = t2;
        if (t1 != null && t2 != null) {
            t = t2.cloneTransformation();
            t.concatenate(t1);
            if (!flowFlag) {
                return t;
            }
        }
        if (t1 != null && t2 == null) {
            t = t1;
        }
        return t;
    }

    /**
     * Adjusts a transformation so that the source rectangle maps onto the
     * destination rectangle according to the given alignment attribute.
     */
    protected cgTransformation transformAspectRatio(cgTransformation tran, cgRect destination, cgRect source, String aspectRatio) {
        // Scale factors start as the destination-to-source size ratios on each axis, and the
        // anchors as the two rectangles' minimum corners. Example: a destination 200 by 100 and a
        // source 100 by 100 give 2 and 1.
        boolean flag = flowFlag;
        double scaleX = destination.getWidth() / source.getWidth();
        double scaleY = destination.getHeight() / source.getHeight();
        Point2D.Double p1 = new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();
        p1.x = destination.getMinX();
        p2.x = source.getMinX();
        p1.y = destination.getMinY();
        p2.y = source.getMinY();

        // Without an aspect value the smaller ratio is used on both axes with the minimum corners
        // as anchors. Otherwise the first token is the alignment; when it equals strings[54] the
        // two ratios stay independent and the anchors stay at the minimum corners.
        if (validateStr(aspectRatio)) {
            StringTokenizer st = new StringTokenizer(aspectRatio, WSP);
            String align = st.nextToken();
            if (!align.equals(strings[54])) {
                // An optional second token equal to strings[223] selects the larger ratio, so the
                // source covers the destination; any other token selects the smaller, so the
                // source fits inside.
                if (st.hasMoreTokens() && st.nextToken().equalsIgnoreCase(strings[223])) {
                    // use the larger ratio on both axes
                    if (scaleX < scaleY) {
                        scaleX = scaleY;
                    } else {
                        scaleY = scaleX;
                    }
                } else {
                    // use the smaller ratio on both axes
                    if (scaleX > scaleY) {
                        scaleX = scaleY;
                    } else {
                        scaleY = scaleX;
                    }
                }
                // The alignment token is read at fixed positions, characters 1 to 3 for x and 5 to
                // 7 for y, so it must be at least eight characters long or substring throws
                // StringIndexOutOfBoundsException. Each part picks the minimum, centre or maximum
                // edge of both rectangles; an unrecognised part keeps the minimum corners.
                String ax = align.substring(1, 4);
                String ay = align.substring(5, 8);

                if (ax.equalsIgnoreCase(strings[225])) {
                    p1.x = destination.getMinX();
                    p2.x = source.getMinX();
                }
                if (ax.equalsIgnoreCase(strings[222])) {
                    p1.x = destination.getCenterX();
                    p2.x = source.getCenterX();
                }
                if (ax.equalsIgnoreCase(strings[224])) {
                    p1.x = destination.getMaxX();
                    p2.x = source.getMaxX();
                }

                if (ay.equalsIgnoreCase(strings[225])) {
                    p1.y = destination.getMinY();
                    p2.y = source.getMinY();
                }
                if (ay.equalsIgnoreCase(strings[222])) {
                    p1.y = destination.getCenterY();
                    p2.y = source.getCenterY();
                }
                if (ay.equalsIgnoreCase(strings[224])) {
                    p1.y = destination.getMaxY();
                    p2.y = source.getMaxY();
                }
            }
            if (flag) {
                if (scaleX > scaleY) {
                    scaleX = scaleY;
                } else {
                    scaleY = scaleX;
                }
            }
        } else {
            if (scaleX > scaleY) {
                scaleX = scaleY;
            } else {
                scaleY = scaleX;
            }
        }
        // A caller's transformation is cloned before being changed, so the object passed in is
        // left as it was.
        if (tran == null) {
            tran = new cgTransformation();
            if (flag) {
                tran = tran.cloneTransformation();
            }
        } else {
            tran = tran.cloneTransformation();
        }
        
        // Translating to the destination anchor, scaling and then translating away from the source
        // anchor maps the source anchor onto the destination anchor. Example: destination 0..200
        // by 0..100, source the 0..100 square, centred: the scale is 1, the x anchors are 100 and
        // 50, so source x 0 goes to 50 and 100 to 150, centred in the wider box.
        tran.translate(p1.x, p1.y);
        tran.scale(scaleX, scaleY);
        tran.translate(-p2.x, -p2.y);

        return tran;
    }

    /**
     * Applies the transform functions found in s to one accumulating transformation and returns
     * it, or null for a null or empty string. All six function checks run on each token, so a
     * token containing several names applies each; a matrix match replaces everything accumulated
     * so far with its six values. Bad numbers throw NumberFormatException and missing arguments
     * NoSuchElementException.
     */
    protected static cgTransformation parseTransform(String s) {
        boolean flag = flowFlag;
        if ((s == null || s.length() == 0)) {
            return null;
        }
        StringTokenizer tk = new StringTokenizer(s, "");
        cgTransformation tran = new cgTransformation();
        while (tk.hasMoreTokens()) {
            String func = tk.nextToken() + "";
            StringTokenizer st;
            double[] matrix;
            int i = 0;
            if ((st = findFunctionArgs(strings[169], func)) != null) {
                matrix = new double[6];
                i = 0;
                while (i < 6) {
                    matrix[i] = Double.parseDouble(st.nextToken());
                    ++i;
                    if (flag) {
                        break;
                    }
                }
                tran = new cgTransformation(matrix);
            }
            // Scale takes one or two values; a missing second value reuses the first, and an empty
            // first value falls back to 1.
            if ((st = findFunctionArgs(strings[166], func)) != null) {
                double sx = parseDoubleOr(st.nextToken(), 1);
                double sy = st.hasMoreTokens() ? parseDoubleOr(st.nextToken(), sx) : sx;
                tran.scale(sx, sy);
            }
            // Translate with one value moves along x only; the y offset defaults to 0.
            if ((st = findFunctionArgs(strings[165], func)) != null) {
                tran.translate(Double.parseDouble(st.nextToken()), st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0.0);

            }
            // Rotation angles are in degrees and converted to radians; the optional second and
            // third values give the centre of rotation, each defaulting to 0.
            if ((st = findFunctionArgs(strings[168], func)) != null) {
                tran.rotate(Double.parseDouble(st.nextToken()) * Math.PI / 180,
                        st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0,
                        st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0);
            }
            // The two shear functions take an angle in degrees and shear by its tangent, one along
            // x and the other along y. Example: 45 degrees gives a shear factor of 1.
            if ((st = findFunctionArgs(strings[167], func)) != null) {
                tran.shear(Math.tan(Double.parseDouble(st.nextToken()) * Math.PI / 180), 0d);
            }
            if ((st = findFunctionArgs(strings[164], func)) != null) {
                tran.shear(0d, Math.tan(Double.parseDouble(st.nextToken()) * Math.PI / 180));
            }
            if (flag) {
                break;
            }
        }
        return tran;
    }

    /**
     * Single-pass variant: each function name is searched once in the whole string, so each is
     * applied at most once and always in the fixed order matrix, scale, translate, rotate, then
     * the two shears, whatever order they appear in s. Returns null for a null or empty string.
     */
    protected static cgTransformation parseTransform1(String s) {
        boolean flag = flowFlag;
        if ((s == null || s.length() == 0)) {
            return null;
        }
        cgTransformation tran = new cgTransformation();
        StringTokenizer st;
        double[] matrix;
        if ((st = findFunctionArgs(strings[169], s)) != null) {
            matrix = new double[6];
            int i = 0;
            while (i < 6) {
                matrix[i] = Double.parseDouble(st.nextToken());
                ++i;
                if (flag) {
                    break;
                }
            }
            tran = new cgTransformation(matrix);
        }
        if ((st = findFunctionArgs(strings[166], s)) != null) {
            double sx = parseDoubleOr(st.nextToken(), 1);
            double sy = st.hasMoreTokens() ? parseDoubleOr(st.nextToken(), sx) : sx;
            tran.scale(sx, sy);
        }
        if ((st = findFunctionArgs(strings[165], s)) != null) {
            tran.translate(Double.parseDouble(st.nextToken()), st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0.0);

        }
        if ((st = findFunctionArgs(strings[168], s)) != null) {
            tran.rotate(Double.parseDouble(st.nextToken()) * Math.PI / 180,
                    st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0,
                    st.hasMoreTokens() ? Double.parseDouble(st.nextToken()) : 0);
        }
        if ((st = findFunctionArgs(strings[167], s)) != null) {
            tran.shear(Math.tan(Double.parseDouble(st.nextToken()) * Math.PI / 180), 0d);
        }
        if ((st = findFunctionArgs(strings[164], s)) != null) {
            tran.shear(0d, Math.tan(Double.parseDouble(st.nextToken()) * Math.PI / 180));
        }
        return tran;
    }

    /**
     * Finds the first occurrence of func in input and returns a tokenizer over the text cut out
     * between the delimiters located from that point, split on CommaWSP; returns null when func
     * does not occur. Any occurrence of the name counts, including one inside a longer word.
     */
    private static StringTokenizer findFunctionArgs(String func, String input) {
        int i = input.indexOf(func);
        if (i == -1) {
            return null;
        }
        String data = input.substring(input.indexOf("", i) + 1, input.indexOf("", i));
        return new StringTokenizer(data, CommaWSP);
    }

    /**
     * Returns defaultValue only for null or empty text; any other non-numeric text makes
     * Double.parseDouble throw NumberFormatException.
     */
    private static double parseDoubleOr(String str, double defaultValue) {
        return (!validateStr(str)) ? defaultValue : Double.parseDouble(str);
    }
    /**
     * Axis selectors for toPixels. AXIS_WIDTH and AXIS_HEIGHT multiply plain numbers by the view
     * box width or height, so 0.25 means a quarter of the box; the other three leave plain numbers
     * as they are. For percentages, AXIS_Y and AXIS_HEIGHT use the box height and the rest use its
     * width.
     */
    private static final int AXIS_LENGTH = 0;
    private static final int AXIS_X = 1;
    private static final int AXIS_Y = 2;
    private static final int AXIS_WIDTH = 3;
    private static final int AXIS_HEIGHT = 4;


    /** @param axis one of constants defined as AXIS_* */
    private float toPixels(CSSLexeme m, int axis, ParserContext context) {
        // Integers and floats (types 13 and 14) are multiplied by the axis factor, percentages
        // (type 23) are taken of the box width or height, and any other lexeme takes its factor
        // from the unit registered under its dimension text. The view box is dereferenced only for
        // the width, height and percentage cases, so plain lengths and coordinates convert without
        // one.
        cgRect v = context.getViewBox();
        // Example with a 400-wide box: 0.5 on AXIS_WIDTH gives 200, 0.5 on AXIS_X stays 0.5, and
        // 25% on AXIS_X gives 100.
        float rv = (float) ((axis == AXIS_HEIGHT) ? v.height : (axis == AXIS_WIDTH) ? v.width : 1.0f);

        if (m.getLexicalUnitType() == 13) {
            return rv * m.getIntegerValue();
        }
        if (m.getLexicalUnitType() == 14) {
            return rv * m.getFloatValue();
        }
        if (m.getLexicalUnitType() == 23) {
            rv = (float) (m.getFloatValue() / 100.0 * ((axis != AXIS_Y && axis != AXIS_HEIGHT) ? v.width : v.height));
            // Percentages ignore the axis factor: 50% on AXIS_Y of a 300-high box is 150.
            return rv;
        }
        // dimension units registered with the document parser
        try {
            // A registered unit replaces the axis factor instead of multiplying it. If reading the
            // unit throws IllegalStateException, the value is returned scaled by the axis factor
            // alone.
            if (validateStr(m.getDimensionUnitText())) {
                rv = getDocumentParser().getUnit(m.getDimensionUnitText());
            }
            return rv * m.getFloatValue();
        } catch (IllegalStateException ise) {
            return rv * m.getFloatValue();
        }
    }

    /**
     * Cursor over a path string: nextCommand and nextNumber share position, and parsePath
     * alternates them, taking one command and then as many numbers as that command needs.
     * lastCommand starts as 'L', so numbers before any command letter are read as line-to
     * coordinates.
     */
    private static class PathTokenizer {

        private String input;
        private int position;
        private char lastCommand = 'L';
        /**
         * Character sets that drive the scanning: command letters, characters that may continue a
         * number, and separators skipped between tokens. They are built when the nested class is
         * first loaded.
         */
        private static final String COMMANDS = decodeString(decodeChars(""));
        private static final String NUMBER_CHARS = decodeString(decodeChars(""));
        private static final String SEPARATORS = decodeString(decodeChars(""));

        public PathTokenizer(String input) {
            this.input = input;
        }

        /**
         * Returns 0 at the end of input. Separators are skipped; a command letter is consumed,
         * remembered and returned. Any other character starts a number, so nothing is consumed and
         * the previous command repeats, with a move turned into a line: after M 10 20, the text 30
         * 40 yields L, and after m it yields l. lastCommand is not updated for repeats, so every
         * further pair after M also yields L.
         */
        public char nextCommand() {
            if (position >= input.length()) {
                return (char) 0;
            }

            int commandStatus = -1;
            while ((commandStatus = PathTokenizer.COMMANDS.indexOf(input.charAt(position))) == -1) {
                if (PathTokenizer.SEPARATORS.indexOf(input.charAt(position)) == -1) {
                    if (lastCommand == 'm') {
                        return 'l';
                    }
                    if (lastCommand == 'M') {
                        return 'L';
                    }
                    return lastCommand;
                }
                // Reaching the end while skipping separators also ends the command stream.
                if (++position >= input.length()) {
                    return (char) 0;
                }
            }
            ++position;
            char command = PathTokenizer.COMMANDS.charAt(commandStatus);
            lastCommand = command;
            return command;
        }

        /**
         * Skips separators, then takes one optional leading minus sign followed by a run of number
         * characters and returns that text. Returns null when only separators remain; a character
         * that is neither yields an empty string without moving, which the coordinate parsers
         * treat as missing and replace with their default.
         */
        public String nextNumber() {
            // skip separators
            while (PathTokenizer.SEPARATORS.indexOf(input.charAt(position)) != -1) {
                if (++position >= input.length()) {
                    return null;
                }
            }

            int start = position;

            // skip a single "-"
            if (input.charAt(position) == '-') {
                position++;
            }

            // skip number characters
            while (PathTokenizer.NUMBER_CHARS.indexOf(input.charAt(position)) != -1) {
                if (++position >= input.length()) {
                    break;
                }
            }

            return input.substring(start, position);
        }

        /**
         * Turns a literal into a char array; a one-character array also has its single char
         * flipped by XOR before decodeString runs.
         */
        private static char[] decodeChars(String s) {
            char[] c = s.toCharArray();
            if (c.length == 1) {
                c[0] ^= (char) 0x77;
            }
            return c;
        }

        /**
         * XORs each char in place with one of five constants chosen by its index modulo 5 and
         * interns the result, so equal results share one String instance.
         */
        private static String decodeString(char[] c) {
            for (int i = 0; i < c.length; i++) {
                c[i] ^= (char) (i % 5 == 0 ? 0x19 :
                        i % 5 == 1 ? 0x02 :
                                i % 5 == 2 ? 0x12 :
                                        i % 5 == 3 ? 0x16 :
                                                0x77);
            }
            return new String(c).intern();
        }
    }

    /**
     * Signed angle in degrees between vectors u and v: acos of the normalised dot product gives 0
     * to 180, and the sign is +1 when the cross product ux*vy - uy*vx is negative and -1
     * otherwise. Example: u = (1,0) and v = (0,1) have cross product 1, so the result is -90. A
     * zero-length vector makes the division 0/0 and the result NaN.
     */
    private static double vectorAngle(double ux, double uy, double vx, double vy) {
        double sgn = (ux * vy - uy * vx < 0.0) ? 1 : -1;
        return sgn * Math.acos((ux * vx + uy * vy) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))) / Math.PI * 180.0;
    }

    /**
     * cx and cy track the current point, cx1 and cy1 the last quadratic control point (NaN until
     * Q, q, T or t sets it), cx2 and cy2 the last cubic second control point for S and s. Numbers
     * are read in stages: after the Z and arc switch each remaining command reads one number, H
     * and V stop there, the rest read a second, M, L and T stop, S and Q read two more, and C
     * reads the last two.
     */
    protected void parsePath(GeneralPath path, String d, ParserContext context) throws SVGException {
        boolean flag = flowFlag;
        char command;
        double cx = 0.0;
        double cy = 0.0;
        double cx1 = Double.NaN;
        double cy1 = Double.NaN;
        double cx2 = 0.0;
        double cy2 = 0.0;

        PathTokenizer pt = new PathTokenizer(d);
        // while the flow flag is set, each handler falls through to the following ones
        while ((command = pt.nextCommand()) != 0) {
            switch (command) {
                case 'z':
                case 'Z':
                    // Closing leaves cx and cy unchanged, so a relative command after Z is
                    // measured from the last point reached.
                    path.closePath();
                    if (!flag) {
                        continue;
                    }
                case 'a':
                case 'A':
                    // Arc arguments: two radii, an axis rotation in degrees converted to radians,
                    // the two flag values slflag and swflag, and the end point, made absolute for
                    // the lowercase form. The flags go through parseCoordinate and are only
                    // compared with each other and with 0.
                    double r1 = parseCoordinateX(pt.nextNumber(), 0, context);
                    double r2 = parseCoordinateY(pt.nextNumber(), 0, context);
                    double ra = parseCoordinate(pt.nextNumber(), 0, context) * Math.PI / 180;
                    double slflag = parseCoordinate(pt.nextNumber(), 0, context);
                    double swflag = parseCoordinate(pt.nextNumber(), 0, context);
                    double ax = parseCoordinateX(pt.nextNumber(), 0, context);
                    double ay = parseCoordinateY(pt.nextNumber(), 0, context);
                    if (command == 'a') {
                        ax += cx;
                        ay += cy;
                    }
                    // Endpoint-to-centre conversion: half the chord, rotated by -ra into the
                    // ellipse's own axes, gives (aax1, aay1); cc scales it into the centre offset
                    // (cxp, cyp), which is rotated back and moved to the chord's midpoint to give
                    // (cx3, cy3).
                    double x1 = (ax - cx) / 2;
                    double y1 = (ay - cy) / 2;
                    double cosra = Math.cos(ra);
                    double sinra = Math.sin(ra);
                    double aax1 = cosra * x1 + sinra * y1;
                    double aay1 = -sinra * x1 + cosra * y1;
                    double denominator = r1 * r1 * aay1 * aay1 + r2 * r2 * aax1 * aax1;
                    double numerator = r1 * r1 * r2 * r2 - denominator;
                    // When the radii are too small to span the chord, numerator is not positive,
                    // cc becomes 0 and the centre sits on the midpoint, with the radii left as
                    // given. Equal flags flip the sign of cc, picking the other possible centre.
                    // Example: radii 10 from (0,0) to (20,0) with ra 0: aax1 = -10, aay1 = 0,
                    // denominator 10000, numerator 0, so the centre is (10, 0).
                    double cc = (numerator > 0.0) ? -Math.sqrt(numerator / denominator) : 0.0;
                    if (slflag == swflag) {
                        cc = -cc;
                    }
                    double cxp = cc * r1 * aay1 / r2;
                    double cyp = -cc * r2 * aax1 / r1;
                    double cx3 = cosra * cxp - sinra * cyp + (ax + cx) / 2;
                    double cy3 = sinra * cxp + cosra * cyp + (ay + cy) / 2;
                    // theta is the start angle from the x axis and dtheta the sweep, both from
                    // vectorAngle; the sweep is moved by 360 so its sign agrees with swflag,
                    // negative for 0 and positive otherwise. In the example theta = -180 and
                    // dtheta = -180, which becomes 180 when swflag is 1.
                    double theta = vectorAngle(1, 0, (aax1 - cxp) / r1, (aay1 - cyp) / r2);
                    double dtheta = vectorAngle((aax1 - cxp) / r1, (aay1 - cyp) / r2, (-aax1 - cxp) / r1, (-aay1 - cyp) / r2);
                    if (swflag == 0.0
                            && dtheta > 0) {
                        dtheta -= 360.0;
                    } else if (swflag != 0.0
                            && dtheta < 0) {
                        dtheta += 360.0;
                    }

                    // The arc is built around the origin, starting at theta + dtheta and extending
                    // by -dtheta, then placed by translating to the centre and rotating by ra;
                    // appending with connect true joins it to the path's current point with a line
                    // instead of a move.
                    Arc2D.Double arc = new Arc2D.Double(-r1, -r2
                            , r1 * 2, r2 * 2
                            , theta + dtheta, -dtheta
                            , Arc2D.OPEN);
                    AffineTransform t = new AffineTransform();
                    t.translate(cx3, cy3);
                    t.rotate(ra);
                    path.append(arc.getPathIterator(t), true);
                    // The current point becomes the arc's end point; cx1, cy1, cx2 and cy2 keep
                    // their values.
                    cx = ax;
                    cy = ay;
                    if (!flag) {
                        continue;
                    }
            }

            // First coordinate for every remaining command: a Y value for V and v and an X value
            // otherwise, for example the x of M or the first control x of C.
            double ax = (command == 'v' || command == 'V')
                    ? parseCoordinateY(pt.nextNumber(), 0, context)
                    : parseCoordinateX(pt.nextNumber(), 0, context);
            switch (command) {
                case 'h':
                    // Lowercase forms add to the current point and uppercase forms replace one
                    // coordinate; the other coordinate is kept from cx or cy.
                    cx += ax;
                    path.lineTo((float) cx, (float) cy);
                    if (!flag) {
                        continue;
                    }
                case 'H':
                    cx = ax;
                    path.lineTo((float) ax, (float) cy);
                    if (!flag) {
                        continue;
                    }
                case 'v':
                    cy += ax;
                    path.lineTo((float) cx, (float) cy);
                    if (!flag) {
                        continue;
                    }
                case 'V':
                    cy = ax;
                    path.lineTo((float) cx, (float) ax);
                    if (!flag) {
                        continue;
                    }
            }

            // Second coordinate, always converted on the Y axis.
            double ay = parseCoordinateY(pt.nextNumber(), 0, context);
            double nx1;
            double ny1;
            switch (command) {
                case 'M':
                    cx = ax;
                    cy = ay;
                    path.moveTo((float) ax, (float) ay);
                    if (!flag) {
                        continue;
                    }
                case 'm':
                    // The compound assignments run before moveTo receives its arguments, so the
                    // move goes to the updated current point.
                    path.moveTo((float) (cx += ax), (float) (cy += ay));
                    if (!flag) {
                        continue;
                    }
                case 'L':
                    cx = ax;
                    cy = ay;
                    path.lineTo((float) ax, (float) ay);
                    if (!flag) {
                        continue;
                    }
                case 'l':
                    path.lineTo((float) (cx += ax), (float) (cy += ay));
                    if (!flag) {
                        continue;
                    }
                case 'T':
                    // T starts from the last quadratic control point, or from the current point
                    // when none is set yet, and reflects it through the current point: current
                    // (10,10) and control (5,5) give (15,15). The segment is drawn as a cubic
                    // whose first control is the current point and second control is the
                    // reflection, and the reflection becomes the control point for the next T or
                    // t.
                    if (Double.isNaN(cx1)) {
                        cx1 = cx;
                    }
                    if (Double.isNaN(cy1)) {
                        cy1 = cy;
                    }
                    nx1 = cx + (cx - cx1);
                    ny1 = cy + (cy - cy1);
                    path.curveTo((float) cx, (float) cy, (float) nx1, (float) ny1, (float) ax, (float) ay);
                    cx = ax;
                    cy = ay;
                    cx1 = nx1;
                    cy1 = ny1;
                    if (!flag) {
                        continue;
                    }
                case 't':
                    if (Double.isNaN(cx1)) {
                        cx1 = cx;
                    }
                    if (Double.isNaN(cy1)) {
                        cy1 = cy;
                    }
                    // The reflection is computed before the curveTo arguments add ax and ay to cx
                    // and cy, so it uses the current point from before this segment.
                    nx1 = cx + (cx - cx1);
                    ny1 = cy + (cy - cy1);
                    path.curveTo((float) cx, (float) cy, (float) nx1, (float) ny1, (float) (cx += ax), (float) (cy += ay));
                    cx1 = nx1;
                    cy1 = ny1;
                    if (!flag) {
                        continue;
                    }
            }

            // Third and fourth values, read for S, s, Q, q, C and c.
            double ax1 = parseCoordinateX(pt.nextNumber(), 0, context);
            double ay1 = parseCoordinateY(pt.nextNumber(), 0, context);
            switch (command) {
                case 'S':
                    // S reflects the last cubic second control point through the current point.
                    // cx2 and cy2 start at 0 and are written only by C and c, so before any cubic
                    // the origin is reflected.
                    nx1 = cx + (cx - cx2);
                    ny1 = cy + (cy - cy2);
                    cx = ax1;
                    cy = ay1;
                    path.curveTo((float) nx1, (float) ny1, (float) ax, (float) ay, (float) ax1, (float) ay1);
                    if (!flag) {
                        continue;
                    }
                case 's':
                    // Arguments evaluate left to right, so both control points use the current
                    // point from before the segment and the end point is the last to move cx and
                    // cy.
                    path.curveTo((float) (cx + (cx - cx2)), (float) (cy + (cy - cy2)), (float) (ax + cx), (float) (ay + cy), (float) (cx += ax1), (float) (cy += ay1));
                    if (!flag) {
                        continue;
                    }
                case 'Q':
                    // The control point is kept in cx1 and cy1 so a following T or t can reflect
                    // it.
                    cx1 = ax;
                    cy1 = ay;
                    cx = ax1;
                    cy = ay1;
                    path.quadTo((float) ax, (float) ay, (float) ax1, (float) ay1);
                    if (!flag) {
                        continue;
                    }
                case 'q':
                    // The relative control point is stored as an absolute one, computed from the
                    // current point before the quadTo arguments advance it.
                    cx1 = ax + cx;
                    cy1 = ay + cy;
                    path.quadTo((float) (ax + cx), (float) (ay + cy), (float) (cx += ax1), (float) (cy += ay1));
                    if (!flag) {
                        continue;
                    }
            }

            // Fifth and sixth values, read only by C and c.
            double ax2 = parseCoordinateX(pt.nextNumber(), 0, context);
            double ay2 = parseCoordinateY(pt.nextNumber(), 0, context);
            switch (command) {
                case 'C':
                    // The second control point is kept in cx2 and cy2 for a following S or s.
                    cx2 = ax1;
                    cy2 = ay1;
                    cx = ax2;
                    cy = ay2;
                    path.curveTo((float) ax, (float) ay, (float) ax1, (float) ay1, (float) ax2, (float) ay2);
                    if (!flag) {
                        continue;
                    }
                case 'c':
                    // Both control points and the end point are offsets from the current point
                    // before the segment; cx2 and cy2 are stored as absolute values.
                    cx2 = ax1 + cx;
                    cy2 = ay1 + cy;
                    path.curveTo((float) (ax + cx), (float) (ay + cy), (float) (ax1 + cx), (float) (ay1 + cy), (float) (cx += ax2), (float) (cy += ay2));
                    if (!flag) {
                        continue;
                    }
            }
            // With flowFlag set, the command loop stops after its first pass.
            if (flag) {
                break;
            }
        }

    }

    /**
     * Parses s as a CSS value and converts it with AXIS_X, so plain numbers are unscaled and
     * percentages are taken of the view box width. Returns defaultValue for null or empty text,
     * and also when the document parser has no CSS parser.
     */
    protected double parseCoordinateX(String s, double defaultValue, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(s)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(s);
            d = toPixels(m, AXIS_X, context);
        }
        return d;

    }

    /**
     * Y counterpart of parseCoordinateX: percentages are taken of the view box height.
     */
    protected double parseCoordinateY(String s, double defaultValue, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(s)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(s);
            d = toPixels(m, AXIS_Y, context);
        }
        return d;
    }

    /**
     * Axis-neutral form used for lengths, angles and flags; a percentage is taken of the view box
     * width, because AXIS_LENGTH is neither AXIS_Y nor AXIS_HEIGHT.
     */
    protected double parseCoordinate(String s, double defaultValue, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(s)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(s);
            d = toPixels(m, AXIS_LENGTH, context);
        }
        return d;
    }

    /**
     * Gives the same result as parseCoordinate for every input.
     */
    protected double parseLength(String str, double defaultValue, ParserContext context) throws SVGException {
        return parseCoordinate(str, defaultValue, context);
    }

    /**
     * Uses AXIS_X rather than AXIS_WIDTH, so a plain number is returned as is instead of being
     * multiplied by the box width; only percentages depend on the box.
     */
    protected double parseWidth(String str, double defaultValue, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(str)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(str);
            d = toPixels(m, AXIS_X, context);
        }
        return d;
    }

    /**
     * Height counterpart of parseWidth, using AXIS_Y.
     */
    protected double parseHeight(String str, double defaultValue, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(str)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(str);
            d = toPixels(m, AXIS_Y, context);
        }
        return d;
    }

    /**
     * Lets the caller choose the axis; the gradient parsers pass AXIS_WIDTH and AXIS_HEIGHT so
     * that a bare number is read as a fraction of the view box.
     */
    private double parseValue(String str, double defaultValue, int axis, ParserContext context) throws SVGException {
        double d = defaultValue;
        if (!validateStr(str)) {
            return d;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            CSSLexeme m = parser.parsePropertyValue(str);
            d = toPixels(m, axis, context);
        }
        return d;
    }

    /**
     * This function is used to parse a box string.  It sets the view box
     * in the context as a side effect.
     */
    protected cgRect parseBox(String str, ParserContext context) throws SVGException {
        // Returns null for null or empty text and when no CSS parser exists. Reads four values in
        // the order x, y, width, height, skipping one separator lexeme (type 0) after each of the
        // first three, and expects all four to be present. They are converted against the view box
        // already in the context, and the rectangle is built from two corners: 0 0 100 50 gives
        // (0,0) and (100,50).
        if (!validateStr(str)) {
            return null;
        }
        CSSParser parser = getDocumentParser().getCSSParser();
        if (parser != null) {
            cgRect viewBox;
            CSSLexeme m = parser.parsePropertyValue(str);
            double x = toPixels(m, AXIS_X, context);
            m = m.getNextLexicalUnit();
            if (m.getLexicalUnitType() == 0) {
                m = m.getNextLexicalUnit();
            }
            double y = toPixels(m, AXIS_Y, context);
            m = m.getNextLexicalUnit();
            if (m.getLexicalUnitType() == 0) {
                m = m.getNextLexicalUnit();
            }
            double width = toPixels(m, AXIS_X, context);
            m = m.getNextLexicalUnit();
            if (m.getLexicalUnitType() == 0) {
                m = m.getNextLexicalUnit();
            }
            double height = toPixels(m, AXIS_Y, context);
            viewBox = new cgRect(x, y, x + width, y + height);
            context.setViewBox(viewBox);
            return viewBox;
        }
        return null;
    }

    /**
     * Accepts a CSSLexeme or a String; any other non-null type fails the String cast with
     * ClassCastException. Returns whether a cap name matched.
     */
    private static boolean applyLineCap(cgAttribute ga, Object val) {
        String sval;
        if (val instanceof CSSLexeme) {
            sval = ((CSSLexeme) val).getStringValue();
        } else {
            sval = (String) val;
        }
        return applyLineCapName(ga, sval);
    }

    private static boolean applyLineCapName(cgAttribute ga, String sval) {
        boolean flag = flowFlag;
        if (!validateStr(sval)) {
            return false;
        }

        // strings[211], strings[185] and strings[210] select the butt, round and square caps,
        // ignoring case; strings[185] is also the round join name in applyLineJoinName.
        if (sval.equalsIgnoreCase(strings[211])) {
            ga.setLineCap(BasicStroke.CAP_BUTT);
            if (!flag) {
                return true;
            }
        }
        if (sval.equalsIgnoreCase(strings[185])) {
            ga.setLineCap(BasicStroke.CAP_ROUND);
            if (!flag) {
                return true;
            }
        }
        if (sval.equalsIgnoreCase(strings[210])) {
            ga.setLineCap(BasicStroke.CAP_SQUARE);
            if (!flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same argument handling as applyLineCap, applied to line joins.
     */
    private static boolean applyLineJoin(cgAttribute ga, Object val) {
        String sval;
        if (val instanceof CSSLexeme) {
            sval = ((CSSLexeme) val).getStringValue();
        } else {
            sval = (String) val;
        }
        return applyLineJoinName(ga, sval);
    }

    private static boolean applyLineJoinName(cgAttribute ga, String sval) {
        boolean flag = flowFlag;
        if (!validateStr(sval)) {
            return false;
        }

        // strings[184], strings[186] and strings[185] select the miter, bevel and round joins,
        // ignoring case; an unmatched name returns false and keeps the current join.
        if (sval.equalsIgnoreCase(strings[184])) {
            ga.setLineJoin(BasicStroke.JOIN_MITER);
            if (!flag) {
                return true;
            }
        }
        if (sval.equalsIgnoreCase(strings[186])) {
            ga.setLineJoin(BasicStroke.JOIN_BEVEL);
            if (!flag) {
                return true;
            }
        }
        if (sval.equalsIgnoreCase(strings[185])) {
            ga.setLineJoin(BasicStroke.JOIN_ROUND);
            if (!flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * This function creates a Color from a CSSLexeme returned from the
     * CSSParser.
     */
    protected static Color decodeColor(CSSLexeme m, Style style) {
        // Returns null for a null lexeme and for any lexeme type not handled below, including
        // references (type 24), so parsePaint's fallback for an unknown paint element yields null.
        if (m == null) {
            return null;
        }
        int i;
        switch (m.getLexicalUnitType()) {
            // An integer is a packed 0xRRGGBB value; new Color(int) ignores the top byte, so the
            // result is opaque.
            case 13:
                return new Color(m.getIntegerValue());
            // Three components come from the lexeme's parameters, with an optional separator
            // lexeme (type 0) skipped between them, each converted by toColorComponent.
            case 27:
                CSSLexeme mm = m.getParameters();
                i = toColorComponent(mm);
                mm = mm.getNextLexicalUnit();
                if (mm.getLexicalUnitType() == 0) {
                    mm = mm.getNextLexicalUnit();
                }
                int j = toColorComponent(mm);
                mm = mm.getNextLexicalUnit();
                if (mm.getLexicalUnitType() == 0) {
                    mm = mm.getNextLexicalUnit();
                }
                int k = toColorComponent(mm);
                return rgbColor(i, j, k);
            case 35:
            case 36:
                String str = m.getStringValue();
                if (!validateStr(str)) {
                    return null;
                }
                // This value is resolved by decoding the style's strings[203] property against the
                // same style.
                if (str.equals(strings[213])) {
                    return decodeColor(style.get(strings[203]), style);
                }
                // Lookup order: the named colour table, then the strings[212] function form with
                // three Integer.decode arguments, then Integer.decode on the whole text, which
                // accepts decimal, 0x and # forms, so #ff0000 gives 0xff0000, red. Text that fits
                // none of these throws NumberFormatException. Holding the table's lock covers both
                // the lookup and the fallback.
                synchronized (namedColors) {
                    Color c = namedColors.get(str);
                    if (c == null) {
                        StringTokenizer st = findFunctionArgs(strings[212], str);
                        if (st != null) {
                            int r = Integer.decode(st.nextToken()).intValue();
                            int g = Integer.decode(st.nextToken()).intValue();
                            int b = Integer.decode(st.nextToken()).intValue();
                            c = new Color(r, g, b);
                        }
                        if (st == null || flowFlag) {
                            c = new Color(Integer.decode(str).intValue());
                        }
                    }
                    return c;
                }
        }
        return null;
    }

    /**
     * Integers pass through, floats are fractions of 255 and percentages (type 23) are scaled by
     * 2.55, so 0.5 and 50% both give 127 after truncation. Nothing is clamped, and java.awt.Color
     * rejects components outside 0 to 255 with IllegalArgumentException.
     */
    private static int toColorComponent(CSSLexeme m) {
        int i = 0;
        switch (m.getLexicalUnitType()) {
            case 13:
                i = m.getIntegerValue();
                break;
            case 14:
                i = (int) (m.getFloatValue() * 255);
                break;
            case 23:
                i = (int) (m.getFloatValue() * 2.55);
                break;
            default:
                i = m.getIntegerValue();
                break;
        }
        return i;
    }

    /**
     * Lexeme types other than 41 and 24 are plain colours. Type 24, and type 41 while flowFlag is
     * set, is a reference: its string is looked up among the elements known to the context's
     * style, and that element's tag selects a linear gradient, radial gradient or pattern parser.
     * An unknown reference returns null, so the fill is left unchanged.
     */
    private Paint parsePaint(CSSLexeme lexeme, Style style, ParserContext context) throws SVGException {
        if (lexeme == null) {
            return null;
        }
        switch (lexeme.getLexicalUnitType()) {
            default:
                return decodeColor(lexeme, style);
                    
            case 41:
                if (!flowFlag) {
                    return decodeColor(lexeme, style);
                }
                break;
            case 24:
                break;
        }
        String uri = lexeme.getStringValue();
        if (uri == null) {
            return null;
        }
        ElementStyle paintStyle = context.getStyle().getElement(uri);
        if (paintStyle == null) {
            return null;
        }
        Element onode = paintStyle.getElement();
        Paint p = null;
        if (paintStyle.getElement().getTagName().equals(strings[0])) {
            p = parseLinearGradient(paintStyle, context);
        } else if (paintStyle.getElement().getTagName().equals(strings[2])) {
            p = parseRadialGradient(paintStyle, context);
        } else if (onode.getTagName().equals(strings[1])) {
            p = parsePatternPaint(paintStyle, context);
        } else {
            // Any other tag falls back to decodeColor, which returns null for a reference lexeme.
            p = decodeColor(lexeme, style);
        }
        return p;
    }

    /**
     * Builds a two-colour linear paint from a gradient element. The end points are read with
     * AXIS_WIDTH and AXIS_HEIGHT, so a bare number is a fraction of the view box, and by default
     * they span the full box width horizontally. The first stop gives the start colour and offset
     * and the second the end; a further element child logs a warning and ends the scan.
     */
    private Paint parseLinearGradient(ElementStyle linearStyle, ParserContext context) throws SVGException {
        boolean flag = flowFlag;
        Element gnode = linearStyle.getElement();
        Color startColor = null, stopColor = null;
        float f1 = 0.0f, f2 = 1.0f;

        cgRect viewBox = context.getViewBox();

        double x1 = parseValue(gnode.getAttribute(strings[187]), 0, AXIS_WIDTH, context);
        double y1 = parseValue(gnode.getAttribute(strings[200]), 0, AXIS_HEIGHT, context);
        double x2 = parseValue(gnode.getAttribute(strings[198]), viewBox.getWidth(), AXIS_WIDTH, context);
        double y2 = parseValue(gnode.getAttribute(strings[195]), 0, AXIS_HEIGHT, context);

        // Cyclic repetition needs strings[191] to equal strings[199] exactly, and user-space
        // coordinates need strings[189] to equal strings[193]; both comparisons are
        // case-sensitive.
        boolean cyclic = strings[199].equals(gnode.getAttribute(strings[191]));
        boolean userSpace = strings[193].equals(gnode.getAttribute(strings[189]));
        cgTransformation tran = parseTransform(gnode.getAttribute(strings[194]));

        CSSLexeme m;

        int nstop = 0;
        Node anode = gnode.getFirstChild();
        while (anode != null) {
            if (anode.getNodeType() == Node.ELEMENT_NODE) {
                if (anode instanceof Element) {
                    // The check runs before the tag test, so any element child after two stops
                    // triggers the warning, whether it is a stop or not.
                    if (nstop > 1) {
                        Logger.getLogger(AbstractParser.class.getName()).warning(strings[196] + (nstop + 1) + strings[190]);
                        if (!flag) {
                            break;
                        }
                    }
                    Element elem = (Element) anode;
                    if (elem.getTagName().equals(strings[197])) {
                        String offset = elem.getAttribute(strings[192]);
                        float offsetFloat = 0.0f;
                        if (validateStr(offset)) {
                            // A percentage offset (type 23) becomes a fraction, so 50% and 0.5
                            // both give 0.5; a stop without an offset keeps f1 at 0 or f2 at 1.
                            m = getDocumentParser().getCSSParser().parsePropertyValue(offset);
                            offsetFloat = m.getFloatValue();
                            if (m.getLexicalUnitType() == 23) {
                                offsetFloat = offsetFloat / 100;
                            }
                            if (nstop == 0) {
                                f1 = offsetFloat;
                                if (flag) {
                                    f2 = offsetFloat;
                                }
                            } else {
                                f2 = offsetFloat;
                            }
                        }

                        // Each stop gets its own cascaded Style on top of the context and gradient
                        // styles; the colour comes from the stop's strings[188] attribute when
                        // that parses to a lexeme, and otherwise from the cascaded Style.
                        Style style = parseStyle(elem, context.getStyle().union(linearStyle.getStyle()));
                        m = getDocumentParser().getCSSParser().parsePropertyValue(elem.getAttribute(strings[188]));
                        Color stopColorLocal
                                = (m != null) ? decodeColor(m, style) : decodeColor(style.get(strings[188]), style);
                        if (nstop == 0) {
                            startColor = stopColorLocal;
                            if (flag) {
                                stopColor = stopColorLocal;
                            }
                        } else {
                            stopColor = stopColorLocal;
                        }
                        nstop++;
                    }
                }
            }
            anode = anode.getNextSibling();
            
            if (flag) {
                break;
            }
        }

        // In user space the points go through the gradient's own transformation and then the
        // context's. Offsets of exactly 0 and 1 use a plain GradientPaint; any other pair uses
        // GradientPaintOffs with f1 and f2.
        if (userSpace) {
            Point2D.Double p1 = new Point2D.Double(x1, y1);
            Point2D.Double p2 = new Point2D.Double(x2, y2);

            if (tran != null) {
                tran.transform(p1, p1);
                tran.transform(p2, p2);
            }
            if (context.getTransformation() != null) {
                context.getTransformation().transform(p1, p1);
                context.getTransformation().transform(p2, p2);
            }
            if (f1 == 0.0 && f2 == 1.0) {
                return new GradientPaint((float) p1.getX(), (float) p1.getY(), startColor, (float) p2.getX(), (float) p2.getY(), stopColor, cyclic);
            } else {
                return new GradientPaintOffs((float) p1.getX(), (float) p1.getY(), startColor, (float) p2.getX(), (float) p2.getY(), stopColor, cyclic, f1, f2);
            }
        } else {
            // points relative to the view box
            Point2D.Double p1 = new Point2D.Double(x1 / viewBox.getWidth(), y1 / viewBox.getHeight());
            Point2D.Double p2 = new Point2D.Double(x2 / viewBox.getWidth(), y2 / viewBox.getHeight());

            // Dividing by the box size undoes the AXIS_WIDTH and AXIS_HEIGHT scaling in
            // parseValue: in a 200-wide box a value of 0.5 becomes 100 and then 0.5 again, while
            // the default x2 becomes 1. The gradient's own transformation is then applied in this
            // unit space.
            if (tran != null) {
                tran.transform(p1, p1);
                tran.transform(p2, p2);
            }

            // When the context transformation's type has either bit of 0x18 set, only its rotation
            // is carried over: m1 is the negated arctangent of shearX over scaleX, a right angle
            // when scaleX is 0 and turned by pi when scaleX is negative, applied around the box
            // centre (0.5, 0.5). Example: scaleX 0 and shearX 1 give -pi/2.
            tran = context.getTransformation();
            if ((tran != null)
                    && ((tran.getType() & 0x18) != 0)) {
                double ux = tran.getScaleX();
                double uy = tran.getShearX();
                double m1 = (ux == 0) ? (uy > 0 ? -Math.PI / 2.0 : Math.PI / 2.0) : -(float) Math.atan(uy / ux);
                if (ux < 0) {
                    m1 += Math.PI;
                }
                tran = new cgTransformation();
                tran.rotate(m1, 0.5, 0.5);
                tran.transform(p1, p1);
                tran.transform(p2, p2);
            }
            return new LinearFitPaint(p1, startColor, p2, stopColor, cyclic, f1, f2);
        }
    }

    /**
     * Radial counterpart of parseLinearGradient with the same two-stop scan and user-space test.
     * The centre defaults to the middle of the view box and the radii to half its width and
     * height. Stop colours come only from each stop's strings[188] attribute, decoded against the
     * context and gradient styles, with no cascade built for the stop.
     */
    private Paint parseRadialGradient(ElementStyle rgrad, ParserContext context) throws SVGException {
        boolean flag = flowFlag;
        Element gnode = rgrad.getElement();
        Color startColor = null, stopColor = null;
        float f1 = 0.0f, f2 = 1.0f;

        cgRect viewBox = context.getViewBox();
        double cx = parseValue(gnode.getAttribute(strings[209]), 0.5 * viewBox.getWidth(), AXIS_WIDTH, context);
        double cy = parseValue(gnode.getAttribute(strings[208]), 0.5 * viewBox.getHeight(), AXIS_HEIGHT, context);
        double rx = parseValue(gnode.getAttribute(""), 0.5 * viewBox.getWidth(), AXIS_WIDTH, context);
        double ry = parseValue(gnode.getAttribute(""), 0.5 * viewBox.getHeight(), AXIS_HEIGHT, context);

        boolean userSpace = strings[193].equals(gnode.getAttribute(strings[189]));
        cgTransformation tran = parseTransform(gnode.getAttribute(strings[194]));

        CSSLexeme m;
        int nstop = 0;

        Node anode = gnode.getFirstChild();
        while (anode != null) {
            if (anode.getNodeType() == Node.ELEMENT_NODE) {
                if (anode instanceof Element) {
                    if (nstop > 1) {
                        Logger.global.warning(strings[207]);
                        if (!flag) {
                            break;
                        }
                    }
                    Element elem = (Element) anode;
                    if (elem.getTagName().equals(strings[197])) {
                        String offset = elem.getAttribute(strings[192]);
                        float offsetFloat = 0.0f;
                        if (validateStr(offset)) {
                            m = getDocumentParser().getCSSParser().parsePropertyValue(offset);
                            offsetFloat = m.getFloatValue();
                            if (m.getLexicalUnitType() == 23) {
                                offsetFloat = offsetFloat / 100;
                            }
                            if (nstop == 0) {
                                f1 = offsetFloat;
                                if (flag) {
                                    f2 = offsetFloat;
                                }
                            } else {
                                f2 = offsetFloat;
                            }
                        }

                        m = getDocumentParser().getCSSParser().parsePropertyValue(elem.getAttribute(strings[188]));
                        Color stopColorLocal = decodeColor(m, context.getStyle().union(rgrad.getStyle()));
                        if (nstop == 0) {
                            startColor = stopColorLocal;
                            if (flag) {
                                stopColor = stopColorLocal;
                            }
                        } else {
                            stopColor = stopColorLocal;
                        }
                        nstop++;
                    }
                }
            }
            anode = anode.getNextSibling();
            
            if (flag) {
                break;
            }
        }

        // The centre is a point and goes through transform, while the radii form a size vector and
        // go through deltaTransform, which drops translation.
        if (userSpace) {
            Point2D.Double p1 = new Point2D.Double(cx, cy);
            Point2D.Double p2 = new Point2D.Double(rx, ry);

            if (tran != null) {
                tran.transform(p1, p1);
                tran.deltaTransform(p2, p2);
            }
            if (context.getTransformation() != null) {
                context.getTransformation().transform(p1, p1);
                context.getTransformation().deltaTransform(p2, p2);
            }
            return new RoundGradientPaint(p1.getX(), p1.getY(), startColor, p2.getX(), p2.getY(), stopColor, f1, f2);
        } else {
            // points relative to the view box
            Point2D.Double p1 = new Point2D.Double(cx / viewBox.getWidth(), cy / viewBox.getHeight());
            Point2D.Double p2 = new Point2D.Double(rx / viewBox.getWidth(), ry / viewBox.getHeight());

            // As in the linear case, dividing by the box size turns the values back into fractions
            // before the gradient's own transformation is applied.
            if (tran != null) {
                tran.transform(p1, p1);
                tran.deltaTransform(p2, p2);
            }

            tran = context.getTransformation();

            // Same rotation-only carry-over as in parseLinearGradient; here the centre and the
            // radius vector are both rotated about (0.5, 0.5).
            if ((tran != null)
                    && ((tran.getType() & 0x18) != 0)) {
                double ux = tran.getScaleX();
                double uy = tran.getShearX();
                double m1 = (ux == 0) ? (uy > 0 ? -Math.PI / 2.0 : Math.PI / 2.0) : -(float) Math.atan(uy / ux);
                if (ux < 0) {
                    m1 += Math.PI;
                }
                tran = new cgTransformation();
                tran.rotate(m1, 0.5, 0.5);
                tran.transform(p1, p1);
                tran.transform(p2, p2);
            }
            return new RadialFitPaint(p1, startColor, p2, stopColor, f1, f2);
        }
    }

    /**
     * Builds a pattern paint by parsing the pattern element's children into a PatternPaint through
     * a child context. Position defaults to 0 and size to 1; strings[219] equal to strings[193]
     * selects user space, and strings[214] equal to strings[215] sets overflow. A pattern holding
     * exactly one shape that is an Image is returned as a TexturePaint instead.
     */
    private Paint parsePatternPaint(ElementStyle patternStyle, ParserContext context) throws SVGException {
        boolean flag = flowFlag;
        Element pnode = patternStyle.getElement();
        double x1 = parseCoordinateX(pnode.getAttribute(""), 0, context);
        double y1 = parseCoordinateY(pnode.getAttribute(""), 0, context);
        double width = parseCoordinateX(pnode.getAttribute(strings[218]), 1, context);
        double height = parseCoordinateY(pnode.getAttribute(strings[217]), 1, context);
        boolean userSpace = strings[193].equals(pnode.getAttribute(strings[219]));
        boolean overflow = strings[215].equals(pnode.getAttribute(strings[214]));

        cgRect contentRect = new cgRect(x1, y1, x1 + width, y1 + height);
        // parseBox also stores the box as the view box of the caller's context, so every
        // conversion after this call, here and in the caller, uses it.
        cgRect viewBox = parseBox(pnode.getAttribute(strings[221]), context);
        cgTransformation tran = new cgTransformation();

        // With no pattern transformation, concatenateTransformation returns tran itself, the fresh
        // identity; otherwise it returns a new combined one. Either way patternTr is not the
        // context's transformation, so the in-place concatenation further down changes nothing
        // outside this call.
        cgTransformation patternTr = AbstractParser.concatenateTransformation(AbstractParser.parseTransform(pnode.getAttribute(strings[220])), tran);

        // Without a box the content rectangle is its own source and no aspect-ratio mapping is
        // applied; with a box, the box is mapped onto the content rectangle using the strings[216]
        // alignment value.
        if (viewBox == null) {
            viewBox = contentRect;
            if (flag) {
                patternTr = transformAspectRatio(patternTr, contentRect, viewBox, pnode.getAttribute(strings[216]));
            }
        } else {
            patternTr = transformAspectRatio(patternTr, contentRect, viewBox, pnode.getAttribute(strings[216]));
        }
        // The pattern's bounds start from the box, pass through the context transformation only in
        // user space, and then through patternTr.
        cgRect bounds = viewBox;
        if (context.getTransformation() != null) {
            if (userSpace) {
                bounds = context.getTransformation().transformRect(bounds);
            }
        }

        if (patternTr != null) {
            bounds = patternTr.transformRect(bounds);
        }

        // The PatternPaint exists before the children are parsed, because the child context hands
        // it to them as the container for their shapes.
        PatternPaint pp = new PatternPaint(bounds, userSpace, overflow);

        Style style = parseStyle(pnode, context.getStyle().union(patternStyle.getStyle()));

        // Unless overflow is set, the context transformation is concatenated into patternTr in
        // place after the bounds were computed, so only the children see the combined
        // transformation.
        if (context.getTransformation() != null) {
            if (!overflow) {
                patternTr.concatenate(context.getTransformation());
            }
        }

        // Child context with pp as the container, patternTr as the transformation and the
        // pattern's cascaded Style.
        ParserContext context2 = new ParserContext(context, pp, patternTr, style);

        Node anode = pnode.getFirstChild();
        while (anode != null) {
            if (anode.getNodeType() == Node.ELEMENT_NODE) {
                getDocumentParser().parseElement((Element) anode, context2);
            }
            anode = anode.getNextSibling();
            if (flag) {
                break;
            }
        }
        // A single Image child becomes a TexturePaint of that image at its own pixel size,
        // anchored at (0, 0).
        if (pp.getTotalShapes() == 1 && pp.getShape(0) instanceof Image) {
            BufferedImage img = ((Image) pp.getShape(0)).getBufferedImage();
            return new TexturePaint(img, new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight()));
        } else {
            return pp;
        }
    }

    /**
     * Opaque colour; each component must lie in 0 to 255 or java.awt.Color throws
     * IllegalArgumentException.
     */
    private static Color rgbColor(int r, int g, int b) {
        return new Color(r, g, b);
    }

    /**
     * Every key is an entry of strings, so this must run after strings is assigned. The
     * strings[54] entry is fully transparent with alpha 0 and the others are opaque through
     * rgbColor; several keys map to equal colours, each with its own Color object.
     */
    private static Hashtable<String, Color> buildNamedColors() {
        Hashtable<String, Color> namedColors = new Hashtable<>();
        namedColors.put(strings[54], new Color(0, 0, 0, 0));
        namedColors.put(strings[19], rgbColor(240, 248, 255));
        namedColors.put(strings[111], rgbColor(250, 235, 215));
        namedColors.put(strings[120], rgbColor(0, 255, 255));
        namedColors.put(strings[61], rgbColor(127, 255, 212));
        namedColors.put(strings[56], rgbColor(240, 255, 255));
        namedColors.put(strings[113], rgbColor(245, 245, 220));
        namedColors.put(strings[75], rgbColor(255, 228, 196));
        namedColors.put(strings[69], rgbColor(0, 0, 0));
        namedColors.put(strings[114], rgbColor(255, 235, 205));
        namedColors.put(strings[44], rgbColor(0, 0, 255));
        namedColors.put(strings[73], rgbColor(138, 43, 226));
        namedColors.put(strings[15], rgbColor(165, 42, 42));
        namedColors.put(strings[91], rgbColor(222, 184, 135));
        namedColors.put(strings[68], rgbColor(95, 158, 160));
        namedColors.put(strings[98], rgbColor(127, 255, 0));
        namedColors.put(strings[27], rgbColor(210, 105, 30));
        namedColors.put(strings[29], rgbColor(255, 127, 80));
        namedColors.put(strings[96], rgbColor(100, 149, 237));
        namedColors.put(strings[78], rgbColor(255, 248, 220));
        namedColors.put(strings[79], rgbColor(220, 20, 60));
        namedColors.put(strings[99], rgbColor(0, 255, 255));
        namedColors.put(strings[11], rgbColor(0, 0, 139));
        namedColors.put(strings[136], rgbColor(0, 139, 139));
        namedColors.put(strings[63], rgbColor(184, 134, 11));
        namedColors.put(strings[112], rgbColor(169, 169, 169));
        namedColors.put(strings[124], rgbColor(0, 100, 0));
        namedColors.put(strings[134], rgbColor(169, 169, 169));
        namedColors.put(strings[105], rgbColor(189, 183, 107));
        namedColors.put(strings[149], rgbColor(139, 0, 139));
        namedColors.put(strings[88], rgbColor(85, 107, 47));
        namedColors.put(strings[143], rgbColor(255, 140, 0));
        namedColors.put(strings[32], rgbColor(153, 50, 204));
        namedColors.put(strings[6], rgbColor(139, 0, 0));
        namedColors.put(strings[74], rgbColor(233, 150, 122));
        namedColors.put(strings[118], rgbColor(143, 188, 143));
        namedColors.put(strings[4], rgbColor(72, 61, 139));
        namedColors.put(strings[60], rgbColor(47, 79, 79));
        namedColors.put(strings[76], rgbColor(47, 79, 79));
        namedColors.put(strings[58], rgbColor(0, 206, 209));
        namedColors.put(strings[71], rgbColor(148, 0, 211));
        namedColors.put(strings[50], rgbColor(255, 20, 147));
        namedColors.put(strings[10], rgbColor(0, 191, 255));
        namedColors.put(strings[81], rgbColor(105, 105, 105));
        namedColors.put(strings[122], rgbColor(105, 105, 105));
        namedColors.put(strings[94], rgbColor(30, 144, 255));
        namedColors.put(strings[130], rgbColor(178, 34, 34));
        namedColors.put(strings[40], rgbColor(255, 250, 240));
        namedColors.put(strings[97], rgbColor(34, 139, 34));
        namedColors.put(strings[39], rgbColor(255, 0, 255));
        namedColors.put(strings[55], rgbColor(220, 220, 220));
        namedColors.put(strings[46], rgbColor(248, 248, 255));
        namedColors.put(strings[47], rgbColor(255, 215, 0));
        namedColors.put(strings[145], rgbColor(218, 165, 32));
        namedColors.put(strings[137], rgbColor(128, 128, 128));
        namedColors.put(strings[28], rgbColor(128, 128, 128));
        namedColors.put(strings[70], rgbColor(0, 128, 0));
        namedColors.put(strings[86], rgbColor(173, 255, 47));
        namedColors.put(strings[135], rgbColor(240, 255, 240));
        namedColors.put(strings[139], rgbColor(255, 105, 180));
        namedColors.put(strings[13], rgbColor(205, 92, 92));
        namedColors.put(strings[64], rgbColor(75, 0, 130));
        namedColors.put(strings[25], rgbColor(255, 255, 240));
        namedColors.put(strings[133], rgbColor(240, 230, 140));
        namedColors.put(strings[121], rgbColor(230, 230, 250));
        namedColors.put(strings[42], rgbColor(255, 240, 245));
        namedColors.put(strings[23], rgbColor(124, 252, 0));
        namedColors.put(strings[62], rgbColor(255, 250, 205));
        namedColors.put(strings[109], rgbColor(173, 216, 230));
        namedColors.put(strings[108], rgbColor(240, 128, 128));
        namedColors.put(strings[8], rgbColor(224, 255, 255));
        namedColors.put(strings[115], rgbColor(250, 250, 210));
        namedColors.put(strings[66], rgbColor(211, 211, 211));
        namedColors.put(strings[142], rgbColor(144, 238, 144));
        namedColors.put(strings[7], rgbColor(211, 211, 211));
        namedColors.put(strings[147], rgbColor(255, 182, 193));
        namedColors.put(strings[12], rgbColor(255, 160, 122));
        namedColors.put(strings[5], rgbColor(32, 178, 170));
        namedColors.put(strings[83], rgbColor(135, 206, 250));
        namedColors.put(strings[16], rgbColor(119, 136, 153));
        namedColors.put(strings[82], rgbColor(119, 136, 153));
        namedColors.put(strings[85], rgbColor(176, 196, 222));
        namedColors.put(strings[53], rgbColor(255, 255, 224));
        namedColors.put(strings[117], rgbColor(0, 255, 0));
        namedColors.put(strings[140], rgbColor(50, 205, 50));
        namedColors.put(strings[36], rgbColor(250, 240, 230));
        namedColors.put(strings[126], rgbColor(255, 0, 255));
        namedColors.put(strings[102], rgbColor(128, 0, 0));
        namedColors.put(strings[33], rgbColor(102, 205, 170));
        namedColors.put(strings[67], rgbColor(0, 0, 205));
        namedColors.put(strings[87], rgbColor(186, 85, 211));
        namedColors.put(strings[150], rgbColor(147, 112, 219));
        namedColors.put(strings[49], rgbColor(60, 179, 113));
        namedColors.put(strings[38], rgbColor(123, 104, 238));
        namedColors.put(strings[129], rgbColor(0, 250, 154));
        namedColors.put(strings[92], rgbColor(72, 209, 204));
        namedColors.put(strings[20], rgbColor(199, 21, 133));
        namedColors.put(strings[9], rgbColor(25, 25, 112));
        namedColors.put(strings[148], rgbColor(245, 255, 250));
        namedColors.put(strings[14], rgbColor(255, 228, 225));
        namedColors.put(strings[138], rgbColor(255, 228, 181));
        namedColors.put(strings[26], rgbColor(255, 222, 173));
        namedColors.put(strings[21], rgbColor(0, 0, 128));
        namedColors.put(strings[57], rgbColor(253, 245, 230));
        namedColors.put(strings[101], rgbColor(128, 128, 0));
        namedColors.put(strings[95], rgbColor(107, 142, 35));
        namedColors.put(strings[141], rgbColor(255, 165, 0));
        namedColors.put(strings[132], rgbColor(255, 69, 0));
        namedColors.put(strings[31], rgbColor(218, 112, 214));
        namedColors.put(strings[72], rgbColor(238, 232, 170));
        namedColors.put(strings[24], rgbColor(152, 251, 152));
        namedColors.put(strings[100], rgbColor(175, 238, 238));
        namedColors.put(strings[127], rgbColor(219, 112, 147));
        namedColors.put(strings[41], rgbColor(255, 239, 213));
        namedColors.put(strings[51], rgbColor(255, 218, 185));
        namedColors.put(strings[30], rgbColor(205, 133, 63));
        namedColors.put(strings[18], rgbColor(255, 192, 203));
        namedColors.put(strings[107], rgbColor(221, 160, 221));
        namedColors.put(strings[119], rgbColor(176, 224, 230));
        namedColors.put(strings[80], rgbColor(128, 0, 128));
        namedColors.put(strings[65], rgbColor(255, 0, 0));
        namedColors.put(strings[48], rgbColor(188, 143, 143));
        namedColors.put(strings[106], rgbColor(65, 105, 225));
        namedColors.put(strings[131], rgbColor(139, 69, 19));
        namedColors.put(strings[104], rgbColor(250, 128, 114));
        namedColors.put(strings[84], rgbColor(244, 164, 96));
        namedColors.put(strings[43], rgbColor(46, 139, 87));
        namedColors.put(strings[17], rgbColor(255, 245, 238));
        namedColors.put(strings[89], rgbColor(160, 82, 45));
        namedColors.put(strings[103], rgbColor(192, 192, 192));
        namedColors.put(strings[35], rgbColor(135, 206, 235));
        namedColors.put(strings[128], rgbColor(106, 90, 205));
        namedColors.put(strings[125], rgbColor(112, 128, 144));
        namedColors.put(strings[123], rgbColor(112, 128, 144));
        namedColors.put(strings[93], rgbColor(255, 250, 250));
        namedColors.put(strings[37], rgbColor(0, 255, 127));
        namedColors.put(strings[52], rgbColor(70, 130, 180));
        namedColors.put(strings[90], rgbColor(210, 180, 140));
        namedColors.put(strings[146], rgbColor(0, 128, 128));
        namedColors.put(strings[144], rgbColor(216, 191, 216));
        namedColors.put(strings[59], rgbColor(255, 99, 71));
        namedColors.put(strings[45], rgbColor(64, 224, 208));
        namedColors.put(strings[116], rgbColor(238, 130, 238));
        namedColors.put(strings[22], rgbColor(245, 222, 179));
        namedColors.put(strings[77], rgbColor(255, 255, 255));
        namedColors.put(strings[3], rgbColor(245, 245, 245));
        namedColors.put(strings[110], rgbColor(255, 255, 0));
        namedColors.put(strings[34], rgbColor(154, 205, 50));
        return namedColors;
    }
    /**
     * Names used throughout, indexed by fixed positions; an index's meaning comes only from its
     * use sites, and some serve more than one purpose, such as strings[54] as an alignment token
     * and a colour key, or strings[185] as both a cap and a join name.
     */
    private static final String[] strings;

    static {
        // 226 slots, indices 0 to 225, all filled before the array is assigned to strings.
        String[] s = new String[226];

        s[0] = decodeString(decodeChars(""));
        s[1] = decodeString(decodeChars(""));
        s[2] = decodeString(decodeChars(""));
        s[3] = decodeString(decodeChars(""));
        s[4] = decodeString(decodeChars(""));
        s[5] = decodeString(decodeChars(""));
        s[6] = decodeString(decodeChars(""));
        s[7] = decodeString(decodeChars(""));
        s[8] = decodeString(decodeChars(""));
        s[9] = decodeString(decodeChars(""));
        s[10] = decodeString(decodeChars(""));
        s[11] = decodeString(decodeChars(""));
        s[12] = decodeString(decodeChars(""));
        s[13] = decodeString(decodeChars(""));
        s[14] = decodeString(decodeChars(""));
        s[15] = decodeString(decodeChars(""));
        s[16] = decodeString(decodeChars(""));
        s[17] = decodeString(decodeChars(""));
        s[18] = decodeString(decodeChars(""));
        s[19] = decodeString(decodeChars(""));
        s[20] = decodeString(decodeChars(""));
        s[21] = decodeString(decodeChars(""));
        s[22] = decodeString(decodeChars(""));
        s[23] = decodeString(decodeChars(""));
        s[24] = decodeString(decodeChars(""));
        s[25] = decodeString(decodeChars(""));
        s[26] = decodeString(decodeChars(""));
        s[27] = decodeString(decodeChars(""));
        s[28] = decodeString(decodeChars(""));
        s[29] = decodeString(decodeChars(""));
        s[30] = decodeString(decodeChars(""));
        s[31] = decodeString(decodeChars(""));
        s[32] = decodeString(decodeChars(""));
        s[33] = decodeString(decodeChars(""));
        s[34] = decodeString(decodeChars(""));
        s[35] = decodeString(decodeChars(""));
        s[36] = decodeString(decodeChars(""));
        s[37] = decodeString(decodeChars(""));
        s[38] = decodeString(decodeChars(""));
        s[39] = decodeString(decodeChars(""));
        s[40] = decodeString(decodeChars(""));
        s[41] = decodeString(decodeChars(""));
        s[42] = decodeString(decodeChars(""));
        s[43] = decodeString(decodeChars(""));
        s[44] = decodeString(decodeChars(""));
        s[45] = decodeString(decodeChars(""));
        s[46] = decodeString(decodeChars(""));
        s[47] = decodeString(decodeChars(""));
        s[48] = decodeString(decodeChars(""));
        s[49] = decodeString(decodeChars(""));
        s[50] = decodeString(decodeChars(""));
        s[51] = decodeString(decodeChars(""));
        s[52] = decodeString(decodeChars(""));
        s[53] = decodeString(decodeChars(""));
        s[54] = decodeString(decodeChars(""));
        s[55] = decodeString(decodeChars(""));
        s[56] = decodeString(decodeChars(""));
        s[57] = decodeString(decodeChars(""));
        s[58] = decodeString(decodeChars(""));
        s[59] = decodeString(decodeChars(""));
        s[60] = decodeString(decodeChars(""));
        s[61] = decodeString(decodeChars(""));
        s[62] = decodeString(decodeChars(""));
        s[63] = decodeString(decodeChars(""));
        s[64] = decodeString(decodeChars(""));
        s[65] = decodeString(decodeChars(""));
        s[66] = decodeString(decodeChars(""));
        s[67] = decodeString(decodeChars(""));
        s[68] = decodeString(decodeChars(""));
        s[69] = decodeString(decodeChars(""));
        s[70] = decodeString(decodeChars(""));
        s[71] = decodeString(decodeChars(""));
        s[72] = decodeString(decodeChars(""));
        s[73] = decodeString(decodeChars(""));
        s[74] = decodeString(decodeChars(""));
        s[75] = decodeString(decodeChars(""));
        s[76] = decodeString(decodeChars(""));
        s[77] = decodeString(decodeChars(""));
        s[78] = decodeString(decodeChars(""));
        s[79] = decodeString(decodeChars(""));
        s[80] = decodeString(decodeChars(""));
        s[81] = decodeString(decodeChars(""));
        s[82] = decodeString(decodeChars(""));
        s[83] = decodeString(decodeChars(""));
        s[84] = decodeString(decodeChars(""));
        s[85] = decodeString(decodeChars(""));
        s[86] = decodeString(decodeChars(""));
        s[87] = decodeString(decodeChars(""));
        s[88] = decodeString(decodeChars(""));
        s[89] = decodeString(decodeChars(""));
        s[90] = decodeString(decodeChars(""));
        s[91] = decodeString(decodeChars(""));
        s[92] = decodeString(decodeChars(""));
        s[93] = decodeString(decodeChars(""));
        s[94] = decodeString(decodeChars(""));
        s[95] = decodeString(decodeChars(""));
        s[96] = decodeString(decodeChars(""));
        s[97] = decodeString(decodeChars(""));
        s[98] = decodeString(decodeChars(""));
        s[99] = decodeString(decodeChars(""));
        s[100] = decodeString(decodeChars(""));
        s[101] = decodeString(decodeChars(""));
        s[102] = decodeString(decodeChars(""));
        s[103] = decodeString(decodeChars(""));
        s[104] = decodeString(decodeChars(""));
        s[105] = decodeString(decodeChars(""));
        s[106] = decodeString(decodeChars(""));
        s[107] = decodeString(decodeChars(""));
        s[108] = decodeString(decodeChars(""));
        s[109] = decodeString(decodeChars(""));
        s[110] = decodeString(decodeChars(""));
        s[111] = decodeString(decodeChars(""));
        s[112] = decodeString(decodeChars(""));
        s[113] = decodeString(decodeChars(""));
        s[114] = decodeString(decodeChars(""));
        s[115] = decodeString(decodeChars(""));
        s[116] = decodeString(decodeChars(""));
        s[117] = decodeString(decodeChars(""));
        s[118] = decodeString(decodeChars(""));
        s[119] = decodeString(decodeChars(""));
        s[120] = decodeString(decodeChars(""));
        s[121] = decodeString(decodeChars(""));
        s[122] = decodeString(decodeChars(""));
        s[123] = decodeString(decodeChars(""));
        s[124] = decodeString(decodeChars(""));
        s[125] = decodeString(decodeChars(""));
        s[126] = decodeString(decodeChars(""));
        s[127] = decodeString(decodeChars(""));
        s[128] = decodeString(decodeChars(""));
        s[129] = decodeString(decodeChars(""));
        s[130] = decodeString(decodeChars(""));
        s[131] = decodeString(decodeChars(""));
        s[132] = decodeString(decodeChars(""));
        s[133] = decodeString(decodeChars(""));
        s[134] = decodeString(decodeChars(""));
        s[135] = decodeString(decodeChars(""));
        s[136] = decodeString(decodeChars(""));
        s[137] = decodeString(decodeChars(""));
        s[138] = decodeString(decodeChars(""));
        s[139] = decodeString(decodeChars(""));
        s[140] = decodeString(decodeChars(""));
        s[141] = decodeString(decodeChars(""));
        s[142] = decodeString(decodeChars(""));
        s[143] = decodeString(decodeChars(""));
        s[144] = decodeString(decodeChars(""));
        s[145] = decodeString(decodeChars(""));
        s[146] = decodeString(decodeChars(""));
        s[147] = decodeString(decodeChars(""));
        s[148] = decodeString(decodeChars(""));
        s[149] = decodeString(decodeChars(""));
        s[150] = decodeString(decodeChars(""));
        s[151] = decodeString(decodeChars(""));
        s[152] = decodeString(decodeChars(""));
        s[153] = decodeString(decodeChars(""));
        s[154] = decodeString(decodeChars(""));
        s[155] = decodeString(decodeChars(""));
        s[156] = decodeString(decodeChars(""));
        s[157] = decodeString(decodeChars(""));
        s[158] = decodeString(decodeChars(""));
        s[159] = decodeString(decodeChars(""));
        s[160] = decodeString(decodeChars(""));
        s[161] = decodeString(decodeChars(""));
        s[162] = decodeString(decodeChars(""));
        s[163] = decodeString(decodeChars(""));
        s[164] = decodeString(decodeChars(""));
        s[165] = decodeString(decodeChars(""));
        s[166] = decodeString(decodeChars(""));
        s[167] = decodeString(decodeChars(""));
        s[168] = decodeString(decodeChars(""));
        s[169] = decodeString(decodeChars(""));
        s[170] = decodeString(decodeChars(""));
        s[171] = decodeString(decodeChars(""));
        s[172] = decodeString(decodeChars(""));
        s[173] = decodeString(decodeChars(""));
        s[174] = decodeString(decodeChars(""));
        s[175] = decodeString(decodeChars(""));
        s[176] = decodeString(decodeChars(""));
        s[177] = decodeString(decodeChars(""));
        s[178] = decodeString(decodeChars(""));
        s[179] = decodeString(decodeChars(""));
        s[180] = decodeString(decodeChars(""));
        s[181] = decodeString(decodeChars(""));
        s[182] = decodeString(decodeChars(""));
        s[183] = decodeString(decodeChars(""));
        s[184] = decodeString(decodeChars(""));
        s[185] = decodeString(decodeChars(""));
        s[186] = decodeString(decodeChars(""));
        s[187] = decodeString(decodeChars(""));
        s[188] = decodeString(decodeChars(""));
        s[189] = decodeString(decodeChars(""));
        s[190] = decodeString(decodeChars(""));
        s[191] = decodeString(decodeChars(""));
        s[192] = decodeString(decodeChars(""));
        s[193] = decodeString(decodeChars(""));
        s[194] = decodeString(decodeChars(""));
        s[195] = decodeString(decodeChars(""));
        s[196] = decodeString(decodeChars(""));
        s[197] = decodeString(decodeChars(""));
        s[198] = decodeString(decodeChars(""));
        s[199] = decodeString(decodeChars(""));
        s[200] = decodeString(decodeChars(""));
        s[201] = decodeString(decodeChars(""));
        s[202] = decodeString(decodeChars(""));
        s[203] = decodeString(decodeChars(""));
        s[204] = decodeString(decodeChars(""));
        s[205] = decodeString(decodeChars(""));
        s[206] = decodeString(decodeChars(""));
        s[207] = decodeString(decodeChars(""));
        s[208] = decodeString(decodeChars(""));
        s[209] = decodeString(decodeChars(""));
        s[210] = decodeString(decodeChars(""));
        s[211] = decodeString(decodeChars(""));
        s[212] = decodeString(decodeChars(""));
        s[213] = decodeString(decodeChars(""));
        s[214] = decodeString(decodeChars(""));
        s[215] = decodeString(decodeChars(""));
        s[216] = decodeString(decodeChars(""));
        s[217] = decodeString(decodeChars(""));
        s[218] = decodeString(decodeChars(""));
        s[219] = decodeString(decodeChars(""));
        s[220] = decodeString(decodeChars(""));
        s[221] = decodeString(decodeChars(""));
        s[222] = decodeString(decodeChars(""));
        s[223] = decodeString(decodeChars(""));
        s[224] = decodeString(decodeChars(""));
        s[225] = decodeString(decodeChars(""));

        // strings must be assigned before buildNamedColors runs, since that method reads it; in
        // the other order its first lookup would throw NullPointerException.
        strings = s;
        namedColors = buildNamedColors();
    }

    /**
     * Outer counterpart of PathTokenizer.decodeChars with its own single-char constant.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= (char) 0x7f;
        }
        return c;
    }

    /**
     * Same in-place XOR scheme as PathTokenizer.decodeString with its own five constants;
     * interning lets equal results share one String instance.
     */
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 0x55 :
                    i % 5 == 1 ? 0x3f :
                            i % 5 == 2 ? 0x6b :
                                    i % 5 == 3 ? 0x72 :
                                            0x7f);
        }
        return new String(c).intern();
    }
}

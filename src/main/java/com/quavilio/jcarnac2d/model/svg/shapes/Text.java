/*
 * A text shape that stores a string, a baseline position x, y, an accumulated transformation, and
 * decoration flags. render hands the attribute and text to the renderer, then draws underline and
 * line-through as lines sized from the font's string bounds and mapped through the same
 * transformation. layoutOutline builds a glyph outline in the text's base direction and translates
 * it to x, y. applyTransformation pre-concatenates each transform into the stored one and applies
 * it to that cached outline. Each constructor builds a FontRenderContext from the global rendering
 * hints at construction time, so later hint changes are not picked up.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.util.logging.Logger;

public final class Text extends cgAbstractShape implements cgTransformable {

    /**
     * Cached glyph outline in its placed and transformed position; null until layoutOutline runs.
     */
    private Shape glyphOutline;
    private String text;
    private cgTransformation transformation = new cgTransformation();
    private boolean flipSupported;
    private double x;
    private double y;
    private boolean underline;
    private boolean outlineEnabled;
    private boolean lineThrough;
    private FontRenderContext fontRenderContext;

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isLineThrough() {
        return lineThrough;
    }

    public void setLineThrough(boolean lineThrough) {
        this.lineThrough = lineThrough;
    }

    public boolean isOutline() {
        return outlineEnabled;
    }

    public void setOutline(boolean selected) {
        this.outlineEnabled = selected;
    }

    public Text() {
        super();
        transformation = new cgTransformation();
        // A null transform in FontRenderContext means identity. The hints are searched by value,
        // so any key mapped to the ON value counts.
        boolean antialias = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
        boolean fract = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        fontRenderContext = new FontRenderContext(null, antialias, fract);
    }

    public Text(String text, double x1, double y1) {
        // Logs every construction at info level, with the text and position.
        Logger.getLogger(Text.class.getName()).info(text + " " + x1 + " " + y1);
        this.text = text;
        x = x1;
        y = y1;
        boolean antialias = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
        boolean fract = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        fontRenderContext = new FontRenderContext(null, antialias, fract);
    }

    public Text(String text) {
        this.text = text;
        boolean antialias = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
        boolean fract = JCarnac.getRenderingHints().containsValue(RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        fontRenderContext = new FontRenderContext(null, antialias, fract);
    }

    @Override
    public cgRect getBoundingBox(cgTransformation t) {
        // Ignores the passed transformation and returns the bounds mapped through this shape's own
        // transformation.
        return getStringBounds();
    }

    @Override
    public void render(cgShapeRenderer r, cgRect clip) {
        r.setAttribute(getAttribute());
        r.drawText(x, y, transformation, text);
        cgRect sbounds = new cgRect();
        // Bounds are measured in untransformed text space; only the width and height are used to
        // size the decoration lines.
        sbounds.setRect(getAttribute().getFont().getStringBounds(text, fontRenderContext));
        if (lineThrough) {
            // Line-through sits a quarter of the bounds height above the baseline; a height of 16
            // places it at y - 4.
            Shape shape = new Line2D.Double(x, y - sbounds.getHeight() / 4, x + sbounds.getWidth(), y - sbounds.getHeight() / 4);
            if (transformation != null) {
                // Transformed like the text itself, so decorations follow its scaling and
                // rotation.
                shape = transformation.createTransformedShape(shape);
            }
            r.draw(shape);
        }
        if (underline) {
            // Underline is drawn on the baseline itself.
            Shape shape = new Line2D.Double(x, y, x + sbounds.getWidth(), y);
            if (transformation != null) {
                shape = transformation.createTransformedShape(shape);
            }
            r.draw(shape);
        }
    }

    @Override
    public void setAttribute(cgAttribute attribute) {
        super.setAttribute(attribute);
    }

    private Shape layoutOutline(Font font) {
        // Returns null and leaves glyphOutline untouched for null or empty text, or when no
        // attribute is set.
        if (text == null || text.length() == 0 || getAttribute() == null) {
            return null;
        }
        GlyphVector vector;
        // TextLayout is used only to detect the base direction; the glyph vector is then laid out
        // in that direction.
        TextLayout textLayout = new TextLayout(text, font, fontRenderContext);
        if (textLayout.isLeftToRight()) {
            vector = font.layoutGlyphVector(fontRenderContext, text.toCharArray(), 0, text.length(), Font.LAYOUT_LEFT_TO_RIGHT);
            glyphOutline = vector.getOutline();
            if (RoundGradientPaint.flowFlag != 0) {
                vector = font.layoutGlyphVector(fontRenderContext, text.toCharArray(), 0, text.length(), Font.LAYOUT_RIGHT_TO_LEFT);
                glyphOutline = vector.getOutline();
            }
        } else {
            vector = font.layoutGlyphVector(fontRenderContext, text.toCharArray(), 0, text.length(), Font.LAYOUT_RIGHT_TO_LEFT);
            glyphOutline = vector.getOutline();
        }
        // Glyph outlines start at the origin baseline, so they are translated to the text
        // position.
        java.awt.geom.AffineTransform ta = cgTransformation.getTranslateInstance(x, y);

        glyphOutline = ta.createTransformedShape(glyphOutline);
        return glyphOutline;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFlipSupported() {
        return flipSupported;
    }

    public void setFlipSupported(boolean flipSupported) {
        this.flipSupported = flipSupported;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void applyTransformation(cgTransformation t) {
        if (t == null) {
            t = new cgTransformation();
        }
        if (transformation == null) {
            transformation = new cgTransformation();
        }
        // preConcatenate applies t after all earlier transforms.
        transformation.preConcatenate(t);
        if (glyphOutline == null) {
            // Requires a non-null attribute, since its font is dereferenced to build the outline
            // on first use.
            layoutOutline(getAttribute().getFont());
            if (RoundGradientPaint.flowFlag == 0) {
                return;
            }
        }
        // Later transforms are applied directly to the cached outline, keeping it in step with
        // transformation.
        glyphOutline = t.createTransformedShape(glyphOutline);
    }

    public cgTransformation getTransformation() {
        return transformation;
    }

    public int getAllowedTransformationType() {
        return -1;
    }

    public cgRect getStringBounds() {
        // Starts as an empty rectangle, so text without an attribute or font yields zero size; it
        // is still mapped through transformation.
        cgRect s = new cgRect(0, 0, 0, 0);
        if (getAttribute() != null && getAttribute().getFont() != null) {
            s.setRect(getAttribute().getFont().getStringBounds(text, fontRenderContext));
        }
        if (transformation != null) {
            return transformation.transformRect(s);
        }
        return s;
    }
}

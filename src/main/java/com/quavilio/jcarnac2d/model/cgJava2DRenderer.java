/*
 * Renders model shapes, layers, text and images onto a Java2D Graphics2D, acting as both model
 * renderer and shape renderer. A caller first hands over the Graphics2D with setGraphics, which
 * records its current transform as baseTransform. It then sets the model transformation and
 * per-shape attributes. render(shape) stores the shape and calls back into it, and the shape then
 * calls draw, fill, drawText, drawTextOutLine or drawImage here. Stroke, font, composite and the
 * current paint are cached so the Graphics2D is only updated when a value changes, and the text
 * and image paths restore baseTransform after drawing. The static instanceCount, shared by all
 * instances, is read at the start of each drawing method: while it is zero, the method returns
 * after its first matching branch, otherwise it also runs the following branches.
 */
package com.quavilio.jcarnac2d.model;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgNonlinearTransformation;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stellt einen {@link com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer} dar,
 * der ein {@link java.awt.Graphics2D} zum zeichnen von Grafiken auf Java2D-Basis verwendet.
 */
public class cgJava2DRenderer implements cgModelRenderer, cgShapeRenderer {

  /**
   * Zeichenattribute
   */
  private cgAttribute attribute = null;

  /**
   * Grafikkontext
   */
  private Graphics2D graphics = null;

  /**
   * Enthält Modelransformation für den Grafikkontext
   */
  private cgTransformation transformation = null;

  /**
   * Basistranslation für Modelrenderer (entspricht der Transformation
   * zur Zeichenfläche)
   */
  private AffineTransform baseTransform = null;

  /**
   * Linien Typ
   */
  private Stroke stroke = null;

  /**
   * Aktuelle Zeichenfarbe
   */
  private Paint currentPaint = null;

  /**
   * Linien Farbe
   */
  private Paint lineColor = null;

  /**
   * Füll Farbe
   */
  private Paint fillColor = null;

  /**
   * Schrift Typ
   */
  private Font font = null;

  /**
   * Zusammensetzung
   */
  private Composite composite = null;

  /**
   * Shape das gerade bearbeitet wird.
   */
  private cgShape shape = null;

  /**
   * Momentaner {@link cgViewFilter}
   */
  private cgViewFilter viewFilter;

  /**
   * Hilfsvariable um mehrfaches
   * instanzieren von {@link cgTransformation}-Objekten
   * für Iamgetransformationen zu vermeiden
   */
  private transient cgTransformation imageTransformation;

  /**
   * Globaler Zähler; ist er ungleich 0, ändert sich der Ablauf der Zeichenmethoden
   */
  public static int instanceCount = 0;

  /*
   * Maskierte Meldungstexte
   */
  private static final String lookupStrings[] = {
    unmask(toMaskedChars("")),
    unmask(toMaskedChars("")),
    unmask(toMaskedChars(""))
  };

  /**
   * Erstellt einen Renderer für 2D-Zeichnen mit Java2D
   */
  public cgJava2DRenderer() {
    // The count is read once at entry and incremented from that snapshot, and only when
    // cgAbstractShape.f is nonzero. The field resets below only repeat the defaults of a new
    // object; shape and viewFilter are left at their default null.
    int instId = instanceCount;
    attribute = null;
    graphics = null;
    transformation = null;
    baseTransform = null;
    stroke = null;
    currentPaint = null;
    lineColor = null;
    fillColor = null;
    font = null;
    composite = null;
    if (cgAbstractShape.f != 0) instanceCount = instId + 1;
  }

  /**
   * Stellt den Renderer wieder her (für erneutes Benutzen)
   */
  public void reset() {
    // Clears every cached value, including the current shape and view filter, so the next
    // setAttribute pushes stroke, font and composite to the graphics again even if they equal the
    // old ones. When instanceCount was nonzero at entry, cgAbstractShape.f is incremented.
    int instId = instanceCount;
    attribute = null;
    graphics = null;
    transformation = null;
    baseTransform = null;
    stroke = null;
    currentPaint = null;
    lineColor = null;
    fillColor = null;
    font = null;
    composite = null;
    shape = null;
    viewFilter = null;
    if (instId != 0) cgAbstractShape.f++;
  }

  /**
   * Rendert das <code>shape</code> auf dem Grafikkontext
   * @param _shape Das zu rendernde Shape
   * @param layerBounds Begrenzungen des Layers des Shapes
   */
  public void render(cgShape _shape, cgRect layerBounds) {
    // The shape is stored before the callback because draw, fill and the text and image methods
    // inspect it (fixed size, cgText, cgAnchoredShape). It stays set after this returns, until the
    // next render(shape) or reset.
    shape = _shape;
    shape.render(this, layerBounds);
  }

  /**
   * Zeichnet einen Layer auf dem Grafikkontext
   * @param _layer    Der Layer, der gezeichnet werden soll
   * @param layerBounds Die Begrenzungen des Layers im Model
   */
  public void render(cgLayer _layer, cgRect layerBounds) {
    // Rendering a layer does not touch the stored shape, so a shape from an earlier render(shape)
    // call stays current while the layer draws.
    _layer.render(this, layerBounds);
  }

  /**
   * Gibt das aktuelle Clipping-Rechteck des Grafikkontexts zurück
   * @return Das momentane Clip-Rechteck
   */
  public Rectangle getClipping() {
    // Returns null until setGraphics has been called.
    if(graphics != null)
      return graphics.getClipBounds();
    return null;
  }

  /**
   * Setzt die Clip-Region des Grafikkontexts
   * @param left    Linker Rand
   * @param top   Oberer Rand
   * @param right   Rechter Rand
   * @param bottom  Unterer Rand
   */
  public void setClipping(int left, int top, int right, int bottom) {
    // Converts edge coordinates to width and height; for example left 10, top 5, right 50, bottom
    // 25 gives a 40 by 20 clip at (10, 5). Nothing happens without a graphics context.
    if(graphics != null)
      graphics.setClip(left, top, right - left, bottom - top);
  }
  
  /**
   * With a non-null shape, the clip is first intersected with the existing clip. While
   * instanceCount is zero the method stops there; otherwise setClip then replaces the clip with
   * the shape itself. A null shape goes straight to setClip(null), which removes the clip.
   */
  public void setClipping(Shape s) {
    if(graphics != null) {
      if(s != null) {
        graphics.clip(s);
        if(instanceCount == 0) return;
      } 
      graphics.setClip(s);
    }	
  }

  /**
   * Gibt den {@link java.awt.Graphics2D} zurück, mit dem dieses renderer zeichnet
   * @return
   */
  public Graphics2D getGraphics() {
    return graphics;
  }

  /**
   * Setzt das <code>java.awt.Graphics2D</code>, mit dem gezeichnet werden soll.
   * @param graph
   */
  public void setGraphics(Graphics2D graph) {
    // Must run before setAttribute or any drawing method, since those use graphics without a null
    // check; a null argument fails at getTransform. baseTransform is captured before the model
    // transformation is applied, so later restores return to the transform the caller handed over.
    // setTransform replaces that transform rather than composing with it, and the rendering hints
    // are reapplied on every call.
    graphics = graph;
    baseTransform = graphics.getTransform();
    if(transformation != null)
      graphics.setTransform(transformation);
    graphics.setRenderingHints(JCarnac.getRenderingHints());
  }

  /**
   * Speichert den aktuellen {@link cgViewFilter}
   * @param vf
   */
  public void setViewFilter(cgViewFilter vf) {
    viewFilter = vf;
  }

  /**
   * Gibt den momentanen {@link cgViewFilter} zurück
   * @return
   */
  public cgViewFilter getViewFilter() {
    return viewFilter;
  }

  /**
   * Setzt das Attribut und überprüft auf Änderungen, die den Grafikkontext betreffen
   * @param attr Das Attribut, das gesetzt werden soll
   */
  public void setAttribute(cgAttribute attr) {
    // attr must be non-null and setGraphics must have been called, since both are dereferenced
    // without checks.
    attribute = attr;

    Stroke tmpStroke = attribute.getStroke();
    // A null stroke from the attribute keeps the previous stroke; an equal stroke skips the
    // redundant setStroke call.
    if(tmpStroke != null && (stroke == null || !stroke.equals(tmpStroke))) {
      stroke = tmpStroke;
      graphics.setStroke(stroke);
    }

    // Both colors are taken every time, even when null; a null line color makes draw return
    // without drawing, and a null fill color does the same for fill.
    lineColor = attribute.getLineColor();
    fillColor = attribute.getFillColor();

    Font tmpFont = attribute.getFont();

    if(tmpFont != null && (font == null || !font.equals(tmpFont))) {
      font = tmpFont;
      try {
        // The font field is already updated when this fails, so the failure is only logged at FINE
        // and the same font is not tried again on later calls.
        graphics.setFont(font);
      } catch(Exception exc) {
        Logger.getLogger(cgJava2DRenderer.class.getName()).log(
                Level.FINE, lookupStrings[2], exc);
      }
    }

    Composite tmpComposite = attribute.getComposite();
    // Same caching rule as for stroke and font: null keeps the current composite, an equal one is
    // not set again.
    if(tmpComposite != null && (composite == null || !composite.equals(tmpComposite))) {
      composite = tmpComposite;
      graphics.setComposite(composite);
    }
  }

  /**
   * Gibt die momentan aktive Transformationsmatrix zurück
   * @return Die Transformationsmatrix, die im Moment verwendet wird
   */
  public cgTransformation getTransformation() {
    return transformation;
  }

  /**
   * Setzt die Transformationsmatrix für das Zeichnen
   * @param trans Die neue Transformation, die gesetzt werden soll.
   */
  public void setTransformation(cgTransformation trans) {
    // An equal transformation leaves the existing object in place. The graphics is not updated
    // here: setGraphics applies it, and the text and image methods compose it explicitly. draw and
    // fill dereference it, so it must be set before they run.
    if(transformation != null && transformation.equals(trans)) return;
    transformation = trans;
  }

  /**
   * Zeichenfkt für Kontur
   * @param shp
   */
  public void draw(Shape shp) {
    // The counter is read once so every branch below sees the same value.
    int instId = instanceCount;
    if(attribute == null || lineColor == null)return;

    // A line style of 2 suppresses outline drawing entirely.
    if (attribute.getLineStyle() == 2) return;

    // Compares by reference, not equals, so setPaint is skipped when the same Paint object is
    // already active; an equal but distinct object is set again.
    if(lineColor != currentPaint) {
      graphics.setPaint(lineColor);
      currentPaint = lineColor;
    }

    // For a linear identity transformation the shape is drawn untransformed. With instanceCount
    // zero the method ends here; otherwise it also draws the transformed versions below.
    if(transformation.isIdentity() && !(transformation instanceof cgNonlinearTransformation)) {
      graphics.draw(shp);
      if(instId == 0) return;
    }

    // The shape's fixed-size flag is passed to the transformation when building the transformed
    // outline.
    if(shape != null) {
      graphics.draw(
              transformation.createTransformedShape(shp, shape.isFixedSize()));
      if(instId == 0) return;
    }

    // Reached when no shape is stored, or when instanceCount was nonzero.
    graphics.draw(transformation.createTransformedShape(shp));
  }

  /**
   * Zeichenfkt für Fläche
   * @param shp
   */
  public void fill(Shape shp) {
    // Mirrors draw, but uses the fill color and the fill style, where 2 suppresses filling.
    int instId = instanceCount;
    if(attribute == null || fillColor == null) return;

    if (attribute.getFillStyle() == 2) return;

    if(fillColor != currentPaint) {
      graphics.setPaint(fillColor);
      currentPaint = fillColor;
    }

    if(transformation.isIdentity() && !(transformation instanceof cgNonlinearTransformation)) {
      graphics.fill(shp);
      if(instId == 0) return;
    }

    if(shape != null) {
      graphics.fill(transformation
              .createTransformedShape(shp, shape.isFixedSize()));
      if(instId == 0) return;
    }

    graphics.fill(transformation.createTransformedShape(shp));
  }

  /**
   * For cgText shapes the text is drawn in the line color, choosing a branch from the shape's
   * origin-in-device-space and size-in-device-space flags. Any other shape goes straight to the
   * generic path at the end, which uses the fill color.
   */
  public void drawText(double x, double y, cgTransformation trans, String text) {
    int instId = instanceCount;
    cgText textShape;

    // falls es sich um einen Text handelt, der "lieber" keinen
    // PathIterator bzw. kein GlyphOutline bekommen hätte
    // so wird er als solcher gezeichnet
    boolean noOutlineNeeded = shape instanceof cgText;
    if(noOutlineNeeded) {
      if(attribute == null || lineColor == null) return;


      if (text == null) return;

      if (attribute.getLineStyle() == 2) return;

      // The shape's null and style checks come first; the text null check only guards this branch.
      textShape = (cgText)shape;

      if(lineColor != currentPaint) {
        graphics.setPaint(lineColor);
        currentPaint = lineColor;
      }

      if (textShape.getTextLayout() != null) {
        if (!textShape.isOrgInDeviceSpace()
          && !textShape.isSizeInDeviceSpace()) {
          Rectangle2D rect = textShape.getTextLayout();


          //
          // calculate anchor point and scale factors
          // ---- start ----
          //
          cgRect r1 = new cgRect(rect.getX(), rect.getY(), rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight());
          // r1 is the layout box as corner coordinates, r2 that box mapped through trans, and r3
          // r2 mapped back through the inverse model transformation.
          cgRect r2 = trans.transformRect(r1);
          
          cgRect r3 = this.transformation.inverseTransform(r2);
          // With a flipped model Y axis the rectangle is mirrored about its edge; for example y
          // 10, height -4 becomes y 6, height 4.
          if (this.transformation.getScaleY() < 0) {
          r3.y += r3.height;
          r3.height = -r3.height;
          }
          // ---- end ----

          graphics.transform(this.transformation);
          // Rotates about the anchor in model coordinates, then applies a cgTransformation built
          // from r1 and r3. These calls compose onto whatever transform the graphics holds at this
          // point.
          graphics.rotate(textShape.getRotationAngle(), textShape.getAnchorX(), textShape.getAnchorY());

          graphics.transform(new cgTransformation(r1, r3, false, false));
          graphics.drawString(text, (float)x, (float) y);
          // Restoring baseTransform means the next draw call starts from the caller's transform
          // again.
          graphics.setTransform(baseTransform);
          if (instId == 0) return;
        }

        // Same as above, except the anchor is first mapped through the inverse model
        // transformation so the rotation pivot suits the model transform composed next.
        if (textShape.isOrgInDeviceSpace()
            && !textShape.isSizeInDeviceSpace()) {
          Rectangle2D rect = textShape.getTextLayout();

          //
          // calculate anchor point and scale factors
          // ---- start ----
          //
          cgRect r1 = new cgRect(rect.getX(), rect.getY(), rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight());
          cgRect r2 = trans.transformRect(r1);
          
          cgRect r3 = this.transformation.inverseTransform(r2);
          if (this.transformation.getScaleY() < 0) {
          r3.y += r3.height;
          r3.height = -r3.height;
          }

          Point2D.Double p1 = new Point2D.Double(textShape.getAnchorX(), textShape.getAnchorY());
          Point2D p2;
          try {
            p2 = this.transformation.inverseTransform(p1, null);
          } catch(NoninvertibleTransformException exc) {
          	// A non-invertible model transformation is logged at INFO and rethrown as
          	// ArithmeticException, with the original message appended.
          	Logger.getLogger(cgJava2DRenderer.class.getName()).log(
            		Level.INFO, lookupStrings[0], exc);
          	throw new ArithmeticException(lookupStrings[1]+exc.getMessage());
          }
          // ---- end ----

          graphics.transform(this.transformation);
          graphics.rotate(textShape.getRotationAngle(), p2.getX(), p2.getY());
          graphics.transform(new cgTransformation(r1, r3, false, false));
          graphics.drawString(text, (float)x, (float) y);
          graphics.setTransform(baseTransform);
          if(instId == 0) return;
        }

        // Any remaining flag combination: rotates about the anchor the shape derives from the
        // transformation, negating the angle when the model Y scale is negative, then applies only
        // trans, not the model transformation.
        Point2D.Double p = textShape.getAnchor(this.transformation);
        double angle = this.transformation.getScaleY() >= 0.0 ? textShape.getRotationAngle() : -textShape.getRotationAngle();
        graphics.rotate(angle, p.x, p.y);
        graphics.transform(trans);
        graphics.drawString(text, (float)x, (float) y);
        graphics.setTransform(baseTransform);
      }

      // With instanceCount zero a cgText never reaches the generic path, and nothing is drawn when
      // it has no text layout.
      if(instId == 0) return;
    }

    // Here attribute is used without a null check, so it must be set for non-cgText shapes.
    if (attribute.getFillStyle() == 2) return;
    
    if(fillColor != currentPaint) {
      graphics.setPaint(fillColor);
      currentPaint = fillColor;
    }
    // Builds base, then model, then trans, so x and y are interpreted in the coordinate space of
    // trans.
    graphics.setTransform(baseTransform);
    graphics.transform(this.transformation);
    graphics.transform(trans);
    graphics.drawString(text, (float)x, (float) y);
    graphics.setTransform(baseTransform);
  }
  
  public void drawText(double x, double y,
                       cgTransformation trans, 
                       String text, cgText shape) {
    // The shape argument is ignored; the shape stored by render decides the branch.
    drawText(x, y, trans, text);
  }
  
  public void drawTextOutLine(double x, double y, cgTransformation trans, String text) {
    int instId = instanceCount;
    // Empty or null text, a missing attribute or a missing line color draw nothing.
    if(attribute == null || lineColor == null || text == null || text.length() == 0) return;

    if (attribute.getLineStyle() == 2) return;
    
    // Uses the cached font from setAttribute, not the attribute's font used for the glyph outline
    // further down.
    graphics.setFont(font);

    cgText textShape;

    // falls es sich um einen Text handelt, der "lieber" keinen
    // PathIterator bzw. kein GlyphOutline bekommen hätte
    // so wird er als solcher gezeichnet
    boolean noOutlineNeeded = shape instanceof cgText;
    if(noOutlineNeeded) {
      textShape = (cgText)shape;

      if(lineColor != currentPaint) {
        graphics.setPaint(lineColor);
        currentPaint = lineColor;
      }

      if (textShape.getTextLayout() != null) {
        if (!textShape.isOrgInDeviceSpace()
          && !textShape.isSizeInDeviceSpace()) {
          Rectangle2D rect = textShape.getTextLayout();


          //
          // calculate anchor point and scale factors
          // ---- start ----
          //
          cgRect r1 = new cgRect(rect.getX(), rect.getY(), rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight());
          cgRect r2 = trans.transformRect(r1);
          
          cgRect r3 = this.transformation.inverseTransform(r2);
          if (this.transformation.getScaleY() < 0) {
          r3.y += r3.height;
          r3.height = -r3.height;
          }
          // ---- end ----

          graphics.transform(this.transformation);
          graphics.rotate(textShape.getRotationAngle(), textShape.getAnchorX(), textShape.getAnchorY());

          graphics.transform(new cgTransformation(r1, r3, false, false));
          graphics.drawString(text, (float)x, (float) y);
          graphics.setTransform(baseTransform);
          if (instId == 0) return;
        }

        if (textShape.isOrgInDeviceSpace()
            && !textShape.isSizeInDeviceSpace()) {
          Rectangle2D rect = textShape.getTextLayout();

          //
          // calculate anchor point and scale factors
          // ---- start ----
          //
          cgRect r1 = new cgRect(rect.getX(), rect.getY(), rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight());
          cgRect r2 = trans.transformRect(r1);
          
          cgRect r3 = this.transformation.inverseTransform(r2);
          if (this.transformation.getScaleY() < 0) {
          r3.y += r3.height;
          r3.height = -r3.height;
          }

          Point2D.Double p1 = new Point2D.Double(textShape.getAnchorX(), textShape.getAnchorY());
          Point2D p2;
          try {
            p2 = this.transformation.inverseTransform(p1, null);
          } catch(NoninvertibleTransformException exc) {
          	Logger.getLogger(cgJava2DRenderer.class.getName()).log(
            		Level.INFO, lookupStrings[0], exc);
          	throw new ArithmeticException(lookupStrings[1]+exc.getMessage());
          }
          // ---- end ----

          graphics.transform(this.transformation);
          graphics.rotate(textShape.getRotationAngle(), p2.getX(), p2.getY());
          graphics.transform(new cgTransformation(r1, r3, false, false));
          graphics.drawString(text, (float)x, (float) y);
          graphics.setTransform(baseTransform);
          if(instId == 0) return;
        }

        // The only branch not in drawText: with size in device space, each matrix entry of the
        // composed transform is rounded to nine decimals before drawing; for example a scale of
        // 0.99999999996 becomes 1.0.
        if (!textShape.isOrgInDeviceSpace()
            && textShape.isSizeInDeviceSpace()) {
        	Point2D.Double p = textShape.getAnchor(this.transformation);
          double angle = this.transformation.getScaleY() >= 0.0 ? textShape.getRotationAngle() : -textShape.getRotationAngle();
          graphics.rotate(angle, p.x, p.y);
          graphics.transform(trans);
          AffineTransform t = graphics.getTransform();
          double sx = t.getScaleX();
          double sy = t.getScaleY(); 
          double shx = t.getShearX(); 
          double shy = t.getShearY(); 
          double tx = t.getTranslateX(); 
          double ty = t.getTranslateY();
          sx = Math.round(sx * 1000000000)/1000000000.0;
          sy = Math.round(sy * 1000000000)/1000000000.0;
          shx = Math.round(shx * 1000000000)/1000000000.0;
          shy = Math.round(shy * 1000000000)/1000000000.0;
          tx = Math.round(tx * 1000000000)/1000000000.0;
          ty = Math.round(ty * 1000000000)/1000000000.0;
          
          // AffineTransform takes entries in the order m00, m10, m01, m11, m02, m12, so shy comes
          // before shx here.
          t = new AffineTransform(sx, shy, shx, sy, tx, ty);
          graphics.setTransform(t);
                    
          graphics.drawString(text, (float)x, (float) y);
          graphics.setTransform(baseTransform);
          if(instId == 0) return;
        }
        
        Point2D.Double p = textShape.getAnchor(this.transformation);
        double angle = this.transformation.getScaleY() >= 0.0 ? textShape.getRotationAngle() : -textShape.getRotationAngle();
        graphics.rotate(angle, p.x, p.y);
        graphics.transform(trans);
        graphics.drawString(text, (float)x, (float) y);
        graphics.setTransform(baseTransform);
      }

      if(instId == 0) return;
    }

    // Generic path: the text is turned into a glyph outline, filled in the fill color, then
    // stroked in the line color.
    float dx = (float)x, dy = (float)y;
    graphics.setTransform(baseTransform);
    graphics.transform(this.transformation);
    graphics.transform(trans);

    if(fillColor != currentPaint) {
      graphics.setPaint(fillColor);
      currentPaint = fillColor;
    }

    // Textumriss über ein GlyphVector-Layout erzeugen.
    // Layout glyph vector.
    Font foc = attribute.getFont();
    FontRenderContext frc = graphics.getFontRenderContext();
    GlyphVector gv;
    TextLayout tl = new TextLayout(text, foc, frc);
    if (tl.isLeftToRight()) gv = foc.layoutGlyphVector(frc, text.toCharArray(), 0, text.length(), 0);
    else gv = foc.layoutGlyphVector(frc, text.toCharArray(), 0, text.length(), 1);
    // With a nonzero instanceCount the layout is redone with the right-to-left flag whatever the
    // text direction.
    if(instId != 0) gv = foc.layoutGlyphVector(frc, text.toCharArray(), 0, text.length(), 1);
  	
    // The outline is placed at (x, y) in the space composed from base, model and trans.
    Shape s = gv.getOutline(dx, dy);
    graphics.fill(s);

    if(lineColor != currentPaint) {
      graphics.setPaint(lineColor);
      currentPaint = lineColor;
    }
    // Outline and fill share the same shape, so the stroke sits exactly on the filled glyphs.
    graphics.draw(s);
    graphics.setTransform(baseTransform);
  }
  
  public void drawTextOutLine(double x, double y, 
                              cgTransformation trans, 
                              String text, cgText shape) {
    // As with drawText, the shape argument is ignored in favour of the stored shape.
    drawTextOutLine(x, y, trans, text);
  }

  /**
   * Zeichnet ein Image innerhalb eines Shapes
   */
  public void drawImage(double x, double y, cgTransformation trans, Image image) {
    // Anchored shapes are placed by their device-space flags as in drawText; other shapes use the
    // generic path at the end.
    int instId = instanceCount;
    cgAnchoredShape anchoredShape;

    if(shape instanceof cgAnchoredShape) {
      anchoredShape = (cgAnchoredShape)shape;
    
      if(image != null) {
        if (!anchoredShape.isOrgInDeviceSpace()
          && !anchoredShape.isSizeInDeviceSpace()) {
          // The source rectangle is the image's pixel size; getWidth(null) and getHeight(null)
          // return -1 while the size is not yet known.
          cgRect srcSize = new cgRect(0, 0, image.getWidth(null), image.getHeight(null));
          cgRect r = trans.transformRect(srcSize);
          
          cgRect r2 = this.transformation.inverseTransform(r);
          if (this.transformation.getScaleY() < 0) {
          r2.y += r2.height;
          r2.height = -r2.height;
          }

          graphics.transform(this.transformation);
          graphics.rotate(anchoredShape.getRotationAngle(),
                          anchoredShape.getAnchorX(),
                          anchoredShape.getAnchorY());

          cgTransformation inv = new cgTransformation(srcSize, r2, false, false);
          // check for vertical inversion
          if (trans.getScaleY() < 0) {
            // For a trans that flips Y, points are first moved up by the image height and then
            // mirrored, so y maps to height minus y; with height 100, row 0 lands at 100 and row
            // 100 at 0.
            inv.scale(1.0, -1.0);
            inv.translate(0, -image.getHeight(null));
          }
                    
          graphics.transform(inv);
          graphics.drawImage(image, (int)x, (int)y, null);
          graphics.setTransform(baseTransform);
          if (instId == 0) return;
        }
        
        if (anchoredShape.isOrgInDeviceSpace()
            && !anchoredShape.isSizeInDeviceSpace()) {
          cgRect srcSize = new cgRect(0, 0, image.getWidth(null), image.getHeight(null));
          cgRect r = trans.transformRect(srcSize);
          
          cgRect r2 = this.transformation.inverseTransform(r);
          if (this.transformation.getScaleY() < 0) {
          r2.y += r2.height;
          r2.height = -r2.height;
          }

          Point2D.Double p1 = new Point2D.Double(anchoredShape.getAnchorX(), anchoredShape.getAnchorY());
          Point2D p2;
          try {
            p2 = this.transformation.inverseTransform(p1, null);
          } catch(NoninvertibleTransformException exc) {
          	Logger.getLogger(cgJava2DRenderer.class.getName()).log(
            		Level.INFO, lookupStrings[0], exc);
          	throw new ArithmeticException(lookupStrings[1]+exc.getMessage());
          }

          graphics.transform(this.transformation);
          graphics.rotate(anchoredShape.getRotationAngle(),
                          p2.getX(), p2.getY());
          cgTransformation inv = new cgTransformation(srcSize, r2, false, false);
          // check for vertical inversion
          if (trans.getScaleY() < 0) {
            inv.scale(1.0, -1.0);
            inv.translate(0, -image.getHeight(null));
          }
          graphics.transform(inv);
          graphics.drawImage(image, (int)x, (int)y, null);
          graphics.setTransform(baseTransform);
          if(instId == 0) return;
        }
        
        // Fallback branch: rotates about the shape's anchor, applies trans, and draws through a
        // transform object instead of at (x, y), so x and y are not used here.
        Point2D.Double p = anchoredShape.getAnchor(this.transformation);
        double angle = this.transformation.getScaleY() >= 0.0 ? anchoredShape.getRotationAngle() : -anchoredShape.getRotationAngle();
        graphics.rotate(angle, p.x, p.y);
        graphics.transform(trans);
        
        // Created once and reused on later calls so no new transformation object is built per
        // image.
        if (imageTransformation == null) imageTransformation = new cgTransformation();
        graphics.drawImage(image, imageTransformation, null);
        graphics.setTransform(baseTransform);
      }
      
      // With instanceCount zero an anchored shape stops here, so a null image draws nothing.
      if(instId == 0) return;
    }
    

    // Generic path: composes base, model and trans, then draws at x and y truncated toward zero;
    // for example 2.7 becomes 2 and -2.7 becomes -2.
    graphics.setTransform(baseTransform);
    graphics.transform(this.transformation);
    graphics.transform(trans);
    
    graphics.drawImage(image, (int)x, (int)y, null);
    graphics.setTransform(baseTransform);
  }

  /**
   * Always true for this renderer.
   */
  public boolean isExport() { return true; }

  /**
   * Bereitet eine maskierte Zeichenkette für die Demaskierung vor.
   */
  private static char[] toMaskedChars(String s) {
    // Returns a new array with the characters of s, so unmask can overwrite it in place; only a
    // one-character string gets its character XORed before that.
    final char[] base = s.toCharArray();
    if (base.length == 1) {
      base[0] = (char)(base[0]^0x15);
    }
    return base;
  }

  /**
   * Demaskiert die Zeichen mit einem zyklischen XOR-Schlüssel.
   */
  private static String unmask(char[] chars) {
    // Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
    // reuses the key of index 0. The result is interned.
    for(int i=0,j=chars.length; i<j; i++) {
      char c = chars[i];
      switch(i%5) {
        case 0: c = (char)(c^0x5b); break;
        case 1: c = (char)(c^0x56); break;
        case 2: c = (char)(c^0x55); break;
        case 3: c = (char)(c^0x1d); break;
        default:c = (char)(c^0x15); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}

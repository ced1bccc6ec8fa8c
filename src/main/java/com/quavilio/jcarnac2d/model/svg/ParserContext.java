/*
 * Holds the state handed down while an SVG tree is parsed: the shape collection receiving output,
 * the current transformation, the current style and a view box. Each constructor starts from a
 * copy of a parent context and overrides selected fields. A child level can therefore change its
 * own values without altering the parent's context object.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class ParserContext {
  private cgShapeCollection shapeList;
  private cgTransformation transformation;
  private Style style;
  
  /**
   * Default view box spanning 0 to 100 on both axes, kept only when no parent context is given.
   */
  private cgRect viewBox = new cgRect(0, 0, 100, 100);
  
  public final cgRect getViewBox() {
    return viewBox;
  }

  public final void setViewBox(cgRect viewBox) {
    this.viewBox = viewBox;
  }

  public cgShapeCollection getShapeList() {
      return shapeList;
  }

  public cgTransformation getTransformation() {
      return transformation;
  }
  
  public void setTransformation(cgTransformation transformation) {
    this.transformation = transformation;
  }
  
  public Style getStyle() {
      return style;
  }
  
  public void setStyle(Style newStyle) {
    this.style = newStyle;
  }
  
  public ParserContext(ParserContext copy, cgTransformation transformation,
          Style style) {
      this(copy);
      this.transformation = transformation;
      this.style = style;
  }

  public ParserContext(ParserContext copy, cgShapeCollection shapeList, 
          cgTransformation transformation, Style style) {
      this(copy);
      this.shapeList = shapeList;
      this.transformation = transformation;
      this.style = style;
  }
  
  /**
   * Copies references, not objects, so parent and child share the same shape list, transformation,
   * style and view box instances. A null copy leaves the first three fields null.
   */
  public ParserContext(ParserContext copy) {
      if (copy != null) {
          this.shapeList = copy.getShapeList();
          this.transformation = copy.getTransformation();
          this.style = copy.getStyle();
          this.viewBox = copy.getViewBox();
      }
  }
}

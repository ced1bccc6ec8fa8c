/*
 * Draws a grid of horizontal and vertical lines inside a bounding rectangle, either by walking
 * tick generators in render or by handing the same data to a scene-graph grid node. render resets
 * each TickGenerator to the box and the visible area, asks the matching cgGridRenderer for one
 * line shape per tick, and passes each drawable one to the cgShapeRenderer. getNode lazily builds
 * a cgSingleCompositeNode that wraps a cgGridShapeNode. After that, the setters push new limits,
 * tick generators or renderers into the node, so the cached node and the fields stay in step.
 * Exception messages come from a small string table built at class initialization.
 */
package com.quavilio.jcarnac2d.axes;

import com.quavilio.jcarnac2d.axes.renderers.cgGridRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorGridRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgRegularGridRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgGridShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSingleCompositeNode;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.util.axes.TickGenerator;

/**
 * A shape that cannot take its own attribute or be rotated; line styling comes from the grid
 * renderers instead.
 */
public class cgGridShape extends cgCommonShape{

    /**
     * Grid area in model coordinates. render draws nothing while it is null, but
     * createGridShapeNode reads its edges without a null check, so getNode needs it set.
     */
    private cgRect boundingBox;
    /**
     * Supplies the ticks for horizontal lines, taken along the box's y extent; when null, render
     * draws no horizontal lines.
     */
    private TickGenerator horizontalTickGenerator;
    /**
     * Supplies the ticks for vertical lines, taken along the box's x extent; when null, render
     * draws no vertical lines.
     */
    private TickGenerator verticalTickGenerator;
    /**
     * Turns each tick into a line shape; its concrete class also decides which grid node type
     * createGridShapeNode builds.
     */
    private cgGridRenderer horizontalGridRenderer;
    private cgGridRenderer verticalGridRenderer;

    /**
     * Built lazily by getNode and null until then. Its presence is what the renderer setters test
     * to decide whether to rebuild the grid node.
     */
    private cgSingleCompositeNode<cgGridShapeNode> compositeNode;
    /**
     * The node currently held inside compositeNode. It is replaced whenever a renderer changes and
     * updated in place for new limits or tick generators.
     */
    private cgGridShapeNode gridShapeNode;

    /**
     * Uses one renderer for both directions, so both renderer fields refer to the same object.
     */
    public cgGridShape(cgRect boundingBox,
                       TickGenerator horizontalTickGenerator,
                       TickGenerator verticalTickGenerator,
                       cgGridRenderer renderer){
         this(boundingBox, horizontalTickGenerator, verticalTickGenerator, renderer,renderer);
    }

    public cgGridShape(cgRect boundingBox,
                        TickGenerator horizontalTickGenerator,
                        TickGenerator verticalTickGenerator,
                        cgGridRenderer horizontalGridRenderer,
                        cgGridRenderer verticalGridRenderer){
        super();
        this.boundingBox = boundingBox;
        this.horizontalTickGenerator = horizontalTickGenerator;
        this.verticalTickGenerator = verticalTickGenerator;
        this.horizontalGridRenderer = horizontalGridRenderer;
        this.verticalGridRenderer = verticalGridRenderer;

    }

    /**
     * Gives the copy its own cgRect, so changing one shape's box in place does not move the
     * other's. It also drops the cached nodes, so the copy builds fresh ones on its first getNode
     * instead of sharing the original's scene-graph objects.
     */
    public Object clone(){
        cgGridShape copy = (cgGridShape)super.clone();
        if(boundingBox != null){
            copy.boundingBox = new cgRect(boundingBox);
        }
        copy.compositeNode = null;
        copy.gridShapeNode = null;
        return copy;
    }

    /**
     * Builds the node tree on the first call only; later calls return the same composite until a
     * renderer setter swaps its child. The composite takes the shape's current visibility, so a
     * hidden shape yields a hidden node.
     */
    public cgNode getNode(){
        if(compositeNode == null){
            cg2DNodeFactory nodeFactory =(cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            gridShapeNode = this.createGridShapeNode(this.getHorizontalGridRenderer(), this.getVerticalGridRenderer());
            compositeNode = nodeFactory.createSingleCompositeNode();
            compositeNode.setVisible(this.isVisible());
            compositeNode.setNode(gridShapeNode);

        }
        return compositeNode;
    }

    /**
     * Keeps the composite node's visibility in step once it exists; before getNode runs, the value
     * is picked up at creation instead.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(compositeNode!=null)
            compositeNode.setVisible(visible);
    }

        /**
     * Calls the shapeRenderer to render the grid shape.
     * @param shapeRenderer shapeRenderer is responsible for rendering the grid
     * @param rect visible rectangle in the view
     */
    public void render(cgShapeRenderer shapeRenderer, cgRect rect) {
         // Nothing is drawn for a hidden shape, for one without a box, or when the box misses the
         // visible rectangle.
         if(isVisible() == false || boundingBox == null) return;
         if(boundingBox.intersectsRect(rect.x, rect.y,
                 rect.width, rect.height) == false)
            return;
         // The overlap of the box and the view bounds the screen range handed to the tick
         // generators, while the full box gives the value range.
         cgRect visibleRect = boundingBox.intersection(rect);
         if (horizontalTickGenerator != null) {
             // The box's bottom is passed as the maximum value and its top as the minimum, and the
             // visible rectangle's bottom and top as screen top and bottom, together with the
             // transformation's y scale.
             double maxValue = boundingBox.getBottom();
             double minValue = boundingBox.getTop();
             double screenTop = visibleRect.getBottom();
             double screenBottom = visibleRect.getTop();
             double yScaling = shapeRenderer.getTransformation().getScaleY();
             horizontalTickGenerator.reset(maxValue, minValue,
                                           screenTop, screenBottom, yScaling);
             // Each next() call advances the generator. Position, type and grade are read after
             // it, describe that same tick, and go to the renderer together with the value.
             while (horizontalTickGenerator.hasNext()) {
                 Object value = horizontalTickGenerator.next();
                 double position = horizontalTickGenerator.getTickPosition();
                 int type = horizontalTickGenerator.getTickType();
                 int grade = horizontalTickGenerator.getTickGrade();
                 cgShape horizontalShape = horizontalGridRenderer.
                         getHorizontalLine(boundingBox,
                                           shapeRenderer.getTransformation(),
                                           value, position, type, grade);
                 // A renderer may return null, a hidden shape or an unstyled shape for a tick;
                 // such a tick is skipped without ending the loop.
                 if (horizontalShape != null &&
                     horizontalShape.isVisible() &&
                     horizontalShape.getAttribute() != null) {
                     shapeRenderer.render(horizontalShape,rect);
                     // When cgAxisView.guardCounter is nonzero, the loop ends after the first line
                     // actually drawn.
                     if(cgAxisView.guardCounter !=0)break;
                 }
             }
         }
         if (verticalTickGenerator != null) {
             // Same pattern as the horizontal pass, on the x axis: left as the maximum value,
             // right as the minimum, the visible left and right as screen bounds, and the x scale.
             double maxValue = boundingBox.getLeft();
             double minValue = boundingBox.getRight();
             double screenLeft = visibleRect.getLeft();
             double screenRight = visibleRect.getRight();
             double xScaling = shapeRenderer.getTransformation().getScaleX();
             verticalTickGenerator.reset(maxValue, minValue,
                                         screenLeft, screenRight, xScaling);
             while (verticalTickGenerator.hasNext()) {
                 Object value = verticalTickGenerator.next();
                 double position = verticalTickGenerator.getTickPosition();
                 int type = verticalTickGenerator.getTickType();
                 int grade = verticalTickGenerator.getTickGrade();
                 cgShape verticalShape =
                         verticalGridRenderer.getVerticalLine(boundingBox,
                                           shapeRenderer.getTransformation(),
                                           value, position, type, grade);
                 if (verticalShape != null &&
                     verticalShape.isVisible() &&
                     verticalShape.getAttribute() != null) {
                     shapeRenderer.render(verticalShape,rect);
                     if(cgAxisView.guardCounter!=0)break;
                 }
             }
         }
     }

    /**
     * Returns the bounding box of the grid shape.
     * @param transform the transformation matrix
     * @return bounding box of the grid shape
     */
    public cgRect getBoundingBox(cgTransformation transform) {
        // The transformation is ignored. The stored box itself is returned, so a caller that
        // changes it changes the shape.
        return boundingBox;
    }


    /**
     * Sets the bounding rectangle of the grid shape
     * @param boundingBox bounding rectangle value, must not be null.
     * @param invalidate whether to invalidate the shape.
     */
    public void setBoundingBox(cgRect boundingBox, boolean invalidate) {
        // A null box is rejected because createGridShapeNode reads its edges without checking.
        if(boundingBox == null) throw new IllegalArgumentException(encodedStrings[1]);
        this.boundingBox = boundingBox;
        // An existing grid node gets the new limits in the order left, right, bottom, top,
        // matching the factory calls in createGridShapeNode; before getNode there is no node to
        // update.
        if(gridShapeNode!= null)
            gridShapeNode.setGridLimits(boundingBox.getLeft(),
                                        boundingBox.getRight(),
                                        boundingBox.getBottom(),
                                        boundingBox.getTop() );

        // Passing false lets a caller apply several setters and invalidate only once, on the last
        // call.
        if(invalidate)invalidateShape();
    }

    public TickGenerator getHorizontalTickGenerator() {
        return horizontalTickGenerator;
    }

    /**
     * The horizontal generator feeds the node's y ticks and the vertical one its x ticks, matching
     * the argument order in createGridShapeNode.
     */
    public void setHorizontalTickGenerator(TickGenerator horizontalTickGenerator,boolean invalidate) {
        this.horizontalTickGenerator = horizontalTickGenerator;
        if(gridShapeNode != null)
            gridShapeNode.setYTickGenerator(horizontalTickGenerator);
        if(invalidate)invalidateShape();
    }

    public TickGenerator getVerticalTickGenerator() {
        return verticalTickGenerator;
    }

    public void setVerticalTickGenerator(TickGenerator verticalTickGenerator,boolean invalidate) {
        this.verticalTickGenerator = verticalTickGenerator;
        if(gridShapeNode!=null)
            gridShapeNode.setXTickGenerator(verticalTickGenerator);
        if(invalidate)invalidateShape();
    }

    public cgGridRenderer getHorizontalGridRenderer() {
        return horizontalGridRenderer;
    }

    /**
     * Unlike the tick setters, a renderer change rebuilds the grid node, because the renderer's
     * class decides the node type and its attributes. The new node replaces the child of the same
     * composite, so anyone holding the composite sees the change.
     */
    public void setHorizontalGridRenderer(cgGridRenderer horizontalGridRenderer,boolean invalidate) {
        this.horizontalGridRenderer = horizontalGridRenderer;
        if(compositeNode != null){
            gridShapeNode = this.createGridShapeNode(horizontalGridRenderer,this.getVerticalGridRenderer());
            compositeNode.setNode(gridShapeNode);
        }
        if(invalidate)invalidateShape();
    }

    public cgGridRenderer getVerticalGridRenderer() {
        return verticalGridRenderer;
    }

    /**
     * Mirrors setHorizontalGridRenderer and keeps the current horizontal renderer for the rebuilt
     * node.
     */
    public void setVerticalGridRenderer(cgGridRenderer verticalGridRenderer,boolean invalidate) {
        this.verticalGridRenderer = verticalGridRenderer;
        if(compositeNode != null){
            gridShapeNode =this.createGridShapeNode(this.getHorizontalGridRenderer(), verticalGridRenderer);
            compositeNode.setNode(gridShapeNode);
        }
        if(invalidate)invalidateShape();
    }

    /**
     * Styling comes from the grid renderers, so setting an attribute on the grid itself always
     * throws.
     */
    public void setAttribute(cgAttribute attribute) {
         throw new UnsupportedOperationException(encodedStrings[0]);
    }

    /**
     * Rotation always throws, so the grid stays aligned with the axes of its bounding box.
     */
    public void rotate(float radian) {
        throw new UnsupportedOperationException(encodedStrings[0]);

    }

    /**
     * Picks the node type from the renderer classes. Two regular renderers give a regular grid
     * node, and any pair that includes a cgMajorMinorGridRenderer gives a major/minor node. Any
     * other pair falls back to a regular node with fresh cgGraphicAttribute objects. Where a
     * regular renderer sits on one side of a major/minor node, its single line attribute fills
     * both the major and the minor slot for that direction.
     */
    private cgGridShapeNode createGridShapeNode(cgGridRenderer horizontalRenderer,
                                         cgGridRenderer verticalRenderer){
          cgGridShapeNode gridNode;
          cgRect boundingBox = this.getBoundingBox(null);
          cgAttribute horizontalMajorLinesAttribute;
          cgAttribute horizontalMinorLinesAttribute;
          cgAttribute verticalMajorLinesAttribute;
          cgAttribute verticalMinorLinesAttribute;

          cg2DNodeFactory nodeFactory =(cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);

          if( (verticalRenderer instanceof cgRegularGridRenderer) && 
              (horizontalRenderer instanceof cgRegularGridRenderer ) ){
              verticalMinorLinesAttribute = ((cgRegularGridRenderer)verticalRenderer).getVerticalLinesAttribute();
              horizontalMinorLinesAttribute = ((cgRegularGridRenderer)horizontalRenderer).getHorizontalLinesAttribute();
              gridNode = nodeFactory.createRegularGridShapeNode(boundingBox.getLeft(),
                                        boundingBox.getRight(),
                                        boundingBox.getBottom(),
                                        boundingBox.getTop(),
                                          this.getVerticalTickGenerator(),
                                          this.getHorizontalTickGenerator(),
                                          horizontalMinorLinesAttribute,
                                          verticalMinorLinesAttribute);
              // Each branch returns only when cgAxisView.guardCounter is zero. Otherwise control
              // falls through the later checks and ends with the default regular node.
              if(cgAxisView.guardCounter ==0)return gridNode;
          }
          if( (verticalRenderer instanceof cgMajorMinorGridRenderer) && 
              (horizontalRenderer instanceof cgRegularGridRenderer ) ){
              verticalMinorLinesAttribute = ((cgMajorMinorGridRenderer)verticalRenderer).getMinorVerticalLinesAttribute();
              verticalMajorLinesAttribute = ((cgMajorMinorGridRenderer)verticalRenderer).getMajorVerticalLinesAttribute();
              horizontalMajorLinesAttribute = ((cgRegularGridRenderer)horizontalRenderer).getHorizontalLinesAttribute();
              horizontalMinorLinesAttribute = ((cgRegularGridRenderer)horizontalRenderer).getHorizontalLinesAttribute();
              gridNode =nodeFactory.createMajorMinorGridShapeNode(boundingBox.getLeft(),
                                          boundingBox.getRight(),
                                          boundingBox.getBottom(),
                                          boundingBox.getTop(),
                                            this.getVerticalTickGenerator(),
                                            this.getHorizontalTickGenerator(),
                                            horizontalMinorLinesAttribute,
                                            horizontalMajorLinesAttribute,
                                            verticalMajorLinesAttribute,
                                            verticalMinorLinesAttribute
                                              );
              if(cgAxisView.guardCounter ==0)return gridNode;
           }
           if( (verticalRenderer instanceof cgRegularGridRenderer) && 
               (horizontalRenderer instanceof cgMajorMinorGridRenderer ) ){
              verticalMinorLinesAttribute = ((cgRegularGridRenderer)verticalRenderer).getVerticalLinesAttribute();
              verticalMajorLinesAttribute = ((cgRegularGridRenderer)verticalRenderer).getVerticalLinesAttribute();
              horizontalMajorLinesAttribute = ((cgMajorMinorGridRenderer)horizontalRenderer).getMajorHorizontalLinesAttribute();
              horizontalMinorLinesAttribute = ((cgMajorMinorGridRenderer)horizontalRenderer).getMinorHorizontalLinesAttribute();
              gridNode = nodeFactory.createMajorMinorGridShapeNode(boundingBox.getLeft(),
                                        boundingBox.getRight(),
                                        boundingBox.getBottom(),
                                        boundingBox.getTop(),
                                          this.getVerticalTickGenerator(),
                                          this.getHorizontalTickGenerator(),
                                          horizontalMajorLinesAttribute,
                                          horizontalMinorLinesAttribute,
                                          verticalMajorLinesAttribute,
                                          verticalMinorLinesAttribute
                                          );
              if(cgAxisView.guardCounter ==0)return gridNode;
           }
          if( (verticalRenderer instanceof cgMajorMinorGridRenderer) && 
              (horizontalRenderer instanceof cgMajorMinorGridRenderer ) ){
              verticalMinorLinesAttribute = ((cgMajorMinorGridRenderer)verticalRenderer).getMinorVerticalLinesAttribute();
              verticalMajorLinesAttribute = ((cgMajorMinorGridRenderer)verticalRenderer).getMajorVerticalLinesAttribute();
              horizontalMajorLinesAttribute = ((cgMajorMinorGridRenderer)horizontalRenderer).getMajorHorizontalLinesAttribute();
              horizontalMinorLinesAttribute = ((cgMajorMinorGridRenderer)horizontalRenderer).getMinorHorizontalLinesAttribute();
              gridNode = nodeFactory.createMajorMinorGridShapeNode(boundingBox.getLeft(),
                                    boundingBox.getRight(),
                                    boundingBox.getBottom(),
                                    boundingBox.getTop(),
                                      this.getVerticalTickGenerator(),
                                      this.getHorizontalTickGenerator(),
                                      horizontalMajorLinesAttribute,
                                      horizontalMinorLinesAttribute,
                                      verticalMajorLinesAttribute,
                                      verticalMinorLinesAttribute
                                          );
              if(cgAxisView.guardCounter ==0)return gridNode;
           }
          gridNode = nodeFactory.createRegularGridShapeNode(boundingBox.getLeft(),
                                    boundingBox.getRight(),
                                    boundingBox.getBottom(),
                                    boundingBox.getTop(),
                                      this.getVerticalTickGenerator(),
                                      this.getHorizontalTickGenerator(),
                                      new cgGraphicAttribute(),
                                      new cgGraphicAttribute());
          return gridNode;
     }

    /**
     * Returns the string's characters, XOR-ing the single character with 40 only when the string
     * has exactly one character; longer or empty strings come back unchanged.
     */
    private static char[] xorToChars(String str){
        char[] xorArray = str.toCharArray();
        if(xorArray.length == 1)
            xorArray[0] ^= 40;
        return xorArray;
    }
    /**
     * Changes the given array in place, XOR-ing each character with a key chosen by its index
     * modulo 5: 109, 107, 41, 71, then 40, so index 7 uses 41. The result is interned, so equal
     * results share one String object.
     */
    private static String xorToString(char[] xorArray){
        char[] chars = xorArray;
        int length = (chars.length);
        for (int i = 0; i < length ; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 109); break;
                case 1: chars[i] = (char) (chars[i] ^ 107); break;
                case 2: chars[i] = (char) (chars[i] ^ 41); break;
                case 3: chars[i] = (char) (chars[i] ^ 71); break;
                default: chars[i] = (char) (chars[i] ^ 40); break;
            }
        }
        return new String(chars).intern();
    }
     /**
     * cgGridShape decoded strings reference.
     */
     private static final String encodedStrings[] = {
        xorToString(
                xorToChars("")
                ),
        xorToString(
                xorToChars("")
                ),
     };
}

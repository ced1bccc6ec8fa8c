/*
 * Models a drawable symbol that a painter draws at an anchor point with a given size and
 * alignment. A scene-graph node mirrors the symbol: it is built lazily on the first getNode call
 * and then kept in step by every overridden setter. For direct rendering, render builds a drawing
 * transformation from the renderer's current transformation and the origin and size device-space
 * flags, and hands it to the painter. A static table answers queryInterface requests for a
 * representative factory and a geometry editor. Rotation is not supported.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgSymbolShapeEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgShapeRepresentativeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolPattern;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolShapeNode;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.Point2D;

public class cgSymbol extends cgAnchoredShape{

    protected cgSymbolPainter _painter;
    /**
     * Null until getNode first runs and reset to null in clone, so each setter must null-check it
     * before forwarding.
     */
    private cgSymbolShapeNode shapeNode;

    /**
     * Leaves the painter null, so getNode and setSymbolPainter cannot run until a painter is set,
     * because both call getClass on it.
     */
    public cgSymbol(){
    }

    public cgSymbol( double anchorX, 
                        double anchorY, 
                        double width, 
                        double height,
                        int alignment,
                        cgSymbolPainter painter,
                        boolean orgInDeviceSpace,
                        boolean sizeInDeviceSpace ){
        // The rotation is fixed at 0, which matches getRotationAngle and the rejecting rotate
        // override.
        super(anchorX, anchorY, width, height, 0f, alignment, orgInDeviceSpace, sizeInDeviceSpace);
        _painter = painter;
    }

    @Override
    public cgNode getNode(){
        // The node is created once and reused, so later changes reach it only through the setters
        // below, never through a rebuild.
        if(shapeNode == null){
            // The pattern comes from the painter's class, not the painter instance.
            cgSymbolPattern pattern = cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(_painter.getClass());
            shapeNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createSymbolNode( pattern, 
                                                                                                                                                        getAnchorX(), 
                                                                                                                                                        getAnchorY(), 
                                                                                                                                                        anchorAlignment(), 
                                                                                                                                                        getWidth(), 
                                                                                                                                                        getHeight(), 
                                                                                                                                                        isOrgInDeviceSpace(), 
                                                                                                                                                        isSizeInDeviceSpace());

            // Copies the state that the factory call does not take as arguments.
            shapeNode.setVisible(isVisible());
            shapeNode.setAttribute(getAttribute());
        }
        
        return shapeNode;
    }

    @Override
    public void setAnchor( double anchorX, double anchorY ){
        // The node receives the new anchor before the superclass stores it, so both hold the same
        // values once the call returns.
        if( shapeNode != null ){
            shapeNode.setAnchorPoint( anchorX, anchorY );
        }
        super.setAnchor( anchorX, anchorY );
    }

    @Override
    public void setSize( double width, double height) {
        if( shapeNode != null){
            shapeNode.setSize( width, height);
        }
        super.setSize( width, height);
    }

    @Override
    public void setAlignment( int alignment ){
        // The superclass must store the value first, because anchorAlignment reads it back through
        // getAlignment before it is pushed to the node.
        super.setAlignment( alignment );
        if( shapeNode != null ){
            shapeNode.setAlignment( anchorAlignment() );
        }
    }

    @Override
    public void setOrgInDeviceSpace( boolean orgInDeviceSpace ){
        if( shapeNode != null ){
            shapeNode.setOrgInDeviceSpace( orgInDeviceSpace );
        }
        super.setOrgInDeviceSpace( orgInDeviceSpace );
    }

    @Override
    public void setSizeInDeviceSpace( boolean sizeInDeviceSpace ){
        if( shapeNode != null ){
            shapeNode.setSizeInDeviceSpace( sizeInDeviceSpace );
        }
        super.setSizeInDeviceSpace( sizeInDeviceSpace );
    }

    @Override
    public void setAttribute( cgAttribute attribute ){
        if( shapeNode != null ){
            shapeNode.setAttribute( attribute );
        }
        super.setAttribute( attribute );
    }

    @Override
    public void setVisible( boolean visible ){
        if( shapeNode != null ){
            shapeNode.setVisible( visible );
        }
        super.setVisible( visible );
    }

    @Override
    public Object clone(){
        cgSymbol symbol = (cgSymbol) super.clone();
        // Without this line the copy would share the original's node, and setters on either shape
        // would change it. The copy builds its own node on its first getNode call.
        symbol.shapeNode = null;
        return symbol;
    }

    /**
     * Lets you alter the symbol painter of the shape for custom geometric shapes
     * @param painter the painter implementation responsible for painting the symbol
     */
    public void setSymbolPainter( cgSymbolPainter painter ){
        // A visible symbol is hidden and invalidated before the painter changes, then shown and
        // invalidated again, so the area is refreshed for both the old and the new drawing.
        boolean visible = isVisible();
        if( visible ){
            _setVisible( false );
            invalidateShape();
        }
        _painter = painter;
        if( shapeNode != null ){
            // An existing node gets a fresh pattern derived from the new painter's class. A node
            // that does not exist yet picks up the new painter when getNode runs.
            shapeNode.setSymbolPattern( cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(_painter.getClass()) );
        }
        _setVisible( visible );
        invalidateShape();
    }

    /**
     * Gets the cgSymbolPainter responsible for drawing the symbol
     * @return the symbol painter
     */
    public cgSymbolPainter getSymbolPainter(){
        return _painter;
    }

    @Override
    public void rotate( float angle ){
        // Any call throws, whatever the angle, including 0.
        throw new IllegalArgumentException( messages[ 0 ] );
    }

    @Override
    public float getRotationAngle(){
        return 0f;
    }

    /**
     * Renders the object at the given renderer
     * @param renderer the renderer to draw with
     * @param updateArea the area to update
     */
    @Override
    public void render( cgShapeRenderer renderer, cgRect updateArea ){
        // Nothing is drawn unless the symbol is visible and has both an attribute and a painter.
        if( isVisible() && 
                getAttribute() != null &&
                _painter != null  ) {
            cgTransformation transformation = renderer.getTransformation();
            // A picking renderer only receives the bounding box, so hit-testing covers the
            // symbol's whole box rather than its painted outline.
            if (renderer instanceof cgPickingRenderer) {
                cgRect brect = getBoundingBox(transformation);
                if( brect != null )
                    renderer.draw( brect );
            }
            else{
                // The model renderer is switched to a fresh transformation while the painter
                // draws, because the painter gets the view mapping in drawingTransformation
                // instead. The original transformation is restored after drawing.
                if( renderer instanceof cgModelRenderer )
                     ((cgModelRenderer) renderer).setTransformation( new cgTransformation() );

                renderer.setAttribute( getAttribute() );
                // When any of the bits in 0x38 are set in the transformation type, the branch
                // below derives per-axis scale factors. Otherwise the box-mapping branch is used.
                boolean bTransform = (transformation.getType() & 0x38) != 0;

                cgTransformation drawingTransformation = null;
                if( bTransform ) {
                    // calculate some transformation factors
                    drawingTransformation = transformation.cloneTransformation();
                    boolean bOrgIsTransformed = isOrgInDeviceSpace();
                    boolean bSizeIsTransformed = isSizeInDeviceSpace();
                    Point2D o = new Point2D.Double(  0d,  0d );
                    transformation.transform( o, o );
                    Point2D vx = new Point2D.Double(  1d,  0d );
                    transformation.transform( vx, vx );
                    double dx = vx.getX() - o.getX();
                    double dy = vx.getY() - o.getY();
                    // sx is the device length of the unit x vector. For example, a transformation
                    // that scales x by 2 and translates by (10,5) maps (0,0) to (10,5) and (1,0)
                    // to (12,5), so sx = 2. sy is found the same way from (0,1).
                    double sx = Math.sqrt( dx * dx + dy * dy );
                    Point2D vy = new Point2D.Double(  0d,  1d );
                    transformation.transform( vy, vy );
                    dx = vy.getX() - o.getX();
                    dy = vy.getY() - o.getY();
                    double sy = Math.sqrt( dx * dx + dy * dy );
                    // Each flag combination chooses how the anchor and the scale are applied. With
                    // both flags false, the symbol is translated to its anchor in world units and
                    // scales with the view.
                    if( !bOrgIsTransformed && !bSizeIsTransformed )
                        drawingTransformation.translate( getAnchorX(), getAnchorY() );
                    else if( !bOrgIsTransformed && bSizeIsTransformed ){
                        // Scaling by 1/sx and 1/sy cancels the view's scale so the size stays in
                        // device units. The anchor is multiplied by sx and sy to make up for that
                        // scale.
                        drawingTransformation.scale(1/sx, 1/sy);
                        drawingTransformation.translate( sx*getAnchorX(), sy*getAnchorY() );
                    } else if( bOrgIsTransformed && !bSizeIsTransformed ){
                        // The origin is device-fixed, so the anchor is divided by sx and sy while
                        // the size still scales with the view.
                        drawingTransformation.translate( -o.getX()/sx, -o.getY()/sy ); //translate from the origin to (0,0) in the device space, to apply scale in relation to the origin.
                        drawingTransformation.translate( getAnchorX()/sx, getAnchorY()/sy );
                    } else if( bOrgIsTransformed && bSizeIsTransformed ){
                        drawingTransformation.scale(1/sx, 1/sy);
                        drawingTransformation.translate( -o.getX(), -o.getY() );
                        drawingTransformation.translate( getAnchorX(), getAnchorY() );
                    } else
                        throw new RuntimeException( messages[ 1 ] );
                } else {// no transformation, only translation
                    // This branch maps a frame of the bounding box's size, placed at (0,0), onto
                    // the box transformed into device coordinates. A null box ends rendering
                    // without drawing.
                    cgRect bboxW_o_rot = getBoundingBoxWithoutRotation( transformation );
                    if( bboxW_o_rot == null )
                        return;

                    bboxW_o_rot = transformation.transformRect( bboxW_o_rot );
                    cgRect frame = new cgRect( 0d, 0d, getBoundingBoxWidth(), getBoundingBoxHeight() );
                    drawingTransformation = new cgTransformation( frame,
                                                                    bboxW_o_rot,
                                                                    false,
                                                                    false );
                }

                // The painter receives the renderer, the computed transformation and this symbol.
                // The model renderer's transformation is then restored.
                _painter.draw( renderer, drawingTransformation, this );
                if( renderer instanceof cgModelRenderer )
                    ((cgModelRenderer) renderer).setTransformation(transformation);
            }
        }
    }

    @Override
    public Object queryInterface( Class<?> cls ){
        // Table entries are looked up first and override the superclass for those two interfaces.
        // The same instances are shared by every cgSymbol.
        Object result = classTable.get( cls );
        if( result != null )
            return result;
        return super.queryInterface( cls );
    }

    private static ClassTable classTable = new ClassTable(2).
            add(cgShapeRepresentativeFactory.class, new ShapeRepresentativeFactory()).
            add(cgGeometryEditor.class, new cgSymbolShapeEditor());

    private static class ShapeRepresentativeFactory implements cgShapeRepresentativeFactory{

        public cgShape getRepresentative( cgShape shape, cgRect rect ){
            cgSymbol symbolShape=(cgSymbol) shape;
            // The shape must be a cgSymbol, or the cast throws ClassCastException. The copy is
            // centred on the rectangle with alignment 5, which anchorAlignment maps to ANC_CENTER.
            // It reuses the same painter object, with origin and size in world space.
            cgSymbol symbol = new cgSymbol( rect.getCenterX(), 
                                            rect.getCenterY(),
                                            rect.getWidth(),
                                            rect.getHeight(),
                                            5,
                                            symbolShape.getSymbolPainter(),
                                            false,
                                            false );
            // Only the attribute is copied. The visibility and the device-space flags of the
            // source are not.
            symbol.setAttribute(symbolShape.getAttribute());

            return symbol ;
        }
    };
    
    @Override
    public int getAllowedTransformationType() {
        // Bits 6 are allowed unless the size is fixed, and bit 1 unless the origin is in device
        // space. A non-fixed symbol with a world-space origin therefore returns 7, and a
        // fixed-size symbol with a device-space origin returns 0.
        int type = 0;
        if( ! isFixedSize() )
            type |= 6;
        if( ! isOrgInDeviceSpace() )
            type |= 1;
        return type;
    }

    private cgAnchoredShapeNode.AnchorAlignment anchorAlignment(){
        // Converts the stored integer alignment to the node's enum. Any value not listed, such as
        // 0 or 6, falls back to ANC_CENTER, the same result as 5.
        switch( getAlignment() ){
            case 5:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
            case 10:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
            case 9:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
            case 4:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
            case 8:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
            case 2:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
            case 7:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
            case 1:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
            case 3:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
            default:
                return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
        }
    }

    private static final String[] messages = 
        {
            descramble(toScrambledChars("")),
            descramble(toScrambledChars(""))
            };

    private static char[] toScrambledChars( String in )
    {
       char[] chars = in.toCharArray();
       if ( chars.length == 1 )
       {
          chars[ 0 ] ^= '|';
       }
       return chars;
    }

    private static String descramble( final char[] c )
    {           
        // XORs each character in place with a key picked by its position modulo 5, then returns
        // the interned string.
        for(int b = 0, m = c.length; b < m; ++b )
        {
           char d = c[b];
           d ^= ((b%5==0)?'Y':(b%5==1)?'*':(b%5==2)?'=':(b%5==3)?'p':'|');
           c[b] = d;
        }
        return new String(c).intern();
    }

}

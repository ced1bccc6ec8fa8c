package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgTextLegendShapeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A specific implementation of a legend with line-wise text-output
 *
 */
public class cgTextLegend extends cgAbstractLegend{

    private static Font defaultFont = new Font( fromKeyedChars(toKeyedChars("")), Font.PLAIN, 12 );
    /**
     * if this is set true then a 3D shading for the text is enabled
     */
    private boolean shadowEnabled = true;
    /**
     * is related shadowEnabled and describes the shadow offset of the 3D shading
     */
    private int shadowOffset = 1;


    private String[] lines;
    private cgText text = null;
    private cgTextLegendShapeNode legendNode;
    private cgGraphicAttribute textAttribute = new cgGraphicAttribute();
    private static final String logMessage = fromKeyedChars( toKeyedChars( "" )  );

    /**
     * Builds a new legend
     * @param x x pos of the shape
     * @param y y pos of the shape
     * @param width width of the shape
     * @param height  height of the shape
     * @param orientation the orientation of the legend
     * @param lines each entry of the array will be printed at a line
     */
    public cgTextLegend( int x,
                        int y,
                        int width,
                        int height,
                        int orientation,
                        String[] lines ){
        super( x, y, width, height, orientation );
        this.lines = lines;
        textAttribute.setLineColor( Color.YELLOW );
        textAttribute.setFont( defaultFont );
    }

    /**
     * Enables you to set the text atributes in a general form
     * @param attribute
     */
    public void setTextAttribute( cgAttribute attribute ){
        textAttribute.setComposite( attribute.getComposite() );
        textAttribute.setFillColor( attribute.getLineColor() );
        textAttribute.setFillStyle( attribute.getFillStyle() );
        textAttribute.setFont( attribute.getFont() );
        textAttribute.setLineCap( attribute.getLineCap() );
        textAttribute.setLineColor( attribute.getLineColor() );
        textAttribute.setLineJoin( attribute.getLineJoin() );
        textAttribute.setLineStyle( attribute.getLineStyle() );
        textAttribute.setLineWidth( attribute.getLineWidth() );
        if( legendNode != null )
            legendNode.setTextAttribute( textAttribute );
    }

    /**
     * Enables a 3D shading for the text by setting the shadowEnabled variable
     * @param shading the visibility of the 3D shading
     */
    public void enable3DShading(boolean shading){
        shadowEnabled = shading;
        if( legendNode != null )
            legendNode.setTextShadowEnabled( shading );
    }

    /**
     * Defines the related shadow offset, as described at the shadowOffset variable
     * @param factor the used shadow offset
     */
    public void set3DShadingFactor( int factor ){
        shadowOffset = factor;
        if( legendNode != null )
            legendNode.setTextShadowOffset( factor );
    }

    @Override
    public void setLegendOrientation(int orientation) {
    }

    @Override
    public void setRectangle( cgRect rect ){
        if( legendNode != null ){
            legendNode.setRectangle( rect.x, rect.y, rect.width, rect.height );
        }
        super.setRectangle( rect );
    }

    @Override
    public cgNode getNode(){
        if( legendNode == null ){
            cg2DNodeFactory nodeFactory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            cgRect rect = getRectangle();
            legendNode = nodeFactory.createTextLegendNode( rect.x, rect.y, rect.width, rect.height, lines, shadowEnabled, shadowOffset );
            legendNode.rotate( getRotationAngle() );
            legendNode.setVisible( isVisible() );
            legendNode.setTextAttribute( textAttribute );
            legendNode.setAttribute( getAttribute() );
        }
        return legendNode;
    }

    @Override
    public void rotate( float angle ){
        if( legendNode != null )
            legendNode.rotate( angle );
        super.rotate( angle );
    }

    /**
     * Renders the text lines of the legend
     */
    @Override
    public void renderAdditionalShapes( cgShapeRenderer renderer, cgRect updateArea ){
        //some helper attributes
        double entryHeight;
        double freeArea;
        int i;

        //calc the new max ret height
        double recHeight = 0;
        cgRect bbox = getBoundingBox( renderer.getTransformation() );
        if( bbox == null )
            return;
        else
            recHeight = bbox.getHeight();
        double recWidth = bbox.getWidth();

        //calc the height of the text entries and the distance between the lines(change this variable from 4 to something else for changeing the distance
        double lineDistance = 4;
        int arrResLength = 0;
        if( lines != null )
            arrResLength = lines.length;
        entryHeight = (recHeight-(lineDistance*(arrResLength+1))) / arrResLength;
        //calc the free area in x direction -- lineDistance has to be changed if another distance between the text lines is required too
        freeArea = (recWidth - 2*lineDistance);

        if(entryHeight<0 || freeArea<0){
            Logger.getLogger( cgTextLegend.class.getName() ).log( Level.INFO, logMessage );
            return;
        }

        //calc the max used character count in all elements
        int maxStringLength = 0;
        for(i = 0; i < lines.length; i++){
            if(lines[i].length()>maxStringLength)
                maxStringLength=lines[i].length();
        }

        //calc the width for one character (the font size rises not up to the height!)
        double widthPerStringLength = freeArea/ (double) maxStringLength;

        int startX = (int) (bbox.getLeft()+lineDistance+(freeArea/2));

        int startY = (int) (bbox.getBottom()+lineDistance);
        //and show the text at the ret
        for(i = 0; i < lines.length; i++){
            text = new cgText( startX, 
                                startY+i*(entryHeight+lineDistance),
                                lines[i].length()*widthPerStringLength,
                                entryHeight,
                                0,
                                10,
                                lines[i],
                                false,
                                false);
            if(shadowEnabled){
                cgGraphicAttribute ta = textAttribute.duplicate();
                ta.setLineColor( Color.DARK_GRAY );
                text.setAttribute( ta );
                renderer.render( text, updateArea);
            }

            text.setAttribute(textAttribute);
            text.setAnchor( startX-shadowOffset, startY+i*(entryHeight+lineDistance)-shadowOffset);
            renderer.render(text, updateArea);
        }
    }

    private static char[] toKeyedChars( String in )
    {
       char[] chars = in.toCharArray();
       if ( chars.length == 1 )
       {
          chars[ 0 ] ^= '\u0007';
       }
       return chars;
    }

    private static String fromKeyedChars( final char[] c )
    {           
        for( int b = 0, m = c.length; b < m; ++b )
        {
           char d = c[b];
           d ^= ( ( b % 5 == 0 ) ? 'c': ( b % 5 == 1 ) ? '6'
         : ( b % 5 == 2 ) ? '\u0018': ( b % 5 == 3 ) ? 'i' : '\u0007' );
           c[ b ] = d;
        }
        return new String( c ).intern();
    }

}

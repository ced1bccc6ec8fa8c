/*
 * Builds a text label for one corner of a seismic view and keeps its size and text anchor in step
 * with the corner mode, the flipped flag and cgBaseSeismicView.singlePassFlag. The public
 * constructors chain down to one that stores thickness, corner mode and flip before it creates an
 * inner view, whose model picks the text position, anchor and angle once. Later, setLabelAttribute
 * resizes the view from the text length and font size, and setBounds moves the anchor against the
 * right or bottom edge. The inner view ignores changeSize and prints and exports itself directly.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPrinter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.io.IOException;

/**
 * Trace axis label displayed in a corner of a seismic view.
 */
public class cgCornerTraceAxisLabel extends cgLabel {

    // top axis orientation for corner type label
    public static final int LEFTTOP = 5;
    // bottom axis orientation for corner type label
    public static final int LEFTBOTTOM = 6;

    /**
     * Gap kept between the text and the label edge, used as the fixed x or y of the text and
     * subtracted from the width or height in setBounds.
     */
    private static final int anchorOffset = 8;

    /**
     * Estimated character width as a fraction of the font size; 10 characters at size 12 give 10 *
     * 12 * 0.7 = 84.
     */
    private static final double fontScale = 0.7;
    
    /**
     * Font size from the constructor, reused as the label's short dimension and as the height of
     * the transformation target.
     */
    private int thickness; 
    
    // mode from which the corner label is created
    private int cornerMode = cgSeismicImage.CG_SI_VERTICAL;

    /**
     * When true, anchors move to the right side of the text and setBounds pins the anchor near the
     * far edge.
     */
    private boolean flipped = false;

    public cgCornerTraceAxisLabel(String text_, int orientation_, int depth_, int offset_) {
        // Default font size of 15.
        this(text_, orientation_, 15, depth_, offset_);
    }

    public cgCornerTraceAxisLabel(String text, int orientation, int fontSize, int depth, int offset) {
        this(text, orientation, cgSeismicImage.CG_SI_VERTICAL, fontSize, depth, offset);
    }

    public cgCornerTraceAxisLabel(String text, int orientation, int whichCornerLabel, int fontSize, int depth, int offset) {
        this(text, orientation, whichCornerLabel, fontSize, depth, offset, false);
    }

    public cgCornerTraceAxisLabel(String text, int orientation, int whichCornerLabel, int fontSize, int depth, int offset, boolean changeAnchor) {

        setOrientation(orientation);
        this.thickness = fontSize;
        this.cornerMode = whichCornerLabel;
        this.flipped = changeAnchor;
        // Must come after the field assignments, because the inner model constructor reads
        // cornerMode and flipped; the view is always given LEFTTOP as its corner argument.
        setLabelViewComponent(new cgLabelView(text,orientation, fontSize,depth,offset,LEFTTOP));
        setView(getLabelViewComponent());

    }
    
    
    /**
     * @param attribute is the new attribute for the label
     */
    @Override
    public void setLabelAttribute(cgGraphicAttribute attribute) {

        String text = getLabelViewComponent()._model.getText();
        if (cornerMode == cgSeismicImage.CG_SI_VERTICAL) {
            // Vertical mode lays the text out horizontally: "Trace" at font size 12 gives 5 * 12 *
            // 0.7 = 42 wide and thickness tall.
            getLabelViewComponent().setPreferredSize(new Dimension((int) (text.length()
                    * attribute.getFont().getSize() * fontScale), thickness));
          
            if (cgBaseSeismicView.singlePassFlag == 0) {
                getLabelViewComponent().setLabelAttribute(attribute);
                getLabelViewComponent().repaint();
                return;
            }
        }
        // Reached in the other modes, and in vertical mode when singlePassFlag is nonzero; the
        // size swaps to thickness wide and the estimated text length tall.
        getLabelViewComponent().setPreferredSize(new Dimension(thickness, (int) (text.length() * attribute.getFont().getSize() * fontScale)));
        getLabelViewComponent().setLabelAttribute(attribute);
        getLabelViewComponent().repaint();

    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        cgLabelView.cgLabelModel model = ((cgCornerTraceAxisLabel.cgLabelView)
                getLabelViewComponent()).getLabelModel();

        // case for right side overhead corner label
        if (flipped&& (cornerMode == cgSeismicImage.CG_SI_VERTICAL)) {
            // Keeps the anchor anchorOffset from the right edge: a width of 120 puts anchor x at
            // 112, with y unchanged.
            model.setTextAnchor((double) width - anchorOffset, model.getTextAnchorY());
          if(cgBaseSeismicView.singlePassFlag==0){
                super.setBounds(x, y, width, height);
                return;
            }        
        // case for relocated label for left side corner label     
         } else if(( !flipped && cornerMode == cgSeismicImage.CG_SI_HORIZONTAL)){
            // Same rule on the vertical axis: a height of 200 puts anchor y at 192.
            model.setTextAnchor(model.getTextAnchorX(), (double) height - anchorOffset);
                
                    
                }        
        super.setBounds(x, y, width, height);        

    }
    
    
    
    
    @Override
    public void setPreferredSize(Dimension dimension) {
        getLabelViewComponent().setPreferredSize(dimension);
    }
    private class cgLabelView extends cgLabel.cgLabelView {        
             
        
        public cgLabelView(String text, int orientation, int thickness, int depth, int offset, int whichCornerLabel) {
            super();

            // Starts zero wide; setLabelAttribute later supplies the real width.
            this.setPreferredSize(new Dimension(0, thickness));
            this._ml = new cgRect(0.0, 0.0, 1.0, thickness);
            cgLabelView.cgLabelModel model = new cgLabelModel (_ml,text,orientation,thickness,depth,offset,whichCornerLabel);
            cgGraphicAttribute attribute = model._attr;
            model.setBoundingBox(_ml);
            cgRect destination = new cgRect(0.0, 0.0, attribute.getFont().getSize(), thickness);
            // Maps the model rectangle onto a font-size by thickness target; the model's
            // setLabelAttribute rebuilds it when the font changes.
            cgTransformation transformation = new cgTransformation(this._ml, destination);
            this.setMemberVariables(orientation, model, transformation, whichCornerLabel);
        }
        public cgLabelModel getLabelModel() {
            return (cgLabelModel) this._model;
        }

        private class cgLabelModel extends cgLabel.cgLabelView.cgLabelModel {
            
            
            public cgLabelModel(cgRect bb, String text, int orientation, int thickness, int depth, int offset, int whichCornerLabel) {
                super(bb, text, orientation,thickness,whichCornerLabel);
                double x,y,top,angle;
                int anchor;
                // Position past the edge by depth plus offset; depth 10 and offset 5 give 15 below
                // the top of bb.
                top =  bb.getTop() - (depth + offset);
               
                // Each break keeps the unrotated text chosen so far; falling out of the vertical
                // branch reaches the rotated case, which sets all four values again.
                computeShape: {
                    // CASE FOR LEFT OVERHEAD CORNER
                    if (cornerMode == cgSeismicImage.CG_SI_VERTICAL) {
                        angle = 0.0;
                        x = anchorOffset;
                        y = top;
                        anchor = cgText.CG_LEFTBOTTOM;

                        // LEFTBOTTOM puts the text below the bottom edge, hanging from its top;
                        // this case never reaches the rotated code, because the test after it
                        // always breaks.
                        if (orientation == cgCornerTraceAxisLabel.LEFTBOTTOM) {
                            y = bb.getBottom() + (depth + offset);
                            anchor = cgText.CG_LEFTTOP;
                            if (!flipped) {
                                break computeShape;
                            }
                            anchor = cgText.CG_RIGHTTOP;
                            if (cgBaseSeismicView.singlePassFlag == 0) {
                                break computeShape;
                            }
                        }
                        // Only a flipped LEFTTOP label goes on to the right-bottom anchor.
                        if (orientation != cgCornerTraceAxisLabel.LEFTTOP || !flipped) {
                            break computeShape;
                        }
                        anchor = cgText.CG_RIGHTBOTTOM;
                        if (cgBaseSeismicView.singlePassFlag == 0) {
                            break computeShape;
                        }
                    }
                    // CASE FOR ROTATED CORNER LABEL
                    angle = Math.toRadians(-90.0);
                    // Reached for every non-vertical mode, and in vertical mode only for a flipped
                    // LEFTTOP label while singlePassFlag is nonzero; the text turns -90 degrees,
                    // so x takes the offset position and y the fixed gap.
                    x = top;
                    y = anchorOffset;
                    anchor = cgText.CG_LEFTBOTTOM;
                    if (flipped) {
                        anchor = cgText.CG_RIGHTBOTTOM;
                    }
                }
                
                this.setLabelShape(new cgText(x, y, 0.0, 0.0, (float) angle, anchor, text, false, true));
               
            }

            @Override
            public void setLabelAttribute(cgGraphicAttribute attribute){
                super.setLabelAttribute(attribute);
                // New font size, new target width: font 12 with thickness 15 gives a 12 by 15
                // target.
                cgRect destination = new cgRect(0.0, 0.0, attribute.getFont().getSize(), cgCornerTraceAxisLabel.this.thickness);
                cgTransformation transformation = new cgTransformation(cgLabelView.this._ml, destination);
                cgLabelView.this.setTransformation(transformation);
                
            }

            @Override
            public double getTextAnchorX() {
                return super.getTextAnchorX();
            }

            @Override
            public double getTextAnchorY() {
                return super.getTextAnchorY();
            }

            @Override
            public void setTextAnchor(double anchorX, double anchorY) {
                super.setTextAnchor(anchorX, anchorY);
            }
            
        }

        /**
         * Left empty, so size changes only through setPreferredSize and setLabelAttribute.
         */
        @Override
        public void changeSize(int w, int h) {
        }

        @Override
        public void print(Graphics g, PageFormat pageFormat, int pageIndex, cgPrinter outputDevice) {
            
            // Renders with a newly constructed cgTransformation rather than the view's own.
            super.renderPage(g, pageFormat, pageIndex, outputDevice, new cgTransformation());
            
        }

        @Override
        public void exportContent( cgCGMEncoder encoder ) throws IOException
        {
            // The previous cursor is restored in the finally block, even when the encoder throws
            // an IOException.
            Cursor self = this.getCursor();
            this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
            try{
                encoder.exportContent( this );
            }finally{
                this.setCursor( self );
            }
        }
    }
}

/*
 * Builds colour-bar legends for a legend view from a colour-bar model, a title and three attribute
 * sets: background, labels and title. The constructor gives these defaults, a white background
 * fill and 12-point plain fonts named by fontName. The setters replace them for later legends.
 * Each createLegend call places one new cgColorBarLegend in the given rectangle and hands it the
 * attribute objects themselves, not copies.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractLegend;
import com.quavilio.jcarnac2d.model.shapes.cgColorBarLegend;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.gui.colorbar.cgColorBarModel;
import com.quavilio.jcarnac2d.view.cgLegendView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class cgColorBarLegendFactory implements cgLegendFactory {

    private cgColorBarModel colorBarModel;

    /**
     * Applied as the legend's own attribute; it starts with a white fill.
     */
    private cgGraphicAttribute legendBackgroundAttributes;
    
    private cgGraphicAttribute legendLabelsAttributes;
    
    private String legendTitle;
    
    private cgGraphicAttribute legendTitleAttributes;
    
    /**
     * Computed once when the class loads, by passing the chars of the literal through toChars and
     * then decode.
     */
    private static final String fontName = cgColorBarLegendFactory.decode(cgColorBarLegendFactory.toChars(""));

    public cgColorBarLegendFactory(cgColorBarModel colorBarModel, String legendTitle) {
        this.colorBarModel = colorBarModel;
        this.legendTitle = legendTitle;


        // Each attribute set is created separately, so changing the title font does not change the
        // label font.
        this.legendBackgroundAttributes = new cgGraphicAttribute();
        legendBackgroundAttributes.setFillColor(Color.WHITE);
        this.legendLabelsAttributes = new cgGraphicAttribute();
        legendLabelsAttributes.setFont( new Font(fontName, Font.PLAIN, 12));
        this.legendTitleAttributes = new cgGraphicAttribute();
        legendTitleAttributes.setFont( new Font(fontName, Font.PLAIN, 12));
        
    }

    public cgColorBarModel getColorBarModel() {
        return colorBarModel;
    }

    public void setColorBarModel(cgColorBarModel colorBarModel) {
        this.colorBarModel = colorBarModel;
    }

    public String getLegendTitle() {
        return legendTitle;
    }

    public void setLegendTitle(String legendTitle) {
        this.legendTitle = legendTitle;
    }

    public cgGraphicAttribute getLegendTitleAttributes() {
        return legendTitleAttributes;
    }

    public void setLegendTitleAttributes(cgGraphicAttribute legendTitleAttributes) {
        this.legendTitleAttributes = legendTitleAttributes;
    }

    
    public cgGraphicAttribute getLegendBackgroundAttributes() {
        return legendBackgroundAttributes;
    }

    public void setLegendBackgroundAttributes(cgGraphicAttribute legendBackgroundAttributes) {
        this.legendBackgroundAttributes = legendBackgroundAttributes;
    }
    
    public cgGraphicAttribute getLegendLabelsAttributes(){
        return legendLabelsAttributes;
    }

    public void setLegendLabelsAttributes(cgGraphicAttribute legendLabelsAttributes) {
        this.legendLabelsAttributes = legendLabelsAttributes;
    }
    
    @Override
    public cgAbstractLegend createLegend(cgLegendView view, cgRect rect) {
        Dimension wsz = view.getSize();
        int scale = 102;
        
        // A rectangle wider than it is tall is drawn horizontally, using 102 when its top lies
        // below the middle of the view's height and 101 otherwise. For example, in a 400×300 view,
        // a rectangle at y=200 that is 200 wide and 20 high gives 102, because 200 > 150. A
        // rectangle as tall as or taller than it is wide uses 104 when its left edge lies right of
        // the view's middle and 103 otherwise.
        if (rect.getWidth() > rect.getHeight()) {  // draw it horizontally
          if (rect.y > wsz.getHeight() / 2) {
              scale = 102;
          }else {
                scale = 101;
          }
         } else { // draw it vertically
          if (rect.x > wsz.getWidth() / 2) {
              scale = 104;
          }else {
              scale = 103;
          }
         }

        // The rectangle's double coordinates are truncated to ints for the legend.
        cgAbstractLegend legend = new cgColorBarLegend((int) rect.x, (int) rect.y, (int) rect.getWidth(), (int) rect.getHeight(),
                1, scale, this.legendLabelsAttributes, legendTitle, colorBarModel);

        legend.setAttribute(legendBackgroundAttributes);
        ((cgColorBarLegend)legend).setLegendTitleAttribute(legendTitleAttributes);
        
        return legend;
    }

    /**
     * Returns the string's chars as an array; only when there is exactly one char is it XORed with
     * 99 before decode sees it.
     */
    private static char[] toChars(String cs) {
        String s = cs;
        char[] chars = s.toCharArray();
        if(chars.length == 1){

            chars[0] ^= 99;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index mod 5, cycling through 20, 125, 7, 53
     * and 99, then interns the resulting string.
     */
    private static String decode(char[] chars) {
        
            for(int i = 0, length = chars.length; length > i; ++i) {
                switch(i % 5) {
                   case 0:
                       chars[i] ^= 20;
                       break;
                   case 1:
                       chars[i] ^= 125;
                       break;
                   case 2:
                       chars[i] ^= 7;
                       break;
                   case 3:
                       chars[i] ^= 53;
                       break;
                   default:

                       chars[i] ^= 99;
                }

            }

            return new String(chars).intern();
    }

}

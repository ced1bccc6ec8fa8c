/*
 * A line-only attribute that holds colour, style and width and caches a java.awt Stroke, while
 * always reporting fill style 2. getStroke builds the stroke on its first call from the style,
 * with round caps and joins and a miter limit of 1, and the style and width setters clear it so
 * the next call rebuilds it. Setters report changes through the inherited isNotify and
 * attributeChanged.
 */
package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.event.cgEventCreator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Provides a line attribute.
 */
public class cgLineAttribute extends cgAbstractAttribute  {
	
	/**
	 * The constructor body overwrites all three initial values, so these defaults never survive
	 * construction.
	 */
	private Color lineColor = new Color(0,0,0);
	private int lineStyle = 1;
	private float lineWidth = 1f;
	private Stroke stroke = null;
	
	public cgLineAttribute(Color line_col,int line_sty,float line_w){
		this.lineColor = line_col;
		this.lineStyle = line_sty;
		this.lineWidth = line_w;				
	}
	
	public cgLineAttribute(Color line_col){
		// Defaults to solid style 1 and width 1.
		this(line_col,1,1);
	}
		
	public Color getLineColor(){
		return this.lineColor;
	}
	
	public int getLineStyle(){
		return this.lineStyle;
	}
	
	public float getLineWidth(){
		return this.lineWidth;
	}
	
	public int getFillStyle() {
		// Fixed at 2 whatever else is set; no setter changes it.
		return 2;
	}
	
	/**
	 * Dash lengths here are fixed, not scaled by the width: style 3 at width 4 still gives dashes
	 * of {5,5}. A style outside 1 to 6 leaves the stroke null.
	 */
	public Stroke getStroke() {				
		if (stroke == null) 
		{
			// Reads the static loopGuard of cgGraphicAttribute; because each branch matches a
			// different style, its value does not change the stroke produced.
			boolean LG = cgGraphicAttribute.loopGuard;
		    if ((lineStyle == 1)) 
		    {
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f);
			if (!LG) return stroke;
		    }
		    if ((lineStyle == 2)) {
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f);
			if (!LG) return stroke;
		    }
		    if ((lineStyle == 4)) {
			float dash[] = { 1f, 5f };
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, dash, 0f);
			if (!LG) return stroke;
		    }
		    if ((lineStyle == 3)) {
			float dash[] = { 5f, 5f };
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, dash, 0f);
			if (!LG) return stroke;    
		    }
		    if ((lineStyle == 5)) {
			float dash[] = { 5f, 5f, 1f, 5f  };
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, dash, 0f);
			if (!LG) return stroke;
		    }
		    if ((lineStyle == 6)) 
		    {
			float dash[] = { 5f,5f, 1f, 5f, 1f, 5f };
			stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f,dash,0f);
		    }
		}
		return stroke;
	}
	
	public void setLineColor(Color line_col){
		this.lineColor = line_col;
		// The colour is not part of the stroke, so the cached stroke is kept.
		if (this.isNotify()){
			this.attributeChanged(
					cgEventCreator.createAttributeStrokChangedEvent(this,line_col));
		}
	}
	
	public void setLineStyle(int line_sty){
		this.lineStyle = line_sty;
		this.stroke = null;
		if (this.isNotify()){
			this.attributeChanged(
					cgEventCreator.createAttributeStrokChangedEvent(this,null));
		}
	}	
	
	public void setLineWidth(float line_w){
		this.stroke = null;
		this.lineWidth = line_w;
		if (this.isNotify()){
			this.attributeChanged(
					cgEventCreator.createAttributeStrokChangedEvent(this,null));
		}
	}
	    
}

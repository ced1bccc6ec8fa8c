package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.Color;
import java.awt.Paint;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The base implementation of  cgAttributePalette for usage.  
 */
public class cgBaseAttributePalette implements cgAttributePalette {

   /* The attributes we manage. */
	private Hashtable<Object, cgAttribute> attributes;
	
	/**
	 * Creates a new attribute palette.
	 */
	public cgBaseAttributePalette() {
		/* Create one list with all the attributes. */
		attributes = new Hashtable<Object, cgAttribute>();
	}

	/**
	 * Finds one attribute based on the line color, line stile and line width.
	 * The boolean determines if we should search for one cgGraphicAttribute,
	 * a cgAbstractAttribute or both. 
	 * @param color The line color.
	 * @param lineStyle The line style.
	 * @param lineWidth The line width.
	 * @param graphicOnly The type to serach for.
	 * @return The attribute found or null.
	 */
	public cgAttribute findAttribute(Color color, int lineStyle, float lineWidth, boolean graphicOnly) {
		/* Read the loop guard flag. */
		boolean loopGuard = cgGraphicAttribute.loopGuard;
		/* Walk through the list of attributes. */
		for(Enumeration<cgAttribute> elements = attributes.elements(); elements.hasMoreElements();) {
			/* Get each attribute from the list. */
			cgAttribute attribute = elements.nextElement();
			/* Check if we have to consider this attribute. */
			if (!graphicOnly || (attribute instanceof cgGraphicAttribute || loopGuard)) {
				if (((attribute.getLineColor() != null && attribute.getLineColor().equals(color)) || color == null && attribute.getLineColor() == null) &&
					(attribute.getLineStyle()) == lineStyle &&
					(attribute.getLineWidth()) == lineWidth &&
					(attribute.getFillStyle()) == 2) {
					/* Return the attribute. */
					return attribute;
				}
			}
		}
		/* No attribute found. */
		return null;
	}

	/**
	 * Checks if this palette has an attribute.
	 * @param attribute The cgAttribute to check for existence.
	 * @return Returns if the attribute exists.
	 */
	public boolean hasAttribute(cgAttribute attribute) {
		/* Initialize the loop guard variable. */		
		boolean loopGuard = cgGraphicAttribute.loopGuard;
		/* Walk through the list of attributes. */
		for(Enumeration<cgAttribute> elements = attributes.elements(); elements.hasMoreElements(); ) {
			/* Get the current element. */
			cgAttribute element = elements.nextElement();
			/* Compare elements. */
			if (element == attribute) {
				/* Match found, return the attribute. */
				return true;
			}
			if (loopGuard) break;
		}
		/* No attribute found. */
		return false;
	}

	/**
	 * Finds one attribute based on the fill color and the fill style.
	 * The boolean determines if we should search for one cgGraphicAttribute,
	 * a cgAbstractAttribute or both. 
	 * @param color The fill color.
	 * @param fillStyle The fill style.
	 * @param graphicOnly The type to serach for.
	 * @return The attribute found or null.
	 */
	public cgAttribute findAttribute(Paint color, int fillStyle, boolean graphicOnly) {
		/* Read the loop guard flag. */
		boolean loopGuard = cgGraphicAttribute.loopGuard;
		/* Walk through the list of attributes. */
		for(Enumeration<cgAttribute> elements = attributes.elements(); elements.hasMoreElements();) {
			/* Get each attribute from the list. */
			cgAttribute attribute = elements.nextElement();
			/* Check if we have to consider this attribute. */
			if (!graphicOnly || (attribute instanceof cgGraphicAttribute || loopGuard)) {
				if (((attribute.getFillColor() != null && attribute.getFillColor().equals(color)) || color == null && attribute.getFillColor() == null) &&
					(attribute.getFillStyle()) == fillStyle &&
					(attribute.getLineStyle()) == 2) {
					/* Return the attribute. */
					return attribute;
				}
			}
		}
		/* No attribute found. */
		return null;
	}
	
	/**
	 * Finds or creates one attribute based on the line color, line stile and line width.
	 * The boolean determines if we should search for one cgGraphicAttribute,
	 * a cgAbstractAttribute or both.  
	 * @param color The line color.
	 * @param lineStyle The line style.
	 * @param lineWidth The line width. 
	 * @param graphicOnly The type to serach for.
	 * @return The attribute found or created.
	 */
	public cgAttribute findOrCreateAttribute(Color color, int lineStyle, float lineWidth, boolean graphicOnly) {
		/* Attempt to find the specified attribute .*/
		cgAttribute attribute = findAttribute(color, lineStyle, lineWidth, graphicOnly);
		/* Check if we found the attribute. */
		if (attribute != null) {
			/* Return the attribute. */
			return attribute;
		}
		/* Create the attribute. */
		if (!graphicOnly) {
			/* Create a new readonly attribute. */
			attribute = new cgLineReadonlyAttribute(color, lineStyle, lineWidth);
			if (!cgGraphicAttribute.loopGuard) {
				/* Add the attribute to the list. */
				addAttribute(attribute, attribute);
				/* Return the new attribute. */
				return attribute;
			}
		}
		/* Create the editable attribute. */
		attribute = new cgGraphicAttribute();
		/* Set the attibute's properties. */
		attribute.setLineColor(color);
		attribute.setLineStyle(lineStyle);
		attribute.setLineWidth(lineWidth);
		attribute.setFillStyle(2);
		/* Add the attribute to the list. */
		addAttribute(attribute, attribute);
		/* Return the new attribute. */
		return attribute;
	}

	/**
	 * Finds or creates one attribute based on the fill color and the fill style. 
	 * The boolean determines if we should search for one cgGraphicAttribute,
	 * a cgAbstractAttribute or both. 
	 * @param color The fill color.
	 * @param fillStyle The fill style. 
	 * @param graphicOnly The type to serach for.
	 * @return The attribute found or created.
	 */
	public cgAttribute findOrCreateAttribute(Paint color, int fillStyle, boolean graphicOnly) {
		/* Attempt to find the specified attribute .*/
		cgAttribute attribute = findAttribute(color, fillStyle, graphicOnly);
		/* Check if we found the attribute. */
		if (attribute != null) {
			/* Return the attribute. */
			return attribute;
		}
		/* Create the attribute. */
		if (!graphicOnly) {
			/* Create a new readonly attribute. */
			attribute = new cgFillReadonlyAttribute(color, fillStyle);
			if (!cgGraphicAttribute.loopGuard) {
				/* Add the attribute to the list. */
				addAttribute(attribute, attribute);
				/* Return the new attribute. */
				return attribute;
			}
		}
		/* Create the editable attribute. */
		attribute = new cgGraphicAttribute();
		/* Set the attibute's properties. */
		attribute.setFillColor(color);
		attribute.setFillStyle(fillStyle);
		attribute.setLineStyle(2);
		/* Add the attribute to the list. */
		addAttribute(attribute, attribute);
		/* Return the new attribute. */
		return attribute;
	}
	
	/**
	 * Adds an attribute to the palette.
	 * @param key The attribute key.
	 * @param attribute The attribute.
	 */
	public void addAttribute(Object key, cgAttribute attribute) {
		/* Add the new attribute. */
		attributes.put(key, attribute);
	}

	/**
	 * Removes an attribute from the palette.
	 * @param key The attribute key.
	 */
	public void removeAttribute(Object key) {
		/* Remove the specified attribute. */
		attributes.remove(key);
	}
	
	/**
	 * Returns one attribute from the palette.
	 * @param key The attribute key.
	 * @return The attribute stored with the specified key.
	 */
	public cgAttribute getAttribute(Object key) {
		/* Return the specified attribute. */
		return attributes.get(key);
	}
	
	/**
	 * Creates and returns an iterator over the elements in this palette.
	 * @return An iterator over the elements in this palette.
	 */
	public Iterator<cgAttribute> iterator() {
		/* Return the list of attributes. */
		return attributes.values().iterator();
	}
	
}

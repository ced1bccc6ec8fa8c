/*
 * A chain of key-value style maps in which a lookup falls back to the parent when the key is
 * absent. union returns a new child of this style holding copies of another style's own entries.
 * Those entries therefore override this style, while every other key still resolves through this
 * style and its ancestors.
 */
package com.quavilio.jcarnac2d.model.svg;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Style class.
 */
public final class Style {

	private Hashtable<String, Object> values = new Hashtable<String, Object>();

	private Style parent;

	public Style() {
	}

	public Style(Style pParent) {
		parent = pParent;
	}

	public Style getParent() {
		return parent;
	}

	/**
	 * Returns the live table, so changes made through it alter this style directly.
	 */
	public Hashtable<String, Object> getStyles() {
		return values;
	}

	/**
	 * The table holds both lexemes and element styles, so the getter must match the stored type or
	 * the cast throws ClassCastException.
	 */
	public CSSLexeme get(String pKey) {
		CSSLexeme lexeme = (CSSLexeme) values.get(pKey);
		if (lexeme == null && parent != null) {
			return parent.get(pKey);
		}
		return lexeme;
	}

	public ElementStyle getElement(String pKey) {
		ElementStyle elementStyle = (ElementStyle) values.get(pKey);
		if (elementStyle == null && parent != null) {
			return parent.getElement(pKey);
		}
		return elementStyle;
	}

	public void put(String pKey, Object pResourceKey) {
		values.put(pKey, pResourceKey);
	}

	/**
	 * Copies only pStyle's own entries, not those inherited from its parents, and overwrites keys
	 * this style already has.
	 */
	protected void _union(Style pStyle) {
		Map.Entry<String, Object> entry;
		Iterator<Entry<String, Object>> it = pStyle.values.entrySet().iterator();
		while (it.hasNext()) {
			entry = it.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Never returns this; a null argument yields an empty child that resolves everything through
	 * this style.
	 */
	public Style union(Style pStyle) {
		if (pStyle == null) {
			return new Style(this);
		} else {
			Style result = new Style(this);
			if (pStyle != null) {
				result._union(pStyle);
			}
			return result;
		}
	}

	@Override
	public String toString() {
		Map.Entry<String, Object> entry;
		Iterator<Entry<String, Object>> it = values.entrySet().iterator();
		StringBuffer buffer = new StringBuffer();
		while (it.hasNext()) {
			entry = it.next();
			buffer.append(entry.getKey().toString());
			buffer.append(":");
			buffer.append(entry.getValue().toString());
			buffer.append(";");
		}
		return buffer.toString();
	}

	/**
	 * Empties only this level; parent styles keep their entries.
	 */
	public void clear() {
		values.clear();
	}
}

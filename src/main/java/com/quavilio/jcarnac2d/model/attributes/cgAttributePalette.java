/*
 * Declares a keyed store of cgAttribute objects: callers add, look up and remove attributes under
 * any Object key, and can iterate over all stored attributes.
 */
package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.util.Iterator;

/**
 * A store of attributes under keys.
 */
public interface cgAttributePalette {

	public void addAttribute(Object key, cgAttribute attribute);

	public void removeAttribute(Object key);

	public cgAttribute getAttribute(Object key);

	public Iterator<cgAttribute> iterator();
}

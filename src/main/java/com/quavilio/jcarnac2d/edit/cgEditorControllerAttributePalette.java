/*
 * Maps keys to cgAttribute objects in a Hashtable, pre-filled with three entries: a black line
 * attribute of width 1 under RUBBER_BAND, a yellow fill under HANDLE and a red fill under VERTEX.
 * The three key strings are computed at class load by XOR helpers like those in
 * cgEditorController, with different constants. Entries can be added, replaced or removed
 * afterwards.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgAttributePalette;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A palette of attributes used by cgEditorController.
 */
public class cgEditorControllerAttributePalette
    implements cgAttributePalette
{
    public final static String RUBBER_BAND =
        decodeString(toMaskedChars(""));

    public final static String HANDLE =
        decodeString(toMaskedChars(""));

    public final static String VERTEX =
        decodeString(toMaskedChars(""));

    /**
     * As a Hashtable, it throws NullPointerException on a null key, or on a null attribute passed
     * to put.
     */
    private Hashtable<Object, cgAttribute> attributes;
    
    public cgEditorControllerAttributePalette()
    {
        attributes = new Hashtable<Object, cgAttribute>();

        cgAttribute a1 = new cgGraphicAttribute();
        cgAttribute a2 = new cgGraphicAttribute();
        cgAttribute a3 = new cgGraphicAttribute();

        a1.setLineColor(Color.black);
        a1.setLineWidth(1.0F);
        a1.setLineStyle(4);
        a1.setFillStyle(2);
        
        a2.setFillColor(Color.yellow);
        a3.setFillColor(Color.red);

        addAttribute(RUBBER_BAND, a1);
        addAttribute(HANDLE, a2);
        addAttribute(VERTEX, a3);
    }
    
    /**
     * Replaces any attribute already stored under an equal key.
     */
    public void addAttribute(Object key, cgAttribute attr)
    {
        attributes.put(key, attr);
    }
    
    public void removeAttribute(Object key)
    {
        attributes.remove(key);
    }
    
    /**
     * Values come out in the table's own order, not in insertion order.
     */
    public Iterator<cgAttribute> iterator()
    {
        return attributes.values().iterator();
    }

    /**
     * Returns null for a key with no entry.
     */
    public cgAttribute getAttribute(Object key)
    {
        return attributes.get(key);
    }

    private static char[] toMaskedChars(String str)
    {
        char[] charArray = str.toCharArray();

        // Only a one-character input is changed; other lengths pass through as they are.
        if (charArray.length == 1) {
            charArray[0] ^= 60;
        }

        return charArray;
    }

    private static String decodeString(char[] charArray)
    {
        // Each character is XORed with a constant chosen by its position modulo 5; the result is
        // interned.
        for(int i = 0, l = charArray.length; i < l; ++i) {
            switch(i % 5) {
            case 0: charArray[i] ^= 5; break;
            case 1: charArray[i] ^= 63; break;
            case 2: charArray[i] ^= 65; break;
            case 3: charArray[i] ^= 104; break;
            default: charArray[i] ^= 60; break;
            }
        }

        return new String(charArray).intern();
    }
}

/*
 * Supplies JavaBeans introspection metadata for cgAbstractShape. getPropertyDescriptors builds
 * eight property descriptors whose property and accessor names come from the static encodedStrings
 * table; one is marked preferred and uses cgAttributePropertyEditor, and five are hidden.
 * getAdditionalBeanInfo chains to the Introspector's BeanInfo for the superclass. getIcon loads
 * images whose names were registered through the static setIconName. encodedStrings is filled once
 * during class initialization, by passing each literal through toCharsXor and then decodeString,
 * so it is ready before any instance method reads it.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.attribute.cgAttributePropertyEditor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgAbstractShapeBeanInfo extends SimpleBeanInfo {

    /**
     * The bean class being described; its superclass is what getAdditionalBeanInfo introspects.
     */
    private Class<?> beanClass = cgAbstractShape.class;
    /**
     * Icon names are static, so one setIconName call affects every instance; a null name means
     * getIcon returns null for that kind.
     */
    private static String iconName16Color ;
    private static String iconName32Color ;
    private static String iconName16Mono ;
    private static String iconName32Mono ;

    public cgAbstractShapeBeanInfo() {
    }

    /**
     * Each descriptor pairs a property name with a read-method name and a write-method name on
     * beanClass, and passing null for one of them makes the property write-only or read-only. If
     * any constructor throws IntrospectionException, for example because a named accessor does not
     * exist, the warning is logged and null is returned instead of a partial array. Under the
     * BeanInfo contract, null tells the Introspector to fall back to reflection.
     */
    public PropertyDescriptor[] getPropertyDescriptors(){
        PropertyDescriptor properties[] = null;
        try {
            PropertyDescriptor attribute = new PropertyDescriptor(encodedStrings[11],beanClass,encodedStrings[16],encodedStrings[10]); // NOI18N
            // This is the only descriptor given a custom editor, and setPreferred flags it for
            // prominent display in property sheets.
            attribute.setPropertyEditorClass(cgAttributePropertyEditor.class);
            attribute.setPreferred(true);
            PropertyDescriptor hiddenGetter = new PropertyDescriptor(encodedStrings[20],beanClass,encodedStrings[18],null); // NOI18N
            // Hidden descriptors stay available to the Introspector but are meant to be left out
            // of property editors.
            hiddenGetter.setHidden(true);
            PropertyDescriptor hiddenSetter = new PropertyDescriptor(encodedStrings[7],beanClass,null,encodedStrings[0]); // NOI18N
            hiddenSetter.setHidden(true);
            PropertyDescriptor secondHiddenGetter = new PropertyDescriptor(encodedStrings[13],beanClass,encodedStrings[14],null); // NOI18N
            secondHiddenGetter.setHidden(true);
            PropertyDescriptor hiddenReadWrite = new PropertyDescriptor(encodedStrings[6],beanClass,encodedStrings[19],encodedStrings[9]); // NOI18N
            hiddenReadWrite.setHidden(true);
            PropertyDescriptor thirdHiddenGetter = new PropertyDescriptor(encodedStrings[8],beanClass,encodedStrings[3],null); // NOI18N
            thirdHiddenGetter.setHidden(true);
            PropertyDescriptor firstReadWrite = new PropertyDescriptor(encodedStrings[4],beanClass,encodedStrings[5],encodedStrings[2]); // NOI18N
            PropertyDescriptor secondReadWrite = new PropertyDescriptor(encodedStrings[17],beanClass,encodedStrings[12],encodedStrings[1]); // NOI18N
            // Array order is the order in which callers receive the descriptors.
            properties = new PropertyDescriptor[]{attribute,hiddenGetter,hiddenSetter,secondHiddenGetter,hiddenReadWrite,thirdHiddenGetter,firstReadWrite,secondReadWrite};
        } catch(IntrospectionException ex) {
            Logger.getLogger(cgAbstractShapeBeanInfo.class.getName()).log(Level.WARNING,encodedStrings[15],ex);
        }
        return properties;
    }

    /**
     * Maps each of the four BeanInfo icon kinds to its stored name and loads it through
     * SimpleBeanInfo.loadImage, which resolves the name as a resource relative to this class. An
     * unset name or an unrecognised kind yields null.
     */
    public Image getIcon(int iconKind){
        switch( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                return (iconName16Color != null) ? loadImage(iconName16Color) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return (iconName32Color != null) ? loadImage(iconName32Color) : null;
            case BeanInfo.ICON_MONO_16x16:
                return (iconName16Mono != null) ? loadImage(iconName16Mono) : null;
            case BeanInfo.ICON_MONO_32x32:
                return (iconName32Mono != null) ? loadImage(iconName32Mono) : null;
        }
        return null;
    }

    /**
     * Stores the name for one icon kind. When cgCommonShape.flowFlag is false, each case breaks
     * after its own assignment. When it is true, the switch falls through, so every later kind in
     * the order color 16, color 32, mono 16, mono 32 receives the same name. An unrecognised kind
     * changes nothing.
     */
    public static void setIconName(int iconKind,String iconName){
        switch( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                iconName16Color = iconName;
                if(!cgCommonShape.flowFlag) break;
            case BeanInfo.ICON_COLOR_32x32:
                iconName32Color = iconName;
                if(!cgCommonShape.flowFlag) break;
            case BeanInfo.ICON_MONO_16x16:
                iconName16Mono = iconName;
                if(!cgCommonShape.flowFlag) break;
            case BeanInfo.ICON_MONO_32x32:
                iconName32Mono = iconName;
                break;
        }
    }

    /**
     * Returning the superclass BeanInfo lets the Introspector merge inherited properties, with
     * descriptors defined here taking precedence. On IntrospectionException the warning is logged
     * and null means no additional info.
     */
    public BeanInfo[] getAdditionalBeanInfo(){
        Class superclass = beanClass.getSuperclass();
        try{
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[]{superBeanInfo};
        }catch(IntrospectionException ex){
            Logger.getLogger(cgAbstractShapeBeanInfo.class.getName()).log(Level.WARNING,encodedStrings[21],ex);
            return null;
        }
    }

    /**
     * Built during static initialization in declaration order; the 22 entries are referenced by
     * index from the descriptor code and as log messages, so reordering them changes which name
     * each index yields.
     */
    private static final String[] encodedStrings = new String[] {
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor("")),
        decodeString(toCharsXor(""))
    };

    /**
     * Converts the string to a char array; only a single-character input has its one char XOR'd
     * with 0x1E before decodeString runs.
     */
    private static char[] toCharsXor(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x1E;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key cycled by index modulo 5, so position 5 reuses
     * the key of position 0. The result is interned, so equal results share one String instance.
     */
    private static String decodeString(final char[] aChars) {
        char[] keys = new char[] {102,8,101,112,30};
        for (int i = 0, n = aChars.length; i < n; i++) {
            final char aChar = aChars[i];
            final char key = keys[i % 5];
            aChars[i] = (char)(aChar ^ key);
        }
        return new String(aChars).intern();
    }

}

/*
 * Creates JDomMementos that all use one element name and record the persistable's runtime class in
 * a type attribute, so JDomMemento.restoreFrom can later load that class. wrap turns an existing
 * element into a memento for reading with this factory attached. The no-argument constructor uses
 * a default name computed when the class loads.
 */
package com.quavilio.util.persistance.xml;

import com.quavilio.util.persistance.Memento;
import com.quavilio.util.persistance.MementoFactory;
import com.quavilio.util.persistance.Persistable;

import org.jdom.Element;

class JDomMementoFactory implements MementoFactory
{
    private String elementName;
    
    public JDomMementoFactory(String elementName)
    {
        this.elementName=elementName;
    }

    public JDomMementoFactory()
    {
        this(defaultName);
    }
    
    /**
     * Uses p.getClass(), so the stored type is the runtime subclass, not the declared type; a null
     * p throws here. Each memento keeps this factory so its children are built the same way.
     */
    public Memento createMemento(Persistable p) {
        return new JDomMemento(elementName,p.getClass(),this);
    }

    /**
     * Used to read an existing element, such as the root of a parsed document, with this factory
     * attached so restored children can save and nest further.
     */
    JDomMemento wrap(Element element)
    {
        return new JDomMemento(element,this);
    }

    private static final String defaultName;
    
    static
    {
        defaultName=
            unscramble(scramble(""));    
    }
    
    /**
     * Changes a character only when the input has exactly one.
     */
    private static char[] scramble(String text)
    {
        char[] chars=text.toCharArray();
        if(chars.length==1)
            chars[0]^=124;
        return chars;
    }
    
    /**
     * XORs each character with a key chosen by its index modulo 5 and interns the result.
     */
    private static String unscramble(char[] chars)
    {
        for(int i=0,length=chars.length;i<length;i++)
        {
            switch(i%5)
            {
                case 1:
                    chars[i]=
                        (char)(chars[i]^68);
                    break;
                case 0:
                    chars[i]=
                        (char)(chars[i]^108);
                    
                    break;
                case 3:
                    chars[i]=
                        (char)(chars[i]^12);
                    
                    break;
                case 2:
                    chars[i]=
                        (char)(chars[i]^117);
                    
                    break;
                default:
                    chars[i]=
                        (char)(chars[i]^124);
                    
                    break;
            }
        }
        return new String(chars).intern();
    }
}

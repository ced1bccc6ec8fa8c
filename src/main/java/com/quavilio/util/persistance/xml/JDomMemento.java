/*
 * Stores a Persistable's state in a JDOM Element. Saved children are nested elements whose type
 * attribute holds the class name, and restoring loads that class reflectively and calls its
 * constructor that takes a Memento. The factory field is passed on to children so that
 * Persistable.save and nested mementos produce JDomMementos. Typed getters convert attribute text
 * and wrap conversion failures in PersistanceException.
 */
package com.quavilio.util.persistance.xml;

import com.quavilio.util.persistance.Memento;
import com.quavilio.util.persistance.MementoFactory;
import com.quavilio.util.persistance.Persistable;
import com.quavilio.util.persistance.PersistanceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

class JDomMemento implements Memento
{
    private Element element;

    /**
     * Leaves factory null and sets no type attribute.
     */
    JDomMemento(String elementName)
    {
        element=new Element(elementName);
    }

    /**
     * Wraps an existing element for reading, sharing the given factory.
     */
    JDomMemento(Element e,MementoFactory factory_)
    {
        this.element=e;
        this.factory=factory_;
    }

    JDomMemento(String elementName,Class<?>c,JDomMementoFactory factory_) {
        this.factory=factory_;
        element = new Element(elementName);
        element.setAttribute(typeAttribute,c.getName());
    }

    /**
     * A null value is skipped, so any attribute already stored under that name stays unchanged.
     */
    public void setAttribute(String name,String value)
    {
        if(value!=null)
        {
            element.setAttribute(name,value);
        }
    }

    /**
     * p.save must return a JDomMemento, or the cast fails. For a null p, an empty element with no
     * type attribute is added, and restoreFrom later returns null for it.
     */
    public void saveChild(String name,Persistable p) throws PersistanceException
    {
        JDomMemento child=null;
        if(p!=null)
        {
            child=(JDomMemento)p.save(factory);
        }
        else
        {
            child=new JDomMemento(name);
        }
        // The factory names every element it creates the same way, so the child is renamed to the
        // slot name that restoreChild looks up.
        child.renameElement(name);
        element.addContent(child.getElement());
    }

    private void renameElement(String name)
    {
        element.setName(name);
    }

    public Persistable restoreChild(String name) throws PersistanceException
    {
        // getChild returns the first child with this name, so a second save under the same name
        // cannot be restored by name.
        Element child=element.getChild(name);
        if(child==null)
        {
            throw new PersistanceException(strings[2]+name+strings[1]);
        }
        return restoreFrom(child);
    }
    
    /**
     * An element without a type attribute yields null. Otherwise the class named in it must
     * declare a constructor taking a Memento; setAccessible lets that constructor be non-public.
     * Every reflection failure is wrapped in PersistanceException, and a missing constructor adds
     * the class name to the message.
     */
    private Persistable restoreFrom(Element e) throws PersistanceException
    {
    	String className=null;
    	try
    	{
	        if(e.getAttribute(typeAttribute)==null)
	        {
	        	return null;
	        }
	        className=e.getAttribute(typeAttribute).getValue();
	        Class<?> c=Class.forName(className);
	        Constructor constructor=c.getDeclaredConstructor(new Class[]{Memento.class});
	        constructor.setAccessible(true);
	        return (Persistable)constructor.newInstance(new Object[]{new JDomMemento(e,factory)});
    	}
        catch(InvocationTargetException invocationTargetException) {
            throw new PersistanceException(strings[3],invocationTargetException);
        } catch(IllegalArgumentException illegalArgumentException) {
            throw new PersistanceException(strings[3],illegalArgumentException);            
        }        
        catch(IllegalAccessException illegalAccessException) {
            throw new PersistanceException(strings[3],illegalAccessException);            
        }
        catch(InstantiationException instantiationException) {
            throw new PersistanceException(strings[3],instantiationException);            
        }		
		catch(SecurityException securityException)
		{
            throw new PersistanceException(strings[3],securityException);            			
		}
        catch(ClassNotFoundException classNotFoundException) {
            throw new PersistanceException(strings[3],classNotFoundException);            			                    
        }
        catch(NoSuchMethodException noSuchMethodException) {
            throw new PersistanceException(strings[4]+className,noSuchMethodException);            			                    
        }
    }

    /**
     * The attribute must exist; only a failed conversion of its text is wrapped in
     * PersistanceException. The same holds for the other numeric getters.
     */
    public boolean getBooleanAttribute(String name) throws PersistanceException
    {
        try {
            return element.getAttribute(name).getBooleanValue();
        } catch(DataConversionException e) {
            throw new
                PersistanceException(strings[0]+name,e);
        }
    }

    /**
     * Unlike the typed getters, a missing attribute returns null instead of failing.
     */
    public String getStringAttribute(String name)
    {
        Attribute attribute=element.getAttribute(name);
        if(attribute!=null)
        {
            return attribute.getValue();
        }
        return null;
    }

    public double getDoubleAttribute(String name) throws PersistanceException
    {
        try {
            return element.getAttribute(name).getDoubleValue();
        } catch(DataConversionException e) {
            throw new PersistanceException(strings[0]+name,e);
        }
    }

    public int getIntegerAttribute(String name) throws PersistanceException
    {
        try {
            return element.getAttribute(name).getIntValue();
        } catch(DataConversionException e) {
            throw new 
                PersistanceException(strings[0]+name,e);
        }
    }

    public float getFloatAttribute(String name) throws PersistanceException
    {
        try {
            return element.getAttribute(name).getFloatValue();
        } catch(DataConversionException e) {
            throw new PersistanceException(strings[0]+name,e);
        }
    }

    public long getLongAttribute(String name) throws PersistanceException
    {
        try {
            return element.getAttribute(name).getLongValue();
        } catch(DataConversionException e) {
            throw new PersistanceException(strings[0]+name,e);
        }
    }

    /**
     * Restores the object this memento itself describes, using the type attribute of its own
     * element.
     */
    public Persistable restore() throws PersistanceException
    {
        return restoreFrom(element);
    }

    public boolean hasAttribute(String name)
    {
        return element.getAttribute(name)!=null;
    }

    public boolean hasChild(String name)
    {
        return element.getChild(name)!=null;
    }

    /**
     * Returns null when there is no such child; otherwise wraps the first matching child with the
     * same factory.
     */
    public Memento getChildMemento(String name) {
        if(!hasChild(name)) {
            return null;
        }
        return new JDomMemento(element.getChild(name),factory);
    }

    Element getElement()
    {
        return element;
    }

    private MementoFactory factory;

    /**
     * Name of the attribute that records the saved object's class; it is set in the static block
     * below.
     */
    private static final String typeAttribute;

    private static final String strings[] = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };
    
    static
    {
        typeAttribute=
            unscramble(scramble(""));
    }
        
    /**
     * Changes a character only when the input has exactly one.
     */
    private static char[] scramble(String text)
    {
        char[] chars=text.toCharArray();
        if(chars.length==1)
            chars[0]^=36;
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
                        (char)(chars[i]^37);
                    break;
                case 0:
                    chars[i]=
                        (char)(chars[i]^111);
                    
                    break;
                case 3:
                    chars[i]=
                        (char)(chars[i]^73);
                    
                    break;
                case 2:
                    chars[i]=
                        (char)(chars[i]^69);
                    
                    break;
                default:
                    chars[i]=
                        (char)(chars[i]^36);
                    
                    break;
            }
        }
        return new String(chars).intern();
    }
}

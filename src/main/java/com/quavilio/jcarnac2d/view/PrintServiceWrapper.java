package com.quavilio.jcarnac2d.view;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

//-------------------------------------------------------------------------------------

/**
 * The PrintServiceWrapper class is the wrapper of PrintService class and implements all methods of PrintService interface.
 */

class PrintServiceWrapper implements PrintService
{
	private PrintService ps;
	
	private static final String logMessage = PrintServiceWrapper.decodeToString(PrintServiceWrapper.toCharArrayXor(""));
	
	//---------------------------------------------------------------------------------
	
	/**
	 * Create a new PrintServiceWrapper.
	 * @param service The PrintService to wrap.
	 */
	
	public PrintServiceWrapper(PrintService service)
	{
		ps = service;
	}
	
	/**
	 * Adds a listener for PrintServiceAttributeEvents on this PrintService.
	 * @param listener To inform when changes occurs.
	 */
		
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		ps.addPrintServiceAttributeListener(listener);
	}
		
	/**
	 * Creates a new DocPrintJob for supplying print data to the print service.
	 * @return The DocPrinJob.
	 */
		
	public DocPrintJob createPrintJob()
	{
		return ps.createPrintJob();
	}
		
	/**
	 * Gets the value of the single specified attribute that this print service supports for the specified job configuration. 
	 * @param category Specified supported attribute.
	 * @return the value of the specified supported attribute.
	 */		
		
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		return ps.getAttribute(category);
	}
		
	/**
	 * Returns a set of PrintServiceAttributes that reports the current state of this print service.
	 * @return the current state of print service.
	 */		
		
	public PrintServiceAttributeSet getAttributes()
	{
		return ps.getAttributes();
	}
	
	/**
	 * Returns the default attribute value of the specified category for the PrintService.
	 * @param category specified category.
	 * @return the default attribute value of the specified category for the PrintService.
	 */		
	
	public Object getDefaultAttributeValue( Class<? extends Attribute> category)
	{
		return ps.getDefaultAttributeValue(category);
	}
	
	/**
	 * Get the name of the print service.
	 * @return Name of the print service.
	 */

	public String getName()
	{
		return ps.getName();
	}
	
	/**
	 * Provides access to UIs for this print service.
	 * @return The UIs for the print service.
	 */

	public ServiceUIFactory getServiceUIFactory()
	{
		return ps.getServiceUIFactory();
	}
	
	/**
	 * Determines the printing attribute's categories that this print service supports
	 * @return the printing attribute's categories.
	 */
	
	public Class<?>[] getSupportedAttributeCategories()
	{
		return ps.getSupportedAttributeCategories();
	}

	/**
	 * Determines the printing attribute's category value that this print service supports.
	 * @return the printing attribute's category value.
	 */
		
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
	{
		return ps.getSupportedAttributeValues(category, flavor, attributes);
	}
	
	/**
	 * Determine the doc flavors this print service supports.
	 * @return The doc flavors the print service supports.
	 */

	public DocFlavor[] getSupportedDocFlavors()
	{
		return ps.getSupportedDocFlavors();
	}

	/**
	 * Determine the printing attributes that this print service does not support.
	 * @return The printing attributes that this print service does not support.
	 */

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return ps.getUnsupportedAttributes(flavor, attributes);
	}
	
	/**
	 * Returns whether this print service can reliable determine the printing attribute's category value it supports. 
	 * @return True if category Attribute is supported.
	 */		

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		return ps.isAttributeCategorySupported(category);
	}	
	
	/**
	 * Returns whether this print service can reliable determine the printing attribute's category value it supports for the specified job configuration.
	 * @return True if category Attribute is supported.
	 */	
	
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
	{
		try
		{
			return ps.isAttributeValueSupported(attrval, flavor, attributes);
		}
		catch(NullPointerException e)
		{
			Logger.getLogger(cgPrinter.class.getName()).log(Level.SEVERE, PrintServiceWrapper.logMessage);
			
			return false;
		}
	}
	
	/**
	 * Determine if this print service supports the specified doc flavor.
	 * @return true if this print service supports the specified doc flavor.
	 */

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return ps.isDocFlavorSupported(flavor);
	}
		
	/**
	 * Removes a listener for PrintServiceAttributeEvents on this PrintService.
	 */

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		ps.removePrintServiceAttributeListener(listener);
	}
	
	//---------------------------------------------------------------------------------
		
		private static char[] toCharArrayXor(String s)
		{
			char[] c = s.toCharArray();
			
			if(c.length == 1) c[0]^=(char)36;
			
			return c;
		}
		
		private static String decodeToString(char[] s)
		{
			char[] c = new char[(s.length)];
			for(int i = 0;i < s.length;i++)
			{
				int key = 0;
				switch(i%5)
				{
					case 0: key = 79; break;
					case 1: key = 102; break;
					case 2: key = 114; break;
					case 3: key = 59; break;
					default: key = 36; 
				}
				c[i] = (char)(s[i]^key); 
			}
			return (new String(c)).intern();
		}
}

package com.quavilio.jcarnac2d.view;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

//-------------------------------------------------------------------------------------
/**
 * The StreamPrintServiceWrapper class is the wrapper of StreamPrintService class and implements methods of StreamPrintService interface.
 */

class StreamPrintServiceWrapper extends StreamPrintService
{
	private StreamPrintService sps;
	
	private static final String logMessage = StreamPrintServiceWrapper.decodeToString(StreamPrintServiceWrapper.toCharArrayXor(""));
	
	//---------------------------------------------------------------------------------
	
	/**
	 * Create a new StreamPrintServiceWrapper.
	 * @param service The StreamPrintService to wrap.
	 */
	
	public StreamPrintServiceWrapper(StreamPrintService service)
	{
		super(service.getOutputStream());
		sps = service;
	}

	/**
	 * Adds a listener for PrintServiceAttributeEvents on this StreamPrintService.
	 * @param listener To inform when changes occurs.
	 */
		
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		sps.addPrintServiceAttributeListener(listener);
	}
		
	/**
	 * Creates a new DocPrintJob for supplying print data to the print service.
	 * @return The DocPrinJob.
	 */
		
	public DocPrintJob createPrintJob()
	{
		return sps.createPrintJob();
	}
		
	/**
	 * Gets the value of the single specified attribute that this print service supports for the specified job configuration. 
	 * @param category Specified supported attribute.
	 * @return the value of the specified supported attribute.
	 */		
		
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		return sps.getAttribute(category);
	}
		
	/**
	 * Returns a set of PrintServiceAttributes that reports the current state of this print service.
	 * @return the current state of print service.
	 */		
		
	public PrintServiceAttributeSet getAttributes()
	{
		return sps.getAttributes();
	}
	
	/**
	 * Returns the default attribute value of the specified category for the PrintService.
	 * @param category specified category.
	 * @return the default attribute value of the specified category for the PrintService.
	 */		
	
	public Object getDefaultAttributeValue( Class<? extends Attribute> category)
	{
		return sps.getDefaultAttributeValue(category);
	}

	/**
	 * Get the name of the print service.
	 * @return Name of the print service.
	 */

	public String getName()
	{
		return sps.getName();
	}
	
	/**
	 * Provides access to UIs for this print service.
	 * @return The UIs for the print service.
	 */

	public ServiceUIFactory getServiceUIFactory()
	{
		return sps.getServiceUIFactory();
	}
	
	/**
	 * Determines the printing attribute's categories that this print service supports
	 * @return the printing attribute's categories.
	 */
	
	public Class<?>[] getSupportedAttributeCategories()
	{
		return sps.getSupportedAttributeCategories();
	}

	/**
	 * Determines the printing attribute's category value that this print service supports.
	 * @return the printing attribute's category value.
	 */
		
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
	{
		return sps.getSupportedAttributeValues(category, flavor, attributes);
	}
	
	/**
	 * Determine the doc flavors this print service supports.
	 * @return The doc flavors the print service supports.
	 */

	public DocFlavor[] getSupportedDocFlavors()
	{
		return sps.getSupportedDocFlavors();
	}

	/**
	 * Determine the printing attributes that this print service does not support.
	 * @return The printing attributes that this print service does not support.
	 */

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return sps.getUnsupportedAttributes(flavor, attributes);
	}
	
	/**
	 * Returns whether this print service can reliable determine the printing attribute's category value it supports. 
	 * @return True if category Attribute is supported.
	 */		

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		return sps.isAttributeCategorySupported(category);
	}	
	
	/**
	 * Returns whether this print service can reliable determine the printing attribute's category value it supports for the specified job configuration.
	 * @return True if category Attribute is supported.
	 */	
	
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
	{
		try
		{
			return sps.isAttributeValueSupported(attrval, flavor, attributes);
		}
		catch(NullPointerException e)
		{
			Logger.getLogger(cgPrinter.class.getName()).log(Level.SEVERE, StreamPrintServiceWrapper.logMessage);
			return false;
		}
	}
	
	/**
	 * Determine if this print service supports the specified doc flavor.
	 * @return true if this print service supports the specified doc flavor.
	 */

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return sps.isDocFlavorSupported(flavor);
	}
		
	/**
	 * Removes a listener for PrintServiceAttributeEvents on this StreamPrintService.
	 */

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		sps.removePrintServiceAttributeListener(listener);
	}
	
	@Override
	public void dispose()
	{
		sps.dispose();
	}

	@Override
	public boolean isDisposed()
	{
		return sps.isDisposed();
	}

	@Override
	public String getOutputFormat()
	{
		return sps.getOutputFormat();
	}
	
	//---------------------------------------------------------------------------------
	
	private static char[] toCharArrayXor(String s)
	{
		char[] c = s.toCharArray();
		
		if(c.length == 1) c[0]^=(char)90;
		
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
					case 0: key = 48; break;
					case 1: key = 87; break;
					case 2: key = 127; break;
					case 3: key = 119; break;
					default: key = 90; 
				}
				c[i] = (char)(s[i]^key); 
			}
			return (new String(c)).intern();
	}
}

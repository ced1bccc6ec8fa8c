package com.quavilio.jcarnac2d.view;

import javax.print.MultiDocPrintJob;
import javax.print.MultiDocPrintService;

//-------------------------------------------------------------------------------------

/**
 * The MultiDocPrintServiceWrapper class is the wrapper of MultiDocPrintService class and implements all methods of MultiDocPrintService interface.
 */

class MultiDocPrintServiceWrapper extends PrintServiceWrapper implements MultiDocPrintService
{
	private MultiDocPrintService ps;
	
	//---------------------------------------------------------------------------------
	
	/**
	 * Create a new MultiDocPrintServiceWrapper.
	 * @param service The MultiDocPrintService to wrap.
	 */
	
	public MultiDocPrintServiceWrapper(MultiDocPrintService service)
	{
		super(service);
		ps = service;
	}
	
	/**
	 * Factory method to create a MultiDocPrintJob to print a multidoc print job.
	 * @return The MultiDocPrintJob object.
	 * @see MultiDocPrintJob.
	 */
		
	public MultiDocPrintJob createMultiDocPrintJob()
	{
		return ps.createMultiDocPrintJob();
	}
}

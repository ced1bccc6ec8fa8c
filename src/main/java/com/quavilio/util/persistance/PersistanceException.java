/*
 * Unchecked exception raised by the persistence code; its constructors carry a message, a cause or
 * both.
 */
package com.quavilio.util.persistance;

public class PersistanceException  extends RuntimeException
{    
	
	public PersistanceException(String s)
	{
		super(s);
	}
	
	
    public PersistanceException(String s, Exception  e)
    {
        super(s,e);
    }    
    
    public PersistanceException(Exception  e)
    {
        super(e);
    }
    
    public static boolean enabled;

    private static final long serialVersionUID = 6904414368892175680L;
    
}

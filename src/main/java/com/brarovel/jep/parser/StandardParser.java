/*
 * Wraps a JccParser that reads a Reader into a node tree, collecting the parser's error messages
 * in a shared list and turning them into one com.brarovel.jep.ParseException. init must run before
 * parse, because it stores the Jep instance and creates the error list that parse, restart and
 * continueParse all use.
 */
package com.brarovel.jep.parser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Parser;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

/** Standard implementation of {@link Parser} 
 * This sets up the JccParser and handles any errors.
 *
 */
public class StandardParser implements Parser {

	private static final long serialVersionUID = 300L;
	private JccParser p;
	private Jep jep;
	private ArrayList<String> errorList;
	
	/**
	 * Creates the underlying JccParser.
	 */
	public StandardParser() {
		p = new JccParser(new StringReader(""));
	}
	
	@Override
	public void init(Jep jep) {
		this.jep = jep; 
		this.errorList = new ArrayList<String>();
	}
	
	@Override
	public Node parse(Reader reader) throws com.brarovel.jep.ParseException
	{
		Node nde = null;
    	// Clearing first keeps messages from an earlier parse out of this one's result.
    	errorList.clear();
    	try {
			nde =  p.parseStream(reader, jep,errorList);
		} catch (ParseException e) {
			errorList.add(e.getMessage());
		} 
    	
    	// Any collected message causes the tree to be discarded, even if parseStream returned one.
    	if(errorList.isEmpty()) return nde;
    	
		// Build the exception message from the collected error messages
    	String exMsg="";
		// Each message ends with a newline, so errors "a" and "b" give "a\nb\n".
		for(Iterator<String> stIt = errorList.iterator();stIt.hasNext();) {
			exMsg +=  stIt.next() + "\n";
		}
		throw new com.brarovel.jep.ParseException(exMsg);
    	}

	public void restart(Reader reader) {
		p.restart(reader, jep,errorList);
	}

	public Node continueParse() throws com.brarovel.jep.ParseException
	{
		try {
			return p.continueParse();
		} catch (ParseException e) {
    		// Only the message is carried over into the public exception type.
    		throw new com.brarovel.jep.ParseException(e.getMessage());
		}
	}
	
	

}

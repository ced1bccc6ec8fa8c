package com.brarovel.jep;

import com.brarovel.jep.parser.Node;

import java.io.Reader;

/**
 * Provides methods for creating Parsers for Jep.
 **/
public interface Parser extends JepComponent {

	public abstract void init(Jep j);
	
	/**
	 * Returns the topmost node of the expression tree.
	 */
	public abstract Node parse(Reader r) throws ParseException;

	/**
	 * Prepares the parser to parse a new line of input. This method should be
	 * called before calling continueParse
	 */
	public abstract void restart(Reader r);

	/**
	 * Reads from the reader set by restart, whereas parse takes its own reader.
	 */
	public abstract Node continueParse() throws ParseException;

}

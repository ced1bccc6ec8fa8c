package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

/** Matches grammar constructs on the token stream.
 * Is responsible for assembling the node trees.
 *
 */
public interface GrammarMatcher {
	
	/** Initialises the grammar matcher.
	 * Called when attached to the parser.
	 * @param jep Jep object being used for the parse. 
	 */
	public void init(Jep jep);
	
	/**Attempts a match and pre-builds the part of a parse tree if found.
	 * @param it iterator to match against.
	 *  No updates should be performed to it until a 
	 *  sucessful match is found. 
	 *  @param gp the grammar parser to allow recursive calls
	 *  in to the parser.
	 * @return A node if suceessful, or null if unable to match. 
	 * @throws ParseException
	 */
	public Node match(Lookahead2Iterator<Token> it, GrammarParser gp) throws ParseException;
	
	
}

package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;

/** Matches a specific tokens in the input stream.
 * 
 * Token matching is separate from the grammar matching
 * as it is atempted at the start of each new token.
 * 
 * Also null can be returned by the matcher to indicate
 * that this is not a valid lexical token.
 * Null can also be returned if the lexical token is to 
 * be discarded (e.g. white space).
 * 
 *
 */
public interface TokenMatcher {
	/** Initialises the token matcher.
	 * Called once on initialisation.
	 * May be used to initialise any static arrays, etc.
	 */
	void init(Jep jep);
	
	/** Attempts to match a token against the input.
	 * Returns null to indicate no match or if token is to be discarded.
	 * @param str The string to attempt to match against.
	 * @return A token  if a match was found or null to indicate no match or discarded 
	 */
    Token match(String str);
}

package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.ArrayList;
import java.util.List;

/** Matches a fixed set of tokens (e.g. symbols)
 * in the input stream.
 * 
 * 
 *
 */
public class SymbolTokenMatcher implements TokenMatcher {
	
	List<SymbolToken> tokens = new ArrayList<SymbolToken>();

	/** Matches against the known symbols and
	 *  returns the token if found. */
	public Token match(String str) {
		// The first symbol in insertion order wins, so a longer symbol must be added before any
		// shorter symbol it starts with, e.g. '<=' before '<'.
		for (Token t : tokens) {		
			if(str.startsWith(t.getSource())) return t;
		}
		return null;
	}
	
	/** Adds a token to the list.
	 * @param token token to add to list
	 * @return see java.util.Collection.add
	 */
	public boolean add(SymbolToken token) {
		return tokens.add(token);
	}

	public void init(Jep jep) {	}
	
}

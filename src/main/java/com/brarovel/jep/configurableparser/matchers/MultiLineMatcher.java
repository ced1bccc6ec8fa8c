/*
 * Uses the start matcher to detect the start of a multi-line token, then hands the end and
 * complete matchers to a MultiLineToken for the rest. init passes the Jep object on to all three
 * matchers.
 */
package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.MultiLineToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/** Class to match multi-line tokens. 
 * Uses the endMatcher to read lines until a match is found.
 *
 */
public class MultiLineMatcher implements TokenMatcher {

	TokenMatcher startMatcher;
	TokenMatcher endMatcher;
	TokenBuilder completeMatcher;
	
	public MultiLineMatcher(TokenMatcher startMatcher, TokenMatcher endMatcher,
			TokenBuilder completeMatcher) {
		super();
		this.startMatcher = startMatcher;
		this.endMatcher = endMatcher;
		this.completeMatcher = completeMatcher;
	}


	public Token match(String str) {
		Token token = startMatcher.match(str);
		if(token!=null) {
			// The start matcher's token only serves as a test, and the new token holds the whole
			// input string rather than just the matched part.
			token = new MultiLineToken(str, endMatcher, completeMatcher);
			return token;
		}
		else {
			return null;
		}
	}

	public void init(Jep jep) {
		startMatcher.init(jep);
		endMatcher.init(jep);
		completeMatcher.init(jep);
	}

}

package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/** Token matcher to match semicolon terminator.
 * 
 *
 */
public class TerminatorTokenMatcher extends RegExpTokenMatcher {

	public TerminatorTokenMatcher(Pattern pattern) {
		super(pattern);
	}
	
	public TerminatorTokenMatcher(String regexp) {
		super(regexp);
	}
	
	@Override
	public Token buildToken(String source) {
		return new TerminatorToken(source);
	}
	
	/** Returns a matcher to match the semi-colon terminator. */ 
	public static TerminatorTokenMatcher SemiColonTerminalMatcher() {
		// Matches one ';' per call, so ';;' yields two terminator tokens.
		return new TerminatorTokenMatcher(";");
	}

	public void init(Jep jep) {
		// Nothing to initialise 
	}
	
	

}

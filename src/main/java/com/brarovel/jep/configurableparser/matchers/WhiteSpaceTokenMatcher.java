package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.configurableparser.tokens.WhiteSpaceToken;

import java.util.regex.Pattern;

/** Token matcher for white-space.
 * Defines a token of one or more white space characters (space, newline etc).
 * The exact specification of white space can vary with the application.
 * 
 *
 */
public class WhiteSpaceTokenMatcher extends RegExpTokenMatcher {
	
	public WhiteSpaceTokenMatcher(String regexp) {
		super(regexp);
	}
	
	public WhiteSpaceTokenMatcher(Pattern pattern) {
		super(pattern);
	}
	
	public Token buildToken(String source) {
		// Returns a token rather than null, so white space is not discarded at this stage.
		return new WhiteSpaceToken(source);
	}

	/** Returns a token matcher which matches any white space chars
	 * as defined in the java regular expressions.
	 * i.e. space, tab, newline, and return.
	 */
	public static WhiteSpaceTokenMatcher defaultWhiteSpaceTokenMatcher() {
		// '\s+' takes the whole run, so a mix of spaces, tabs and newlines is one token. \s does
		// not include non-breaking spaces.
		return new WhiteSpaceTokenMatcher("\\s+");
	}
	
	public void init(Jep jep) {
		// initialisation not needed
	}
	
	

}

package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.tokens.FunctionToken;
import com.brarovel.jep.configurableparser.tokens.IdentifierToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/** Matches an identifier (i.e. a variable name).
 * The exact specification of a identifier can vary with the application.
 * 
 * Strings that start with a number or other invalid characters should be dissregarded.
 * This class should not handle symbols or reserved words.
 *
 */
public class IdentifierTokenMatcher extends RegExpTokenMatcher {

	public IdentifierTokenMatcher(Pattern pattern) {
		super(pattern);
	}
	
	public IdentifierTokenMatcher(String regexp) {
		super(regexp);
	}
	
	/**
	 * Set by init, and buildToken reads it, so init must run before any match.
	 */
	FunctionTable ft;
	
	public void init(Jep jep) {
		this.ft = jep.getFunctionTable();
	}
	
	/** Override builder to return either an identifier or
	 * a function.
	 */
	public Token buildToken(String source) {
		// check to see if we have a function
		PostfixMathCommandI pfmc = ft.getFunction(source);
		// Every name found in the function table becomes a function token, so a variable cannot be
		// tokenised under a function's name.
		if(pfmc == null) {
			// no function of that name
			//  create an identifier node
			return new IdentifierToken(source);
		}
		else {
			return new FunctionToken(source, pfmc);
		}
	}
	
	/** Returns a token matcher which matches any identifier starting
	 * with an underscore or letter and followed by underscores, letters or digits.
	 */
	public static IdentifierTokenMatcher basicIndetifierMatcher()
	{
		// \w covers letters, digits and underscore, so 'x1_y' matches whole while '1x' does not
		// match at all.
		return new IdentifierTokenMatcher("[a-zA-Z_]\\w*");
	}
	
	/** Returns a token matcher which matches any identifier starting
	 * with an underscore or letter and followed by underscores, letters,
	 * digits or '.'.
	 */
	public static IdentifierTokenMatcher dottedIndetifierMatcher()
	{
		// Dots may follow the first character, so 'a.b.c' is one identifier, but a leading dot is
		// not allowed.
		return new IdentifierTokenMatcher("[a-zA-Z_][\\w\\.]*");
	}
	
}

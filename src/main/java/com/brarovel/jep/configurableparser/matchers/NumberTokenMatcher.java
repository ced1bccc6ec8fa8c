package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.NumberToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/** Matches a number.
 * The exact specification of a number can vary with the application.
 * For example the form of the exponent.
 * 
 * Single dot "." is not a valid number.
 *
 */
public class NumberTokenMatcher extends RegExpTokenMatcher {

	public NumberTokenMatcher(Pattern pattern) {
		super(pattern);
	}
	
	public NumberTokenMatcher(String regexp) {
		super(regexp);
	}
	
	NumberFactory nf;
	
	/** Override builder to return a number token */
	@Override
	public Token buildToken(String source) {
		try {
			// A ParseException from the number factory becomes null, so the text is reported as no
			// number rather than as an error.
			return new NumberToken(source,nf.createNumber(source));
		} catch (ParseException e) {
			return null;
		}
	}

	public void init(Jep jep) {
		this.nf = jep.getNumberFactory();
	}
	
	/**
	 * Creates a matcher which matches numbers of the form 
	 * 1, 1.1, 1., or  .1
	 * @return
	 */
	public static NumberTokenMatcher defaultNumberTokenMatcher() {
		// The first alternative is tried first, so '1.5' and '1.' match whole, while '.' alone
		// matches nothing.
		return new NumberTokenMatcher("(\\d+\\.?\\d*)|(\\.\\d+)");
	}
	
	/** 
	 * Creates a matcher which matches numbers with an optional exponent
	 * as in 1234, 3.1415 1.e10, 0.01 or 1e-5.
	 * @return
	 */
    public static NumberTokenMatcher exponentNumberTokenMatcher() {
	// The exponent group is optional and needs at least one digit, so '1e-5' is one token but in
	// '1e' only '1' matches.
	return new NumberTokenMatcher("((\\d+\\.?\\d*)|(\\.\\d+))(?:[eE][+-]?\\d+)?");
    }

}

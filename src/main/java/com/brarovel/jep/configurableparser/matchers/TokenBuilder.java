package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * A token matcher that can also build its token from a given text, as a
 * multi-line matcher needs once the whole text is read.
 */
public interface TokenBuilder extends TokenMatcher {

	/**
	 * Builds the token for the text.
	 * @param source the text of the token
	 * @return the token
	 */
	public Token buildToken(String source);
}

/*
 * Token marking a terminator; it overrides none of the Token queries.
 */
package com.brarovel.jep.configurableparser.tokens;

public class TerminatorToken extends Token {
	
	public TerminatorToken(String image) {
		super(image);
	}
	
}

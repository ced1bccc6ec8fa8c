/*
 * Collects a token that spans several lines: the first image starts a buffer, each append adds a
 * newline and the next line, and getCompleteToken passes the joined text to the builder.
 */
package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.matchers.TokenBuilder;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;

public class MultiLineToken extends Token implements TokenMatcher{
	TokenMatcher endMatcher;
	TokenBuilder completeMatcher;
	Token res;
	String buffer;
	public MultiLineToken(String image, TokenMatcher endMatcher, TokenBuilder completeMatcher) {
		super(image);
		this.buffer = image;
		this.endMatcher = endMatcher;
		this.completeMatcher = completeMatcher;
	}
	
	public Token match(String input) {
		return endMatcher.match(input);
	}
	
	public void append(String image) {
		buffer += '\n'+image;
	}
	
	public Token getCompleteToken() {
		return completeMatcher.buildToken(buffer);
	}
	
	public void init(Jep j) {
		
	}
}

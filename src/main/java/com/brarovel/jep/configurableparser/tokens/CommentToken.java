/*
 * Token for comment text; it reports isComment as true.
 */
package com.brarovel.jep.configurableparser.tokens;

public class CommentToken extends Token {
	public CommentToken(String source) {
		super(source);
	}
	@Override
	public boolean isComment() {
		return true;
	}
}

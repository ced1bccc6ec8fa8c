package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Token matcher which uses a regular expression to determine the match
 * The regular expression needs to match the start of the remaining text.
 * 
 *
 */
public abstract class RegExpTokenMatcher implements TokenBuilder {
	
	Pattern pattern;
	
	public RegExpTokenMatcher(Pattern pattern) {
		super();
		this.pattern = pattern;
	}

	public RegExpTokenMatcher(String regexp) {
		super();
		this.pattern = Pattern.compile(regexp);
	}

	/**
	 * Match against a token.
	 * @return the token built from the matched string or null for no match
	 */
	public Token match(String str) {
		Matcher matcher = pattern.matcher(str);
		// lookingAt anchors at the start of str but not at the end, so only the matched prefix
		// becomes the token and the rest is left for the next match.
		if(matcher.lookingAt()) {
			// buildToken may itself return null, as NumberTokenMatcher does when the factory
			// rejects the text, and that null is passed straight back.
			return buildToken(matcher.group());
		}
		return null;
	}

	/** Cretes an instance of the appropriate token for this type
	 * using the source string as the source of its content.
	 * Called by match when a match occurs.
	 * @param source string to use to create the token.
	 * @return token 
	 */
	public abstract Token buildToken(String source);

}

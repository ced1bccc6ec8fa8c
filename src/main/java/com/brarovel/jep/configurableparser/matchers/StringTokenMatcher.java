package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.StringToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Matches a string.
 */
public class StringTokenMatcher extends RegExpTokenMatcher {

	char delim;

	/**
	 * @param pattern
	 * @param delim charcter to insert as delimiter in encapuslated constant
	 */
	public StringTokenMatcher(Pattern pattern, char delim) {
		super(pattern);
		this.delim = delim;
	}

	public StringTokenMatcher(String regexp) {
		super(regexp);
	}

	/** Match against a token.
	 * @return the string token or null for no match
	 */
	@Override
	public Token match(String str) {
		Matcher matcher = pattern.matcher(str);
		if(matcher.lookingAt()) {
			// Group 1 is the text inside the quotes; group() with the quotes is kept as the raw
			// source.
			String val = matcher.group(1);
			// Only backslash-escaped double quotes are unescaped; other backslash sequences stay
			// as written, in single-quoted strings too.
			val = val.replace("\\\"", "\"");
			return buildToken(matcher.group(),val);
		}
		return null;
	}
	
	private Token buildToken(String raw, String value) {
		return new StringToken(raw,value,delim);
	}


	/** Create a string token matcher with input in double quotes
	 * @return
	 */
	public static StringTokenMatcher doubleQuoteStringMatcher() {
		// The body allows any character but a quote or backslash, plus backslash pairs, so an
		// escaped quote does not end the string.
		return new StringTokenMatcher(Pattern.compile("\"([^\"\\\\]*(\\\\.[^\"\\\\]*)*)\""),'"');
	}
	
	/** Create a string token matcher with input in single quotes
	 * @return
	 */
	public static StringTokenMatcher singleQuoteStringMatcher() {
		return new StringTokenMatcher(Pattern.compile("'([^'\\\\]*(\\\\.[^'\\\\]*)*)'"),'\'');
	}

	/** Throws an UnsupportedOperationException.
	 * Use buildToken(raw,value).
	 */
	@Override
	public Token buildToken(String source) {
		// match never calls this, since a string token needs both the raw text and the unescaped
		// value.
		throw new UnsupportedOperationException("Attempt to call buildToken.");
	}

	public void init(Jep jep) {
		// Nothing to initialise
	}	
}

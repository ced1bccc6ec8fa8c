package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.CommentToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/** Parses a comment. */
public class CommentTokenMatcher extends RegExpTokenMatcher {

	public CommentTokenMatcher(String regexp) {
		super(regexp);
	}
	public CommentTokenMatcher(Pattern pattern) {
		super(pattern);
	}

	public void init(Jep jep) {
	}

	
	/** Creates a comment token given a string source.
	 * Overide in subclass to translate values.
	 * @param source string to encapsulate.
	 * @return 
	 */
	public Token buildToken(String source) {
		return new CommentToken(source);
	}
	
	/**  Represents slash-star comments in the style of c, c++, java etc.
	 * Does not allow nesting.
	 * @return
	 */
	public static CommentTokenMatcher slashStarCommentMatcher() {
		Pattern pattern = Pattern.compile("/\\*.*?\\*/",Pattern.DOTALL);
		return new CommentTokenMatcher(pattern);
	}

	/**  Represents slash-star comments in the style of c, c++, java etc.
	 * Does not allow nesting.
	 * @return
	 */
	public static MultiLineMatcher multiLineSlashStarCommentMatcher() {
		// Start, end and body matchers are split so a comment can run over several input lines;
		// the start pattern needs no closing star-slash.
		CommentTokenMatcher startMatcher = new CommentTokenMatcher("/\\*.*");
		// Without DOTALL the '.' stops at a line break, and the reluctant '.*?' stops at the first
		// star-slash on the line.
		CommentTokenMatcher endMatcher = new CommentTokenMatcher(".*?\\*/");
		// Passed as the TokenBuilder for the complete comment; an empty pattern gives an empty
		// match on any text.
		CommentTokenMatcher allMatcher = new CommentTokenMatcher("");
		return new MultiLineMatcher(startMatcher, endMatcher, allMatcher);
	}

	
	/** Represents slash-slash comments in the style of c, c++, java etc.
	 *  
	 * @return
	 */
	public static CommentTokenMatcher slashSlashCommentMatcher() {
		// '$' without MULTILINE matches only at the end of the string passed in, or before a final
		// line break, and '.' cannot cross a line break.
		Pattern pattern = Pattern.compile("//.*$");
		return new CommentTokenMatcher(pattern);
	}

	/**  Represents hash comments in the style of perl*
	 * @return
	 */
	public static CommentTokenMatcher hashCommentMatcher() {
		// Same end-of-text rule as the slash-slash matcher.
		Pattern pattern = Pattern.compile("#.*$");
		return new CommentTokenMatcher(pattern);
	}

	
}

package com.brarovel.jep.configurableparser;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;

/**
 * The parser a {@link com.brarovel.jep.configurableparser.matchers.GrammarMatcher}
 * calls back into to read the expressions inside the construct it matches.
 */
public interface GrammarParser {

	/**
	 * Parses an expression from the current position up to the first token
	 * that cannot continue it, such as a closing bracket or a comma.
	 * @return the root node of the expression
	 */
	public Node parseSubExpression() throws ParseException;
}

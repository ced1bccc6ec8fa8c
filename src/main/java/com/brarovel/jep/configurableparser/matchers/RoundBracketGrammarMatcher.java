package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

/** Matches expression of the form '(' Node ')' to
 * simply delivered the inner node as the result.
 * 
 *
 */
public class RoundBracketGrammarMatcher implements GrammarMatcher {
	
	Token open;
	Token close;
	
	public RoundBracketGrammarMatcher(Token open, Token close) {
		super();
		this.open = open;
		this.close = close;
	}



	public void init(Jep jep) {
	}



	public Node match(Lookahead2Iterator<Token> it, GrammarParser gp) throws ParseException {
		Node result;
		Token t = it.peekNext();
		// Only the open token is checked before consuming; after that a mismatch throws rather
		// than returning null.
		if(!open.equals(t)) return null;
		// consume the open bracket
		it.consume();
		// parse the inner expression
		result = gp.parseSubExpression();
		if(close.equals(it.peekNext())) {
			// consume the close
			it.consume();
			return result;
		}
		else {
			throw new ParseException("Closing bracket not found");
		}
	}

	

}

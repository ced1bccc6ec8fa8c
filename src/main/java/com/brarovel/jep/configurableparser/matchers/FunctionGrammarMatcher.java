package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.FunctionToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/** Matches function calls of the form
 * function '(' list of expressions ')'
 * e.g. pow(22,3+5)
 */
public class FunctionGrammarMatcher implements GrammarMatcher {
	
	Token open;
	Token close;
	Token comma;
	NodeFactory nf;
	
	/** Construct a matcher with specified open, close and separator token
	 * 
	 * @param open token to signal the start of the parameter list
	 * @param close token to signal the end of the parameter list
	 * @param comma token to signal the end of a single function parameter and start of next
	 */
	public FunctionGrammarMatcher(Token open, Token close, Token comma) {
		super();
		this.open = open;
		this.close = close;
		this.comma = comma;
	}

	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
	}

	/**
	 * Match the input stream at the current position
	 * @return the matched node or null if no match
	 */
	public Node match(Lookahead2Iterator<Token> it, GrammarParser gp) throws ParseException {
		Node result;
		// Nothing is consumed until both the function token and the open bracket are seen, so a
		// failed match leaves the stream as it was.
		Token t = it.peekNext();
		if(t==null) return null;
		if(!t.isFunction()) return null;
		
		String name = t.getSource();
		// The cast holds only because isFunction was checked just above.
		PostfixMathCommandI pfmc = ((FunctionToken)t).getPfmc();
		
		if(!open.equals(it.nextnext())) return null;
		
		// consume the function name and open bracket
		it.consume();  it.consume();
		
		// An immediate close gives a zero-argument call: f() builds a node with an empty array and
		// never calls parseSubExpression.
		if(close.equals(it.peekNext())) {
			// no parameters consume the close and build
			it.consume();
			result = nf.buildFunctionNode(name, pfmc, new Node[]{});
			return result;
		}
		
		// parse each parameter and consume the comma
		List<Node> args = new ArrayList<Node>();
		// One pass per argument: pow(22,3+5) parses two sub-expressions and consumes one comma
		// before the close.
		while(true) {
			// parse the next parameter
			result = gp.parseSubExpression();
			args.add(result);
			if(close.equals(it.peekNext())) {
				// No more parameters. Consume the close and build
				it.consume();
				result = nf.buildFunctionNode(name, pfmc, args.toArray(new Node[args.size()]));
				return result;
			}
			if(comma.equals(it.peekNext())) {
				// consume the comma
				it.consume();
			}
			else {
				// Any token other than close or comma after an argument is an error; the name,
				// bracket and arguments already consumed are not restored.
				throw new ParseException("Closing bracket not found");
			}
		}
	}

}

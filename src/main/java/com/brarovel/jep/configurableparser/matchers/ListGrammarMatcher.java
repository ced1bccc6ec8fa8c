package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/** Matches expressions of the form '{' list of expressions ',' '}' 
 * to operator list
 *
 */
public class ListGrammarMatcher implements GrammarMatcher {
	
	Token open;
	Token close;
	Token comma;
	NodeFactory nf;
	Operator list;
	
	public ListGrammarMatcher(Token open, Token close, Token comma) {
		super();
		this.open = open;
		this.close = close;
		this.comma = comma;
	}

	public void init(Jep jep) {
		// init must run before match, since both nf and the list operator are read there.
		this.nf = jep.getNodeFactory();
		// list operator (OP_LIST in the operator table)
		this.list = jep.getOperatorTable().getOperator(OperatorTable.OP_LIST);
	}

	/**
	 * Match the input stream at the current position
	 * @return the matched node or null if no match
	 */
	public Node match(Lookahead2Iterator<Token> it, GrammarParser gp) throws ParseException {
		Node result;
		Token t = it.peekNext();
		// The first token alone decides the match; once it is consumed any failure must throw.
		if(!open.equals(t)) return null;
		// consume the open bracket
		it.consume();
		
		// '{}' gives a list operator node with no children.
		if(close.equals(it.peekNext())) {
			// no parameters consume the close and build
			it.consume();
			result = nf.buildOperatorNode(list, new Node[]{});
			return result;
		}
		
		// parse each parameter and consume the comma
		List<Node> args = new ArrayList<Node>();
		// Each pass parses one element: {1,2+3} yields a list node with two children.
		while(true) {
			// parse the next parameter
			result = gp.parseSubExpression();
			args.add(result);
			if(close.equals(it.peekNext())) {
				// No more parameters. Consume the close and build
				it.consume();
				result = nf.buildOperatorNode(list, args.toArray(new Node[args.size()]));
				return result;
			}
			if(comma.equals(it.peekNext())) {
				// consume the comma
				it.consume();
			}
			else {
				// After an element only a close or a comma may follow.
				throw new ParseException("Closing bracket not found");
			}
		}
	}

	

}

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

/** Matches expressions of the form '(' Node ')' or
 * '(' list of expressions ',' ')' 
 * 
 *
 */
public class ListOrBracketGrammarMatcher implements GrammarMatcher {
	
	Token open;
	Token close;
	Token comma;
	NodeFactory nf;
	Operator list;
	
	public ListOrBracketGrammarMatcher(Token open, Token close, Token comma) {
		super();
		this.open = open;
		this.close = close;
		this.comma = comma;
	}

	public void init(Jep jep) {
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
		// Shares the open token with plain grouping; the element count decides which node is
		// built.
		if(!open.equals(t)) return null;
		// consume the open bracket
		it.consume();
		
		// parse each parameter and consume the comma
		List<Node> args = new ArrayList<Node>();
		// There is no empty shortcut here: '(' is always followed by a sub-expression parse.
		while(true) {
			// parse the next parameter
			result = gp.parseSubExpression();
			args.add(result);
			if(close.equals(it.peekNext())) {
				// No more parameters. Consume the close and build
				it.consume();
				// A single element is returned unwrapped, so (2+3) is just the sum node while
				// (2,3) becomes a two-child list node. A one-element list cannot be written with
				// round brackets.
				if(args.size() == 1) {
					return args.get(0);
				}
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

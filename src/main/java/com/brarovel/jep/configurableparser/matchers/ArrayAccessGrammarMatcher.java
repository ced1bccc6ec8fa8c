/*
 * Parses an identifier followed by the open token, an index expression and the close token into an
 * element-operator node over the variable and the index. It only peeks at tokens until both
 * leading tokens are confirmed, so a null return leaves the iterator untouched. init must run
 * before match, because it sets the node factory and operator table.
 */
package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

/** Matches array access
 * variable '[' expression ']' 
 * e.g var[2+2]
 * 
 */
public class ArrayAccessGrammarMatcher implements GrammarMatcher {

    Token open;
    Token close;
    NodeFactory nf;
    OperatorTable ot;
    
    public ArrayAccessGrammarMatcher(SymbolToken open, SymbolToken close) {
	super();
	this.open = open;
	this.close = close;
    }

    public void init(Jep jep) {
	nf = jep.getNodeFactory();
	ot = jep.getOperatorTable();
    }

    public Node match(Lookahead2Iterator<Token> it, GrammarParser gp)
	    throws ParseException {
        Node result;

        Token t = it.peekNext();
        if (t==null) return null;
        if (!t.isIdentifier()) return null;
        // Looks two tokens ahead without consuming anything; for var[2+2] this checks that '['
        // follows var.
        if (!open.equals(it.nextnext())) return null;
        // consume the variable and open bracket
        it.consume();  
        it.consume();
        // parse the array position
        result = gp.parseSubExpression();
        if (!close.equals(it.peekNext()))
            throw new ParseException("Closing bracket not found");
        it.consume(); // consume the close
        // change to array access node (OP_ELEMENT in the operator table)
        result = nf.buildOperatorNode(ot.getOperator(OperatorTable.OP_ELEMENT), 
        	nf.buildVariableNodeCheckUndeclared(t.getSource()), result);
        return result;
    }
}

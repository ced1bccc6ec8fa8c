package com.brarovel.jep.parser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.configurableparser.ConfigurableParser;

import java.io.Reader;
import java.io.Serializable;
import java.util.List;

/**
 * The parser behind {@link StandardParser}. It reads the standard grammar with
 * a {@link ConfigurableParser} set up from the tables of the Jep instance at
 * each restart, and rejects assignments when the Jep instance does not allow
 * them.
 */
public class JccParser implements Serializable {

	private static final long serialVersionUID = 300L;

	/** Built anew for each reader, so it is not serialized. */
	private transient ConfigurableParser cp;
	private Jep jep;

	/**
	 * The reader is not read: each parse is handed its own reader.
	 */
	public JccParser(Reader stream) {
	}

	/**
	 * Parses the first statement of the reader.
	 * @return the root node, or null for empty input
	 */
	public Node parseStream(Reader stream, Jep jep, List<String> errors) throws ParseException {
		restart(stream, jep, errors);
		return continueParse();
	}

	/**
	 * Prepares to parse the statements of a new reader. Errors are thrown, so
	 * nothing is added to the error list.
	 */
	public void restart(Reader stream, Jep jep, List<String> errors) {
		this.jep = jep;
		cp = new ConfigurableParser();
		cp.init(jep);
		cp.restart(stream);
	}

	/**
	 * Parses the next statement, up to a ';' or the end of input.
	 * @return the root node, or null at the end of input
	 */
	public Node continueParse() throws ParseException {
		Node node = cp.continueParse();
		if(node != null && !jep.getAllowAssignment())
			checkNoAssignment(node, jep.getOperatorTable().getOperator(OperatorTable.OP_ASSIGN));
		return node;
	}

	private void checkNoAssignment(Node node, Operator assign) throws ParseException {
		if(node instanceof ASTOpNode && ((ASTOpNode) node).getOperator() == assign)
			throw new ParseException("Assignment not allowed. Use jep.setAllowAssignment() to allow assignments.");
		for(int i=0; i<node.jjtGetNumChildren(); ++i)
			checkNoAssignment(node.jjtGetChild(i), assign);
	}
}

package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.Iterator;

/**
 * Changes the token stream between the tokenizer and the grammar, e.g. to drop
 * white space and comments.
 */
public interface TokenFilter {

	/** Called when the parser is initialised. */
	public void init(Jep jep);

	/**
	 * Wraps the token stream.
	 * @param it the tokens read so far
	 * @return the filtered tokens
	 */
	public Iterator<Token> filter(Iterator<Token> it);
}

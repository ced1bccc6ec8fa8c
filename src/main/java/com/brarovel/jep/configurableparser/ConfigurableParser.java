/*
 * Turns text into a node tree in three stages whose parts can all be swapped: token matchers split
 * each line into tokens, token filters rewrite the token stream, and grammar matchers plus a
 * ShuntingYard turn the filtered tokens into nodes. init must run first so that every matcher and
 * filter gets the Jep instance, and the ShuntingYard uses that instance's node factory.
 * parse(Reader) or scan(Reader) sets up a new Tokenizer on the reader. continueParse then reads
 * the next ';'-terminated statement from the same reader and returns null once no tokens remain.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.configurableparser.matchers.ArrayAccessGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.CommentTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.FunctionGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.IdentifierTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.ListGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.NumberTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.OperatorTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.RoundBracketGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.StringTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.SymbolTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.TerminatorTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;
import com.brarovel.jep.configurableparser.matchers.WhiteSpaceTokenMatcher;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigurableParser implements Parser {

  private static final long serialVersionUID = 300L;
  
  /**
   * The Tokenizer tries these in list order and keeps the first match, so the order decides which
   * matcher wins when two accept the same text.
   */
  List<TokenMatcher> tokenMatchers;
  /**
   * Applied in list order, each one wrapping the iterator produced by the one before.
   */
  List<TokenFilter> filters;
  /**
   * ShuntingYard.parsePrimary tries these in order before its built-in operand cases; the first
   * non-null node wins.
   */
  List<GrammarMatcher> grammarMatchers;
  /**
   * Stays null until restart runs, so scan() and continueParse need a prior restart, scan(Reader)
   * or parse(Reader).
   */
  Tokenizer tokenizer;
  
  OperatorTokenMatcher operatorTokenMatcher;
  
  /**
   * Set by init and handed to each new ShuntingYard.
   */
  Jep jep;
  
  public ConfigurableParser() {
    tokenMatchers = new ArrayList<TokenMatcher>();
    filters = new ArrayList<TokenFilter>();
    grammarMatchers = new ArrayList<GrammarMatcher>();
    
    // Because the first matching matcher wins, the comment, string and whitespace matchers go
    // ahead of the operator and symbol matchers, so text they accept is not split into operators.
    tokenMatchers.add(CommentTokenMatcher.hashCommentMatcher());
    tokenMatchers.add(CommentTokenMatcher.slashSlashCommentMatcher());
    tokenMatchers.add(CommentTokenMatcher.slashStarCommentMatcher());
    tokenMatchers.add(CommentTokenMatcher.multiLineSlashStarCommentMatcher());
    tokenMatchers.add(StringTokenMatcher.doubleQuoteStringMatcher());
    tokenMatchers.add(WhiteSpaceTokenMatcher.defaultWhiteSpaceTokenMatcher());
    tokenMatchers.add(NumberTokenMatcher.exponentNumberTokenMatcher());
    tokenMatchers.add(IdentifierTokenMatcher.basicIndetifierMatcher());
    OperatorTokenMatcher operatorMatcher = new OperatorTokenMatcher();
    tokenMatchers.add(operatorMatcher);
    
    // The same SymbolToken instances are given to the grammar matchers below, so those matchers
    // work with the exact symbols the tokenizer produces.
    SymbolToken openRound = new SymbolToken("(", true);
    SymbolToken closeRound = new SymbolToken(")");
    SymbolToken openSquare = new SymbolToken("[", true);
    SymbolToken closeSquare = new SymbolToken("]");
    SymbolToken comma = new SymbolToken(",");
    SymbolTokenMatcher symbolMatcher = new SymbolTokenMatcher();
    symbolMatcher.add(openRound);
    symbolMatcher.add(closeRound);
    symbolMatcher.add(openSquare);
    symbolMatcher.add(closeSquare);
    symbolMatcher.add(comma);
    tokenMatchers.add(symbolMatcher);

    // Tokenizer.scan stops at a terminator token and drops it, so with this matcher each scan
    // returns one ';'-separated statement.
    TerminatorTokenMatcher terminatorMatcher = TerminatorTokenMatcher.SemiColonTerminalMatcher();
    tokenMatchers.add(terminatorMatcher);

    // Removes whitespace and comment tokens, including the "\n" tokens the Tokenizer adds between
    // lines, before grammar matching.
    filters.add(new WhiteSpaceCommentFilter());
    
    grammarMatchers.add(new RoundBracketGrammarMatcher(openRound, closeRound));
    grammarMatchers.add(new FunctionGrammarMatcher(openRound, closeRound, comma));
    grammarMatchers.add(new ListGrammarMatcher(openSquare, closeSquare, comma));
    grammarMatchers.add(new ArrayAccessGrammarMatcher(openSquare, closeSquare));
  }
  
  /**
   * Starts with empty lists so that subclasses can fill them; the boolean argument is ignored.
   */
  protected ConfigurableParser(boolean empty) {
    tokenMatchers = new ArrayList<TokenMatcher>();
    filters = new ArrayList<TokenFilter>();
    grammarMatchers = new ArrayList<GrammarMatcher>();
  }
  
  public ConfigurableParser( List<TokenMatcher> tokenMatchers, List<TokenFilter> filters,
      List<GrammarMatcher> grammarMatchers) {
    // The lists are stored as given, and the getters below return the same objects, so later edits
    // change how parsing behaves.
    this.tokenMatchers = tokenMatchers;
    this.filters = filters;
    this.grammarMatchers = grammarMatchers;
  }
  
  @Override
  public void init(Jep jep) {
    // Every matcher and filter receives jep here; matchers added to the lists after this call do
    // not.
    this.jep = jep;
    for (TokenMatcher matcher : tokenMatchers) {
      matcher.init(jep);
    }
    for (TokenFilter filter : filters) {
      filter.init(jep);
    }
    for (GrammarMatcher matcher : grammarMatchers) {
      matcher.init(jep);
    }
  }
  
  @Override
  public Node parse(Reader r) throws ParseException {
    // Restarts the tokenizer on r, so any unread input from an earlier reader is dropped.
    return parse(filter(scan(r)));
  }

  @Override
  public void restart(Reader r) {
    BufferedReader br;
    if(r instanceof BufferedReader) {
      br = (BufferedReader) r;
    } else {
      br = new BufferedReader(r);
    }
    // A new Tokenizer also resets the position in the current line.
    tokenizer = new Tokenizer(br, tokenMatchers);
  }

  @Override
  public Node continueParse() throws ParseException {
    // For input "1+2; 3", parse gives 1+2, the first continueParse gives 3, and the next one gives
    // null because ShuntingYard.parse returns null for an empty iterator.
    return parse(filter(scan()));
  }
  
  public List<Token> scan(Reader r) throws ParseException {
    restart(r);
    return scan();
  }
  
  public List<Token> scan() throws ParseException {
    // Returns the Tokenizer's own list, which the next scan clears, so callers must use it before
    // scanning again.
    return tokenizer.scan();
  }
  
  public Iterator<Token> filter(List<Token> tokens) throws ParseException {
    // With no filters, the raw token iterator is returned unchanged.
    Iterator<Token> it = tokens.iterator();
    for(TokenFilter f : filters) {
      it = f.filter(it);
    }
    return it;
  }

  public Node parse(Iterator<Token> it) throws ParseException {
    // A new ShuntingYard is built for each parse, so its operator and node stacks always start
    // empty.
    return new ShuntingYard(jep, grammarMatchers).parse(it);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<GrammarMatcher> getGrammarMatchers() {
    return grammarMatchers;
  }

  public List<TokenMatcher> getTokenMatchers() {
    return tokenMatchers;
  }

  public List<TokenFilter> getTokenFilters() {
    return filters;
  }


  
}

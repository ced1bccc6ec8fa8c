/*
 * Splits a BufferedReader line by line into tokens, keeping the current line and position between
 * calls so that each scan resumes where the last one stopped. At each position the first matcher
 * in the list that matches wins, and the position moves past that token. scan gathers tokens until
 * a terminator token or the end of input; it drops the terminator, and the rest of that line waits
 * for the next scan. Line breaks become "\n" whitespace tokens, and a multi-line token reads whole
 * lines until its end is found.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;
import com.brarovel.jep.configurableparser.tokens.MultiLineToken;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.configurableparser.tokens.WhiteSpaceToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Tokenizer {
  BufferedReader reader;
  List<TokenMatcher> matchers;
  /**
   * Reused by every scan and cleared at the start of each one.
   */
  List<Token> tokens;
  int currentPos = 0;
  /**
   * Null before the first read; the position is an index into this line.
   */
  String currentLine = null;
  
  public Tokenizer(BufferedReader reader, List<TokenMatcher> matchers) {
    this.reader = reader;
    this.matchers = matchers;
    this.tokens=new ArrayList<>();
  }

  public List<Token> scan() throws ParseException {
    tokens.clear();
    
    for( Token nt = nextToken(); nt != null; nt = nextToken()) {
      // The terminator is dropped and scanning stops; the text after it stays in currentLine for
      // the next scan.
      if(nt instanceof TerminatorToken) break;
      if (nt instanceof MultiLineToken) {
        // The opening piece is replaced by the complete token once its closing part is read.
        nt  = readMultiLine((MultiLineToken)nt);
      }
      tokens.add(nt);
    }
    
    return tokens;
  }

  /**
   * Looks for the next token
   * @return the next token, or null at the end of input
   * @throws ParseException if reading fails or no matcher matches the text
   */
  private Token nextToken() throws ParseException {
    if(currentLine==null) {
      try {
        currentLine = reader.readLine();
      } catch (IOException e) {
        throw new ParseException(e.getClass().getSimpleName()+e.getMessage());
      }
      if(currentLine==null) return null;
      currentPos = 0;
    } else {
      // Once a line is used up, the next line is read and a "\n" token stands for the line break;
      // at the end of input null is returned instead.
      if(currentPos>= currentLine.length()) {
        try {
          currentLine = reader.readLine();
        } catch (IOException e) {
          throw new ParseException(e.getClass().getSimpleName()+e.getMessage());
        }
        if(currentLine==null) return null;
        currentPos = 0;
        return new WhiteSpaceToken("\n");
      }
    }
    
    String sub;
    // Position 0 uses the whole line, so no substring is made.
    if(currentPos==0) sub=currentLine;
    else sub = currentLine.substring(currentPos);
    Token t = nextToken(sub);
    // The error shows the unmatched remainder of the line.
    if(t==null) throw new ParseException("Could not match text '"+sub+"'.");
    return t;
  }
  
  private Token nextToken(String text) {
    for(TokenMatcher tm:matchers) {
      Token t = tm.match(text);
      if (t != null) {
        // Advances past the matched text, so the next call starts just after this token.
        currentPos += t.getLength();
        return t;
      }
    }
    return null;
  }
  
  /**
   * Adds whole lines to t until t.match finds its end in a line; the matched part is appended and
   * currentPos is set past it, so the rest of that line is scanned next. If input ends first,
   * "Comment not closed" is thrown.
   */
  private Token readMultiLine(MultiLineToken t) throws ParseException {
    while(true) {
      try {
        currentLine = reader.readLine();
      } catch (IOException e) {
        throw new ParseException(e.getClass().getSimpleName()+e.getMessage());
      }
      if(currentLine==null) throw new ParseException("Comment not closed");
      Token nt = t.match(currentLine);
      if(nt!=null) {
        t.append(nt.getSource());
        currentPos=nt.getLength();
        return t.getCompleteToken();
      } else {
        t.append(currentLine);
      }
    }
  }
  
  /**
   * Debug helper that prints one token per line.
   */
  public static String toString(List<Token> tokens) {
    StringBuilder sb = new StringBuilder();
    for( Token t : tokens) {
      sb.append(t.toString());
      sb.append('\n');
    }
    return sb.toString();
  }

}

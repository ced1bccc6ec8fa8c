/*
 * Provides a token filter that wraps the token iterator and skips comment and whitespace tokens
 * lazily, keeping one token read ahead.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.Iterator;

public class WhiteSpaceCommentFilter implements TokenFilter
{
  @Override
  public Iterator<Token> filter(Iterator<Token> it) {
    return new WSCIterator(it);
  }


  
  /**
   * Holds the next token to return in curTok; null means the input is used up.
   */
  static class WSCIterator implements Iterator<Token> {
    Iterator<Token> input;
    Token curTok;
    public WSCIterator(Iterator<Token> it) {
      this.input= it;
      grab();
   }
    
    public boolean hasNext() {
        return curTok != null;
    }

    public Token next() {
        Token r = curTok;
        grab();
        return r;
    }

    public void remove() { 
      throw new UnsupportedOperationException();
    }

    /**
     * Advances input past comments and whitespace; it is called from the constructor so that
     * hasNext is correct before the first next.
     */
    void grab() {
      while(input.hasNext()) {
        Token t = input.next();
        if(t.isComment() || t.isWhiteSpace()) continue;
        this.curTok = t;
        return;
      }
      curTok = null;
      
    }

    
  }


  @Override
  public void init(Jep j) {
    // nothing to initialise
  }

}

/*
 * Parses a token stream into a node tree with operator precedence, using two stacks: ops holds
 * operators waiting for operands and nodes holds the subtrees built so far. parsePrimary pushes
 * one operand, or a prefix operator and its operand. parseOperators then alternates between
 * operators and operands, and pushOp reduces stacked operators that bind tighter before adding a
 * new one. popOp joins the top nodes into an operator node through Jep's node factory. Each
 * sub-expression starts with a sentinel on ops, so nested parses, such as the middle of a ternary,
 * never reduce operators that belong to the outer expression.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.NumberToken;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.StringToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.Node;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ShuntingYard implements GrammarParser {

  /**
   * Operators waiting for their operands; sentinel entries separate nested sub-expressions.
   */
  Stack<Operator> ops = new Stack<Operator>();
  /**
   * Finished operands and subtrees; popOp takes their children from the top of this stack.
   */
  Stack<Node> nodes = new Stack<Node>();

  Lookahead2Iterator<Token> it;
  List<GrammarMatcher> matchers;
  Jep jep;


  protected static final boolean DUMP = false;


  /** Sentinel to place at ends of stack */
  static Operator sentinel;
  static {
    // compareOps checks the sentinel by identity before any precedence, so its precedence of 0 is
    // never compared.
    sentinel = new Operator("Sentinel", null, 0);
  }
  
  ShuntingYard(Jep jep, List<GrammarMatcher> matchers) {
    this.jep = jep;
    this.matchers = matchers;
  }

  /**
   * An empty iterator yields null rather than an error.
   */
  public Node parse(Iterator<Token> it) throws ParseException {
    if (!it.hasNext()) return null;
    this.it = new Lookahead2Iterator<>(it);
    Node top = parseSubExpression();
    // Tokens that no rule takes, such as an unmatched ')', stop the operator loop and are reported
    // here.
    if (this.it.peekNext() != null) {
      throw new ParseException("Tokens still remaining after parse completed");
    }
    // parseSubExpression has already popped the single result, so any node left over means the
    // operands and operators did not pair up.
    if (!nodes.empty()) {
      throw new ParseException(
          "Only one node should be of stack after parsing, it has " + nodes.size());
    }
    return top;
  }
  
  /**
   * Brackets one whole expression with its own sentinel and returns the single node it leaves;
   * grammar matchers receive this parser, and the ternary middle operand is parsed here.
   */
  public Node parseSubExpression() throws ParseException {
    ops.push(sentinel);
    parseOperators();
    if (!sentinel.equals(ops.pop())) {
      throw new ParseException("Top of stack should be a sentinel");
    }
    return nodes.pop();
  }
  
  void parseOperators() throws ParseException {
    parseSuffixedPrimary();

    // parse operators
    for (Token t = it.peekNext(); t != null; t = it.peekNext()) {
      // Binary operators go through pushOp so that stacked operators binding tighter are reduced
      // first, then the right operand follows.
      if (t.isBinary()) {
        pushOp(((OperatorToken) it.peekNext()).getBinaryOp());
        it.consume();
        parseSuffixedPrimary();
      } else if(t.isTernary() && t.getSource().equals(((OperatorToken) t).getTernaryOp().getSymbol())) {
        // Only the first symbol ('?') starts a ternary; its right-hand symbol (':') ends the middle
        // operand, which is a whole sub-expression.
        TernaryOperator op = (TernaryOperator) ((OperatorToken) t).getTernaryOp();
        pushOp(op);
        it.consume();
        // For "a ? b+c : d", ops holds [S, ?] and nodes holds [a]; the sub-expression yields b+c
        // with its own sentinel, ':' is consumed, d is parsed, and cleanup pops '?' with the three
        // nodes a, b+c and d.
        nodes.push(parseSubExpression());
        if (it.peekNext() == null || !op.getRhsSymbol().equals(it.peekNext().getSource())) {
          throw new ParseException("Expected '" + op.getRhsSymbol() + "' in " + op.getName());
        }
        it.consume();
        // Only a primary is read here; any later operators continue the loop and compete with '?'
        // by precedence.
        parseSuffixedPrimary();
      } else if(t.isImplicitMulRhs()) {
        // An operand directly after an operand, as in "2 x", is joined with the previous operand by
        // a multiplication that goes through ops like any binary operator.
        if(!jep.getImplicitMul()) {
          throw new ParseException("Implicit multiplication not enabled");
        }
        // push the mult operator (OP_MULTIPLY of the operator table)
        pushOp(jep.getOperatorTable().getOperator(OperatorTable.OP_MULTIPLY));
        // The token is not consumed, because it is the start of the next operand.
        parseSuffixedPrimary();
      } else break;
    }

    // clean final ops of stack
    while (!sentinel.equals(ops.peek())) {
      popOp();
    }
  }


  void parseSuffixedPrimary() throws ParseException {
    parsePrimary();
    // Suffix operators go through pushOp, so they reduce tighter stacked operators before being
    // stacked themselves.
    for (Token t = it.peekNext(); t != null && t.isSuffix(); t = it.peekNext()) {
      pushOp(((OperatorToken) t).getSuffixOp());
      it.consume();
    }
  }

  void parsePrimary() throws ParseException {
    // The first matcher that returns a node supplies the whole operand; the built-in cases below
    // are tried only when every matcher returns null.
    for (GrammarMatcher m : matchers) {
      Node n = m.match(it, this);
      if (n != null) {
        nodes.push(n);
        return;
      }
    }
    Token t = it.peekNext();
    if (t == null) {
      throw new ParseException("Unexpected end of input");
    }
    if (t.isIdentifier()) {
      it.consume();
      nodes.push(jep.getNodeFactory().buildVariableNodeCheckUndeclared(t.getSource()));
      return;
    } else if (t.isNumber()) {
      it.consume();
      nodes.push(jep.getNodeFactory().buildConstantNode(((NumberToken) t).getValue()));
      return;
    } else if(t.isString()) {
      it.consume();
      nodes.push(jep.getNodeFactory().buildConstantNode(((StringToken) t).getUnquotedString()));
      return;
    } else if (t.isPrefix()) {
      // Pushed without comparing, because it has no operand to reduce yet; it is popped later by
      // pushOp or by cleanup, so precedence decides how much of what follows it covers.
      ops.push(((OperatorToken) t).getPrefixOp());
      it.consume();
      parseSuffixedPrimary();
      return;
    } else {
      throw new ParseException("Unexpected token " + t.toString());
    }
  }

  void pushOp(Operator op) throws ParseException {
    // For "a-b-c" with a left-binding '-', the second '-' finds the first at equal precedence and
    // pops it first, giving (a-b)-c; a right-binding operator would stay stacked and nest to the
    // right.
    while (compareOps(ops.peek(), op)) {
      popOp();
    }
    ops.push(op);
  }

  void popOp() throws ParseException {
    Operator op = ops.pop();
    if (op.isBinary()) {
      // The right operand is on top because it was pushed last, so it is popped before the left
      // operand.
      Node rhs = nodes.pop();
      Node lhs = nodes.pop();
      ASTOpNode newNode = jep.getNodeFactory().buildOperatorNode(op, lhs, rhs);
      nodes.push(newNode);
    } else if (op.isUnary()) {
      Node arg = nodes.pop();
      ASTOpNode newNode = jep.getNodeFactory().buildOperatorNode(op, arg);
      nodes.push(newNode);
    } else if (op.isTernary()) {
      // The three operands come off the stack in reverse: the right one, then the middle one, then
      // the left one.
      Node rhs = nodes.pop();
      Node mid = nodes.pop();
      Node lhs = nodes.pop();
      nodes.push(jep.getNodeFactory().buildOperatorNode(op, new Node[] {lhs, mid, rhs}));
    } else {
      throw new ParseException("Node on stack should be unary or binary");
    }
  }

  /**
   * Returns true when the stacked operator must be reduced before op is pushed; a smaller
   * precedence value binds tighter.
   */
  boolean compareOps(Operator stackOp, Operator op) {
    if (stackOp == sentinel)
      return false;
    if (op == sentinel)
      return true;
    if (stackOp.getPrecedence() < op.getPrecedence())
      return true;
    if (stackOp.getPrecedence() == op.getPrecedence() && stackOp.isLeftBinding())
      return true;
    return false;
  }

  /**
   * Debug output of the lookahead tokens and both stacks.
   */
  protected void dumpState(String msg) {
    System.out.println(msg + "\t" + it.peekNext() + "\t" + it.nextnext());
    System.out.println("Nodes: " + nodes.toString());
    System.out.print("Ops: [");
    for (Operator o : ops) {
      System.out.print(o.getName() + " ");
    }
    System.out.print("]\n\n");
  }
}

/*
 * Prints an expression tree one node per line, indented by one space per level, using the visitor
 * callbacks that PrefixTreeWalker calls with the depth as data. Output goes to System.out unless
 * another stream is given.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.PrintStream;

public class PrefixTreeDumper extends PrefixTreeWalker  {
	
  
  PrintStream out = null;
  
  
  public PrefixTreeDumper() {
    super();
    out = System.out;
  }
  
  public PrefixTreeDumper(PrintStream out) {
    this.out = out;
  }
  
  public Object visit(ASTConstant node, Object data) throws EvaluationException  {
    output(node,data);
    return null;
  }

  public Object visit(ASTOpNode node, Object data) throws EvaluationException {
    output(node,data);
    return null;
  }

  public Object visit(ASTFunNode node, Object data) throws EvaluationException {
    output(node,data);
    return null;
  }

  public Object visit(ASTVarNode node, Object data) throws EvaluationException  {
    output(node,data);
    return null;
  }
  
  /** Prints the node indented by the depth passed as data */
  protected void output(Node n, Object data) throws EvaluationException {
      // The walker passes the depth as an Integer; null counts as 0, so a node at depth 2 gets two
      // spaces.
      int d = data!=null?(Integer)data:0;
      
      for(int i=0;i<d;i++) {
        out.print(' ');
      }
      
      out.println(n);
  }
}

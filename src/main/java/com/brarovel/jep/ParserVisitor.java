package com.brarovel.jep;

import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;

/** 
 * Interface to handle the visitor method for the tree nodes.
 */
public interface ParserVisitor
{
  /**
   * Provides the visit method for the ASTConstant class.
   */
  public Object visit(ASTConstant node, Object data) throws EvaluationException;
  /**
   * Provides the visit method for the ASTFunNode class.
   */
  public Object visit(ASTFunNode node, Object data) throws EvaluationException;
  /**
   * Provides the visit method for the ASTVarNode class.
   */
  public Object visit(ASTVarNode node, Object data) throws EvaluationException;
  /**
   * Provides the visit method for the ASTOpNode class.
   */  
  public Object visit(ASTOpNode node, Object data) throws EvaluationException;
}

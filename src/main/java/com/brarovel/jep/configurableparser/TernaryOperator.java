package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Operator;
import com.brarovel.jep.PostfixMathCommandI;

/**
 * An operator for ternary operators like <code>?:</code> in C.
 * Besides its normal symbol it holds a <code>rhsSymbol</code>, the second
 * symbol of the operator (e.g. <code>:</code>), so that the operator can be
 * matched as two separate tokens.
 */
public class TernaryOperator extends Operator {


  private static final long serialVersionUID = 300L;
  
  /**
   * Second symbol of the operator, e.g. ":" in "a ? b : c". It is set only by the constructors, so
   * it stays fixed for the life of the operator.
   */
  String rhsSymbol;
  
  /**
   * Constructor of a new <code>TernaryOperator</code> object.
   * @param name Name of this operator
   * @param symbol Symbol for this operator as read by parser
   * @param rhsSymbol  The second term of the ternary operator read by parser
   * @param pfmc Command which is used to calculate results of functions or operations
   * @param numParams Number of parameters
   */
  public TernaryOperator(String name, String symbol, String rhsSymbol, PostfixMathCommandI pfmc,
      int numParams) {
    super(name, symbol, pfmc, numParams);
    this.rhsSymbol = rhsSymbol;
  }
 
  /**
   * Constructor of a new <code>TernaryOperator</code> object.
   * @param name Name of this operator
   * @param symbol Symbol for this operator as read by parser
   * @param rhsSymbol  The second term of the ternary operator read by parser
   * @param pfmc Command which is used to calculate results of functions or operations
   * @param numParams Number of parameters
   * @param isLeftBinding passed on to the <code>Operator</code> constructor
   */
  public TernaryOperator(String name, String symbol, String rhsSymbol, PostfixMathCommandI pfmc,
      int numParams, int isLeftBinding) {
    // Like the constructor above, but the binding value goes to Operator. ShuntingYard.compareOps
    // reads it through isLeftBinding to break ties between operators of equal precedence.
    super(name, symbol, pfmc, numParams, isLeftBinding);
    this.rhsSymbol = rhsSymbol;
  }
  
  public String getRhsSymbol() { return rhsSymbol; }

}

/*
 * Visits every node parent-before-children without recursion, calling jjtAccept with its depth. A
 * stack of NodeIndex cursors records the next child of each open node; a node with children is
 * pushed after its visit and popped after its last child.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

/**
 * Walks a tree in prefix order, calling jjtAccept on each node
 * with its depth as the data argument.
 */
public abstract class PrefixTreeWalker implements ParserVisitor {

  Stack<NodeIndex> indexStack = new Stack<NodeIndex>();
  
  int depth;
  
  class NodeIndex {
    Node node;
    int pos;
    int max;
    
    public NodeIndex(Node n) {
      node = n;
      pos = -1;
      max = n.jjtGetNumChildren();
    }
    
    public Node getNext() {
      pos++;
      if(pos>=max) return null;
      return node.jjtGetChild(pos);
    }
    
    @Override
    public String toString() {
      return node.toString()+"\t"+max+"\t"+pos;
    }
  }
  
  public void walk(Node root) throws Exception {
    indexStack.clear();
    // The loop only visits children taken from cursors, so the root is visited here at depth 0.
    root.jjtAccept(this,0);
    depth=1;
    indexStack.push(new NodeIndex(root));
    
    while(!indexStack.isEmpty()) {
      NodeIndex ni = indexStack.peek();
      Node n = ni.getNext();
      if(n==null) {
        depth--;
        indexStack.pop();
        continue;
      }  
      n.jjtAccept(this,depth);
      if(n.jjtGetNumChildren()>0) {
        depth++;
        indexStack.push(new NodeIndex(n));
      }
    }
  }
  
}

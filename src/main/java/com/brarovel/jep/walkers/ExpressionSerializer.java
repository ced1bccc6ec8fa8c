package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * A visitor that traverses a expression tree and outputs an external
 * serial form. The form used is slight variant of postfix outputting 
 * the number of arguments with the function.
 */
public class ExpressionSerializer extends PostfixTreeWalker {

	private static final transient byte END=-1, VAR=1, FUN=2, OP=3, 
		BOOLEAN=4, BYTE=5, CHAR=6, SHORT=7, INT=8, LONG=9, 
		FLOAT=10, DOUBLE=11, STRING=12, COMPLEX=13, OBJECT=14;

	/** the root node of the tree to serialize */
	transient Node root;

	/** The stream being serialized to, or null */
	transient ObjectOutputStream oos;

	NodeFactory nfc;
	FunctionTable lst;
	Hashtable<String,Operator> opTable;

	/**
	 * Constructor which sets up the tables from deserialization and
	 * to resolve Operators.
	 * @param tp the Jep instance supplying the node factory, functions and operators
	 */
	public ExpressionSerializer(Jep tp) {
		nfc=tp.getNodeFactory();
		lst=tp.getFunctionTable();
		
		opTable = new Hashtable<String,Operator>();
		for(Operator op:tp.getOperatorTable().getOperators()) {
			opTable.put(op.getName(), op);
		}
	}

	/**
	 * Serialises the expression tree.  
	 * This method calls the walk method in the superclass and adds a sentinel
	 * 
	 * @param oos 
	 * @param root 
	 * @throws Exception
	 */
	public void serialize(ObjectOutputStream oos, Node root) 
	throws Exception {
		this.root = root;
		this.oos=oos;
		walk(root);
		oos.writeByte(END);
	}

	/**
	 * Rebuild an expression tree from an external representation.
	 * @param ois
	 * @return the root of the deserialized tree.
	 * @throws Exception
	 */
	public Node deserialize(ObjectInputStream ois) throws Exception {
		Node n = null;
		int sz=0;
		Stack<Node> stack = new Stack<Node>();

		main:
			while(true) {

				byte b = ois.readByte();
				switch(b) {
				case END: break main;
				case VAR: 
					String s = ois.readUTF();
					n = nfc.buildVariableNodeCheckUndeclared(s);
					stack.push(n);
					break;
				case FUN: 
					String fn = ois.readUTF();
					sz = ois.readInt();

					// convert the top of the stack to args
					Node[] args = new Node[sz];
					for(int i=sz-1;i>=0;i--) {
						args[i] = stack.pop();
					}

					// get the corresponding function, and build the node
					n=nfc.buildFunctionNode(fn, lst.getFunction(fn), args);
					stack.push(n);
					break;
				case OP: 
					String op = ois.readUTF();
					sz = ois.readInt();

					// convert the top of the stack to args
					Node[] oargs = new Node[sz];
					for(int i=sz-1;i>=0;i--) {
						oargs[i] = stack.pop();
					}

					n=nfc.buildOperatorNode(opTable.get(op), oargs);
					stack.push(n);
					break;
				case BOOLEAN: 
					Boolean bo = ois.readBoolean();
					n = nfc.buildConstantNode(bo);      
					stack.push(n);
					break;
				case BYTE: 
					Byte bv = ois.readByte();
					n = nfc.buildConstantNode(bv);          
					stack.push(n);
					break;
				case CHAR: 
					Character chv = ois.readChar();
					n = nfc.buildConstantNode(chv); 
					stack.push(n);
					break;
				case SHORT: 
					Short shv = ois.readShort();
					n = nfc.buildConstantNode(shv); 
					stack.push(n);
					break;
				case INT: 
					Integer iv = ois.readInt();
					n = nfc.buildConstantNode(iv);  
					stack.push(n);
					break;
				case LONG: 
					Long lv = ois.readLong();
					n = nfc.buildConstantNode(lv);  
					stack.push(n);
					break;
				case FLOAT: 
					Float fv = ois.readFloat();
					n = nfc.buildConstantNode(fv);  
					stack.push(n);
					break;
				case DOUBLE: 
					Double dv = ois.readDouble();
					n = nfc.buildConstantNode(dv);  
					stack.push(n);
					break;
				case COMPLEX:
					double re =ois.readDouble();
					double im =ois.readDouble();
					n = nfc.buildConstantNode(new Complex(re,im));
					stack.push(n);
					break;
				case STRING: 
					String sv = ois.readUTF();
					n = nfc.buildConstantNode(sv);
					stack.push(n);
					break;
				case OBJECT: Object ov = ois.readObject();
				n = nfc.buildConstantNode(ov);
				stack.push(n);
				break;
				default: 
					// ignore unknown codes
				}
			}
		n = stack.pop();
		// all should have been cleared
		if(!stack.isEmpty())
			throw new ParseException("Stack is not empty");

		return n;
	}
	
	/** Writes a type code followed by the constant's value */
	@Override
	protected void visit(ASTConstant node, int nchild, int depth ) throws EvaluationException {
		try {
			Object o = node.getValue();

			if(o instanceof Double) {
				oos.writeByte(DOUBLE);
				oos.writeDouble(((Double) o).doubleValue());
			}
			else if(o instanceof Boolean) {
				oos.writeByte(BOOLEAN);
				oos.writeBoolean(((Boolean)o).booleanValue());
			}
			else if(o instanceof Byte) {
				oos.writeByte(BYTE);
				oos.writeByte(((Byte)o).byteValue());
			}
			else if(o instanceof Character) {
				oos.writeByte(CHAR);
				oos.writeChar(((Character)o).charValue());
			}
			else if(o instanceof Short) {
				oos.writeByte(SHORT);
				oos.writeShort(((Short)o).shortValue());
			}
			else if(o instanceof Integer) {
				oos.writeByte(INT);
				oos.writeInt(((Integer)o).intValue());
			}
			else if(o instanceof Long) {
				oos.writeByte(LONG);
				oos.writeLong(((Long)o).longValue());
			}
			else if(o instanceof Float) {
				oos.writeByte(FLOAT);
				oos.writeFloat(((Float)o).floatValue());
			}
			else if(o instanceof Complex) {
				oos.writeByte(COMPLEX);
				Complex c = (Complex)o;
				oos.writeDouble(c.re());
				oos.writeDouble(c.im());
			}
			else if(o instanceof String) {
				oos.writeByte(STRING);
				oos.writeUTF((String)o);
			} else {
				oos.writeByte(OBJECT);
				oos.writeObject(o);
			}
		} catch(IOException e) {
			throw new EvaluationException(e.getMessage());
		}
	}

	/** Writes the operator or function code, its name and number of arguments */
	@Override
	protected void visit(ASTFunNode node, int nchild, int depth) throws EvaluationException {
		
		try {
			if(node instanceof ASTOpNode) {
				oos.writeByte(OP);
			} else {
				oos.writeByte(FUN);
			}
			oos.writeUTF(node.getName());
			oos.writeInt(node.jjtGetNumChildren());
		} catch(IOException e) {
			throw new EvaluationException(e.getMessage());
		}
	}

	
	/** Writes the variable code followed by its name */
	@Override
	protected void visit(ASTVarNode node, int nchild, int depth) throws EvaluationException {
		try {
			oos.writeByte(VAR);
			oos.writeUTF(node.getName());
		} catch(IOException e) {
			throw new EvaluationException(e.getMessage());
		}
	}
}

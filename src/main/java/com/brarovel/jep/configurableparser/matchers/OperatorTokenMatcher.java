/*
 * Builds a lookup of operator symbols from the operator table and matches the longest symbol that
 * starts the input. Operators that share a symbol share one list and one token, and a ternary
 * operator is also registered under its right-hand symbol. init must run before match or toString,
 * since both maps are built there, and later changes to the table are not seen until init runs
 * again.
 */
package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.configurableparser.TernaryOperator;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/** Matches Operator tokens using the current operator table. 
 * Symbols must come before identifiers.
 * 
 *
 */
public class OperatorTokenMatcher implements TokenMatcher {
	

	
	SortedMap<String,List<Operator>> map;
	
	public void init(OperatorTable ot) {
		// longest symbols first so that the longest match wins
		Comparator<String> comparator = new Comparator<String>() {
			public int compare(String o1, String o2) {
				int len1 = o1.length();
				int len2 = o2.length();
				// Longer keys sort first and ties sort alphabetically, so the keys '>', '>=' and
				// '<' are ordered '>=', '<', '>'.
				int lendiff = len2 - len1;
				if(lendiff==0) return o1.compareTo(o2);
				return lendiff;
			} 
		};
		map = new TreeMap<String,List<Operator>>(comparator);
		for(Operator op : ot.getOperators()) {
			String key = op.getSymbol();
			if(op.notInParser()) continue;
			List<Operator> lst = map.get(key);
			if(lst==null) lst = new ArrayList<Operator>();
			lst.add(op);
			map.put(key, lst);
			if(op.isTernary()) {
				key = ((TernaryOperator)op).getRhsSymbol();
				if(op.notInParser()) continue;
				lst = map.get(key);
				if(lst==null) lst = new ArrayList<Operator>();
				lst.add(op);
				map.put(key, lst);
			}
		}
		tokens = new TreeMap<String,Token>(comparator);
		for(String key : map.keySet()) {
			tokens.put(key,new OperatorToken(key,map.get(key)));
		}
	}
	
	public Token match(String str) {
		// Keys come in comparator order, so for the input '>=3' the key '>=' is tried before '>'
		// and wins.
		for (String key : tokens.keySet()) {		
			if(str.startsWith(key)) {
				return tokens.get(key); 
			}
		}
		return null;
	}

	SortedMap<String,Token> tokens;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (String string : map.keySet()) {
			sb.append(string+",");
		}
		return sb.toString();
	}

	public void init(Jep jep) {
		init(jep.getOperatorTable());
	}

}

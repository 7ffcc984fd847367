package com.borland.compiler.frontend;

/**
 * A linked list of syntax trees, each paired with its environment.
 */
public class TreeAndEnv {
	public AST tree;
	public Env env;
	public TreeAndEnv tail;
	
	/** 
	 * Returns the number of entries in the list.
	 */
	static public int length(TreeAndEnv q) {
		TreeAndEnv q2 = q;
		int l = 0;
		while (q2 != null) {
			q2 = q2.tail;
			l++;
		}
		return l;
	}
	
	public TreeAndEnv(AST tree, Env env, TreeAndEnv tail) {
		this.tree = tree; this.env = env; this.tail = tail;
	}
}

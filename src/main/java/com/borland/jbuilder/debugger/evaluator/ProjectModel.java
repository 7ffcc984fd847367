package com.borland.jbuilder.debugger.evaluator;

/**
 * Mutable out parameter for returning an int, such as the index of a stack frame; it holds 0 until
 * set.
 */
class ProjectModel {
	private int value = 0;

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

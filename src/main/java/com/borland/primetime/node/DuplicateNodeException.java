/*
 * Node exception thrown by Project.addNode, reaching callers through node constructors.
 */
package com.borland.primetime.node;

public class DuplicateNodeException extends NodeException {
	public DuplicateNodeException(String message) {
		super(message);
	}

	public DuplicateNodeException() {
	}
}

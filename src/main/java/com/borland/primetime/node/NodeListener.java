package com.borland.primetime.node;

import java.util.EventListener;

/**
 * The interface implemented by objects that wish to receive <code>Node</code> events.
 */
public interface NodeListener extends EventListener
{
	/**
	 * Informs the receiver that a node has been renamed.
	 * @param node	the node that was renamed
	 */
	void nodeRenamed(Node node);
}

/*
 * Wraps a Vector of ForVectorItem entries with typed add, remove, index and size operations;
 * elementAt casts each stored element back to ForVectorItem.
 */
package com.borland.jbuilder.template.engine;

import java.util.Vector;

public class ForVector {
	private Vector items;

	public void removeElement(ForVectorItem item) {
		items.removeElement(item);
	}

	public void removeElementAt(int index) {
		items.removeElementAt(index);
	}

	public ForVectorItem elementAt(int index) {
		return (ForVectorItem) items.elementAt(index);
	}

	public void addElement(ForVectorItem item) {
		items.addElement(item);
	}

	public int size() {
		return items.size();
	}

	public ForVector() {
		// Starts with room for 20 entries; the Vector grows beyond that as needed.
		items = new Vector(20);
	}
}

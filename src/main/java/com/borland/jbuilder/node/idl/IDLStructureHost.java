package com.borland.jbuilder.node.idl;

/**
 * IDL Structure element host: used by the IDL Structure Builder to build
 * the actual structure view elements.
 *
 * @see com.borland.jbuilder.node.idl.IDLStructureBuilder
 */
public interface IDLStructureHost
{
	/**
	 * Closes the current element.
	 */
	public void endElement();
	
	/**
	 * Opens a new element below the current one.
	 */
	public void newElement(IDLStructureElement element);
}

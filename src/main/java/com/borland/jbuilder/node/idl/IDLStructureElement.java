package com.borland.jbuilder.node.idl;

/**
 * IDL Structure subelement: contains information about declarations
 * (modules, interfaces, types, etc.) in the source file.
 */
public class IDLStructureElement
{
	public int type;
	public String name;
	public int line;
	public int column;
	public int order;
	
	public String toString()
	{
		return name;
	}
	
	public IDLStructureElement(int type, String name, int line,
				   int column, int order)
	{
		this.type = type;
		this.name = name;
		this.line = line;
		this.column = column;
		this.order = order;
	}
	
	/**
	 * Used for group headers; line, column and order stay 0.
	 */
	public IDLStructureElement(int type, String name)
	{
		this.type = type;
		this.name = name;
	}
}

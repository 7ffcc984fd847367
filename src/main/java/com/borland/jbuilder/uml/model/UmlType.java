package com.borland.jbuilder.uml.model;

/**
 * UmlType - the types of UmlObjects we use to describe UML granularity
 * @see UmlObject
 */

public class UmlType {
	/**
	 * Class-level kinds are 0 to 3, members 10 and 11, relationships 100 to 102; getDisplayIcon
	 * switches on these exact values.
	 */
	public final static int CLASS = 0;
	public final static int ABSTRACT_CLASS = 1;
	public final static int INTERFACE = 2;
	public final static int PACKAGE = 3;
	public final static int FIELD = 10;
	public final static int OPERATION = 11;
	public final static int ASSOCIATION = 100;
	public final static int DEPENDENCY = 101;
	public final static int GENERALIZATION = 102;
	public final static int PRIMITIVE = 200;
	/**
	 * Negative, so it never collides with a real kind.
	 */
	public final static int UNKNOWN = -1;
}

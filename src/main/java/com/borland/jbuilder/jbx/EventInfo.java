/*
 * Holds one event's name, type, description and owner, plus one flag per list side; the CHANGE
 * codes tell the model which flag changed and to which value.
 */
package com.borland.jbuilder.jbx;

class EventInfo {

	static final int CHANGE_FIRST_ON = 1;
	static final int CHANGE_FIRST_OFF = 2;
	static final int CHANGE_SECOND_ON = 3;
	static final int CHANGE_SECOND_OFF = 4;

	boolean inFirst;
	boolean inSecond;
	String name;
	String type;
	String description;
	String owner;
	// Where an inherited listener was found: an implemented interface or an add method.
	boolean fromInterface;
	boolean fromMethod;

	/**
	 * Equality uses name, type and owner only; the flags and the description are ignored, and an
	 * object of another class gives false.
	 */
	public boolean equals(Object obj) {
		try {
			EventInfo ei = (EventInfo) obj;
			return (name.equals(ei.name) &&
					type.equals(ei.type) &&
					owner.equals(ei.owner));
		} catch (ClassCastException e) {
			return false;
		}
	}

	public EventInfo(EventInfo ei) {
		inFirst = ei.inFirst;
		inSecond = ei.inSecond;
		name = ei.name;
		type = ei.type;
		description = ei.description;
		owner = ei.owner;
	}

	public EventInfo(String name, String type, String desc, String owner) {
		this.name = name;
		this.type = type;
		this.description = desc;
		this.owner = owner;
	}
}

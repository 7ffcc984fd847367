package com.borland.jbuilder.cmt;

/**
 * Exception thrown to indicate the failure of setValue to set a given property value.
 */
public class CmtPropertyChangeException extends RuntimeException {

	/**
	 * Underlying cause; null unless the wrapping constructor was used.
	 */
	Exception wrappedException;

	public Exception getWrappedException () {
		return wrappedException;
	}

	public CmtPropertyChangeException (Exception wrappedException) {
		// The wrapped exception is kept in its own field and not passed as the cause, so
		// getCause() stays null.
		this ();
		this.wrappedException = wrappedException;
	}

	public CmtPropertyChangeException (String message) {
		super (message);
	}

	public CmtPropertyChangeException () {
	}

}

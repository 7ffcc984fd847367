package com.borland.jbuilder.cmt;

/**
 * Indicates an unrecoverable parsing problem in constructing a source model.
 */
public class CmtParseException extends RuntimeException {
	/**
	 * Unchecked, so lookup methods can throw it without declaring it.
	 */
	public CmtParseException (String message) {
		super (message);
	}
}

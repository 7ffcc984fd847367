package com.borland.jbuilder.cot;

/**
 * CotFilePosition is used by CotTokens to determine their position within a file.
 * @see com.borland.jbuilder.cot.CotToken
 */

public interface CotFilePosition {
	/**
	 * Compares this file position to another one
	 * @param other CotFilePosition to compare to
	 * @return negative number if less, zero if equal, positive number if greater
	 */
  int compare(CotFilePosition other);
}

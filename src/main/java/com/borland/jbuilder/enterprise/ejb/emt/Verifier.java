/*
 * Validation hook: verify rejects an object by throwing VerifyException.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface Verifier {

  public void verify(Object obj) throws VerifyException;

}

/*
 * Instantiates the reader class named by the Emt's reader type and initializes it.
 */
package com.borland.jbuilder.enterprise.ejb.emt.reader;

import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.fourthpass.runtimejb.RuntimeClassLoader;

public class EmtReaderFactory{

  public EmtReaderFactory() {
  }

  public EmtReader createReader(Emt emt) throws EmtException{
    EmtReader returnVar = null;
    try {
      returnVar = (EmtReader) RuntimeClassLoader.loadClass(emt.getReaderType()).newInstance();
      returnVar.initialize(emt);
    }
    catch (Exception ex) {
      // Any failure, including a class that is not an EmtReader, is rethrown as EmtException
      // carrying only the original message.
      throw  new EmtException(ex.getMessage());
    }

    return returnVar;
  }
}

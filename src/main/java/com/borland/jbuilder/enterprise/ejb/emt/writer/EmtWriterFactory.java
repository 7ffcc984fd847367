package com.borland.jbuilder.enterprise.ejb.emt.writer;

import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.fourthpass.runtimejb.ClassLoaderHelper;

/**
 * Factory that instantiates the writer named by the emt's writer type
 * and initializes it with the emt.
 */
public class EmtWriterFactory {

  public EmtWriter createWriter(Emt emt) throws EmtException{
    try {
      // The writer type is a fully qualified class name, such as a WriterType constant, and the
      // class needs a public no-argument constructor.
      Object writer = (EmtWriter) ClassLoaderHelper.loadClass(emt.getWriterType()).newInstance();
      ((EmtWriter) writer).initialize(emt);
      return (EmtWriter)writer;
    } catch (Exception e) {
      e.printStackTrace();
      throw new EmtException(e.getMessage());
    }
  }

}

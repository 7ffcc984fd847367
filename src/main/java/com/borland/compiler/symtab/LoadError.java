package com.borland.compiler.symtab;

import java.io.IOException;

/** This exception is thrown when a load error is detected.
 */
public class LoadError extends IOException {
   /**
    * Being an IOException, this is caught by handlers for I/O failures.
    */
   public LoadError(String message) {
       super(message);
   }
}

package com.borland.jbuilder.dmm;

import java.io.PrintStream;

/**
 * <code>ImplementationException</code> an implementation exception reports
 * exception(s) from the underlying model implementation. These exceptions
 * may be recoverable if the caller specifically knows how to recover.
 * This exception can be used to chain exceptions.
 *
 * @see com.borland.jbuilder.dmm.DataModuleModel
 *
 */
public class ImplementationException extends RuntimeException {
/**
 * Set only by the Throwable constructor; it stays null for the string and no-argument
 * constructors.
 */
Throwable cause;

/**
 * Delegates to the wrapped exception, if any.
 */
public String toString(){
    // With a cause, the text shown is the cause's, not this exception's.
    if(cause!=null){
        return cause.toString();
    }
    return super.toString();
}

/**
 * Prints the wrapped exception's stack trace, if any.
 */
public void printStackTrace(PrintStream p){
    // The trace printed is the cause's, so this exception's own frames are not printed.
    if(cause!=null){
        cause.printStackTrace(p);
        return;
    }
    super.printStackTrace(p);
}

/**
 * Prints the wrapped exception's stack trace, if any.
 */
public void printStackTrace(){
    if(cause!=null){
        cause.printStackTrace();
        return;
    }
    super.printStackTrace();
}

/**
 * Retrieves the exception that caused this ImplementationException.
 *@return Exception or Error cause
 */
public Throwable getImplementationException(){
    return cause;
}

/**
 * Create an exception based on another.
 * @param cause
 */
public ImplementationException(Throwable cause){
    // The message is taken from the cause; a null cause throws a NullPointerException here.
    super(cause.getMessage());
    this.cause = cause;
}

/**
 * @param message detail message
 */
public ImplementationException(String message){
    super(message);
}

public ImplementationException(){
    super();
}


}

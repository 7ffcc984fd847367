package com.borland.jbuilder.designer.menu;

import java.util.ArrayList;
import java.util.Iterator;

public class ArgProcessor {

  ArrayList argTypes = new ArrayList();

  /** Searches the list of registered GenericArgType objects for one whose ID matches the supplied string.
   * @param id The id to search for.
   * @return The GenericArgType that matches or null if none does.
   */
   protected GenericArgType getArg(String id) {
    // IDs match regardless of case, and the first registered match wins. A later registration with
    // the same ID is never reached.
    GenericArgType arg = null;
    Iterator it = argTypes.iterator();
    while((arg == null) && (it.hasNext())) {
      GenericArgType anArg = (GenericArgType)it.next();
      if(anArg.argID.equalsIgnoreCase(id)) {
        arg = anArg;
      }
    }
    return arg;
  }

  ArrayList positionalArgs;

  /** Arguments not associated with any registered GenericArgType.
   * @param index The position of the unregistered arg.
   * @return  The value of the argument.
   */
  public String getPositionalArg(int index) {
    // The index counts only unrecognised tokens, in input order. An index out of range throws
    // IndexOutOfBoundsException.
    return (String) positionalArgs.get(index);
  }

  public int getPositionalArgCount() {
    return positionalArgs.size();
  }

  /**  Performs the required processing (initialised with add()) on the passed array of args.
   *
   * @param args The array of String tokens to be processed.
   * @exception Exception When on of the tokens is mal-formed.
   */
  public void process(String[] args) throws Exception {
    //If there's no args, don't try to process them.
    if(args  == null) {
      // Positional args are never cleared, so each call to process appends to those from earlier
      // calls.
      return;
    }

    //Loop over all the arg tokens looking for something we recognise then call
    //the corresponding GenericArgType sub-class to togggle it's state and read any extra
    //tokens from the args array.
    for(int argIndex = 0; argIndex < args.length;) {
      // The index moves past the flag first. set() therefore receives the index of the following
      // token and returns the index of the next unread token.
      String argToken = args[argIndex++];
      GenericArgType arg = getArg(argToken);
      if(arg != null) {
        argIndex = arg.set(args, argIndex);
      }
      else {
        //We didn't recognise the token so assume it's positional.
        positionalArgs.add(argToken);
      }
    }
  }

/** Registers one of the known Generic Arg types with this class to be processed later
  * by process().
  * @param arg An instance of a GenericArgType orsecondary type( a GenericArgType subtype).
  */
  public void add(GenericArgType arg) {
    argTypes.add((Object) arg);
  }

  public ArgProcessor() {
    positionalArgs = new ArrayList();
  }

}

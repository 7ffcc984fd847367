package com.borland.primetime;

import java.io.PrintStream;

public interface Command
{

   /**
    * Get description of this command. Commands that return null will be
    * treated as undocumented and hidden from the 'help' display.
    */
   public abstract String getCommandDescription();

   /**
    * args is null when takesCommandArguments() is false, otherwise the following non-dash
    * arguments, possibly none.
    */
   public abstract void invokeCommand (String[] args);

   public abstract void printCommandHelp (PrintStream out);

   public abstract boolean takesCommandArguments();
}

package com.borland.primetime;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * OpenTools that PrimeTimeTest names in its manifests, and the main class of the child JVM that
 * starts them.
 */
public class SampleTools
{
  /**
   * Main class of the child JVM; PrimeTime.start reads the tools from its class path.
   */
  public static void main(String[] args)
  {
    PrimeTime.start("Sample", args);
  }

  static void report(String name, byte major, byte minor)
  {
    System.out.println("init " + name + " " + major + " " + minor);
  }

  public static class First
  {
    public static void initOpenTool(byte major, byte minor)
    {
      report("First", major, minor);
      // Registered as "echo", so it is given as -echo and listed in help. Because it takes
      // arguments, the words after it on the command line go to it.
      PrimeTime.registerCommand("echo", new Command() {
        public String getCommandDescription() { return "Echo its arguments"; }
        public void invokeCommand(String[] args) { System.out.println("echo " + Arrays.asList(args)); }
        public void printCommandHelp(PrintStream stream) { stream.println("  prints its arguments"); }
        public boolean takesCommandArguments() { return true; }
      });
    }
  }

  public static class Second
  {
    public static void initOpenTool(byte major, byte minor)
    {
      report("Second", major, minor);
      // A null name registers the default command, which gets the arguments not under an option.
      // Its null description keeps it out of the help.
      PrimeTime.registerCommand(null, new Command() {
        public String getCommandDescription() { return null; }
        public void invokeCommand(String[] args) { System.out.println("default " + Arrays.asList(args)); }
        public void printCommandHelp(PrintStream stream) {}
        public boolean takesCommandArguments() { return true; }
      });
    }
  }

  public static class Third
  {
    public static void initOpenTool(byte major, byte minor)
    {
      report("Third", major, minor);
    }
  }

  public static class Disabled
  {
    public static void initOpenTool(byte major, byte minor)
    {
      report("Disabled", major, minor);
    }
  }

  /**
   * Has no initOpenTool, so starting it only reports an error and the other tools still load.
   */
  public static class NoInit
  {
  }
}

/*
 * Command-line harness for ArgProcessor: main hands its arguments to runArgTest, which registers
 * five value-taking flags and five word flags, runs process, then prints the state of each word
 * flag and every positional argument. Any exception from processing makes main print the stack
 * trace and exit with status 1; otherwise it exits with 0.
 */
package com.borland.jbuilder.designer.menu;

import java.util.Vector;

class ArgProcessor__test {

  static Vector argTypes = new Vector();
  static StringBuffer tabsizeValue = new StringBuffer("");
  static StringBuffer widthValue = new StringBuffer("");
  /**
   * Starts with a preset value, but because these flags have no separator, a "-to" on the command
   * line clears the buffer and keeps only the new token.
   */
  static StringBuffer toValue = new StringBuffer("TextWriter");
  static StringBuffer outputValue = new StringBuffer("");
  static StringBuffer inputValue = new StringBuffer("");
  static boolean enabled = false;


  static void runArgTest(String[] args) throws Exception {
    ArgProcessor ap = new ArgProcessor();
    // Each of these flags consumes the token after it, and names match case-insensitively, so "-IN
    // file" also fills inputValue.
    ap.add(new ArgReqArgType("-in", inputValue));
    ap.add(new ArgReqArgType("-out", outputValue));
    ap.add(new ArgReqArgType("-to", toValue));
    ap.add(new ArgReqArgType("-width", widthValue));
    ap.add(new ArgReqArgType("-tabsize", tabsizeValue));


    WordArgType verbose = new WordArgType("-verbose", false);
    ap.add(verbose);
    WordArgType includeRefs = new WordArgType("-NoRefs", true);
    ap.add(includeRefs);
    WordArgType refSections = new WordArgType("-NoSections", false);
    ap.add(refSections);
    WordArgType refPages = new WordArgType("-NoPages", false);
    ap.add(refPages);
    WordArgType hr = new WordArgType("-HR", false);
    ap.add(hr);

    // Unregistered tokens become positional args, so "a -width 80 b" leaves widthValue as "80"
    // with positional args "a" and "b"; a value flag given as the last token throws instead.
    ap.process(args);

    if(verbose.wasSet()) {
      System.out.println("Verbose was set to " + verbose.value);
    }
    else {
      System.out.println("Verbose left at the default of " + verbose.value);
    }
    if(includeRefs.wasSet()) {
      System.out.println("IncludeRefs was set to " + includeRefs.value);
    }
    else {
      System.out.println("IncludeRefs left at the default of " + includeRefs.value);
    }
    if(refSections.wasSet()) {
      System.out.println("RefSections was set to " + refSections.value);
    }
    else {
      System.out.println("RefSections left at the default of " + refSections.value);
    }
    if(refPages.wasSet()) {
      System.out.println("RefPages was set to " + refPages.value);
    }
    else {
      System.out.println("RefPages left at the default of " + refPages.value);
    }
    if(hr.wasSet()) {
      System.out.println("HR was set to " + hr.value);
    }
    else {
      System.out.println("HR left at the default of " + hr.value);
    }

    for(int i = 0; i < ap.getPositionalArgCount(); i++) {
      System.out.println("Position arg " + i + " is " + ap.getPositionalArg(i));
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main (String args[]) {
    int exitCode = 0;
    try {

      runArgTest(args);

    }
    catch(Exception e) {
      e.printStackTrace();
      exitCode = 1;
    }
    System.exit(exitCode);
  }
}

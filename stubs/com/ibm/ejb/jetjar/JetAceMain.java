/*
 * Plain stand-in for the IBM WebSphere 3.5 Jetace tool (com.ibm.ejb.jetjar.JetAceMain), a
 * commercial program that can't be had. "JetAceMain -f <jetace_in.xml>": it reads the input and
 * output jar named in the descriptor (<input-file>, <output-file>), checks the input EJB jar and
 * writes it to the output jar. It generates no deployed code.
 */
package com.ibm.ejb.jetjar;

import java.io.File;

import org.w3c.dom.Document;

import standin.appserver.StandInServer;

public class JetAceMain {

  public static void main(String[] args) {
    String descriptor = StandInServer.option(args, "-f");
    if (descriptor == null) {
      System.err.println("usage: JetAceMain -f <descriptor.xml>");
      System.exit(1);
    }
    try {
      File file = new File(descriptor);
      Document doc = StandInServer.parse(file);
      String input = StandInServer.firstText(doc, "input-file");
      String output = StandInServer.firstText(doc, "output-file");
      if (input == null || output == null) {
        System.err.println("error: " + descriptor + " names no <input-file> and <output-file>");
        System.exit(1);
      }
      File in = resolve(file, input);
      File out = resolve(file, output);
      System.exit(StandInServer.checkAndCopy(in, out, "Jetace", System.out));
    }
    catch (java.io.IOException e) {
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  private static File resolve(File descriptor, String path) {
    File file = new File(path);
    return file.isAbsolute() ? file : new File(descriptor.getAbsoluteFile().getParentFile(), path);
  }
}

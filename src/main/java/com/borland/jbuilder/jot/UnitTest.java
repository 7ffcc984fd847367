/*
 * Console driver that times and prints lookups through a project's JOT package model. main runs
 * the source, class and package tests in that order, each in its own try block, so a failure is
 * printed to standard error and the next test still runs. Each test builds a fresh project from
 * ".jpr", asks its package model for classes or package contents, and prints what comes back.
 * Elapsed milliseconds are printed from a finally block, so timing appears even when a lookup
 * throws.
 */
package com.borland.jbuilder.jot;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;

import java.util.Iterator;
import java.util.List;

public
class UnitTest {

  public static void
  jotPackageTests() throws Exception {
    System.out.println("\n-- JOT Package Tests --\n");


    // The created project is cast to JBProject, so any other project type returned here throws
    // ClassCastException before the tests start.
    JBProject jp = (JBProject)Project.createProject(".jpr");
    JotPackages jp2 = jp.getJotPackages();
    long beg, end;
    List fl;
    Iterator i;

    beg = System.currentTimeMillis();
    try {
      // If this call throws, the finally block still prints the time, and the exception leaves the
      // method before fl is iterated.
      fl = jp2.getFilesArray("com.borland.primetime.vfs",1);

    }
    finally {
      end = System.currentTimeMillis();
      System.out.println("Fetched package content in "+(end-beg)+"ms");
    }
    i = fl.iterator();
    while (i.hasNext()) {
      System.out.println(i.next());
    }

    beg = System.currentTimeMillis();
    try {
      fl = jp2.getPackagesArray(0);

    }
    finally {
      end = System.currentTimeMillis();
      System.out.println("Fetched package list in "+(end-beg)+"ms");
    }
    i = fl.iterator();
    while (i.hasNext()) {
      System.out.println(i.next());
    }

  }
  public static void
  jotClassTests() throws Exception {
    System.out.println("\n-- JOT Class Tests --\n");

    JBProject jp = (JBProject)Project.createProject(".jpr");
    printClassInfo(jp,"com.borland.primetime.vfs.VFS");
    printClassInfo(jp,"com.borland.primetime.vfs.Url");
    printClassInfo(jp,"com.borland.primetime.vfs.FileFilesystem");
    printClassInfo(jp,"com.borland.primetime.vfs.ZipIndex");
    printClassInfo(jp,"com.borland.jbuilder.node.JavaFileNode");
    printClassInfo(jp,"com.borland.jbuilder.node.JBProject");
    printClassInfo(jp,"java.lang.Object");

  }

  private static void
  printClassInfo(JBProject jp, String name) {

    // beg is taken before the lookup, so the finally block times the whole printout, including the
    // early return when the class is not found.
    long beg = System.currentTimeMillis();
    try {
    JotClass jc = jp.getJotPackages().getClass(name,1);
    // A null result ends the method, and the return still runs the finally block, so a timing line
    // follows the not-found message.
    if (jc == null) {
      System.out.println("Unable to find "+name);
      return;
    }
    System.out.println(""+jc+" : "+jc.getSuperclass());

    System.out.println(jc.getFile().getUrl());
    final JotType[] interfaces = jc.getInterfaces();
    // Each member array is null-checked before printing, so a null interface, constructor, method
    // or field array prints nothing for that group instead of failing.
    if (interfaces != null) {
      for (int i=0; i<interfaces.length; i++) {
        System.out.println(""+interfaces[i]);
      }
    }
    final JotConstructor[] constructors = jc.getConstructors();
    if (constructors != null) {
      for (int i=0; i<constructors.length; i++) {
        System.out.println(""+constructors[i]);
      }
    }
    final JotMethod[] methods = jc.getMethods();
    if (methods != null) {
      for (int i=0; i<methods.length; i++) {
        System.out.println(""+methods[i]);
      }
    }
    final JotField[] fields = jc.getFields();
    if (fields != null) {
      for (int i=0; i<fields.length; i++) {
        System.out.println(""+fields[i]);
      }
    }
    } finally {
      final long end = System.currentTimeMillis();
      System.out.println("Fetched info in "+(end-beg)+"ms");
    }
  }

  public static void
  jotSourceTests() throws Exception {
    System.out.println("\n-- JOT Class Tests --\n");

    JBProject jp = (JBProject)Project.createProject(".jpr");
    printSourceInfo(jp,"com.borland.primetime.vfs.VFS");
    printSourceInfo(jp,"com.borland.primetime.vfs.Url");
    printSourceInfo(jp,"com.borland.primetime.vfs.FileFilesystem");
    printSourceInfo(jp,"com.borland.primetime.vfs.ZipIndex");
    printSourceInfo(jp,"com.borland.jbuilder.node.JavaFileNode");
    printSourceInfo(jp,"com.borland.jbuilder.node.JBProject");
    printSourceInfo(jp,"java.lang.Object");

  }

  private static void
  printSourceInfo(JBProject jp, String name) {

    long beg = System.currentTimeMillis();
    try {
    // This method differs from printClassInfo only in passing 2 instead of 1 as the second
    // argument to getClass.
    JotClass jc = jp.getJotPackages().getClass(name,2);
    if (jc == null) {
      System.out.println("Unable to find "+name);
      return;
    }
    System.out.println(""+jc+" : "+jc.getSuperclass());

    System.out.println(jc.getFile().getUrl());
    final JotType[] interfaces = jc.getInterfaces();
    if (interfaces != null) {
      for (int i=0; i<interfaces.length; i++) {
        System.out.println(""+interfaces[i]);
      }
    }
    final JotConstructor[] constructors = jc.getConstructors();
    if (constructors != null) {
      for (int i=0; i<constructors.length; i++) {
        System.out.println(""+constructors[i]);
      }
    }
    final JotMethod[] methods = jc.getMethods();
    if (methods != null) {
      for (int i=0; i<methods.length; i++) {
        System.out.println(""+methods[i]);
      }
    }
    final JotField[] fields = jc.getFields();
    if (fields != null) {
      for (int i=0; i<fields.length; i++) {
        System.out.println(""+fields[i]);
      }
    }
    } finally {
      final long end = System.currentTimeMillis();
      System.out.println("Fetched info in "+(end-beg)+"ms");
    }
  }

  public static void
  main(String[] args) {
    long beg = System.currentTimeMillis();
    try {
      // The loop runs once, with repcnt at 0. Raising the bound repeats all three tests, and the
      // final time then covers every pass.
      for (int repcnt = 0; repcnt < 1; repcnt++) {

        try {
          jotSourceTests();
        }
        catch (Throwable ee) {
          // Catching Throwable means errors as well as exceptions from one test are printed, and
          // the following tests still run.
          ee.printStackTrace(System.err);
        }
        try {
          jotClassTests();
        }
        catch (Throwable ee) {
          ee.printStackTrace(System.err);
        }

        try {
          jotPackageTests();
        }
        catch (Throwable ee) {
          ee.printStackTrace(System.err);
        }

      }
    }
    finally {
      // Runs even if a test lets something escape, reporting the total time across all tests.
      long end = System.currentTimeMillis();
      System.out.println("Finished in "+(end-beg)+"ms");
    }
  }
}

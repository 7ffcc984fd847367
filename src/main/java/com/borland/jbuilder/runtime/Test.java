/*
 * Console program that prints greetings from a changing name, reads two integers from standard
 * input and prints their sum, while main changes a static counter around the call.
 */
package com.borland.jbuilder.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Test {
  public String name;
  public int value = 100;

  public void test() throws IOException {
    String name2 = "String";
    Object obj = null;
    String name1 = null;
    Object[] a1 = new Object[] {
        "one",
        new Object(),
        "three",
        null
    };
    String ast = null;
    String[] a2 = new String[] { "one", null, "three" };
    Object bst = null;
    value = 12;
    System.out.println("Hello, World!");
    name = "Jones";
    System.out.println(name + " says 'Hello'");
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    System.out.print("First value: ");
    System.out.flush();
    // A non-numeric line, or end of input where readLine returns null, makes parseInt throw
    // NumberFormatException; it is not caught and ends the program.
    int num1 = Integer.parseInt(reader.readLine());
    name = "Fred";
    System.out.println(name + " says 'Hello'");
    System.out.print("Second value: ");
    System.out.flush();
    int num2 = Integer.parseInt(reader.readLine());
    name = "Sally";
    System.out.println(name + " says 'Hello'");
    System.out.println("The sum is " + (num1 + num2));
  }

  public static int foo = 22;
  public static void main(String[] args) throws IOException {
    foo = 26;
    Test test = new Test();
    test.test();
    foo += 28;
    System.gc();
    foo = 19;
  }

  /**
   * Each instance starts with name set to "Bob" before test overwrites it.
   */
  public Test() {
    name = "Bob";
  }
}

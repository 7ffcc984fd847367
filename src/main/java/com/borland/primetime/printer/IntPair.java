/*
 * Holds two mutable int values, first and second, for use within the package.
 */
package com.borland.primetime.printer;

class IntPair {
  int first, second;
  IntPair(int i, int j) {
    first = i;
    second = j;
  }
}

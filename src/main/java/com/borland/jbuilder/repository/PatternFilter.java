/*
 * Holds compiled patterns and accepts a source file name when any one of them matches it exactly.
 * A null array gives no patterns, so matches then returns false for every name.
 */
package com.borland.jbuilder.repository;

import com.borland.primetime.util.RegularExpression;

/**
 * Used to filter compilation units from a simple set of 'accepted patterns'
 */
 
class PatternFilter {

  public boolean matches(String sourceFileName) {
    for (int i = 0; i < patterns.length; i++)
      if (patterns[i].exactMatch(sourceFileName)) return true;
    return false;
  }

  PatternFilter(String[] patternStrings) {
    if (patternStrings == null) {
      patterns = new RegularExpression[0];
    } else {
      patterns = new RegularExpression[patternStrings.length];
      for (int i = 0; i < patternStrings.length; i++) {
        patterns[i] = new RegularExpression(patternStrings[i], true);
      }
    }
  }

  private RegularExpression[] patterns;

}

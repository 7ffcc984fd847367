package com.borland.primetime.util;

import java.text.Collator;

/**
 * The collator that orders names shown to the user, for the default locale. Callers fall back to
 * the plain string order when it is null.
 */
public class LocaleSort
{
  public static Collator collator;

  static {
    try {
      // A runtime failure leaves collator null, which is the case callers fall back on.
      collator = Collator.getInstance();
    }
    catch (RuntimeException ex) {
      collator = null;
    }
  }
}

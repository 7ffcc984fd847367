/*
 * Builds a shared collator once, at class load, for the default locale. English gets none.
 * Japanese gets the locale's collator at primary strength with full decomposition. Other languages
 * get the locale's rules, with extra German, French or Spanish rules placing accented vowels right
 * after their base letters, rebuilt at primary strength with canonical decomposition.
 */
package com.borland.jbuilder.insight.java;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

public class InsightSort
{
   public static RuleBasedCollator collator;

   static
   {
      try
      {
         Locale locale = Locale.getDefault();
         String language = locale.getLanguage();
         // Null marks English, where no collator is set, so readers of this field must allow for
         // null.
         collator = language.equals("en") ? null : (RuleBasedCollator)Collator.getInstance(locale);
         if(collator != null)
            if(language.equals("ja"))
            {
               collator.setStrength(0);
               collator.setDecomposition(2);
            } else
            {
               String rules = collator.getRules();
               if(language.equals("de"))
                  rules = rules + "& A < \u00e4, \u00c4" + "& O < \u00f6, \u00d6";
               else
               if(language.equals("fr"))
                  rules = rules + "& E < \u00e9, \u00c9 < \u00e8, \u00c8 < \u00ea, \u00ca < \u00eb, \u00cb" + "& I < \u00ee, \u00ce < \u00ef, \u00cf" + "& O < \u00f4, \u00d4" + "& U < \u00f9, \u00d9";
               else
               if(language.equals("es"))
                  rules = rules + "& A < \u00e1, \u00c1" + "& E < \u00e9, \u00c9" + "& O < \u00f3, \u00d3" + "& U < \u00fa, \u00da";
               collator = new RuleBasedCollator(rules);
               collator.setStrength(0);
               collator.setDecomposition(1);
            }
      }
      catch(Exception exception)
      {
         // Any failure, such as a collator that is not rule-based or rules that will not parse, is
         // printed, and collator keeps whatever it was last assigned.
         exception.printStackTrace();
      }
   }
}

/*
 * Holds one template: a name, a description and the text that expansion inserts. Templates are
 * ordered by name, through LocaleSort.collator when it is set and by String.compareTo otherwise.
 * compareTo also accepts a bare String, so a sorted array of templates can be binary-searched with
 * a typed word as the key.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.util.LocaleSort;

/**
 * This class represents a named code template that gets expanded
 */
public class CodeTemplate implements Comparable {
   protected String templateName;
   protected String description;
   protected String expandedString;

   /**
    * An argument that is not a CodeTemplate is cast to String, so any other type throws
    * ClassCastException.
    */
   public int compareTo(Object o) {
      if (LocaleSort.collator != null) {
         return (o instanceof CodeTemplate) ? LocaleSort.collator.compare(this.templateName, ((CodeTemplate)o).getTemplateName()) : LocaleSort.collator.compare(this.templateName, (String)o);
      } else {
         return (o instanceof CodeTemplate) ? this.templateName.compareTo(((CodeTemplate)o).getTemplateName()) : this.templateName.compareTo((String)o);
      }
   }

   public void setExpandedString(String expandedString) {
      this.expandedString = expandedString;
   }

   public String getExpandedString() {
      return this.expandedString;
   }


   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription() {
      return description;
   }


   public String getTemplateName() {
      return templateName;
   }

   /**
    * This constructor and the two-argument one leave expandedString null until setExpandedString
    * is called.
    */
   public CodeTemplate(String templateName) {
      this.templateName = templateName;
      this.description = "";
   }

   public CodeTemplate(String templateName, String description) {
      this.templateName = templateName;
      this.description = description;
   }

   public CodeTemplate(String templateName, String description, String expandedString) {
      this.templateName = templateName;
      this.description = description;
      this.expandedString = expandedString;
   }


}

/*
 * Supplies the jsp wizard's user-visible texts as one fixed String array, which the constructor
 * installs in the inherited strings field. JspStrings reads entries by integer index, for instance
 * taking a button mnemonic from the first character of an entry. Inserting, deleting or reordering
 * entries therefore changes which text every caller gets.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
   private static final String[] messages = new String[]{"Add Bean", "A", "Background:", "g", "colons", "dots", "hyphens", "spaces", "Class", ":", "Access sample property", "Creates a new JavaServer Page", "d", "Declare InternetBeans tag library, prefix:", ".", "Can't build class:", "Can't build file path to ", "Can't create source node:", "Can't create source file:", "Class already exists:", "Edit error page details", "Edit JSP file details", "Edit sample bean details", "Enter additional beans", "Enter new value  ", "Enter new value for {0}.{1}", "Error", "An error occured in the bean. Error Message is: {0}", "The error page cannot have the same name as the main JSP page", "Error page {0}", "Generate error page", "e", "Generate header comments", "c", "Generate sample bean", "s", "Generate submit form", "u", "-", "ID", "Invalid Scope", "JBuilder Generated JSP", "JavaServer Page", "J", "JSP Wizard", "Can't build file path to ", ":  Can't create JSP node", "Modify the settings for the JSP page that is used when there is an error executing the main page.", "Modify the settings for the new JavaBean that will be used by the main JSP page.", "Must be one of ", "Fill in the following fields to create a JSP file and choose which optional components to create.", "Optional components", "p", "Package:", "The prefix cannot contain {0}", "The prefix should be a simple alphanumeric identifier", "Remove Bean", "R", "Reset", "Scope", "Select a class", " ", "Stack Trace is : {0}", "Start value", "Submit", "To declare a tag library, you must specify a prefix", "Use this page to locate additional JavaBeans. A jsp:useBean tag will be added to the JSP file for each bean.", "Value of Bean property is :", "Value of {0}.{1} is : ", "WebApp:", "w", "Web", "Name:", "a"};

   public ResTable() {
      this.strings = messages;
   }
}

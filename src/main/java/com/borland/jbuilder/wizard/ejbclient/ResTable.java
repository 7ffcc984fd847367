/*
 * Supplies the wizard's visible text as a resource bundle whose entries are looked up by array
 * position instead of by key. The constructor hands the static messages array to the inherited
 * strings field, and callers reach an entry through ResourceStrings.getMessage with its index.
 * Some entries are whole sentences or patterns with {0} and {1} placeholders that callers fill
 * with Strings.format. Others are fragments that callers join at run time, and some single-letter
 * entries are read with charAt(0) as keyboard mnemonics.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * ResourceBundle.getBundle loads this class by its fully qualified name, so it must stay public
 * and keep a public no-argument constructor.
 */
public class ResTable extends StringArrayResourceBundle
{
  public ResTable()
  {
    // Assigns the shared static array by reference, so every instance reads the same entries, and
    // the inherited bundle resolves each index against it.
    strings = messages;
  }

  /**
   * Position is the lookup key: entry n is what getMessage(n) returns, and the numbered markers
   * only record that position. Inserting or removing an entry shifts every later index and
   * silently changes what callers get, so new text belongs at the end. For example,
   * getMessage(113) yields "t", whose first character becomes the mnemonic of the Use EJB Test
   * Client action. getMessage(13) is formatted with a file name in place of {0}. Entries 79 and 84
   * are concatenated into one instruction text, so the trailing space on 79 keeps the two
   * sentences apart.
   */
  private static final String messages[] = {
    /*   0 */ "Browse for Class",
    /*    1 */ "Cancel",
    /*    2 */ "Unable to add new subcomponent -- please get a clean compile first.",
    /*    3 */ "Unable to create field",
    /*    4 */ "Cannot add field to non-java file.",
    /*    5 */ "Cannot add fields to an interface",
    /*    6 */ "Selected file and reference are the same.  Cannot generated circular reference.",
    /*    7 */ "Selected file node cannot be modified.",
    /*    8 */ "Problem building class",
    /*    9 */ "Cannot create source file path",
    /*   10 */ "Cannot create source file:\n",
    /*   11 */ "cast to Home interface",
    /*   12 */ "Construct the EJB test client",
    /*   13 */ "Could not find a public Java class definition in {0}",
    /*   14 */ "d",
    /*   15 */ "EJB test client class already exists",
    /*   16 */ "J",
    /*   17 */ "Base class:",
    /*   18 */ "Class:",
    /*   19 */ "Error in",
    /*   20 */ "Generate method for testing remote interface calls with default arguments",
    /*   21 */ "Generate header comments",
    /*   22 */ "Generate logging messages",
    /*   23 */ "Generate main function",
    /*   24 */ "From JAR or directory",
    /*   25 */ "i",
    /*   26 */ "EJB name:",
    /*   27 */ "J",
    /*   28 */ "Package:",
    /*   29 */ "From project",
    /*   30 */ "r",
    /*   31 */ "EJB",
    /*   32 */ "Cannot find appropriate EJB class",
    /*   33 */ "Cannot find a valid EJB Home class",
    /*   34 */ "Cannot find a valid EJB Remote class",
    /*   35 */ "add a looping construct around lines below, after uncommenting them",
    /*   36 */ "s",
    /*   37 */ "Calling ",
    /*   38 */ "Cannot find JNDI name in deployment descriptors. You will need to enter one manually for the lookup() call in the generated EJB client.",
    /*   39 */ "C",
    /*   40 */ "TestClient",
    /*   41 */ "Enter new EJB test client details.",
    /*   42 */ "EJB Test Client Error",
    /*   43 */ "Failed: ",
    /*   44 */ "Failed initializing bean access.",
    /*   45 */ "Error creating EJB test client field",
    /*   46 */ "The field name specified is not unique -- please choose another.",
    /*   47 */ "Creates EJB Test Client based on an EJB that belongs to an EJB group",
    /*   48 */ "Methods that use Home interface methods to generate a Remote interface reference",
    /*   49 */ "Initializing bean access.",
    /*   50 */ "Fill in the following fields to quickly define and create a new EJB test client.  ",
    /*   51 */ " above, to create a Remote interface reference to the bean. ",
    /*   52 */ " If the return value is of the Remote interface type, you can use it",
    /*   53 */ " to access the remote interface methods.  You can also just use the ",
    /*   54 */ " {0} object to call the Remote interface wrappers.",
    /*   55 */ " Use the getHome() method of the {0} object to call Home interface",
    /*   56 */ " methods that will return a Remote interface reference.  Then",
    /*   57 */ " use that Remote interface reference to access the EJB.",
    /*   58 */ " For quick access to all available records, you can use the",
    /*   59 */ " executeFindAll() method in this class.",
    /*   60 */ " Use the {0} object to call one of the Home interface wrappers",
    /*   61 */ "Main method",
    /*   62 */ "P",
    /*   63 */ "Methods that use Remote interface methods to access data through the bean",
    /*   64 */ "\"Return value from {0}): \" + {1} + \".\"",
    /*   65 */ "Select Base Class",
    /*   66 */ "Succeeded: ",
    /*   67 */ "Succeeded initializing bean access.",
    /*   68 */ "EJB Test Client",
    /*   69 */ "J",
    /*   70 */ "Warning: ",
    /*   71 */ "EJB Test Client Wizard",
    /*   72 */ "EJB Test Client Wizard",
    /*   73 */ "Enterprise",
    /*   74 */ "Use EJB Test Client Error",
    /*   75 */ "Execution time",
    /*   76 */ "Search Progress",
    /*   77 */ "get naming context",
    /*   78 */ "h",
    /*   79 */ "If you have already created an EJB test client class using the Object Gallery wizard, then set the checkbox to skip to the final step. ",
    /*   80 */ "Enter or browse for the class name of an existing EJB test client class. ",
    /*   81 */ "Enter a field name you want to use for the EJB test client object instance.  ",
    /*   82 */ "Then enter a field name for a variable which will be generated to hold an instance of that class.",
    /*   83 */ "If you don't enter one, a default name will be generated for you.",
    /*   84 */ "Otherwise use the Next button to proceed.",
    /*   85 */ "Invalid base class name",
    /*   86 */ "Invalid Bean Name",
    /*   87 */ "Invalid class name",
    /*   88 */ "Invalid Package Name",
    /*   89 */ "l",
    /*   90 */ "look up jndi name",
    /*   91 */ "m",
    /*   92 */ "Class name has not been provided.",
    /*   93 */ "Project must contain EJB groups for an EJB test client to be created.",
    /*   94 */ "No EJBs found in the EJB Groups for this project.",
    /*   95 */ "Must specify an EJB test client class to use.",
    /*   96 */ "Don't have deployment descriptor",
    /*   97 */ " = \"Remote interface reference is null. ",
    /*   98 */ " It must be created by calling one of the Home interface methods first.\"",
    /*   99 */ "File already exists",
    /*  100 */ "Overwrite \"{0}\"?",
    /*  101 */ "@todo Provide a valid JNDI lookup name for the Home interface",
    /*  102 */ "Searching {0} ...",
    /*  103 */ "Select class and field names",
    /*  104 */ "Select an EJB JAR or directory",
    /*  105 */ "Select field name.",
    /*  106 */ "Select EJB test client class to use",
    /*  107 */ "Class:",
    /*  108 */ "C",
    /*  109 */ "Field:",
    /*  110 */ "i",
    /*  111 */ "Create reference to an EJB test client class",
    /*  112 */ "Use EJB Test Client...",
    /*  113 */ "t",
    /*  114 */ "Use EJB Test Client Wizard",
    /*  115 */ " Utility Methods"
  };

}

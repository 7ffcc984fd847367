/*
 * Supplies the package's user-visible text as a StringArrayResourceBundle backed by one fixed
 * array, which ResourceStrings loads by class name and reads by number. Each entry's trailing
 * comment gives the constant it belongs to and the position it occupies. The numbers declared in
 * ResourceStrings match those positions: for example, MISSING_CLASS_NAME is 77, and the entry
 * tagged 77 is the missing class name message. Inserting or removing an entry shifts every later
 * position, so the tags and the constants would have to be renumbered with it.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Entries whose names end in MNEM are single letters that callers read with charAt(0), so such
   * an entry must never be empty or a StringIndexOutOfBoundsException follows. Instruction texts
   * are joined by plain concatenation, as the pages do with INSTRUCTIONS1 and INSTRUCTIONS2. That
   * is why entries such as 66, 68 and 70 end in a space: it separates the two sentences. Entries
   * 85 and 86 start with a newline instead. Some texts repeat at different positions, such as
   * "Enter application details" at 30 and 32, because each constant owns its own slot; changing
   * one leaves the other as it was.
   */
  static private final String[] stringTable = {
                        "Bad file name:  ", // BAD_FILE_NAME 0
                        "Browse for Class", // BROWSE_CLASS_TITLE 1
                        "Selected file and reference are the same.  Cannot generated circular reference.", // DRAG_N_DROP_REF_TOOSMALL 2
                        "Unable to add new subcomponent -- please get a clean compile first.", // DRAG_N_DROP_NO_COMPILE 3
                        "Selected file node cannot be modified.", // DRAG_N_DROP_REF_FORBIDDEN 4
                        "CORBA", // CORBA_TEMPLATE_TYPE 5
                        "Cancel", // CANCEL 6
                        "Unrecognized content.\nCannot generate from given source file.", // CANT_DECIPHER_FILE 7
                        "Class:", // CLASS_NAME 8
                        "C", // CLASS_NAME_MNEM 9
                        "An interface has not been selected.", // MISSING_METHOD_SELECTION 10
                        "Creates client bean to access a CORBA server interface from IDL", // CORBA_CLIENT_BEAN_WIZARD_DESCRIPTION 11
                        "CORBA Client Interface", // CORBA_CLIENT_BEAN_WIZARD 12
                        "C", // CORBA_CLIENT_BEAN_WIZARD_MNEM 13
                        "Creates CORBA server with default implementation for an IDL interface", // CORBA_SERVER_WIZARD_DESCRIPTION 14
                        "CORBA Server Interface", // CORBA_SERVER_INTERFACE_WIZARD 15
                        "S", // CORBA_SERVER_WIZARD_MNEM 16
                        "myCorbaInterface", // CORBA_INTERFACE_BEAN_NAME_DEFAULT 17
                        "Creates application using Data Module from Data Modeler", // DATA_MODULE_SERVER_WIZARD_DESCRIPTION 18
                        "Data Module Application", // DATA_MODULE_SERVER_WIZARD 19
                        "D", // DATA_MODULE_SERVER_WIZARD_MNEM 20
                        "my", // DATA_MODULE_APP_NAME_DEFAULT 21
                        "Generating", // DATA_MODULE_GEN_TITLE 22
                        "Data Module:", // DATA_MODULE_NAME 23
                        "D", // DATA_MODULE_NAME_MNEM 24
                        "Package:", // PACKAGE_NAME 25
                        "P", // PACKAGE_NAME_MNEM 26
                        "CORBA interface bean already exists", // DONT_CREATE_BEAN 27
                        "C", // DONT_CREATE_BEAN_MNEM 28
                        "Template engine initialization failure.", // TEMPLATE_INIT_FAILURE 29
                        "Enter application details", // PAGE1_TITLE 30
                        "Select class and field names", // PAGE3_TITLE 31
                        "Enter application details", // PAGE2_TITLE 32
                        "Enter object details", // PAGE3_7_1_TITLE 33
                        "Enter object details", // PAGE1_7_1_TITLE 34
                        "Enter field name", // PAGE4_TITLE 35
                        "Error", // OPTION_PANE_ERROR 36
                        "Open File", // OPEN_FILE_TITLE 37
                        "Generate visible application with monitor", // GENERATE_VISIBLE_APP 38
                        "v", // GENERATE_VISIBLE_APP_MNEM 39
                        "Generate", // GENERATE_APP_LABEL 40
                        "Generate header comments", // GENERATE_HEADER_COMMENTS 41
                        "G", // GENERATE_HEADER_COMMENTS_MNEM 42
                        "Creates a HTML CORBA client application from IDL", // HTML_CORBA_CLIENT_WIZARD_DESCRIPTION 43
                        "HTML CORBA Client", // HTML_CORBA_CLIENT_WIZARD 44
                        "H", // HTML_CORBA_CLIENT_WIZARD_MNEM 45
                        "IDL file:", // IDL_FILE_NAME_LABEL 46
                        "I", // IDL_FILE_NAME_LABEL_MNEM 47
                        "Data Module Application Wizard", // DATA_MODULE_SERVER_WIZARD_TITLE 48
                        "HTML CORBA Client Wizard", // HTML_CORBA_CLIENT_WIZARD_TITLE 49
                        "CORBA Client Interface Wizard", // CORBA_CLIENT_BEAN_WIZARD_TITLE 50
                        "CORBA Client Application Wizard", // CORBA_CLIENT_APPLICATION_WIZARD_TITLE 51
                        "CORBA Server Interface Wizard", // CORBA_SERVER_INTERFACE_WIZARD_TITLE 52
                        "CORBA Server Application Wizard", // CORBA_SERVER_APPLICATION_WIZARD_TITLE 53
                        "Use CORBA Interface Wizard", // USE_CORBA_INTERFACE_WIZARD 54
    // choose a datamodule for a new 2-tier app
        "Fill in the following fields to quickly define and create a new 2-tier application from a data module. ", // DATA_MODULE_APPLICATION_WIZARD_INSTRUCTIONS1 55
        "It will consist of a main application class and supporting classes that you can customize using the visual designer.", // DATA_MODULE_APPLICATION_WIZARD_INSTRUCTIONS2 56
            "Fill in the following fields to quickly define and create a new JSP/HTML client application.", // HTML_CORBA_CLIENT_WIZARD_INSTRUCTIONS 57
            "Fill in the following fields to quickly define and create a new Java client application. ", // CORBA_CLIENT_APPLICATION_WIZARD_INSTRUCTIONS1 58
            "The application will consist of a main application class and supporting classes that you can customize using the visual designer.", // CORBA_CLIENT_APPLICATION_WIZARD_INSTRUCTIONS2 59
            "Fill in the following fields to quickly define and create a new CORBA interface bean. ", // CORBA_CLIENT_INTERFACE_WIZARD_INSTRUCTIONS1 60
            "You will be able to invoke methods in this bean which will be executed on a CORBA server once connected to an ORB.", // CORBA_CLIENT_INTERFACE_WIZARD_INSTRUCTIONS2 61
            "Fill in the following fields to quickly define and create a new Java CORBA server interface bean. ", // CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS1 62
            "Once the method stubs in this bean are completed and the bean is added to an application, you will have a working CORBA server.", // CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS2 63
            "Fill in the following to quickly define and create a new Java server application. ", // CORBA_SERVER_APPLICATION_WIZARD_INSTRUCTIONS1 64
            "If you do not wish the server to be a visible application with a log and counters, uncheck that option.", // CORBA_SERVER_APPLICATION_WIZARD_INSTRUCTIONS2 65
            "If you have already created the CORBA interface bean using the Object Gallery wizard, then set the checkbox to skip to the final step. ", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS1 66
            "Otherwise use the Next button to proceed.", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS2 67
            "Enter or browse for the class name of an existing CORBA client interface bean. ", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS3 68
            "Then enter a field name for a variable which will be generated to hold an instance of that class.", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS4 69
            "If you have a preference for the field name enter it here, otherwise a default will be used. ", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS5 70
            "If the name is not unique, a number will be appended to make it so.", // USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS6 71
            "Interface:", // CORBA_INTERFACE_LABEL 72
            "t", // CORBA_INTERFACE_LABEL_MNEM 73
            "Creates a Java CORBA Client Application from IDL", // CORBA_CLIENT_APPLICATION_WIZARD_DESCRIPTION 74
            "CORBA Client Application", // CORBA_CLIENT_APPLICATION_WIZARD 75
            "A", // CORBA_CLIENT_APPLICATION_WIZARD_MNEM 76
            "Class name has not been provided.", // MISSING_CLASS_NAME 77
            "File name has not been provided.", // MISSING_FILE_NAME 78
            "Not all fields have been filled in.", // MISSING_FIELD 79
            "Interface name has not been provided.", // MISSING_INTERFACE_NAME 80
            "Package name has not been provided.", // MISSING_PACKAGE_NAME 81
            "Missing templates", // MISSING_TEMPLATES 82
            "Must specify an interface bean class to use.", // MUST_SPECIFY_INTERFACE_BEAN_CLASS 83
            "No UI elements were found.", // NO_UI_ELEMENTS 84
            "\nThis may be due to class files being inconsistent or", // NO_CLASS_FILES 85
            "\nfile not having been created by the Data Modeler.", // BAD_DATA_MODULE 86
            "IDL file property setting does not permit compiling", // IDL_NOT_COMPILABLE 87
            "Not an IDL file", // IDL_NOT_IDL_SRC 88
            "No interfaces were found in this file which can be implemented.", // IDL_NO_IMPLEMENTABLE_INTFS 89
            "ClientImpl", // CORBA_CLIENT_BEAN_WIZARD_SUFFIX 90
            "Interface", // CORBA_SERVER_WIZARD_SUFFIX_PREFIX 91
            "ServerImpl", // CORBA_SERVER_WIZARD_SUFFIX 92
            "Options:", // GENERATE_APP_OPTIONS_LABEL 93
            "Overwrite existing file?", // OVERWRITE_EXISTING_FILE_TITLE 94
            "The following files already exist.  Select those OK to overwrite:", // OVERWRITE_EXISTING_FILES_MSG 95
            "The following file already exists.  OK to overwrite it?", // OVERWRITE_EXISTING_FILE_MSG 96
            "Package:", // APP_PACKAGE_NAME 97
            "The field name specified is not unique -- please choose another.", // DUPLICATE_INSTANCE_VAR_ERR2 98
            "All", // BROWSER_TYPE_SAFEARRAY 99
            "a", // BROWSER_TYPE_SAFEARRAY_MNEM 100
            "Select object to use", // USING_TYPE_UI_TITLE 101
            "None", // CLIENT_METHOD_USE_NONE 102
            "n", // CLIENT_METHOD_USE_NONE_MNEM 103
            "Creates CORBA Server application from IDL", // CORBA_SERVER_APP_WIZARD_DESCRIPTION 104
            "CORBA Server Application", // CORBA_SERVER_APPLICATION_WIZARD 105
            "S", // CORBA_SERVER_APPLICATION_WIZARD_MNEM 106
            "An interface has not been selected.", // MISSING_METHOD_SELECTION2 107
            "Class:", // CORBA_INTERFACE_CLASS_LABEL 108
            "C", // CORBA_INTERFACE_CLASS_LABEL_MNEM 109
            "Create reference to access interface of CORBA server from IDL", // USE_CORBA_SERVER_INTERFACE_WIZARD_DESCRIPTION 110
            "Use CORBA Interface...", // USE_CORBA_SERVER_INTERFACE_WIZARD 111
            "C", // USE_CORBA_SERVER_INTERFACE_WIZARD_MNEM 112
            "Field:", // FIELD_NAME 113
            "i", // FIELD_NAME_MNEM  114
            "WebApp:", // WEBCONTEXT_LABEL 115
            "W", // WEBCONTEXT_LABEL_MNEM 116
  };
  /**
   * Hands the shared static array to the base class, so every instance serves the same strings.
   */
  public ResTable() {
    strings = stringTable;
  }

}

/*
 * Holds string constants shared by the template engine, such as hint names, file names, IDL
 * keywords and the containee type keys used to look up parts of an IdlObject. The format helpers
 * fill MessageFormat patterns with one to three arguments and turn any null argument into an empty
 * string first.
 */
package com.borland.jbuilder.template.engine;

import java.text.MessageFormat;

/**
 * Shared constants and formatting helpers for the template engine.
 */
public class TLC
{

    public final static String ENTITIES_PACKAGE_NAME = "entities";
    /**
     * These hold true and false, the text Boolean.toString gives, so they can be compared with
     * hint values as plain strings.
     */
    public final static String HINTVALUE_TRUE = new Boolean(true).toString();
    public final static String HINTVALUE_FALSE = new Boolean(false).toString();
    public final static String HINTNAME_DATAMODULE_CLASSNAME = "dataModuleClassName";
    public final static String HINTNAME_HTMLTEXT = "htmlText";
    public final static String HINTNAME_TEXT = "text";
    public final static String HINTNAME_COLUMNNAME = "columnName";
    public final static String HINTNAME_HTMLVISIBLE = "htmlVisible";
    public final static String HINTNAME_VISIBLE = "visible";
    public final static String HINTNAME_INCLUDED = "included";

    public final static String PACKAGE = "Package";
    public final static String SERVERAPP_FILENAME =     "ServerApp.java";
    public final static String TWOTIERAPP_FILENAME =    "TwoTierApp.java";
    public final static String FILELIST_FILENAME =      "AppGenFileList.html.template";
    public final static String RESOURCES_FILENAME = "Template.properties";
    public final static String MACRO_FILENAME = "Macros.template";

    public final static String VECTOR = "vectorObject";
    public final static String OBJECTENUMERATION = "objectEnumeration";
    /**
     * IN, OUT and INOUT are also the IDL argument mode words, and SourceGenerator maps mode values
     * 0, 1 and 2 to IN, OUT and INOUT in that order.
     */
    public final static String OUT = "out";
    public final static String INOUT = "inout";
    public final static String IN = "in";
    public final static String NULL = "nullNULLnull";
    public final static String CALLER = "caller";
    public final static String CONTAINER = "container";
    public final static String THIS = "this";
    public final static String TEMPLATE = "template";
    public final static String ABSTRACT = "abstract";
    public final static String INTEGER = "integerObject";
    public final static String SUBSTRING = "substringObject";
    public final static String STRING = "stringObject";
    public final static String CONST = "const";
    public final static String EXCEPTION = "exception";
    public final static String UNION = "union";
    public final static String MAXIMUMLENGTH = "maximumlength";
    public final static String SEQUENCE = "sequence";
    public final static String TYPEDEF = "typedef";
    public final static String HINT = "hint";
    public final static String ENUMERATION = "enumeration";
    /**
     * READONLY, ONEWAY and PARAMETER serve as containee type keys in getSource. READONLY and
     * ONEWAY, along with ATTRIBUTE, are also written out there as IDL keywords.
     */
    public final static String READONLY = "readonly";
    public final static String ATTRIBUTE = "attribute";
    public final static String MODE = "mode";
    public final static String ONEWAY = "oneway";
    public final static String EXTENSIBLE = "extensible";
    public final static String PARAMETER = "parameter";
    public final static String METHOD = "method";
    public final static String INTERFACE = "interface";
    public final static String FIELD = "field";
    public final static String STRUCTURE = "structure";
    public final static String MODULE = "module";
    public final static String IDL = "idl";
    public final static String CONDITIONAL = "?";
    public final static String ALL = "*";


    /**
     * Wrapper around MessageFormat.format which allows one to
     * supply null objects - that is, format() will be supplied with ""
     * for any arguments which are null.
     */
    public static String format(String pattern, Object in1, Object in2, Object in3)
    {
        // MessageFormat on its own prints a null argument as the word null, so each null is
        // replaced first. For example, the pattern {0}-{1} with arguments a and null gives a-.
        Object arg1 = (in1 == null) ? "" : in1;
        Object arg2 = (in2 == null) ? "" : in2;
        Object arg3 = (in3 == null) ? "" : in3;
        return MessageFormat.format(pattern, arg1, arg2,  arg3);
    }


    public static String format(String pattern, Object in1, Object in2)
    {
        // The same null handling for two arguments. A pattern that refers to {2} keeps that
        // placeholder as literal text, because MessageFormat leaves placeholders without a
        // matching argument unchanged.
        Object arg1 = (in1 == null) ? "" : in1;
        Object arg2 = (in2 == null) ? "" : in2;

        return MessageFormat.format(pattern, arg1, arg2 );
    }


    public static String format(String pattern, Object in)
    {
        // Single-argument form. A null value gives an empty string at {0}, and single quotes in
        // the pattern still follow MessageFormat's quoting rules.
        Object arg = (in == null) ? "" : in;

        return MessageFormat.format(pattern, arg);
    }


}

/*
 * Supplies the applet wizard's display text as one fixed array of strings, served through the
 * StringArrayResourceBundle base class that AppletStrings loads by this class's name.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    /**
     * Callers name entries only by integer through AppletStrings.getString, so position carries
     * meaning: inserting or removing an entry changes what later numbers return. Several single
     * letters are read as mnemonics through their first character.
     */
    private static final String[] values = new String[]{"Add Parameter", "A", "A", "Applet", "l", "Applet Wizard", "Base class:", "A", "Construct the applet", "Destroy the applet", "Get Applet information", "Get a parameter value", "Get parameter info", "Initialize the applet", "Component initialization", "Main method", "Start the applet", "Stop the applet", "static initializer for setting look & feel", "Can't create source file", "Class:", "C", "C", "Creates a new Applet", "Default", "d:/this/is/the/effective/filename.java", "Desc", "Enter applet class details", "Enter applet parameters", "HTML details", "Error", "G", "Generate standard methods", "M", "Generate header comments", "O", "I", "HTML Test Page", "Invalid Class Name", "Invalid Package Name", ": Can't build class", "Can't build file path to ", ":  Can't create HTML node", ":  Can't create source file", ":  Can't create source node", ":  Class already exists", "Name*", "M", "Package:", "P", "Fill in the following fields to quickly define and create ", "a new Java applet.", "Enter the details for the generated HTML page ", "in the fields below.", "Align:", "Codebase:", "Generate HTML Page", "Height:", "Name:", "Title:", "Width:", "HSpace:", "VSpace:", "Remove Parameter", "R", "* - Required Field", "Can run standalone", "R", "middle", "Applet Information", "TestApplet", "Applet", "Applet Frame", "will appear below in a Java enabled browser.", "HTML Test Page", "T", "Type*", "Variable*", "Web", "W", "S", "V"};

    public ResTable() {
        // Points the inherited strings field at the shared static array without copying it, so
        // every instance serves the same entries.
        this.strings = values;
    }
}

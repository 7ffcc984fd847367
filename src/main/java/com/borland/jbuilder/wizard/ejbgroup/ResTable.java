/*
 * Holds every user-visible text of this wizard package as one array in a
 * StringArrayResourceBundle. WizardStrings loads the bundle by this class name, and the pages ask
 * for texts by number. The numbers used by the pages, such as 10 for the first page title and 34
 * for the overwrite question, therefore depend on each entry's position. Inserting, removing or
 * reordering an entry shifts every later number and shows the wrong text.
 */
package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * An overridden StringArrayResourceBundle containing an array of the strings used by this package.
 */

public class ResTable extends StringArrayResourceBundle {

    /**
     * Single-letter entries are mnemonics, read with charAt(0), and each follows the label it
     * belongs to. Entries 15 and 16 start with spaces because the first page joins them directly
     * after entry 14. Entry 34 keeps a {0} slot for the file path.
     */
    private static final String[] messages = { new String(String.valueOf((new StringBuffer(String.valueOf(String.valueOf("Usable descriptors found:")))).append(""))),
                                               "Directory on disk or in JAR:",
                                               "d",
                                               "EJB 1.x compliant",
                                               "EJB 2.0 compliant",
                                               "Use existing deployment descriptors",
                                               "EJB Module",
                                               "c",
                                               "Creates a new EJB Module",
                                               "EJB Module Wizard",
                                               "Enter new EJB module details",
                                               "EJB Module from Descriptors",
                                               "c",
                                               "Creates a new EJB Module from Deployment Descriptors",
                                               "Fill in the following fields to quickly define and create a new EJB module.",
                                               "  Each module defines a deployable EJB jar automatically produced by the build system.",
                                               "  The module type selected determines if the content will be recorded in a binary or XML file format.",
                                               "Use the following field to identify a directory on disk or in the META-INF directory of a JAR file with an existing ejb-jar.xml and optionally Acme vendor-specific deployment descriptors. ",
                                               "This will become part of the EJB module you are creating.",
                                               "EJB Module from Descriptors Wizard",
                                               "Output JAR file",
                                               "Enterprise",
                                               "Name:",
                                               "a",
                                               "Format:",
                                               "f",
                                               "Version:",
                                               "v",
                                               "<No compatible descriptors found>",
                                               "Name:",
                                               "m",
                                               "Path:",
                                               "h",
                                               "File already exists",
                                               "Overwrite \"{0}\"?",
                                               "Binary",
                                               "XML",
                                               "Untitled" };


    /**
     * Hands the shared array to the inherited strings field.
     */
    public ResTable() {
        this.strings = ResTable.messages;
    }
}

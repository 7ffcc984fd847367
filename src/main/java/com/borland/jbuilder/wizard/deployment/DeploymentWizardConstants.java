package com.borland.jbuilder.wizard.deployment;

/**
 * This interface defines constants associated with options that determine
 * how the DeploymentWizard will behave when invoked.
 */
public interface DeploymentWizardConstants {

    // indexes into array of choices of archive type
    static final int TODISK = 0;		// indexes into list of choices of archive type
    /**
     * These five values index the archive-type choice list, 0 to 4.
     */
    static final int UNCOMPRESSED_JAR = 1;
    static final int COMPRESSED_JAR = 2;
    static final int UNCOMPRESSED_ZIP = 3;
    static final int COMPRESSED_ZIP = 4;


    /**
     * This is a separate numbering that overlaps the values above, so the two sets must not be
     * mixed.
     */
    static final int JAR = 0;		// indexes into list of choices of archive type
    static final int ZIP = 1;
    static final int FLAT = 2;

    static final String JAR_EXTENSION = ".jar";
    static final String ZIP_EXTENSION = ".zip";
    static final String MANIFEST_EXTENSION = ".mf";

    static final String autoGenerateString = DeploymentStrings.getString(30);

    /**
     * Zip entry names use '/' separators.
     */
    static final String MANIFEST_NAME = "META-INF/MANIFEST.MF";

}

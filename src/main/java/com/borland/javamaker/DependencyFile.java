package com.borland.javamaker;

/**
 * Names of the package cache files: "a.b.dependency" holds package a.b, and
 * "UnnamedPackage.dependency" the unnamed package ".".
 */
public class DependencyFile {
    static final String EXTENSION = ".dependency";
    static final String UNNAMED = "UnnamedPackage";

    public static String getFileName(String packageName) {
        // A null name and "." both map to the unnamed package file, and getPackageName turns that
        // file back into ".".
        if (packageName == null || packageName.equals("."))
            return UNNAMED + EXTENSION;
        return packageName + EXTENSION;
    }

    /**
     * Returns null when the file name is not that of a package cache file.
     */
    public static String getPackageName(String fileName) {
        if (fileName == null || !fileName.endsWith(EXTENSION))
            return null;
        String name = fileName.substring(0, fileName.length() - EXTENSION.length());
        // Only the exact stem "UnnamedPackage" maps back to "."; any other stem is returned as the
        // package name.
        return name.equals(UNNAMED) ? "." : name;
    }
}

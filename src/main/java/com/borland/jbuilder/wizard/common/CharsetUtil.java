package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Provide common functions for setting and getting charsets in project properties.
 */
public final class CharsetUtil {

    /**
     * Entries are stored lower-cased with Locale.US, so lookups and removals ignore case. An
     * encoding in this set needs no explicit charset.
     */
    private static final Set defaultEncodings = new HashSet();
    static {
        registerDefaultEncoding("ISO-8859-1");
        registerDefaultEncoding("windows-1252");
    }

        
    /**
     * Remove the encoding from consideration as a default encoding.
     * 
     * @param encoding the encoding to remove
     * @return true if this default encoding has been removed.
     */
    public static boolean removeDefaultEncoding(String encoding) {
        // Lower-cases with the same locale as registration, so "ISO-8859-1" removes "iso-8859-1".
        // A null encoding throws here, unlike in registerDefaultEncoding.
        return defaultEncodings.remove(encoding.toLowerCase(Locale.US));
    }
    
    /**
     * Register a default encoding. A <code>null</code> encoding is ignored.
     * 
     * @param encoding the encoding to register
     */
    public static void registerDefaultEncoding(String encoding) {
        if(encoding  != null) {
            defaultEncodings.add(encoding.toLowerCase(Locale.US));
        }
    }


    /**
     * Get the IANA preferred MIME name for the content encoding for a project.
     * 
     * @param project
     * @return the IANA name of the project encoding
     */
    public static String getEncoding(Project project) {
        return CharsetName.javaToIANA(CompilerEncodings.propertyToConverterName(project.getEncoding()));
    }

    /**
     * @param project
     * @return <code>true</code> if the encoding of the specified <code>project</code> is not
     * one of the registered default encodings, otherwise <code>false</code>
     */
    public static boolean isCustomEncoding(Project project) {
        // The project's IANA name is compared lower-cased. ISO-8859-1 and windows-1252 projects
        // count as default unless those names are removed.
        return !defaultEncodings.contains(getEncoding(project).toLowerCase(Locale.US));
    }


    /**
     * Encode the content type
     * 
     * @param contentType
     * @param project
     * @return The encoded content type surrounded by quote characters.
     */
    public static String quotedContentType(String contentType, Project project) {
        return '"' + encodeContentType(contentType, project) + '"';
    }



    /**
     * Encode the content type
     * 
     * @param contentType The content type.
     * @param project The project to get the encoding from.
     * @return The content type and the current encoding.
     */
    public static String encodeContentType(String contentType, Project project) {
        // Only a custom encoding adds a suffix: "text/html" becomes "text/html; charset=" followed
        // by the project's IANA name.
        if (isCustomEncoding(project)) {
            return contentType + "; charset=" + getEncoding(project);
        } else {
            return contentType;
        }
    }

}

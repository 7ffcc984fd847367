package com.borland.compiler.storage;

import com.borland.compiler.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Class for errors messages in the storage operations.
 *
 * This class provide access to localized error messages for
 * the storage interface, stored in the resource bundle
 * com.borland.compiler.storage.ResTable
 */

class StorageMessages {
    
    /**
     * Loaded once at class initialization. Any locale-specific variant that getBundle finds must
     * also extend StringArrayResourceBundle, or this cast fails.
     */
    static final StringArrayResourceBundle bundle =
	(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.compiler.storage.ResTable");

    static String getMessage(int key) {
        return bundle.getString(key);
    }
}

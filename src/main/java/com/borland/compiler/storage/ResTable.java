/*
 * Supplies the storage package's message strings as a resource bundle. StorageMessages looks them
 * up by array index, so each string's position in messages is its key.
 */
package com.borland.compiler.storage;

import com.borland.compiler.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
	
    /**
     * The trailing index comments are the keys passed by the storage classes (for example 12 for a
     * corrupted zip), so inserting or reordering entries changes which message each caller prints.
     */
    private static final String[] messages = {
	"bad dir entry", //  0
	"bad zip file", //  1
	"cannot open", //  2
	"can't read directory", //  3
	"can't write directory", //  4
	"can't write zipped file", //  5
	"can't write zipped files", //  6
	"incomplete read", //  7
	"not a directory", //  8
	"read error", //  9
	"read from output stream", // 10
	"write to input stream", // 11
	"zip file is corrupted", // 12
	"zip file is encrypted", // 13
	"cannot evaluate expression: error in source ", // 14
	"error in expression (column = ", // 15
	"error #", // 16
	"info #", // 17
	"warning #", // 18
    };

    public ResTable()
    {
	super();
	strings = messages;
    }

}

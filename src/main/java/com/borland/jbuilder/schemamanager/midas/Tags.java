/*
 * Holds MIDAS XML element and attribute names, plus flag values, as package-private constants that
 * MidasSchemaProvider compares node names against.
 */
package com.borland.jbuilder.schemamanager.midas;

public class Tags {

    static final String TAG_DATAPACKET = "DATAPACKET";
    static final String TAG_METADATA = "METADATA";
    static final String TAG_FIELDS = "FIELDS";
    static final String TAG_FIELD = "FIELD";

    static final String TAG_ROWDATA = "ROWDATA";
    static final String TAG_PARAMS = "PARAMS";
    static final String TAG_PRIMARY_KEY = "PRIMARY_KEY";

    /**
     * The flag values are distinct powers of two, so they combine with bitwise OR: FLAG_1 | FLAG_4
     * is 5, and FLAG_NONE sets no bit.
     */
    static final int FLAG_NONE = 0;
    static final int FLAG_1 = 1;
    static final int FLAG_2 = 2;
    static final int FLAG_4 = 4;
    static final int FLAG_8 = 8;
    static final int FLAG_64 = 64;

    static final String ATTR_READONLY = "readonly";
    static final String ATTR_HIDDEN = "hidden";
    static final String ATTR_REQUIRED = "required";
    static final String ATTR_LINKFIELD = "linkfield";

}

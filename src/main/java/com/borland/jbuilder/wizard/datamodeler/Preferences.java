/*
 * Declares eight global boolean settings for the data modeler, each stored under the "dataModeler"
 * category with its own key; generateEntities and generateWString default to false and the other
 * six to true.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.primetime.properties.GlobalBooleanProperty;

/**
 * The fields are static and package-private, so only classes in this package can reach them, by
 * direct reference to this class.
 */
public class Preferences {
    static final GlobalBooleanProperty generateEntities = new GlobalBooleanProperty("dataModeler", "generateEntities", false);
    static final GlobalBooleanProperty createAppGenDirStructure = new GlobalBooleanProperty("dataModeler", "createAppGenDirStructure", true);
    static final GlobalBooleanProperty generateUserAndPassword = new GlobalBooleanProperty("dataModeler", "generateUserAndPassword", true);
    static final GlobalBooleanProperty itsWarnings = new GlobalBooleanProperty("dataModeler", "itsWarnings", true);
    static final GlobalBooleanProperty promptForAppGen = new GlobalBooleanProperty("dataModeler", "promptForAppGen", true);
    static final GlobalBooleanProperty crossJoinWarning = new GlobalBooleanProperty("dataModeler", "crossJoinWarning", true);
    static final GlobalBooleanProperty generateWString = new GlobalBooleanProperty("dataModeler", "generateWString", false);
    static final GlobalBooleanProperty autoUseITS = new GlobalBooleanProperty("dataModeler", "autoUseITS", true);
}

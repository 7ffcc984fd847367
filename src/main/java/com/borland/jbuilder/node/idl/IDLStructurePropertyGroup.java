/*
 * Keeps two global on/off settings for the IDL structure view, both stored under "idl.structure"
 * and defaulting to true, and caches their values in static fields. initOpenTool registers one
 * instance with PropertyManager. initializeProperties and readProperties copy the stored values
 * into the cache, so the static getters reflect the settings only after one of those has run and
 * again after each write. getPageFactory offers a settings page only when asked with this class
 * itself as the context.
 */
package com.borland.jbuilder.node.idl;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

    public class IDLStructurePropertyGroup
        implements PropertyGroup
    {

        public static final GlobalBooleanProperty SEPARATE_BY_KIND;
        public static final GlobalBooleanProperty SORT_ALPHABETICALLY;
        /**
         * Class object of this group, loaded on the first getPageFactory call and reused
         * afterwards.
         */
        static Class groupClass;
        private static boolean separateByKind;
        private static boolean sortAlphabetically;

        public IDLStructurePropertyGroup()
        {
        }

        /**
         * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so
         * callers need no try block.
         */
        static Class loadClass(String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
        }

        public void initializeProperties()
        {
            readProperties();
        }

        public PropertyPageFactory getPageFactory(Object context)
        {
            // Any context other than this group's own Class gets no page, so the page appears only
            // under this group.
            if(context != (groupClass != null ? groupClass : (groupClass = loadClass("com.borland.jbuilder.node.idl.IDLStructurePropertyGroup"))))
                return null;
            else
                return new PropertyPageFactory(ResourceStrings.getString(2)) {

                    public PropertyPage createPropertyPage()
                    {
                        return new IDLStructurePropertyPage();
                    }

                };
        }

        public static void readProperties()
        {
            separateByKind = SEPARATE_BY_KIND.getBoolean();
            sortAlphabetically = SORT_ALPHABETICALLY.getBoolean();
        }

        public static boolean isSeparatedByKind()
        {
            return separateByKind;
        }

        public static boolean isSortedAlphabetically()
        {
            return sortAlphabetically;
        }

        /**
         * Both arguments are ignored; calling it registers a fresh group instance.
         */
        public static void initOpenTool(byte byte0, byte byte1)
        {
            PropertyManager.registerPropertyGroup(new IDLStructurePropertyGroup());
        }

        static 
        {
            SEPARATE_BY_KIND = new GlobalBooleanProperty("idl.structure", "SeparateByKind", true);
            SORT_ALPHABETICALLY = new GlobalBooleanProperty("idl.structure", "SortAlphabetically", true);
        }
    }

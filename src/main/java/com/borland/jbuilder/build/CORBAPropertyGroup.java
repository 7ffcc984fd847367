/*
 * Keeps named CORBA ORB setups as global properties in the "corba" category, storing each setting
 * under a prefix, a dot and the ORB name, with the ORB names joined by ";" in one list property.
 * saveConfiguration writes a CORBAConfig into those keys and adds its name to the list if it is
 * not there yet. loadConfigurations rebuilds the static configurations list from the names list,
 * and getConfiguration and getConfigurations read that list, so they see nothing until
 * loadConfigurations has run. initOpenTool registers an instance with the PropertyManager.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CORBAPropertyGroup implements PropertyGroup {

    /* Stores all registered CORBAConfig's */
    private static ArrayList configurations;

    /* Used in loadNames */
    private static final String[] emptyNameArray = new String[0];

    public static final String CATEGORY = "corba";

    /* Global Properties */
    public static final GlobalProperty PROP_CORBA_DEFAULT_ORB            = new GlobalProperty(CATEGORY, "default");
    /**
     * Read by saveConfiguration: when true and the library changes, the previous library is passed
     * to modifyProjectLibraryList for the active user project.
     */
    public static final GlobalBooleanProperty PROP_APPLY_CONFIGURATION_TO_PROJECT = new GlobalBooleanProperty(CATEGORY, "configure.current.project", true);
    /**
     * Read by saveConfiguration: when true and the library changes, the previous library is passed
     * to modifyProjectLibraryList for the default project.
     */
    public static final GlobalBooleanProperty PROP_MAKE_SELECTED_ORB_DEFAULT      = new GlobalBooleanProperty(CATEGORY, "make.selected.orb.default", true);
    public static final GlobalBooleanProperty PROP_ADD_SMARTAGENT_TO_TOOLS        = new GlobalBooleanProperty(CATEGORY, "add.smartagent.tools.menu", true);
    public static final GlobalProperty PROP_CORBA_VISIBROKER_PATH        = new GlobalProperty(CATEGORY, "path.VisiBroker", "");
    public static final GlobalProperty PROP_CORBA_VISIBROKER_LIBRARY     = new GlobalProperty(CATEGORY, "library.VisiBroker", "");
    public static final GlobalProperty PROP_CORBA_ORBIX_PATH             = new GlobalProperty(CATEGORY, "path.OrbixWeb", "");
    public static final GlobalProperty PROP_CORBA_ORBIX_LIBRARY          = new GlobalProperty(CATEGORY, "library.OrbixWeb", "");
    /**
     * StringTokenizer skips empty tokens, so a value such as "VisiBroker;;OrbixWeb" still yields
     * just two names.
     */
    public static final GlobalProperty PROP_CORBA_ORB_NAMES              = new GlobalProperty(CATEGORY, "names","VisiBroker;OrbixWeb");

    /* Configuration Property Data */
    public static final String DEFAULT_OUTDIR_OPTION = "-jO";
    public static final String DEFAULT_IDL_COMPILER = "idl";
    public static final String VISIBROKER_OUTDIR_OPTION = "-root_dir";
    public static final String VISIBROKER_IDL_COMPILER = "idl2java";

    /* Category Data for Properties */
    public static final String IDL_COMPILER_OUTDIR_OPTION = "outdir_option";
    public static final String IDL_COMPILER = "idl_compiler";
    public static final String LIBRARY = "library";
    public static final String PATH = "path";
    public static final String ORB_ORBIX = "OrbixWeb";
    public static final String ORB_VISIBROKER = "VisiBroker";
    public static final String ORB_NONE = "None";
    public static final String ORB_NAMES = "names";

    public void initializeProperties() {
        // Nothing to do here
    }

    public PropertyPageFactory getPageFactory(Object node) {
        // No property page is offered for any node.
        return null;
    }

    /*************************************************************************************
     * These methods are convenience methods which correspond to the specific CORBA
     * configuration. This is an alternative to using the Properties directly.
     *************************************************************************************/

    public static void saveConfiguration(CORBAConfig config){
        //save.everything
        GlobalProperty prop;
        String orbName = config.getName();
        String path = config.getPath();
        String library = config.getLibrary();
        String idlCompiler = config.getIDLCompiler();
        String outDir = config.getOutDir();

        // Per-ORB keys are built as prefix + "." + name, so saving the ORB "VisiBroker" writes
        // "path.VisiBroker", the same key as PROP_CORBA_VISIBROKER_PATH.
        prop = new GlobalProperty(CATEGORY, PATH+"."+orbName);
        prop.setValue(path);

        prop = new GlobalProperty(CATEGORY, LIBRARY+"."+orbName);
        // The stored library is read before it is overwritten so that the earlier value can still
        // be handed to the project library updates.
        String origLibrary = prop.getValue();
        //updates the project contents information
        Browser browser = Browser.getActiveBrowser();
        // The project lists are touched only when a library was stored before, a browser is active
        // and the new library differs; the two flags then choose the default project, the active
        // user project, or both.
        if (origLibrary != null && browser != null && !origLibrary.equals(library)) {
            if (PROP_MAKE_SELECTED_ORB_DEFAULT.getBoolean()) {
                EnterpriseUtils.modifyProjectLibraryList(origLibrary,Browser.getDefaultProject(),false);
            }
            if (PROP_APPLY_CONFIGURATION_TO_PROJECT.getBoolean()) {
                EnterpriseUtils.modifyProjectLibraryList(origLibrary,browser.getActiveUserProject(),false);
            }
        }
        prop.setValue(library);

        prop = new GlobalProperty(CATEGORY, IDL_COMPILER+"."+orbName);
        prop.setValue(idlCompiler);

        prop = new GlobalProperty(CATEGORY, IDL_COMPILER_OUTDIR_OPTION+"."+orbName);
        prop.setValue(outDir);

        final String orbNames = PROP_CORBA_ORB_NAMES.getValue();

        // Appends the name only when no token matches it exactly, so saving an existing ORB leaves
        // the list as it is. Example: with "VisiBroker;OrbixWeb", saving "Mine" gives
        // "VisiBroker;OrbixWeb;Mine".
        boolean badd = true;
        StringTokenizer tokenizer = new StringTokenizer(orbNames,";");
        while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();
            if (orbName.equals(name)) {
                badd = false;
                break;
            }
        }

        if (badd) {
            prop = PROP_CORBA_ORB_NAMES;
            String newORBNames = orbNames + ";" + orbName;
            prop.setValue(newORBNames);
        }
    }

    public static String getOutDirOption(String orbName){
        // These getters pass "" as the default, so an ORB with no stored value yields an empty
        // string.
        GlobalProperty prop = new GlobalProperty(CATEGORY, IDL_COMPILER_OUTDIR_OPTION+"."+orbName,"");
        return prop.getValue();
    }

    public static String getIDLCompiler(String orbName){
        GlobalProperty prop = new GlobalProperty(CATEGORY, IDL_COMPILER+"."+orbName,"");
        return prop.getValue();
    }

    public static String getLibrary(String orbName){
        GlobalProperty prop = new GlobalProperty(CATEGORY, LIBRARY+"."+orbName,"");
        return prop.getValue();
    }

    public static String getPath(String orbName){
        GlobalProperty prop = new GlobalProperty(CATEGORY, PATH+"."+orbName,"");
        return prop.getValue();
    }

    //configuration methods
    public static CORBAConfig getConfiguration(String name){
        // Stays null until loadConfigurations runs; the first config whose name equals the
        // argument exactly is returned, else null.
        if (configurations != null) {
            for (int i = 0; i < configurations.size(); i++) {
                CORBAConfig config = (CORBAConfig) configurations.get(i);
                String configName = config.getName();
                if (configName.equals(name)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static ArrayList getConfigurations(){
        // Returns the shared list itself, or null before loading, so changes made by the caller
        // show up in later lookups.
        return configurations;
    }

    /**
     * Rebuilds the configurations from the global properties. No events are fired!
     * **/
    public static void loadConfigurations(){
        // A fresh list replaces the old one, so callers that kept the earlier list from
        // getConfigurations do not see the reload.
        configurations = new ArrayList();

        //loop for addition of names
        GlobalProperty prop = PROP_CORBA_ORB_NAMES;
        String orbNames = prop.getValue();

        StringTokenizer tokenizer = new StringTokenizer(orbNames,";");

        while (tokenizer.hasMoreTokens()) {
            CORBAConfig config;
            // Each name in the list becomes one CORBAConfig filled from its four per-name keys:
            // path, library, IDL compiler and output directory option.
            String name = tokenizer.nextToken();
            config = new CORBAConfig(name);

            prop = new GlobalProperty(CATEGORY, PATH+"."+name);
            config.setPath(prop.getValue());
            prop = new GlobalProperty(CATEGORY, LIBRARY+"."+name);
            config.setLibrary(prop.getValue());
            prop = new GlobalProperty(CATEGORY, IDL_COMPILER+"."+name);
            config.setIDLCompiler(prop.getValue());
            prop = new GlobalProperty(CATEGORY, IDL_COMPILER_OUTDIR_OPTION+"."+name);
            config.setOutDir(prop.getValue());

            configurations.add(config);
        }
    }

    public static String[] loadNames(){
        GlobalProperty prop;
        prop = PROP_CORBA_ORB_NAMES;
        String orbNames = prop.getValue();

        StringTokenizer tokenizer = new StringTokenizer(orbNames,";");
        ArrayList nameList;

        nameList = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();
            nameList.add(name);
        }
        // Passing the empty array makes toArray allocate one of the right size; an empty names
        // value gives a zero-length array.
        return (String[]) nameList.toArray(emptyNameArray);
    }

    public static boolean isOrbix(String orbName){
        // This is a prefix test, so any name that starts with "OrbixWeb", such as "OrbixWeb3",
        // counts as Orbix; isVisiBroker works the same way.
        return orbName.startsWith(ORB_ORBIX);
    }

    public static boolean isVisiBroker(String orbName){
        return orbName.startsWith(ORB_VISIBROKER);
    }

    public static void initOpenTool(byte major, byte minor) {
        // The version bytes are not used; an instance is registered on every call.
        PropertyManager.registerPropertyGroup(new CORBAPropertyGroup());
    }
}

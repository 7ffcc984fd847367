/*
 * Declares the import optimizing settings and registers them with PropertyManager when
 * initOpenTool runs. Per-project values under the "import.optimize" category hold the ordered
 * prefix groups, a package threshold and an only-import-classes flag, and a global integer keeps
 * the last used class insight option. The static getters turn stored strings into usable values
 * with defaults, and getPageFactory offers an ImportPropertyPage for project nodes.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * The property group for import optimization.
 */
public class ImportPropertyGroup implements PropertyGroup 
{

    /** 
     * The last used class insight option.
     */ 
    private static final GlobalIntegerProperty classInsightOptionProperty = new GlobalIntegerProperty(ImportPropertyGroup.CATEGORY, "do_refactoring_preview", 0);
    public static final int PACKAGE_IMPORT = 1;
    public static final int CLASS_IMPORT = 0;
    public static final int FULLY_QUALIFED_CLASS = 2;    
    
    public static int getLastUsedClassInsightOption()
    {
      return classInsightOptionProperty.getInteger();
    }
    
    public static void setLastUsedClassInsightOption(int option)
    {
        classInsightOptionProperty.setInteger(option);
    }
    
    public static void initOpenTool(byte major, byte minor)
    {
        PropertyManager.registerPropertyGroup(new ImportPropertyGroup());
    }

    public void initializeProperties()
    {
    }   
    
    /**
     * Prefix entry that stands for an empty line between import groups.
     */
    public static final String EMPTY_LINE_PREFIX  = ResourceStrings.getString(8);
    
    /**
     * Entry that ImportListPanel will neither remove nor edit and that ImportPropertyPage adds
     * back when missing.
     */
    public static final String OTHERS_PREFIX  = "<*>";
    
    
    /**
     * Must stay declared after EMPTY_LINE_PREFIX, since static fields initialize in text order and
     * an earlier position would put null in the array.
     */
    public static final String[] defaultPrefixes = {"java", EMPTY_LINE_PREFIX, "javax", EMPTY_LINE_PREFIX, OTHERS_PREFIX}; 
    
    public  static String[] getPrefixes(JBProject project)
    {
        String[] result = PACKAGE_PREFIX_GROUPINGS.getValues(project);
        // An empty stored list is replaced by defaultPrefixes, which are also written to the
        // project so later reads find them.
        if (result.length == 0)
        {
            PACKAGE_PREFIX_GROUPINGS.setValues(project, defaultPrefixes);
            result = defaultPrefixes;
        }
        return result;
    }
    
    public static int getPackageThreshold(JBProject project)
    {
        try
        {
            return Integer.parseInt(PACKAGE_THRESHOLD.getValue(project));
        }
        catch(NumberFormatException nfe)
        {
            // Any non-numeric text counts as 0: "5" gives 5, "abc" gives 0.
            return 0;
        }
    }
    
    public static boolean onlyImportClasses(JBProject project)
    {
        // Exact, case-sensitive match, so "TRUE" reads as false.
        return ONLY_IMPORT_CLASSES.getValue(project).equals("true");
    }
    
    public static final String CATEGORY = "import.optimize";

    
    public static final ProjectAutoArrayProperty PACKAGE_PREFIX_GROUPINGS = 
        new ProjectAutoArrayProperty(CATEGORY, "packageprefixgroupings");
        
    public static final ProjectAutoProperty PACKAGE_THRESHOLD = 
        new ProjectAutoProperty(CATEGORY, "packagethreshold", "0");
        
    public static final ProjectAutoProperty ONLY_IMPORT_CLASSES = 
        new ProjectAutoProperty(CATEGORY, "onlyimportclasses", "false");

    public PropertyPageFactory getPageFactory(Object node)
    {
        if(node instanceof JBProject) 
        {
            final JBProject project = (JBProject)node;
            return new PropertyPageFactory(ResourceStrings.getString(27),
                                           ResourceStrings.getString(26)) 
            {
                public PropertyPage createPropertyPage()
                {
                    return new ImportPropertyPage(project);
                }
            };
        }
        // Other node types get no import page.
        return null;
    }
    
    
}

/*
 * Holds a global boolean that decides whether refactorings are previewed, and a process-wide
 * switch between a change option and a build option; both are read through static accessors.
 * initOpenTool registers the group and reads the switch from system properties, but only when the
 * enterprise or pro edition check passes.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

public class RefactoringPropertyGroup
    implements PropertyGroup
{

    public static final GlobalBooleanProperty DO_REFACTORING_PREVIEW;
    /**
     * False until initOpenTool sees refactoring.use.change.option. If neither property is set, or
     * the edition check fails, the flag stays false and useBuildOption returns true.
     */
    private static boolean changeOptionEnabled = false;
    public static final String CATEGORY = "refactoring";

    public RefactoringPropertyGroup()
    {
    }

    public void initializeProperties()
    {
    }

    /**
     * Returns no page factory for any context.
     */
    public PropertyPageFactory getPageFactory(Object context)
    {
        return null;
    }

    public static boolean useBuildOption()
    {
        return !changeOptionEnabled;
    }

    public static boolean useChangeOption()
    {
        return changeOptionEnabled;
    }

    public static boolean getDoRefactoringPreview()
    {
        return DO_REFACTORING_PREVIEW.getBoolean();
    }

    public static void setDoRefactoringPreview(boolean preview)
    {
        DO_REFACTORING_PREVIEW.setBoolean(preview);
    }

    public static void initOpenTool(byte byte0, byte byte1)
    {
        if (JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled())
        {
            PropertyManager.registerPropertyGroup(new RefactoringPropertyGroup());
            // When both system properties are set, the change property wins; the build branch only
            // sets the flag back to its default of false.
            if (System.getProperty("refactoring.use.change.option") != null)
                changeOptionEnabled = true;
            else
            if (System.getProperty("refactoring.use.build.option") != null)
                changeOptionEnabled = false;
        }
    }

    static 
    {
        // Stored in the "refactoring" category under "do_refactoring_preview", defaulting to true
        // so previews are on until changed.
        DO_REFACTORING_PREVIEW = new GlobalBooleanProperty("refactoring", "do_refactoring_preview", true);
    }
}

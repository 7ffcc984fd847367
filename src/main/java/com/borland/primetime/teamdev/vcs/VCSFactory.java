/*
 * Keeps a static registry from name to VCS; each added VCS is stored under its own name, and any
 * new-project wizard action it offers is registered as it is added.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.wizard.WizardManager;

import java.util.HashMap;
import java.util.Map;

public class VCSFactory
{
    private static String defaultVCSName = "CVS";
    private static Map vcsRegistry = new HashMap();
    /**
     * Returns null for a name never added.
     */
    public static VCS getVCS(String name)
    {
        return (VCS)vcsRegistry.get(name);
    }
    public static String[] getNames()
    {
        return (String[])vcsRegistry.keySet().toArray(new String[0]);
    }
    public static void addVCS(VCS vcs)
    {
        // A second VCS with the same name replaces the first.
        vcsRegistry.put(vcs.getName(), vcs);
        if (vcs.getNewProjectFromVCSWizardAction() != null) {
            WizardManager.registerWizardAction(vcs.getNewProjectFromVCSWizardAction());
        }
    }
}

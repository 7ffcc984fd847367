/*
 * Holds a file's selectable VCS actions as three parallel arrays of descriptions, IDs and
 * tooltips, with one index choosing the current entry. The constructor appends an ignore entry
 * with ID -1 at the end; setIgnored jumps there while remembering the previous index, and unIgnore
 * returns to it.
 */
package com.borland.primetime.teamdev.vcs;

public class VCSFileActions
{
    private int lastAction = 0;
    public static final int ACTION_IGNORE = -1;
    /**
     * Indexes all three arrays at once, so the input arrays need equal lengths.
     */
    private volatile int currentIndex = 0;
    private int[] actionIDs;
    private String[] tooltips;
    private String[] descriptions;
    public String toString()
    {
        return descriptions[currentIndex];
    }
    public String getTooltipText()
    {
        return tooltips[currentIndex];
    }
    public int getCurrentActionID()
    {
        return actionIDs[currentIndex];
    }
    public int getCurrentAction()
    {
        return currentIndex;
    }
    public void setCurrentAction(int index)
    {
        // Indices at or above the length are dropped silently; the ignore entry itself can still
        // be selected.
        if (index < actionIDs.length)
        {
            // Leaving the ignore entry keeps the earlier saved index, so unIgnore still goes back
            // to the index held before ignoring.
            if (currentIndex != actionIDs.length - 1) {
                this.lastAction = this.currentIndex;
            }
            this.currentIndex = index;
        }
    }
    public void unIgnore()
    {
        currentIndex = lastAction;
    }
    public void setIgnored()
    {
        if (getCurrentAction() != actionIDs.length - 1)
        {
            lastAction = getCurrentAction();
            // With three actions the arrays hold four entries: from index 1, setIgnored saves 1
            // and moves to 3, and unIgnore moves back to 1.
            currentIndex = (actionIDs.length - 1);
        }
    }
    public boolean isIgnored()
    {
        // Checks the ID rather than the index, so a supplied action whose ID is -1 also counts as
        // ignored.
        return getCurrentActionID() == -1;
    }
    public int[] getActionIDs()
    {
        return actionIDs;
    }
    public String[] getDescriptions()
    {
        return descriptions;
    }
    private VCSFileActions() {}
    public VCSFileActions(String[] actionDescriptions, int[] ids, String[] actionTooltips)
    {
        this(actionDescriptions, ids, actionTooltips, 0);
    }
    // An extra "ignore" action is always appended as the last entry.
    public VCSFileActions(String[] actionDescriptions, int[] ids, String[] actionTooltips, int initialIndex)
    {
        this.descriptions = new String[actionDescriptions.length + 1];
        for (int i = 0; i < actionDescriptions.length; i++) {
            descriptions[i] = actionDescriptions[i];
        }
        this.descriptions[actionDescriptions.length] = VcsStrings.getMessage(10);
        this.actionIDs = new int[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            actionIDs[i] = ids[i];
        }
        this.actionIDs[ids.length] = -1;
        this.tooltips = new String[actionTooltips.length + 1];
        for (int i = 0; i < actionTooltips.length; i++) {
            tooltips[i] = actionTooltips[i];
        }
        this.tooltips[actionTooltips.length] = VcsStrings.getMessage(11);
        this.currentIndex = initialIndex;
    }
}

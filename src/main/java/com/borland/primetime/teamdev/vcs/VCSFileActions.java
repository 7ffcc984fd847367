package com.borland.primetime.teamdev.vcs;

/**
 * descriptions, actionIDs and tooltips are parallel arrays, and currentIndex selects one entry in
 * all three.
 */
public class VCSFileActions
{
    private int lastAction = 0;
    public static final int ACTION_IGNORE = -1;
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
    public void setCurrentAction(int paramInt)
    {
        if (paramInt < actionIDs.length)
        {
            // lastAction is kept while the ignore entry is selected, so unIgnore returns to the
            // action chosen before ignoring.
            if (currentIndex != actionIDs.length - 1) {
                this.lastAction = this.currentIndex;
            }
            this.currentIndex = paramInt;
        }
    }
    public void unIgnore()
    {
        currentIndex = lastAction;
    }
    public void setIgnored()
    {
        // Calling this twice keeps the first remembered action rather than storing the ignore
        // index.
        if (getCurrentAction() != actionIDs.length - 1)
        {
            lastAction = getCurrentAction();
            currentIndex = (actionIDs.length - 1);
        }
    }
    public boolean isIgnored()
    {
        // Any entry whose ID is -1 counts as ignored, including one supplied by the caller.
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
    public VCSFileActions(String[] paramArrayOfString, int[] paramArrayOfInt, String[] paramArrayOfString1)
    {
        this(paramArrayOfString, paramArrayOfInt, paramArrayOfString1, 0);
    }
    // An extra "ignore" action is always appended as the last entry.
    public VCSFileActions(String[] paramArrayOfString, int[] paramArrayOfInt, String[] paramArrayOfString1, int paramInt)
    {
        // The ignore entry lands at the same index in all three arrays only when the input arrays
        // have equal lengths.
        this.descriptions = new String[paramArrayOfString.length + 1];
        for (int i = 0; i < paramArrayOfString.length; i++) {
            descriptions[i] = paramArrayOfString[i];
        }
        this.descriptions[paramArrayOfString.length] = VcsStrings.getMessage(10);
        this.actionIDs = new int[paramArrayOfInt.length + 1];
        for (int i = 0; i < paramArrayOfInt.length; i++) {
            actionIDs[i] = paramArrayOfInt[i];
        }
        this.actionIDs[paramArrayOfInt.length] = -1;
        this.tooltips = new String[paramArrayOfString1.length + 1];
        for (int i = 0; i < paramArrayOfString1.length; i++) {
            tooltips[i] = paramArrayOfString1[i];
        }
        this.tooltips[paramArrayOfString1.length] = VcsStrings.getMessage(11);
        // The starting index is not range-checked.
        this.currentIndex = paramInt;
    }
}

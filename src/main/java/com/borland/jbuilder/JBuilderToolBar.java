/*
 * Declares the IDE's toolbar groups as constants and, during open-tool initialisation, registers
 * groups with the Browser and fills them with file, edit, search, run, navigation and help
 * actions. Every group except the testing one takes its title, mnemonic and description from the
 * resource table by index, and the mnemonic is the first character of its entry. The build group
 * is registered here with no actions of its own.
 */
package com.borland.jbuilder;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserView;
import com.borland.primetime.ide.GalleryDialog;

public class JBuilderToolBar
{

    /**
     * Java runs the class's static field initialisers before any static method of the class, so
     * every group constant already exists when this body runs. Groups are registered in the order
     * File, Edit, Search, Build, Run/Debug, Navigation, Help. The major and minor arguments are
     * not read.
     */
    public static void initOpenTool(byte major, byte minor)
    {

        Browser.addToolBarGroup(GROUP_FileBar);
        GROUP_FileBar.add(GalleryDialog.ACTION_Gallery);
        GROUP_FileBar.add(BrowserFile.ACTION_FileOpen);  // Add Open button
        // The Reopen entry is itself a group, added as one item inside the File group.
        GROUP_FileBar.add(BrowserFile.GROUP_Reopen);  // Add Reopen dropdown
        GROUP_FileBar.add(BrowserFile.ACTION_NodeClose);  // Add Close button
        GROUP_FileBar.add(BrowserFile.ACTION_NodeSave);  // Add Save button
        GROUP_FileBar.add(BrowserFile.ACTION_NodeSaveAll);  // Add Save all button
        GROUP_FileBar.add(BrowserFile.DELEGATE_Print);  // Add Print button

        Browser.addToolBarGroup(GROUP_EditBar);
        GROUP_EditBar.add(Browser.DELEGATE_Undo);
        GROUP_EditBar.add(Browser.DELEGATE_Redo);
        GROUP_EditBar.add(Browser.DELEGATE_Copy);
        GROUP_EditBar.add(Browser.DELEGATE_Paste);
        GROUP_EditBar.add(Browser.DELEGATE_Cut);

        Browser.addToolBarGroup(GROUP_SearchBar);
        GROUP_SearchBar.add(Browser.DELEGATE_SearchFind);
        GROUP_SearchBar.add(Browser.DELEGATE_SearchAgain);
        GROUP_SearchBar.add(Browser.DELEGATE_SearchReplace);
        GROUP_SearchBar.add(JBuilderActions.ACTION_SearchBrowseClasses);

        // Registered empty: no action is added to the build group in this method.
        Browser.addToolBarGroup(GROUP_BuildBar);

        Browser.addToolBarGroup(GROUP_RunBar);
        // The Run/Debug group gets only the message-pane visibility action here.
        GROUP_RunBar.add(BrowserView.ACTION_MessagePaneVisible);

        Browser.addToolBarGroup(GROUP_NavigationBar);
        GROUP_NavigationBar.add(BrowserNavigate.GROUP_NavigateTo);
        GROUP_NavigationBar.add(BrowserNavigate.ACTION_NavigateBack);
        GROUP_NavigationBar.add(BrowserNavigate.ACTION_NavigateForward);

        Browser.addToolBarGroup(GROUP_HelpBar);
        GROUP_HelpBar.add(HelpManagerActions.ACTION_HelpTopics);
    }

    /**
     * Each group's constructor gets three resource entries; for File these are 36 ("File"), 38
     * read with charAt(0) to give the character F, and 37 (the New/Open/Close/Save description).
     * The single-letter entries must be non-empty, or charAt(0) throws while the class
     * initialises.
     */
    public static final ActionGroup GROUP_FileBar = new ActionGroup(Messages.getString(36),
                                                                    Messages.getString(38).charAt(0),
                                                                    Messages.getString(37));
    public static final ActionGroup GROUP_EditBar = new ActionGroup(Messages.getString(32),
                                                                    Messages.getString(34).charAt(0),
                                                                    Messages.getString(33));
    public static final ActionGroup GROUP_SearchBar = new ActionGroup(Messages.getString(132),
                                                                      Messages.getString(134).charAt(0),
                                                                      Messages.getString(133));
    public static final ActionGroup GROUP_BuildBar = new ActionGroup(Messages.getString(15),
                                                                     Messages.getString(17).charAt(0),
                                                                     Messages.getString(16));
    public static final ActionGroup GROUP_RunBar = new ActionGroup(Messages.getString(126),
                                                                   Messages.getString(128).charAt(0),
                                                                   Messages.getString(127));
    public static final ActionGroup GROUP_NavigationBar = new ActionGroup(Messages.getString(111),
                                                                          Messages.getString(113).charAt(0),
                                                                          Messages.getString(112));
    public static final ActionGroup GROUP_HelpBar = new ActionGroup(Messages.getString(48),
                                                                    Messages.getString(50).charAt(0),
                                                                    Messages.getString(49));
    /**
     * Unlike the other groups, this one's labels are string literals, not resource-table entries,
     * so they do not come from Messages.
     */
    public static final ActionGroup GROUP_TestBar = new ActionGroup("Testing", 'T', "For testing purposes");

}

package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * Prompts the user to edit a list of JDKs or libraries
 */
public class PathSetListPanel extends AbstractPathSetListPanel implements DialogValidator
{
	public static BrowserAction ACTION_ConfigureJDKs;

	public static BrowserAction ACTION_ConfigureLibrary;

	private int listKind;

	public static final int SHOW_JDK_LIST = 1;

	public static final int SHOW_LIBRARY_LIST = 0;

	/**
	 * Names are compared exactly, so names differing only in case pass.
	 */
	public boolean validateDialog()
	{
		// check for duplicate names in list
		ArrayList list = getList();
		for (int i = 0; i < list.size(); i++)
		{
			PathSet left = (PathSet) list.get(i);
			for (int j = i + 1; j < list.size(); j++)
			{
				PathSet right = (PathSet) list.get(j);
				if (left.getName().equals(right.getName()))
				{
					JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(40), ResourceMessages.getMessage(41), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Checking the manager instead of the panel works because every edit calls saveList, which
		// pushes the list to PathSetManager at once.
		if (listKind == SHOW_JDK_LIST)
		{
			ArrayList jdklist = PathSetManager.getJDKs(); // get list of available JDKs
			if (jdklist.size() == 0)
			{
				JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(98), ResourceMessages.getMessage(99), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}

	static
	{
		// The mnemonic is the first character of the resource message.
		ACTION_ConfigureJDKs = new BrowserAction(ResourceMessages.getMessage(17), ResourceMessages.getMessage(19).charAt(0), ResourceMessages.getMessage(18), BrowserIcons.ICON_LIB_JDK)
		{
			public void actionPerformed(Browser browser)
			{
				DefaultDialog dlg = new ConfigureLibsDialog(Browser.getActiveBrowser(), ResourceMessages.getMessage(20), true, SHOW_JDK_LIST);
				dlg.centerOnScreen();
				dlg.show();
				dlg.centerOnScreen();
			}

		};

		ACTION_ConfigureLibrary = new BrowserAction(ResourceMessages.getMessage(22), ResourceMessages.getMessage(24).charAt(0), ResourceMessages.getMessage(23), BrowserIcons.ICON_LIB_NONJDK)
		{
			public void actionPerformed(Browser browser)
			{
				DefaultDialog dlg = new ConfigureLibsDialog(Browser.getActiveBrowser(), ResourceMessages.getMessage(25), true, 2);
				dlg.centerOnScreen();
				dlg.show();
				dlg.centerOnScreen();
			}

		};

	}

	/**
	 * Initiate a dialog to browse available JDKs
	 * @param owner Caller's component
	 * @param currentJDK Caller's initially selected JDK, if any
	 * @return the selected JDK, or <code>null</code> if the user cancelled
	 */
	public static JDKPathSet promptForJDK(Component owner, String currentJDK)
	{
		LibChooserDialog dlg = new LibChooserDialog(Browser.getActiveBrowser(), ResourceMessages.getMessage(122), true, (JBProject) Browser.getActiveBrowser().getActiveProject(), PathSetListPanel.SHOW_JDK_LIST, currentJDK);
		dlg.show();
		ArrayList result = dlg.getSelectList();
		// save runs on both paths, so list edits made inside the chooser are kept even when
		// nothing is chosen.
		if ((result != null) && (result.size() > 0))
		{
			PathSetManager.save();
			return (JDKPathSet) result.get(0);
		}
		PathSetManager.save();
		return null;
	}

	/**
	 * Prompt for a JDK library
	 * @param owner Caller's component
	 * @return the selected library, or <code>null</code> if the user cancelled
	 */
	public static JDKPathSet promptForJDK(Component owner)
	{
		return promptForJDK(owner, null);
	}

	/**
	 * Prompt for libraries
	 * @param owner Caller's component
	 * @param multiSelect Allow to select more than one library
	 * @param currentLibrary Initial library, if any
	 * @return the selected library or libraries, or <code>null</code> if the user cancelled
	 */
	public static PathSet[] promptForLibrary(Component owner, boolean multiSelect, String currentLibrary, JBProject project)
	{
        // A null project falls back to the active browser's project.
        if(project == null)
		  project = (JBProject) Browser.getActiveBrowser().getActiveProject();

		LibChooserDialog dlg = new LibChooserDialog(Browser.getActiveBrowser(), multiSelect ? ResourceMessages.getMessage(126) : ResourceMessages.getMessage(123), true, project, 2, currentLibrary, multiSelect);
		dlg.show();
		ArrayList result = dlg.getSelectList();
		if ((result != null) && (result.size() > 0))
		{
			PathSetManager.save();
			return (PathSet[])result.toArray(new PathSet[result.size()]); 
		}
		PathSetManager.save();
		return null;
	}

	public static PathSet[] promptForLibrary(Component owner, boolean multiSelect, JBProject project)
	{
		return(promptForLibrary(owner, multiSelect, null, project));
	}

	public static PathSet[] promptForLibrary(Component owner, boolean multiSelect)
	{
		return (promptForLibrary(owner, multiSelect, null));
	}

    public static PathSet[] promptForLibrary(Component owner, JBProject project)
    {
        return promptForLibrary(owner, true, project);
    }

	public static PathSet[] promptForLibrary(Component owner)
	{
		return (promptForLibrary(owner, true));
	}

	/**
	 * Interactively create a new library.
	 * @param owner Caller's component
	 */
	public static void createLibrary(Component owner)
	{
		// The panel is never shown; addListElement prompts for the new element, and the panel
		// saves its list to the manager.
		PathSetListPanel panel = new PathSetListPanel(SHOW_LIBRARY_LIST);
		panel.addListElement(); // edit the new library
		PathSetManager.save();
	}

	public void editSelectedListElement()
	{
		super.editSelectedListElement();
		// Reloading from PathSetManager before saving makes the saved list match the manager's
		// current sets.
		loadList(); // synchronize with PathSetManager
		saveList();
	}

	public void removeSelectedListElements()
	{
		Object[] remove = getSelectedListElements();
		String prompt;
		if (remove.length == 1)
		{
			// A single removal names the element; several removals use a generic prompt.
			prompt = Strings.format(ResourceMessages.getMessage(36), getElementName(remove[0]));
		}
		else
		{ // more than one element to remove
			prompt = ResourceMessages.getMessage(37);
		}
		if (JOptionPane.showConfirmDialog(DefaultDialog.findFrame(this), prompt, ResourceMessages.getMessage(38), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			super.removeSelectedListElements();
			saveList();
		}
	}

	public void addListElement()
	{
		super.addListElement();
		saveList();
	}

	protected boolean canRemove(int index)
	{
		// Without Pro, JDKs can be neither added nor removed here.
		if (listKind == SHOW_JDK_LIST && !JBuilderInfo.isProEnabled())
		{ // JDK list is only editable in Pro
			return false;
		}
		return super.canRemove(index);
	}

	protected boolean canAdd()
	{
		if (listKind == SHOW_JDK_LIST && !JBuilderInfo.isProEnabled())
		{ // JDK list is only editable in Pro
			return false;
		}
		return super.canAdd();
	}

	protected Object editElement(Object element)
	{
		// Elements are returned unchanged; no editing happens at this level.
		return element;
	}

	public void moveSelectedListElement(int direction)
	{
		super.moveSelectedListElement(direction);
		saveList();
	}

	protected Object promptForElement()
	{
		if (listKind == SHOW_LIBRARY_LIST)
		{
			// A new library starts with an empty name.
			return editElement(new PathSet(""));
		}
		else
		{
			// A cancelled directory chooser or an invalid JDK directory returns null, so nothing
			// is added.
			Url url = UrlChooser.promptForDir(this, null);
			if (url != null)
			{
				try
				{
					JDKPathSet set = new JDKPathSet(url);
					return editElement(set);
				}
				catch (InvalidUrlException e)
				{
					JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(55), ResourceMessages.getMessage(56), JOptionPane.ERROR_MESSAGE);
				}
			}
			return null;
		}
	}

	protected void doubleClickElement(Object element)
	{
		/* Find an ancestor that is a JRootPane and trigger its default button */
		Component parent = this;
		// Stops at the nearest JRootPane even when it has no default button; outer root panes are
		// not tried.
		while (parent != null)
		{
			if (parent instanceof JRootPane)
			{
				AbstractButton default_button = ((JRootPane) parent).getDefaultButton();
				if (default_button != null)
				{
					default_button.doClick();
				}
				return;
			}

			parent = parent.getParent();

		}

	}

	/**
	 * Called after every change, so PathSetManager always holds the panel's current list.
	 */
	private void saveList()
	{
		if (listKind == SHOW_LIBRARY_LIST)
		{
			PathSetManager.setLibraries(getList()); // save list of libraries
		}
		else
		{
			PathSetManager.setJDKs(getList()); // save list of JDKs
		}
	}

	private void loadList()
	{
		setList((listKind == SHOW_LIBRARY_LIST) ? PathSetManager.getLibraries() : PathSetManager.getJDKs()); // list of libraries or JDKs
	}

	/**
	 * Create a panel for editing a list of either JDKs or libraries.
	 * @param listKind Indicates whether the panel should be used for JDKs or libraries.  Must be
	 * one of {@link #SHOW_LIBRARY_LIST} or {@link #SHOW_JDK_LIST}.
	 */
	public PathSetListPanel(int listKind)
	{
		super(ResourceMessages.getMessage(89), ResourceMessages.getMessage(42), ResourceMessages.getMessage(33));
		this.listKind = listKind;
		loadList(); // load list from PathSetManager
	}

}

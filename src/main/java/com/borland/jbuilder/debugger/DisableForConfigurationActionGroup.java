/*
 * Builds a submenu for one breakpoint with one checkable action per run configuration of its
 * project. Choosing an action turns the breakpoint off or back on for that configuration through
 * the owner's disableBreakpointForConfiguration. The actions are created once in the constructor
 * from the configurations present then, while update only sets the enabled state from the current
 * configuration count. The whole group is disabled outside the pro build or when the breakpoint
 * cannot be enabled.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class DisableForConfigurationActionGroup extends ActionGroup {
	static BreakpointTreeNode getOwner(DisableForConfigurationActionGroup group) {
		return group.owner;
	}
	private final BreakpointTreeNode owner;
	
	public void update(Browser browser) {
		// The enabled state is recomputed from the configuration count alone.
		setEnabled(RunPropertyGroup.getConfigurationCount (owner.getModel ().getProject ()) > 0);
	}
	
	DisableForConfigurationActionGroup (BreakpointTreeNode node, String name, char mnemonic, String hint, Icon icon, boolean createToolbar) { 
		super (name, mnemonic, hint, icon, createToolbar);				

		owner = node;	
		boolean proBuild = JBuilderInfo.isProEnabled();
		if (proBuild && owner.isEnableable(null))
		{
			JBProject project = owner.getModel().getProject();
			final int count = RunPropertyGroup.getConfigurationCount(project);
			if (count > 0)
			{
				// one checkable action per run configuration
				for (int i = 0; i < count; i++)
				{
					// Run configurations are numbered from 1, so with a count of 2 the loop reads
					// configurations 1 and 2.
					RunConfiguration runConfig = new RunConfiguration(project, i+1);
					runConfig.readProperties();
					final String configurationName = runConfig.getName();
					add(new AbstractAction(configurationName)
					{
						{
							// The configuration name is stored in the action so actionPerformed
							// can read it back.
							putValue(SHORT_DESCRIPTION, configurationName);
							if (getOwner(DisableForConfigurationActionGroup.this).isBreakpointDisabledForConfiguration(configurationName))
							{
								putValue(SMALL_ICON, BrowserIcons.ICON_CHECKED);
							}
						}
						public void actionPerformed(ActionEvent actionEvent) 
						{ 
							// Passes the inverse of the current state, so each click toggles the
							// configuration.
							boolean disable = !getOwner(DisableForConfigurationActionGroup.this).
									isBreakpointDisabledForConfiguration(configurationName);
							getOwner(DisableForConfigurationActionGroup.this).disableBreakpointForConfiguration(
								(String) getValue(SHORT_DESCRIPTION), disable);
						}
					});
				}
			}
			else
			{
				setEnabled(false);
			}
		}
		else
		{
			// An explanatory hint is added only when the pro build is missing, not when the
			// breakpoint cannot be enabled.
			setEnabled(false);
			if (!proBuild)
			{
				putValue(LONG_DESCRIPTION, DebugResources.getResourceString(149));
			}
		}
	}
}

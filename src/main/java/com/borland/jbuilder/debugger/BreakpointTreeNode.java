/*
 * Holds the user-editable settings common to every breakpoint in the debugger tree (enabled flag,
 * condition, hit count, log expression, action bits, and run configurations it is turned off for)
 * and writes them to and reads them from a flat list of string fields. It also keeps per-process
 * JDI state: event requests, class prepare requests and pass counters, each matched to a
 * VirtualMachine by identity. Subclasses supply connect, disconnect, delete and enable logic, and
 * the base class applies these to the VM of every tracker in the model's project. Most methods
 * reach the project, tracker and VM through the model, so the model must be set before they are
 * called.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
*  Superclass for representing a breakpoint in the model/view.
*/
public abstract class BreakpointTreeNode
extends DebugSaveTreeNode
{
	private BreakpointTreeModel model = null;
	private String condition = "";
	private int count = 1;
	private String expressionToEvaluate = "";
	private boolean onlyLogExpression = false;
	// bit flags describing what happens when the breakpoint is hit
	private int action = 1;
	private boolean enabled = true;

	// names of the run configurations this breakpoint is disabled for
	private ArrayList disabledConfigurations = new ArrayList ();

	private ArrayList eventRequests = new ArrayList (); // EventRequests
	private ArrayList classPrepareRequests = new ArrayList ();  // ClassPrepareRequests
	private ArrayList passCounts = new ArrayList (); // VirtualMachineCounter

	public BreakpointTreeNode ()
	{
		initialize (null);
	}

	public BreakpointTreeNode (BreakpointTreeModel model)
	{
		initialize (model);
	}

	public String toString ()
	{
		String label = "";
		if (!isEnabled ())
			label = DebugResources.getResourceString(156);

		return label;
	}

	protected void setCommonProperties (String[] fields, int minItemCount)
	{
		// Locates the seven common fields after the subclass fields, in the order
		// addCommonSaveString writes them. For example, a subclass passing 6 gets i = 6 - 5 + 1 =
		// 2 and reads fields 2 through 8, so fields must hold at least i + 7 entries.
		int i = minItemCount - getCommonMinItemCount () + 1;
		setEnabled ("1".equals (fields[i]));
		setDisabledConfigurationsFromString (fields[i + 1]);
		setAction (BreakpointTreeNode.parseAction (fields[i + 2]));
		setCondition (fields[i + 3]);
		setCount (BreakpointTreeNode.parseCount (fields[i + 4]));
		setExpressionToEvaluate (fields[i + 5]);
		setOnlyLogExpression ("1".equals (fields[i + 6]));
	}

	protected void addCommonSaveString (ArrayList list)
	{
		// Booleans are saved as "1" or "0", and setCommonProperties treats only "1" as true.
		list.add (isEnabled () ? "1" : "0");
		list.add (getDisabledConfigurationsAsString ());
		list.add (Integer.toString (getAction ()));
		list.add (getCondition ());
		list.add (Integer.toString (getCount ()));
		list.add (getExpressionToEvaluate ());
		list.add (isOnlyLogExpression () ? "1" : "0");
	}

	protected static int getCommonMinItemCount ()
	{
		return 5;
	}

	public static int parseAction (String field)
	{
		int returnValue = 1;
		try
		{
			returnValue = Integer.valueOf (field).intValue ();
			// When neither bit 1 nor bit 2 is set, the action falls back to 1. For example, "4"
			// gives 1, "3" stays 3, and text that is not a number also leaves 1.
			if ((returnValue & 2) == 0 &&
					(returnValue & 1) == 0)
				returnValue = 1;
		}
		catch (Exception e)
		{
		}
		return returnValue;
	}

	public static int parseCount (String field)
	{
		// An unparseable field gives -1 from toIntValue, so it is raised to 1 like "0" or a
		// negative count.
		int returnValue = toIntValue (field);
		if (returnValue < 1)
			returnValue = 1;
		return returnValue;
	}

	public static int getBreakpointType (String value)
	{
		int returnValue = -1;
		try
		{
			returnValue = toIntValue (value);
			// Only types 0 through 5 are accepted, and any other value, including the -1 from
			// unparseable text, comes back as -1.
			if (returnValue < 0 || returnValue > 5)
				returnValue = -1;
		}
		catch (Exception e)
		{
		}
		return returnValue;
	}

	public static int toIntValue (String value)
	{
		int returnValue = -1;
		try
		{
			// On failure the result is -1, which cannot be told apart from a literal "-1".
			returnValue = Integer.parseInt (value);
		}
		catch (Exception e)
		{
		}
		return returnValue;
	}

	/**
	*  Bring up the Breakpoint Properties modal dialog.
	*/
	public void showBreakpointProperties (Component parent, String helpTopic)
	{
		new BreakpointProperties (parent, this, helpTopic).show ();
		// The dialog is modal, so this reload runs after the user closes it and shows any edited
		// properties in the tree.
		getModel ().reload ();
	}

	/**
	*  Clears the visual breakpoint marker; does nothing by default.
	*
	* @param gutter gutter component.
	*/
	public void clearVisualBreakpoint (Gutter gutter)
	{
	}

	/**
	*  Refreshes this node in the breakpoint tree.
	*/
	public void updateVisualBreakpoint ()
	{

		// Fires a change for this node and then reloads its subtree, so a new label or icon (see
		// toString and getIcon) is redrawn.
		getModel ().nodeChanged (this);
		getModel ().reload (this);
	}


	/**
	 *	The name of a class, as supplied to a breakpoint, is switched
	 *	from using '$' to '.' when the debug process requires it.
	 */
	protected String fixedInnerClassName (String className,
																				VirtualMachine vm)
	{
		// For example, "a.Outer$Inner" becomes "a.Outer.Inner" only when
		// DebugJavaProcess.fixInnerClassName reports it for this VM; otherwise the name is
		// returned unchanged.
		if (DebugJavaProcess.fixInnerClassName (vm) &&
				(className.indexOf ('$') != -1))
		{
			className = className.replace ('$', '.');
		}
		return className;
	}


	/**
	*  Returns current breakpoint's popup menu actions
	*/
	public ActionGroup getPopupActionGroup (DebugJavaProcessTracker tracker, final DebugTree treeControl)
	{
		// The anonymous actions below capture these final copies because they run after this
		// method has returned.
		final BreakpointTreeNode node = this;
		final DebugJavaProcessTracker processTracker = tracker;

		ActionGroup group = new ActionGroup ();

		final ActionGroup actions = new ActionGroup ();
		group.add (actions);

		//----------------------------------------------------------------------
		// Enable/Disable
		actions.add (new AbstractAction ()
		{
			{
				putValue (SHORT_DESCRIPTION, DebugResources.getResourceString(60));
				putValue (LONG_DESCRIPTION , DebugResources.getResourceString(59));

				// if breakpoint isn't enableable
				// then disable the enable/disable action
				if (processTracker != null &&
						!node.isEnableable (processTracker.virtualMachine ()))
					setEnabled (false);

				else if (node.isBreakpointEnabled ())
					// marks it as checked
					putValue (SMALL_ICON, BrowserIcons.ICON_CHECKED);
			}

			public void actionPerformed (ActionEvent actionEvent)
			{

				// Flips the state in every running process of the project, or in no VM when none
				// is running.
				node.enableBreakpointAllProcesses (!node.isBreakpointEnabled ());
			}
		}
		);


		//----------------------------------------------------------------------
		// Disable for configuration
		final ActionGroup configGroup = new DisableForConfigurationActionGroup(this,
      DebugResources.getResourceString(150),
			DebugResources.getResourceString(151).charAt(0),
      DebugResources.getResourceString(148), null, true);
		actions.add (configGroup);


		//----------------------------------------------------------------------
		// Delete
		Action deleteAction = treeControl.getDeleteAction ();
		// The delete action is shared with the tree control, so its enabled state is overwritten
		// for whichever node last built this menu.
		deleteAction.setEnabled(isRemovable());
		actions.add (deleteAction);


		//----------------------------------------------------------------------
		// Properties
		actions.add (new AbstractAction ()
		{
			{
				putValue (SHORT_DESCRIPTION, DebugResources.getResourceString(78));
				putValue (LONG_DESCRIPTION , DebugResources.getResourceString(76));
			}

			public void actionPerformed (ActionEvent actionEvent)
			{
				node.showBreakpointProperties (Browser.getActiveBrowser (), DebugResources.getResourceString(77));
			}
		});

		return group;
	}

	/**
	*  Returns the icon matching the breakpoint's enabled state.
	*/
	public Icon getIcon ()
	{
		// A breakpoint that is turned off everywhere shows the disabled icon even when it is also
		// turned off for the current configuration.
		if (!isEnabled ())
		{
			return BrowserIcons.ICON_BREAKPOINTDISABLED;
		}
		else if (isBreakpointDisabledForCurrentConfiguration ())
		{
			return BrowserIcons.ICON_BREAKPOINT_DISABLED_FOR_PROCESS;
		}
		else
		{
			return BrowserIcons.ICON_BREAKPOINT;
		}
	}

	/**
	 *	Called when a project is activated; does nothing by default.
	 */
	public void updateListenersOnProjectActivated (Browser browser, Project oldProject)
	{
	}

	private void initialize (BreakpointTreeModel model)
	{
		// Breakpoint nodes start with an empty child set.
		setNodes (LazyTreeNode.EMPTY_NODES);
		this.model = model;
	}

	public boolean isOnlyLogExpression ()
	{
		return onlyLogExpression;
	}

	public void setOnlyLogExpression (boolean onlyLogExpression)
	{
		this.onlyLogExpression = onlyLogExpression;
	}

	public String getExpressionToEvaluate ()
	{
		return expressionToEvaluate;
	}

	public void setExpressionToEvaluate (String evaluate)
	{
		// Null is stored as "" and other text is trimmed, so getLogMessage can compare the field
		// with "" without a null check.
		if (evaluate == null)
			expressionToEvaluate = "";
		else
			expressionToEvaluate = evaluate.trim ();
	}

	public abstract boolean hasAllNecessaryInfo ();

	public abstract void reset ();

	public abstract void cleanUp (VirtualMachine vm);

	/**
	*  Unhooks this breakpoint's event requests from the given VM.
	*/
	public abstract void disconnect (VirtualMachine vm);

	public abstract void connect (VirtualMachine vm);

	public abstract boolean isConnected (VirtualMachine vm);

	public abstract boolean isBreakpointEnabled ();

	public abstract void setBreakpointEnabled (VirtualMachine vm, boolean enabled);

	public abstract void delete (VirtualMachine vm);

	public boolean isEnableable (VirtualMachine vm)
	{
		return true;
	}

	public boolean isModifiable ()
	{
		return true;
	}

	/**
	 * @return VirtualMachine representing the debugee JVM process
	 */
	public VirtualMachine getVirtualMachine ()
	{
		return getModel ().getVirtualMachine ();
	}

	/**
	 * @return Number of times hit (called) before breakpoint is activated.
	 */
	public int getCount ()
	{
		return count;
	}

	/**
	 * @param count Set the hit (call) count.
	 */
	public void setCount (int count)
	{
		this.count = count;
	}

	/**
	 * @return Condition associated with a breakpoint
	 */
	public String getCondition ()
	{
		return condition;
	}

	/**
	 * @param condition Conditional expression.
	 */
	public void setCondition (String condition)
	{
		this.condition = condition;
	}

	/**
	 *  @return message shown when this breakpoint stops at the given location.
	 */
	public String getStopMessage (String hitMessage)
	{
		return DebugResources.getResourceString(401)
				+ hitMessage;
	}

	public String getLogMessage (String locationDetailMessage)
	{
		String evaluationResult = null;
		if (!expressionToEvaluate.equals (""))
		{
			// The expression is evaluated in the suspended thread of the tracker's process, so
			// this needs a tracker with a process stopped at the breakpoint.
			DebugJavaProcess jp = getModel ().getTracker ().getDebugJavaProcess ();
			evaluationResult = jp.getJavaEvaluator ().evaluate (expressionToEvaluate, jp.getSuspendedThread ());
		}
		// In log-only mode the raw evaluation result is returned, which is null when no expression
		// is set.
		if (isOnlyLogExpression ())
			return evaluationResult;
		else
		{
			// For example, with expression "x" evaluating to "5", the message is the log prefix,
			// then the location, then the expression separator and "x = 5".
			StringBuffer buffer = new StringBuffer ();
			buffer.append (DebugResources.getResourceString(231));
			buffer.append (locationDetailMessage);

			if (!expressionToEvaluate.equals (""))
			{
				buffer.append (DebugResources.getResourceString(253));
				buffer.append (expressionToEvaluate);
				buffer.append (" = ");
				buffer.append (evaluationResult);
			}

			return buffer.toString ();
		}
	}

	public void removeAction (int action)
	{
		// Clears only the given bits. For example, action 3 with removeAction(2) leaves 1;
		// clearing every bit leaves 0, which parseAction turns back into 1 on the next load.
		this.action &= ~action;
	}

	public void setAction (int action)
	{
		this.action = action;
	}

	public void addAction (int action)
	{
		this.action |= action;
	}

	public int getAction ()
	{
		return action;
	}

	public BreakpointTreeModel getModel ()
	{
		return model;
	}

	public void setModel (BreakpointTreeModel mod)
	{
		model = mod;
	}


	public String getClassName ()
	{
		return "";
	}

	protected boolean isEnabled ()
	{
		return enabled;
	}

	protected void setEnabled (boolean b)
	{
		enabled = b;
	}

	public boolean canUseInternalClassName ()
	{
		return true;
	}

	public void setDisabledConfigurationsFromString (String saveString)
	{
		// New names are appended to the existing list and never replace it, and an empty string
		// leaves the list unchanged. A null argument would throw here.
		if (!saveString.equals (""))
		{
			ArrayList list = DebugSaveTreeNode.parseSaveString (saveString);
			int size = list.size ();
			if (size > 0)
			{
				String[] configurationNames = (String[]) list.toArray (new String[size]);
				for (int i = 0; i < size; i++)
				{
					disabledConfigurations.add (configurationNames[i]);
				}
			}
		}
	}


	public String getDisabledConfigurationsAsString ()
	{
		String saveString = "";
		// An empty list is saved as "", matching the empty-string check in
		// setDisabledConfigurationsFromString.
		if (disabledConfigurations.size () != 0)
			saveString = DebugSaveTreeNode.buildSaveString (disabledConfigurations);
		return saveString;
	}


	/**
	 *	Disables or re-enables this breakpoint for the run configuration with
	 *	the passed name, disconnecting or reconnecting it in the current VM.
	 */
	public void disableBreakpointForConfiguration (String configurationName, boolean disable)
	{
		if (disable)
		{
			// Prevents duplicate names; remove deletes one occurrence, so the list holds each name
			// at most once.
			if (!disabledConfigurations.contains (configurationName))
			{
				disabledConfigurations.add (configurationName);
			}
		}
		else
		{
			disabledConfigurations.remove (configurationName);
		}

		// The list is updated before connect or disconnect, so a subclass connect that consults
		// isBreakpointDisabledForCurrentConfiguration sees the new state. Only the process running
		// the named configuration is changed now; other processes pick up the change when they
		// connect.
		DebugJavaProcessTracker tracker = getModel ().getTracker ();
		if (tracker != null && tracker.getConfigurationName ().equals (configurationName))
		{
			VirtualMachine vm = tracker.virtualMachine ();
			if (vm != null)
			{
				if (disable)
				{
					disconnect (vm);
				}
				else
				{
					connect (vm);
				}
			}
		}
	}


	/**
	 *	Is this breakpoint disabled for the current configuration (ie,
	 *	the name of the configuration associated with the current tracker)?
	 */
	public boolean isBreakpointDisabledForCurrentConfiguration ()
	{
		boolean returnValue = false;
		// Returns false when there is no model or no active tracker, because there is then no
		// current configuration to compare.
		if (getModel () != null && getModel ().getTracker () != null)
		{
			String currentConfig = getModel ().getTracker ().getConfigurationName ();
			returnValue = isBreakpointDisabledForConfiguration (currentConfig);
		}
		return returnValue;
	}


	public boolean isBreakpointDisabledForConfiguration (String configurationName)
	{
		boolean query = false;
		// An empty configuration name never matches.
		if (disabledConfigurations.size () > 0 && !configurationName.equals (""))
		{
			query = disabledConfigurations.contains (configurationName);
		}
		return query;
	}


	public void removePassCount (VirtualMachine vm)
	{
		if (vm != null)
		{
			synchronized (passCounts)
			{
				int numPassCounts = passCounts.size ();
				for (int i = 0; i < numPassCounts; i++)
				{
					VirtualMachineCounter virtualMachineCounter = (VirtualMachineCounter) passCounts.get (i);
					VirtualMachine processVirtualMachine = virtualMachineCounter.virtualMachine ();
					// VMs are compared by identity, and only the first counter for this VM is
					// removed.
					if (processVirtualMachine == vm)
					{
						passCounts.remove (i);
						break;
					}
				}
			}
		}
	}

	public int getPassCount (VirtualMachine vm)
	{
		int returnValue = 0;

		synchronized (passCounts)
		{
			int numPassCounts = passCounts.size ();
			for (int i = 0; i < numPassCounts; i++)
			{
				VirtualMachineCounter virtualMachineCounter = (VirtualMachineCounter) passCounts.get (i);
				if (virtualMachineCounter.virtualMachine () == vm)
				{
					// Returns the first counter registered for this VM, or 0 when none exists.
					returnValue = virtualMachineCounter.count ();
					break;
				}
			}
		}

		return returnValue;
	}

	public void resetPassCount (VirtualMachine vm)
	{
		// Appends a new counter starting at the hit count without removing an older one for the
		// same VM, so callers drop the old one with removePassCount first if they need a fresh
		// count.
		passCounts.add (new VirtualMachineCounter (count, vm));
	}


	public ClassPrepareRequest getClassPrepareRequest (VirtualMachine vm)
	{
		ClassPrepareRequest request = null;
		if (vm != null)
		{
			synchronized (classPrepareRequests)
			{
				int numCPRs = classPrepareRequests.size ();
				for (int i = 0; i < numCPRs; i++)
				{
					request = (ClassPrepareRequest) classPrepareRequests.get (i);
					// Returns the first request created in this VM, or null when there is none or
					// vm is null.
					if (request.virtualMachine () == vm)
						return request;
				}
			}
		}
		return null;
	}

	public void removeClassPrepareRequest (VirtualMachine vm)
	{
		if (vm != null)
		{
			synchronized (classPrepareRequests)
			{
				int numCPRs = classPrepareRequests.size ();
				for (int i = 0; i < numCPRs; i++)
				{
					ClassPrepareRequest request = (ClassPrepareRequest) classPrepareRequests.get (i);
					if (request.virtualMachine () == vm)
					{
						// The break stops the loop before the cached size numCPRs goes past the
						// shortened list.
						classPrepareRequests.remove (i);
						break;
					}
				}
			}
		}
	}

	public void addClassPrepareRequest (ClassPrepareRequest cpr)
	{
		synchronized (classPrepareRequests)
		{
			classPrepareRequests.add (cpr);
		}
	}


	public ArrayList getAllEventRequests (VirtualMachine vm)
	{
		// Always returns a new list, empty when vm is null or has no requests here.
		ArrayList allEventRequestsForVM = new ArrayList ();
		if (vm != null)
		{
			synchronized (eventRequests)
			{
				int numEvents = eventRequests.size ();
				for (int i = 0; i < numEvents; i++)
				{
					EventRequest eventRequest = (EventRequest) eventRequests.get (i);
					if (eventRequest.virtualMachine () == vm)
					{
						allEventRequestsForVM.add (eventRequest);
					}
				}
			}
		}
		return allEventRequestsForVM;
	}


	/**
	 *	Delete all event requests associated with the given VirtualMachine,
	 *	held in this BreakpointTreeNode.
	 */
	public void removeAllEventRequests (VirtualMachine vm)
	{
		if (vm != null)
		{
			synchronized (eventRequests)
			{
				for (int i = 0; i < eventRequests.size (); i++)
				{
					EventRequest eventRequest = (EventRequest) eventRequests.get (i);
					if (eventRequest.virtualMachine () == vm)
					{
						eventRequests.remove (i);
						// Stepping back re-checks the slot that the next element shifted into. For
						// example, with two requests for vm at 0 and 1, removing slot 0 moves the
						// second to 0, and i returns to 0 to remove it too.
						i--;
					}
				}
			}
		}
	}

	public EventRequest getEventRequest (VirtualMachine vm)
	{
		if (vm != null)
		{
			synchronized (eventRequests)
			{
				int numEvents = eventRequests.size ();
				for (int i = 0; i < numEvents; i++)
				{
					EventRequest eventRequest = (EventRequest) eventRequests.get (i);
					if (eventRequest.virtualMachine () == vm)
					{
						return eventRequest;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 	Remove a single event request.
	 */
	public void removeEventRequest (VirtualMachine vm)
	{
		if (vm != null)
		{
			synchronized (eventRequests)
			{
				int numEvents = eventRequests.size ();
				for (int i = 0; i < numEvents; i++)
				{
					EventRequest eventRequest = (EventRequest) eventRequests.get (i);
					if (eventRequest.virtualMachine () == vm)
					{
						eventRequests.remove (i);
						// Only the first matching request is removed; the break also stops the
						// loop before the cached size numEvents goes past the shortened list.
						break;
					}
				}
			}
		}
	}

	public void addEventRequest (EventRequest eventRequest)
	{
		synchronized (eventRequests)
		{
			eventRequests.add (eventRequest);
		}
	}

	public void connectBreakpointAllProcesses ()
	{
		// The list holds the project's process trackers. With none, nothing is connected.
		ArrayList breakpoints = DebugJavaProcessTracker.getTrackers (getModel ().getProject ());
		int size = breakpoints.size ();
		for (int i = 0; i < size; i++)
		{
			connect ( ((DebugJavaProcessTracker) breakpoints.get (i)).virtualMachine ());
		}
	}

	public void deleteBreakpointAllProcesses ()
	{
		ArrayList breakpoints = DebugJavaProcessTracker.getTrackers (getModel ().getProject ());
		int size = breakpoints.size ();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				delete ( ((DebugJavaProcessTracker) breakpoints.get (i)).virtualMachine ());
			}
		}
		else
		{
			// With no running process, delete still runs once with a null VM, so the subclass can
			// release its own state.
			delete (null);
		}
	}

	public void enableBreakpointAllProcesses (boolean state)
	{
		ArrayList breakpoints = DebugJavaProcessTracker.getTrackers (getModel ().getProject ());
		int size = breakpoints.size ();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				setBreakpointEnabled ( ( (DebugJavaProcessTracker) breakpoints.get (i)).virtualMachine (), state);
			}
		}
		else
		{
			// With no running process the subclass is still called with a null VM, so the stored
			// enabled flag and the tree view change.
			setBreakpointEnabled (null, state);
		}
	}
}

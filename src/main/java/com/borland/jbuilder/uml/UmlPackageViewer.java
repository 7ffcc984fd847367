package com.borland.jbuilder.uml;

import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.manager.UmlLimitedPackageDependencyManager;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.model.ClassNotInRepository;
import com.borland.jbuilder.uml.model.PackageNotInRepository;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.jbuilder.uml.ui.UmlRootPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This class implements a package viewer in the JBuilder IDE. This viewer will
 * be used to display a UML representation of packages.
 *
 */
public class UmlPackageViewer extends AbstractNodeViewer implements UmlDelegation, UmlListener
{
	private boolean listening;
  private	UmlStructurePanel structureTree;
	private	UmlViewerPanel viewerPanel;
	private UmlLimitedPackageDependencyManager dependencyManager;

	public UmlPackageViewer(Context context)
	{
		super(context);
	}

	public void refresh()
	{
		// The wait cursor is restored in the finally block, so it is reset even on an early return
		// or a caught exception.
		WaitCursor cursor = new WaitCursor(context.getBrowser());
		try
		{
			cursor.set();
			try
			{
        if (viewerPanel != null)
        {
          // The dependency manager is created lazily on the first refresh and reused after that;
          // shutdownComponents shuts it down but keeps the reference.
          if(dependencyManager == null)
            dependencyManager = new UmlLimitedPackageDependencyManager();
	        // Old diagram components are removed before rebuilding, so repeated refreshes never
	        // stack diagrams in the panel.
	        viewerPanel.removeAll();
          PackageNode pkgNode = (PackageNode) context.getNode();

          UmlModel model = null;

          try
          {
            // buildModel can throw ClassNotInRepository or PackageNotInRepository; both clear the
            // structure tree and show help text in place of a diagram.
            model = dependencyManager.buildModel(pkgNode);
            // The prompt count is reset before the out-of-date check, so each successful rebuild
            // may prompt again.
            viewerPanel.resetPromptCount();
            viewerPanel.warnIfRepositoryOutOfDate(model);
          }
          catch (ClassNotInRepository ex)
          {
            if (structureTree != null)
              structureTree.shutdown();

            viewerPanel.updateUI();
			      SwingUtilities.updateComponentTreeUI(viewerPanel);
            viewerPanel.showHelpForNode(ex.getMessage());
            return;
          }
          catch (PackageNotInRepository ex)
          {
            if (structureTree != null)
              structureTree.shutdown();

            viewerPanel.updateUI();
			      SwingUtilities.updateComponentTreeUI(viewerPanel);
            viewerPanel.showHelpForNode(ex.getMessage());
            return;
          }

          // The structure tree exists only after createStructureComponent has run and is nulled on
          // release, hence the check.
          if (structureTree != null)
          {
            String structureTreeTitle = UmlManager.getPackageName(pkgNode);

            structureTree.setModel(model, structureTreeTitle);
          }

          // The diagram is built only after buildModel succeeded; a failed build returns before
          // reaching this point.
          JComponent component = dependencyManager.buildDiagram();
          SwingUtilities.updateComponentTreeUI(component);
          viewerPanel.add(component, BorderLayout.CENTER);
          component.updateUI();
          SwingUtilities.updateComponentTreeUI(viewerPanel);
          // Index 0 is the first diagram, the same one getRootPane returns.
          dependencyManager.requestFocus(0);
          dependencyManager.selectClassAndMakeVisible(0);
        }
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		finally
		{
			cursor.restore();
		}
	}


	public UmlObject getSelection()
	{
		// getRootPane returns null when there is no dependency manager or it has no root panes.
		UmlRootPane rootPane = getRootPane();
		UmlComponent component = rootPane != null ? rootPane.getSelectComponent() : null;
		return component != null ? component.getUmlObject() : null;
	}

	public void select(int diagram, UmlObject umlObj)
	{
		UmlRootPane	rootPane = getRootPane();
		if (rootPane != null && rootPane.selectComponent(diagram,	umlObj))
		{
			// This always acts on diagram 0, whichever diagram index was passed.
			dependencyManager.selectClassAndMakeVisible(0);
		}
	}

	public void print()
	{
		new UmlPrint(context, getRootPane());
	}

	public void viewOptionChanged(Object	viewOptionObject)
	{
		// Only refresh when the change concerns this package node, its
		// project, or everything (null), and this viewer is the active one.
		if (viewOptionObject == null ||
		    viewOptionObject.equals(this.context.getNode()) ||
		    viewOptionObject.equals((this.context.getNode()).getProject()))
		{
		  // Refreshes only when this viewer is the active one for the node, so inactive viewers do
		  // not rebuild.
		  if (context.getBrowser().getActiveViewer(context.getNode()).equals(this))
		  {
			  refresh();
		  }
		}
	}

	public void repositoryChanged(Project proj)
	{
		if (proj.equals(this.context.getNode().getProject()))
			refresh();
	}

	public void releaseViewer()
	{
		super.releaseViewer();
		// Components are shut down after the superclass release and before the fields are nulled,
		// since shutdownComponents still uses viewerPanel and structureTree.
		shutdownComponents();
		UmlPropertyGroup.releaseCache(context.getNode());

		viewerPanel = null;
	  structureTree	= null;
	}

	public void viewerDeactivated()
	{
		super.viewerDeactivated();
		// Resetting here means prompts start fresh the next time the viewer becomes active.
		if (viewerPanel != null)
		  viewerPanel.resetPromptCount();
		shutdownComponents();
	}

	public void viewerDeactivating() throws VetoException
	{
		if (dependencyManager != null)
			dependencyManager.viewLostFocus(0);
	}

	public void viewerActivated(boolean first)
	{
		// Registering is guarded by the listening flag, so repeated activations add the listener
		// only once.
		registerListener();
		refresh();
	}

	public JComponent createStructureComponent()
	{
	  // The structure tree is kept in a field so refresh can push each new model into it.
	  structureTree	= new UmlStructurePanel(context.getNode(), this);
		JScrollPane scrollPane = new JScrollPane(structureTree);
		// Sets scrolling to 16 pixels per unit step on both scroll bars.
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}

	/**
	 * Create the viewer panel that will display the package relationship diagram.
	 *
	 * @return the viewer panel to display the diagrams.
	 */
	public JComponent createViewerComponent()
	{
	  viewerPanel	= new UmlViewerPanel(new BorderLayout(), context.getNode(), this);
		return viewerPanel;
	}

	public String getViewerDescription()
	{
		return UmlStrings.getString(59);
	}

	public String getViewerTitle()
	{
		return UmlStrings.getString(64);
	}

	/**
	 * Close and remove any components that we may have created when installing
	 * this viewer. Also removes 'this' listener from the UML manager.
	 */
	private void shutdownComponents()
	{
		// Errors during shutdown are printed and swallowed, so release and deactivation still
		// finish.
		try
		{
			// Stop receiving UML notifications.
			unregisterListener();

			if (viewerPanel != null)
			{
				viewerPanel.removeAll();
			}

			// Just clear the structure tree; the field itself is kept.
	    if (structureTree != null)
				structureTree.shutdown();

			if (dependencyManager != null)
				dependencyManager.shutdown();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * This call unregisters the viewer with the UML manager.
	 */
	private void unregisterListener()
	{
		// The flag keeps add and remove calls paired however often activation and deactivation
		// repeat.
		if (listening)
			UmlManager.removeUmlListener(this);
		listening = false;
	}

	private void registerListener()
	{
		if (!listening)
			UmlManager.addUmlListener(this);
		listening = true;
	}

  /**
   * Return the first <code>UmlRootPane</code> object in the dependency manager,
   * or null if there is none.
   *
   * @return the first diagram in the list of UML root panes maintained by the
   *         dependency manager.
   */
  public UmlRootPane getRootPane()
  {
    UmlRootPane rootPane = null;

    if (dependencyManager != null)
    {
      UmlRootPane[] rootPanes = dependencyManager.getRootPanes();

      if (rootPanes.length > 0)
        rootPane = rootPanes[0];
    }
    return rootPane;
  }
}

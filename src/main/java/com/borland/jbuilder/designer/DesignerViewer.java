package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtParseException;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.inspector.Inspector;
import com.borland.jbuilder.designer.inspector.InspectorHost;
import com.borland.jbuilder.designer.inspector.InspectorView;
import com.borland.jbuilder.designer.palette.ComponentPalette;
import com.borland.jbuilder.designer.palette.ComponentPaletteManager;
import com.borland.jbuilder.designer.tree.ComponentViewPanel;
import com.borland.jbuilder.designer.ui.DesignView;
import com.borland.jbuilder.designer.ui.Model;
import com.borland.jbuilder.designer.ui.ModelNode;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.src.SrcFile;
import com.borland.jbuilder.node.JBClassLoader;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Element;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Node viewer that hosts the visual designers for a Java file node,
 * together with the component palette, the inspector and the designer
 * clipboard.
 * @see ModelNode
 */
public class DesignerViewer extends AbstractNodeViewer implements MouseListener, InspectorHost
{
	public boolean firstTime;

	boolean deferredActivation;
	boolean activatedWithFocus;

	public UpdateAction ACTION_DesignerPaste;
	public UpdateAction ACTION_DesignerCopy;
	public UpdateAction ACTION_DesignerCut;
	public UpdateAction ACTION_DesignerRedo;
	public UpdateAction ACTION_DesignerUndo;
	/** The category of our messages in the message view */
	public static MessageCategory designerCategory = new MessageCategory
        (DesignerStrings.getString(18));

	/**
	 * Needed for MouseListener.
	 *
	 * @param e mouse event
	 */
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Needed for MouseListener.
	 *
	 * @param e mouse event
	 */
	public void mouseEntered(MouseEvent e)
	{
		// Mode 3 means a palette tool is selected, so the crosshair shows that a release in the
		// design area will drop a new component.
		designScroll.setCursor( getMode() == 3 ?
			Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) :
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	}

	/**
	 * Mouse listener method.
	 * Creates a component of the selected palette tool when the mouse
	 * button is released while a tool is selected.
	 *
	 * @param e mouse event
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Releases only create components while a palette tool is selected. In mode 2 the mouse is
		// left to the design view.
		if (getMode() != 3)
			return;

		// A read-only source can not take new components.
		if (componentSource.isReadOnly())
		{
			addDesignerMessage(Strings.format(DesignerStrings.getString(35),
				new Object[] {componentSource.getName()}), null);
			return;
		}	

		// The selection is cleared first so that, on success, the new node ends up as the only
		// selected path.
		selectionModel.clearSelection();
		String cName = getToolName();
		String init = getToolInitializer();
		// The class goes on the project path before the add so that the models can resolve it
		// while creating the subcomponent.
		addToClassPath(cName);

		CmtModelNode node = null;

		if (node == null)
			node = addNode(cName);

		if (node != null && init != null)
		{
			// The palette's initializer takes the place of the generated one. The initializer is
			// cleared and the palette text is set as the assignment.
			node.getSubcomponent().setInitializer(null);
			node.getSubcomponent().setAssignment(init);
		}	

		// The palette is told the tool was used whether or not a node was added.
		toolUsed();

		if (node != null)
		{
			// Select the component just added.
			TreePath path = getTreePath(node);
			selectionModel.setSelectionPath(path);
			// Commit after selecting, so the source holds the new subcomponent before the views
			// revalidate.
			commit();
		}
		else
		{
			addDesignerMessage(Strings.format(DesignerStrings.getString(1), new Object[] {cName, componentSource.getName()}), null);
			viewerComponent.getToolkit().beep();
		}
	}

	/**
	 * Needed for MouseListener.
	 *
	 * @param e mouse event
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * Needed for MouseListener.
	 *
	 * @param e mouse event
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Returns the name of the first selected subcomponent that belongs to
	 * the component source, or null if there is none.
	 *
	 * @return Either the name of a component or null.
	 */
	String selectedSubcomponentName()
	{
		// Returns null before the viewer is set up or after releaseViewer has cleared these
		// fields.
		if (selectionModel == null || componentSource == null)
			return null;

		TreePath[] paths = selectionModel.getSelectionPaths();
		String selectedNodeName = null;

		if (paths == null)
			return null;

		for (int i = 0; i < paths.length; i ++)
		{
			Object o = paths[i].getLastPathComponent();
			if (o instanceof CmtModelNode)
			{
				if (((CmtModelNode)o).getSubcomponent() != null)
				{
					selectedNodeName =
						((CmtModelNode)o).getSubcomponent().getName();
					// Only names that resolve in this component source count. The first such path
					// in selection order wins, and later ones are not examined.
					if (componentSource.getSubcomponent(selectedNodeName) != null)
						break;
					else
						selectedNodeName = null;
				}
			}
		}
		return selectedNodeName;
	}

	/**
	 * Create a TreePath for a tree node.
	 *
	 * @param treeNode a tree node
	 * @return a tree path
	 */
	public static TreePath getTreePath(TreeNode treeNode)
	{
		// Recurses from the node up to the root, so the path has one element per level. A root
		// node alone gives a one-element path.
		TreeNode child = treeNode;
		TreeNode parent = child.getParent();
		if (parent == null)
			return new TreePath(child);
		else
			return new ChildTreePath(getTreePath(parent), child);
	}

	/**
	 * Reopens the designer when the build changed the class loader.
	 */
	public void buildFinished()
	{
		JotClass type = null;
		if (componentSource != null)
			type = componentSource.getType();

		if (project == null)
			return;

		JBPackages packages = ((JBPackages)project.getJotPackages());
		JBClassLoader newLoader = packages.checkClassLoader(type);

		// This is a reference comparison. The designer reopens only when the build produced a
		// different loader instance, not when the same loader is returned.
		if (newLoader != classLoader)
		{
			classLoader = newLoader;

			if (activated)
			{
				// Clear selection.
				selectionModel.clearSelection();

				// Forced open, because components built with the old loader have to be recreated:
				// the project keeps the file's component source until it is released. The selection
				// was cleared first because its nodes are about to be replaced.
				if (componentSource != null)
					componentSource.getManager().release(componentSource);
				open(true);
			}
		}
	}

	/**
	 * Look up a help topic.
	 *
	 * @param topic The help topic to go to
	 * @param owner The owner to use in case no default owner is available
	 */
	public void lookupHelp(String topic, String owner)
	{
		designerManager.lookupHelp(topic, owner);
	}

	/**
	 * Look up a help topic without an owner.
	 *
	 * @param topic The help topic to go to
	 */
	public void lookupHelp(String topic)
	{
		designerManager.lookupHelp(topic, null);
	}

	public static void setStatusText(String srt)
    {
        Browser.getActiveBrowser().getStatusView().setText(srt);
    }
	
	/**
	 * Jump to the source of a specific method in the file of this viewer.
	 *
	 * @param methodName The name of a void method.
	 * @param args The argument types of the method; not used.
	 */
	public void gotoMethod(String methodName, String[] args)
	{		
        // Any failure, such as no text viewer for the file or no match, is swallowed and leaves
        // the caret wherever the searches left it.
        Browser brwsr = context.getBrowser();
		TextNodeViewer viewer = (TextNodeViewer )brwsr.getViewerOfType( fileNode, TextNodeViewer.class );
        try {
            brwsr.setActiveViewer( fileNode, viewer, true );
            SearchOptions o = new SearchOptions();
            o.setCaseSensitive(true);
            o.setFromCursor(false);
            // The first search runs from the top of the document and matches "void name(", for
            // example "void jbInit(". The second search finds the next "{" after it.
            o.setSearchText("void " + methodName + "(");
            SearchManager.findText(viewer.getEditor(), o);
            o.setSearchText("{");
            o.setFromCursor(true);
            SearchManager.findText(viewer.getEditor(), o);
            EditorPane editor = viewer.getEditor();
            int caret = editor.getCaretPosition();
            Element rooty = editor.getDocument().getDefaultRootElement();
            int lineNo = rooty.getElementIndex(caret);
            Element element = rooty.getElement(lineNo);
            // The caret moves to the end offset of the brace's line, which is the start of the
            // following line. If "void init() {" is one line, the caret lands at the start of the
            // next line, inside the body.
            caret = element.getEndOffset();
            editor.gotoOffset(caret);
        } catch (Exception ex) {}
	}

	public void addToClassPath(String classToAdd)
	{
		project.getPaths().putClassOnFullPath(classToAdd);
	}

	/**
	 * Tell the palette that the current tool has been used
	 */
	public void toolUsed()
	{
		palette.toolUsed();
	}

	public String getToolInitializer()
	{
		return palette.getSelectedInitializer();
	}

	public String getToolName()
	{
		return palette.getSelectedButtonLabel();
	}

	/**
	 * @return 3 while a palette tool is selected, otherwise 2.
	 */
	public int getMode()
	{
		// With no palette yet, the viewer is always in mode 2.
		if (palette == null)
			return 2;
		return palette.getSelectedButtonLabel() == null ? 2 : 3;
	}

	public synchronized void commit()
	{
		// Layout is validated before the source commit, and the repaint follows it so the view
		// shows the committed state.
		viewerComponent.validate();
		structureComponent.validate();

		componentSource.commit(false);
		viewerComponent.repaint();
	}

	/**
	 * Add a subcomponent under a particular node. This is the same as addNode but allows
	 * passing a subcomponent to add.
	 *
	 * @param classToCreate The class to add as a subcomponent
	 * @param start The node under which to add this new subcomponent
	 * @param asub The subcomponent to add, may be null
	 */
	synchronized CmtModelNode addNodeUnder(String classToCreate, CmtModelNode start, CmtSubcomponent asub)
	{
		CmtModel[] models = componentSource.getModels();
		// Returns null when the start node has no model.
		CmtModel target = start.getCmtModel();
		if (target == null) return null;
		CmtModelNode ret = null;

		// Nothing is added directly to a tree model.
		if (!(target instanceof CmtTreeModel))
		{
			// The third argument is the node the new one is placed relative to. On the first try
			// it is start itself, and while climbing it is the child the search came from.
			ret = target.add(start, classToCreate, start, asub);
			CmtModelNode previous;

			// Go up from start to root and try to find the first parent that works.
			while (ret == null && start.getParent() instanceof CmtModelNode)
			{
				previous = start;
				start = (CmtModelNode)start.getParent();
				ret = target.add(start, classToCreate, previous, asub);
			}
		}

		if (ret == null)
			return null;

		asub = ret.getSubcomponent();
		CmtModelNode node;

		// Add the new subcomponent to the roots of the other kinds of models.
		for (int i = 0; i < models.length; i ++)
		{
			// Models of the same class as the target, and tree models, are skipped. Every other
			// model gets the created subcomponent at its root, so all views share one
			// subcomponent.
			if (models[i] != target &&
				target.getClass() != models[i].getClass())
			{
				node = models[i].getRoot();
				if (!( models[i] instanceof CmtTreeModel))
					models[i].add(node, classToCreate, ret, asub);
			}	
		}
		return ret;
	}

	/**
	 * Add another node to this document under the given node.
	 * @param s A classname for the subcomponent.
	 * @param start The node under which to add it.
	 */
	public synchronized CmtModelNode addNode(String s, CmtModelNode start)
	{
		return addNodeUnder(s, start, null);
	}
	
	/**
	 * Add a subcomponent under the specified node. If the node cannot accept
	 * the subcomponent, its parents are tried up the tree.
	 */
	public static synchronized CmtModelNode addNode( CmtSubcomponent sub, CmtModelNode node )
	{
		String className = sub.getComponent().getType().getName();
		CmtModelNode ret = null;

		CmtModel target = node.getCmtModel();
		// A tree model is never used as the target. In that case nothing is added and null is
		// returned.
		if (target instanceof CmtTreeModel)
			target = null;
		if (target != null)
		{
			ret = target.add(node, className, node, sub);
			CmtModelNode previous;
			// Go up from start to root and try to find the first parent that works.
			while (ret == null && node.getParent() instanceof CmtModelNode)
			{
				previous = node;
				node = (CmtModelNode)node.getParent();
				ret = target.add(node, className, previous, sub);
			}
		}

		if (target != null)
		{
			CmtModel[] models = sub.getOuterComponent().getModels();
			for (int i = 0; i < models.length; i ++)
			{
				CmtModelNode n = models[i].getRoot();

				// Models of the target's class are skipped, and so is any model whose root is the
				// node already returned.
				if (target.getClass() != models[i].getClass() && ret != n)
				{
					// If the target rejected the subcomponent, the first other model that accepts
					// it supplies the returned node, with the original node as position. Tree
					// models only take part while no node exists.
					if (ret == null || !(models[i] instanceof CmtTreeModel))
					{
						CmtModelNode r = models[i].add(n, className, ret == null ? node : ret, sub);
						if (ret == null)
							ret = r;
					}
				}	
			}
		}
		return ret;
	}

	/**
	 * Add a subcomponent to the roots of all models of its outer component.
	 */
	public static synchronized CmtModelNode addNode( CmtSubcomponent sub )
	{
		String className = sub.getComponent().getType().getName();
		CmtModelNode node = null;

		CmtModel[] models = sub.getOuterComponent().getModels();
		for (int i = 0; i < models.length; i ++)
		{
			CmtModelNode n = models[i].getRoot();

			// Tree models get the subcomponent only after an earlier model produced a node, and
			// that node is passed as the reference. Only results that carry a subcomponent replace
			// it.
			if (node == null || !(models[i] instanceof CmtTreeModel))
			{
				CmtModelNode ret = models[i].add(n, className, node, sub);
				if (ret != null && ret.getSubcomponent() != null)
					node = ret;
			}
		}
		return node;
	}

	/**
	 * Add a new subcomponent of the given class. The node is added
	 * to the first model that accepts it and that node is then used
	 * as the target for the other models.
	 */
	public synchronized CmtModelNode addNode(String classToCreate)
	{
		CmtModel[] models = componentSource.getModels();
		CmtModelNode node = null;
		CmtSubcomponent asub = null;

		// Now try adding it all across the models.
		if (models != null)
		{
			for (int i = 0; i < models.length; i ++)
			{
				CmtModelNode n = models[i].getRoot();
				CmtModelNode ret = null;

				// Tree models only get the node once it exists.
				if (node == null || !(models[i] instanceof CmtTreeModel))
				{
					ret = models[i].add(n, classToCreate, node, asub);
				}

				// The first created subcomponent is used for the other models.
				if (asub == null && ret != null && ret.getSubcomponent() != null)
				{
					asub = ret.getSubcomponent();
					node = ret;
				}
			}
		}

		// Null when no model created a subcomponent, even if some model returned a node.
		if (asub == null)
			return null;	
		return node;
	}

	/**
	 * Remove a node from its model.
	 *
	 * @return true if the node had a model.
	 */
	public synchronized boolean remove(CmtModelNode node)
	{
		CmtModel model = node.getCmtModel();
		if (model != null)
		{
			// Exceptions from the model are swallowed. The call still reports true because the
			// node had a model.
			try {
				model.remove(node);
			} catch (Exception e) {}

			return true;
		}	
		return false;
	}

	/**
	 * Delete the currently selected nodes of the tree
	 */
	public void removeSelectedNodes()
	{
		if (componentSource.isReadOnly())
			return;
		TreePath[] paths = selectionModel.getSelectionPaths();
		if (paths == null || paths.length <= 0)
			return;

		// First pass: any path that lies under another selected path is nulled, so a node is not
		// removed again after its ancestor already took it out. Paths of equal length cannot
		// contain one another and are skipped.
		for (int i = 0; i < paths.length; i ++)
		{
			int parentCount = paths[i] == null ? 0 : paths[i].getPathCount();
			if (paths[i] != null)
			for (int j = i+1; j < paths.length; j ++)
			{
				if (paths[j] == null) continue;
				int childCount = paths[j].getPathCount();
				if (parentCount == childCount) continue;
				if (parentCount < childCount)
				{
					if (paths[i].isDescendant(paths[j]))
						paths[j] = null;
				}
				else
				{
					if (paths[j].isDescendant(paths[i]))
					{
						paths[i] = null;
						break;
					}
				}
			}
		}

		boolean ok = false;
		Object node = null;
		TreePath path = null;
		// Removal runs from the last selected path to the first. When it ends, path holds the
		// parent of the first remaining path, which becomes the selection after the commit. For
		// example, with {A, A/B, C} selected, A/B is dropped, C and then A are removed, and A's
		// parent is selected.
		for (int i = paths.length - 1; i >= 0 ; i --)
		{
			if (paths[i] == null)
				continue;

			// Remove the nodes.
			node = paths[i].getLastPathComponent();
			path = paths[i].getParentPath();
			if (node instanceof CmtModelNode)
				ok |= remove((CmtModelNode)node);
		}
		if (ok)
		{
			commit();
			selectionModel.setSelectionPath(path);
		}
	}

	/**
	 * Builds the parts of the viewer: the component palette; the design area, a scroll pane for
	 * the design views with the active designer's toolbar above it, as the first part of a
	 * splitter whose second part is the inspector; and the inspector, which this viewer hosts.
	 */
	void createDesignArea()
	{
		palette = ComponentPaletteManager.createPalette(this);
		designScroll = new JScrollPane();
		designScroll.getViewport().addMouseListener(this);
		designPanel = new JPanel(new BorderLayout());
		designPanel.add(designScroll, BorderLayout.CENTER);
		splitter = new Splitter(false, Splitter.PROPORTIONAL);
		splitter.setFirstComponent(designPanel);
		inspector = new Inspector(this);
		DesignerManager.addDesignerListener(inspector);
	}

	/**
	 * Replaces the welcome label by the palette and the design area once the source opens with its
	 * models (a data module shows no view until a data set is edited), and shows the inspector.
	 */
	void showDesignArea()
	{
		if (viewerComponent == null || splitter == null || splitter.getParent() == viewerComponent)
			return;
		viewerComponent.removeAll();
		if (palette != null)
			viewerComponent.add(palette, BorderLayout.NORTH);
		viewerComponent.add(splitter, BorderLayout.CENTER);
		viewerComponent.validate();
		if (inspector != null)
			inspector.setVisible(true, false);
	}

	public void activateDesignViewImpl(Designer designer)
	{
		Component designView = getDesignView(designer);

		// When the view is already shown, only its layout is refreshed.
		if (designView == getActiveDesignView())
		{
			if (designView != null)
			{
				designView.invalidate();
				designView.validate();
			}
		}
		else
		{
			Component[] components = designPanel.getComponents();
			for (int i = 0; i < components.length; i ++)
			{
				// Everything except the scroll pane is the previous designer's toolbar. It is
				// removed before the new toolbar goes to the north edge.
				if (components[i] != designScroll)
					designPanel.remove(components[i]);
			}
	
			Component designToolbar = getDesignToolbar(designer);
			if (designToolbar != null)
			{
				designPanel.add(designToolbar, BorderLayout.NORTH);
				designToolbar.invalidate();
				designToolbar.getParent().validate();
				designToolbar.getParent().repaint( 100 );
			}
	
			
			designView = getDesignView(designer);
			if (designView != null)
			{
				// Update the design panel based on
				// what designer is active.
				try
				{
					// Adding to a JViewport replaces its current view.
					designScroll.getViewport().add(designView);
				}
				catch (Exception e)
				{
					addDesignerMessage(Strings.format(DesignerStrings.getString(0),
						e.toString()), e);
					e.printStackTrace();
				}
			}
			else
			{
				// With no design view, the viewport is emptied so no stale designer stays visible.
				if (designScroll.getViewport().getComponentCount() > 0)
					designScroll.getViewport().remove(designScroll.getViewport().getComponent(0));
			}
			
			if (designView != null)
				designView.invalidate();
	
			viewerComponent.validate();
			if (!viewerComponent.isVisible())
				viewerComponent.setVisible(true);
		}
	}

	/**
	 * Handles designer activation due to browser tab selection.
	 */
	public void browserActivated()
	{
		if (viewerComponent != null && viewerComponent.isVisible())
			viewerActivated(false);
	}


	/**
	 * Thread safe activate of the design view.
	 */
	public void activateDesignView(Designer designer)
	{
		// Nothing happens while the viewer is not on screen.
		if (!viewerComponent.isShowing())
			return;
		if (SwingUtilities.isEventDispatchThread())
			activateDesignViewImpl(designer);
		else
		{
			// Activate on the event dispatch thread and wait for it.
			ActivateView r = new ActivateView(designer);
			try {
				// Blocks the calling thread until the view is switched. Interrupts and exceptions
				// thrown by the switch are ignored.
				SwingUtilities.invokeAndWait(r);
			}
			catch (Exception ex) {}
		}
	}

	class ActivateView implements Runnable
	{
		Designer designer;
		public void run()
		{
			activateDesignViewImpl(designer);
		}

		ActivateView(Designer designer)
		{
			this.designer = designer;
		}
	}

	/**
	 * Static, so a manual hide in one viewer keeps the inspector hidden in every designer viewer.
	 */
	static boolean inspectorHidden;
	/**
	 * Width used to restore the split. It stays 200 until the inspector is first hidden.
	 */
	int inspectorWidth = 200;

	/**
	 * Hide the Inspector panel.
	 * A manual hide keeps the inspector hidden until it is shown manually.
	 */
	public boolean hideInspector(InspectorView comp, boolean manual)
	{
		if (manual)
			inspectorHidden = true;
		// The width is saved so that showInspector can restore the same split proportion.
		inspectorWidth = comp.getWidth();
		splitter.remove(comp);
		splitter.validate();
		return true;
	}

	/**
	 * Show the Inspector panel.
	 * After a manual hide only a manual show brings it back.
	 */
	public boolean showInspector(InspectorView comp, boolean manual)
	{
		// If the inspector is already in the splitter, the call counts as a success and the
		// proportion is left as it is.
		for (int i=0; i<splitter.getComponentCount(); i++)
			if (splitter.getComponent(i) == comp )
				return true;

		if (inspectorHidden && !manual)
			return false;
		inspectorHidden = false;

		// Proportion of the inspector width to the splitter width, for example 200 / 800 = 0.25.
		float ok = ((float)inspectorWidth)/splitter.getWidth();
		if (ok > 1.0f)
		{
			// When the splitter is narrower than the inspector (a ratio above 1), the screen width
			// less 185 is used instead. For example, 200 / (1024 - 185) ≈ 0.238.
			float wForSlop = ((float)inspectorWidth) / (Toolkit.getDefaultToolkit().getScreenSize().width - 185);
			ok = wForSlop;
		}

		splitter.setSecondComponent(comp);
		// The proportion is the design area's share.
		splitter.setProportion(1.0f - ok);
		splitter.validate();

		return true;
	}

	/**
	 * The design toolbar registered for a designer.
	 *
	 * @return The toolbar for that designer, if any.
	 */
	public Component getDesignToolbar(Designer designer)
	{
		return designer == null ? null : (Component)designToolbars.get(designer);
	}


	/**
	 * Set the design toolbar for a designer.
	 *
	 * @param designer The designer to register.
	 * @param toolbar The toolbar for that designer
	 */
	public void setDesignToolbar(Designer designer, Component toolbar)
	{
		designToolbars.put(designer, toolbar);
	}

	/**
	 * This is our current design view. The design view is whatever component
	 *  the current designer class selects to show itself.
	 *
	 * @return The active design view.
	 */
	public Component getActiveDesignView()
	{
		return designScroll.getComponentCount() > 0 ? designScroll.getComponent(0) : null;
	}


	/**
	 * The design view of a particular designer.
	 *
	 * @return The design view.
	 */
	public Component getDesignView(Designer designer)
	{
		return designer == null ? null : (Component)designViews.get(designer);
	}


	/**
	 * Set the design view of a designer. The design view is whatever component
	 *  the designer class selects to show itself.
	 */
	public void setDesignView(Designer designer, Component design)
	{
	 	designViews.put(designer, design);
	}



	/**
	 * Start an edit. Remember that an edit is an edit of an existing
	 * model node, not an edit of an arbitrary source code selection
	 *
	 * @return The activated designer, or null.
	 */
	public synchronized Designer edit(CmtModelNode modelNode)
	{
		Designer ret = null;

		if (modelNode != null)
		{
			CmtModelNode on = modelNode;
			// Find top of subcomponent chain.
			while (on.getParent() != null && on.getParent() instanceof CmtModelNode &&
				((CmtModelNode)on.getParent()).getSubcomponent() != null)
				on = (CmtModelNode)on.getParent();

			if (on != null)
			{
				ret = designerManager.getDesigner(on.getCmtModel());
				if (ret != null)
				{
					// Open the designer if it has no design view yet.
					if (getDesignView(ret) == null)
					{
						ret.open(componentSource,this);
						getDesignView(ret);
					}

					boolean success = ret.activate(componentSource, on, modelNode, this);
					if (success)
					{
						activateDesignView(ret);
						// The node is remembered only when activation succeeded. changeUrl and
						// openImpl return to it later.
						componentSource.setLastDesignedNode(modelNode);
						return ret;
					}
				}
			}
		}
		return null;
	}

	static void setCursorRecursive(Component c, Cursor cursor)
	{
		// AWT panels get the cursor, their children are not visited.
		if (c instanceof Panel)
		{
			c.setCursor(cursor);
			return;
		}
		if (c != null)
			c.setCursor(cursor);
		if (c instanceof Container)
		{
			Component clist[] = ((Container)c).getComponents();
			for (int i = 0; i < clist.length; i++)
				DesignerViewer.setCursorRecursive(clist[i], cursor);
		}
	}

	public void setBusy(boolean b)
	{
		busy = b;
		Cursor c = b ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursorRecursive(viewerComponent, c);
		setCursorRecursive(structureComponent, c);
		viewerComponent.setCursor(c);
		structureComponent.setCursor(c);
	}

	/**
	 * The clipboard is static, so a copy in one viewer can be pasted into another. clipboardNames
	 * and clipboardBounds are parallel to the selection paths of the last copy, and an empty name
	 * marks a node copied together with its parent.
	 */
	static Rectangle clipboardBounds[];
	static String clipboardNames[];
	static JbComponent clipboardComponent;
	static HashMap clipboardSubcomponents = new HashMap();

	/**
	 * Release the old clipboard component and create a new one.
	 */
	void rebuildClipboard()
	{
		// The previous clipboard's subcomponents are forgotten and its component is released
		// before a fresh one is built.
		if (clipboardComponent != null)
		{
			clipboardSubcomponents.clear();
			clipboardComponent.release();
		}

		// Clipboard.
		SrcFile file = new SrcFile(getComponents().getPackages(),
								"public class Clipboard {}");
		clipboardComponent = new JbComponent(getComponents(), "", 0, 0, file, false);
	}

	/**
	 * Returns -1 when absent. It needs clipboardNames, which copy sets together with the clipboard
	 * component.
	 */
	private int indexOfClipboardName(String test)
	{
		for (int i = 0; i < clipboardNames.length; i ++)
		{
			if (test.equals(clipboardNames[i]))
				return i;
		}
		return -1;
	}
		
	/**
	 * Add the nodes of the clipboard tree below from, whose subcomponents
	 * were pasted into the component source, under start and collect the
	 * added nodes of the copied top-level components.
	 *
	 * @param from A clipboard model node
	 * @param start The node to add under, may be null
	 * @param notes Receives the added top-level nodes
	 */
	void collectClipboardNodes( CmtModelNode from, CmtModelNode start, ArrayList notes )
	{
		CmtSubcomponent subcomponent = from.getSubcomponent();
		if( subcomponent != null ) {
			String name = subcomponent.getName();

			// Subcomponents that were not copied to the clipboard are skipped together with their
			// subtree.
			if( clipboardSubcomponents.get( name ) == null ) {
				return;
			}
		
			CmtSubcomponent componentSubcomponent = componentSource.getSubcomponent(name);

			// "this" is never added. Its children are still walked with the unchanged start node.
			if( componentSubcomponent != null && !name.equals( "this" )) {
				if( start == null ) {
					start = addNode(componentSubcomponent);
				}
				else {
					// Start becomes the added node, so the pasted children are added beneath it.
					start = addNode(componentSubcomponent,start);
				}
	
				if( start != null ) {
					// Only nodes named in clipboardNames are returned. Nested children and nodes
					// blanked out in copy are left out.
					for (int j = 0; j < clipboardNames.length; j++ ) {
						if (name.equals( clipboardNames[j])) {
							notes.add( start );
							break;
						}
					}
				}
			}
		}
		
		Enumeration e = ((DefaultMutableTreeNode)from).children();
		while( e.hasMoreElements() ) {
			CmtModelNode child = (CmtModelNode)e.nextElement();
			collectClipboardNodes( child, start, notes );
		}
	}
	
	/**
	 * Paste the clipboard contents.
	 *
	 * @param atPoint The location at which to paste
	 * @return an array of new model nodes that wrap the pasted components.
	 */
	public CmtModelNode[] paste(Point atPoint)
	{
		// Null when nothing was ever copied or the source is read-only. An empty array means
		// nothing is selected to paste into.
		if (clipboardComponent == null)
			return null;
		if (getComponentSource().isReadOnly()) 
			return null;

		TreePath[] paths = selectionModel.getSelectionPaths();
		if( paths == null || paths.length == 0 )
			return new CmtModelNode[0];

		CmtModelNode parentNode = null;
		try {
			// If the first selected node is not a model node, parentNode stays null and the paste
			// goes to the model roots.
			parentNode = (CmtModelNode)paths[0].getLastPathComponent();
		} catch (Exception e) {}

		CmtSubcomponent sublist[] = clipboardComponent.getSubcomponents();

		ArrayList notes = new ArrayList(); // Return value.
		
		// First rename clipboard subcomponents whose names are already
		// used in the component source.
		for (int i = 0; i < sublist.length; i ++)
		{
			String name = sublist[i].getName();
			if( clipboardSubcomponents.get( name ) == null ) {
				continue;
			}
			
			String oldName = name;

			// "this" is never renamed.
			if (name.equals("this"))
				continue;

			if (componentSource.getSubcomponent(name) == null)
				continue;

			int update = 1;
			int oldSlot = indexOfClipboardName(name);

			// A single trailing digit is stripped and incremented. "button3" tries "button4",
			// "button5" and so on, "button" starts at "button1", and "button12" becomes base
			// "button1" with 3, giving "button13".
			if (name.length() > 1)
			{
				String last = name.substring(name.length()-1);
				if ("1234567890".indexOf(last) >= 0)
				{
					name = name.substring(0, name.length()-1);
					try {
						update = Integer.parseInt(last) + 1;
					} catch (Exception e){}
				}
			}
			String newName;
			// A new name must be free both in the target source and in the clipboard.
			while ((componentSource.getSubcomponent(newName = (name+update)) != null) ||
				clipboardComponent.getSubcomponent(newName) != null)
			{
				update ++;
			}

			// Newname.
			clipboardComponent.renameSubcomponent(sublist[i], name+update);
			clipboardSubcomponents.remove( oldName );
			clipboardSubcomponents.put( name+update, name+update );
			// The name slot is updated so that indexOfClipboardName still finds the saved bounds
			// under the new name.
			if (oldSlot >= 0)
				clipboardNames[oldSlot] = name+update;
		}
	
		CmtModelNode modelnodes[] = null;
		try {
			// Switch to the designer look and feel while the pasted
			// components are created, and back afterwards.
			DesignerManager.jbuilderLF = UIManager.getLookAndFeel();
			UIManager.removePropertyChangeListener(DesignerManager.getInstance());
			UIManager.setLookAndFeel(DesignerManager.designerLF);

			int offset = 0, boundsOffset = 0;
			for (int i = 0; i < sublist.length; i ++)
			{
				String name = sublist[i].getName();

				if (name.equals("this"))
					continue;

				if( clipboardSubcomponents.get( name ) == null ) {
					continue;
				}

				// Subcomponents are copied into the target source first. Nodes are added for them
				// afterwards by walking the clipboard models.
				CmtSubcomponent n = sublist[i].copy(componentSource, clipboardSubcomponents, false);

				if (n instanceof JbSubcomponent)
				    ((JbSubcomponent)n).fixupEventAdapters();
			}

			CmtModel[] models = clipboardComponent.getModels();
			for (int i = 0; i < models.length; i ++)
			{
				// Get the root Nodes.
				CmtModelNode from = models[i].getRoot();

				if (from != null) 
					collectClipboardNodes( from, parentNode, notes );
			}

			modelnodes = new CmtModelNode[notes.size()];
			modelnodes = (CmtModelNode[])notes.toArray( modelnodes );

			Model m;

			if( parentNode instanceof ModelNode && modelnodes.length > 0 ) {
				try {
					// Walks up to the nearest container node. If the walk meets a non-ModelNode,
					// parentNode becomes null and nothing is positioned.
					while( parentNode != null && !((ModelNode)parentNode).isContainer() )
						parentNode = (ModelNode)parentNode.getParent();
				} catch( Exception e ) {
					parentNode = null;
				}
				if (parentNode != null) {
					m = ((ModelNode)parentNode).getModel();
					Point offset2 = new Point();
					Point target = new Point();

					for( int i = 0; i < modelnodes.length; i++ ) {
						if( modelnodes[i] instanceof ModelNode ) {
							CmtSubcomponent mySub = modelnodes[i].getSubcomponent();
							String name = mySub.getName();

							int boundsIndex = indexOfClipboardName( name ); 
							if( boundsIndex >= 0 ) {
								try {
									Rectangle placement = clipboardBounds[boundsIndex];

									( (java.awt.Component) modelnodes[i].getSubcomponent().getLiveInstance() )
										.setSize( new Dimension( clipboardBounds[boundsIndex].width,
											clipboardBounds[boundsIndex].height ));

									// Translate to the paste point.
									target.x = atPoint.x + clipboardBounds[boundsIndex].x;
									target.y = atPoint.y + clipboardBounds[boundsIndex].y;

									m.move( (ModelNode)modelnodes[i], target, ((ModelNode)parentNode), offset2 );
									((java.awt.Component) modelnodes[i].getSubcomponent().getLiveInstance() ).invalidate();
								}
								catch( Exception e )
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			
			UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
			UIManager.addPropertyChangeListener(DesignerManager.getInstance());
		}
		catch( Exception e ) {
			e.printStackTrace();
			try {
				UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
			}
			catch( Exception ex ) {
				ex.printStackTrace();
			}
			UIManager.addPropertyChangeListener(DesignerManager.getInstance());
		}

		// Commits even when the paste failed part way through. The first pasted node becomes the
		// selection.
		commit();

		if ((modelnodes != null) && (modelnodes.length > 0))
			selectionModel.setSelectionPath(getTreePath(modelnodes[0]));
		return modelnodes;
	}

	/**
	 * The inspector.
	 */
	public Inspector getInspector()
	{
		return inspector;
	}
	
	/**
	 * Paste the clipboard contents at the origin.
	 */
	public CmtModelNode[] paste()
	{
		return paste(new Point());
	}

	/**
	 * Our local selection.
	 */
	public TreeSelectionModel getSelection()
	{
		return selectionModel;
	}

	void registerClipboardNodes( CmtModelNode from ) {
		CmtSubcomponent sub = from.getSubcomponent();
		if( sub != null ) {
			// The first subcomponent registered under a name is kept, and it is the one copied.
			if( clipboardSubcomponents.get( sub.getName() ) == null ) {
				clipboardSubcomponents.put( sub.getName(), sub );
			}
		}

		Enumeration e = from.children();
		while( e.hasMoreElements() ) registerClipboardNodes( (CmtModelNode)e.nextElement() );
	}		
	
	public CmtSubcomponent[] getSubcomponents()
	{
		if (componentSource == null)
			return new CmtSubcomponent[0];
		else
			return componentSource.getSubcomponents();
	}

	/**
	 * Copy the selected componentry to the clipboard
	 */
	public void copy(boolean removeAfterCopy)
	{
		// A read-only source can be copied from, but not cut, and in that case the old clipboard
		// is kept.
		if (removeAfterCopy && componentSource.isReadOnly())
			return;

		// Wipeout clipboard.
		rebuildClipboard();

		TreePath[] paths;
		TreeNode n = null;

		if (selectionModel != null)
		{
			paths = selectionModel.getSelectionPaths();
			if (paths == null)
				paths = new TreePath[0];
			clipboardNames = new String[paths.length];
			clipboardBounds = new Rectangle[paths.length];
			for( int i = 0; i < paths.length; i++ ) {
				registerClipboardNodes( ( CmtModelNode )paths[i].getLastPathComponent() );
			}

			Iterator keys = clipboardSubcomponents.keySet().iterator();

			while( keys.hasNext() ) {
				CmtSubcomponent subcomponent = (CmtSubcomponent)clipboardSubcomponents.get( keys.next() );
				subcomponent.copy(clipboardComponent, clipboardSubcomponents, true);
			}

			// The running minimum starts at Short.MAX_VALUE. When no visual node is copied, every
			// bounds entry stays null and the shift below does nothing.
			int yMin = Short.MAX_VALUE;
			int xMin = Short.MAX_VALUE;
	
			for (int i = 0; i < paths.length; i++)
			{
				// Save our copy list of items.
				TreeNode last = (TreeNode)paths[i].getLastPathComponent();
				if (last instanceof CmtModelNode)
				{
					CmtSubcomponent sub = ((CmtModelNode)last).getSubcomponent();
					
					if(sub != null)
					{
						clipboardNames[i] = sub.getName();

						// For a visual component, save its absolute bounds so we can
						// paste it back in the right place.
						if (last instanceof ModelNode)
						{
							try
							{
								Component c = (Component)sub.getLiveInstance();
								clipboardBounds[i] = c.getBounds();
								// Bounds are stored with absolute locations, and the later loop
								// makes them relative to the group.
								Point p = DesignView.componentAbsLocation(c);
								clipboardBounds[i].x = p.x;
								clipboardBounds[i].y = p.y;
								int liveX = p.x;
								int liveY = p.y;
								yMin = liveY < yMin ? liveY : yMin;
								xMin = liveX < xMin ? liveX : xMin;
							}
							catch (Exception ex) {}
						}

						// A node whose parent is copied as well is pasted
						// with its parent, not on its own.
						CmtModelNode parent = (CmtModelNode)(last.getParent());
						if (parent != null)
						{
							CmtSubcomponent parentSub = parent.getSubcomponent();
							if( null != parentSub && clipboardSubcomponents.get( parentSub.getName() ) != null ) {
								clipboardNames[i] = "";
							}
						}
						if (removeAfterCopy)
						{
							// For a cut, n holds the parent of the last removed node, and it is
							// selected afterwards.
							n = last.getParent();
							((CmtModelNode)last).getCmtModel().remove((CmtModelNode)last);
						}
					}
				}
			}

			// Make the bounds relative to the top left corner of all copied components.
			// This makes the clicked point on a paste the origin of all pasted objects.
			for (int index = 0; index < paths.length; index++)
			{
				if (clipboardBounds[index] != null)
				{
					clipboardBounds[index].x -= xMin;
					clipboardBounds[index].y -= yMin;
				}
			}
		}

		if (removeAfterCopy)
		{
			if (n != null)
				selectionModel.setSelectionPath(getTreePath(n));
			commit();
		}
		designerManager.annotateComponents(getComponents(), clipboardComponent);
	}

	/**
	 * Opens the file, reopens it if it changed, or else edits the last
	 * designed node again.
	 */
	public void changeUrl(Url url)
	{
		// While an open is busy, or after release, URL changes are ignored. This also stops
		// re-entry from the open itself.
		if (busy || project == null) return;

		// The first activation checks the loader, syncs the source and always opens. Later calls
		// reopen only when the source was reread, and otherwise return to the last edited node.
		if (firstTime)
		{
			firstTime = false;
			JBPackages packages = ((JBPackages)project.getJotPackages());
			JBClassLoader newLoader = packages.checkClassLoader(null);
			if (newLoader != classLoader)
			{
				classLoader = newLoader;
			}
			getComponentSource().checkReread();

			open(true);  // New file, opening always.
		}
		else if (getComponentSource().checkReread())
		{
			// Clear selection.
			selectionModel.clearSelection();
	
			open(false);
		}
		else
		{
			setBusy(false);
			edit(componentSource.getLastDesignedNode());
		}
	}

	private void reopenCurrent()
	{
        // setBusy shows the wait cursor, but busy is cleared at once so that the guard in
        // changeUrl does not block this open. The open clears the cursor when it finishes.
        setBusy( true );
        busy = false;
        changeUrl( fileNode.getUrl() );
	}

	public CmtComponent getClipboard()
	{
		return clipboardComponent;
	}

	class ContextOpenThread extends Thread
	{
		boolean forceOpen;
		public void run()
		{
			openImpl(forceOpen);
		}

		ContextOpenThread(boolean forceOpen)
		{
			this.forceOpen = forceOpen;
		}
	}

	public void openImpl(boolean forceOpen)
	{
		if (project == null)
			return;
		long startTime = System.currentTimeMillis();

		setBusy(true);

		DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( this, componentSource ));

		long parseTime = System.currentTimeMillis();
		CmtModel[] models = null;

        //
        // Get the component source for this file. If the file isn't valid, or
        // if it doesn't contain a GUI JotClass, we may not have a component
        // source, but that is okay.
        //
        boolean parserFailed = false;

		try
		{
			if (componentSource != null)
				try
				{
					DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( this, 1008));
					DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( this, 1009));
				} catch (Exception e) {
					e.printStackTrace();
				}

			long genTime = 0;
			genTime = System.currentTimeMillis();

			// The component source is always fetched again from the project, so a reread file
			// yields its current source.
			componentSource = (CmtComponentSource)project.getComponents().getComponent(fileNode.getUrl());

			genTime = System.currentTimeMillis();

			genTime = System.currentTimeMillis();

			JotClass type = componentSource.getType();
			if (type != null)
			{
				showStatus(Strings.format(DesignerStrings.getString(39),
					new String[] {type.getName()}), null);

				DesignerManager.getInstance().processDesignerEvent(new DesignerEvent(this, componentSource));

				genTime = System.currentTimeMillis();

				models = componentSource.getModels();
			}

			// If a type exists but there are no models, the manager annotates the source, and the
			// models are fetched again.
			if (models != null && models.length == 0)
			{
				DesignerManager.getInstance().annotateComponents(project.getComponents(),componentSource);
				genTime = System.currentTimeMillis();
				models = componentSource.getModels();
			}
		}
        catch( JotParseException e )
        {
            parserFailed = true;
			e.printStackTrace();
            addDesignerMessage(e.getClass().toString() + " " + e.getLocalizedMessage(), e);
        }
        catch( CmtParseException e )
        {
            parserFailed = true;
			e.printStackTrace();
            addDesignerMessage(e.getClass().toString() + " " + e.getLocalizedMessage(), e);
        }
		catch (ClassCastException e)
		{
			parserFailed = true;
			e.printStackTrace();
			showStatus(e.getClass().toString(), Strings.format(
				DesignerStrings.getString(23),
				new String[] {fileNode.getUrl().getFile()}));
		}
		catch (Throwable e)
		{
			parserFailed = true;
			addDesignerMessage( e.getClass().toString() + " "
				+ e.getLocalizedMessage(), e );
			e.printStackTrace();
		}

		// The designers are set up only when nothing failed, the source reported no exception, and
		// models were obtained.
		if (parserFailed == false && componentSource != null
			&& componentSource.getException() == null && models != null)
		{
			showDesignArea();
			// Try to select the last designed component.
			Designer ol = null;
			CmtModel targetModel = null;
            CmtModelNode lastNode = null;

			lastNode = componentSource.getLastDesignedNode();

			if (fileNode != null)
			{
				// The last designed node is preferred. Otherwise the first model whose root a
				// designer accepts is used.
				ol = edit(lastNode);
				if (ol != null)
					targetModel = lastNode.getCmtModel();
			}

			// Otherwise take the first model whose root can be edited.
			if (targetModel == null)
			{
				for (int i = 0; i < models.length; i ++)
				{
					try
					{
						CmtModelNode cnode = models[i].getRoot();
						ol = edit(cnode);
						if (ol != null)
						{
							targetModel = models[i];
							break;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Still can't find one.
			if (ol == null)
			{
				// With no designer able to edit, the design area is emptied.
				activateDesignView(null);
			}
	
			try {
				(new OpenStatus(targetModel, lastNode, startTime)).run();
			} catch (Exception eee) {}
		}
		else
		{
			if (componentSource != null && componentSource.getException() != null)
			{
				String exceptionMessage = null;
				exceptionMessage = componentSource.getException().getLocalizedMessage();

				showStatus(exceptionMessage, null);
			}
			// The failure path clears the busy state itself, since OpenStatus does not run.
			setBusy(false);
			activateDesignView(null);
            DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( this, null, null ));
		}
		}


	class OpenStatus implements Runnable {
		long startTime;
		CmtModelNode lastNode;
		CmtModel model;

		public void run()
		{
			long totalTime = System.currentTimeMillis();
			if (model != null)
			{
				// Select the last designed node, or else the root of the model.
				selectionModel.setSelectionPath(getTreePath(lastNode == null ? model.getRoot() : lastNode));
			}

			long stopTime = System.currentTimeMillis();
			DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( DesignerViewer.this, componentSource, null ));

			showStatus(Strings.format(DesignerStrings.getString(21), new String[] {componentSource.getType().getName()}), null);
			stopTime = System.currentTimeMillis();

			showStatus(" ", null);

			setBusy(false);
		}

		OpenStatus(CmtModel model, CmtModelNode lastNode, long startTime) {
			this.model = model;
			this.lastNode = lastNode;
			this.startTime = startTime;
		}			
	}

	boolean activated;
	boolean busy;

	public synchronized void open(boolean forceOpen)
	{
		// No-op before createViewerComponent and after releaseViewer.
		if (viewerComponent != null && project != null)
			openImpl(forceOpen);
	}

	/**
	 * Get the component source of the file node from the project.
	 */
	public CmtComponentSource getComponentSource()
	{
		// Replaces the field on every call, so callers always see the project's current source for
		// the file.
		if (fileNode != null)
			componentSource = (CmtComponentSource)project.getComponents().getComponent(fileNode.getUrl());

		return componentSource;
	}

	/**
	 * Get the components of the project.
	 */
	public CmtComponents getComponents()
	{
		return project.getComponents();
	}

	public JBProject getProject()
	{
		return project;
	}

	/**
	 * Set activation status, repaint and open the designer.
	 */
	public void viewerActivated(boolean activatedWithFocus)
	{
		this.activatedWithFocus = activatedWithFocus;
		// Paints at once so the viewer shows its current state before the open, which can take a
		// while.
		if (viewerComponent != null)
			viewerComponent.paintImmediately(0, 0, viewerComponent.getWidth(), viewerComponent.getHeight());
		if (structureComponent != null)
			structureComponent.paintImmediately(0, 0, structureComponent.getWidth(), structureComponent.getHeight());

		if (palette == null)
		{
			// Until a palette exists, activation is only recorded in deferredActivation and
			// nothing opens.
			deferredActivation = true;
			return;
		}
		else deferredActivation = false;

		activated = true;

		try
		{
			// The project's loader becomes the context loader of this thread, so classes loaded
			// during the open resolve against the project.
			Thread.currentThread().setContextClassLoader(((JBPackages)project.getJotPackages()).getLoader("any"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

        DesignerManager.getInstance().processDesignerEvent( new DesignerEvent( this, true ));

		changeUrl(fileNode.getUrl());

		if (activatedWithFocus)
		{
			Component activeDesignView = getActiveDesignView();
			if (activeDesignView != null)
				activeDesignView.requestFocus();
		}
	}

	/**
	 * Creates the structure pane component.
	 */
	public JComponent createStructureComponent()
	{
		return new ComponentViewPanel(this);
	}

	/**
	 * Release the palette, designers, inspector and views of this viewer.
	 */
	public synchronized void releaseViewer()
	{
		try {
			if (viewerComponent != null)
			{
				if (palette!=null)
					ComponentPaletteManager.releasePalette( palette );
				palette = null;

				// The designers are closed while componentSource is still set, and the inspector
				// is unhooked from the selection before it is released.
				designerManager.closeDesigners(componentSource, this);
				if (structureComponent != null)
					((ComponentViewPanel)structureComponent).release();
				structureComponent = null;
				if (inspector != null && selectionModel != null)
				{
					selectionModel.removeTreeSelectionListener(inspector);
					DesignerManager.removeDesignerListener(inspector);
					inspector.setTarget((CmtSubcomponent)null);
					inspector.release();
				}
		
				DesignerManager.getInstance().removeViewer(this);
				viewerComponent.removeAll();
				((DesignerPanel)viewerComponent).viewer = null;
				((DesignerPanel)viewerComponent).actions = null;
				viewerComponent = null;
				inspector = null;

				componentSource = null;
				classLoader = null;
			}

			// These fields are cleared even without a viewer component, so open, getMode and the
			// selection helpers turn into no-ops or early returns.
			fileNode = null;
			project = null;
			selectionModel = null;
			designViews = null;
			designToolbars = null;
			splitter = null;
			designScroll = null;
			designPanel = null;
		} catch (Exception e) { e.printStackTrace(); }
	}

	public JComponent createViewerComponent()
	{
		designerManager = DesignerManager.getInstance();
		viewerComponent = new DesignerPanel(this);

        JLabel label = new JLabel();
        label.setText( DesignerStrings.getString( 34 ));
        label.setHorizontalAlignment( SwingConstants.CENTER );
        label.setIcon( new ImageIcon( com.fourthpass.runtimejb.ResourceLoader.getResource( Browser.class, "image/icon.gif" ) ));
        // The label fills the viewer until a design view is shown.
        viewerComponent.add( label, BorderLayout.CENTER );
		createDesignArea();

		// Register with the designer manager.
		DesignerManager.getInstance().addViewer(this);
        // The first open is deferred to the event thread so that it runs after the component has
        // been returned and installed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                reopenCurrent();
            }
        });

		return viewerComponent;
	}

	/**
	 * Get the designer description.
	 * @return The description of the viewer.
	 */
	public String getViewerDescription()
	{
		return DesignerStrings.getString(19);
	}

	/**
	 * Get the designer name.
	 * @return The title of the viewer.
	 */
	public String getViewerTitle()
	{
		return DesignerStrings.getString(20);
	}

	void showStatus(String s1, String s2)
	{
	}

	public static void addDesignerMessage(String msg, Throwable t)
	{
		Browser.getActiveBrowser().getMessageView().addMessage(designerCategory, msg);
	}

	public DesignerViewer(Context context)
	{
		super(context);
		designViews = new HashMap();
		designToolbars = new HashMap();
		selectionModel = new DefaultTreeSelectionModel();
		ACTION_DesignerUndo = new UpdateAction(DesignerStrings.getString(41),
			DesignerStrings.getString(42).charAt(0), DesignerStrings.getString(40),
			BrowserIcons.ICON_UNDO)
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		ACTION_DesignerRedo = new UpdateAction(DesignerStrings.getString(37),
			DesignerStrings.getString(38).charAt(0), DesignerStrings.getString(36),
			BrowserIcons.ICON_REDO)
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		ACTION_DesignerCut = new UpdateAction(DesignerStrings.getString(16),
			DesignerStrings.getString(17).charAt(0), DesignerStrings.getString(15),
			BrowserIcons.ICON_CUT)
		{
			public void actionPerformed(ActionEvent e)
			{
				copy(true);
			}
		};
		ACTION_DesignerCopy = new UpdateAction(DesignerStrings.getString(13),
			DesignerStrings.getString(14).charAt(0), DesignerStrings.getString(12),
			BrowserIcons.ICON_COPY)
		{
			public void actionPerformed(ActionEvent e)
			{
				copy(false);
			}
		};
		ACTION_DesignerPaste = new UpdateAction(DesignerStrings.getString(32),
			DesignerStrings.getString(33).charAt(0), DesignerStrings.getString(31),
			BrowserIcons.ICON_PASTE)
		{
			public void actionPerformed(ActionEvent e)
			{
				paste();
			}
		};
		activatedWithFocus = false;
		deferredActivation = false;
		firstTime = true;
		// The context node must be a Java file node in a JBProject, otherwise these casts throw.
		project = (JBProject)context.getNode().getProject();
		fileNode = (JavaFileNode)context.getNode();
	}

	/* Fields */

	JPanel designPanel;
	ComponentPalette palette;

	TreeSelectionModel selectionModel;
	Inspector inspector;


	DesignerManager designerManager;
	HashMap designViews;
	HashMap designToolbars;

	ClassLoader classLoader;
	CmtComponentSource componentSource;

	Splitter splitter;
	JScrollPane designScroll;

	/**
	 * The file node shown by this viewer.
	 */
	JavaFileNode fileNode;
	JBProject project;

}

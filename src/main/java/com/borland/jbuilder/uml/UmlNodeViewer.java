/*
 * Shows a UML diagram for a file node, built by a UmlCombinedClassManager into viewerPanel,
 * together with an optional structure panel. refresh rebuilds the model and diagram; it runs at
 * once when this viewer is active, or is put off through needsRefresh until viewerActivated. On
 * activation the caret in the node's source viewer is mapped to a class, method or field: the
 * class picks the tab to show and the line picks the component to select. selectedIndex ties
 * together the tabs, classNames and the manager's root panes, and UmlManager listener registration
 * follows activation and deactivation.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceContext;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.uml.manager.UmlCombinedClassManager;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.model.ClassNotInRepository;
import com.borland.jbuilder.uml.model.PackageNotInRepository;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.jbuilder.uml.ui.UmlRootPane;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.viewer.AbstractBufferNodeViewer;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UmlNodeViewer extends AbstractBufferNodeViewer implements UmlDelegation, UmlListener {
  private UmlModel model;
  private UmlCombinedClassManager classManager;
  private UmlViewerPanel viewerPanel;
  private UmlStructurePanel structureView;
  /**
   * Set when content, options or deactivation make the diagram stale; viewerActivated clears it
   * and calls refresh.
   */
  private boolean needsRefresh;
  private JTabbedPane tabbedPane;
  /**
   * Class names after filterClassNames; a position in this array matches a tab and a root pane
   * through selectedIndex.
   */
  private String[] classNames;
  /**
   * Title of the tab to show. It comes from the caret class, setActiveClass or the first class,
   * refresh uses it to choose the tab, and filterClassNames uses it to keep the current anonymous
   * class.
   */
  private String tabName;
  /**
   * Index of the shown class: -1 before the first refresh, 0 after each rebuild, then it follows
   * tab changes.
   */
  private int selectedIndex = -1;
  /**
   * Caret position at the last context update; activation skips the update when the caret has not
   * moved.
   */
  private int lastLine = -1;
  private int lastColumn = -1;
  private String contextClassName;
  private String contextFieldName;
  private String contextMethodName;
  /**
   * Line of the method or field at the caret, handed to selectComponent during refresh; -1 when
   * there is none.
   */
  private int contextLine = -1;
  /**
   * Keeps this viewer from being added to or removed from UmlManager twice.
   */
  private boolean listening;
  /**
   * Anonymous class names that were once current; these keep their tabs even when they are no
   * longer current.
   */
  private ArrayList anonymousClassNames = new ArrayList();

  public void refresh() {
    // The busy cursor is restored in the finally block, so early returns and exceptions also clear
    // it.
    WaitCursor wait = new WaitCursor(context.getBrowser());
    try {
      wait.set();
      // viewerPanel is null once the viewer has been released
      if (viewerPanel != null) {
        if (classManager == null) {
          // Created on first use; releaseViewer sets it back to null.
          classManager = new UmlCombinedClassManager();
        }
        viewerPanel.removeAll();
        FileNode fileNode = (FileNode)context.getNode();
        try {
          model = classManager.buildModel(fileNode);
          viewerPanel.resetPromptCount();
          viewerPanel.warnIfRepositoryOutOfDate(model);
        }
        catch (ClassNotInRepository e) {
          if (structureView != null) {
            structureView.shutdown();
          }
          viewerPanel.updateUI();
          SwingUtilities.updateComponentTreeUI(viewerPanel);
          viewerPanel.showHelpForNode(e.getMessage());
          return;
        }
        catch (PackageNotInRepository e) {
          if (structureView != null) {
            structureView.shutdown();
          }
          viewerPanel.updateUI();
          SwingUtilities.updateComponentTreeUI(viewerPanel);
          viewerPanel.showHelpForNode(e.getMessage());
          return;
        }
        // The filtered list is stored in the model before buildDiagram runs.
        classNames = filterClassNames(model.getClassNames());
        model.setClassNames(classNames);
        JComponent viewer = classManager.buildDiagram();

        // Without a tabbed diagram there is a single view, so selectedIndex stays 0.
        tabbedPane = null;
        selectedIndex = 0;
        if (viewer instanceof JTabbedPane) {
          tabbedPane = (JTabbedPane)viewer;
          tabbedPane.addChangeListener(
            new ChangeListener() {
              // The old tab loses focus under the old selectedIndex first. Then the index, tabName
              // and structure panel follow the new tab, and an out-of-range index gives an empty
              // class name.
              public void stateChanged(ChangeEvent event) {
                classManager.viewLostFocus(selectedIndex);
                selectedIndex = tabbedPane.getSelectedIndex();
                String className = "";
                if (selectedIndex > -1 && selectedIndex < classNames.length) {
                  className = classNames[selectedIndex];
                }
                if (structureView != null && model != null) {
                  structureView.setModel(model, className);
                }
                tabName = UmlManager.makeTabName(className);
                classManager.requestFocus(selectedIndex);
                classManager.selectClassAndMakeVisible(selectedIndex);
              }
            }
          );
          // See if the type of the current context class is known
          if (tabName != null) {
            // If no title matches tabName, selectedIndex stays 0 and the first tab is chosen.
            for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
              if (tabbedPane.getTitleAt(i).equals(tabName)) {
                selectedIndex = i;
                break;
              }
            }
            tabbedPane.setSelectedIndex(selectedIndex);
          }
          else {
            // Default the displayed class name to something reasonable.
            if (classNames.length > 0) {
              tabName = UmlManager.makeTabName(classNames[0]);
            }
          }
          JPanel p = new JPanel(new BorderLayout());
          p.add(tabbedPane, BorderLayout.CENTER);
          viewer = p;
        }
        if (structureView != null) {
          // Passes null as the class when classNames is empty, for example length 0 with
          // selectedIndex 0.
          structureView.setModel(model, classNames.length > selectedIndex ? classNames[selectedIndex] : null);
        }
        viewerPanel.add(viewer, BorderLayout.CENTER);
        viewer.updateUI();
        SwingUtilities.updateComponentTreeUI(viewerPanel);
        classManager.requestFocus(selectedIndex);
        // Uses contextLine, which is -1 when no method or field was at the caret, to select a
        // component in the current root pane.
        getRootPane().selectComponent(contextLine);
        classManager.selectClassAndMakeVisible(selectedIndex);
      }
    }
    catch (Exception e) {
      // Any other failure is printed, and the panel is left as far as it was built.
      e.printStackTrace();
    }
    finally {
      wait.restore();
    }
  }

  /**
   * Keeps every name that is not anonymous, every remembered anonymous name, and an anonymous name
   * equal to tabName. Other anonymous classes get no tab.
   */
  private String[] filterClassNames(String[] classNames) {
    String currentFile = tabName == null ? "" : tabName;
    ArrayList filteredNames = new ArrayList();
    for (int i = 0; i < classNames.length; i++) {
      String className = classNames[i];
      if (anonymousClassNames.contains(className)) {
        filteredNames.add(className);
      }
      else if (!className.equals(currentFile) && JavaNames.isAnonymousClassName(className)) {
        // Skip display of tabs for anonymous instances other than the current one.
        continue;
      }
      else {
        filteredNames.add(className);
      }
    }
    return (String[])filteredNames.toArray(new String[filteredNames.size()]);
  }

  private void rememberAnonymousClass(String className) {
    // Only anonymous names are recorded, each one once, so later refreshes keep their tabs.
    if (JavaNames.isAnonymousClassName(className)) {
      if (!anonymousClassNames.contains(className)) {
        anonymousClassNames.add(className);
      }
    }
  }

  public UmlObject getSelection() {
    UmlRootPane rootPane = getRootPane();
    // Returns null when there is no root pane for selectedIndex or nothing in it is selected.
    UmlComponent component = rootPane == null ? null : rootPane.getSelectComponent();
    return component == null ? null : component.getUmlObject();
  }

  public void select(int classIndex, UmlObject obj) {
    UmlRootPane rootPane = getRootPane();
    // The class is scrolled into view only when selectComponent reports success.
    if (rootPane != null && rootPane.selectComponent(classIndex, obj)) {
      classManager.selectClassAndMakeVisible(selectedIndex);
    }
  }

  public void print() {
    // Printing is done by building UmlPrint with the current root pane, which may be null.
    new UmlPrint(context, getRootPane());
  }

  // Implementation of the UmlListener interface

  public void viewOptionChanged(Object object) {
    // Reacts to a global change (null) or one aimed at this node or its project. The active viewer
    // rebuilds now; any other viewer empties its panel and rebuilds on activation.
    if (object == null || object.equals(context.getNode()) || object.equals(context.getNode().getProject())) {
      if (context.getBrowser().getActiveViewer(context.getNode()).equals(this)) {
        refresh();
      }
      else {
        viewerPanel.removeAll();
        needsRefresh = true;
      }
    }
  }

  public void repositoryChanged(Project project) {
    // Rebuilds at once, whether or not this viewer is active.
    if (project.equals(context.getNode().getProject())) {
      refresh();
    }
  }

  public void releaseViewer() {
    super.releaseViewer();
    releaseResources();
    UmlPropertyGroup.releaseCache(context.getNode());
    // With viewerPanel null, later refresh calls do nothing.
    viewerPanel = null;
    structureView = null;
    classManager = null;
  }

  public void viewerDeactivated() {
    super.viewerDeactivated();
    if (viewerPanel != null) {
      viewerPanel.resetPromptCount();
    }
    // Releasing also sets needsRefresh, so the next activation rebuilds the diagram.
    releaseResources();
  }

  public void viewerDeactivating() throws VetoException {
    super.viewerDeactivating();
    if (classManager != null) {
      // selectedIndex still names the shown class here, so that diagram is the one told it lost
      // focus.
      classManager.viewLostFocus(selectedIndex);
    }
  }

  public void viewerActivated(boolean requestFocus) {
    super.viewerActivated(requestFocus);
    int caretLine = getCaretLine();
    int caretColumn = getCaretColumn();
    // Context is recomputed only when the caret has moved; the new tabName is used by the next
    // refresh.
    if (caretLine != lastLine || caretColumn != lastColumn) {
      // Update context based on global source context.
      updateSourceContext(caretLine, caretColumn);

      //If we have a class name, remember it for tab name
      if (contextClassName != null) {
        rememberAnonymousClass(contextClassName);
        tabName = UmlManager.makeTabName(contextClassName);
      }
    }
    if (requestFocus) {
      viewerPanel.requestFocus();
    }
    if (needsRefresh) {
      needsRefresh = false;
      refresh();
    }
    // Registration comes after any refresh, and the listening flag keeps repeated activations from
    // registering twice.
    registerUmlListener();
  }

  private void unregisterUmlListener() {
    if (listening) {
      UmlManager.removeUmlListener(this);
    }
    listening = false;
  }

  private void registerUmlListener() {
    if (!listening) {
      UmlManager.addUmlListener(this);
    }
    listening = true;
  }

  public JComponent createStructureComponent() {
    // Kept in a field so refresh and tab changes can push the model and current class into it.
    structureView = new UmlStructurePanel(context.getNode(), this);
    JScrollPane scroll = new JScrollPane(structureView);
    // Sets both scroll bars to move 16 pixels per unit step.
    scroll.getHorizontalScrollBar().setUnitIncrement(16);
    scroll.getVerticalScrollBar().setUnitIncrement(16);
    return scroll;
  }

  public JComponent createViewerComponent() {
    viewerPanel = new UmlViewerPanel(new BorderLayout(), context.getNode(), this);

    return viewerPanel;
  }

  protected void setBufferContent(byte[] bytes) {
    // The buffer is not shown directly; a change only marks the diagram stale.
    needsRefresh = true;
  }

  public byte[] getBufferContent(Buffer buffer) {
    return null;
  }

  public String getViewerDescription() {
    return UmlStrings.getString(59);
  }

  public String getViewerTitle() {
    return UmlStrings.getString(64);
  }

  /**
   * Stores the position and clears the old context first, so any early return leaves every context
   * field empty. A field at the caret overrides the method's line, and a caught exception keeps
   * whatever was set before it.
   */
  private void updateSourceContext(int line, int column) {
    // Keep track
    lastLine = line;
    lastColumn = column;

    // Reset context info
    contextLine = -1;
    contextClassName = null;
    contextMethodName = null;
    contextFieldName = null;

    // Return if nothing to do
    if (line == -1 || column == -1) {
      // getCaretLine and getCaretColumn return -1 when the node has no source viewer.
      return;
    }

    // No source, nothing to do.
    AbstractTextNodeViewer sourceViewer = UmlManager.getSourceViewer(context.getNode());
    if (sourceViewer == null) {
      return;
    }

    try {
      // Get source info
      SourceInfo sourceInfo = UmlManager.getSourceInfo(context.getNode(), sourceViewer);
      if (sourceInfo == null) {
        return;
      }

      // Get source context
      SourceContext sourceContext = new SourceContext(sourceInfo, line, column);

      // Find the class at the caret
      SourceInfo.Class contextClass = sourceContext.getContextClass();
      if (contextClass != null) {
        contextClassName = contextClass.getName();

        SourceInfo.Method contextMethod = sourceContext.getContextMethod();
        if (contextMethod != null) {
          contextLine = contextMethod.getLine();
          contextMethodName = contextMethod.getName();
        }

        // See if there is a field at the caret.
        SourceInfo.Member contextField = sourceContext.getContextField();
        if (contextField != null) {
          contextLine = contextField.getLine();
          contextFieldName = contextField.getName();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private int getCaretColumn() {
    int column = -1;

    AbstractTextNodeViewer sourceViewer = UmlManager.getSourceViewer(context.getNode());
    if (sourceViewer != null) {
      EditorPane editorPane = sourceViewer.getEditor();
      // The caret offset is raised to at least 1 before conversion, so offset 0 is treated like
      // offset 1.
      column = editorPane.getColumnNumber(Math.max(1, editorPane.getCaretPosition()));
    }

    return column;
  }

  private int getCaretLine() {
    int line = -1;

    AbstractTextNodeViewer sourceViewer = UmlManager.getSourceViewer(context.getNode());
    if (sourceViewer != null) {
      EditorPane editorPane = sourceViewer.getEditor();
      line = editorPane.getLineNumber(Math.max(1, editorPane.getCaretPosition()));
    }

    return line;
  }

  private void releaseResources() {
    // Rebuild on next activation
    needsRefresh = true;

    // Remove components
    try {
      unregisterUmlListener();
      if (viewerPanel != null) {
        viewerPanel.removeAll();
      }
      if (structureView != null) {
        structureView.shutdown();
      }
      if (classManager != null) {
        classManager.shutdown();
      }
      // With model null, the tab listener skips structureView.setModel until the next refresh.
      model = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public UmlRootPane getRootPane() {
    if (classManager != null) {
      UmlRootPane[] rootPanes = classManager.getRootPanes();
      // Returns null when there is no manager or fewer root panes than selectedIndex + 1.
      if (rootPanes.length > selectedIndex) {
        return rootPanes[selectedIndex];
      }
    }

    return null;
  }

  public UmlNodeViewer(Context context) {
    super(context);
  }

  /**
   * When tabs exist, selects the tab whose class name equals className, which fires the tab
   * listener; an unknown name changes nothing. Without tabs, only tabName is stored for the next
   * refresh.
   */
  public void setActiveClass(String className) {
    rememberAnonymousClass(className);
    if (tabbedPane != null) {
      for (int i = 0; i < classNames.length; i++) {
        if (classNames[i] != null && classNames[i].equals(className)) {
          tabbedPane.setSelectedIndex(i);
          break;
        }
      }
    }
    else {
      tabName = UmlManager.makeTabName(className);
    }
  }
}

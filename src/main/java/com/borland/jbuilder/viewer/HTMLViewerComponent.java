/*
 * Shows HTML in an embedded HtmlBrowser, either from a VFS buffer or, when built as a transform
 * viewer, from the buffer produced by applying a chosen stylesheet to the context's XML node. The
 * constructor builds one of two toolbars, starts the browser and registers this panel as listener
 * on the browser, the location field, the action tables and the buffer. Browser property events
 * are moved onto the event-dispatch thread and handled by PropertyChangeHandler, which keeps the
 * status bar, location field, navigation buttons and home state in step and turns load errors into
 * problem reports. Buffer edits re-render the buffer, and checkUpdate loads it lazily using the
 * atHome and loadPending flags. releaseViewer tears everything down and leaves htmlBrowser null.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.node.xml.Transformer;
import com.borland.jbuilder.node.xml.XmlNodeConfigPropertyPanel;
import com.borland.jbuilder.node.xml.XmlUtilsManager;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.jbuilder.xml.XmlTracePropertyPanel;
import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.help.viewer.BrowserConfig;
import com.borland.primetime.help.viewer.HtmlBrowser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.Url;

import ice.storm.StormBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class HTMLViewerComponent extends JPanel implements PropertyChangeListener, KeyListener, DelegateHandler, BufferListener {
  /**
   * Project class looked up by name on first use in ProjectLauncher and cached here for the later
   * file-kind comparisons.
   */
  static Class projectClass;
  /**
   * Cached on first call to activateTransformViewer so the name lookup happens once per class
   * load.
   */
  static Class transformViewerClass;
  /**
   * The seven keys below are filled once by the static initializer; the three error keys are later
   * compared by reference through their getters.
   */
  private static final String exceptionKey;
  private static final String noBufferKey;
  private static final String noStyleSheetKey;
  private static final String noSelectionKey;
  private static final String loadErrorKey;
  private static final String hostErrorKey;
  private static final String protocolErrorKey;
  /**
   * Charset appended to the "text/html" content type on the next load; null means none is given
   * and the content's own default applies.
   */
  private String encoding;
  /**
   * Position of the last search match, or -1 to search from the start; setAtHome resets it on
   * every navigation.
   */
  private int searchIndex;
  private boolean atHome;
  /**
   * Starts true so the first checkUpdate renders the buffer; cleared once a load has been
   * attempted.
   */
  private boolean loadPending;
  private boolean listenersRegistered;
  private boolean saveSource;
  private boolean defaultStyleEnabled;
  private DefaultComboBoxModel stylesModel;
  /**
   * Internal stylesheets of the XML node; combo indices below its size map to entries of this
   * list, and higher indices are user sheet paths.
   */
  private Vector stylesheets;
  /**
   * Detached while populateStyles rebuilds the model so that refilling the combo does not start a
   * transform for each change.
   */
  private ItemListener stylesItemListener;
  JPanel browserPanel;
  JPanel toolbarPanel;
  JPanel buttonRow;
  JPanel headerPanel;
  protected ProjectLauncher jprLauncher;
  protected HtmlViewStatus status;
  protected HtmlBrowser htmlBrowser;
  protected JTextField locationField;
  protected JComboBox stylesCombo;
  protected ActionButton addStyleSheetsButton;
  protected ActionButton setTraceOptionsButton;
  protected ActionButton defaultStylesToggleButton;
  protected ActionButton transformRefreshButton;
  protected ActionButton stopButton;
  protected ActionButton refreshButton;
  protected ActionButton forwardButton;
  protected ActionButton backButton;
  protected ActionButton homeButton;
  protected boolean isTransformViewer = false;
  /**
   * URL string of the current buffer; a location event equal to it marks the viewer as at home.
   */
  protected String bufUrl;
  protected Context context;
  protected Buffer buffer;

  /**
   * Passed to htmlAppend so the browser knows the content comes from an XML node.
   */
  private boolean isXmlNode() {
    return context.getNode() instanceof XMLFileNode;
  }

  private String getNodeUri() {
    // Any exception, such as a ClassCastException for a node that isn't a FileNode, makes this
    // return null, and null is then passed on as the node URI.
    try {
      FileNode node = (FileNode) context.getNode();
      Url url = node.getUrl();
      File file = url.getFileObject();
      return Utils.getURIRepresentation(file.getAbsolutePath());
    }
    catch (Exception e) {
      return null;
    }
  }

  private void activateTransformViewer() {
    // Refreshes the node's viewers, navigates to it and makes its XmlTransformNodeViewer active;
    // exceptions are ignored, but the NoClassDefFoundError from classForName is an Error and is
    // not caught here.
    XMLFileNode fn = (XMLFileNode)context.getNode();
    try {
      context.getBrowser().updateViewers(fn);
      context.getBrowser().navigateTo(fn);
      XmlTransformNodeViewer transformViewer;
      if(transformViewerClass == null) {
        transformViewerClass = classForName("com.borland.jbuilder.viewer.XmlTransformNodeViewer");
      }
      transformViewer = (XmlTransformNodeViewer)context.getBrowser().getViewerOfType(fn, transformViewerClass);
      context.getBrowser().setActiveViewer(fn, transformViewer, true);
    }
    catch (Exception e) {
    }
  }

  void showConfigDialog() {
    // Node configuration dialog; readProperties fills the panel before it is shown, and only OK
    // writes the properties back.
    DefaultDialog dialog = new DefaultDialog(this, ViewerStrings.lookupString(14), true);
    final XmlNodeConfigPropertyPanel panel = new XmlNodeConfigPropertyPanel((FileNode) context.getNode());
    ButtonStrip buttons = new ButtonStrip();
    final DefaultDialog dlg = dialog;
    buttons.createOkButton(true).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // After saving, the style list is rebuilt and the transform rerun so the new settings show
        // at once; any exception is swallowed so the dialog still closes.
        panel.writeProperties();
        try {
          repopulateStyles(HTMLViewerComponent.this);
          transformAndLoad();
          activateTransformViewer();
        }
        catch (Exception ex) {
        }
        dlg.setVisible(false);
        dlg.dispose();
      }
    });
    buttons.createCancelButton(true).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlg.setVisible(false);
        dlg.dispose();
      }
    });
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    panel.readProperties();
    dialog.pack();
    dialog.centerOnScreen();
    dialog.setVisible(true);
  }

  void showTraceOptions() {
    // Same pattern as showConfigDialog for the trace settings, except OK only writes the
    // properties and nothing is reloaded or re-transformed.
    DefaultDialog dialog = new DefaultDialog(this, ViewerStrings.lookupString(90), true);
    final XmlTracePropertyPanel panel = new XmlTracePropertyPanel();
    ButtonStrip buttons = new ButtonStrip();
    final DefaultDialog dlg = dialog;
    buttons.createOkButton(true).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.writeProperties();
        dlg.setVisible(false);
      }
    });
    buttons.createCancelButton(true).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlg.setVisible(false);
      }
    });
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    panel.readProperties();
    dialog.setVisible(true);
  }

  void transformAndLoad() {
    // A null selection means the combo is empty, so there is no stylesheet to apply and only a
    // problem is reported.
    Object selection = stylesCombo.getSelectedItem();
    if(selection == null) {
      htmlBrowser.reportProblem(noSelectionKey,
                                ViewerStrings.lookupString(105),
                                ViewerStrings.lookupString(106) +
                                ViewerStrings.lookupString(107));
      return;
    }
    if(stylesheets != null) {
      int sel = stylesCombo.getSelectedIndex();
      // For internal sheets the combo shows a description, so the stylesheet object itself is
      // taken from the list. With two internal sheets and one user sheet, index 1 passes
      // stylesheets.get(1) while index 2 passes the user sheet string.
      if(sel < stylesheets.size()) {
        selection = stylesheets.get(sel);
      }
    }
    try {
      Transformer transformer = XmlUtilsManager.getTransformer();
      FileNode result = Transformer.transform(context.getBrowser(), (XMLFileNode)context.getNode(), selection);
      // The browser's default style is applied only when both the user flag is on and the
      // transformer reports the default transform.
      htmlBrowser.setDefaultStyleEnabled(defaultStyleEnabled && transformer.isDefaultTransform());
      Buffer resultBuf = null;
      if(result != null) {
        resultBuf = result.getBuffer();
      }
      if(resultBuf != null) {
        // Transform output is loaded as UTF8; setBuffer moves the buffer listener to the result
        // and renders it at once.
        setEncoding("UTF8");
        setBuffer(resultBuf);
      }
      else {
        htmlBrowser.reportProblem(noBufferKey,
                                  ViewerStrings.lookupString(102),
                                  ViewerStrings.lookupString(103));
      }
    }
    catch(Transformer.NoStyleSheetException e) {
      htmlBrowser.reportProblem(
          noStyleSheetKey,
          ViewerStrings.lookupString(108) + e.getMessage(),
          ViewerStrings.lookupString(109) +
          ViewerStrings.lookupString(110));
    }
    catch(Exception e) {
      htmlBrowser.reportProblem(
          exceptionKey,
          ViewerStrings.lookupString(100) +
          e.toString() +
          e.getMessage(),
          ViewerStrings.lookupString(101));
    }
  }

  /**
   * Rebuilds the style list while keeping the user's choice and runs exactly one transform through
   * one of two routes.
   */
  void reselectStyle() {
    if(!isTransformViewer) {
      return;
    }
    Object selection = stylesCombo.getSelectedItem();
    try {
      populateStyles();
      // populateStyles selects index 0 with the item listener removed. If the old choice is now
      // at, say, index 2, setSelectedIndex(2) fires the listener, which transforms; if it is at
      // index 0 or gone, no event fires, so the transform is called directly.
      int selIndex = stylesModel.getIndexOf(selection);
      if(selIndex != -1 && selIndex != stylesCombo.getSelectedIndex()) {
        stylesCombo.setSelectedIndex(selIndex);
      }
      else {
        transformAndLoad();
      }
    }
    catch(Exception ex) {
      htmlBrowser.reportProblem(
                         exceptionKey,
                         ViewerStrings.lookupString(100) +
                                    ex.getMessage(),
                                    ViewerStrings.lookupString(101));
    }
  }

  /**
   * Unlike reselectStyle, drops the previous choice and transforms with whatever populateStyles
   * selected first.
   */
  void reloadAndTransform() {
    try {
      populateStyles();
      transformAndLoad();
    }
    catch(Exception ex) {
      htmlBrowser.reportProblem(
          exceptionKey,
          ViewerStrings.lookupString(100) +
          ex.getMessage(),
          ViewerStrings.lookupString(101));
    }
  }

  /**
   * Runs one browser property event on the event-dispatch thread and routes it by property name to
   * the status bar, location field, nav buttons and project launcher.
   */
  private class PropertyChangeHandler implements Runnable {
    private PropertyChangeEvent event;

    public PropertyChangeHandler(PropertyChangeEvent e) {
      this.event = e;
    }

    public void run() {
      if (event.getPropertyName().equals("location")) {
        status.setCurrentLocation(event.getNewValue().toString());
        // An empty location leaves the field showing the last address typed or visited.
        if(event.getNewValue().toString().length() > 0) {
          locationField.setText(event.getNewValue().toString());
        }
        if(bufUrl != null) {
          // Home means the browser is showing the buffer's own URL; any other location enables the
          // home button.
          setAtHome(bufUrl.equals(event.getNewValue()));
        }
        else {
          setAtHome(false);
        }
        jprLauncher.propertyChange(event);
      }
      else if (event.getPropertyName().equals("history")) {
        if("modified".equals(event.getNewValue().toString())) {
          updateNavButtons();
        }
      }
      else if (event.getPropertyName().equals("contentRendering")) {
        // The stop button is enabled only while rendering runs, that is from a "begin" value until
        // any other value arrives.
        boolean renderStarted = event.getNewValue().toString().equals("begin");
        stopButton.setEnabled(renderStarted);
        // Rendering has finished; update the nav buttons.
        if (!renderStarted) {
          updateNavButtons();
        }
      }
      else if (event.getPropertyName().equals("contentLoading")) {
        if (event.getNewValue().toString().equals("error")) {
          // Only IOExceptions are sorted into detailed reports; other failures just go to the
          // status bar.
          Throwable t = htmlBrowser.getException(event);
          if (t instanceof IOException) {
            String defaultMessageKey = null;
            // An UnknownServiceException while loading a VFS file URL is treated as a protocol
            // problem.
            if ((t instanceof UnknownServiceException) &&
                htmlBrowser.getCurrentLocation().startsWith("vfs://host:0/file:")) {
              // detect protocol exception
              defaultMessageKey = getProtocolErrorKey();
            }
            else {
              defaultMessageKey = t.getLocalizedMessage();
            }
            if (defaultMessageKey == null) {
              if (htmlBrowser.getCurrentLocation().startsWith("vfs://host:0/") &&
                  !(htmlBrowser.getCurrentLocation().startsWith("file:", 13) ||
                    htmlBrowser.getCurrentLocation().startsWith("jar:", 13))) {
                // Neither a file: nor a jar: URL, so assume host-relative:
                defaultMessageKey = getHostErrorKey();
              }
              else {
                // Otherwise, not sure what it is, so just report a summary:
                defaultMessageKey = getLoadErrorKey();
              }
            }
            // ...end of determination of summary-message key.

            // Now, choose one of three particular problems with more detailed
            // information, OR report summary-level information about other problems:

            if (defaultMessageKey == getHostErrorKey()) {
              htmlBrowser.reportProblem(
                  getHostErrorKey(),
                  ViewerStrings.lookupString(46) +
                  ViewerStrings.lookupString(47) +
                  ViewerStrings.lookupString(48) +
                  ViewerStrings.lookupString(49),
                  ViewerStrings.lookupString(51) +
                  ViewerStrings.lookupString(52) +
                  ViewerStrings.lookupString(53) +
                  ViewerStrings.lookupString(54));
            }
            else if (defaultMessageKey == getProtocolErrorKey()) {
              htmlBrowser.reportProblem(
                  getProtocolErrorKey(),
                  ViewerStrings.lookupString(55) +
                  ViewerStrings.lookupString(56) +
                  ViewerStrings.lookupString(57) +
                  ViewerStrings.lookupString(58),
                  ViewerStrings.lookupString(59) +
                  ViewerStrings.lookupString(60) +
                  ViewerStrings.lookupString(61) +
                  ViewerStrings.lookupString(62));
            }
            else if (defaultMessageKey == getLoadErrorKey()) {
              htmlBrowser.reportProblem(ViewerStrings.lookupString(116),
                                        getLoadErrorKey(),
                                        null);
            }
            else {
              // Other IOException; short message only:
              htmlBrowser.reportProblem(
                MessageFormat.format(ViewerStrings.lookupString(115),
                                     new String[] {defaultMessageKey}),
                null,
                null);
            }
          }
          else {
            status.setErrorStatus(htmlBrowser.getExceptionMessage(event));
          }
        }
      }
      else if (event.getPropertyName().equals("statusLine")) {
        status.propertyChange(event);
      }
    }
  }
  /**
   * Opens a project in the IDE when the browser navigates to a project file, for example a link
   * inside a page.
   */
  public class ProjectLauncher implements PropertyChangeListener {
    private void openProject(Url projectUrl) throws Exception {
      Project prj = Project.getProject(projectUrl);
      String projectFName = projectUrl.toString();
      projectFName = projectFName.substring(projectFName.lastIndexOf("/") + 1,
                                            projectFName.lastIndexOf("."));
      projectFName += ".html";

      if (prj != null) {
        context.getBrowser().setActiveProject(prj);
        Node[] nodes = prj.getChildren();
        Node activeNode = null;
        // Picks the child HTML node whose display name matches, or else the first HTML node found;
        // a project without HTML nodes is made active with no node selected.
        for (int i = 0; i < nodes.length; i++) {
          if (nodes[i] instanceof HTMLFileNode) {
            if (nodes[i].getDisplayName().equals(projectFName)) {
              activeNode = nodes[i];
              break;
            }
            else if (activeNode == null) {
              activeNode = nodes[i];
            }
          }
        }
        if (activeNode != null) {
          context.getBrowser().setActiveNode(activeNode, true);
        }
      }
    }

    /**
     * Open an existing project.
     * @param pce propertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent pce) {
      if (!HtmlBrowser.isMyView(pce)) {
        return;
      } // end of if (!HtmlBrowser.isMyView(pce))
      if (pce.getPropertyName().equals("location")) {
        String bufName = pce.getNewValue().toString();
        int idx = bufName.indexOf("file://");
        if (bufName.startsWith("vfs:") && idx > 0) {
          try {
            Url projectUrl = new Url(bufName.substring(idx, bufName.length()));
            File f = projectUrl.getFileObject();
            FileType type = FileType.getFileType(f);
            if(type.getKind() ==
               (projectClass != null ? projectClass : (projectClass = classForName("com.borland.primetime.node.Project")))) {
              if (f.exists()) {
                this.openProject(projectUrl);
              }
              else {
                // A missing project file is reported in the page itself, and the viewer is then
                // not at home.
                htmlBrowser.clearCache();
                htmlBrowser.htmlAppend(Strings.format(ViewerStrings.lookupString(11), f));
                setAtHome(false);
              }
            }
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  /**
   * Status bar that shows the browser's status line and falls back to the current location when
   * the status line is cleared.
   */
  public class HtmlViewStatus extends JPanel implements PropertyChangeListener {
    JLabel statusLabel;
    /**
     * A single space rather than an empty string keeps the label one text line high while empty.
     */
    String currentLocation = " ";

    public void propertyChange(PropertyChangeEvent pce) {
      if (!HtmlBrowser.isMyView(pce)) {
        return;
      } // end of if (!HtmlBrowser.isMyView(pce))
      if (pce.getPropertyName().equals("statusLine")) {
        String statusMsg = pce.getNewValue().toString();
        if (statusMsg.equals("")) {
          statusLabel.setText(currentLocation);
        }
        else {
          statusLabel.setText(statusMsg);
        }
      }
    }

    public void setErrorStatus(String statusMsg) {
      statusLabel.setText(statusMsg);
    }

    public void setCurrentLocation(String location) {
      currentLocation = location;
      statusLabel.setText(currentLocation);
    }

    public void build() {
      setLayout(new BorderLayout());
      add(statusLabel, BorderLayout.CENTER);
      statusLabel.setBorder(BorderFactory.createEtchedBorder());
      Font f = new Font("Dialog", Font.PLAIN, 11);
      statusLabel.setFont(f);
    }

    public HtmlViewStatus() {
      statusLabel = new JLabel(" ");
      build();
    }
  }

  /**
   * Static forwarders that give outside code and handlers a way to reach the private methods of a
   * given component.
   */
  static void repopulateStyles(HTMLViewerComponent comp) throws Exception {
    comp.populateStyles();
  }

  static void setAtHomeOf(HTMLViewerComponent comp, boolean atHome) {
    comp.setAtHome(atHome);
  }
  static void updateNavButtonsOf(HTMLViewerComponent comp) {
    comp.updateNavButtons();
  }
  static String getProtocolErrorKey() {
    return protocolErrorKey;
  }
  static String getHostErrorKey() {
    return hostErrorKey;
  }
  static String getLoadErrorKey() {
    return loadErrorKey;
  }
  static void activateTransformViewerOf(HTMLViewerComponent comp) {
    comp.activateTransformViewer();
  }
  /**
   * Turns the checked ClassNotFoundException into an Error, which the catch (Exception) blocks of
   * the callers do not catch.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public boolean isDefaultStyleEnabled() {
    return defaultStyleEnabled;
  }
  /**
   * Stores the flag even when the browser has already been released and is null.
   */
  public void setDefaultStyleEnabled(boolean enabled) {
    defaultStyleEnabled = enabled;
    if(htmlBrowser != null) {
      htmlBrowser.setDefaultStyleEnabled(enabled);
    }
  }


  /**
   * Events from other views are dropped; the rest always run on the event-dispatch thread, at once
   * if already there or later via invokeLater.
   */
  public void propertyChange(PropertyChangeEvent pce) {
    if (!HtmlBrowser.isMyView(pce)) {
      return;
    }
    Runnable handler = new PropertyChangeHandler(pce);
    if(SwingUtilities.isEventDispatchThread()) {
      handler.run();
    }
    else {
      // make sure property change events are handled in the event-dispatch
      // thread:
      SwingUtilities.invokeLater(handler);
    }
  }

  // KeyListener implementation
  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      String text = locationField.getText();
      if (!text.startsWith("http:") && !text.startsWith("https:") && !text.startsWith("file:")) {
        text = "http://" + text;
      }
      htmlBrowser.setCurrentLocation(text);
    }
  }

  // DelegateHandler implementation

  public Action getAction(DelegateAction action) {
    // Transform viewers use the XML transform action table, and all others the plain HTML viewer
    // actions.
    if(!isTransformViewer) {
      return HTMLViewerActions.getAction(action);
    }
    return XMLTransformViewerActions.getAction(action);
  }

  // BufferListener implementation
  public void bufferStateChanged(Buffer buffer, int oldState, int newState) {
  }

  public void bufferSaving(Buffer buffer) {
  }

  public void bufferLoaded(Buffer buffer) {
  }

  /**
   * Every edit of the watched buffer re-renders it in full, which also returns the viewer to its
   * home state.
   */
  public void bufferChanged(Buffer buffer, BufferUpdater bu) {
    loadFromBuffer();
  }

  /**
   * Teardown: detaches the toolbar buttons, clears focus and registrations with both action
   * tables, drops the buffer listener, stops and disposes the browser and finally nulls it; errors
   * from dispose are ignored.
   */
  public void releaseViewer() {
    backButton.removeNotify();
    forwardButton.removeNotify();
    stopButton.removeNotify();
    refreshButton.removeNotify();
    homeButton.removeNotify();
    backButton.clear();
    forwardButton.clear();
    stopButton.clear();
    refreshButton.clear();
    homeButton.clear();
    HTMLViewerActions.setFocusedViewer(null);
    if(isTransformViewer) {
      XMLTransformViewerActions.setFocusedViewer(null);
    }
    HTMLViewerActions.releaseViewerComponent(htmlBrowser);
    if(isTransformViewer) {
      XMLTransformViewerActions.releaseViewerComponent(htmlBrowser);
    }
    if(buffer != null) {
      buffer.removeBufferListener(this);
    }
    htmlBrowser.clearCache();
    htmlBrowser.stopLoading();
    try {
      htmlBrowser.dispose();
    }
    catch(Exception e) {
    }
    // After this, updateNavButtons, getHTMLParsedSource and setDefaultStyleEnabled see null and
    // skip the browser.
    htmlBrowser = null;
  }

  public void checkUpdate() {
    // Reloads only when the buffer is meant to be shown and a load is still owed; a transform
    // viewer first regenerates the output buffer.
    if (atHome && loadPending) {
      if(isTransformViewer) {
        transformAndLoad();
      }
      loadFromBuffer();
      loadPending = false;
    }
    // Marks this browser as the target of the shared viewer actions, as happens each time the
    // viewer is checked.
    HTMLViewerActions.setFocusedViewer(htmlBrowser);
    if(isTransformViewer) {
      XMLTransformViewerActions.setFocusedViewer(htmlBrowser);
    }
  }

  public void setNeedTransform(boolean needTransform) {
    htmlBrowser.setNeedTransform(needTransform);
  }

  public void loadFromBuffer() {
    // An empty buffer is handled like a missing one, so nothing is rendered for size 0.
    if (buffer != null && 0 != buffer.getSize()) {
      try {
        bufUrl = buffer.getUrl().toURL().toString();
        // The buffer's URL becomes the document base so relative links and images resolve next to
        // the buffer's file.
        htmlBrowser.setDocumentBaseString(bufUrl);
        if (encoding == null) {
          // no charset specified; use content's default
          htmlBrowser.htmlAppend(buffer.getInputStream(), "text/html", getNodeUri(), isXmlNode());
        }
        else {
          // After a transform this gives "text/html; charset=UTF8".
          htmlBrowser.htmlAppend(buffer.getInputStream(),  "text/html; charset=" + encoding, getNodeUri(), isXmlNode());
        }
        status.setCurrentLocation(bufUrl);
        setAtHome(true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Cleared even when loading threw, so checkUpdate will not retry a failing load.
      setLoadPending(false);
    }
    else { // buffer empty or unavailable (can be null)
      try {
        // With a buffer, an empty one is reported by URL; a null buffer changes nothing, and
        // loadPending stays set.
        if(buffer != null) {
          bufUrl = buffer.getUrl().toURL().toString();
          locationField.setText(bufUrl);
          htmlBrowser.reportProblem(MessageFormat.format(ViewerStrings.lookupString(115),
                                                         new String[]{bufUrl}));
        }
      }
      catch (Exception ex) {
      }
    }
  }

  public void printDoc() {
    htmlBrowser.printDoc();
  }

  public void unloadApplets() {
    htmlBrowser.clearCache();
  }

  /**
   * Stops loading and appends a rule and a heading with the stop message under the partly loaded
   * page.
   */
  public void stop() {
    htmlBrowser.htmlInterrupt();
    updateNavButtons();
    String stopMsg = ViewerStrings.lookupString(104);
    htmlBrowser.htmlAppend("<HR><H3>" + stopMsg + "</H3>");
    stopButton.setEnabled(false);
  }

  public void refresh() {
    // The browser cache is cleared before reloading so the page and its applets are fetched again.
    unloadApplets();
    htmlBrowser.reload();
    String currentURL = htmlBrowser.getCurrentLocation();
    status.setCurrentLocation(currentURL);
    locationField.setText(currentURL);
    updateNavButtons();
  }

  public void goForward() {
    // Like goBack and refresh, copies the browser's new location into both the status bar and the
    // location field.
    htmlBrowser.goForward();
    String currentURL = htmlBrowser.getCurrentLocation();
    status.setCurrentLocation(currentURL);
    locationField.setText(currentURL);
    updateNavButtons();
  }

  public void goBack() {
    htmlBrowser.goBack();
    String currentURL = htmlBrowser.getCurrentLocation();
    status.setCurrentLocation(currentURL);
    locationField.setText(currentURL);
    updateNavButtons();
  }

  /**
   * Does nothing when the browser or a button isn't there, for example after releaseViewer.
   */
  private void updateNavButtons() {
    if (htmlBrowser != null) {
      if (backButton != null) {
        backButton.setEnabled(htmlBrowser.canGoBack());
      }
      if (forwardButton != null) {
        forwardButton.setEnabled(htmlBrowser.canGoForward());
      }
    }
  }

  /**
   * Re-renders the current buffer from its stored URL in the same way as loadFromBuffer, but
   * without reading bufUrl again or touching loadPending.
   */
  public void goHome() {
    try {
      if (buffer != null && 0 != buffer.getSize()) {
        htmlBrowser.setDocumentBaseString(bufUrl);
        if (encoding == null) {
          htmlBrowser.htmlAppend(buffer.getInputStream(), "text/html", getNodeUri(), isXmlNode());
        }
        else {
          htmlBrowser.htmlAppend(buffer.getInputStream(), "text/html; charset=" + encoding, getNodeUri(), isXmlNode());
        }
        locationField.setText(bufUrl);
        status.setCurrentLocation(bufUrl);
      }
      else {
        // With no usable buffer the field shows the last buffer URL and the stop button is
        // disabled.
        locationField.setText(bufUrl);
        if (buffer == null || 0 == buffer.getSize()) {
          stopButton.setEnabled(false);
        }
        else {
          htmlBrowser.setCurrentLocation(bufUrl);
          htmlBrowser.reportProblem(MessageFormat.format(ViewerStrings.lookupString(115),
                                                         new String[]{bufUrl}));
        }
      }
      setAtHome(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    updateNavButtons();
  }

  /**
   * Returns an empty string after release; the constructor turns source saving on only when
   * saveSource is true.
   */
  public String getHTMLParsedSource() {
    if (htmlBrowser != null) {
      return htmlBrowser.getLastParsedSource();
    }
    return "";
  }

  /**
   * Shows a given URL instead of a buffer; with buffer set to null, later loadFromBuffer and
   * goHome calls render nothing.
   */
  public void setInternalURL(String bufUrl) {
    buffer = null;
    this.bufUrl = bufUrl;
    locationField.setText(this.bufUrl);
    htmlBrowser.setCurrentLocation(this.bufUrl);
  }

  private void setLoadPending(boolean loadPending) {
    this.loadPending = loadPending;
  }

  private void setAtHome(boolean atHome) {
    this.atHome = atHome;
    // The home button is enabled only away from home, and each navigation starts searches over
    // from the beginning of the page.
    homeButton.setEnabled(!this.atHome);
    searchIndex = -1;
  }

  public void setEncoding(String encoding) {
    // Takes effect on the next load; the page already shown is not re-rendered.
    this.encoding = encoding;
  }

  public void setBuffer(Buffer buffer) {
    // Moves this listener from the old buffer to the new one before loading it; a null buffer
    // throws at addBufferListener.
    if(this.buffer != null) {
      this.buffer.removeBufferListener(this);
    }
    this.buffer = buffer;
    this.buffer.addBufferListener(this);
    loadFromBuffer();
  }

  public boolean canSearchAgain() {
    String searchText = SearchManager.getSavedOptions().getSearchText();
    // Repeat search is offered only when a non-empty search text has been saved.
    if(searchText == null || searchText.length() == 0) {
      return false;
    }
    return true;
  }

  public void searchAgain() {
    SearchOptions opts = SearchManager.getSavedOptions();
    String searchText = opts.getSearchText();
    // Continues after the last match; on a miss searchIndex is left as it is, so the next repeat
    // starts from the same place.
    int idx = htmlBrowser.searchAgain(searchIndex, searchText, opts.isCaseSensitive());
    if(idx == -1) {
      SearchManager.showNoMatchDialog(this, searchText);
    }
    else {
      searchIndex = idx;
    }
  }

  public void search(SearchOptions opts) {
    String searchText = opts.getSearchText();
    boolean changedDir = opts.isFromCursor();
    boolean changedCase = opts.isCaseSensitive();
    // "From cursor" continues after the last match, and otherwise the search starts at -1, the
    // top; a hit stores its index for searchAgain.
    int startIndex = changedDir ? searchIndex : -1;
    int idx = htmlBrowser.search(startIndex, searchText, changedCase);
    if(idx == -1) {
      SearchManager.showNoMatchDialog(this, searchText);
    }
    else {
      searchIndex = idx;
    }
  }

  /**
   * Returns null unless the context node belongs to a JBProject.
   */
  ClassLoader getProjectClassLoader() {
    Project project = context.getNode().getProject();
    if (!(project instanceof JBProject)) {
      return null;
    }
    // The project's packages object must be a JBPackages; its class loader is passed to the
    // browser by registerListeners.
    ClassLoader loader=((JBPackages)(
        (JBProject)project).getJotPackages()).
        checkClassLoader(null);
    return loader;
  }

  public void unRegisterListeners() {
    // Undoes registerListeners; the flag makes repeated calls do nothing until the next
    // registration.
    if(listenersRegistered) {
      if(htmlBrowser != null) {
        htmlBrowser.removePropertyChangeListener(HTMLViewerComponent.this);
      }
      locationField.removeKeyListener(HTMLViewerComponent.this);
      HTMLViewerActions.releaseViewerComponent(htmlBrowser);
      if(isTransformViewer) {
        XMLTransformViewerActions.releaseViewerComponent(htmlBrowser);
      }
      if(buffer != null) {
        buffer.removeBufferListener(this);
      }
      // Clears the project class loader along with the listeners.
      htmlBrowser.setClassLoader(null);
      listenersRegistered = false;
    }
  }

  public void registerListeners() {
    // The flag keeps listeners from being added twice when this is called repeatedly.
    if(!listenersRegistered) {
      htmlBrowser.addPropertyChangeListener(HTMLViewerComponent.this);
      locationField.addKeyListener(HTMLViewerComponent.this);
      HTMLViewerActions.setViewerComponent(htmlBrowser, HTMLViewerComponent.this);
      if(isTransformViewer) {
        XMLTransformViewerActions.setViewerComponent(htmlBrowser, HTMLViewerComponent.this);
      }
      if(buffer != null) {
        buffer.addBufferListener(this);
      }
      listenersRegistered = true;
      // getProjectClassLoader casts the node's project to JBProject and its packages to
      // JBPackages. Any other project type gives a null class loader.
      htmlBrowser.setClassLoader(getProjectClassLoader());
    }
  }

  private void populateStyles() throws Exception {
    // Listener detached while rebuilding so refilling and selecting items fires no transforms.
    stylesCombo.removeItemListener(stylesItemListener);
    stylesModel.removeAllElements();
    if(stylesheets != null) {
      stylesheets.removeAllElements();
    }
    // Internal stylesheet descriptions go first and user sheet paths after them, so with 2
    // internal and 3 user sheets indices 0-1 are internal and 2-4 are user paths.
    stylesheets = Transformer.getInternalStylesheetList((XMLFileNode)context.getNode());
    if (stylesheets != null) {
      for(int i = 0; i < stylesheets.size(); ++i) {
        stylesModel.addElement(Transformer.getStylesheetDesc(stylesheets.get(i)));
      }
    }
    String[] userSheets = XmlNodeConfigPropertyPanel.getStyleSheetsProperty(context.getNode());
    if (userSheets != null) {
      for(int i = 0; i < userSheets.length; ++i) {
        stylesModel.addElement(userSheets[i]);
      }
    }
    // The first entry is selected without a transform; callers decide whether to transform.
    if(stylesCombo.getItemCount() > 0) {
      stylesCombo.setSelectedIndex(0);
    }
    stylesCombo.addItemListener(stylesItemListener);
  }

  private void buildTransformHeader() {
    // The styles combo exists only in transform viewers; it stays null in plain viewers, which
    // never call the style methods.
    stylesCombo = new JComboBox(stylesModel);
    buttonRow.add(defaultStylesToggleButton, BorderLayout.WEST);
    buttonRow.add(refreshButton, BorderLayout.CENTER);
    buttonRow.add(setTraceOptionsButton, BorderLayout.EAST);
    toolbarPanel.add(buttonRow, BorderLayout.WEST);
    toolbarPanel.add(addStyleSheetsButton, BorderLayout.CENTER);
    headerPanel.add(toolbarPanel, BorderLayout.WEST);
    headerPanel.add(stylesCombo, BorderLayout.CENTER);
    add(headerPanel, BorderLayout.NORTH);
    // The toggle button is enabled only when the viewer was created with the default style
    // enabled.
    defaultStylesToggleButton.setEnabled(defaultStyleEnabled);
    stylesItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Swing fires a DESELECTED event for the old item and a SELECTED event for the new one;
        // ignoring the first means one transform per change.
        if(e.getStateChange() == ItemEvent.DESELECTED) {
          return;
        }
        transformAndLoad();
      }
    };
    stylesCombo.addItemListener(stylesItemListener);
  }

  private void buildBrowserHeader() {
    // Plain browser layout: home, back and forward form one group, next to refresh and stop, with
    // the location field taking the rest of the header.
    buttonRow.add(homeButton, BorderLayout.WEST);
    buttonRow.add(backButton, BorderLayout.CENTER);
    buttonRow.add(forwardButton, BorderLayout.EAST);
    toolbarPanel.add(buttonRow, BorderLayout.WEST);
    toolbarPanel.add(refreshButton, BorderLayout.CENTER);
    toolbarPanel.add(stopButton, BorderLayout.EAST);
    headerPanel.add(toolbarPanel, BorderLayout.WEST);
    headerPanel.add(locationField, BorderLayout.CENTER);
    add(headerPanel, BorderLayout.NORTH);
  }

  /**
   * Builds the widgets, chooses the header by mode, points the browser at the project output,
   * starts the browser, then registers listeners as the last step.
   */
  public HTMLViewerComponent(Context context, boolean saveSource, boolean showDefaultStyleButton, boolean transformViewer) {
    this.locationField = new JTextField();
    this.htmlBrowser = new HtmlBrowser();
    this.status = new HtmlViewStatus();
    this.jprLauncher = new ProjectLauncher();
    this.headerPanel = new JPanel(new BorderLayout());
    this.buttonRow = new JPanel(new BorderLayout());
    this.toolbarPanel = new JPanel(new BorderLayout());
    this.browserPanel = new JPanel(new BorderLayout());
    // loadPending and atHome start true so the first checkUpdate renders the buffer.
    this.loadPending = true;
    this.atHome = true;
    this.searchIndex = -1;
    this.listenersRegistered = false;
    this.stylesModel = new DefaultComboBoxModel();
    this.encoding = null;
    this.context = context;
    this.saveSource = saveSource;
    this.defaultStyleEnabled = showDefaultStyleButton;
    this.isTransformViewer = transformViewer;
    setLayout(new BorderLayout());
    homeButton = new ActionButton(htmlBrowser, HTMLViewerActions.ACTION_Home, new Dimension(24, 24), true);
    backButton = new ActionButton(htmlBrowser, HTMLViewerActions.ACTION_Back, new Dimension(24, 24), true);
    backButton.setEnabled(false);
    forwardButton = new ActionButton(htmlBrowser, HTMLViewerActions.ACTION_Forward, new Dimension(24, 24), true);
    forwardButton.setEnabled(false);
    refreshButton = new ActionButton(htmlBrowser, HTMLViewerActions.ACTION_Refresh, new Dimension(24, 24), true);
    stopButton = new ActionButton(htmlBrowser, HTMLViewerActions.ACTION_Stop, new Dimension(24, 24), true);
    stopButton.setEnabled(false);
    // make sure user can refresh transformations:
    if(isTransformViewer) {
      // In transform viewers refresh is bound to the transform action so it reruns the
      // transformation instead of only reloading the page.
      refreshButton = new ActionButton(htmlBrowser, XMLTransformViewerActions.ACTION_Refresh, new Dimension(24, 24), true);
    }
    defaultStylesToggleButton = new ActionButton(htmlBrowser, XMLTransformViewerActions.ACTION_DefaultStyleToggle, new Dimension(24, 24), true);
    setTraceOptionsButton = new ActionButton(htmlBrowser, XMLTransformViewerActions.ACTION_SetTraceOptions, new Dimension(24, 24), true);
    addStyleSheetsButton = new ActionButton(htmlBrowser, XMLTransformViewerActions.ACTION_AddStyleSheets, new Dimension(24, 24), true);
    if(!isTransformViewer) {
      buildBrowserHeader();
    }
    else {
      buildTransformHeader();
    }
    Project pr = context.getNode().getProject();
    // For JBuilder projects the browser gets the output path as a VFS URL; if building the URL
    // throws, null is passed instead.
    if (pr != null && pr instanceof JBProject) {
      JBProject jbp = (JBProject) pr;
      URL pu = null;
      try {
        pu = new URL("vfs", "",
                     jbp.getPaths().getOutPath().toString() + "/");
      }
      catch (MalformedURLException mex) {}
      ( (StormBase) htmlBrowser).setProjectURL(pu);
    }
    add(browserPanel, BorderLayout.CENTER);
    htmlBrowser.initBrowser(browserPanel, defaultStyleEnabled);
    htmlBrowser.initBrowserController(null);
    if (saveSource) {
      htmlBrowser.saveLastParsedSource(true);
    }
    add(status, BorderLayout.SOUTH);
    registerListeners();
  }

  public HTMLViewerComponent(Context context, boolean saveSource, boolean showDefaultStyleButton) {
    // Plain HTML viewer, not a transform viewer.
    this(context, saveSource, showDefaultStyleButton, false);
  }

  public HTMLViewerComponent(Context context, boolean saveSource) {
    this(context, saveSource, true);
  }

  public HTMLViewerComponent(Context context) {
    // Plain viewer with no source saving and the default style enabled.
    this(context, false, true);
  }

  static {
    // Browser properties are set once when the class loads, before any component is built; the
    // keys are looked up once so the reference comparisons in PropertyChangeHandler hold.
    BrowserConfig.setBrowserProperties();
    protocolErrorKey = ViewerStrings.lookupString(97);
    hostErrorKey = ViewerStrings.lookupString(50);
    loadErrorKey = ViewerStrings.lookupString(65);
    noSelectionKey = ViewerStrings.lookupString(113);
    noStyleSheetKey = ViewerStrings.lookupString(112);
    noBufferKey = ViewerStrings.lookupString(96);
    exceptionKey = ViewerStrings.lookupString(95);
  }
}

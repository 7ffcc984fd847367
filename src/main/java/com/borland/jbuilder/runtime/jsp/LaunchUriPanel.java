/*
 * Builds a Swing panel for choosing a launch URI in a project's web application. The URI field
 * always becomes the selected context's path plus a suffix: the path of a file picked in the
 * context's document-root tree, a servlet mapping picked from the list, or "/servlet/" plus the
 * class picked in the package tree. The project constructor loads the contexts into the combo box,
 * registers this panel as the selection listener of both trees and shows the selected context.
 * Changing the combo item rebuilds the tree root and mapping list. The user may also type into the
 * field, and getUri returns whatever it holds.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.ui.DirectoryTree;
import com.borland.primetime.ui.NarrowTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class LaunchUriPanel extends JPanel implements TreeSelectionListener {
    /**
     * Holds the node last picked in either tree, or null when the picked node is not a FileNode; a
     * removal in the directory tree leaves it unchanged.
     */
    FileNode selectedFile;
    /**
     * Stays null when only the no-argument constructor runs, and then no contexts, mappings or
     * package tree are loaded.
     */
    JBProject project;

    JLabel webAppLabel;
    WebAppComboBox webAppCombo;
    GridBagLayout comboLayout;
    JPanel comboPanel;
    JList mappingList;
    PackageBrowserTree packageTree;
    JLabel packageLabel;
    JLabel mappingLabel;
    JLabel directoryLabel;
    JScrollPane packageScroll;
    JLabel uriLabel;
    NarrowTextField uriField;
    TitledBorder titleBorder;
    ButtonGroup buttonGroup;
    JScrollPane directoryScroll;
    DirectoryTree directoryTree;
    JScrollPane mappingScroll;
    GridBagLayout panelLayout;
    JPanel contentPanel;
    /**
     * Created at declaration, unlike the other components, which the no-argument constructor
     * creates before initComponents reads them.
     */
    GridBagLayout mainLayout = new GridBagLayout();

    private void setSelectedFile (FileNode fileNode) {
        selectedFile = fileNode;
    }

    /**
     * Casts the combo's selected item to ContextDescriptor, so every combo item must be one; for
     * example, context path "/shop" and uri "/cart" give "/shop/cart".
     */
    private void updateUri(String uri) {
        uriField.setText(((ContextDescriptor)webAppCombo.getSelectedItem()).getContextPath() + uri);
    }

    /**
     * The suffix is "/servlet/" followed by whatever the package tree reports as its selected
     * path, and updateUri then prefixes the context path.
     */
    private void updateServletUri() {
        StringBuffer uri = new StringBuffer();

        uri.append("/servlet/");
        uri.append(packageTree.getSelectedPath());
        updateUri(uri.toString());
    }

    /**
     * Roots the directory tree at the context's document root and replaces the mapping list. The
     * servlet URI is rebuilt only when a class is already selected in the package tree, so
     * packageTree must exist before this runs.
     */
    private void selectContext(ContextDescriptor context) {
        directoryTree.setRootDirectory(WebContextNode.getDocRootNode(
                                       project, context.getContextName()));
        populateMappings(context);
        if (packageTree.getSelectedPath().length() > 0) {
            updateServletUri();
        }
    }

    /**
     * The combo reports DESELECTED for the old item and SELECTED for the new one; acting only on
     * SELECTED loads each context once.
     */
    void onContextChanged(ItemEvent ie) {
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            selectContext((ContextDescriptor) ie.getItem());
        }
    }

    /**
     * populateMappings clears the selection and fires an event with nothing selected; this check
     * keeps getSelectedValue from being used then.
     */
    void onMappingSelected(ListSelectionEvent lse) {
        if (!mappingList.isSelectionEmpty())
            updateUri(mappingList.getSelectedValue().toString());
    }

    private void populateMappings(ContextDescriptor context) {
        mappingList.clearSelection();
        DefaultListModel model = new DefaultListModel();
        Set servletMaps = context.getServletMappings().keySet();
        Iterator iter = servletMaps.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if ((key.length() > 1) && (key.charAt(0) == '/') &&
                (key.indexOf('*') == -1) && (key.indexOf('?') == -1)) {
                model.addElement(key);
            }
        }
        mappingList.setModel(model);
    }

    /**
     * Both trees report here, so the event source decides which URI form is built.
     */
    public void valueChanged(TreeSelectionEvent te) {
        if (te.getSource() == directoryTree) {
            // A null new lead path means the selection was only removed, so the field and
            // selectedFile keep their values.
            if (te.getNewLeadSelectionPath() != null) { // Not just a remove
                updateUri(directoryTree.getPath());
                Object selectedObject = te.getNewLeadSelectionPath().getLastPathComponent();
                if (selectedObject instanceof FileNode)
                    setSelectedFile((FileNode)selectedObject);
                else
                    setSelectedFile(null);
            }
        }
        else    // We're being listened to by two trees
        if (te.getSource() == packageTree) {
            // The package-tree branch has no removal check, so it rebuilds the URI on every event,
            // even when the selection is cleared.
            updateServletUri();
            Node selectedNode = packageTree.getSelectedNode();
            if (selectedNode instanceof FileNode)
                setSelectedFile((FileNode)selectedNode);
            else
                setSelectedFile(null);
        }
    }

    /**
     * Initialize the UI components.
     *
     * @throws Exception
     */
    private void initComponents() throws Exception
    { // uriLabel
      // Each mnemonic comes from the first character of a resource string, so every mnemonic
      // resource must be non-empty.
      uriLabel.setDisplayedMnemonic(ResStrings.getString(ResStrings.U_LABEL_MNEMONIC)
                                               .charAt(0));
      uriLabel.setLabelFor(uriField);
      uriLabel.setText(ResStrings.getString(ResStrings.URI_MSG));
      // The etched border uses white as its highlight and the given gray as its shadow, with the
      // localized title.
      titleBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),ResStrings.getString(ResStrings.CHOOSE_URI));
      this.setLayout(mainLayout);
      contentPanel.setLayout(panelLayout);
      directoryScroll.setPreferredSize(new Dimension(200, 250));
      mappingScroll.setPreferredSize(new Dimension(200, 250));
      contentPanel.setBorder(titleBorder);
      directoryLabel.setPreferredSize(new Dimension(200, 17));
      directoryLabel.setDisplayedMnemonic(ResStrings.getString(ResStrings.FILE__HTML__JSP__ETC___COLON_MNEMONIC)
                                                    .charAt(0));
      directoryLabel.setLabelFor(directoryTree);
      directoryLabel.setText(ResStrings.getString(ResStrings.FILE__HTML__JSP__ETC___COLON));
      mappingLabel.setPreferredSize(new Dimension(200, 17));
      mappingLabel.setDisplayedMnemonic(ResStrings.getString(ResStrings.SERVLET_MAPPING_MNEMONIC)
                                                  .charAt(0));
      mappingLabel.setLabelFor(mappingList);
      mappingLabel.setText(ResStrings.getString(ResStrings.SERVLET_MAPPING));
      packageLabel.setPreferredSize(new Dimension(200, 17));
      packageLabel.setDisplayedMnemonic(ResStrings.getString(ResStrings.SERVLET_CLASS_MNEMONIC)
                                                  .charAt(0));
      packageLabel.setLabelFor(packageTree);
      packageLabel.setText(ResStrings.getString(ResStrings.SERVLET_CLASS));
      packageScroll.setPreferredSize(new Dimension(200, 250));
      comboPanel.setLayout(comboLayout);
      webAppLabel.setDisplayedMnemonic(ResStrings.getString(ResStrings.WEB_APPLICATION_COLON_MNEMONIC)
                                                 .charAt(0));
      webAppLabel.setLabelFor(webAppCombo);
      webAppLabel.setText(ResStrings.getString(ResStrings.WEB_APPLICATION_COLON));
      // Single selection makes getSelectedValue the one chosen mapping in onMappingSelected.
      mappingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      mappingList.addListSelectionListener(new ListSelectionListener() {
                                           public void valueChanged(ListSelectionEvent lse) {
                                               onMappingSelected(lse); } });

      // Row 0 holds the URI label and field; row 1 holds the content panel, which spans both
      // columns and, with weights of 1.0, takes all extra space.
      this.add(uriLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 4, 4), 0, 0));
      this.add(uriField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 4, 4, 8), 0, 0));
      this.add(contentPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
      // Inside the content panel, the combo row spans three columns, and rows 2 and 3 hold the
      // labels and scroll panes for the directory (column 0), mappings (column 1) and package
      // classes (column 2).
      contentPanel.add(comboPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      comboPanel.add(webAppLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 4), 0, 0));
      comboPanel.add(webAppCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
      contentPanel.add(directoryLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
      contentPanel.add(directoryScroll, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
      directoryScroll.getViewport().add(directoryTree, null);
      contentPanel.add(mappingLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
      contentPanel.add(mappingScroll, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
      mappingScroll.getViewport().add(mappingList, null);
      contentPanel.add(packageLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
      // The package scroll pane stays empty here; setupPackageTree fills its viewport later,
      // because the tree needs the project.
      contentPanel.add(packageScroll, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
    }

    /**
     * Replaces the packageTree field with a tree built for the project and makes this panel its
     * listener, which valueChanged tells apart by source.
     */
    private void setupPackageTree(JBProject project) {
        packageTree = new PackageBrowserTree(project);
        packageScroll.getViewport().add(packageTree, null);
        packageTree.addTreeSelectionListener(this);
    }

    private void loadPackageTree() {
        setupPackageTree(project);
    }

    /**
     * Reads element 0 of the combo model, so at least one context must be loaded first;
     * selectContext later repopulates the list for the selected item.
     */
    private void selectDefaultContext() {
        ContextDescriptor context =
            (ContextDescriptor) webAppCombo.getModel().getElementAt(0);
        populateMappings(context);
    }

    private void addDirectoryListener() {
        directoryTree.addTreeSelectionListener(this);
    }

    /**
     * The listener is added after loading, so items added during loadContexts do not reach
     * onContextChanged.
     */
    private void loadContexts(JBProject project) {
        webAppCombo.loadContexts(project);
        webAppCombo.addItemListener(new ItemListener() {
                                    public void itemStateChanged(ItemEvent ie) {
                                        onContextChanged(ie); } });
    }

    /**
     * Only values starting with "/" are accepted; others leave the field unchanged. The check runs
     * before trim, so " /a" is rejected and "/a " is stored as "/a".
     */
    public void setUri(String uri) {
        if (uri.startsWith("/"))
            uriField.setText(uri.trim());
    }

    public String getUri () {
        return uriField.getText();
    }

    /**
     * An exception from initComponents is printed and not rethrown, so construction finishes even
     * if the layout is incomplete.
     */
    public LaunchUriPanel() {
        contentPanel = new JPanel();
        panelLayout = new GridBagLayout();
        mappingScroll = new JScrollPane();
        directoryTree = new DirectoryTree();
        directoryScroll = new JScrollPane();
        buttonGroup = new ButtonGroup();
        uriField = new NarrowTextField();
        uriLabel = new JLabel();
        packageScroll = new JScrollPane();
        directoryLabel = new JLabel();
        mappingLabel = new JLabel();
        packageLabel = new JLabel();
        mappingList = new JList();
        comboPanel = new JPanel();
        comboLayout = new GridBagLayout();
        webAppCombo = new WebAppComboBox();
        webAppLabel = new JLabel();
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters here: the project must be stored before loadPackageTree uses it, contexts must
     * be loaded before anything reads the combo, and the package tree must exist before
     * selectContext calls packageTree.getSelectedPath.
     */
    public LaunchUriPanel(JBProject project) {
        this();
        this.project = project;
        loadContexts(project);
        addDirectoryListener();
        selectDefaultContext();
        loadPackageTree();
        selectContext((ContextDescriptor) webAppCombo.getSelectedItem());
    }
}

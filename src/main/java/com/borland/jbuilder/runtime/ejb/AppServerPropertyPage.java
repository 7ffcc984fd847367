/*
 * Backs the run-configuration page for starting an application server. The page shows the server's
 * name, VM parameters, server parameters, an instance name, an "add project classpath" checkbox
 * and a checkable, reorderable list of deployable EJB jars. readProperties fills the fields either
 * from a server just picked on the enterprise page or from the stored property map, using server
 * defaults where a property is absent. writeProperties stores them back, saving checked jars as
 * paths relative to the project file's parent. Jar names live in listModel and their check states
 * in the parallel checked array, which every toggle and move keeps aligned by index. Two static
 * helpers rewrite server-related values in a run configuration read from the project.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterprisePropertyGroup;
import com.borland.jbuilder.enterprise.EnterprisePropertyPage;
import com.borland.jbuilder.enterprise.EnterprisePropertyPageListener;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.JavaRuntimePropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.ui.CheckBoxCellRenderer;
import com.borland.primetime.ui.NarrowLabel;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppServerPropertyPage
	extends JavaRuntimePropertyPage implements EnterprisePropertyPageListener {

  /**
   * Stored as "1" when selected and "0" otherwise under ADD_PROJECT_CLASSPATH_ON_RUN.
   */
  private JCheckBox addClasspathCheckBox = new JCheckBox(ResourceLookup.getMessage(
    ResourceLookup.ADD_CLASS_PATH));
  private NarrowTextField serverNameField = new NarrowTextField();
  private JLabel serverNameLabel = new JLabel(ResourceLookup.getMessage(
    ResourceLookup.INSTANCE_NAME));
  private NarrowTextField parametersField = new NarrowTextField();
  private JLabel parametersLabel = new JLabel(ResourceLookup.getMessage(
    ResourceLookup.APPSERVER_PARAMS));
  /**
   * Holds the full name of the server shown, and appServerModified compares against this text to
   * decide whether a modified server is the one on display.
   */
  private NarrowLabel selectedServerLabel = new NarrowLabel();
  private JLabel appServerLabel = new JLabel(ResourceLookup.getMessage(
    ResourceLookup.APPSERVER_LABEL));
  private JLabel ejbJarsLabel = new JLabel(ResourceLookup.getMessage(
    ResourceLookup.EJB_JARS));
  /**
   * Each row is a jar path string from listModel, drawn with CheckBoxRenderer; set to null by
   * pageCanceled.
   */
  private JList jarList = new JList();
  private JButton moveUpButton = new JButton(ResourceLookup.getMessage(
    ResourceLookup.MOVE_UP));
  private JButton moveDownButton = new JButton(ResourceLookup.getMessage(
    ResourceLookup.MOVE_DOWN));
  /**
   * Its preferred width is capped at 240 pixels in createJarPanel, so wider paths scroll
   * horizontally instead of widening the page.
   */
  private JScrollPane listScrollPane;

  /**
   * Element i is a jar path whose check state is checked[i]; writeProperties saves checked jars in
   * this list order.
   */
  DefaultListModel listModel = new DefaultListModel();
  /**
   * Null until refreshJarList first runs, and writeProperties leaves the jar properties untouched
   * while it is null. Each refresh replaces it with an all-false array of the list's size.
   */
  private boolean[] checked;
  /**
   * Row under the last mouse press, or -1; a release toggles a box only on this same row, so
   * pressing on one row and releasing on another toggles nothing.
   */
  int pressedIndex = -1;
  /**
   * Server whose deployable nodes fill the jar list and whose capabilities enable the list and the
   * fields; set by readProperties.
   */
  AppServer appServer = null;

  /**
   * AppServerPropertyPage
   *
   * @param project JBProject
   * @param map Map
   */
  public AppServerPropertyPage(JBProject project, Map map) {
    // Registering as a listener makes server selection changes and edits on the enterprise page
    // reload this page's fields; writeProperties and pageCanceled deregister it.
    super(project, map);
    EnterprisePropertyPage.addEnterprisePropertyPageListener(this);
    // Each mnemonic is the first character of its resource string, so these entries must not be
    // empty.
    parametersLabel.setDisplayedMnemonic(ResourceLookup.getMessage(ResourceLookup.APPSERVER_PARAMS_POS_MNE).charAt(0));
    parametersLabel.setLabelFor(parametersField);
    serverNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(ResourceLookup.INSTANCE_NAME_POS_MNE).charAt(0));
    serverNameLabel.setLabelFor(serverNameField);
    ejbJarsLabel.setDisplayedMnemonic(ResourceLookup.getMessage(ResourceLookup.EJB_JARS_POS_MNE).charAt(0));
    ejbJarsLabel.setLabelFor(jarList);
    moveUpButton.setMnemonic(ResourceLookup.getMessage(ResourceLookup.MOVE_UP_MNE).charAt(0));
    moveDownButton.setMnemonic(ResourceLookup.getMessage(ResourceLookup.MOVE_DOWN_MNE).charAt(0));
    addClasspathCheckBox.setMnemonic(ResourceLookup.getMessage(ResourceLookup.ADD_CLASS_PATH_MNE).charAt(0));

    //layout this property page
    add(appServerLabel, new GridBagConstraints(0, //x
                                               0, //y
                                               1, //width
                                               1, //height
                                               0, //weightx
                                               0, //weighty
                                               GridBagConstraints.EAST, //anchor
                                               GridBagConstraints.NONE, //fill
                                               new Insets(4, 8, 8, 8), //insets
                                               0, //ipadx
                                               0)); //ipady
    // Row 0 holds the "Application server:" label and the server name, which takes the spare
    // width; rows 1 to 8 each span three columns for the VM prompt and field, parameters, instance
    // name, jar panel and checkbox.
    add(selectedServerLabel, new GridBagConstraints(1, //x
                                                    0, //y
                                                    1, //width
                                                    1, //height
                                                    2, //weightx
                                                    0, //weighty
                                                    GridBagConstraints.
                                                    CENTER, //anchor
                                                    GridBagConstraints.
                                                    HORIZONTAL, //fill
                                                    new Insets(4, 0, 8, 8), //insets
                                                    0, //ipadx
                                                    0)); //ipady
    add(vmPrompt, new GridBagConstraints(0, //x
                                         1, //y
                                         3, //width
                                         1, //height
                                         0, //weightx
                                         0, //weighty
                                         GridBagConstraints.WEST, //anchor
                                         GridBagConstraints.NONE, //fill
                                         new Insets(0, 8, 1, 8), //insets
                                         0, //ipadx
                                         0)); //ipady
    add(vmField, new GridBagConstraints(0, //x
                                        2, //y
                                        3, //width
                                        1, //height
                                        2, //weightx
                                        0, //weighty
                                        GridBagConstraints.CENTER, //anchor
                                        GridBagConstraints.HORIZONTAL, //fill
                                        new Insets(0, 8, 8, 8), //insets
                                        0, //ipadx
                                        0)); //ipady
    add(parametersLabel, new GridBagConstraints(0, //x
                                                3, //y
                                                3, //width
                                                1, //height
                                                1, //weightx
                                                0, //weighty
                                                GridBagConstraints.WEST, //anchor
                                                GridBagConstraints.NONE, //fill
                                                new Insets(0, 8, 1, 8), //insets
                                                0, //ipadx
                                                0)); //ipady
    add(parametersField, new GridBagConstraints(0, //x
                                                4, //y
                                                3, //width
                                                1, //height
                                                2, //weightx
                                                0, //weighty
                                                GridBagConstraints.CENTER, //anchor
                                                GridBagConstraints.HORIZONTAL, //fill
                                                new Insets(0, 8, 8, 8), //insets
                                                0, //ipadx
                                                0)); //ipady
    add(serverNameLabel, new GridBagConstraints(0, //x
                                                5, //y
                                                3, //width
                                                1, //height
                                                1, //weightx
                                                0, //weighty
                                                GridBagConstraints.WEST, //anchor
                                                GridBagConstraints.NONE, //fill
                                                new Insets(0, 8, 1, 8), //insets
                                                0, //ipadx
                                                0)); //ipady
    add(serverNameField, new GridBagConstraints(0, //x
                                                6, //y
                                                3, //width
                                                1, //height
                                                2, //weightx
                                                0, //weighty
                                                GridBagConstraints.CENTER, //anchor
                                                GridBagConstraints.HORIZONTAL, //fill
                                                new Insets(0, 8, 8, 8), //insets
                                                0, //ipadx
                                                0)); //ipady
    // The only row with weighty 1, so the jar panel takes all extra height of the page.
    add(createJarPanel(), new GridBagConstraints(0, //x
                                                 7, //y
                                                 3, //width
                                                 1, //height
                                                 2, //weightx
                                                 1, //weighty
                                                 GridBagConstraints.
                                                 NORTH, //anchor
                                                 GridBagConstraints.BOTH, //fill
                                                 new Insets(0, 8, 0, 8), //insets
                                                 0, //ipadx
                                                 0)); //ipady
    // The negative top inset pulls the checkbox up by 4 pixels against the jar panel, which has no
    // bottom inset.
    add(addClasspathCheckBox, new GridBagConstraints(0, //x
                                                     8, //y
                                                     3, //width
                                                     1, //height
                                                     1, //weightx
                                                     0, //weighty
                                                     GridBagConstraints.
                                                     WEST, //anchor
                                                     GridBagConstraints.NONE, //fill
                                                     new Insets( -4, 8, 8, 8), //insets
                                                     0, //ipadx
                                                     0)); //ipady
  }

  /**
   * createJarPanel
   *
   * @return JPanel
   */
  private JPanel createJarPanel() {
    // Two columns: the label in row 0, the list spanning rows 1 to 3 in column 0, and the move
    // buttons in column 1 at rows 2 and 3.
    JPanel jarPanel = new JPanel(new GridBagLayout());
    moveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Direction -1 moves the selected jar one row up; the listener below uses 1 to move it
        // down.
        moveSelection( -1);
      }
    });
    moveDownButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        moveSelection(1);
      }
    });
    jarPanel.add(ejbJarsLabel, new GridBagConstraints(0, //x
                                                      0, //y
                                                      1, //width
                                                      1, //height
                                                      1, //weightx
                                                      0, //weighty
                                                      GridBagConstraints.WEST, //anchor
                                                      GridBagConstraints.NONE, //fill
                                                      new Insets(0, 0, 1, 8), //insets
                                                      0, //ipadx
                                                      0)); //ipady
    // Three visible rows sets the list's preferred height.
    jarList.setVisibleRowCount(3);
    listScrollPane = new JScrollPane(jarList);
    listScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    // Only the width is capped; the height from the three visible rows is kept.
    Dimension dim = listScrollPane.getPreferredSize();
    if (dim.width > 240) {
      dim.width = 240;
      listScrollPane.setPreferredSize(dim);
    }
    jarPanel.add(listScrollPane, new GridBagConstraints(0, //x
                                                        1, //y
                                                        1, //width
                                                        3, //height
                                                        1, //weightx
                                                        1, //weighty
                                                        GridBagConstraints.
                                                        NORTHEAST, //anchor
                                                        GridBagConstraints.BOTH, //fill
                                                        new Insets(0, 0, 8, 8), //insets
                                                        0, //ipadx
                                                        0)); //ipady
    jarPanel.add(moveUpButton, new GridBagConstraints(1, //x
                                                      2, //y
                                                      1, //width
                                                      1, //height
                                                      0, //weightx
                                                      0, //weighty
                                                      GridBagConstraints.
                                                      CENTER, //anchor
                                                      GridBagConstraints.
                                                      HORIZONTAL, //fill
                                                      new Insets(0, 0, 4, 0), //insets
                                                      0, //ipadx
                                                      0)); //ipady
    // Weighty 1 with a NORTH anchor puts the leftover height below this button, so both buttons
    // stay next to the top of the list.
    jarPanel.add(moveDownButton, new GridBagConstraints(1, //x
                                                        3, //y
                                                        1, //width
                                                        1, //height
                                                        0, //weightx
                                                        1, //weighty
                                                        GridBagConstraints.
                                                        NORTH, //anchor
                                                        GridBagConstraints.
                                                        HORIZONTAL, //fill
                                                        new Insets(0, 0, 4, 0), //insets
                                                        0, //ipadx
                                                        0)); //ipady
    // Nothing is selected yet, so both move buttons start disabled.
    updateButtons();
    return jarPanel;
  }

  /**
   * removeNotify
   */
  public void removeNotify() {
    // Removing the page from its container therefore also deregisters the listener and clears the
    // page, as a cancel does.
    super.removeNotify();
    pageCanceled();
  }

  /**
   * getHelpTopic
   *
   * @return HelpTopic
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsRunEJB;
  }

  /**
   * writeProperties
   */
  public void writeProperties() {
    // Text fields are stored exactly as typed, including empty text.
    AppServerRunner.VM_PARAMETERS.setValue(propertyMap, vmField.getText());
    AppServerRunner.PARAMETERS.setValue(propertyMap, parametersField.getText());
    AppServerRunner.SERVER_NAME.setValue(propertyMap,
                                         serverNameField.getText());
    AppServerRunner.ADD_PROJECT_CLASSPATH_ON_RUN.setValue(propertyMap,
      addClasspathCheckBox.isSelected() ? "1" : "0");
    // Only when the jar list has been built is the jar selection saved.
    if (checked != null) {
      // Jar paths are stored relative to the directory containing the project file.
      Url projUrl = project.getUrl().getParent();
      ArrayList checkedJarList = new ArrayList();
      for (int i = 0; i < checked.length; i++) {
        if (checked[i]) {
          // Index i is valid here because checked has the list's size from refreshJarList, and
          // moveSelection swaps entries in both together.
          String jarPath = (String) listModel.elementAt(i); //assume that ejbJars are always file system urls
          Url url = new Url(new File(jarPath));
          checkedJarList.add(projUrl.getRelativePath(url));
        }
      }
      String[] ejbJars = new String[checkedJarList.size()];
      checkedJarList.toArray(ejbJars);
      // The saved order is the current list order, so the Move Up and Move Down buttons decide the
      // order of EJB_JARS.
      AppServerRunner.EJB_JARS.setValues(propertyMap, ejbJars);
      // Marks the jar selection as explicitly saved, so readProperties will not check every jar
      // again even if this save left none checked.
      AppServerRunner.EJB_JARS_SAVED.setValue(propertyMap, "1");
    }
    // Writing ends this page's use, so it stops following enterprise page changes.
    EnterprisePropertyPage.removeEnterprisePropertyPageListener(this);
  }

  /**
   * appServerSelectionChanged
   *
   * @param newServer AppServer
   * @param oldServer AppServer
   * @param project JBProject
   */
  public void appServerSelectionChanged(AppServer newServer,
                                        AppServer oldServer,
                                        JBProject project) {
    // The label is set first because appServerModified identifies the displayed server by this
    // text. The jar list is not rebuilt here.
    selectedServerLabel.setText(newServer.getFullName());
    loadAppServer(newServer);
  }

  /**
   * appServerModified
   *
   * @param modifiedServer AppServer
   */
  public void appServerModified(AppServer modifiedServer) {
    //Update this propertyPage if the application server being shown has been modified.
    if (modifiedServer.getFullName().equals(selectedServerLabel.getText())) {
      loadAppServer(modifiedServer);
    }
  }

  /**
   * appServerSelectionChangedAndSaved
   *
   * @param newServer AppServer
   * @param oldServer AppServer
   * @param project JBProject
   */
  public void appServerSelectionChangedAndSaved(AppServer newServer,
                                                AppServer oldServer,
                                                JBProject project) {}

  /**
   * loadAppServer
   *
   * @param appserver AppServer
   */
  private void loadAppServer(AppServer appserver) {
    // Overwrites all three text fields with the server's defaults, discarding any values shown
    // before, and shows or hides them by whether the server supports a Java-runnable EJB
    // container.
    vmField.setText(appserver.getVmParameters());
    parametersField.setText(appserver.getParameters());
    serverNameField.setText(appserver.getDefaultServerName());
    setFieldsVisible(appserver.supportsJavaRunnableEjbContainer());
  }

  /**
   * readProperties
   */
  public void readProperties() {
    appServer = AppServerManager.getAppServer(
      EnterprisePropertyPage.getModifiedAppServerName()); //app server modified on the enterprise property page, if any
    if (appServer != null) {
      // Goes through the selection-change path, so the fields show the new server's defaults
      // instead of the stored properties.
      appServerSelectionChanged(appServer, null, project);
      setupJarList(appServer.supportsDeployEjbsAtAppServerStartup());
    }
    else { //otherwise use the project's app server and the stored properties
      // In this branch the label shows the stored full name, not a name taken from the server
      // object.
      String appserverName = EnterprisePropertyGroup.APPSERVER_FULL_NAME.
        getValue(project);
      appServer = AppServerManager.getAppServer(project);
      selectedServerLabel.setText(appserverName);
      String value = AppServerRunner.VM_PARAMETERS.getValue(propertyMap);
      // Only a missing property (null) falls back to the server default; a stored empty string is
      // kept as is.
      if (value == null && appServer != null) { //check if property is missing
        value = appServer.getVmParameters();
      }
      vmField.setText(value);
      value = AppServerRunner.PARAMETERS.getValue(propertyMap);
      if (value == null && appServer != null) { //check if property is missing
        value = appServer.getParameters();
      }
      parametersField.setText(value);
      value = AppServerRunner.SERVER_NAME.getValue(propertyMap);
      // Unlike the other two fields, a defaulted instance name is also put into the property map,
      // and only when the server supplies a non-null name.
      if (value == null && appServer != null) { //check if property is missing
        String instanceName = appServer.getDefaultServerName();
        if (instanceName != null) {
          value = instanceName;
          //store the default server name in the property map
          AppServerRunner.SERVER_NAME.setValue(propertyMap, value);
        }
      }
      serverNameField.setText(value);
      // Anything but "1", including a missing property, leaves the box unchecked.
      addClasspathCheckBox.setSelected("1".equals(AppServerRunner.
        ADD_PROJECT_CLASSPATH_ON_RUN.getValue(propertyMap)));
      setupJarList(appServer.supportsDeployEjbsAtAppServerStartup());
      setFieldsVisible(appServer.supportsJavaRunnableEjbContainer());
    }
    // The list must be rebuilt before the check states are set, because refreshJarList replaces
    // checked with an all-false array.
    refreshJarList();
    //initialize checkboxes
    String[] values = AppServerRunner.EJB_JARS.getValues(propertyMap);
    int len = values.length;
    // All jars start checked only when none are stored, EJB_JARS_SAVED is exactly "0" and the
    // server deploys EJBs at startup. If EJB_JARS_SAVED is absent, the else branch runs with no
    // stored values, and every jar stays unchecked.
    if (len == 0 && "0".equals(AppServerRunner.EJB_JARS_SAVED.getValue(propertyMap)) &&
        appServer.supportsDeployEjbsAtAppServerStartup()) {
      for (int i = 0; i < checked.length; i++) {
        checked[i] = true;
      }
    }
    else {
      // Each stored relative path is resolved against the project file's directory and matched by
      // file string against listModel. Paths not in the list are ignored, and a duplicate just
      // sets the same flag again.
      Url projUrl = project.getUrl().getParent();
      for (int i = 0; i < len; i++) {
        String url = values[i];
        if (url != null && !url.equals("")) {
          Url ejbJarUrl = projUrl.getRelativeUrl(url);
          String file = ejbJarUrl.getFile();
          int index = listModel.indexOf(file);
          if (index != -1) {
            checked[index] = true;
          }
        }
      }
    }
    // Changing checked does not notify the list model, so an explicit repaint is needed to show
    // the new boxes.
    jarList.repaint();
  }

  /**
   * setFieldsVisible
   *
   * @param b boolean
   */
  private void setFieldsVisible(boolean b) {
    // The server label, jar list and move buttons are unaffected; only the run parameter fields
    // and the classpath checkbox are shown or hidden.
    vmPrompt.setVisible(b);
    vmField.setVisible(b);
    parametersLabel.setVisible(b);
    parametersField.setVisible(b);
    serverNameLabel.setVisible(b);
    serverNameField.setVisible(b);
    addClasspathCheckBox.setVisible(b);
  }

  /**
   * pageCanceled
   */
  public void pageCanceled() {
    // Besides deregistering, this strips every child component and drops the jar list and the
    // server, so the page shows nothing afterwards.
    super.pageCanceled();
    EnterprisePropertyPage.removeEnterprisePropertyPageListener(this);
    removeAll();
    listModel.clear();
    jarList = null;
    appServer = null;
  }

  /**
   * Utility method to update the VM parameters of the default
   * RunConfiguration of the project for the given appserver.
   *
   * @param appserver AppServer
   * @param project JBProject
   * @param appserverName String
   * @param newPath String
   * @param oldPath String
   */
  public static void updateDefaultVmParametersFromAppServer(AppServer
    appserver, JBProject project, String appserverName,
    String newPath, String oldPath) {
    // Reads the run configuration built with index 0 and "runtime", and asks the server to rewrite
    // the stored VM parameters for the given name and paths.
    RunConfiguration config = new RunConfiguration(project,
      0, new String[] {"runtime"});
    config.readProperties();
    Map map = config.getMap();
    String vmParams = AppServerRunner.VM_PARAMETERS.getValue(map);
    vmParams = appserver.getVmParameterSettingModifiedString(vmParams,
      appserverName,
      newPath, oldPath);
    // The configuration is written only when the server returns a non-null string that differs
    // from the stored one; an identical result causes no write.
    if (vmParams != null && !vmParams.equals(AppServerRunner.VM_PARAMETERS.
                                             getValue(map))) { //make sure this value has really changed
      AppServerRunner.VM_PARAMETERS.setValue(map, vmParams);
      config.writeProperties();
    }
  }

  /**
   * Utility method to update the default properties of the default RunConfiguration for the
   * given project and given AppServer.
   *
   * @param appserver AppServer
   * @param project JBProject
   */
  public static void updateDefaultPropertiesFromAppServer(AppServer appserver,
    JBProject project) {
    // Reads the same configuration and overwrites instance name, server parameters and VM
    // parameters with the server's defaults, whatever was stored before.
    RunConfiguration config = new RunConfiguration(project,
      0, new String[] {"runtime"});
    config.readProperties();
    Map map = config.getMap();
    AppServerRunner.SERVER_NAME.setValue(map,
                                         appserver.getDefaultServerName());
    AppServerRunner.PARAMETERS.setValue(map, appserver.getParameters());
    AppServerRunner.VM_PARAMETERS.setValue(map, appserver.getVmParameters());
    config.writeProperties();
  }

  /**
   * refreshJarList
   */
  private void refreshJarList() {
    //repopulate jarlist
    listModel.removeAllElements();
    // Requires appServer to be set, which readProperties does before calling this.
    List names = appServer.getAllDeployableNodeNames(project, false);
    // A null or empty result leaves the list empty and checked zero-length.
    if (names != null && names.size() > 0) {
      for (Iterator nameIter = names.iterator(); nameIter.hasNext(); ) {
        listModel.addElement(nameIter.next());
      }
    }
    // Every flag starts false here, so callers must restore check states after each refresh.
    checked = new boolean[listModel.getSize()];
    jarList.setModel(listModel);
  }

  /**
   * setupJarList
   *
   * @param supportsDeployEjbsAtAppServerStartup boolean
   */
  private void setupJarList(boolean supportsDeployEjbsAtAppServerStartup) {
    // Renderer and single selection are always set, but the listeners below are added only when
    // the server deploys EJBs at startup. Otherwise the list is disabled, boxes cannot be toggled
    // and the move buttons are never enabled.
    jarList.setCellRenderer(new CheckBoxRenderer());
    jarList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jarList.setEnabled(supportsDeployEjbsAtAppServerStartup);
    if (supportsDeployEjbsAtAppServerStartup) {
      jarList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // This listener is the only path that re-enables the move buttons after a selection
          // change.
          updateButtons();
        }
      });

      jarList.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent ev) {
          Point pt = ev.getPoint();
          int index = jarList.locationToIndex(pt);
          if (index != -1) {
            // Toggles only when the release is on the row recorded by mousePressed, then clears
            // pressedIndex so a later release alone does nothing.
            if (index == pressedIndex) { // toggle checkbox
              checked[index] = !checked[index];
              pressedIndex = -1;
              jarList.repaint();
            }
          }
        }

        public void mousePressed(MouseEvent ev) {
          Point pt = ev.getPoint();
          pressedIndex = jarList.locationToIndex(pt);
        }
      });

      jarList.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent keyEvt) {
          // The space bar toggles the selected row's box; with no selection nothing happens.
          if (keyEvt.getKeyChar() == ' ') {
            // toggle checkbox
            int index = jarList.getSelectedIndex();
            if (index != -1) {
              checked[index] = !checked[index];
              jarList.repaint();
            }
          }
        }
      });
    }
  }

  /**
   * moveSelection
   *
   * @param dir int
   */
  private void moveSelection(int dir) {
    // Move the selected item together with its checked state
    int oldIndex = jarList.getSelectedIndex();
    // A dir of -1 moves up and 1 moves down.
    int newIndex = oldIndex + dir;
    // The move happens only with a selection and a target inside the list; with three jars and row
    // 2 selected, moving down gives newIndex 3, which is not below 3, so nothing changes.
    if (oldIndex != -1 && newIndex >= 0 && newIndex < listModel.getSize()) {
      // Both flags are read before the model changes, because the move shifts the entries at these
      // two indexes.
      boolean ox = checked[oldIndex];
      boolean nx = checked[newIndex];
      // Removing and reinserting swaps two neighbours: for [A, B, C] with B at 1 and dir -1,
      // removing gives [A, C] and inserting at 0 gives [B, A, C]. The two flag assignments below
      // apply the same swap to checked.
      listModel.add(newIndex, listModel.remove(oldIndex));
      checked[newIndex] = ox;
      checked[oldIndex] = nx;
      // Selecting the moved row fires the selection listener, which refreshes the move buttons for
      // its new position.
      jarList.setSelectedIndex(newIndex);
      jarList.scrollRectToVisible(jarList.getCellBounds(newIndex, newIndex));
    }
  }

  /**
   * updateButtons
   */
  private void updateButtons() {
    int index = jarList.getSelectedIndex();
    // Up is enabled for any row but the first, down for any row but the last; with one jar both
    // stay disabled.
    moveUpButton.setEnabled( (index != -1) && (index > 0));
    moveDownButton.setEnabled( (index != -1) &&
                              (index < listModel.getSize() - 1));
  }

  //MISC inner classes

  class CheckBoxRenderer
      extends CheckBoxCellRenderer implements ListCellRenderer {
    /**
     * Opaque is needed so the selection and list backgrounds set below are actually painted.
     */
    CheckBoxRenderer() {
      setOpaque(true);
    }

    /**
     * One renderer instance is reused for every row, so each call must reset text, check state,
     * colours, enabled state, font and border.
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) {
      this.setText(value.toString());
      // Reads checked by row index, so checked must be at least as long as the list.
      this.setSelected(checked[index]);
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      // A path that no longer exists is drawn in red, overriding the selection foreground as well.
      File file = new File( (String) value);
      if (!VFS.exists(new Url(file))) {
        setForeground(Color.red);
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      setBorder(emptyBorder);
      return this;
    }
  }

  /**
   * Shared 1-pixel padding placed around every rendered row.
   */
  static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

  /**
   * buildClassPath
   *
   * @return String
   */
  private String buildClassPath() {
    // Joins the absolute paths of the project's full class path with the platform separator, e.g.
    // entries /a and /b become "/a:/b" on Unix; an empty class path gives "".
    StringBuffer sb = new StringBuffer();
    Url[] classPathUrls = project.getPaths().getFullClassPath();
    for (int i = 0; i < classPathUrls.length; i++) {
      if (i > 0) {
        sb.append(File.pathSeparatorChar);
      }
      String path = classPathUrls[i].getFileObject().getAbsolutePath();
      sb.append(path);
    }
    return sb.toString();
  }

}

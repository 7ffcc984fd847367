/*
 * Wizard that creates an archive node for a project, letting the user pick an archiver type on its
 * first page. Archiver types come from a static registry built on first use: loadArchiverInfos
 * starts the "Archiver" OpenTools category, whose tools call registerArchiver to add entries, then
 * sorts them by name. Choosing a type on FirstPage builds a node through the type's registered
 * node class and passes it to setNode, and changingNode destroys the old node, applies archiver
 * defaults and picks a unique name. Two menu actions, registered in initOpenTool, open the wizard
 * and are enabled only for a JBuilder project.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.NodePropertyWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ArchiveWizard extends NodePropertyWizard
{
  /**
   * Class objects cached on first use through the "cached != null ? cached : (cached =
   * loadClass(...))" pattern.
   */
  static Class nodeClass;
  static Class lightweightNodeClass;
  static Class projectClass;
  static Class archiveWizardClass;
  static Class stringClass;
  static Class archiveNodeClass;
  /**
   * Registry of archiver types; it is null until loadArchiverInfos first runs, and
   * registerArchiver rejects calls while it is null.
   */
  private static ArrayList archiverInfos;
  private static WizardAction archiveWizardAction;
  private static WizardAction deploymentWizardAction;
  private static final String actionGroup;
  static final Icon smallIcon;
  static final Icon largeIcon;
  
  /**
   * Static accessors like this one let the inner FirstPage reach the wizard's private methods and
   * its project field.
   */
  static Project projectOf (ArchiveWizard wizard)
  {
    return wizard.project;
  }

  static ArchiveNode archiveNodeOf (ArchiveWizard wizard)
  {
    return wizard.getArchiveNode();
  }

  static ArchiverInfo getArchiverInfo (Node pNode)
  {
    return findArchiverInfo (pNode);
  }

  static ArchiveNode newArchiveNode (String pArchiverClassName, Project pProject)
  {
    return createArchiveNode (pArchiverClassName, pProject);
  }

  static ArchiverInfo[] archiverInfos ()
  {
    return loadArchiverInfos ();
  }

  /**
   * Turns a missing class into an Error, so callers in static initializers and expressions need no
   * checked-exception handling.
   */
  static Class loadClass (String pClassName)
  {
    try
    {
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public static void initOpenTool(byte byte0, byte byte1)
  {
    WizardManager.registerWizardAction(archiveWizardAction);
    WizardManager.registerWizardAction(deploymentWizardAction);
  }

  /**
   * The list is assigned before initializeOpenTools, so registerArchiver calls made during that
   * start-up find it non-null; both methods synchronize on the class, which the same thread may
   * re-enter. Each call returns a new array in name order.
   */
  private static synchronized ArchiverInfo[] loadArchiverInfos()
  {
    if (archiverInfos == null)
    {
      archiverInfos = new ArrayList();
      PrimeTime.initializeOpenTools("Archiver");
      Collections.sort(archiverInfos);
    }
    return (ArchiverInfo[]) archiverInfos.toArray(new ArchiverInfo[archiverInfos.size()]);
  }

  /**
   * When no registered type matches, this falls back to the raw archiver class name stored on the
   * node.
   */
  public static String getArchiverName(Node node)
  {
    ArchiverInfo info = findArchiverInfo(node);
    if(info != null) {
      return info.getName();
    }
    else {
      return ArchivePropertyGroup.ARCHIVER_CLASS.getValue(node);
    }
  }

  /**
   * Picks the registered type whose archiver class name matches and calls its node class's
   * (Project, Node, String) constructor with a null parent. If no name is given, nothing matches
   * or reflection fails, a plain ArchiveNode with the same arguments is returned.
   */
  private static ArchiveNode createArchiveNode(String archiverClassName, Project project)
  {
    if (archiverClassName != null) {
      ArchiverInfo ainfo[] = loadArchiverInfos();
      for (int i = 0; i < ainfo.length; i++)
        if (archiverClassName.equals(ainfo[i].getArchiverClass().getName())) {
          try {
            return (ArchiveNode) ainfo[i].getArchiverTarget().getConstructor(new Class[] {
              projectClass != null ? projectClass : (projectClass = loadClass("com.borland.primetime.node.Project")),
              nodeClass != null ? nodeClass : (nodeClass = loadClass("com.borland.primetime.node.Node")),
              stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            }).newInstance(new Object[] {
              project, null, ArchiveStrings.getString(45)
            });
          }
          catch (Exception exception) {
            
          }
        }
    }
    return new ArchiveNode(project, null, ArchiveStrings.getString(45));
  }

  /**
   * Matches the node's stored archiver class value by exact class name; returns null when no
   * registered type has that name.
   */
  private static ArchiverInfo findArchiverInfo(Node node)
  {
    String pArchiverClassName = ArchivePropertyGroup.ARCHIVER_CLASS.getValue(node);
    ArchiverInfo ainfo[] = loadArchiverInfos();
    for (int i = 0; i < ainfo.length; i++)
      if (pArchiverClassName.equals(ainfo[i].getArchiverClass().getName()))
        return ainfo[i];

    return null;
  }

  /**
   * May only be called once the registry exists, that is, during or after the Archiver OpenTools
   * start-up. Duplicates are not filtered, and the list is sorted only right after that start-up.
   */
  public static synchronized void registerArchiver(String registrantName, String message, Class archiverClass, Class nodeClass)
  {
    if (archiverInfos == null)
      throw new AssertionException("Archiver type registered before request for Archiver OpenTools");
    archiverInfos.add(new ArchiverInfo(registrantName, message, archiverClass, nodeClass));
  }

  /**
   * Uses ArchiveNode itself as the node class for archivers that supply none.
   */
  public static synchronized void registerArchiver(String registrantName, String message, Class archiverClass)
  {
      registerArchiver(registrantName, message, archiverClass, archiveNodeClass != null ? archiveNodeClass : (archiveNodeClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveNode")));
  }
  
  private ArchiveNode getArchiveNode()
  {
    return (ArchiveNode) node;
  }

  /**
   * A node that never got a parent was not added to the project, so it is destroyed when the
   * wizard ends.
   */
  public void wizardCompleted()
  {
    if (node.getParent() == null)
      getArchiveNode().destroy();
  }

    protected ZipHelpTopic getDefaultHelpTopic()
    {
        return JBuilderHelp.TOPIC_WDeployment;
    }
  protected void nodeWizardFinished()
  {
    getArchiveNode().wizardFinished();
  }

  /**
   * When there was a previous node, the archive node the wizard currently holds is destroyed
   * first. The name search tries the base name, then the base plus " 2", " 3" and so on, and a
   * candidate conflicts only with persistent nodes other than newNode. Example: with persistent
   * "Archive" and "Archive 2", i=1 and i=2 conflict, and i=3 renames the node to "Archive 3".
   */
  protected void changingNode(Node oldNode, Node newNode)
  {
    if (oldNode != null)
      getArchiveNode().destroy();
    ArchiveNode archiveNode = (ArchiveNode) newNode;
    archiveNode.setArchiverDefaults();
    String name = archiveNode.getName();
    for (int i = 1; i != -1; i++)
    {
      String candidateName = i != 1 ? name + " " + i : name;
      LightweightNode allMatchingNodes[] = project.findNodes(candidateName);
      boolean conflict = false;
      for (int j = 0; j < allMatchingNodes.length; j++) {
        conflict |= (allMatchingNodes[j] != newNode) && (allMatchingNodes[j].isPersistent());
      }
      if (!conflict) {
          if (i != 1)
              archiveNode.setName(candidateName);
          break;
      }
    }
  }

  /**
   * Returns null unless Pro features are enabled and a project is set.
   */
  protected WizardPage getInitialPage()
  {
    return JBuilderInfo.isProEnabled() && project != null ? new FirstPage() : null;
  }

  public ArchiveWizard()
  {
    setWizardTitle(ArchiveStrings.getString(116));
  }

  /**
   * Loads both icons relative to this class, reads the shared action group and builds the two
   * actions, which initOpenTool registers.
   */
  static 
  {
    Class _cls = archiveWizardClass;
    _cls = archiveWizardClass != null ? archiveWizardClass : (archiveWizardClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveWizard"));
    largeIcon = Icons.getIcon(_cls, "ArchiveWizardLarge.gif");
    _cls = archiveWizardClass;
    _cls = archiveWizardClass != null ? archiveWizardClass : (archiveWizardClass = loadClass("com.borland.jbuilder.wizard.archive.ArchiveWizard"));
    smallIcon = Icons.getIcon(_cls, "ArchiveWizard.gif");
    actionGroup = ArchiveStrings.getString(113);
    deploymentWizardAction = new JBuilderWizardAction(
      1,
      ArchiveStrings.getString(114),
      ArchiveStrings.getString(115).charAt(0),
      actionGroup,
      BrowserIcons.ICON_DEPLOYMENT_WIZARD,
      null,
      false)
    {
      // Can only narrow what super.update decided: an enabled action stays enabled only when the
      // active user project is a JBProject.
      public void update(Object obj)
      {
        super.update(obj);
        if(isEnabled()) {
          Browser browser = Browser.findBrowser(obj);
          boolean flag = browser.getActiveUserProject() instanceof JBProject;
          setEnabled(flag);
          setConfigured(flag);
        }
      }
      protected Wizard createWizard()
      {
        return new ArchiveWizard();
      }
    };
    archiveWizardAction = new JBuilderWizardAction(
      1,
      ArchiveStrings.getString(69),
      ArchiveStrings.getString(70).charAt(0),
      actionGroup,
      null,
      smallIcon,
      true)
    {
      // Same project check as the deployment action above.
      public void update(Object obj)
      {
        super.update(obj);
        if (isEnabled()) {
          Browser browser = Browser.findBrowser(obj);
          boolean flag = browser.getActiveUserProject() instanceof JBProject;
          setEnabled(flag);
          setConfigured(flag);
        }
      }
      protected Wizard createWizard()
      {
        return new ArchiveWizard();
      }
    };
  }

  /**
   * Registration record pairing an archiver class with the node class built for it, ordered by
   * display name.
   */
  private static class ArchiverInfo
    implements Comparable
  {

    private Class archiverTargetClass;
    private Class archiverClass;
    private String description;
    private String name;

    /**
     * Compares against the other object's toString, which for another ArchiverInfo is its name.
     */
    public int compareTo(Object o)
    {
      return toString().compareTo(o.toString());
    }

    public String toString()
    {
      return name;
    }

    public String getDescription()
    {
      return description;
    }

    public String getName()
    {
      return name;
    }

    public Class getArchiverTarget()
    {
      return archiverTargetClass;
    }

      public Class getArchiverClass()
      {
          return archiverClass;
      }

    public ArchiverInfo(String pName, String pDescription, Class pArchiverClass, Class pArchiverTargetClass)
    {
      name = pName;
      description = pDescription;
      archiverClass = pArchiverClass;
      archiverTargetClass = pArchiverTargetClass;
    }
  }

  /**
   * First page: a combo of registered archiver types and a read-only description of the selected
   * one.
   */
  private class FirstPage extends BasicWizardPage
  {
    private final ArchiveWizard wizard;
    private JLabel archiverLabel;
    private JTextArea descriptionArea;
    private JComboBox archiverCombo;
    
    static void handleSelection (FirstPage page)
    {
      page.onArchiverSelected();
    }

    public void activated(WizardHost wizardHost)
    {
      wizardHost.setFinishEnabled(true);
    }

    /**
     * Reselecting the archiver already stored on the node keeps the current node; only a different
     * type replaces it.
     */
    private void onArchiverSelected()
    {
      ArchiverInfo info = (ArchiverInfo) archiverCombo.getSelectedItem();
      String archiverClassName = info.getArchiverClass().getName();
      descriptionArea.setText(info.getDescription());
      ArchiveNode node = ArchiveWizard.archiveNodeOf(wizard);
      String storedClass = ArchivePropertyGroup.ARCHIVER_CLASS.getValue(node);
      if (!storedClass.equals(archiverClassName))
        switchToArchiver(archiverClassName);
    }

    /**
     * The archiver class is stored on the new node before setNode, so it is already set when the
     * wizard takes the node. With null, a plain ArchiveNode is created and no class is stored.
     */
    private ArchiveNode switchToArchiver(String pArchiverClassName)
    {
      ArchiveNode node = ArchiveWizard.newArchiveNode(pArchiverClassName, ArchiveWizard.projectOf(wizard));
      if (pArchiverClassName != null)
        ArchivePropertyGroup.ARCHIVER_CLASS.setValue(node, pArchiverClassName, false);
      wizard.setNode(node);
      return node;
    }

    public FirstPage()
    {
      wizard = ArchiveWizard.this;
      archiverCombo = new JComboBox(ArchiveWizard.archiverInfos());
      descriptionArea = new JTextArea();
      archiverLabel = new JLabel(ArchiveStrings.getString(21));
      setLargeIcon(ArchiveWizard.largeIcon);
      setPageTitle(ArchiveStrings.getString(68));
      setInstructions(ArchiveStrings.getString(67));
      setLayout(new GridBagLayout());
      archiverLabel.setDisplayedMnemonic(ArchiveStrings.getString(22).charAt(0));
      archiverLabel.setLabelFor(archiverCombo);
      descriptionArea.setLineWrap(true);
      descriptionArea.setWrapStyleWord(true);
      // Disabled so the text can't be edited; the background and disabled text colour are copied
      // from the label colours so it reads like a label.
      descriptionArea.setEnabled(false);
      Color c = UIManager.getColor("Label.background");
      Color fg = UIManager.getColor("Label.foreground");
      descriptionArea.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue()));
      descriptionArea.setDisabledTextColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue()));
      descriptionArea.setFont(archiverLabel.getFont().deriveFont(archiverLabel.getFont().getStyle()));
      final FirstPage page = this;
      archiverCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          FirstPage.handleSelection(page);
        }
      });
      archiverCombo.setMaximumRowCount(12);
      add(
        archiverLabel,
        new GridBagConstraints(
          0,
          0,
          1,
          1,
          0.0,
          0.0,
          17,
          0,
          new Insets(8, 8, 8, 8),
          0,
          0));
      add(
        archiverCombo,
        new GridBagConstraints(
          1,
          0,
          1,
          1,
          1.0,
          0.0,
          10,
          2,
          new Insets(8, 0, 8, 8),
          0,
          0));
      add(
        new JLabel(ArchiveStrings.getString(14)),
        new GridBagConstraints(
          0,
          1,
          2,
          1,
          0.0,
          0.0,
          17,
          0,
          new Insets(0, 8, 0, 8),
          0,
          0));
      add(
        new JScrollPane(descriptionArea),
        new GridBagConstraints(
          0,
          2,
          2,
          1,
          1.0,
          1.0,
          10,
          1,
          new Insets(0, 8, 8, 8),
          0,
          0));
      // Creates the initial default node. If its stored archiver class matches a registered type,
      // that combo item is preselected; the selection fires onArchiverSelected, which finds the
      // same class stored and keeps the node.
      ArchiveNode node = switchToArchiver(null);
      ArchiverInfo i = ArchiveWizard.getArchiverInfo(node);
      if (i != null) {
        archiverCombo.setSelectedItem(i);
        descriptionArea.setText(i.getDescription());
      }
    }
  }

}

/*
 * Drives a node-property wizard that creates a JavadocNode for the active project, and keeps a
 * sorted registry of doclets that is built on first use. Two wizard actions, registered by
 * initOpenTool, are enabled only when the active project is a JBProject, and each opens a fresh
 * wizard. The first page lists the registered doclets. Picking one builds a new JavadocNode
 * carrying that doclet class; the wizard destroys the node it replaces and gives the new one a
 * name no other persistent project node uses. Finishing rechecks the page, records the chosen
 * class and attaches the node to the project.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.NodePropertyWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The wizard responsible for creating Javadoc build nodes.
 */
public class JavadocWizard extends NodePropertyWizard {
  //
  // static data
  //

  static Class docletType;
  /**
   * Cached Class for this wizard, resolved by whichever icon initializer runs first.
   */
  static Class wizardClass;
  /**
   * Registered doclets; null until loadDocletInfos first runs, and registerDoclet rejects calls
   * made before then.
   */
  private static ArrayList doclets;
  private static WizardAction menuAction;
  private static WizardAction toolAction;

  /**
   * These static fields must stay above the static block, because Java runs static initializers in
   * textual order and the block reads smallIcon and ICON_JAVADOCWIZARD_32.
   */
  private final static String actionCategory = 
      ResourceStrings.getMessage(86);
  private final static Icon smallIcon = Icons.getIcon(
      wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.javadoc.JavadocWizard")) : wizardClass, "JavadocWizard16.gif");
  public final static Icon ICON_JAVADOCWIZARD_32 = Icons.getIcon(
      wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.javadoc.JavadocWizard")) : wizardClass, "JavadocWizard.gif");
  public final static Icon ICON_JAVADOCWIZARD_LARGE = Icons.getIcon(
      wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.javadoc.JavadocWizard")) : wizardClass, "JavadocWizardLarge.gif");

  static {
    String buildAction = ResourceStrings.getMessage(32);
    String createBuild = ResourceStrings.getMessage(87);

    toolAction = new JBuilderWizardAction(
        1,
        createBuild, 
        ResourceStrings.getMessage(88).charAt(0), 
        actionCategory,
        smallIcon, 
        null, false
    ) {
      // Only narrows the base enablement: an action disabled by super.update stays disabled, and
      // an enabled one stays enabled only when the active user project is a JBProject.
      public void update(Object actionContext) {
        super.update(actionContext);
        if (isEnabled()) {
          Project project = Browser.findBrowser(actionContext).
              getActiveUserProject();
          boolean isJavaProject = project instanceof JBProject;

          setEnabled(isJavaProject);
          setConfigured(isJavaProject);
        }
      }

      // Each invocation builds a new wizard instance, so page state never carries over between
      // runs.
      protected Wizard createWizard() {
        return new JavadocWizard();
      }
    };

    // Same enablement rule as toolAction, but this action carries the 32-pixel icon instead of the
    // small one.
    menuAction = new JBuilderWizardAction(
        1,
        buildAction, 
        ResourceStrings.getMessage(33).charAt(0), 
        actionCategory,
        null, 
        ICON_JAVADOCWIZARD_32, true
    ) {
      public void update(Object actionContext) {
        super.update(actionContext);
        if (isEnabled()) {
          Project project = Browser.findBrowser(actionContext).
              getActiveUserProject();
          boolean isJavaProject = project instanceof JBProject;

          setEnabled(isJavaProject);
          setConfigured(isJavaProject);
        }
      }

      protected Wizard createWizard() {
        return new JavadocWizard();
      }
    };
  }

  /**
   * Package-level accessors that let the inner FirstPage reach the project and node through a
   * wizard reference.
   */
  static Project getProject(JavadocWizard wizard) {
    return wizard.project;
  }

  static JavadocNode getWizardNode(JavadocWizard wizard) {
    return wizard.getJavadocNode();
  }

  static DocletInfo getDocletInfo(Node node) {
    return findDocletInfo(node);
  }

  static DocletInfo[] getDocletInfos() {
    return loadDocletInfos();
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so this can be called
   * from static field initializers.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Builds the registry once. The empty list must exist before the Doclet OpenTools are
   * initialized, so that their registerDoclet calls have somewhere to add, and the sort afterwards
   * orders entries by display name through DocletInfo.compareTo. Both methods lock the class, so
   * another caller waits until the list is built and sorted. Each call returns a new array.
   */
  private static synchronized DocletInfo[] loadDocletInfos() {
    if (doclets == null) {
      doclets = new ArrayList();
      PrimeTime.initializeOpenTools("Doclet");
      Collections.sort(doclets);
    }
    return (DocletInfo[]) doclets.toArray(new DocletInfo[doclets.size()]);
  }

  /**
   * Finds the name String of a doclet.
   * @param className Class name of doclet whose name is being retrieved.
   * @return Returns name of doclet based on matching className parameter.
   * Falls back to the default Doclet class name if no doclet is registered.
   */
  public static String getDocletName(String className) {
    // findDocletInfoByName already falls back to the first registered doclet, so the else branch
    // runs only when no doclet is registered at all.
    DocletInfo docletInfo = findDocletInfoByName(className);
    String docletName;
    if (docletInfo != null) {
      docletName = docletInfo.getName();
   } else {
      docletName = (docletType == null ?
                    docletType = classForName("com.borland.jbuilder.wizard.javadoc.Doclet") :
                    docletType).getName();
    }
    return docletName;
  }

  /**
   * Finds the name String of a doclet.
   * @param node Doclet node whose name is being retrieved.
   * @return Name of doclet. Falls back to the default Doclet class name if
   * no doclet is registered.
   */
  public static String getDocletName(Node node) {
    // Same fallback as the String overload, with the class name read from the node's DOCLET_CLASS
    // property.
    DocletInfo docletInfo = findDocletInfo(node);
    String docletName;
    if (docletInfo != null) {
      docletName = docletInfo.getName();
    } else {
      docletName = (docletType == null ?
                    docletType = classForName("com.borland.jbuilder.wizard.javadoc.Doclet") :
                    docletType).getName();
    }
    return docletName;
  }

  private static DocletInfo findDocletInfo(Node node) {
    return findDocletInfoByName(NodePropertyGroup.DOCLET_CLASS.getValue(node));
  }

  /**
   * A null or empty name returns the first entry, and so does a name matching no registered class.
   * For example, with doclets sorted as A then B, an unknown name yields A. Only an empty registry
   * yields null.
   */
  private static DocletInfo findDocletInfoByName(String className) {
    DocletInfo docletInfos[] = loadDocletInfos();
    for (int count = 0; count < docletInfos.length; count++) {
      if (className == null || className.length() == 0) {
        return docletInfos[count];
      } else if (className.equals(docletInfos[count].getDocletClass().getName())) {
        return docletInfos[count];
      }
    }

    if (docletInfos.length > 0) {
      return docletInfos[0];
    } else {
      return null;
    }
  }


  /**
   * Called to register alternate doclets. Only valid while the OpenTools of
   * the "Doclet" category are being initialized by PrimeTime's
   * initializeOpenTools.
   * @param docletName Name to appear in Selection combo Box.
   * @param docletDescription Description to appear in dialog.
   * @param docletClass Your doclet class.
   */
  public static synchronized void registerDoclet(String docletName,
                                    String docletDescription,
                                    Class docletClass) {
    // Rejects registration when loadDocletInfos has not yet created the list.
    if (doclets == null)
      throw new AssertionException("Doclet type registered before request for Javadoc OpenTools");
    doclets.add(new DocletInfo(docletName, docletDescription, docletClass));
  }

  /**
   * When there is an old node, the node the wizard currently holds is destroyed before the new one
   * is prepared.
   */
  protected void changingNode(Node oldNode, Node newNode) {
    if (oldNode != null) {
      getJavadocNode().destroy();
    }

    JavadocNode node = (JavadocNode) newNode;
    node.setDocletDefaults();
    String name = node.getName();

    // Tries the plain name first, then appends " 2", " 3" and so on. A name counts as taken only
    // when some other persistent node has it, never this node itself. For example, if a saved node
    // already holds "Standard", this node becomes "Standard 2"; if the first try is free, the name
    // is left untouched.
    for (int i = 1; ; i++) {
      String newName = i == 1 ? name : name + " " + i;
      LightweightNode[] nodes = project.findNodes(newName);

      boolean nameUsed = false;
      for (int j = 0; j < nodes.length; ++j) {
        nameUsed |= nodes[j] != node && nodes[j].isPersistent();
      }
      if (!nameUsed) {
        if (i != 1) {
          node.setName(newName);
        }
        break;
      }
    }
  }

  protected ZipHelpTopic getDefaultHelpTopic() {
    return JBuilderHelp.TOPIC_WJavadocPage1;
  }

  /**
   * Only here is the node given the project as its parent.
   */
  protected void nodeWizardFinished() {
    node.setParent(project);
  }

  /**
   * Sorting and combo-box display both go through toString, which returns the name.
   */
  private static class DocletInfo implements Comparable {
    private String name;
    private String description;
    private Class docletClass;

    public int compareTo(Object obj) {
      return toString().compareTo(obj.toString());
    }

    public String toString() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    public String getName() {
      return name;
    }

    public Class getDocletClass() {
      return docletClass;
    }

    public DocletInfo(String name, String description, Class docletClass) {
      this.name = name;
      this.description = description;
      this.docletClass = docletClass;
    }
  }

  private class FirstPage // inner class
      extends BasicWizardPage {

    /**
     * Captured outer instance, passed to the static accessors getProject and getWizardNode.
     */
    private final JavadocWizard wizard = JavadocWizard.this;

    private JPanel mainPanel = new JPanel(),
        selectorPanel = new JPanel();

    private JLabel docletLabel = new JLabel();
    /**
     * The combo box holds a snapshot of the registry taken when the page is built.
     */
    private JComboBox docletCombo = new JComboBox(JavadocWizard.getDocletInfos());
    private JTextArea descriptionArea = new JTextArea();
    private WizardHost host;

    /**
     * Vetoes with an error dialog when the list is empty, nothing is selected, or the selected
     * doclet's class name is empty. Otherwise it remembers the chosen class in
     * LAST_DOCLET_SELECTION.
     */
    public void checkPage() throws VetoException {
      if (!requireCondition(docletCombo.getModel().getSize() > 0,
                            ResourceStrings.getMessage(58))) {
        throw new VetoException();
      }

      DocletInfo docletInfo = (DocletInfo) docletCombo.getSelectedItem();

      if (!requireCondition(docletInfo != null,
                            ResourceStrings.getMessage(57))) {
        throw new VetoException();
      }

      String docletClassName = docletInfo.getDocletClass().getName();

      if (!requireCondition(docletClassName != null &&
                            docletClassName.length() > 0,
                            ResourceStrings.getMessage(7))) {
        throw new VetoException();
      }

      DocletPropertyGroup.LAST_DOCLET_SELECTION.setValue(docletClassName);
    }

    /**
     * host must be set before requireCondition shows a dialog, since the dialog is parented
     * through host.getDialogParent().
     */
    public void activated(WizardHost theHost) {
      this.host = theHost;
      host.setFinishEnabled(true);
    }

    /**
     * Shows the error dialog only on failure and returns the condition, so callers veto on false.
     */
    private boolean requireCondition(boolean isOK, String message) {
      if (!isOK) {
        JOptionPane.showMessageDialog(host.getDialogParent(),
                                      message,
                                      ResourceStrings.getMessage(29),
                                      JOptionPane.ERROR_MESSAGE);
      }
      return isOK;
    }

    /**
     * Updates the description first, then builds a new node only when the selected class differs
     * from the current node's DOCLET_CLASS, so reselecting the same doclet keeps the existing
     * node.
     */
    private void applySelection() {
      DocletInfo docletInfo = (DocletInfo) docletCombo.getSelectedItem();
      String className = docletInfo.getDocletClass().getName();
      descriptionArea.setText(docletInfo.getDescription());

      JavadocNode node = getWizardNode(wizard);
      if (NodePropertyGroup.DOCLET_CLASS.getValue(node).equals(className)) {
        return;
      }
      createNode(className);
    }

    /**
     * A null className leaves DOCLET_CLASS at its default, the Doclet class name; setNode then
     * makes the new node the wizard's current one.
     */
    private JavadocNode createNode(String className) {
      JavadocNode node = new JavadocNode(getProject(wizard), null,
                                         ResourceStrings.getMessage(13));
      if (className != null) {
        NodePropertyGroup.DOCLET_CLASS.setValue(node, className, false);
      }
      wizard.setNode(node);
      return node;
    }

    public FirstPage() {
      setLargeIcon(new DeltaIcon(ICON_JAVADOCWIZARD_LARGE, 30));
      setPageTitle(ResourceStrings.getMessage(31));
      setInstructions(ResourceStrings.getMessage(30));

      docletLabel.setText(ResourceStrings.getMessage(24));
      docletLabel.setDisplayedMnemonic(ResourceStrings.getMessage(25).charAt(
          0));
      docletLabel.setLabelFor(docletCombo);

      // wizard page 1

      selectorPanel.setLayout(new GridBagLayout());
      selectorPanel.add(docletLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
      selectorPanel.add(docletCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

      descriptionArea.setLineWrap(true);
      // Japanese text wraps by character instead of at word boundaries, with a small right margin.
      if (LocaleInfo.JAPANESE) {
        descriptionArea.setWrapStyleWord(false);
        descriptionArea.setMargin(new Insets(0,0,0,4));
      } else {
        descriptionArea.setWrapStyleWord(true);
      }
      // Disabled so it cannot be edited; the label colors, rebuilt as plain Color objects, give it
      // a label's look even while disabled.
      descriptionArea.setEnabled(false);
      Color bg = UIManager.getColor("Label.background");
      Color fg = UIManager.getColor("Label.foreground");
      descriptionArea.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
      descriptionArea.setDisabledTextColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue()));
      descriptionArea.setFont(docletLabel.getFont().deriveFont(docletLabel.getFont().getStyle()));

      // Every combo action, including a user pick, reruns applySelection.
      docletCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          applySelection();
        }
      });

      mainPanel.setLayout(new GridBagLayout());
      mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

      mainPanel.add(selectorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(new JLabel(ResourceStrings.getMessage(4)), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
      mainPanel.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

      setLayout(new BorderLayout());
      add(mainPanel, BorderLayout.CENTER);

      // Creates the initial node with the default doclet class and selects the matching registry
      // entry, or the first entry if none matches. If that selection fires an action event,
      // applySelection replaces the node only when its doclet class differs.
      DocletInfo docletInfo = getDocletInfo(createNode((String) null));
      if (docletInfo != null) {
        docletCombo.setSelectedItem(docletInfo);
        descriptionArea.setText(docletInfo.getDescription());
      } else {
        descriptionArea.setText("");
      }
    }
  }

  private JavadocNode getJavadocNode() {
    return (JavadocNode) node;
  }

  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(toolAction);
    WizardManager.registerWizardAction(menuAction);
  }

  private FirstPage firstPage;

  /**
   * Runs the first page's checks before the base finish, so a veto there stops finishing.
   */
  public WizardPage finish(WizardPage wizardPage, WizardHost wizardHost) throws
      VetoException {
    if (firstPage != null) {
      firstPage.checkPage();
    }
    return super.finish(wizardPage, wizardHost);
  }


  private WizardPropertyPage[] propertyPages;

  /**
   * Returns no page unless the Pro feature flag is on and a project is set; in that case firstPage
   * stays null and finish skips its check.
   */
  protected WizardPage getInitialPage() {
    if (JBuilderInfo.isProEnabled() && project != null) {
      firstPage = new FirstPage();
      return firstPage;
    }
    return null;
  }

  private static final String lookupKey = ResourceStrings.getMessage(8);

  private WizardPage[] wizardPages2;

  public JavadocWizard() {
    setWizardTitle(ResourceStrings.getMessage(89));
  }

}

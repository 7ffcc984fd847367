/*
 * A wizard page on which the user picks the class to test and then chooses its methods in a tree.
 * A pick from the browse dialog fills the class name field, loads that class from the project's
 * package model into the method tree, and passes the wizard a test class name built from the
 * class's simple name. The constructor only creates the label, field, button and layout objects;
 * `initialize` arranges them and creates the tree on the first activation, so that activation must
 * come before the page is used. `checkPage` vetoes leaving the page while the name is empty or
 * does not resolve to a class, and `getSelectedMethods` reads back the methods the user ticked.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TestCaseWizardPage1 extends BasicWizardPage
  implements DocumentListener, TreeSelectionListener {

  /**
   * Cached class used as the anchor for loading the page icon; it is filled in by `classForName`
   * the first time `initialize` runs and reused after that.
   */
  static java.lang.Class wizardClass;

  /**
   * Wraps the checked `ClassNotFoundException` in an unchecked `NoClassDefFoundError`, so the
   * lookup can sit inside an expression such as the icon call in `initialize`.
   */
  static java.lang.Class classForName(String name)  {
    try  {
      return java.lang.Class.forName(name);
    }

    catch (ClassNotFoundException e)  {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  JTextField classnameField;
  JButton browseButton;
  /**
   * Set only after `initialize` and the first tree load both succeed, so `activated` builds the
   * layout at most once.
   */
  boolean initialized;
  JLabel classLabel;
  JScrollPane treeScroll;
  TestCaseMethodTree methodTree;
  JLabel methodLabel;
  GridBagLayout layout;
  TestCaseWizard wizard;
  String selectedName;
  JotClass selectedClass;
  WizardHost host;
  JBProject project;
  private JList classList;
  private boolean pageEnabled = true;
  private DefaultListModel listModel = new DefaultListModel();


  /**
   * Reacts only when the browse button is the source; the listener that calls this is registered
   * in `initialize`.
   */
  void onBrowseAction(ActionEvent e)  {
    if (e.getSource() == browseButton)  {
      browseClass();
    }
  }

  /**
   * Opens the class browser on the active user project, starting from the text already in the
   * field. A null or empty result, as on cancel, leaves the field, the tree and the wizard
   * untouched. On a pick such as "a.b.Foo", the field gets the full name, the tree is reloaded,
   * and the wizard receives a resource prefix followed by "Foo".
   */
  public void browseClass()  {
    Browser b =  Browser.getActiveBrowser();
    JBProject p = (JBProject) b.getActiveUserProject();
    String cur = classnameField.getText();
    String pick = PackageBrowserTree.browseClass(
      p, this, ResourceStrings.getString(137), cur
    );
    if (pick != null && pick.length() > 0)  {
      classnameField.setText(pick);
      loadClassIntoTree(pick);
      wizard.updateClassname(ResourceStrings.getString(124)
                            + simpleNameOf(pick));
    }
  }

  /**
   * The result follows the tree's selection order and has one entry per selected node, so an empty
   * selection yields an empty array. Every selected node must be a `MethodTreeNode`, otherwise the
   * cast throws.
   */
  public JotMethod[] getSelectedMethods(JotClass cls)  {
    ArrayList ar = new ArrayList();
    ArrayList nodes = methodTree.getSelectedNodes();
    MethodTreeNode node = null;
    JotMethod methods[] = new JotMethod[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)  {
      node = (MethodTreeNode) nodes.get(i);
      methods[i] = node.getMethod();
    }
    return methods;
  }

  public void valueChanged(TreeSelectionEvent e)  {
  }

  /**
   * Looks the name up with argument 2 first and falls back to argument 0 only when that finds
   * nothing; a null result is still handed to the tree.
   */
  private void loadClassIntoTree(String name)  {
    JotPackages pkgs = project.getComponents().getPackages();
    JotClass jclass = null;
    jclass = pkgs.getClass(name, 2);
    if (jclass == null)
      jclass = pkgs.getClass(name, 0);
    methodTree.setClass(jclass);
  }

  private void onDocumentChanged()  {
  }

  public void changedUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void removeUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void insertUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void deactivated()  {
  }

  /**
   * The checks run in order: an empty name shows an error and vetoes before any lookup. A
   * non-empty name is resolved through the active browser's project rather than the `project`
   * field, and the cast assumes that project is a `JBProject`.
   */
  public void checkPage() throws VetoException  {
    if (getClassname().length() == 0) {
      javax.swing.JOptionPane.showMessageDialog(null, ResourceStrings.getString(138), ResourceStrings.getString(130), javax.swing.JOptionPane.ERROR_MESSAGE);
      throw new VetoException();

    }
    Browser activeBrowser = Browser.getActiveBrowser();
    Project activeProject = activeBrowser.getActiveProject();
    JBProject jbp = (JBProject)activeProject;
    JotPackages jotPackages = jbp.getJotPackages();
    JotClass classes = jotPackages.getClass(getClassname(), 0);
    if (classes == null)  {
      javax.swing.JOptionPane.showMessageDialog(null, ResourceStrings.getString(135), ResourceStrings.getString(131), javax.swing.JOptionPane.ERROR_MESSAGE);
      throw new VetoException();
    }
  }

  /**
   * On the first activation this builds the layout and fills the tree from whatever text the field
   * already holds, which `setClassname` may have set beforehand. If either step throws, the trace
   * is printed and `initialized` stays false, so the next activation tries again. Finish is
   * enabled on every activation.
   */
  public void activated(WizardHost host)  {
    if (!initialized)  {
      try  {
        this.initialize();
        loadClassIntoTree(classnameField.getText());
        initialized = true;
      }
      catch (Exception ex)  {
        ex.printStackTrace();
      }
    }
    super.activated(host);
    host.setFinishEnabled(true);
  }

  /**
   * Normalises the name before searching: "a/b/Foo.java" becomes "a.b.Foo", which gives package
   * "a.b" and file name "Foo.java". That file name is compared case-insensitively with the display
   * names of the package's nodes; the result is null when none matches.
   */
  private Node findClassNode(JBProject project, String className)  {
    className = stripJavaExtension(className);
    className = className.replace('/', '.');
    String packageName = packageOf(className);
    String fileName = simpleNameOf(className) + ".java";
    Node pkgNodes[] = project.getPackageNodes(packageName, 1);
    for (int i = 0; i < pkgNodes.length; i++)  {
      if (pkgNodes[i].getDisplayName().equalsIgnoreCase(fileName))
        return pkgNodes[i];
    }
    return null;
  }

  public String getClassname()  {
    return classnameField.getText();
  }

  public void setClassname(String name)  {
    classnameField.setText(name);
  }

  /**
   * "a.b.Foo" gives "a.b"; a name with no dot gives the empty string.
   */
  private String packageOf(String className)  {
    int x;
    if ((x = className.lastIndexOf(".")) != -1)
      return className.substring(0, x);
    else return "";
  }

  /**
   * "a.b.Foo" gives "Foo"; a name with no dot is returned unchanged.
   */
  private String simpleNameOf(String className)  {
    int x;
    if ((x = className.lastIndexOf(".")) != -1)
      return className.substring(x + 1);
    else return className;
  }

  private String stripJavaExtension(String fileName)  {
    // The comparison runs on an upper-cased copy, so both ".java" and ".JAVA" are removed;
    // "Foo.java" becomes "Foo".
    String uc = fileName.toUpperCase();
    if (uc.lastIndexOf(".JAVA") == uc.length() - 5)  {
      return fileName.substring(0, fileName.length() - 5);
    }
    return fileName;
  }

  /**
   * Relies on the constructor having created the labels, field, button and layout; only the tree
   * and its scroll pane are created here.
   */
  private void initialize() throws Exception  {
    methodTree = new TestCaseMethodTree();
    methodTree.addTreeSelectionListener(this);
    methodTree.setShowsRootHandles(true);
    treeScroll = new JScrollPane(methodTree);
    // A zero preferred size means the scroll pane's room comes from its grid weights rather than
    // from the tree's contents.
    treeScroll.setPreferredSize(new Dimension(0, 0));

    setPageTitle(ResourceStrings.getString(99));
    setInstructions(ResourceStrings.getString(60));
    setLargeIcon(Icons.getIcon(wizardClass != null ? wizardClass : (wizardClass = classForName("com.borland.jbuilder.wizard.unittest.TestCaseWizardPage1")), "images/TestCaseLarge.gif"));


    classLabel.setText(ResourceStrings.getString(105));
    classLabel.setDisplayedMnemonic(ResourceStrings.getString(
      106
    ).charAt(0));
    methodLabel.setText(ResourceStrings.getString(18));
    methodLabel.setLabelFor(methodTree);
    methodLabel.setDisplayedMnemonic(ResourceStrings.getString(
      19
    ).charAt(0));
    methodLabel.addMouseListener(new java.awt.event.MouseAdapter()  {
      public void mousePressed(MouseEvent e)  {
        // a double click toggles between the two page styles
        if (e.getClickCount() == 2)  {
          setPageStyle((getPageStyle() == 0) ? 1 : 0);
        }
      }
    });
    // Grid, with anchor 17 = WEST, 10 = CENTER and fill 0 = NONE, 1 = BOTH, 2 = HORIZONTAL. Row 0
    // holds the class label, the field across columns 1–2 and the browse button in column 3. Row 1
    // holds the method label; row 2 holds the tree across all four columns, and its 1.0 weights
    // give it the extra space.
    this.setLayout(layout);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        onBrowseAction(e);
      }
    });
    this.add(
      classLabel,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(0, 0, 1, 4),
        0,
        0
      )
    );
    this.add(
      methodLabel,
      new GridBagConstraints(
        0,
        1,
        2,
        1,
        0.0,
        0.0,
        17,
        2,
        new Insets(0, 0, 1, 0),
        0,
        0
      )
    );
    this.add(
      treeScroll,
      new GridBagConstraints(
        0,
        2,
        4,
        1,
        1.0,
        1.0,
        10,
        1,
        new Insets(0, 0, 0, 0),
        0,
        0
      )
    );
    this.add(
      browseButton,
      new GridBagConstraints(
        3,
        0,
        1,
        1,
        0.0,
        0.0,
        10,
        0,
        new Insets(0, 4, 0, 0),
        0,
        0
      )
    );
    this.add(
      classnameField,
      new GridBagConstraints(
        1,
        0,
        2,
        1,
        1.0,
        0.0,
        17,
        2,
        new Insets(0, 0, 0, 0),
        0,
        0
      )
    );
  }

  /**
   * Creates the components that `initialize` later arranges. Casting `project` to `JBProject`
   * throws if another kind of project is passed.
   */
  public TestCaseWizardPage1(
    Project project,
    WizardHost host,
    TestCaseWizard wizard
  )  {
    super();
    this.selectedClass = null;
    classList = new javax.swing.JList(listModel);
    layout = new GridBagLayout();
    methodLabel = new JLabel();
    classLabel = new JLabel();
    initialized = false;
    browseButton = new JButton();
    classnameField = new JTextField();
    this.project = (JBProject) project;
    this.host = host;
    this.wizard = wizard;
  }
}

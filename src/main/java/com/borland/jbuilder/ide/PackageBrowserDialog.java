package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Modal dialog for picking a class (or, when packages may be chosen, a package) from a
 * PackageBrowserTree. The name can also be typed: the tree follows the typed name. The result is
 * the dotted name, a chosen package ending in ".*", or null when the dialog was cancelled.
 */
public class PackageBrowserDialog extends DefaultDialog {

  private PackageBrowserTree tree;
  private boolean showPackages;
  private JTextField nameField = new JTextField();
  private String result;
  /**
   * Set while the tree or the field updates the other, so the other's listener does not feed the
   * change back.
   */
  private boolean selecting;

  public static String showClassBrowserDialog(Component parent, String title,
                                              PackageBrowserTree tree) {
    return showClassBrowserDialog(parent, title, tree, false);
  }

  public static String showClassBrowserDialog(Component parent, String title,
                                              PackageBrowserTree tree,
                                              boolean showPackages) {
    PackageBrowserDialog dialog = new PackageBrowserDialog(parent, title, tree, showPackages);
    // The dialog is modal, so this blocks until OK, Cancel or a double click hides it; closing it
    // any other way leaves result null.
    dialog.setVisible(true);
    String result = dialog.result;
    dialog.dispose();
    return result;
  }

  private PackageBrowserDialog(Component parent, String title, PackageBrowserTree tree,
                               boolean showPackages) {
    super(parent, title, true);
    this.tree = tree;
    this.showPackages = showPackages;

    ButtonStrip buttons = new ButtonStrip();
    final JButton okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    final JButton helpButton = buttons.createHelpButton(true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        accept();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel clears the result, so the caller gets null.
        result = null;
        setVisible(false);
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JBuilderHelp.TOPIC_DPackageBrowser.show(helpButton);
      }
    });
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    // The field starts with the tree's current selection.
    nameField.setText(tree.getSelectedPath(showPackages));
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // Ignored while follow() moves the selection, so the text being typed is not overwritten.
        if (!selecting) {
          selecting = true;
          nameField.setText(PackageBrowserDialog.this.tree.getSelectedPath(PackageBrowserDialog.this.showPackages));
          selecting = false;
        }
      }
    });
    nameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        follow();
      }
      public void removeUpdate(DocumentEvent e) {
        follow();
      }
      // Attribute changes leave the text as it is, so the tree need not follow.
      public void changedUpdate(DocumentEvent e) {
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // a double click on a class (or a package when packages count) chooses it
        if (e.getClickCount() == 2 && isChoice(PackageBrowserDialog.this.tree.getSelectedNode()))
          accept();
      }
    });

    JLabel nameLabel = new JLabel(ResourceStrings.getString(7));
    nameLabel.setLabelFor(nameField);
    JPanel namePanel = new JPanel(new BorderLayout(4, 0));
    namePanel.add(nameLabel, BorderLayout.WEST);
    namePanel.add(nameField, BorderLayout.CENTER);

    JScrollPane scroll = new JScrollPane(tree);
    scroll.setPreferredSize(new Dimension(350, 400));

    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    panel.add(scroll, BorderLayout.CENTER);
    panel.add(namePanel, BorderLayout.SOUTH);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  /** Selects in the tree as much of the typed name as it holds. */
  private void follow() {
    if (selecting)
      return;
    selecting = true;
    String name = nameField.getText().trim();
    // A trailing ".*" is dropped before the lookup: "java.util.*" looks up "java.util".
    if (name.endsWith(".*"))
      name = name.substring(0, name.length() - 2);
    TreePath path = tree.getNearestPath(name);
    // The parent is expanded so the match shows; a path with no parent is expanded itself.
    tree.expandPath(path.getParentPath() != null ? path.getParentPath() : path);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
    selecting = false;
  }

  private boolean isChoice(Node node) {
    return node instanceof JavaFileNode || node instanceof ClassFileNode
        || (showPackages && node instanceof PackageNode);
  }

  /** Takes the typed name when it is a legal name, as the result. */
  private void accept() {
    String name = nameField.getText().trim();
    // Only when the field still shows the selected package's own name; any other typed text is
    // checked as a class name below.
    if (!showPackages && tree.getSelectedNode() instanceof PackageNode
        && name.equals(tree.getSelectedPath(false))) {
      // a package is no choice here: open it instead
      tree.expandPath(tree.getSelectionPath());
      return;
    }
    // With packages allowed, "java.util.*" is checked as "java.util" but returned with its ".*".
    String check = showPackages && name.endsWith(".*") ? name.substring(0, name.length() - 2) : name;
    // An illegal name shows an error and keeps the dialog open with the text as typed.
    if (!JotNames.isValidClassName(check)) {
      JOptionPane.showMessageDialog(this, ResourceStrings.getString(42), getTitle(),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    result = name;
    setVisible(false);
  }
}

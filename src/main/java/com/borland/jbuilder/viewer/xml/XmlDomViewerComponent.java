package com.borland.jbuilder.viewer.xml;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel that shows the DOM tree of one XML document: elements with their attributes, text,
 * CDATA, comments and processing instructions. showDom wraps it in a 600 by 600 dialog.
 */
public class XmlDomViewerComponent extends JPanel {

  public static void showDom(Component parent, String url, String title) {
    XmlDomViewerComponent panel = new XmlDomViewerComponent(url);
    final DefaultDialog dialogRef = new DefaultDialog(parent, title, true);
    ButtonStrip buttonStrip = new ButtonStrip();
    JButton ok = buttonStrip.createOkButton(true);
    dialogRef.setAutoCenter(true);
    dialogRef.setDefaultButton(ok);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialogRef.setVisible(false);
        dialogRef.dispose();
      }
    });
    dialogRef.getContentPane().setLayout(new BorderLayout());
    dialogRef.getContentPane().add(panel, BorderLayout.CENTER);
    buttonStrip.setBorder(new EmptyBorder(0, 3, 3, 3));
    dialogRef.getContentPane().add(buttonStrip, BorderLayout.SOUTH);
    dialogRef.setSize(600, 600);
    dialogRef.setVisible(true);
  }

  private JTree tree = new JTree(new DefaultMutableTreeNode());

  /**
   * Parses the document at url; a document that can't be read shows the error as its only node.
   */
  public XmlDomViewerComponent(String url) {
    setLayout(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    DefaultMutableTreeNode root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // With namespaces on, labels still use getNodeName, the qualified name such as
      // "xsl:template".
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().parse(url);
      // The root is labelled with the url itself.
      root = new DefaultMutableTreeNode(url);
      addChildren(root, document);
    }
    catch (Exception ex) {
      // Any failure, in reading or in parsing, leaves a tree with the exception text as its single
      // node.
      root = new DefaultMutableTreeNode(ex.toString());
    }
    tree.setModel(new javax.swing.tree.DefaultTreeModel(root));
    // Expands at most the first 200 rows. The row count grows as rows open, so children of rows
    // just shown are expanded too, up to that limit.
    for (int row = 0; row < tree.getRowCount() && row < 200; row++)
      tree.expandRow(row);
  }

  private void addChildren(DefaultMutableTreeNode parent, Node node) {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      String label = null;
      switch (child.getNodeType()) {
        case Node.ELEMENT_NODE:
          // The label is the start tag with its attributes in the order the attribute map gives,
          // e.g. <a href="x">.
          StringBuffer text = new StringBuffer("<").append(child.getNodeName());
          NamedNodeMap attributes = child.getAttributes();
          for (int a = 0; a < attributes.getLength(); a++) {
            Node attribute = attributes.item(a);
            text.append(' ').append(attribute.getNodeName()).append("=\"")
                .append(attribute.getNodeValue()).append('"');
          }
          label = text.append('>').toString();
          break;
        case Node.TEXT_NODE:
          // Whitespace-only text, such as indentation between elements, gets no node, and other
          // text is shown trimmed.
          String value = child.getNodeValue().trim();
          if (value.length() > 0)
            label = value;
          break;
        case Node.CDATA_SECTION_NODE:
          label = "<![CDATA[" + child.getNodeValue() + "]]>";
          break;
        case Node.COMMENT_NODE:
          label = "<!--" + child.getNodeValue() + "-->";
          break;
        case Node.PROCESSING_INSTRUCTION_NODE:
          label = "<?" + child.getNodeName() + " " + child.getNodeValue() + "?>";
          break;
      }
      // Only element nodes recurse, and attributes appear in the element's label rather than as
      // children. Node types not listed above are left out together with everything under them.
      if (label != null) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(label);
        parent.add(treeNode);
        if (child.getNodeType() == Node.ELEMENT_NODE)
          addChildren(treeNode, child);
      }
    }
  }
}

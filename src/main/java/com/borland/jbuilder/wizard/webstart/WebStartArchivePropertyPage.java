/*
 * An archive property page that adds a web-application row and keeps the archive inside the chosen
 * application's root directory. selectedContext tracks the combo selection. When the user switches
 * context, the archive URL is moved to the same relative path under the new root. setArchiveUrl
 * and validateDialog reject any URL outside the selected root and report a formatted error.
 * readProperties restores the selection from the node's association property, and writeProperties
 * stores it back, with the default context stored as null.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.archive.ArchivePropertyPage;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.jbuilder.wizard.webapp.WebAppPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * Archive property page that also sets the web application association
 * for a Web Start archive.
 */
public class WebStartArchivePropertyPage extends ArchivePropertyPage {

  WebAppComboBox contextCombo;
  JLabel contextLabel = new JLabel();

  /**
   * Mirrors the combo selection. It can be null after readProperties finds no matching
   * association, until setArchiveUrl resolves it.
   */
  private ContextDescriptor selectedContext;

  /**
   * Only SELECTED events matter; deselection is ignored.
   */
  void onContextChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED && this.archiveUrl != null) {
      //save the relative path of the current archive under the current context
      String relativePath = selectedContext.getRootDir().getRelativePath(archiveUrl);
      //update the selected context
      selectedContext = (ContextDescriptor)e.getItem();
      //set the archiveurl to the appropriate base of the new context
      setArchiveUrl(selectedContext.getRootDir().getRelativeUrl(relativePath));
    } else if (e.getStateChange() == ItemEvent.SELECTED) {
      // With no archive chosen yet, only the selection is recorded.
      selectedContext = (ContextDescriptor)e.getItem();
    }
  }

  private void layoutContextRow() throws Exception {

    // The label sits in column 0 and the combo spans columns 1-2 of the inherited grid, on a fixed
    // row.
    final int contextRow = 11;

    // Set up the label
    contextLabel.setDisplayedMnemonic(
      WebStartStrings.getString(48).charAt(0));
    contextLabel.setLabelFor(contextCombo);
    contextLabel.setText(WebStartStrings.getString(47));

    this.add(contextLabel, new GridBagConstraints(0, contextRow, 1, 1, 0.0,
                                                  0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 8, 4, 8), 0, 0));
    this.add(contextCombo, new GridBagConstraints(1, contextRow, 2, 1, 1.0,
                                                  0.0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 4, 8), 0, 0));

  }

  /**
   * Checks that the archive url is set and lies under the selected context.
   * @param url Url
   * @return boolean
   */
  private boolean isArchiveInContext(Url url) {
    if(url == null) {
      // A null URL is reported with the "cannot be left blank" message rather than the containment
      // message.
      reportValidationError(null, WebStartStrings.getString(41));
      return false;
    }
    if (selectedContext.getRootDir().isChild(url)) {
      return true;
    } else {
      // Fills {0} with the archive's file path and {1} with the context name.
      String message = Strings.format(WebStartStrings.getString(3), url.getFile(), selectedContext.getContextName());
      reportValidationError(null, message);
      return false;
    }
  }

  public boolean validateDialog() {
    // The dialog is accepted only when the current archive URL is set and lies under the selected
    // context's root.
    return isArchiveInContext(archiveUrl);
  }

  /**
   * Override superclass - also set the web app association for this archive.
   */
  public void writeProperties() {
    super.writeProperties();
    // The default context is written as null, meaning no association. When the node is read back,
    // no combo name equals null, so selectedContext stays null and setArchiveUrl resolves it.
    WebAppPropertyGroup.ASSOCIATION.setValue(node, (selectedContext.isDefaultContext() ? null : selectedContext.getContextName()));
  }

  public void readProperties() {
    // Cleared first so that a context from an earlier read cannot survive when the node has no
    // matching association.
    selectedContext = null;
    String wAssoc = WebAppPropertyGroup.ASSOCIATION.getValue(node);
    // The loop does not break, so if two names matched, the last one would win. The combo is
    // selected before selectedContext is assigned.
    for(int i = 0; i < contextCombo.getItemCount(); i++) {
      ContextDescriptor c = (ContextDescriptor)contextCombo.getItemAt(i);
      if(c.getContextName().equals(wAssoc)) {
        contextCombo.setSelectedIndex(i);
        selectedContext = c;
      }
    }
    super.readProperties();
  }

  /**
   * Ensure that the archive url chosen is under the current context.
   * @param url Url
   */
  public void setArchiveUrl(Url url) {
    // Resolution order when no context is known: first the context matching the URL, selected in
    // the combo to keep them in step, and otherwise the combo's current selection.
    if(selectedContext == null) {
      selectedContext = WebContextNode.matchContext(node.getProject(), url);
      if(selectedContext == null) {
        selectedContext = (ContextDescriptor)contextCombo.getModel().getSelectedItem();
      } else {
        contextCombo.setSelectedItem(selectedContext);
      }
    }
    // A URL outside the selected root is not applied; the error has already been reported by
    // isArchiveInContext.
    if(isArchiveInContext(url)) {
      super.setArchiveUrl(url);
    }

  }

  public String getInstructions() {
    return
        WebStartStrings.getString(56)
        +
        WebStartStrings.getString(57);
  }

  public String getTitle() {
    return WebStartStrings.getString(40);
  }

  public WebStartArchivePropertyPage(Node node) {
    super(node);

    // Order matters: the combo is created, laid out, filled, and its initial selection recorded
    // before the listener is attached, so loading the contexts never reaches onContextChanged.
    contextCombo = new WebAppComboBox();
    try {
      layoutContextRow();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    contextCombo.loadContexts((JBProject)node.getProject());
    this.selectedContext = (ContextDescriptor)contextCombo.getModel().getSelectedItem();

    contextCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onContextChanged(e);
      }
    });

  }
}

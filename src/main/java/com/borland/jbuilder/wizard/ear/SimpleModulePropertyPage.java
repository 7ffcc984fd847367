package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base property page for choosing the archive nodes of the project and the
 * external files to include in an EAR.
 */
public abstract class SimpleModulePropertyPage
   extends EarWizardPropertyPage
   implements ListSelectionListener
{
   /**
    * Sets the enabled attribute of the remove button. It will be enabled
    * if any of the items in the {@link #fileList} are selected.
    */
   private void updateRemoveButton()
   {
      removeButton.setEnabled(fileList.getSelectedIndices().length > 0);
   }

   /**
    * Removes any selected items in the file list.
    */
   void removeSelected(ActionEvent e)
   {
      int[] selected = fileList.getSelectedIndices();
      // Selection is cleared before removal, so listeners do not see selections that point at rows
      // that are being deleted.
      fileList.clearSelection();
      // Removes from the highest selected index down. Removing a lower index first would shift the
      // later ones, so the wrong items would be deleted. This relies on getSelectedIndices
      // returning ascending order.
      for (int i = 1; i <= selected.length; i++)
      {
         ((DefaultListModel)fileList.getModel()).remove
            (selected[selected.length-i]);
      }
      refresh();
   }

   /**
    * Determines if the given <code>Url</code> corresponds to a file which is
    * "owned" by the given archive nodes and illustrates that fact by displaying
    * a message to the user. If, the file is <B>not</B> controlled by any of
    * the nodes, the method returns <code>false</code>.
    *
    * @param nodes The archive nodes of the project
    * @param url The target file's <code>Url</code>
    * @return <code>true</code> if the file is controlled by any of the given
    *  nodes
    */
   private boolean warnIfControlled(ArchivingProjectNode[] nodes, Url url)
   {
      for (int i=0; i < nodes.length; i++)
      {
         // Only an exact Url match counts as controlled; a file reached by a different path form
         // is not caught here.
         if (nodes[i].getArchiveUrl().equals(url))
         {
            JOptionPane.showMessageDialog(this,
               Strings.format(EarWizardStrings.getString(60),
                              url.getFile(), nodes[i].getDisplayName()),
               EarWizardStrings.getString(10),
               JOptionPane.ERROR_MESSAGE);
            return true;
         }
      }
      return false;
   }

   /**
    * Examines the file pointed to by the given <code>Url</code> to determine
    * if it has an module descriptor (i.e., ejb-jar.xml or
    * application-client.xml), and tells the user if it does not.
    *
    * @param url The target <code>Url</code>
    * @return <code>true</code> if we can find the requisite entry in the
    *  given file. <CODE>false</CODE>, otherwise.
    */
   private boolean hasRequiredDescriptor(Url url)
   {
      // The "]/" prefix turns the archive Url into a Url of an entry inside the archive, so the
      // descriptor is looked up within the file itself.
      Url descUrl = url.getRelativeUrl("]/" + getRequiredDDPath());
      if (VFS.exists(descUrl))
      {
         return true;
      }
      else
      {
         JOptionPane.showMessageDialog(this,
            Strings.format(EarWizardStrings.getString(63),
                           url.getFile(), getRequiredDDPath()),
            EarWizardStrings.getString(10),
            JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }

   /**
    * Adds Archive modules, possibly picked from the file system, to the list
    * of selected external archives.
    */
   void addFiles(ActionEvent e)
   {
      UrlChooser urlDialog = new UrlChooser(this);

      urlDialog.setMultiSelectionEnabled(true);
      urlDialog.addUrlFilter(new UrlFilter()
      {
         public String getDescription()
         {
            return SimpleModulePropertyPage.this.getFileDescription();
         }

         public boolean accept(Url url)
         {
            return url.getFileExtension().
                equalsIgnoreCase(SimpleModulePropertyPage.this.getFileExtension());
         }
      });
      urlDialog.setTitle(getFileDialogTitle());
      urlDialog.setVisible(true);
      // getUrls is read after dispose; a cancelled dialog leaves urls null and nothing is added.
      urlDialog.dispose();
      Url[] urls = urlDialog.getUrls();
      if (urls != null)
      {
         DefaultListModel model = (DefaultListModel) fileList.getModel();
         ArchivingProjectNode[] ajnodes = getArchiveNodes(node.getProject());
         for (int i = 0; i < urls.length; i++)
         {
            // A file is skipped when it lacks the descriptor, is already in the list, or belongs
            // to a project archive node. Each rejection shows its own dialog, except for
            // duplicates, which are dropped silently.
            if (hasRequiredDescriptor(urls[i]))
            {
               ModuleFileNode file = newExternalFile(urls[i]);
               // The duplicate check runs before warnIfControlled, so an already listed file never
               // triggers the ownership dialog.
               if (!model.contains(file) &&
                   !warnIfControlled(ajnodes, urls[i]))
               {
                  model.addElement(file);
               }
            }
         }
      }
      refresh();
   }

   /**
    * Creates the UIA on this page.
    */
   private void buildUi() throws Exception
   {
      setLayout(pageLayout);
      filePanel.setLayout(fileLayout);
      // The mnemonic is the first character of a table entry, so that entry must not be empty.
      addButton.setMnemonic(EarWizardStrings.getString(1).charAt(0));
      addButton.setText(EarWizardStrings.getString(0));
      addButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            addFiles(e);
         }
      });
      removeButton.setMnemonic(EarWizardStrings.getString(91).charAt(0));
      removeButton.setText(EarWizardStrings.getString(90));
      removeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            removeSelected(e);
         }
      });
      modulePanel.setLayout(moduleLayout);
      moduleTree.setRootVisible(false);
      moduleTree.setShowsRootHandles(false);
      // A non-null tooltip registers the list with the tooltip manager; the overridden
      // getToolTipText then supplies the actual per-row text.
      fileList.setToolTipText(" ");

      this.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

      tabbedPane.add(modulePanel,  getNodeTabTitle());
      moduleScroll.setPreferredSize(new Dimension(100, 100));
      modulePanel.add(moduleScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
      moduleScroll.getViewport().add(moduleTree, null);
      tabbedPane.add(filePanel, getFileTabTitle());
      fileScroll.setPreferredSize(new Dimension(100, 100));
      filePanel.add(fileScroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
      filePanel.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
      filePanel.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
      fileScroll.getViewport().add(fileList, null);
   }

   /**
    * Called after the file list changes; currently does nothing.
    */
   private void refresh()
   {
   }

   /**
    * Called by writeProperties to store the external files in the given
    * module.
    */
   private void storeExternalFiles()
   {
      DefaultListModel model = (DefaultListModel)fileList.getModel();
      ModuleFileNode[] files = new ModuleFileNode[model.getSize()];
      model.copyInto(files);
      setExternalFiles(node, files);
   }

   /**
    * Called by the writeProperties method to save the final results of
    * archive selettion.
    */
   private void storeArchiveSelection()
   {
      // The tree children are assumed to line up one-to-one, in order, with
      // getArchiveNodes(project). If the project's nodes changed since loadArchiveNodes built the
      // tree from getArchiveNodes(node), the checks land on the wrong nodes, or getChildAt throws.
      DefaultMutableTreeNode root =
         (DefaultMutableTreeNode)moduleTree.getModel().getRoot();
      ArchivingProjectNode[] ajnodes = getArchiveNodes(node.getProject());
      for (int i=0; i < ajnodes.length; i++)
      {
         CheckTreeNode ctn = (CheckTreeNode)root.getChildAt(i);
         ajnodes[i].setSelected(ctn.isChecked());
      }
      setArchiveNodes(node, ajnodes);
   }

   /**
    * Called by readProperties to initialize the list of files included in the
    * destination archive.
    */
   private void loadExternalFiles()
   {
      DefaultListModel model= new DefaultListModel();
      ModuleFileNode[] files = getExternalFiles(node);
      for (int i=0; i < files.length; i++)
      {
         model.addElement(files[i]);
      }
      fileList.setModel(model);
   }

   /**
    * Counts the number of nodes checked in the module tree.
    *
    * @return The count of checked nodes in the tree.
    */
   private int countCheckedNodes()
   {
      int retVal = 0;
      DefaultMutableTreeNode root =
            (DefaultMutableTreeNode)moduleTree.getModel().getRoot();
      for (int i=0; i < root.getChildCount(); ++i)
      {
         CheckTreeNode ctn = (CheckTreeNode)root.getChildAt(i);
         if (ctn.isChecked())
         {
            ++retVal;
         }
      }
      return retVal;
   }

   /**
    * Called by readProperties to load the archive nodes into tree displayed
    * by the UIA.
    */
   private void loadArchiveNodes()
   {
      // A new model replaces the old one, so calling this again does not duplicate rows.
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      ArchivingProjectNode[] ajnodes = getArchiveNodes(node);
      for (int i=0; i < ajnodes.length; i++)
      {
         CheckTreeNode ctn =
            new CheckTreeNode(ajnodes[i].getDisplayName(),
                              true, ajnodes[i].isSelected());
         root.add(ctn);
      }
      moduleTree.setModel(new DefaultTreeModel(root));
   }

   /**
    * Creates the proper type of <code>ModuleFileNode</code> to represent
    * file of a particular type according to the concrete node type.
    *
    * @param url The new file <code>Url</code>
    * @return A ModuleFile for the specified <code>Url</code>
    */
   protected abstract ModuleFileNode newExternalFile(Url url);

   /**
    * Returns the path to the descriptor which must be present to allow
    * a file to be included in the EAR.
    *
    * @return The relative URL of the deplyoyment descriptor which must be
    *  present to allow the file to be added...
    */
   protected abstract String getRequiredDDPath();

   /**
    * Returns the title which should be shown on file dialogs.
    *
    * @return The title of file dialogs providing the user with the ability
    *  to choose external files.
    */
   protected abstract String getFileDialogTitle();

   /**
    * A short description of a file, for use in file filters.
    *
    * @return The description of the file type handled by this page.
    */
   protected abstract String getFileDescription();

   /**
    * The file extension identifying the type of file handled by this page.
    * It is used to filter the list of files displayed when the user chooses
    * a file to add to the module.
    *
    * @return The File extension String for this kind of archive.
    */
   protected abstract String getFileExtension();

   /**
    * Returns the generic title of the tab panel used to hold file information.
    *
    * @return Title of the tab panel used to list files.
    */
   protected abstract String getFileTabTitle();

   /**
    * Returns the generic title of the tab panel used to hold module
    * information.
    *
    * @return Title of the tab panel used to list modules.
    */
   protected abstract String getNodeTabTitle();

   /**
    * Assigns the specified external files to the module represented by a node.
    *
    * @param node The node of the module.
    * @param files The external files belonging to the module.
    */
   protected abstract void setExternalFiles(EarGrpFileNode node,
                                            ModuleFileNode[] files);

   /**
    * Sets the selected archive nodes for a module.
    *
    * @param node The EarGrpFileNode of the EAR
    * @param selectedNodes The selected nodes
    */
   protected abstract void setArchiveNodes(EarGrpFileNode node, 
                                           ArchivingProjectNode[] selectedNodes);

   /**
    * Retrieves the external files assigned to a module.
    *
    * @param node The node of the module.
    * @return The external files assigned to the module.
    */
   protected abstract ModuleFileNode[] getExternalFiles(EarGrpFileNode node);

   /**
    * Gets the archive nodes of a module with their selection state.
    *
    * @param node The node of the module.
    * @return The archive nodes.
    */
   protected abstract ArchivingProjectNode[] getArchiveNodes(EarGrpFileNode node);

   /**
    * Gets the archive nodes in a project.
    *
    * @param project The project.
    * @return The archive nodes.
    */
   protected abstract ArchivingProjectNode[] getArchiveNodes(Project project);

   /**
    * Updates the enabled state of the "Remove" button in reponse to changes
    * in the selected list of external files.
    *
    * @param e Not used.
    */
   public void valueChanged(ListSelectionEvent e)
   {
      updateRemoveButton();
   }

   /**
    * Writes values out to the module node.
    */
   public void writeProperties()
   {
      // Archive selection is stored before the external files; both are stored before the
      // descriptors are updated from the node.
      storeArchiveSelection();
      storeExternalFiles();

      // Descriptors are updated only when this page is shown in the property dialog, not in the
      // wizard.
      if (!isWizardPage())
         EarWizard.updateDescriptors(node, Browser.findBrowser(this), false);
   }

   /**
    * Loads values from the module node into the UIA.
    */
   public void readProperties()
   {
      loadArchiveNodes();
      loadExternalFiles();
   }

   //------------------
   // Constructors
   //------------------

   /**
    * Creates a <code>SimpleModulePropertyPage</code> with the specified
    * node as the source node for property values.
    *
    * @param node The node the property values will be stored in.
    */
   public SimpleModulePropertyPage(EarGrpFileNode node)
   {
      super();
      tabbedPane = new JTabbedPane();
      filePanel = new JPanel();
      // The tooltip shows the clipped path of the file under the mouse
      fileList = new JList()
      {
         public String getToolTipText(MouseEvent e)
         {
            int index = locationToIndex(e.getPoint());
            // locationToIndex returns -1 for an empty list and the nearest row otherwise, so the
            // index is range-checked before the element is read.
            if (index >= 0 && index < getModel().getSize())
            {
               int width = (int) getSize().getWidth();
               return ClipPath.clipMenuItemPath(
                  ((ModuleFileNode) getModel().getElementAt(index)).getUrl().getFile(), width);
            }
            return null;
         }
      };
      fileScroll = new JScrollPane();
      fileLayout = new GridBagLayout();
      addButton = new JButton();
      removeButton = new JButton();
      modulePanel = new JPanel();
      moduleLayout = new GridBagLayout();
      moduleScroll = new JScrollPane();
      moduleTree = new CheckTree();
      this.node = node;
      try
      {
         buildUi();
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
      // The listener is attached after buildUi, so the remove button's state only follows
      // selections made from here on.
      fileList.getSelectionModel().addListSelectionListener(this);
      CheckTreeCellEditor cte =
         (CheckTreeCellEditor)this.moduleTree.getCellEditor();
      // Clicking anywhere on a row toggles its check, not only the box.
      cte.setOnlyBoxSelects(false);
   }

   CheckTree moduleTree;
   JScrollPane moduleScroll;


   GridBagLayout moduleLayout;
   JPanel modulePanel;
   JButton removeButton;
   JButton addButton;
   GridBagLayout fileLayout;
   JScrollPane fileScroll;
   JList fileList;
   JPanel filePanel;
   JTabbedPane tabbedPane;
   GridBagLayout pageLayout = new GridBagLayout();
   
   protected EarGrpFileNode node;
}

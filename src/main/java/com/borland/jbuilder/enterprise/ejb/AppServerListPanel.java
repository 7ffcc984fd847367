/*
 * Shows the manager's app server list in an editable list dialog, showing each entry by its full
 * name, allowing removal only of custom servers and editing only of servers that support a
 * Java-runnable EJB container. Each add, edit or confirmed removal ends in syncAppServers, which
 * pushes the panel's list back into AppServerManager and marks the panel dirty. modifiedFlags runs
 * parallel to the list and records which entries had their properties dialog accepted.
 * promptForAppServer builds the panel, shows it modally, records whether OK closed it and asks the
 * manager to save when anything changed.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

public class AppServerListPanel
   extends ListPanel
   implements ListCellRenderer
{
   protected DefaultListCellRenderer defaultListCellRenderer = new DefaultListCellRenderer();
   private boolean closedWithOk = false;
   /**
    * One flag per list position, kept aligned with the manager's list so syncAppServers can remap
    * it by object identity after adds and removals.
    */
   private boolean[] modifiedFlags;
   /**
    * Set by every syncAppServers call and read by promptForAppServer to decide whether to call
    * AppServerManager.save.
    */
   private boolean dirty = false;

   protected String getElementName(Object element) {
      return ((AppServer)element).getFullName();
   }

   /**
    * Reuses one shared DefaultListCellRenderer, passing the element's full name instead of the
    * AppServer object so the cell shows that text.
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      defaultListCellRenderer.getListCellRendererComponent(list,getElementName(value),index,isSelected,cellHasFocus);
      return defaultListCellRenderer;
   }

   public boolean isClosedWithOk() {
      return closedWithOk;
   }

   public AppServer getSelectedAppServer() {
      return (AppServer)getSelectedListElement();
   }

   /**
    * Returns false for servers not in the list and for positions past the flag array, which can
    * happen between a list change and the next sync.
    */
   public boolean isAppServerModified(AppServer appServer) {
      boolean result = false;
      int index = getList().indexOf(appServer);
      if (index != -1 && index < modifiedFlags.length)
         result = modifiedFlags[index];
      return result;
   }

   protected boolean canMoveDown(int index, int selectionLength) {
      return false;
   }

   protected boolean canMoveUp(int index,int selectionLength) {
      return false;
   }

   /**
    * The selection is read after the base edit and restored after reloading, because reloadList
    * replaces the list and would otherwise lose it.
    */
   public void editSelectedListElement() {
      super.editSelectedListElement();
      Object selectedElement = getSelectedListElement();
      reloadList();
      syncAppServers();
      selectValue(selectedElement);
   }

   public void removeSelectedListElements() {
      Object[] selectedElements  = getSelectedListElements();
      String message;
      if (selectedElements.length == 1) {
         message = Strings.format(ResourceMessages.getMessage(41), getElementName(selectedElements[0]));
      }
      else {
         message = ResourceMessages.getMessage(42);
      }

      if (JOptionPane.showConfirmDialog(DefaultDialog.findFrame(this), message, ResourceMessages.getMessage(43), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         super.removeSelectedListElements();
         syncAppServers();
      }
   }

   public void addListElement() {
      super.addListElement();
      syncAppServers();
   }

   protected boolean canRemove(int index) {
      boolean result = false;

      /* Can only remove custom AppServers */
      AppServer element = (AppServer)getList().get(index);
      if (element instanceof CustomAppServer)
         result = super.canRemove(index);

      return result;
   }

   /**
    * Returns null when the properties dialog is cancelled and the element itself when accepted.
    * The list is reloaded from the manager before the flag is set, so the index is looked up in
    * the fresh list.
    */
   protected Object editElement(Object element) {
      boolean canceled = false;

      if (AppServerPropertiesPanel.showProperties((AppServer)element, Browser.getActiveBrowser())) {
         reloadList();
         // If we can still find the element being edited, then update its modified flag.
         int index = getList().indexOf(element);
         if (index != -1 && index < modifiedFlags.length)
            modifiedFlags[index] = true;
      }
      else {
         canceled = true;
      }
      selectValue(element);
      return canceled ? null : element;
   }

   protected Object promptForElement() {
      CustomAppServer element = new CustomAppServer();
      // A new element gets its modified flag only if it is found in the reloaded list.
      return editElement(element);
   }

   /**
    * Flags move by identity: a server at manager position i that now sits at panel position j
    * gives its flag to j. For example, removing the entry at position 1 of three moves flag 2 to
    * position 1. Servers no longer in the panel list have cleanup called.
    */
   private void syncAppServers() {
      ArrayList elements = getList();
      ArrayList deliveredElements = AppServerManager.getAppServers();
      boolean[] newModifiedFlags = new boolean[elements.size()];
      int count = deliveredElements.size();
      AppServer deliveredAppServer;
      int newIndex;
      for (int i=0; i<count; i++) {
         deliveredAppServer = (AppServer)deliveredElements.get(i);
         newIndex = elements.indexOf(deliveredAppServer);
         if ( newIndex != -1) {
            newModifiedFlags[newIndex] = modifiedFlags[i];
         }
         else {
            deliveredAppServer.cleanup();
         }
      }

      modifiedFlags = newModifiedFlags;
      // The panel's own list object is handed to the manager, so later panel changes are shared
      // with it until the next reload.
      AppServerManager.setAppServers(getList());
      dirty = true;
   }

   private void reloadList() {
      setList(AppServerManager.getAppServers());
   }

   /**
    * Editing is allowed only for servers that support a Java-runnable EJB container.
    */
   protected boolean canEdit(int index) {
      Object element = getList().get(index);
      return ((AppServer)element).supportsJavaRunnableEjbContainer();
   }

   public AppServerListPanel(String selectedAppServer) {
      super(ResourceMessages.getMessage(102),ResourceMessages.getMessage(61),ResourceMessages.getMessage(39));
      setList(AppServerManager.getAppServers());
      setMoveButtonsVisible(false);
      selectValue(AppServerManager.getAppServer(selectedAppServer));
      // Sized after setList so it matches the list loaded from the manager; every flag starts
      // false.
      modifiedFlags = new boolean[getList().size()];
   }

   public static AppServerListPanel promptForAppServer(Frame parentFrame, String selectedAppServer) {
      AppServerListPanel panel = new AppServerListPanel(selectedAppServer);
      if (DefaultDialog.showModalDialog(parentFrame,ResourceMessages.getMessage(118),panel,null)) {
         panel.closedWithOk = true;
      }
      // Runs whether the dialog closed with OK or not, because changes were already pushed to the
      // manager during editing.
      if (panel.dirty)
         AppServerManager.save();

      return panel;
   }
}

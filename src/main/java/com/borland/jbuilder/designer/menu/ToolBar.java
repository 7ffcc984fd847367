/*
 * Defines the menu designer's toolbar actions as shared static UpdateActions and builds a toolbar
 * from them. Each action's update first lets the base class decide whether it is enabled, and only
 * if it still is, narrows that using the editor's current selection and read-only state, sometimes
 * also changing the action's text. actionPerformed forwards to the matching MenuDesignerCommands
 * method on the event source. The editor given to update is cast to MenuDesignerUI and, in most
 * actions, to MenuDesignerCommands as well, so it must be both.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

public class ToolBar {
  ActionToolBar toolBar;

  public static UpdateAction ACTION_InsertRadioItem = new JBuilderUpdateAction(0,
           ResourceStrings.getString(33),
          ResourceStrings.getString(32).charAt(0),
          ResourceStrings.getString(34),
          MenuDesignerIcons.ICON_TOGGLE_RADIO) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          // items without a menu node count as popup menus
          boolean isPopupMenu = (item != null && item.getMenuNode() != null) ? (item.getPopup() != null) : true;
          boolean isSeperatorItem = (item instanceof EditMenuItemSeperator);
          // Radio items go only under a node flagged radioAllowed, and the isPopupMenu test
          // short-circuits first, so getMenuNode() is non-null when it is reached. For example, a
          // plain item in a submenu whose node allows radio, in a writable designer, enables the
          // action.
          setEnabled((item != null) && !isPopupMenu && !isSeperatorItem && !item.isToplevel() &&
                     !((MenuDesignerUI)editor).isReadOnly() && item.getMenuNode().isRadioAllowed());
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).insertRadioItem();
      }
  };

  public static UpdateAction ACTION_ToggleCheck = new JBuilderUpdateAction(0,
          ResourceStrings.getString(4),
          ResourceStrings.getString(3).charAt(0),
          ResourceStrings.getString(5),
          MenuDesignerIcons.ICON_TOGGLE_CHECKABLE) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          boolean isBlankItem = (item==null) ? false : item.isBlank();
          boolean isPopupMenu = (item==null) ? true : (item.getPopup() != null);
          boolean isSeperatorItem = (item instanceof EditMenuItemSeperator);
          // A check mark needs a real, non-blank item that is not a popup, a separator or a
          // top-level menu, in a writable designer.
          setEnabled((item != null) && !isPopupMenu && !isBlankItem && !isSeperatorItem && !item.isToplevel() &&
                     !((MenuDesignerCommands)editor).isReadOnly());
          // The long text switches between two resource strings according to the selected item's
          // isChecked flag.
          setLongText((item != null && item.isChecked) ? ResourceStrings.getString(68) : ResourceStrings.getString(36));
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).toggleCheck();
      }
  };

  public static UpdateAction ACTION_ToggleEnable = new JBuilderUpdateAction(0,
          ResourceStrings.getString(10),
          ResourceStrings.getString(9).charAt(0),
          ResourceStrings.getString(11),
          MenuDesignerIcons.ICON_TOGGLE_ENABLE) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          boolean isBlankItem = (item==null) ? false : item.isBlank();
          boolean isSeperatorItem = (item instanceof EditMenuItemSeperator);
          // Only blank, separator and top-level items are excluded, so check and radio items and
          // items with popups can have their enabled state toggled too.
          boolean enable = (item != null && !isBlankItem && !isSeperatorItem && !item.isToplevel() && !((MenuDesignerCommands) editor).isReadOnly());
          setEnabled(enable);
          if (enable) {
            boolean disabled = item.isDisabled;
            // The short text follows the item's isDisabled flag, and it is only updated while the
            // action is enabled, so a disabled action keeps its last text.
            setShortText((disabled) ? ResourceStrings.getString(46) : ResourceStrings.getString(43));
          }
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).toggleEnable();
      }
  };

  public static UpdateAction ACTION_DeleteItem = new JBuilderUpdateAction(0,
          ResourceStrings.getString(6),
          ResourceStrings.getString(7).charAt(0),
          ResourceStrings.getString(8),
          MenuDesignerIcons.ICON_DELETE_ITEM) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          // Whether an item can be deleted is left to the item itself, through isDeletable.
          setEnabled((item != null) && item.isDeletable(item) && !((MenuDesignerCommands)editor).isReadOnly());
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).deleteItem();
      }
  };

  public static UpdateAction ACTION_AddPopup = new JBuilderUpdateAction(0,
          ResourceStrings.getString(18),
          ResourceStrings.getString(17).charAt(0),
          ResourceStrings.getString(19),
          MenuDesignerIcons.ICON_INSERT_NESTED) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          boolean isBlankItem = (item==null) ? false : item.isBlank();
          boolean isPopupMenu = (item==null) ? false : (item.getPopup() != null);
          boolean isCheckItem = (item != null && item.isChecked);
          boolean isRadioItem = (item != null && item.isRadio);
          boolean isSeperatorItem = (item instanceof EditMenuItemSeperator);
          // Nested submenus cannot be added to check or radio items, separators, top-level items
          // or items that already have a popup.
          setEnabled((item != null) && !isPopupMenu && !isSeperatorItem && !item.isToplevel() && !isCheckItem && !isRadioItem && !((MenuDesignerCommands)editor).isReadOnly());
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).addPopup();
      }
  };

  public static UpdateAction ACTION_InsertSeperator = new JBuilderUpdateAction(0,
          ResourceStrings.getString(21),
          ResourceStrings.getString(20).charAt(0),
          ResourceStrings.getString(22),
          MenuDesignerIcons.ICON_INSERT_SEPARATOR) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem item = col.selection;
          // A separator can be inserted for any selection that is not top-level, including other
          // separators and blank items.
          setEnabled((item != null) && !item.isToplevel() && !((MenuDesignerCommands)editor).isReadOnly());
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).insertSeperator();
      }
  };

  public static UpdateAction ACTION_InsertItem = new JBuilderUpdateAction(0, ResourceStrings.getString(13),
          ResourceStrings.getString(14).charAt(0), ResourceStrings.getString(12),
          MenuDesignerIcons.ICON_INSERT_MENU) {
      public void update(Object editor) {
        super.update(editor);
        if (this.isEnabled()) {
          MenuDesignerUI col = (MenuDesignerUI)editor;
          EditMenuItem selectedItem = col.selection;
          boolean isReadOnly = ((MenuDesignerCommands)editor).isReadOnly();
          boolean isToplevel = (selectedItem==null) ? false : (selectedItem.isToplevel());
          // Inserting stays enabled even with no selection; only read-only mode disables it. The
          // short text uses the top-level wording when a top-level item is selected.
          setEnabled(!isReadOnly);
          setShortText((!isReadOnly && isToplevel) ? ResourceStrings.getString(15):ResourceStrings.getString(16));
        }
      }
      public void actionPerformed(ActionEvent ev) {
        ((MenuDesignerCommands)ev.getSource()).insertItem();
      }
  };

  /**
   * Each toolbar builds its own action group, but over the same static action objects, so those
   * actions are shared by every toolbar.
   */
  ToolBar(MenuDesignerCommands editor, String resId) {
    ActionGroup ag = createActionGroup();
    toolBar = new ActionToolBar(editor,ag);
    toolBar.setBorder(BorderFactory.createEtchedBorder());
  }

  static ActionGroup createActionGroup() {
      ActionGroup actions = new ActionGroup();
      actions.add(ACTION_InsertItem);
      actions.add(ACTION_InsertSeperator);
      actions.add(ACTION_AddPopup);
      actions.add(ACTION_DeleteItem);
      actions.add(ACTION_ToggleEnable);
      actions.add(ACTION_ToggleCheck);
      actions.add(ACTION_InsertRadioItem);
      return actions;
  }
}

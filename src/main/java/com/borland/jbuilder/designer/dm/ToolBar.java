/*
 * Defines the column designer's toolbar actions as shared static UpdateAction objects, each
 * working on a DmDataSetView. In every action, update first runs the base check and, only if that
 * leaves it enabled, narrows enablement from the view's state; actionPerformed casts the event
 * source to the view and calls one of its methods. The constructor builds the shared ActionGroup
 * on first use and wraps it in an ActionToolBar for the given view, so every toolbar shares the
 * same action objects.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

public class ToolBar {

  static ActionGroup actionGroup;
  ActionToolBar toolBar;

  /**
   * Only ACTION_InsertColumn gets an inline initializer; the other eight are assigned in the
   * static block below, so all are set once the class is loaded.
   */
  public static UpdateAction ACTION_Properties, ACTION_Dynamic, ACTION_Persist,
      ACTION_Grid,
      ACTION_Restructure, ACTION_MoveDown, ACTION_MoveUp, ACTION_DeleteColumn,
      ACTION_InsertColumn =
      new JBuilderUpdateAction(0,
                               ResourceStrings.getText(24),
                               ResourceStrings.getText(22).charAt(0),
                               ResourceStrings.getText(23),
                               ColumnDesignerIcons.ICON_INSERT) {
        public void update(Object component) {
          super.update(component);
          if (isEnabled()) {
            // Insert needs a root node in the view; the other actions depend on the grid instead.
            setEnabled(((DmDataSetView) component).rootNode != null);
          }
        }

        public void actionPerformed(ActionEvent e) {
          ((DmDataSetView) e.getSource()).insertItem();
        }
      };
  static {
    ACTION_DeleteColumn = new JBuilderUpdateAction(
        0, ResourceStrings.getText(8),
        ResourceStrings.getText(9).charAt(0), ResourceStrings.getText(10),
        ColumnDesignerIcons.ICON_DELETE) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          // Delete, Grid and Properties share the rule of at least one grid row.
          setEnabled(((DmDataSetView) component).gridModel.getRowCount() > 0);
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).deleteItem();
      }
    };
    ACTION_MoveUp = new JBuilderUpdateAction(0,
                                             ResourceStrings.getText(30),
                                             ResourceStrings.getText(31).charAt(0),
                                             ResourceStrings.getText(32),
                                             ColumnDesignerIcons.
                                             ICON_MOVE_UP) {
      public void update(Object component) {
        super.update(component);

        if (isEnabled()) {
          DmDataSetView gridView = (DmDataSetView) component;
          // Enabled only when a row after the first is selected; a selected row of 0 or -1 (no
          // selection) disables it.
          setEnabled(gridView.table.getSelectedRow() > 0);
        }

      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).moveUp();
      }
    };

    ACTION_MoveDown = new JBuilderUpdateAction(0,
                                               ResourceStrings.getText(27),
                                               ResourceStrings.getText(28).charAt(0),
                                               ResourceStrings.getText(29),
                                               ColumnDesignerIcons.
                                               ICON_MOVE_DOWN) {

      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {

          DmDataSetView gridView = (DmDataSetView) component;
          int rowCount = gridView.gridModel.getRowCount();
          int index = gridView.table.getSelectedRow();
          // With 3 rows, selection 2 is the last row and disables the action; selection -1 leaves
          // it enabled, since only the last index is excluded.
          setEnabled((rowCount > 0) && (index != rowCount - 1));
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).moveDown();
      }
    };
    ACTION_Restructure = new JBuilderUpdateAction(
        0, ResourceStrings.getText(45),
        ResourceStrings.getText(46).charAt(0),
        ResourceStrings.getText(47),
        ColumnDesignerIcons.ICON_RESTRUCTURE) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          // Restructure, Persist and Dynamic each defer wholly to a view predicate for their
          // enablement.
          setEnabled(((DmDataSetView) component).needsRestructure());
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).restructure(true);
      }
    };
    ACTION_Grid = new JBuilderUpdateAction(0,
                                           ResourceStrings.getText(17),
                                           ResourceStrings.getText(18).charAt(0),
                                           ResourceStrings.getText(19),
                                           ColumnDesignerIcons.
                                           ICON_CHOOSE_PROPS_TO_DISPLAY) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          setEnabled(((DmDataSetView) component).gridModel.getRowCount() > 0);
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).chooseColumns();
      }
    };
    ACTION_Persist = new JBuilderUpdateAction(0,
                                              ResourceStrings.getText(36),
                                              ResourceStrings.getText(37).charAt(0),
                                              ResourceStrings.getText(38),
                                              ColumnDesignerIcons.
                                              ICON_PERSIST_ALL_METADATA) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          setEnabled(((DmDataSetView) component).canPersistMetaData());
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).persistMetaData();
      }
    };
    ACTION_Dynamic = new JBuilderUpdateAction(0,
                                              ResourceStrings.getText(11),
                                              ResourceStrings.getText(12).charAt(0),
                                              ResourceStrings.getText(13),
                                              ColumnDesignerIcons.
                                              ICON_MAKE_METADATA_DYNAMIC) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          setEnabled(((DmDataSetView) component).canMakeDynamicMetaData());
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).makeDynamicMetaData();
      }
    };
    ACTION_Properties = new JBuilderUpdateAction(
        0, ResourceStrings.getText(40),
        ResourceStrings.getText(41).charAt(0),
        ResourceStrings.getText(42),
        ColumnDesignerIcons.ICON_CREATE_ROW_ITERATOR) {
      public void update(Object component) {
        super.update(component);
        if (isEnabled()) {
          // Uses the row iterator icon and calls the view's showRowIterator once the grid has at
          // least one row.
          setEnabled(((DmDataSetView) component).gridModel.getRowCount() > 0);
        }
      }

      public void actionPerformed(ActionEvent e) {
        ((DmDataSetView) e.getSource()).showRowIterator();
      }
    };
  }

  ToolBar(DmDataSetView gridView) {
    // Built lazily by the first toolbar; later toolbars reuse the same group and the same nine
    // actions.
    if (actionGroup == null) {
      actionGroup = new ActionGroup();
      actionGroup.add(ACTION_InsertColumn);
      actionGroup.add(ACTION_DeleteColumn);
      actionGroup.add(ACTION_MoveUp);
      actionGroup.add(ACTION_MoveDown);
      actionGroup.add(ACTION_Restructure);
      actionGroup.add(ACTION_Grid);
      actionGroup.add(ACTION_Persist);
      actionGroup.add(ACTION_Dynamic);
      actionGroup.add(ACTION_Properties);
    }

    // Binds the toolbar to this view, which is why each action can cast its component and event
    // source to DmDataSetView.
    toolBar = new ActionToolBar(gridView, actionGroup);
    toolBar.setBorder(BorderFactory.createEtchedBorder());
  }
};

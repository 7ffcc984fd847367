/*
 * Builds the inspector's right-click menu. Every action lives in one static ActionGroup, filled
 * once in the static initializer. Each openMenu call wraps that group in a new ActionPopupMenu
 * bound to an InspectorContext holding the clicked state, the table and the view. The actions'
 * update and state methods cast their target to that context and derive enabled state, label or
 * check mark from it. Because the same action objects serve every popup, they keep nothing between
 * menus except what the latest update wrote.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtEventState;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.editors.SubcomponentChoiceEditor;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClass;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

// Here we define the popup menu for the inspector.

public class InspectorContextMenu {
  /**
   * Shared by every popup, so the menu order is the order of the add calls in the static
   * initializer.
   */
  static final ActionGroup menuActions = new ActionGroup();
  ActionPopupMenu popup;
  InspectorView view;


   /**
    * The coordinates are relative to the inspector view, not to the scrolled table.
    */
   public void showPopup(int x, int y) {
    popup.show(view, x, y);
  }


  /**
   * Makes a fresh popup for this click and subtracts the table's scroll offset. A click at table y
   * 300 with the viewport scrolled to y 250 opens the menu at y 50. The table's parent must be a
   * JViewport, or the cast fails.
   */
  static void openMenu(Container propertyPanel, int x, int y, CmtPropertyState ps,
                       KeyPressHandler emptyPropertyTable, InspectorView inspectorView) {
    InspectorContextMenu contextMenu = new InspectorContextMenu(ps, emptyPropertyTable, inspectorView);
    Point point = ((JViewport) emptyPropertyTable.getParent()).getViewPosition();
    contextMenu.showPopup(x - point.x, y - point.y);

  }


  InspectorContextMenu(CmtPropertyState propertyState, KeyPressHandler emptyPropertyTable,
                       InspectorView inspectorView) {
    view = inspectorView;
    // The InspectorContext built here is the target that update, getState and setState later
    // receive.
    popup = new ActionPopupMenu(new InspectorContext(inspectorView, emptyPropertyTable, propertyState),
                                menuActions);
  }

  /**
   * The three exposure actions are checked when their state id equals the view's display level:
   * regular is 0, expert is 1 and hidden is 2.
   */
  public static final AbstractAction ACTION_HiddenExposure;
  public static final AbstractAction ACTION_ExpertExposure;
  public static final AbstractAction ACTION_RegularExposure;
  public static final ActionGroup GROUP_ExposureLevel;

  public static final AbstractAction ACTION_ExposeAsVariable;
  public static final AbstractAction ACTION_ClearSetting;
  public static final AbstractAction ACTION_ResourceThis;

  static {
    // the StateAction implements the getState() method, which is true when equal to getStateId();

    // the property exposure level menu interactions call to the viewer's state.
    ACTION_RegularExposure = new ExposureStateAction(ResStrings.getString(8)) {
      public int getStateId(){return 0;}
    };

    ACTION_ExpertExposure = new ExposureStateAction(ResStrings.getString(4)) {
      public int getStateId(){return 1;}
    };

    ACTION_HiddenExposure = new ExposureStateAction(ResStrings.getString(5)) {
      public int getStateId(){return 2;}
    };

    // Resets the clicked state through the table. The label differs for event states and property
    // states, and the action is enabled from the flag computed in the base update.
    ACTION_ClearSetting = new InspectorContextAction() {
      public void update(Object target) {
        super.update(target);

        // enableClearSetting is only true if property is 'modified'
        if (context.state instanceof CmtEventState) {
          setShortText(ResStrings.getString(0));
        }
        else {
          setShortText(ResStrings.getString(1));
        }
        setEnabled(enableClearSetting);
      }

      public void actionPerformed(ActionEvent e) {
        // Relies on the context field written by the most recent update call on this shared
        // action.
        context.grid.resetState(context.state);
      }
    };

    ACTION_ExposeAsVariable = new InspectorContextAction(ResStrings.getString(3)) {
      public void update(Object target) {
        super.update(target);        

        setEnabled(enableExpose);
      }
      public void actionPerformed(ActionEvent e) {
        // Takes the context from the event source instead of the cached field, so it acts on the
        // context that fired the action.
        InspectorContext sourceContext = (InspectorContext) e.getSource();
        sourceContext.grid.addPropertyAssignment(sourceContext.state);
      }
    };

    ACTION_ResourceThis = new InspectorContextAction(ResStrings.getString(13)) {
      public void update(Object target) {
        super.update(target);

        // Enabled only in the pro edition, for a non-event JbPropertyState that already has a
        // setting and whose type name is exactly java.lang.String. Any failed check leaves it
        // disabled.
        boolean enable = false;
        if (JBuilderInfo.isProEnabled()) {
          if (! (context.state instanceof CmtEventState)) {
            if (context.state instanceof JbPropertyState) {

              JbPropertyState sJbPropState = (JbPropertyState) context.state;
              if (sJbPropState.getPropertySetting() != null) {

                String    sPropertyFullName = sJbPropState.getProperty().getType().getName();
                if (sPropertyFullName.equals("java.lang.String")) {    // String properties only
                  enable = true;
                }
              }
            }
          }
        }

        setEnabled(enable);
      }

      public void actionPerformed(ActionEvent e) {

        // Uses the cached context, and does nothing unless the state is a JbPropertyState.
        CmtPropertyState sState = context.state;
        if (sState instanceof JbPropertyState) {
          ((JbPropertyState) sState).doResource();
        }

      }
    };


    // The mnemonic is the first character of its localized string, so that string must not be
    // empty.
    GROUP_ExposureLevel = new ActionGroup(ResStrings.getString(6),
                                          ResStrings.getString(7).charAt(0), true);

    // Menu order: resource, clear, exposure-level group, then expose as variable.
    menuActions.add(ACTION_ResourceThis);
    menuActions.add(ACTION_ClearSetting);

    GROUP_ExposureLevel.add(ACTION_RegularExposure);
    GROUP_ExposureLevel.add(ACTION_ExpertExposure);
    GROUP_ExposureLevel.add(ACTION_HiddenExposure);
    menuActions.add(GROUP_ExposureLevel);

    menuActions.add(ACTION_ExposeAsVariable);
  }


  // The enableEtc fields are cache'd policy information so that
  // implementors don't have to recompute.
  static abstract class InspectorContextAction extends UpdateAction {
    protected boolean enableExpose;
    protected boolean enableClearSetting;
    // This is just a convenience, target cast-downs are error prone.
    protected InspectorContext context;

    public InspectorContextAction() {super();}
    public InspectorContextAction(String shortText) {super(shortText);}
    public InspectorContextAction(String shortText, char mnemonic, String longText) {
      super(shortText,mnemonic,longText);
    }

    /**
     * Caches the target as context and computes both flags. Clear is enabled for a non-default
     * event, or for a property with a setting. Expose requires a JbPropertyState with a non-null
     * value and a non-primitive type, and excludes a subcomponent choice that already has a
     * setting.
     */
    public void update(Object target) {
      InspectorContext icTarget = (InspectorContext) target;
      context = icTarget;

      // Reset first, because the same action objects serve every popup; otherwise flags from an
      // earlier property would carry over.
      enableClearSetting = false;
      enableExpose = false;
      CmtPropertyState state = context.state;
      if (state instanceof CmtEventState) {
        if (!((CmtEventState) state).isDefault()) {
          enableClearSetting = true;
        }
      } else {
        if (state.getPropertySetting() != null) {
          enableClearSetting = true;
        }
        if (state.getValue() != null) {
          // Any exception from the property lookups is swallowed, and enableExpose is then left
          // false.
          try {
            if (state instanceof JbPropertyState) {
              CmtProperty p = state.getProperty();
              JotClass c = p.getType();
              if (c.isPrimitive())
                enableExpose = false;
              else {
                // The editor type plus an existing setting marks the value as a subcomponent.
                if (p.getEditor() instanceof SubcomponentChoiceEditor &&
                    enableClearSetting)  // if not null we know its a component
                {
                    enableExpose =false;  // don't want to expose subcomponent this way
                  } else
                    enableExpose = true;
                }
            } else {
              enableExpose = false;   // only jbPropertyState support this.
            }
          } catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Maps one display level to a checked menu entry. The level itself is stored in InspectorView.
   */
  abstract static class ExposureStateAction extends StateAction {
    abstract int getStateId();

    public void setState(Object state, boolean b) {
      InspectorContext inspectorContext = (InspectorContext) state;
      InspectorView v = inspectorContext.view;
      if (b) {
        // The level is static in InspectorView, so it changes every view. setTarget with the
        // current target then rebuilds the models, which capture the level only when they are
        // created.
        v.setPropertyDisplayLevel(getStateId());
        v.setTarget(v.target);     // refresh
      }
    }

    public boolean getState(Object target) {
      InspectorContext inspectorContext = (InspectorContext) target;
      KeyPressHandler p2 = inspectorContext.grid;
      InspectorView v = inspectorContext.view;
      // With the default level of 1, the expert entry starts checked.
      return v.getPropertyDisplayLevel() == getStateId();
    }

    ExposureStateAction(String s) {super(s);    }
  }

}

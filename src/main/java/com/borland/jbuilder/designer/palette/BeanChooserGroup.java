/*
 * Supplies the popup actions for a StickyButton. Entry 0 opens the class browser, and each later
 * entry reselects one class from the button's recentBeans list. The action array is rebuilt on
 * every getActions call, so the count always equals recentBeans size plus one.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;

import javax.swing.Action;

class BeanChooserGroup extends ActionGroup {
  private final StickyButton owner;

  public int getActionCount() {
    return owner.recentBeans.size() + 1;
  }

  public Action[] getActions() {
    Action[] actions = new Action[owner.recentBeans.size() + 1];
    for (int i = 0; i < actions.length; i++) {
      class ItemState extends StateAction {
        private final BeanChooserGroup owner;
        int itemIndex;

        public void setState(Object actionTarget, boolean state) {
          // Only a change to the selected state does anything; deselection is ignored.
          if (! state)
            return;
          try {
            if (itemIndex == 0)
              owner.owner.browseForClass();
            else {
              owner.owner.palette.pointerButton.setSelected(false);
              // Item indexes are shifted by one because entry 0 is the browse action; item 3 picks
              // recentBeans element 2.
              String className = (String) owner.owner.recentBeans.elementAt(itemIndex - 1);
              owner.owner.setButtonName(className);
              owner.owner.setSelected(true);
            }
          }
          catch (Exception e) {
          }
        }

        public boolean getState(Object actionTarget) {
          // Reports false for every item, so no entry is shown as the current state.
          return false;
        }

        public ItemState(final BeanChooserGroup owner, final int itemIndex) {
          this.owner = owner;
          this.itemIndex = itemIndex;
          if (itemIndex == 0)
            setShortText(PaletteStrings.getString(59));
          else
            setShortText( (String) owner.owner.recentBeans.elementAt(itemIndex - 1));
        }
      };

      actions[i] = new ItemState(this, i);
    }
    return actions;
  }

  BeanChooserGroup(final StickyButton button, String name, char mnemonic) {
    super(name, mnemonic);
    this.owner = button;
  }
}

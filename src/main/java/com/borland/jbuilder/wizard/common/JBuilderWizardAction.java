package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.wizard.WizardAction;

import javax.swing.Icon;

/**
 * Wraps a <code>WizardAction</code> with access to wizard action id.
 */
public abstract class JBuilderWizardAction extends WizardAction {

    /** ID of this action, passed to JBuilderInfo for verification */
    private int actionId = 0;


    /**
     * Updates the action and verifies it against its action id.
     *
     * @param selectedNodes the object the action is requested against
     */
    public void update(Object selectedNodes) {
        // Verification runs after the base update, so it sees the state update leaves behind.
        super.update(selectedNodes);
        // Every constructor replaces the field's initial 0 with its id argument. The 0 stands only
        // until the super constructor returns.
        JBuilderInfo.actionVerify(this, actionId);
    }


    /**
     * Creates a wizard action with all basic attributes defined and returns
     *
     * @param id  the action id of the action
     * @param name  the name of the action
     * @param mnemonic  The mnemonic representing the action
     * @param category  The category this action falls into.
     */
    public JBuilderWizardAction(int id, String name, char mnemonic,
            String category) {
        // The id can only be stored after super(), because Java requires the super call first.
        // Every overload follows this order.
        super(name, mnemonic, category);
        this.actionId = id;
    }

    /**
     * Creates a wizard action with all basic attributes defined and returns
     *
     * @param id  the action id of the action
     * @param name  the name of the action
     * @param mnemonic  The mnemonic representing the action
     * @param category  The category this action falls into.
     * @param icon  The icon representing the action
     */
    public JBuilderWizardAction(int id, String name, char mnemonic,
            String category, Icon icon) {
        // The icon is forwarded to WizardAction unchanged; id handling is the same as in the first
        // constructor.
        super(name, mnemonic, category, icon);
        this.actionId = id;
    }

    /**
     * Creates a wizard action with all basic attributes defined and returns
     *
     * @param id  the action id of the action
     * @param name  the name of the action
     * @param mnemonic  The mnemonic representing the action
     * @param category  The category this action falls into.
     * @param icon  The icon representing the action
     * @param disabled_icon  The icon representing the action when disabled
     */
    public JBuilderWizardAction(int id, String name, char mnemonic,
            String category, Icon icon, Icon disabled_icon) {
        // disabled_icon is forwarded alongside icon; this class never reads either icon.
        super(name, mnemonic, category, icon, disabled_icon);
        this.actionId = id;
    }

    /**
     * Creates a wizard action with all basic attributes defined and returns
     *
     * @param id  the action id of the action
     * @param name  the name of the action
     * @param mnemonic  The mnemonic representing the action
     * @param category  The category this action falls into.
     * @param icon  The icon representing the action
     * @param disabled_icon  The icon representing the action when disabled
     * @param handlesOwnActionEvents whether the action handles its own action events
     */
    public JBuilderWizardAction(int id, String name, char mnemonic,
            String category, Icon icon, Icon disabled_icon,
            boolean handlesOwnActionEvents) {
        // handlesOwnActionEvents is only forwarded; nothing in this class reads it.
        super(name, mnemonic, category, icon, disabled_icon, handlesOwnActionEvents);
        this.actionId = id;
    }

    /**
     * Creates a wizard action with all basic attributes defined and returns
     *
     * @param id  the action id of the action
     * @param name  the name of the action
     * @param mnemonic  The mnemonic representing the action
     * @param category  The category this action falls into.
     * @param icon  The icon representing the action
     * @param disabled_icon  The icon representing the action when disabled
     * @param handlesOwnActionEvents whether the action handles its own action events
     * @param description  The description of the action
     */
    public JBuilderWizardAction(int id, String name, char mnemonic,
            String category, Icon icon, Icon disabled_icon,
            boolean handlesOwnActionEvents, String description) {
        // This is the fullest form. The description goes to WizardAction, and the id is stored the
        // same way as in the other overloads.
        super(name, mnemonic, category, icon, disabled_icon, handlesOwnActionEvents, description);
        this.actionId = id;
    }

}

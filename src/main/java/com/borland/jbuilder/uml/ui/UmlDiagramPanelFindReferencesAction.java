/*
 * Action bound to one UML diagram panel: running it passes the UML object behind the panel's
 * selected component to UMLRefactorHelper.findReferences, and update narrows the inherited
 * enablement to selections the panel reports as non-package.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.refactor.UMLRefactorHelper;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

class UmlDiagramPanelFindReferencesAction extends JBuilderBrowserAction {
    public void actionPerformed(Browser browser) {
        UMLRefactorHelper.findReferences(UmlDiagramPanel.getContentOf(panel_).getSelectedComponent().getUmlObject());
    }

    public void update(Browser browser) {
        super.update(browser);
        // Selection is checked only if the base update enabled the action, so it can disable the
        // action but never re-enable it.
        if (isEnabled()) {
            setEnabled(UmlDiagramPanel.isNonPackage(UmlDiagramPanel.getContentOf(panel_).getSelectedComponent()));
        }
    }

    private final UmlDiagramPanel panel_;

    UmlDiagramPanelFindReferencesAction(UmlDiagramPanel panel, int group, String name, char mnemoic, String desc, Icon icon) {
        super(group, name, mnemoic, desc, icon);
        panel_ = panel;
    }
}

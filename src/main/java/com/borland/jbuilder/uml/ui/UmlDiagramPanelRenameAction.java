/*
 * Action bound to one UML diagram panel that hands the selected component's UML object to
 * UMLRefactorHelper.rename, enabled only when the base update allows it and the panel reports the
 * selection as renamable.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.refactor.UMLRefactorHelper;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

class UmlDiagramPanelRenameAction extends JBuilderBrowserAction {
    public void actionPerformed(Browser browser) {
        UMLRefactorHelper.rename(UmlDiagramPanel.getContentOf(panel_).getSelectedComponent().getUmlObject());
    }

    public void update(Browser browser) {
        super.update(browser);
        if (isEnabled()) {
            setEnabled(UmlDiagramPanel.isRenamable(UmlDiagramPanel.getContentOf(panel_).getSelectedComponent()));
        }
    }

    private final UmlDiagramPanel panel_;

    /**
     * The panel is kept so both callbacks read its current selection at call time, not when the
     * action is built.
     */
    UmlDiagramPanelRenameAction(UmlDiagramPanel panel, int group, String name, char mnemoic, String desc, Icon icon) {
        super(group, name, mnemoic, desc, icon);
        panel_ = panel;
    }
}

/*
 * Context-menu action that hands off to UmlViewerPanel's context-sensitive help action, enabled
 * only when the selected element supplies Javadoc HTML. The cached javadocHtml serves only the
 * enable decision; actionPerformed reads neither it nor the selection.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.uml.UmlViewerPanel;
import com.borland.primetime.ide.Browser;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

class UmlDiagramPanelViewJavadocAction extends JBuilderBrowserAction
{
  private final UmlDiagramPanel panel;

  public void actionPerformed(Browser browser)
  {
    UmlViewerPanel.ACTION_ContextSensitiveHelp.actionPerformed(browser);
  }

  public void update(Browser browser) {
    super.update(browser);
    if (isEnabled()) {
      // The F1 accelerator is set on every update that passes the base check, before the selection
      // test, so it is present even when the action ends up disabled.
      putValue("Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
      UmlComponent umlComp = panel.getSelectedComponent();
      javadocHtml = umlComp != null && umlComp.getUmlObject() != null
          ? umlComp.getUmlObject().getJavadocHtml() : null;
      setEnabled(javadocHtml != null);
    }
  }

  private String javadocHtml;

  UmlDiagramPanelViewJavadocAction(final UmlDiagramPanel panel, int type, String name, char mnemonic, String description, Icon icon)
  {
    super(type, name, mnemonic, description, icon);
    this.panel = panel;
  }

}

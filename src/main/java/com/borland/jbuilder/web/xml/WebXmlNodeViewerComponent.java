/*
 * Shows one editor panel at a time for a web.xml element, stacking every panel as a card in a
 * CardLayout. The constructor builds the panels, lays them out as named cards, then attaches the
 * viewer, which registers each panel by name and hands it the deployment descriptor and viewer.
 * showElement picks a panel by the element's type or, for a String, by name lookup, then flips to
 * the matching card. applyContextDescriptor later pushes a new descriptor to every editor card.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class WebXmlNodeViewerComponent extends JPanel {
  boolean servlet23;
  /**
   * Maps each editor panel's getName() to the panel; filled by attachViewer and read only for
   * String elements in showElement.
   */
  Map panelsByName;
  /**
   * Null until the first showPanel; the panel replaced next gets onHide first.
   */
  EditorPanel currentPanel;
  BorderLayout layout;
  JPanel cardPanel;
  WebResourcePropertiesPanel webResourcePanel;
  SecurityConstraintPropertiesPanel securityConstraintPanel;
  ResourceReferencesPanel resourceEnvReferencesPanel;
  ResourceReferencesPanel resourceReferencesPanel;
  SecurityRolesPanel securityRolesPanel;
  EjbReferencesPanel ejbLocalReferencesPanel;
  EjbReferencesPanel ejbReferencesPanel;
  EnvironmentPanel environmentPanel;
  ErrorPagesPanel errorPagesPanel;
  LoginPanel loginPanel;
  MimeTypesPanel mimeTypesPanel;
  TagLibrariesPanel tagLibrariesPanel;
  ServletPropertiesPanel servletPropertiesPanel;
  ServletMappingsPanel servletMappingsPanel;
  ListenersPanel listenersPanel;
  FilterPropertiesPanel filterPropertiesPanel;
  FilterMappingsPanel filterMappingsPanel;
  ContextParametersPanel contextParametersPanel;
  WebAppPropertiesPanel webAppPropertiesPanel;
  CardLayout cardLayout;

  {
    // Runs before the constructor body, so the layout exists when layoutComponents installs it.
    cardLayout = new CardLayout();
  }

  //Component initialization
  private void layoutComponents() throws Exception {
    // Needs every panel field already built, since each is added as a card.
    this.setLayout(layout);
    this.add(cardPanel, BorderLayout.CENTER);
    cardPanel.setLayout(cardLayout);
    // Descriptor cards are named by the element's simple class name, matching the name showElement
    // derives.
    cardPanel.add(webAppPropertiesPanel, "ContextDescriptor");
    cardPanel.add(filterPropertiesPanel, "FilterDescriptor");
    cardPanel.add(servletPropertiesPanel, "ServletDescriptor");
    cardPanel.add(securityConstraintPanel, "SecurityConstraintDescriptor");
    // A nested class name keeps its '$', so
    // com...SecurityConstraintDescriptor$WebResourceCollection, cut after the last dot, gives
    // exactly this card name.
    cardPanel.add(webResourcePanel, "SecurityConstraintDescriptor$WebResourceCollection");
    // The remaining cards are named by getName(), the same key attachViewer stores in
    // panelsByName, so a String element names its card directly.
    cardPanel.add(contextParametersPanel, contextParametersPanel.getName());
    cardPanel.add(filterMappingsPanel, filterMappingsPanel.getName());
    cardPanel.add(listenersPanel, listenersPanel.getName());
    cardPanel.add(servletMappingsPanel, servletMappingsPanel.getName());
    cardPanel.add(tagLibrariesPanel, tagLibrariesPanel.getName());
    cardPanel.add(mimeTypesPanel, mimeTypesPanel.getName());
    cardPanel.add(loginPanel, loginPanel.getName());
    cardPanel.add(errorPagesPanel, errorPagesPanel.getName());
    cardPanel.add(environmentPanel, environmentPanel.getName());
    cardPanel.add(ejbReferencesPanel, ejbReferencesPanel.getName());
    cardPanel.add(ejbLocalReferencesPanel, ejbLocalReferencesPanel.getName());
    cardPanel.add(securityRolesPanel, securityRolesPanel.getName());
    cardPanel.add(resourceReferencesPanel, resourceReferencesPanel.getName());
    cardPanel.add(resourceEnvReferencesPanel, resourceEnvReferencesPanel.getName());
  }

  private void showPanel(EditorPanel panel, Object element, String cardName) {
    // The old panel is told it is hidden before the new one takes over.
    if (currentPanel != null)
      currentPanel.onHide();
    currentPanel = panel;
    currentPanel.showElement(element);
    // The new panel is loaded with the element before its card is shown.
    cardLayout.show(cardPanel, cardName);
  }

  public void showElement(Object element) {
    EditorPanel panel;
    if (element instanceof ContextDescriptor)
      panel = webAppPropertiesPanel;
    else if (element instanceof FilterDescriptor)
      panel = filterPropertiesPanel;
    else if (element instanceof ServletDescriptor)
      panel = servletPropertiesPanel;
    else if (element instanceof SecurityConstraintDescriptor)
      panel = securityConstraintPanel;
    else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection)
      panel = webResourcePanel;
    else if (element instanceof String) {
      // An unknown String leaves the current panel and card unchanged.
      if (panelsByName.containsKey(element))
        showPanel((EditorPanel) panelsByName.get(element), element, (String) element);
      return;
    } else {
      // Elements of any other type are ignored.
      return;
    }
    // For example, com.borland.jbuilder.runtime.servlet.ServletDescriptor has its last dot before
    // "ServletDescriptor", which is the card name.
    String className = element.getClass().getName();
    int lastDot = className.lastIndexOf('.');
    showPanel(panel, element, className.substring(lastDot + 1));
  }

  public EditorPanel getCurrentPanel() {
    return currentPanel;
  }

  void applyContextDescriptor(ContextDescriptor descriptor) {
    Component cards[] = cardPanel.getComponents();
    for (int i = 0; i < cards.length; i++) {
      // Cards that are not EditorPanels are skipped.
      if (cards[i] instanceof EditorPanel)
        ((EditorPanel) cards[i]).setContextDescriptor(descriptor);
    }
  }

  void attachViewer(WebXmlNodeViewer viewer) {
    ContextDescriptor descriptor = viewer.getDeploymentDescriptor();
    Component cards[] = cardPanel.getComponents();
    for (int i = 0; i < cards.length; i++) {
      if (cards[i] instanceof EditorPanel) {
        EditorPanel editorPanel = (EditorPanel) cards[i];
        // Panels with the same name overwrite each other in the map, the last one added winning.
        panelsByName.put(editorPanel.getName(), editorPanel);
        editorPanel.setContextDescriptor(descriptor);
        editorPanel.setViewer(viewer);
      }
    }
  }

  //Construct the panel
  public WebXmlNodeViewerComponent(WebXmlNodeViewer viewer, boolean servlet23) {
    // The panels are created before layoutComponents, which adds each one as a card.
    webAppPropertiesPanel = new WebAppPropertiesPanel();
    contextParametersPanel = new ContextParametersPanel();
    filterMappingsPanel = new FilterMappingsPanel();
    filterPropertiesPanel = new FilterPropertiesPanel();
    listenersPanel = new ListenersPanel();
    servletMappingsPanel = new ServletMappingsPanel();
    servletPropertiesPanel = new ServletPropertiesPanel();
    tagLibrariesPanel = new TagLibrariesPanel();
    mimeTypesPanel = new MimeTypesPanel();
    loginPanel = new LoginPanel();
    errorPagesPanel = new ErrorPagesPanel();
    environmentPanel = new EnvironmentPanel();
    ejbReferencesPanel = new EjbReferencesPanel();
    ejbLocalReferencesPanel = new EjbReferencesPanel(true);
    securityRolesPanel = new SecurityRolesPanel();
    resourceReferencesPanel = new ResourceReferencesPanel();
    resourceEnvReferencesPanel = new ResourceReferencesPanel(true);
    securityConstraintPanel = new SecurityConstraintPropertiesPanel();
    webResourcePanel = new WebResourcePropertiesPanel();
    cardPanel = new JPanel();
    layout = new BorderLayout();
    panelsByName = new HashMap();
    this.servlet23 = servlet23;
    try {
      layoutComponents();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    // Runs after layout because it walks the cards already in cardPanel.
    attachViewer(viewer);
  }
}

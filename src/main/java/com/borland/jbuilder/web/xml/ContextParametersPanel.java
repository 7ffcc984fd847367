/*
 * Edits the shared ContextDescriptor's context parameters in one MapPanel that fills the content
 * area: load copies the descriptor's map into it, and store writes the panel's map back.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ContextParametersPanel extends EditorPanel {
  GridBagLayout gridLayout;
  MapPanel mapPanel = new MapPanel();

  void buildLayout() throws Exception {
    // EditorPanel sends this call and later add calls to its inner content panel.
    setLayout(gridLayout);

    add(mapPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(8, 8, 8, 8), 0, 0));
  }

  public void store() {
    context.setContextParameters(mapPanel.getDataMap());
  }

  public void load() {
    mapPanel.setData(context.getContextParameters());
  }

  public String getName() {
    return XmlResources.getString(34);
  }

  public ContextParametersPanel() {
    gridLayout = new GridBagLayout();
    try {
      buildLayout();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

/*
 * Edits the context's servlet mappings as a two-column MapPanel table. The value column's editor
 * offers the servlet names in the context's servlet map. Adding a row is refused, with an
 * information dialog, while no servlets exist. store writes the map back.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class ServletMappingsPanel extends EditorPanel {
  GridBagLayout layout = new GridBagLayout();

  void initIcon() throws Exception {
    this.setLayout(layout);
    mappingsPanel.setKeyColumnName(XmlResources.getString(166));
    mappingsPanel.setValueColumnName(XmlResources.getString(152));
    this.add(mappingsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
  }

  public void store() {
    context.setServletMappings(mappingsPanel.getDataMap());
  }

  MapPanel mappingsPanel = new MapPanel() {

    // Returning false stops MapPanel from adding a row; the dialog explains why.
    protected boolean addCheck() {
      if (ServletMappingsPanel.this.context.getServletMap().size() > 0)
        return true;
      JOptionPane.showMessageDialog(
          this,
          new String[] { XmlResources.getString(121), XmlResources.getString(170) },
          XmlResources.getString(29),
          JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

  };

  public void load() {
    mappingsPanel.setData(context.getServletMappings());
    // The servlet list is captured at load time, so servlets added later are offered only after
    // the next load.
    mappingsPanel.setValueEditor(new JComboBox(context.getServletMap().keySet().toArray()));
  }

  public String getTitleFormat() {
    return XmlResources.getString(151);
  }

  public String getName() {
    return XmlResources.getString(156);
  }

  public ServletMappingsPanel() {
    super();
    try {
      initIcon();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

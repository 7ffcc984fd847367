package com.borland.jbuilder.wizard.datamodeler;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;

/**
 * This class holds the panels which make up the data modeler.
 */
public class PanelDataModeler extends JPanel {

	DataModelerInfo dataModelerInfo;

	JSplitPane splitPane;
  PanelCurrentQuery currentQueryPanel;
  PanelQueries queriesPanel;

  BorderLayout borderLayout = new BorderLayout();

  public PanelDataModeler() {

		queriesPanel = new PanelQueries();
    currentQueryPanel = new PanelCurrentQuery();
    splitPane = new JSplitPane();

    try {
      // Layout errors are printed and the panel is still returned.
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void clear() {

  }

  /**
   * Keeps the where clause being typed as the current query's clause in progress.
   */
  void saveInfo() {
    QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
    if (queryInfo != null) {
      queryInfo.setWhereClauseInProgress(currentQueryPanel.wherePanel.whereTextArea.getText());
    }
  }

  private void initComponents() throws Exception {

    setLayout(borderLayout);
    add(splitPane, BorderLayout.CENTER);
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setTopComponent(queriesPanel);

    queriesPanel.setMinimumSize(new Dimension(10, 10));
    currentQueryPanel.setMinimumSize(new Dimension(10, 10));

    splitPane.setBottomComponent(currentQueryPanel);
    splitPane.setDividerSize(2);
  }


  /**
   * Called to set the data modeler info object. The data modeler info
   * contains all of the information used by the data modeler.
   *
   * @param dataModelerInfo An object containing data model information
   *
   */
  void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
		
    // The info is stored before passing it on so this panel holds the same object its children
    // use.
    this.dataModelerInfo = dataModelerInfo;

    queriesPanel.setDataModelerInfo(dataModelerInfo);
    // Child panels need the info before they are used; the current query panel also builds its
    // tabs on this first call.
    currentQueryPanel.setDataModelerInfo(dataModelerInfo);
  }

  /**
   * Called to shutdown the panel
   *
   *
   */
  public void shutDown() {

		// The child panels are only dropped, not shut down here; their own shutDown methods must
		// be called separately.
		queriesPanel = null;
		currentQueryPanel = null;

    removeAll();

    // Components are detached from the split pane before the reference is cleared.
    splitPane.setTopComponent(null);
    splitPane.setBottomComponent(null);
		splitPane = null;

		borderLayout = null;
  }

	/**
	 * Passes the root pane on to the current query panel
	 * 
	 * @param rootpane The root pane
	 *
	 */
	public void setRootPane(JRootPane rootpane) {

		currentQueryPanel.setRootPane(rootpane);
	}
}

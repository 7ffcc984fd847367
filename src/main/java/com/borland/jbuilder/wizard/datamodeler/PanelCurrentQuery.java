package com.borland.jbuilder.wizard.datamodeler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel contains the tabs which allow the user to modify
 * the selected data and to view the SQL statement which results
 * from the choices selected
 */
public class PanelCurrentQuery extends JPanel implements ChangeListener {
	int statementTabIndex;
	int testTabIndex;
	int whereTabIndex;

  static boolean statementPanelEnabled = true;
  // The where and statement panels place their buttons beside the fields, not below them.
  static boolean verticalLayout = false;

  DataModelerInfo dataModelerInfo;
  PanelGroupBy groupByPanel;
  PanelTest testPanel;
  PanelOrderBy orderByPanel;
  PanelStatement statementPanel;
  PanelWhere wherePanel;
  PanelColumns columnsPanel;
  JTabbedPane tabbedPane;
  JPanel tabPanel;
  GridLayout gridLayout;
  GridBagLayout gridBagLayout = new GridBagLayout();

  void layoutComponents() throws Exception {
		// This panel listens for tab changes so the selected page can refresh itself when shown.
		tabbedPane.addChangeListener(this);
    setLayout(gridBagLayout);
    tabPanel.setLayout(gridLayout);
    setPreferredSize(new Dimension(855, 240));
    setMinimumSize(new Dimension(200, 200));

    add(tabPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    tabPanel.add(tabbedPane, null);

    // if the statement panel is enabled then it is part of the tab panel
    if (!statementPanelEnabled) {
      add(statementPanel
      , new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

		TitledBorder titledBorder2 = new TitledBorder(new EtchedBorder(), Messages.getString(24));
    setBorder(titledBorder2);
  }

	public void shutDown() {

		// The listener is removed first so clearing the tabs does not fire stateChanged on panels
		// about to be shut down.
		tabbedPane.removeChangeListener(this);

		tabbedPane.removeAll();
    tabPanel.removeAll();

		tabPanel = null;
		tabbedPane = null;

		columnsPanel.shutDown();
		columnsPanel = null;

		wherePanel.shutDown();
		wherePanel = null;

		statementPanel.shutDown();
		statementPanel = null;

		orderByPanel.shutDown();
		orderByPanel = null;

		groupByPanel.shutDown();
		groupByPanel = null;

		testPanel.shutDown();
		testPanel = null;

		removeAll();
		gridBagLayout = null;
    gridLayout = null;
	}

	public void setRootPane(JRootPane rootpane) {

		statementPanel.setRootPane(rootpane);
	}

	/**
	 * Called when the selected tab changes.
	 *
	 * @param e The change event of the tabbed pane
	 *
	 */
	public void stateChanged(ChangeEvent e) {

		// The indexes compared here are only set once setDataModelerInfo has added the tabs;
		// before that they are 0 and -1.
		int index = tabbedPane.getSelectedIndex();

		// was select the "test" tab
		if (index == testTabIndex) {

			testPanel.selectPage();
		}
		// was select the "Where" tab
		else if (index == whereTabIndex) {

			wherePanel.refresh();
		}
		// was select the "Statement" tab
		else if (index == statementTabIndex) {

			statementPanel.selectPage();
		}
	}

	public void updateStatement() {
		statementPanel.update();
	}

	/**
	 * This method is called in response to a change made by the user
	 * in one of the tabs
	 *
	 */
  public void update() {
		columnsPanel.updateButtons();
    wherePanel.update();
		statementPanel.update();
	}

	/**
	 * This method is called when the choice of db columns changes either
	 * due selection or unselection by the user of db columns.
	 */
	public void refreshColumns() {

		// Every tab is refreshed before update(), so button states and SQL reflect the new column
		// list.
		columnsPanel.refresh();
		testPanel.refresh();
		orderByPanel.refresh();
		wherePanel.refresh();
		groupByPanel.refresh();

		update();
	}

	public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
    columnsPanel.setDataModelerInfo(dataModelerInfo);
    wherePanel.setDataModelerInfo(dataModelerInfo);
		statementPanel.setDataModelerInfo(dataModelerInfo);
    orderByPanel.setDataModelerInfo(dataModelerInfo);
		testPanel.setDataModelerInfo(dataModelerInfo);
		groupByPanel.setDataModelerInfo(dataModelerInfo);

    // order here matters
    if (tabbedPane.getTabCount() == 0) {

			tabbedPane.addTab(Messages.getString(19), columnsPanel);
      tabbedPane.addTab(Messages.getString(155), wherePanel);
			whereTabIndex = 1;
      tabbedPane.addTab(Messages.getString(113), orderByPanel);
			tabbedPane.addTab(Messages.getString(54), groupByPanel);
			
			if (statementPanelEnabled) {

				tabbedPane.addTab(Messages.getString(141), statementPanel);
				statementTabIndex = 4;
			}

			tabbedPane.addTab(Messages.getString(147), testPanel);

			if (statementPanelEnabled) {
				testTabIndex = 5;
			}
			else {
				testTabIndex = 4;
			}
    }

    // dataModelerInfo is never assigned in this class, so this dereferences the field rather than
    // the parameter.
    dataModelerInfo.setPanelCurrentQuery(this);
  }

	public PanelCurrentQuery() {

		gridLayout = new GridLayout();
		tabPanel = new JPanel();
		tabbedPane = new JTabbedPane();
		columnsPanel = new PanelColumns();
		wherePanel = new PanelWhere();
		statementPanel = new PanelStatement();
    orderByPanel = new PanelOrderBy();
    testPanel = new PanelTest();

		groupByPanel = new PanelGroupBy();

		// -1 never matches a tab index, so stateChanged ignores the statement case when the
		// statement tab is not added.
		statementTabIndex = -1;

		try {
      // Layout failures are only printed; the panel is still constructed.
      layoutComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}

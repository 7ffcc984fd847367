/*
 * Embeds the query builder panel as a single-query editor: the constructor creates one QueryInfo
 * and makes it both the only list entry and the current query, then hands the shared
 * DataModelerInfo to the parent panel. initFromQueryDescriptor loads a descriptor, rebuilds the
 * table and column lists and refreshes the column view. The SQL text is read back through
 * getQueryString.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class QueryPropertySqlBuilder extends PanelCurrentQuery {
	private DataModelerInfo modelerInfo = new DataModelerInfo();

	DataModelerInfo getModelerInfo() {
		return modelerInfo;
	}

	/**
	 * The lists must be rebuilt before the refresh, because getColumns expands SELECT * from the
	 * table list that updateTablesAndColumnsLists fills.
	 */
	public void initFromQueryDescriptor(QueryDescriptor qd) {
		modelerInfo.initFromQueryDescriptor(qd);
		modelerInfo.getCurrentQueryInfo().updateTablesAndColumnsLists();
		modelerInfo.getPanelCurrentQuery().refreshColumns();
	}

	public JTextComponent getSqlTextArea() {
		return statementPanel.sqlTextArea;
	}

	public Database getCurrentDatabase() {
		return modelerInfo.getCurrentQueryInfo().getDatabaseInfo().getDatabase();
	}

	public String getQueryString() {
		return(modelerInfo.getCurrentQueryInfo().getQueryString());
	}

	/**
	 * Builds two parallel arrays in which index i holds the live Database and the name of the same
	 * subcomponent.
	 */
	public void setDatabases(CmtSubcomponent[] subcomponents) {
		int len = subcomponents.length;
		Database[] databases = new Database[len];
		String[] databaseNames = new String[len];
		for (int i = 0; i < len; ++i) {
			CmtSubcomponent dbSubcomp = subcomponents[i];
			databases[i] = (Database) dbSubcomp.getLiveInstance();
			databaseNames[i] = dbSubcomp.getName();
		}
		modelerInfo.getFieldPickerComponent().setDatabases(databases, databaseNames, true, 6);
	}

	/**
	 * The QueryInfo has to be listed and made current before setDataModelerInfo, so the panel
	 * starts with it.
	 */
	public QueryPropertySqlBuilder (Frame frame) {
		modelerInfo.setFrame(frame);
		QueryInfo queryInfo = new QueryInfo();
		modelerInfo.getQueryInfoList().addElement(queryInfo);
		modelerInfo.setCurrentQueryInfo(queryInfo);
		setDataModelerInfo(modelerInfo);
		setPreferredSize(new Dimension(750, 350));
		((TitledBorder)getBorder()).setTitle("");
	}
}

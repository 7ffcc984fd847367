package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dbswing.JdbTable;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.RuntimeMetaData;
import com.borland.jdbcx.common.ParameterInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelTest extends JPanel {
	DataModelerInfo dataModelerInfo;
	GridBagLayout layout = new GridBagLayout();
	JButton executeButton;
	GridBagLayout buttonLayout;
	JPanel buttonPanel = new JPanel();
	JdbTable dataTable;
	JScrollPane tableScrollPane;
	ActionListener executeListener = null;
	
	// get the QueryDataSetFromDataModeler
	QueryDataSet getQueryDataSet() {
		QueryDataSet queryDataSet = null;
		if (dataModelerInfo != null) {
			QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
			if (queryInfo != null)
				queryDataSet = queryInfo.getQueryDataSet();
		}
		return(queryDataSet);
	}

	void updateExecuteButton() {
		boolean enableExecute = false;
		if (dataModelerInfo != null) {
			QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
			if (queryInfo != null) {
				// An empty query string disables Execute. The string is assumed non-null.
				enableExecute = queryInfo.getQueryString().length() > 0;
			}
		}
		executeButton.setEnabled(enableExecute);
	}

	// build a dialog to prompt for the parameters.  This is pretty weak because we are reduced to
	// using a DataSet for the input mechanism (JdbTable/DbPanel) instead of a set of labels and controls so we
	// must make the parameters columns in the DataSet.
	StorageDataSet promptForParameters(QueryInfo queryInfo, StorageDataSet parameterSet, ParameterInfo[] parameterInfos) {
		StorageDataSet parameters = null;
		
		// just drive of off the number of columns for now.
		Column[] columns = ((ReadRow)parameterSet).getColumns();
		boolean wipeAndReplace = true;
		try {
			// The existing parameter columns are reused only when the count, the names in order
			// and the variant types all match, so values entered earlier survive. Any mismatch
			// rebuilds them.
			if (columns != null && columns.length == parameterInfos.length) {
				wipeAndReplace = false;
				for (int i = 0; i < columns.length; i++) {
					Column column = columns[i];

					if (!column.getColumnName().equals(parameterInfos[i].getParameterName())) {
						wipeAndReplace = true;
						break;
					}
					int dataType = RuntimeMetaData.sqlTypeToVariantType(queryInfo.getColumnInfoFromSqlColumnInfo(parameterInfos[i]).getSqlType()); 

					// blast 'em
					if (column.getDataType() != dataType) {
						wipeAndReplace = true;
						break;
					}
				}
			}
			if (wipeAndReplace) {
				columns = new Column[parameterInfos.length];
				for (int i = 0; i < parameterInfos.length; i++) {
					Column column = new Column();
					
					ParameterInfo parameterInfo = parameterInfos[i];
					int dataType = RuntimeMetaData.sqlTypeToVariantType(queryInfo.getColumnInfoFromSqlColumnInfo(parameterInfo).getSqlType()); 

					column.setDataType(dataType);
					// give 'em a name
					column.setColumnName(parameterInfo.getParameterName());
					columns[i] = column;
				}
				// The set is closed before its columns are replaced. After reopening, old rows are
				// deleted and one empty row is inserted to receive the input.
				parameterSet.close();  
				parameterSet.setColumns(columns);
				parameterSet.open();
				parameterSet.deleteAllRows();
				parameterSet.insertRow(false);
			}
			GetParametersDialog parametersDialog = new GetParametersDialog(dataModelerInfo.getFrame(),parameterSet);
			parametersDialog.setLocationRelativeTo(this);
			parametersDialog.show();
			// The set is returned only if the dialog was confirmed. Cancel or any exception yields
			// null.
			if (parametersDialog.isOK())
				parameters = parameterSet;
			parametersDialog.detachListeners();
		} catch (Exception e) {
			parameters = null;
		}
		
		return(parameters);
	}
	
	// execute the query
	void executeQuery(ActionEvent e) {
		try {
			// want to do some type of check here to clear the table or even
			// create a table viewer in this panel since it gets pretty messed up
			// using non-jdx tables
			QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
			boolean okToProceed = true;
			ParameterInfo[] parameterInfos = queryInfo.getParameterizedColumns();
			StorageDataSet parameters = null;
			// If some parameters are not column infos, no prompt is shown, parameters stays null
			// and the message is displayed.
			if (parameterInfos.length > 0) {
				if (queryInfo.areAllParametersColumnInfos())
					parameters = promptForParameters(queryInfo,queryInfo.getParameters(),parameterInfos);
				if (parameters == null) {				
					// super ugly here - even designer goes back to the last tab if there is
					// a problem - have to have that infrastructure to land on the spot
					okToProceed = false;
					javax.swing.JOptionPane.showMessageDialog(dataModelerInfo.getFrame(), 
							Messages.getString(17),
							Messages.getString(9),
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
				}
			}
			// clear out the dataset first because this sometimes causes update errors to get generated again and again
			// if this isn't done and anything in the file changes i.e. adding tables
			dataTable.setDataSet(null);
			getQueryDataSet().close();

			if (okToProceed) {
				// parameters is null when the query has none.
				getQueryDataSet().setQuery(new QueryDescriptor(queryInfo.getDatabaseInfo().getDatabase(), queryInfo.getQueryString(), parameters, true, 2));
				dataTable.setDataSet(getQueryDataSet());
			}
		}
		catch(Exception ex) {
			// Failures are printed only and never reach the caller.
			System.out.println(ex);
		}
	}
	
	private void initLayout() throws Exception
	{
		setLayout(layout);
		// The constructor must create buttonLayout, the button, the scroll pane and the table
		// before calling initLayout.
		buttonPanel.setLayout(buttonLayout);

		executeButton.setText(Messages.getString(44));
		executeButton.setMnemonic(Messages.getString(45).charAt(0));

		executeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executeQuery(e);
			}
		};
		executeButton.addActionListener(executeListener);
		// dataModelerInfo is still null during construction, so the table starts with no dataset
		// until refresh attaches one.
		dataTable.setDataSet(getQueryDataSet());

		tableScrollPane.getViewport().add(dataTable);
		add(buttonPanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(executeButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));		
		add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		updateExecuteButton();
	}

	// free up any resources
	public void shutDown() {
		executeButton.removeActionListener(executeListener);
		removeAll();
		dataTable = null;
		layout = null;
		buttonLayout = null;
	}

	// when the tab is selected, stop the cell editing (if any)
	public void selectPage() {
		try {
			// getCellEditor returns null when no cell is being edited. The resulting exception is
			// deliberately swallowed.
			dataTable.getCellEditor().stopCellEditing();
		}
		catch (Exception e) {
		}
		updateExecuteButton();
	}

	public void refresh() {
		// assume it may have been updated
		if (getQueryDataSet() != dataTable.getDataSet())
			dataTable.setDataSet(getQueryDataSet());
		updateExecuteButton();
	}

	public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
		this.dataModelerInfo = dataModelerInfo;
		// This registers the panel with the model so the model can reach it.
		this.dataModelerInfo.setPanelTest(this);
	}

	public PanelTest() {
		buttonLayout = new GridBagLayout();
		executeButton = new JButton();
		tableScrollPane = new JScrollPane();
		dataTable = new JdbTable();
		try {
			initLayout();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}

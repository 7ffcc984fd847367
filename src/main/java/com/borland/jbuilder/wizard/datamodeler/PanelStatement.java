/*
 * Edits the SQL text of the current query held in the shared DataModelerInfo, using an editor pane
 * set up with an SQL editor kit loaded by class name. Typing in the editor turns on a
 * ControlValidator, and validation calls back into applySql. applySql parses the text into the
 * current QueryInfo, refreshes the column and list panels, and marks the model dirty when the text
 * changed. update pushes the query string back into the editor, wrapped at commas.
 * setDataModelerInfo must run before update, selectPage or applySql, and setRootPane must run
 * before validation can turn on.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dbswing.DBUtilities;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.jdbcx.common.SqlParsingException;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.GetDatabase;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.util.Strings;

import java.awt.AWTEvent;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// define the panel used to enter SQL statements
//
public class PanelStatement extends JPanel {
	DataModelerInfo dataModelerInfo;
	JLabel statementLabel;
	JScrollPane scrollPane;
	SqlTextArea sqlTextArea;
	GridBagLayout layout = new GridBagLayout();

	/**
	 * Shared by all instances; the first SqlTextArea constructor loads it, and later ones reuse
	 * the cached class.
	 */
	static Class sqlEditorKitClass;
	
	/**
	 * A missing class is rethrown as the unchecked NoClassDefFoundError, so the SqlTextArea
	 * constructor needs no throws clause.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Returns a value only when the explorer has exactly one object selected and that object is a
	 * GetDatabase; otherwise it returns null. Unlike getOpenDatabaseInfo, it does not check
	 * whether the database is open.
	 */
	DatabaseInfo getSelectedDatabaseInfo(){
		DatabaseInfo databaseInfo = null;
		ExplorerBean explorer = (ExplorerBean)dataModelerInfo.getFieldPickerComponent();
		Object[] selectedObjects = explorer.getSelectedObjects();
		if (	selectedObjects != null &&
				selectedObjects.length == 1 &&  
				selectedObjects[0] instanceof GetDatabase)
			databaseInfo =  ((GetDatabase)selectedObjects[0]).getDatabaseInfo();
			
		return(databaseInfo);
	}
		
	// add the SQL to the file, make this the current query, and parse it out again
	//
	boolean applySql() {
		boolean sqlOk = false;
		QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
		if (queryInfo != null) {
			// Attaches the selected open database only when the query has none yet; the result can
			// still be null.
			if (queryInfo.getDatabaseInfo() == null)
				queryInfo.setDatabaseInfo(getOpenDatabaseInfo());
			// keep the old query string in case of later errors
			String newQueryString = sqlTextArea.getText();
			// Read before parsing because parseSql replaces the query string; it is used both for
			// the dirty check and for the restore after a failure.
			String oldQueryString = queryInfo.getQueryString();
			try {
				// if there is no text then remove the sql statement
				if (newQueryString.trim().length() == 0)
					queryInfo.removeSqlStatement();
				else
					queryInfo.parseSql(newQueryString);
				queryInfo.updateTablesAndColumnsLists();
				dataModelerInfo.getPanelCurrentQuery().refreshColumns();
				// if in list view then update the SQL text for the statement
				if (dataModelerInfo.getPanelQueries() != null) {
					dataModelerInfo.getPanelQueries().updateSQL();
				}
				// Compares against the editor text, so only a real edit by the user sets the dirty
				// flag.
				if (!oldQueryString.equals(sqlTextArea.getText()))
					dataModelerInfo.setDirty(true);
				sqlOk = true;
			}
			catch (SqlParsingException e) {
				String msg = Strings.format(Messages.getString(40), e.getMessage());
				javax.swing.JOptionPane.showMessageDialog(dataModelerInfo.getFrame(), 
					com.borland.dbswing.DBUtilities.getWrappedText(msg), 
					Messages.getString(9),
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
				// select the bad stuff if possible; only the first line can be highlighted via document selection
				if (	e.getLine() != -1 && 
						e.getCol() != -1 &&
						e.getLine() == 0)
						{
					sqlTextArea.setSelectionStart(e.getCol());
					sqlTextArea.setSelectionEnd(e.getCol()+1);

				}
				sqlOk = false;
				// the display of the other panels is not refreshed here
			}
			// Reparses the old string so the query is not left half-updated; any exception from
			// this reparse is dropped, and false is still returned.
			if (!sqlOk) {
				// return the query string to a good state
				try {
					queryInfo.parseSql(oldQueryString);
				} catch (Exception e) { }
			}
		}
		return(sqlOk);
	}

	/**
	 * Same selection rule as getSelectedDatabaseInfo, but returns null when the selected database
	 * is not open.
	 */
	DatabaseInfo getOpenDatabaseInfo() {
		DatabaseInfo databaseInfo = null;
		ExplorerBean explorer = (ExplorerBean)dataModelerInfo.getFieldPickerComponent();
		Object[] selectedObjects = explorer.getSelectedObjects();
		if (	selectedObjects != null &&
				selectedObjects.length == 1 &&  
				selectedObjects[0] instanceof GetDatabase) {
			GetDatabase getDatabase = (GetDatabase)selectedObjects[0];
			if (getDatabase.getDatabaseInfo().isOpen())
				databaseInfo = getDatabase.getDatabaseInfo();
		}
			
		return(databaseInfo);
	}

	// free up any resources
	public void shutDown() {
		removeAll();
		statementLabel = null;
		scrollPane.removeAll();
		scrollPane = null;

		// Clears the text area's back-reference to this panel. After shutDown every component
		// field is null, so no other method may be called.
		SqlTextArea.setOwner(sqlTextArea,null);
		sqlTextArea = null;
			
		layout = null;
	}
	
	// called when the page is selected to activate the correct components depending on the stage
	//
	public void selectPage() {
		 // Assumes a current query exists; the editor is enabled when that query already has a
		 // database or an open one is selected.
		 boolean sqlIsOnDatabase =  dataModelerInfo.getCurrentQueryInfo().getDatabaseInfo() != null || getOpenDatabaseInfo() != null;
		 sqlTextArea.setEnabled(sqlIsOnDatabase);
	}

	// helper to wrap sql in edit control.
	static public String wrapSql(String sqlStatement) {
		String wrappedSqlStatement = sqlStatement;
		if (wrappedSqlStatement != null) {
			int nwrap = 70;
			int searchPos = nwrap;
			int breakPos = wrappedSqlStatement.indexOf(',',searchPos);
			while (breakPos != -1) {
				wrappedSqlStatement = wrappedSqlStatement.substring(0,breakPos+1) + "\n" + wrappedSqlStatement.substring(breakPos+1);
				searchPos = breakPos + nwrap;
				breakPos = wrappedSqlStatement.indexOf(',',searchPos);
			}
		}
		return(wrappedSqlStatement);
	}

	// called by the owning panel to update the SQL display when something (such as the current query) has changed
	//
	public void update() {
		String oldQueryString = sqlTextArea.getText();
		
		QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
		// With no current query the editor is disabled and emptied; a query without a database is
		// editable only when the explorer selection is an open database.
		boolean databaseExists = queryInfo != null && queryInfo.getDatabaseInfo() != null;
		if (!databaseExists && queryInfo != null) {
			DatabaseInfo databaseInfo = getSelectedDatabaseInfo();
			databaseExists = databaseInfo != null && databaseInfo.isOpen(); 
		}
		sqlTextArea.setEnabled(databaseExists);
		sqlTextArea.setText( queryInfo == null ? "" : wrapSql(queryInfo.getQueryString()));

		// dirty because it got parsed here differently already!		
		if (!oldQueryString.equals(sqlTextArea.getText())) 
			dataModelerInfo.setDirty(true);
	}

	public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
		this.dataModelerInfo = dataModelerInfo;
	}

	/**
	 * The static PanelCurrentQuery.verticalLayout flag picks the arrangement: label left of the
	 * editor on row 0, or label above it with a different caption. The editor starts disabled
	 * until update or selectPage enables it.
	 */
	void initLayout() throws Exception {
		statementLabel.setText(Messages.getString(143));
		setLayout(layout);
		if (!PanelCurrentQuery.verticalLayout)
		{
			add(statementLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(scrollPane, new GridBagConstraints(1, 0, 2, 2, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));		
		} else {
			statementLabel.setText(Messages.getString(144));
			add(statementLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(scrollPane, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));		
			
		}
		scrollPane.getViewport().setView(sqlTextArea);
		sqlTextArea.setEnabled(false);
	}
	
	public void setRootPane(JRootPane rootPane) {
		sqlTextArea.setRootPane(rootPane);
	}
	
	public PanelStatement() {
		statementLabel = new JLabel();
		scrollPane = new JScrollPane();
		sqlTextArea = new SqlTextArea(this);
		try {
			initLayout();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts as its own document listener and Validation. The first document change after a root
	 * pane is set creates the ControlValidator once and activates it; isDataValid deactivates it,
	 * applies the SQL, and reactivates it only on failure.
	 */
	class SqlTextArea extends EditorPane implements DocumentListener, Validation {
		private JRootPane rootPane = null;
		private JComponent validationComponents[] = new JComponent[0];
		private boolean validationActive = false;
		
		void activateValidation() {
			if (rootPane != null && !validationActive) {
				validationActive = true;
				if (validator == null)
					validator = new ControlValidator(rootPane,this,this,validationComponents);
				validator.activate();
			}
		}
		protected void processKeyEvent(KeyEvent e) {
			// While an edit awaits validation, Alt key events are marked consumed before normal
			// processing.
			if (validationActive && e.isAltDown())
				e.consume();
			super.processKeyEvent(e);
		}

		public void insertUpdate(DocumentEvent e) {
			activateValidation();
		}
		public void removeUpdate(DocumentEvent e) {
			activateValidation();
		}
		public void changedUpdate(DocumentEvent e) {
			activateValidation();
		}
		
		private ControlValidator validator = null;
		private PanelStatement owner;
		/**
		 * Requires that activateValidation has already created the validator.
		 */
		public boolean isDataValid() {
			validator.deactivate();
			// make sure we can apply the SQL
			boolean applied = owner.applySql();
			if (applied) 
				validationActive = false;
			else
				validator.activate();
			return(applied);
		}

		public void setText(String t) {
			// When validation is off, the flag is briefly set true so the document events from
			// super.setText do not activate validation. When it is on, the validator is paused
			// around the change. In both cases the flag ends with its earlier value.
			boolean activateAfterSetText = validationActive;
			if (validationActive) {
				validator.deactivate();
			} else {
				// avoid call into setText from being validated unnecessarily
				validationActive = true;
			}
			super.setText(t);
			validationActive = activateAfterSetText;
			if (activateAfterSetText)
				validator.activate();
			revalidate();
		}
	
		public void setRootPane(JRootPane rootPane) {
			this.rootPane = rootPane;
		}
		public SqlTextArea(PanelStatement owner) {
			EditorManager.configureEditor(this,
					EditorManager.getEditorKit((sqlEditorKitClass != null) ? sqlEditorKitClass :
							(sqlEditorKitClass = classForName("com.borland.jbuilder.editor.SQLEditorKit"))));
			
			this.owner = owner;
			getDocument().addDocumentListener(this);
			// Enables key events so processKeyEvent is called even when no key listener is
			// registered.
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}
		/**
		 * Returns the new owner; shutDown passes null to detach the panel.
		 */
		static PanelStatement setOwner(SqlTextArea x, PanelStatement newOwner) {
			return(x.owner = newOwner);
		}
	}
}

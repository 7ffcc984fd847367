/*
 * Builds the wizard's first page, where the user enters JDBC connection settings in a
 * ConnectionPanel. Change events from the panel re-evaluate whether Next is enabled, and checkPage
 * vetoes leaving the page while the driver, URL or user name is blank. The wizard's finish calls
 * generate with the Map that page 2 built; generate writes the SQL script through MapGenerator
 * using these connection values and then opens the script in the editor.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.jbuilder.xml.database.common.XException;
import com.borland.jbuilder.xml.database.designer.ConnectionPanel;
import com.borland.jbuilder.xml.database.designer.XExceptionDialog;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import de.tudarmstadt.ito.xmldbms.Map;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MapGenerationWizardPage1 extends BasicWizardPage {


	DocumentListener documentListener;
	ConnectionPanel connectionPanel = new ConnectionPanel();
	Url url = null;
	Project project;
	Dialog dialog;
	Url projectPath;
	WizardHost host;


	/**
	 * Shared entry point for the panel's change listeners; it just re-evaluates the Next button.
	 */
	static void onConnectionChanged(MapGenerationWizardPage1 adaptedPage) {
	    adaptedPage.updateNextButton();
	}


	static public final Icon ICON_MAPGENERATIONWIZARD = Icons.getIcon(MapGenerationWizardPage1.class, "MapGenerationWizardLarge.gif");
	
	public MapGenerationWizardPage1(final WizardHost host) {
		documentListener = new DocumentListener() {
		    public void changedUpdate(DocumentEvent e) {
		    }

		    public void removeUpdate(DocumentEvent e) {
			onConnectionChanged(MapGenerationWizardPage1.this);
		    }

		    public void insertUpdate(DocumentEvent e) {
			onConnectionChanged(MapGenerationWizardPage1.this);
		    }
		};
		this.host = host;
		dialog = host.getDialogParent();
	    // The host must have an active user project here, otherwise getProjectPath on the next
	    // line throws a NullPointerException.
	    project = host.getBrowser().getActiveUserProject();
		projectPath = project.getProjectPath();
		
		// A failure during layout is printed and the page is still constructed, possibly
		// incomplete.
		try {
			initialize();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

  public void activated(WizardHost host) {
    updateNextButton();
  }

  public void checkPage() throws VetoException {
	  // The password is not checked and may be empty; the other three values are trimmed, so
	  // whitespace-only input counts as blank.
	  if(connectionPanel.getDriver().trim().length() < 1 
			  || connectionPanel.getUrl().trim().length() < 1
			  || connectionPanel.getUserName().trim().length() < 1){
		  JOptionPane.showMessageDialog(host.getDialogParent(),ResourceStrings.getString(12),ResourceStrings.getString(10),JOptionPane.ERROR_MESSAGE,null);
		  // The message box explains the problem, and the veto keeps the wizard from accepting the
		  // page.
		  throw new VetoException(ResourceStrings.getString(12));
		 }      
  }

private void openInBrowser(File file) {
    Url url = new Url(file);
    // The node is looked up by the file's Url and parented to the project, so the file appears in
    // the project.
    FileNode node = project.getNode(url);
    node.setParent(project);
    
    // open the source in the editor
    try {
        // The buffer is loaded before the node is activated. Any exception is only printed, so a
        // file that cannot be opened does not fail generation.
        node.getBuffer();
        host.getBrowser().setActiveNode(node, true);
    } catch (Exception e) {
        e.printStackTrace();
    }
}




protected void generate(final Map map, File sqlFile, boolean TSorDP ) throws VetoException {

	// generate the SQL script
	try {
		// The connection values are read from the panel at finish time, and TSorDP is passed
		// through unchanged from page 2's option checkbox.
		MapGenerator.generateSqlScript(map, sqlFile.getAbsolutePath(), connectionPanel.getUrl(), connectionPanel.getDriver(), connectionPanel.getUserName(), connectionPanel.getPassword(),TSorDP);
	} catch (Exception e) {
		 // The error is shown to the user and then rethrown as a veto, so the SQL file is not
		 // opened.
		 XExceptionDialog.handleException(new XException(ResourceStrings.getString(4), e));
		throw new VetoException(e.getMessage());
	}
	openInBrowser(sqlFile);
	return;
}



void initialize() {
	setPageTitle(ResourceStrings.getString(23));
	setInstructions(ResourceStrings.getString(9));
	setLargeIcon(ICON_MAPGENERATIONWIZARD);
	// The driver field is prefilled, so a user who keeps the default only needs to enter the URL
	// and user name.
	connectionPanel.setDriver("com.borland.datastore.jdbc.DataStoreDriver");
	
	
	//	  place the connection panel inside the wizard
	setLayout(new GridBagLayout());

	add(connectionPanel, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
	// Empty filler with weighty 1.0 takes the spare vertical space, keeping the connection panel
	// at the top.
	add(new JPanel(new BorderLayout()),    new GridBagConstraints(0,2,2,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
	
	// when the connection panel changes then update the next button
	connectionPanel.addPropertyChangeListener(new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		onConnectionChanged(MapGenerationWizardPage1.this);
	    }
	});

	// disable buttons until inputs have changed
	host.setFinishEnabled(false);
	// Both buttons start disabled; activated re-evaluates Next when the page is shown.
	host.setNextEnabled(false);
}


/**
 * Runs on page activation and on every property change from the connection panel.
 */
private void updateNextButton() {

	try {
		if( connectionPanel.getDriver().trim().length() > 0){
			host.setNextEnabled(true);
		} else {
			host.setNextEnabled(false);
		}
	} catch(Exception e){
		host.setNextEnabled(false);
	}

	if ((connectionPanel.getUrl().trim().length() > 0) && (connectionPanel.getUserName().trim().length() > 0)) {
	    host.setNextEnabled(true);
	} else {
	    host.setNextEnabled(false);
	}
    }

}

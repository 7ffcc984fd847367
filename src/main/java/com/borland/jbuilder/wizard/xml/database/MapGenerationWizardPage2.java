/*
 * Builds the wizard's second page, which collects a DTD schema file, a map file name, an SQL file
 * name and two options. The three text fields are read-only. They are filled by the browse
 * buttons, or prefilled from a DTD node selected in the project view. The map and SQL names are
 * derived from the schema's basename, and previousBaseName lets automatic names follow schema
 * changes while names the user picked are kept. generate converts the DTD into a Map, writes the
 * map file and copies xmldbms.dtd beside it if absent. It also records sqlFile, which the wizard
 * passes to page 1.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.jbuilder.node.DTDFileNode;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.jbuilder.xml.database.common.XException;
import com.borland.jbuilder.xml.database.designer.XExceptionDialog;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import de.tudarmstadt.ito.xmldbms.Map;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MapGenerationWizardPage2 extends BasicWizardPage {



	DocumentListener documentListener;
	/**
	 * Checked by default; the wizard reads it at finish and hands it to page 1's SQL generation.
	 */
	JCheckBox optionCheckBox;
	JCheckBox validateCheckBox;

	JButton sqlBrowseButton;
	protected JTextField sqlFileTxtField;

	JLabel sqlLabel;
	JButton mapBrowseButton;

	protected JTextField mapFileTxtField;
	JLabel mapLabel;
	JButton schemaBrowseButton;

	protected JTextField schemaFileTxtField;
	JLabel schemaLabel;
	/**
	 * Basename used for the last automatic fill. A field equal to this plus ".map" or ".sql" is
	 * treated as automatic and is replaced when the schema changes.
	 */
	private String previousBaseName = "";

	/**
	 * Set by generate and read by the wizard right after, to tell page 1 where to write the
	 * script.
	 */
	File sqlFile;
	/**
	 * Starting folder shared by all three browse dialogs. It begins as the project path and then
	 * remembers the folder of the last chosen file.
	 */
	Url browseUrl = null;

	Project project;
	Dialog dialog;
	Url projectPathUrl;
	WizardHost host;


	static void onTextChanged(MapGenerationWizardPage2 adaptedPage) {
	    adaptedPage.updateFinishEnabled();
	}
	/**
	 * Entry point for the schema field's focus listener; it refreshes the derived names.
	 */
	static void onSchemaFocusLost(MapGenerationWizardPage2 adaptedPage, String schemaFile) {
	    adaptedPage.fillNamesFromSchema(schemaFile);
	}


	static public final Icon ICON_MAPGENERATIONWIZARD = Icons.getIcon(MapGenerationWizardPage2.class, "MapGenerationWizardLarge.gif");
	
	public MapGenerationWizardPage2(final WizardHost host) {
		schemaLabel = new JLabel(ResourceStrings.getString(7));
		schemaFileTxtField  = new JTextField();
		schemaBrowseButton	= new JButton(BrowserIcons.ICON_DOTDOTDOT);
		mapLabel		= new JLabel(ResourceStrings.getString(20));
		mapFileTxtField		= new JTextField();
		mapBrowseButton		= new JButton(BrowserIcons.ICON_DOTDOTDOT);
		sqlLabel		= new JLabel(ResourceStrings.getString(39));
		sqlFileTxtField		= new JTextField();
		sqlBrowseButton		= new JButton(BrowserIcons.ICON_DOTDOTDOT);
		validateCheckBox	= new JCheckBox(ResourceStrings.getString(36), false);
		optionCheckBox	= new JCheckBox(ResourceStrings.getString(5), true);
		documentListener = new DocumentListener() {
		    public void changedUpdate(DocumentEvent e) {
		    }

		    public void removeUpdate(DocumentEvent e) {
			onTextChanged(MapGenerationWizardPage2.this);
		    }

		    public void insertUpdate(DocumentEvent e) {
			onTextChanged(MapGenerationWizardPage2.this);
		    }
		};
		this.host = host;
		dialog = host.getDialogParent();
	    project = host.getBrowser().getActiveUserProject();
		projectPathUrl = project.getProjectPath();
		try {
			initialize();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

  private void initFromSelection() {

	  // fill in schema, map, sql filename if a dtd file is selected
    Node node = this.host.getBrowser().getProjectView().getSelectedNode();
    // Without a selected DTD node, the fields stay empty and the user must browse.
    if (node == null ||
	!(node instanceof DTDFileNode)) {
	return;
    }
    
    schemaFileTxtField.setText(node.getLongDisplayName());
    // For example, if getBasename yields "orders", the fields become "orders.map" and
    // "orders.sql". Recording the basename lets a later schema change replace both.
    String basename = Utils.getBasename(schemaFileTxtField.getText());
    mapFileTxtField.setText(basename + ".map");
    sqlFileTxtField.setText(basename + ".sql");
    previousBaseName = basename;

}


  public void activated(WizardHost host) {

    updateFinishEnabled();
    
  }
  
  public void checkPage() throws VetoException {
	  
	  // Fields are checked in order schema, map, SQL; the first blank one gets focus, a message is
	  // shown and the page is vetoed.
	  if(schemaFileTxtField.getText().trim().length() < 1){
		  schemaFileTxtField.requestFocus();
		  JOptionPane.showMessageDialog(host.getDialogParent(),ResourceStrings.getString(13),ResourceStrings.getString(10),JOptionPane.ERROR_MESSAGE,null);
		  throw new VetoException(ResourceStrings.getString(14));
	  } else if(mapFileTxtField.getText().trim().length() < 1){
		  mapFileTxtField.requestFocus();
		  JOptionPane.showMessageDialog(host.getDialogParent(),ResourceStrings.getString(28),ResourceStrings.getString(10),JOptionPane.ERROR_MESSAGE,null);
		  throw new VetoException(ResourceStrings.getString(31));
	  } else if(sqlFileTxtField.getText().trim().length() < 1){
		  sqlFileTxtField.requestFocus();
		  JOptionPane.showMessageDialog(host.getDialogParent(),ResourceStrings.getString(32),ResourceStrings.getString(10),JOptionPane.ERROR_MESSAGE,null);
		  throw new VetoException(ResourceStrings.getString(29));
	  }
   
  }

private void openInBrowser(File file) {
    Url url = new Url(file);
    // Same as page 1's helper: find the project node, parent it to the project, load its buffer,
    // then activate it, printing any failure.
    FileNode node = project.getNode(url);
    node.setParent(project);
    
    // open the source in the editor
    try {
        node.getBuffer();
        host.getBrowser().setActiveNode(node, true);
    } catch (Exception e) {
        e.printStackTrace();
    }
}



protected Map generate() throws VetoException{
	Map map = null;
	// If the field holds a relative path, getAbsolutePath below resolves it against the process's
	// working directory.
	File  mapFile= new File(mapFileTxtField.getText());
	// Assigned before the try, so sqlFile is set even when conversion fails.
	sqlFile = new File(sqlFileTxtField.getText());
	// generate map file
	try {
	    // The node must be a DTDFileNode; a ClassCastException or any other failure falls into the
	    // catch below. Its encoding is passed to the converter.
	    DTDFileNode node = (DTDFileNode) project.getNode(new Url(new File(schemaFileTxtField.getText())));
	    String encoding = node.getEncoding();
		map = MapGenerator.convertDtdToMap(schemaFileTxtField.getText(), mapFile.getAbsolutePath(), validateCheckBox.isSelected(), encoding);
		// Runs after the map is written, so a failed conversion copies nothing.
		copyDtdIfMissing();
	} catch (Exception e) {
		 // The error is shown and rethrown as a veto, which stops the wizard's finish before page
		 // 1 generates SQL.
		 XExceptionDialog.handleException(new XException(ResourceStrings.getString(11), e));
		throw new VetoException(e.getMessage());
	}
	openInBrowser(mapFile);
	openInBrowser(sqlFile);

	// The returned Map is the one page 1 turns into the SQL script.
	return map;
}

/**
 * Copies xmldbms.dtd from the install root's defaults into the map file's folder when no file of
 * that name is there. If the map path has no folder part, getParent is null and File(null, name)
 * resolves against the working directory.
 */
private void copyDtdIfMissing() {

    final String dtdResourcePath = "defaults/xml/xmldbms/xmldbms.dtd";
	File file = new File(mapFileTxtField.getText());

	if(!(new File(file.getParent(), "xmldbms.dtd").exists())) {
		Url dtdSrc = PropertyManager.getInstallRootUrl().getRelativeUrl(dtdResourcePath);
		InputStream bin;
		OutputStream bout;

		try{
			bin = new BufferedInputStream(VFS.getInputStream(dtdSrc));
                	bout = new FileOutputStream(new File(file.getParent(), "xmldbms.dtd"));
                	int data= 0;

			// Copied one byte per read call; the buffered input stream keeps this from being one
			// device read per byte.
			while((data= bin.read())!= -1){
				bout.write(data);
			}
			
			bout.close();
			bin.close();
			
		}catch(IOException ioe){
			ioe.printStackTrace();
		}	
	}
}

/**
 * Example: previousBaseName is "orders", the map field holds "orders.map" and the SQL field
 * "custom.sql". A schema with basename "invoice" turns the map field into "invoice.map" and leaves
 * "custom.sql". Any exception is swallowed and leaves the fields as they were.
 */
private void fillNamesFromSchema(String schemaFile) {
    // as the schema file name changes, fill in the map and sql file default names

    try {
	String basename = Utils.getBasename(schemaFile);
	// A blank basename changes nothing.
	if( basename.trim().length() > 0) {
	    boolean firstname = false;
	    if ((mapFileTxtField.getText().trim().length() <= 0) ||
		(mapFileTxtField.getText().equals(previousBaseName + ".map"))) {
		firstname = true;
		mapFileTxtField.setText(basename + ".map");
	    }
	    if ((sqlFileTxtField.getText().trim().length() <= 0) ||
		(sqlFileTxtField.getText().equals(previousBaseName + ".sql"))) {
		firstname = true;
		sqlFileTxtField.setText(basename + ".sql");
	    }
	    // previousBaseName moves only when at least one field took the new name. If the user
	    // renamed both, it keeps the old value.
	    if (firstname) {
		previousBaseName = basename;
	    }
	}
    } catch(Exception e){
    }
}


void browseSqlFile(){
	// The first browse of any kind starts in the project folder.
	if (browseUrl == null) {
	    browseUrl = projectPathUrl;
	}
	
	Url url = Utils.promptForUrl(this, 
	    new String[]{"sql"},
	    ResourceStrings.getString(40),
	    browseUrl,
	    sqlFileTxtField.getText());
	
	// A cancelled dialog returns null and leaves the field and browseUrl unchanged.
	if (url != null) {
	    browseUrl = url.getParent();
	    sqlFileTxtField.setText(url.getFile());
	}
}

void browseMapFile(){
    if (browseUrl == null) {
	browseUrl = projectPathUrl;
    }

    Url url = Utils.promptForUrl(this,
	new String[]{"map"},
	ResourceStrings.getString(47),
	browseUrl,
	mapFileTxtField.getText());
    
    if (url != null) {
	browseUrl = url.getParent();
	mapFileTxtField.setText(url.getFile());
    }
}

void browseSchemaFile(){
    if (browseUrl == null) {
	browseUrl = projectPathUrl;
    }
    
    Url url = Utils.promptForUrl(this,
	new String[]{"dtd"},
	ResourceStrings.getString(49),
	browseUrl,
	schemaFileTxtField.getText());
    
    if (url != null) {
	browseUrl = url.getParent();
	schemaFileTxtField.setText(url.getFile());
	// Only schema browsing refreshes the derived names; map and SQL browsing change their own
	// field alone.
	fillNamesFromSchema(url.getFile());
    }
}

/**
 * Runs on activation and on each insert or remove in any of the three fields.
 */
private void updateFinishEnabled() {
	if (schemaFileTxtField.getText().trim().length() > 0 && mapFileTxtField.getText().trim().length() > 0 && sqlFileTxtField.getText().trim().length() > 0) {
	    host.setFinishEnabled(true);
	} else {
	    host.setFinishEnabled(false);
	}
    }

   
    
    void initialize() {
		
	setPageTitle(ResourceStrings.getString(24));
	setInstructions(ResourceStrings.getString(0));
	setLargeIcon(ICON_MAPGENERATIONWIZARD);
	
	//	  User Interface elements code

	//////////////// Schema File area ///////////////////
	// disable editing this field.  User must click Browse in order to change contents.

	// layout
	
	schemaLabel.setDisplayedMnemonic(ResourceStrings.getString(8).charAt(0));
	schemaLabel.setLabelFor(schemaFileTxtField);
	// Read-only, so the schema name changes only through browsing or the initial selection.
	schemaFileTxtField.setEditable(false);

	//put the text field and the button together
	Container panel = new JPanel(new BorderLayout());
		panel.add(schemaFileTxtField, BorderLayout.CENTER);
		panel.add(schemaBrowseButton, BorderLayout.EAST);


	/////////// map file stuff //////////////
	//layout
	mapLabel.setDisplayedMnemonic(ResourceStrings.getString(26).charAt(0));
	mapLabel.setLabelFor(mapFileTxtField);

	mapFileTxtField.setEditable(false);
        Container pane1 = new JPanel(new BorderLayout());
	pane1.add(mapFileTxtField, BorderLayout.CENTER);
	pane1.add(mapBrowseButton, BorderLayout.EAST);


	////////// sql file stuff /////////////
	//layout
	sqlLabel.setDisplayedMnemonic(ResourceStrings.getString(45).charAt(0));
	sqlLabel.setLabelFor(sqlFileTxtField);

	sqlFileTxtField.setEditable(false);
	Container pane2 = new JPanel(new BorderLayout());
	pane2.add(sqlFileTxtField, BorderLayout.CENTER);
	pane2.add(sqlBrowseButton, BorderLayout.EAST);

	//////// check box //////////////
	validateCheckBox.setMnemonic(ResourceStrings.getString(35).charAt(0));

	
	//////// Boolean check box //////////////
	optionCheckBox.setMnemonic(ResourceStrings.getString(18).charAt(0));


	setLayout(new GridBagLayout());
	add(schemaLabel,  new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
	add(panel,   new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

	add(mapLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
	add(pane1, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

	add(sqlLabel, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
	add(pane2, new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

	// Spans both columns, with a larger top inset to separate the options from the file rows.
	add(validateCheckBox, new GridBagConstraints(0,3,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6,2,2,2), 0, 0));
	add(optionCheckBox, new GridBagConstraints(0,4,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
	// Empty filler with weighty 1.0 takes the spare vertical space, keeping the rows at the top.
	add(new JPanel(new BorderLayout()),    new GridBagConstraints(0,5,2,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));

	// Runs before the document listeners are attached, so its setText calls do not trigger
	// updateFinishEnabled.
	initFromSelection();

	// propagate names from schema field into other fields
	schemaFileTxtField.addFocusListener(new FocusAdapter() {
	    public void focusLost(FocusEvent e) {
		// Leaving a non-blank schema field refreshes the derived map and SQL names.
		if (schemaFileTxtField.getText().trim().length() > 0) {
		    onSchemaFocusLost(MapGenerationWizardPage2.this,schemaFileTxtField.getText().trim());
		}
	    }
	    public void focusGained(FocusEvent e) {
	    }
	});

	schemaBrowseButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
			browseSchemaFile();
	    }
	});

	mapBrowseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			browseMapFile();
		}
	});

	sqlBrowseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			browseSqlFile();
		}
	});

	// disable buttons until fields change
	schemaFileTxtField.getDocument().addDocumentListener(documentListener);
	mapFileTxtField.getDocument().addDocumentListener(documentListener);
	sqlFileTxtField.getDocument().addDocumentListener(documentListener);
	// Finish starts disabled; activated recomputes it from the field contents when the page is
	// shown.
	host.setFinishEnabled(false);
    }
}

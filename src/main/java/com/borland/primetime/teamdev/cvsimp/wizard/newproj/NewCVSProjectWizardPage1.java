/*
 * Lets the user pick the local directory a checkout will go into, accepting a path whose parent is
 * writable and which is either missing or an empty directory. Typing re-checks the field on each
 * key release through validateInput, and the browse button runs the same checks through onBrowse,
 * first creating a chosen directory that does not exist yet. Both toggle the host's Next button
 * and show a reason in the status label. checkPage copies the field text into the shared
 * CVSProjectState when the page is left.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewCVSProjectWizardPage1
    extends BasicWizardPage
{   
    private JLabel statusLabel;

    private CVSProjectState projectState;
    private JLabel promptLabel;
    private JButton browseButton = new JButton();
    private JTextField directoryField = new JTextField();


    public void checkPage()
        throws VetoException
    {
		this.projectState.setTargetDirectory(directoryField.getText());
    }  


    void validateInput(KeyEvent e) {
		
		// An empty field disables Next without setting any status message.
		if (directoryField.getText().equalsIgnoreCase("")) {
				getWizardHost().setNextEnabled(false);
				return;
		}
		
		File f = new File(directoryField.getText());
		
		boolean canwrite = false;
		try {
			// getParentFile returns null for a path with no parent, such as a bare name like proj;
			// the resulting exception is swallowed and canwrite stays false, so Next is disabled.
			canwrite = f.getParentFile().canWrite();
		} catch (Exception e1) {}
		
		if (!canwrite) {
			getWizardHost().setNextEnabled(false);
			statusLabel.setText(CvsWizardStrings.getMessage(21));
			return;
		}
		
		// An existing path passes only as an empty directory; a regular file fails because
		// isEmptyDirectory gets null from listFiles. A missing path is accepted as it stands.
		if (f.exists()) {
			
			if (isEmptyDirectory(f)) {
				statusLabel.setText("");
				getWizardHost().setNextEnabled(true);
			} else {
				getWizardHost().setNextEnabled(false);
				statusLabel.setText(CvsWizardStrings.getMessage(20));
			}
		} else {
			statusLabel.setText("");
			getWizardHost().setNextEnabled(true);
		}
	}


    public void activated(WizardHost host)
    {
        super.activated(host);
        getWizardHost().setUseSwingThreadEnabled(false);
        // validateInput runs only on key release, so a page shown with an empty field needs Next
        // disabled here.
        if (this.directoryField.getText().equalsIgnoreCase("")) {
            getWizardHost().setNextEnabled(false);
        }
    }


    public boolean isValidDirectory(File f)
    {
        if (f.exists() && f.isDirectory()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public boolean isEmptyDirectory(File f)
    {
        // listFiles returns null for a non-directory or on an I/O failure, which counts as not
        // empty.
        File[] files = f.listFiles();
        if (files != null && files.length == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    void onBrowse(java.awt.event.ActionEvent actionEvent)
    {
    	Url url = null;
		// A null result leaves the field, status and state untouched.
		if((url = UrlChooser.promptForDir(this, null)) != null)
		{
			this.directoryField.setText(url.getFileObject().getAbsolutePath()); 
			if (!url.getFileObject().exists()) {
				// The directory is created before the checks below, so a fresh choice passes as an
				// empty directory; if creation fails, isValidDirectory rejects it.
				url.getFileObject().mkdirs();
			}
			
			// check for validity
			if (isValidDirectory(url.getFileObject())) {
				if (isEmptyDirectory(url.getFileObject())) {
					statusLabel.setText("");
					getWizardHost().setNextEnabled(true);
					// Only this branch stores the choice in the state directly; checkPage later
					// overwrites it with the field text.
					this.projectState.setTargetDirectory(url.getFileObject());					
				} else {
					statusLabel.setText(CvsWizardStrings.getMessage(20));
					getWizardHost().setNextEnabled(false);

				}
			} else {
				statusLabel.setText(CvsWizardStrings.getMessage(19));
				getWizardHost().setNextEnabled(false);
			}
			
			
		}

		
    }


    private void initialize() throws Exception {

        setLargeIcon(NewCVSProjectWizard.largeIcon);
        setPageTitle(CvsWizardStrings.getMessage(39));
        setInstructions(CvsWizardStrings.getMessage(40));

        this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        this.browseButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                onBrowse(actionEvent);
            }
        });

        this.directoryField.setEditable(true);
        // Seeds the field from any target already held in the shared state.
        this.directoryField.setText(this.projectState.getTargetDirectory());
        this.directoryField.addKeyListener(new java.awt.event.KeyAdapter()
        {
        	public void keyReleased(KeyEvent e) {
        		validateInput(e);
        	}
        });
        
        this.setLayout(new GridBagLayout());
        // Row 0 holds the prompt, the stretching field and the browse button; the blank panel in
        // row 1 absorbs spare height, so the status label in row 2 sits at the bottom.
        this.add(this.promptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
        this.add(this.directoryField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
        this.add(this.browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
        this.add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.statusLabel, new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Setup help topics for this wizard
        HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPullProjectStep1);
    }

    
    public NewCVSProjectWizardPage1(CVSProjectState projectState) {
        // Both labels and the state are set before initialize, which reads the state and adds the
        // labels to the layout; an exception there is printed and leaves the page partly built.
        this.promptLabel = 
            new JLabel(CvsWizardStrings.getMessage(46));
        
        this.statusLabel = new JLabel(); 
        
        this.projectState = projectState;
        
        try {
            initialize();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

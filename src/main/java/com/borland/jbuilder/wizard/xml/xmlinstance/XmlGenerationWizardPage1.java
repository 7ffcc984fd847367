/*
 * Builds the first page of a wizard that writes a sample XML document from a DTD file. The DTD
 * path comes either from the DTD node selected in the project view or from a file chooser, and
 * each of these sets an output name and parses the DTD to fill the root-element combo box.
 * Document and focus listeners keep the Finish button and that combo box in step with the two path
 * fields. checkPage refuses to leave the page while either path is blank, and generateXML writes
 * the XML in the DTD's encoding, with optional public and system IDs, then opens both files. Parse
 * and generation errors go to the message view under one shared category.
 */
package com.borland.jbuilder.wizard.xml.xmlinstance;

import com.borland.jbuilder.node.DTDFileNode;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.xml.toolkit.XmlUtil;
import com.borland.xml.toolkit.generator.DTD2XML;
import com.borland.xml.toolkit.generator.DTDtoDOM;
import com.ibm.xml.parser.ErrorListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class XmlGenerationWizardPage1 extends BasicWizardPage {
    protected JTextField sidTxtField = new JTextField();
    protected JTextField pidTxtField = new JTextField();
    protected JTextField outFileTxtField = new JTextField();
    protected JComboBox rootElementComboBox;
    protected DefaultComboBoxModel rootElementComboBoxModel = new DefaultComboBoxModel();
    protected JTextField schemaFileTxtField = new JTextField();

    /**
     * Holds the DTD path that loadRootElements last handled, so an unchanged path (compared
     * ignoring case) is not parsed again; setting it to empty forces a fresh parse.
     */
    private String previousSchemaPath = "";

    Project project;
    Dialog dialogParent;
    Url projectPath;
    WizardHost wizardHost;

    /**
     * Every message this page posts uses this one category, so generateXML can clear earlier
     * messages by removing its tab.
     */
    static final MessageCategory messageCategory = new MessageCategory(Messages.lookup(Messages.WIZARD));

    public static final Icon ICON_XMLGENERATIONWIZARD = Icons.getIcon(XmlGenerationWizardPage1.class, "XmlGenerationWizardLarge.gif");

    /**
     * Starting directory shared by both file choosers. It stays null until the first browse, which
     * seeds it with the project path, and each accepted choice moves it to that file's parent.
     */
    Url lastDirectory = null;

    JLabel schemaFileLabel = new JLabel(Messages.lookup(Messages.SCHEMA_FILE_LABEL)),
            rootElementLabel = new JLabel(Messages.lookup(Messages.ROOT_ELEMENT_LABEL)),
            outFileLabel = new JLabel(Messages.lookup(Messages.OUTPUT_FILE_LABEL)),
            pidLabel = new JLabel(Messages.lookup(Messages.PID_LABEL)),
            sidLabel = new JLabel(Messages.lookup(Messages.SID_LABEL));

    JButton schemaFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT),
            outFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    /**
     * Prefills the page only when the node selected in the project view is a DTD file node. It
     * takes the node's display name as the DTD path, sets the output name to Utils.getBasename of
     * it plus .xml, and loads root elements. Any other selection, or none, leaves the fields as
     * they are.
     */
    private void useSelectedSchema() {
        Node file = wizardHost.getBrowser().getProjectView().getSelectedNode();
        if(file != null) {
            if(file instanceof DTDFileNode) {
                schemaFileTxtField.setText(file.getLongDisplayName());
                String outputName = Utils.getBasename(schemaFileTxtField.getText());
                outFileTxtField.setText(outputName + ".xml");
                loadRootElements();
            }
        }
    }

    /**
     * Refills the root-element model from the DTD at the current path, but only when that path
     * differs from previousSchemaPath ignoring case. The model is cleared before parsing, so a
     * blank path, a failed parse or an exception leaves the combo box empty.
     */
    private void loadRootElements() {
        if(!previousSchemaPath.equalsIgnoreCase(schemaFileTxtField.getText())) {
            previousSchemaPath = schemaFileTxtField.getText();
            rootElementComboBoxModel.removeAllElements();
            // A whitespace-only path is still remembered in previousSchemaPath, but it is not
            // parsed.
            if(schemaFileTxtField.getText().trim().length() > 0) {
                DTD2XML dtd2XML = new DTD2XML();
                try {
                    if(dtd2XML.parseDtd(new File(schemaFileTxtField.getText()))) {
                        Object[] elements = dtd2XML.getElements().toArray();
                        for(int i = 0; i < elements.length; i++) {
                            rootElementComboBoxModel.addElement(elements[i]);
                        }
                        // The first element in the parser's list becomes the default root; with no
                        // elements, nothing is selected.
                        if(elements.length > 0) rootElementComboBoxModel.setSelectedItem(elements[0]);
                    } else {
                        // A false result from parseDtd posts a fixed message, while an exception
                        // posts its own message instead.
                        wizardHost.getBrowser().getMessageView().addMessage(messageCategory, Messages.lookup(Messages.DTD_PARSE_ERROR));
                    }
                } catch(Exception ex) {
                    wizardHost.getBrowser().getMessageView().addMessage(messageCategory, ex.getMessage());
                }
            }
        }
    }

    /**
     * Each activation by the host recomputes Finish from the current contents of both path fields.
     */
    public void activated(WizardHost wizardHost) {
        updateFinishState();
    }

    /**
     * When either the output path or the DTD path is blank after trimming, it shows an error
     * dialog, moves focus to the DTD field, and throws VetoException with the same text to reject
     * the step.
     */
    public void checkPage() throws VetoException {
        if(outFileTxtField.getText().trim().length() < 1 || schemaFileTxtField.getText().trim().length() < 1) {
            schemaFileTxtField.requestFocus();
            JOptionPane.showMessageDialog(wizardHost.getDialogParent(), Messages.lookup(Messages.SELECT_FILES_ERROR), Messages.lookup(Messages.ERROR_DIALOG_TITLE), JOptionPane.ERROR_MESSAGE, null);
            throw new VetoException(Messages.lookup(Messages.SELECT_FILES_ERROR));
        }
    }

    /**
     * Gets the project's node for the file URL, attaches it to the project, loads its buffer and
     * makes it the browser's active node. A failure in loading or activating is only printed to
     * standard error.
     */
    private void openFile(File file, boolean setActive) {
        Url url = new Url(file);
        FileNode node = project.getNode(url);
        node.setParent(project);
        try {
            node.getBuffer();
            wizardHost.getBrowser().setActiveNode(node, true);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openAndActivate(File file) {
        openFile(file, true);
    }

    /**
     * Runs in a fixed order: clear this page's old messages, install the DTD error listener, take
     * the encoding from the DTD's project node, and give XmlUtil the IANA form of it. It then
     * reads the DTD and writes the output with that same Java encoding. Any exception ends the run
     * and its message is posted to the message view.
     */
    protected void generateXML() {
        try {
            // A failure while removing the old tab is ignored, so generation still goes ahead.
            wizardHost.getBrowser().getMessageView().removeTab(messageCategory);
        } catch(Exception e) {}
        try {
            DTDtoDOM.setErrorListener(new ErrorListener() {
                public int error(String fileName, int lineNo, int charOffset, Object key, String msg) {
                    wizardHost.getBrowser().getMessageView().addMessage(messageCategory, Messages.lookup(Messages.ERROR) + lineNo + " : " + msg);
                    return 0;
                }});

            Node node = project.getNode(new Url(new File(schemaFileTxtField.getText())));
            // The cast requires the DTD path to map to a DTDFileNode; any other node type throws
            // ClassCastException, which the outer catch reports.
            String encoding = ((DTDFileNode)node).getEncoding();

            // XmlUtil receives the IANA name of the charset, while the writer and reader below
            // take the Java name, so both sides use one encoding.
            XmlUtil.setEncoding(CharsetName.javaToIANA(encoding));

            OutputStreamWriter outstreamwriter = new OutputStreamWriter(new FileOutputStream(new File(outFileTxtField.getText())), encoding);

            InputStreamReader instreamreader = new InputStreamReader(new FileInputStream(new File(schemaFileTxtField.getText())), encoding);

            // The IDs are passed only when at least one field has non-blank text; then both are
            // passed untrimmed, so one of them may be empty.
            if(pidTxtField.getText().trim().length() <= 0 && sidTxtField.getText().trim().length() <= 0)
                XmlUtil.generateXmlFromDtd(outstreamwriter, instreamreader,
                    (String)rootElementComboBox.getSelectedItem());
            else
                XmlUtil.generateXmlFromDtd(outstreamwriter, instreamreader,
                    (String)rootElementComboBox.getSelectedItem(), pidTxtField.getText(), sidTxtField.getText());

            // Both calls make their file the active node, so opening the DTD first and the output
            // last leaves the generated XML active.
            openFile(new File(schemaFileTxtField.getText()), false);
            openAndActivate(new File(outFileTxtField.getText()));
        } catch(Exception e) {
            wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
        }
    }

    private void updateFinishState() {
        // Finish is enabled only while both path fields contain non-whitespace text; Next is never
        // touched here.
        if(schemaFileTxtField.getText().trim().length() > 0 && outFileTxtField.getText().trim().length() > 0)
            wizardHost.setFinishEnabled(true);
        else
            wizardHost.setFinishEnabled(false);
    }

    /**
     * Opens a chooser filtered to dtd files, starting in lastDirectory with the current DTD path
     * preselected. A cancelled chooser (null) changes nothing. On a choice, it replaces the DTD
     * path and always overwrites the output name with the basename plus .xml. It also clears
     * previousSchemaPath, so that even the same file is parsed again.
     */
    void browseSchema() {
        if(lastDirectory == null) lastDirectory = projectPath;
        Url url = Utils.promptForUrl(dialogParent, new String[] {"dtd"}, Messages.lookup(Messages.BROWSE_DTD_FILE), lastDirectory, schemaFileTxtField.getText());
        if(url != null) {
            lastDirectory = url.getParent();
            // setText fires the document listener, which empties the root-element model; the
            // loadRootElements call below refills it.
            schemaFileTxtField.setText(url.getFile());
            String outputName = Utils.getBasename(url.getFile());
            outFileTxtField.setText(outputName + ".xml");
            previousSchemaPath = "";
            loadRootElements();
            updateFinishState();
        }
    }

    /**
     * Follows the same chooser flow for the output file, filtered to xml. Finish state follows
     * through the output field's document listener rather than a direct call.
     */
    void browseOutput() {
        if(lastDirectory == null) lastDirectory = projectPath;
        Url url = Utils.promptForUrl(dialogParent, new String[] {"xml"}, Messages.lookup(Messages.SELECT_FILE), lastDirectory, outFileTxtField.getText());
        if(url != null) {
            lastDirectory = url.getParent();
            outFileTxtField.setText(url.getFile());
        }
    }

    void initialize() {
        setPageTitle(Messages.lookup(Messages.WIZARD_EDITOR_TITLE));
        setInstructions(Messages.lookup(Messages.WIZARD_WELCOME_MSG));
        setLargeIcon(ICON_XMLGENERATIONWIZARD);
        // Each mnemonic is the first character of its *_MNEM string, so an empty resource string
        // would throw StringIndexOutOfBoundsException.
        schemaFileLabel.setDisplayedMnemonic(Messages.lookup(Messages.SCHEMA_FILE_LABEL_MNEM).charAt(0));
        schemaFileLabel.setLabelFor(schemaFileTxtField);
        rootElementLabel.setDisplayedMnemonic(Messages.lookup(Messages.ROOT_ELEMENT_LABEL_MNEM).charAt(0));
        rootElementLabel.setLabelFor(rootElementComboBox);
        outFileLabel.setDisplayedMnemonic(Messages.lookup(Messages.OUTPUT_FILE_LABEL_MNEM).charAt(0));
        outFileLabel.setLabelFor(outFileTxtField);
        pidLabel.setDisplayedMnemonic(Messages.lookup(Messages.PID_LABEL_MNEM).charAt(0));
        pidLabel.setLabelFor(pidTxtField);
        sidLabel.setDisplayedMnemonic(Messages.lookup(Messages.SID_LABEL_MNEM).charAt(0));
        sidLabel.setLabelFor(sidTxtField);

        // With both path fields read-only, they change only through code: browsing, prefill, or
        // the focus handler. The document listeners still fire on those programmatic changes.
        schemaFileTxtField.setEditable(false);
        outFileTxtField.setEditable(false);

        JPanel schemaFilePanel = new JPanel(new BorderLayout());
        schemaFilePanel.add(schemaFileTxtField, BorderLayout.CENTER);
        schemaFilePanel.add(schemaFileButton, BorderLayout.EAST);

        JPanel outFilePanel = new JPanel(new BorderLayout());
        outFilePanel.add(outFileTxtField, BorderLayout.CENTER);
        outFilePanel.add(outFileButton, BorderLayout.EAST);

        //Main panel.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // Column 0 holds labels at their natural width, while column 1 takes all extra horizontal
        // space (weightx 1.0) and stretches its component.
        mainPanel.add(schemaFileLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,4,2,2), 0, 0));
        mainPanel.add(schemaFilePanel,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,4), 0, 0));
        mainPanel.add(rootElementLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,4,2,2), 0, 0));
        mainPanel.add(rootElementComboBox,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,4), 0, 0));
        mainPanel.add(outFileLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,4,2,2), 0, 0));
        mainPanel.add(outFilePanel,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,4), 0, 0));

        //PID and SID panel.
        JPanel pidSidPanel = new JPanel();
        pidSidPanel.setBorder(BorderFactory.createTitledBorder(Messages.lookup(Messages.PUBLIC_SYSTEM_ID_PANEL_TITLE)));
        pidSidPanel.setLayout(new BorderLayout());

        JPanel pidSidInPanel = new JPanel();
        pidSidInPanel.setLayout(new GridBagLayout());
        pidSidInPanel.add(pidLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,4,2,2), 0, 0));
        pidSidInPanel.add(pidTxtField,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,4), 0, 0));
        pidSidInPanel.add(sidLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,4,2,2), 0, 0));
        pidSidInPanel.add(sidTxtField,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,4), 0, 0));

        pidSidPanel.add(pidSidInPanel, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        contentPanel.add(pidSidPanel, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        // Placing the content at NORTH keeps every row at its preferred height instead of
        // stretching it to fill the page.
        add(contentPanel, BorderLayout.NORTH);

        // Prefill runs before any listener is added, so its text changes trigger none of them;
        // that is why useSelectedSchema calls loadRootElements itself.
        useSelectedSchema();

        // Next is switched off once here; afterwards only Finish is toggled.
        wizardHost.setNextEnabled(false);
        updateFinishState();

        schemaFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseSchema();
            }
        });
        outFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseOutput();
            }
        });
        // Every edit to the DTD path empties the root-element list and recomputes Finish. The list
        // is filled again only when loadRootElements runs, from browsing, prefill or focus loss.
        schemaFileTxtField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void changedUpdate(DocumentEvent documentEvent) {
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                updateFinishState();
                rootElementComboBoxModel.removeAllElements();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                updateFinishState();
                rootElementComboBoxModel.removeAllElements();
            }
        });
        schemaFileTxtField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent focusEvent) {
                // On focus loss, a non-blank DTD path fills in an output name only if the output
                // field is empty, and then root elements are loaded. loadRootElements still skips
                // parsing when the path equals previousSchemaPath.
                if(schemaFileTxtField.getText().trim().length() <= 0) return; //No file to parse.
                String basename = Utils.getBasename(schemaFileTxtField.getText());
                if(basename.trim().length() > 0 && outFileTxtField.getText().length() <= 0) {
                    outFileTxtField.setText(basename + ".xml");
                }
                loadRootElements();
            }

            public void focusGained(FocusEvent focusEvent) {
            }
        });
        // Edits to the output path only affect the Finish state.
        outFileTxtField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void changedUpdate(DocumentEvent documentEvent) {
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                updateFinishState();
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                updateFinishState();
            }
        });
    }

    /**
     * Reads the dialog parent, the active user project and its path from the host before
     * initialize, which needs them for prefill and the choosers. Any exception inside initialize
     * is printed, and the page is left partly built.
     */
    public XmlGenerationWizardPage1(WizardHost wizardHost) {
        super();
        // The combo box must exist before initialize runs, because initialize binds a label to it
        // and places it in the grid.
        rootElementComboBox = new JComboBox(rootElementComboBoxModel);
        this.wizardHost = wizardHost;
        dialogParent = wizardHost.getDialogParent();
        project = wizardHost.getBrowser().getActiveUserProject();
        projectPath = project.getProjectPath();
        try {
            initialize();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}

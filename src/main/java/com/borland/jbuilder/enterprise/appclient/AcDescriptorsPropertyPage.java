/*
 * Property page that keeps an ordered list of deployment descriptor files for an
 * application-client archive. The user can add existing XML files, remove entries and mark a new
 * application-client.xml to be created. readProperties fills the list from
 * AcDescriptorsPropertyGroup, the buttons edit the list model in memory, and writeProperties
 * writes any new descriptor file and stores the list back. validateDialog rejects the page unless
 * some entry is named application-client.xml, and descriptorUrl holds the one pending new file
 * between its creation and the save.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchiveWizardPropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AcDescriptorsPropertyPage
    extends ArchiveWizardPropertyPage implements ListSelectionListener {

  GridBagLayout layout = new GridBagLayout();
  JButton removeButton;
  JButton addButton;
  JButton createButton;
  JScrollPane listScroll;
  JList fileList;
  /**
   * Url chosen by createDescriptorFile, whose file is written only in writeProperties; it is null
   * when nothing is pending.
   */
  private Url descriptorUrl;
  private ArchiveNode archiveNode;

  private void updateButtonState() {
    // Remove is enabled only while at least one entry is selected, and valueChanged calls this on
    // every selection change.
    removeButton.setEnabled(fileList.getSelectedIndices().length > 0);
  }

  void removeSelected(ActionEvent e) {
    int[] indices = fileList.getSelectedIndices();
    fileList.clearSelection();
    // Removes entries from the highest selected index down so the earlier indices stay valid; for
    // a selection of [1, 3], index 3 is removed first, then 1.
    for (int i = 1; i <= indices.length; i++) {
      Url removed = (Url) ( (DefaultListModel) fileList.getModel()).remove(
          indices[indices.length - i]);
      // Removing the pending new descriptor from the list also cancels its creation on save.
      if(removed.equals(descriptorUrl))
            descriptorUrl=null;

    }
    updateList();
  }
  private Url[] chooseUrls(Url startUrl, String title, boolean multiSelect) {
    UrlChooser dlg = new UrlChooser(this, startUrl);
    dlg.setMultiSelectionEnabled(multiSelect);
    dlg.addUrlFilter(new UrlFilter(){
                public String getDescription() {
                    return ResTableLookup.getString(23);
                }
                public boolean accept(Url url)
                {
                    return url.getFileExtension().equalsIgnoreCase("xml");
                }
             });
    dlg.setTitle(title);
    dlg.setVisible(true);
    Url[] urls = dlg.getUrls();
    // A cancelled dialog gives null, which is mapped to an empty array so callers can loop without
    // checking.
    return urls != null ? urls : new Url[0];
  }
  private Url chooseUrl(Url startUrl, String title)
  {
    Url[] urls=this.chooseUrls(startUrl,title,false);
    // Returns null unless exactly one Url was chosen.
    return urls.length==1?urls[0]:null;
  }
  void addFiles(ActionEvent e) {
    //Choose files and add them to the list model.
    Url fileDir = UrlChooser.getLastDir();
    // Falls back to the project path when no chooser directory has been used yet.
    if (fileDir == null)
      fileDir = archiveNode.getProject().getProjectPath();

    Url[] urls = chooseUrls(fileDir, ResTableLookup.getString(5),true);

    for (int i = 0; i < urls.length; i++) {
      DefaultListModel model = (DefaultListModel) fileList.getModel();
      // Skips Urls that are already listed, so adding the same file twice keeps a single entry.
      if (!model.contains(urls[i]))
        model.addElement(urls[i]);
      updateList();
    }
  }

  void createDescriptorFile(ActionEvent e) {
    Url url;
    //See if there is a descriptor in the urls
    int index=-1;
    DefaultListModel model=(DefaultListModel)fileList.getModel();
    // Finds the first entry named application-client.xml, leaving index at -1 if there is none;
    // declining the replace prompt aborts the whole action.
    for(int i=0;i<model.size();i++)
    {
      url=(Url)model.get(i);
      if(url.getName().equals("application-client.xml"))
      {
        index=i;
        if(JOptionPane.showConfirmDialog(this,
                                 new String[]{
                                 Strings.format(ResTableLookup.getString(14),url.getFile()),
                                 Strings.format(ResTableLookup.getString(21),"application-client.xml")},
                                 ResTableLookup.getString(3),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE
                                 )!=JOptionPane.YES_OPTION)
          return;
        break;
      }
    }
    //Choose at location
    url=this.chooseUrl(
           archiveNode.getProject().getProjectPath().getRelativeUrl(AcDescriptorsPropertyGroup.APP_CLIENT_XML)
           ,ResTableLookup.getString(22));
    // The Save As chooser starts at application-client.xml in the project path, and cancelling it
    // ends the action here.
    if(url==null)
      return;
    // An existing file at the chosen Url is overwritten on save only if the user confirms here.
    if(VFS.exists(url))
    {
       if(JOptionPane.showConfirmDialog(this,
                                       Strings.format(ResTableLookup.getString(13),
                                                      url.getFile()),
                                       ResTableLookup.getString(18),
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE
                                       )!=JOptionPane.YES_OPTION)
         return;
    }
    descriptorUrl=url;
    // Replacing the entry in place keeps a single application-client.xml entry in the list.
    if(index>=0)
      model.set(index,url);
    else
      model.add(0,url); //New descriptors go at the beginning of the list
    updateList();
  }

  //Component initialization
  private void initComponents() throws Exception {
    //Set up all the components.
    this.setLayout(layout);
    // Each mnemonic is the first character of a one-letter resource string; for example, index 7
    // gives 'C' for the create button.
    createButton.setMnemonic(ResTableLookup.getString(7).charAt(0));
    createButton.setText(ResTableLookup.getString(6));
    createButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createDescriptorFile(e);
      }
    });
    addButton.setMnemonic(ResTableLookup.getString(1).charAt(0));
    addButton.setText(ResTableLookup.getString(0));
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addFiles(e);
      }
    });
    removeButton.setMnemonic(ResTableLookup.getString(20).charAt(0));
    removeButton.setText(ResTableLookup.getString(19));
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelected(e);
      }
    });
    // The list spans all three columns of row 0 with full weight, so it takes the spare space, and
    // the buttons sit in row 1.
    listScroll.setPreferredSize(new Dimension(100, 100));
    //Add components to the form.
    this.add(listScroll,
             new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH,
                                    new Insets(8, 8, 8, 8), 0, 0));
    // Only the create button's column has horizontal weight, and with EAST anchoring this pushes
    // all three buttons to the right edge.
    this.add(createButton,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 0, 8, 8), 0, 0));
    this.add(addButton,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 0, 8, 8), 0, 0));
    this.add(removeButton,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 0, 8, 8), 0, 0));
    listScroll.getViewport().add(fileList, null);
  }

  public AcDescriptorsPropertyPage(ArchiveNode node) {
    fileList = new JList();
    listScroll = new JScrollPane();
    createButton = new JButton();
    addButton = new JButton();
    removeButton = new JButton();
    archiveNode = node;
    // Layout failures are printed, and the page is still built.
    try {
      initComponents();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    fileList.getSelectionModel().addListSelectionListener(this);
    // Shows each Url by its file path; the cast expects the model to hold only Url values.
    fileList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {

        JLabel component =
            (JLabel) super.getListCellRendererComponent(list, value, index,
            isSelected, cellHasFocus);

        Url url = (Url) value;
        component.setText(url.getFile());

        return component;
      }
    });
    // Remove starts disabled because nothing is selected yet.
    updateButtonState();
  }

  /**
   * Copies the model in list order, so the stored order matches the order shown and the order in
   * which the archiver adds the files.
   */
  private void saveUrls() {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    Url[] urls = new Url[model.getSize()];
    for (int i = 0; i < model.size(); i++) {
      urls[i] = (Url) model.get(i);
    }
    AcDescriptorsPropertyGroup.setDescriptors(archiveNode, urls);
  }

  /**
   * Installs a fresh DefaultListModel; the casts in the button handlers and in validateDialog rely
   * on this having run.
   */
  private void loadUrls() {
    DefaultListModel model = new DefaultListModel();
    Url[] urls = AcDescriptorsPropertyGroup.getDescriptors(archiveNode);
    for (int i = 0; i < urls.length; i++) {
      model.addElement(urls[i]);
    }
    fileList.setModel(model);
  }

  private void updateList() {
  }
  public void valueChanged(ListSelectionEvent e) {
    updateButtonState();
  }

  public void writeProperties() {
    // The new descriptor file is written before the list is saved, and it is added to the project
    // as a child of the project node.
    if (descriptorUrl != null) {
      new AcDescriptorWriter().createDescriptor(descriptorUrl, archiveNode.getName());
      //Add descriptor Url to the project
      archiveNode.getProject().getNode(descriptorUrl).setParent(archiveNode.getProject());
    }
    this.saveUrls();
  }

  public void readProperties() {
    this.loadUrls();
  }

  /**
   * Returns the help topic identifier for the property page.
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_WArchiveAppClient;
  }

  /**
   * Matches by file name only, so an application-client.xml in any directory satisfies the check.
   */
  public boolean validateDialog() {
    //Check to see if there is an application-client.xml
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    for (int i = 0; i < model.size(); i++) {
      Url url = (Url) model.get(i);
      if (url.getName().equals(AcDescriptorsPropertyGroup.APP_CLIENT_XML)) {
        return true;
      }
    }
    // The message comes from index 17, with the file name filled into {0}.
    this.reportValidationError(null,
                               Strings.format( ResTableLookup.getString(17),
                                              AcDescriptorsPropertyGroup.APP_CLIENT_XML)
                              );
    return false;
  }

  /**
   * Constructs and returns the instructions for the dialog as a string.
   */
  public String getInstructions() {
    // Indices 8 to 10 are pieces of one instruction text; 8 and 9 end in a space, so plain
    // concatenation reads correctly.
    return ResTableLookup.getString(8) +
           ResTableLookup.getString(9) +
           ResTableLookup.getString(10);
  }

  /**
   * Returns the title of the property page.
   */
  public String getTitle() {
    return ResTableLookup.getString(4);
  }
}

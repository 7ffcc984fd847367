/*
 * A modal dialog for editing one palette item: it chooses between the bean's default image and a
 * custom GIF file, and it edits the item's initializer text. The constructor creates the widgets
 * and records the item's original image filename. It then calls buildLayout, which loads the
 * default and current images, selects the matching radio button and registers the dialog as
 * listener. Radio changes swap the preview and turn the browse button on or off, and browsing
 * loads a scaled preview of the chosen file. On OK, applyChanges writes back only the values that
 * differ and calls paletteFolder.touchModel for each change.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.node.FileType;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for editing the image and initializer of a palette item.
 */
class ItemEditorDialog
    extends DefaultDialog
    implements ItemListener, ActionListener {

  protected JButton helpButton;
  protected JButton cancelButton;
  protected JButton okButton;
  protected ButtonStrip buttons;

  private JButton browseButton;
  private JRadioButton customImageRadio;
  private JRadioButton defaultImageRadio;
  private JLabel imagePreview;
  private ButtonGroup radioGroup;
  private JTextField initializerField;
  private JLabel initializerLabel;
  private JLabel classPathLabel;
  private JLabel classPathTitleLabel;
  private JLabel nameLabel;
  private JLabel nameTitleLabel = new JLabel(PaletteStrings.getString(12));
  /**
   * The item's image filename at construction time; "*" is the value used when the item shows its
   * default image, and applyChanges compares against it so unchanged choices are not written back.
   */
  private String originalFilename;

  private Image previewImage;
  private Image defaultImage;
  /**
   * Starts as the placeholder path image path + "*.gif" until the user browses; applyChanges
   * treats that exact string as "no file chosen".
   */
  private File imageFile;
  /**
   * Target width and height of previews in pixels: 16 when the manager uses small images, else 32.
   */
  private int imageSize;
  private PaletteItem paletteItem;
  private PalettePageModel pageModel;
  private PaletteEditorDialog paletteFolder;
  private ComponentPaletteManager paletteManager;

  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events are handled, so the DESELECTED event the ButtonGroup fires for the
    // other radio is ignored.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (e.getSource() == defaultImageRadio) {
        updatePreview(defaultImage);
        browseButton.setEnabled(false);
      }
      else if (e.getSource() == customImageRadio){
          // previewImage is null if no image was loaded; updatePreview then leaves the current
          // icon unchanged.
          updatePreview(previewImage);
          browseButton.setEnabled(true);
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == browseButton) {
      browseImage();
    }
    else if (source == okButton)
    {
        // applyChanges returns true on every path, so OK always closes the dialog.
        if (applyChanges())
            closeDialog();
    }
    else if (source == cancelButton)
    {
      closeDialog();
    }
    else if (source == helpButton)
    {
      showHelp();
    }
  }

  private void showHelp() {
    JBuilderHelp.TOPIC_DPaletteItemProperties.show(this);
  }

  private void closeDialog() {
    setVisible(false);
    this.dispose();
  }

  /**
   * Image and initializer are checked separately, and each change that is found calls touchModel.
   * Default branch: it writes "*" only if the item did not already use it. Custom branch: it skips
   * the image when no file was browsed, so an item that already had a custom image keeps it
   * untouched.
   */
  boolean applyChanges() {
      if (defaultImageRadio.isSelected()) {
          if (!originalFilename.equals("*")) {
              paletteItem.setImageFilename("*");
              // When no default image exists, the item keeps its previous scaled image while its
              // filename becomes "*".
              if (defaultImage != null)
                  paletteItem.setScaledImage(defaultImage);
              paletteFolder.touchModel();
          }
      }
      else {
          if (!imageFile.toString().equals(paletteManager.getImagePath() + "*.gif")) {
              // The filename is stored relative to the palette's image path, so the comparison
              // with originalFilename uses that relative form.
              String newFilename = paletteManager.makeRelativeImageFilename(imageFile.toString());
              if (!originalFilename.equals(newFilename)) {
                  paletteItem.setImageFilename(newFilename);
                  paletteItem.setScaledImage(previewImage);
                  paletteFolder.touchModel();
              }
          }
      }
      // Compares the field text with the item's current initializer rather than with a saved copy.
      if(!initializerField.getText().equals(paletteItem.getInitializer())) {
          paletteItem.setInitializer(initializerField.getText());
          paletteFolder.touchModel();
      }
      return true;
  }

 /**
  * Returns the scaled image so callers can keep it as previewImage; null input returns null and
  * does not touch the icon.
  */
 private Image updatePreview(Image imageToShow) {
        if (imageToShow == null) return null;
      Image newImage = scaleImage(imageToShow);
      imagePreview.setIcon(new ImageIcon(newImage));
      return newImage;
 }

  /**
   * Scales to a square of imageSize. Example: a 32x32 image with small images on becomes 16x16. A
   * width or height not yet known is reported by AWT as -1, which also differs from imageSize and
   * so leads to scaling.
   */
  private Image scaleImage(Image imageToScale) {
      if (imageToScale == null) return null;
      Image newImage = imageToScale;
      int imgWidth = imageToScale.getWidth(null);
      int imgHeight = imageToScale.getHeight(null);
      if (imgWidth != imageSize || imgHeight != imageSize) {
          newImage = imageToScale.getScaledInstance(imageSize, imageSize, Image.SCALE_DEFAULT);
      }
      return newImage;
  }

  private void loadPreview(String filename) {
      // Keeps the scaled version, so switching back to the custom radio shows the same preview
      // without rescaling.
      previewImage = updatePreview(paletteManager.getImage(filename));
  }

  private void browseImage() {
    UrlChooser urlChooser = null;

    // get a location to start looking for files from,
    // checking the selected file before the item's image file
    File startHere = null;

    // The placeholder path contains "*", so until a file is chosen this yields null and the item's
    // own image filename is tried next.
    if (imageFile != null)
      startHere = findExistingDirectory(imageFile.getAbsolutePath());

    // An item using the default image has filename "*", which also yields null, so the chooser
    // opens with its own default location.
    if (startHere == null)
      startHere = findExistingDirectory(paletteItem.getImageFilename());

    if (startHere != null)
      urlChooser = new UrlChooser(this, new Url(startHere));
    else
      urlChooser = new UrlChooser(this);

    urlChooser.setMultiSelectionEnabled(false);

        // use only the FileType filters whose description mentions "gif"
        UrlFilter[] filters = FileType.getUrlFilters(true, false);
        // Only filters whose description contains the lowercase text "gif" are offered, matching
        // the "*.gif" placeholder.
        for (int i = 0; i < filters.length; i++)
            if (filters[i].getDescription().indexOf("gif") > -1)
                urlChooser.addUrlFilter(filters[i]);

    urlChooser.setTitle(PaletteStrings.getString(16));
    urlChooser.setVisible(true);
    urlChooser.dispose();

    // A null URL leaves imageFile and the preview as they were.
    if (urlChooser.getUrl() != null) {
      // use the file object, set the radio button
      imageFile = urlChooser.getUrl().getFileObject();
        loadPreview(imageFile.getAbsolutePath());
        // Selecting the custom radio fires itemStateChanged, which shows previewImage and enables
        // browse; if the radio was already selected, no event fires, but loadPreview has already
        // set the icon.
        customImageRadio.setSelected(true);
    }
  }

  /**
   * test to see if the path provided or part of the parent directory structure
   * of the path provided exists
   */
  private File findExistingDirectory(String path) {
    // make sure we're looking for a fixed path, not a wild card path
    if (path.indexOf("*") >= 0)
      return null;

    // Trace for "/a/b/c.gif": it tries "/a/b/", then "/a/", then "/", returning the first that is
    // a directory. A path with no separator returns null at once.
    File possibleFile;
    int index;

    // start removing parts of the file path until we find one that matches
    // a directory that exists
    while ( (index = path.lastIndexOf(File.separator)) >= 0) {
      // cut off the part of the path
      possibleFile = new File(path.substring(0, index + 1));
      // Drops the last separator and everything after it, so the next lastIndexOf finds the
      // parent's separator; without this the loop would not advance.
      path = path.substring(0, index);
      if (possibleFile.isDirectory())
        return possibleFile;
    }
    return null;
  }

  private void buildLayout() {
    // setup property label
    JPanel namePanel = new JPanel(new GridBagLayout());
    // namePanel is a 2x2 grid: the titles sit in column 0 with no weight, and the name and class
    // path in column 1 take the extra width.
    namePanel.add(nameTitleLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 2, 4), 0, 0));
    namePanel.add(nameLabel,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 4, 2, 0), 0, 0));
    namePanel.add(classPathTitleLabel,
                  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 0, 0, 4), 0, 0));
    namePanel.add(classPathLabel,
                  new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 4, 0, 0), 0, 0));

    JPanel imagePanel = new JPanel();
    // The preview spans both radio rows in column 0, and the browse button sits beside the custom
    // radio in column 2.
    imagePanel.setBorder(BorderFactory.createTitledBorder(PaletteStrings.getString(30)));
    imagePanel.setLayout(new GridBagLayout());
    // Put components in the panel

    imagePanel.add(imagePreview,
                   new GridBagConstraints(0, 0, 1, 2, 0, 0, GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(4, 4, 4, 4), 0, 0));
    imagePanel.add(defaultImageRadio,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 4, 2, 4), 0, 0));
    imagePanel.add(customImageRadio,
                   new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(2, 4, 4, 4), 0, 0));
    imagePanel.add(browseButton,
                   new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(2, 4, 4, 4), 0, 0));


    JPanel initPanel = new JPanel(new GridBagLayout());
    initPanel.add(initializerLabel,
         new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 4), 0, 0));
    initPanel.add(initializerField,
         new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(0, 4, 0, 0), 0, 0));

    // A bean image found here is scaled to imageSize. The fallback default image from the manager
    // is used as returned.
    defaultImage = ComponentPaletteManager.getBeanImage(paletteItem.getName(), paletteItem.getClassPath());
    if (defaultImage == null) {
        defaultImage = paletteManager.getDefaultImage();
    } else {
        defaultImage = scaleImage(defaultImage);
    }
    // The item's current image seeds previewImage, so toggling back to the custom radio restores
    // it.
    previewImage = paletteItem.getImage();
    imagePreview.setIcon(new ImageIcon(previewImage));

    // "*" marks an item showing its default image, so the default radio is selected and browsing
    // is disabled.
    if (paletteItem.getImageFilename().equals("*"))  {
      browseButton.setEnabled(false);
      defaultImageRadio.setSelected(true);
      defaultImageRadio.requestFocus();
    }
    else {
      browseButton.setEnabled(true);
      customImageRadio.setSelected(true);
      customImageRadio.requestFocus();
    }

    initializerField.setText(paletteItem.getInitializer());

    getContentPane().setLayout(new GridBagLayout());

    // Lay everything out in a single column
    getContentPane().add(namePanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));
    getContentPane().add(imagePanel,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
    getContentPane().add(initPanel,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
    getContentPane().add(buttons,
        new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 8, 8), 0, 0));

    // Control button events and set defaults
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    browseButton.addActionListener(this);
    // Listeners are added after the initial radio selection, so that selection fires no
    // itemStateChanged; this is why browseButton is enabled or disabled explicitly above.
    defaultImageRadio.addItemListener(this);
    customImageRadio.addItemListener(this);

    // set default buttons
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    // set displayed mnemonics
    browseButton.setMnemonic(PaletteStrings.getString(14).charAt(0));
    defaultImageRadio.setMnemonic(PaletteStrings.getString(69).charAt(0));
    customImageRadio.setMnemonic(PaletteStrings.getString(62).charAt(0));
    initializerLabel.setDisplayedMnemonic(PaletteStrings.getString(32).charAt(0));
    initializerLabel.setLabelFor(initializerField);
  }

  public ItemEditorDialog(Component parent, PaletteEditorDialog paletteFolder, PalettePageModel pageModel, PaletteItem item) {
        // The last argument makes the dialog modal.
        super(parent, PaletteStrings.getString(36), true);
        nameLabel =   new JLabel();
      classPathTitleLabel = new JLabel(PaletteStrings.getString(40));
      classPathLabel = new JLabel();
    initializerLabel = new JLabel(PaletteStrings.getString(31));
    initializerField = new JTextField();
    radioGroup = new ButtonGroup();
    imagePreview = new JLabel();
    defaultImageRadio = new JRadioButton(PaletteStrings.getString(68));
    customImageRadio = new JRadioButton(PaletteStrings.getString(61));
    browseButton = new JButton(PaletteStrings.getString(13));

    buttons = new ButtonStrip(false);
    // OK, Cancel and Help come from the ButtonStrip, so actionPerformed identifies them by
    // identity with these fields.
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);

    paletteManager = ComponentPaletteManager.getInstance();
    setFont(paletteManager.getPaletteFont());

    this.paletteFolder = paletteFolder;
    this.paletteManager = paletteManager;
      this.pageModel = pageModel;
    this.paletteItem = item;

    radioGroup.add(defaultImageRadio);
    radioGroup.add(customImageRadio);

    // Previews use the same size as the palette: 16 pixels with small images, 32 otherwise.
    imageSize = paletteManager.isUseSmallImages() ? 16 : 32;
    nameLabel.setText(item.getName());
      classPathLabel.setText(item.getClassPath());
    imageFile = new File(paletteManager.getImagePath() + "*.gif");

    // store original filename so the image is only changed when it differs
    this.originalFilename = item.getImageFilename();
    // buildLayout reads paletteItem, paletteManager and imageSize, so it must run after they are
    // set; pack then sizes the dialog to the finished layout.
    buildLayout();
    pack();
  }
}

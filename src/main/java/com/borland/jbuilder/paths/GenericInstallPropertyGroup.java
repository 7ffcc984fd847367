package com.borland.jbuilder.paths;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The "Installation directory" page of products whose paths come from where they are installed
 * (servlet engines, application servers). A product registers its setup class with a callback;
 * the page then shows for the setup objects of that class: the install directory, with which
 * the paths are filled in, and the paths themselves.
 */
public class GenericInstallPropertyGroup implements PropertyGroup {
  /**
   * Keyed by the exact class of a setup object. getPageFactory looks up topic.getClass(), so a
   * subclass needs its own entry. The map is guarded by the class lock.
   */
  private static final HashMap topics = new HashMap();
  private static GenericInstallPropertyGroup group;

  /**
   * Shows the page for the setup objects of the class, working through the callback.
   */
  public static synchronized void addTopic(Class topicClass, GenericInstallCallback callback) {
    // A second registration for the same class replaces its callback.
    topics.put(topicClass, callback);
    // The group is registered with the property manager once, on the first topic; later topics
    // only add to the map.
    if (group == null) {
      group = new GenericInstallPropertyGroup();
      PropertyManager.registerPropertyGroup(group);
    }
  }

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(Object topic) {
    final GenericInstallCallback callback;
    // The map is a plain HashMap written under the class lock in addTopic, so it is read under the
    // same lock.
    synchronized (GenericInstallPropertyGroup.class) {
      callback = topic != null ? (GenericInstallCallback)topics.get(topic.getClass()) : null;
    }
    if (callback == null) {
      return null;
    }
    // One callback serves every setup object of its class, so it is pointed at this topic before
    // the page is built on it.
    callback.setTopic(topic);
    return new PropertyPageFactory(ResourceMessages.getMessage(50)) {
      public PropertyPage createPropertyPage() {
        return new InstallPage(callback);
      }
    };
  }

  /**
   * The install directory and the paths found there.
   */
  static class InstallPage extends PropertyPage implements ActionListener {
    private GenericInstallCallback callback;
    private JTextField directoryField = new JTextField();
    private JButton browseButton = new JButton();
    private LibPathSetPanel pathsPanel;
    private PathSet pathSet;

    InstallPage(GenericInstallCallback callback) {
      super(new BorderLayout());
      this.callback = callback;
      pathsPanel = new LibPathSetPanel(new PathSetCollectionProvider() {
        public PathSetCollection[] getPathSetCollections() {
          return PathSetManager.getFullLibPath();
        }
      });
      String name = callback.getName();
      JTextArea description = new JTextArea(Strings.format(ResourceMessages.getMessage(47), name) +
                                            ResourceMessages.getMessage(48) + ResourceMessages.getMessage(49));
      description.setEditable(false);
      description.setLineWrap(true);
      description.setWrapStyleWord(true);
      description.setOpaque(false);
      description.setBackground(UIManager.getColor("Label.background"));
      JLabel directoryLabel = new JLabel(Strings.format(ResourceMessages.getMessage(51), name));
      directoryLabel.setDisplayedMnemonic(ResourceMessages.getMessage(52).charAt(0));
      directoryLabel.setLabelFor(directoryField);
      browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      browseButton.addActionListener(this);
      // Enter in the field fills in the paths from the typed directory, as the browse button does
      // from the chosen one.
      directoryField.addActionListener(this);
      JPanel top = new JPanel(new GridBagLayout());
      top.add(description, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
      top.add(directoryLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
      top.add(directoryField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
      top.add(browseButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 4, 4), 0, 0));
      add(top, BorderLayout.NORTH);
      add(pathsPanel, BorderLayout.CENTER);
    }

    private Url getDirectory() {
      String text = directoryField.getText().trim();
      // A blank field means no directory, which comes back as null.
      return text.length() > 0 ? new Url(new File(text)) : null;
    }

    public void readProperties() {
      Url root = callback.getRootUrl();
      directoryField.setText(root != null ? root.getFileObject().getPath() : "");
      // The set is kept so that actionPerformed fills in the same set the panel shows.
      pathSet = callback.getPathSet();
      pathsPanel.readPathSet(pathSet);
    }

    public void writeProperties() {
      callback.setRootUrl(getDirectory());
      PathSet paths = pathsPanel.getCurrentPathSet();
      // save writes only when the set has changed since it was read or saved.
      paths.save();
    }

    public HelpTopic getHelpTopic() {
      return callback.getHelpTopic();
    }

    /**
     * A new directory fills in the paths; when it doesn't hold the product the user is told what
     * is missing.
     */
    public void actionPerformed(ActionEvent e) {
      Url root = getDirectory();
      if (e.getSource() == browseButton) {
        // The chooser opens at the typed directory. Cancelling leaves the field and the paths as
        // they are.
        root = UrlChooser.promptForDir(this, root, Strings.format(ResourceMessages.getMessage(53), callback.getName()));
        if (root == null) {
          return;
        }
        directoryField.setText(root.getFileObject().getPath());
      }
      // Enter on a blank field does nothing.
      if (root == null) {
        return;
      }
      String[] missing = callback.attemptPathSet(pathSet, root);
      // The panel is read again even when something is missing, so the paths that were found still
      // show.
      pathsPanel.readPathSet(pathSet);
      if (missing != null && missing.length > 0) {
        StringBuffer message = new StringBuffer(Strings.format(ResourceMessages.getMessage(105),
                                                               root.getFileObject().getPath(), callback.getName()));
        for (int i = 0; i < missing.length; i++) {
          // One missing item per line under the heading.
          message.append('\n').append(missing[i]);
        }
        JOptionPane.showMessageDialog(this, message.toString(), ResourceMessages.getMessage(121),
                                      JOptionPane.WARNING_MESSAGE);
      }
    }
  }
}

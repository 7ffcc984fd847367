/*
 * Edits the run settings for a JSP (launch URI, VM parameters, query string, host, port, a
 * port-search flag and a flag to disable server classes), which are kept as strings in the shared
 * property map. readProperties copies map values into the fields and fills in defaults, and
 * writeProperties copies the field contents back. The constructor creates the components and
 * layoutComponents places them on a GridBagLayout. The browse button opens a modal dialog whose
 * chosen URI is URL-encoded one path segment at a time. The static path helpers resolve file names
 * against the project path, so the URI shown can be derived from the JSP file and its document
 * base.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.ServletHelper;
import com.borland.jbuilder.runtime.JavaRuntimePropertyPage;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.ui.TextFieldLabel;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JspPropertyPage
    extends JavaRuntimePropertyPage {

  private String[] optionLabels;

  private JLabel browseLabel,
      queryStringLabel,
      hostLabel,
      portLabel;

  private TextFieldLabel launchUriField;
  private JCheckBox disableServerClassesBox;
  private JCheckBox searchPortBox;
  private JButton browseButton;

  private NarrowTextField queryStringField;
  private NarrowTextField hostField;
  /**
   * Created at declaration, unlike the other components, which the constructor must create before
   * layoutComponents runs, because that method dereferences all of them.
   */
  private JTextField portField = new JTextField();

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsRunJSP;
  }

  public void writeProperties() {
    // Both check boxes are stored as "true" or "false" via String.valueOf, which matches the exact
    // "true" test in readProperties.
    JspRunner.VM_PARAMETERS.setValue(propertyMap, vmField.getText());
    JspRunner.LAUNCH_URI.setValue(propertyMap, launchUriField.getText());
    JspRunner.PORTNO.setValue(propertyMap, portField.getText());
    JspRunner.HOST.setValue(propertyMap, hostField.getText());
    JspRunner.QUERYSTRING.setValue(propertyMap, queryStringField.getText());
    JspRunner.SEARCHPORT.setValue(propertyMap, String.valueOf(searchPortBox.isSelected()));
    JspRunner.DISABLE_SERVERCLASSES.setValue(propertyMap, String.valueOf(disableServerClassesBox.isSelected()));
  }

  public void readProperties() {
    vmField.setText(JspRunner.VM_PARAMETERS.getValue(propertyMap));
    String tempString = JspRunner.LAUNCH_URI.getValue(propertyMap);
    // With no stored launch URI, one is derived from the JSP file and document base, so the field
    // starts with a usable default.
    if (tempString.length() == 0) {
      tempString = convertFileToUri(
          JspRunner.JSPFILE.getValue(propertyMap),
          JspRunner.DOCBASE.getValue(propertyMap),
          project);
    }
    launchUriField.setText(tempString);

    tempString = JspRunner.PORTNO.getValue(propertyMap);
    // A null or empty port falls back to 8080, and a missing host falls back to localhost.
    if (tempString == null || tempString.length() == 0)
      tempString = "8080";
    portField.setText(tempString);

    tempString = JspRunner.HOST.getValue(propertyMap);
    if (tempString == null || tempString.length() == 0)
      tempString = "localhost";
    hostField.setText(tempString);

    queryStringField.setText(JspRunner.QUERYSTRING.getValue(propertyMap));
    tempString = JspRunner.SEARCHPORT.getValue(propertyMap);
    // Only the exact string "true" checks the box; any other stored value leaves it unchecked.
    searchPortBox.setSelected(tempString.equals("true"));

    tempString = JspRunner.DISABLE_SERVERCLASSES.getValue(propertyMap);
    disableServerClassesBox.setSelected(tempString.equals("true"));
  }

  /**
   * Builds a server-relative URI for a project file. Java and class files become "/servlet/" plus
   * the public class name. A file whose resolved path begins with the resolved doc base loses that
   * prefix, e.g. root ".../web" and file ".../web/a/b.jsp" give "/a/b.jsp". Any other case,
   * including an empty file name, returns "/" plus the name unchanged.
   */
  public static String convertFileToUri(String file, String docBase, Project project) {
    if (file.length() > 0) {
      String fullPath = fullPath(file, project);
      if (fullPath.endsWith(".java") || fullPath.endsWith(".class")) {
        return "/servlet/" + ServletHelper.getPublicClassName(
            project.getNode(new Url(new File(fullPath))));
      }
      if (docBase.length() > 0) {
        String root = fullPath(docBase, project);
        // This is a plain string-prefix test on the resolved paths; when it fails, control falls
        // through to the leading-slash fallback.
        if (fullPath.startsWith(root))
          return fullPath.substring(root.length());
      }
    }

    return '/' + file;
  }

  private String relativeProjectPath(final String path) {
    return relativePath(path, project);
  }

  public static String relativePath(final String path, JBProject project) {
    // Returns the path relative to the project path, the inverse of fullPath.
    return project.getProjectPath().getRelativePath(new Url(new File(path)));
  }

  private String fullProjectPath(final String path) {
    return fullPath(path, project);
  }

  private Url relativeProjectUrl(final String path) {
    return resolveProjectUrl(path, project);
  }

  private static Url resolveProjectUrl(final String path, final Project project) {
    return project.getProjectPath().getRelativeUrl(path);
  }

  public static String fullPath(final String path, final Project project) {
    return resolveProjectUrl(path, project).getFile();
  }

  /**
   * Goes through the URI and encodes each part separately so that the '/'s are never encoded.
   */
  public static String encodeUri(String url) {
    // StringTokenizer skips empty tokens, so repeated or trailing slashes collapse: "/a//b c/"
    // becomes "/a/b+c", since URLEncoder turns a space into '+'. Input made only of slashes, or
    // empty input, yields "/".
    StringTokenizer tokenizer = new StringTokenizer(url, "/");
    if (!tokenizer.hasMoreTokens())
      return "/";
    StringBuffer buffer = new StringBuffer();
    do {
      buffer.append('/');
      buffer.append(URLEncoder.encode(tokenizer.nextToken()));
    } while (tokenizer.hasMoreTokens());
    return buffer.toString();
  }

  private void editLaunchUri() {
    LaunchUriPanel sp = new LaunchUriPanel(project);
    sp.setUri(launchUriField.getText());

    // The field changes only if the dialog is accepted; cancelling leaves the previous URI in
    // place.
    if (DefaultDialog.showModalDialog(this,
                                      ResStrings.getString(35),
                                      sp,
                                      JBuilderHelp.TOPIC_DLaunchURI)) {
      launchUriField.setText(encodeUri(sp.getUri()));
    }
  }

  public boolean isPageValid() {
    try {
      // Only the port is checked, and only that it parses as an int: blank text or a value beyond
      // int range fails, while "-1" or "99999" passes.
      Integer.parseInt(portField.getText());
      return true;
    }
    catch (NumberFormatException ex) {
      reportValidationError(portField, ResStrings.getString(14));
      return false;
    }
  }

  private void layoutComponents() throws Exception {
    setLayout(new GridBagLayout());

    launchUriField.setText("");

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    // Each mnemonic is the first character of its resource string, so the label resources must not
    // be empty.
    browseLabel.setDisplayedMnemonic(ResStrings.getString(33)
        .charAt(0));
    browseLabel.setLabelFor(browseButton);

    queryStringLabel.setDisplayedMnemonic(ResStrings.getString(24)
                                          .charAt(0));
    queryStringLabel.setLabelFor(queryStringField);

    hostLabel.setDisplayedMnemonic(ResStrings.getString(12).charAt(0));
    hostLabel.setLabelFor(hostField);

    portLabel.setDisplayedMnemonic(ResStrings.getString(21).charAt(0));
    portLabel.setLabelFor(portField);

    searchPortBox.setMnemonic(ResStrings.getString(26).charAt(0));
    disableServerClassesBox.setMnemonic(ResStrings.getString(6)
                                        .charAt(0));

    // x, y and w track the grid column, row and span, and the assignments inside each constraint
    // call move them along. In row 0, the URI field takes columns 1–2 and the browse button lands
    // at x += w = 3.
    int x = 0;
    int w = 1;
    int y = 0;

    add(browseLabel,
        new GridBagConstraints(x, y, w, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(8, 8, 4, 8), 0,
                               0));
    add(launchUriField,
        new GridBagConstraints(++x, y, w = 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 8), 0,
                               0));
    add(browseButton,
        new GridBagConstraints(x += w, y, w = 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, new Insets(8, 0, 4, 8), 0,
                               0));
    // The listener calls back through the static editLaunchUriFrom with the captured outer page.
    browseButton.addActionListener(new ActionListener() {
      private final JspPropertyPage page = JspPropertyPage.this;

      public void actionPerformed(ActionEvent e) {
        JspPropertyPage.editLaunchUriFrom(page);
      }
    });

    add(vmPrompt,
        new GridBagConstraints(x = 0, ++y, w = 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0,
                               0));
    add(vmField,
        new GridBagConstraints(1, y, w = 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 8), 0,
                               0));

    add(queryStringLabel,
        new GridBagConstraints(x = 0, ++y, w = 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0,
                               0));
    add(queryStringField,
        new GridBagConstraints(1, y, w = 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 8), 0,
                               0));

    // y += 2 leaves one row with no components, which GridBagLayout gives no height, so host
    // follows the query string directly.
    add(hostLabel,
        new GridBagConstraints(x = 0, y += 2, w = 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0,
                               0));
    add(hostField,
        new GridBagConstraints(1, y, w = 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 8), 0,
                               0));

    // The preferred width is at least 30 pixels, and the constraint below adds 10 pixels of
    // internal padding.
    Dimension dim = portField.getMinimumSize();
    portField.setPreferredSize(new Dimension(Math.max(dim.width, 30), dim.height));

    add(portLabel,
        new GridBagConstraints(x = 0, ++y, w = 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0,
                               0));
    add(portField,
        new GridBagConstraints(1, y, w = 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 8), 10,
                               0));
    // The search-port box shares the port's row, spanning columns 2–3.
    add(searchPortBox,
        new GridBagConstraints(x = 2, y, w = 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 8), 0,
                               0));

    add(disableServerClassesBox,
        new GridBagConstraints(x = 0, ++y, w = 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, new Insets(4, 8, 2, 8), 0,
                               0));

    // The filler panel at row 99 has weighty 1.0, so it takes all spare vertical space and keeps
    // the rows above packed at the top.
    add(new JPanel(),
        new GridBagConstraints(x, y = 99, w = 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                               0));
  }

  static void editLaunchUriFrom(JspPropertyPage page) {
    page.editLaunchUri();
  }

  /**
   * An exception from layoutComponents is printed but not rethrown, so the page is still
   * constructed.
   */
  public JspPropertyPage(JBProject project, Map propertyMap) {
    super(project, propertyMap);

    hostField = new NarrowTextField();
    queryStringField = new NarrowTextField();
    browseButton = new JButton();
    searchPortBox = new JCheckBox(ResStrings.getString(25));
    disableServerClassesBox = new JCheckBox(ResStrings.getString(5));

    launchUriField = new TextFieldLabel();

    portLabel = new JLabel(ResStrings.getString(20));
    hostLabel = new JLabel(ResStrings.getString(11));
    queryStringLabel = new JLabel(ResStrings.getString(23));
    browseLabel = new JLabel(ResStrings.getString(15));

    optionLabels = new String[] {ResStrings.getString(19),
                                 ResStrings.getString(38)
    };

    try {
      layoutComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

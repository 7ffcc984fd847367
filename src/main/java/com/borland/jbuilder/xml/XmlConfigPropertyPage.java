/*
 * Presents seven check boxes that edit the global XML options declared in XmlPropertyGroup,
 * grouped into a browser-options panel and a transform-trace panel. readProperties copies each
 * stored string into a box, checking it only when the text is exactly "true", and writeProperties
 * copies the boxes back as "true" or "false". Before writing, writeProperties calls
 * applyBrowserViewSetting, which compares the browser-view box with the stored value and, when the
 * option has just been turned on, shows the active XML file in the XML viewer. The constructor
 * creates the boxes and lays them out.
 */
package com.borland.jbuilder.xml;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.viewer.XMLNodeViewer;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Property page for the options in {@link XmlPropertyGroup}
 *
 */
public class XmlConfigPropertyPage extends PropertyPage {

    /*
     * Cached class reference
     *
     */
    static Class xmlNodeViewerClass;

    /**
     * Six of the boxes are created in the constructor and enableBrowserBox in its initializer;
     * field initializers run before the constructor body, so all seven exist when buildLayout sets
     * their mnemonics.
     */
    private JCheckBox applyDefaultStyleBox; // apply default stylesheet option
    private JCheckBox ignoreDtdBox; // ignore DTD option
    private JCheckBox traceSelectionBox; // trace selection option
    private JCheckBox traceTemplateBox; // trace template option
    private JCheckBox traceGenerationBox; // trace generation option
    private JCheckBox traceElementBox; // trace element option
    private JCheckBox enableBrowserBox = // enable browser view option
            new JCheckBox(ResourceStrings.getString(2));

    /*
     * Property page description
     *
     */
    public static final String PAGE_DESCRIPTION =
            ResourceStrings.getString(20);

    /*
     * Property page title
     *
     */
    public static final String PAGE_NAME =
            ResourceStrings.getString(21);

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no
     * checked-exception handling; used to fill xmlNodeViewerClass the first time it is needed.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }


  /*
   *  Implementation of required method in parent.
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DXmlConfig;
  }


    /**
     * Order matters: applyBrowserViewSetting detects a change by comparing the box with the stored
     * browser-view value, so it must run before that value is stored below; reversed, the two
     * would always match and the viewer would never be switched. After a change the property is
     * written twice with the same text.
     */
    public void writeProperties() {
        applyBrowserViewSetting();
        XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.setValue(String.valueOf(
                        enableBrowserBox.isSelected()));

        // Each option is stored as String.valueOf of its box, giving "true" or "false", the form
        // readProperties expects.
        XmlPropertyGroup.CONTEXT_APPLY_DEFAULT_STYLE.setValue(String.valueOf(
                        applyDefaultStyleBox.isSelected()));
        XmlPropertyGroup.CONTEXT_IGNORE_DTD.setValue(String.valueOf(
                        ignoreDtdBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_SELECTION.setValue(String.valueOf(
                        traceSelectionBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.setValue(String.valueOf(
                        traceTemplateBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_GENERATION.setValue(String.valueOf(
                        traceGenerationBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.setValue(String.valueOf(
                        traceElementBox.isSelected()));
    }

    /**
     * Null or any text other than exact "true", such as "TRUE", leaves a box unchecked, because
     * the constant is the receiver of equals.
     */
    public void readProperties() {
        enableBrowserBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                 CONTEXT_ENABLE_BROWSER_VIEW.
                                                                 getValue()));
        applyDefaultStyleBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                     CONTEXT_APPLY_DEFAULT_STYLE.
                                                                     getValue()));
        ignoreDtdBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_IGNORE_DTD.
                                                             getValue()));
        traceSelectionBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                  CONTEXT_TRACE_SELECTION.getValue()));
        traceTemplateBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.
                                                                 getValue()));
        traceGenerationBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                   CONTEXT_TRACE_GENERATION.getValue()));
        traceElementBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.
                                                                getValue()));
    }

    /**
     * No combination of boxes is rejected, so the page always accepts its input.
     */
    public boolean isPageValid() {
        return true;
    }

    // When the browser view setting is switched on, show the active XML node in the XML viewer
    private void applyBrowserViewSetting() {
        Browser activeBrowser = Browser.getActiveBrowser();
        // The stored value is read before it is overwritten below; for example, stored "false"
        // with the box checked gives wasEnabled false and enabled true, so the property becomes
        // "true" and the viewer is switched.
        boolean wasEnabled = String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.
                                                   getValue());
        boolean enabled = enableBrowserBox.isSelected();
        if (wasEnabled != enabled) {
            XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.setValue(String.valueOf(
                            enableBrowserBox.isSelected()));
            // Turning the option off only stores the new value; no viewer is changed.
            if (enabled) {
                Node node = activeBrowser.getActiveNode();
                // Only an XMLFileNode gets the XML viewer; any other active node, or null, is left
                // alone.
                if (node instanceof XMLFileNode) {
                    XMLFileNode xmlNode = (XMLFileNode)node;
                    // Refreshes the node's viewers, navigates to it, then activates the
                    // XMLNodeViewer found for it. Any exception is ignored, so a failure here
                    // leaves the new setting stored but the view unchanged.
                    try {
                        activeBrowser.updateViewers(xmlNode);
                        Browser.getActiveBrowser().navigateTo(xmlNode);
                        activeBrowser.setActiveViewer(xmlNode,
                                                 (XMLNodeViewer)activeBrowser.
                                                 getViewerOfType(xmlNode,
                                                                 xmlNodeViewerClass ==
                                                                 null ?
                                                                 (xmlNodeViewerClass = classForName(
                                                "com.borland.jbuilder.viewer.XMLNodeViewer")) :
                                                                 xmlNodeViewerClass),
                                                 true);
                    } catch (Exception exception) {}
                }
            }
        }
    }

    private void buildLayout() throws Exception {
        setLayout(new GridBagLayout());
        // Each mnemonic is the first character of its own resource entry; an empty entry makes
        // charAt(0) throw, which stops layout and is printed by the constructor.
        enableBrowserBox.setMnemonic(ResourceStrings.getString(
                3).charAt(0));
        applyDefaultStyleBox.setMnemonic(ResourceStrings.getString(
                1).charAt(0));
        ignoreDtdBox.setMnemonic(ResourceStrings.getString(5).
                                 charAt(0));
        traceSelectionBox.setMnemonic(ResourceStrings.getString(
                15).charAt(0));
        traceTemplateBox.setMnemonic(ResourceStrings.getString(18).
                                     charAt(0));
        traceGenerationBox.setMnemonic(ResourceStrings.getString(
                12).charAt(0));
        traceElementBox.setMnemonic(ResourceStrings.getString(9).
                                    charAt(0));
        // Two-column grid: enable browser view and apply default stylesheet share the first row,
        // and ignore DTD sits alone in the second.
        JPanel browserPanel = new JPanel(new GridBagLayout());
        browserPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
                getString(4)));
        browserPanel.add(enableBrowserBox, new GridBagConstraints(0, 0, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        browserPanel.add(applyDefaultStyleBox, new GridBagConstraints(1, 0, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        browserPanel.add(ignoreDtdBox, new GridBagConstraints(0, 1, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // The four trace boxes form two rows: generation and element first, then template and
        // selection.
        JPanel tracePanel = new JPanel(new GridBagLayout());
        tracePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
                getString(19)));
        tracePanel.add(traceGenerationBox,
                    new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 2, 2, 2), 0, 0));
        tracePanel.add(traceElementBox, new GridBagConstraints(1, 0, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        tracePanel.add(traceTemplateBox, new GridBagConstraints(0, 1, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        tracePanel.add(traceSelectionBox, new GridBagConstraints(1, 1, 1, 1, 1.0D,
                0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // The filler is the only child with vertical weight, so it takes all spare height and
        // keeps both option panels packed at the top.
        JPanel filler = new JPanel(new BorderLayout());
        add(browserPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(tracePanel,
            new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(filler,
            new GridBagConstraints(0, 2, 2, 2, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                   new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Labels come from resource entries 0, 6, 14, 17, 11 and 8. Exceptions from buildLayout are
     * printed rather than thrown, so a layout failure still yields a page object.
     */
    public XmlConfigPropertyPage() {
        applyDefaultStyleBox = new JCheckBox(ResourceStrings.getString(
                0));
        ignoreDtdBox = new JCheckBox(ResourceStrings.getString(6));
        traceSelectionBox = new JCheckBox(ResourceStrings.getString(
                14));
        traceTemplateBox = new JCheckBox(ResourceStrings.getString(
                17));
        traceGenerationBox = new JCheckBox(ResourceStrings.getString(
                11));
        traceElementBox = new JCheckBox(ResourceStrings.getString(
                8));
        try {
            buildLayout();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

/*
 * Shows a group of deployment descriptors as tabs of XML editors, each paired with a structure
 * view shown as a card in a container the caller supplies. loadDescriptors first tears down the
 * old editors through clearEditors, then builds one tab per descriptor through createTabComponent
 * and createEditScroller. updateStructure keeps the matching structure card in step with the
 * selected tab and with every edit. The arrays structures, panels, timestamps and descriptors run
 * parallel to the tab indices. getDescriptors turns the edited text back into descriptors, and
 * leaving a checked vendor tab with malformed XML asks the user whether to stay.
 */
package com.borland.jbuilder.viewer;

import com.borland.enterprise.xml.util.XmlEntityResolver;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.TextStructureView;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.viewer.TextViewStatus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Source viewer for deployment descriptors
 */
public abstract class AbstractGrpNodeSourceViewerComponent extends JPanel implements DelegateHandler
{
    /**
     * Every tab switch goes through this override. It passes while suppressTabEvents is set, and
     * otherwise only when confirmInvalidXml returns false, so choosing OK on the invalid-XML
     * dialog keeps the current tab selected.
     */
    private JTabbedPane tabs = new JTabbedPane()
    {
        public void setSelectedIndex(int index)
        {
            if (suppressTabEvents || !confirmInvalidXml())
                super.setSelectedIndex(index);
        }
    };
    /**
     * Loaded by name on first use and cached for all instances.
     */
    static Class xmlStructureClass;
    static Class xmlEditorKitClass;
    /**
     * Holds one Gutter per editor made by createEditScroller, so that clearEditors can detach
     * them.
     */
    private ArrayList gutters = new ArrayList();

    private Context context;
    /**
     * Set by the constructor when the XML entity resolver class loads; while it is false,
     * confirmInvalidXml never validates.
     */
    private boolean xmlResolverAvailable = false;

    /**
     * Supplied by loadDescriptors. Each tab's structure panel is a card here, keyed by the panel's
     * toString.
     */
    private CardLayout cardLayout;
    private JComponent cardContainer;
    private DocumentListener changeListener;
    /**
     * The editor most recently made by createEditScroller; createTabComponent reads it straight
     * after that call.
     */
    private EditorPane editor;
    /**
     * Index i holds tab i's structure, card panel and load timestamp. A timestamp becomes -1 once
     * that tab is edited.
     */
    private TextStructure[] structures;
    private JPanel[] panels;
    private long[] timestamps;

    private AbstractDeploymentDescriptor[] descriptors;

    private boolean suppressTabEvents = false;

    public Action getAction(DelegateAction ac)
    {
        return TextView.getDelegatedAction(ac);
    }

    /**
     * For each tab this drops the listeners, empties the viewport, releases the status bar,
     * unhooks the caller's listener and discards undo history. It then removes the tabs and
     * forgets the card container and structure panels, but leaves timestamps and descriptors as
     * they are.
     */
    void clearEditors()
    {
        for (int i = 0; i < tabs.getTabCount(); ++i)
        {
            EditorPane ep = findEditor(i);
            EditorManager.removePropertyChangeListener(ep);
            JScrollPane scroller = findScroller(i);
            JViewport vp = scroller.getViewport();
            vp.remove(ep);
            // Every gutter is removed from every editor, although each was registered on only one;
            // removing an absent listener does nothing.
            for (int k = 0; k < gutters.size(); ++k)
            {
                Gutter gutter = (Gutter)gutters.get(k);
                ep.removePropertyChangeListener(gutter);
                vp.removeChangeListener(gutter);
            }
            scroller.setRowHeaderView(new JPanel());
            scroller.removeAll();
            findTextViewStatus(i).release();
            EditorDocument doc = (EditorDocument)ep.getDocument();
            doc.removeDocumentListener(changeListener);
            doc.getUndoManager().discardAllEdits();
        }

        // Removing tabs moves the selection, so the flag skips validating a tab that is going
        // away, and its earlier value is then restored.
        boolean old = suppressTabEvents;
        suppressTabEvents = true;
        tabs.removeAll();
        suppressTabEvents = old;
        changeListener = null;

        cardContainer = null;
        cardLayout = null;
        editor = null;
        gutters.clear();

        if(structures != null)
        {
            for (int i = 0; i < structures.length; i++)
            {
                structures[i] = null;
                panels[i].removeAll();
            }
        }
        panels = null;
        structures = null;
    }

    /**
     * Gives each descriptor one editor tab and one structure card, in array order; a null array
     * leaves no tabs. The listener is added to each document after its text is loaded, so the load
     * itself never reaches it.
     */
    void loadDescriptors(AbstractDeploymentDescriptor[] files, JComponent cardContainer, CardLayout cardLayout,
            DocumentListener listener)
    {
        clearEditors();
        this.cardContainer = cardContainer;
        this.cardLayout = cardLayout;
        changeListener = listener;

        descriptors = files;
        // addTab selects the first tab it adds, which would otherwise run validation, so the flag
        // is cleared only after the loop.
        suppressTabEvents = true;
        cardContainer.removeAll();
        tabs.removeAll();

        if (files != null)
        {
            timestamps = new long[descriptors.length];
            structures = new TextStructure[descriptors.length];
            panels = new JPanel[descriptors.length];

            for (int i = 0; i < files.length; ++i)
            {
                AbstractDeploymentDescriptor file = files[i];
                timestamps[i] = file.getTimestamp();
                structures[i] = null;
                panels[i] = new JPanel(new BorderLayout())
                {
                    public String toString()
                    {
                        return new StringBuffer("panel").append(hashCode()).toString();
                    }
                };

                try
                {
                    // If the structure can't be created, the error is printed and the slot stays
                    // null, so that tab shows an empty card. A missing class instead raises
                    // NoClassDefFoundError, which this catch does not stop.
                    structures[i] = (TextStructure)(xmlStructureClass == null ?
                              xmlStructureClass = loadClass("com.borland.jbuilder.node.xml.XMLStructure")
                            : xmlStructureClass).newInstance();
                    structures[i].setFileNode((FileNode)context.getNode());
                }
                catch (Exception x)
                {
                    x.printStackTrace();
                    structures[i] = null;
                }
                cardContainer.add(panels[i],panels[i].toString());

                JComponent comp = createTabComponent(file, listener);
                String tip = Strings.format(ViewerStrings.lookupString(15), file.getName());
                suppressTabEvents = true;
                tabs.addTab(file.getName(), null, comp, tip);
            }
        }

        suppressTabEvents = false;
    }

    /**
     * Runs on every tab change and on every insert or removal. It reparses the selected document
     * into its structure, adds the view to the card panel the first time, and shows that card.
     * With no tabs or no selection it does nothing.
     */
    void updateStructure()
    {
        if (panels != null)
        {
            int index = tabs.getSelectedIndex();
            if (index > -1)
            {
                JTextComponent comp = findEditor(index);
                if (comp != null)
                {
                    if(structures[index] != null)
                    {
                        structures[index].updateStructure(comp.getDocument());
                        if(panels[index].getComponentCount() == 0)
                            panels[index].add(new TextStructureView(structures[index]));
                    }
                    cardLayout.show(cardContainer, panels[index].toString());
                }
            }
        }
    }

    /**
     * Returns one new descriptor per tab, in tab order, keeping the tab's title, its timestamp (-1
     * if edited) and its extra location. Text is trimmed and given platform line endings, so
     * "\n<a/>\n" becomes "<a/>". An encoding the platform does not support falls back to the
     * default charset.
     */
    AbstractDeploymentDescriptor[] getDescriptors()
    {
        AbstractDeploymentDescriptor[] dd = new AbstractDeploymentDescriptor[tabs.getTabCount()];
        for (int i = 0; i < dd.length; ++i)
        {
            String encoding = descriptors[i].getEncoding();
            JEditorPane jp = findEditor(i);
            try
            {
                dd[i] = newDeploymentDescriptor(tabs.getTitleAt(i), timestamps[i],
                        Strings.convertToPlatformLineEndings(jp.getText().trim()).getBytes(encoding));
            }
            catch (UnsupportedEncodingException x)
            {
                dd[i] = newDeploymentDescriptor(tabs.getTitleAt(i), timestamps[i],
                        Strings.convertToPlatformLineEndings(jp.getText().trim()).getBytes());
            }
            dd[i].setExtraLocation(descriptors[i].getExtraLocation());
        }
        return dd;
    }

    /**
     * Parses the selected tab's text with a DOM parser that resolves entities through
     * XmlEntityResolver, throwing SAXException on malformed text. Unchecked tabs, and the case
     * with no selection, return without parsing.
     */
    private void validateSelectedXml()
    throws SAXException, IOException, ParserConfigurationException
    {
        int i = tabs.getSelectedIndex();

        if (i > -1)
        {
            if (isCheckedDescriptor(tabs.getTitleAt(i)))
            {
                descriptors[i].getEncoding();
                JEditorPane jp = findEditor(i);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(new XmlEntityResolver());
                db.parse(new InputSource(new StringReader(jp.getText())));
            }
        }
    }

    /**
     * Returns true, which keeps the current tab, only if validation is enabled, some tab has a
     * vendor title, the selected text fails to parse, and the user picks OK. Any other exception
     * is printed and the switch goes ahead.
     */
    boolean confirmInvalidXml()
    {
        if (xmlResolverAvailable)
        {
            boolean contains = false;
            String[] inpriseNames = getInpriseDescriptorName();
            // The title check covers every tab, not only the selected one; the break ends just the
            // inner loop.
            for (int t = 0; t < tabs.getTabCount(); ++t)
            {
                for (int i = 0; i < inpriseNames.length; i++)
                {
                    String name = inpriseNames[i];
                    if (tabs.getTitleAt(t).equals(name))
                    {
                        contains = true;
                        break;
                    }
                }
            }

            if (contains)
            {
                try
                {
                    validateSelectedXml();
                }
                catch (SAXException x)
                {
                    if (JOptionPane.showConfirmDialog(Browser.getActiveBrowser(), x.getMessage(), ViewerStrings.lookupString(22), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null)
                        == JOptionPane.OK_OPTION)
                        return true;
                }
                catch (Exception x)
                {
                    x.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The scroller is child 0 and the status bar child 1 of the returned panel, which are the
     * positions findScroller and findTextViewStatus read.
     */
    private JComponent createTabComponent(AbstractDeploymentDescriptor file, DocumentListener listener)
    {
        JScrollPane scroller = createEditScroller(EditorManager.getEditorKit(
                      xmlEditorKitClass == null ?
                      (xmlEditorKitClass = loadClass("com.borland.jbuilder.editor.XMLEditorKit"))
                      : xmlEditorKitClass));
        // createEditScroller has just set this.editor to this same pane.
        EditorPane editor = (EditorPane)(scroller.getViewport().getComponent(0));
        EditorKit editorKit = this.editor.getEditorKit();
        EditorDocument doc = (EditorDocument)(this.editor.getDocument());
        try
        {
            doc.remove(0, doc.getLength());
            // toString decodes the bytes in the descriptor's encoding, falling back to the platform
            // default charset for an unsupported encoding name, as getDescriptors does.
            editorKit.read(new StringReader(file.toString()), doc, 0);
            if(file.getBytes().length > 0)
                editor.gotoLine(1, false);
        }
        catch (Exception x)
        {
            x.printStackTrace();
            // A load failure disables tab switching and reports the file in the status bar.
            tabs.setEnabled(false);
            Browser.getActiveBrowser().getStatusView().setText(
                    Strings.format(ViewerStrings.lookupString(117), file.getName()),
                              BrowserPropertyGroup.getErrorTextForegroundColor());
        }
        // Discarding edits keeps the load from being undoable. Adding the listeners only
        // afterwards means the loaded text is not seen as an edit.
        doc.getUndoManager().discardAllEdits();
        doc.addDocumentListener(listener);
        // Each insert or removal refreshes the structure and sets the selected tab's timestamp to
        // -1, which getDescriptors passes on.
        doc.addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                AbstractGrpNodeSourceViewerComponent.this.updateStructure();
                int sel = tabs.getSelectedIndex();
                if (sel > -1) timestamps[sel] = -1L;
            }

            public void removeUpdate(DocumentEvent e)
            {
                AbstractGrpNodeSourceViewerComponent.this.updateStructure();
                int sel = tabs.getSelectedIndex();
                if (sel > -1) timestamps[sel] = -1L;
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(scroller, BorderLayout.CENTER);

        TextViewStatus status = new TextViewStatus(this.editor);
        status.setFilename(file.getName());
        panel.add(status, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Records the new gutter in gutters and stores the new editor in this.editor for
     * createTabComponent. The editor becomes viewport child 0, where findEditor looks for it.
     */
    protected JScrollPane createEditScroller(TextEditorKit editorKit)
    {
        JScrollPane scroller = new JScrollPane()
        {
            // Sets the text-field border again after each look-and-feel update, which would
            // otherwise replace it.
            public void updateUI()
            {
                super.updateUI();
                setBorder(UIManager.getBorder("TextField.border"));
            }

            public void paintComponent(Graphics g)
            {
            }

            {
                setCorner(JScrollPane.LOWER_LEFT_CORNER, new JPanel());
                setCorner(JScrollPane.LOWER_RIGHT_CORNER, new JPanel());
            }
        };
        Gutter gutter = new Gutter();
        gutters.add(gutter);
        editor = EditorManager.createEditor(editorKit);
        gutter.setEditor(editor);
        scroller.setRowHeaderView(gutter);
        scroller.setDoubleBuffered(false);
        scroller.setBorder(UIManager.getBorder("TextField.border"));
        JViewport vp = scroller.getViewport();
        vp.setDoubleBuffered(false);
        vp.setBackingStoreEnabled(false);
        vp.addChangeListener(gutter);
        vp.add(editor);
        return scroller;
    }

    /**
     * With no selected tab this does nothing. Focus is requested only when hintOnly is true.
     */
    public void setCaretPosition(int line, int column, boolean hintOnly)
    {
        EditorPane ep = findEditor();
        if (ep != null)
        {
            ep.gotoPosition(line, column, !hintOnly, 6);
            if (hintOnly)
                ep.requestFocus();
        }
    }

    /**
     * Each tab whose title matches is selected without validation and moved to column 1 of
     * lineNumber; if titles repeat, the last match stays selected.
     */
    public void goToLine(String sourceName, int lineNumber)
    {
        for (int i = 0; i < tabs.getTabCount(); ++i)
        {
            if (tabs.getTitleAt(i).equals(sourceName))
            {
                EditorPane ep = findEditor(i);
                suppressTabEvents = true;
                tabs.setSelectedIndex(i);
                suppressTabEvents = false;
                ep.gotoPosition(lineNumber, 1, false, 6);
                ep.requestFocus();
            }
        }
    }

    public EditorPane findEditor()
    {
        int sel = tabs.getSelectedIndex();
        if (sel > -1)
            return findEditor(sel);
        return null;
    }
    
    protected EditorPane findEditor(int idx)
    {
        JScrollPane sp = findScroller(idx);
        JViewport vp = sp.getViewport();
        return (EditorPane)vp.getComponent(0);
    }

    /**
     * Depends on createTabComponent putting the scroller first; an index outside the tabs makes
     * getComponentAt throw.
     */
    protected JScrollPane findScroller(int idx)
    {
        JPanel panel = (JPanel)tabs.getComponentAt(idx);
        return (JScrollPane)panel.getComponent(0);
    }

    protected TextViewStatus findTextViewStatus(int idx)
    {
		JPanel panel = (JPanel)tabs.getComponentAt(idx);
        return (TextViewStatus)panel.getComponent(1);
    }

    private void initLayout() throws Exception
    {
        setLayout(new BorderLayout());
        tabs.setTabPlacement(SwingConstants.BOTTOM);
        add(tabs, BorderLayout.CENTER);

        // After each tab switch, the new editor gets focus and its structure card is shown.
        tabs.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int i = tabs.getSelectedIndex();
                if (i > -1)
                {
                    EditorPane ep = findEditor(i);
                    ep.requestFocus();
                    updateStructure();
                }
            }
        });
    }
    
    /**
     * A missing resolver class only disables validation, and a layout failure is printed rather
     * than thrown.
     */
    public AbstractGrpNodeSourceViewerComponent(Context context)
    {
        this.context = context;

        try
        {
            Class.forName("com.borland.enterprise.xml.util.XmlEntityResolver");
            xmlResolverAvailable = true;
        }
        catch (ClassNotFoundException x)
        {
            // resolver missing: XML validation stays disabled
        }

        try
        {
            initLayout();
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers inside
     * expressions need no try block.
     */
    static Class loadClass(String forName)
    {
        Class result = null;
        try
        {
            result = Class.forName(forName);
        }
        catch (ClassNotFoundException x)
        {
            throw new NoClassDefFoundError(x.getMessage());
        }
        return result;
    }

    /**
     * Determines if the XML in the tab titled 'tabTitle' is checked for
     * well-formedness before another tab may be selected.
     *
     * @param tabTitle The title of the tab
     * @return The status
     */
    protected abstract boolean isCheckedDescriptor(String tabTitle);

    /**
     * The titles of the vendor-specific Deployment Descriptors; validation
     * only runs while one of these tabs is present.
     *
     * @return The List of titles
     */
    protected abstract String[] getInpriseDescriptorName();

    /**
     * Create a Deployment Descriptor with the specified name and content
     *
     * @param name The name of the Deployment Descriptor
     * @param timeStamp The timestamp of the Deployment Descriptor
     * @param content The content of the Deployment Descriptor (in byte[] form)
     * @return The Deployment Descriptor
     */
    protected abstract AbstractDeploymentDescriptor newDeploymentDescriptor(String name, long timeStamp, byte[] content);
}

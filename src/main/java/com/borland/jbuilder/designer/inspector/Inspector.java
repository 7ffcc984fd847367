/*
 * Keeps a property inspector in step with a designer: tree-selection events become one or several
 * subcomponent targets, which are handed to an InspectorView and named in an InspectorFrame title.
 * While a single subcomponent is targeted, the inspector listens on its outer component source and
 * repaints or reloads the view on changes. Showing and hiding go through setVisible, which picks
 * an InspectorHost. The constructor runs initialize, which creates view and frame; the other
 * methods expect both to exist.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtComponentEvent;
import com.borland.jbuilder.cmt.CmtComponentListener;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerEvent;
import com.borland.jbuilder.designer.DesignerListener;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Images;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.MenuElement;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Control class for the property and event inspector. It follows the
 * designer's selection and events and drives an InspectorView shown in an
 * InspectorHost.
 */
public class Inspector implements
        CmtComponentListener, ActionListener, TreeSelectionListener, DesignerListener {
    int mode;
    /**
     * Loaded by the first initialize call and shared by all inspectors.
     */
    public static Image downArrowImage;
    private boolean designerShowing = false;
    private InspectorMarker handler;
    private DesignerManager designerManager;
    /**
     * Subcomponent whose outer component source this inspector listens on; null while nothing or a
     * multiple selection is targeted.
     */
    private CmtSubcomponent target;
    private TreeSelectionModel selectionModel;
    private MenuElement menuElement;
    private MenuElement secondaryMenuElement;
    /**
     * The constructor sets this to 1, which makes setVisible use the view's designer viewer as the
     * host.
     */
    private int contextMode;
    /**
     * Whether the host last reported the view as shown; setVisible calls the host only when a
     * request differs from this or asks for focus.
     */
    private boolean shown;

    private InspectorHost host;
    protected InspectorView view;
    private InspectorFrame frame;
    static final boolean traceEnabled = false;
    static final boolean logEnabled = false;
    static final boolean cacheEnabled = true;
    static final boolean autoSave = true;
    static final boolean strictMode = false;
    static final boolean verbose = false;
    static final boolean dumpEvents = false;
    static final boolean skipValidation = false;
    /**
     * actionPerformed tests only SHOW_COMMAND, so any other command, this one included, hides the
     * inspector.
     */
    static final String HIDE_COMMAND = "hideinspector";
    static final String SHOW_COMMAND = "showinspector";
    static final String inspectorTitle;
    static MessageCategory messageCategory = new MessageCategory("Designer");

    static {
        inspectorTitle = ResStrings.getString(9);
    }

    /**
     * Rewrites each Java Unicode escape as its four following characters in angle brackets. E.g.
     * for x, a backslash, u, 0041 and y, the backslash at index 1 is followed by u, so <0041> is
     * appended, j moves past the escape, and the copy loop adds y, giving x<0041>y. Upper-case U
     * is accepted, the four characters are not checked to be hex digits, and null returns null.
     */
    public static String makeInspectorString(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int j;
        // Stopping five short of the end keeps chars[j + 5] in range; a backslash within the last
        // five characters is left to the plain copy loop below.
        for (j = 0; j < chars.length - 5; j++) {
            if (chars[j] == '\\') {
                if (chars[j + 1] == 'u' || chars[j + 1] == 'U') {
                    buffer.append('<');
                    buffer.append(chars, j + 2, 4);
                    buffer.append('>');
                    j += 5;
                }
                else {
                    buffer.append(chars[j]);
                }
            }
            else {
                buffer.append(chars[j]);
            }
        }
        for (; j < chars.length; j++) {
            buffer.append(chars[j]);
        }
        return buffer.toString();
    }

    /**
     * Only PropertyVetoException and CmtPropertyChangeException reach the active browser's message
     * view; other exceptions are dropped.
     */
    static void reportException(Exception e) {
        if (e instanceof PropertyVetoException ||
                e instanceof CmtPropertyChangeException) {
            Browser.getActiveBrowser().getMessageView().addMessage(messageCategory,
                    e.getMessage());
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Showing also moves keyboard focus to the property table; hiding returns it to the active
        // design view.
        if (e.getActionCommand().equals(SHOW_COMMAND)) {
            setVisible(true, true);
            view.propertyTable.requestFocus();
        }
        else {
            setVisible(false, true);
            view.getContext().getActiveDesignView().requestFocus();
        }
    }

    public void subcomponentChanged(CmtComponentEvent e) {
        // Re-targeting the same subcomponent reloads title and view, while setCurrentSubcomponent
        // sees no change and leaves the listener as it is.
        if (e.getSubcomponent() == target) {
            setTarget(target);
        }
    }

    public void eventChanged(CmtComponentEvent e) {
        // Repaints only while tab index 1 is selected; propertyChanged does the same for index 0.
        if (view != null && view.propertyTable != null && view.tabbedPane != null && view.tabbedPane.getSelectedIndex() == 1) {
            view.propertyTable.repaint();
        }
    }

    public void methodChanged(CmtComponentEvent e) {
    }

    public void propertyChanged(CmtComponentEvent e) {
        if (view != null && view.propertyTable != null && view.tabbedPane != null && view.tabbedPane.getSelectedIndex() == 0) {
            view.propertyTable.repaint();
        }
    }

    public void componentChanged(CmtComponentEvent e) {
    }

    /**
     * Targets the subcomponents behind the selected tree paths, or clears
     * the target when there are none.
     */
    void updateSelection(TreePath[] selectedPaths) {
        try {
            // Ends any open cell edit first, so the edited value is applied to the old target
            // before the target changes.
            if (view.propertyTable.isEditing()) {
                view.propertyTable.getCellEditor().stopCellEditing();
            }
            if (selectedPaths != null && selectedPaths.length > 0 &&
                    frame != null && view != null) {

                // The first pass counts usable paths so the array is sized exactly, and the second
                // fills it. A path counts only if its last element is a CmtModelNode with a
                // subcomponent; e.g. three paths with one plain node give two subcomponents and
                // the multiple-target setTarget.
                int multicount = 0;
                int j;
                for (j = 0; j < selectedPaths.length; j++) {
                    Object lastPathComponent = selectedPaths[j].getLastPathComponent();
                    if (lastPathComponent instanceof CmtModelNode &&
                            ((CmtModelNode)lastPathComponent).getSubcomponent() != null)
                        multicount++;
                }
                CmtSubcomponent[] subcomps = new CmtSubcomponent[multicount];
                for (j = 0, multicount = 0; j < selectedPaths.length; j++) {
                    Object lastPathComponent = selectedPaths[j].getLastPathComponent();
                    if (lastPathComponent instanceof CmtModelNode &&
                            ((CmtModelNode)lastPathComponent).getSubcomponent() != null)
                        subcomps[multicount++] = ((CmtModelNode)lastPathComponent).getSubcomponent();
                }
                // With no usable path this falls through to clearing, as does any exception caught
                // above.
                if (subcomps.length > 0) {
                    if (subcomps.length == 1)
                        setTarget(subcomps[0]);
                    else
                        setTarget(subcomps);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no path yields a subcomponent or an exception was caught. The view is
        // cleared only while it is shown.
        setCurrentSubcomponent(null);
        if (shown) {
            frame.setTitle(inspectorTitle);
            view.setTarget(null, null);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        updateSelection(((TreeSelectionModel)e.getSource()).getSelectionPaths());
    }

    /**
     * Shows the properties shared by all selected subcomponents, each wrapped in a
     * MultiPropertyState over the whole selection; no component source listener is kept while
     * several are targeted.
     */
    public void setTarget(CmtSubcomponent[] multic) {
        setCurrentSubcomponent(null);

        ArrayList commonProps = new ArrayList();

        // Seeds the list from the first subcomponent only, since the loop breaks after one pass,
        // leaving out its name property; an empty array leaves the list empty.
        for (int i = 0; i < multic.length; i++) {
            CmtProperty[] props = multic[i].getComponent().getProperties();
            for (int j = 0; j < props.length; j++) {
                if (!props[j].getName().equals("name"))
                    commonProps.add(props[j]);
            }
            break;
        }

        // Keeps a seeded property only if this subcomponent has one with the same name and type
        // name; kept objects come from the first subcomponent, ordered as this one lists its
        // properties. E.g. seeds text and font, against font plus a text of another type, leave
        // only font.
        for (int i = 0; i < multic.length; i++) {
            ArrayList commonProps1 = new ArrayList();
            CmtProperty[] Cmtprops = multic[i].getComponent().getProperties();
            for (int j = 0; j < Cmtprops.length; j++) {
                for (int k = 0; k < commonProps.size(); k++) {
                    CmtProperty Cmtp = ((CmtProperty)commonProps.get(k));
                    if (Cmtp.getName().equals(Cmtprops[j].getName())) {
                        if (Cmtp.getType().getName().equals(Cmtprops[j].getType().getName())) {
                            commonProps1.add(Cmtp);
                        }
                        break;
                    }
                }
            }
            commonProps = commonProps1;
        }

        CmtPropertyState[] mpis = new CmtPropertyState[commonProps.size()];
        for (int i = 0; i < commonProps.size(); i++) {
            mpis[i] = new MultiPropertyState((CmtProperty)commonProps.get(i), multic);
        }

        frame.setTitle("<multiple> - " + inspectorTitle);
        view.setTarget(mpis, null);
    }

    /**
     * E.g. a subcomponent named button1 whose short type name is JButton gets the title button1
     * (JButton) - followed by inspectorTitle; if reading the type throws, the bracketed part is
     * omitted, and null leaves only the dash and inspectorTitle.
     */
    public void setTarget(CmtSubcomponent subcomponent) {
        setCurrentSubcomponent(subcomponent);
        String title = "";
        if (subcomponent != null) {
            try {
                String beanType = JotNames.getShortClassName(subcomponent.getComponent().getType().getName());
                title = " (" + beanType + ")";
            }
            catch (Exception ex) {
            }
        }
        String titlestring = (subcomponent == null ? "" : subcomponent.getName()) + title + " - " + inspectorTitle;
        // Target and listener are already switched by now, even when there is no frame.
        if (frame == null) {
            return;
        }
        frame.setTitle(titlestring);
        view.setTarget(subcomponent);
    }

    void updateForProject(Project project) {
        setVisible(designerShowing && isInspectable(project), false);
    }

    /**
     * Accepts every project here; a subclass can override it to keep the inspector hidden for some
     * projects.
     */
    protected boolean isInspectable(Project project) {
        return true;
    }

    private void setCurrentSubcomponent(CmtSubcomponent subcomponent) {
        // Returning on an unchanged target keeps the listener from being added twice.
        if (subcomponent == target) {
            return;
        }
        // Moves this inspector's registration from the old target's outer component to the new
        // one's, each time only if that outer component is a CmtComponentSource.
        if (target != null && (target.getOuterComponent() instanceof CmtComponentSource)) {
            target.getOuterComponent().removeComponentSourceListener(this);
        }
        target = subcomponent;
        if (target != null && (subcomponent.getOuterComponent() instanceof CmtComponentSource)) {
            subcomponent.getOuterComponent().addComponentSourceListener(this);
        }
    }

    public void designerClosed(DesignerEvent e) {
        // Clears the view only when the closed designer is the one it shows.
        if (view.getContext() == e.getContext()) {
            view.setContext((DesignerViewer)null);
            frame.setTitle(inspectorTitle);
            view.setTarget(null, null);
        }
    }

    public void designerClosing(DesignerEvent e) {
        if (view != null && view.propertyTable != null && view.propertyTable.isEditing()) {
            view.propertyTable.getCellEditor().stopCellEditing();
        }
        if (view != null && view.propertyTable != null) {
        }
    }

    public void designerShow(DesignerEvent e) {
        if (!e.getShow()) {
            if (view != null && view.propertyTable != null && view.propertyTable.isEditing()) {
            }
        }
        // A hide from another designer's context is ignored, while a show from any context sets
        // designerShowing.
        if (!e.getShow() && e.getContext() != view.getContext()) {
            return;
        }
        designerShowing = e.getShow();
        // Only hiding is done here; when the designer is being hidden,
        // the inspector is hidden too.
        if (!designerShowing) {
            setVisible(designerShowing, false);
        }
    }

    public void designerOpening(DesignerEvent e) {
    }

    public void designerOpened(DesignerEvent e) {
    }

    public void designerToolSelected(DesignerEvent e) {
    }

    public void setVisible(boolean show, boolean focus) {
        InspectorHost newHost = null;
        // With contextMode 1 the view's designer viewer must also be an InspectorHost, or the cast
        // throws ClassCastException.
        if (contextMode == 1) {
            newHost = (InspectorHost)view.getContext();
        }
        else {
            newHost = frame;
        }

        // When the host changes, the old one hides the view without focus before the new one is
        // used.
        if (newHost != host && host != null) {
            host.hideInspector(view, false);
            shown = false;   // it is definitely not possible to be showing.
        }
        host = newHost;
        // E.g. a second setVisible(true, false) while shown does nothing, but setVisible(true,
        // true) shows again to take focus. Without a host the flag is just recorded; with one it
        // changes only when the host returns true.
        if (show != shown || focus) {
            if (host == null) {
                shown = show;
            }
            else {
                if (show ? host.showInspector(view, focus) : host.hideInspector(view, focus)) {
                    shown = show;
                }
            }
        }
    }


    public void initiateDefaultPropertyChange(KeyEvent e) {
        if (target == null || target.getDefaultPropertyState() == null)
            return;
    }

    public void requestFocus() {
        setVisible(true, true);
    }

    /**
     * Detaches the view from its models.
     */
    public void release() {
        if (view != null) {
            view.detachModels();
        }
    }

    public InspectorView getInspector() {
        return view;
    }

    synchronized void initialize(DesignerViewer viewer) {
        // Repeated calls return at once, so view, frame and the selection listener are created
        // once per inspector.
        if (frame != null) {
            return;
        }
        if (downArrowImage == null) {
            downArrowImage = Images.getImage(getClass(), "image/downarrow.gif");
        }
        view = new InspectorView(viewer);
        frame = new InspectorFrame(inspectorTitle);
        // From here on, selection changes in the viewer reach valueChanged.
        viewer.getSelection().addTreeSelectionListener(this);
    }


    public Inspector(DesignerViewer viewer) {
        mode = 0;
        contextMode = 1;
        initialize(viewer);
    }

    public String version() {
        return "*-*";
    }
}

/*
 * Hosts an HTMLViewerComponent that shows an XML file node after transformation, and hands its
 * parsed HTML to XmlTransformNodeSourceViewer. Creating the component first clears the node's
 * child nodes and then reloads and transforms. Activation re-registers listeners and checks for
 * updates. Releasing deletes the file behind the buffer last given to setBuffer, clears child
 * nodes and marks the node's transformed view unavailable, which hides the source viewer through
 * its canShowViewer.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.viewer.Hideable;

import javax.swing.JComponent;

/**
 * Viewer of transformed XML file
 */
public class XmlTransformNodeViewer extends AbstractNodeViewer implements Hideable {
    /**
     * Set only by setBuffer while a component exists; releaseViewer deletes the file at this URL.
     */
    private Url bufferUrl;

    /**
     * For each XMLFileNode child, deletes the file behind its buffer URL and ignores any error. It
     * then detaches the child from its parent and nulls its slot in the returned array.
     */
    private void deleteChildNodes() {
        Node children[] = context.getNode().getChildren();

        for (int i = 0; i < children.length; i++) {
            try {
                if (children[i] != null) {
                    if (children[i] instanceof XMLFileNode) {
                        Url url = ((XMLFileNode) children[i]).getBuffer().getUrl();
                        url.getFileObject().delete();
                    }
                }
            } catch (Exception ex) {
            }
            children[i].setParent(null);
            children[i] = null;
        }
    }

    @Override
    public void browserActivated() {
        // The browser regaining focus triggers an update check only once the component exists.
        if (viewerComponent != null)
            ((HTMLViewerComponent) viewerComponent).checkUpdate();
    }

    @Override
    public void viewerDeactivated() {

    }

    @Override
    public void viewerActivated(boolean actual) {


        if (viewerComponent != null) {
            if (actual)
                viewerComponent.requestFocus();

            HTMLViewerComponent viewer = (HTMLViewerComponent) viewerComponent;
            // Listeners are registered again on each activation, before the update check.
            viewer.registerListeners();
            viewer.checkUpdate();
        }
    }

    @Override
    public void releaseViewer() {
        if (viewerComponent != null)
            ((HTMLViewerComponent) viewerComponent).releaseViewer();

        if (bufferUrl != null) {
            bufferUrl.getFileObject().delete();
        }
        deleteChildNodes();
        ((XMLFileNode) context.getNode()).setTransformedViewAvailable(false);
    }

    @Override
    public JComponent createStructureComponent() {
        return null;
    }

    @Override
    public JComponent createViewerComponent() {
        XMLFileNode xmlNode = (XMLFileNode) context.getNode();
        HTMLViewerComponent comp = new HTMLViewerComponent(context, true,
                xmlNode.isDefaultStyleEnabled(), true);
        // Old child nodes are cleared before the new transform produces output.
        deleteChildNodes();
        comp.reloadAndTransform();
        return comp;
    }

    @Override
    public boolean canShowViewer() {
        // Availability depends only on the pro check, not on the node.
        if (JBuilderInfo.isProEnabled()) {
            return true;
        }
        return false;
    }

    public String getHTMLParsedSource() {
        // Returns null until the component is created; the source viewer then loads an empty
        // document.
        if (viewerComponent != null)
            return ((HTMLViewerComponent) viewerComponent).getHTMLParsedSource();
        else
            return null;
    }

    @Override
    public String getViewerDescription() {
        return ViewerStrings.lookupString(121);
    }

    @Override
    public String getViewerTitle() {
        return ViewerStrings.lookupString(111);
    }

    public XmlTransformNodeViewer(Context ctx) {
        super(ctx);
    }

    public void setBuffer(Buffer buffer) {
        // Does nothing while getViewerComponent() returns null, so bufferUrl stays unset and
        // releaseViewer deletes no file.
        if (getViewerComponent() != null) {
            bufferUrl = buffer.getUrl();
            ((HTMLViewerComponent) viewerComponent).setBuffer(buffer);

        }
    }
}

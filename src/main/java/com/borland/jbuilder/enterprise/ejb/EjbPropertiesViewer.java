package com.borland.jbuilder.enterprise.ejb;

import com.borland.console.ddeditor.TypedTablePanelHost;
import com.borland.console.node.ddeditor.IXmlNode;
import com.borland.console.viewers.ddeditor.BaseViewer;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jafa.txn.Transaction;
import com.borland.jafa.ui.panels.TablePanel;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;


/**
 * The basic viewer for the properties collection.
 */
public class EjbPropertiesViewer extends BaseViewer
    implements TypedTablePanelHost
{
    protected EjbPropertiesPanel k_propsPanel;
    private EjbPropertyElement[] elements;
    private String appServerName;
    private IEnterpriseBean bean;

    /**
     * action method for the delete button
     */
    public void removeProperty(int row)
    {
    }

    /**
     * action method for the add property button
     */
    public void addProperty()
    {
    }

    protected void addControls()
    {
        super.addControls();

        // add all the controls for the property panel
        k_propsPanel = new EjbPropertiesPanel(this);
        k_propsPanel.addControls();

        // the layout of the panel is inherited. The panel
        // is docked in the viewer.
        m_panel.add("0LHXVY", k_propsPanel); //NOI18N
    }

    /**
     * Transfer the values from the GUI to the property parent of the node.
     */
    protected void saveInternal()
        throws Exception
    {
        IPropertyParent props = getPropertyParent();

        ((TablePanel) k_propsPanel).getData();

        // if the panel is not dirty then we have nothing to do
        if (!isDirty())
            return;

        k_propsPanel.save(props);
        setDirty(false);
    }

    protected void save()
    {
        // Save runs in a transaction; any exception is shown to the user and the transaction is
        // always ended.
        Transaction.begin("save properties");
        try
        {
            saveInternal();
        }
        catch (Exception e)
        {
            Transaction.showError(null, e);
        }
        finally
        {
            Transaction.end();
        }
    }

    protected void populateInternal()
        throws Exception
    {
        super.populate();
        IPropertyParent props = getPropertyParent();
        k_propsPanel.populate(props.getPropertyList(), elements);
    }

    protected void populate()
    {
        // Population uses the same transaction and error handling as save.
        Transaction.begin("Populate Properties");
        try
        {
            populateInternal();
        }
        catch (Exception e)
        {
            Transaction.showError(null, e);
        }
        finally
        {
            Transaction.end();
        }
    }

    protected IPropertyParent getPropertyParent()
    {
        return (IPropertyParent) ((IXmlNode) context.getNode()).getXml();
    }

    public String getViewerDescription()
    {
        return ResourceMessages.getMessage(56);
    }

    public String getViewerTitle()
    {
        return Strings.format(ResourceMessages.getMessage(57), appServerName);
    }

    /**
     * <p>EjbPropertiesViewer</p>
     * The constructor for starting a properties viewer.
     * It looks up the bean of the node and the properties offered
     * by the app server of the project.
     */
    public EjbPropertiesViewer(Context context)
    {
        super(context);

        Node node = this.context.getNode();

        // The node must be an IXmlNode whose XML is an enterprise bean, or the casts throw.
        bean = (IEnterpriseBean) ((IXmlNode) node).getXml();
        // find out which appserver we're dealing with and use its
        // targeting information to get the properties
        JBProject project = (JBProject) node.getProject();
        AppServer vm = AppServerManager.getAppServer(project);
        appServerName = vm.getShortName();
        AppServerTargeting targeting = vm.getTargeting();
        // The properties offered depend on the project's current app server, fixed when the viewer
        // is built.
        elements = targeting.getEjbProperties(new EjbReference(project, bean));
    }
}
// EjbPropertiesViewer
